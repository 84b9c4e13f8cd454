/*
 * Public static entry point through which a game drives the SDK. initialize checks its arguments,
 * stores them in shared General fields, and loads VigorSetting.json and then GameSetting.json from
 * assets. It then sets network timeouts and fetches backend settings, fetching again if the
 * backend names a different environment. Finally it reads the advertising ID on a worker thread
 * and hands off to VigorInternal through General.runOnUiThread. Every start-up outcome after the
 * argument checks reaches the game through initializeCallback, and vigorEventReport posts each
 * step to a trace URL chosen by General.g_strEnvironment. The other methods validate maps or
 * strings, report through the given callback or General.ErrorCallback, and delegate to
 * VigorInternal or General, reading state that initialize stored.
 */
package com.fensaria.vigor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.login.LoginManager;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.WebViewElement;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Vigor {

    public static final String TAG = "Vigor";
    /**
     * Stored by initialize only after every argument check passes, and read later by
     * initializeCallback from the posted Runnable. Argument failures that happen before it is
     * stored call the parameter directly instead, so a value left over from an earlier initialize
     * call is not used for them.
     */
    private static IInitializeCallback csInitializeCallback = null;
    /**
     * Written only by setPaymentListener; it is protected so other classes in this package can
     * read it. Setting it again replaces the earlier listener, and passing null clears it.
     */
    protected static Payment.OnPaymentListener csOnPaymentListener = null;
    /**
     * Written only by setOnWebViewCloseListener and protected for package access, so the latest
     * listener given by the game is the one held here.
     */
    protected static WebViewElement.IWebViewButtonListener csWebViewButtonListener = null;

    // ====== Vigor 初始化時 Log 編號 ======
    public static final int VIGOR_INIT_EVENT = 9000;
    /**
     * Each constant is sent as the id field of a vigorEventReport post. The FAIL ids carry a short
     * tag in Msg so that one id can mark several different checks; for example 9004 is used for
     * every settings-file and backend-fetch failure, and only the Msg text tells them apart.
     */
    public static final int VIGOR_INIT_EVENT_FAIL = 9001;
    public static final int VIGOR_INIT_EVENT_COM_CEHCK = 9002;
    public static final int VIGOR_INIT_EVENT_LOAD_PARAM = 9003;
    public static final int VIGOR_INIT_EVENT_LOAD_PARAM_FAIL = 9004;
    public static final int VIGOR_INIT_EVENT_LOAD_PARM_COMPLETE = 9005;
    public static final int VIGOR_INIT_EVENT_LOAD_PARAM_RUN = 90031;

    /**
     * These ids mark the worker thread that starts once settings are loaded: 90010 when the
     * advertising-ID lookup begins and 90011 when that lookup throws.
     */
    public static final int VIGOR_INIT_RUN_ADID = 90010;
    public static final int VIGOR_INIT_RUN_ADID_FIAL = 90011;

    /**
     * Sent from the UI-thread step at the end of start-up, with a Msg that tells which permission
     * branch ran, such as "IF 1" or "ELSE 2".
     */
    public static final int VIGOR_INIT_RUN_COMPLETE = 90020;

    /**
     * Sent from initializeCallback: 9100 on every call, then 9101 on the SUCCESS path or 9102 on
     * the ERROR path and the default path.
     */
    public static final int VIGOR_INIT_CALL_FUN = 9100;
    public static final int VIGOR_INIT_CALL_FUN_SUCCESS = 9101;
    public static final int VIGOR_INIT_CALL_FUN_FAIL = 9102;


    /**
     * Fire-and-forget trace post. It chooses the URL for General.g_strEnvironment from
     * General.g_costrLogTraceUrl and sends the id and message from a new thread, so the caller
     * never waits and never learns whether the post arrived. Only NORMAL, TEST and DEVELOP have
     * URLs here; any other name, for example VERIFY, leaves reportUrl empty and nothing is sent.
     */
    public static void vigorEventReport(int f_nCorrelationID, String f_strExtraMsg) {
        Log.i(TAG, General.g_strEnvironment);

        String reportUrl = "";
        switch (General.g_strEnvironment){
            case "NORMAL":
                reportUrl = General.g_costrLogTraceUrl.get("NORMAL");
                break;
            case "TEST":
                reportUrl = General.g_costrLogTraceUrl.get("TEST");
                break;
            case "DEVELOP":
                reportUrl = General.g_costrLogTraceUrl.get("DEVELOP");
                break;
            default:
                Log.d(TAG, "getCustomEventReporterUrl: unknown environment. ENV=" + General.g_strEnvironment);
                reportUrl = "";
        }

        // An empty URL means there is nowhere to report, so no thread is created and the call
        // costs only the log line above.
        if (!reportUrl.isEmpty()) {
            // The URL is copied into a final local because the anonymous Runnable can capture only
            // effectively final values.
            final String finalReportUrl = reportUrl;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) (new URL(finalReportUrl)).openConnection();
                        connection.setRequestMethod("POST");
                        // Connect and read each time out after 5 seconds, so a stalled trace
                        // server holds this background thread for a bounded time instead of
                        // indefinitely.
                        connection.setConnectTimeout(5 * 1000);
                        connection.setReadTimeout(5 * 1000);
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                        // The body has the form id=<correlation id>&Msg=<extra text>; for example,
                        // the first call in initialize sends id=9000&Msg=Run initialize.
                        wr.writeBytes("id=" + f_nCorrelationID + "&Msg=" + f_strExtraMsg);
                        wr.flush();
                        wr.close();
                        // A status other than 200 is only logged at debug level; the report is not
                        // retried and no caller is told.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            Log.d(TAG, "fireCustomEventToRemoteService: failed. CODE=" + connection.getResponseCode());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "@@@"+e.getMessage());
                    } finally {
                        // The connection is released whether the post succeeded or threw; it stays
                        // null only if the URL could not be opened.
                        if (connection != null) connection.disconnect();
                    }
                }
            }).start();

        }

    }

    /**
     * Delivers the result of initialize to the game: onSuccess receives
     * General.g_costrBackgroundSetting as JSON text, and onError receives a string code and a
     * message. Argument failures in initialize call onError directly on the caller's thread; all
     * later outcomes arrive through initializeCallback and General.runOnUiThread.
     */
    public interface IInitializeCallback{
        void onSuccess(String f_strGameSetting);
        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    /**
     * 取得 Vigor SDK 版本號
     * @return String - Vigor SDK 版本號
     */
    public static String getVigorSDKVersion() {
        // The same version text is also written as a literal in the initialize log prefixes and
        // passed as the version for the default backend fetch, so changing it here does not change
        // those copies.
        return "1.1.1";
    }

    /**
     * Vigor SDK 初始化
     * @param f_csActivity Activity - 遊戲主程式的 Activity
     * @param f_strProductID String - 產品 ID
     * @param f_strAppVersion String - 遊戲版號
     * @param f_strEnvironment String - 遊戲執行環境
     * @param f_ePurchasePlatForm VENDER - 儲值平台
     * @param f_strGooglePlayPublicKey String - RSA公鑰
     * @param f_strCountryCode String - 國家代號
     * @param f_strConnectSecretKey String - 產品密鑰
     * @param f_csInitializeCallback IInitializeCallback - SDK 初始化回傳 Callback
     */
    public static void initialize(final Activity f_csActivity, final String f_strProductID, final String f_strAppVersion, final String f_strEnvironment, General.VENDER f_ePurchasePlatForm, final String f_strGooglePlayPublicKey, final String f_strCountryCode, String f_strConnectSecretKey, IInitializeCallback f_csInitializeCallback) {
        // Start-up runs in a fixed order: argument checks, storing the globals, VigorSetting.json,
        // GameSetting.json, timeouts, backend settings, environment reconciliation and then the
        // advertising-ID thread. Each failing step reports and returns at once, so every later
        // step can rely on the General fields set by the steps before it.
        Log.d(TAG, "M99Tovigor-[initialize] initialize Start");

        // The start-up steps go to the trace log of the environment that the game names.
        if (!General.isNullOrEmpty(f_strEnvironment)) {
            General.g_strEnvironment = f_strEnvironment;
        }
        // This first post, and every post made for an argument failure, uses the environment the
        // game passed. If that argument is empty, the post uses whatever General.g_strEnvironment
        // held before.
        vigorEventReport(VIGOR_INIT_EVENT,"Run initialize");

        // Without a callback the game cannot be told anything, so this check comes first and only
        // logs. Every later argument failure calls onError directly, because csInitializeCallback
        // has not been stored yet and initializeCallback would not reach this callback.
        if(f_csInitializeCallback==null){
            vigorEventReport(VIGOR_INIT_EVENT_FAIL,"初始化失敗，呼叫 initialize 帶入的 callback 參數為空");

            General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 callback 參數為空", General.LOG_TYPE.ERROR);
            return;
        }


        if (f_csActivity == null) {

            vigorEventReport(VIGOR_INIT_EVENT_FAIL,"初始化失敗，呼叫 initialize 帶入的 Activity 參數為空");

            General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 Activity 參數為空", General.LOG_TYPE.ERROR);
            // A missing Activity or product ID is answered with code 101001; every other missing
            // argument below is answered with code 10.
            f_csInitializeCallback.onError("101001", "初始化失敗，呼叫 initialize 帶入的 Activity 參數為空");
            return;
        }

        if (General.isNullOrEmpty(f_strProductID)) {

            vigorEventReport(VIGOR_INIT_EVENT_FAIL,"初始化失敗，呼叫 initialize 帶入的 gameProductID 參數為空");

            General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 gameProductID 參數為空", General.LOG_TYPE.ERROR);
            f_csInitializeCallback.onError("101001", "初始化失敗，呼叫 initialize 帶入的 gameProductID 參數為空");
            return;
        }

        if (General.isNullOrEmpty(f_strAppVersion)) {

            vigorEventReport(VIGOR_INIT_EVENT_FAIL,"初始化失敗，呼叫 initialize 帶入的 appVersion 參數為空");

            General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 appVersion 參數為空", General.LOG_TYPE.ERROR);
            f_csInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 appVersion 參數為空");
            return;
        }

        // The environment was only skipped for the trace URL at the top when empty; here an empty
        // value ends initialize with code 10.
        if (General.isNullOrEmpty(f_strEnvironment)) {

            vigorEventReport(VIGOR_INIT_EVENT_FAIL,"初始化失敗，呼叫 initialize 帶入的 environment 參數為空");

            General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 environment 參數為空", General.LOG_TYPE.ERROR);
            f_csInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 environment 參數為空");
            return;
        }

        if (General.isNullOrEmpty(f_strGooglePlayPublicKey)) {

            vigorEventReport(VIGOR_INIT_EVENT_FAIL,"初始化失敗，呼叫 initialize 帶入的 Base64PublicKey 參數為空");

            General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 Base64PublicKey 參數為空", General.LOG_TYPE.ERROR);
            f_csInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 Base64PublicKey 參數為空");
            return;
        }

        if (General.isNullOrEmpty(f_strConnectSecretKey)) {

            vigorEventReport(VIGOR_INIT_EVENT_FAIL,"初始化失敗，呼叫 initialize 帶入的 ConnectSecretKey 參數為空");

            General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 ConnectSecretKey 參數為空", General.LOG_TYPE.ERROR);
            f_csInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 ConnectSecretKey 參數為空");
            return;
        }

        // f_strCountryCode is the only argument that is never checked, so it may be stored as null
        // or empty and later readers must allow for that.
        if (f_ePurchasePlatForm == null) {

            vigorEventReport(VIGOR_INIT_EVENT_FAIL,"初始化失敗，呼叫 initialize 帶入的 Vender 參數為空");

            General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 Vender 參數為空", General.LOG_TYPE.ERROR);
            f_csInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 Vender 參數為空");
            return;
        }


        // All arguments are valid from here on. The globals are written before any file or network
        // work, so the helpers called below in General and VigorInternal see this product,
        // version, platform, key and Activity.
        vigorEventReport(VIGOR_INIT_EVENT_COM_CEHCK,"");

        General.g_csMainActivity = f_csActivity;
        // The application context, not the Activity, is kept for the asset reads below, so those
        // reads do not depend on the Activity that setMainActivity may later replace.
        General.g_objContext = General.g_csMainActivity.getApplicationContext();
        General.g_strAPPVersion = f_strAppVersion;
        General.g_ePurchasePlatForm = f_ePurchasePlatForm;
        General.g_strBase64PublicKey = f_strGooglePlayPublicKey;
        General.g_strGameProductID = f_strProductID;
        General.g_strCountryCode = f_strCountryCode;
        // This rewrites the value set at the top with the same argument; it may change again below
        // if the backend reports a different environment.
        General.g_strEnvironment = f_strEnvironment;
        csInitializeCallback = f_csInitializeCallback;

        // The flag is reset on every run, including a repeated initialize, before any setting is
        // loaded.
        VigorInternal.getInstance().m_bInitialized = false;
        General.g_strConnectSecretKey = f_strConnectSecretKey;

        // 設定共用參數
        CommonResult csResult = new CommonResult<>();
        // csResultConfigComplete is shared by every backend fetch below, so its ErrorCode and
        // ErrorMessage describe whichever fetch ran last when a failure is reported.
        CommonResult<String> csResultGetIP = new CommonResult<>();
        CommonResult<String> csResultConfigComplete = new CommonResult<>();
        // Both entries are set to true, and this same map is passed to every
        // initializeBackgroundSetting call in this method.
        Map<String,Boolean> mapIsDefault = new HashMap<>();
        mapIsDefault.put("NoNetworkandMatainToGetSetting",true);
        mapIsDefault.put("ConnectServiceErrorToGetSetting", true);


        vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM,"Start");

        // 讀取預設參數資料 ---Default Setting---
        if (General.loadAssetsDesignationFile(General.g_objContext, "VigorSetting.json", csResult)) //取得Asset下的VigorSetting.json檔案
        {
            try {
                // The loader returns raw bytes in the untyped tResult. They are decoded as UTF-8
                // and parsed into the shared default VigorSetting JSON; the catch below covers
                // only the charset lookup, not JSON parsing.
                General.g_costrDefaultVigorSetting = General.stringToJson(new String((byte[]) csResult.tResult, "UTF8"));
                General.log(TAG, "g_costrDefaultVigorSetting = " + General.g_costrDefaultVigorSetting.toString(), General.LOG_TYPE.INFO);

                // 檢查預設參數資料 ---Default Setting---
                CommonResult<String> csResultCheckSetting = new CommonResult<>();
                // CHECK_VIGOR_SETTING holds the comma-separated list of keys the file must
                // contain. A missing or empty list fails start-up with code 10 before any key is
                // compared.
                if (General.isNullOrEmpty(General.g_costrDefaultVigorSetting.optString("CHECK_VIGOR_SETTING"))) {

                    vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"Check VigorSetting FAIL_1");

                    General.log(TAG, "[Vigor.initialize]在取得了VigorSetting.json 的資料並讀取 " + "CHECK_VIGOR_SETTING" + " 參數時為空。\n額外訊息:" + "無", General.LOG_TYPE.ERROR);
                    General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在取得了VigorSetting.json 的資料並讀取 " + "CHECK_VIGOR_SETTING" + " 參數時為空。\n額外訊息:" + "無", null), General.LOGGER_TYPE.ERROR, "10");
                    initializeCallback(General.CancelableResult.ERROR, "10", "[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在取得了VigorSetting.json 的資料並讀取 " + "CHECK_VIGOR_SETTING" + " 參數時為空。\n額外訊息:" + "無");
                    return;
                } else if (!General.checkElementIsExist(General.g_costrDefaultVigorSetting, General.g_costrDefaultVigorSetting.optString("CHECK_VIGOR_SETTING").replace("\n", "").replaceAll("\\s+", "").split(","), csResultCheckSetting)) {

                    // The key list is cleaned before splitting: newlines and all whitespace are
                    // removed, so "A, B,\n C" becomes A, B and C. The message then shows
                    // csResultCheckSetting.tResult as the key that checkElementIsExist reported
                    // missing.
                    vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"Check VigorSetting FAIL_2");

                    General.log(TAG, "[Vigor.initialize]在取得了VigorSetting.json 的資料進行資料完整比對時少了" + csResultCheckSetting.tResult + "參數。" + "\n額外訊息:" + "無", General.LOG_TYPE.ERROR);
                    General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在取得了VigorSetting.json 的資料進行資料完整比對時少了" + csResultCheckSetting.tResult + "參數。" + "\n額外訊息:" + "無", null), General.LOGGER_TYPE.ERROR, "10");
                    initializeCallback(General.CancelableResult.ERROR, "10", "[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在取得了VigorSetting.json 的資料進行資料完整比對時少了" + csResultCheckSetting.tResult + "參數。" + "\n額外訊息:" + "無");
                    return;
                }

                CommonResult<String> csResultEmptyKey = new CommonResult<>();
                // A second pass rejects the file when the two-argument isNullOrEmpty returns
                // false; the key with the empty value is named through csResultEmptyKey.tResult,
                // and start-up fails with code 10.
                if (!General.isNullOrEmpty(General.g_costrDefaultVigorSetting, csResultEmptyKey)) {

                    vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"Check VigorSetting FAIL_3");

                    General.log(TAG, "[Vigor.initialize]在取得了VigorSetting.json 的資料進行資料完整比對時" + csResultEmptyKey.tResult + "的參數為空。" + "\n額外訊息:" + "無", General.LOG_TYPE.ERROR);
                    General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在取得了VigorSetting.json 的資料進行資料完整比對時" + csResultEmptyKey.tResult + "的參數為空。" + "\n額外訊息:" + "無", null), General.LOGGER_TYPE.ERROR, "10");
                    initializeCallback(General.CancelableResult.ERROR, "10", "在取得了VigorSetting.json 的資料進行資料完整比對時" + csResultEmptyKey.tResult + "的參數為空。" + "\n額外訊息:" + "無");
                    return;
                }
            } catch (UnsupportedEncodingException e) {

                // The charset name is UTF-8, which every Java runtime must support, so this branch
                // exists only to satisfy the checked exception. If it ever runs, start-up fails
                // with code 17.
                vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"Check VigorSetting CatchVigorSetting.json");

                General.log(TAG, "[initialize]在要取得VigorSetting.json 的資料時發生 Encode 格式不支援的異常。", General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在要取得VigorSetting.json 的資料時發生 Encode 格式不支援的異常。", e), General.LOGGER_TYPE.ERROR, "10");
                initializeCallback(General.CancelableResult.ERROR, "17", "[Vigor.initialize]在要取得VigorSetting.json 的資料時發生 Encode 格式不支援的異常。" + "額外訊息:" + e.toString());
                return;
            }
        } else {
            // A false return from the asset loader leaves csResult.ErrorCode set. Code 18 means
            // the file is absent and produces a specific message; any other code is logged with
            // the loader's own message under 21. The game receives code 18 in both cases.
            vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_RUN,"Use Default Run Else");

            // 讀檔失敗
            if (csResult.ErrorCode.equalsIgnoreCase("18")) {
                General.log(TAG, "[Vigor.initialize]請確認 VigorSetting.json是否存在於 assets 資料夾。\n額外訊息:無", General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "請確認 VigorSetting.json是否存在於 assets 資料夾。\n額外訊息:無", null), General.LOGGER_TYPE.ERROR, "18");
                initializeCallback(General.CancelableResult.ERROR, "18", "[Vigor.initialize]請確認 VigorSetting.json是否存在於 assets 資料夾。\n額外訊息:無");
            } else {
                General.log(TAG, "[Vigor.initialize]讀取 VigorSetting.json 發生異常。" + "\n額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "讀取 VigorSetting.json 發生異常。" + "\n額外訊息:" + csResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, "21");
                initializeCallback(General.CancelableResult.ERROR, "18", "[Vigor.initialize]請確認 VigorSetting.json是否存在於 assets 資料夾。\n額外訊息:無");
            }
            return;
        }

        // 讀取遊戲客製化 ---Default Setting---
        CommonResult csResultGameSetting = new CommonResult<>();
        if (General.loadAssetsDesignationFile(General.g_objContext, "GameSetting.json", csResultGameSetting)) //取得Asset下的GameSetting.json檔案
        {
            try {
                // GameSetting.json goes through the same decode, key-list and empty-value checks
                // as VigorSetting.json, driven by its own CHECK_GAME_SETTING list, and its
                // failures use the same code 10.
                General.g_costrDefaultGameSetting = General.stringToJson(new String((byte[]) csResultGameSetting.tResult, "UTF8"));
                General.log(TAG, "g_costrDefaultGameSetting = " + General.g_costrDefaultGameSetting.toString(), General.LOG_TYPE.INFO);

                // 檢查遊戲客製化 ---Default Setting---
                CommonResult<String> csResultCheckSetting = new CommonResult<>();
                if (General.isNullOrEmpty(General.g_costrDefaultGameSetting.optString("CHECK_GAME_SETTING"))) {

                    vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"GET DEFAULT GAME PARAM FAIL_1");

                    General.log(TAG, "[Vigor.initialize]在取得了GameSetting.json 的資料並讀取 " + "CHECK_VIGOR_SETTING" + " 參數時為空。\n額外訊息:" + "無", General.LOG_TYPE.ERROR);
                    General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在取得了GameSetting.json 的資料並讀取 " + "CHECK_VIGOR_SETTING" + " 參數時為空。\n額外訊息:" + "無", null), General.LOGGER_TYPE.ERROR, "10");
                    initializeCallback(General.CancelableResult.ERROR, "10", "在取得了GameSetting.json 的資料並讀取 " + "CHECK_VIGOR_SETTING" + " 參數時為空。\n額外訊息:" + "無");
                    return;
                } else if (!General.checkElementIsExist(General.g_costrDefaultGameSetting, General.g_costrDefaultGameSetting.optString("CHECK_GAME_SETTING").replace("\n", "").replaceAll("\\s+", "").split(","), csResultCheckSetting)) {

                    vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"GET DEFAULT GAME PARAM FAIL_2");

                    General.log(TAG, "[Vigor.initialize]在取得了GameSetting.json 的資料進行資料完整比對時少了" + csResultCheckSetting.tResult + "參數。" + "\n額外訊息:" + "無", General.LOG_TYPE.ERROR);
                    General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在取得了GameSetting.json 的資料進行資料完整比對時少了" + csResultCheckSetting.tResult + "參數。" + "\n額外訊息:" + "無", null), General.LOGGER_TYPE.ERROR, "10");
                    initializeCallback(General.CancelableResult.ERROR, "10", "在取得了GameSetting.json 的資料進行資料完整比對時少了" + csResultCheckSetting.tResult + "參數。" + "\n額外訊息:" + "無");
                    return;
                }

                CommonResult<String> csResultEmptyKey = new CommonResult<>();
                if (!General.isNullOrEmpty(General.g_costrDefaultGameSetting, csResultEmptyKey)) {
                    vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"GET DEFAULT GAME PARAM Vigor Setting FAIL_1");

                    General.log(TAG, "[Vigor.initialize]在取得了GameSetting.json 的資料進行資料完整比對時" + csResultEmptyKey.tResult + "的參數為空。" + "\n額外訊息:" + "無", General.LOG_TYPE.ERROR);
                    General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在取得了GameSetting.json 的資料進行資料完整比對時" + csResultEmptyKey.tResult + "的參數為空。" + "\n額外訊息:" + "無", null), General.LOGGER_TYPE.ERROR, "10");
                    initializeCallback(General.CancelableResult.ERROR, "10", "在取得了GameSetting.json 的資料進行資料完整比對時" + csResultEmptyKey.tResult + "的參數為空。" + "\n額外訊息:" + "無");
                    return;
                }

                // 將 CHECK_GAME_SETTING 去除空白後寫回
                String strCheckList = General.g_costrDefaultGameSetting.optString("CHECK_GAME_SETTING").replace("\n", "").replaceAll("\\s+", "");
                // The old entry is removed before valuePutJson writes back the cleaned list; for
                // example "KEY_A, KEY_B" is stored again as "KEY_A,KEY_B", so later readers can
                // split on commas without trimming.
                General.g_costrDefaultGameSetting.remove("CHECK_GAME_SETTING");
                General.g_costrDefaultGameSetting = General.valuePutJson(General.g_costrDefaultGameSetting, "CHECK_GAME_SETTING", strCheckList);
            } catch (UnsupportedEncodingException e) {

                vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"GET DEFAULT GAME PARAM Catch Exception," + e.toString());

                General.log(TAG, "[Vigor.initialize]在要取得GameSetting.json 的資料時發生 Encode 格式不支援的異常。", General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在要取得GameSetting.json 的資料時發生 Encode 格式不支援的異常。", e), General.LOGGER_TYPE.ERROR, "17");
                initializeCallback(General.CancelableResult.ERROR, "17", "在要取得GameSetting.json 的資料時發生格式不支援的異常。\n額外訊息:" + e.toString());
            }
        } else {
            // 讀取失敗
            if (csResultGameSetting.ErrorCode.equalsIgnoreCase("18")) {
                // This branch splits the same way as for VigorSetting.json: code 18 for a missing
                // file and 21 in the logger for any other loader error, while the game is sent
                // code 18 in both cases.
                vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"@@@  FAIL_1");
                General.log(TAG, "[Vigor.initialize]請確認 GameSetting.json是否存在於 assets 資料夾。\n額外訊息:無", General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "請確認 GameSetting.json是否存在於 assets 資料夾。\n額外訊息:無", null), General.LOGGER_TYPE.ERROR, "18");
                initializeCallback(General.CancelableResult.ERROR, "18", "[Vigor.initialize]請確認 GameSetting.json是否存在於 assets 資料夾。\n額外訊息:無");
            } else {
                vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"@@@  FAIL_2");
                General.log(TAG, "[Vigor.initialize]讀取 GameSetting.json 發生異常。" + "\n額外訊息:" + csResultGameSetting.ErrorMessage, General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "讀取 GameSetting.json 發生異常。" + "\n額外訊息:" + csResultGameSetting.ErrorMessage, null), General.LOGGER_TYPE.ERROR, "21");
                initializeCallback(General.CancelableResult.ERROR, "18", "[Vigor.initialize]請確認 GameSetting.json是否存在於 assets 資料夾。\n額外訊息:無");
            }

            // The return keeps the timeout and backend steps from running when the default game
            // setting could not be read, since setConnectTimeAndReadTime reads that object.
            return;
        }

        // 設定Timeout time
        setConnectTimeAndReadTime();

        // 取得後台預設
        if (!VigorInternal.getInstance().initializeBackgroundSetting(General.g_strProductID, "1.1.1", csResultConfigComplete, mapIsDefault)) {

            // The first fetch passes General.g_strProductID with the SDK version text rather than
            // the game's product and version. Its failure ends start-up with the fetch's own error
            // code, taken from csResultConfigComplete.
            vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"Get Vigor Develop Tool VigorSDK Setting. FAIL_1");

            General.log(TAG, "[Vigor.initialize]初始化 " + General.g_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage, General.LOG_TYPE.ERROR);

            General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "初始化 " + General.g_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csResultConfigComplete.ErrorCode);
            initializeCallback(General.CancelableResult.ERROR, csResultConfigComplete.ErrorCode, "[Vigor.initialize]初始化 " + General.g_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage);
            return;
        } else {
            // g_bConfigComplete becomes true as soon as this default fetch succeeds. The IP lookup
            // is attempted only while NetworkMonitor reports a connection; otherwise only a
            // warning is logged.
            General.g_bConfigComplete = true;
            if (NetworkMonitor.hasNetwork()) {
                VigorInternal.getInstance().getIPAddress(csResultGetIP);
                if (General.isNullOrEmpty(csResultGetIP.tResult)) {
                    // An empty IP is sent to checkLogger with the lookup's own code but does not
                    // stop start-up.
                    General.checkLogger(new LoggerMessage(csResultGetIP.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csResultGetIP.ErrorCode);
                }
            } else {
                General.log(TAG, "無法取得真實 IP 因為沒有網路", General.LOG_TYPE.WARN);
            }
        }

        // 取得後台設定
        if (!VigorInternal.getInstance().initializeBackgroundSetting(f_strProductID, f_strAppVersion, csResultConfigComplete, mapIsDefault)) {

            // The second fetch uses the game's own product ID and app version. The environment
            // check below reads General.g_costrBackgroundSetting after this fetch has returned.
            vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"Get Vigor Develop Tool VigorSDK Setting. FAIL_2");

            General.log(TAG, "[Vigor.initialize]初始化 " + f_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "初始化 " + f_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csResultConfigComplete.ErrorCode);
            initializeCallback(General.CancelableResult.ERROR, csResultConfigComplete.ErrorCode, "[Vigor.initialize]初始化 " + f_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage);
            return;
        }

        // 遊戲環境與後台ENV設定的差異
        int iGameEnvironment = 0;
        int iBackendEnvironment = 0;

        // The game environment is mapped onto the backend's numbering: DEVELOP is 1, TEST 2 and
        // VERIFY 3, and any other name, NORMAL included, is 4.
        switch (General.g_strEnvironment) {
            case "DEVELOP":
                iGameEnvironment = 1;
                break;
            case "TEST":
                iGameEnvironment = 2;
                break;
            case "VERIFY":
                iGameEnvironment = 3;
                break;
            default:
                iGameEnvironment = 4;
                break;
        }

        // SDK_VIGOR_ENVIRONMENT is read as text and parsed; for example "2" gives 2, and a game
        // that passed TEST also maps to 2, so the else branch below runs and no refetch happens.
        iBackendEnvironment = Integer.parseInt(General.g_costrBackgroundSetting.optString("SDK_VIGOR_ENVIRONMENT"));

        // 如果遊戲環境與後台環境不同
        if (iGameEnvironment != iBackendEnvironment) {
            // On a mismatch the backend value wins: the domain is cleared and
            // General.g_strEnvironment is set from the backend number. For example, a game that
            // passed DEVELOP (1) against a backend value of "4" continues as NORMAL.
            General.g_strVigorDomain = "";

            switch (General.g_costrBackgroundSetting.optString("SDK_VIGOR_ENVIRONMENT")) {
                case "1":
                    General.g_strEnvironment = "DEVELOP";
                    break;
                case "2":
                    General.g_strEnvironment = "TEST";
                    break;
                case "3":
                    General.g_strEnvironment = "VERIFY";
                    break;
                case "4":
                    General.g_strEnvironment = "NORMAL";
                    break;
                default:
                    General.g_strEnvironment = "";
                    break;
            }

            // A backend value outside "1" to "4" leaves the environment empty and fails start-up
            // with code 10. The message quotes the backend's ENVIROMENT field as the value the
            // game passed.
            if (General.isNullOrEmpty(General.g_strEnvironment)) {

                General.log(TAG, "[Vigor.initialize]在依 Vigor 後台遊戲定義的環境變數，更新 SDK 參數時發生環境變數對應不到的異常\n" +
                        "遊戲端帶入的環境變數為 " + General.g_costrBackgroundSetting.optString("ENVIROMENT") + "\n額外訊息:無", General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "在依 Vigor 後台遊戲定義的環境變數，更新 SDK 參數時發生環境變數對應不到的異常\n" +
                        "遊戲端帶入的環境變數為 " + General.g_costrBackgroundSetting.optString("ENVIROMENT") + "\n額外訊息:無", null), General.LOGGER_TYPE.ERROR, csResultConfigComplete.ErrorCode);
                initializeCallback(General.CancelableResult.ERROR, "10", "在依 Vigor 後台遊戲定義的環境變數，更新 SDK 參數時發生環境變數對應不到的異常\n" +
                        "遊戲端帶入的環境變數為 " + General.g_costrBackgroundSetting.optString("ENVIROMENT") + "\n額外訊息:無");
                return;
            } else {
                // showEnvironmentRemind runs here for the corrected environment and in the else
                // branch for the unchanged one, so every start-up that gets past this check shows
                // it exactly once.
                General.showEnvironmentRemind(General.g_strEnvironment);
            }


            // 1. 重新取得 Default
            if (!VigorInternal.getInstance().initializeBackgroundSetting(General.g_strProductID, "1.1.1", csResultConfigComplete, mapIsDefault)) {

                // Both fetches are repeated after General.g_strEnvironment and
                // General.g_strVigorDomain have changed, in the same order as before: the default
                // settings first, then the game's own product and version. Each failure returns
                // with that fetch's error code.
                vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"background Setting  Fail IF_1");

                General.log(TAG, "[Vigor.initialize]初始化 " + General.g_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage, General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "初始化 " + General.g_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csResultConfigComplete.ErrorCode);
                initializeCallback(General.CancelableResult.ERROR, csResultConfigComplete.ErrorCode, "[Vigor.initialize]初始化 " + General.g_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage);
                return;
            } else {
                General.g_bConfigComplete = true;
            }

            // 2. 重新取得BackgroundSetting
            if (VigorInternal.getInstance().initializeBackgroundSetting(f_strProductID, f_strAppVersion, csResultConfigComplete, mapIsDefault)) {
                General.g_bConfigComplete = true;
            } else {

                vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"background Setting  FAIL_2");

                General.log(TAG, "[Vigor.initialize]初始化 " + f_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage, General.LOG_TYPE.ERROR);
                General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "初始化 " + f_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csResultConfigComplete.ErrorCode);
                initializeCallback(General.CancelableResult.ERROR, csResultConfigComplete.ErrorCode, "[Vigor.initialize]初始化 " + f_strProductID + " 後台設定失敗。" + "\n額外訊息:" + csResultConfigComplete.ErrorMessage);
                return;
            }
        } else {
            // When the environments match, no refetch happens and the settings already loaded are
            // kept.
            General.showEnvironmentRemind(General.g_strEnvironment);
            General.g_bConfigComplete = true;
        }

        // 後台參數取得成功，取得廣告 ID 後進行初始化
        if (General.g_bConfigComplete) {
            // The advertising-ID lookup can block, so it runs on a new thread. The hand-off to
            // VigorInternal sits in finally, so start-up continues whether or not the ID was
            // found.
            vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARM_COMPLETE,"");
            new Thread() {
                public void run() {

                    vigorEventReport(VIGOR_INIT_RUN_ADID,"");

                    try {
                        // A failed lookup leaves General.g_strAdvertisingID unchanged and is sent
                        // to checkLogger with code 102001.
                        General.g_strAdvertisingID = AdvertisingIdClient.getAdvertisingIdInfo(General.getMainActivity()).getId();

                        General.log(TAG, "取得ADID : " + General.g_strAdvertisingID, General.LOG_TYPE.VERBOSE);
                    } catch (Exception ex) {
                        vigorEventReport(VIGOR_INIT_RUN_ADID_FIAL,"ADID Exception"+ex.toString());
                        ex.printStackTrace();
                        General.checkLogger(new LoggerMessage("[Vigor - initialize," + General.g_strAPPVersion + ",1.1.1]" + "取廣告ID時發生例外", ex), General.LOGGER_TYPE.ERROR, "102001");
                    } finally {
                        // The permission check and VigorInternal.initialize are posted through
                        // General.runOnUiThread, so they run after the lookup finishes, whether it
                        // succeeded or threw.
                        General.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<String> listStringPermission = General.getAndroidManifestPermission();

                                // A null permission list means the manifest could not be read, so
                                // initialization goes ahead without asking. The same happens when
                                // READ_PHONE_STATE is not declared at all.
                                if (listStringPermission == null) {

                                    vigorEventReport(VIGOR_INIT_RUN_COMPLETE,"Can't check AndoridManifest.xml ");

                                    General.log(TAG, "無法判別 AndoridManifest.xml 是否有設定 android.permission.READ_PHONE_STATE 所以直接進行 initial 作業", General.LOG_TYPE.WARN);
                                    VigorInternal.getInstance().initialize(f_csActivity, General.g_ePurchasePlatForm, f_strGooglePlayPublicKey);
                                } else if (listStringPermission.contains(Manifest.permission.READ_PHONE_STATE)) {
                                    // When the permission is declared but not yet granted,
                                    // initialize is not called here. The request is made with
                                    // request code 1030915790, and the grant result reaches
                                    // VigorInternal only if the game forwards it through
                                    // Vigor.onRequestPermissionsResult.
                                    if (VigorInternal.getInstance().checkPermissionAuthorize(Manifest.permission.READ_PHONE_STATE)) {

                                        vigorEventReport(VIGOR_INIT_RUN_COMPLETE,"IF 1");

                                        VigorInternal.getInstance().initialize(f_csActivity, General.g_ePurchasePlatForm, f_strGooglePlayPublicKey);
                                    } else {

                                        vigorEventReport(VIGOR_INIT_RUN_COMPLETE,"ELSE 1");

                                        VigorInternal.getInstance().requestPermission(Manifest.permission.READ_PHONE_STATE, 1030915790);
                                    }
                                } else {

                                    vigorEventReport(VIGOR_INIT_RUN_COMPLETE,"ELSE 2");

                                    VigorInternal.getInstance().initialize(f_csActivity, General.g_ePurchasePlatForm, f_strGooglePlayPublicKey);
                                }
                            }
                        });
                    }
                }
            }.start();
        } else {

            // This branch sends code 0, with the last backend fetch's result, code and message
            // written into the error text.
            vigorEventReport(VIGOR_INIT_EVENT_LOAD_PARAM_FAIL,"UNKNOW，"+csResultConfigComplete.tResult);

            initializeCallback(General.CancelableResult.ERROR, "0", "發生未知錯誤，額外訊息:取得後台參數的結果\n" +
                    "Result = " + csResultConfigComplete.tResult + "\n" +
                    "ErrorCode = " + csResultConfigComplete.ErrorCode + "\n" +
                    "ErrorMessage = " + csResultConfigComplete.ErrorMessage);
        }
    }

    /**
     * Vigor SDK 初始化 Callback
     * @param f_eResult General.CancelableResult - 初始化結果
     * @param f_strErrorCode String - 錯誤代碼
     * @param f_strErrorMessage String - 錯誤訊息
     */
    protected static void initializeCallback(final General.CancelableResult f_eResult, final String f_strErrorCode, final String f_strErrorMessage) {

        // Single exit for initialize results after the argument checks. It posts through
        // General.runOnUiThread and reads csInitializeCallback when the Runnable runs. SUCCESS
        // sends General.g_costrBackgroundSetting as text, or code 10 if that object is null; ERROR
        // passes the given code and message through unchanged.
        vigorEventReport(VIGOR_INIT_CALL_FUN,"");

        General.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (f_eResult) {
                    case SUCCESS:
                        if(csInitializeCallback != null) {
                            if(General.g_costrBackgroundSetting == null){

                                vigorEventReport(VIGOR_INIT_CALL_FUN_SUCCESS,"IF _1");

                                General.log(TAG, "[initializeCallback] 初始化回傳的物件為空(開發者工具 -> 版本參數管理 -> 參數維護)", General.LOG_TYPE.ERROR);
                                General.checkLogger(new LoggerMessage("[Vigor - initializeCallback] 初始化回傳的物件為空(開發者工具 -> 版本參數管理 -> 參數維護)", null), General.LOGGER_TYPE.ERROR, "10");
                                csInitializeCallback.onError("10", "[initializeCallback] 初始化回傳的物件為空(開發者工具 -> 版本參數管理 -> 參數維護)");
                            }else{

                                vigorEventReport(VIGOR_INIT_CALL_FUN_SUCCESS,"ELSE");

                                csInitializeCallback.onSuccess(General.g_costrBackgroundSetting.toString());
                            }

                        }else{

                            // With no stored callback, a success is only logged and sent to
                            // checkLogger, so the game never hears of it.
                            vigorEventReport(VIGOR_INIT_CALL_FUN_SUCCESS,"callback empty");

                            General.log(TAG, "[initializeCallback]初始化成功，但初始化回傳結果時callback為空", General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage("[Vigor - initializeCallback] 初始化成功，但初始化回傳結果時callback為空", null), General.LOGGER_TYPE.ERROR, "10");

                        }
                        break;
                    case ERROR:
                        if(csInitializeCallback != null){

                            vigorEventReport(VIGOR_INIT_CALL_FUN_FAIL,f_strErrorMessage);

                            General.log(TAG, "[initializeCallback] 初始化回傳失敗。錯誤代碼:" + f_strErrorCode + "額外訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage("[Vigor - initializeCallback] 初始化回傳失敗。錯誤代碼:" + f_strErrorCode + "額外訊息:" + f_strErrorMessage, null), General.LOGGER_TYPE.ERROR, f_strErrorCode);
                            csInitializeCallback.onError(f_strErrorCode,f_strErrorMessage);
                        }else{

                            vigorEventReport(VIGOR_INIT_CALL_FUN_FAIL,"初始化失敗，且初始化回傳結果時callback為空");

                            General.log(TAG, "初始化失敗，且初始化回傳結果時callback為空", General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage("[Vigor - initializeCallback] 初始化失敗，且初始化回傳結果時callback為空", null), General.LOGGER_TYPE.ERROR, f_strErrorCode);
                        }

                        break;

                    default:

                        // Any CancelableResult other than SUCCESS or ERROR is logged here and,
                        // when a callback exists, reported to it with code 0 and the original
                        // message.
                        General.log(TAG, "[initializeCallback]初始化失敗，發生無法對應狀態的異常\n" +
                                "錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);

                        if(csInitializeCallback != null) {

                            vigorEventReport(VIGOR_INIT_CALL_FUN_FAIL,"default callback is empty");

                            csInitializeCallback.onError("0", "[Vigor.initializeCallback]初始化失敗，發生無法對應狀態的異常\n" +
                                    "錯誤訊息:" + f_strErrorMessage);
                        }else{

                            vigorEventReport(VIGOR_INIT_CALL_FUN_FAIL,"default Else");

                            General.checkLogger(new LoggerMessage("[Vigor - initializeCallback]" + "初始化失敗，發生無法對應狀態的異常\n" +
                                    "錯誤訊息:" + f_strErrorMessage, null), General.LOGGER_TYPE.ERROR, "0");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 測試網路速度
     * @param listener NetworkMonitor.IOnNetworkSpeedCallback
     */
    public static void testNetworkSpeed(NetworkMonitor.IOnNetworkSpeedCallback listener) {
        // Starts the speed test, then sends any error NetworkMonitor left in m_csErrorLogger to
        // checkLogger with code 106001. The error is cleared only when checkLogger returns true,
        // so the same error is not sent again on the next call.
        NetworkMonitor.testNetworkSpeed(listener);

        if(General.checkLogger(NetworkMonitor.m_csErrorLogger, General.LOGGER_TYPE.ERROR,"106001")){
            NetworkMonitor.m_csErrorLogger=null;
        }
    }

    /**
     * 接到 Game 端的 MainActivity，並初始化 WebView 與儲值元件
     * @param f_csActivity Activity - 主Activity
     */
    public static void setMainActivity(Activity f_csActivity) {
        // A null Activity is ignored without any log. Otherwise the WebView and payment components
        // are set up for the new Activity; a WebView failure is only logged as a warning, and
        // payment uses the public key stored in General by initialize.
        CommonResult<String> csResult = new CommonResult<>();
        if (f_csActivity != null) {
            General.g_csMainActivity = f_csActivity;

            if (!VigorInternal.getInstance().initWebView(General.g_csMainActivity, csResult)) {
                General.checkLogger(new LoggerMessage("[Vigor.setMainActivity] " + csResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, csResult.ErrorCode);
            }

            // Payment setup reports through this listener. Success is logged at verbose level, and
            // failure is logged and sent to checkLogger as a warning carrying the payment error
            // code.
            VigorInternal.getInstance().initPayment(General.g_csMainActivity, General.g_strBase64PublicKey, new Payment.OnPaymentInitialListener() {

                @Override
                public void onSuccess() {
                    General.log(TAG, "[Vigor.setMainActivity] 儲值元件初始化成功", General.LOG_TYPE.VERBOSE);
                }

                @Override
                public void onError(String f_strErrorCode, String f_strErrorMsg) {
                    String strWarning = "[Vigor.setMainActivity] 儲值元件初始化失敗:" + f_strErrorMsg + "(" + f_strErrorCode + ")";

                    General.log(TAG, "[Vigor.setMainActivity] 儲值元件初始化失敗", General.LOG_TYPE.ERROR);
                    General.log(TAG, "[Vigor.setMainActivity] 錯誤代碼 = " + f_strErrorCode, General.LOG_TYPE.ERROR);
                    General.log(TAG, "[Vigor.setMainActivity] 錯誤訊息 = " + f_strErrorMsg, General.LOG_TYPE.ERROR);

                    General.checkLogger(new LoggerMessage(strWarning, null), General.LOGGER_TYPE.WARN, f_strErrorCode);
                }
            });
        }
    }

    /**
     * Facebook 幫助工具
     * @return FacebookHelper - 處理 Facebook 相關操作
     */
    public static FacebookHelper getFacebookHelper() {
        // requestLoginToken treats a null helper from this same call as not logged in to Facebook.
        return VigorInternal.getInstance().getFacebookHelper();
    }

    /**
     * 登入
     * @param f_eLoginType LOGIN_TYPE - 登入類型
     * @param f_objData Map<String,String> - 登入資料
     * @param f_csloginManagerCallback LoginManager.ILoginManagerCallback - 登入結果回傳用的 listener
     */
    public static void Login(final General.LOGIN_TYPE f_eLoginType, final Map<String,String> f_objData, LoginManager.ILoginManagerCallback f_csloginManagerCallback) {
        // Arguments go to VigorInternal without any check here, including a null type, map or
        // callback.
        VigorInternal.getInstance().Login(f_eLoginType, f_objData, f_csloginManagerCallback);
    }

    /**
     * 登出
     * @param f_eLoginType LOGIN_TYPE - 登入類型
     * @param f_objData Map<String,String> - 登出資料
     * @param f_csloginManagerCallback LoginManager.ILoginManagerCallback - 登出結果回傳用的 listener
     */
    public static void Logout(final General.LOGIN_TYPE f_eLoginType, final Map<String,String> f_objData, LoginManager.ILoginManagerCallback f_csloginManagerCallback) {
        // As with Login, nothing is checked here and all arguments go straight to VigorInternal.
        VigorInternal.getInstance().Logout(f_eLoginType, f_objData, f_csloginManagerCallback);
    }

    /**
     * 未通知訂單補發功能
     * 失敗時以 ErrorCallback (PAYMENT) 回傳錯誤代碼與訊息
     * @return boolean - 是否成功
     */
    public static boolean reSendPurchase() {
        // The return value and the PAYMENT error callback report the same failure; the error
        // callback fires only when VigorInternal returns false, using its code and message.
        boolean bResult = false;

        CommonResult<String> csResult = new CommonResult<>();
        if(!VigorInternal.getInstance().reSendPurchase(csResult)) {
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, csResult.ErrorCode, csResult.ErrorMessage);
        } else {
            bResult = true;
        }
        return bResult;
    }

    /**
     * 取得商品清單
     * @param f_eVender VENDER - 儲值平台
     * @param f_objData Map<String,String> - 取得商品清單相關資料
     *              GAMETOWER ：
     *              "GameServerGroupNO" : 玩家目前所在的伺服器群組代號
     *              "PlatformNo" : 平台代號
     *              "TransOptionNo" : 目前使用的交易平台代號
     *              "MemberNo" : GametowerServer member id
     *              "VIPLevel" : 玩家目前的 VIP 等級 (選填)
     *              "AppVersion" : 產品APP version
     *              "PrizeIDs" : 選填
     * @param f_csGetItemListCallback General.OnGetItemListCallback - 取得商品清單結果回傳用的 listener
     */
    public static void getItemList(final General.VENDER f_eVender, final Map<String,String> f_objData, final General.OnGetItemListCallback f_csGetItemListCallback) {
        // Only GAMETOWER is handled. Four keys must be present and non-empty, then those four,
        // plus VIPLevel when given, must parse as ints. AppVersion and PrizeIDs are passed through
        // unchecked, with PrizeIDs defaulting to an empty string.
        ArrayList<String> listStringJsonKey = new ArrayList<>();

        switch (f_eVender) {
            case GAMETOWER:
                listStringJsonKey.add("GameServerGroupNO");
                listStringJsonKey.add("PlatformNo");
                listStringJsonKey.add("TransOptionNo");
                listStringJsonKey.add("MemberNo");

                // isNullOrEmpty returns the names of the keys that are missing or empty, so an
                // empty list means all four are present.
                ArrayList<String> listStringResult = General.isNullOrEmpty(listStringJsonKey, f_objData);

                if(listStringResult.isEmpty()) {
                    String strExtraData = (f_objData.get("PrizeIDs") == null) ? "" : f_objData.get("PrizeIDs");
                    String strAppVerion = (f_objData.get("AppVersion"));

                    listStringJsonKey.clear();
                    listStringJsonKey.add("GameServerGroupNO");
                    listStringJsonKey.add("PlatformNo");
                    listStringJsonKey.add("TransOptionNo");
                    listStringJsonKey.add("MemberNo");
                    if(f_objData.get("VIPLevel") != null)
                    {
                        listStringJsonKey.add("VIPLevel");
                    }

                    // The key list is rebuilt for the int check because VIPLevel joins it only
                    // when supplied; an absent VIPLevel is not treated as a format error.
                    ArrayList<String> listStringIsIntResult = General.isInt(listStringJsonKey, f_objData);

                    // Once the keys are present, a missing callback ends the call with only a log
                    // line, before the vendor check or any request.
                    if (f_csGetItemListCallback == null) {
                        General.log(TAG, "[getItemList] 帶入的 callback 為空", General.LOG_TYPE.ERROR);
                        return;
                    }

                    // The vendor must match the platform stored by initialize; a mismatch fails
                    // with code 10 and names both vendors without calling VigorInternal.
                    if(General.g_ePurchasePlatForm != f_eVender) {
                        General.log(TAG, "[getItemList] 發生異常，初始化時帶入的廠商與取得品項帶入的廠商不同\n初始化代入為:" + General.g_ePurchasePlatForm.name() + "\n取得品項代入為:" + f_eVender.name(), General.LOG_TYPE.ERROR);
                        f_csGetItemListCallback.onFail("10","[Vigor - getItemList]發生異常，初始化時帶入的廠商與取得品項帶入的廠商不同\n初始化代入為:" + General.g_ePurchasePlatForm.name() + "\n取得品項代入為:" + f_eVender.name());
                    } else {
                        if(listStringIsIntResult.isEmpty()) {
                            int nServerGroupNo = Integer.valueOf(f_objData.get("GameServerGroupNO"));
                            int nTransOptionNo = Integer.valueOf(f_objData.get("TransOptionNo"));
                            int nPlatformNo = Integer.valueOf(f_objData.get("PlatformNo"));
                            // VIPLevel counts as 0 when absent; for example GameServerGroupNO "3",
                            // PlatformNo "1", TransOptionNo "2" and MemberNo "77" call
                            // VigorInternal with 3, 1, 2, level 0 and member 77.
                            int nVIPLevel = Integer.valueOf((f_objData.get("VIPLevel") == null) ? "0" : f_objData.get("VIPLevel"));
                            int nMemberNo = Integer.valueOf(f_objData.get("MemberNo"));

                            VigorInternal.getInstance().getItemList(nServerGroupNo, nPlatformNo, nTransOptionNo, nVIPLevel, strExtraData, strAppVerion, nMemberNo, f_csGetItemListCallback);
                        } else {
                            if(f_csGetItemListCallback != null)
                            {
                                // The message lists every key that failed the int check, separated
                                // by spaces, before the format-error suffix, so one call reports
                                // all bad keys at once.
                                StringBuilder strBuilder = new StringBuilder("[Vigor - getItemList] 帶入的 ");
                                for(int i = 0; i < listStringIsIntResult.size(); i++) {
                                    strBuilder.append(listStringIsIntResult.get(i) + " ");
                                }
                                strBuilder.append("格式錯誤");
                                General.log(TAG, strBuilder.toString(), General.LOG_TYPE.ERROR);
                                f_csGetItemListCallback.onFail("10", strBuilder.toString());
                            }
                        }
                    }
                } else {
                    if(f_csGetItemListCallback != null)
                    {
                        StringBuilder strBuilder = new StringBuilder("[Vigor - getItemList] 帶入的 ");
                        for(int i = 0; i < listStringResult.size(); i++) {
                            strBuilder.append(listStringResult.get(i) + " ");
                        }
                        strBuilder.append("為空或 null");
                        General.log(TAG, strBuilder.toString(), General.LOG_TYPE.ERROR);
                        f_csGetItemListCallback.onFail("10", strBuilder.toString());
                    }
                }
                break;

            default:
                // Every vendor other than GAMETOWER fails with code 10 and is also sent to
                // checkLogger, whether or not a callback was given.
                if(f_csGetItemListCallback != null)
                {
                    General.log(TAG, "[Vigor.getItemList] 無對應的廠商資料。帶入廠商為:" + f_eVender.toString(), General.LOG_TYPE.ERROR);
                    f_csGetItemListCallback.onFail("10", "[Vigor - getItemList] 無對應的廠商資料");
                }
                else
                {
                    General.log(TAG, "[Vigor.getItemList] 無對應的廠商資料。帶入廠商為:" + f_eVender.toString(), General.LOG_TYPE.ERROR);
                }

                General.checkLogger(new LoggerMessage("[Vigor - getItemList] 無對應的廠商資料", null), General.LOGGER_TYPE.ERROR, "10");
                break;
        }
    }

    /**
     * 開啟儲值系統
     * @param f_eVender VENDER - 儲值平台
     * @param f_objData Map<String,String> - 儲值目標商品資訊
     *                  VIGOR : 必須包含 PurchaseOptionID、ProductUserID、ProductServerID，可帶入 GroupID
     *                  GAMETOWER : 必須包含 LoginCode、GameServerGroupNo、TransOptionNo、PrizeIDs、CurrencyID、Amount、Point，可帶入 GroupID
     * @return boolean - 是否成功開啟儲值
     */
    public static boolean openPayment(final General.VENDER f_eVender, Map<String,String> f_objData) {
        // Returns true only when the vendor-specific VigorInternal call returns true. Every
        // validation failure goes to the PAYMENT error callback with code 10 and returns false.
        // The GAMETOWER branch stores the parsed order fields in General, so they outlast this
        // call.
        boolean bResult = false;

        CommonResult<String> csResult = new CommonResult<>();
        ArrayList<String> listStringJsonKey = new ArrayList<>();

        switch (f_eVender) {
            case GAMETOWER:
                listStringJsonKey.add("LoginCode");
                listStringJsonKey.add("GameServerGroupNo");
                listStringJsonKey.add("TransOptionNo");
                listStringJsonKey.add("PrizeIDs");
                listStringJsonKey.add("CurrencyID");
                listStringJsonKey.add("Amount");
                listStringJsonKey.add("Point");

                ArrayList<String> listStringResult = General.isNullOrEmpty(listStringJsonKey, f_objData);
                if(listStringResult.isEmpty()) {

                    StringBuilder strBuilder = new StringBuilder("[Vigor - openPayment(gametower)] 帶入的 ");

                    // LoginCode, PrizeIDs and CurrencyID are stored as soon as the presence check
                    // passes, before Amount and the int fields are checked, so a later format
                    // failure still leaves these globals updated.
                    General.g_strLoginCode = f_objData.get("LoginCode");
                    // GroupID is optional for GAMETOWER and is stored even when absent, so
                    // General.g_strGroupID may become null.
                    General.g_strGroupID = f_objData.get("GroupID");

                    General.g_strPrizeIDs = f_objData.get("PrizeIDs");
                    General.g_strCurrencyID = f_objData.get("CurrencyID");

                    listStringJsonKey.clear();
                    listStringJsonKey.add("Amount");

                    // Amount must parse as a double; the int checks that follow cover Point, the
                    // server group and the transaction option.
                    ArrayList<String> listStringIsDoubleResult = General.isDouble(listStringJsonKey, f_objData);
                    if(!listStringIsDoubleResult.isEmpty()) {
                        strBuilder.append("Amount ");
                        listStringJsonKey.clear();
                        listStringJsonKey.add("Point");
                        listStringJsonKey.add("GameServerGroupNO");
                        listStringJsonKey.add("TransOptionNo");

                        ArrayList<String> listStringIsInt = General.isInt(listStringJsonKey, f_objData);

                        for(int i= 0; i < listStringIsInt.size(); i++) {
                            strBuilder.append(listStringIsInt.get(i) + " ");
                        }

                        strBuilder.append("格式錯誤");

                        General.log(TAG, strBuilder.toString(), General.LOG_TYPE.ERROR);
                        General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", strBuilder.toString());
                    } else {
                        // Amount is stored before the int checks, so it also stays updated when
                        // one of them fails.
                        General.g_dAmount = Double.valueOf(f_objData.get("Amount"));

                        listStringJsonKey.clear();
                        listStringJsonKey.add("Point");
                        listStringJsonKey.add("GameServerGroupNo");
                        listStringJsonKey.add("TransOptionNo");

                        ArrayList<String> listStringIsInt = General.isInt(listStringJsonKey, f_objData);

                        if(listStringIsInt.isEmpty()) {
                            General.g_nPoint = Integer.valueOf(f_objData.get("Point"));
                            General.g_nServerGroupNo = Integer.valueOf(f_objData.get("GameServerGroupNo"));
                            General.g_nTransOptionNo = Integer.valueOf(f_objData.get("TransOptionNo"));

                            // The fourth argument is always an empty string here; the other values
                            // come from the General fields just stored.
                            bResult = VigorInternal.getInstance().openPayment_GTW(
                                    General.g_strLoginCode,
                                    General.g_nServerGroupNo,
                                    General.g_nTransOptionNo,
                                    "",
                                    General.g_strPrizeIDs,
                                    General.g_strCurrencyID,
                                    General.g_dAmount,
                                    General.g_nPoint,
                                    csResult);


                            if(!bResult) {
                                General.log(TAG, "[Vigor.openPayment(gametower)] 發生異常。額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
                                General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, csResult.ErrorCode, "[Vigor - openPayment(gametower)]發生異常。額外訊息:" + csResult.ErrorMessage);
                            }
                        } else {
                            for(int i= 0; i < listStringIsInt.size(); i++) {
                                strBuilder.append(listStringIsInt.get(i) + " ");
                            }

                            strBuilder.append("格式錯誤");
                            General.log(TAG, strBuilder.toString(), General.LOG_TYPE.ERROR);
                            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", strBuilder.toString());
                        }
                    }
                } else {
                    StringBuilder strBuilder = new StringBuilder("[Vigor.openPayment(gametower)] 帶入的 ");
                    for(int i= 0; i < listStringResult.size(); i++) {
                        strBuilder.append(listStringResult.get(i) + " ");
                    }

                    strBuilder.append("為空或 null");
                    General.log(TAG, strBuilder.toString(), General.LOG_TYPE.ERROR);
                    General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", strBuilder.toString());
                }
                break;

            case VIGOR:
                // VIGOR needs three keys. GroupID is optional and passed as null when absent, and
                // ProductUserID is written to General.g_strGameUserID before the request.
                listStringJsonKey.add("PurchaseOptionID");
                listStringJsonKey.add("ProductUserID");
                listStringJsonKey.add("ProductServerID");

                ArrayList<String> listResult = General.isNullOrEmpty(listStringJsonKey, f_objData);
                if(!listResult.isEmpty()){
                    StringBuilder strBuilder = new StringBuilder("[Vigor - openPayment(Vigor)] 帶入的 ");

                    for(int i= 0; i < listResult.size(); i++) {
                        strBuilder.append(listResult.get(i) + " ");
                    }

                    strBuilder.append("為空或 null");
                    General.log(TAG, "[Vigor - openPayment(Vigor)] 發生異常。額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
                    General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", strBuilder.toString());
                } else {
                    String strPurchaseOptionID = f_objData.get("PurchaseOptionID");
                    General.g_strGameUserID = f_objData.get("ProductUserID");
                    String strServerID = f_objData.get("ProductServerID");
                    String strGroupID = f_objData.get("GroupID");

                    bResult = VigorInternal.getInstance().openPayment(strPurchaseOptionID, General.g_strGameUserID, strServerID, strGroupID, csResult);
                    if(!bResult) {
                        General.log(TAG, "[Vigor - openPayment(Vigor)] 發生異常。額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
                        General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, csResult.ErrorCode, "[Vigor - openPayment] 發生異常。額外訊息:" + csResult.ErrorMessage);
                    }
                }
                break;

            default:
                General.log(TAG, "無對應的廠商資料。帶入廠商為:" + f_eVender.toString(), General.LOG_TYPE.ERROR);
                General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[Vigor - openPayment]無對應的廠商資料。帶入廠商為:" + f_eVender.toString());
                break;
        }

        return bResult;
    }

    /**
     * 快速購買 (Vigor)
     * <pre>
     * | Key              | Description                                                  |
     * |------------------+--------------------------------------------------------------|
     * | DeviceID         | 用戶手機辨識碼(可由SDK 取得，方法為 Vigor.getDeviceID())          |
     * | ProductID        | 產品編號                                                      |
     * | ProductUserID    | 用戶在產品內的編號                                              |
     * | PurchaseOptionID | 商品編號                                                      |
     * | ProductServerID  | 產品內伺服器編號                                                |
     * </pre>
     * @return boolean - 是否成功
     */
    public static boolean QuicklyPurchase(final General.VENDER f_eVender, Map<String, String> f_objData) {
        // Only VIGOR is accepted, and all five keys must be present and non-empty. A false result
        // from VigorInternal is returned without any error callback from this method.
        boolean bResult = false;
        CommonResult<String> csResult = new CommonResult<>();
        ArrayList<String> listStringJsonKey = new ArrayList<>();
        switch (f_eVender) {
            case VIGOR:
                listStringJsonKey.add("PurchaseOptionID");
                listStringJsonKey.add("ProductUserID");
                listStringJsonKey.add("ProductServerID");
                listStringJsonKey.add("ProductID");
                listStringJsonKey.add("DeviceID");

                ArrayList<String> listResult = General.isNullOrEmpty(listStringJsonKey, f_objData);
                if(!listResult.isEmpty()){
                    StringBuilder strBuilder = new StringBuilder("[Vigor - QuicklyPurchase] 帶入的 ");

                    for(int i= 0; i < listResult.size(); i++) {
                        strBuilder.append(listResult.get(i) + " ");
                    }

                    strBuilder.append("為空或 null");
                    General.log(TAG, strBuilder.toString(), General.LOG_TYPE.ERROR);
                    General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", strBuilder.toString());
                } else {
                    String strPurchaseOptionID = f_objData.get("PurchaseOptionID");
                    String strProductUserID = f_objData.get("ProductUserID");
                    String strServerID = f_objData.get("ProductServerID");
                    String strProductID = f_objData.get("ProductID");
                    String strDeviceID = f_objData.get("DeviceID");

                    // The argument order differs from the map's layout: device, product, server,
                    // user, then purchase option.
                    bResult = VigorInternal.getInstance().QuicklyPurchase(strDeviceID, strProductID, strServerID, strProductUserID, strPurchaseOptionID, csResult);
                }
                break;
            default:
                General.log(TAG, "[Vigor - QuicklyPurchase]無對應的廠商資料。帶入廠商為:" + f_eVender.toString(), General.LOG_TYPE.ERROR);
                General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[Vigor - QuicklyPurchase]無對應的廠商資料。帶入廠商為:" + f_eVender.toString());
                break;
        }

        return bResult;
    }

    /**
     * 取得設備辨識碼
     * @return String - 設備辨識碼
     */
    public static String getDeviceID() {
        // This is the value the QuicklyPurchase documentation asks callers to pass as DeviceID.
        return VigorInternal.getInstance().getDeviceID();
    }

    /**
     * Validates before delegating: a null callback is only logged, since there is nothing to
     * answer, and an empty area ID is answered through the callback with code 10.
     */
    public static void getCustomizeMessage(final String f_strAreaID,
                                           final General.IGetCustomizeMessageCallback f_callback) {
        // Callback 與 f_strAreaID 不得為空
        if(f_callback == null){

            General.log(TAG, "[getCustomizeMessage] 取得自定義訊息的 Callback 不得為空", General.LOG_TYPE.ERROR);
            return;
        }

        if(General.isNullOrEmpty(f_strAreaID)){

            General.log(TAG, "[getCustomizeMessage] 取得自定義訊息的 f_strAreaID 不得為空", General.LOG_TYPE.ERROR);
            f_callback.onError("10","f_strAreaID 不得為空");
            return;
        }

        VigorInternal.getInstance().getCustomizeMessage(f_strAreaID, f_callback);
    }


    /**
     * Dispatches on the login type. FACEBOOK needs a FacebookHelper and sends its access token's
     * user ID, application ID and token; GAMETOWER needs General.m_strGametowerAccessToken to be
     * set. Missing login state gives 103001 or 103002, and any other type gives 10.
     */
    public static void requestLoginToken(final General.LOGIN_TYPE f_eLoginType, final General.ILoginTokenCallback f_callback) {
        // Callback 不得為空
        if(f_callback == null){

            General.log(TAG, "[requestLoginToken] 的 Callback 不得為空", General.LOG_TYPE.ERROR);
            return;
        }

        switch (f_eLoginType) {
            case FACEBOOK:
                FacebookHelper csFacebookHelper = VigorInternal.getInstance().getFacebookHelper();

                if(csFacebookHelper == null) {
                    General.log(TAG, "[requestLoginToken] 請求 LoginToken 時，尚未登入FB", General.LOG_TYPE.ERROR);
                    f_callback.onError("103001", "[Vigor - requestLoginToken] 請求 LoginToken 時，尚未登入FB");
                } else {
                    General.requestLoginTokenByFacebookMember(
                            csFacebookHelper.getAccessToken().getUserId()
                            ,csFacebookHelper.getAccessToken().getApplicationId()
                            ,csFacebookHelper.getAccessToken().getToken(),f_callback);
                }
                break;
            case GAMETOWER:
                if(General.isNullOrEmpty(General.m_strGametowerAccessToken)) {
                    General.log(TAG, "[requestLoginToken] 請求 LoginToken 時，尚未登入GT", General.LOG_TYPE.ERROR);
                    f_callback.onError("103002", "[Vigor - requestLoginToken] 請求 LoginToken 時，尚未登入GT");
                } else {
                    General.requestLoginTokenByGametowerMember(f_callback);
                }
                break;

            default:
                f_callback.onError("10","[Vigor - requestLoginToken] LOGIN_TYPE 錯誤，請檢查輸入的 LOGIN_TYPE，帶入為:" + f_eLoginType.toString());
                break;
        }       //end switch


    }       //end requestLoginToken




    /**
     * 開啟錯誤回報系統
     * @param f_strGameID String - 遊戲ID
     * @param f_strUsername String - 角色名稱
     * @param f_strLanguage String - 遊戲語系
     * @param f_strVipLevel String - VIP等級
     * @param f_strGameVer String - 遊戲版號
     * @return boolean - 是否成功開啟
     */
    public static boolean openBugReport(final String f_strGameID,
                                        final String f_strUsername,
                                        final String f_strLanguage,
                                        final String f_strVipLevel,
                                        final String f_strGameVer) {
        // All five strings must be non-empty. They are checked in parameter order, so only the
        // first empty one is reported through the BUGREPORT error callback. True means only that
        // VigorInternal.openBugReport was called, since that call returns nothing here.
        boolean bResult = false;

        if (General.isNullOrEmpty(f_strGameID)) {
            General.log(TAG, "[openBugReport] 打開客服回報系統時帶入的產品識別代碼為空。", General.LOG_TYPE.ERROR);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10","[Viogr - openBugReport] 打開客服回報系統時帶入的產品是別代碼為空。");
        } else if (General.isNullOrEmpty(f_strUsername)) {
            General.log(TAG, "[openBugReport] 打開客服回報系統時帶入的產品識別代碼為空。", General.LOG_TYPE.ERROR);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10", "[Viogr - openBugReport] 打開客服回報系統時帶入的產品使用者是別名稱為空。");
        } else if (General.isNullOrEmpty(f_strLanguage)) {
            General.log(TAG, "[openBugReport]打開客服回報系統時帶入的產品識別代碼為空。", General.LOG_TYPE.ERROR);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10","[Viogr - openBugReport] 打開客服回報系統時帶入的語系為空。");
        } else if (General.isNullOrEmpty(f_strVipLevel)) {
            General.log(TAG, "[openBugReport] 打開客服回報系統時帶入的 VIP 等級為空。", General.LOG_TYPE.ERROR);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10","[Viogr - openBugReport] 打開客服回報系統時帶入的 VIP 等級為空。");
        } else if(General.isNullOrEmpty(f_strGameVer)) {
            General.log(TAG, "[openBugReport] 打開客服回報系統時帶入的額外訊息為空。", General.LOG_TYPE.ERROR);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10","[Viogr - openBugReport] 打開客服回報系統時帶入的額外訊息為空。");
        } else {
            VigorInternal.getInstance().openBugReport(f_strGameID, f_strUsername, f_strLanguage, f_strVipLevel, f_strGameVer);
            bResult = true;
        }


        return bResult;
    }

    /**
     * Facebook SDK 版本號
     * @return String - Facebook SDK 版本號
     */
    public static String getFacebookSDKVersion() {
        // The version comes from the bundled Facebook SDK and is unrelated to the text returned by
        // getVigorGameSetting's version argument.
        return FacebookSdk.getSdkVersion();
    }

    /**
     * 取得 Vigor 開發者工具，當下版本的版本參數資料
     * @param f_strGameProductID String - 產品ID
     * @param f_strAppVersion String - Vigor Develop Tool 版本號
     * @param f_csIGetSettingCallback General.IGetSettingCallback - 回傳取得結果用的 listener
     */
    public static void getVigorGameSetting(final String f_strGameProductID
            ,final String f_strAppVersion
            ,final General.IGetSettingCallback f_csIGetSettingCallback) {
        // 檢查 f_csIGetSettingCallback 是否為空。
        CommonResult<String> csResult = new CommonResult<>();
        // 創一個 UUID (亂數字串)。
        // 取得後台版本參數管理的資料。
        // 將資料取出並在 f_onSuccess 帶入。
        // 取得失敗則在 onError底下以文字格式給出錯誤訊息。
        String strUUID = General.CreatUUID();
        // A UUID is created on every call, even one that fails validation, and passed with the
        // product and version to VigorInternal. On success the callback receives the shared
        // General.g_costrBackgroundSetting as text, the same object initialize reports, rather
        // than a value returned by the fetch.
        if(f_csIGetSettingCallback == null) {
            General.log(TAG, "[getVigorGameSetting] 取得 Vigor 開發者工具版本參數失敗，呼叫 getVigorGameSetting 帶入的 callback 參數為空", General.LOG_TYPE.ERROR);
        } else if(General.isNullOrEmpty(f_strGameProductID)) {
            General.log(TAG, "[getVigorGameSetting] 取得 Vigor 開發者工具版本參數失敗，呼叫 getVigorGameSetting 帶入的 ProductID 為空", General.LOG_TYPE.ERROR);
            f_csIGetSettingCallback.onError("10","[Vigor.getVigorGameSetting] 呼叫 getVigorGameSetting 帶入的 ProductID 為空");
        } else if(General.isNullOrEmpty(f_strAppVersion)) {
            General.log(TAG, "[getVigorGameSetting] 取得 Vigor 開發者工具版本參數失敗，呼叫 getVigorGameSetting 帶入的 Version 為空", General.LOG_TYPE.ERROR);
            f_csIGetSettingCallback.onError("10","[Vigor.getVigorGameSetting] 呼叫 getVigorGameSetting 帶入的 Version 為空");
        } else if(!VigorInternal.getInstance().getVigorGameSetting(f_strGameProductID, f_strAppVersion, strUUID, csResult)) {
            General.checkLogger(new LoggerMessage("[getVigorGameSetting] 取得開發者工具的版本參數管理裡面的版本維護時異常。額外資訊:" + csResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csResult.ErrorCode);
            f_csIGetSettingCallback.onError(csResult.ErrorCode, "[Vigor.getVigorGameSetting] 取得開發者工具，當下版本的版本參數時失敗。\n額外訊息:" + csResult.ErrorMessage);
        } else {
            f_csIGetSettingCallback.onSuccess(General.g_costrBackgroundSetting.toString());
        }
    }

    /**
     * 開啟 QR code 掃描器
     * @param f_activity Activity - 主 Activity
     * @param f_strHelpMsg String - 掃描說明
     * @param f_cIQRCodeScannerCallback General.IQRCodeScannerCallback - QR code 結果回傳 listener
     */
    public static boolean OpenQRCodeScanner(final Activity f_activity, final String f_strHelpMsg, final General.IQRCodeScannerCallback f_cIQRCodeScannerCallback) {
        // A null callback goes to the QRCODE error callback, since there is nothing else to
        // notify, and a null Activity goes to the given callback; both return false. Otherwise the
        // scanner opens with request code 1030915795 and its own return value is passed back.
        boolean bResult = false;

        if(f_cIQRCodeScannerCallback == null) {
            General.log(TAG, "[OpenQRCodeScanner] 帶入的 Callback 為空", General.LOG_TYPE.WARN);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.QRCODE, "10","[Vigor - OpenQRCodeScanner] 帶入的 Callback 為空");
        } else {
            if(f_activity == null) {

                General.log(TAG, "[OpenQRCodeScanner] 帶入的 Activity 為空", General.LOG_TYPE.ERROR);
                f_cIQRCodeScannerCallback.onError("10", "[Vigor - OpenQRCodeScanner] 帶入的 Activity 為空");
            } else {
                bResult = VigorInternal.getInstance().OpenQRCodeScanner(f_activity, f_strHelpMsg, 1030915795, f_cIQRCodeScannerCallback);
            }
        }

        return bResult;
    }

    /**
     * Web 儲值後台登入
     * @param f_strLoginParam String - 登入資訊
     * @param f_mapData Map<String, String> - 參數
     *                  "DeviceID" : 裝置識別碼(必填)
     *                  "ProductID" : 產品 ID(必填)
     *                  "ProductUserID" : 用戶在產品內的編號(必填)，限定英文大小寫數字
     *                  "ProductServerID" : 產品內伺服器編號(必填)
     *                  "Language" : 語系代碼(必填)
     * @param f_onWebPaymentLogin Payment.OnWebPaymentLogin - 登入結果回傳用的 listener
     */
    public static void WebPaymentLogin(String f_strLoginParam, Map<String, String> f_mapData,
                                       Payment.OnWebPaymentLogin f_onWebPaymentLogin){
        // f_mapData must not be null, because its values are read before any check runs.
        String strDeviceID = f_mapData.get("DeviceID");
        String strProductID = f_mapData.get("ProductID");
        String strProdcuctUserID = f_mapData.get("ProductUserID");
        String strProdcuctServerID = f_mapData.get("ProductServerID");
        String strLanguage = f_mapData.get("Language");
        CommonResult<String> csResult = new CommonResult<>();

        // Checks run in order and stop at the first failure, each answered with code 10.
        // ProductUserID must be letters and digits only, and the VIGOR_PAYMENT element must be
        // usable according to the backend settings.
        if (f_onWebPaymentLogin == null)
        {
            General.log(TAG, "[WebPaymentLogin] 帶入的 Callback 為空", General.LOG_TYPE.WARN);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.QRCODE, "10"
                    ,"[Vigor - WebPaymentLogin] 帶入的 Callback 為空");
        }
        else if (General.isNullOrEmpty(strDeviceID)) {
            General.log(TAG, "[WebPaymentLogin] 裝置識別碼為空", General.LOG_TYPE.WARN);
            f_onWebPaymentLogin.onError("10", "[Vigor - WebPaymentLogin] 裝置識別碼為空");
        } else if (General.isNullOrEmpty(strProductID)) {
            General.log(TAG, "[WebPaymentLogin] 產品 ID 為空", General.LOG_TYPE.WARN);
            f_onWebPaymentLogin.onError("10", "[Vigor - WebPaymentLogin] 產品 ID 為空");
        } else if (General.isNullOrEmpty(strProdcuctUserID)) {
            General.log(TAG, "[WebPaymentLogin] 遊戲玩家識別碼為空", General.LOG_TYPE.WARN);
            f_onWebPaymentLogin.onError("10", "[Vigor - WebPaymentLogin] 遊戲玩家識別碼為空");
        }  else if (!General.isEnglishAndNumbersOnly(strProdcuctUserID)) {
            General.log(TAG, "[WebPaymentLogin] 帶入的 ProductUserID 為非英數混合。", General.LOG_TYPE.ERROR);
            f_onWebPaymentLogin.onError("10", "[Vigor - WebPaymentLogin] 帶入的 ProductUserID 為非英數混合。");
        } else if (General.isNullOrEmpty(strProdcuctServerID)) {
            General.log(TAG, "[WebPaymentLogin] 玩家所在伺服器為空", General.LOG_TYPE.WARN);
            f_onWebPaymentLogin.onError("10", "[Vigor - WebPaymentLogin] 玩家所在伺服器為空");
        } else if (General.isNullOrEmpty(strLanguage)) {
            General.log(TAG, "[WebPaymentLogin] 語系代碼為空", General.LOG_TYPE.WARN);
            f_onWebPaymentLogin.onError("10", "[Vigor - WebPaymentLogin] 語系代碼為空");
        }else if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)){
            General.log(TAG, "[WebPaymentLogin] 若要使用儲值功能，請將 Vigor 開發者工具" +
                            " -> 版本參數管理 -> 版本參數維護裡面的" +
                            " SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1",
                    General.LOG_TYPE.WARN);

            f_onWebPaymentLogin.onError("10",
                    "[Vigor - WebPaymentLogin] 若要使用儲值功能，請將 Vigor 開發者工具 " +
                            "-> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1");
        }
        else{
            boolean bResult = false;

            // When checkAPIUpdateTime says the bank status is due, checkWebUnitMaintain decides;
            // otherwise isMaintain does. Either way csResult.tResult carries the details later
            // passed to onMaintain.
            if(General.checkAPIUpdateTime(General.g_strMaintain_Bank)){
                General.log(TAG, "[WebPaymentLogin] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);

                if(General.checkWebUnitMaintain(General.g_strMaintain_Bank, csResult)){
                    General.log(TAG, "[WebPaymentLogin] 處於維修狀態", General.LOG_TYPE.DEBUG);
                    bResult = true;
                }else{
                    bResult = false;
                }
            }else{
                General.log(TAG, "[WebPaymentLogin] 確認時間還沒到", General.LOG_TYPE.DEBUG);
                if(General.isMaintain(General.g_strMaintain_Bank, csResult)){
                    General.log(TAG, "[WebPaymentLogin] 處於維修狀態", General.LOG_TYPE.DEBUG);
                    bResult = true;
                }else{
                    bResult = false;
                }
            }

            // During maintenance the caller gets code 12 first, then the maintain listener is
            // told; the login reaches VigorInternal only when no maintenance is reported.
            if(bResult){
                f_onWebPaymentLogin.onError("12", "[Vigor - WebPaymentLogin] 網頁版儲值維修中");
                General.onMaintain(General.g_strMaintain_Bank, csResult.tResult);
            }
            else{
                VigorInternal.getInstance().WebPaymentLogin(f_strLoginParam, f_mapData, f_onWebPaymentLogin);
            }
        }//else{ 參數檢查
    }// webPaymentLogin end

    /**
     * 記錄產品用戶資訊
     * @param f_strmapData Map<String, String> - 用戶資訊
     * <pre>
     * |===========================|==========|==========================================================|
     * | Key                       |  Type    |                      Description                         |
     * |===========================|==========|==========================================================|
     * | DeviceID                  | Str      | 用戶手機辨識碼(可由SDK 取得，方法為 Vigor.getDeviceID())       |
     * |---------------------------|----------|----------------------------------------------------------|
     * | ProductID                 | Str      | 產品編號                                                    |
     * |---------------------------|----------|----------------------------------------------------------|
     * | ProductUserID             | Str      | 用戶在產品內的編號(限定英文大小寫數字)                           |
     * |---------------------------|----------|----------------------------------------------------------|
     * | ProductServerID           | Str      | 產品內伺服器編號(用以分辨用戶所屬伺服器)                         |
     * |===========================|==========|==========================================================|
     * </pre>
     * @param f_callback General.OnSetProductUserInfoCallback - 記錄結果回傳用的 listener
     */
    public static void setProductUserInfo(Map<String, String> f_strmapData,
                                          final General.OnSetProductUserInfoCallback f_callback){

        // A null callback ends the call with only a log line. The checks otherwise match
        // WebPaymentLogin's, except that a null map is answered with code 10 and maintenance is
        // tested against General.g_strMaintain_Device.
        CommonResult<String> csResult = new CommonResult<>();

        if(f_callback == null){
            General.log(TAG, "[SetProductUserInfo] 帶入的 Callback 為空", General.LOG_TYPE.ERROR);
        }
        else {
            boolean bResult = false;

            if (f_strmapData == null) {
                f_callback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 data 為空");
            } else {
                String strDeviceID = f_strmapData.get("DeviceID");
                String strProductID = f_strmapData.get("ProductID");
                String strProdcuctUserID = f_strmapData.get("ProductUserID");
                String strProdcutServerID = f_strmapData.get("ProductServerID");

                if (General.isNullOrEmpty(strDeviceID)) {
                    General.log(TAG, "[SetProductUserInfo] 帶入的 DeviceID 為空。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 DeviceID 為空。");
                } else if (General.isNullOrEmpty(strProductID)) {
                    General.log(TAG, "[SetProductUserInfo] 帶入的 ProductID 為空。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 ProductID 為空。");
                } else if (General.isNullOrEmpty(strProdcuctUserID)) {
                    General.log(TAG, "[SetProductUserInfo] 帶入的 ProductUserID 為空。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 UserID 為空。");
                } else if (!General.isEnglishAndNumbersOnly(strProdcuctUserID)) {
                    General.log(TAG, "[SetProductUserInfo] 帶入的 ProductUserID 為非英數混合。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 ProductUserID 為非英數混合。");
                } else if (General.isNullOrEmpty(strProdcutServerID)) {
                    General.log(TAG, "[SetProductUserInfo] 帶入的 ProductServerID 為空。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 ServerID 為空。");
                } else {
                    if (General.checkAPIUpdateTime(General.g_strMaintain_Device)) {
                        General.log(TAG, "[SetProductUserInfo] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);

                        if (General.checkWebUnitMaintain(General.g_strMaintain_Device, csResult)) {
                            General.log(TAG, "[SetProductUserInfo] 處於維修狀態", General.LOG_TYPE.DEBUG);
                            bResult = true;
                        } else {
                            bResult = false;
                        }
                    } else {
                        General.log(TAG, "[SetProductUserInfo] 確認時間還沒到", General.LOG_TYPE.DEBUG);
                        if (General.isMaintain(General.g_strMaintain_Device, csResult)) {
                            General.log(TAG, "[SetProductUserInfo] 處於維修狀態", General.LOG_TYPE.DEBUG);
                            bResult = true;
                        } else {
                            bResult = false;
                        }
                    }

                    if (bResult) {
                        f_callback.onError("12", "[Vigor - SetProductUserInfo] 目前 server 維護中");
                        General.onMaintain(General.g_strMaintain_Device, csResult.tResult);
                    } else {
                        // The whole map, including any keys beyond the four checked, is passed on
                        // to General.SetProductUserInfo.
                        General.SetProductUserInfo(f_strmapData, f_callback);
                    }
                }
            }
        }//else if(f_callback == null)
    }

    /**
     * 取得 Onetime Password (會先記錄產品用戶資訊)
     * @param f_strmapData Map<String, String> - 用戶資訊
     * <pre>
     * |===========================|==========|==========================================================|
     * | Key                       |  Type    |                      Description                         |
     * |===========================|==========|==========================================================|
     * | DeviceID                  | Str      | 用戶手機辨識碼(可由SDK 取得，方法為 Vigor.getDeviceID())       |
     * |---------------------------|----------|----------------------------------------------------------|
     * | ProductID                 | Str      | 產品編號                                                    |
     * |---------------------------|----------|----------------------------------------------------------|
     * | ProductUserID             | Str      | 用戶在產品內的編號(限定英文大小寫數字)                           |
     * |---------------------------|----------|----------------------------------------------------------|
     * | ProductServerID           | Str      | 產品內伺服器編號(用以分辨用戶所屬伺服器)                         |
     * |===========================|==========|==========================================================|
     * </pre>
     * @param f_callback General.OnGetOneTimePassword - 取得 Onetime Password 結果用的 listener
     */
    public static void getOneTimePassword(final Map<String, String> f_strmapData,
                                          final General.OnGetOneTimePassword f_callback){


        // Uses the same checks and device-maintenance test as setProductUserInfo. On success the
        // user info is recorded first and the password is requested only from that call's
        // onSuccess, so the two requests run in that order.
        CommonResult<String> csResult = new CommonResult<>();
        if(f_callback == null){
            General.log(TAG, "[getOneTimePassword] 帶入的 Callback 為空", General.LOG_TYPE.ERROR);
        }
        else {
            boolean bResult = false;

            if (f_strmapData == null) {
                f_callback.onError("10", "[Vigor - getOneTimePassword] 帶入的 data 為空");
            } else {
                String strDeviceID = f_strmapData.get("DeviceID");
                String strProductID = f_strmapData.get("ProductID");
                String strProdcuctUserID = f_strmapData.get("ProductUserID");
                String strProdcutServerID = f_strmapData.get("ProductServerID");

                if (General.isNullOrEmpty(strDeviceID)) {
                    General.log(TAG, "[getOneTimePassword] 帶入的 DeviceID 為空。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - getOneTimePassword] 帶入的 DeviceID 為空。");
                } else if (General.isNullOrEmpty(strProductID)) {
                    General.log(TAG, "[getOneTimePassword] 帶入的 ProductID 為空。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - getOneTimePassword] 帶入的 ProductID 為空。");
                } else if (General.isNullOrEmpty(strProdcuctUserID)) {
                    General.log(TAG, "[getOneTimePassword] 帶入的 ProductUserID 為空。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - getOneTimePassword] 帶入的 UserID 為空。");
                } else if (!General.isEnglishAndNumbersOnly(strProdcuctUserID)) {
                    General.log(TAG, "[getOneTimePassword] 帶入的 ProductUserID 為非英數混合。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - getOneTimePassword] 帶入的 ProductUserID 為非英數混合。");
                } else if (General.isNullOrEmpty(strProdcutServerID)) {
                    General.log(TAG, "[getOneTimePassword] 帶入的 ProductServerID 為空。", General.LOG_TYPE.ERROR);
                    f_callback.onError("10", "[Vigor - getOneTimePassword] 帶入的 ServerID 為空。");
                } else {
                    if (General.checkAPIUpdateTime(General.g_strMaintain_Device)) {
                        General.log(TAG, "[getOneTimePassword] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);

                        if (General.checkWebUnitMaintain(General.g_strMaintain_Device, csResult)) {
                            General.log(TAG, "[getOneTimePassword] 處於維修狀態", General.LOG_TYPE.DEBUG);
                            bResult = true;
                        } else {
                            bResult = false;
                        }
                    } else {
                        General.log(TAG, "[getOneTimePassword] 確認時間還沒到", General.LOG_TYPE.DEBUG);
                        if (General.isMaintain(General.g_strMaintain_Device, csResult)) {
                            General.log(TAG, "[getOneTimePassword] 處於維修狀態", General.LOG_TYPE.DEBUG);
                            bResult = true;
                        } else {
                            bResult = false;
                        }
                    }

                    if (bResult) {
                        f_callback.onError("12", "[Vigor - getOneTimePassword] 目前 server 維護中");
                        General.onMaintain(General.g_strMaintain_Device, csResult.tResult);
                    } else {

                        General.SetProductUserInfo(f_strmapData, new General.OnSetProductUserInfoCallback() {
                            @Override
                            public void onSuccess(String data) {
                                General.log(TAG, "[getOneTimePassword] 記錄產品用戶資訊成功", General.LOG_TYPE.INFO);

                                General.getOneTimePassword(f_strmapData, f_callback);
                            }

                            @Override
                            public void onError(String code, String message) {
                                // A failure to record the user info ends the flow; its code passes
                                // through unchanged and the message gains this method's prefix.
                                f_callback.onError(code, "[Vigor - getOneTimePassword] - " + message);
                            }
                        });
                    }
                } // else const check error
            } // else data is null
        } // if(f_callback == null){
    }// getOneTimePassword end


    /**
     * 設定語系
     * @param f_eLanguage VIGOR_LANGUAGE - 語系
     */
    public static void setLanguage(General.VIGOR_LANGUAGE f_eLanguage){
        // Forwarded to General unchanged; this method does no checks of its own.
        General.setLanguage(f_eLanguage);
    }

    /**
     * 設定 Vigor OnCallback 事件
     * @param f_cIOnCallbackListener General.IOnCallbackListener - 回傳 Callback 用的 listener
     */
    public static void setOnCallback(General.IOnCallbackListener f_cIOnCallbackListener) {
        // Replaces the listener held in General that receives general SDK callbacks.
        General.setOnCallbackListener(f_cIOnCallbackListener);
    }

    /**
     * 設定 Vigor ErrorCallback 事件
     * @param f_cIErrorCallbackListener General.IErrorCallbackListener - 回傳 Error Callback 用的 listener
     */
    public static void setErrorCallback(General.IErrorCallbackListener f_cIErrorCallbackListener) {
        // This listener receives the General.ErrorCallback reports made throughout this class,
        // such as PAYMENT, BUGREPORT and QRCODE errors.
        General.setErrorCallbackListener(f_cIErrorCallbackListener);
    }

    /**
     * 設定 儲值系統回應
     * @param f_csOnPaymentListener OnPaymentListener - 儲值回應
     */
    public static void setPaymentListener(Payment.OnPaymentListener f_csOnPaymentListener) {
        // Replaces any earlier listener; passing null clears the field.
        csOnPaymentListener = f_csOnPaymentListener;
    }

    /**
     * 設定簡訊補發 Callback
     * @param f_onSMSPayListener OnSMSPayListener - 回傳用的 listener
     */
    public static void setSMSPayListener(Payment.OnSMSPayListener f_onSMSPayListener) {
        // Forwarded to VigorInternal, which holds the listener.
        VigorInternal.getInstance().setSMSPayListener(f_onSMSPayListener);
    }

    /**
     * 設定 Vigor 維修 Callback
     * @param f_csIOnMaintainListener General.IOnMaintainListener - 回傳 Maintain 用的 listener
     */
    public static void setMaintainListener(General.IOnMaintainListener f_csIOnMaintainListener) {
        // This listener is reached through General.onMaintain, which WebPaymentLogin,
        // setProductUserInfo and getOneTimePassword call when maintenance is reported.
        General.setMaintainListener(f_csIOnMaintainListener);
    }

    /**
     * 設定 NetworkMonitor Callback
     * @param f_csIOnNetworkListener NetworkMonitor.IOnNetworkListener - 回傳網路狀態用的 listener
     */
    public static void setOnNetworkListener(NetworkMonitor.IOnNetworkListener f_csIOnNetworkListener) {
        // Forwarded to NetworkMonitor, the same class initialize asks whether a network is
        // present.
        NetworkMonitor.setOnNetworkListener(f_csIOnNetworkListener);
    }

    /**
     * 設定 WebView Close 事件
     * @param f_csIWebViewButtonListener WebViewElement.IWebViewButtonListener - 回傳使用者點擊關閉用的  listener
     */
    public static void setOnWebViewCloseListener(WebViewElement.IWebViewButtonListener f_csIWebViewButtonListener) {
        // Replaces any earlier close listener held in the protected field.
        csWebViewButtonListener = f_csIWebViewButtonListener;
    }

    /**
     * Request Permission Callback
     * @param f_nRequestCode int - 要求 permission 代碼
     * @param f_arrPermission String[] - permission 名稱
     * @param f_arrGrantResults int[] - permission 授權結果
     */
    public static void onRequestPermissionsResult(int f_nRequestCode, String[] f_arrPermission, int[] f_arrGrantResults) {
        // The game must forward this from its Activity so that the READ_PHONE_STATE result
        // requested by initialize reaches VigorInternal.
        VigorInternal.getInstance().onRequestPermissionsResult(f_nRequestCode, f_arrPermission, f_arrGrantResults);
    }

    /**
     * 設定更新 LoginCode method
     * @param f_cILoginCodeUpdator General.ILoginCodeUpdator - 更新 LoginCode 用的 listener
     */
    public static void setLoginCodeUpdator(General.ILoginCodeUpdator f_cILoginCodeUpdator) {
        // Forwarded to VigorInternal; nothing is checked here.
        VigorInternal.getInstance().setLoginCodeUpdator(f_cILoginCodeUpdator);
    }

    /**
     * Vigor ActivityResult
     * @param f_nRequestCode int - 要求代碼
     * @param f_nResultCode int - 回傳狀態
     * @param f_intentData Intent - 回傳資訊
     */
    public static void onActivityResult(int f_nRequestCode, int f_nResultCode, Intent f_intentData) {
        // Forwarded unchanged so that VigorInternal can route results by request code.
        VigorInternal.getInstance().onActivityResult(f_nRequestCode, f_nResultCode, f_intentData);
    }

    /**
     * Vigor onDestroy
     */
    public static void onDestroy() {
        // Lifecycle forward; the game calls it from its Activity's matching callback.
        VigorInternal.getInstance().onDestroy();
    }

    /**
     * Vigor onResume
     */
    public static void onResume() {
        // Lifecycle forward, like onDestroy.
        VigorInternal.getInstance().onResume();
    }

    /**
     * Chooses each timeout from GameSetting.json when it lies between 3000 and 30000 inclusive,
     * else from VigorSetting.json when non-zero, else leaves the General value unchanged. optInt
     * gives 0 for a missing or non-numeric key, so an absent value takes the fallback, and the
     * VigorSetting value is not range-checked. For example, 45000 with a VigorSetting value of
     * 10000 gives 10000, and 5000 gives 5000.
     */
    private static void setConnectTimeAndReadTime() {

        // Set ConnectTimeout
        if (General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") == 0) {
            General.log(TAG, "取得 GameSetting.json 裡面的 SDK_CONNECT_TIMEOUT_TIME 值為 0 ，因此先使用 VigorSetting 裡面的值", General.LOG_TYPE.WARN);
            // 讀取 預設值
            if (General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME") == 0) {
                General.log(TAG, "取得 VigorSetting.json 裡面的 CONNECT_TIMEOUT_TIME 值為 0，因此使用預設值", General.LOG_TYPE.WARN);
            } else {
                General.log(TAG, "將取得 VigorSetting.json 裡面的 CONNECT_TIMEOUT_TIME 參數為(" + General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
                General.g_nConnectTimeout = General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME");
            }
        } else if ((General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") >= 3000) && (General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") <= 30000)) {
            // within definition
            General.log(TAG, "將取得 GameSetting.json 裡面的 SDK_CONNECT_TIMEOUT_TIME 參數為(" + General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
            General.g_nConnectTimeout = General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME");
        } else {
            // out of definition
            General.log(TAG, "從 GameSetting.json 取得的 CONNECT_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒，輸入為" + General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") + ")，因此先使用 VigorSetting 裡面的值", General.LOG_TYPE.WARN);
            // 讀取 預設值
            if (General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME") == 0) {
                General.log(TAG, "無法取得 VigorSetting.json 裡面的 CONNECT_TIMEOUT_TIME 參數因此使用預設值", General.LOG_TYPE.WARN);
            } else {
                General.log(TAG, "將取得 VigorSetting.json 裡面的 CONNECT_TIMEOUT_TIME 參數因此使用預設值(" + General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
                General.g_nConnectTimeout = General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME");
            }
        }

        // Set ReadTimeout
        if (General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") == 0) {
            // The read timeout follows the same three-step choice, using SDK_READ_TIMEOUT_TIME and
            // READ_TIMEOUT_TIME; a negative value counts as out of range, not as 0, and also falls
            // back.
            General.log(TAG, "取得 GameSetting.json 裡面的 SDK_READ_TIMEOUT_TIME 值為 0，因此先使用 VigorSetting 裡面的值", General.LOG_TYPE.WARN);
            // 讀取 預設值
            if (General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME") == 0) {
                General.log(TAG, "取得 VigorSetting.json 裡面的 READ_TIMEOUT_TIME 值為 0，因此使用預設值", General.LOG_TYPE.WARN);
            } else {
                General.log(TAG, "將取得 VigorSetting.json 裡面的 READ_TIMEOUT_TIME 參數為(" + General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
                General.g_nReadTimeout = General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME");
            }
        } else if ((General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") >= 3000) && (General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") <= 30000)) {
            // within definition
            General.log(TAG, "將取得 GameSetting.json 裡面的 SDK_READ_TIMEOUT_TIME 參數為(" + General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
            General.g_nReadTimeout = General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME");
        } else {
            General.log(TAG, "從 GameSetting.json 取得的 SDK_READ_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒，輸入為" + General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") + ")因此先使用 VigorSetting 裡面的值", General.LOG_TYPE.WARN);
            // 讀取 預設值
            if (General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME") == 0) {
                General.log(TAG, "無法取得 VigorSetting.json 裡面的 READ_TIMEOUT_TIME 參數因此使用預設值", General.LOG_TYPE.WARN);
            } else {
                General.log(TAG, "將取得 VigorSetting.json 裡面的 READ_TIMEOUT_TIME 參數因此使用預設值(" + General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
                General.g_nReadTimeout = General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME");
            }
        }
    }

    /**
     * 重複訂單強制剔除
     * @param f_eForceConsumeType FORCE_CONSUME_TYPE - 剔除類型
     * @param f_eOrderIdType ORDER_ID_TYPE - 訂單型式
     * @param f_objData Map<String, String> - 要剔除訂單的相關資料
     */
    public static void ForceConsume(General.FORCE_CONSUME_TYPE f_eForceConsumeType, General.ORDER_ID_TYPE f_eOrderIdType, Map<String, String> f_objData){
        // Forwarded to VigorInternal without checking the type, the order form or the map.
        VigorInternal.getInstance().ForceConsume(f_eForceConsumeType, f_eOrderIdType, f_objData);
    }


    /**
     * Line helper
     * @return LineHelper - 處理 Line 相關操作
     */
    public static LineHelper getLineHelper() {
        // Like getFacebookHelper, this returns whatever helper VigorInternal currently holds.
        return VigorInternal.getInstance().getLineHelper();
    }

    /**
     * 開啟 Web 儲值介面
     * @param f_datas Map<String, String> - 儲值資訊
     * @param f_onOpenWebPayment Payment.OnOpenWebPayment - 儲值結果回傳用的 listener
     */
    public static void openWebPayment(Map<String, String> f_datas, Payment.OnOpenWebPayment f_onOpenWebPayment){
        // Forwarded without the checks that WebPaymentLogin applies, so any validation is left to
        // VigorInternal.
        VigorInternal.getInstance().openWebPayment(f_datas, f_onOpenWebPayment);
    }
}
