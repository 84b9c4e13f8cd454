/*
 * Stand-in for the Facebook SDK (sign-in service): FacebookSdk, its set-up. It keeps the
 * application and the app id (string resource "facebook_app_id"), and names the request codes of
 * the SDK's activities (REQUEST_CODE_OFFSET and the hundred after it). A new application is a new
 * process: set-up in one forgets the sign-in of the one before.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** First request code of the SDK's activities; a sign-in uses it (see login.LoginManager). */
    public static final int REQUEST_CODE_OFFSET = 64206;
    private static final int REQUEST_CODE_COUNT = 100;
    private static final String SDK_VERSION = "stand-in";

    private static Context s_application;
    private static String s_strApplicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context application = context.getApplicationContext();
        if (application != s_application) {
            s_application = application;
            AccessToken.forget();
            Profile.forget();
        }
        // The app id comes from a string resource found by name, while the SDK reads the manifest
        // meta-data com.facebook.sdk.ApplicationId.
        int nId = application.getResources().getIdentifier("facebook_app_id", "string", application.getPackageName());
        s_strApplicationId = nId == 0 ? null : application.getString(nId);
    }

    public static synchronized String getApplicationId() {
        return s_strApplicationId;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + REQUEST_CODE_COUNT;
    }

    public static String getSdkVersion() {
        // This gives a fixed text, not the SDK's version number.
        return SDK_VERSION;
    }
}
