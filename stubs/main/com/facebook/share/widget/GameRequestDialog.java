/*
 * Stand-in for the Facebook SDK (sign-in service): GameRequestDialog. show starts
 * com.facebook.FacebookActivity for a result with REQUEST_CODE (extra EXTRA_MESSAGE: the request's
 * message); the host's answer reaches the registered callback through CallbackManager: extra
 * login.LoginManager.EXTRA_ERROR gives onError, RESULT_OK onSuccess, anything else onCancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final int REQUEST_CODE = FacebookSdk.REQUEST_CODE_OFFSET + 7;
    public static final String EXTRA_MESSAGE = "com.facebook.stub.GAME_REQUEST_MESSAGE";

    private final Activity m_activity;

    public GameRequestDialog(Activity activity) {
        m_activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String strError = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR);
            if (strError != null) {
                callback.onError(new FacebookException(strError));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result());
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(m_activity, FacebookActivity.class);
        intent.putExtra(EXTRA_MESSAGE, content.getMessage());
        m_activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * This Result is empty, unlike the SDK's, which gives the request id and its recipients.
     */
    public static final class Result {
        Result() {
        }
    }
}
