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

/**
 * Holds the SDK's shared state: initialization flags, helpers, payment objects and the last error
 * codes. Components report back through callbacks, so fields here are filled at different times.
 */
public class VigorInternal
{
    public static final String TAG = "VigorInternal";

    private static VigorInternal m_csInstance = null;
    public LoggerMessage m_csErrorLogger = null;
    private DeviceUniqueID m_csDeviceUniqueID = null;
    private FacebookHelper m_csFacebookHelper = null;
    private LineHelper m_csLineHelper = null;
    public VigorWebView m_csVigorWebView = null;
    public Payment m_csSDK_Payment = null;
    public GTW_Payment m_csGTW_Payment = null;

    boolean m_bInitialized;                                       // 確保 VigorSDK 已經 initialize 完成
    public boolean IsErrorByNoGoogleAccount = false;              // 是否進行自定義error code回覆(因為沒登入google帳號) 來做分支判斷用!

    public boolean PaymentInitError = false;                      // 是否繼續購買或繼續初始化
    public String PaymentInitError_ErrorCode = "";                // SDK Init時，Payment的錯誤代碼
    public String PaymentInitError_ErrorMessage = "";             // SDK Init時，Payment的錯誤訊息

    public Boolean m_rgbInitialized[] = null;                                             // VigorSDK 初始化完成的標記
    /**
     * Each constant has a value from 0 to 2 in declaration order. The name is the label for that
     * component. m_rgbInitialized gets one slot per constant because it is sized from
     * values().length.
     */
    public enum VIGORINITIALIZE {
        WEBVIEW(0,"WebView"),
        PAYMENT(1,"Payment"),
        DEVICEUNIQUE(2,"Device");

        private int nValue;
        private String strName;

        VIGORINITIALIZE(int nValue, String strName) {
            this.nValue = nValue;
            this.strName = strName;
        }

        public int getValue()
        {
            return this.nValue;
        }

        public String getName()
        {
            return this.strName;
        }
    }
    public HashMap<String, String> m_costrInitializedFailMessage = new HashMap<>();       // 初始化失敗的訊息
    public Counter csInitialCounter = null;                                             // 當 VigorSDK 初始化結束時，計算是否已呼叫過
    public StringBuilder strInitialFailName = new StringBuilder();                        // VigorSDK 初始化有異常的元件名稱

    public Activity objQRCodeSannerActivity = null;                               // QRCode Scanner Activity
    public String strQRCodeSannerMessage = null;                                  // QRCode Scanner 顯示的訊息
    public General.IQRCodeScannerCallback objQRCodeSannerResult = null;           // QRCode Scanner Callback
    public String CheckLogErrorCode = "";                                         // 寫入 LogServer 回覆的 ErrorCode
    public String CheckLogErrorMessage = "";                                      // 寫入 LogServer 回覆的 ErrorMessage

    private SharedPreferences objShareData = null;                                // 在 Vigor SDK Init 時，會將值儲存在(裝置)本地端
    private SharedPreferences.Editor objEditorShareData = null;                   // 編輯本地端儲存的資料

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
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
     * @param g_csMainActivity MainAcitivity
     * @param csVender VENDER.VIGOR 或 VENDER.IGS
     * @param strPublicKey Googole後台Key後面的值
     */
    public void initialize(Activity g_csMainActivity, General.VENDER csVender, String strPublicKey)
    {
        // Checks the arguments in order: activity, then vendor, then key. Only the first failure
        // is reported, always with code 101001. When a check fails, nothing is stored and no
        // component starts.
        final String METHOD = "[initialize] ";

        Log.d(TAG, METHOD + "initialize Start");
        // Cleared before any checks so an earlier successful run does not leave this marked as
        // initialized.
        m_bInitialized = false;

        if(g_csMainActivity == null)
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
            General.g_csMainActivity = g_csMainActivity;
            // One flag per VIGORINITIALIZE constant, all starting false. Each component later sets
            // its own flag through checkInitialize. Adding a constant grows this array
            // automatically.
            m_rgbInitialized = new Boolean[VIGORINITIALIZE.values().length];
            Arrays.fill(m_rgbInitialized, false);
            // Dropped so the end-of-initialization count starts fresh for this run instead of
            // carrying over from a previous call.
            csInitialCounter = null;

            CommonResult<String> csResult = new CommonResult<>();
            // Device ID, push, payment and Facebook setup run only when storage write permission
            // is already granted. Otherwise the permission is requested and none of these start
            // here, so no DEVICEUNIQUE result comes from this call.
            if(checkPermissionAuthorize(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                m_csDeviceUniqueID = new DeviceUniqueID(true);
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

                initPushNotification();
                InitPaymentAndResendPurchase();
                initFacebook();
            }
            else {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1030915793);
            }

            // WebView setup runs whether or not the permission was granted. A failure is logged as
            // a warning and still reported to checkInitialize as false.
            if (initWebView(g_csMainActivity, csResult)) {
                checkInitialize(VIGORINITIALIZE.WEBVIEW, true, "");
            } else {
                String error = METHOD + "初始化 WebView 失敗。額外訊息:" + csResult.ErrorMessage;
                General.log(TAG, error, General.LOG_TYPE.WARN);
                General.checkLogger(new LoggerMessage(error, null), General.LOGGER_TYPE.WARN, csResult.ErrorCode);
                checkInitialize(VIGORINITIALIZE.WEBVIEW, false, "[VigorInternal - initialize] 初始化 WebView 失敗。額外訊息:" + csResult.ErrorMessage);
            }
        }
    }

    /**
     * Fills o_strReult with the IPv4 address or an error code. On the request path the result
     * arrives later in the callback, not when this method returns.
     */
    public void getIPAddress(CommonResult<String> o_strReult)
    {
        final String METHOD = "[getIPAddress] ";
        General.log(TAG, METHOD , General.LOG_TYPE.DEBUG);

        final CommonResult<String> csResult = new CommonResult<>();
        final LinkedHashMap<String,String> HttpHeader = new LinkedHashMap<>();
        String strAlertMessage = "";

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

        if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csResult))
        {
            strAlertMessage = "[VigorInternal - getIPAddress] 取得連線的 Domain 為空。";
            o_strReult.ErrorCode = "10";
            o_strReult.ErrorMessage = strAlertMessage;
        }
        else
        {
            VigorHttpConnect csHttp;
            // Uses the global timeouts only when both are positive. Otherwise it uses 15000 ms for
            // both connect and read.
            if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
            {
                csHttp = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - getIPAddress");
            } else
            {
                csHttp = new VigorHttpConnect(15000, 15000, "VigorInternal - getIPAddress");
            }

            // The placeholder includes its leading dot. The domain returned for the current
            // environment replaces the whole ".{ServerDomain}" token.
            String strURL = General.g_strGetIpUrl.replace(".{ServerDomain}", csResult.tResult);
            csHttp.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

            csHttp.Connect(strURL, true, General.CONNECT_METHOD.GET
                    , null, null, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback()
                    {
                        @Override
                        public void onComplete(General.CancelableResult csResult, int f_nStatusCode, String f_strResultData, String f_strErrorMsg)
                        {
                            final String METHOD = "[getIPAddress] ";
                            String strAlertMessage;
                            LoggerMessage csLoggerMassage;
                            JSONObject jsonResultData = General.stringToJson(f_strResultData);

                            switch (csResult)
                            {
                                case SUCCESS:
                                    if (f_strResultData != null)
                                    {
                                        String strResultCode = jsonResultData.optString("ResultCode");
                                        String strResult = jsonResultData.optString("Result");
                                        JSONObject jsonResultMessage = new JSONObject();
                                        // Result is itself a JSON string. It is parsed only when
                                        // it is non-empty and not the literal "null". Otherwise
                                        // the empty object stays in place, so optString("ipv4")
                                        // returns "".
                                        if(!General.isNullOrEmpty(strResult) && !"null".equalsIgnoreCase(strResult))
                                        {
                                            jsonResultMessage = General.stringToJson(strResult);
                                        }

                                        // Success needs both an HTTP 2xx status and a ResultCode
                                        // that maps to "1" for the VIGOR vendor. Anything else
                                        // goes through getConnectFailMessage for its code and
                                        // text.
                                        if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase("1"))
                                        {
                                            General.log(TAG, METHOD + "取得 ip 成功", General.LOG_TYPE.INFO);
                                            // Besides filling the caller's result, this updates
                                            // the global IP that getDeviceInfo reports.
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

                                        // A timeout is recognized only by the exception name
                                        // appearing in the message text, and gets code 104004.
                                        // Every other connection error, including an empty
                                        // message, gets 104003.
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
                                        strAlertMessage = "[VigorInternal - getIPAddress] 取得 ip 時發生連線錯誤但訊息為空";
                                        General.log(TAG, "[getIPAddress]取得 ip 時發生連線錯誤但訊息為空", General.LOG_TYPE.ERROR);
                                        o_strReult.ErrorCode = "104003";
                                        o_strReult.ErrorMessage = strAlertMessage+"。\n額外訊息:";
                                    }
                                    break;
                                default:
                                    strAlertMessage = "取得 ip 時發生非預期的回傳結果";
                                    General.log(TAG, METHOD + strAlertMessage + "\n錯誤訊息:", General.LOG_TYPE.ERROR);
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
     * Builds the device report that is sent as JSON. Memory and storage are reported as whole
     * megabytes.
     */
    public JSONObject getDeviceInfo()
    {
        final JSONObject DeviceInfoClass = new JSONObject();
        String strBrand = Build.BRAND;
        String strModel = Build.MODEL;
        String strAdid = General.g_strAdvertisingID;
        String strOS = "Android";
        String strOS_Version = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        String strSDK_Version = "1.1.1";
        String strLocale = this.getSystemLanguage();
        String strIP = General.g_strIP;
        String strAPP_Version = General.g_strAPPVersion;

        String strMemory = "";
        String strAvailableMemory = "";
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) General.getMainActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        String strAPPVersion = General.g_strAPPVersion;
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Integer division truncates. For example, 3,221,225,472 bytes / 1024 / 1024 gives
        // "3072MB".
        strMemory = (mi.totalMem / 1024/1024) + "MB";
        strAvailableMemory = (mi.availMem / 1024/1024) + "MB";
        // The multiplication is done in long before dividing. For example, 2,000,000 blocks × 4096
        // bytes = 8,192,000,000 bytes, which gives "7812MB" because 7812.5 is truncated.
        String strStorage = totalBlocks * blockSize / 1024 / 1024 + "MB";
        String strAvailableStorage = availableBlocks * blockSize / 1024  / 1024 + "MB";

        //CheckRoot
        boolean bRoot = CheckRoot.isDeviceRooted();

        String strIMEI = this.getImei();
        String strMAC = this.getWifiMacAddress();

        JSONObject jsonDeviceInfo = General.valuePutJson(DeviceInfoClass, "Brand", strBrand);
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "Model", strModel);
        // Both of these are empty unless the gates in getImei and getWifiMacAddress pass.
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
        // The key is sent exactly as spelled here. Changing it changes the field name the receiver
        // sees.
        jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "AvaiableInternalStorage", strAvailableStorage);

        // Logged before CountryCode is added, so the debug output never shows that field.
        General.log(TAG,"Device Info : \n" + jsonDeviceInfo, General.LOG_TYPE.DEBUG);

        // CountryCode is added only when it is known. Otherwise the key is left out rather than
        // sent empty.
        if (!General.isNullOrEmpty(General.g_strCountryCode))
        {
            jsonDeviceInfo = General.valuePutJson(jsonDeviceInfo, "CountryCode", General.g_strCountryCode);
        }

        return jsonDeviceInfo;
    }

    /**
     * Returns the locale in lowercase with hyphens, for example "zh_TW" becomes "zh-tw". Returns
     * "" when there is no main activity or no locale.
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
        // Never returns null. A missing or empty ID becomes "".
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
        // Returns "" unless three things hold: the device-info element is enabled, the manifest
        // declares READ_PHONE_STATE, and the DeviceInfo class is present. A null manifest
        // permission list also gives "".
        String strResult = "";
        final ArrayList<String> arrStrPermission = General .getAndroidManifestPermission();
        if(arrStrPermission == null)
            return strResult;

        if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_DEVICEINFO) && arrStrPermission.contains(Manifest.permission.READ_PHONE_STATE))
        {
            General.log(TAG,"getWifiMacAddress() SDK_GET_DEVICE_INFO_ENABLE 得到的參數為1 且在 AndroidManifest.xml 有設定 android.permission.READ_PHONE_STATE，進行取得裝置資訊", General.LOG_TYPE.WARN);
            // Checks for the class first so that an app built without the device-info module falls
            // back to "" instead of reaching the DeviceInfo call.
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
        // Uses the same gates as getWifiMacAddress: element enabled, READ_PHONE_STATE declared and
        // DeviceInfo present. Otherwise it returns "".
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
        // The helper is created lazily, and only while the Facebook element is usable. If the
        // element is off and no helper was created before, this returns null.
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK))
        {
            if(m_csFacebookHelper == null)
                m_csFacebookHelper = new FacebookHelper();
        }

        return m_csFacebookHelper;
    }
    //endregion
}
