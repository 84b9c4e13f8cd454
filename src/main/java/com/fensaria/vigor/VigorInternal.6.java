package com.fensaria.vigor;

import android.net.Uri;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the Vigor back-end setting fetch and keeps the last error code and message for diagnostics.
 * CheckLogErrorCode and CheckLogErrorMessage are cleared at the start of every call. They are only
 * copied into the caller's result when that result was left without a code or message.
 */
public class VigorInternal
{
    /**
     * Empty means no diagnostic code was recorded; the failure fallback at the end tests this with
     * equalsIgnoreCase("").
     */
    public String CheckLogErrorCode = "";
    public String CheckLogErrorMessage = "";

    /**
     * 初始化 Vigor 後台設定
     * @param f_strProductID 遊戲所使用的ProductID
     * @param f_strVersion 所要使用的後台版本參數
     * @param o_csResult 輸出執行結果
     * @param f_cobFlag 控制旗標
     * @return 成功與否
     */
    public boolean initializeBackgroundSetting(String f_strProductID,String f_strVersion, CommonResult<String> o_csResult, Map<String,Boolean> f_cobFlag){
        // Success is decided only at the end: it needs General.g_costrBackgroundSetting to be
        // non-null and non-empty. Error codes written along the way do not by themselves make the
        // call return false. f_cobFlag must be non-null, because it is read before o_csResult is
        // checked.
        CheckLogErrorCode = "";
        CheckLogErrorMessage = "";
        // General.CheckLogStep is static and is replaced here on every call. The numbers appended
        // below trace which branches ran, and the trail is attached to the error message when
        // nothing more specific is known.
        General.CheckLogStep = new StringBuilder();
        boolean m_bReturn = false;
        VigorHttpConnect m_csHttpConnect = null;
        boolean m_bNoNetworkToLoadOldVigorBackgroundSetting = false;
        Map<String,Boolean> m_costrConnectServiceErrorToLoadOldVigorBackgroundSetting = new LinkedHashMap<>();
        General.CheckLogStep.append("");
        // An absent key leaves the fallback off. If the key is present, its value must be
        // non-null, because it is unboxed into a boolean.
        if (f_cobFlag.containsKey("NoNetworkandMatainToGetSetting"))
        {
            General.CheckLogStep.append("1,");
            m_bNoNetworkToLoadOldVigorBackgroundSetting = f_cobFlag.get("NoNetworkandMatainToGetSetting");
            General.CheckLogStep.append("2,");
        }
        // Both timeouts must be positive to be used. If either is zero or negative, both fall back
        // to 15000 ms.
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
        // With a null o_csResult nothing is fetched, and the return value reflects whatever
        // g_costrBackgroundSetting already holds.
        if (o_csResult != null)
        {
            // Each failed precondition below sets ErrorCode "10", except the domain lookup, which
            // passes its own code through. Each also leaves a distinct step number (8 to 12).
            if (General.g_costrDefaultVigorSetting != null)
            {
                if (!General.isNullOrEmpty(f_strProductID))
                {
                    if (!General.isNullOrEmpty(f_strVersion))
                    {
                        if (General.getVigorServerDomainFromEnvironment(General.g_strEnvironment,o_csDomainResult))
                        {
                            // The URL comes from the bundled default setting, not from a constant,
                            // so an empty VIGOR_CONFIG_URL there stops the fetch with step 12.
                            String m_strUrl = General.g_costrDefaultVigorSetting.optString("VIGOR_CONFIG_URL");
                            if (!General.isNullOrEmpty(m_strUrl))
                            {
                                // The domain placeholder is matched together with its leading dot,
                                // so tResult replaces ".{ServerDomain}" as a whole. ProductID and
                                // Version are percent-encoded, e.g. "1.0 beta" becomes
                                // "1.0%20beta".
                                m_strUrl = m_strUrl.replace(".{ServerDomain}", o_csDomainResult.tResult).replace("{ProductID}", Uri.encode(f_strProductID)).replace("{Version}", Uri.encode(f_strVersion));
                                // Cleared before any fetch or fallback, so only a setting stored
                                // during this call can make the final check succeed from here on.
                                General.g_costrBackgroundSetting = null;
                                General.log("VigorInternal","initializeBackgroundSetting - Url = " + m_strUrl,General.LOG_TYPE.INFO);
                                General.CheckLogStep.append("13,");
                                boolean m_bMaintainStatus = true;
                                // Maintenance state comes from checkWebUnitMaintain or isMaintain
                                // depending on checkAPIUpdateTime. Both fill o_csMaintainResult,
                                // and a true return is treated as "under maintenance".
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
                                // The server is contacted only with a network and no maintenance.
                                // Otherwise the else branch (step 18) either loads a stored
                                // setting, when NoNetworkandMatainToGetSetting is set, or reports
                                // the cause.
                                if (NetworkMonitor.hasNetwork() && !m_bMaintainStatus)
                                {
                                    // A non-empty error message from the maintenance check counts
                                    // as a failed check even when it reported no maintenance. The
                                    // fetch is then skipped and the maintenance error is passed on
                                    // (steps 34 to 37).
                                    if (General.isNullOrEmpty(o_csMaintainResult.ErrorMessage))
                                    {
                                        General.log("VigorInternal","[initializeBackgroundSetting] Url = " + m_strUrl,General.LOG_TYPE.INFO);
                                        General.CheckLogStep.append("38,");

                                        // The final success check after this call reads
                                        // g_costrBackgroundSetting, so the outcome depends on what
                                        // this callback has stored by the time Connect returns.
                                        m_csHttpConnect.Connect(m_strUrl, true, General.CONNECT_METHOD.GET, null, null, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
                                            @Override
                                            public void onComplete(General.CancelableResult f_eStatus, int f_nStatusCode, String f_strReturnContent, String f_strErrorMessage)
                                            {
                                                General.log("VigorInternal","[initializeBackgroundSetting] 連線回傳資訊:" + f_strReturnContent,General.LOG_TYPE.INFO);
                                                General.CheckLogStep.append("39,");
                                                String m_strResultCode = "";
                                                // SUCCESS, ERROR and every other status each write
                                                // their own result. Only SUCCESS with valid content,
                                                // or ERROR with the ConnectServiceErrorToGetSetting
                                                // fallback, can leave a setting behind.
                                                switch (f_eStatus)
                                                {
                                                    case SUCCESS:
                                                        General.CheckLogStep.append("40,");
                                                        // If the body is not JSON, the stored result is
                                                        // cleared and m_strResultCode stays "". That empty
                                                        // code still goes through getResultCodeForSDK below.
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
                                                        // Both an HTTP 2xx status and a mapped result code
                                                        // of "1" are required. For example, 204 with code
                                                        // "1" passes, while 302 or 500 always takes the
                                                        // connection-failure branch (step 58).
                                                        if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, m_strResultCode).equalsIgnoreCase("1"))
                                                        {
                                                            General.CheckLogStep.append("44,");
                                                            if (General.g_costrBackgroundSettingResult != null)
                                                            {
                                                                if (General.getResultCodeForSDK(General.VENDER.VIGOR, m_strResultCode).equalsIgnoreCase("1"))
                                                                {
                                                                    General.CheckLogStep.append("45,");
                                                                    // "Result" holds JSON as text and is parsed a second
                                                                    // time. A missing or unparsable value gives null and
                                                                    // ErrorCode "10" (step 46).
                                                                    JSONObject m_costrVigorBackgroundSetting = General.stringToJson(General.g_costrBackgroundSettingResult.optString("Result"));
                                                                    General.log("VigorInternal","[initializeBackgroundSetting] 取得的設定參數：\n" + m_costrVigorBackgroundSetting,General.LOG_TYPE.INFO);
                                                                    if (m_costrVigorBackgroundSetting != null)
                                                                    {
                                                                        try
                                                                        {
                                                                            General.CheckLogStep.append("47,");
                                                                            // "Parameters" is also JSON text, and it must be an
                                                                            // array. If it is missing, optString yields "", the
                                                                            // JSONArray constructor throws, and ErrorCode
                                                                            // becomes "11" (step 54).
                                                                            JSONArray m_costrParamaters = new JSONArray(m_costrVigorBackgroundSetting.optString("Parameters"));
                                                                            if (General.g_costrBackgroundSetting == null)
                                                                            {
                                                                                General.g_costrBackgroundSetting = new JSONObject();
                                                                                General.CheckLogStep.append("48,");
                                                                            }
                                                                            General.CheckLogStep.append("49,");
                                                                            // Every top-level key except "Parameters" (matched
                                                                            // case-insensitively) is copied, with its value
                                                                            // stored as a string.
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
                                                                            // Parameter entries are flattened into the same
                                                                            // object as ID to Value, after the top-level keys. A
                                                                            // parameter whose ID equals a top-level key
                                                                            // overwrites it, and a repeated ID keeps its last
                                                                            // value. For example, Result
                                                                            // {"Name":"A","Parameters":"[{\"ID\":\"Name\",\"Value\":\"B\"}]"}
                                                                            // ends with Name = "B".
                                                                            for (int i = 0; i < m_costrParamaters.length(); i++)
                                                                            {
                                                                                JSONObject m_costrTmp = m_costrParamaters.getJSONObject(i);
                                                                                General.g_costrBackgroundSetting.put(m_costrTmp.optString("ID"), m_costrTmp.optString("Value"));
                                                                            }
                                                                            General.CheckLogStep.append("51,");
                                                                            // If updateSetting fails, the fetched setting is
                                                                            // discarded so the call returns false. Missing code
                                                                            // and message are filled with placeholders so the
                                                                            // caller always gets both.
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
                                                                                // Inside the callback, VigorInternal.this reaches
                                                                                // the outer instance's diagnostic fields.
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
                                                                    // getConnectFailMessage builds the caller-facing
                                                                    // code and message from the status and body. They
                                                                    // are logged and copied before the null placeholders
                                                                    // below are applied.
                                                                    General.getConnectFailMessage("[VigorInternal - initializeBackgroundSetting]", General.g_strMaintain_Device, f_strReturnContent, f_nStatusCode, m_csTmpResult);
                                                                    General.checkLogger(new LoggerMessage(m_csTmpResult.ErrorMessage, null),General.LOGGER_TYPE.ERROR,m_csTmpResult.ErrorCode);
                                                                    o_csResult.ErrorCode = m_csTmpResult.ErrorCode;
                                                                    o_csResult.ErrorMessage = m_csTmpResult.ErrorMessage;

                                                                    // The "null" placeholders only make the diagnostic
                                                                    // message readable. o_csResult has already been
                                                                    // filled at this point.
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
                                                    // A connection error falls back to stored values
                                                    // only when ConnectServiceErrorToGetSetting is set.
                                                    // Otherwise it reports timeout or connection error
                                                    // codes (steps 74 to 78).
                                                    case ERROR:
                                                        General.CheckLogStep.append("59,");
                                                        boolean m_bConnectServiceErrorToGetSettingFlag  = false;
                                                        // As with the first flag, an absent key means false
                                                        // and a present key must map to a non-null value.
                                                        if (f_cobFlag.containsKey("ConnectServiceErrorToGetSetting"))
                                                        {
                                                            General.CheckLogStep.append("60,");
                                                            m_bConnectServiceErrorToGetSettingFlag = f_cobFlag.get("ConnectServiceErrorToGetSetting");
                                                        }
                                                        General.CheckLogStep.append("61,");
                                                        if (m_bConnectServiceErrorToGetSettingFlag)
                                                        {
                                                            General.CheckLogStep.append("62,");
                                                            // The log tells a timeout from other failures by
                                                            // looking for "SocketTimeoutException" in the error
                                                            // text. An empty error text gets no label.
                                                            General.log("VigorInternal","[initializeBackgroundSetting] 發生" + (General.isNullOrEmpty(f_strErrorMessage)? "":(f_strErrorMessage.contains("SocketTimeoutException")?"逾時":"連線問題")) + "，錯誤訊息：" + f_strErrorMessage,General.LOG_TYPE.INFO);
                                                            General.log("VigorInternal","[initializeBackgroundSetting] 因此讀取上一次初始化完成的版本參數",General.LOG_TYPE.INFO);
                                                            // Fallback order: first the setting from the last
                                                            // successful initialisation, then the bundled
                                                            // defaults. The Vigor defaults are used when the
                                                            // product ID matches g_strProductID
                                                            // case-insensitively, and the game defaults for any
                                                            // other product.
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
                                                                        General.g_costrBackgroundSetting = General.g_costrDefaultVigorSetting;
                                                                    }
                                                                    else
                                                                    {
                                                                        // The new text is placed in front of any message
                                                                        // already present, so earlier details stay at the
                                                                        // end.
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
                                                            // Parameters are initialised from whichever source
                                                            // was loaded. A failure is recorded only when there
                                                            // is no network; with a network it leaves o_csResult
                                                            // unchanged.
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
                                                                    // The message combines the prefix, then the
                                                                    // initialisation error, then the earlier message.
                                                                    // The code is taken from initializeSDKParameters
                                                                    // alone.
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
                                                            General.CheckLogStep.append("74,");
                                                            if (!General.isNullOrEmpty(f_strErrorMessage))
                                                            {
                                                                General.CheckLogStep.append("75,");
                                                                // Timeouts are recognised only by the
                                                                // "SocketTimeoutException" text, giving 104004. Any
                                                                // other error text gives 104003.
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
                                                    // Any status other than SUCCESS or ERROR gets
                                                    // ErrorCode "0", and no setting is stored.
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
                                        General.checkLogger(new LoggerMessage("[VigorInternal - initializeBackgroundSetting] 訪問" + General.g_strMaintain_Version_Controll + "時發生異常。\n錯誤訊息:" + o_csMaintainResult.ErrorMessage, null),General.LOGGER_TYPE.WARN, o_csMaintainResult.ErrorCode);
                                        o_csResult.ErrorCode = o_csMaintainResult.ErrorCode;
                                        o_csResult.ErrorMessage = o_csMaintainResult.ErrorMessage;
                                        // These placeholders change only o_csMaintainResult and
                                        // feed the diagnostic message built below. o_csResult was
                                        // already copied from it above.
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
                                    General.CheckLogStep.append("18,");
                                    // When maintenance or no network blocks the fetch, stored
                                    // values are used only if the caller asked for it through
                                    // NoNetworkandMatainToGetSetting.
                                    if (m_bNoNetworkToLoadOldVigorBackgroundSetting)
                                    {
                                        General.CheckLogStep.append("19,");
                                        // This point is reached either without a network or with a
                                        // network during maintenance, so the network state tells
                                        // the two apart.
                                        General.log("VigorInternal","[initializeBackgroundSetting] 因" + (NetworkMonitor.hasNetwork() ? "伺服器維修" : "無網路") + "，所以讀取上次初始化成功的版本參數",General.LOG_TYPE.INFO);
                                        if (General.getLastSetting(f_strProductID,o_csLastSetting) == true)
                                        {
                                            General.g_costrBackgroundSetting = o_csLastSetting.tResult;
                                            General.CheckLogStep.append("20,");
                                        }
                                        else
                                        {
                                            General.log("VigorInternal","[initializeBackgroundSetting] 無法取得上一次初始化完成的版本參數，因此使用本機的參數",General.LOG_TYPE.WARN);
                                            // Same fallback order as in the connection-error path:
                                            // the last saved setting, then the Vigor defaults for
                                            // the configured product, otherwise the game defaults.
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
                                        // This runs even when no source was found and the setting
                                        // is still null. Its failure is reported together with any
                                        // earlier message.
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
                                            // The diagnostic code separates failure without a
                                            // network (9900002) from failure with a network
                                            // (9900003).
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
                                        General.CheckLogStep.append("31,");
                                        // Without the fallback flag the cause is reported instead:
                                        // no network gives "13", and maintenance while online
                                        // gives "1009003".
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
                                o_csResult.ErrorMessage = "[initializeBackgroundSetting]取得 Vigor 後台版本參數的 URL 為空。";
                                o_csResult.ErrorCode = "10";
                                General.CheckLogStep.append("12,");
                            }
                        }
                        else
                        {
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
        // This is the single success rule: a non-null setting with at least one key. An empty
        // JSONObject counts as failure.
        General.CheckLogStep.append("80,");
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
        // On failure, a blank code or message is filled from the diagnostic fields. If those are
        // empty too, 999999 and the generic 9999 message are used.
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
                    // The step trail reads in call order. For example, "5,6,13,16,17,18,31,33,80,"
                    // means configured timeouts, a cached maintenance state, maintenance while
                    // online, and no fallback flag.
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
}
