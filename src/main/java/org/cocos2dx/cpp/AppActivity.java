/*
 * The static instance is set in onCreate before NativeHelper is first created, so getInstance
 * already returns this activity during that creation. Analytics start once, in
 * InitThirdPartyCustomEventLibs. The user account id may arrive before or after that, and
 * whichever call comes second passes it to both AppsFlyer and Firebase. Activity results go to
 * LoginHelper first and then Vigor, and the install-sources request code also ends NativeHelper's
 * permission step.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.fensaria.vigor.Vigor;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnovik.Maruay99.R;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.UUID;

/**
 * The game's launcher activity: the cocos2d-x engine runs the game inside it, the game's C++ side
 * talks to Java through NativeHelper and hears back through NotifyToCpp. It hands on to NativeHelper,
 * LoginHelper and Vigor what only an Activity receives.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";

    // Build flavour of this package: "production", "testing" or "program" (LoginHelper, NativeHelper).
    private static final String PROCESS_ENVIRONMENT = "production";

    /**
     * Looked up by package name only, so a device with this package installed counts as having
     * Play services, whatever its version or state.
     */
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * An activity result with this code ends NativeHelper's permission step, whatever its result
     * code.
     */
    private static final int REQUEST_CODE_INSTALL_SOURCES = 102;

    /**
     * Null until the first onCreate, then the most recently created activity.
     */
    private static AppActivity sInstance = null;

    public FirebaseAnalytics mFirebaseAnalytics = null;

    public boolean mVigorInited = false;

    private boolean mThirdPartyCustomEventSdkInited = false;

    /**
     * Decimal string of the account id; null until setUserAccountId is called.
     */
    private String mUserAccountId = null;

    public static AppActivity getInstance() {
        return sInstance;
    }

    /** Answers of Java to the game's C++ side. */
    public static native void NotifyToCpp(int eventId, String data, String value);

    /** The device UUID that the game's C++ side keeps. */
    public static native String getDeviceUUIDFromCpp();

    /** Tracking hook of the game's start-up and login steps. */
    public static void FireCustomEvent(int eventId, int subId) {
        Log.v(TAG, "FireCustomEvent: id=" + eventId + ", sub=" + subId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        NativeHelper.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Vigor.onResume();
    }

    @Override
    protected void onDestroy() {
        Vigor.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both LoginHelper and Vigor, whatever its request code.
        LoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        Vigor.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INSTALL_SOURCES) {
            NativeHelper.getInstance().OnPermissionEnd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NativeHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        Vigor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean hasGooglePlayService() {
        try {
            getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getProcessEnvironment() {
        return PROCESS_ENVIRONMENT;
    }

    public boolean isThirdPartyCustomerEventSdkInited() {
        return mThirdPartyCustomEventSdkInited;
    }

    /** Starts AppsFlyer and Firebase Analytics, then sends the events the game fired before. */
    public void InitThirdPartyCustomEventLibs() {
        // Only the SDK start is guarded; the account-id hand-off and the pending-event flush still
        // run on every call.
        if (!mThirdPartyCustomEventSdkInited) {
            AppsFlyerLib.getInstance().init(getString(R.string.apps_flyer_dev_key), null, getApplicationContext());
            AppsFlyerLib.getInstance().start(this);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mThirdPartyCustomEventSdkInited = true;
        }
        giveAnalyticsTheUserAccountId();
        // Pending events are flushed only once the SDKs have started.
        NativeHelper.getInstance().FirePendingThirdPartyCustomEvents();
    }

    public void setUserAccountId(int accountId) {
        // Stored first, so an id set before the SDKs start is not lost; e.g. 42 is kept as "42".
        mUserAccountId = String.valueOf(accountId);
        giveAnalyticsTheUserAccountId();
    }

    private void giveAnalyticsTheUserAccountId() {
        // Does nothing until the SDKs have started and an id is known; mFirebaseAnalytics is
        // non-null whenever the flag is true.
        if (mThirdPartyCustomEventSdkInited && mUserAccountId != null) {
            AppsFlyerLib.getInstance().setCustomerUserId(mUserAccountId);
            mFirebaseAnalytics.setUserId(mUserAccountId);
        }
    }

    /** "" when the C++ side's device UUID is usable, otherwise what is wrong with it. */
    public String getUUIDErrorString() {
        String strUUID = getDeviceUUIDFromCpp();
        if (strUUID == null || strUUID.isEmpty()) {
            return "device UUID is empty";
        }
        try {
            // Text that java.util.UUID rejects puts the value into the message, e.g. "abc" gives
            // "device UUID is invalid: abc".
            UUID.fromString(strUUID);
        } catch (IllegalArgumentException e) {
            return "device UUID is invalid: " + strUUID;
        }
        return "";
    }
}
