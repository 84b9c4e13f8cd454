package com.fensaria.vigor;
import com.fensaria.vigor.firebasehelper.VigorPushNotification;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import org.json.JSONObject;

/**
 * Internal SDK steps, here obtaining the push token and keeping the server's stored copy in step
 * with it.
 */
public class VigorInternal {

	/**
	 * 取得推播ID並確認跟 Server 是否有註冊, 若無則進行註冊, 若與儲存的不同則進行更新
	 */
	public void initPushNotification()
	{
		// 是否有使用到推播功能
		if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GCM))
		{
			new VigorPushNotification(
					new VigorPushNotification.OnGetPushNotificationIDListener()
					{
						// Runs once the token is obtained. The VIGOR_GCM_REGID callback at the end
						// always fires with regID, whether or not anything was sent. It fires
						// before the asynchronous request finishes, so it does not report server
						// registration.
						@Override
						public void onSuccess(String regID)
						{
							// Stored globally before any check, so the global holds the new token
							// even when no network or no domain stops the send. The empty check
							// and both ShareData calls read this global.
							General.g_strRegID = regID;
							// 製作 Vigor Service 的 HTTP Header 資訊
							LinkedHashMap<String, String> coHeader = new LinkedHashMap<>();

							// Filled by getVigorServerDomainFromEnvironment. On success, tResult
							// holds the domain that is later put into the URL.
							CommonResult stuResult = new CommonResult<>();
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
								// Checked after the network and domain checks, so an empty token
								// logs code 10 only when both of those passed.
								General.log("VigorInternal", "[initialize(註冊推播 Token)] 與 Google 取回的推播 ID 為空", General.LOG_TYPE.ERROR);
								General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播 Token)] 與 Google 取回的推播 Token 為空", null), General.LOGGER_TYPE.ERROR, "10");
							}
							else
							{
								CommonResult<Object> com = new CommonResult<>();
								getShareData("PushNotificationID", com);
								// g_strRegID is non-empty here, so equals cannot throw. A match
								// means the server already has this token. A null stored value
								// means nothing was ever saved and leads to POST. Any other value
								// leads to PUT.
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
										// The leading dot is replaced together with the
										// placeholder. The domain value therefore supplies any
										// separator. For example, "api.{ServerDomain}" with
										// "-dev.host" becomes "api-dev.host".
										String strUrl = General.g_strSendPushNotificationUrl.replace(".{ServerDomain}", (CharSequence) stuResult.tResult);

										//建立http POST body json 資訊
										JSONObject coPostData = new JSONObject();
										// valuePutJson returns the object to use next, so each
										// result is assigned back.
										coPostData = General.valuePutJson(coPostData, "ProductID", General.g_strGameProductID);
										coPostData = General.valuePutJson(coPostData, "Platform", "ANDROID");
										coPostData = General.valuePutJson(coPostData, "Token", regID);
										coPostData = General.valuePutJson(coPostData, "DeviceID", Vigor.getDeviceID());

										General.log("VigorInternal", "[initialize(註冊推播 Token)] strUrl= " + strUrl, General.LOG_TYPE.INFO);
										General.log("VigorInternal", "[initialize(註冊推播 Token)] coPostData = " + coPostData,  General.LOG_TYPE.INFO);

										// This call returns at once. The result arrives in
										// onComplete, and the ShareData save happens only there.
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
																// A body that does not parse as JSON is logged with
																// code 11, whatever the HTTP status was.
																if (oJson != null)
																{
																	// 檢查 Server 回傳的資訊
																	String strSDKCode = oJson.optString("ResultCode");
																	// Both conditions must hold. A 200 with a result
																	// code that does not map to "1" goes to the failure
																	// branch, as does a 300 with code "1". The accepted
																	// range is 200 to 299.
																	if (nResponseCode >= HttpURLConnection.HTTP_OK &&
																			nResponseCode < HttpURLConnection.HTTP_MULT_CHOICE &&
																			General.getResultCodeForSDK(General.VENDER.VIGOR, strSDKCode).equalsIgnoreCase("1"))
																	{
																		General.log("VigorInternal", "傳送推播 Token 成功", General.LOG_TYPE.INFO);
																		// 儲存已註冊的推播 ID
																		CommonResult<String> co = new CommonResult<String>();
																		// The token is saved only after a 2xx response with
																		// result code "1". Any failure leaves the old value
																		// stored, so the next call compares against it and
																		// sends again.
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

																// An empty error message is still reported, with the
																// general connection code 104003 instead of a
																// timeout check.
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


															// Any CancelableResult other than SUCCESS or ERROR
															// is logged with code 0, and nothing is saved.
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
										General.log("VigorInternal", "[initialize(更新推播 Token)] 儲存的推播 Token 與取得的推播 Token 不同，因此進行更新", General.LOG_TYPE.INFO);

										VigorHttpConnect Connect;
										// 有設定逾時時間才使用設定值, 否則使用預設值
										if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
											Connect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - GCM");
										else
											Connect = new VigorHttpConnect(15000, 15000, "VigorInternal - GCM");

										Connect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
										// The update path puts DeviceID and ProductID into the
										// URL, so the PUT body carries only Platform and Token.
										// DeviceID here comes from g_strDeviceID, while the POST
										// body uses Vigor.getDeviceID().
										String strUrl = General.g_strUpdatePushNotificationUrl.replace(".{ServerDomain}", (CharSequence) stuResult.tResult)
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
																		// As on the register path, a failed update leaves
																		// the old token stored, so the next call sends the
																		// PUT again.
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
							// Token retrieval failed. The error is logged with the listener's own
							// code, and 501002 is sent to the error callback. The VIGOR_GCM_REGID
							// callback is not fired on this path.
							General.log("VigorInternal", "[initialize(註冊推播ID)] 註冊推播失敗(" + strErrorCode + "):" + strErrorMessage, General.LOG_TYPE.WARN);
							General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播ID)] 註冊推播失敗(" + strErrorCode + "):" + strErrorMessage, null), General.LOGGER_TYPE.WARN, strErrorCode);
							General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PUSHNOTIFICATION, "501002", "推播初始化失敗\n" + "額外訊息:"+strErrorMessage);
						}
					});
		}
		else
		{
			// The push feature is off, so no token is requested. Code 501003 is sent to the error
			// callback, and neither success callback fires.
			General.log("VigorInternal", "[initialize(註冊推播ID)] 要使用推播功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_PUSH_NOTIFICATION_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PUSHNOTIFICATION, "501003", "若要使用推播功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_PUSH_NOTIFICATION_ENABLE 設定改為 1");
		}
	}
}
