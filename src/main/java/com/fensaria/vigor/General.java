/*
 * Holds process-wide static state for the SDK: per-environment server domain tables, the current
 * environment, settings from the server, feature switches, URL templates, maintain unit IDs and
 * the listeners that notify the game. Requests go through requestService, which resolves the
 * domain for g_strEnvironment, fills it into a URL template, sends it through VigorHttpConnect,
 * and maps the reply with getResultCodeForSDK and getConnectFailMessage. Maintenance state lives
 * in two concurrent maps: setMaintain and checkWebUnitMaintain write them, and isMaintain and
 * checkAPIUpdateTime read them. Most helpers return a boolean and write the result or error code
 * into a CommonResult out-parameter. Apart from those maps, the fields are unsynchronized public
 * statics shared by every thread.
 */
package com.fensaria.vigor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.fensaria.vigor.login.IBlockLoadingCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vigor SDK 共用的設定、狀態與工具方法
 */
public class General {
    public static final String TAG = "Vigor.General";

    // region Enum
    /**
     * General.log 的等級
     */
    public enum LOG_TYPE {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * 送到 Log Server 的 Logger 類型
     */
    public enum LOGGER_TYPE {
        ERROR, WARN, INFO
    }

    /**
     * 非同步工作的結果
     */
    public enum CancelableResult {
        SUCCESS, ERROR, CANCEL
    }

    /**
     * VigorHttpConnect 的連線方式
     */
    public enum CONNECT_METHOD {
        GET, POST_JSON, POST_FORM, PUT_JSON
    }

    /**
     * 電文簽章方式 (名稱需與 VigorSetting.json 的 ENCRYPTION_LIST 值相同)
     */
    public enum ENCRYPTION_TYPE {
        SHA256, HMACSHA256, NO_ENCRYPT
    }

    /**
     * 解密方式
     */
    public enum DECRYPTION_TYPE {
        RSA_PUBLICKEY, RSA_PRIVATEKEY
    }

    /**
     * 儲值平台
     */
    public enum VENDER {
        VIGOR, GAMETOWER
    }

    /**
     * SDK 元件，對應後台的啟用開關
     */
    public enum VIGOR_ELEMENT {
        VIGOR_LOGIN, VIGOR_FACEBOOK, VIGOR_GAMETOWER, VIGOR_WEBVIEW, VIGOR_PAYMENT,
        VIGOR_GOOGLE_PLAY_PURCHASE, VIGOR_GCM, VIGOR_LINE, VIGOR_DEVICEINFO
    }

    /**
     * ErrorCallback 的來源
     */
    public enum VIGOR_ERROR_CALLBACK {
        PAYMENT, WEBVIEW, BUGREPORT, QRCODE, PUSHNOTIFICATION, FACEBOOK
    }

    /**
     * onCallback 的事件
     */
    public enum ONCALLBACK {
        VIGOR_GCM_REGID, VIGOR_NO_EXTERNAL_STORAGE_PERMISSION, VIGOR_NO_READ_PHONE_STATE_PERMISSION,
        VIGOR_NO_CAMERA_PERMISSION, VIGOR_LOST_MAINACTIVITY, VIGOR_NO_SEND_SMS_PERMISSION
    }

    /**
     * 登入類型
     */
    public enum LOGIN_TYPE {
        FACEBOOK, GAMETOWER, GAMETOWER_GUEST, LINE
    }

    /**
     * 帳號類型，getPrefix 為 AccountManager 的帳號類型
     */
    public enum ACCOUNTTYPE {
        /**
         * "com.google" is the type string for AccountManager, for example
         * GetAccount(ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).
         */
        GOOGLE_ACCOUNT("com.google");

        private final String strPrefix;

        ACCOUNTTYPE(String f_strPrefix) {
            strPrefix = f_strPrefix;
        }

        public String getPrefix() {
            return strPrefix;
        }
    }

    /**
     * SDK 語系
     */
    public enum VIGOR_LANGUAGE {
        EN_US, TH, ZH_CN, ZH_TW
    }

    /**
     * LINE 個人資料欄位
     */
    public enum GET_PROFILE_TYPE {
        USER_ID, DISPLAY_NAME, PICTURE_URL
    }

    /**
     * 訂單編號的型式
     */
    public enum ORDER_ID_TYPE {
        VIGOR_ORDER
    }

    /**
     * 強制剔除訂單的類型
     */
    public enum FORCE_CONSUME_TYPE {
        GOOGLE_PLAY
    }

    /**
     * VigorDate.Compare 的日期調整方式
     */
    public enum VIGORDATE_COMPARE_TYPE {
        ADD
    }

    /**
     * API 維護狀態
     */
    public enum MAINTAIN_STATUS {
    }
    // endregion

    // region Interface
    public interface ISimpleCallback {
        void onSuccess();

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    public interface IErrorCallbackListener {
        void onCallback(VIGOR_ERROR_CALLBACK f_eType, String f_strErrorCode, String f_strErrorMessage);
    }

    public interface IOnCallbackListener {
        void onCallback(ONCALLBACK f_eType, String f_strData);
    }

    public interface IOnMaintainListener {
        /**
         * @param f_strMaintainID  維護中的 API 單元
         * @param f_strMaintainMsg 維護訊息
         */
        void onMaintain(String f_strMaintainID, String f_strMaintainMsg);
    }

    public interface IQRCodeScannerCallback {
        void onSuccess(String f_strContents);

        void onCancel();

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    public interface ILoginTokenCallback {
        void onSuccess(String f_strLoginToken);

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    /**
     * 更新 LoginCode 用的 listener
     */
    public interface ILoginCodeUpdator {
    }

    public interface IGetSettingCallback {
        void onSuccess(String f_strSetting);

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    public interface IGetCustomizeMessageCallback {
        void onSuccess(String f_strMessage);

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    public interface OnGetOneTimePassword {
        void onSuccess(String f_strOneTimePassword);

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    public interface OnSetProductUserInfoCallback {
        void onSuccess(String f_strResult);

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    /**
     * Unlike the other callbacks, failure here arrives through onFail, not onError.
     */
    public interface OnGetItemListCallback {
        void onSuccess(String f_strItemList);
        void onFail(String f_strErrorCode, String f_strErrorMessage);
    }

    public interface OnChooseAlertCallback {
        /**
         * @param f_nIndex 使用者選擇的項目索引
         */
        void YourChoose(int f_nIndex);
    }
    // endregion

    // region Settings that point at the servers
    /**
     * 各環境 (DEVELOP / TEST / VERIFY / NORMAL) 的 Vigor Server Domain。
     * 網址樣板中的 ".{ServerDomain}" (含前面的點) 會被整段換成此值，
     * 例如 "https://localhost.{ServerDomain}/api" 配上 ":8443" 成為 "https://localhost:8443/api"
     */
    public static final Map<String, String> g_costrVigorServerDomain = new LinkedHashMap<>();
    /**
     * 各環境的 Gametower Server Domain，用法同 g_costrVigorServerDomain
     */
    public static final Map<String, String> g_costrGTWServerDomain = new LinkedHashMap<>();
    /**
     * Vigor.vigorEventReport 在各環境送出初始化事件的網址
     */
    public static final Map<String, String> g_costrLogTraceUrl = new LinkedHashMap<>();
    /**
     * Web API 憑證 (PEM / X.509) 在 assets 裡的路徑，HttpsURLConnect 只信任此憑證；空字串表示使用系統憑證
     */
    public static String g_strWebAPIFakeSSLPath = "vigor_webapi.crt";

    static {
        // All four environments get the same ":8443" value in both tables, so the environment
        // changes only which key is looked up, not the URL it produces. getDomain upper-cases the
        // environment before the lookup.
        for (String strEnvironment : new String[]{"DEVELOP", "TEST", "VERIFY", "NORMAL"}) {
            g_costrVigorServerDomain.put(strEnvironment, ":8443");
            g_costrGTWServerDomain.put(strEnvironment, ":8443");
        }
        // VERIFY gets no log trace entry, so looking up that environment in this map yields null.
        g_costrLogTraceUrl.put("DEVELOP", "http://localhost:8087/LogService.asmx/LogTraceMsg?");
        g_costrLogTraceUrl.put("TEST", "http://localhost:8087/LogService.asmx/LogTraceMsg?");
        g_costrLogTraceUrl.put("NORMAL", "https://localhost:8097/LogService.asmx/LogTraceMsg?");
    }
    // endregion

    // region State
    /**
     * 連線步驟記錄，出錯時附加在錯誤訊息中
     */
    public static StringBuilder CheckLogStep = new StringBuilder();
    /**
     * 後台參數檢查結果 (參數名稱 → 是否正確)
     */
    public static Map<String, Boolean> costrCheckConfig = new ConcurrentHashMap<>();
    public static Map<String, LoggerMessage> g_cocsErrorManager = new ConcurrentHashMap<>();
    /**
     * 例外堆疊只保留含有此字串的行
     */
    public static String strExceptionFilter = "com.fensaria";
    /**
     * getContext prefers g_objContext and falls back to the Activity's application context. Both
     * fields are plain statics with no synchronization.
     */
    public static Activity g_csMainActivity = null;
    public static Context g_objContext = null;
    public static boolean g_bConfigComplete = false;
    public static boolean g_bPhoneInfoPermission = false;
    /**
     * 不為 0 時以對話框模擬儲值結果
     */
    public static int g_nDebugMode = 0;
    /**
     * 1: 輸出 VERBOSE / DEBUG / INFO 的 log (後台 SDK_OPEN_DEBUG_LOG)
     */
    public static int g_nDebugLog = 0;
    // endregion

    // region Product and session
    /**
     * 執行環境 DEVELOP / TEST / VERIFY / NORMAL，初始化前為空字串
     */
    public static String g_strEnvironment = "";
    /**
     * 後台的執行環境 1 開發、2 測試、3 審核、4 正式
     */
    public static int g_nEnvironment = 0;
    /**
     * getVigorServerDomainFromEnvironment 的暫存，環境變更時清為空字串
     */
    public static String g_strVigorDomain = "";
    /**
     * Vigor SDK 本身在後台的產品 ID
     */
    public static final String g_strProductID = "VigorSDK";
    /**
     * Session values start as "" rather than null. g_strGameProductID is URL-encoded into the
     * maintain check URL and sent as ProductID in the Facebook member request.
     */
    public static String g_strGameProductID = "";
    public static String g_strAPPVersion = "";
    public static String g_strBase64PublicKey = "";
    public static String g_strConnectSecretKey = "";
    public static String g_strCountryCode = "";
    public static VENDER g_ePurchasePlatForm = VENDER.VIGOR;
    public static String g_strDeviceID = "";
    public static String g_strDeviceStorageInstallationID = "";
    public static String g_strAdvertisingID = "";
    public static String g_strIP = "";
    public static String g_strRegID = "";
    /**
     * setLanguage keeps this as a lowercase tag. getValueByLanguageCode compares it ignoring case,
     * so only "zh-tw" and "zh-cn" select non-English text.
     */
    public static String g_strVigorLanguage = "en-us";
    /**
     * Set by setGametowerAccessToken and sent as the access_token form field by
     * requestLoginTokenByGametowerMember.
     */
    public static String m_strGametowerAccessToken = "";
    /**
     * Gametower OAuth 用戶端設定
     */
    public static final String g_strClientID = "VigorSDK";
    public static final String g_strClientSecret = "";
    public static final String g_strOauthScope = "user_id";
    public static String g_strGameUserID = "";
    public static String g_strGameServerID = "";
    public static String g_strLoginCode = "";
    public static String g_strGroupID = "";
    public static String g_strPrizeIDs = "";
    public static String g_strCurrencyID = "";
    public static double g_dAmount = 0;
    public static int g_nPoint = 0;
    public static int g_nServerGroupNo = 0;
    public static int g_nTransOptionNo = 0;
    /**
     * 裝置儲存識別碼的外部目錄 (由後台參數解密而來)
     */
    public static String g_strSaveDeviceStorageInstallationIDPath = null;
    /**
     * 重新向後台確認裝置識別碼的間隔天數
     */
    public static int g_nCheckDeviceUniqueIDDate = 0;
    // endregion

    // region Setting JSON
    public static JSONObject g_costrDefaultVigorSetting = null;
    public static JSONObject g_costrDefaultGameSetting = null;
    /**
     * 後台參數 (ID → Value)
     */
    public static JSONObject g_costrBackgroundSetting = null;
    public static JSONObject g_costrBackgroundSettingResult = null;
    // endregion

    // region Feature flags and numbers (後台參數，0 關閉 1 開啟)
    public static int g_nUseFacebook = 0;
    public static int g_nUseLogin = 0;
    public static int g_nUseWebView = 0;
    public static int g_nUseGCM = 0;
    public static int g_nUsePayment = 0;
    /**
     * Google Play purchase is the only switch that starts at 1. checkVigorElementUseable treats
     * anything other than exactly 1 as off.
     */
    public static int g_nUseGooglePlayPurchase = 1;
    public static int g_nUseGametower = 0;
    public static int g_nUseDeviceInfo = 0;
    public static int g_nUseLINE = 0;
    public static int g_nUseCheckWebApi = 0;
    public static String g_strGCMSenderID = "";
    public static String g_strWebViewBackGroundColor = "#000000";
    public static float g_fWebWidthPercent = 0;
    public static float g_fWebHeightPercent = 0;
    public static float g_fCloseBtnWidthPercent = 0;
    public static float g_fCloseBtnHeightPercent = 0;
    /**
     * 連線逾時 (毫秒)，0 表示由呼叫端使用預設值
     */
    public static int g_nConnectTimeout = 0;
    /**
     * newVigorHttpConnect uses g_nConnectTimeout and g_nReadTimeout only when both are greater
     * than zero. If either one is zero, both fall back to 15000 ms.
     */
    public static int g_nReadTimeout = 0;
    public static int g_nErrorLoggerCount = 10;
    public static int g_nInfoLoggerCount = 10;
    public static int g_nWarnLoggerCount = 10;
    /**
     * 同一錯誤代碼在此秒數內不重複記錄
     */
    public static int g_nErrorLoggerTime = 60;
    public static int g_nIsForcedSendLog = 0;
    /**
     * 維護狀態重新向 Server 確認的間隔秒數 (checkAPIUpdateTime)
     */
    public static int g_nCheckAPIUpdateTime = 60;
    // endregion

    // region URL templates (後台參數)
    public static String g_strGetIpUrl = "";
    public static String g_strSendLogUrl = "";
    /**
     * checkWebUnitMaintain fills ".{ServerDomain}", "{UnitID}" and "{ProductID}" in this template.
     * When it is empty, that method skips the network and answers from the cache.
     */
    public static String g_strCheckWebUnitMaintainUrl = "";
    /**
     * requestLoginTokenByFacebookMember resolves this template against the Vigor domain table.
     */
    public static String g_strGT_FacebookMember = "";
    public static String g_strGT_GuestLogin_Url = "";
    public static String g_strGT_LineLogin_Url = "";
    public static String g_strGT_LineRegister_Url = "";
    public static String g_strDownloadUrl = "";
    public static String g_strOauthUrl = "";
    public static String g_strTokenUrl = "";
    public static String g_strRedirectUri = "";
    /**
     * requestLoginTokenByGametowerMember resolves this template against the GTW domain table.
     */
    public static String g_strUserDataUrl = "";
    public static String g_strCreateDeviceIDUrl = "";
    public static String g_strLostDeviceIDUrl = "";
    public static String g_strCreateDeviceGroupUrl = "";
    public static String g_strCreateDeviceGroupMembersUrl = "";
    public static String g_strAddDeviceInfoRecordUrl = "";
    public static String g_strUpdateCountryCodeUrl = "";
    public static String g_strDeviceLastUseTimeUrl = "";
    public static String g_strGTW_GetItemListUrl = "";
    public static String g_strGTW_OpenPaymentUrl = "";
    public static String g_strGTW_LoginUrl = "";
    public static String g_strGTW_SendPurchaseInfo_Background = "";
    public static String g_strGTW_SendPurchaseInfo_Foreground = "";
    public static String g_strVigor_OpenPaymentUrl = "";
    public static String g_strVigor_QuicklyPurchaseUrl = "";
    public static String g_strVigor_SendPurchaseInfoUrl = "";
    public static String g_strVigor_SendPurchaseInfoUrl_Muse = "";
    public static String g_strWebPaymentLoginUrl = "";
    /**
     * This template and g_strGetOneTimePasswordUrl may contain {DeviceID} and {ProductID}, which
     * productUserInfoUrl fills with URL-encoded values.
     */
    public static String g_strsetProductUserInfoUrl = "";
    public static String g_strGetOrderStateUrl = "";
    public static String g_strSetupTransactionRecordUrl = "";
    public static String g_strWebPaymentUrl = "";
    public static String g_strOpenBugReportUrl = "";
    public static String g_strCustomizeMessageUrl = "";
    public static String g_strSendPushNotificationUrl = "";
    public static String g_strUpdatePushNotificationUrl = "";
    public static String g_strVigor_Config_URL = "";
    public static String g_strGetOneTimePasswordUrl = "";
    public static String g_strRecordLoginIDUrl = "";
    // endregion

    // region Maintain unit IDs (後台參數)
    public static String g_strMaintain_Device = "";
    public static String g_strMaintain_Version_Controll = "";
    public static String g_strMaintain_gametower_Member = "";
    public static String g_strMaintain_Push_Notification = "";
    public static String g_strMaintain_Bug_Report = "";
    public static String g_strMaintain_Bank = "";
    public static String g_strMaintain_In_App_Purchase = "";
    public static String g_strMaintain_gametower_Bank = "";
    public static String g_strMaintain_Customize_Message = "";
    /**
     * 網頁儲值登入的維護單元 (後台沒有對應參數)
     */
    public static String g_strMaintain_Web_Bank = "WEB_BANK";
    // endregion

    // region Listener
    private static IOnCallbackListener m_csOnCallbackListener = null;
    private static IErrorCallbackListener m_csErrorCallbackListener = null;
    private static IOnMaintainListener m_csMaintainListener = null;
    private static ILoginCodeUpdator m_csLoginCodeUpdator = null;
    // endregion

    /**
     * 各維護單元最後一次向 Server 確認狀態的時間 (毫秒)
     */
    private static final Map<String, Long> m_cosAPIUpdateTime = new ConcurrentHashMap<>();
    /**
     * 維護中的單元 → 維護訊息
     */
    private static final Map<String, String> m_cosMaintainMessage = new ConcurrentHashMap<>();
    /**
     * Anchored 8-4-4-4-12 hex pattern in either case that ignores the version and variant digits.
     * For example, "123e4567-e89b-12d3-a456-426614174000" matches.
     */
    private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    // region Log
    /**
     * 輸出 log。WARN 與 ERROR 一律輸出，其餘等級只在 g_nDebugLog 為 1 時輸出
     */
    public static void log(String f_strTag, String f_strMessage, LOG_TYPE f_eType) {
        // A null message is replaced by the text "null", so every Log call gets a non-null string.
        String strMessage = (f_strMessage == null) ? "null" : f_strMessage;
        if (f_eType == LOG_TYPE.ERROR) {
            Log.e(f_strTag, strMessage);
        } else if (f_eType == LOG_TYPE.WARN) {
            Log.w(f_strTag, strMessage);
        } else if (g_nDebugLog == 1) {
            if (f_eType == LOG_TYPE.INFO) {
                Log.i(f_strTag, strMessage);
            } else if (f_eType == LOG_TYPE.DEBUG) {
                Log.d(f_strTag, strMessage);
            } else {
                Log.v(f_strTag, strMessage);
            }
        }
    }

    /**
     * 將訊息交給 LoggerManager 記錄 (達條件時送往 Log Server)
     *
     * @return true: 已記錄，false: 訊息為空
     */
    public static boolean checkLogger(LoggerMessage f_csMessage, LOGGER_TYPE f_eType, String f_strCode) {
        // Returns false without forwarding only when the message or the type is null. A null code
        // is passed to LoggerManager.inputLogger as it is.
        if (f_csMessage == null || f_eType == null) {
            return false;
        }
        LoggerManager.inputLogger(f_csMessage, f_eType, f_strCode);
        return true;
    }

    /**
     * 把新的訊息串在前一個訊息外層
     *
     * @return 新的最外層訊息
     */
    public static LoggerMessage setLoggerMessage(String f_strMessage, Exception f_csException, LoggerMessage f_csInnerMessage) {
        // Each call wraps one more layer around the message given. For example,
        // setLoggerMessage(b, e2, setLoggerMessage(a, e1, null)) puts a inside b.
        if (f_csInnerMessage == null) {
            return new LoggerMessage(f_strMessage, f_csException);
        }
        return new LoggerMessage(f_strMessage, f_csException, f_csInnerMessage);
    }

    /**
     * @return 現在時間 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTime() {
        // Formats VigorDate.getCurrentTime in milliseconds with Locale.US, so the digits stay
        // ASCII in any device locale. The time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(VigorDate.getCurrentTime()));
    }

    /**
     * @return f_strText 含有 f_strFilter 時回傳 f_strText，否則回傳空字串 (f_strFilter 為空時不過濾)
     */
    public static String filterString(String f_strFilter, String f_strText) {
        // A null or empty filter turns filtering off and returns the text unchanged, even null.
        // Otherwise a null text gives "". For example, filterString("com.fensaria", "at
        // java.lang.Thread.run") returns "".
        if (isNullOrEmpty(f_strFilter)) {
            return f_strText;
        }
        return (f_strText != null && f_strText.contains(f_strFilter)) ? f_strText : "";
    }
    // endregion

    // region Callback
    public static void setOnCallbackListener(IOnCallbackListener f_csListener) {
        // Each setter replaces the previous listener, and passing null turns that notification
        // off.
        m_csOnCallbackListener = f_csListener;
    }

    public static void setErrorCallbackListener(IErrorCallbackListener f_csListener) {
        m_csErrorCallbackListener = f_csListener;
    }

    public static void setMaintainListener(IOnMaintainListener f_csListener) {
        m_csMaintainListener = f_csListener;
    }

    public static void setLoginCodeUpdator(ILoginCodeUpdator f_csUpdator) {
        m_csLoginCodeUpdator = f_csUpdator;
    }

    /**
     * 通知遊戲端 (Vigor.setErrorCallback 設定的 listener) 發生錯誤
     */
    public static void ErrorCallback(VIGOR_ERROR_CALLBACK f_eType, String f_strErrorCode, String f_strErrorMessage) {
        // The WARN log is written first, so the error shows in logcat even with no listener set.
        // The listener runs on the caller's thread.
        log(TAG, "[ErrorCallback] " + f_eType + " (" + f_strErrorCode + ") " + f_strErrorMessage, LOG_TYPE.WARN);
        if (m_csErrorCallbackListener != null) {
            m_csErrorCallbackListener.onCallback(f_eType, f_strErrorCode, f_strErrorMessage);
        }
    }

    /**
     * 通知遊戲端 (Vigor.setOnCallback 設定的 listener) SDK 事件
     */
    public static void onCallback(ONCALLBACK f_eType, String f_strData) {
        // Logged at INFO, so it appears only when g_nDebugLog is 1.
        log(TAG, "[onCallback] " + f_eType + " " + f_strData, LOG_TYPE.INFO);
        if (m_csOnCallbackListener != null) {
            m_csOnCallbackListener.onCallback(f_eType, f_strData);
        }
    }

    /**
     * 通知遊戲端 (Vigor.setMaintainListener 設定的 listener) API 單元維護中
     */
    public static void onMaintain(String f_strMaintainID, String f_strMaintainMsg) {
        // getConnectFailMessage and HandleServiceErrorCode call setMaintain before this, so a
        // listener that calls isMaintain already sees the unit as under maintenance.
        log(TAG, "[onMaintain] " + f_strMaintainID + " " + f_strMaintainMsg, LOG_TYPE.WARN);
        if (m_csMaintainListener != null) {
            m_csMaintainListener.onMaintain(f_strMaintainID, f_strMaintainMsg);
        }
    }

    public static void setLanguage(VIGOR_LANGUAGE f_eLanguage) {
        if (f_eLanguage == null) {
            return;
        }
        // EN_US and any other value not listed map to "en-us". A null argument leaves the current
        // language unchanged.
        switch (f_eLanguage) {
            case TH:
                g_strVigorLanguage = "th";
                break;
            case ZH_CN:
                g_strVigorLanguage = "zh-cn";
                break;
            case ZH_TW:
                g_strVigorLanguage = "zh-tw";
                break;
            default:
                g_strVigorLanguage = "en-us";
                break;
        }
    }

    public static void setGametowerAccessToken(String f_strAccessToken) {
        m_strGametowerAccessToken = f_strAccessToken;
    }

    /**
     * 依目前語系 (g_strVigorLanguage) 選擇文字
     *
     * @param f_strEnglish 英文 (其他語系也使用)
     * @param f_strZhTW    繁體中文
     * @param f_strZhCN    簡體中文
     */
    public static String getValueByLanguageCode(String f_strEnglish, String f_strZhTW, String f_strZhCN) {
        // Thai ("th") has no text of its own here and gets the English text.
        if ("zh-tw".equalsIgnoreCase(g_strVigorLanguage)) {
            return f_strZhTW;
        } else if ("zh-cn".equalsIgnoreCase(g_strVigorLanguage)) {
            return f_strZhCN;
        }
        return f_strEnglish;
    }
    // endregion

    // region Android
    /**
     * @return 遊戲的主 Activity，尚未設定時為 null
     */
    public static Activity getMainActivity() {
        return g_csMainActivity;
    }

    /**
     * @return Application Context；尚未設定時取主 Activity 的 Application Context，都沒有時為 null
     */
    public static Context getContext() {
        // g_objContext wins when set. Otherwise the main Activity is read on every call, so the
        // result follows whichever Activity is stored at that moment.
        if (g_objContext == null && g_csMainActivity != null) {
            return g_csMainActivity.getApplicationContext();
        }
        return g_objContext;
    }

    /**
     * 在 UI 執行緒執行；已在 UI 執行緒時直接執行
     */
    public static void runOnUiThread(Runnable f_csRunnable) {
        if (f_csRunnable == null) {
            return;
        }
        // On the main thread the Runnable runs inline, before the caller continues. From any other
        // thread it is posted through a new main-looper Handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            f_csRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(f_csRunnable);
        }
    }

    /**
     * 在主 Activity 上顯示訊息對話框 (可從任何執行緒呼叫)
     */
    public static void showAlert(final String f_strTitle, final String f_strMessage) {
        // Logged before switching threads, so the text is recorded even when no Activity can show
        // it.
        log(TAG, "[showAlert] " + f_strTitle + " " + f_strMessage, LOG_TYPE.WARN);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity csActivity = getMainActivity();
                // Checked inside the posted Runnable because the Activity may change or finish
                // between the call and the run. In that case no dialog is shown.
                if (csActivity == null || csActivity.isFinishing()) {
                    return;
                }
                try {
                    // BadTokenException, thrown when the Activity's window is no longer valid, is
                    // logged here instead of reaching the main looper.
                    new AlertDialog.Builder(csActivity)
                            .setTitle(f_strTitle)
                            .setMessage(f_strMessage)
                            .setPositiveButton(android.R.string.ok, null)
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException e) {
                    log(TAG, "[showAlert] 無法顯示對話框:" + e.toString(), LOG_TYPE.WARN);
                }
            }
        });
    }

    /**
     * 顯示選項對話框，使用者選擇後以索引回呼
     */
    public static void ChooseAlert(final Activity f_csActivity, final String f_strTitle, final String[] f_arrOptions, final OnChooseAlertCallback f_csCallback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If any precondition fails, the callback is never invoked, so a caller waiting
                // for a choice gets no answer.
                if (f_csActivity == null || f_csActivity.isFinishing() || f_arrOptions == null || f_csCallback == null) {
                    log(TAG, "[ChooseAlert] Activity、選項或 callback 為空", LOG_TYPE.WARN);
                    return;
                }
                try {
                    new AlertDialog.Builder(f_csActivity)
                            .setTitle(f_strTitle)
                            .setItems(f_arrOptions, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the zero-based index into f_arrOptions.
                                    f_csCallback.YourChoose(which);
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException e) {
                    log(TAG, "[ChooseAlert] 無法顯示對話框:" + e.toString(), LOG_TYPE.WARN);
                }
            }
        });
    }

    /**
     * 非正式環境時提醒目前連線的環境
     */
    public static void showEnvironmentRemind(String f_strEnvironment) {
        // An empty environment or "NORMAL" in any case shows nothing. For example, "normal" is
        // skipped, while "TEST" shows "Environment: TEST" in English.
        if (isNullOrEmpty(f_strEnvironment) || f_strEnvironment.equalsIgnoreCase("NORMAL")) {
            return;
        }
        showAlert("Vigor", getValueByLanguageCode("Environment: " + f_strEnvironment,
                "目前連線環境為 " + f_strEnvironment, "目前连线环境为 " + f_strEnvironment));
    }

    /**
     * 在 f_csCounter 的計數大於 0 時顯示不可取消的讀取對話框，擋住其他操作。
     * 計數回到 0 時關閉；使用者按下退出時呼叫 onUserCancel；超過 f_nSeconds 秒時呼叫 onTimeOut
     */
    public static void blockFunctionAndShowLoading(final Counter f_csCounter, final int f_nSeconds, final IBlockLoadingCallback f_csCallback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread: if nothing is in progress when the Runnable runs,
                // neither the dialog nor the polling starts.
                if (f_csCounter == null || f_csCounter.getCount() <= 0) {
                    return;
                }
                // The deadline is in uptime milliseconds; for example, f_nSeconds 30 gives now +
                // 30000. Uptime does not advance in deep sleep, so a sleeping device stretches the
                // wait.
                final long llDeadline = SystemClock.uptimeMillis() + f_nSeconds * 1000L;
                final Handler csHandler = new Handler(Looper.getMainLooper());
                // One-element arrays let the anonymous listeners share the dialog and the finished
                // flag. Every access happens on the main thread, so no lock is used.
                final AlertDialog[] arrDialog = new AlertDialog[1];
                final boolean[] arrFinished = new boolean[1];

                Activity csActivity = getMainActivity();
                // Without a usable Activity no dialog is shown, but the polling below still runs,
                // so the counter and timeout checks work without UI.
                if (csActivity != null && !csActivity.isFinishing()) {
                    try {
                        arrDialog[0] = new AlertDialog.Builder(csActivity)
                                .setMessage(getValueByLanguageCode("Loading...", "讀取中...", "读取中..."))
                                .setNegativeButton(getValueByLanguageCode("Exit", "退出", "退出"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // arrFinished makes cancel and timeout mutually exclusive:
                                        // whichever runs first sets it, and the other does
                                        // nothing. A click on Exit closes the dialog and leaves
                                        // the counter unchanged.
                                        if (!arrFinished[0]) {
                                            arrFinished[0] = true;
                                            if (f_csCallback != null) {
                                                f_csCallback.onUserCancel();
                                            }
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .create();
                        arrDialog[0].show();
                    } catch (WindowManager.BadTokenException e) {
                        log(TAG, "[blockFunctionAndShowLoading] 無法顯示對話框:" + e.toString(), LOG_TYPE.WARN);
                    }
                }

                csHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arrFinished[0]) {
                            return;
                        }
                        // Polls every 200 ms and stops when the counter reaches 0 or below, or
                        // when the deadline passes. onTimeOut fires only if work is still counted
                        // at that moment, so a counter that hits 0 as the deadline passes ends
                        // without a callback.
                        if (f_csCounter.getCount() <= 0 || SystemClock.uptimeMillis() >= llDeadline) {
                            arrFinished[0] = true;
                            if (arrDialog[0] != null && arrDialog[0].isShowing()) {
                                arrDialog[0].dismiss();
                            }
                            if (f_csCounter.getCount() > 0 && f_csCallback != null) {
                                f_csCallback.onTimeOut();
                            }
                            return;
                        }
                        // Posts the same Runnable again. The loop stops only through the returns
                        // above, including after a user cancel.
                        csHandler.postDelayed(this, 200);
                    }
                });
            }
        });
    }

    /**
     * @return AndroidManifest.xml 宣告的權限；無法讀取時為 null
     */
    public static ArrayList<String> getAndroidManifestPermission() {
        Context csContext = getContext();
        if (csContext == null) {
            return null;
        }
        try {
            // GET_PERMISSIONS fills requestedPermissions. An app that declares none gets an empty
            // list, while null means there is no context or the package lookup failed.
            PackageInfo csInfo = csContext.getPackageManager().getPackageInfo(csContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            ArrayList<String> listPermission = new ArrayList<>();
            if (csInfo.requestedPermissions != null) {
                listPermission.addAll(Arrays.asList(csInfo.requestedPermissions));
            }
            return listPermission;
        } catch (PackageManager.NameNotFoundException e) {
            log(TAG, "[getAndroidManifestPermission] " + e.toString(), LOG_TYPE.WARN);
            return null;
        }
    }

    /**
     * @param f_strAccountType AccountManager 的帳號類型
     * @return 裝置上此類型帳號的名稱；無法取得時為空的 List
     */
    public static List<String> GetAccount(String f_strAccountType) {
        List<String> listAccount = new ArrayList<>();
        Context csContext = getContext();
        if (csContext == null) {
            return listAccount;
        }
        try {
            // A SecurityException stops the loop and returns whatever names were already added.
            for (Account csAccount : AccountManager.get(csContext).getAccountsByType(f_strAccountType)) {
                listAccount.add(csAccount.name);
            }
        } catch (SecurityException e) {
            log(TAG, "[GetAccount] " + e.toString(), LOG_TYPE.WARN);
        }
        return listAccount;
    }

    /**
     * @return 是否有可用的 SIM 卡；沒有時在 f_csResult 填入對應 SIM 狀態的錯誤代碼
     */
    public static boolean hasSIMCard(CommonResult<Boolean> f_csResult) {
        // Starts as SIM_STATE_UNKNOWN, so a missing context or telephony service falls to the
        // default branch and reports SIM_STATE_NOT_READY.
        int nSimState = TelephonyManager.SIM_STATE_UNKNOWN;
        Context csContext = getContext();
        if (csContext != null) {
            TelephonyManager csTelephony = (TelephonyManager) csContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (csTelephony != null) {
                nSimState = csTelephony.getSimState();
            }
        }

        String strErrorCode;
        String strErrorMessage;
        switch (nSimState) {
            case TelephonyManager.SIM_STATE_READY:
                if (f_csResult != null) {
                    f_csResult.tResult = true;
                }
                // READY is the only success, and it leaves ErrorCode and ErrorMessage in
                // f_csResult as they were.
                return true;
            case TelephonyManager.SIM_STATE_ABSENT:
                strErrorCode = ErrorCodeList.VigorSDK.SIM_STATE_ABSENT;
                strErrorMessage = "沒有 SIM 卡";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                strErrorCode = ErrorCodeList.VigorSDK.SIM_STATE_PIN_REQUIRED;
                strErrorMessage = "SIM 卡需要 PIN 碼";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                strErrorCode = ErrorCodeList.VigorSDK.SIM_STATE_PUK_REQUIRED;
                strErrorMessage = "SIM 卡需要 PUK 碼";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                strErrorCode = ErrorCodeList.VigorSDK.SIM_STATE_NETWORK_LOCKED;
                strErrorMessage = "SIM 卡網路鎖定";
                break;
            case TelephonyManager.SIM_STATE_PERM_DISABLED:
                strErrorCode = ErrorCodeList.VigorSDK.SIM_STATE_PERM_DISABLED;
                strErrorMessage = "SIM 卡已永久停用";
                break;
            case TelephonyManager.SIM_STATE_CARD_IO_ERROR:
                strErrorCode = ErrorCodeList.VigorSDK.SIM_STATE_CARD_IO_ERROR;
                strErrorMessage = "SIM 卡讀取錯誤";
                break;
            // Every state not listed, including UNKNOWN and NOT_READY, is reported as not ready.
            default:
                strErrorCode = ErrorCodeList.VigorSDK.SIM_STATE_NOT_READY;
                strErrorMessage = "SIM 卡尚未就緒";
                break;
        }
        if (f_csResult != null) {
            f_csResult.tResult = false;
            f_csResult.ErrorCode = strErrorCode;
            // The method tag is added in front of the message, for example "[General - hasSIMCard]
            // 沒有 SIM 卡" for an absent card.
            f_csResult.ErrorMessage = "[General - hasSIMCard] " + strErrorMessage;
        }
        return false;
    }

    public static boolean IsClassExist(String f_strClassName) {
        try {
            // initialize=false loads the class without running its static initializers. A null
            // name raises NullPointerException and counts as not existing.
            Class.forName(f_strClassName, false, General.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | NullPointerException e) {
            return false;
        }
    }

    public static String CreatUUID() {
        // A random UUID in its lowercase 36-character form, which isUUID accepts.
        return UUID.randomUUID().toString();
    }
    // endregion

    // region Validation
    public static boolean isNullOrEmpty(String f_strValue) {
        return f_strValue == null || f_strValue.isEmpty();
    }

    /**
     * 檢查 JSON 的每個值是否都不為空
     *
     * @param f_csResult tResult 填入值為空的 key (以逗點分隔)
     * @return true: 所有值都不為空
     */
    public static boolean isNullOrEmpty(JSONObject f_costrData, CommonResult<String> f_csResult) {
        StringBuilder strEmptyKeys = new StringBuilder();
        // A null JSON fails with PARAMETER_ERROR. An empty JSON object has no keys and passes with
        // tResult "".
        if (f_costrData == null) {
            if (f_csResult != null) {
                f_csResult.tResult = "";
                f_csResult.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
                f_csResult.ErrorMessage = "[General - isNullOrEmpty] 帶入的 JSON 為空";
            }
            return false;
        }
        Iterator<String> itKeys = f_costrData.keys();
        while (itKeys.hasNext()) {
            String strKey = itKeys.next();
            // Only values whose string form is empty count. For example, {"a":"","b":0} gives
            // tResult "a" and returns false.
            if (isNullOrEmpty(f_costrData.optString(strKey))) {
                strEmptyKeys.append(strEmptyKeys.length() == 0 ? "" : ",").append(strKey);
            }
        }
        if (f_csResult != null) {
            f_csResult.tResult = strEmptyKeys.toString();
        }
        return strEmptyKeys.length() == 0;
    }

    /**
     * @return f_listKeys 中在 f_mapData 裡值為 null 或空字串的 key
     */
    public static ArrayList<String> isNullOrEmpty(ArrayList<String> f_listKeys, Map<String, String> f_mapData) {
        ArrayList<String> listResult = new ArrayList<>();
        for (String strKey : f_listKeys) {
            // A null map marks every requested key as empty. f_listKeys itself must not be null.
            if (f_mapData == null || isNullOrEmpty(f_mapData.get(strKey))) {
                listResult.add(strKey);
            }
        }
        return listResult;
    }

    /**
     * @return f_listKeys 中在 f_mapData 裡的值不是整數的 key
     */
    public static ArrayList<String> isInt(ArrayList<String> f_listKeys, Map<String, String> f_mapData) {
        ArrayList<String> listResult = new ArrayList<>();
        for (String strKey : f_listKeys) {
            try {
                // A missing key gives null, which parseInt rejects with NumberFormatException, and
                // a null map gives NullPointerException. Either way the key is marked:
                // {"n":"12","m":"1.5"} checked for [n, m] returns [m].
                Integer.parseInt(f_mapData.get(strKey));
            } catch (NumberFormatException | NullPointerException e) {
                listResult.add(strKey);
            }
        }
        return listResult;
    }

    /**
     * @return f_listKeys 中在 f_mapData 裡的值不是數字的 key
     */
    public static ArrayList<String> isDouble(ArrayList<String> f_listKeys, Map<String, String> f_mapData) {
        ArrayList<String> listResult = new ArrayList<>();
        for (String strKey : f_listKeys) {
            try {
                // Accepts anything Double.parseDouble does, such as "1e3", "NaN" or " 2 " with
                // spaces. A missing key raises NullPointerException and is marked.
                Double.parseDouble(f_mapData.get(strKey));
            } catch (NumberFormatException | NullPointerException e) {
                listResult.add(strKey);
            }
        }
        return listResult;
    }

    /**
     * @return 是否為整數字串 (可帶負號，不限位數)
     */
    public static boolean isInterger(String f_strValue) {
        // There is no range check: "99999999999" passes here, while stringToInt returns 0 for it
        // because it overflows int.
        return f_strValue != null && f_strValue.matches("-?\\d+");
    }

    public static boolean isFloat(String f_strValue) {
        try {
            // Float.parseFloat also accepts forms such as "1e5", "NaN", "Infinity" and a trailing
            // "f". A null value is caught as NullPointerException.
            Float.parseFloat(f_strValue);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public static boolean isHexNumber(String f_strValue) {
        // No "0x" prefix or sign is allowed, and "" fails because + needs at least one character.
        return f_strValue != null && f_strValue.matches("[0-9A-Fa-f]+");
    }

    public static boolean isUUID(String f_strValue) {
        return f_strValue != null && UUID_PATTERN.matcher(f_strValue).matches();
    }

    public static boolean isEnglishAndNumbersOnly(String f_strValue) {
        // ASCII letters and digits only, at least one character.
        return f_strValue != null && f_strValue.matches("[A-Za-z0-9]+");
    }

    /**
     * @return 整數值；無法轉換時為 0
     */
    public static int stringToInt(String f_strValue) {
        try {
            // Null also gives 0, because parseInt throws NumberFormatException on null. A real 0
            // and a failure look the same to the caller.
            return Integer.parseInt(f_strValue);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    // endregion

    // region JSON
    /**
     * @return JSONObject；字串為空或不是 JSON 物件時為 null
     */
    public static JSONObject stringToJson(String f_strJson) {
        // Returns null for anything that is not a JSON object, such as "[1,2]", with no reason
        // given.
        if (isNullOrEmpty(f_strJson)) {
            return null;
        }
        try {
            return new JSONObject(f_strJson);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @param f_csResult tResult 為轉換出的 JSONObject；失敗時填入錯誤
     */
    public static boolean stringToJson(String f_strJson, FormateConversion<JSONObject> f_csResult) {
        if (f_csResult == null) {
            return false;
        }
        try {
            // A null string ends in the same JSON_RESOLVE_ERROR as malformed text, because
            // NullPointerException is caught together with JSONException.
            f_csResult.tResult = new JSONObject(f_strJson);
            return true;
        } catch (JSONException | NullPointerException e) {
            f_csResult.tResult = null;
            f_csResult.ErrorCode = ErrorCodeList.Common.JSON_RESOLVE_ERROR;
            f_csResult.ErrorMessage = "[General - stringToJson] 轉換 JSON 失敗。額外訊息:" + e.toString();
            return false;
        }
    }

    /**
     * 在 JSON 中放入一個值 (JSON 為 null 時建立新的)
     *
     * @return 放入後的同一個 JSONObject
     */
    public static JSONObject valuePutJson(JSONObject f_costrData, String f_strKey, Object f_objValue) {
        // Changes and returns the passed object, so chained calls build one JSON. A null value
        // removes the key, which is how JSONObject.put works. A failed put, for example a null key
        // or a non-finite double, is only logged.
        JSONObject costrData = (f_costrData == null) ? new JSONObject() : f_costrData;
        try {
            costrData.put(f_strKey, f_objValue);
        } catch (JSONException e) {
            log(TAG, "[valuePutJson] 無法放入 " + f_strKey + ":" + e.toString(), LOG_TYPE.WARN);
        }
        return costrData;
    }

    /**
     * @param f_csResult tResult 填入缺少的 key (以逗點分隔)
     * @return true: 所有 key 都存在
     */
    public static boolean checkElementIsExist(JSONObject f_costrData, String[] f_arrKeys, CommonResult<String> f_csResult) {
        StringBuilder strMissing = new StringBuilder();
        if (f_arrKeys != null) {
            for (String strKey : f_arrKeys) {
                // A null JSON reports every requested key as missing, and a null key list passes
                // with tResult "". A key whose value is JSON null still counts as present.
                if (f_costrData == null || !f_costrData.has(strKey)) {
                    strMissing.append(strMissing.length() == 0 ? "" : ",").append(strKey);
                }
            }
        }
        if (f_csResult != null) {
            f_csResult.tResult = strMissing.toString();
        }
        return strMissing.length() == 0;
    }

    /**
     * 把 JSON 轉成 x-www-form-urlencoded 的字串 (k=v&amp;k2=v2，UTF-8 編碼)
     */
    public static boolean JSONObjectDataToFormData(JSONObject f_costrData, CommonResult<String> f_csResult) {
        if (f_csResult == null) {
            return false;
        }
        StringBuilder strForm = new StringBuilder();
        if (f_costrData != null) {
            try {
                Iterator<String> itKeys = f_costrData.keys();
                while (itKeys.hasNext()) {
                    String strKey = itKeys.next();
                    // URLEncoder encodes spaces as "+" and reserved characters as %XX. For
                    // example, {"a b":"x&y"} becomes "a+b=x%26y". Pairs follow the order of
                    // keys().
                    strForm.append(strForm.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(strKey, "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(f_costrData.optString(strKey), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                f_csResult.ErrorCode = ErrorCodeList.Common.UNSUPPORT_ENCODE;
                f_csResult.ErrorMessage = "[General - JSONObjectDataToFormData] " + e.toString();
                return false;
            }
        }
        // A null JSON succeeds with an empty form string.
        f_csResult.tResult = strForm.toString();
        return true;
    }
    // endregion

    // region Setting
    /**
     * @return 後台參數的值；沒有時為空字串
     */
    public static String getBackgroundSetting(String f_strKey) {
        // Returns "" both when the key is missing and when the settings are not loaded, the same
        // as a key set to "". getBackgroundSettingExist tells these cases apart.
        if (g_costrBackgroundSetting == null || f_strKey == null) {
            return "";
        }
        return g_costrBackgroundSetting.optString(f_strKey);
    }

    public static boolean getBackgroundSettingExist(String f_strKey) {
        return g_costrBackgroundSetting != null && f_strKey != null && g_costrBackgroundSetting.has(f_strKey);
    }

    /**
     * 讀取上一次初始化成功時儲存的後台參數 (檔案 "Vigor_" + 產品 ID)
     */
    public static boolean getLastSetting(String f_strProductID, CommonResult<JSONObject> f_csResult) {
        ReadFileResult csReadResult = new ReadFileResult();
        // A null directory reads from the App's internal files directory, and file errors are
        // copied through unchanged. f_csResult must not be null here.
        if (!readFile("Vigor_" + f_strProductID, null, csReadResult)) {
            f_csResult.ErrorCode = csReadResult.ErrorCode;
            f_csResult.ErrorMessage = csReadResult.ErrorMessage;
            return false;
        }
        // Empty content or content that is not a JSON object becomes JSON_RESOLVE_ERROR and leaves
        // tResult unchanged.
        JSONObject costrSetting = stringToJson(csReadResult.strResult);
        if (costrSetting == null) {
            f_csResult.ErrorCode = ErrorCodeList.Common.JSON_RESOLVE_ERROR;
            f_csResult.ErrorMessage = "[General - getLastSetting] Vigor_" + f_strProductID + " 的內容不是 JSON";
            return false;
        }
        f_csResult.tResult = costrSetting;
        return true;
    }

    /**
     * @return 此元件是否在後台參數中開啟
     */
    public static boolean checkVigorElementUseable(VIGOR_ELEMENT f_eElement) {
        // Only exactly 1 turns an element on; values such as 2 or -1 count as off.
        if (f_eElement == null) {
            return false;
        }
        switch (f_eElement) {
            case VIGOR_LOGIN:
                return g_nUseLogin == 1;
            case VIGOR_FACEBOOK:
                return g_nUseFacebook == 1;
            case VIGOR_GAMETOWER:
                return g_nUseGametower == 1;
            case VIGOR_WEBVIEW:
                return g_nUseWebView == 1;
            case VIGOR_PAYMENT:
                return g_nUsePayment == 1;
            case VIGOR_GOOGLE_PLAY_PURCHASE:
                return g_nUseGooglePlayPurchase == 1;
            case VIGOR_GCM:
                return g_nUseGCM == 1;
            case VIGOR_LINE:
                return g_nUseLINE == 1;
            case VIGOR_DEVICEINFO:
                return g_nUseDeviceInfo == 1;
            default:
                return false;
        }
    }
    // endregion

    // region File
    /**
     * 讀取 assets 裡的檔案
     *
     * @param f_csResult tResult 為檔案內容 (byte[])；檔案不存在時 ErrorCode 為 18
     */
    public static boolean loadAssetsDesignationFile(Context f_csContext, String f_strFileName, CommonResult f_csResult) {
        if (f_csResult == null) {
            return false;
        }
        // Bad parameters are reported before the asset is opened. FileNotFoundException is caught
        // before the wider IOException, so a missing asset gets FILE_NOT_FOUND rather than
        // READ_FILE_EXCEPTION.
        if (f_csContext == null || isNullOrEmpty(f_strFileName)) {
            f_csResult.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_csResult.ErrorMessage = "[General - loadAssetsDesignationFile] Context 或檔名為空";
            return false;
        }
        try (InputStream csInput = f_csContext.getAssets().open(f_strFileName)) {
            // The whole asset is read into memory as a byte[] in the raw CommonResult.
            // try-with-resources closes the stream whether the read succeeds or fails.
            f_csResult.tResult = readAllBytes(csInput);
            return true;
        } catch (FileNotFoundException e) {
            f_csResult.ErrorCode = ErrorCodeList.Common.FILE_NOT_FOUND;
            f_csResult.ErrorMessage = "[General - loadAssetsDesignationFile] assets 裡沒有 " + f_strFileName;
        } catch (IOException e) {
            f_csResult.ErrorCode = ErrorCodeList.Common.READ_FILE_EXCEPTION;
            f_csResult.ErrorMessage = "[General - loadAssetsDesignationFile] 讀取 " + f_strFileName + " 發生異常:" + e.toString();
        }
        return false;
    }

    /**
     * 讀取文字檔 (UTF-8)
     *
     * @param f_strDirectory 目錄；null 表示 App 內部的 files 目錄
     */
    public static boolean readFile(String f_strFileName, String f_strDirectory, ReadFileResult f_csResult) {
        if (f_csResult == null) {
            return false;
        }
        File csFile = getFile(f_strFileName, f_strDirectory);
        if (csFile == null) {
            f_csResult.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_csResult.ErrorMessage = "[General - readFile] 檔名為空或無法取得 App 的檔案目錄";
            return false;
        }
        // isFile is false for a missing path and for a directory, so both are reported as
        // FILE_NOT_FOUND.
        if (!csFile.isFile()) {
            f_csResult.ErrorCode = ErrorCodeList.Common.FILE_NOT_FOUND;
            f_csResult.ErrorMessage = "[General - readFile] 檔案不存在:" + csFile.getPath();
            return false;
        }
        try (InputStream csInput = new FileInputStream(csFile)) {
            // Decoded as UTF-8. Invalid byte sequences are replaced, not reported.
            f_csResult.strResult = new String(readAllBytes(csInput), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            f_csResult.ErrorCode = ErrorCodeList.Common.READ_FILE_EXCEPTION;
            f_csResult.ErrorMessage = "[General - readFile] 讀取 " + csFile.getPath() + " 發生異常:" + e.toString();
            return false;
        }
    }

    /**
     * 寫入文字檔 (UTF-8，覆蓋原內容)
     *
     * @param f_strDirectory 目錄；null 表示 App 內部的 files 目錄
     */
    public static boolean writeFile(String f_strFileName, String f_strContent, String f_strDirectory, CommonResult f_csResult) {
        File csFile = getFile(f_strFileName, f_strDirectory);
        // Null content is rejected, but "" is allowed and leaves an empty file. Without append,
        // FileOutputStream overwrites existing content and creates the file, but not missing
        // parent directories.
        if (csFile == null || f_strContent == null) {
            if (f_csResult != null) {
                f_csResult.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
                f_csResult.ErrorMessage = "[General - writeFile] 檔名或內容為空，或無法取得 App 的檔案目錄";
            }
            return false;
        }
        try (OutputStream csOutput = new FileOutputStream(csFile)) {
            csOutput.write(f_strContent.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            if (f_csResult != null) {
                f_csResult.ErrorCode = ErrorCodeList.Common.WRITE_FILE_EXCEPTION;
                f_csResult.ErrorMessage = "[General - writeFile] 寫入 " + csFile.getPath() + " 發生異常:" + e.toString();
            }
            return false;
        }
    }

    /**
     * @param f_strDirectory 目錄；null 表示 App 內部的 files 目錄
     */
    public static boolean deleteFile(String f_strFileName, String f_strDirectory) {
        File csFile = getFile(f_strFileName, f_strDirectory);
        // Returns false when the path cannot be built and when the file does not exist or cannot
        // be deleted.
        return csFile != null && csFile.delete();
    }

    private static File getFile(String f_strFileName, String f_strDirectory) {
        if (isNullOrEmpty(f_strFileName)) {
            return null;
        }
        // An explicit directory is used as given, even with no Context. Only the default files
        // directory needs getContext.
        if (f_strDirectory != null) {
            return new File(f_strDirectory, f_strFileName);
        }
        Context csContext = getContext();
        return (csContext == null) ? null : new File(csContext.getFilesDir(), f_strFileName);
    }

    private static byte[] readAllBytes(InputStream f_csInput) throws IOException {
        ByteArrayOutputStream csOutput = new ByteArrayOutputStream();
        byte[] arrBuffer = new byte[4096];
        int nRead;
        // Reads at most 4096 bytes at a time until read returns -1; for example, a 10000-byte file
        // may arrive as 4096, 4096 and 1808 bytes.
        while ((nRead = f_csInput.read(arrBuffer)) != -1) {
            csOutput.write(arrBuffer, 0, nRead);
        }
        return csOutput.toByteArray();
    }
    // endregion

    // region Server
    /**
     * 取得目前環境的 Vigor Server Domain (取代網址中的 ".{ServerDomain}")，並暫存於 g_strVigorDomain
     *
     * @param f_strEnvironment DEVELOP / TEST / VERIFY / NORMAL
     * @return false: 環境沒有對應的 Domain (ErrorCode 25)
     */
    public static boolean getVigorServerDomainFromEnvironment(String f_strEnvironment, CommonResult<String> f_csResult) {
        if (f_csResult == null) {
            return false;
        }
        // After the first success the domain is cached, and f_strEnvironment is ignored until
        // g_strVigorDomain is cleared. For example, a first call with "test" stores ":8443", and a
        // later call with an unknown environment still succeeds.
        if (isNullOrEmpty(g_strVigorDomain)) {
            String strDomain = getDomain(g_costrVigorServerDomain, f_strEnvironment);
            if (isNullOrEmpty(strDomain)) {
                f_csResult.ErrorCode = ErrorCodeList.Common.GET_SERVER_DOMAIN_ERROR;
                f_csResult.ErrorMessage = "[General - getVigorServerDomainFromEnvironment] 環境 " + f_strEnvironment + " 沒有對應的 Vigor Domain";
                return false;
            }
            g_strVigorDomain = strDomain;
        }
        f_csResult.tResult = g_strVigorDomain;
        return true;
    }

    /**
     * 取得目前環境的 Gametower Server Domain (取代網址中的 ".{ServerDomain}")
     *
     * @return false: 環境沒有對應的 Domain (ErrorCode 25)
     */
    public static boolean getGTWServerDomainFromEnvironment(String f_strEnvironment, CommonResult<String> f_csResult) {
        if (f_csResult == null) {
            return false;
        }
        // Unlike the Vigor domain, nothing is cached: the table is read on every call.
        String strDomain = getDomain(g_costrGTWServerDomain, f_strEnvironment);
        if (isNullOrEmpty(strDomain)) {
            f_csResult.ErrorCode = ErrorCodeList.Common.GET_SERVER_DOMAIN_ERROR;
            f_csResult.ErrorMessage = "[General - getGTWServerDomainFromEnvironment] 環境 " + f_strEnvironment + " 沒有對應的 Gametower Domain";
            return false;
        }
        f_csResult.tResult = strDomain;
        return true;
    }

    private static String getDomain(Map<String, String> f_mapDomain, String f_strEnvironment) {
        // The environment is upper-cased with Locale.US, so "test" and "TEST" match. Null or empty
        // returns null, which callers turn into GET_SERVER_DOMAIN_ERROR.
        return isNullOrEmpty(f_strEnvironment) ? null : f_mapDomain.get(f_strEnvironment.toUpperCase(Locale.US));
    }

    /**
     * @return Web API 憑證在 assets 裡的路徑 (g_strWebAPIFakeSSLPath)
     */
    public static String getWebAPIFakeSSLPath(VENDER f_eVender) {
        return g_strWebAPIFakeSSLPath;
    }

    /**
     * 檢查網址是否屬於目前環境的 Vigor 或 Gametower Domain：http / https 網址的 host[:port] 必須以該 Domain 結尾，
     * 其他協定 (例如 about:blank) 不檢查
     *
     * @param f_csResult tResult 一定會填入結果；不符合時另填錯誤
     */
    public static void CheckUrlByEnvironment(String f_strUrl, CommonResult<Boolean> f_csResult) {
        if (f_csResult == null) {
            return;
        }
        // tResult is set to false first, so every early return leaves a definite answer.
        f_csResult.tResult = false;
        if (isNullOrEmpty(f_strUrl)) {
            f_csResult.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_csResult.ErrorMessage = "[General - CheckUrlByEnvironment] 網址為空";
            return;
        }

        URL csUrl;
        try {
            csUrl = new URL(f_strUrl);
        } catch (MalformedURLException e) {
            // java.net.URL rejects schemes it has no handler for, so a URL such as "about:blank"
            // lands here and is accepted. A URL with no scheme, or an http(s) URL that still fails
            // to parse, is an error.
            String strScheme = Uri.parse(f_strUrl).getScheme();
            if (strScheme != null && !strScheme.equalsIgnoreCase("http") && !strScheme.equalsIgnoreCase("https")) {
                f_csResult.tResult = true;
            } else {
                f_csResult.ErrorCode = ErrorCodeList.Common.MALFORMED_URL_EXCEPTION;
                f_csResult.ErrorMessage = "[General - CheckUrlByEnvironment] 網址格式錯誤:" + f_strUrl;
            }
            return;
        }
        // Schemes that URL can parse, such as file or ftp, also pass without a domain check.
        if (!csUrl.getProtocol().equalsIgnoreCase("http") && !csUrl.getProtocol().equalsIgnoreCase("https")) {
            f_csResult.tResult = true;
            return;
        }

        String strAuthority = csUrl.getHost() + (csUrl.getPort() == -1 ? "" : ":" + csUrl.getPort());
        String strVigorDomain = getDomain(g_costrVigorServerDomain, g_strEnvironment);
        String strGTWDomain = getDomain(g_costrGTWServerDomain, g_strEnvironment);
        // Reads g_strEnvironment and the domain tables directly, not the g_strVigorDomain cache.
        // The match is a plain text suffix.
        if ((!isNullOrEmpty(strVigorDomain) && strAuthority.endsWith(strVigorDomain))
                || (!isNullOrEmpty(strGTWDomain) && strAuthority.endsWith(strGTWDomain))) {
            f_csResult.tResult = true;
        } else {
            f_csResult.ErrorCode = ErrorCodeList.Common.GET_SERVER_DOMAIN_ERROR;
            f_csResult.ErrorMessage = "[General - CheckUrlByEnvironment] 網址 " + strAuthority + " 不屬於環境 " + g_strEnvironment + " 的 Domain";
        }
    }

    /**
     * 把 Server 回傳的 ResultCode 轉成 SDK 的代碼：成功 ("1" 或 RUN_SUCCESS) 為 "1"，
     * ErrorCodeList.VigorService 裡的代碼 (數字或名稱) 轉為該代碼，其他為 1001000 (未知的結果碼)。
     * 回傳的一定是常數字串，可以用 == 比較
     */
    public static String getResultCodeForSDK(VENDER f_eVender, String f_strServiceResultCode) {
        if (isNullOrEmpty(f_strServiceResultCode)) {
            return ErrorCodeList.VigorService.SDK_UNKNOWN_RESOULT_CODE;
        }
        if (f_strServiceResultCode.equals(ErrorCodeList.Common.SUCCESS) || f_strServiceResultCode.equalsIgnoreCase("RUN_SUCCESS")) {
            return ErrorCodeList.Common.SUCCESS;
        }
        // Scans the public fields of ErrorCodeList.VigorService by reflection and matches either a
        // field's value or its name, ignoring case. For example, "service_maintain" and the value
        // of SERVICE_MAINTAIN both return that constant. The first match in getFields order wins.
        for (Field csField : ErrorCodeList.VigorService.class.getFields()) {
            try {
                // A public field that is not a String raises ClassCastException, which is logged
                // and skipped.
                String strCode = (String) csField.get(null);
                if (strCode.equals(f_strServiceResultCode) || csField.getName().equalsIgnoreCase(f_strServiceResultCode)) {
                    // intern returns the pooled instance, the same object as a compile-time String
                    // constant, which makes the == comparison promised above work.
                    return strCode.intern();
                }
            } catch (IllegalAccessException | ClassCastException e) {
                log(TAG, "[getResultCodeForSDK] " + e.toString(), LOG_TYPE.WARN);
            }
        }
        return ErrorCodeList.VigorService.SDK_UNKNOWN_RESOULT_CODE;
    }

    /**
     * 由連線失敗的回應 (非 2xx 或 ResultCode 非成功) 產生錯誤代碼與訊息，ErrorCode 一定有值。
     * 服務維護中 (1009003) 時記錄該單元的維護狀態並通知 onMaintain (訊息取回應的 Result)
     *
     * @param f_strTag        訊息開頭
     * @param f_strMaintainID 此 API 的維護單元
     */
    public static void getConnectFailMessage(String f_strTag, String f_strMaintainID, String f_strResponse, int f_nStatusCode, CommonResult<String> f_csResult) {
        if (f_csResult == null) {
            return;
        }
        JSONObject costrResponse = stringToJson(f_strResponse);
        // A body that is not JSON gives "" here, but the costrResponse == null test below catches
        // that case as CONNECT_ERROR.
        String strServiceCode = (costrResponse == null) ? "" : costrResponse.optString("ResultCode");
        String strSDKCode = getResultCodeForSDK(VENDER.VIGOR, strServiceCode);

        // If there is no JSON, or the call failed but carried a success code (for example HTTP 500
        // with ResultCode "1"), the result is CONNECT_ERROR. SERVICE_MAINTAIN records the
        // maintenance and notifies the listener, and any other code is passed through as mapped.
        if (costrResponse == null || strSDKCode.equals(ErrorCodeList.Common.SUCCESS)) {
            f_csResult.ErrorCode = ErrorCodeList.VigorSDK.CONNECT_ERROR;
            f_csResult.ErrorMessage = f_strTag + " 連線回應異常。StatusCode = " + f_nStatusCode + "\n回傳內容:" + f_strResponse;
        } else if (strSDKCode.equals(ErrorCodeList.VigorService.SERVICE_MAINTAIN)) {
            // The maintain text is read from Result, while the last branch reads ErrorMessage.
            String strMaintainMessage = costrResponse.optString("Result");
            setMaintain(f_strMaintainID, strMaintainMessage);
            f_csResult.ErrorCode = ErrorCodeList.VigorService.SERVICE_MAINTAIN;
            f_csResult.ErrorMessage = f_strTag + " 服務維護中。額外訊息:" + strMaintainMessage;
            onMaintain(f_strMaintainID, strMaintainMessage);
        } else {
            f_csResult.ErrorCode = strSDKCode;
            f_csResult.ErrorMessage = f_strTag + " 服務回傳失敗。StatusCode = " + f_nStatusCode + "，ResultCode = " + strServiceCode
                    + "\n額外訊息:" + costrResponse.optString("ErrorMessage");
        }
    }

    /**
     * 處理 Server 的錯誤回應
     *
     * @param f_mapData ResultCode、ClassName、FunctionName、LineNumber、ExtraMessage、MainTainAPI
     * @return SDKErrorCode 與 ErrorMessage；維護中 (1009003) 時通知 onMaintain
     */
    public static Map<String, String> HandleServiceErrorCode(Map<String, String> f_mapData) {
        Map<String, String> mapResult = new HashMap<>();
        // f_mapData must not be null. A missing ResultCode maps to SDK_UNKNOWN_RESOULT_CODE, and
        // missing fields appear as "null" in the message.
        String strSDKCode = getResultCodeForSDK(VENDER.VIGOR, f_mapData.get("ResultCode"));
        String strExtraMessage = f_mapData.get("ExtraMessage");

        mapResult.put("SDKErrorCode", strSDKCode);
        mapResult.put("ErrorMessage", "[" + f_mapData.get("ClassName") + " - " + f_mapData.get("FunctionName") + " (" + f_mapData.get("LineNumber") + ")] "
                + "Server 回傳失敗。ResultCode = " + f_mapData.get("ResultCode") + "\n額外訊息:" + strExtraMessage);
        if (strSDKCode.equals(ErrorCodeList.VigorService.SERVICE_MAINTAIN)) {
            // Without a MainTainAPI entry, the state is stored under "" through keyOf and
            // onMaintain still runs with a null ID.
            setMaintain(f_mapData.get("MainTainAPI"), strExtraMessage);
            onMaintain(f_mapData.get("MainTainAPI"), strExtraMessage);
        }
        return mapResult;
    }

    /**
     * @return 此維護單元是否需要重新向 Server 確認狀態 (從未確認或距上次確認已超過 g_nCheckAPIUpdateTime 秒)
     */
    public static boolean checkAPIUpdateTime(String f_strMaintainID) {
        Long llLastTime = m_cosAPIUpdateTime.get(keyOf(f_strMaintainID));
        // Compares elapsed milliseconds with the interval in seconds × 1000. At 60 s, a check at
        // last + 59999 ms returns false and at last + 60000 returns true. A unit never checked
        // always needs checking.
        return llLastTime == null || VigorDate.getCurrentTime() - llLastTime >= g_nCheckAPIUpdateTime * 1000L;
    }

    /**
     * @return 依上次確認的結果，此單元是否維護中；維護中時 tResult 為維護訊息
     */
    public static boolean isMaintain(String f_strMaintainID, CommonResult f_csResult) {
        // Reads only the cache, with no network call. A unit never recorded counts as not under
        // maintenance.
        String strMessage = m_cosMaintainMessage.get(keyOf(f_strMaintainID));
        if (strMessage != null && f_csResult != null) {
            f_csResult.tResult = strMessage;
        }
        return strMessage != null;
    }

    /**
     * 向 Server 確認維護單元的狀態 (同步，最多等待約 5 秒)。後台未開啟 USE_CHECK_WEB_UNIT_MAINTAIN 或沒有網路時使用上次的結果。
     * <p>
     * GET CHECK_WEB_UNIT_MAINTAIN_API (".{ServerDomain}"、"{UnitID}"、"{ProductID}" 會被取代)；
     * 回應 ResultCode 成功時 Result.IsMaintain 為是否維護中、Result.Message 為維護訊息；
     * ResultCode 為服務維護中 (1009003) 時也是維護中，Result 為維護訊息
     *
     * @param f_csResult 維護中時 tResult 為維護訊息；確認失敗時填入錯誤
     * @return true: 維護中
     */
    public static boolean checkWebUnitMaintain(final String f_strMaintainID, CommonResult f_csResult) {
        if (f_csResult == null) {
            return false;
        }
        if (g_nUseCheckWebApi != 1 || isNullOrEmpty(g_strCheckWebUnitMaintainUrl)) {
            // With the check turned off, the timestamp is refreshed so checkAPIUpdateTime stops
            // asking for a check for one interval. The cached answer is returned.
            m_cosAPIUpdateTime.put(keyOf(f_strMaintainID), VigorDate.getCurrentTime());
            return isMaintain(f_strMaintainID, f_csResult);
        }
        // Offline returns the cached answer without refreshing the timestamp, so
        // checkAPIUpdateTime keeps reporting that a check is due.
        if (!NetworkMonitor.hasNetwork()) {
            return isMaintain(f_strMaintainID, f_csResult);
        }

        CommonResult<String> csDomain = new CommonResult<>();
        if (!getVigorServerDomainFromEnvironment(g_strEnvironment, csDomain)) {
            f_csResult.ErrorCode = csDomain.ErrorCode;
            f_csResult.ErrorMessage = "[General - checkWebUnitMaintain] 取得 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage;
            return false;
        }
        // The unit ID and product ID are URL-encoded before they go into the template.
        String strUrl = g_strCheckWebUnitMaintainUrl.replace(".{ServerDomain}", csDomain.tResult)
                .replace("{UnitID}", Uri.encode(keyOf(f_strMaintainID)))
                .replace("{ProductID}", Uri.encode(g_strGameProductID));

        // Slots: 0 result, 1 status code, 2 body, 3 error text. Only the first callback is stored;
        // later ones are ignored under the same lock.
        final Object[] arrResponse = new Object[4];
        VigorHttpConnect csConnect = newVigorHttpConnect("General - checkWebUnitMaintain");
        // The second argument is true, and the slots are read right after Connect returns. If the
        // callback has not filled them by then, slot 0 is null and the code below reports
        // CONNECT_ERROR with a null extra message.
        csConnect.Connect(strUrl, true, CONNECT_METHOD.GET, null, null, ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
            @Override
            public void onComplete(CancelableResult eCancelableResult, int nStatusCode, String strReturnData, String strErrorMessage) {
                synchronized (arrResponse) {
                    if (arrResponse[0] == null) {
                        arrResponse[0] = eCancelableResult;
                        arrResponse[1] = nStatusCode;
                        arrResponse[2] = strReturnData;
                        arrResponse[3] = strErrorMessage;
                    }
                }
            }
        });

        // The slots are read under the same lock the callback writes with.
        synchronized (arrResponse) {
            String strTag = "[General - checkWebUnitMaintain]";
            if (arrResponse[0] != CancelableResult.SUCCESS) {
                String strErrorMessage = (String) arrResponse[3];
                // A timeout is recognised only by the text "SocketTimeoutException" in the error;
                // anything else is CONNECT_ERROR.
                f_csResult.ErrorCode = (strErrorMessage != null && strErrorMessage.contains("SocketTimeoutException"))
                        ? ErrorCodeList.VigorSDK.CONNECT_TIMEOUT : ErrorCodeList.VigorSDK.CONNECT_ERROR;
                f_csResult.ErrorMessage = strTag + " 確認 " + f_strMaintainID + " 的維護狀態時連線失敗。額外訊息:" + strErrorMessage;
                return false;
            }
            // Slot 0 holding SUCCESS means the callback ran, so slot 1 holds a boxed Integer.
            int nStatusCode = (Integer) arrResponse[1];
            String strResponse = (String) arrResponse[2];
            JSONObject costrResponse = stringToJson(strResponse);
            String strSDKCode = getResultCodeForSDK(VENDER.VIGOR, (costrResponse == null) ? "" : costrResponse.optString("ResultCode"));

            // Maintenance is checked before the status code, so a SERVICE_MAINTAIN ResultCode
            // counts even on a non-2xx reply. costrResponse is non-null here, because a missing
            // body maps to the unknown code.
            if (strSDKCode.equals(ErrorCodeList.VigorService.SERVICE_MAINTAIN)) {
                setMaintain(f_strMaintainID, costrResponse.optString("Result"));
                f_csResult.tResult = costrResponse.optString("Result");
                return true;
            }
            if (nStatusCode >= 200 && nStatusCode < 300 && strSDKCode.equals(ErrorCodeList.Common.SUCCESS)) {
                JSONObject costrResult = costrResponse.optJSONObject("Result");
                // optBoolean reads true, or the string "true" in any case, as maintenance. A
                // missing Result or IsMaintain flag means the unit is up.
                if (costrResult != null && costrResult.optBoolean("IsMaintain")) {
                    setMaintain(f_strMaintainID, costrResult.optString("Message"));
                    f_csResult.tResult = costrResult.optString("Message");
                    return true;
                }
                // A unit confirmed as up loses any cached message, and its check interval starts
                // again.
                m_cosMaintainMessage.remove(keyOf(f_strMaintainID));
                m_cosAPIUpdateTime.put(keyOf(f_strMaintainID), VigorDate.getCurrentTime());
                return false;
            }
            // Anything else (non-2xx, not JSON, or a failure ResultCode) is described by
            // getConnectFailMessage and copied out; tResult is left unchanged.
            CommonResult<String> csFail = new CommonResult<>();
            getConnectFailMessage(strTag, f_strMaintainID, strResponse, nStatusCode, csFail);
            f_csResult.ErrorCode = csFail.ErrorCode;
            f_csResult.ErrorMessage = csFail.ErrorMessage;
            return false;
        }
    }

    private static void setMaintain(String f_strMaintainID, String f_strMessage) {
        // A null message is stored as "" so that isMaintain, which tests for non-null, still
        // reports the maintenance. The timestamp is refreshed at the same time.
        m_cosMaintainMessage.put(keyOf(f_strMaintainID), (f_strMessage == null) ? "" : f_strMessage);
        m_cosAPIUpdateTime.put(keyOf(f_strMaintainID), VigorDate.getCurrentTime());
    }

    private static String keyOf(String f_strMaintainID) {
        // ConcurrentHashMap does not accept null keys, so a null ID is mapped to "" and shares its
        // entry with the empty ID.
        return (f_strMaintainID == null) ? "" : f_strMaintainID;
    }

    private static VigorHttpConnect newVigorHttpConnect(String f_strPublicCode) {
        VigorHttpConnect csConnect;
        if (g_nConnectTimeout > 0 && g_nReadTimeout > 0) {
            csConnect = new VigorHttpConnect(g_nConnectTimeout, g_nReadTimeout, f_strPublicCode);
        } else {
            csConnect = new VigorHttpConnect(15000, 15000, f_strPublicCode);
        }
        csConnect.setSSLSocketFactory(getWebAPIFakeSSLPath(VENDER.VIGOR));
        return csConnect;
    }

    /**
     * 一次 Vigor / Gametower Web API 請求的結果
     */
    private interface IServiceCallback {
        void onSuccess(JSONObject f_costrResponse);

        void onError(String f_strErrorCode, String f_strErrorMessage);
    }

    /**
     * 以 VigorHttpConnect (HMACSHA256 簽章) 非同步送出請求。成功為 2xx 且 ResultCode 成功
     * (f_bCheckResultCode 為 false 時只需 2xx 與 JSON 回應)；其餘以錯誤代碼回傳，維護中另通知 onMaintain
     */
    private static void requestService(final String f_strTag, String f_strUrlTemplate, boolean f_bGTWDomain, CONNECT_METHOD f_eMethod,
                                       Map<String, String> f_mapHeader, JSONObject f_costrData, final String f_strMaintainID,
                                       final boolean f_bCheckResultCode, final IServiceCallback f_csCallback) {
        // Checks run in order: network, template, then domain. Each failure calls onError at once
        // on the caller's thread, before any request. f_csCallback must not be null.
        CommonResult<String> csDomain = new CommonResult<>();
        if (!NetworkMonitor.hasNetwork()) {
            f_csCallback.onError(ErrorCodeList.Common.NO_NETWORK, f_strTag + " 沒有網路");
            return;
        }
        if (isNullOrEmpty(f_strUrlTemplate)) {
            f_csCallback.onError(ErrorCodeList.Common.PARAMETER_ERROR, f_strTag + " 連線網址 (後台參數) 為空");
            return;
        }
        boolean bDomain = f_bGTWDomain ? getGTWServerDomainFromEnvironment(g_strEnvironment, csDomain)
                : getVigorServerDomainFromEnvironment(g_strEnvironment, csDomain);
        if (!bDomain) {
            f_csCallback.onError(csDomain.ErrorCode, f_strTag + " 取得 Domain 異常。額外訊息:" + csDomain.ErrorMessage);
            return;
        }
        // Only ".{ServerDomain}" is filled here; callers fill any other placeholders before
        // passing the template.
        String strUrl = f_strUrlTemplate.replace(".{ServerDomain}", csDomain.tResult);
        log(TAG, f_strTag + " strUrl = " + strUrl, LOG_TYPE.INFO);

        // The public code is the tag without its outer brackets: "[General - SetProductUserInfo]"
        // becomes "General - SetProductUserInfo", so the tag needs at least two characters. The
        // second argument is false here, and the result arrives through the callback.
        newVigorHttpConnect(f_strTag.substring(1, f_strTag.length() - 1)).Connect(strUrl, false, f_eMethod, f_mapHeader, f_costrData, ENCRYPTION_TYPE.HMACSHA256,
                new HttpsURLConnect.IHttpsUrlRequestCallback() {
                    @Override
                    public void onComplete(CancelableResult eCancelableResult, int nStatusCode, String strReturnData, String strErrorMessage) {
                        if (eCancelableResult == CancelableResult.SUCCESS) {
                            JSONObject costrResponse = stringToJson(strReturnData);
                            boolean b2xx = nStatusCode >= 200 && nStatusCode < 300;
                            // Success needs a 2xx status, a JSON object body and, when
                            // f_bCheckResultCode is true, a ResultCode that maps to success. For
                            // example, 200 with {"ResultCode":"1"} succeeds, 200 with plain text
                            // gives JSON_RESOLVE_ERROR, and 200 with a failure code goes to
                            // getConnectFailMessage.
                            if (b2xx && costrResponse != null && (!f_bCheckResultCode
                                    || getResultCodeForSDK(VENDER.VIGOR, costrResponse.optString("ResultCode")).equals(ErrorCodeList.Common.SUCCESS))) {
                                f_csCallback.onSuccess(costrResponse);
                            } else if (b2xx && costrResponse == null) {
                                checkLogger(new LoggerMessage(f_strTag + " 回傳結果並非 json 格式 或 為空:" + strReturnData, null), LOGGER_TYPE.ERROR, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
                                f_csCallback.onError(ErrorCodeList.Common.JSON_RESOLVE_ERROR, f_strTag + " 回傳結果並非 json 格式 或 為空:" + strReturnData);
                            } else {
                                CommonResult<String> csFail = new CommonResult<>();
                                getConnectFailMessage(f_strTag, f_strMaintainID, strReturnData, nStatusCode, csFail);
                                // The failure goes both to LoggerManager through checkLogger and
                                // to the caller, with the same code.
                                checkLogger(new LoggerMessage(csFail.ErrorMessage, null), LOGGER_TYPE.ERROR, csFail.ErrorCode);
                                f_csCallback.onError(csFail.ErrorCode, csFail.ErrorMessage);
                            }
                        } else if (eCancelableResult == CancelableResult.ERROR) {
                            String strCode = (strErrorMessage != null && strErrorMessage.contains("SocketTimeoutException"))
                                    ? ErrorCodeList.VigorSDK.CONNECT_TIMEOUT : ErrorCodeList.VigorSDK.CONNECT_ERROR;
                            checkLogger(new LoggerMessage(f_strTag + " 連線發生問題。額外訊息:" + strErrorMessage, null), LOGGER_TYPE.ERROR, strCode);
                            f_csCallback.onError(strCode, f_strTag + " 連線發生問題。額外訊息:" + strErrorMessage);
                        } else {
                            // CANCEL and any other result end here as UNKNOWN_ERROR, without a
                            // LoggerManager entry.
                            f_csCallback.onError(ErrorCodeList.Common.UNKNOWN_ERROR, f_strTag + " 非預期的回傳結果。額外訊息:" + strErrorMessage);
                        }
                    }
                });
    }

    /**
     * 產品用戶資訊請求的 body 與網址 (網址中的 {DeviceID}、{ProductID} 會被取代)
     */
    private static JSONObject productUserInfoData(Map<String, String> f_mapData) {
        JSONObject costrData = new JSONObject();
        // Missing map entries are passed to valuePutJson as null, so those keys are left out of
        // the body.
        for (String strKey : new String[]{"DeviceID", "ProductID", "ProductUserID", "ProductServerID"}) {
            valuePutJson(costrData, strKey, f_mapData.get(strKey));
        }
        return costrData;
    }

    private static String productUserInfoUrl(String f_strTemplate, Map<String, String> f_mapData) {
        // String.valueOf turns a missing entry into the text "null" before encoding, so the URL
        // gets "null" rather than an empty segment. A null template stays null, and requestService
        // rejects it as PARAMETER_ERROR.
        return (f_strTemplate == null) ? null : f_strTemplate
                .replace("{DeviceID}", Uri.encode(String.valueOf(f_mapData.get("DeviceID"))))
                .replace("{ProductID}", Uri.encode(String.valueOf(f_mapData.get("ProductID"))));
    }

    /**
     * 記錄產品用戶資訊：POST_JSON SET_PRODUCT_USER_INFO_URL，body 為 DeviceID、ProductID、ProductUserID、ProductServerID；
     * 成功時回傳回應的 Result
     */
    public static void SetProductUserInfo(Map<String, String> f_mapData, final OnSetProductUserInfoCallback f_csCallback) {
        // A null callback or null data only writes an ERROR log; no request is sent and no
        // callback runs.
        if (f_csCallback == null || f_mapData == null) {
            log(TAG, "[SetProductUserInfo] 帶入的 data 或 callback 為空", LOG_TYPE.ERROR);
            return;
        }
        // Uses the Vigor domain, g_strMaintain_Device as the maintain unit, and requires a success
        // ResultCode.
        requestService("[General - SetProductUserInfo]", productUserInfoUrl(g_strsetProductUserInfoUrl, f_mapData), false, CONNECT_METHOD.POST_JSON,
                null, productUserInfoData(f_mapData), g_strMaintain_Device, true, new IServiceCallback() {
                    @Override
                    public void onSuccess(JSONObject f_costrResponse) {
                        // optString gives "" when Result is missing, so a success callback can
                        // carry an empty string.
                        f_csCallback.onSuccess(f_costrResponse.optString("Result"));
                    }

                    @Override
                    public void onError(String f_strErrorCode, String f_strErrorMessage) {
                        f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
                    }
                });
    }

    /**
     * 取得 One-time Password：POST_JSON GET_OTP_URL，body 同 SetProductUserInfo；回應的 Result.OneTimePassword (或 Result 本身) 為密碼
     */
    public static void getOneTimePassword(Map<String, String> f_mapData, final OnGetOneTimePassword f_csCallback) {
        if (f_csCallback == null || f_mapData == null) {
            log(TAG, "[getOneTimePassword] 帶入的 data 或 callback 為空", LOG_TYPE.ERROR);
            return;
        }
        requestService("[General - getOneTimePassword]", productUserInfoUrl(g_strGetOneTimePasswordUrl, f_mapData), false, CONNECT_METHOD.POST_JSON,
                null, productUserInfoData(f_mapData), g_strMaintain_Device, true, new IServiceCallback() {
                    @Override
                    public void onSuccess(JSONObject f_costrResponse) {
                        JSONObject costrResult = f_costrResponse.optJSONObject("Result");
                        // Result may be an object holding OneTimePassword or a plain value. An
                        // object without that field, or an empty value, becomes
                        // JSON_RESOLVE_ERROR.
                        String strPassword = (costrResult == null) ? f_costrResponse.optString("Result") : costrResult.optString("OneTimePassword");
                        if (isNullOrEmpty(strPassword)) {
                            f_csCallback.onError(ErrorCodeList.Common.JSON_RESOLVE_ERROR, "[General - getOneTimePassword] 回傳的 One-time Password 為空");
                        } else {
                            f_csCallback.onSuccess(strPassword);
                        }
                    }

                    @Override
                    public void onError(String f_strErrorCode, String f_strErrorMessage) {
                        f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
                    }
                });
    }

    /**
     * 以 Facebook 會員取得 Gametower 的 LoginToken：POST_JSON GT_FACEBOOK_MEMBER (Vigor Domain)，
     * body 為 ProductID 與 Facebook 的 UserID、AppID、AccessToken；回應 Result.loginCode 為 LoginToken
     */
    public static void requestLoginTokenByFacebookMember(String f_strUserID, String f_strAppID, String f_strAccessToken, final ILoginTokenCallback f_csCallback) {
        if (f_csCallback == null) {
            log(TAG, "[requestLoginTokenByFacebookMember] 帶入的 callback 為空", LOG_TYPE.ERROR);
            return;
        }
        JSONObject costrData = new JSONObject();
        // ProductID comes from g_strGameProductID, not from a parameter. Null arguments are left
        // out of the body by valuePutJson.
        valuePutJson(costrData, "ProductID", g_strGameProductID);
        valuePutJson(costrData, "UserID", f_strUserID);
        valuePutJson(costrData, "AppID", f_strAppID);
        valuePutJson(costrData, "AccessToken", f_strAccessToken);
        requestService("[General - requestLoginTokenByFacebookMember]", g_strGT_FacebookMember, false, CONNECT_METHOD.POST_JSON,
                null, costrData, g_strMaintain_gametower_Member, true, new IServiceCallback() {
                    @Override
                    public void onSuccess(JSONObject f_costrResponse) {
                        JSONObject costrResult = f_costrResponse.optJSONObject("Result");
                        // A missing Result object or an empty loginCode is reported as
                        // REQUEST_FACEBOOK_LC_ERROR, even though the request itself succeeded.
                        String strLoginToken = (costrResult == null) ? "" : costrResult.optString("loginCode");
                        if (isNullOrEmpty(strLoginToken)) {
                            f_csCallback.onError(ErrorCodeList.VigorSDK.REQUEST_FACEBOOK_LC_ERROR, "[General - requestLoginTokenByFacebookMember] 回傳的 loginCode 為空");
                        } else {
                            f_csCallback.onSuccess(strLoginToken);
                        }
                    }

                    @Override
                    public void onError(String f_strErrorCode, String f_strErrorMessage) {
                        f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
                    }
                });
    }

    /**
     * 以目前登入的 Gametower 會員 (m_strGametowerAccessToken) 取得 User Login Token：
     * POST_FORM GT_USERDATA_URL (Gametower Domain)，access_token 與 fields=user_login_token；回應 user_login_token
     */
    public static void requestLoginTokenByGametowerMember(final ILoginTokenCallback f_csCallback) {
        if (f_csCallback == null) {
            log(TAG, "[requestLoginTokenByGametowerMember] 帶入的 callback 為空", LOG_TYPE.ERROR);
            return;
        }
        JSONObject costrData = new JSONObject();
        valuePutJson(costrData, "access_token", m_strGametowerAccessToken);
        valuePutJson(costrData, "fields", "user_login_token");
        Map<String, String> mapHeader = new HashMap<>();
        // The Content-Type header is set here for the POST_FORM body.
        mapHeader.put("Content-Type", "application/x-www-form-urlencoded");
        // f_bCheckResultCode is false, so any 2xx JSON reply is accepted, and the token is read
        // from the top-level user_login_token field.
        requestService("[General - requestLoginTokenByGametowerMember]", g_strUserDataUrl, true, CONNECT_METHOD.POST_FORM,
                mapHeader, costrData, g_strMaintain_gametower_Member, false, new IServiceCallback() {
                    @Override
                    public void onSuccess(JSONObject f_costrResponse) {
                        String strLoginToken = f_costrResponse.optString("user_login_token");
                        // An empty token on a 2xx reply becomes REQUEST_GAMETOWER_LC_ERROR.
                        if (isNullOrEmpty(strLoginToken)) {
                            f_csCallback.onError(ErrorCodeList.VigorSDK.REQUEST_GAMETOWER_LC_ERROR, "[General - requestLoginTokenByGametowerMember] 回傳的 user_login_token 為空");
                        } else {
                            f_csCallback.onSuccess(strLoginToken);
                        }
                    }

                    @Override
                    public void onError(String f_strErrorCode, String f_strErrorMessage) {
                        f_csCallback.onError(f_strErrorCode, f_strErrorMessage);
                    }
                });
    }
    // endregion
}
