package com.fensaria.vigor;
import android.net.Uri;
import android.os.Build;
import com.fensaria.vigorwebview.VigorWebView;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the web view that openBugReport posts into. The two network calls report their results
 * through logs, sendErrorMessage and callbacks.
 */
public class VigorInternal
{
    /**
     * Null until a caller assigns it. openBugReport dereferences it without a check, so it must be
     * set before that method is called.
     */
    public VigorWebView m_csVigorWebView = null;

    /**
     * 紀錄裝置最後使用時間<br>
     * 本函式僅內部使用。<br>
     *     <pre><code>
     *     Group: VigorInternal<br>
     *     Tag: DeviceLastUseTime<br>
     *     </code></pre>
     * @param _objCallback 結果物件 (括號內泛型為 String)，為空時不執行
     */
    public void DeviceLastUseTime(CommonResult<String> _objCallback)
    {
        CommonResult<String> getServerDomain = new CommonResult<String>();

        boolean bGetServerDomain;              //取得連接網址的Domain

        // A null callback stops the call before any network or domain work is done.
        if(_objCallback == null)
        {
            General.log("VigorInternal", "[DeviceLastUseTime] 帶入的 CommonResult 為空", General.LOG_TYPE.DEBUG);
            return;
        }

        // With no network the call returns after a warning and sends no error code.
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

        // Fills getServerDomain. On failure, tResult cannot be used in the URL, so the method logs
        // code "10" and returns.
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

        Map<String, String> mapHeader = new LinkedHashMap<String, String>();
        // The leading dot is part of the placeholder, so tResult replaces both the dot and the
        // braces. DeviceID is inserted as it stands.
        String strUrl = General.g_strDeviceLastUseTimeUrl
                .replace(".{ServerDomain}", getServerDomain.tResult)
                .replace("{DeviceID}", General.g_strDeviceID);
        VigorHttpConnect vigorHttpConnect;

        // Both timeouts must be positive to be used. If either one is zero or negative, both fall
        // back together. For example, connect 5000 with read 0 gives 15000 and 15000.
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

        // The request is posted with an empty JSON object as its body.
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
                        // Parsed before the switch, and may be null. Only the SUCCESS branch reads
                        // it.
                        JSONObject objResultJson = General.stringToJson(strResultData);

                        switch (callResult)
                        {
                            case SUCCESS:
                                if (objResultJson != null)
                                {
                                    String ResultCode = "";
                                    ResultCode = objResultJson.optString("ResultCode");
                                    // Success needs a 2xx status and a ResultCode that maps to "1"
                                    // for VIGOR. A 200 response whose code maps to anything else
                                    // goes to the failure logging below.
                                    if (nStatusCode >= 200 && nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, ResultCode).equalsIgnoreCase("1"))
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
                                        // Turns the status and body into an error code and
                                        // message. The resulting code, not a fixed one, is what
                                        // gets logged.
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

                                    // A timeout is recognised only by the exception name in the
                                    // message text. It is reported as 104004, and every other
                                    // connection error as 104003.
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

                            // Any result other than SUCCESS or ERROR is reported with code "0".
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
        CommonResult<String> getServerDomain = new CommonResult<String>();
        boolean bGetServerDomain;               //取得連接網址的Domain

        // An empty AreaID is checked before the callback. When no callback is given, the error
        // still reaches sendErrorMessage with code "10".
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

        // From here on the callback is known to be non-null, so every later failure can go to
        // onError.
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
            // Code "13" means no network. No request is made.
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

        // All whitespace is removed after the emptiness check. For example, " A 1 " becomes "A1".
        f_strAreaID = f_strAreaID.replaceAll("\\s+", "");
        Map<String, String> mapHeader = new LinkedHashMap<String, String>();
        // ProductID and AreaID are URI-encoded. The domain replaces ".{ServerDomain}" including
        // its dot.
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
            // The fallback here is 10000, not the 15000 used by DeviceLastUseTime. Both timeouts
            // must be positive to override it.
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
                                    if (nStatusCode >= 200 && nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, ResultCode).equalsIgnoreCase("1"))
                                    {
                                        JSONArray jArray = null;
                                        try {
                                            // "Result" must be a JSON array text. optString
                                            // returns "" when the key is missing, and new
                                            // JSONArray("") throws, so a missing Result ends in
                                            // the code "11" path.
                                            jArray = new JSONArray(objResultJson.optString("Result"));
                                            // Only the outer brackets are cut. [{"a":1},{"b":2}]
                                            // becomes {"a":1},{"b":2}, and an empty array []
                                            // becomes "".
                                            String strJsonResult = jArray.toString();
                                            // 去除第一個與最後的中括號
                                            strJsonResult = strJsonResult.substring(1, strJsonResult.length() - 1);
                                            // 回傳結果
                                            f_objCallback.onSuccess(strJsonResult);
                                        } catch (JSONException e) {
                                            // A parse failure goes both to sendErrorMessage and to
                                            // the callback, each with code "11".
                                            e.printStackTrace();
                                            //解析 JSON 發生例外
                                            String strParseErrorMessage = "[VigorInternal - getCustomizeMessage] 解析 JSON 發生例外。\n額外訊息:" + strErrorMessage;
                                            //傳回 Delegate function
                                            sendErrorMessage(strParseErrorMessage, e, "11");
                                            f_objCallback.onError("11", strParseErrorMessage);
                                        }

                                        // Leaves the switch here, so the failure branch below runs
                                        // only for a non-2xx status or a result code other than
                                        // "1".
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
                                    // When the body is not JSON, the error is only logged with
                                    // "11". The callback is not called on this path.
                                    General.checkLogger(new LoggerMessage(strLogMessage, null),
                                            General.LOGGER_TYPE.ERROR,
                                            "11"
                                    );
                                }
                                break;

                            // 連線錯誤
                            case ERROR:
                                General.log("VigorInternal", "[getCustomizeMessage] 取得自定義訊息連線異常", General.LOG_TYPE.ERROR);
                                General.log("VigorInternal", "[getCustomizeMessage] 取得自定義訊息 strResultData = " + strResultData, General.LOG_TYPE.ERROR);
                                General.log("VigorInternal", "[getCustomizeMessage] 取得自定義訊息 strerrorMessage = " + strErrorMessage, General.LOG_TYPE.ERROR);
                                // Starts as the general connection code. Only the timeout branch
                                // changes it to 104004.
                                String strErrorCode = "104003";
                                // Every branch below assigns strMessage before onError reads it.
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

                                // Called after sendErrorMessage, with the same code and message
                                // that were sent there.
                                f_objCallback.onError(strErrorCode, strMessage);
                                break;
                            default:
                                General.log("VigorInternal", "[getCustomizeMessage] 取得自定義訊息時發生非預期的回傳結果\n錯誤訊息:" + strErrorMessage, General.LOG_TYPE.ERROR);
                                String message = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生非預期的回傳結果\nVigorInternal.java 裡的 getCustomizeMessage\n額外訊息:" + strErrorMessage;
                                // 傳回 Delegate function
                                sendErrorMessage(message, null, "0");
                                // Unexpected results reach the callback with code "0", the same
                                // code given to sendErrorMessage.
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
        CommonResult<String> getServerDomain = new CommonResult<String>();
        StringBuilder strBody = new StringBuilder();
        String strUrl = General.g_strOpenBugReportUrl;

        // All five arguments are required and are checked in this order. Only the first empty one
        // is reported, with code "10", and the method then returns false.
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
            // A failed domain lookup is logged with the lookup's own error code, and nothing is
            // posted.
            if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, getServerDomain))
            {
                General.checkLogger( new LoggerMessage("[VigorInternal - openBugReport] 取得連線的 Domain 為空。額外訊息:" + getServerDomain.ErrorMessage, null),
                        General.LOGGER_TYPE.ERROR,
                        getServerDomain.ErrorCode
                );
                return false;
            }

            // The dot before {ServerDomain} is replaced along with the placeholder.
            strUrl = strUrl.replace(".{ServerDomain}", getServerDomain.tResult);

            // Form-style body: each value is passed through Uri.encode, and pairs are joined with
            // "&".
            strBody.append("PRODUCT_ID=" + Uri.encode(f_strGPID));
            strBody.append("&PRODUCT_USER_ID=" + Uri.encode(f_strPUID));
            strBody.append("&LANG=" + Uri.encode(f_strLANG));
            strBody.append("&VIP=" + Uri.encode(f_strVIP));
            // The OS value is built from the platform release. For example, a release of "13"
            // gives "Android(13)" before encoding.
            strBody.append("&OS=" + Uri.encode("Android(" + android.os.Build.VERSION.RELEASE + ")"));
            strBody.append("&EXTINFO=" + Uri.encode(f_strEI));

            General.log("VigorInternal", "openBugReport - Url = " + strUrl, General.LOG_TYPE.DEBUG);
            General.log("VigorInternal", "openBugReport - strBody = " + strBody.toString(), General.LOG_TYPE.DEBUG);

            // Requires m_csVigorWebView to be assigned.
            m_csVigorWebView.postUrl(strUrl, strBody.toString());

            // True means the post was handed to the web view, not that the page loaded.
            return true;
        }

        // Reached only when one of the argument checks failed.
        return false;
    }
}
