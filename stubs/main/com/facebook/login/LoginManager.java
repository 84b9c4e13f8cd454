/*
 * Stand-in for the Facebook SDK (sign-in service): LoginManager, the sign-in.
 * logInWithReadPermissions starts com.facebook.FacebookActivity for a result with REQUEST_CODE
 * (extra EXTRA_PERMISSIONS: the permissions asked for). The host (a test or the start) answers
 * that activity; the app hands the answer to CallbackManager.onActivityResult, and each callback
 * registered here hears it:
 *   - extra EXTRA_ERROR (a message), whatever the result code: onError;
 *   - RESULT_OK with extras EXTRA_USER_ID, EXTRA_USER_NAME and EXTRA_ACCESS_TOKEN: that user is
 *     signed in (AccessToken and Profile become current), onSuccess; without a user id or token:
 *     onError;
 *   - any other result code: onCancel.
 * logOut clears the current AccessToken and Profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = FacebookSdk.REQUEST_CODE_OFFSET;
    public static final String EXTRA_PERMISSIONS = "com.facebook.stub.PERMISSIONS";
    public static final String EXTRA_USER_ID = "com.facebook.stub.USER_ID";
    public static final String EXTRA_USER_NAME = "com.facebook.stub.USER_NAME";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.stub.ACCESS_TOKEN";
    public static final String EXTRA_ERROR = "com.facebook.stub.ERROR";

    private static LoginManager s_instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (s_instance == null) {
            s_instance = new LoginManager();
        }
        return s_instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            onSignInAnswer(resultCode, data, callback);
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        // The permissions are only passed along for the host to read. Nothing here grants them,
        // checks them or records them on the token.
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static void onSignInAnswer(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String strError = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (strError != null) {
            callback.onError(new FacebookException(strError));
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String strUserId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String strToken = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (TextUtils.isEmpty(strUserId) || TextUtils.isEmpty(strToken)) {
            callback.onError(new FacebookException("the sign-in answer names no user or no access token"));
            return;
        }
        // The token gets the app id from FacebookSdk but no permissions or expiry. The Profile is
        // set at once from the user id, while the SDK fetches it from the Graph after the sign-in.
        AccessToken accessToken = new AccessToken(strToken, FacebookSdk.getApplicationId(), strUserId,
                data.getStringExtra(EXTRA_USER_NAME));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(strUserId));
        callback.onSuccess(new LoginResult(accessToken));
    }
}
