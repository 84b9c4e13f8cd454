/*
 * Drives LINE sign-in, profile lookup and logout for an Android activity, reporting outcomes
 * through an ILineCallback. Login opens the LINE login screen with startActivityForResult, and the
 * host activity must pass its result to onActivityResult, which stores the access token and calls
 * the callback. getProfile and Logout build an API client from a builder shared by all instances,
 * then run the network call on an AsyncTask. The callback and profile type live in fields, so a
 * newer Login or getProfile call replaces the receiver of any result still pending.
 */
package com.fensaria.vigor.linehelper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.fensaria.vigor.General;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineHelper {
    private static final String TAG = "LineHelper";
    /***************************************** Variable *****************************************************************/
    private static LineApiClientBuilder csApiClientBuilder;
    /**
     * Static, so the client built by the latest Logout or getProfile call is shared by every
     * LineHelper instance and is the one the background tasks read.
     */
    private static LineApiClient csLineApiClient;
    /**
     * Empty until a sign-in succeeds; an empty token from LINE is reported as an error and is
     * still stored here.
     */
    private String strAccessToken = "";
    /**
     * Assigned only after the input checks pass, so a rejected call leaves the previous callback
     * in place.
     */
    private ILineCallback csCallback;
    private General.GET_PROFILE_TYPE eGetProfileType;

    /***************************************** 簡單Public Function ******************************************************/
    public void Login(final Activity activity, String strChannelID, ILineCallback callback) {
        // With no callback the failure can only be logged; the channel ID and activity checks
        // report through the callback with code 10.
        if (callback == null) {
            General.log(TAG, "[LineHelper - getAccessToken] Callback 不可為空", General.LOG_TYPE.ERROR);
        } else if (General.isNullOrEmpty(strChannelID)) {
            General.log(TAG, "[LineHelper - getAccessToken] ChannelID 不可為空", General.LOG_TYPE.ERROR);
            callback.onError("10", "[LineHelper - getAccessToken] ChannelID 不可為空");
        } else if (activity == null) {
            callback.onError("10", "[LineHelper - getAccessToken] Activity 不可為空");
        } else {
            csCallback = callback;
            Intent loginIntent = LineLoginApi.getLoginIntent(General.g_objContext, strChannelID);
            // This request code must match the case in onActivityResult, which only logs any other
            // code.
            activity.startActivityForResult(loginIntent, 1030915798);
        }
    }

    public void Logout(String strChannelID) {
        if (General.isNullOrEmpty(strChannelID)) {
            General.log(TAG, "[LineHelper - Logout] ChannelID 不可為空", General.LOG_TYPE.ERROR);
        } else {
            // The builder is created once with the first channel ID seen; later calls reuse it
            // whatever channel ID they pass, though a fresh client is built each time.
            if (csApiClientBuilder == null) {
                csApiClientBuilder = new LineApiClientBuilder(General.g_objContext, strChannelID);
            }
            csLineApiClient = csApiClientBuilder.build();
            if (csLineApiClient != null) {
                // The logout response is not passed to any callback.
                new LogoutTask().execute();
            } else {
                General.log(TAG, "[LineHelper - Logout] csLineApiClient 為  null", General.LOG_TYPE.ERROR);
            }
        }
    }

    public void getProfile(General.GET_PROFILE_TYPE enumType, String strChannelID, ILineCallback callback) {
        if (callback == null) {
            General.log(TAG, "[getUserID] callback 不可為空", General.LOG_TYPE.ERROR);
        } else if (General.isNullOrEmpty(strChannelID)) {
            General.log(TAG, "[getUserID] ChannelID 不可為空", General.LOG_TYPE.ERROR);
            callback.onError("10", "[getUserID] ChannelID 不可為空");
        } else {
            csCallback = callback;
            // Stored so onPostExecute knows which profile field to return once the request
            // finishes.
            eGetProfileType = enumType;
            if (csApiClientBuilder == null) {
                csApiClientBuilder = new LineApiClientBuilder(General.g_objContext, strChannelID);
            }
            csLineApiClient = csApiClientBuilder.build();
            new getProfileTask().execute();
        }
    }

    /***************************************** 其他 *********************************************************************/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1030915798:
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                String strFailString;
                if (csCallback == null) break; // a sign-in this helper did not start
                // SUCCESS yields the token, CANCEL and AUTHENTICATION_AGENT_ERROR count as a user
                // cancel, network, server and internal errors give code 1101003, and any other
                // response code gives 0.
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        // Kept in the field as well as passed to onSuccess, so getAccessToken can
                        // return it later.
                        strAccessToken = result.getLineCredential().getAccessToken().getAccessToken();
                        if (General.isNullOrEmpty(strAccessToken)) {
                            csCallback.onError("10", "取得的 LINE AccessToken 為空");
                        } else {
                            csCallback.onSuccess(strAccessToken);
                        }
                        break;
                    case CANCEL:
                    case AUTHENTICATION_AGENT_ERROR: // LINE 登入退出&取消獲取
                        csCallback.onCancel();
                        break;
                    case NETWORK_ERROR:
                    case SERVER_ERROR:
                    case INTERNAL_ERROR:
                        strFailString = "1101003";
                        csCallback.onError(strFailString, "LINE 登入發生錯誤 ResponseCode 為 " + result.getResponseCode().toString());
                        break;
                    default:
                        strFailString = "0";
                        csCallback.onError(strFailString, "LINE 登入發生錯誤 ResponseCode 為 " + result.getResponseCode().toString());
                }
                break;
            default:
                General.log(TAG, "LineHelper 不支援此 requestCode " + requestCode, General.LOG_TYPE.ERROR);
        }
    }

    public String getAccessToken() {
        return strAccessToken;
    }

    /***************************************** Class ********************************************************************/
    public interface ILineCallback {
        void onCancel();

        /**
         * Receives the access token after sign-in, or the requested profile value as a string
         * after getProfile.
         */
        void onSuccess(String strData);

        /**
         * strCode is one of the string codes set in this class, such as 10 for rejected input.
         */
        void onError(String strCode, String strError);
    }

    /**
     * Fetches the signed-in user's profile through the shared client off the UI thread, then hands
     * one field to the callback on the UI thread.
     */
    public class getProfileTask extends AsyncTask<Void, Void, LineApiResponse<LineProfile>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LineApiResponse<LineProfile> doInBackground(Void... params) {
            return csLineApiClient.getProfile();
        }

        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(LineApiResponse<LineProfile> s) {
            // The callback is checked first because every later branch reports through it.
            if (csCallback == null) {
                General.log(TAG, "[getProfileTask] callback 為空", General.LOG_TYPE.ERROR);
            } else if (eGetProfileType == null) {
                csCallback.onError("10", "[getProfileTask] eGetProfileType 為空");
            } else if (s.isSuccess() == false) {
                csCallback.onError("0", "[getProfileTask] 發生異常，額外訊息: HttpStatusCode = " +
                        s.getResponseCode() + " 錯誤訊息:" + s.getErrorData().toString());
            } else {
                // The stored type picks the field; for example DISPLAY_NAME passes the user's
                // display name to onSuccess.
                switch (eGetProfileType) {
                    case USER_ID:
                        csCallback.onSuccess(s.getResponseData().getUserId());
                        break;
                    case DISPLAY_NAME:
                        csCallback.onSuccess(s.getResponseData().getDisplayName());
                        break;
                    case PICTURE_URL:
                        // A user with no profile picture has no picture URL.
                        csCallback.onSuccess(s.getResponseData().getPictureUrl() == null ? "" : s.getResponseData().getPictureUrl().toString());
                        break;
                }
            }
        }
    }

    /**
     * Calls the shared client's logout off the UI thread and ignores the result.
     */
    public class LogoutTask extends AsyncTask<Void, Void, LineApiResponse> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LineApiResponse doInBackground(Void... params) {
            return csLineApiClient.logout();
        }

        @Override
        protected void onPostExecute(LineApiResponse s) {
        }
    }
}
