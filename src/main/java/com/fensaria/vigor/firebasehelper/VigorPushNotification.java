/*
 * Reads the Firebase settings from google-services.json in the app assets and uses them to
 * initialize a FirebaseApp, reporting each failure to a listener as an error code and a message.
 * The constructor stores the listener in a static field that every instance shares. It starts
 * initialization only when General reports the push element as enabled. Initialization decodes the
 * asset bytes as UTF-8 JSON, takes five values from project_info and the first client entry, and
 * passes them to FirebaseOptions. Nothing in this class calls onSuccess.
 */
package com.fensaria.vigor.firebasehelper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VigorPushNotification {

    private static final String strTAG = "VigorPushNotification";
    /**
     * Set by each constructor that receives a non-null listener, so a later instance replaces the
     * listener of an earlier one; InitialFirebaseApp reports every error through it.
     */
    protected static OnGetPushNotificationIDListener m_csListener;

    /**
     * Callback contract for callers; errors arrive as a string code plus a human-readable message.
     */
    public interface OnGetPushNotificationIDListener {
        void onSuccess(String PushID);
        void onError(String ErrorCode, String ErrorMessage);
    }

    public VigorPushNotification(OnGetPushNotificationIDListener csListener) {
        // With a null listener the constructor only logs: Firebase is not initialized and no
        // callback can be made.
        if(csListener == null) {
            General.log(strTAG, "VigorPushNotification Listener:參數為空", General.LOG_TYPE.ERROR);
        } else {
            m_csListener = csListener;
            // When push is disabled, the caller gets code 501001 and no Firebase setup is
            // attempted.
            if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GCM)) {
                this.InitialFirebaseApp();
            } else {
                General.log(strTAG, "推播功能未開啟", General.LOG_TYPE.INFO);
                m_csListener.onError("501001", "[VigorPushNotification]要使用推播功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_PUSH_NOTIFICATION_ENABLE 設定改為 1");
            }
        }
    }

    private void InitialFirebaseApp() {
        General.log(strTAG, "InitialFirebaseApp", General.LOG_TYPE.INFO);
        // Starts empty so that any failed load below leaves length 0; the check further down then
        // sends a second onError with code 10 after the first error from the load branch.
        JSONObject csGoogleServicesData = new JSONObject();
        CommonResult csCommonResult = new CommonResult();

        // On success the loader leaves the file bytes in tResult, which is cast to byte[] below;
        // on failure its ErrorCode and ErrorMessage are read instead.
        if (General.loadAssetsDesignationFile(General.g_objContext, "google-services.json", csCommonResult)) {
            try {
                // Java accepts "UTF8" as a charset alias; if the name were not supported, the
                // UnsupportedEncodingException branch would report code 17.
                String strResult = new String((byte[]) csCommonResult.tResult, "UTF8");
                csGoogleServicesData = General.stringToJson(strResult);
            } catch(UnsupportedEncodingException e) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                String strAppendMessage = errors.toString();
                m_csListener.onError("17", "[VigorPushNotification - InitialFirebaseApp] 在讀取 google-services.json 時發生 UnsupportedEncodingException，額外訊息:" + strAppendMessage);
            } catch(Exception e) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                String strAppendMessage = errors.toString();
                m_csListener.onError("0", "[VigorPushNotification - InitialFirebaseApp] 在讀取 google-services.json 時發生未知的 Exception，額外訊息:" + strAppendMessage);
            }
        } else if(csCommonResult.ErrorCode.equalsIgnoreCase("18")) {
            String strAppendMessage = "額外訊息:無";
            String strErrorMessage = "[VigorPushNotification]請確認 google-services.json是否存在於 assets 資料夾。\n" + strAppendMessage;
            General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "18");
            m_csListener.onError("18", strErrorMessage);
        } else {
            String strAppendMessage =  "額外訊息:" + csCommonResult.ErrorMessage;
            String strErrorMessage = "[VigorPushNotification]讀取 google-services.json 發生異常。\n" + strAppendMessage;
            General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
            // The logger always receives code 21 here, while the listener receives whatever code
            // the loader produced.
            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "21");
            m_csListener.onError(csCommonResult.ErrorCode, "[VigorPushNotification]請確認 google-services.json是否存在於 assets 資料夾。\n" + strAppendMessage);
        }

        if(csGoogleServicesData.length() != 0) {
            try {
                JSONObject jsonProjectInfo = csGoogleServicesData.getJSONObject("project_info");
                JSONArray jsonArrayClient = csGoogleServicesData.getJSONArray("client");
                // Only the first element of client and of api_key is used; an empty array makes
                // org.json throw JSONException, which is reported as code 11.
                JSONObject jsonClient = jsonArrayClient.getJSONObject(0);
                JSONArray jsonArrayApiKey = jsonClient.getJSONArray("api_key");
                JSONObject jsonApiKey = jsonArrayApiKey.getJSONObject(0);
                JSONObject jsonClientInfo = jsonClient.getJSONObject("client_info");
                // getString throws JSONException when a key is missing, so all five keys are
                // required for initialization to go ahead.
                String strApiKey = jsonApiKey.getString("current_key");
                String strApplicationId = jsonClientInfo.getString("mobilesdk_app_id");
                String strDatabaseUrl = jsonProjectInfo.getString("firebase_url");
                String strGcmSenderId = jsonProjectInfo.getString("project_number");
                String strStorageBucket = jsonProjectInfo.getString("storage_bucket");

                General.log(strTAG, "準備 Initial FirebaseApp 的參數" , General.LOG_TYPE.DEBUG);
                General.log(strTAG, "ApiKey = " + strApiKey , General.LOG_TYPE.DEBUG);
                General.log(strTAG, "ApplicationId = " + strApplicationId , General.LOG_TYPE.DEBUG);
                General.log(strTAG, "DatabaseUrl = " + strDatabaseUrl , General.LOG_TYPE.DEBUG);
                General.log(strTAG, "GcmSenderId = " + strGcmSenderId , General.LOG_TYPE.DEBUG);
                General.log(strTAG, "StorageBucket = " + strStorageBucket , General.LOG_TYPE.DEBUG);

                FirebaseOptions.Builder csFirebaseOptionsBuilder = new FirebaseOptions.Builder();
                csFirebaseOptionsBuilder.setApiKey(strApiKey);
                csFirebaseOptionsBuilder.setApplicationId(strApplicationId);
                csFirebaseOptionsBuilder.setDatabaseUrl(strDatabaseUrl);
                csFirebaseOptionsBuilder.setGcmSenderId(strGcmSenderId);
                csFirebaseOptionsBuilder.setStorageBucket(strStorageBucket);
                FirebaseOptions csFirebaseOptions = csFirebaseOptionsBuilder.build();

                // Uses the default app name; a second construction in the same process makes
                // Firebase throw IllegalStateException, which ends in the generic catch with code
                // 0.
                FirebaseApp.initializeApp(General.getContext(), csFirebaseOptions);
            } catch (JSONException e) {
                // The full stack trace is captured as text and appended to the message given to
                // the listener.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                String strAppendMessage = errors.toString();
                m_csListener.onError("11", "[VigorPushNotification - InitialFirebaseApp] 在準備設定 FirebaseApp 初始化的時候發生 JSONException，額外訊息:" + strAppendMessage);
            } catch(Exception e) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                String strAppendMessage = errors.toString();
                m_csListener.onError("0", "[VigorPushNotification - InitialFirebaseApp] 在準備設定 FirebaseApp 初始化的時候發生未知的 Exception，額外訊息:" + strAppendMessage);
            }
        }  else {
            m_csListener.onError("10", "[VigorPushNotification - InitialFirebaseApp] csGoogleServicesData 的 length 為 0 因此無法初始化 FirebaseApp");
        }
    }
}
