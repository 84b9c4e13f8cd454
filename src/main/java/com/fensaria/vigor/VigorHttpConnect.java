/*
 * Signs an HTTPS request and sends it through an inner HttpsURLConnect, reporting every outcome to
 * an IHttpsUrlRequestCallback. The constructor looks up the public code in the global settings to
 * fix an encryption type for this instance. The public Connect validates its input and checks the
 * URL against the current environment. It then builds a signing string from method, URL path,
 * timestamp and body, and adds the signature headers. Finally it hands off to the private Connect,
 * which picks the matching send method on m_csHttpsConnect. Progress codes are appended to
 * General.CheckLogStep along the way so the path a call took can be read afterwards.
 */
package com.fensaria.vigor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 包裝 HttpsURLConnect 的連線類別，連線前會依加密方式產生簽章並附加至 Header
 * <p>
 * 需要實現 IHttpsUrlRequestCallback 來接收連線結果
 */
public class VigorHttpConnect extends HttpsURLConnect {
    public static final String TAG = "VigorHttpConnect";
    /**
     * Holds the last computed signature; it starts as "" and is replaced only when encryption
     * returns a non-empty result, so a failed signing leaves the previous value in place for the
     * log line.
     */
    private String m_strSignature = "";
    /**
     * Set only in the constructor, through checkAPINeedEncryption; it stays null when the public
     * code is not in the settings list, and when non-null it overrides the type passed to Connect.
     */
    private General.ENCRYPTION_TYPE m_eEncryptionType;
    /**
     * Does the actual sending; the SSL overrides below forward to it so their settings reach the
     * object that sends.
     */
    protected HttpsURLConnect m_csHttpsConnect;

    /**
     * 建構子。預設是特定電文加密
     * 
     * @param f_iConnectTimeout Timeout 時間
     * @param f_iReadTimeout    連線後，沒有資料回應的時間，單位:ms
     * @param f_strPublicCode   電文辨此碼
     */
    public VigorHttpConnect(int f_iConnectTimeout, int f_iReadTimeout, String f_strPublicCode) {
        General.log(TAG, "連線的 Timeout 時間 = " + f_iConnectTimeout, General.LOG_TYPE.WARN);
        // Runs before the inner connection is created; its boolean result is ignored and only its
        // side effect on m_eEncryptionType matters.
        checkAPINeedEncryption(f_strPublicCode);
        m_csHttpsConnect = new HttpsURLConnect(f_iConnectTimeout, f_iReadTimeout);
    }

    // region HttpURLRequest
    /**
     * 進行連線
     * 
     * @param f_strUrl            請求的連線網址
     * @param f_blsClientRequired 是否為同步要求
     * @param f_eConnectMethod    連線方式(GET,POST_JSON,POST_FORM,PUT_JSON)
     * @param f_mapHeader         特別帶入的 Header 資訊
     * @param f_costrInputData    欲送出的資訊
     * @param f_eEncryptionType   未指定 API 加密方式時使用的加密方式
     * @param f_csCallback        連線回傳後要呼叫的方法
     */
    public void Connect(String f_strUrl, boolean f_blsClientRequired, General.CONNECT_METHOD f_eConnectMethod,
            Map<String, String> f_mapHeader, JSONObject f_costrInputData, General.ENCRYPTION_TYPE f_eEncryptionType,
            IHttpsUrlRequestCallback f_csCallback) {
        Map<String, String> cosEncryptHeader = new HashMap<>(512);
        CommonResult<String> csFormConvert = new CommonResult<>();
        CommonResult<Boolean> csURLResult = new CommonResult<>();
        // Seconds are derived by integer division, e.g. 1234567 becomes 1234; the same value goes
        // into the signing string and into the X-Vigor-Timestamp header, so both agree.
        long llTimestamp = VigorDate.getCurrentTime() / 1000L;
        String strMessageBody = "";

        // Each append records a step code in a shared log trail; the codes have no effect on
        // control flow.
        General.CheckLogStep.append("38-0,");
        // Without a callback there is no way to report failure, so the user gets an alert and
        // nothing is sent.
        if (f_csCallback == null) {
            General.log(TAG, "[Connect] 帶入的  callback 為空", General.LOG_TYPE.WARN);
            General.CheckLogStep.append("38-1,");
            General.showAlert("", "連線發生異常，請稍後再進入遊戲(38-1)");
            return;
        }

        if (General.isNullOrEmpty(f_strUrl)) {
            General.log(TAG, "[Connect] 帶入的  Url 為空", General.LOG_TYPE.WARN);
            General.CheckLogStep.append("38-2,");
            f_csCallback.onComplete(General.CancelableResult.ERROR, 0, "", "[Connect - 89] 帶入的  Url 為空");
            return;
        }

        if (f_eConnectMethod == null) {
            General.log(TAG, "[Connect] 帶入的  ConnectMethod 為空", General.LOG_TYPE.WARN);
            General.CheckLogStep.append("38-3,");
            f_csCallback.onComplete(General.CancelableResult.ERROR, 0, "", "[Connect - 89] 帶入的  ConnectMethod 為空");
            return;
        }

        General.CheckLogStep.append("38-4,");
        // Fills csURLResult with tResult plus ErrorMessage and ErrorCode describing whether the
        // URL suits the current environment.
        General.CheckUrlByEnvironment(f_strUrl, csURLResult);
        General.CheckLogStep.append("38-25,");
        // In VERIFY or NORMAL a rejected URL aborts with an alert and an ERROR callback; in any
        // other environment it only raises an alert and the request continues. g_strEnvironment
        // must be non-null here.
        if (General.g_strEnvironment.equalsIgnoreCase("VERIFY")
                || General.g_strEnvironment.equalsIgnoreCase("NORMAL")) {
            General.CheckLogStep.append("38-26,");
            if (csURLResult.tResult) {
                General.CheckLogStep.append("38-29,");
            } else {
                // 此環境下網址異常時，中斷連線
                General.showAlert("", "連線時發生異常，請稍後再試" + csURLResult.ErrorMessage + " ErrorCode = " + csURLResult.ErrorCode);
                General.CheckLogStep.append("38-27,");
                f_csCallback.onComplete(General.CancelableResult.ERROR, 0, "",
                        "[VigorHttpConnect - Connect - 89] 時，" + csURLResult.ErrorMessage);
                General.CheckLogStep.append("38-28,");
                return;
            }
        } else {
            General.CheckLogStep.append("38-30,");
            if (!csURLResult.tResult) {
                General.CheckLogStep.append("38-31,");
                General.showAlert("", "[VigorHttpConnect - Connect - 89] 時發生網址 Domain 異常問題，額外訊息:"
                        + csURLResult.ErrorMessage + "錯誤代碼  = " + csURLResult.ErrorCode);
            }
            General.CheckLogStep.append("38-32,");
        }
        General.CheckLogStep.append("38-33,");

        // The caller's map is used as is, so the signature headers below are put into the caller's
        // own map object.
        if (f_mapHeader != null) {
            General.CheckLogStep.append("38-34,");
            cosEncryptHeader = f_mapHeader;
        }

        // 辨識加密用字串(SHA256、HMAC)
        General.CheckLogStep.append("38-35,");
        StringBuilder strbSignString = new StringBuilder();

        try {
            General.CheckLogStep.append("38-36,");
            URL csSigningUrl = new URL(f_strUrl);
            General.CheckLogStep.append("38-37,");
            strbSignString.append(csSigningUrl.getPath() + "\n");
            General.CheckLogStep.append("38-38,");
        } catch (MalformedURLException e) {
            General.CheckLogStep.append("38-39,");
            e.printStackTrace();
            General.checkLogger(
                    new LoggerMessage("[VigorHttpConnect - Connect] 發生異常  MalformedURLException 。", e),
                    General.LOGGER_TYPE.WARN, "11");
            f_csCallback.onComplete(General.CancelableResult.ERROR, 0, "",
                    "[VigorHttpConnect - Connect - 89] 發生異常 MalformedURLException。額外訊息:" + e.toString());
            General.CheckLogStep.append("38-40,");
            return;
        } catch (Exception e) {
            General.CheckLogStep.append("38-41,");
            e.printStackTrace();
            General.checkLogger(new LoggerMessage("[VigorHttpConnect - Connect] 發生異常  Exception 。", e),
                    General.LOGGER_TYPE.WARN, "11");
            f_csCallback.onComplete(General.CancelableResult.ERROR, 0, "",
                    "[VigorHttpConnect - Connect - 89] 進行 MalformedURLException 發生異常。" + e.toString());
            General.CheckLogStep.append("38-42,");
            return;
        }
        General.CheckLogStep.append("38-43,");
        // The signing string now reads path, newline, timestamp, newline.
        strbSignString.append(llTimestamp + "\n");
        General.CheckLogStep.append("38-44,");

        // Prefixes the method line and appends the body; a GET to /api/x at second 1234 signs
        // "GET\n/api/x\n1234\n" with nothing after it. POST_JSON and PUT_JSON require
        // f_costrInputData, since its text is appended.
        switch (f_eConnectMethod) {
        case GET:
            General.CheckLogStep.append("38-45,");
            strMessageBody = "GET\n" + strbSignString.toString();
            General.CheckLogStep.append("38-46,");
            break;
        case POST_JSON:
            strMessageBody = "POST\n" + strbSignString.toString() + f_costrInputData.toString();
            break;
        case POST_FORM:
            // The form text is built here only for signing; the private Connect converts the same
            // JSON again for sending, so the signed and sent bodies come from one input.
            General.JSONObjectDataToFormData(f_costrInputData, csFormConvert);
            strMessageBody = "POST\n" + strbSignString.toString() + csFormConvert.tResult;
            break;
        case PUT_JSON:
            strMessageBody = "PUT\n" + strbSignString.toString() + f_costrInputData.toString();
            break;
        // strMessageBody stays empty here; the private Connect later reports this method as an
        // error.
        default:
            General.CheckLogStep.append("38-47,");
            General.log(TAG, "[VigorHttpConnect - Connect - 89] 無對應的連線方法，帶入為:" + f_eConnectMethod.toString(),
                    General.LOG_TYPE.WARN);
            General.CheckLogStep.append("38-48,");
            break;
        }
        General.CheckLogStep.append("38-49,");
        CommonResult<String> csCommonResult = new CommonResult<String>();
        // The per-call type is a fallback; a type fixed by the constructor from the settings list
        // always wins.
        General.ENCRYPTION_TYPE eUseEncryption = f_eEncryptionType;
        if (m_eEncryptionType != null) {
            General.CheckLogStep.append("38-50,");
            eUseEncryption = m_eEncryptionType;
            General.CheckLogStep.append("38-51,");
        }
        General.CheckLogStep.append("38-52,");
        // If this returns false or an empty result, no authentication, timestamp, device or
        // version header is added, yet the request is still sent below.
        if (EncryptionTool.getEncryptionCode(eUseEncryption, General.g_strConnectSecretKey, strMessageBody,
                csCommonResult)) {
            General.CheckLogStep.append("38-98,");
            if (!General.isNullOrEmpty(csCommonResult.tResult)) {
                General.CheckLogStep.append("38-99,");
                m_strSignature = csCommonResult.tResult;
                // Value format is product ID, one space, signature.
                cosEncryptHeader.put("X-Vigor-Authentication", General.g_strGameProductID + " " + m_strSignature);
                cosEncryptHeader.put("X-Vigor-Timestamp", Long.toString(llTimestamp));
                General.CheckLogStep.append("38-100,");

                // The device header is optional; it is left out with a warning when no device ID
                // is known.
                if (!General.isNullOrEmpty(General.g_strDeviceID)) {
                    General.CheckLogStep.append("38-101,");
                    cosEncryptHeader.put("X-Vigor-Device-Identifier", General.g_strDeviceID);
                    General.CheckLogStep.append("38-102,");
                } else {
                    General.CheckLogStep.append("38-103,");
                    General.log(TAG, "[Connect] header 無法攜帶 DeviceID ，因為 DeviceID 為空", General.LOG_TYPE.WARN);
                    General.CheckLogStep.append("38-104,");
                }
                General.CheckLogStep.append("38-105,");
                if (!General.isNullOrEmpty("1.1.1")) {
                    General.CheckLogStep.append("38-106,");
                    cosEncryptHeader.put("X-Vigor-SDK-Version", "1.1.1");
                    General.CheckLogStep.append("38-107,");
                } else {
                    General.CheckLogStep.append("38-108,");
                    General.log(TAG, "[Connect] header 無法攜帶 SDK 版本號 ，因為 SDK 版本號為空", General.LOG_TYPE.WARN);
                    General.CheckLogStep.append("38-109,");
                }
            }
            General.CheckLogStep.append("38-110,");
        }
        General.CheckLogStep.append("38-111,");

        General.log(TAG, "[Connect] 加密的資料 = " + strMessageBody, General.LOG_TYPE.INFO);
        General.log(TAG, "[Connect] 加密結果 = " + m_strSignature, General.LOG_TYPE.INFO);
        General.log(TAG, "[Connect] header = " + cosEncryptHeader, General.LOG_TYPE.INFO);
        General.CheckLogStep.append("38-112,");
        // Overload resolution picks the private six-argument Connect because no encryption type is
        // passed.
        Connect(f_strUrl, f_blsClientRequired, f_eConnectMethod, cosEncryptHeader, f_costrInputData, f_csCallback);
        General.CheckLogStep.append("38-170,");
    }

    /**
     * 發送Http，call 入口
     * 
     * @param f_strUrl         發送的URL
     * @param f_blsSync        是否為同步要求
     * @param f_eConnectMethod WEB要求的方式
     * @param f_mapHeader      在 java 底層帶入 Request Header 的變數
     * @param f_costrInputData 要發送的資料 JSON
     * @param f_csCallback     接收院資料用 Callback
     */
    private void Connect(String f_strUrl, boolean f_blsSync, General.CONNECT_METHOD f_eConnectMethod,
            Map<String, String> f_mapHeader, JSONObject f_costrInputData, IHttpsUrlRequestCallback f_csCallback) {

        CommonResult<String> csFormConvert = new CommonResult<>();
        CommonResult<String> csResult = new CommonResult<>();
        // Repeats the null checks from the public Connect so this method stands on its own.
        if (null == f_csCallback) {
            General.log(TAG, "[Connect] 帶入的 Callback 為空", General.LOG_TYPE.ERROR);
            General.showAlert("", "連線發生異常，請稍後再進入遊戲(38-32-1)");
            return;
        }

        if (General.isNullOrEmpty(f_strUrl)) {
            General.CheckLogStep.append("38-113,");
            General.log(TAG, "[Connect] 帶入的 Url 為空", General.LOG_TYPE.ERROR);
            f_csCallback.onComplete(General.CancelableResult.ERROR, 0, "", "[Connect - 287] 帶入的  Url 為空");
            General.CheckLogStep.append("38-114,");
            return;
        }

        if (null == f_eConnectMethod) {
            General.CheckLogStep.append("38-115,");
            General.log(TAG, "[Connect] 帶入的 CONNECT_METHOD 為空", General.LOG_TYPE.ERROR);
            f_csCallback.onComplete(General.CancelableResult.ERROR, 0, "",
                    "[Connect - 287] 帶入的  CONNECT_METHOD 為空");
            General.CheckLogStep.append("38-116,");
            return;
        }

        General.CheckLogStep.append("38-117,");
        // The flag is only ever set to true; a false argument leaves whatever the shared inner
        // connection already had, so once synchronous it stays so for later calls on this
        // instance.
        if (f_blsSync) {
            m_csHttpsConnect.setConnectSynchronize(f_blsSync);
            General.CheckLogStep.append("38-118,");
        }

        General.CheckLogStep.append("38-119,");
        // Each case maps one CONNECT_METHOD onto the inner connection's matching method, which
        // takes over the callback.
        switch (f_eConnectMethod) {
        case GET:
            General.CheckLogStep.append("38-120,");
            m_csHttpsConnect.Get(f_strUrl, f_mapHeader, f_csCallback);
            break;
        case POST_JSON:
            m_csHttpsConnect.PostJSON(f_strUrl, f_mapHeader, f_costrInputData, f_csCallback);
            break;
        case POST_FORM:
            // POST_FORM sends the converted form string rather than the JSON object.
            General.JSONObjectDataToFormData(f_costrInputData, csFormConvert);
            m_csHttpsConnect.PostForm(f_strUrl, f_mapHeader, csFormConvert.tResult, f_csCallback);
            break;
        case PUT_JSON:
            m_csHttpsConnect.PutJSON(f_strUrl, f_mapHeader, f_costrInputData, f_csCallback);
            break;
        // Unmatched methods report ERROR through the callback instead of sending anything.
        default:
            General.CheckLogStep.append("38-38,");
            General.log(TAG, "[VigorHttpConnect - Connect] 無對應的連線方法，帶入為:" + f_eConnectMethod.toString(),
                    General.LOG_TYPE.WARN);
            f_csCallback.onComplete(General.CancelableResult.ERROR, 0, "",
                    "[Connect - 287] 帶入的  f_eConnectMethod 為空");
            break;
        }
    }

    /**
     * 檢查所需要的API 是否需要加密，若需要加密並取得加密的方式。
     * 
     * @param f_strPublicCode 電文辨別碼
     * @return true:需要加密，false:不要加密
     */
    private boolean checkAPINeedEncryption(String f_strPublicCode) {
        boolean blsEncryptionResult = false;

        // Without loaded settings, encryption cannot be decided; the method warns and returns
        // false, leaving m_eEncryptionType null.
        if (General.g_costrDefaultVigorSetting != null) {
            JSONObject costrVigorEncryptionList = General.g_costrDefaultVigorSetting.optJSONObject("ENCRYPTION_LIST");
            General.log(TAG, "[checkAPINeedEncryption] 自定義的加密方法 API :" + costrVigorEncryptionList, General.LOG_TYPE.INFO);
            // ENCRYPTION_LIST maps public codes to type names; with {"A01":"HMACSHA256"} and code
            // "A01" the instance is set to HMACSHA256, while an unlisted code leaves the type
            // unset.
            if (costrVigorEncryptionList != null && costrVigorEncryptionList.has(f_strPublicCode)) {
                General.log(TAG, "[checkAPINeedEncryption] " + f_strPublicCode + "需要加密", General.LOG_TYPE.INFO);
                // optString yields a string for any present key, so setEncryptionType gets a
                // non-null argument here.
                setEncryptionType(costrVigorEncryptionList.optString(f_strPublicCode));
                blsEncryptionResult = true;
            }
        } else {
            General.log(TAG, "[checkAPINeedEncryption] 無法讀取到資料表，無法確認 " + f_strPublicCode + " 是否需要進行加密",
                    General.LOG_TYPE.WARN);
        }
        return blsEncryptionResult;
    }

    /**
     * Only the exact names "SHA256" and "HMACSHA256" are recognised; any other name, including a
     * lower-case one, gives NO_ENCRYPT, which is non-null and so still overrides the per-call
     * type.
     */
    private void setEncryptionType(String f_strEncryptionType) {
        if (f_strEncryptionType.equals("SHA256")) {
            m_eEncryptionType = General.ENCRYPTION_TYPE.SHA256;
        } else if (f_strEncryptionType.equals("HMACSHA256")) {
            m_eEncryptionType = General.ENCRYPTION_TYPE.HMACSHA256;
        } else {
            m_eEncryptionType = General.ENCRYPTION_TYPE.NO_ENCRYPT;
        }
    }

    /**
     * Forwards to the inner connection, since that object performs the request.
     */
    @Override
    public void setSSLSocketFactory(String f_strConnectSecretKey) {
        m_csHttpsConnect.setSSLSocketFactory(f_strConnectSecretKey);
    }

    /**
     * Forwards for the same reason; the TLS setup applies to m_csHttpsConnect.
     */
    @Override
    public void TLS_SSLSocketFactory() {
        m_csHttpsConnect.TLS_SSLSocketFactory();
    }

    // endregion

}
