/*
 * Acts as the SDK's central singleton and connects its parts. initialize checks its arguments,
 * then starts device-ID, push-token, payment, Facebook and WebView setup. The device-ID, payment
 * and WebView steps each report to checkInitialize, which calls Vigor.initializeCallback after the
 * third report of a round. Purchase, login, QR-code, web-payment and bug-report calls check
 * arguments, feature flags from General, the network and maintenance state before handing off to
 * Payment, GTW_Payment, LoginManager or VigorWebView. initializeBackgroundSetting fetches remote
 * settings and initializeSDKParameters copies them into General's static fields. Permission and
 * activity results come back through onRequestPermissionsResult and onActivityResult, which resume
 * the flows that were waiting for them.
 */
package com.fensaria.vigor;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import com.fensaria.deviceinfo.DeviceInfo;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.VigorWebView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import org.json.JSONObject;
import com.fensaria.vigor.login.LoginManager;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import com.fensaria.vigor.firebasehelper.VigorPushNotification;
import java.net.HttpURLConnection;
import android.net.Uri;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import android.content.pm.PackageManager;
import android.content.Intent;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fensaria.vigorwebview.PurchaseEvent;
import com.fensaria.vigorqrcode.QRCodeHelper;
import com.fensaria.vigorwebview.WebViewElement;

/**
 * Holds the SDK's shared state: initialization flags, helpers, payment objects and the last error
 * codes. Components report back through callbacks, so fields here are filled at different times.
 *
 * VigorInternal 類別
 *
 * Internal SDK steps, here obtaining the push token and keeping the server's stored copy in step
 * with it.
 *
 * 將Vigor內部會使用到的元件集中
 *
 * Runs the Vigor back-end setting fetch and keeps the last error code and message for diagnostics.
 * CheckLogErrorCode and CheckLogErrorMessage are cleared at the start of every call. They are only
 * copied into the caller's result when that result was left without a code or message.
 *
 * Validates the remote background settings for one product id and copies the accepted values into
 * the static fields of General. Callers read the boolean result and, on failure, the code and
 * message written into the CommonResult they pass in.
 *
 * SDK內部管理類。
 *
 * Holds the web view that openBugReport posts into. The two network calls report their results
 * through logs, sendErrorMessage and callbacks.
 */
public class VigorInternal
{
    /**
     * Log tag used by initialize, getIPAddress, getDeviceInfo and the IMEI and MAC helpers. Most
     * other methods in this class pass the literal "VigorInternal" to General.log instead, so
     * changing this value does not rename their log lines.
     */
    public static final String TAG = "VigorInternal";

    /**
     * Filled by getInstance on its first call. The WebView notice listener and the SMS permission
     * callbacks reach this object through getInstance rather than through a captured reference, so
     * they act on the same single instance as the game's calls.
     */
    private static VigorInternal m_csInstance = null;
    public LoggerMessage m_csErrorLogger = null;
    /**
     * Replaced in initialize, and in the storage-permission result with true when access is
     * granted and false when it is denied, before CheckDeviceID runs. CheckDeviceID creates its
     * own instance only while this field is still null, so the flag chosen by the permission path
     * decides how the ID is checked.
     */
    private DeviceUniqueID m_csDeviceUniqueID = null;
    /**
     * 與 Facebook 有關的變數與函式
     */
    private FacebookHelper m_csFacebookHelper = null;
    /** Line 相關模組控制器 */
    private LineHelper m_csLineHelper = null;
    //各功能開啟的SDK元件相關
    //VigorWebView元件
    public VigorWebView m_csVigorWebView = null;
    //Vigor SDK儲值元件
    /**
     * SDK 金流元件
     */
    public Payment m_csSDK_Payment = null;
    //遊戲塔平台儲值元件
    /**
     * GameTower 金流元件
     */
    public GTW_Payment m_csGTW_Payment = null;

    /**
     * Cleared at the start of initialize and set to true only in checkInitialize, when the third
     * report of a round finds every slot of m_rgbInitialized true. A failed round leaves it false
     * until a later initialize succeeds.
     */
    boolean m_bInitialized;                                       // 確保 VigorSDK 已經 initialize 完成
    /**
     * Set to true in two places: the payment-init error callback when the accounts permission is
     * already granted, and the accounts-permission result. In both it is set only when
     * General.GetAccount finds no account with the Google account prefix. Nothing in this class
     * sets it back to false.
     */
    public boolean IsErrorByNoGoogleAccount = false;              // 是否進行自定義error code回覆(因為沒登入google帳號) 來做分支判斷用!

    /**
     * Payment 初始化是否失敗
     */
    public boolean PaymentInitError = false;                      // 是否繼續購買或繼續初始化
    /**
     * Holds the code given to the payment-init error callback. When the accounts check finds no
     * Google account, or the accounts permission is refused, the code is embedded into
     * PaymentInitError_ErrorMessage rather than replaced. PaymentInitError does not stop PAYMENT
     * from being reported as initialized. openPayment, QuicklyPurchase and reSendPurchase check it
     * themselves and return code 16 with the stored message.
     */
    public String PaymentInitError_ErrorCode = "";                // SDK Init時，Payment的錯誤代碼
    /**
     * Payment 初始化失敗的額外訊息
     */
    public String PaymentInitError_ErrorMessage = "";             // SDK Init時，Payment的錯誤訊息

    /**
     * 各項初始化狀態，以 VIGORINITIALIZE 的順序為索引
     */
    //各元件是否初始化成功，以 VIGORINITIALIZE 的順序為索引
    //===============================
    //紀錄VigorSDK中各子元件是否初始化完成
    //===============================
    public Boolean m_rgbInitialized[] = null;                                             // VigorSDK 初始化完成的標記
    /**
     * VIGORINITIALIZE Enum
     *
     * SDK 功能列表
     *
     */
    /**
     * 初始化狀態
     */
    //已完成啟用的SDK元件
    //===============================
    //VigorSDK中需要被初始化的子元件
    //===============================
    /**
     * 需Init的元件
     */
    /** 開始執行初始化需求設定 */
    public enum VIGORINITIALIZE {
        /**
         * WebView 初始化
         */
        /**
         * Declaration order sets ordinal(), and m_rgbInitialized is indexed by ordinal(), not
         * getValue(). Reordering or inserting a constant shifts every slot. Here nValue matches
         * the ordinal (0, 1, 2), but nothing enforces that.
         */
        //WebView初始化
        /**
         * 內嵌瀏覽器初始化。
         */
        WEBVIEW(0,"WebView"),
        /**
         * 金流初始化
         */
        //Payment初始化
        /**
         * 消費金流初始化。
         */
        /** 儲值功能 */
        PAYMENT(1,"Payment"),
        /**
         * 裝置唯一值獲取
         */
        //DeviceUniqueID初始化
        /**
         * 裝置辨識碼初始化。
         */
        /** 裝置識別 */
        DEVICEUNIQUE(2,"Device");

        /**
         * 定義物件的數值。
         */
        private int nValue;
        /**
         * 定義物件的名稱。
         */
        private String strName;

        /**
         * 建構VIGORINITIALIZE。
         *
         * @param nValue 數值
         * @param strName 名稱
         */
        VIGORINITIALIZE(int nValue, String strName) {
            this.nValue = nValue;
            this.strName = strName;
        }

        /**
         * @return the value
         */
        /**
         * 取得數值。
         *
         * @return 數值
         */
        public int getValue()
        {
            return this.nValue;
        }

        /**
         * @return the name
         */
        /**
         * 取得名稱。
         *
         * @return 名稱
         */
        public String getName()
        {
            // checkInitialize keys m_costrInitializedFailMessage by this name. The failure text
            // sent to Vigor.initializeCallback therefore lists "WebView", "Payment" or "Device"
            // rather than the constant names. Its per-slot status list builds labels from the
            // index instead.
            return this.strName;
        }
    }
    //===============================
    //紀錄VigorSDK中各子元件初始化失敗的資訊
    //===============================
    public HashMap<String, String> m_costrInitializedFailMessage = new HashMap<>();       // 初始化失敗的訊息
    //===============================
    //紀錄己初始化完成的元件數目
    //===============================
    public Counter csInitialCounter = null;                                             // 當 VigorSDK 初始化結束時，計算是否已呼叫過
    //===============================
    //紀錄初始化失敗的元件名稱
    //===============================
    public StringBuilder strInitialFailName = new StringBuilder();                        // VigorSDK 初始化有異常的元件名稱

    /** QRCode 掃描頁面 Activity */
    public Activity objQRCodeSannerActivity = null;                               // QRCode Scanner Activity
    /** QRCode 掃描頁面 Message */
    public String strQRCodeSannerMessage = null;                                  // QRCode Scanner 顯示的訊息
    /** QRCode 回傳結果 */
    public General.IQRCodeScannerCallback objQRCodeSannerResult = null;           // QRCode Scanner Callback
    /**
     * Besides initializeBackgroundSetting, initializeSDKParameters falls back to these fields when
     * its result holder ends without a code or message. A value set by an earlier step of the same
     * initializeBackgroundSetting call can therefore surface in initializeSDKParameters' error.
     */
    public String CheckLogErrorCode = "";                                         // 寫入 LogServer 回覆的 ErrorCode
    public String CheckLogErrorMessage = "";                                      // 寫入 LogServer 回覆的 ErrorMessage

    //===============================
    //ShareData
    //===============================
    private SharedPreferences objShareData = null;                                // 在 Vigor SDK Init 時，會將值儲存在(裝置)本地端
    /**
     * Both fields are reassigned on every ShareData call, and objShareData on every getShareData
     * call. They carry no state from one call to the next and only hold the preferences object and
     * editor for the call that set them.
     */
    private SharedPreferences.Editor objEditorShareData = null;                   // 編輯本地端儲存的資料

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * There is no lock around the check, so callers reach it from one thread at a time in the
     * flows shown here.
     */
    public static VigorInternal getInstance()
    {
        if (m_csInstance == null)
        {
            m_csInstance = new VigorInternal();
        }

        return m_csInstance;
    }

    /**
     * 初始化 VigorSDK
     * @param csMainActivity MainAcitivity
     * @param csVender VENDER.VIGOR 或 VENDER.IGS
     * @param strPublicKey Googole後台Key後面的值
     */
    public void initialize(Activity csMainActivity, General.VENDER csVender, String strPublicKey)
    {
        // Each argument failure reports code 101001 through Vigor.initializeCallback and returns.
        // Apart from clearing m_bInitialized, no state is touched, so an earlier round's
        // components and arrays stay as they were.
        final String METHOD = "[initialize] ";

        Log.d(TAG, METHOD + "initialize Start");
        // Cleared first so that a repeated initialize, such as the one run after the phone-state
        // permission result, counts as not initialized until checkInitialize sees three successful
        // reports in the new round.
        m_bInitialized = false;

        if(csMainActivity == null)
        {
            String strInitSDKError = "mainActivity為空";
            Vigor.initializeCallback(General.CancelableResult.ERROR, "101001", "[VigorInternal - initialize] " + strInitSDKError);
        }
        else if(csVender == null)
        {
            String strInitSDKError = "Vender為空";
            Vigor.initializeCallback(General.CancelableResult.ERROR, "101001", "[VigorInternal - initialize] " + strInitSDKError);
        }
        else if(General.isNullOrEmpty(strPublicKey))
        {
            String strInitSDKError = "Base64PublicKey 為空";
            Vigor.initializeCallback(General.CancelableResult.ERROR, "101001", "[VigorInternal - initialize] " + strInitSDKError);
        }
        else
        {
            // The activity is stored globally before anything else because
            // InitPaymentAndResendPurchase passes General.g_csMainActivity to initPayment, and the
            // permission results call initialize again with that same stored activity.
            General.g_csMainActivity = csMainActivity;
            // A fresh array is created for every round, sized by the enum and filled with false. A
            // component that has not reported yet therefore counts as failed, and the purchase
            // checks that index it by ordinal() see false rather than null.
            m_rgbInitialized = new Boolean[VIGORINITIALIZE.values().length];
            Arrays.fill(m_rgbInitialized, false);
            // Resetting the counter drops reports from any earlier round, so checkInitialize
            // counts this round from zero. The first report then creates a new Counter and counts
            // it as one.
            csInitialCounter = null;

            CommonResult<String> csResult = new CommonResult<>();
            // Below Android 6.0, checkPermissionAuthorize returns true for any non-empty
            // permission, so this branch runs there. Without the permission on newer versions,
            // device-ID, push, payment and Facebook setup are all deferred until
            // onRequestPermissionsResult receives request code 1030915793, which repeats those
            // steps.
            if(checkPermissionAuthorize(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Created with true on this granted path. The denied path in
                // onRequestPermissionsResult creates it with false instead, and CheckDeviceID then
                // uses whichever instance is stored.
                m_csDeviceUniqueID = new DeviceUniqueID(true);
                // DEVICEUNIQUE is reported from this callback whether the check succeeds or fails.
                // A failure also writes an ERROR log entry with the code DeviceUniqueID supplied,
                // and its message becomes part of the initialize failure text.
                CheckDeviceID(new General.ISimpleCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        General.log(TAG, "[initialize] 確認裝置識別碼成功", General.LOG_TYPE.DEBUG);
                        checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, true, "");
                    }

                    @Override
                    public void onError(String strErrorCode, String strErrorMessage)
                    {
                        String errorInfo = "[initialize] 確認裝置識別碼失敗。\n額外訊息:" + strErrorMessage;
                        General.log(TAG, errorInfo, General.LOG_TYPE.ERROR);
                        General.checkLogger(new LoggerMessage(errorInfo, null), General.LOGGER_TYPE.ERROR, strErrorCode);
                        checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, false, errorInfo);
                    }
                });

                // Push setup does not report to checkInitialize, so it cannot hold up the
                // initialize callback. InitPaymentAndResendPurchase reports PAYMENT from its
                // listener or immediately when payment is disabled. initFacebook does not report
                // at all.
                initPushNotification();
                InitPaymentAndResendPurchase();
                initFacebook();
            }
            else {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1030915793);
            }

            // initWebView runs whether or not storage permission was granted, so WEBVIEW reports
            // during this call while the other two may report later. It returns false only for a
            // null activity, which the earlier checks have already excluded here.
            if (initWebView(csMainActivity, csResult)) {
                checkInitialize(VIGORINITIALIZE.WEBVIEW, true, "");
            } else {
                String error = METHOD + "初始化 WebView 失敗。額外訊息:" + csResult.ErrorMessage;
                General.log(TAG, error, General.LOG_TYPE.WARN);
                General.checkLogger(new LoggerMessage(error, null), General.LOGGER_TYPE.WARN, csResult.ErrorCode);
                // The text passed to checkInitialize is stored under "WebView" and later joined
                // into the failure message that Vigor.initializeCallback receives if the round
                // fails.
                checkInitialize(VIGORINITIALIZE.WEBVIEW, false, "[VigorInternal - initialize] 初始化 WebView 失敗。額外訊息:" + csResult.ErrorMessage);
            }
        }
    }

    /**
     * Looks up the device's public IPv4 address through the GET_IP_URL service. On success the
     * address goes into both General.g_strIP and o_strReult.tResult. Argument, network and domain
     * failures fill o_strReult before this method returns. Request outcomes are written from
     * onComplete, so the caller sees them once that callback has run.
     */
    public void getIPAddress(CommonResult<String> o_strReult)
    {
        final String METHOD = "[getIPAddress] ";
        General.log(TAG, METHOD , General.LOG_TYPE.DEBUG);

        // Receives only the server domain from General; the caller's object is the one that
        // receives the outcome of the lookup.
        final CommonResult<String> csResult = new CommonResult<>();
        String strAlertMessage = "";

        // A null holder is only logged. No request is sent, because there is nowhere to report its
        // outcome.
        if(o_strReult == null)
        {
            General.log(TAG, METHOD + "帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
        }
        else if(!NetworkMonitor.hasNetwork())
        {
            strAlertMessage = "[VigorInternal - getIPAddress] 無網路狀態。";
            o_strReult.ErrorCode = "13";
            o_strReult.ErrorMessage = strAlertMessage;
        }
        else if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csResult))
        {
            strAlertMessage = "[VigorInternal - getIPAddress] 取得連線的 Domain 為空。";
            o_strReult.ErrorCode = "10";
            o_strReult.ErrorMessage = strAlertMessage;
        }
        else
        {
            VigorHttpConnect csHttp;
            // Both configured timeouts must be positive to be used. If either is zero or negative,
            // both fall back to 15000 ms, so a configured 8000 and 0 give 15000 and 15000 rather
            // than 8000 and 15000.
            if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
            {
                csHttp = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - getIPAddress");
            } else
            {
                csHttp = new VigorHttpConnect(15000, 15000, "VigorInternal - getIPAddress");
            }

            // The placeholder is replaced together with its leading dot, so the domain value
            // supplies any separator it needs. For example, "a.{ServerDomain}/b" with domain "X"
            // becomes "aX/b".
            String strURL = General.g_strGetIpUrl.replace(".{ServerDomain}", csResult.tResult);
            csHttp.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

            csHttp.Connect(strURL, true, General.CONNECT_METHOD.GET
                    , null, null, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback()
                    {
                        @Override
                        public void onComplete(General.CancelableResult f_eStatus, int f_nStatusCode, String f_strResultData, String f_strErrorMsg)
                        {
                            final String METHOD = "[getIPAddress] ";
                            String strAlertMessage;
                            LoggerMessage csLoggerMassage;
                            // The body is parsed once before the switch. A non-JSON or empty body
                            // gives null, which the SUCCESS branch reads fields from and the other
                            // branches only log.
                            JSONObject jsonResultData = General.stringToJson(f_strResultData);

                            switch (f_eStatus)
                            {
                                case SUCCESS:
                                    if (f_strResultData != null)
                                    {
                                        String strResultCode = jsonResultData.optString("ResultCode");
                                        String strResult = jsonResultData.optString("Result");
                                        JSONObject jsonResultMessage = new JSONObject();
                                        // The literal string "null" is treated like an empty
                                        // Result. jsonResultMessage then stays an empty object, so
                                        // the ipv4 read below yields an empty string rather than
                                        // failing.
                                        if(!General.isNullOrEmpty(strResult) && !"null".equalsIgnoreCase(strResult))
                                        {
                                            jsonResultMessage = General.stringToJson(strResult);
                                        }

                                        // Success needs both an HTTP status from 200 through 299
                                        // and a ResultCode that getResultCodeForSDK maps to "1"
                                        // for the VIGOR vendor. A 204 with that result passes; a
                                        // 300 with the same body fails and goes to the
                                        // connect-fail message.
                                        if (f_nStatusCode >= HttpURLConnection.HTTP_OK && f_nStatusCode < HttpURLConnection.HTTP_MULT_CHOICE && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase("1"))
                                        {
                                            General.log(TAG, METHOD + "取得 ip 成功", General.LOG_TYPE.INFO);
                                            General.g_strIP = jsonResultMessage.optString("ipv4");
                                            o_strReult.tResult = jsonResultMessage.optString("ipv4");
                                            General.log(TAG, METHOD + "取得IP位置:" + General.g_strIP, General.LOG_TYPE.INFO);
                                        }
                                        else
                                        {
                                            General.log(TAG, METHOD + "f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                            General.log(TAG, METHOD + "回傳內容 = " + f_strResultData, General.LOG_TYPE.WARN);
                                            General.log(TAG, METHOD + "錯誤訊息 = " + f_strErrorMsg, General.LOG_TYPE.WARN);

                                            CommonResult<String> csFailResult = new CommonResult<>();

                                            // getConnectFailMessage builds the code and text from
                                            // the label, the device maintenance key, the body and
                                            // the status. They are logged at ERROR and then copied
                                            // into the caller's holder.
                                            General.getConnectFailMessage("[VigorInternal - getIPAddress]", General.g_strMaintain_Device, f_strResultData, f_nStatusCode, csFailResult);

                                            strAlertMessage = csFailResult.ErrorMessage;
                                            csLoggerMassage = new LoggerMessage(strAlertMessage, null);
                                            General.checkLogger(csLoggerMassage, General.LOGGER_TYPE.ERROR,csFailResult.ErrorCode);

                                            o_strReult.ErrorCode = csFailResult.ErrorCode;
                                            o_strReult.ErrorMessage = strAlertMessage;
                                        }
                                    }
                                    else
                                    {
                                        // Reached only when the response body is null; the caller
                                        // gets code 11. The message appends jsonResultData, which
                                        // is also null in this case.
                                        General.log(TAG, METHOD + "StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                        General.log(TAG, METHOD + "錯誤訊息 = " + jsonResultData, General.LOG_TYPE.WARN);

                                        strAlertMessage = METHOD + "回傳結果並非 json 格式 或 為空。額外訊息:" + jsonResultData;
                                        o_strReult.ErrorCode = "11";
                                        o_strReult.ErrorMessage = strAlertMessage;
                                    }
                                    break;
                                case ERROR:
                                    if(!General.isNullOrEmpty(f_strErrorMsg))
                                    {
                                        General.log(TAG, METHOD + "ERROR", General.LOG_TYPE.WARN);
                                        General.log(TAG, METHOD + "StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                        General.log(TAG, METHOD + "ResultData = " + f_strResultData, General.LOG_TYPE.WARN);

                                        // A message containing "SocketTimeoutException" maps to
                                        // code 104004; any other non-empty message maps to 104003.
                                        // The full error text is logged only through the status
                                        // and data lines above.
                                        if (f_strErrorMsg.contains("SocketTimeoutException"))
                                        {
                                            strAlertMessage = METHOD + "取得 ip 時發生逾時";
                                            General.log(TAG, strAlertMessage, General.LOG_TYPE.ERROR);
                                            o_strReult.ErrorCode = "104004";
                                            o_strReult.ErrorMessage = strAlertMessage+"。\n額外訊息:";
                                        }
                                        else
                                        {
                                            strAlertMessage = METHOD + "取得 ip 時發生連線問題";
                                            General.log(TAG, strAlertMessage, General.LOG_TYPE.ERROR);
                                            o_strReult.ErrorCode = "104003";
                                            o_strReult.ErrorMessage = strAlertMessage+"。\n額外訊息:";
                                        }
                                    }
                                    else
                                    {
                                        // An ERROR status with an empty or null message is
                                        // reported as 104003, the same code as a general
                                        // connection problem.
                                        strAlertMessage = "[VigorInternal - getIPAddress] 取得 ip 時發生連線錯誤但訊息為空";
                                        General.log(TAG, "[getIPAddress]取得 ip 時發生連線錯誤但訊息為空", General.LOG_TYPE.ERROR);
                                        o_strReult.ErrorCode = "104003";
                                        o_strReult.ErrorMessage = strAlertMessage+"。\n額外訊息:";
                                    }
                                    break;
                                default:
                                    strAlertMessage = "取得 ip 時發生非預期的回傳結果";
                                    General.log(TAG, METHOD + strAlertMessage + "\n錯誤訊息:", General.LOG_TYPE.ERROR);
                                    // Any status other than SUCCESS or ERROR reports code "0" with
                                    // a fixed message.
                                    o_strReult.ErrorCode = "0";
                                    o_strReult.ErrorMessage = "[VigorInternal - getIPAddress] 取得 ip 時間時發生非預期的回傳結果。\n額外訊息:";
                                    break;
                            }
                        }
                    }
            );
        }
    }

    /**
     * Collects hardware, OS, app, network, memory and storage facts into one JSON object. Memory
     * and storage sizes are whole megabytes, produced by integer division. IMEI and MAC are empty
     * strings unless the device-info feature is on and READ_PHONE_STATE is declared.
     * General.getMainActivity() must be non-null because the memory lookup goes through its system
     * service.
     */
    public JSONObject getDeviceInfo()
    {
        final JSONObject DeviceInfoClass = new JSONObject();
        String strBrand = Build.BRAND;
        String strModel = Build.MODEL;
        String strAdid = General.g_strAdvertisingID;
        String strOS = "Android";
        String strOS_Version = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        // The SDK version reported in the device info is this fixed literal; it is not read from
        // any build or setting value.
        String strSDK_Version = "1.1.1";
        // getSystemLanguage returns a lowercase, hyphenated tag such as "zh-tw", or "" when no
        // activity or locale is available.
        String strLocale = this.getSystemLanguage();
        String strIP = General.g_strIP;
        String strAPP_Version = General.g_strAPPVersion;

        String strMemory = "";
        String strAvailableMemory = "";
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) General.getMainActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Storage figures describe the partition under Environment.getDataDirectory(), the
        // device's internal data area, read through StatFs.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Bytes are divided by 1024 twice using integer division: 4294967296 total bytes gives
        // "4096MB". Any remainder smaller than one megabyte is dropped, so 1572863 bytes reports
        // "1MB".
        strMemory = (mi.totalMem / 1024/1024) + "MB";
        strAvailableMemory = (mi.availMem / 1024/1024) + "MB";
        // Block count times block size is computed first in long arithmetic, then divided twice.
        // For example, 1000000 blocks of 4096 bytes is 4096000000 bytes; dividing by 1024 gives
        // 4000000, and dividing again gives 3906 (3906.25 truncated), so the text is "3906MB".
        String strStorage = totalBlocks * blockSize / 1024 / 1024 + "MB";
        String strAvailableStorage = availableBlocks * blockSize / 1024  / 1024 + "MB";

        //CheckRoot
        boolean bRoot = CheckRoot.isDeviceRooted();

        // Both helpers return "" when any of their gates fails, so the IMEI and MAC entries hold
        // empty strings in that case.
        String strIMEI = this.getImei();
        String strMAC = this.getWifiMacAddress();

        JSONObject jsonDeviceInfo = General.valuePutJson(DeviceInfoClass, "Brand", strBrand);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "Model", strModel);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "IMEI", strIMEI);         //-- IMEI
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "MAC", strMAC);           //-- MAC
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "ADID", strAdid);         //-- Android Advertise ID
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "OS", strOS);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "OSVersion", strOS_Version);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "SDKVersion", strSDK_Version);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "APPVersion", strAPP_Version);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "IP", strIP);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "Locale", strLocale);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "Root", bRoot);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "DeviceMemory", strMemory);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "AvailableDeviceMemory", strAvailableMemory);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "InternalStorage", strStorage);
        // The key text is "AvaiableInternalStorage" as written. Changing it changes the field name
        // that receivers of this JSON object read.
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "AvaiableInternalStorage", strAvailableStorage);

        // Logged before CountryCode is added, so this debug line does not show the country code
        // even when one is set.
        General.log(TAG,"Device Info : \n" + jsonDeviceInfo, General.LOG_TYPE.DEBUG);

        // CountryCode is added only when General.g_strCountryCode is non-empty; otherwise the key
        // is absent from the returned object.
        if (!General.isNullOrEmpty(General.g_strCountryCode))
        {
            jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "CountryCode", General.g_strCountryCode);
        }

        return jsonDeviceInfo;
    }

    /**
     * Turns the activity's configured locale into a lowercase, hyphenated tag: "zh_TW" becomes
     * "zh-tw" and "en_US" becomes "en-us". Returns "" when there is no main activity or no locale.
     */
    public String getSystemLanguage()
    {
        String strLanguage = "";

        Activity mainActivity = General.getMainActivity();

        if (mainActivity != null)
        {
            if (mainActivity.getResources().getConfiguration().locale != null)
            {
                strLanguage = mainActivity.getResources().getConfiguration().locale.toString();
                // Locale.US makes the lowercasing independent of the device's own language. The
                // underscore-to-hyphen replacement also covers any variant part of the locale
                // text.
                strLanguage = strLanguage.toLowerCase(Locale.US).replaceAll("_", "-");
            }
        }

        return strLanguage;
    }

    /**
     * 取得裝置ID
     * @return 將裝置ID字串回傳
     */
    public String getDeviceID()
    {
        // Returns "" for both a null and an empty device ID, so callers always receive a non-null
        // string.
        if(!General.isNullOrEmpty(General.g_strDeviceID))
        {
            return General.g_strDeviceID;
        }
        else
        {
            return "";
        }
    }

    /**
     * 取得Wifi MAC位址
     * @return 將Wifi MAC位址回傳
     */
    public String getWifiMacAddress(){
        // Returns "" unless four conditions hold: the manifest permission list can be read, the
        // device-info feature is usable, READ_PHONE_STATE is declared in the manifest, and the
        // DeviceInfo class is present. The permission is checked in the declared list, not in what
        // the user has granted.
        String strResult = "";
        final ArrayList<String> arrStrPermission = General .getAndroidManifestPermission();
        if(arrStrPermission == null)
            return strResult;

        if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_DEVICEINFO) && arrStrPermission.contains(Manifest.permission.READ_PHONE_STATE))
        {
            General.log(TAG,"getWifiMacAddress() SDK_GET_DEVICE_INFO_ENABLE 得到的參數為1 且在 AndroidManifest.xml 有設定 android.permission.READ_PHONE_STATE，進行取得裝置資訊", General.LOG_TYPE.WARN);
            // Checking for the class by name before calling DeviceInfo lets this method return ""
            // when that module is not part of the app.
            if(General.IsClassExist("com.fensaria.deviceinfo.DeviceInfo"))
            {
                General.log(TAG,"DeviceInfo 的 Class 存在，進行取得", General.LOG_TYPE.WARN);
                return DeviceInfo.getWifiMacAddress();
            }
            else
            {
                General.log(TAG,"DeviceInfo 的 Class 不存在，回傳為空", General.LOG_TYPE.WARN);
            }
        }
        else
        {
            General.log(TAG,"getWifiMacAddress() SDK_GET_DEVICE_INFO_ENABLE 得到的參數為 0 或在 AndroidManifest.xml 沒有設定 android.permission.READ_PHONE_STATE，不進行取得裝置資訊", General.LOG_TYPE.WARN);
        }

        return strResult;
    }

    //取得IMEI
    public String getImei(){
        // Uses the same four gates as getWifiMacAddress in the same order and ends with
        // DeviceInfo.getImei(). Each failed gate logs a warning and returns "".
        String strResult = "";
        final ArrayList<String> arrStrPermission = General .getAndroidManifestPermission();
        if(arrStrPermission == null)
            return strResult;

        if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_DEVICEINFO)&& arrStrPermission.contains(Manifest.permission.READ_PHONE_STATE))
        {
            General.log(TAG,"getImei() SDK_GET_DEVICE_INFO_ENABLE 得到的參數為 1 且在 AndroidManifest.xml 有設定 android.permission.READ_PHONE_STATE，進行取得裝置資訊", General.LOG_TYPE.WARN);
            if(General.IsClassExist("com.fensaria.deviceinfo.DeviceInfo"))
            {
                General.log(TAG,"DeviceInfo 的 Class 存在，進行取得", General.LOG_TYPE.WARN);
                return DeviceInfo.getImei();
            }
            else
            {
                General.log(TAG,"DeviceInfo 的 Class 不存在，回傳為空", General.LOG_TYPE.WARN);
            }
        }
        else
        {
            General.log(TAG,"getImei() SDK_GET_DEVICE_INFO_ENABLE 得到的參數為 0 或在 AndroidManifest.xml 沒有設定 android.permission.READ_PHONE_STATE，不進行取得裝置資訊", General.LOG_TYPE.WARN);
        }

        return strResult;
    }

    //region Facebook

    /**
     * 取得FacebookHelper Class。
     * note: 需初始化成功才能正常使用取得的方法。
     * @return FacebookHelper Class。
     */
    public FacebookHelper getFacebookHelper()
    {
        // Creates the helper on first use only while the Facebook feature is usable. Otherwise it
        // returns whatever is already stored, which is null if initFacebook never created one.
        // Unlike initFacebook, it does not call initialize() on a helper it creates here.
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK))
        {
            if(m_csFacebookHelper == null)
                m_csFacebookHelper = new FacebookHelper();
        }

        return m_csFacebookHelper;
    }
	
	

	/**
	 * 取得Google Play 廣告ID,另開執行緒執行
	 */

	public void getAdvertisingIdentifier() {
		// Each call starts a new thread, and the ID is written into General.g_strAdvertisingID
		// from that thread. getDeviceInfo therefore reads whatever value is there when it runs.
		// Lookup failures are logged at WARN with 101011.
		new Thread() {
			@Override
			public void run() {
				AdvertisingIdClient.AdInfo eAdInfo = null;
				try {
					eAdInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(General.getMainActivity());
				} catch (IOException e) {
					e.printStackTrace();
					General.checkLogger(
							new LoggerMessage(
									"[VigorInternal - getAdvertisingIdentifier] 發生 IOException",
									e), General.LOGGER_TYPE.WARN, "101011");
				} catch (Exception e) {
					e.printStackTrace();
					General.checkLogger(
							new LoggerMessage(
									"[VigorInternal - getAdvertisingIdentifier] 發生 Exception",
									e), General.LOGGER_TYPE.WARN, "101011");
				}
				// If the lookup threw, eAdInfo is still null. The NullPointerException from
				// getId() is then caught here and logged as 102001, and g_strAdvertisingID keeps
				// its previous value.
				try {
					General.g_strAdvertisingID = eAdInfo.getId();

					General.log(
							"VigorInternal",
							"取得ADID : " + General.g_strAdvertisingID,
							General.LOG_TYPE.VERBOSE);
				} catch (NullPointerException e) {
					e.printStackTrace();
					General.checkLogger(
							new LoggerMessage(
									"[VigorInternal - getAdvertisingIdentifier] 發生 NullPointerException",
									e), General.LOGGER_TYPE.ERROR, "102001");
				} catch (Exception e) {
					e.printStackTrace();
					General.checkLogger(
							new LoggerMessage(
									"[VigorInternal - getAdvertisingIdentifier] 發生 Exception",
									e), General.LOGGER_TYPE.ERROR, "102001");
				}
			}
		}.start();

	}

	/**
	 * 叫用登入功能
	 * @param eLoginType
	 *            登入的類型
	 * @param csData
	 *            視登入型態使用,若無則帶null
	 * @param callback
	 *            登入後的動作
	 */

	public void Login(final General.LOGIN_TYPE eLoginType,
			final Map<String, String> csData, LoginManager.ILoginManagerCallback callback) {
		// A null callback is only logged. Otherwise every outcome goes to the callback: code 10
		// for a disabled feature or bad data, 13 for no network, or the result of
		// LoginManager.Login for the chosen type. The login flag and the network are checked
		// before any type-specific check.
		if (callback == null) {
			General.log("VigorInternal", "[Login] 帶入的 Callback 為空",
					General.LOG_TYPE.ERROR);
			return;
		}

		if (!General
				.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN)) {
			callback.onError(
					"10",
					"[VigorInternal - Login] 若要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
			return;
		}

		if (!NetworkMonitor.hasNetwork()) {
			General.log("VigorInternal",
					"[VigorInternal - Login] 登入時，無網路狀態",
					General.LOG_TYPE.WARN);
			callback.onError("13",
					"[VigorInternal - Login] 登入時，無網路狀態");
			return;
		}

		// 執行對應的登入
		switch (eLoginType) {
		// FACEBOOK needs only the login flag and the network checked above; no Facebook-specific
		// flag is checked on this path.
		case FACEBOOK:
			// 執行登入
			LoginManager.Login(eLoginType, csData, callback);
			break;

		// GAMETOWER needs both the GAMETOWER and WEBVIEW features; each disabled feature reports
		// code 10. csData is passed through as given, including null.
		case GAMETOWER:
			// 檢查有開啟這個功能
			if (!General
					.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER)) {
				callback.onError(
						"10",
						"[VigorInternal - Login - GAMETOWER] 若要使用 GAMETOWER 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_ENABLE 設定改為 1");
				return;
			}
			// 檢查有開啟這個功能
			if (!General
					.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)) {
				callback.onError(
						"10",
						"[VigorInternal - Login - GAMETOWER] 若要使用 WEBVIEW 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 設定改為 1");
				return;
			}

			// 執行登入
			LoginManager.Login(eLoginType, csData, callback);
			break;

		// GAMETOWER_GUEST needs the GAMETOWER feature and a non-null map whose DeviceID value
		// passes General.isUUID. A null map, a missing key or a failing value each report code 10
		// with their own message.
		case GAMETOWER_GUEST:
			// 檢查有開啟這個功能
			if (!General
					.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER)) {
				callback.onError(
						"10",
						"[VigorInternal - Login - GAMETOWER_GUEST] 若要使用 GAMETOWER 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_ENABLE 設定改為 1");
			} else if (csData == null) {
				callback.onError("10",
						"[VigorInternal - Login - GAMETOWER_GUEST] 傳入的 Data 不可為 null");
			} else if (!csData.containsKey("DeviceID")) {
				// 檢查是否有 DeviceID
				callback.onError("10",
						"[VigorInternal - Login - GAMETOWER_GUEST] 傳入的 Data 沒有 DeviceID 欄位");
			} else if (!General.isUUID(csData.get("DeviceID"))) {
				// 檢查 DeviceID 是否為 UUID
				callback.onError("10",
						"[VigorInternal - Login - GAMETOWER_GUEST] 傳入的 Data 裡 DeviceID 的值不是 UUID");
			} else {

				// 執行登入
				LoginManager.Login(eLoginType, csData, callback);
			}
			break;
		// LINE checks the GAMETOWER flag before the LINE flag, then requires a non-null map with a
		// ChannelID key. Only the key's presence is checked, not its value.
		case LINE:
			// 檢查有開啟這個功能
			if (!General
					.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER)) {
				callback.onError(
						"10",
						"[VigorInternal - Login - LINE] 若要使用 GAMETOWER 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_ENABLE 設定改為 1");
			} else if (!General
					.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE)) {
				callback.onError("10",
						"[VigorInternal - Login - LINE] 若要使用 LINE 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1");
			} else if (csData == null) {
				callback.onError("10",
						"[VigorInternal - Login - LINE] 傳入的 Data 不可為 null");
			} else if (!csData.containsKey("ChannelID")) {
				// 檢查是否有 ChannelID
				callback.onError("10",
						"[VigorInternal - Login - LINE] 傳入的 Data 沒有 ChannelID 欄位");
			} else {

				// 執行登入
				LoginManager.Login(eLoginType, csData, callback);
			}
			break;
		// Any other LOGIN_TYPE reports code 10 with the type's name in the message.
		default:
			callback.onError("10",
					"[VigorInternal - Login] 無對應:" + eLoginType.toString()
							+ "的登入方法");
			break;
		}

	}

	/**
	 * 叫用登出功能
	 * @param eLoginType
	 *            登出的類型
	 * @param csData
	 *            視登出類型使用,若無則帶null
	 * @param callback
	 *            登出後的動作
	 */
	public void Logout(final General.LOGIN_TYPE eLoginType,
			final Map<String, String> csData,
			final LoginManager.ILoginManagerCallback callback) {
		// Unlike Login, there is no network check here. Only FACEBOOK and LINE are accepted, and
		// both go to LoginManager.Logout with the same arguments; any other type reports code 10.
		if (callback == null) {
			General.log("VigorInternal", "[Logout] 帶入的 Callback 為空",
					General.LOG_TYPE.ERROR);
			return;
		}

		if (!General
				.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN)) {
			callback.onError("10",
					"[VigorInternal - Logout] 若要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
			return;
		}

		switch (eLoginType) {
		case FACEBOOK:
			// 執行登出
			LoginManager.Logout(eLoginType, csData, callback);
			break;
		case LINE:
			// 執行登出
			LoginManager.Logout(eLoginType, csData, callback);
			break;
		default:
			callback.onError("10",
					"[VigorInternal - Logout] 無對應:" + eLoginType.toString()
							+ "的登出方法");
			break;
		}
	}
	
	
	
	/**
	 * 初始化WebView 實體
	 * @param webViewActivity
	 *            主遊戲Activity
	 * @param csResult
	 *            失敗時填入錯誤代碼與訊息
	 */

	public boolean initWebView(final Activity webViewActivity, final CommonResult<String> csResult) {
		// Returns false only for a null activity, filling csResult with code 10. With the WebView
		// feature off it still returns true without creating a view, so WEBVIEW counts as
		// initialized in checkInitialize.
		if (webViewActivity == null) {
			General.log("VigorInternal", "[initWebView] 帶入的 Activity 為空",
					General.LOG_TYPE.ERROR);
			csResult.ErrorCode = "10";
			csResult.ErrorMessage = "[VigorInternal - initWebView] 帶入的 Activity 為空";
			return false;
		}

		if (General
				.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)) {
			// A new VigorWebView replaces any existing one, and the button and notice listeners
			// are attached to the new one. setWebViewListener reads m_csVigorWebView, so this
			// assignment has to come before that call.
			m_csVigorWebView = new VigorWebView(webViewActivity
					);
			m_csVigorWebView.setWebViewButtonListener(Vigor.csWebViewButtonListener);
			setWebViewListener();
		}

		return true;
	}

	/*
	 * 初始化儲值元件，初始化成功後執行交易重送
	 */
	public void InitPaymentAndResendPurchase() {
		// With the payment feature off, PAYMENT is reported as initialized right away. Otherwise
		// initPayment runs and its listener reports PAYMENT: directly on success, and on failure
		// after the account check, which can wait for the accounts-permission result. The resend
		// result object is shared with the listener.
		final CommonResult<String> o_strReSendPurchaseResult = new CommonResult<String>();
		if (General
				.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
			initPayment(General.g_csMainActivity, General.g_strBase64PublicKey,
					new Payment.OnPaymentInitialListener() {

						@Override
						public void onSuccess() {
							General.log("VigorInternal",
									"[initialize] 儲值元件初始化成功",
									General.LOG_TYPE.VERBOSE);
							// PAYMENT is reported before the resend because reSendPurchase checks
							// m_rgbInitialized for PAYMENT. Calling it first would return code 16
							// instead of resending.
							VigorInternal.this.checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");

							// 執行重送
							if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE)) {
								General.log("VigorInternal",
										"[initialize] 無法執行重送，因為 GooglePlay 交易旗標未開啟",
										General.LOG_TYPE.WARN);
							}
							else if (!NetworkMonitor.hasNetwork()) {
								General.log("VigorInternal",
										"[initialize]無法執行重送，因為沒有網路",
										General.LOG_TYPE.WARN);
								
								General.checkLogger(new LoggerMessage("[VigorInternal - initialize]無法執行重送，因為沒有網路",null),General.LOGGER_TYPE.INFO, "13");
							}
							else if (!VigorInternal.this.reSendPurchase(o_strReSendPurchaseResult)) {
								switch (General.g_ePurchasePlatForm) {
								case VIGOR:
									Payment.m_csPaymentListener
											.onError(
													"0",
													o_strReSendPurchaseResult.ErrorCode,
													o_strReSendPurchaseResult.ErrorMessage);
									break;
								case GAMETOWER:
									GTW_Payment.m_csPaymentListener
											.onError(
													"0",
													o_strReSendPurchaseResult.ErrorCode,
													o_strReSendPurchaseResult.ErrorMessage);
									break;
								
								
								default :
									General.log("VigorInternal", "[initPayment] 時發生填入非預期廠商的狀態", General.LOG_TYPE.WARN);
								}
							} else {
								General.log("VigorInternal",
										"初始化呼叫重送流程結束",
										General.LOG_TYPE.INFO);
							}

						}

						@Override
						public void onError(String sCode, String sErrorMessage) {
							String strTemp = "[VigorInternal - initialize] 儲值元件初始化失敗:"
									+ sErrorMessage + "(" + sCode + ")";
							
							General.log("VigorInternal", strTemp, General.LOG_TYPE.WARN);

							// The failure is recorded rather than reported as a failed component.
							// PAYMENT is still reported as true, so the initialize round can
							// finish, and the purchase methods check PaymentInitError themselves.
							PaymentInitError = true ;
							PaymentInitError_ErrorCode = sCode ;
							PaymentInitError_ErrorMessage = strTemp ;
							
							// With the accounts permission, an empty Google account list sets
							// IsErrorByNoGoogleAccount and prefixes the stored message, then
							// PAYMENT reports. Without it, the permission is requested with
							// 1030915795, and onRequestPermissionsResult reports PAYMENT on either
							// answer.
							if(VigorInternal.this.checkPermissionAuthorize(Manifest.permission.GET_ACCOUNTS))
							{
								List<String> mAccountMail = General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix());
								if(0 == mAccountMail.size())
								{
									IsErrorByNoGoogleAccount = true;
									PaymentInitError_ErrorMessage = "玩家未登入 google 帳號。額外訊息:" + "錯誤代碼:" + PaymentInitError_ErrorCode + "錯誤訊息:"+ PaymentInitError_ErrorMessage ;
								}
								checkInitialize(VIGORINITIALIZE.PAYMENT, true,"");								
							} else {
								VigorInternal.this.requestPermission(Manifest.permission.GET_ACCOUNTS, 1030915795);
							}						

						}

					});
		}
		else {
			// Reporting here lets the round's counter reach three when payment is disabled, so
			// initialize can still finish.
			checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");			
		}
		
		

	}

	/**
	 * initPayment - 初始化儲值平台
	 * 
	 * @param activity
	 *            主遊戲Activity
	 * @param base64PublicKey
	 *            Base64 編碼的公鑰
	 * @param listener
	 *            此SDK回傳值
	 */
	public void initPayment(Activity activity, String base64PublicKey,
			final Payment.OnPaymentInitialListener listener) {
		// A null listener is only logged. A null activity or an empty key reports code 10 through
		// the listener. With the payment feature off it reports success without creating any
		// component.
		if (listener == null) {
			General.log("VigorInternal", "[initPaymeny] 傳入的 listener 為空",
					General.LOG_TYPE.ERROR);
			return;
		}

		if (activity == null) {
			listener.onError("10",
					"[VigorInternal - initPaymeny] 傳入的 activity 為空");
			return;
		}

		if (General.isNullOrEmpty(base64PublicKey)) {
			listener.onError("10",
					"[VigorInternal - initPaymeny] 傳入的 Base64PublicKey 為空");
			return;
		}

		if (!General
				.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
			listener.onSuccess();
			return;
		}
		
		Log.d("VigorInternal","[initPayment] purchaseForm:" + General.g_ePurchasePlatForm);
		// The purchase platform decides which component is built; only one of m_csSDK_Payment and
		// m_csGTW_Payment is created per call, and the init listener goes to it.
		// Vigor.csOnPaymentListener is then attached through setPaymentListener, which calls into
		// the component just created for the same platform.
		switch (General.g_ePurchasePlatForm) {
		case VIGOR:
			m_csSDK_Payment = new Payment(activity, base64PublicKey, listener);
			setPaymentListener(Vigor.csOnPaymentListener);
			break;
		case GAMETOWER:
			m_csGTW_Payment = new GTW_Payment(activity, base64PublicKey, listener);
			setPaymentListener(Vigor.csOnPaymentListener);
			break;
		default :
			General.log("VigorInternal", "[initPayment] 時發生填入非預期廠商的狀態", General.LOG_TYPE.WARN);
			break;
		}
	}

	/**
	 * 取得推播ID並確認跟 Server 是否有註冊, 若無則進行註冊, 若與儲存的不同則進行更新
	 */
	public void initPushNotification()
	{
		// 是否有使用到推播功能
		if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GCM))
		{
			// Requests a push token. onSuccess stores it in General.g_strRegID and compares it
			// with the "PushNotificationID" entry in ShareData: no entry means a POST
			// registration, a different entry means a PUT update, and an equal entry means nothing
			// is sent. The entry is saved only after a successful response, so a failed send is
			// tried again with the next token.
			new VigorPushNotification(
					new VigorPushNotification.OnGetPushNotificationIDListener()
					{
						@Override
						public void onSuccess(String regID)
						{
							// Stored before the checks below, so the token is kept even when
							// nothing is sent. The VIGOR_GCM_REGID callback at the end of this
							// method fires after every onSuccess, whether the token was sent,
							// skipped, or blocked by a missing network, domain or token.
							General.g_strRegID = regID;
							// 製作 Vigor Service 的 HTTP Header 資訊
							LinkedHashMap<String, String> coHeader = new LinkedHashMap<>();

							CommonResult<String> stuResult = new CommonResult<>();
							// 判斷網路是否有連線
							if (!NetworkMonitor.hasNetwork()) {
								General.log("VigorInternal", "[initialize(註冊推播 Token)] 無法傳送推播 Token 給 Service ，因為沒有網路", General.LOG_TYPE.WARN);
								General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播 Token)] 無法傳送推播 Token 給 Service ，因為沒有網路", null), General.LOGGER_TYPE.INFO, "13");
							}
							// 取得連線用的 ServerDomain
							else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, stuResult)) {
								General.log("VigorInternal", "[initialize(註冊推播ID)] 取得連線的 Vigor Domain 異常。額外訊息:" + stuResult.ErrorMessage, General.LOG_TYPE.ERROR);
								General.checkLogger(new LoggerMessage("[VigorInternal - " +
										"initialize(註冊推播 Token)] 取得連線的 " +
										"Vigor Domain 異常。額外訊息:"
										+ stuResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, stuResult.ErrorCode);
							}
							else if(General.isNullOrEmpty(General.g_strRegID))
							{
								General.log("VigorInternal", "[initialize(註冊推播 Token)] 與 Google 取回的推播 ID 為空", General.LOG_TYPE.ERROR);
								General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播 Token)] 與 Google 取回的推播 Token 為空", null), General.LOGGER_TYPE.ERROR, "10");
							}
							else
							{
								CommonResult<Object> com = new CommonResult<>();
								// When there is no matching entry, getShareData does not set
								// tResult, so it stays at its initial value. The registration
								// branch is chosen when that value is null.
								getShareData("PushNotificationID", com);
								// equals is called on the non-empty token, so a null stored value
								// compares unequal and does not throw.
								if(General.g_strRegID.equals(com.tResult))
								{
									General.log("VigorInternal", "[initialize(註冊推播 Token)] 已經跟 Server 註冊過推播 ID (推播 ID 並未變更)，因此不傳送", General.LOG_TYPE.INFO);
								}
								else
								{
									// 註冊推播 ID
									if(com.tResult == null)
									{
										General.log("VigorInternal", "[initialize(註冊推播 Token)] 推播 ID 未跟 Server 註冊，因此進行傳送", General.LOG_TYPE.INFO);

										VigorHttpConnect Connect;
										// 有設定逾時時間才使用設定值, 否則使用預設值
										if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
											Connect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - GCM");
										else
											Connect = new VigorHttpConnect(15000, 15000, "VigorInternal - GCM");

										Connect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
										// The registration URL keeps the server domain as its only
										// placeholder; the product and device identify the device
										// in the POST body instead.
										String strUrl = General.g_strSendPushNotificationUrl.replace(".{ServerDomain}", stuResult.tResult);

										//建立http POST body json 資訊
										JSONObject coPostData = new JSONObject();
										// The body carries ProductID, Platform "ANDROID", Token
										// and DeviceID. DeviceID comes from Vigor.getDeviceID(),
										// while the update request below takes it from
										// General.g_strDeviceID.
										coPostData = General.valuePutJson(coPostData, "ProductID", General.g_strGameProductID);
										coPostData = General.valuePutJson(coPostData, "Platform", "ANDROID");
										coPostData = General.valuePutJson(coPostData, "Token", regID);
										coPostData = General.valuePutJson(coPostData, "DeviceID", Vigor.getDeviceID());

										General.log("VigorInternal", "[initialize(註冊推播 Token)] strUrl= " + strUrl, General.LOG_TYPE.INFO);
										General.log("VigorInternal", "[initialize(註冊推播 Token)] coPostData = " + coPostData,  General.LOG_TYPE.INFO);

										Connect.Connect(
												strUrl,
												false,
												General.CONNECT_METHOD.POST_JSON,
												null,
												coPostData,
												General.ENCRYPTION_TYPE.HMACSHA256,
												new HttpsURLConnect.IHttpsUrlRequestCallback()
												{
													@Override
													public void onComplete(General.CancelableResult tag, int nResponseCode, String strResult, String strErrorMessage)
													{
														switch (tag)
														{
															case SUCCESS:
															{
																// 處理 Server 的回傳資料
																// 解析 JSON 格式的 response
																JSONObject oJson = General.stringToJson(strResult);
																// A null parse result, from a non-JSON or empty
																// body, is logged at ERROR with code 11. The token
																// is not saved, so the next onSuccess tries the
																// registration again.
																if (oJson != null)
																{
																	// 檢查 Server 回傳的資訊
																	String strSDKCode = oJson.optString("ResultCode");
																	// Success needs a status from 200 through 299 and a
																	// ResultCode that maps to "1" for the VIGOR vendor.
																	// Anything else goes to getConnectFailMessage with
																	// the push maintenance key.
																	if (nResponseCode >= HttpURLConnection.HTTP_OK &&
																			nResponseCode < HttpURLConnection.HTTP_MULT_CHOICE &&
																			General.getResultCodeForSDK(General.VENDER.VIGOR, strSDKCode).equalsIgnoreCase("1"))
																	{
																		General.log("VigorInternal", "傳送推播 Token 成功", General.LOG_TYPE.INFO);
																		// 儲存已註冊的推播 ID
																		CommonResult<String> co = new CommonResult<String>();
																		// The token is saved only here, so the stored copy
																		// matches what the server accepted. The update
																		// branch below saves it the same way.
																		ShareData("PushNotificationID", General.g_strRegID, co);
																	}
																	else
																	{
																		General.log("VigorInternal", "[initialize(註冊推播 Token)] 傳送推播 Token 送失敗", General.LOG_TYPE.WARN);
																		General.log("VigorInternal", "[initialize(註冊推播 Token)] f_nStatusCode = " + nResponseCode, General.LOG_TYPE.WARN);
																		General.log("VigorInternal", "[initialize(註冊推播 Token)] 回傳內容 = " + strResult, General.LOG_TYPE.WARN);
																		General.log("VigorInternal", "[initialize(註冊推播 Token)] 錯誤訊息 = " + strErrorMessage, General.LOG_TYPE.WARN);
																		// 組合錯誤訊息
																		CommonResult comErrorMessage = new CommonResult<>();
																		General.getConnectFailMessage("[VigorInternal - initialize(註冊推播 Token)]",
																				General.g_strMaintain_Push_Notification,
																				strResult, nResponseCode, comErrorMessage);
																		// 儲存錯誤 Log
																		General.checkLogger(new LoggerMessage(comErrorMessage.ErrorMessage, null), General.LOGGER_TYPE.WARN, comErrorMessage.ErrorCode);


																	}
																}
																else
																{
																	General.log("VigorInternal", "[initialize(註冊推播 Token)] Service 回傳的資訊非 JSON 格式。", General.LOG_TYPE.ERROR);
																	General.log("VigorInternal", "[initialize(註冊推播 Token)] StatusCode = " + nResponseCode, General.LOG_TYPE.ERROR);
																	General.log("VigorInternal", "[initialize(註冊推播 Token)] 回傳訊息 = " + strResult, General.LOG_TYPE.ERROR);
																	String strErrorLog = "[VigorInternal - initialize(註冊推播 Token)]  Service 回傳的資訊非 JSON 格式。回傳資訊:" + strResult;
																	General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "11");
																}
															}
															break;

															case ERROR:
															{
																General.log("VigorInternal", "傳送推播 Token 失敗", General.LOG_TYPE.VERBOSE);

																if(!General.isNullOrEmpty(strErrorMessage))
																{
																	General.log("VigorInternal", "[initialize(註冊推播 Token)] 連線發生異常:" + strErrorMessage, General.LOG_TYPE.ERROR);
																	General.log("VigorInternal", "[initialize(註冊推播 Token)] StatusCode = " + nResponseCode, General.LOG_TYPE.ERROR);
																	General.log("VigorInternal", "[initialize(註冊推播 Token)] ResultData = " + strResult, General.LOG_TYPE.ERROR);

																	// 判斷是否發生逾時
																	if(strErrorMessage.contains("SocketTimeoutException"))
																	{
																		String strErrorLog = "[VigorInternal - initialize(註冊推播 Token)] 傳送推播 Token 失敗發生逾時。\n額外訊息:" + strErrorMessage;
																		General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "104004");
																	}
																	else
																	{
																		String strErrorLog = "[VigorInternal - initialize(註冊推播 Token)] 傳送推播 Token 失敗發生連線問題。\n額外訊息:" + strErrorMessage;
																		General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "104003");
																	}
																}
																else
																{
																	//註冊失敗
																	String strErrorLog = "[VigorInternal - initialize(註冊推播 Token)] 傳送推播 Token 發生連線錯誤但訊息為空。\n額外訊息:"+strErrorMessage;
																	General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "104003");
																}
															}
															break;


															default:
															{
																General.log("VigorInternal", "[initialize(註冊推播 Token)] 傳送推播 Token 發生非預期的回傳結果\n" +
																		"錯誤訊息:" + strErrorMessage, General.LOG_TYPE.ERROR);

																String strErrorLog = "[VigorInternal - initialize(註冊推播 Token)] 傳送推播 Token 發生非預期的回傳結果。\n額外訊息:"+strErrorMessage;
																General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "0");
															}
															break;
														}
													}
												});
									}
									// 更新推播 Token
									else
									{
										// The update URL carries the device and product IDs in its
										// path, replacing {DeviceID} and {ProductID}. The PUT body
										// holds only Platform and Token.
										General.log("VigorInternal", "[initialize(更新推播 Token)] 儲存的推播 Token 與取得的推播 Token 不同，因此進行更新", General.LOG_TYPE.INFO);

										VigorHttpConnect Connect;
										// 有設定逾時時間才使用設定值, 否則使用預設值
										if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
											Connect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - GCM");
										else
											Connect = new VigorHttpConnect(15000, 15000, "VigorInternal - GCM");

										Connect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
										String strUrl = General.g_strUpdatePushNotificationUrl.replace(".{ServerDomain}", stuResult.tResult)
												.replace("{DeviceID}", General.g_strDeviceID)
												.replace("{ProductID}", General.g_strGameProductID);

										//建立http PUT body json 資訊
										JSONObject coPostData = new JSONObject();
										coPostData = General.valuePutJson(coPostData, "Platform", "ANDROID");
										coPostData = General.valuePutJson(coPostData, "Token", regID);

										General.log("VigorInternal", "[initialize(更新推播 Token)] strUrl= " + strUrl, General.LOG_TYPE.INFO);
										General.log("VigorInternal", "[initialize(更新推播 Token)] coPostData = " + coPostData,  General.LOG_TYPE.INFO);

										Connect.Connect(
												strUrl,
												false,
												General.CONNECT_METHOD.PUT_JSON,
												null,
												coPostData,
												General.ENCRYPTION_TYPE.HMACSHA256,
												new HttpsURLConnect.IHttpsUrlRequestCallback()
												{
													@Override
													public void onComplete(General.CancelableResult tag, int nResponseCode, String strResult, String strErrorMessage)
													{
														switch (tag)
														{
															case SUCCESS:
															{
																// 處理 Server 的回傳資料
																// 解析 JSON 格式的 response
																JSONObject oJson = General.stringToJson(strResult);
																if (oJson != null)
																{
																	// 檢查 Server 回傳的資訊
																	String strSDKCode = oJson.optString("ResultCode");
																	if (nResponseCode >= HttpURLConnection.HTTP_OK &&
																			nResponseCode < HttpURLConnection.HTTP_MULT_CHOICE &&
																			General.getResultCodeForSDK(General.VENDER.VIGOR, strSDKCode).equalsIgnoreCase("1"))
																	{
																		General.log("VigorInternal", "更新推播 Token 成功", General.LOG_TYPE.INFO);
																		// 儲存已更新的推播 ID
																		CommonResult<String> co = new CommonResult<String>();
																		// Saving after a successful update makes the stored
																		// token equal to the current one, so the next
																		// onSuccess with the same token skips sending.
																		ShareData("PushNotificationID", General.g_strRegID, co);
																	}
																	else
																	{
																		General.log("VigorInternal", "更新推播 Token 送失敗", General.LOG_TYPE.WARN);
																		General.log("VigorInternal", "[GCM - registerInBackground] f_nStatusCode = " + nResponseCode, General.LOG_TYPE.WARN);
																		General.log("VigorInternal", "[GCM - registerInBackground] 回傳內容 = " + strResult, General.LOG_TYPE.WARN);
																		General.log("VigorInternal", "[GCM - registerInBackground] 錯誤訊息 = " + strErrorMessage, General.LOG_TYPE.WARN);
																		// 組合錯誤訊息
																		CommonResult comErrorMessage = new CommonResult<>();
																		General.getConnectFailMessage("[VigorInternal - GCM - registerInBackground]",
																				General.g_strMaintain_Push_Notification,
																				strResult, nResponseCode, comErrorMessage);
																		// 儲存錯誤 Log
																		General.checkLogger(new LoggerMessage(comErrorMessage.ErrorMessage, null), General.LOGGER_TYPE.WARN, comErrorMessage.ErrorCode);

																	}
																}
																else
																{
																	General.log("VigorInternal", "[initialize(更新推播 Token)] Service 回傳的資訊非 JSON 格式。", General.LOG_TYPE.ERROR);
																	General.log("VigorInternal", "[initialize(更新推播 Token)] StatusCode = " + nResponseCode, General.LOG_TYPE.ERROR);
																	General.log("VigorInternal", "[initialize(更新推播 Token)] 回傳訊息 = " + strResult, General.LOG_TYPE.ERROR);
																	String strErrorLog = "[VigorInternal - initialize(更新推播 Token)]  Service 回傳的資訊非 JSON 格式。回傳資訊:" + strResult;
																	General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "11");
																}
															}
															break;

															case ERROR:
															{
																General.log("VigorInternal", "更新推播 Token 失敗", General.LOG_TYPE.VERBOSE);

																if(!General.isNullOrEmpty(strErrorMessage))
																{
																	General.log("VigorInternal", "[initialize(更新推播 Token)] 連線發生異常:" + strErrorMessage, General.LOG_TYPE.ERROR);
																	General.log("VigorInternal", "[initialize(更新推播 Token)] StatusCode = " + nResponseCode, General.LOG_TYPE.ERROR);
																	General.log("VigorInternal", "[initialize(更新推播 Token)] ResultData = " + strResult, General.LOG_TYPE.ERROR);

																	// 判斷是否發生逾時
																	if(strErrorMessage.contains("SocketTimeoutException"))
																	{
																		String strErrorLog = "[VigorInternal - initialize(更新推播 Token)] 更新推播 Token 失敗發生逾時。\n額外訊息:" + strErrorMessage;
																		General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "104004");
																	}
																	else
																	{
																		String strErrorLog = "[VigorInternal - initialize(更新推播 Token)] 更新推播 Token 失敗發生連線問題。\n額外訊息:" + strErrorMessage;
																		General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "104003");
																	}
																}
																else
																{
																	//更新失敗
																	String strErrorLog = "[VigorInternal - initialize(更新推播ID)] 更新推播 Token 發生連線錯誤但訊息為空。\n額外訊息:"+strErrorMessage;
																	General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "104003");
																}
															}
															break;


															default:
															{
																General.log("VigorInternal", "[initialize(更新推播 Token)] 更新推播 Token 發生非預期的回傳結果\n" +
																		"錯誤訊息:" + strErrorMessage, General.LOG_TYPE.ERROR);

																String strErrorLog = "[VigorInternal - initialize(更新推播 Token)] 更新推播 Token 發生非預期的回傳結果。\n額外訊息:"+strErrorMessage;
																General.checkLogger(new LoggerMessage(strErrorLog, null), General.LOGGER_TYPE.ERROR, "0");
															}
															break;
														}
													}
												});
									}
								}
							}

							// 通知已取得推播 Token
							General.onCallback(General.ONCALLBACK.VIGOR_GCM_REGID, regID);
						}

						@Override
						public void onError(String strErrorCode, String strErrorMessage)
						{
							// A token failure is logged with the code from VigorPushNotification
							// and reported to the PUSHNOTIFICATION error callback as 501002, with
							// the message appended.
							General.log("VigorInternal", "[initialize(註冊推播ID)] 註冊推播失敗(" + strErrorCode + "):" + strErrorMessage, General.LOG_TYPE.WARN);
							General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播ID)] 註冊推播失敗(" + strErrorCode + "):" + strErrorMessage, null), General.LOGGER_TYPE.WARN, strErrorCode);
							General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PUSHNOTIFICATION, "501002", "推播初始化失敗\n" + "額外訊息:"+strErrorMessage);
						}
					});
		}
		else
		{
			// With the push feature off, the warning is both logged and reported through the
			// PUSHNOTIFICATION error callback as 501003, so the game learns that push is
			// unavailable.
			General.log("VigorInternal", "[initialize(註冊推播ID)] 要使用推播功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_PUSH_NOTIFICATION_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PUSHNOTIFICATION, "501003", "若要使用推播功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_PUSH_NOTIFICATION_ENABLE 設定改為 1");
		}
	}
	/**
	 * Facebook Initialize
	 */
	public void initFacebook()
	{
		// Each call with the feature usable creates a new helper and initializes it, replacing any
		// earlier helper, including one made by getFacebookHelper.
		if (General.checkVigorElementUseable( General.VIGOR_ELEMENT.VIGOR_FACEBOOK) )
		{
			m_csFacebookHelper = new FacebookHelper();
			m_csFacebookHelper.initialize();
		}
		else
		{
			General.log("VigorInternal", "要使用臉書功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
		}
	}
	/**
	 * 重送當筆購買
	 * @return 通知遊戲端結果成功或失敗
	 */
	public boolean reSendPurchase(CommonResult<String> rssultBankAPIState)
	{
		// Returns true only when a resend was started on the current platform's component. Checks
		// run in order: result holder, network (13), PAYMENT reported (16), Google Play purchase
		// flag (15), PaymentInitError (16 with the stored message), then maintenance (1009003). A
		// null holder returns false with nothing written.
		CommonResult<String> refResult = new CommonResult<String>();
		boolean bProcessCheckError = false;
		if (rssultBankAPIState == null)
		{
			General.log("VigorInternal", "[reSendPurchase] CommonResult 帶入為空", General.LOG_TYPE.ERROR);
			bProcessCheckError = true;
		}
		else
		{
			//0.檢查有無網路
			if (!NetworkMonitor.hasNetwork())
			{
				General.log("VigorInternal", "[reSendPurchase] 處於無網路狀態", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "13";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - reSendPurchase] 處於無網路狀態";
			}
			//1.檢查 Payment 是否初始化成功
			else if (!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
			{
				General.log("VigorInternal", "[reSendPurchase] Payment 初始化失敗", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "16";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - reSendPurchase] Payment 初始化失敗";
			}
			//2.檢查程式端版控
	    	else if ( !General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE))
	    	{
	    		General.log("VigorInternal", "[resendPurchase] 若要使用重送功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.DEBUG);
	    		bProcessCheckError = true;
	    		rssultBankAPIState.ErrorCode = "15";
	    		rssultBankAPIState.ErrorMessage = "[VigorInternal - resendPurchase] 若要使用重送功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1";
	    	}
	    	//3.檢查 Payment 是否初始化成功(額外訊息)
	    	else if (PaymentInitError)
	    	{
	    		General.log("VigorInternal", "[resendPurchase] Payment 初始化失敗，額外訊息:" + PaymentInitError_ErrorMessage , General.LOG_TYPE.DEBUG);
	    		bProcessCheckError = true;
	    		rssultBankAPIState.ErrorCode = "16";
	    		rssultBankAPIState.ErrorMessage = PaymentInitError_ErrorMessage;
	    	}
	    	//4.檢查維修中
	    	else
	    	{
	    		//4.1 檢查 API 是否需要重新確認
	    		boolean bMustRescanAPIByVersion = General.checkAPIUpdateTime(General.g_strMaintain_Bank);
	    		// checkAPIUpdateTime decides whether the cached maintenance state for the bank key
	    		// needs refreshing. If so, checkWebUnitMaintain queries it again; otherwise
	    		// isMaintain uses the stored state. Either way the maintenance text comes back in
	    		// refResult.tResult and becomes the error message.
	    		if (bMustRescanAPIByVersion)
	    		{
	    			General.log("VigorInternal", "[reSendPurchase] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
	    			if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, refResult))
	    			{
	    				//4.3.處於維修狀態
	    				General.log("VigorInternal", "[reSendPurchase] 處於維修狀態", General.LOG_TYPE.DEBUG);
	    	    		bProcessCheckError = true;
	    	    		rssultBankAPIState.ErrorCode = "1009003";
	    	    		rssultBankAPIState.ErrorMessage = refResult.tResult;
	    			}
	    		}
	    		else
	    		{
	    			General.log("VigorInternal", "[reSendPurchase] 確認時間還沒到", General.LOG_TYPE.DEBUG);
	    			if (General.isMaintain(General.g_strMaintain_Bank, refResult))
	    			{
	    				//4.3.處於維修狀態
		    			General.log("VigorInternal", "[reSendPurchase] 處於維修狀態", General.LOG_TYPE.DEBUG);
		    			bProcessCheckError = true;
		    			rssultBankAPIState.ErrorCode = "1009003";
			    		rssultBankAPIState.ErrorMessage = refResult.tResult;
	    			}
	    		}
	    	}
		}
		
		if (!bProcessCheckError)
		{
			// A missing component for the current platform reports code 10 both through
			// General.ErrorCallback and in the holder, and the method returns false. An unexpected
			// platform value is reported the same way.
			switch (General.g_ePurchasePlatForm)
			{
				case VIGOR:
				{
					if (m_csSDK_Payment != null)
			        {
			            this.ForceConsumeByOrderID();
			            m_csSDK_Payment.ReSendGooglePlayPurchase();
			            return true;
			        }
			        else
			        {
			        	General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", " [VigorInternal - resendPurchase] SDK_Payment 元件為空");
			        	rssultBankAPIState.ErrorCode = "10";
			        	rssultBankAPIState.ErrorMessage = "[VigorInternal - resendPurchase] SDK_Payment 元件為空";
			        }
			        break;
				}
				case GAMETOWER:
				{
					if (m_csGTW_Payment != null)
					{
						this.ForceConsumeByOrderID();
						m_csGTW_Payment.ReSendGooglePlayPurchase();	
						return true;
					}
					else
					{
						General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", " [VigorInternal - resendPurchase] GTW_Payment 元件為 null");
						rssultBankAPIState.ErrorCode = "10";	
						rssultBankAPIState.ErrorMessage = "[VigorInternal - resendPurchase] GTW_Payment 元件為空";
					}
					break;		
				}
				default:
				{
					General.log("VigorInternal", "[reSendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString(), General.LOG_TYPE.WARN);
					rssultBankAPIState.ErrorCode = "10";	
					rssultBankAPIState.ErrorMessage = "[VigorInternal - resendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString();
					
					General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[VigorInternal - reSendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString());
					break;
				}
			}
		}
		return false;
	}
	/**
	 * 開啟儲值功能
	 * @param strProdCode 商品識別代碼
	 * @param strOuid 遊戲內玩家識別代碼
	 * @param strServerID 伺服器代碼
	 * @param strExtendInfo 遊戲方自定義訊息
	 * @param rssultBankAPIState 通知遊戲端結果成功或失敗
	 */
	public boolean openPayment(String strProdCode, String strOuid, String strServerID, String strExtendInfo, CommonResult<String> rssultBankAPIState)
	{
		// Returns true once the request has been passed to m_csSDK_Payment; the purchase result
		// arrives later through the payment listener. The SDK component is used whatever the
		// purchase platform. Order of checks: product code, player ID and server ID (10), network
		// (13), PAYMENT reported (301001), payment feature (14), component present (10),
		// PaymentInitError (16), maintenance (1009003).
		General.log("VigorInternal", "[openPayment]", General.LOG_TYPE.INFO);
		CommonResult<String> refResult = new CommonResult<String>();
		boolean bProcessCheckError = false;
		if (rssultBankAPIState == null)
		{
			General.log("VigorInternal", "[openPayment] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
			bProcessCheckError = true;
		}
		else
		{
			//0.檢查商品代碼
			if (General.isNullOrEmpty(strProdCode))
			{
				General.log("VigorInternal", "[openPayment] 帶入的品項識別代碼為空", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "10";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 帶入的品項識別代碼為空";
			}
			//1.檢查遊戲端自訂識別代碼
			else if (General.isNullOrEmpty(strOuid))
			{
				General.log("VigorInternal", "[openPayment] 帶入的玩家識別代碼為空", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "10";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 帶入的玩家識別代碼為空";
			}
			//1.檢查伺服器代碼
			else if (General.isNullOrEmpty(strServerID))
			{
				General.log("VigorInternal", "[openPayment] 帶入的伺服器代碼為空", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "10";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 帶入的伺服器代碼為空";
			}
			//2.檢查有無網路
			else if (!NetworkMonitor.hasNetwork())
			{
				General.log("VigorInternal", "[openPayment] 處於無網路狀態", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "13";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 處於無網路狀態";
			}
			//3.檢查 Payment 是否初始化成功
			else if (!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
			{
				General.log("VigorInternal", "[openPayment] Payment 初始化失敗", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "301001";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] Payment 初始化失敗";
			}
			//4.檢查程式端版控
			else if ( !General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
			{
				General.log("VigorInternal", "[openPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "14";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
			}
			//5.檢查 SDK_Payment 元件
			else if (m_csSDK_Payment == null)
			{
				General.log("VigorInternal", "[openPayment] SDK_Payment 元件為 null", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "10";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] SDK_Payment 元件為 null";
			}
			//5.1 檢查 Payment 是否初始化成功(額外訊息)
			else if (PaymentInitError)
			{
				General.log("VigorInternal", "[openPayment] Payment 初始化失敗，額外訊息:" + PaymentInitError_ErrorMessage , General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "16";
				rssultBankAPIState.ErrorMessage = PaymentInitError_ErrorMessage;
			}
			//6.檢查 API 維修狀態
			else
			{
				//6.1 檢查 API 是否需要重新確認
		    	boolean bMustRescanAPIByVersion = General.checkAPIUpdateTime(General.g_strMaintain_Bank);
		    	if (bMustRescanAPIByVersion)
		    	{
		    		General.log("VigorInternal", "[openPayment] (SDK儲值)需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
		    		if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, refResult))
		    		{
		    			bProcessCheckError = true;
		    			General.log("VigorInternal", "[openPayment] 處於維修狀態", General.LOG_TYPE.DEBUG);
		    			rssultBankAPIState.ErrorCode = "1009003";
		    			rssultBankAPIState.ErrorMessage = refResult.tResult;
		    		}
		    	}
		    	else
		    	{
		    		General.log("VigorInternal", "[openPayment] (SDK儲值)確認時間還沒到", General.LOG_TYPE.DEBUG);
		    		if (General.isMaintain(General.g_strMaintain_Bank, refResult))
		    		{
		    			bProcessCheckError = true;
		    			General.log("VigorInternal", "[openPayment] 處於維修狀態", General.LOG_TYPE.DEBUG);
		    			rssultBankAPIState.ErrorCode = "1009003";
		    			rssultBankAPIState.ErrorMessage = refResult.tResult;
		    			
		    		}
		    	}
			}
		}
		
		// True only when every check passed and openPayment was called on the component; it stays
		// false on any failure, including a null holder.
		boolean bProcessErrorResult = false;
		//如果參數沒有異常則繼續執行
		if (!bProcessCheckError)
		{
			m_csSDK_Payment.openPayment(strProdCode,strOuid, strServerID,strExtendInfo);
			bProcessErrorResult = true;
		}
		return bProcessErrorResult;
    }	
	/**
	 * 取得儲值品項清單
	 * @param nServerGroupNo 玩家目前所在的伺服器群組代號
	 * @param nPlatformNo 平台代號
	 * @param nTransOptionNo 目前使用的交易平台代號
	 * @param nVIPLevel 玩家目前的 VIP 等級
	 * @param strPrizeIDs 帶入要查詢的 PrizeIDs
	 * @param strAppVersion App 版號
	 * @param nMemberNo Gametower 會員編號
	 * @param callback 通知遊戲端結果
	 */
	public void getItemList(int nServerGroupNo, int nPlatformNo, int nTransOptionNo, int nVIPLevel, String strPrizeIDs, String strAppVersion, int nMemberNo, final General.OnGetItemListCallback callback)
	{
		if (callback == null)
		{
			General.log("VigorInternal", "[getItemList] 傳入的 callback 為空", General.LOG_TYPE.ERROR);
			return;
		}
		
		// Only the two strings are validated. The group, platform, option, VIP and member numbers
		// pass through unchecked.
		if (General.isNullOrEmpty(strPrizeIDs))
		{
			callback.onFail("10", "[VigorInternal - getItemList] 帶入的 PrizeIDs 為空");
			return;
		}
		if (General.isNullOrEmpty(strAppVersion))
		{
			callback.onFail("10", "[VigorInternal - getItemList] 帶入的 AppVersion 為空");
			return;
		}
		
		if (!NetworkMonitor.hasNetwork())
		{
			callback.onFail("13", "[VigorInternal - getItemList] 偵測到網路異常");
			return;
		}
		
		// With the payment element off no GTW component was created (initPayment).
		if (m_csGTW_Payment == null)
		{
			callback.onFail("10", "[VigorInternal - getItemList] GTW_Payment 元件為 null");
			return;
		}
		
		// The callback goes straight to GTW_Payment.getItemList, which reports the list or the
		// failure. The payment feature and maintenance are not checked on this path.
		m_csGTW_Payment.getItemList(nServerGroupNo, nPlatformNo, nTransOptionNo, nVIPLevel, strPrizeIDs, strAppVersion, nMemberNo, callback);
	}
	
	/**
	 * openPayment_GTW
	 * <p>開啟天幕儲值畫面</p>
	 *
	 * @param strLoginCode 從登入那取得的，帳號登入碼
	 * @param nServerIndex 伺服器編號
	 * @param nTransOptionNo 交易平台代號
	 * @param strPlayID 遊戲帳號ID
	 * @param strPrizeIDs 遊戲箱子內品項的productID(字串分隔以逗號分開，要記得與productID這裡的順序要一致)
	 * @param strCurrencyID 天幕對應的幣值ID
	 * @param dbCurrencyAmount 天幕對應需要花費的金額
	 * @param nPrizeQuantity 遊戲箱子內品項的數量
	 * @param csSetParam_Out 設定儲值需要的參數成功與否以及錯誤訊息會回傳在這
	 * @return 成功呼叫true,失敗false
	 */
	public boolean openPayment_GTW(String strLoginCode, int nServerIndex, int nTransOptionNo, String strPlayID, String strPrizeIDs, String strCurrencyID, double dbCurrencyAmount, int nPrizeQuantity, CommonResult<String> csSetParam_Out)
	{
		// Returns true once the request is passed to m_csGTW_Payment; otherwise it returns false
		// with the code and message in csSetParam_Out. strPlayID, nServerIndex, nTransOptionNo,
		// dbCurrencyAmount and nPrizeQuantity are passed on without checks. A null holder returns
		// false with nothing written.
		General.log("VigorInternal","[openPayment_GTW]",General.LOG_TYPE.INFO);
		
		//檢查傳入參數有沒有沒錯，有的話return false
		if(csSetParam_Out==null)
		{
			General.log("VigorInternal","[openPayment_GTW] 帶入的 CommonResult 為空",General.LOG_TYPE.ERROR);
			return false;
		}
		else if(General.isNullOrEmpty(strLoginCode))
		{
			General.log("VigorInternal","[openPayment_GTW] LoginCode 為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] LoginCode 為空";
			return false;
		}
		else if(General.isNullOrEmpty(strPrizeIDs))
		{
			General.log("VigorInternal","[openPayment_GTW] PrizeIDs 為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] PrizeIDs 為空";
			return false;
		}
		else if(General.isNullOrEmpty(strCurrencyID))
		{
			General.log("VigorInternal","[openPayment_GTW] CurrencyID 為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] CurrencyID 為空";
			return false;
		}
		//是否處於無網路的狀態
		else if(!NetworkMonitor.hasNetwork())
		{
			General.log("VigorInternal","[openPayment_GTW] 處於無網路狀態",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "13";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] 處於無網路狀態";
			return false;
		}
		//Payment元件初始化是否成功
		else if(!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
		{
			General.log("VigorInternal","[openPayment_GTW] Payment 初始化失敗",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "301001";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] Payment 初始化失敗";
			return false;
		}
		//功能權限相關，是否可用
		else if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
		{
			General.log("VigorInternal","[openPayment_GTW] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "14";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
			return false;
		}
		else
		{
			//需要有 Payment 元件 才能正常設定儲值參數
			if(m_csGTW_Payment==null)
			{
				General.log("VigorInternal","[openPayment_GTW] GTW_Payment 元件為 null",General.LOG_TYPE.DEBUG);
				csSetParam_Out.ErrorCode = "10";
				csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] GTW_Payment 元件為 null";
				return false;
			}
			else
			{
				// bCheckMaintain becomes true only when the bank maintenance check reports
				// maintenance. The error fields then hold 1009003 and the maintenance text, and
				// the method returns false without calling the component.
				boolean bCheckMaintain = false;
				CommonResult<String> cruResult=new CommonResult<String>();

				//是否需要去重新確認載點或API狀態
				if(General.checkAPIUpdateTime(General.g_strMaintain_Bank))
				{
					//需要重新確認API狀態
					General.log("VigorInternal","[openPayment_GTW] 需要重新確認API狀態時間",General.LOG_TYPE.DEBUG);
					
					//確認載點或API的結果
					if(General.checkWebUnitMaintain(General.g_strMaintain_Bank,cruResult))
					{
						//確認結果為維修,紀錄訊息
						General.log("VigorInternal","[openPayment_GTW] 處於維修狀態",General.LOG_TYPE.DEBUG);
						csSetParam_Out.ErrorCode = "1009003";
						csSetParam_Out.ErrorMessage = cruResult.tResult;
						bCheckMaintain = true;
					}
				}
				else
				{
					//還沒到確認時間，使用已記錄的維修狀態
					General.log("VigorInternal","[openPayment_GTW] 確認時間還沒到",General.LOG_TYPE.DEBUG);
					if(General.isMaintain(General.g_strMaintain_Bank,cruResult))
					{
						General.log("VigorInternal","[openPayment_GTW] 處於維修狀態",General.LOG_TYPE.DEBUG);
						csSetParam_Out.ErrorCode = "1009003";
						csSetParam_Out.ErrorMessage = cruResult.tResult;
						bCheckMaintain = true;
					}
				}
				

				// The parameters and General.g_strAPPVersion are passed only on this path.
				if(!bCheckMaintain)
					m_csGTW_Payment.openPayment(strLoginCode,  nServerIndex,  nTransOptionNo,  strPlayID,  strPrizeIDs,  General.g_strAPPVersion,  strCurrencyID,  dbCurrencyAmount,  nPrizeQuantity);
				else
					return false;
			}
			
			return true;
		}
	}
	
	/**
	 * QuicklyPurchase
     * <p>快速購買</p>
     *
     * @param strIMEI DeviceID
     * @param strAccountID 產品識別代碼
     * @param strServerID 伺服器代碼
     * @param strPlayerID 玩家識別代碼
     * @param strProductID 品項識別代碼
     * @param csSetParam_Out fail: Error Code / Error Message
     * @return 成功呼叫 true ,若回傳失敗 false
     */
	public boolean QuicklyPurchase(String strIMEI, String strAccountID, String strServerID, String strPlayerID, String strProductID, CommonResult<String> csSetParam_Out){
		// Follows the same pattern as openPayment with five required strings. It checks
		// maintenance under the in-app purchase key (MAINTAIN_IN_APP_PURCHASE) rather than the
		// bank key, and hands the call to m_csSDK_Payment.QuicklyPurchase.
		General.log("VigorInternal","[QuicklyPurchase]",General.LOG_TYPE.INFO);
		
		//檢查傳入參數有沒有沒錯，有的話return false
		if(csSetParam_Out==null)
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的 CommonResult 為空",General.LOG_TYPE.ERROR);
			return false;
		}
		else if(General.isNullOrEmpty(strIMEI))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的 DeviceID 為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的 DeviceID 為空";
			return false;
		}
		else if(General.isNullOrEmpty(strAccountID))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的產品識別代碼為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的產品識別代碼為空";
			return false;
		}
		else if(General.isNullOrEmpty(strServerID))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的伺服器代碼為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的伺服器代碼為空";
			return false;
		}
		else if(General.isNullOrEmpty(strPlayerID))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的玩家識別代碼為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的玩家識別代碼為空";
			return false;
		}
		else if(General.isNullOrEmpty(strProductID))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的品項識別代碼為空為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的品項識別代碼為空為空";
			return false;
		}
		//是否處於無網路的狀態
		else if(!NetworkMonitor.hasNetwork())
		{
			General.log("VigorInternal","[QuicklyPurchase] 處於無網路狀態",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "13";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 處於無網路狀態";
			return false;
		}
		//Payment元件初始化是否成功
		else if(!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
		{
			General.log("VigorInternal","[QuicklyPurchase] Payment 初始化失敗",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "301001";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] Payment 初始化失敗";
			return false;
		}
		//功能權限相關，是否可用
		else if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
		{
			General.log("VigorInternal","[QuicklyPurchase] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "14";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
			return false;
		}
		else
		{
			//確認Payment元件是否存在
			if(m_csSDK_Payment==null)
			{
				General.log("VigorInternal","[QuicklyPurchase] SDK_Payment 元件為 null",General.LOG_TYPE.DEBUG);
				csSetParam_Out.ErrorCode = "10";
				csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] SDK_Payment 元件為 null";
				return false;
			}
			else if(!PaymentInitError)
			{
				boolean bCheckMaintain = false;
				CommonResult<String> cruResult=new CommonResult<String>();

				//是否需要去重新確認載點或API狀態
				if(General.checkAPIUpdateTime(General.g_strMaintain_In_App_Purchase))
				{
					//需要重新確認API狀態
					General.log("VigorInternal","[QuicklyPurchase] (SDK儲值)需要重新確認API狀態時間",General.LOG_TYPE.DEBUG);
					
					//確認載點或API的結果
					if(General.checkWebUnitMaintain(General.g_strMaintain_In_App_Purchase,cruResult))
					{
						//確認結果為維修,紀錄訊息
						General.log("VigorInternal","[QuicklyPurchase] 處於維修狀態",General.LOG_TYPE.DEBUG);
						csSetParam_Out.ErrorCode = "1009003";
						csSetParam_Out.ErrorMessage = cruResult.tResult;
						bCheckMaintain = true;
					}
				}
				else
				{
					//還沒到確認時間，使用已記錄的維修狀態
					General.log("VigorInternal","[QuicklyPurchase] (SDK儲值)確認時間還沒到",General.LOG_TYPE.DEBUG);
					if(General.isMaintain(General.g_strMaintain_In_App_Purchase,cruResult))
					{
						General.log("VigorInternal","[QuicklyPurchase] 處於維修狀態",General.LOG_TYPE.DEBUG);
						csSetParam_Out.ErrorCode = "1009003";
						csSetParam_Out.ErrorMessage = cruResult.tResult;
						bCheckMaintain = true;
					}
				}
				

				if(!bCheckMaintain)
					m_csSDK_Payment.QuicklyPurchase(strIMEI, strAccountID, strServerID, strPlayerID, strProductID);
				else
					return false;
			}
			else
			{
				General.log("VigorInternal","[QuicklyPurchase] Payment 初始化失敗，額外訊息:" + PaymentInitError_ErrorMessage,General.LOG_TYPE.DEBUG);
				csSetParam_Out.ErrorCode = "16";
				csSetParam_Out.ErrorMessage = PaymentInitError_ErrorMessage;
				return false;
			}
			
			return true;
		}
		
		
	}

	/**
	 * getWebView
	 *
	 * @return 回傳系統內的VigorWebView物件，功能不可用時回傳 null
	 */
	public VigorWebView getWebView()
	{
		//功能權限相關，是否可用
		if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW))
		{
			// Built lazily from General.getContext() when missing, unlike initWebView, which uses
			// the activity passed to it. Returns null whenever the WebView feature is not usable,
			// even if an object already exists.
			if(m_csVigorWebView == null)
			{
				m_csVigorWebView = new VigorWebView(General.getContext());
				m_csVigorWebView.setWebViewButtonListener(Vigor.csWebViewButtonListener);
				setWebViewListener();
			}
			return m_csVigorWebView;
		}
		return null;
	}
	/**
	 * setPaymentListener
	 * <p>計費點對外監聽接口</p>
	 *
	 * @param val 儲值監聽
	 */
	public void setPaymentListener(Payment.OnPaymentListener val)
	{
		//功能權限相關，是否可用
		if(val != null)
		{
			// A null listener or a disabled payment feature is ignored without any log. Otherwise
			// the listener goes to the current platform's component, so that component must
			// already exist; initPayment calls this right after creating it.
			if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
			{
				switch(General.g_ePurchasePlatForm)
				{
				case VIGOR:
					m_csSDK_Payment.setPaymentListener(val);
					break;
				case GAMETOWER:
					m_csGTW_Payment.setPaymentListener(val);
					break;
				default:
					//這地方應該不會有機會發生
					General.log("VigorInternal","[setPaymentListener] 發生填入非預期廠商的問題",General.LOG_TYPE.WARN);
					break;
				}
			}
		}
	}

	/**
	 * setSMSPayListener
	 * <p>SMS聯通的監聽接口</p>
	 *
	 * @param val SMS儲值監聽
	 */
	public void setSMSPayListener(Payment.OnSMSPayListener val)
	{
		//功能權限相關，是否可用
		if(val != null)
			if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
				switch(General.g_ePurchasePlatForm)
				{
				// Uses the same gating as setPaymentListener: a null listener or disabled payment
				// is ignored, and otherwise the SMS listener goes to the current platform's
				// component, which must already exist.
				case VIGOR:
					m_csSDK_Payment.setOnSMSPayListener(val);
					break;
				case GAMETOWER:
					m_csGTW_Payment.setOnSMSPayListener(val);
					break;
				default:
					//這地方應該不會有機會發生
					General.log("VigorInternal","[setPaymentListener] 發生填入非預期廠商的問題",General.LOG_TYPE.WARN);
					break;
				}
	}

    /**
     * 初始化 Vigor 後台設定
     * @param f_strProductID 遊戲所使用的ProductID
     * @param f_strVersion 所要使用的後台版本參數
     * @param o_csResult 輸出執行結果
     * @param f_cobFlag 控制旗標
     * @return 成功與否
     */
    public boolean initializeBackgroundSetting(String f_strProductID,String f_strVersion, CommonResult<String> o_csResult, Map<String,Boolean> f_cobFlag){
        // Fetches the remote setting for one product and version and merges its Parameters into
        // General.g_costrBackgroundSetting, then saves and applies it through updateSetting.
        // Returns true only when g_costrBackgroundSetting is non-null and non-empty at the end.
        // f_cobFlag is read before any null check and must not be null; its values are unboxed, so
        // they must not be null either.
        CheckLogErrorCode = "";
        CheckLogErrorMessage = "";
        // CheckLogStep is a shared static builder, replaced at the start of each call, and each
        // branch appends its number. A getVigorGameSetting call with no network and configured
        // timeouts records "1,2,5,6,13,16,17,18,31,32,80," and reports code 13. The trace reaches
        // the message only when the result ends with no message.
        General.CheckLogStep = new StringBuilder();
        boolean m_bReturn = false;
        VigorHttpConnect m_csHttpConnect = null;
        boolean m_bNoNetworkToLoadOldVigorBackgroundSetting = false;
        Map<String,Boolean> m_costrConnectServiceErrorToLoadOldVigorBackgroundSetting = new LinkedHashMap<>();
        General.CheckLogStep.append("");
        // When NoNetworkandMatainToGetSetting is true, no network or maintenance makes the method
        // load the last saved setting, or the bundled defaults, instead of failing with 13 or
        // 1009003.
        if (f_cobFlag.containsKey("NoNetworkandMatainToGetSetting"))
        {
            General.CheckLogStep.append("1,");
            m_bNoNetworkToLoadOldVigorBackgroundSetting = f_cobFlag.get("NoNetworkandMatainToGetSetting");
            General.CheckLogStep.append("2,");
        }
        // Both configured timeouts must be positive to be used; otherwise both become 15000 ms.
        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
        {
            General.CheckLogStep.append("5,");
            m_csHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout,"VigorInternal - initializeBackgroundSetting");
            General.CheckLogStep.append("6,");
        }
        else
        {
            General.CheckLogStep.append("3,");
            m_csHttpConnect = new VigorHttpConnect(15000, 15000,"VigorInternal - initializeBackgroundSetting");
            General.CheckLogStep.append("4,");
        }
        m_csHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
        FormateConversion<JSONObject> o_csFormateConversionResult = new FormateConversion<>();
        CommonResult<String> o_csDomainResult = new CommonResult<>();
        CommonResult<General.MAINTAIN_STATUS> o_csMaintainResult = new CommonResult<>();
        CommonResult<String> o_csUpdateSetting_Result = new CommonResult<>();
        CommonResult<JSONObject> o_csLastSetting = new CommonResult<>();
        General.log("VigorInternal","[initializeBackgroundSetting] 取得後台設定 - ProductID : " + f_strProductID + ", Version:" + f_strVersion,General.LOG_TYPE.VERBOSE);
        if (o_csResult != null)
        {
            // g_costrDefaultVigorSetting supplies the VIGOR_CONFIG_URL template, so without it
            // nothing is fetched and the code is 10.
            if (General.g_costrDefaultVigorSetting != null)
            {
                if (!General.isNullOrEmpty(f_strProductID))
                {
                    if (!General.isNullOrEmpty(f_strVersion))
                    {
                        if (General.getVigorServerDomainFromEnvironment(General.g_strEnvironment,o_csDomainResult))
                        {
                            String m_strUrl = General.g_costrDefaultVigorSetting.optString("VIGOR_CONFIG_URL");
                            if (!General.isNullOrEmpty(m_strUrl))
                            {
                                // ProductID and Version are URI-encoded before replacement:
                                // product "my game" becomes "my%20game", while version "1.0" stays
                                // "1.0". The domain replaces ".{ServerDomain}" together with its
                                // dot.
                                m_strUrl = m_strUrl.replace(".{ServerDomain}", o_csDomainResult.tResult).replace("{ProductID}", Uri.encode(f_strProductID)).replace("{Version}", Uri.encode(f_strVersion));
                                // Cleared before the request, so the final non-empty check
                                // reflects only what this call loaded or fell back to, not a
                                // setting left from an earlier call.
                                General.g_costrBackgroundSetting = null;
                                General.log("VigorInternal","initializeBackgroundSetting - Url = " + m_strUrl,General.LOG_TYPE.INFO);
                                General.CheckLogStep.append("13,");
                                // Starts true so that the fetch can run only after a maintenance
                                // check has actually returned false.
                                boolean m_bMaintainStatus = true;
                                if (General.checkAPIUpdateTime(General.g_strMaintain_Version_Controll))
                                {
                                    General.CheckLogStep.append("14,");
                                    m_bMaintainStatus = General.checkWebUnitMaintain(General.g_strMaintain_Version_Controll, o_csMaintainResult);
                                    General.CheckLogStep.append("15,");
                                }
                                else
                                {
                                    General.CheckLogStep.append("16,");
                                    m_bMaintainStatus = General.isMaintain(General.g_strMaintain_Version_Controll, o_csMaintainResult);
                                    General.CheckLogStep.append("17,");
                                }
                                // The fetch runs only with a network, no maintenance and no error
                                // text from the maintenance check. A maintenance-check error takes
                                // the 9900004 path below; no network or maintenance takes the
                                // fallback branch.
                                if (NetworkMonitor.hasNetwork() && !m_bMaintainStatus)
                                {
                                    if (General.isNullOrEmpty(o_csMaintainResult.ErrorMessage))
                                    {
                                        General.log("VigorInternal","[initializeBackgroundSetting] Url = " + m_strUrl,General.LOG_TYPE.INFO);
                                        General.CheckLogStep.append("38,");

                                        // The result below is computed from
                                        // g_costrBackgroundSetting after Connect returns, so it
                                        // reflects only what onComplete has written by then.
                                        m_csHttpConnect.Connect(m_strUrl, true, General.CONNECT_METHOD.GET, null, null, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
                                            @Override
                                            public void onComplete(General.CancelableResult f_eStatus, int f_nStatusCode, String f_strReturnContent, String f_strErrorMessage)
                                            {
                                                General.log("VigorInternal","[initializeBackgroundSetting] 連線回傳資訊:" + f_strReturnContent,General.LOG_TYPE.INFO);
                                                General.CheckLogStep.append("39,");
                                                String m_strResultCode = "";
                                                switch (f_eStatus)
                                                {
                                                    case SUCCESS:
                                                        General.CheckLogStep.append("40,");
                                                        // A body that is not JSON leaves
                                                        // g_costrBackgroundSettingResult null and
                                                        // m_strResultCode empty, so the status check below
                                                        // fails and the connect-fail path runs.
                                                        if (General.stringToJson(f_strReturnContent, o_csFormateConversionResult))
                                                        {
                                                            General.g_costrBackgroundSettingResult = o_csFormateConversionResult.tResult;
                                                            m_strResultCode = General.g_costrBackgroundSettingResult.optString("ResultCode");
                                                            General.CheckLogStep.append("41,");
                                                        }
                                                        else
                                                        {
                                                            General.g_costrBackgroundSettingResult = null;
                                                            General.CheckLogStep.append("42,");
                                                        }
                                                        General.CheckLogStep.append("43,");
                                                        // Success needs a status from 200 through 299 and a
                                                        // ResultCode that maps to "1" for the VIGOR vendor.
                                                        // For example, 200 with "1" proceeds, while 200 with
                                                        // any other result is reported through
                                                        // getConnectFailMessage with code 9900007.
                                                        if (f_nStatusCode >= HttpURLConnection.HTTP_OK && f_nStatusCode < HttpURLConnection.HTTP_MULT_CHOICE && General.getResultCodeForSDK(General.VENDER.VIGOR, m_strResultCode).equalsIgnoreCase("1"))
                                                        {
                                                            General.CheckLogStep.append("44,");
                                                            if (General.g_costrBackgroundSettingResult != null)
                                                            {
                                                                if (General.getResultCodeForSDK(General.VENDER.VIGOR, m_strResultCode).equalsIgnoreCase("1"))
                                                                {
                                                                    General.CheckLogStep.append("45,");
                                                                    // Result is a JSON string inside the response and is
                                                                    // parsed a second time here; a null parse reports
                                                                    // code 10 as empty response data.
                                                                    JSONObject m_costrVigorBackgroundSetting = General.stringToJson(General.g_costrBackgroundSettingResult.optString("Result"));
                                                                    General.log("VigorInternal","[initializeBackgroundSetting] 取得的設定參數：\n" + m_costrVigorBackgroundSetting,General.LOG_TYPE.INFO);
                                                                    if (m_costrVigorBackgroundSetting != null)
                                                                    {
                                                                        try
                                                                        {
                                                                            General.CheckLogStep.append("47,");
                                                                            // optString returns "" when Parameters is missing,
                                                                            // and new JSONArray("") throws JSONException, which
                                                                            // is caught below as code 11.
                                                                            JSONArray m_costrParamaters = new JSONArray(m_costrVigorBackgroundSetting.optString("Parameters"));
                                                                            if (General.g_costrBackgroundSetting == null)
                                                                            {
                                                                                General.g_costrBackgroundSetting = new JSONObject();
                                                                                General.CheckLogStep.append("48,");
                                                                            }
                                                                            General.CheckLogStep.append("49,");
                                                                            // Each top-level key except Parameters (compared
                                                                            // ignoring case) is copied with getString, then each
                                                                            // Parameters entry adds its ID as a key with its
                                                                            // Value.
                                                                            // {"Name":"A","Parameters":[{"ID":"SDK_LOGIN_ENABLE","Value":"1"}]}
                                                                            // becomes {"Name":"A","SDK_LOGIN_ENABLE":"1"}. A
                                                                            // parameter ID equal to a top-level key overwrites
                                                                            // it, because parameters are added last.
                                                                            Iterator m_ObjectIterator = m_costrVigorBackgroundSetting.keys();
                                                                            while (m_ObjectIterator.hasNext())
                                                                            {
                                                                                String m_strTmpKey = m_ObjectIterator.next().toString();
                                                                                if (!m_strTmpKey.equalsIgnoreCase("Parameters"))
                                                                                {
                                                                                    General.g_costrBackgroundSetting.put(m_strTmpKey, m_costrVigorBackgroundSetting.getString(m_strTmpKey));
                                                                                }
                                                                            }
                                                                            General.CheckLogStep.append("50,");
                                                                            for (int i = 0; i < m_costrParamaters.length(); i++)
                                                                            {
                                                                                JSONObject m_costrTmp = m_costrParamaters.getJSONObject(i);
                                                                                General.g_costrBackgroundSetting.put(m_costrTmp.optString("ID"), m_costrTmp.optString("Value"));
                                                                            }
                                                                            General.CheckLogStep.append("51,");
                                                                            // updateSetting writes the merged object to the
                                                                            // Vigor_<product> file and applies it. On failure
                                                                            // the setting is dropped, so the call returns false
                                                                            // with updateSetting's code, or 992222 and "null"
                                                                            // when it supplied none.
                                                                            if (updateSetting(f_strProductID, o_csUpdateSetting_Result) != true)
                                                                            {
                                                                                General.CheckLogStep.append("52,");
                                                                                General.g_costrBackgroundSetting = null;
                                                                                o_csResult.ErrorCode = o_csUpdateSetting_Result.ErrorCode;
                                                                                o_csResult.ErrorMessage = o_csUpdateSetting_Result.ErrorMessage;
                                                                                if (o_csResult.ErrorCode == null)
                                                                                {
                                                                                    o_csResult.ErrorCode = "992222";
                                                                                }
                                                                                if (o_csResult.ErrorMessage == null)
                                                                                {
                                                                                    o_csResult.ErrorMessage = "null";
                                                                                }
                                                                                // Set after o_csResult, so these diagnostics only
                                                                                // surface if o_csResult later ends up empty; the
                                                                                // final block reads them then.
                                                                                VigorInternal.this.CheckLogErrorCode = "9900005";
                                                                                VigorInternal.this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 訪問 updateSetting 時發生異常。(0005)";
                                                                                General.CheckLogStep.append("53,");
                                                                            }
                                                                        }
                                                                        catch (JSONException e)
                                                                        {
                                                                            o_csResult.ErrorCode = "11";
                                                                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時發生格式轉換的異常。" + "Exception:" + e.toString();
                                                                            e.printStackTrace();
                                                                            General.CheckLogStep.append("54:Exception:" + e.toString() + ",");
                                                                        }
                                                                        catch (Exception e)
                                                                        {
                                                                            o_csResult.ErrorCode = "0";
                                                                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時發生未知的異常。" + "Exception:" + e.toString();
                                                                            e.printStackTrace();
                                                                            General.CheckLogStep.append("55:Exception:" + e.toString() + ",");
                                                                        }
                                                                    }
                                                                    else
                                                                    {
                                                                        General.log("VigorInternal",f_strProductID + " 後台參數回傳為空",General.LOG_TYPE.ERROR);
                                                                        o_csResult.ErrorCode = "10";
                                                                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時發生 response 資料為空的異常。";
                                                                        General.CheckLogStep.append("46,");
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    General.log("VigorInternal","[initializeBackgroundSetting] f_nStatusCode = " + f_nStatusCode,General.LOG_TYPE.ERROR);
                                                                    General.log("VigorInternal","[initializeBackgroundSetting] 回傳內容 = " + f_strReturnContent,General.LOG_TYPE.ERROR);
                                                                    General.log("VigorInternal","[initializeBackgroundSetting] 錯誤訊息 = " + f_strErrorMessage,General.LOG_TYPE.ERROR);
                                                                    CommonResult<String> m_csTmpResult = new CommonResult<>();
                                                                    General.getConnectFailMessage("[VigorInternal - initializeBackgroundSetting]", General.g_strMaintain_Device, f_strReturnContent, f_nStatusCode, m_csTmpResult);
                                                                    General.checkLogger(new LoggerMessage(m_csTmpResult.ErrorMessage, null),General.LOGGER_TYPE.ERROR,m_csTmpResult.ErrorCode);
                                                                    o_csResult.ErrorCode = m_csTmpResult.ErrorCode;
                                                                    o_csResult.ErrorMessage = m_csTmpResult.ErrorMessage;

                                                                    // The null placeholders only shape the diagnostic
                                                                    // text. o_csResult has already received the
                                                                    // connect-fail code and message.
                                                                    if (f_strReturnContent == null)
                                                                    {
                                                                        f_strReturnContent = "null";
                                                                    }
                                                                    if (f_strErrorMessage == null)
                                                                    {
                                                                        f_strErrorMessage = "null";
                                                                    }

                                                                    VigorInternal.this.CheckLogErrorCode = "9900006";
                                                                    VigorInternal.this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連線異常。(0006) f_nStatusCode = " + f_nStatusCode + " 回傳內容 = " + f_strReturnContent + " 錯誤訊息 = " + f_strErrorMessage;
                                                                    General.CheckLogStep.append("56,");
                                                                }
                                                            }
                                                            else
                                                            {
                                                                o_csResult.ErrorCode = "10";
                                                                o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時資料為空的異常。";
                                                                General.CheckLogStep.append("57,");
                                                            }
                                                        }
                                                        else
                                                        {
                                                            General.log("VigorInternal","[initializeBackgroundSetting] f_nStatusCode = " + f_nStatusCode,General.LOG_TYPE.ERROR);
                                                            General.log("VigorInternal","[initializeBackgroundSetting] 回傳內容 = " + f_strReturnContent,General.LOG_TYPE.ERROR);
                                                            General.log("VigorInternal","[initializeBackgroundSetting] 錯誤訊息 = " + f_strErrorMessage,General.LOG_TYPE.ERROR);
                                                            CommonResult<String> m_csTmpResult = new CommonResult<>();
                                                            General.getConnectFailMessage("[VigorInternal - initializeBackgroundSetting]", General.g_strMaintain_Device, f_strReturnContent, f_nStatusCode, m_csTmpResult);
                                                            General.checkLogger(new LoggerMessage(m_csTmpResult.ErrorMessage, null),General.LOGGER_TYPE.ERROR,m_csTmpResult.ErrorCode);
                                                            o_csResult.ErrorCode = m_csTmpResult.ErrorCode;
                                                            o_csResult.ErrorMessage = m_csTmpResult.ErrorMessage;

                                                            if (f_strReturnContent == null)
                                                            {
                                                                f_strReturnContent = "null";
                                                            }
                                                            if (f_strErrorMessage == null)
                                                            {
                                                                f_strErrorMessage = "null";
                                                            }

                                                            VigorInternal.this.CheckLogErrorCode = "9900007";
                                                            VigorInternal.this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連線異常。(0007) f_nStatusCode = " + f_nStatusCode + " 回傳內容 = " + f_strReturnContent + " 錯誤訊息 = " + f_strErrorMessage;
                                                            General.CheckLogStep.append("58,");
                                                        }
                                                        break;
                                                    case ERROR:
                                                        General.CheckLogStep.append("59,");
                                                        boolean m_bConnectServiceErrorToGetSettingFlag  = false;
                                                        // When ConnectServiceErrorToGetSetting is true, a
                                                        // failed connection loads the last saved setting or
                                                        // the defaults instead of reporting the connection
                                                        // error.
                                                        if (f_cobFlag.containsKey("ConnectServiceErrorToGetSetting"))
                                                        {
                                                            General.CheckLogStep.append("60,");
                                                            m_bConnectServiceErrorToGetSettingFlag = f_cobFlag.get("ConnectServiceErrorToGetSetting");
                                                        }
                                                        General.CheckLogStep.append("61,");
                                                        if (m_bConnectServiceErrorToGetSettingFlag)
                                                        {
                                                            General.CheckLogStep.append("62,");
                                                            General.log("VigorInternal","[initializeBackgroundSetting] 發生" + (General.isNullOrEmpty(f_strErrorMessage)? "":(f_strErrorMessage.contains("SocketTimeoutException")?"逾時":"連線問題")) + "，錯誤訊息：" + f_strErrorMessage,General.LOG_TYPE.INFO);
                                                            General.log("VigorInternal","[initializeBackgroundSetting] 因此讀取上一次初始化完成的版本參數",General.LOG_TYPE.INFO);
                                                            // getLastSetting is tried first. Without a saved
                                                            // setting, the product decides: the SDK's own
                                                            // product ID (General.g_strProductID, ignoring case)
                                                            // uses g_costrDefaultVigorSetting, and any other ID
                                                            // uses g_costrDefaultGameSetting.
                                                            if (General.getLastSetting(f_strProductID,o_csLastSetting) == true)
                                                            {
                                                                General.CheckLogStep.append("63,");
                                                                General.g_costrBackgroundSetting = o_csLastSetting.tResult;
                                                            }
                                                            else
                                                            {
                                                                General.CheckLogStep.append("64,");
                                                                General.log("VigorInternal","[initializeBackgroundSetting] 時無法取得上一次初始化完成的版本參數，因此使用本機的參數",General.LOG_TYPE.WARN);
                                                                if (f_strProductID.equalsIgnoreCase(General.g_strProductID))
                                                                {
                                                                    General.CheckLogStep.append("65,");
                                                                    if (General.g_costrDefaultVigorSetting != null)
                                                                    {
                                                                        General.CheckLogStep.append("66,");
                                                                        // The default object itself is assigned, so
                                                                        // g_costrBackgroundSetting and
                                                                        // g_costrDefaultVigorSetting then refer to the same
                                                                        // JSONObject.
                                                                        General.g_costrBackgroundSetting = General.g_costrDefaultVigorSetting;
                                                                    }
                                                                    else
                                                                    {
                                                                        if (o_csResult.ErrorMessage == null)
                                                                        {
                                                                            o_csResult.ErrorMessage = "";
                                                                        }
                                                                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 VigorSetting.json 設定為預設值時參數為空。" + o_csResult.ErrorMessage;
                                                                        o_csResult.ErrorCode = "10";

                                                                        VigorInternal.this.CheckLogErrorCode = "9900008";
                                                                        VigorInternal.this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 VigorSetting.json 設定為預設值時參數為空。(0008)";
                                                                        General.CheckLogStep.append("67,");
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    General.CheckLogStep.append("68,");
                                                                    if (General.g_costrDefaultGameSetting != null)
                                                                    {
                                                                        General.g_costrBackgroundSetting = General.g_costrDefaultGameSetting;
                                                                        General.CheckLogStep.append("69,");
                                                                    }
                                                                    else
                                                                    {
                                                                        General.CheckLogStep.append("70,");
                                                                        if (o_csResult.ErrorMessage == null)
                                                                        {
                                                                            o_csResult.ErrorMessage = "";
                                                                        }
                                                                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 GameSetting.json 設定為預設值時參數為空。" + o_csResult.ErrorMessage;
                                                                        o_csResult.ErrorCode = "10";
                                                                    }
                                                                    General.CheckLogStep.append("71,");
                                                                }
                                                            }
                                                            General.CheckLogStep.append("72,");
                                                            // initializeSDKParameters applies the fallback. Its
                                                            // failure is written into o_csResult, with
                                                            // CheckLogErrorCode 9900009, only when there is also
                                                            // no network.
                                                            if (initializeSDKParameters(f_strProductID, o_csUpdateSetting_Result) != true)
                                                            {
                                                                if (NetworkMonitor.hasNetwork() != true)
                                                                {
                                                                    if (o_csResult.ErrorMessage == null)
                                                                    {
                                                                        o_csResult.ErrorMessage = "";
                                                                    }
                                                                    if (o_csUpdateSetting_Result.ErrorMessage == null)
                                                                    {
                                                                        o_csUpdateSetting_Result.ErrorMessage = "";
                                                                    }
                                                                    o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 初始化 Vigor_" + f_strProductID + " 時發生異常。" + o_csUpdateSetting_Result.ErrorMessage + o_csResult.ErrorMessage;
                                                                    o_csResult.ErrorCode = o_csUpdateSetting_Result.ErrorCode;
                                                                    VigorInternal.this.CheckLogErrorCode = "9900009";
                                                                    VigorInternal.this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 初始化 Vigor_" + f_strProductID  + " 時發生異常。(0009)";
                                                                    General.CheckLogStep.append("73,");
                                                                }
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // With the flag off, the connection error is mapped:
                                                            // "SocketTimeoutException" in the message gives
                                                            // 104004, another message 104003, and an empty
                                                            // message also 104003.
                                                            General.CheckLogStep.append("74,");
                                                            if (!General.isNullOrEmpty(f_strErrorMessage))
                                                            {
                                                                General.CheckLogStep.append("75,");
                                                                if (f_strErrorMessage.contains("SocketTimeoutException"))
                                                                {
                                                                    o_csResult.ErrorCode = "104004";
                                                                    o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具 " + f_strProductID + "的版本參數值發生連線逾時。";
                                                                    General.CheckLogStep.append("76,");
                                                                }
                                                                else
                                                                {
                                                                    o_csResult.ErrorCode = "104003";
                                                                    o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具 " + f_strProductID + "的版本參數值發生連線錯誤。";
                                                                    General.CheckLogStep.append("77,");
                                                                }
                                                            }
                                                            else
                                                            {
                                                                o_csResult.ErrorCode = "104003";
                                                                o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具 " + f_strProductID + "的版本參數值發生連線錯誤但訊息為空。";
                                                                General.CheckLogStep.append("78,");
                                                            }


                                                        }
                                                        break;
                                                    // A status other than SUCCESS or ERROR reports code
                                                    // "0" with the product ID in the message.
                                                    default:
                                                        General.log("VigorInternal","[initializeBackgroundSetting] 連接後台取得參數時發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage,General.LOG_TYPE.ERROR);
                                                        o_csResult.ErrorCode = "0";
                                                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時發生非預期的回傳結果。";
                                                        General.CheckLogStep.append("79,");
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        General.CheckLogStep.append("34,");
                                        // o_csResult gets the maintenance check's code and message
                                        // before the null placeholders are applied, so it may hold
                                        // null. The final block then fills an empty code from
                                        // CheckLogErrorCode 9900004.
                                        General.checkLogger(new LoggerMessage("[VigorInternal - initializeBackgroundSetting] 訪問" + General.g_strMaintain_Version_Controll + "時發生異常。\n錯誤訊息:" + o_csMaintainResult.ErrorMessage, null),General.LOGGER_TYPE.WARN, o_csMaintainResult.ErrorCode);
                                        o_csResult.ErrorCode = o_csMaintainResult.ErrorCode;
                                        o_csResult.ErrorMessage = o_csMaintainResult.ErrorMessage;
                                        if (o_csMaintainResult.ErrorCode == null)
                                        {
                                            o_csMaintainResult.ErrorCode = "9911111";
                                            General.CheckLogStep.append("35,");
                                        }
                                        if (o_csMaintainResult.ErrorMessage == null)
                                        {
                                            o_csMaintainResult.ErrorMessage = "null";
                                            General.CheckLogStep.append("36,");
                                        }

                                        General.CheckLogStep.append("37,");
                                        this.CheckLogErrorCode = "9900004";
                                        this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 訪問" + General.g_strMaintain_Version_Controll + "時發生異常。額外資訊:" + o_csMaintainResult.ErrorMessage  + "(0004)" ;
                                    }
                                }
                                else
                                {
                                    // Reached when there is no network or the maintenance check
                                    // reported maintenance; the flag then chooses between a
                                    // fallback setting and an error.
                                    General.CheckLogStep.append("18,");
                                    if (m_bNoNetworkToLoadOldVigorBackgroundSetting)
                                    {
                                        General.CheckLogStep.append("19,");
                                        // The log names the cause by checking the network again:
                                        // with a network the branch was reached through
                                        // maintenance, without one through the missing network.
                                        General.log("VigorInternal","[initializeBackgroundSetting] 因" + (NetworkMonitor.hasNetwork() ? "伺服器維修" : "無網路") + "，所以讀取上次初始化成功的版本參數",General.LOG_TYPE.INFO);
                                        if (General.getLastSetting(f_strProductID,o_csLastSetting) == true)
                                        {
                                            General.g_costrBackgroundSetting = o_csLastSetting.tResult;
                                            General.CheckLogStep.append("20,");
                                        }
                                        else
                                        {
                                            General.log("VigorInternal","[initializeBackgroundSetting] 無法取得上一次初始化完成的版本參數，因此使用本機的參數",General.LOG_TYPE.WARN);
                                            if (f_strProductID.equalsIgnoreCase(General.g_strProductID))
                                            {
                                                General.CheckLogStep.append("21,");
                                                if (General.g_costrDefaultVigorSetting != null)
                                                {
                                                    General.g_costrBackgroundSetting = General.g_costrDefaultVigorSetting;
                                                    General.CheckLogStep.append("22,");
                                                }
                                                else
                                                {
                                                    if (o_csResult.ErrorMessage == null)
                                                    {
                                                        o_csResult.ErrorMessage = "";
                                                    }
                                                    o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 VigorSetting.json 設定為預設值時參數為空。" + o_csResult.ErrorMessage;
                                                    o_csResult.ErrorCode = "10";
                                                    General.CheckLogStep.append("23,");
                                                }
                                            }
                                            else
                                            {
                                                General.CheckLogStep.append("24,");
                                                if (General.g_costrDefaultGameSetting != null)
                                                {
                                                    General.g_costrBackgroundSetting = General.g_costrDefaultGameSetting;
                                                    General.CheckLogStep.append("25,");
                                                }
                                                else
                                                {
                                                    if (o_csResult.ErrorMessage == null)
                                                    {
                                                        o_csResult.ErrorMessage = "";
                                                    }
                                                    o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 GameSetting.json 設定為預設值時參數為空。" + o_csResult.ErrorMessage;
                                                    o_csResult.ErrorCode = "10";
                                                    General.CheckLogStep.append("26,");
                                                }
                                            }
                                        }
                                        // The fallback setting is applied here. On failure the
                                        // message combines both texts, and CheckLogErrorCode is
                                        // 9900002 without a network and 9900003 with one.
                                        if (initializeSDKParameters(f_strProductID, o_csUpdateSetting_Result) != true)
                                        {
                                            General.CheckLogStep.append("27,");
                                            if (o_csResult.ErrorMessage == null)
                                            {
                                                o_csResult.ErrorMessage = "";
                                            }
                                            if (o_csUpdateSetting_Result.ErrorMessage == null)
                                            {
                                                o_csUpdateSetting_Result.ErrorMessage = "";
                                            }
                                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 初始化 Vigor_" + f_strProductID + " 時發生異常。" + o_csUpdateSetting_Result.ErrorMessage + o_csResult.ErrorMessage;
                                            o_csResult.ErrorCode = o_csUpdateSetting_Result.ErrorCode;
                                            if (NetworkMonitor.hasNetwork() != true)
                                            {
                                                this.CheckLogErrorCode = "9900002";
                                                this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 初始化 Vigor_" + f_strProductID + " 時發生 initializeSDKParameters 失敗且沒有網路。(0002)";
                                                General.CheckLogStep.append("28,");
                                            }
                                            else
                                            {
                                                this.CheckLogErrorCode = "9900003";
                                                this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 初始化 Vigor_" + f_strProductID + " 時發生 異常 initializeSDKParameters 失敗但有網路。(0003)";
                                                General.CheckLogStep.append("29,");
                                            }
                                        }
                                        General.CheckLogStep.append("30,");
                                    }
                                    else
                                    {
                                        // With the flag off, no network reports 13 and maintenance
                                        // reports 1009003; nothing is loaded, so the call returns
                                        // false.
                                        General.CheckLogStep.append("31,");
                                        if (NetworkMonitor.hasNetwork() != true)
                                        {
                                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具的版本參數時無網路";
                                            o_csResult.ErrorCode = "13";
                                            General.CheckLogStep.append("32,");
                                        }
                                        else
                                        {
                                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具的版本參數時伺服器維修中。";
                                            o_csResult.ErrorCode = "1009003";
                                            General.CheckLogStep.append("33,");
                                        }

                                    }
                                }
                            }
                            else
                            {
                                // An empty VIGOR_CONFIG_URL in the default setting reports code
                                // 10, and nothing is fetched.
                                o_csResult.ErrorMessage = "[initializeBackgroundSetting]取得 Vigor 後台版本參數的 URL 為空。";
                                o_csResult.ErrorCode = "10";
                                General.CheckLogStep.append("12,");
                            }
                        }
                        else
                        {
                            // A domain failure passes the domain lookup's code on to the caller
                            // and records 9900001 as the diagnostic code.
                            if (o_csDomainResult.ErrorMessage == null)
                            {
                                o_csDomainResult.ErrorMessage = "";
                            }
                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor Domain 異常。額外訊息:" + o_csDomainResult.ErrorMessage;
                            o_csResult.ErrorCode = o_csDomainResult.ErrorCode;

                            this.CheckLogErrorCode = "9900001";
                            this.CheckLogErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor Domain 異常。(0001)" ;
                            General.CheckLogStep.append("11,");
                        }
                    }
                    else
                    {
                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 傳入的 Version 為空。";
                        o_csResult.ErrorCode = "10";
                        General.CheckLogStep.append("10,");
                    }
                }
                else
                {
                    o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 傳入的 ProductID 為空。";
                    o_csResult.ErrorCode = "10";
                    General.CheckLogStep.append("9,");
                }
            }
            else
            {
                o_csResult.ErrorMessage = "[initializeBackgroundSetting] g_costrDefaultVigorSetting 參數為空。";
                o_csResult.ErrorCode = "10";
                General.CheckLogStep.append("8,");
            }
        }
        else
        {
            General.log("VigorInternal","[initializeBackgroundSetting] 帶入的 CommonResult 為空",General.LOG_TYPE.ERROR);
            General.CheckLogStep.append("7,");
        }
        General.CheckLogStep.append("80,");
        // Success means only that a non-empty setting object is in place, which can be a saved or
        // default one from a fallback branch. o_csResult may still hold an error written along the
        // way.
        m_bReturn = false;
        if (General.g_costrBackgroundSetting != null)
        {
            General.CheckLogStep.append("81,");
            m_bReturn = General.g_costrBackgroundSetting.length() != 0;
            if (m_bReturn)
            {
                General.CheckLogStep.append("82,");
            }
            General.CheckLogStep.append("83,");
        }
        // Defaults apply only to a failed call with a holder. An empty code becomes
        // CheckLogErrorCode, or 999999 if that is empty. An empty message becomes
        // CheckLogErrorMessage, or the unknown-error text, followed by " Step = " and the trace.
        if (m_bReturn != true && o_csResult != null)
        {
            if (o_csResult.ErrorCode == null || o_csResult.ErrorCode.equalsIgnoreCase(""))
            {
                if (this.CheckLogErrorCode.equalsIgnoreCase(""))
                {
                    o_csResult.ErrorCode = "999999";
                }
                else
                {
                    o_csResult.ErrorCode = this.CheckLogErrorCode;
                }
            }
            if (o_csResult.ErrorMessage == null || o_csResult.ErrorMessage.equalsIgnoreCase(""))
            {
                if (this.CheckLogErrorMessage.equalsIgnoreCase(""))
                {
                    o_csResult.ErrorMessage = "發生未知的錯誤(9999) Step = " + General.CheckLogStep.toString();
                }
                else
                {
                    o_csResult.ErrorMessage = this.CheckLogErrorMessage + " Step = " + General.CheckLogStep.toString();
                }
            }
        }
        return m_bReturn;
    }

    /**
     * With a current setting in General.g_costrBackgroundSetting, it writes the setting to the
     * file "Vigor_" + product ID. With none, it reads that file and checks that it parses as JSON.
     * Either way it ends by returning initializeSDKParameters' result. A null holder is only
     * logged and still reaches initializeSDKParameters, which then returns false.
     */
    public boolean updateSetting(final String f_strProductID, final CommonResult<String> o_csResult) {
        General.log("VigorInternal", "updateSetting: " + f_strProductID, General.LOG_TYPE.VERBOSE);
        FormateConversion csFormateConversion = new FormateConversion();
        ReadFileResult csReadFileResult = new ReadFileResult();
        /* 若尚無設定物件，就從檔案讀取並轉換 JSON；若已有設定物件，就將其寫入檔案 */
        if (o_csResult == null) {
            General.log("VigorInternal", "[updateSetting] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
        } else if (General.isNullOrEmpty(f_strProductID)) {
            o_csResult.ErrorMessage = "[VigorInternal - updateSetting] 帶入的產品識別碼為空";
            o_csResult.ErrorCode = "10";
        } else {
            if (General.g_costrBackgroundSetting == null) {
                // A read failure keeps the code from readFile and prefixes its message; the method
                // returns false without applying anything.
                if (!General.readFile("Vigor_" + f_strProductID, null, csReadFileResult)) {
                    o_csResult.ErrorCode = csReadFileResult.ErrorCode;
                    o_csResult.ErrorMessage = "[VigorInternal - updateSetting] 讀取檔案時發生異常。" + csReadFileResult.ErrorMessage;
                    General.log("VigorInternal", "[updateSetting] 讀取檔案時發生異常。錯誤代碼:" + csReadFileResult.ErrorCode + "\n錯誤訊息:" + csReadFileResult.ErrorMessage, General.LOG_TYPE.ERROR);
                    return false;
                } else {
                    //此處僅處理從檔案讀取時的 JSON 讀入與轉換。
                    if (!General.stringToJson(csReadFileResult.strResult, csFormateConversion)){
                        o_csResult.ErrorMessage = "[VigorInternal - updateSetting] 取得本機已儲存的 Vigor_" + f_strProductID + " 的參數時 StringtoJSON 發生異常。額外訊息:" + csFormateConversion.ErrorMessage;
                        o_csResult.ErrorCode = "11";
                        return false;
                    }
                }
            } else {
                // writeFile reports into o_csResult directly, so on failure its message is
                // prefixed here and its error code kept.
                if (!General.writeFile("Vigor_" + f_strProductID, General.g_costrBackgroundSetting.toString(), null, o_csResult)) {
                    // writeFile fills o_csResult itself, so only the message is prefixed here; the
                    // code writeFile set is kept.
                    o_csResult.ErrorMessage = "[VigorInternal - updateSetting] 寫入本機的 Vigor_" + f_strProductID + " 時寫入發生異常。額外訊息:" + o_csResult.ErrorMessage;
                    return false;
                }
            }
        }

        return initializeSDKParameters(f_strProductID, o_csResult);
    }

    /**
     * Checks the SDK parameters from the background setting and applies them.
     * @param f_strProductID
     *          product id
     * @param f_retError
     *          receives the error code and message when the check fails
     * @return
     *          whether the SDK parameters in the background setting are correct
     */
    public boolean initializeSDKParameters(String f_strProductID, CommonResult<String> f_retError) {
        // Applies the loaded setting in one of two ways. For the SDK's own product ID
        // (General.g_strProductID, ignoring case) it checks that every key named in
        // CHECK_VIGOR_SETTING exists, then copies URLs, counts and maintenance keys into General.
        // For any other product it validates the game-side switches and layout values, records
        // each in General.costrCheckConfig, and fails with a combined message if any recorded
        // entry is false.
        boolean isOK = true;
        General.log("VigorInternal", "initializeSDKParameters   f_strProductID : " + f_strProductID, General.LOG_TYPE.VERBOSE);
        StringBuilder checkErrorMsg = new StringBuilder();
        if(f_retError == null) {
            General.log("VigorInternal", "[initializeSDKParameters] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
            isOK = false;
        } else if(General.isNullOrEmpty(f_strProductID)) {
            f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 帶入的產品識別碼為空";
            f_retError.ErrorCode = "10";
            isOK = false;
        } else if(f_strProductID.equalsIgnoreCase(General.g_strProductID)) {
            if(General.g_costrBackgroundSetting != null) {
                CommonResult<String> checkError = new CommonResult<>();
                // The key list comes from the default Vigor setting, not the loaded one. Newlines
                // and all whitespace are removed before splitting on commas, so "A, B,\nC" becomes
                // ["A","B","C"].
                String[] checkElement  = General.g_costrDefaultVigorSetting.optString("CHECK_VIGOR_SETTING").replace("\n", "").replaceAll("\\s+", "").split(",");
                if(checkElement.length == 0) {
                    f_retError.ErrorCode = "10";
                    f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 讀取 CHECK_VIGOR_SETTING(驗證 VigorSetting) 變數異常，矩陣為空。";
                }
                // checkElementIsExist puts the missing keys into checkError.tResult, which goes
                // into the message with code 10; nothing is copied into General in that case.
                if(!General.checkElementIsExist(General.g_costrBackgroundSetting, checkElement, checkError)) {
                    f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化參數時 Vigor_" + f_strProductID + " 時讀取異常缺少以下" + checkError.tResult +"參數";
                    f_retError.ErrorCode = "10";
                    isOK = false;
                } else {
                    // Numeric settings go through General.stringToInt, and string settings are
                    // copied as getBackgroundSetting returns them. No format check runs on this
                    // branch, unlike the game-side switches below.
                    General.g_nErrorLoggerCount = General.stringToInt(General.getBackgroundSetting("ERROR_LOGGER_COUNT"));
                    General.g_nInfoLoggerCount = General.stringToInt(General.getBackgroundSetting("INFO_LOGGER_COUNT"));
                    General.g_nWarnLoggerCount = General.stringToInt(General.getBackgroundSetting("WARN_LOGGER_COUNT"));
                    General.g_nErrorLoggerTime = General.stringToInt(General.getBackgroundSetting("ERROR_LOGGER_TIME"));
                    General.g_strGetIpUrl = General.getBackgroundSetting("GET_IP_URL");
                    General.g_nUseCheckWebApi = General.stringToInt(General.getBackgroundSetting("USE_CHECK_WEB_UNIT_MAINTAIN"));
                    General.g_strCheckWebUnitMaintainUrl = General.getBackgroundSetting("CHECK_WEB_UNIT_MAINTAIN_API");
                    General.g_nIsForcedSendLog = General.stringToInt(General.getBackgroundSetting("IS_FORCED_SEND_LOG"));

                    General.g_strGT_FacebookMember = General.getBackgroundSetting("GT_FACEBOOK_MEMBER");
                    General.g_strGT_GuestLogin_Url = General.getBackgroundSetting("GT_GUEST_URL");
                    General.g_strGT_LineLogin_Url = General.getBackgroundSetting("GT_LINE_LOGIN_URL");
                    General.g_strGT_LineRegister_Url = General.getBackgroundSetting("GT_LINE_REGISTER_URL");

                    General.g_strMaintain_Device = General.getBackgroundSetting("MAINTAIN_DEVICE");
                    // The MAINTAIN_* values become the keys that this class later passes to
                    // checkAPIUpdateTime, checkWebUnitMaintain, isMaintain and
                    // getConnectFailMessage for the payment, push, device, setting and
                    // custom-message calls.
                    General.g_strMaintain_Version_Controll = General.getBackgroundSetting("MAINTAIN_VERSION_CONTROLL");
                    General.g_strMaintain_gametower_Member = General.getBackgroundSetting("MAINTAIN_GT_MEMBER");
                    General.g_strMaintain_Push_Notification = General.getBackgroundSetting("MAINTAIN_PUSH_NOTIFICATION");
                    General.g_strMaintain_Bug_Report = General.getBackgroundSetting("MAINTAIN_BUG_REPORT");
                    General.g_strMaintain_Bank = General.getBackgroundSetting("MAINTAIN_BANK");
                    General.g_strMaintain_In_App_Purchase = General.getBackgroundSetting("MAINTAIN_IN_APP_PURCHASE");
                    General.g_strMaintain_gametower_Bank = General.getBackgroundSetting("MAINTAIN_GT_BANK");
                    General.g_strMaintain_Customize_Message = General.getBackgroundSetting("MAINTAIN_CUSTOMIZE_MESSAGE");

                    General.g_strDownloadUrl = General.getBackgroundSetting("TEST_SPEED_URL"); // 測速網站

                    General.g_strOauthUrl = General.getBackgroundSetting("GT_OAUTH_URL");
                    General.g_strTokenUrl = General.getBackgroundSetting("GT_TOKEN_URL");
                    General.g_strRedirectUri = General.getBackgroundSetting("GT_REDIRECT_URI");
                    General.g_strUserDataUrl = General.getBackgroundSetting("GT_USERDATA_URL");

                    General.g_strCreateDeviceIDUrl = General.getBackgroundSetting("CREATE_DEVICEID_URL");
                    General.g_strLostDeviceIDUrl = General.getBackgroundSetting("LOST_DEVICEID_URL");
                    General.g_strCreateDeviceGroupUrl = General.getBackgroundSetting("CREATE_DEVICE_GROUP_URL");
                    General.g_strCreateDeviceGroupMembersUrl = General.getBackgroundSetting("CREATE_DEVICE_GROUP_MEMBER_URL");
                    General.g_strAddDeviceInfoRecordUrl =  General.getBackgroundSetting("ADD_DEVICE_INFO_RECORD_URL");
                    General.g_strUpdateCountryCodeUrl = General.getBackgroundSetting("UPDATE_COUNTRY_CODE_URL");
                    General.g_strDeviceLastUseTimeUrl = General.getBackgroundSetting("DEVICE_LAST_USE_TIME_URL");

                    General.g_strGTW_GetItemListUrl = General.getBackgroundSetting("ITEM_LIST_URL");
                    General.g_strGTW_OpenPaymentUrl = General.getBackgroundSetting("GT_OPENPAYMENT_URL");
                    General.g_strGTW_LoginUrl = General.getBackgroundSetting("GT_LOGIN_URL");
                    General.g_strGTW_SendPurchaseInfo_Background = General.getBackgroundSetting("GT_SEND_PURCHASE_INFO_BACKGROUND");
                    General.g_strGTW_SendPurchaseInfo_Foreground = General.getBackgroundSetting("GT_SEND_PURCHASE_INFO_FOREGROUND");

                    General.g_strVigor_OpenPaymentUrl = General.getBackgroundSetting("OPENPAYMENT_URL");
                    General.g_strVigor_QuicklyPurchaseUrl = General.getBackgroundSetting("QUICKLY_PURCHASE");
                    General.g_strVigor_SendPurchaseInfoUrl = General.getBackgroundSetting("SEND_PURCHASE_INFO");
                    General.g_strVigor_SendPurchaseInfoUrl_Muse = General.getBackgroundSetting("SEND_PURCHASE_INFO_MUSE");

                    General.g_strWebPaymentLoginUrl = General.getBackgroundSetting("WEB_PAYMENT_LOGIN_URL");
                    General.g_strsetProductUserInfoUrl = General.getBackgroundSetting("SET_PRODUCT_USER_INFO_URL");
                    General.g_strGetOrderStateUrl = General.getBackgroundSetting("GET_ORDER_STATE_URL");
                    General.g_strSetupTransactionRecordUrl = General.getBackgroundSetting("TRANSACTION_RECORD_URL");
                    General.g_strWebPaymentUrl = General.getBackgroundSetting("WEB_PAYMENT_URL");

                    General.g_strOpenBugReportUrl =  General.getBackgroundSetting("OPEN_BUG_REPORT_URL");
                    General.g_nCheckDeviceUniqueIDDate =  General.stringToInt(General.getBackgroundSetting("CHECK_DEVICEUNIQUEID_DATE"));

                    General.g_strCustomizeMessageUrl = General.getBackgroundSetting("SDK_CUSTOM_MESSAGE_URL");
                    // These two templates are the URLs initPushNotification uses for registering
                    // and updating the push token.
                    General.g_strSendPushNotificationUrl =  General.getBackgroundSetting("SEND_PUSHNOTIFICATION_URL");
                    General.g_strUpdatePushNotificationUrl =  General.getBackgroundSetting("UPDATE_PUSHNOTIFICATION_URL");

                    General.g_strSendLogUrl  =   General.getBackgroundSetting("SEND_LOG_URL");
                    General.g_strVigor_Config_URL = General.getBackgroundSetting("VIGOR_CONFIG_URL");
                    General.g_strGetOneTimePasswordUrl = General.getBackgroundSetting("GET_OTP_URL");
                    General.g_strRecordLoginIDUrl = General.getBackgroundSetting("RECORD_LOGIN_ID_URL");
                }
            } else {
                // A null setting reports code 10, and the General fields keep their current
                // values.
                General.log("VigorInternal", "[initializeSDKParameters] 因為 g_costrBackgroundSetting 資料為空因此 Vigor 使用預設值", General.LOG_TYPE.WARN);
                f_retError.ErrorCode = "10";
                f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化 SDK 參數時資料為空";
                isOK = false;
            }
        } else {
            if(General.g_costrBackgroundSetting != null) {
                //#region 開關 0關閉，1開啟
                if(General.getBackgroundSettingExist("SDK_FACEBOOK_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_FACEBOOK_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseFacebook = Integer.valueOf(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE"));
                            General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_LOGIN_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_LOGIN_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_LOGIN_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_LOGIN_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseLogin = Integer.valueOf(General.getBackgroundSetting("SDK_LOGIN_ENABLE"));
                            General.costrCheckConfig.put("SDK_LOGIN_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_WEBVIEW_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseWebView = Integer.valueOf(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE"));
                            General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_PUSH_NOTIFICATION_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseGCM = Integer.valueOf(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE"));
                            General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_THIRD_PARTY_PAYMENT_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUsePayment = Integer.valueOf(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE"));
                            General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_SYSTEM_PAYMENT_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE").equalsIgnoreCase("1")) {
                            // SDK_SYSTEM_PAYMENT_ENABLE does not write costrCheckConfig. A bad or
                            // missing value only logs a warning, cannot fail this call, and leaves
                            // g_nUseGooglePlayPurchase at its previous value.
                            General.g_nUseGooglePlayPurchase = Integer.valueOf(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE"));
                        } else {
                            General.log("VigorInternal", "遊戲後台有設定 USE_GOOGLE_PLAY_PURCHASE 參數，參數為:" +  General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE") + "其值應為0(關閉)1(開啟)，因此預設為開" , General.LOG_TYPE.WARN);
                        }
                    } else {
                        General.log("VigorInternal", "遊戲後台有設定 USE_GOOGLE_PLAY_PURCHASE 參數，參數為:" +  General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE") + "其值不為整數，因此預設為開" , General.LOG_TYPE.WARN);
                    }
                } else {
                    General.log("VigorInternal", "遊戲後台無設定 SYSTEM_PAYMENT_ENABLE 參數，因此預設為開" , General.LOG_TYPE.WARN);
                }
                if(General.getBackgroundSettingExist("SDK_OPEN_DEBUG_LOG")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG"))) {
                        if(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG").equalsIgnoreCase("1")) {
                            General.g_nDebugLog = Integer.valueOf(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG"));
                            General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", true);
                        } else {
                            General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                }
                if(General.getBackgroundSettingExist("SDK_GAMETOWER_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_GAMETOWER_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseGametower = Integer.valueOf(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE"));
                            General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                }
                if(General.getBackgroundSettingExist("SDK_VIGOR_ENVIRONMENT")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT"))) {
                        // The environment accepts 1 through 4 inclusive: "4" is taken, while "0"
                        // or "5" record false and leave g_nEnvironment unchanged.
                        if(General.stringToInt(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")) >=1 && General.stringToInt(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")) <= 4) {
                            General.g_nEnvironment = Integer.valueOf(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT"));
                            General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", true);
                        } else {
                            General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                }
                // The sender ID is validated only when push is switched on with "1". It must pass
                // isInterger and be non-empty. With push off or absent, no entry is recorded for
                // it.
                if(General.getBackgroundSettingExist("SDK_PUSH_NOTIFICATION_ENABLE") && General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("1")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID"))) {
                        if(!General.isNullOrEmpty(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID"))) {
                            General.g_strGCMSenderID = General.getBackgroundSetting("SDK_ANDROID_SENDER_ID");
                            General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", true);
                        } else {
                            General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", false);
                    }
                }
                //#endregion

                //#region WebView 的設定
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_BACKGROUND_COLOR")) {
                    // The colour must have no spaces, start with '#', and be followed by exactly
                    // six hex digits. "#1A2B3C" is accepted, while "1A2B3C", "#FFF" and "# 1A2B3C"
                    // record false. A missing key records nothing.
                    String strBackgroundColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
                    if (!strBackgroundColor.contains(" ")) { // 沒有空白字元
                        if(strBackgroundColor.length() > 0 && strBackgroundColor.charAt(0) == '#') { // 第一個字元是 #
                            String strSubBackColor = strBackgroundColor.substring(1);
                            if (strSubBackColor.length() == 6) { // RGB
                                if (General.isHexNumber(strSubBackColor)) { // 格式是否為 Hex
                                    General.g_strWebViewBackGroundColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
                                    General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", true);
                                } else { // 非 16 進位
                                    General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 參數非16進位", General.LOG_TYPE.ERROR);
                                    General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                                }
                            } else { // RGB 格式錯誤
                                General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(RGB 格式不符)", General.LOG_TYPE.ERROR);
                                General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                            }
                        } else { // 第一個字元不是 #
                            General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(沒有'#'字號)", General.LOG_TYPE.ERROR);
                            General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                        }
                    } else { // 有空白字元
                        General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(有空白字元)", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                    }
                }

                if(General.getBackgroundSettingExist("SDK_WEBVIEW_WIDTH")) {
                    if(General.isFloat(General.getBackgroundSetting("SDK_WEBVIEW_WIDTH"))) {
                        // The parsed value is stored before the range check, which only decides
                        // the recorded flag: 0.75 records true, and 0.4 or 1.2 record false while
                        // still being stored. A non-float value or a missing key records nothing
                        // and keeps the earlier value.
                        General.g_fWebWidthPercent = Float.parseFloat(General.getBackgroundSetting("SDK_WEBVIEW_WIDTH"));
                        if(General.g_fWebWidthPercent < 0.5 || General.g_fWebWidthPercent > 1) {
                            General.costrCheckConfig.put("SDK_WEBVIEW_WIDTH", false);
                        } else {
                            General.costrCheckConfig.put("SDK_WEBVIEW_WIDTH", true);
                        }
                    } else  {
                        General.log("VigorInternal", "WebView 寬度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }

                if(General.getBackgroundSettingExist("SDK_WEBVIEW_HEIGHT")) {
                    if(General.isFloat(General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT"))) {
                        General.g_fWebHeightPercent = Float.parseFloat(General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT"));
                        if(General.g_fWebHeightPercent < 0.5 || General.g_fWebHeightPercent > 1) {
                            General.costrCheckConfig.put("SDK_WEBVIEW_HEIGHT", false);
                        } else {
                            General.costrCheckConfig.put("SDK_WEBVIEW_HEIGHT", true);
                        }
                    } else  {
                        General.log("VigorInternal", "WebView 高度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }

                if(General.getBackgroundSettingExist("SDK_CLOSE_BUTTON_WIDTH")) {
                    if(General.isFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH"))) {
                        // The close-button sizes follow the same rule as the WebView sizes: stored
                        // first, then flagged true only within 0.5 to 1. A missing or non-float
                        // value only logs that the default is used.
                        General.g_fCloseBtnWidthPercent = Float.parseFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH"));
                        if(General.g_fCloseBtnWidthPercent < 0.5 || General.g_fCloseBtnWidthPercent > 1) {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_WIDTH", false);
                        } else {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_WIDTH", true);
                        }
                    } else  {
                        General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                } else {
                    General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                }

                if(General.getBackgroundSettingExist("SDK_CLOSE_BUTTON_HEIGHT")) {
                    if(General.isFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT"))) {
                        General.g_fCloseBtnHeightPercent = Float.parseFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT"));
                        if(General.g_fCloseBtnHeightPercent < 0.5 || General.g_fCloseBtnHeightPercent > 1) {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_HEIGHT", false);
                        } else {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_HEIGHT", true);
                        }
                    } else  {
                        General.log("VigorInternal", "WebView 上面關閉按鈕高度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                } else {
                    General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                }
                //#endregion

                //#region Connection 的設定
                if(General.getBackgroundSettingExist("SDK_CONNECT_TIMEOUT_TIME")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME"))) {
                        // The connect timeout accepts 3000 through 30000 inclusive, while the read
                        // timeout below accepts only values strictly between 3000 and 30000. So
                        // 3000 is taken as a connect timeout but not as a read timeout. Rejected
                        // or missing values keep the current timeout and record nothing.
                        if(Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) >= 3000 && Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) <= 30000) {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 進行設定(" + Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) + ")", General.LOG_TYPE.WARN);
                            General.g_nConnectTimeout = Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME"));
                        } else {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒) 因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                        }
                    } else {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 不是數字，因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                    }
                } else {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME ，因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                }
                if(General.getBackgroundSettingExist("SDK_READ_TIMEOUT_TIME")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME"))) {
                        if(Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) > 3000 && Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) < 30000) {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 進行設定(" + Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) + ")", General.LOG_TYPE.WARN);
                            General.g_nReadTimeout = Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME"));
                        } else {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒) 因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                        }
                    } else {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 不是數字，因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                    }
                } else {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_READ_TIMEOUT_TIME ，因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                }
                //#endregion

                //#region 設備資訊
                if (General.getBackgroundSettingExist("SDK_GET_DEVICE_INFO_ENABLE")) {
                    if (General.isInterger(General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE"))) {
                        if (General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseDeviceInfo = Integer.valueOf(General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE"));
                            General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                }
                //#endregion

                //#region 安裝ID存儲路徑
                if (General.getBackgroundSettingExist("SDK_SAVE_DEVICEID_PATH")) {
                    CommonResult<String> retResult = new CommonResult<>();
                    String strPathDataEncrypt = General.getBackgroundSetting("SDK_SAVE_DEVICEID_PATH");
                    // A value other than empty or "EMPTY" (any case) is decrypted with the
                    // built-in RSA key material. Success stores the plain result in
                    // General.g_strSaveDeviceStorageInstallationIDPath and records true. A missing
                    // key decrypts a built-in encrypted default instead.
                    if (!General.isNullOrEmpty(strPathDataEncrypt) && !strPathDataEncrypt.equalsIgnoreCase("EMPTY")) {
                        // RSA 解密
                        if(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY,
                                "ujEXy4MF2dJyeUuHncwjHXSxfvOWu9bKKqKaZCh49DlUmkFzN+luev5vpFCW3agDqoGGWTf+6vVFSAJm4Y7yxgK9hgUiD1YvgDu8C6y9naYsIXf78bPCCU4d3Hi/oF6VSoBWDA2/k0bCK3bzkMp8AVZf65+LdIAb2uoWiIZzxJU=",
                                "CEnHKrgFD/0zkKgGvBoqNgAhJpWRUCtE30D9vmz5dWWtQ8XwwGcTvps057ZEAPn0Wn1e4vnVzypmkHNgQQor+bEObA2/kWIkUk1rZ8C2fliHTuHHOIJo2dVgnpHm58p5hU5OXEaKMBckRcpjHM+aIafAfEPk/e2Lh4R+gfEUsgE=",
                                strPathDataEncrypt, null, retResult)) {
                            General.g_strSaveDeviceStorageInstallationIDPath = retResult.tResult;
                            General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", true);
                        } else {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_SAVE_DEVICEID_PATH 解密結果是 false", General.LOG_TYPE.ERROR);
                            General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                        }
                    } else {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_SAVE_DEVICEID_PATH 是空或null", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                    }
                } else {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_SAVE_DEVICEID_PATH 因此使用預設值", General.LOG_TYPE.WARN);
                    // RSA 解密
                    CommonResult<String> retResult = new CommonResult<>();
                    if(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY,
                            "ujEXy4MF2dJyeUuHncwjHXSxfvOWu9bKKqKaZCh49DlUmkFzN+luev5vpFCW3agDqoGGWTf+6vVFSAJm4Y7yxgK9hgUiD1YvgDu8C6y9naYsIXf78bPCCU4d3Hi/oF6VSoBWDA2/k0bCK3bzkMp8AVZf65+LdIAb2uoWiIZzxJU=",
                            "CEnHKrgFD/0zkKgGvBoqNgAhJpWRUCtE30D9vmz5dWWtQ8XwwGcTvps057ZEAPn0Wn1e4vnVzypmkHNgQQor+bEObA2/kWIkUk1rZ8C2fliHTuHHOIJo2dVgnpHm58p5hU5OXEaKMBckRcpjHM+aIafAfEPk/e2Lh4R+gfEUsgE=",
                            "FAAtwROeRBiYtKfDXWzrQYSgc0Fbn6uEZ1f17ObIYjKZVmeQlReUg3pdqSu+6WQpM6678spKMhfmaUrH13Xe68U0zWPehOSqt1YQ7JieYSTliZ/ArbERTGdgv+f32bYQ8wiuus1aOQQjVoKQwI8dzi1nzCmGz2zeBFptADwelC0=",
                            null, retResult)) {
                        General.g_strSaveDeviceStorageInstallationIDPath = retResult.tResult;
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", true);
                    } else {
                        General.log("VigorInternal", "使用預設值解密結果是 false", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                    }
                }
                //#endregion

                if(General.getBackgroundSettingExist("SDK_LINE_ENABLE")) {
                    if(General.isInterger(General.getBackgroundSetting("SDK_LINE_ENABLE"))) {
                        if(General.getBackgroundSetting("SDK_LINE_ENABLE").equalsIgnoreCase("0") || General.getBackgroundSetting("SDK_LINE_ENABLE").equalsIgnoreCase("1")) {
                            General.g_nUseLINE = Integer.valueOf(General.getBackgroundSetting("SDK_LINE_ENABLE"));
                            General.costrCheckConfig.put("SDK_LINE_ENABLE", true);
                        } else {
                            General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                        }
                    } else {
                        General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                    }
                } else {
                    General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                }

                // Every entry in the shared costrCheckConfig map is examined, not only the keys
                // written above. Any entry already in the map when this runs is judged again. Each
                // false entry clears g_bConfigComplete and adds one line to checkErrorMsg. Nothing
                // here sets g_bConfigComplete back to true.
                for (String key : General.costrCheckConfig.keySet()) {
                    // A false entry from any key outside the named list still adds the generic
                    // "未設定或格式錯誤" line, so every false entry produces exactly one message line.
                    if (!General.costrCheckConfig.get(key)) {
                        General.g_bConfigComplete = false;
                        if (key.equalsIgnoreCase("SDK_FACEBOOK_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_FACEBOOK_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_LOGIN_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_LOGIN_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_GAMETOWER_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_GAMETOWER_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_WEBVIEW_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_PUSH_NOTIFICATION_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_THIRD_PARTY_PAYMENT_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_VIGOR_ENVIRONMENT")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT") + "，其值應為1(開發)、2(測試)、3(送審)或4(正式)\n");
                        } else if (key.equalsIgnoreCase("SDK_WEBVIEW_BACKGROUND_COLOR")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR") + "，其值應為 #FFFFFF 的格式\n");
                        } else if (key.equalsIgnoreCase("SDK_ANDROID_SENDER_ID")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_ANDROID_SENDER_ID") + "值應填入 Google API Console 的 Sender ID\n");
                        } else if (key.equalsIgnoreCase("SDK_WEBVIEW_WIDTH")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_WIDTH") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        } else if (key.equalsIgnoreCase("SDK_WEBVIEW_HEIGHT")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        } else if (key.equalsIgnoreCase("SDK_CLOSE_BUTTON_WIDTH")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        } else if (key.equalsIgnoreCase("SDK_CLOSE_BUTTON_HEIGHT")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        } else if (key.equalsIgnoreCase("SDK_GET_DEVICE_INFO_ENABLE")) {
                            checkErrorMsg.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        } else if (key.equalsIgnoreCase("SDK_SAVE_DEVICEID_PATH")) {
                            checkErrorMsg.append(key + "取得的參數為:" + General.getBackgroundSetting("SDK_SAVE_DEVICEID_PATH") + "，其值應為一個能正常使用且能夠被正常解密的字串  \n");
                        } else if (key.equalsIgnoreCase("SDK_LINE_ENABLE")) {
                            checkErrorMsg.append(key + "取得的參數為:" + General.getBackgroundSetting("SDK_LINE_ENABLE") + "，其值應為0(關閉)或1(開啟)  \n");
                        } else {
                            checkErrorMsg.append(key + "未設定或格式錯誤\n");
                        }
                    }
                }
                // isOK here depends only on whether any message line was collected; the message
                // text becomes the error with code 10.
                if (checkErrorMsg.length() == 0) {
                    isOK = true;
                } else {
                    f_retError.ErrorMessage = checkErrorMsg.toString();
                    f_retError.ErrorCode = "10";
                    isOK = false;
                }
            } else {
                f_retError.ErrorCode = "10";
                f_retError.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化遊戲端對 SDK 設定的參數時資料為空";
                isOK = false;
            }
        }
        // As in initializeBackgroundSetting's final block, an empty code falls back to
        // CheckLogErrorCode or 991000, and an empty message to CheckLogErrorMessage or the
        // unknown-error text, but no step trace is added.
        if(!isOK && f_retError != null) {
            if(f_retError.ErrorCode == null || f_retError.ErrorCode.equalsIgnoreCase("")) {
                if(CheckLogErrorCode.equalsIgnoreCase("")) {
                    f_retError.ErrorCode = "991000"; // 發生不明的錯誤
                } else {
                    f_retError.ErrorCode = CheckLogErrorCode;
                }
            }
            if(f_retError.ErrorMessage == null || f_retError.ErrorMessage.equalsIgnoreCase("")) {
                if(CheckLogErrorMessage.equalsIgnoreCase("")) {
                    f_retError.ErrorMessage = "發生未知的錯誤(1000)";
                } else {
                    f_retError.ErrorMessage = CheckLogErrorMessage;
                }
            }
        }

        return isOK;
    }

    /**
     * @Name        checkInitialize
     * @Parameter   1.VIGORINITIALIZE f_eType - 子元件名稱
     * @Parameter   2.boolean f_bIsInitail - 原件初始化狀態
     * @Parameter   3.String f_strExtraInfo - 初始化失敗的額外資訊
     * @Description 檢查VigorSDK所有的子元件是否初始化，若有初始化失敗的，判斷為VigorSDK初始化失敗。
     */
    public void checkInitialize(VIGORINITIALIZE f_eType, boolean f_bIsInitail, String f_strExtraInfo){
        //紀錄已檢查元件的初始化狀態
        m_rgbInitialized[f_eType.ordinal()] = f_bIsInitail;

        // Records one component's outcome, and on the third report of a round decides success or
        // failure and calls Vigor.initializeCallback. The counter counts calls, not distinct
        // components, so each of the three components has to report once per round; a second
        // report from one would bring the decision forward. m_rgbInitialized must exist, which
        // initialize ensures.
        General.log("VigorInternal", "[checkInitialize] 檢查的元件 f_eType = " + f_eType, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "[checkInitialize] 是否初始化成功 f_bIsInitail = " + f_bIsInitail, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "[checkInitialize] 額外訊息 f_strExtraInfo = " + f_strExtraInfo, General.LOG_TYPE.DEBUG);

        //紀錄失敗的元件
        if (!f_bIsInitail){
            // A later failure for the same component replaces its earlier message, since the map
            // is keyed by the component name.
            m_costrInitializedFailMessage.put(f_eType.getName(),f_strExtraInfo);
        }

        //計算完成幾個元件
        if (csInitialCounter == null) {
            // The first report of a round creates the counter, which initialize and each decision
            // reset to null.
            csInitialCounter = new Counter();
            csInitialCounter.count();
        }else {
            csInitialCounter.count();
        }

        // values().length is 3, so the decision is made on the third report. For example, reports
        // for WEBVIEW, DEVICEUNIQUE and PAYMENT in any order trigger it on the last one.
        if(csInitialCounter.getCount() == VIGORINITIALIZE.values().length){
            boolean bInitializeSuccessful = true;

            //檢查是否完成初始化
            for (int nCount = 0; nCount < m_rgbInitialized.length; nCount++) {
                // Null slots count as failures as well as false ones, and the loop stops at the
                // first failure found.
                if (m_rgbInitialized[nCount] == null || !m_rgbInitialized[nCount]) {
                    bInitializeSuccessful = false;
                    General.log("VigorInternal", "[checkInitialize] Vigor初始化失敗", General.LOG_TYPE.VERBOSE);
                    break;
                }
            }

            if (bInitializeSuccessful) {
                //SDK己初始化完成
                m_bInitialized = true;
                General.log("VigorInternal", "[checkInitialize] Vigor初始化完成", General.LOG_TYPE.VERBOSE);

                //清空作為初始化判斷用的變數
                csInitialCounter = null;

                //回傳給Mobile資訊
                Vigor.initializeCallback(General.CancelableResult.SUCCESS, "1", null);
            }else {
            //SDK初始化失敗
                //組出初始失敗的訊息 Ex. VigorSDK 以下元件為初始化失敗。Payment  WebView
                //若是初始化失敗，則查看是那一個元件，是因為哪一種原因，導致了初始化失敗
                for (String strKey : m_costrInitializedFailMessage.keySet()) {
                    // strInitialFailName and the failure map are cleared once this round's
                    // error has been reported, so a later round starts without them.
                    strInitialFailName.append(strKey+"額外訊息:"+m_costrInitializedFailMessage.get(strKey)+" ");
                }

                StringBuilder strInitialState = new StringBuilder();
                //組出各元件的初始化狀態 Ex.WEBVIEW 初始化狀態 true  PAYMENT 初始化狀態 false
                for (int nCount = 0; nCount < m_rgbInitialized.length; nCount++){
                    // Labels come from the index: 0 is WEBVIEW, 1 is PAYMENT, and any other index
                    // is DEVICEUNIQUE. With WebView ready and payment failed, the text reads
                    // "WEBVIEW 初始化狀態 true   PAYMENT 初始化狀態 false   DEVICEUNIQUE 初始化狀態 true   ".
                    strInitialState.append((nCount == 0? "WEBVIEW":nCount == 1? "PAYMENT" : "DEVICEUNIQUE")+" 初始化狀態 "+m_rgbInitialized[nCount]+"   ");
                }

                General.log("VigorInternal", "[checkInitialize] Vigor初始化失敗 - VigorSDK 以下元件初始化失敗。" + strInitialFailName.toString() + "  各元件初始化狀態:" + strInitialState.toString(), General.LOG_TYPE.VERBOSE);

                //清空作為初始化判斷用的變數
                csInitialCounter = null;

                //回傳給Mobile資訊
                Vigor.initializeCallback(General.CancelableResult.ERROR,"16","VigorSDK 以下元件初始化失敗。" +
                        "" + strInitialFailName.toString() + "  " +
                        "各元件初始化狀態:" + strInitialState.toString());
                strInitialFailName.setLength(0);
                m_costrInitializedFailMessage.clear();
            }
        }
    }

    /**
     * @Name        CheckDeviceID
     * @Parameter   1.ISimpleCallback f_ISimpleCallback - callback
     * @Description 取得當下Device的UniqueID
     */
    public void CheckDeviceID(General.ISimpleCallback f_ISimpleCallback){
        // A null callback is only logged. An existing DeviceUniqueID is reused, so the flag chosen
        // by initialize or the permission result decides how the ID is checked; the callback
        // receives the outcome.
        if(f_ISimpleCallback == null){
            General.log("VigorInternal", "[CheckDeviceID] 帶入的 callback 為空", General.LOG_TYPE.WARN);
            return;
        }

        if(m_csDeviceUniqueID == null){
            //DeviceID
            m_csDeviceUniqueID = new DeviceUniqueID(true);

            m_csDeviceUniqueID.CheckDeviceUniqueID(f_ISimpleCallback);
        }else{
            m_csDeviceUniqueID.CheckDeviceUniqueID(f_ISimpleCallback);
        }
    }

    /**
     * @Name        ShareData
     * @Parameter   1.String f_strKey - ShareData的Key
     * @Parameter   2.Object f_objData - ShareData的Value(依據型態，自動轉換儲存的型別)
     * @Parameter   3.CommonResult<String> f_csCommonResult - CommonResult
     * @Return      true - 設定ShareData成功
                    false - 設定ShareData失敗
     * @Description 設定Share Data
     */
    public boolean ShareData(String f_strKey, Object f_objData,CommonResult<?> f_csCommonResult){
        // Writes one value into the private "ShareData" preferences, picking the typed setter from
        // the runtime type. Integer, Float, Boolean and Long keep their types, and anything else
        // is stored as toString(), so a Double 1.5 is saved as the string "1.5".
        // General.getContext() must be non-null, since the preferences are opened before the
        // argument checks.
        Context objContext = General.getContext();
        String PREFS_TheName = "ShareData";

        objShareData = objContext.getSharedPreferences(PREFS_TheName,
                Context.MODE_PRIVATE);
        objEditorShareData = objShareData.edit();

        if(f_csCommonResult == null){
            General.log("VigorInternal", "[ShareData] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
            return false;
        }

        if(General.isNullOrEmpty(f_strKey)){
            f_csCommonResult.ErrorCode = "10";
            f_csCommonResult.ErrorMessage = "[VigorInternal - ShareData] 帶入的 key 為空";
            return false;
        }

        if(f_objData == null){
            f_csCommonResult.ErrorCode = "10";
            f_csCommonResult.ErrorMessage = "[VigorInternal - ShareData] 帶入的 Data 為空";
            return false;
        }

        if (f_objData instanceof Integer) {
            objEditorShareData.putInt(f_strKey, (Integer) f_objData);
        }
        else if (f_objData instanceof Float) {
            objEditorShareData.putFloat(f_strKey, (Float) f_objData);
        }
        else if (f_objData instanceof Boolean) {
            objEditorShareData.putBoolean(f_strKey, (Boolean) f_objData);
        }
        else if(f_objData instanceof Long){
            objEditorShareData.putLong(f_strKey,(Long)f_objData);
        }
        else {
            objEditorShareData.putString(f_strKey, f_objData.toString());
        }

        // commit() writes synchronously, and its boolean is not checked, so a true return means
        // the arguments were valid and the edit was submitted.
        objEditorShareData.commit();
        return true;
    }

    /**
     * 得到當前的API
     */
    public static int getAndroid_SDK_Version() {
        return (Build.VERSION.SDK_INT);
    }

    /**
     * @Name        getShareData
     * @Parameter   String f_strKey - 要找尋的key
     * @Parameter   CommonResult<Object> f_csCommonResult - CommonResult
     * @Return      true - 有找到相對應的key
                    false - 沒找到相對應的key
     * @Description 取得相對應key的value
     */
    public boolean getShareData(String f_strKey,CommonResult f_csCommonResult){
        // Looks up a key in "ShareData" ignoring case and puts its value into tResult with its
        // stored type. Returns false with code 10 when the store or the key is empty, and code 26
        // when no key matches. On a match the error fields are reset to "".
        Context objContext = General.getContext();
        String PREFS_TheName = "ShareData";
        boolean bRet = false;

        objShareData = objContext.getSharedPreferences(PREFS_TheName,
                Context.MODE_PRIVATE);

        Map<String, ?> objMap = objShareData.getAll();

        if(f_csCommonResult == null){
            General.log("VigorInternal", "[getShareData] 帶入的 CommonResult 為空", General.LOG_TYPE.DEBUG);
            return false;
        }

        if(objMap.isEmpty()){
            General.log("VigorInternal", "[getShareData] ShareData 裡面資料為空", General.LOG_TYPE.INFO);
            f_csCommonResult.ErrorCode = "10";
            f_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] ShareData 裡面資料為空";
            return false;
        }

        if(General.isNullOrEmpty(f_strKey)){
            General.log("VigorInternal", "[getShareData] 帶入的 Key 為空", General.LOG_TYPE.ERROR);
            f_csCommonResult.ErrorCode = "10";
            f_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] 帶入的 Key 為空";
            return false;
        }

        General.log("VigorInternal", "ShareData 裡面資料為 " + objMap.entrySet(), General.LOG_TYPE.INFO);
        General.log("VigorInternal", "要找尋的 key 為 " + f_strKey, General.LOG_TYPE.INFO);

        //尋找相對應的key，並取出相對應的Value
        for(Map.Entry<String, ?> entry :
                objMap.entrySet()){

            String key = entry.getKey();

            // Stored keys are compared with the requested key ignoring case, and the value is
            // read under the stored key.
            if(key.equalsIgnoreCase(f_strKey)){
                if (entry.getValue() instanceof Integer) {
                    f_csCommonResult.tResult = objShareData.getInt(key,0);
                    General.log("VigorInternal", "[VigorInternal - getShareData] Integer Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }
                else if (entry.getValue() instanceof Float) {
                    f_csCommonResult.tResult = objShareData.getFloat(key,0);
                    General.log("VigorInternal", "[VigorInternal - getShareData] Float Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }
                else if (entry.getValue() instanceof Boolean) {
                    f_csCommonResult.tResult = objShareData.getBoolean(key,false);
                    General.log("VigorInternal", "[VigorInternal - getShareData] Boolean Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }
                else if(entry.getValue() instanceof Long){
                    f_csCommonResult.tResult = objShareData.getLong(key,0);
                    General.log("VigorInternal", "[VigorInternal - getShareData] Long Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }
                else {
                    f_csCommonResult.tResult = objShareData.getString(key, null);
                    General.log("VigorInternal", "[VigorInternal - getShareData] String Value = " + f_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
                }

                f_csCommonResult.ErrorCode = "";
                f_csCommonResult.ErrorMessage = "";
                bRet = true;
            }else {
                // The error fields are written for a non-matching entry only while no result has
                // been set; a match clears them again.
                if(f_csCommonResult.tResult == null) {
                    General.log("VigorInternal", "[getShareData]找不到相符合的 Key", General.LOG_TYPE.DEBUG);
                    f_csCommonResult.ErrorCode = "26";
                    f_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] 找不到相符合的 Key";
                }
            }
        }
        return bRet;
    }

    /**
     * @Name        requestPermission
     * @Parameter   1.String f_strPermissionName - 權限名稱
     * @Parameter   2.int f_nRequestCode - 對Handling認證結果需要的RequestCode
     * @Description 請求權限
     */
    public void requestPermission(String f_strPermissionName, int f_nRequestCode){
        // On Android 6.0 and later it asks the main activity for one permission, and the answer
        // arrives in onRequestPermissionsResult with the same request code. Below 6.0 it does
        // nothing and no answer arrives; checkPermissionAuthorize reports every permission as
        // granted there.
        General.log("VigorInternal", "requestPermission", General.LOG_TYPE.VERBOSE);

        if(General.isNullOrEmpty(f_strPermissionName)){
            General.log("VigorInternal", "[requestPermission] 帶入的權限為空", General.LOG_TYPE.ERROR);
            return;
        }

        //Android 6.0以上後需要另外寫關於權限的行為
        if(getAndroid_SDK_Version() >= Build.VERSION_CODES.M) {
            General.getMainActivity().requestPermissions(new String[] {f_strPermissionName}, f_nRequestCode);
        }
    }

    /**
     * @Name        checkPermissionAuthorize
     * @Parameter   1.String f_strPermissionName - 權限名稱
     * @Return      true - 己授權相對應的permission
                    false - 沒有授權相對應的permission
     * @Description 取得permission授權的結果
     */
    public boolean checkPermissionAuthorize(String f_strPermissionName){
        //判斷此次想要取得的permission授權狀態，是否為空
        if (General.isNullOrEmpty(f_strPermissionName)){
            General.log("VigorInternal", "[checkPermissionAuthorize] 帶入的權限為空", General.LOG_TYPE.ERROR);
            return false;
        }

        // Starts true, so below Android 6.0, where permissions are granted at install, any
        // non-empty permission is reported as granted.
        boolean bRet = true;

        //Android 6.0以上後需要另外寫關於權限的行為
        if(getAndroid_SDK_Version() >= Build.VERSION_CODES.M) {
            Context objContext = General.getContext();

            if(objContext.checkSelfPermission(f_strPermissionName) == PackageManager.PERMISSION_GRANTED)
            {
                //授權通過
                bRet = true;
            }else {
                //尚未授權
                bRet = false;
            }
        }

        return bRet;
    }

    /**
     * @Name        checkPermissionAuthorize
     * @Parameter   1.String[] f_rgstrPermissionName - 權限名稱
     * @Return      "true" - 己授權相對應的permission
     "false" - 沒有授權相對應的permission
     * @Description 取得permission授權的結果
     */
    public String[] checkPermissionAuthorize(String[] f_rgstrPermissionName){
        // Returns one "true" or "false" string per requested permission, in the same order; below
        // Android 6.0 every entry is "true". The array must not be null, since its length sizes
        // the result.
        Context objContext = General.getContext();
        String[] rgstrRet = new String[f_rgstrPermissionName.length];

        //Android 6.0以上後需要另外寫關於權限的行為
        if(getAndroid_SDK_Version() >= Build.VERSION_CODES.M) {
            for(int nCount = 0; nCount < f_rgstrPermissionName.length; nCount++){
                if(objContext.checkSelfPermission(f_rgstrPermissionName[nCount]) == PackageManager.PERMISSION_GRANTED)
                {
                    //授權通過
                    rgstrRet[nCount] = "true";
                }else {
                    //尚未授權
                    rgstrRet[nCount] = "false";
                }
            }
        }
        else
            for (int nCount = 0; nCount < f_rgstrPermissionName.length; nCount++)
            {
                rgstrRet[nCount] = "true";
            }

        return rgstrRet;
    }

    //===========================================================================================================
    // 以下為LifeCycle處理
    //===========================================================================================================

    /**
     * 接收請求權限回應。
     * Activity會接收此回應，轉到此處做相關處理。
     *
     * @param requestCode 請求碼
     * @param permissions 請求的權限陣列
     * @param grantResults 權限結果陣列，對應到permissions的狀態
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Routes each request code to the flow that asked for it. Phone state runs initialize
        // again, storage resumes the deferred initialize steps, and SMS codes continue or cancel
        // an SMS purchase. Camera reopens the QR scanner, and accounts finishes the payment
        // report. Unknown codes are only logged.
        General.log("VigorInternal", "onRequestPermissionsResult", General.LOG_TYPE.VERBOSE);

        switch (requestCode) {
            // Grant and denial both call initialize again with the stored activity, platform and
            // key. Only the phone-info flag differs, and denial also notifies the game.
            case 1030915790: // PERMISSION_READ_PHONE_STATE
                General.log("VigorInternal", "PERMISSION_READ_PHONE_STATE", General.LOG_TYPE.VERBOSE);
                //檢查權限是否有開放，開放後才可以讀取
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    General.g_bPhoneInfoPermission = true;
                    getInstance().initialize(General.g_csMainActivity,
                            General.g_ePurchasePlatForm,
                            General.g_strBase64PublicKey);
                } else {
                    General.g_bPhoneInfoPermission = false;
                    getInstance().initialize(General.g_csMainActivity,
                            General.g_ePurchasePlatForm,
                            General.g_strBase64PublicKey);

                    General.onCallback(General.ONCALLBACK.VIGOR_NO_READ_PHONE_STATE_PERMISSION,
                            "玩家未授予讀取手機狀態(PERMISSION_READ_PHONE_STATE)的權限，造成部分 Android 硬體裝置將無法被 SDK 存取。");
                }
                break;

            // DEVICEUNIQUE reports whichever way the user answers; denial only creates
            // DeviceUniqueID with false and notifies the game. The push, payment and Facebook
            // steps that initialize skipped run afterwards in the same order.
            case 1030915793: // PERMISSION_WRITE_EXTERNAL_STORAGE
                General.log("VigorInternal", "PERMISSION_WRITE_EXTERNAL_STORAGE", General.LOG_TYPE.VERBOSE);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replaced before CheckDeviceID, so that method uses this new object instead
                    // of keeping an older one.
                    m_csDeviceUniqueID = new DeviceUniqueID(true);

                    CheckDeviceID(new General.ISimpleCallback() {
                        @Override
                        public void onSuccess() {
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, true, "");
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            String strevent_data = "玩家同意授權使用外部儲存空間並在進行確認裝置識別碼時\n錯誤訊息:" + errorMessage;
                            General.log("VigorInternal", strevent_data, General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage(strevent_data, null), General.LOGGER_TYPE.ERROR, errorCode);

                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, false, strevent_data);
                        }
                    });

                } else {
                    m_csDeviceUniqueID = new DeviceUniqueID(false);

                    CheckDeviceID(new General.ISimpleCallback() {
                        @Override
                        public void onSuccess() {
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, true, "");
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            String strevent_data = "玩家未同意授權進行確認裝置識別碼時。確認識別碼時發生異常。\n額外訊息:" + errorMessage;
                            General.log("VigorInternal", strevent_data, General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage(strevent_data, null), General.LOGGER_TYPE.ERROR, errorCode);
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, false, strevent_data);
                        }
                    });

                    General.onCallback(General.ONCALLBACK.VIGOR_NO_EXTERNAL_STORAGE_PERMISSION,
                            "未授予使用外部儲存空間(PERMISSION_WRITE_EXTERNAL_STORAGE)的權限，將無法儲存裝置識別碼資訊。");
                }

                initPushNotification();
                InitPaymentAndResendPurchase();
                initFacebook();
                break;

            case 1030915791: // PERMISSION_SEND_SMS
            case 1030915797: // PERMISSION_READ_SMS_CODE
                // Code 1030915797 is also the code this branch uses to request READ_PHONE_STATE.
                // After that grant the flow returns here and, with both permissions held, sends
                // the SMS.
                General.log("VigorInternal", "PERMISSION_SEND_SMS and PERMISSION_READ_SMS_CODE", General.LOG_TYPE.VERBOSE);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!checkPermissionAuthorize(Manifest.permission.READ_PHONE_STATE)) {
                        //呼叫授予讀取手機狀態權限window
                        requestPermission(Manifest.permission.READ_PHONE_STATE, 1030915797);
                    } else {
                        PurchaseEvent objPurchaseEvent = new PurchaseEvent();
                        CommonResult<Object> objSMSAddress = new CommonResult<>();
                        CommonResult<Object> objSMSMessage = new CommonResult<>();
                        CommonResult<Object> objSDKSMSOrderID = new CommonResult<>();


                        // The stored SDK order ID is required only for the VIGOR platform; other
                        // platforms need only the address and message. A missing address reports
                        // 305001, a missing message 305002, and a missing VIGOR order ID 301004.
                        if (getShareData("SMS_SDKOrderID", objSDKSMSOrderID)
                                || General.g_ePurchasePlatForm != General.VENDER.VIGOR) {
                            if (getShareData("SMS_Address", objSMSAddress)) {
                                if (getShareData("SMS_Message", objSMSMessage)) {
                                    getShareData("SMS_Address", objSMSAddress);
                                    String strSMSAddress = objSMSAddress.tResult.toString();
                                    getShareData("SMS_Message", objSMSMessage);
                                    String strSMSMessage = objSMSMessage.tResult.toString();
                                    getShareData("SMS_SDKOrderID", objSDKSMSOrderID);
                                    String strSDKOrderID = objSDKSMSOrderID.tResult.toString();

                                    // Send results go to the WebView as JavaScript and to the SMS
                                    // listener of the current platform, but only while the network
                                    // is up. Without a network the outcome is not reported from
                                    // these callbacks.
                                    objPurchaseEvent.sendSMS(strSMSAddress,
                                            strSMSMessage,
                                            strSDKOrderID,
                                            new Payment.OnSendSMSListener() {
                                                @Override
                                                public void onSuccess(String strInAppOrderID) {
                                                    if (NetworkMonitor.hasNetwork()) {
                                                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                                            getInstance().getWebView().loadUrl("javascript:InAppPurchaseSuccess(\'SMS\')");
                                                            Payment.m_csSMSPayListener.onSuccess(strInAppOrderID);
                                                        } else {
                                                            getInstance().getWebView().loadUrl("javascript:SendSMSSucceeded()");
                                                            GTW_Payment.m_csSMSPayListener.onSuccess("");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFail(String strInAppOrderID, String strerror_code, String strerror_message) {
                                                    if (NetworkMonitor.hasNetwork()) {
                                                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                                            getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
                                                            Payment.m_csSMSPayListener.onFail(strInAppOrderID, strerror_code, "玩家授予(PERMISSION_SEND_SMS)權限後，發生異常。" + strerror_message);
                                                        } else {
                                                            getInstance().getWebView().loadUrl("javascript:SendSMSFailed()");
                                                            GTW_Payment.m_csSMSPayListener.onFail("", strerror_code, "玩家授予(PERMISSION_SEND_SMS)權限後，發送簡訊發生異常。" + strerror_message);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancel(String strInAppOrderID) {
                                                    if (NetworkMonitor.hasNetwork()) {
                                                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                                            CommonResult<Object> objSDKSMSOrderID = new CommonResult<>();
                                                            getShareData("SMS_SDKOrderID", objSDKSMSOrderID);
                                                            String strSDKOrderID = objSDKSMSOrderID.tResult.toString();

                                                            getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
                                                            Payment.m_csSMSPayListener.onCancel(strInAppOrderID);
                                                        } else {
                                                            GTW_Payment.m_csSMSPayListener.onCancel("");
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                        CommonResult<Object> objSDKOrderID = new CommonResult<>();
                                        getShareData("SMS_SDKOrderID", objSDKOrderID);
                                        String strSDKOrderID = objSDKOrderID.tResult.toString();
                                        Payment.m_csSMSPayListener.onFail(strSDKOrderID, "305002", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Message 為空");
                                    } else {
                                        GTW_Payment.m_csSMSPayListener.onFail("", "305002", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Message 為空");
                                    }
                                }
                            } else {
                                if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
                                    CommonResult<Object> objSDKOrderID = new CommonResult<>();
                                    getShareData("SMS_SDKOrderID", objSDKOrderID);
                                    String strSDKOrderID = objSDKOrderID.tResult.toString();
                                    Payment.m_csSMSPayListener.onFail(strSDKOrderID, "305001", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Address 為空");
                                } else {
                                    GTW_Payment.m_csSMSPayListener.onFail("", "305001", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Address 為空");
                                }
                            }
                        } else {
                            Payment.m_csSMSPayListener.onFail("",
                                    "301004",
                                    "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                        }
                    }
                } else {
                    CommonResult<Object> objSDKSMSOrderID = new CommonResult<>();
                    // permissions[0] shows which prompt was refused: SEND_SMS cancels with code
                    // 24, and anything else with 22. Both load InAppPurchaseFail in the WebView
                    // when an order ID or a non-VIGOR platform allows it.
                    if (permissions[0].equalsIgnoreCase(Manifest.permission.SEND_SMS)) {
                        if (getShareData("SMS_SDKOrderID", objSDKSMSOrderID)
                                || General.g_ePurchasePlatForm != General.VENDER.VIGOR) {
                            getShareData("SMS_SDKOrderID", objSDKSMSOrderID);
                            String strSDKOrderID = objSDKSMSOrderID.tResult.toString();
                            //開通Error把交易取消
                            getWebView().loadUrl("javascript:InAppPurchaseFail()");
                            Payment.m_csSMSPayListener.onFail(strSDKOrderID, "24", "玩家未授予(PERMISSION_SEND_SMS)權限，因此交易取消");
                        } else {
                            Payment.m_csSMSPayListener.onFail("", "301004", "玩家未授予(PERMISSION_SEND_SMS)權限，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                        }
                    } else {
                        if (getShareData("SMS_SDKOrderID", objSDKSMSOrderID)
                                || General.g_ePurchasePlatForm != General.VENDER.VIGOR) {
                            getShareData("SMS_SDKOrderID", objSDKSMSOrderID);
                            String strSDKOrderID = objSDKSMSOrderID.tResult.toString();
                            //開通Error把交易取消
                            getWebView().loadUrl("javascript:InAppPurchaseFail()");
                            Payment.m_csSMSPayListener.onFail(strSDKOrderID, "22", "玩家未授予(PERMISSION_READ_PHONE_STATE)權限，因此交易取消");
                        } else {
                            Payment.m_csSMSPayListener.onFail("", "301004", "玩家未授予(PERMISSION_READ_PHONE_STATE)權限，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                        }
                    }
                }
                break;

            case 1030915794: // PERMISSION_CAMERA
                // A grant reopens the scanner with the activity, title and callback saved by
                // OpenQRCodeScanner, using 1030915795, the code onActivityResult routes to the
                // scanner callback. A denial only notifies the game; the saved callback is not
                // called.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    OpenQRCodeScanner(objQRCodeSannerActivity, strQRCodeSannerMessage, 1030915795, objQRCodeSannerResult);
                } else {
                    General.onCallback(General.ONCALLBACK.VIGOR_NO_CAMERA_PERMISSION,
                            "未授予使用相機(PERMISSION_CAMERA)的權限，將無法使用相機相關功能。");
                }
                break;

            case 1030915795: // 取得帳號權限
                // Grant and denial both report PAYMENT as initialized, so the initialize round can
                // finish. The grant path checks for a Google account, and the denial path rewrites
                // the stored message.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0){
                        IsErrorByNoGoogleAccount = true;
                        PaymentInitError_ErrorMessage = "玩家未登入 google 帳號。額外訊息:錯誤代碼:" + PaymentInitError_ErrorCode +
                                "錯誤訊息:" + PaymentInitError_ErrorMessage;
                    }
                    checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
                }else{
                    PaymentInitError_ErrorMessage = "玩家未授權取得帳號功能，無法識別是否因為帳號未登入導致的錯誤。額外訊息:錯誤代碼:" +
                            PaymentInitError_ErrorCode + "錯誤訊息:" + PaymentInitError_ErrorMessage;
                    checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
                }
                break;

            default:
                General.log("VigorInternal",
                        "Vigor SDK 未要求的權限",
                        General.LOG_TYPE.ERROR);
                break;
        }
    }

    /**
     * 接收呼叫其他Activity的回應。
     * 將其他Activity的回應，轉到此處做相關處理。
     *
     * @param requestCode 請求碼
     * @param resultCode 回應碼
     * @param data 資料
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards activity results by request code to the Facebook helper, the current payment
        // component, the WebView, the LINE helper or the QR scanner callback; other codes are
        // ignored. These codes are matched separately from those in onRequestPermissionsResult, so
        // one number can mean different things in the two methods.
        General.log("VigorInternal", "onActivityResult", General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "requestCode : " + requestCode, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "resultCode : " + resultCode, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "data : " + data, General.LOG_TYPE.DEBUG);

        switch(requestCode){
            case 64206: //Facebook登入回傳的Code
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK)) {
                    if (m_csFacebookHelper != null) {
                        m_csFacebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;

            case 1030915796: //消費金流回傳的Code
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
                    switch (General.g_ePurchasePlatForm) {
                        case VIGOR:
                            //正常的功能
                            if (m_csSDK_Payment != null) {
                                m_csSDK_Payment.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        case GAMETOWER:
                            if (m_csGTW_Payment != null) {
                                m_csGTW_Payment.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        default:
                            General.log("VigorInternal", "[onActivityResult] 發生填入非預期廠商的問題", General.LOG_TYPE.WARN);
                            break;
                    }
                }
                break;

            case 1030915797: //內嵌瀏覽器回傳的Code
                // This case has no feature check, so m_csVigorWebView must exist when this request
                // code arrives.
                m_csVigorWebView.onActivityResult(requestCode, resultCode, data);
                break;

            case 1030915798: //Line登入回傳的Code
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE)) {
                    if (this.m_csLineHelper != null) {
                        this.m_csLineHelper.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 1030915795: //Scanner回傳的Code
                // Contents of null are treated as the player cancelling, and any other contents go
                // to onSuccess. A null parse result or a missing stored callback is only logged.
                IntentResult resultZxing = IntentIntegrator.parseActivityResult(resultCode, data);
                if (resultZxing != null && objQRCodeSannerResult != null) {
                    if (resultZxing.getContents() == null) {
                        General.log("VigorInternal",
                                "[onActivityResult] QRCode 掃描取消",
                                General.LOG_TYPE.VERBOSE);
                        //玩家操作取消
                        objQRCodeSannerResult.onCancel();
                    } else {
                        General.log("VigorInternal",
                                "[onActivityResult] QRCode 掃描結果為:" + resultZxing.getContents(),
                                General.LOG_TYPE.VERBOSE);
                        //玩家操作成功
                        objQRCodeSannerResult.onSuccess(resultZxing.getContents());
                    }
                } else {
                    General.log("VigorInternal",
                            "[VigorInternal.onActivityResult.QRCODE_SCANNER_REQUEST_CODE] 回傳 QRCode 資訊時 callback 為空",
                            General.LOG_TYPE.WARN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刪除LifeCycle物件。
     * Activity通知解構，轉到此處做相關處理。
     */
    public void onDestroy(){
        // Each component is released only when its feature is still usable and the component
        // exists. A feature switched off after setup leaves its component untouched.
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK)) {
            //facebook移除
            if (m_csFacebookHelper != null) {
                m_csFacebookHelper.m_cAccessTokenTracker.stopTracking();
            }
        }
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
            //消費金流移除
            switch (General.g_ePurchasePlatForm) {
                case VIGOR:
                    if (m_csSDK_Payment != null)
                        m_csSDK_Payment.onDestroy();
                    break;
                case GAMETOWER:
                    if (m_csGTW_Payment != null)
                        m_csGTW_Payment.onDestroy();
                    break;
                default:
                    General.log("VigorInternal", "[onDestroy] 發生填入非預期廠商的問題", General.LOG_TYPE.WARN);
                    break;
            }
        }
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)) {
            //內建瀏覽器移除
            if (m_csVigorWebView != null) {
                m_csVigorWebView.removeView();
            }
        }
    }

    /**
     * Each resume posts the device's last-use time. The holder only satisfies DeviceLastUseTime's
     * null check and is not read afterwards.
     */
    public void onResume(){
        //更新最後一次使用時間
        CommonResult<String> result = new CommonResult<>();
        this.DeviceLastUseTime(result);
    }

    /**
     * 紀錄裝置最後使用時間<br>
     * 本函式僅內部使用。<br>
     *     <pre><code>
     *     Group: VigorInternal<br>
     *     Tag: DeviceLastUseTime<br>
     *     </code></pre>
     * @param f_csResult 結果物件 (括號內泛型為 String)，為空時不執行
     */
    public void DeviceLastUseTime(CommonResult<String> f_csResult)
    {
        // Posts an empty JSON body to the last-use URL for this device. No network, no device ID
        // or no domain ends the call without a request. The response is only logged, connection
        // errors go through sendErrorMessage, and f_csResult is not written.
        CommonResult<String> getServerDomain = new CommonResult<String>();

        boolean bGetServerDomain;              //取得連接網址的Domain

        // A null result holder stops the call before any network or domain work is done.
        if(f_csResult == null)
        {
            General.log("VigorInternal", "[DeviceLastUseTime] 帶入的 CommonResult 為空", General.LOG_TYPE.DEBUG);
            return;
        }

        if(!NetworkMonitor.hasNetwork())
        {
            General.log("VigorInternal", "[DeviceLastUseTime] 沒有網路因此無法更新紀錄裝置最後使用時間", General.LOG_TYPE.WARN);
            return;
        }

        if(General.isNullOrEmpty(General.g_strDeviceID))
        {
            General.log("VigorInternal", "[DeviceLastUseTime] 沒有 DeviceID 因此無法更新紀錄裝置最後使用時間", General.LOG_TYPE.WARN);
            return;
        }

        bGetServerDomain = General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, getServerDomain);
        if (!bGetServerDomain)
        {
            //於環境中取得 Vigor API 使用的 Domain 名稱時錯誤，不繼續動作！
            //紀錄log
            General.checkLogger( new LoggerMessage("[VigorInternal - DeviceLastUseTime] 取得 Vigor Domain 時發生異常。額外訊息:" + getServerDomain.ErrorMessage, null),
                    General.LOGGER_TYPE.WARN,
                    "10" );
            return;
        }

        // The domain replaces ".{ServerDomain}" with its dot and the device ID fills {DeviceID};
        // with device ID "D1", "a.{ServerDomain}/{DeviceID}" and domain "X" become "aX/D1".
        String strUrl = General.g_strDeviceLastUseTimeUrl
                .replace(".{ServerDomain}", getServerDomain.tResult)
                .replace("{DeviceID}", General.g_strDeviceID);
        VigorHttpConnect vigorHttpConnect;

        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
        {
            vigorHttpConnect = new VigorHttpConnect(
                    General.g_nConnectTimeout,
                    General.g_nReadTimeout,
                    "VigorInternal - DeviceLastUseTime");
        }
        else
        {
            vigorHttpConnect = new VigorHttpConnect(15000, 15000, "VigorInternal - DeviceLastUseTime");
        }

        vigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        JSONObject jsonObject = new JSONObject();

        vigorHttpConnect.Connect(strUrl,
                false,
                General.CONNECT_METHOD.POST_JSON,
                null,
                jsonObject,
                General.ENCRYPTION_TYPE.HMACSHA256,
                new HttpsURLConnect.IHttpsUrlRequestCallback() {
                    @Override
                    public void onComplete(General.CancelableResult callResult, int nStatusCode, String strResultData, String strErrorMessage)
                    {
                        JSONObject objResultJson = General.stringToJson(strResultData);

                        switch (callResult)
                        {
                            case SUCCESS:
                                if (objResultJson != null)
                                {
                                    String ResultCode = "";
                                    ResultCode = objResultJson.optString("ResultCode");
                                    // Success needs a status from 200 through 299 and a ResultCode
                                    // mapping to "1"; anything else is logged at WARN through
                                    // getConnectFailMessage with the device maintenance key.
                                    if (nStatusCode >= HttpURLConnection.HTTP_OK && nStatusCode < HttpURLConnection.HTTP_MULT_CHOICE && General.getResultCodeForSDK(General.VENDER.VIGOR, ResultCode).equalsIgnoreCase("1"))
                                    {
                                        General.log("VigorInternal", "[DeviceLastUseTime] 記錄裝置最後使用時間成功", General.LOG_TYPE.INFO);
                                    }
                                    else
                                    {
                                        //紀錄 nStatusCode
                                        General.log("VigorInternal", "[DeviceLastUseTime] f_nStatusCode = " + nStatusCode, General.LOG_TYPE.WARN);
                                        // 紀錄回傳的結果
                                        General.log("VigorInternal", "[DeviceLastUseTime] 回傳內容 = " + strResultData, General.LOG_TYPE.WARN);
                                        // 紀錄錯誤訊息
                                        General.log("VigorInternal", "[DeviceLastUseTime] 錯誤訊息 = " + strErrorMessage, General.LOG_TYPE.WARN);
                                        CommonResult<String> outErrorResult = new CommonResult<String>();
                                        General.getConnectFailMessage
                                                (
                                                        "[VigorInternal - DeviceLastUseTime]",
                                                        General.g_strMaintain_Device,
                                                        strResultData,
                                                        nStatusCode,
                                                        outErrorResult
                                                );
                                        General.checkLogger( new LoggerMessage(outErrorResult.ErrorMessage, null),
                                                General.LOGGER_TYPE.WARN,
                                                outErrorResult.ErrorCode
                                        );
                                    }
                                }
                                else
                                {
                                    //紀錄 nStatusCode
                                    General.log("VigorInternal", "[DeviceLastUseTime] StatusCode = " + nStatusCode, General.LOG_TYPE.ERROR);
                                    //紀錄錯誤訊息
                                    General.log("VigorInternal", "[DeviceLastUseTime] 錯誤訊息 = " + strResultData, General.LOG_TYPE.ERROR);

                                    //ErrorMessage
                                    String strLogMessage = "[DeviceLastUseTime] 回傳結果並非 json 格式 或 為空錯誤訊息:" + strResultData;
                                    General.checkLogger(new LoggerMessage(strLogMessage, null),
                                            General.LOGGER_TYPE.ERROR,
                                            "11");
                                }
                                break;

                            case ERROR:
                                if (!General.isNullOrEmpty(strErrorMessage))
                                {
                                    General.log("VigorInternal", "[DeviceLastUseTime] ERROR", General.LOG_TYPE.ERROR);
                                    General.log("VigorInternal", "[DeviceLastUseTime] StatusCode = " + nStatusCode, General.LOG_TYPE.ERROR);
                                    General.log("VigorInternal", "[DeviceLastUseTime] ResultData = " + strResultData, General.LOG_TYPE.ERROR);

                                    // A timeout is logged as 104004 and any other connection
                                    // problem as 104003; nothing goes back to a caller.
                                    if (strErrorMessage.contains("SocketTimeoutException"))
                                    {
                                        //連線逾時
                                        //傳回 Delegate function
                                        sendErrorMessage("[VigorInternal - DeviceLastUseTime] 記錄裝置最後使用時間時連線時發生逾時。\n額外訊息:" + strErrorMessage, null, "104004");
                                    }
                                    else
                                    {
                                        //一般連線問題
                                        //傳回 Delegate function
                                        sendErrorMessage("[VigorInternal - DeviceLastUseTime] 記錄裝置最後使用時間時發生連線問題。\n額外訊息:" + strErrorMessage, null, "104003");
                                    }
                                }
                                else
                                {
                                    //錯誤但訊息為空
                                    //傳回 Delegate function
                                    sendErrorMessage("[VigorInternal - DeviceLastUseTime] 記錄裝置最後使用時間時發生連線錯誤但訊息為空。\n額外訊息:" + strErrorMessage, null, "104003");
                                }
                                break;

                            default:
                                General.log("VigorInternal", "[DeviceLastUseTime] 記錄裝置最後使用時間時發生非預期的回傳結果\n錯誤訊息:" + strErrorMessage, General.LOG_TYPE.ERROR);
                                // 傳回 Delegate function
                                sendErrorMessage("[VigorInternal - DeviceLastUseTime] 記錄裝置最後使用時間時發生非預期的回傳結果。\n額外訊息:" + strErrorMessage, null, "0");
                                break;
                        }
                    }
                }
        );
    }

    /**
     * 取得自定義訊息<br>
     * 本函式僅內部使用。<br>
     *  <pre><code>
     * Group: VigorInternal<br>
     * Tag: getCustomizeMessage<br>
     * </code></pre>
     * @param f_strAreaID  分區代號
	 * @param f_objCallback 結果回呼
     * <pre><code>
	 * SUCCESS = Customize Message
	 * FAIL = 錯誤代碼與錯誤訊息
	 * </code></pre>
     */
    public void getCustomizeMessage(String f_strAreaID, General.IGetCustomizeMessageCallback f_objCallback)
    {
        // Fetches the custom message for one area of the game product and gives the callback the
        // Result array's contents without its outer brackets. An empty area ID goes to the
        // callback with 10, or to the error log with 10 when there is no callback. A maintenance
        // answer (1009003) is logged, but the callback is not called.
        CommonResult<String> getServerDomain = new CommonResult<String>();
        boolean bGetServerDomain;               //取得連接網址的Domain

        if (General.isNullOrEmpty(f_strAreaID))
        {
            //如果沒傳入 Callback
            if (f_objCallback == null)
            {
                General.log("VigorInternal", "[getCustomizeMessage] 參數錯誤，getCustomizeMessage 裡 AreaID 不可為空或 null", General.LOG_TYPE.INFO);
                //傳回 Delegate function
                sendErrorMessage("[VigorInternal - getCustomizeMessage] 參數錯誤，f_strAreaID 不可為空或 null。", null, "10");
            }
            else
            {
                f_objCallback.onError("10", "f_strAreaID 不可為空或 null");
            }

            return;
        }

        if(f_objCallback == null)
        {
            General.log("VigorInternal", "[getCustomizeMessage] 帶入的 callback 為空", General.LOG_TYPE.DEBUG);
            return;
        }

        if (General.isNullOrEmpty(f_strAreaID))
        {
            f_objCallback.onError("10", "[VigoeInternal.getCustomizeMessage] 帶入的區域(AreaID)為空。");
            return;
        }

        //無網路
        if (!NetworkMonitor.hasNetwork())
        {
            f_objCallback.onError("13", "[VigorInternal - getCustomizeMessage] 取得自定義訊息時無網路狀態。");
            return;
        }

        bGetServerDomain = General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, getServerDomain);
        if (!bGetServerDomain)
        {
            //於環境中取得 Vigor API 使用的 Domain 名稱時錯誤，不繼續動作！
            //紀錄log
            General.checkLogger(new LoggerMessage("[VigorInternal.getCustomizeMessage] 取得 Vigor Domain 時異常。\n額外訊息:" + getServerDomain.ErrorMessage, null),
                                General.LOGGER_TYPE.ERROR,
                                getServerDomain.ErrorCode);
            //傳回 Delegate function
            f_objCallback.onError(getServerDomain.ErrorCode, "[VigorInternal.getCustomizeMessage]取得 Vigor Domain 時異常。\n額外訊息:" + getServerDomain.ErrorMessage);
            return;
        }

        // Whitespace is removed before encoding, so " A 1 " becomes "A1". The product ID and area
        // ID are then URI-encoded into the URL.
        f_strAreaID = f_strAreaID.replaceAll("\\s+", "");
        String strUrl = General.g_strCustomizeMessageUrl
                .replace(".{ServerDomain}", getServerDomain.tResult)
                .replace("{ProductID}", Uri.encode(General.g_strGameProductID))
                .replace("{AreaID}", Uri.encode(f_strAreaID));

        VigorHttpConnect vigorHttpConnect;

        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
        {
            vigorHttpConnect = new VigorHttpConnect(
                    General.g_nConnectTimeout,
                    General.g_nReadTimeout,
                    "VigorInternal - getCustomizeMessage");
        }
        else
        {
            // The fallback timeouts here are 10000 ms, not the 15000 ms used by the other requests
            // in this class.
            vigorHttpConnect = new VigorHttpConnect(10000, 10000, "VigorInternal - getCustomizeMessage");
        }


        //帶入憑證
        vigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        vigorHttpConnect.Connect(strUrl,
                false,
                General.CONNECT_METHOD.GET,
                null,
                null,
                General.ENCRYPTION_TYPE.HMACSHA256,
                new HttpsURLConnect.IHttpsUrlRequestCallback() {
                    @Override
                    public void onComplete(General.CancelableResult callResult, int nStatusCode, String strResultData, String strErrorMessage)
                    {
                        JSONObject objResultJson = General.stringToJson(strResultData);

                        switch (callResult)
                        {
                            case SUCCESS:
                                if (objResultJson != null)
                                {
                                    General.log("VigorInternal", "[getCustomizeMessage] 取得到的自定義訊息", General.LOG_TYPE.INFO);
                                    // 紀錄取得到的自訂義訊息
                                    General.log("VigorInternal", "[VigorInternal - getCustomizeMessage] 取得的自定義訊息：\n" + objResultJson, General.LOG_TYPE.INFO);

                                    String ResultCode = "";
                                    ResultCode = objResultJson.optString("ResultCode");
                                    if (nStatusCode >= HttpURLConnection.HTTP_OK && nStatusCode < HttpURLConnection.HTTP_MULT_CHOICE && General.getResultCodeForSDK(General.VENDER.VIGOR, ResultCode).equalsIgnoreCase("1"))
                                    {
                                        JSONArray jArray = null;
                                        try {
                                            // Result is parsed as an array and its brackets are
                                            // cut off: [{"a":1},{"b":2}] is passed on as
                                            // {"a":1},{"b":2}, and an empty array [] becomes "".
                                            jArray = new JSONArray(objResultJson.optString("Result"));
                                            String strJsonResult = jArray.toString();
                                            // 去除第一個與最後的中括號
                                            strJsonResult = strJsonResult.substring(1, strJsonResult.length() - 1);
                                            // 回傳結果
                                            f_objCallback.onSuccess(strJsonResult);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            //解析 JSON 發生例外
                                            String strParseErrorMessage = "[VigorInternal - getCustomizeMessage] 解析 JSON 發生例外。\n額外訊息:" + strErrorMessage;
                                            //傳回 Delegate function
                                            sendErrorMessage(strParseErrorMessage, e, "11");
                                            f_objCallback.onError("11", strParseErrorMessage);
                                        }

                                        break;
                                    }
                                    else
                                    {
                                        CommonResult<String> outErrorResult = new CommonResult<String>();
                                        General.getConnectFailMessage
                                                (
                                                        "[VigorInternal - getCustomizeMessage]",
                                                        General.g_strMaintain_Customize_Message,
                                                        strResultData,
                                                        nStatusCode,
                                                        outErrorResult
                                                );
                                        General.checkLogger( new LoggerMessage(outErrorResult.ErrorMessage, null),
                                                             General.LOGGER_TYPE.ERROR,
                                                             outErrorResult.ErrorCode
                                        );

                                        // 錯誤碼為 1009003 時不回傳錯誤
                                        if( !outErrorResult.ErrorCode.equalsIgnoreCase("1009003") )
                                        {
                                            f_objCallback.onError(outErrorResult.ErrorCode, outErrorResult.ErrorMessage);
                                        }
                                    }
                                }
                                else
                                {
                                    //紀錄 nStatusCode
                                    General.log("VigorInternal", "getCustomizeMessage] StatusCode = " + nStatusCode, General.LOG_TYPE.ERROR);
                                    //紀錄錯誤訊息
                                    General.log("VigorInternal", "[getCustomizeMessage] 錯誤訊息 = " + strResultData, General.LOG_TYPE.ERROR);

                                    //ErrorMessage
                                    String strLogMessage = "[VigorInternal - getCustomizeMessage] 回傳結果並非 json 格式 或 為空。";
                                    // When the body is not JSON, the error is logged and given to
                                    // the callback, both with "11".
                                    General.checkLogger(new LoggerMessage(strLogMessage, null),
                                            General.LOGGER_TYPE.ERROR,
                                            "11"
                                    );
                                    f_objCallback.onError("11", strLogMessage);
                                }
                                break;

                            // 連線錯誤
                            case ERROR:
                                General.log("VigorInternal", "[getCustomizeMessage] 取得自定義訊息連線異常", General.LOG_TYPE.ERROR);
                                General.log("VigorInternal", "[getCustomizeMessage] 取得自定義訊息 strResultData = " + strResultData, General.LOG_TYPE.ERROR);
                                General.log("VigorInternal", "[getCustomizeMessage] 取得自定義訊息 strerrorMessage = " + strErrorMessage, General.LOG_TYPE.ERROR);
                                // The code starts as 104003 and changes to 104004 only for a
                                // timeout. The callback receives the same code and message that
                                // were logged.
                                String strErrorCode = "104003";
                                String strMessage;
                                if (!General.isNullOrEmpty(strErrorMessage))
                                {
                                    if (strErrorMessage.contains("SocketTimeoutException"))
                                    {
                                        //連線逾時
                                        strMessage = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生連線逾時。\n額外訊息:" + strErrorMessage;
                                        //傳回 Delegate function
                                        sendErrorMessage(strMessage, null, "104004");
                                        strErrorCode = "104004";
                                    }
                                    else
                                    {
                                        //一般連線問題
                                        strMessage = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生連線問題。\n額外訊息:" + strErrorMessage;
                                        //傳回 Delegate function
                                        sendErrorMessage(strMessage, null, "104003");
                                    }
                                }
                                else
                                {
                                    //錯誤但訊息為空
                                    strMessage = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生連線錯誤但訊息為空。";
                                    //傳回 Delegate function
                                    sendErrorMessage(strMessage, null, "104003");
                                }

                                f_objCallback.onError(strErrorCode, strMessage);
                                break;
                            default:
                                General.log("VigorInternal", "[getCustomizeMessage] 取得自定義訊息時發生非預期的回傳結果\n錯誤訊息:" + strErrorMessage, General.LOG_TYPE.ERROR);
                                String message = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生非預期的回傳結果\nVigorInternal.java 裡的 getCustomizeMessage\n額外訊息:" + strErrorMessage;
                                // 傳回 Delegate function
                                sendErrorMessage(message, null, "0");
                                f_objCallback.onError("0", message);
                                break;
                        }
                    }
                });
    }

    /**
     * 客服回報系統<br>
     *  <pre><code>
     * Group: VigorInternal<br>
     * Tag: openBugReport<br>
     * </code></pre>
     * 透過此函式可以打開客服回報系統<br>
     * <br>
     * @param f_strGPID  產品識別代碼
     * @param f_strPUID  產品使用者識別名稱
     * @param f_strLANG  LANG 代表語系（參數由遊戲方帶入）
     * <pre><code>
     * zh-tw
     * en-us
     * </code></pre>
     * @param f_strVIP   VIP 等級（參數由遊戲方帶入）
     * @param f_strEI    額外資訊（參數由遊戲方帶入）
     * @return 是否開啟成功
     */
    public boolean openBugReport(String f_strGPID, String f_strPUID, String f_strLANG, String f_strVIP, String f_strEI)
    {
        // Checks the five arguments; each failure is reported through the BUGREPORT error callback
        // with code 10, and the method returns false. It then posts a form-encoded body to the
        // bug-report URL inside m_csVigorWebView, which must exist. Returns true once the post is
        // handed to the WebView.
        CommonResult<String> getServerDomain = new CommonResult<String>();
        StringBuilder strBody = new StringBuilder();
        String strUrl = General.g_strOpenBugReportUrl;

        if(General.isNullOrEmpty(f_strGPID))
        {
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT,
                    "10",
                    "[VigorInternal - openBugReport] 打開客服回報系統時帶入的產品是別代碼為空。");
        }
        else if(General.isNullOrEmpty(f_strPUID))
        {
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT,
                    "10",
                    "[VigorInternal - openBugReport] 打開客服回報系統時帶入的產品使用者是別名稱為空。");
        }
        else if(General.isNullOrEmpty(f_strLANG))
        {
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT,
                    "10",
                    "[VigorInternal - openBugReport] 打開客服回報系統時帶入的語系為空。");
        }
        else if(General.isNullOrEmpty(f_strVIP))
        {
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT,
                    "10",
                    "[VigorInternal - openBugReport] 打開客服回報系統時帶入的 VIP 等級為空。");
        }
        else if(General.isNullOrEmpty(f_strEI))
        {
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT,
                    "10",
                    "[VigorInternal - openBugReport] 打開客服回報系統時帶入的額外訊息為空。");
        }
        else
        {
            if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, getServerDomain))
            {
                General.checkLogger( new LoggerMessage("[VigorInternal - openBugReport] 取得連線的 Domain 為空。額外訊息:" + getServerDomain.ErrorMessage, null),
                        General.LOGGER_TYPE.ERROR,
                        getServerDomain.ErrorCode
                );
                return false;
            }

            strUrl = strUrl.replace(".{ServerDomain}", getServerDomain.tResult);

            // Each value is URI-encoded and joined as a form body, for example
            // PRODUCT_ID=G1&PRODUCT_USER_ID=U1&LANG=zh-tw&VIP=3&OS=Android(13)&EXTINFO=x.
            // Uri.encode leaves the parentheses as they are and encodes spaces as %20.
            strBody.append("PRODUCT_ID=" + Uri.encode(f_strGPID));
            strBody.append("&PRODUCT_USER_ID=" + Uri.encode(f_strPUID));
            strBody.append("&LANG=" + Uri.encode(f_strLANG));
            strBody.append("&VIP=" + Uri.encode(f_strVIP));
            strBody.append("&OS=" + Uri.encode("Android(" + android.os.Build.VERSION.RELEASE + ")"));
            strBody.append("&EXTINFO=" + Uri.encode(f_strEI));

            General.log("VigorInternal", "openBugReport - Url = " + strUrl, General.LOG_TYPE.DEBUG);
            General.log("VigorInternal", "openBugReport - strBody = " + strBody.toString(), General.LOG_TYPE.DEBUG);

            m_csVigorWebView.postUrl(strUrl, strBody.toString());

            return true;
        }

        return false;
    }

	/** 取得對 Vigor Server 連線設定資料
	 *
	 * @param f_strProductID 產品代碼
	 * @param f_strAppVersion 版本號
	 * @param f_strUUID 呼叫端產生的 UUID
	 * @param f_csResult 錯誤回傳
	 * @return 是否開始執行初始化
	 */
	public boolean getVigorGameSetting(String f_strProductID, String f_strAppVersion, String f_strUUID, CommonResult<String> f_csResult)
	{
		// Runs initializeBackgroundSetting with both fallback flags false, so no network,
		// maintenance or a failed connection yields an error instead of a saved or default
		// setting. Returns that call's result, or false after a failed argument check.
		boolean blnResult = false;

		if (f_csResult == null)
		{
			General.log("VigorInternal", "[getVigorGameSetting] 帶入的 o_csResult 為空", General.LOG_TYPE.ERROR);
		}
		else if (General.isNullOrEmpty(f_strProductID) == true)
		{
			f_csResult.ErrorCode = "10";
			f_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 ProductID 為空";
		}
		else if (General.isNullOrEmpty(f_strAppVersion) == true)
		{
			f_csResult.ErrorCode = "10";
			f_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 ProductID 為空";
		}
		else if (General.isNullOrEmpty(f_strUUID) == true)
		{
			f_csResult.ErrorCode = "10";
			f_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 strID 為空";
		}
		else
		{
			Map<String, Boolean> csPass = new HashMap<String, Boolean>();
			csPass.put("NoNetworkandMatainToGetSetting", false);
			csPass.put("ConnectServiceErrorToGetSetting", false);

			blnResult = initializeBackgroundSetting(f_strProductID, f_strAppVersion, f_csResult, csPass);
		}
		return blnResult;
	}

	/** 設定更新認證資料的實作物件 */
	public void setLoginCodeUpdator(General.ILoginCodeUpdator objLoginCodeUpdator)
	{
		// The updater is stored through General, not on this object.
		General.setLoginCodeUpdator(objLoginCodeUpdator);
	}

	/** 開啟 QRCode 掃描頁面，沒有相機權限時先要求權限
	 *
	 * @param activity 開啟掃描頁面使用的 Activity
	 * @param title 顯示的文字訊息
	 * @param requestCode 判斷來源的代碼
	 * @param callback 呼叫的 Callback
	 *
	 * @return 是否有權限並開啟掃描頁面
	 */
	public boolean OpenQRCodeScanner(final Activity activity, final String title, final int requestCode, final General.IQRCodeScannerCallback callback)
	{
		// Returns the scanner helper's result only when the camera permission is granted.
		// Otherwise it saves the activity, title and callback for the permission result and
		// returns false. The scan result arrives in onActivityResult through
		// objQRCodeSannerResult.
		if (callback == null)
		{
			General.log("VigorInternal", "[OpenQRCodeScanner] 帶入的 Callback 為空", General.LOG_TYPE.WARN);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.QRCODE, "10", "[VigorInternal - OpenQRCodeScanner] 帶入的 Callback 為空");
		}
		else
		{
			if (activity == null)
			{
				General.log("VigorInternal", "[OpenQRCodeScanner] 帶入的 Activity 為空", General.LOG_TYPE.WARN);
				callback.onError("10", "[VigorInternal - OpenQRCodeScanner] 帶入的 Activity 為空");
			}
			else
			{
				if (this.checkPermissionAuthorize(Manifest.permission.CAMERA) == true)
				{
					// The callback is stored before the scanner opens, so onActivityResult can
					// reach it when the scan returns.
					this.objQRCodeSannerResult = callback;
					return QRCodeHelper.OpenQRCodeSCanner(activity, title, requestCode, callback);
				}
				else
				{
					this.objQRCodeSannerActivity = activity;
					this.strQRCodeSannerMessage = title;
					this.objQRCodeSannerResult = callback;
					this.requestPermission(Manifest.permission.CAMERA, 1030915794);
				}
			}
		}
		return false;
	}

	//region Payment SDK

	/**
	 * 進行玩家角色資料確認後，進行網頁儲值登入
	 *
	 * @param f_strRequestID 記錄流水號
	 * @param f_coData 玩家資料
	 * @param callback 回傳結果
	 */
	public void WebPaymentLogin(final String f_strRequestID, final Map<String, String> f_coData, final Payment.OnWebPaymentLogin callback)
	{
		// 取得帶入參數
		final String strDeviceID = f_coData.get("DeviceID");
		// Checks the player data, the payment feature and bank maintenance, then records the
		// product user through General.SetProductUserInfo. Only after that succeeds does it call
		// m_csSDK_Payment.WebPaymentLogin with the original map. With a callback, each failure
		// goes to onError; maintenance reports 12 and also calls General.onMaintain.
		final String strProductID = f_coData.get("ProductID");
		final String strProductUserID = f_coData.get("ProductUserID");
		final String strProductServerID = f_coData.get("ProductServerID");
		final String strLanguage = f_coData.get("Language");

		CommonResult<String> zResult = new CommonResult<String>();

		if (callback == null)
		{
			General.log("VigorInternal", "[WebPaymentLogin] 帶入的 Callback 為空", General.LOG_TYPE.WARN);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.QRCODE, "10", "[VigorInternal - WebPaymentLogin] 帶入的 Callback 為空");
		}
		else
		{
			if (General.isNullOrEmpty(strDeviceID) == true)
			{
				General.log("VigorInternal", "[WebPaymentScanLogin] 裝置識別碼為空", General.LOG_TYPE.WARN);
				callback.onError("10", "[VigorInternal - WebPaymentLogin] 裝置識別碼為空");
			}
			else if (General.isNullOrEmpty(strProductID) == true)
			{
				General.log("VigorInternal", "[WebPaymentLogin] 產品 ID 為空", General.LOG_TYPE.WARN);
				callback.onError("10", "[VigorInternal - WebPaymentLogin] 產品 ID 為空");
			}
			else if (General.isNullOrEmpty(strProductUserID) == true)
			{
				General.log("VigorInternal", "[WebPaymentLogin] 遊戲玩家識別碼為空", General.LOG_TYPE.WARN);
				callback.onError("10", "[VigorInternal - WebPaymentLogin] 遊戲玩家識別碼為空");
			}
			else if (General.isEnglishAndNumbersOnly(strProductUserID) == false)
			{
				General.log("VigorInternal", "[WebPaymentLogin] 帶入的 ProductUserID 為非英數混合。", General.LOG_TYPE.ERROR);
				callback.onError("10", "[VigorInternal - WebPaymentLogin] 帶入的 ProductUserID 為非英數混合。");
			}
			else if (General.isNullOrEmpty(strProductServerID) == true)
			{
				General.log("VigorInternal", "[WebPaymentLogin] 玩家所在伺服器為空", General.LOG_TYPE.WARN);
				callback.onError("10", "[VigorInternal - WebPaymentLogin] 玩家所在伺服器為空");
			}
			else if (General.isNullOrEmpty(strLanguage) == true)
			{
				General.log("VigorInternal", "[WebPaymentLogin] 語系代碼為空", General.LOG_TYPE.WARN);
				callback.onError("10", "[VigorInternal - WebPaymentLogin] 語系代碼為空");
			}
			else if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT) == false)
			{
				General.log("VigorInternal", "[WebPaymentLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
				callback.onError("10", "[VigorInternal - WebPaymentLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1");
			}
			else
			{
				// blnCheck starts true and stays true only when a maintenance check reports
				// maintenance; otherwise the user info is recorded and the login proceeds.
				boolean blnCheck = true;

				// 判斷是否必須為重新取得狀態
				if (General.checkAPIUpdateTime(General.g_strMaintain_Bank) == true)
				{
					General.log("VigorInternal", "[WebPaymentLogin] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);

					// 查詢是否為停機維護中
					if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, zResult) == true)
					{ // 在停機維護狀態
						General.log("VigorInternal", "[WebPaymentLogin] 處於維修狀態", General.LOG_TYPE.DEBUG);
					}
					else
					{ // 不在停機維護狀態
						blnCheck = false;
					}
				}
				else
				{ // 用之前的快取即可
					General.log("VigorInternal", "[WebPaymentLogin] 確認時間還沒到", General.LOG_TYPE.DEBUG);

					// 查詢是否為停機維護中
					if (General.isMaintain(General.g_strMaintain_Bank, zResult) == true)
					{ // 在停機維護狀態
						General.log("VigorInternal", "[WebPaymentLogin] 處於維修狀態", General.LOG_TYPE.DEBUG);
					}
					else
					{ // 不在停機維護狀態
						blnCheck = false;
					}
				}

				if (blnCheck == true)
				{
					callback.onError("12", "[VigorInternal - WebPaymentLogin] 網頁版儲值維修中");
					General.onMaintain(General.g_strMaintain_Bank, zResult.tResult);
				}
				else
				{
					// 記錄產品用戶資訊
					Map<String, String> zData = new HashMap<String, String>();
					// Language is not part of the recorded user info; it reaches the payment
					// component only inside f_coData.
					zData.put("DeviceID", strDeviceID);
					zData.put("ProductID", strProductID);
					zData.put("ProductUserID", strProductUserID);
					zData.put("ProductServerID", strProductServerID);
					General.SetProductUserInfo(zData, new General.OnSetProductUserInfoCallback()
					{
						@Override
						public void onSuccess(String strResult)
						{
							General.log("VigorInternal", "[WebPaymentLogin] 記錄產品用戶資訊成功", General.LOG_TYPE.INFO);

							// This relies on m_csSDK_Payment having been created by initPayment
							// for the VIGOR platform.
							m_csSDK_Payment.WebPaymentLogin(f_strRequestID, f_coData, callback);
						}

						@Override
						public void onError(String f_strErrorCode, String f_strErrorMessage)
						{
							callback.onError(f_strErrorCode, "[VigorInternal - WebPaymentLogin] - " + f_strErrorMessage);
						}
					});
				}
			}
		}
	}

	/**
	 * Logs at ERROR with the given code and optional exception. The network callbacks use it when
	 * there is no caller result to fill.
	 */
	private void sendErrorMessage(String f_strMessage, Exception f_e, String f_strErrorCode)
	{
		// 檔案記錄
		LoggerMessage zMessage = new LoggerMessage(f_strMessage, f_e);
		General.checkLogger(zMessage, General.LOGGER_TYPE.ERROR, f_strErrorCode);
	}

	/** 強制發送重發 */
	@Deprecated
	public void ForceConsume(General.FORCE_CONSUME_TYPE eType, General.ORDER_ID_TYPE eOrderType, Map<String, String> params)
	{
		// Only the VIGOR platform forwards the call; other platform values ignore it.
		if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
		{
			this.m_csSDK_Payment.ForceConsume(eType, eOrderType, params);
		}
	}

	private void ForceConsumeByOrderID()
	{
	}
	//endregion

	//region SDK Line

	public LineHelper getLineHelper()
	{
		// Created lazily only while the LINE feature is usable. onActivityResult forwards LINE
		// results only to a helper created here.
		if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE) == true && m_csLineHelper == null)
		{
			m_csLineHelper = new LineHelper();
		}
		return m_csLineHelper;
	}
	//endregion

	public void setWebViewListener()
	{
		// Commands are matched ignoring case. "Payment", "PaymentComplete" and "BackToGame" go to
		// the cmd_ methods on the singleton, and others are logged with their URL.
		// m_csVigorWebView must already be assigned.
		this.m_csVigorWebView.setWebViewListener(new WebViewElement.IWebViewNotice()
		{
			@Override
			public void onWebViewNotice(String strCommand, String strUrl)
			{
				if (strCommand.equalsIgnoreCase("Payment"))
				{
					VigorInternal.getInstance().cmd_Payment(strUrl);
				}
				else if (strCommand.equalsIgnoreCase("PaymentComplete"))
				{
					VigorInternal.getInstance().cmd_PaymentComplete(strUrl);
				}
				else if (strCommand.equalsIgnoreCase("BackToGame"))
				{
					VigorInternal.getInstance().cmd_BackToGame();
				}
				else
				{
					Log.w("VigorInternal - setWebViewListener", "無法識別的 Command，Url = " + strUrl);
				}
			}
		});
	}

	/**
	 * 開啟網頁儲值
	 *
	 * @param f_coData 資料
	 * @param callback 回傳函式
	 */
	public void openWebPayment(final Map<String, String> f_coData, final Payment.OnOpenWebPayment callback)
	{
		// Checks the callback, the payment feature, the SDK payment component and bank maintenance
		// in that order, then hands the data to m_csSDK_Payment.openWebPayment. Maintenance
		// reports 12 and calls General.onMaintain; the other failures report 10.
		CommonResult<String> zResult = new CommonResult<String>();
		if (callback == null)
		{
			General.log("VigorInternal", "[openWebPayment] 帶入的 Callback 為空", General.LOG_TYPE.WARN);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.QRCODE, "10", "[VigorInternal - openWebPayment] 帶入的 Callback 為空");
		}
		else
		{
			if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT) == false)
			{
				General.log("VigorInternal", "[openWebPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
				callback.onError("10", "[VigorInternal - openWebPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1");
			}
			else
			{
				if (this.m_csSDK_Payment == null)
				{
					General.log("VigorInternal", "[openWebPayment] SDK_Payment 元件為 null", General.LOG_TYPE.DEBUG);
					callback.onError("10", "[VigorInternal - openWebPayment] SDK_Payment 元件為 null");
				}
				else
				{
					boolean blnCheck = true;

					// 判斷是否必須為重新取得狀態
					if (General.checkAPIUpdateTime(General.g_strMaintain_Bank) == true)
					{
						General.log("VigorInternal", "[openWebPayment] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);

						// 查詢是否為停機維護中
						if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, zResult) == true)
						{ // 在停機維護狀態
							General.log("VigorInternal", "[openWebPayment] 處於維修狀態", General.LOG_TYPE.DEBUG);
						}
						else
						{ // 不在停機維護狀態
							blnCheck = false;
						}
					}
					else
					{ // 用之前的快取即可
						General.log("VigorInternal", "[openWebPayment] 確認時間還沒到", General.LOG_TYPE.DEBUG);

						// 查詢是否為停機維護中
						if (General.isMaintain(General.g_strMaintain_Bank, zResult) == true)
						{ // 在停機維護狀態
							General.log("VigorInternal", "[openWebPayment] 處於維修狀態", General.LOG_TYPE.DEBUG);
						}
						else
						{ // 不在停機維護狀態
							blnCheck = false;
						}
					}

					if (blnCheck == true)
					{
						callback.onError("12", "[VigorInternal - openWebPayment] 網頁版儲值維修中");
						General.onMaintain(General.g_strMaintain_Bank, zResult.tResult);
					}
					else
					{
						this.m_csSDK_Payment.openWebPayment(f_coData, callback);
					}
				}
			}
		}
	}

	public void cmd_Payment(String url)
	{
		// Reads the order and option from the URL's query. "x?ORDER_ID=7&PURCHASE_OPTION_ID=P1"
		// calls SDKOrderID("7","P1"), while a missing ORDER_ID reports 10 with an empty order ID.
		Uri zUrl = Uri.parse(url);
		String strOrderID = zUrl.getQueryParameter("ORDER_ID");
		String strPurchaseOptionID = zUrl.getQueryParameter("PURCHASE_OPTION_ID");
		String strPaymentPlateformID = zUrl.getQueryParameter("PAYMENT_PLATEFORM_ID");
		Log.d("VigorInternal - cmd_Payment", "cmd_Payment");
		General.log("VigorInternal - cmd_Payment", "ORDER_ID :" + strOrderID, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal - cmd_Payment", "PURCHASE_OPTION_ID :" + strPurchaseOptionID, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal - cmd_Payment", "PAYMENT_PLATEFORM_ID :" + strPaymentPlateformID, General.LOG_TYPE.DEBUG);

		if (General.isNullOrEmpty(strOrderID) == true)
		{
			Vigor.csOnPaymentListener.onError("", "10", "[VigorInternal - cmd_Payment] 無法取得訂單編號，URL = " + url);
		}
		else if (General.isNullOrEmpty(strPurchaseOptionID) == true)
		{
			Vigor.csOnPaymentListener.onError(strOrderID, "10", "[VigorInternal - cmd_Payment] 無法取得品項ID，URL = " + url);
		}
		else
		{
			Vigor.csOnPaymentListener.SDKOrderID(strOrderID, strPurchaseOptionID);
		}
	}

	public void cmd_PaymentComplete(String url)
	{
		// Reads the state, order, shop order and bank code from the URL's query; a missing
		// parameter comes back as null.
		Uri zUrl = Uri.parse(url);
		String strOrderID = zUrl.getQueryParameter("ORDER_ID");
		String strPaymentPlateformID = zUrl.getQueryParameter("PAYMENT_PLATEFORM_ID");
		String strShopOrderID = zUrl.getQueryParameter("SHOP_ORDER_ID");
		String strState = zUrl.getQueryParameter("STATE");
		String strGTBankCode = zUrl.getQueryParameter("GTBANK_CODE");
		Log.d("VigorInternal - cmd_Payment", "cmd_PaymentComplete");
		General.log("VigorInternal - cmd_Payment", "ORDER_ID :" + strOrderID, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal - cmd_Payment", "PAYMENT_PLATEFORM_ID :" + strPaymentPlateformID, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal - cmd_Payment", "SHOP_ORDER_ID :" + strShopOrderID, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal - cmd_Payment", "STATE :" + strState, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal - cmd_Payment", "GTBANK_CODE :" + strGTBankCode, General.LOG_TYPE.DEBUG);

		if (General.isNullOrEmpty(strState) == true)
		{
			Vigor.csOnPaymentListener.onError(strOrderID, "10", "[VigorInternal - cmd_Payment] 無法取得訂單狀態，URL = " + url);
		}
		else
		{
			// FAIL is checked before the order ID, so a FAIL result is reported even without
			// ORDER_ID, passing a null order ID. STATE=SUCCESS&ORDER_ID=7 calls
			// onSuccess("SUCCESS","7").
			if (strState.equalsIgnoreCase("FAIL") == true)
			{
				Vigor.csOnPaymentListener.onError(strOrderID, "10", "[VigorInternal - cmd_Payment] 儲值中心發生異常錯誤，網頁組錯誤代碼:" + strGTBankCode + " ，URL = " + url);
			}
			else if (General.isNullOrEmpty(strOrderID) == true)
			{
				Vigor.csOnPaymentListener.onError("", "10", "[VigorInternal - cmd_Payment] 無法取得訂單編號，URL = " + url);
			}
			else
			{
				Vigor.csOnPaymentListener.onSuccess(strState, strOrderID);
			}
		}
	}

	public void cmd_BackToGame()
	{
		// The game is notified through the button listener before the WebView is hidden.
		Log.d("VigorInternal - cmd_BackToGame", "cmd_BackToGame");
		Vigor.csWebViewButtonListener.onButtonClick();
		this.m_csVigorWebView.hideView();
	}
    //endregion
}
