/*
 * Collects log entries by type (error, warning, info), keeps each type as a JSON array in its own
 * file, and uploads a type's array to the server once it holds more entries than that type's
 * threshold and the device is on Wi‑Fi. inputLogger turns a LoggerMessage into JSON and, for
 * errors only, first drops codes still held in colErrorList. writeLogger then reads the stored
 * array, appends the entry, may call sendLogMessage, and rewrites the file. The send callback
 * deletes the file after a 2xx response. Every failure sets bIsReportError, which makes the next
 * writeLogger store its entry without sending, so a failure logged through inputLogger cannot
 * start another send.
 */
package com.fensaria.vigor;

import com.fensaria.vigor.General.CONNECT_METHOD;
import com.fensaria.vigor.General.CancelableResult;
import com.fensaria.vigor.General.ENCRYPTION_TYPE;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.General.VENDER;
import com.fensaria.vigor.HttpsURLConnect.IHttpsUrlRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 負責管理所有Logger事項的相關動作
*/
public class LoggerManager {

	public static final String	TAG	= "Vigor.LoggerManager";

	// 存放錯誤識別碼及最近一次記錄log的時間
	private static MemoryCacheMap<String, Long>		colErrorList		= new MemoryCacheMap<String, Long>(
			General.g_nErrorLoggerTime - 1, General.g_nErrorLoggerTime, 10);
	// 記錄SendLog的返回結果是否發生錯誤
	// 若回傳結果有問題，下一次寫入時暫不回傳
	private static boolean								bIsReportError		= false;

	/**
	 * 搜集使用者執行錯誤訊息
	 * 
	 * @param ErrorMessage
	 *            錯誤訊息狀態物件
	 * @param f_eLoggerType
	 *            輸入Logger的類型．分成錯誤,資訊,警告
	 * @param strMessageCode
	 *            錯誤訊息代碼
	 */
	public static void inputLogger(LoggerMessage ErrorMessage, LOGGER_TYPE f_eLoggerType,
			String strMessageCode)
	{
		General.log(TAG, "觸發Logger訊息 : " + f_eLoggerType.toString(), LOG_TYPE.VERBOSE);
		// A null message only logs a warning; nothing is stored.
		if(ErrorMessage == null)
		{
			General.log(TAG, "LoggerMessage 為空", LOG_TYPE.WARN);
		}
		else
		{
			// 組合列印資訊
			LoggerMessage.Message cLog = ErrorMessage.assembleMessage(ErrorMessage, f_eLoggerType);
      JSONObject cLogJson = cLog.toJsonObject();
			if(cLogJson == null)
			{
				General.log(TAG, "LoggerMessage 組合訊息回傳為空", LOG_TYPE.ERROR);
			}
			else
			{
				// Only ERROR entries are deduplicated by strMessageCode; INFO and WARN are always
				// written, and the code is ignored for them. A JSONException from parsing the
				// stored file is logged here, and in that case the new entry is not written.
				switch(f_eLoggerType)
				{
				case ERROR:
					// checkErrorList records the code on first sight, so a later ERROR with the
					// same code is skipped for as long as colErrorList still holds it.
					if(checkErrorList(strMessageCode))
					{
						try
                        {
                            writeLogger(cLogJson, f_eLoggerType);
                        }
						catch (JSONException e)
                        {
                            General.log(TAG, "[writeLogger] 發生JSONException", LOG_TYPE.DEBUG);
                            e.printStackTrace();
                        }
					}
					else
					{
						General.log(TAG, "[writeLogger] 識別碼 " + strMessageCode + " 在限定時間"
                                + General.g_nErrorLoggerTime + "秒內不進行重複紀錄",
                                General.LOG_TYPE.DEBUG);
					}
					break;
				case INFO:
				case WARN:
                    try
                    {
                        writeLogger(cLogJson, f_eLoggerType);
                    }
                    catch (JSONException e)
                    {
                        General.log(TAG, "寫入資訊Logger發生JSONException", LOG_TYPE.DEBUG);
                        e.printStackTrace();
                    }
                    break;
				default:
                    General.log(TAG, "[inputLogger] 發生未知的 LOGGER_TYPE", LOG_TYPE.ERROR);
					break;
				}
			}
		}
	}

	/**
	 * 根據輸入的Logger物件類型．寫入Logger資訊
	 * 
	 * @param ErrorLog
	 *            輸入的Logger資訊
	 */
	public static void writeLogger(JSONObject ErrorLog, LOGGER_TYPE f_eLoggerType) throws JSONException
    {
		General.log(TAG, "寫入Logger訊息", LOG_TYPE.VERBOSE);
        CommonResult<Boolean> csReturn = new CommonResult<>();
		String strFileName;
		JSONArray cReadLoggers = null;
        // Fallback threshold, used only if the type matches none of the cases below.
        int nNeedLogCount = 3;
		// 讀取重檔案內容資訊
		cReadLoggers = readLogger(f_eLoggerType);
		if(cReadLoggers == null)
		{
			cReadLoggers = new JSONArray();
		}
		// 將新的資訊寫入讀出資訊中
        cReadLoggers.put(ErrorLog);
		// 取得寫入的檔案名稱
		strFileName = getFileName(f_eLoggerType);
		// 依類型取得達到回傳條件所需的 log 筆數
		switch(f_eLoggerType)
		{
		case INFO:
            nNeedLogCount = General.g_nInfoLoggerCount;
            break;
		case ERROR:
            nNeedLogCount = General.g_nErrorLoggerCount;
			break;
		case WARN:
            nNeedLogCount = General.g_nWarnLoggerCount;
            break;
		}

		// The flag skips exactly one send attempt, whatever the count, and is then cleared.
		if(bIsReportError)
		{
			// 若上次 sendLogMessage 發生異常 但不進行記錄 等待下一次重新回傳
            // 如果是 sendLogMessage 進行 writeLogger 造成異常訊息記錄而再次觸發 writeLogger
			// sendLogMessage 會重複呼叫 writeLogger 進行無限迴圈
            General.log(TAG, "[writeLogger] 因 sendLogMessage 發生異常因此此訊息會在下次重新回傳",
                    General.LOG_TYPE.WARN);
            bIsReportError = false;
		}
		// 強制送出 log 或者
		// 若未超過設定的回傳上限 則先將 log 寫入暫不回傳
		else if((General.g_nIsForcedSendLog != 0)
                || (cReadLoggers.length() > nNeedLogCount))
		{
			// Sending starts only when the array is strictly longer than the threshold: with
			// g_nErrorLoggerCount of 5, the sixth stored error triggers it. A non-zero
			// g_nIsForcedSendLog sends on every write instead.
			General.log(TAG, "錯誤Logger已達傳送條件", LOG_TYPE.DEBUG);
			// 判斷當前環境，若為wifi環境則開始回傳錯誤訊息
			if(NetworkMonitor.isConnectWifi())
			{
				General.log(TAG, "wifi環境", LOG_TYPE.DEBUG);
				// The file is still rewritten below with the full array; only the send callback
				// removes it, after a 2xx response.
				sendLogMessage(cReadLoggers, f_eLoggerType);
			}
			else
			{
                General.log(TAG, "非 wifi 環境，因此先不傳送", General.LOG_TYPE.DEBUG);
			}
		}
		else
		{
            General.log(TAG, "未達傳送 log 的限制，因此先不傳送", General.LOG_TYPE.DEBUG);
		}
		
		// The whole array, including the new entry, overwrites the type's file whether or not a
		// send was started.
		General.log(TAG, "準備寫入的 Log 到檔案", LOG_TYPE.DEBUG);
		// 執行寫入動作
		if(!General.writeFile(strFileName, cReadLoggers.toString(), null, csReturn))
		{
            General.log(TAG, "[writeLogger] 寫入異常。錯誤代碼:" + csReturn.ErrorCode + "\n錯誤訊息:"
                    + csReturn.ErrorMessage, LOG_TYPE.ERROR);
		}
	}

	/**
	 * 依據輸入的Logger的檔案類型，讀取Logger資訊
	 * 
	 * @param f_eLoggerType
	 *            Logger檔案類型
	 * @return 將JSONString解析為JSONObject的陣列
	 */
	public static JSONArray readLogger(LOGGER_TYPE f_eLoggerType) throws JSONException
    {
		General.log(TAG, "讀取Logger訊息", LOG_TYPE.VERBOSE);
        ReadFileResult cReadLog = new ReadFileResult();
		String strFileName;
		String strReadLog = "";
        JSONArray cJsonArray = null;
		// 取得檔案名稱
		strFileName = getFileName(f_eLoggerType);
		// On read failure strReadLog stays empty, so the method returns null rather than throwing.
		if(General.readFile(strFileName, null, cReadLog))
		{
			strReadLog = cReadLog.strResult;
		}
		else
		{
            General.log(TAG, "[readLogger] 讀取檔案時發生異常。錯誤代碼:" + cReadLog.ErrorCode + "\n錯誤訊息:"
                    + cReadLog.ErrorMessage, LOG_TYPE.WARN);
		}
		// 將讀取內容解析為JSONArray
        if(!General.isNullOrEmpty(strReadLog))
        {
            // Throws JSONException if the stored text is not a JSON array.
            cJsonArray = new JSONArray(strReadLog);
        }
		return cJsonArray;
	}

	/**
	 * 檢查目前累積的錯誤Logger是否達可回傳條件
	 * 
	 * @throws JSONException
	 */
	public static void checkErrorLogger() throws JSONException
    {
        General.log(TAG, "檢查錯誤Logger", LOG_TYPE.VERBOSE);
        // Unlike writeLogger, this ignores g_nIsForcedSendLog and bIsReportError and neither
        // appends to nor rewrites the file; a null array (no stored log) sends nothing.
        JSONArray cReadErrorLog = readLogger(LOGGER_TYPE.ERROR);
		// 當前錯誤log超過設定筆數，且為wifi環境時，開始回傳錯誤訊息
        if((cReadErrorLog != null)
                && (cReadErrorLog.length() > General.g_nErrorLoggerCount)
                && NetworkMonitor.isConnectWifi())
		{
			General.log(TAG, "錯誤Logger已達傳送條件", LOG_TYPE.DEBUG);
            sendLogMessage(cReadErrorLog, General.LOGGER_TYPE.ERROR);
		}
	}
	
	/**
	 * 檢查目前累積的資訊Logger是否達可回傳條件
	 * 
	 * @throws JSONException
	 */
	public static void checkInfoLogger() throws JSONException
    {
        General.log(TAG, "檢查資訊Logger", LOG_TYPE.VERBOSE);
        // Same rule as checkErrorLogger, using the INFO file and g_nInfoLoggerCount.
        JSONArray cReadInfoLog = readLogger(LOGGER_TYPE.INFO);
		// 當前資訊log超過設定筆數，且為wifi環境時，開始回傳資訊
        if((cReadInfoLog != null)
                && (cReadInfoLog.length() > General.g_nInfoLoggerCount)
                && NetworkMonitor.isConnectWifi())
		{
			General.log(TAG, "資訊Logger已達傳送條件", LOG_TYPE.DEBUG);
            sendLogMessage(cReadInfoLog, General.LOGGER_TYPE.INFO);
		}
	}
	
	/**
	 * 依訊息的類型回傳異常訊息
	 * 
	 * @param f_jLogger
	 *            回傳的訊息
	 * @param f_eLoggerType
	 *            訊息類型
	 */
	public static void sendLogMessage(JSONArray f_jLogger, LOGGER_TYPE f_eLoggerType)
			throws JSONException
	{
        General.log(TAG, "回傳Logger訊息", LOG_TYPE.VERBOSE);
		String strUrl;
		VigorHttpConnect cConnect;
        JSONObject cParameters = new JSONObject();
		// The URL template carries a '.{ServerDomain}' placeholder that is replaced below with the
		// domain resolved from g_strEnvironment.
		strUrl = General.g_strSendLogUrl;
        CommonResult<String> csDomainResult = new CommonResult<>();
		// 取得 domain name
		if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csDomainResult))
		{
			String errMsg = "[LoggerManager - sendLogMessage] 取得 DomainName 異常。錯誤代碼:" + csDomainResult.ErrorCode +
					"\n錯誤訊息:" + csDomainResult.ErrorMessage;
            General.log(TAG, errMsg, General.LOG_TYPE.ERROR);
            // Reported as WARN under code "10". The flag is set first, so the writeLogger call
            // this makes stores its entry without sending and cannot come back here.
			bIsReportError = true;
            LoggerManager.inputLogger(new LoggerMessage(errMsg, null), General.LOGGER_TYPE.WARN, "10");
		}
		else
		{
            // If the template lacks the placeholder, replace leaves the URL unchanged.
            strUrl = strUrl.replace(".{ServerDomain}", csDomainResult.tResult);
			// 建構VigorHttpConnect物件，並進行連線
			if((General.g_nConnectTimeout <= 0) || (General.g_nReadTimeout <= 0))
			{
				// If either configured timeout is zero or negative, both fall back to 15000. For
				// example, a connect timeout of 0 and a read timeout of 20000 give 15000 and
				// 15000.
				cConnect = new VigorHttpConnect(15000, 15000, "LoggerManager - sendLogMessage");
			}
			else
			{
                cConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout,
                        "LoggerManager - sendLogMessage");
			}
            cConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(VENDER.VIGOR));
			// 建立欲傳送的參數：SendLog 欲回傳的參數 Kind, Content
            // Kind 為 SDK type 有分三種 SDK_TRACE_LOG (Info) 及 SDK_ERROR (Error)、SDK_WARN (Warn)
            switch (f_eLoggerType)
            {
                case ERROR:
                    cParameters.put("Kind", "SDK_ERROR");
                    break;
                case INFO:
                    cParameters.put("Kind", "SDK_TRACE_LOG");
                    break;
                case WARN:
                    cParameters.put("Kind", "SDK_WARN");
                    break;
                default:
                    cParameters.put("Kind", "SDK_TRACE_LOG");
                    break;
            }
			// The array is sent as a string value inside the JSON body, not as a nested array.
			cParameters.put("Content", f_jLogger.toString());
			
			// The body is posted as JSON with HMACSHA256 selected. The outcome arrives in
			// onComplete, the only place where a stored log file is deleted.
			cConnect.Connect(strUrl, false, CONNECT_METHOD.POST_JSON, null, cParameters,
					ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback()
			{
				
				@Override
				public void onComplete(CancelableResult eCallbackResult, int nResponseCode,
						String strResponseMessage, String strErrorMessage)
				{
					CommonResult<String> csFailResult;

					switch(eCallbackResult)
					{
					// Only a 2xx response counts as delivered; any other code takes the failure
					// path and the file is kept.
					case SUCCESS:
						// 判斷回傳結果是否成功
						if((nResponseCode >= 200) && (nResponseCode < 300))
						{
						    // 回傳成功以後刪除現有錯誤列表
							General.deleteFile(getFileName(f_eLoggerType), null);
						}
						else
						{
							// 回傳失敗後記錄資訊
							csFailResult = new CommonResult<String>();
							General.getConnectFailMessage("[LoggerManager - sendLogMessage]",
									General.g_strMaintain_Device, strResponseMessage, 
									nResponseCode, csFailResult);
							// The failure is logged under the same type; for ERROR, checkErrorList
							// drops it while the same ErrorCode is still cached. The flag is set
							// first, so that entry is stored without starting another send.
                            bIsReportError = true;
							LoggerManager.inputLogger(new LoggerMessage(csFailResult.ErrorMessage, null),
									f_eLoggerType, csFailResult.ErrorCode);
                            General.log(TAG, "Log訊息回傳失敗：" + strResponseMessage, LOG_TYPE.ERROR);
						}
						break;
					// A transport error is written only to the debug log, not stored as an entry;
					// the file keeps its entries for a later send.
					case ERROR:
						// 判斷錯誤訊息是否為空
						if(!General.isNullOrEmpty(strErrorMessage))
						{
							// 將連線逾時訊息及其他訊息分開
							if(strErrorMessage.contains("SocketTimeoutException"))
							{
								// Text containing SocketTimeoutException is reported as a timeout;
								// any other text is reported as a general connection problem.
								strErrorMessage = "將訊息傳送回Server時發生連線逾時\nLoggerManager.java 裡的 sendLogMessage\n"
										+ "額外訊息:" + strErrorMessage;
							}
							else
							{
								strErrorMessage = "將訊息傳送回Server時發生連線問題\nLoggerManager.java 裡的 sendLogMessage\n"
										+ "額外訊息:" + strErrorMessage;
							}
						}
						else
						{
							strErrorMessage = "將訊息傳送回Server時發生連線錯誤但訊息為空\nLoggerManager.java 裡的 sendLogMessage\n"
									+ "額外訊息:" + strErrorMessage;
						}
                        bIsReportError = true;
                        General.log(TAG, "Log訊息回傳失敗：" + strErrorMessage, LOG_TYPE.ERROR);
						break;
					// Any other result also sets the flag, so the next write skips sending.
					default:
						General.log(TAG, "Log訊息回傳發生非預期的回傳結果\n錯誤訊息:" + strErrorMessage,
								LOG_TYPE.ERROR);
                        bIsReportError = true;
						break;
					}
				}
			});
		}
	}

	/**
	 * 依據輸入的類型取得Logger檔案名稱
	 * 
	 * @param f_eType
	 * @return
	 */
	public static String getFileName(LOGGER_TYPE f_eType)
	{
        String strFileName;
		
		// Each type maps to a fixed file name. An unmatched type yields an empty name, which
		// readLogger and writeLogger pass on to General's file calls.
		switch(f_eType)
		{
		case ERROR:
			strFileName = "VigorError.txt";
			break;
		case WARN:
			strFileName = "VigorWarn.txt";
			break;
		case INFO:
			strFileName = "VigorInfo.txt";
			break;
		default:
            General.log(TAG, "[getFileName] 發生無法對應 LOGGER_TYPE", LOG_TYPE.ERROR);
			strFileName = "";
			break;
		}
		
		return strFileName;
	}

	/**
	 * 根據傳入的識別碼比對記憶體是否有暫存，若無則在列表中加入該識別碼並回傳true
	 * 
	 * @param strMessageCode
	 *            訊息識別碼
	 * @return 識別碼是否為新加入
	 */
	public static boolean checkErrorList(String strMessageCode)
	{
        boolean bReturn;
        // This method never removes codes: a code counts as new again only once colErrorList no
        // longer contains it. The stored value is the current time in milliseconds.
        if (!LoggerManager.colErrorList.containsKey(strMessageCode))
        {
            LoggerManager.colErrorList.put(strMessageCode, System.currentTimeMillis());
            bReturn = true;
        }
        else
        {
            bReturn = false;
        }
        return bReturn;
	}
}
