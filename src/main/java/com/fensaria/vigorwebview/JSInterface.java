/*
 * Connects the game's WebView pages to native payment handling: the page calls the
 * @JavascriptInterface methods to read game and device identifiers, start a purchase, report a
 * finished purchase, close the page, resend pending Google Play purchases and stop the page timer.
 * Payment parses a JSON order, validates it, keeps the order ID in strSDKOrderID, then branches on
 * PAYMENT_PLATFORM_ID to a Google Play purchase, an SMS send, a stored order ID or a rejection.
 * Results go back by two routes: to the game through the static listeners on Payment, and to the
 * page by loading javascript: URLs such as InAppPurchaseSuccess, InAppPurchaseFail and
 * InAppPurchaseCancel into the shared WebView. The Google Play route goes through
 * checkGooglePlayPurchase and GooglePlayPurchase, which post the purchase record to a server and
 * call Consume only in the branch that treats the mapped server result as "1".
 */
package com.fensaria.vigorwebview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.HttpsURLConnect;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorHttpConnect;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An instance is exposed to page scripts through the WebView bridge, which calls these methods on
 * a thread other than the UI thread. That is why most WebView calls here are wrapped in
 * General.runOnUiThread.
 */
public class JSInterface
{
	/**
	 * Log tag shared by every method and by the anonymous callbacks, which read it through the
	 * enclosing class.
	 */
	private static String strTAG = "JSInterface";

	/**
	 * One PurchaseEvent per interface instance, reused for every SMS send and Google Play purchase
	 * started from the page.
	 */
	private PurchaseEvent csPurchaseEvent = new PurchaseEvent();
	/**
	 * Overwritten by each Payment call before any validation runs. The SMS callbacks read this
	 * field when they fire, not when sendSMS is called, so they report whatever order ID the most
	 * recent Payment call stored.
	 */
	protected String strSDKOrderID;

	/**
	 * 
	 * 遊戲網頁端取得裝置端遊戲資訊
	 */
	@JavascriptInterface
	public String DeviceInfo()
	{
		General.log(strTAG, "[DeviceInfo]", General.LOG_TYPE.INFO);

		// Builds a flat JSON object for the page. General.valuePutJson fills each key, and the
		// object is serialised once for both the log and the return value.
		JSONObject coSendData = new JSONObject();

		// These come from General globals, so the page gets whatever product, server and user IDs
		// the game set before the page called in.
		General.valuePutJson(coSendData, "PRODUCT_ID", General.g_strGameProductID);
		General.valuePutJson(coSendData, "PRODUCT_SERVER_ID", General.g_strGameServerID);
		General.valuePutJson(coSendData, "PRODUCT_USER_ID", General.g_strGameUserID);
		General.valuePutJson(coSendData, "DEVICE_ID", VigorInternal.getInstance().getDeviceID());
		General.valuePutJson(coSendData, "LANG_ID", General.g_strVigorLanguage);

		General.log(strTAG, "[DeviceInfo] costrDeviceInfo = " + coSendData.toString(), General.LOG_TYPE.INFO);

		// Returned as JSON text, which the page script has to parse itself.
		return coSendData.toString();
	}

	/**
	 * 遊戲網頁端呼叫，傳入儲值資訊，以進行儲值動作
	 * 
	 * @param f_strData 儲值資料 (JSON 格式)
	 */
	@JavascriptInterface
	public void Payment(String f_strData)
	{
		General.log(strTAG, "[Payment] f_strData = " + f_strData, General.LOG_TYPE.INFO);

		JSONObject coData;
		// Reused by every validation branch below. Each failing check follows the same order: log
		// the message, pass it to checkLogger with an error code, report it to the listener if one
		// is registered, then return.
		String strErrorMessage = "";

		// 檢查 strData 是否為 空字串 or null
		if (General.isNullOrEmpty(f_strData))
		{
			strErrorMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null。";
			General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

			// checkLogger gets the same code "10" that goes to onError. The listener's first
			// argument is "" because no order ID has been parsed yet.
			General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

			// When the game has not registered a PaymentListener, the error only reaches the log.
			if(Payment.m_csPaymentListener != null)
			{
				Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
			}else{
				General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
			}
			
			return;
		}
		else
		{
			// 轉型成json object
			coData = General.stringToJson(f_strData);

			// General.stringToJson yields null for text that is not JSON. Code "11" separates this
			// case from empty input, which gets "10".
			if (coData == null)
			{
				strErrorMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 f_strData 並非 JSON 格式。" + "\n" + "Service 傳入資料為:" + f_strData;
				Payment.m_csPaymentListener.onError("", "11", strErrorMessage);
				return;
			}

			// With org.json, optString returns "" for a missing key. The isNullOrEmpty checks
			// below therefore catch absent fields as well as empty ones.
			String strPaymentPlatformID = coData.optString("PAYMENT_PLATFORM_ID");
			String strPurchaseOptionID = coData.optString("PURCHASE_OPTION_ID");

			// The order ID is stored before the other fields are checked. This lets every later
			// error, and the SMS callbacks, carry it.
			this.strSDKOrderID = coData.optString("ORDER_ID");

			// 收到管道 SDK ORDER ID 為空的情況
			if (General.isNullOrEmpty(this.strSDKOrderID))
			{
				// A missing order ID gets its own code "301004", unlike the other field errors.
				// The listener still receives "" as the order ID, since there is none.
				strErrorMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 strSDKOrderID 不得為空字串或 null。" + "傳入資料為:" + f_strData;

				General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

				if (Payment.m_csPaymentListener != null)
				{
					Payment.m_csPaymentListener.onError("", "301004", strErrorMessage);
				} 
				else
				{
					General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
					General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
				}

				return;
			}

			// 收到管道 ID 為空的情況
			if (General.isNullOrEmpty(strPaymentPlatformID))
			{
				strErrorMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 strPaymentPlatformID 不得為空字串或 null 。" + "傳入資料為:" + f_strData;

				General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

				if (Payment.m_csPaymentListener != null)
				{
					// From this check on, errors report the parsed order ID to the listener
					// instead of "".
					Payment.m_csPaymentListener.onError(this.strSDKOrderID, "10", strErrorMessage);
				} 
				else
				{
					General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
					General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
				}

				return;
			}

			// 收到商品 ID 為空的情況
			if (General.isNullOrEmpty(strPurchaseOptionID))
			{
				strErrorMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 strPurchaseOptionID 不得為空字串或 null 。" + "傳入資料為:" + f_strData;

				General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

				if (Payment.m_csPaymentListener != null)
				{
					Payment.m_csPaymentListener.onError(this.strSDKOrderID, "10", strErrorMessage);
				} 
				else
				{
					General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
					General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
				}

				return;
			}

			// The game learns the order ID and purchase option before the platform dispatch. It
			// gets them even if the chosen platform branch later fails.
			Payment.m_csPaymentListener.SDKOrderID(this.strSDKOrderID, strPurchaseOptionID);
			
			// The try covers only the platform dispatch. Any exception thrown inside it is
			// reported with code "0" and an empty order ID.
			try
			{
				// A String switch compares with equals, so platform IDs are case-sensitive. An
				// unknown value such as "google_play" falls to default, where it is only logged at
				// WARN and no listener is called.
				switch (strPaymentPlatformID)
				{
					case "GOOGLE_PLAY":
					{
						// For GOOGLE_PLAY the payload must also carry PRODUCT_ID. A missing one is
						// reported with code "10" and the current order ID.
						String strProductID = coData.optString("PRODUCT_ID");

						coData.optString("CURRENCY_ID");

						coData.optString("SELLING_PRICE");

						// 客戶端程式設計錯誤
						if (General.isNullOrEmpty(strProductID))
						{
							strErrorMessage = "[JSInterface - Payment - GOOGLE_PLAY] 參數錯誤，先品項後管道從Service端收到的 PRODUCT_ID 不得為空字串或 null 。"
									+ "傳入資料為:" + f_strData;

							General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

							General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

							if (Payment.m_csPaymentListener != null)
							{
								Payment.m_csPaymentListener.onError(this.strSDKOrderID, "10", strErrorMessage);
							}
							else
							{
								General.log(strTAG, "[Payment - GOOGLE_PLAY] 沒有註冊 PaymentListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
								General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
							}

							return;
						}

						General.log(strTAG, "[Payment - GOOGLE_PLAY] 先品項後管道的 GooglePlay strProductID = " + strProductID, General.LOG_TYPE.INFO);


						// 無讀到 Vigor_Billing 的情況
						if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE))
						{
							// The SDK order ID is passed twice: once as the order ID and once as
							// the developer payload.
							checkGooglePlayPurchase(strProductID, this.strSDKOrderID, this.strSDKOrderID);
						} 
						else
						{
							if (Payment.m_csPaymentListener != null)
							{
								General.log(strTAG,
										"[JSInterface - Payment - GOOGLE_PLAY] 若要使用原生儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1",
										General.LOG_TYPE.ERROR);

								// When the Google Play purchase element is unusable, the page is
								// told to cancel on the UI thread and the game receives code "14".
								// Without a listener, only the log sees either message.
								General.runOnUiThread(new Runnable()
								{
									public void run()
									{
										VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
									}
								});
 
								Payment.m_csPaymentListener.onError(this.strSDKOrderID, "14", 
										"[JSInterface - Payment - GOOGLE_PLAY] 若要使用原生儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 ->"
												+ " 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1");
							} 
							else
							{
								General.log(strTAG, "[Payment - GOOGLE_PLAY] 沒有註冊 PaymentListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
								General.log(strTAG, "[Payment - GOOGLE_PLAY]" +
												"若要使用原生儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 ->" +
												" 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.ERROR);
							}
						}

						break;
					}

					case "TH_MOL_PSMS":
					{
						// TH_MOL_PSMS only stores the order ID through ShareData under
						// "SMS_SDKOrderID". It starts no purchase and calls no listener. A failed
						// store is only logged, with the code and message ShareData put in
						// csResult.
						CommonResult<String> csResult = new CommonResult<String>();

						// 儲存 SDK OrderID
						if (!VigorInternal.getInstance().ShareData("SMS_SDKOrderID", this.strSDKOrderID, csResult))
						{
							General.checkLogger(
									new LoggerMessage(
											"[JSInterface - Payment - TH_MOL_PSMS] 儲存簡訊儲值的訂單編號時異常。額外訊息:" + csResult.ErrorMessage, 
											null),
									General.LOGGER_TYPE.ERROR, csResult.ErrorCode);
						}

						break;
					}

					case "APPLE_APP_STORE":
					{
						// APPLE_APP_STORE is not accepted on this side and is reported as error
						// "10" with an empty order ID. The case ends with break rather than
						// return, but nothing runs after the switch, so the effect is the same.
						strErrorMessage = "[JSInterface - Payment - APPLE_APP_STORE] 參數錯誤，先品項後管道從Service端收到的 strPaymentPlatformID 為 APPLE_APP_STORE 。" + "傳入資料為:" + f_strData;

						General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

						General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

						if (Payment.m_csPaymentListener != null)
						{
							Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
						}
						else
						{
							General.log(strTAG, "[Payment - APPLE_APP_STORE] 沒有註冊 PaymentListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
							General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
						}

						break;
					}

					case "SMS":
					{
						// The SMS branch reports through Payment.m_csSMSPayListener rather than
						// m_csPaymentListener. A missing SMS_ADDRESS gets code 305001 and a
						// missing SMS_MESSAGE gets 305002, each with the parsed JSON attached.
						String strSMSAddress = coData.optString("SMS_ADDRESS");
						String strSMSMessage = coData.optString("SMS_MESSAGE");

						// 客戶端程式設計錯誤
						if (General.isNullOrEmpty(strSMSAddress))
						{
							strErrorMessage = "[JSInterface - Payment - SMS] 參數錯誤，先品項後管道從Service端收到的 SMS_ADDRESS 不得為空字串或 null 。" + "傳入資料為:" + f_strData;

							General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

							General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

							if (Payment.m_csSMSPayListener != null)
							{
								Payment.m_csSMSPayListener.onFail("", "305001", "[JSInterface - Payment - SMS] SMS_ADDRESS 參數錯誤，Service 傳來的參數為 :" + coData);
							} 
							else
							{
								General.log(strTAG, "[Payment - SMS]沒有註冊 SMSListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
								General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
							}

							return;
						}

						// 客戶端程式設計錯誤
						if (General.isNullOrEmpty(strSMSMessage))
						{
							strErrorMessage = "[JSInterface - Payment - SMS] 參數錯誤，先品項後管道從Service端收到的 SMS_MESSAGE 不得為空字串或 null 。" + "傳入資料為:" + f_strData;

							General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

							General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

							if (Payment.m_csSMSPayListener != null)
							{
								Payment.m_csSMSPayListener.onFail("", "305002", "[JSInterface - Payment - SMS] SMS_MESSAGE 參數錯誤，Service 傳來的參數為 :" + coData);
							} 
							else
							{
								General.log(strTAG, "[Payment - SMS] 沒有註冊 SMSListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
								General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
							}

							return;
						}

						// 檢查是否有開啟發/收簡訊權限
						if (!VigorInternal.getInstance().checkPermissionAuthorize("android.permission.SEND_SMS"))
						{
							CommonResult<String> csResult = new CommonResult<String>();

							// 儲存 SDK OrderID
							if (!VigorInternal.getInstance().ShareData("SMS_SDKOrderID", this.strSDKOrderID, csResult))
							{
								General.checkLogger(
										new LoggerMessage(
												"[JSInterface - Payment - SMS] 儲存簡訊儲值的訂單編號時異常。額外訊息:" + csResult.ErrorMessage,
												null), 
										General.LOGGER_TYPE.ERROR, csResult.ErrorCode);
							}
						}

						// Each callback notifies the page only when NetworkMonitor reports a
						// network, then tells the SMS listener. The listener receives the
						// strSDKOrderID field, not the vendor order ID that the callback is given.
						csPurchaseEvent.sendSMS(strSMSAddress, strSMSMessage, this.strSDKOrderID, new Payment.OnSendSMSListener()
						{
							public void onSuccess(String f_strVendersOrderID)
							{
								General.log(strTAG, "[JSInterface - Payment - SMS] 簡訊發送成功", General.LOG_TYPE.INFO);

								if (NetworkMonitor.hasNetwork())
									VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseSuccess('SMS')");
								Payment.m_csSMSPayListener.onSuccess(strSDKOrderID);
							}

							public void onFail(String f_strVendersOrderID, String f_strErrorCode, String f_strErrorMessage)
							{
								General.log(strTAG, "[Payment - SMS] 簡訊發送失敗。錯誤代碼:" + f_strErrorCode + "\n" + "錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);

								if (NetworkMonitor.hasNetwork())
									VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
								Payment.m_csSMSPayListener.onFail(strSDKOrderID, f_strErrorCode, f_strErrorMessage);
							}

							public void onCancel(String f_strVendersOrderID)
							{
								General.log(strTAG, "[Payment - SMS] 簡訊發送取消", General.LOG_TYPE.ERROR);

								if (NetworkMonitor.hasNetwork())
									VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
								Payment.m_csSMSPayListener.onCancel(strSDKOrderID);
							}
						});
						break;
					}

					default:
					{
						String strLogContent = "[Payment] 未知的 strPaymentPlatformID ，值為 " + strPaymentPlatformID;
						General.log(strTAG, strLogContent, General.LOG_TYPE.WARN);
						break;
					}
				}
			} catch (Exception e)
			{
				strErrorMessage = "[JSInterface - Payment] 發生例外。額外訊息:" + e;
				General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[JSInterface - Payment] 發生例外。", e), General.LOGGER_TYPE.ERROR, "10");

				if (Payment.m_csPaymentListener != null)
				{
					Payment.m_csPaymentListener.onError("", "0", "[JSInterface - Payment] 發生例外。");
				}
				else
				{
					General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
					General.log(strTAG, "[JSInterface - Payment] 發生例外。" + "\n" + "額外訊息:" + e, General.LOG_TYPE.ERROR);
				}
			}
		}
	}

	/**
	 * 遊戲網頁端儲值完成後，回報儲值結果
	 * 
	 * @param f_strPurchasePlateformCode 儲值平台代碼
	 * @param f_strSDKOrderID SDK 訂單編號
	 * @param f_strStatus 收到的儲值狀態
	 * @param f_strGTBankStateCode GTBank 狀態碼
	 */
	@JavascriptInterface
	public void PaymentComplete(String f_strPurchasePlateformCode, String f_strSDKOrderID, String f_strStatus, String f_strGTBankStateCode)
	{
		// Each argument is logged on its own line before any checks, so a rejected call still
		// leaves its raw input in the log.
		General.log(strTAG, "[PaymentComplete]", General.LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strPurchasePlateformCode = " + f_strPurchasePlateformCode, General.LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strSDKOrderID = " + f_strSDKOrderID, General.LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strStatus = " + f_strStatus, General.LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strGTBankStateCode = " + f_strGTBankStateCode, General.LOG_TYPE.INFO);

		String strErrorMessage = "";

		// 服務前台回報特定服務結果時，狀態為空的情況
		if (General.isNullOrEmpty(f_strStatus))
		{
			strErrorMessage = "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 為 null 或空字串";
			General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

			General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

			if (Payment.m_csPaymentListener != null)
			{
				Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
			}
			else
			{
				General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
				General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
			}

			return;
		}

		// 服務前台回報特定服務結果時，回報的 SDKOrderID 為空的情況
		if (General.isNullOrEmpty(f_strSDKOrderID))
		{
			strErrorMessage = "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strSDKOrderID 帶入為空字串或 null";
			General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

			General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

			if (Payment.m_csPaymentListener != null)
			{
				Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
			}
			else
			{
				General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
			}

			return;
		}

		// 服務前台回報特定服務結果時，回報的 GTBankStateCod 為空的情況
		if (General.isNullOrEmpty(f_strGTBankStateCode))
		{
			strErrorMessage = "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strGTBankStateCod 帶入為空字串或 null";

			General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

			General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");

			if (Payment.m_csPaymentListener != null)
			{
				Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
			}
			else
			{
				General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback" , General.LOG_TYPE.ERROR);
				General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
			}

			return;
		}

		// Status is compared without regard to case, so "success" and "Request_Success" both count
		// as success. onSuccess receives the status first and the order ID second. Any other
		// status, for example "FAIL" with state code "E01", becomes onError with code "0" and a
		// message ending in "(FAIL,E01)".
		if (f_strStatus.equalsIgnoreCase("SUCCESS") || f_strStatus.equalsIgnoreCase("REQUEST_SUCCESS"))
		{
			Payment.m_csPaymentListener.onSuccess(f_strStatus, f_strSDKOrderID);
		} 
		else
		{
			Payment.m_csPaymentListener.onError(f_strSDKOrderID, "0", "發生錯誤，錯誤來自於 SDK 或 儲值中心(" + f_strStatus + "," + f_strGTBankStateCode + ")");
		}
	}

	/**
	 * 遊戲網頁端定義結束該次導頁動作
	 * 
	 */
	@JavascriptInterface
	public void BackToGame()
	{
		General.log(strTAG, "BackToGame", General.LOG_TYPE.INFO);

		// The WebView is touched only inside a UI-thread runnable, because this bridge method runs
		// on another thread.
		General.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The current page is replaced with a blank one before the view is hidden, so the
				// game page does not stay loaded behind the hidden view.
				VigorInternal.getInstance().getWebView().loadUrl("about:blank");
				VigorInternal.getInstance().getWebView().hideView();

				// The button listener runs after the view is hidden, so the game reacts only once
				// the page has gone. Without a listener, the event is only logged.
				if (VigorInternal.getInstance().getWebView().getWebViewButtonListener() != null)
				{
					Log.e(strTAG, "getWebViewButtonListener != null");
					VigorInternal.getInstance().getWebView().getWebViewButtonListener().onButtonClick();
				}
				else
				{
					Log.e(strTAG, "getWebViewButtonListener = null");
				}
			}
		});
	}

	/**
	 * 重新嘗試提交 GooglePlay 未完單查詢
	 * 
	 */
	@JavascriptInterface
	public void ReSendGooglePlayPurchase()
	{
		General.log(strTAG, "[ReSendGooglePlayPurchase]", General.LOG_TYPE.INFO);

		// With no network this method does nothing.
		if (!NetworkMonitor.hasNetwork())
		{
		} 
		else
		{
			// It returns quietly when the Google Play purchase element is not usable.
			if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE))
			{
				return;
			}

			// The resend is passed to the SDK payment object only if payment initialisation
			// reported no error.
			if (VigorInternal.getInstance().PaymentInitError == false)
			{
				VigorInternal.getInstance().m_csSDK_Payment.ReSendGooglePlayPurchase();
			}
		}
	}

	/**
	 * webview執行時間記錄暫停
	 */
	@JavascriptInterface
	public void WebTimerStop()
	{
		General.log(strTAG, "[WebTimerStop]", General.LOG_TYPE.INFO);
		
		// csWebTimer is a static field on VigorWebView, so this stops the one timer shared by all
		// views.
		VigorWebView.csWebTimer.Stop();
	}

	/**
	 * 檢查參數後向 GooglePlay 購買品項，除錯模式下可模擬交易結果
	 * 
	 * @param f_strProductID productid
	 * @param f_strSDKOrderID 訂單編號
	 * @param f_strDevelopePayload 開發者參數
	 */
	public void checkGooglePlayPurchase(final String f_strProductID, final String f_strSDKOrderID, final String f_strDevelopePayload)
	{
		String strContent = "模擬 google play 交易結果";

		// The order of these labels sets the index passed to YourChoose: 0 succeeds, 1 fails, 2
		// cancels.
		final String[] strChoose =
		{ "成功", "失敗", "取消" };

		// Invalid input is only logged and sent to checkLogger with code "10". No listener is
		// called and the page is not notified.
		if (General.isNullOrEmpty(f_strProductID))
		{
			General.log(strTAG, "[checkGooglePlayPurchase] GooglePlay 的品項 ID 欄位為空或 null" , General.LOG_TYPE.ERROR);
			General.checkLogger(
					new LoggerMessage("[JSInterface - checkGooglePlayPurchase] GooglePlay 的品項 ID 欄位為空或 null", null), 
					General.LOGGER_TYPE.ERROR, "10");
		}
		else if (General.isNullOrEmpty(f_strSDKOrderID))
		{
			General.log(strTAG, "[checkGooglePlayPurchase] SDK 訂單編號欄位為空或 null" , General.LOG_TYPE.ERROR);
			General.checkLogger(
					new LoggerMessage("[JSInterface - checkGooglePlayPurchase] SDK 訂單編號欄位為空或 null", null), 
					General.LOGGER_TYPE.ERROR, "10");
		}
		else
		{
			// 除錯環境
			if (General.g_nDebugMode != 0)
			{
				General.ChooseAlert(General.getMainActivity(), strContent, strChoose, new General.OnChooseAlertCallback()
				{
					public void YourChoose(int ChooseIndex)
					{
						if (ChooseIndex == 0)
						{
							GooglePlayPurchase(f_strProductID, f_strSDKOrderID, f_strDevelopePayload);
						} 
						else if (ChooseIndex == 1)
						{
							General.runOnUiThread(new Runnable()
							{
								public void run()
								{
									if (NetworkMonitor.hasNetwork())
									{
										VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
									}
								}
							});

							Payment.m_csPaymentListener.onError(f_strSDKOrderID, "0", "測試錯誤");
						} 
						else
						{
							General.runOnUiThread(new Runnable()
							{
								public void run()
								{
									if (NetworkMonitor.hasNetwork())
									{
										VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
									}
								}
							});

							Payment.m_csPaymentListener.onCancel(f_strSDKOrderID);
						}
					}
				});

				// This return keeps debug mode from also starting the real purchase right after
				// the dialog is shown.
				return;
			}

			GooglePlayPurchase(f_strProductID, f_strSDKOrderID, f_strDevelopePayload);
		}
	}

	/**
	 * 透過提供的 ProductID 向 GooglePlay 購買品項
	 * 
	 * @param f_strProductID productid
	 * @param f_strSDKOrderID 訂單編號
	 * @param f_strDevelopePayload 開發者參數
	 */
	public void GooglePlayPurchase(String f_strProductID, final String f_strSDKOrderID, final String f_strDevelopePayload)
	{
		General.log(strTAG, "[GooglePlayPurchase]", General.LOG_TYPE.INFO);

		// Each failed precondition is logged, and the last two are also sent to checkLogger with
		// code "10".
		if (!NetworkMonitor.hasNetwork())
		{
			General.log(strTAG, "[GooglePlayPurchase] 無網路狀態" , General.LOG_TYPE.WARN);
		} 
		else if (General.isNullOrEmpty(f_strProductID))
		{
			General.log(strTAG, "[GooglePlayPurchase] GooglePlay 品項 ID 為空或 null" , General.LOG_TYPE.ERROR);
			General.checkLogger(
					new LoggerMessage("[JSInterface - GooglePlayPurchase] GooglePlay 品項 ID 為空或 null", null), 
					General.LOGGER_TYPE.ERROR,"10");
		}
		else if (General.isNullOrEmpty(f_strSDKOrderID))
		{
			General.log(strTAG, "[GooglePlayPurchase] SDK 訂單編號欄位為空或 null" , General.LOG_TYPE.ERROR);
			General.checkLogger(
					new LoggerMessage("[JSInterface - GooglePlayPurchase] SDK 訂單編號欄位為空或 null", null), 
					General.LOGGER_TYPE.ERROR, "10");
		}

		// 進入管道購買流程
		csPurchaseEvent.GooglePlayPurchase(f_strProductID, f_strSDKOrderID, f_strDevelopePayload, 
				new PurchaseEvent.OnJSResultCallback()
		{
			/**
			 * 購買成功
			 * 
			 * @param f_strSDKOrderID 訂單編號
			 * @param f_csRecord GooglePlay 接收到的購買資料
			 */
			public void onSuccess(String f_strSDKOrderID, Purchase f_csRecord)
			{
				General.log(strTAG, "[GooglePlayPurchase] 交易成功", General.LOG_TYPE.INFO);

				// 通知遊戲端，交易成功
				if (Payment.m_csPaymentListener != null)
				{
					Payment.m_csPaymentListener.VenderOrderID("GOOGLE_PLAY", f_strSDKOrderID, f_csRecord.getOrderId());
				}else{
					General.log(strTAG, "[JSInterface - GooglePlayPurchase] VigorSDK 網頁儲值時回傳 Google Play 訂單邊號給遊戲端時，儲值監聽事件為空", General.LOG_TYPE.WARN);
					General.checkLogger(
							new LoggerMessage(
								"[JSInterface - GooglePlayPurchase] VigorSDK 網頁儲值時回傳 Google Play 訂單邊號給遊戲端時，儲值監聽事件為空",
								null), 
								General.LOGGER_TYPE.WARN,"10");
				}

				JSONObject coPostData = new JSONObject();
				VigorHttpConnect csConnect = null;
				String strUrl = "";

				// The POST body carries the SDK order ID, Google Play's original purchase JSON and
				// signature, and the Google Play order ID under PAYMENT_PROGRAM_ID.
				coPostData = General.valuePutJson(coPostData, "ORDER_ID", f_strSDKOrderID);
				coPostData = General.valuePutJson(coPostData, "TRANSACTION_INFO", f_csRecord.getOriginalJson());
				coPostData = General.valuePutJson(coPostData, "TRANSACTION_SIGNATURE", f_csRecord.getSignature());
				coPostData = General.valuePutJson(coPostData, "PAYMENT_PROGRAM_ID", f_csRecord.getOrderId());

				// The configured timeouts are used only when both are positive. Otherwise both
				// fall back to 15000 ms. For example, connect 0 and read 20000 becomes 15000 and
				// 15000.
				if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
				{
					csConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "JSInterface - GooglePlayPurchase");
				} 
				else
				{
					csConnect = new VigorHttpConnect(15000, 15000,
							"JSInterface - GooglePlayPurchase");
				}

				// 載入 CA 憑證
				csConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

				String strAPI_URI = General.g_strVigor_SendPurchaseInfoUrl;

				CommonResult<String> o_csGetDomain_Result = new CommonResult<String>();

				// 向 Vigor 取得 Domain
				boolean bResult = General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csGetDomain_Result);

				if (!bResult)
				{
					// 取得 Domain 時異常，通知遊戲端SDK儲值異常
					GTW_Payment.m_csPaymentListener.onError(f_strSDKOrderID,
							o_csGetDomain_Result.ErrorCode,
							"[JSInterface - GooglePlayPurchase] 取得 Vigor Domain 時異常。額外訊息:" + o_csGetDomain_Result.ErrorMessage);
					
					General.checkLogger(
							new LoggerMessage(
									"[JSInterface - GooglePlayPurchase] 取得 Vigor Domain 時異常。額外訊息:" + o_csGetDomain_Result.ErrorMessage, 
									null), 
							General.LOGGER_TYPE.ERROR, o_csGetDomain_Result.ErrorCode);

					return;
				}

				// 組合出正確的連線位置
				strUrl = strAPI_URI.replace(".{ServerDomain}", o_csGetDomain_Result.tResult);
				General.log(strTAG, "[GooglePlayPurchase] 準備傳送訂單資訊給 Service strUrl = " + strUrl, General.LOG_TYPE.INFO);
				General.log(strTAG, "[GooglePlayPurchase] 準備傳送訂單資訊給 Service coPostData = " + coPostData, General.LOG_TYPE.INFO);
				// The JSON body is sent by POST_JSON with HMACSHA256 as the encryption type.
				// onComplete later receives the result kind, the HTTP status, the body and an
				// error message.
				csConnect.Connect(strUrl, false, General.CONNECT_METHOD.POST_JSON, null, coPostData, General.ENCRYPTION_TYPE.HMACSHA256,
						new HttpsURLConnect.IHttpsUrlRequestCallback()
				{
					@Override
					public void onComplete(General.CancelableResult result, int f_nStatusCode, String f_strResultData, String f_strErrorMessage)
					{
						// Null when the body is empty or not JSON. Both status branches below
						// check for that before reading fields.
						JSONObject coResultData = General.stringToJson(f_strResultData);
						String strErrorMessage = "";

						switch (result)
						{
							case SUCCESS:
								// 連線成功
								if (f_nStatusCode >= 200 && f_nStatusCode < 300)
								{
									if (coResultData != null)
									{
										// 產品商 Result Code
										String strResultCode = coResultData.optString("ResultCode");

										// 取得 對應的 Result Code
										String strSDKResultCode = General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode);

										// 購買成功後且 Service 回應 RUN_SUCCESS 的流程
										if (strSDKResultCode == "1")
										{
											// Consume runs whether or not a network is present;
											// only the page's success notice depends on the
											// network. The failure branches in this callback never
											// call Consume.
											General.runOnUiThread(new Runnable()
											{
												public void run()
												{
													// 通知購買成功
													if (NetworkMonitor.hasNetwork())
													{
														VigorInternal.getInstance().m_csSDK_Payment.Consume(f_csRecord);

														VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseSuccess()");
													} 
													else
													{
														VigorInternal.getInstance().m_csSDK_Payment.Consume(f_csRecord);
													}
												}
											});
										} 
										else
										{
											General.runOnUiThread(new Runnable()
											{
												public void run()
												{
													// 通知購買失敗
													if (NetworkMonitor.hasNetwork())
													{
														VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
													}
												}
											});

											General.log(strTAG, "[GooglePlayPurchase] 傳送訂單時成功但是 ResultCode 非 1 的狀況", General.LOG_TYPE.ERROR);
											General.log(strTAG, "[GooglePlayPurchase] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
											General.log(strTAG, "[GooglePlayPurchase] f_strResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
											General.log(strTAG, "[GooglePlayPurchase] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

											// getConnectFailMessage fills ErrorCode and
											// ErrorMessage from the body and status. Those values
											// feed both checkLogger and the listener below.
											CommonResult<String> o_cHandleErrorCode = new CommonResult<String>();

											General.getConnectFailMessage(
													"[JSInterface - GooglePlayPurchase]", 
													General.g_strMaintain_In_App_Purchase, 
													f_strResultData, f_nStatusCode, o_cHandleErrorCode);
											
											General.checkLogger(
													new LoggerMessage(o_cHandleErrorCode.ErrorMessage, null), 
													General.LOGGER_TYPE.ERROR, o_cHandleErrorCode.ErrorCode);
											
											// 如果 SDK 判斷非"系統維護中"，則通知遊戲端提交訂單異常
											if (!o_cHandleErrorCode.ErrorCode.equalsIgnoreCase("1009003"))
											{
												Payment.m_csPaymentListener.onError(f_strSDKOrderID,
														o_cHandleErrorCode.ErrorCode, o_cHandleErrorCode.ErrorMessage);
											}
										}
									} 
									else
									{
										// A 2xx reply whose body is not JSON is only logged and
										// sent to checkLogger with code "11". The game and the
										// page get no notice.
										General.log(strTAG, "[GooglePlayPurchase] 傳送交易資訊給 Server 時回傳結果並非 json 格式 或 為空", 
												General.LOG_TYPE.ERROR);
										
										General.log(strTAG, "[GooglePlayPurchase] StatusCode = " + f_nStatusCode, 
												General.LOG_TYPE.ERROR);
										
										General.log(strTAG, "[GooglePlayPurchase]  錯誤訊息 = " + f_strResultData, 
												General.LOG_TYPE.ERROR);

										String strTemp = "[JSInterface - GooglePlayPurchase]  傳送交易資訊給 Server 時回傳結果並非 json 格式 或 為空" +
														 "錯誤訊息:" + f_strResultData + "\n\n[" + strTAG + "]" + 
														 Thread.currentThread().getStackTrace()[2].getLineNumber();
										
										General.checkLogger(
												new LoggerMessage(strTemp, null), General.LOGGER_TYPE.ERROR, "11");
									}

								} 
								else
								{
									// For a non-2xx status, ResultCode stays "" when the body is
									// not JSON, and that empty code is what gets mapped and handed
									// on.
									String strResultCode = "";

									if (coResultData != null)
									{
										// 產品商使用的 Result Code
										strResultCode = coResultData.optString("ResultCode");
									}

									General.runOnUiThread(new Runnable()
									{
										public void run()
										{
											if (NetworkMonitor.hasNetwork())
											{
												// 通知購買失敗
												VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
											}
										}
									});

									General.log(strTAG, "[GooglePlayPurchase] 將購買資訊傳遞給 Service 時發生 StatusCode 非 200 狀況",
											General.LOG_TYPE.ERROR);
									
									General.log(strTAG, "[GooglePlayPurchase] f_nStatusCode = " + f_nStatusCode, 
											General.LOG_TYPE.ERROR);
									
									General.log(strTAG, "[GooglePlayPurchase] f_strResultData = " + f_strResultData, 
											General.LOG_TYPE.ERROR);
									
									General.log(strTAG, "[GooglePlayPurchase] f_strErrorMessage = " + f_strErrorMessage, 
											General.LOG_TYPE.ERROR);

									String strExtraMessage = "";

									String strSDKResultCode = General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode);

									if (coResultData != null)
									{
										if (strSDKResultCode == "1009003")
										{
											strExtraMessage = coResultData.optString("Result");
										} 
										else
										{
											strExtraMessage = coResultData.optString("ErrorMessage");
										}
									}

									// 若取得的 Service 端額外訊息為空字串或 null 的狀況，則設定 Client 端內部的回傳訊息
									strExtraMessage = !General.isNullOrEmpty(strExtraMessage) ? strExtraMessage : f_strResultData;

									Map<String, String> costrHandleServiceErrorData = new LinkedHashMap<String, String>();
									Map<String, String> o_cHandleServiceErrorData = new LinkedHashMap<String, String>();

									// 處理 Service 的回應
									costrHandleServiceErrorData.put("ResultCode", strResultCode);
									costrHandleServiceErrorData.put("ClassName", "JSInterface");
									costrHandleServiceErrorData.put("FunctionName", "GooglePlayPurchase");
									costrHandleServiceErrorData.put("LineNumber", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
									costrHandleServiceErrorData.put("ExtraMessage", strExtraMessage);
									costrHandleServiceErrorData.put("MainTainAPI", General.g_strMaintain_In_App_Purchase);

									o_cHandleServiceErrorData = General.HandleServiceErrorCode(costrHandleServiceErrorData);
									General.log(strTAG, "經過 HandleServiceErrorCode 後回傳值為:" + o_cHandleServiceErrorData, General.LOG_TYPE.DEBUG);

									General.checkLogger(
											new LoggerMessage(
													o_cHandleServiceErrorData.get("ErrorMessage"), 
													null), 
											General.LOGGER_TYPE.ERROR, 
											o_cHandleServiceErrorData.get("SDKErrorCode"));

									// 如果 SDK 判斷非"系統維護中"，則通知遊戲端提交訂單異常
									if (!o_cHandleServiceErrorData.get("SDKErrorCode").equalsIgnoreCase("1009003"))
									{
										General.log(strTAG, "[SendPurchaseInfoToService]  Service 回傳失敗。錯誤代碼:"
												+ o_cHandleServiceErrorData.get("SDKErrorCode") + "\n" + "錯誤訊息:"
												+ o_cHandleServiceErrorData.get("ErrorMessage"), General.LOG_TYPE.ERROR);

										Payment.m_csPaymentListener.onError(
												f_strSDKOrderID, 
												o_cHandleServiceErrorData.get("SDKErrorCode"),
												o_cHandleServiceErrorData.get("ErrorMessage"));
									}
								}

								break;

							case ERROR:
								
								General.log(strTAG, "[GooglePlayPurchase] 將購買資訊傳遞給 Service 時發生錯誤", General.LOG_TYPE.ERROR);
								
								General.log(strTAG, "[GooglePlayPurchase] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
								
								General.log(strTAG, "[GooglePlayPurchase] f_strResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
								
								General.log(strTAG, "[GooglePlayPurchase] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

								// 出現 SocketTimeoutException 連線異常
								if (f_strErrorMessage.contains("SocketTimeoutException"))
								{
									strErrorMessage = "[JSInterface - GooglePlayPurchase] 傳送訂單時發生連線遇時。";

									General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

									General.checkLogger(
											new LoggerMessage(strErrorMessage, null), 
											General.LOGGER_TYPE.ERROR, "104004");

									Payment.m_csPaymentListener.onError(f_strSDKOrderID, "104004", strErrorMessage);
								} 
								else
								{
									strErrorMessage = "[JSInterface - GooglePlayPurchase] 傳送訂單時發生連線問題。" + "\n" + "額外訊息:" + f_strErrorMessage;

									General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

									General.checkLogger(
											new LoggerMessage(strErrorMessage, null), 
											General.LOGGER_TYPE.ERROR, "104003");

									Payment.m_csPaymentListener.onError(f_strSDKOrderID, "104003", strErrorMessage);
								}

								General.runOnUiThread(new Runnable()
								{
									public void run()
									{
										if (NetworkMonitor.hasNetwork())
										{
											VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
										}
									}
								});

								break;
								
							case CANCEL:
							// CANCEL and any other result are reported to the game with code "0".
							// The page receives no notice on this path.
							default:
								
								// 非預期的回傳結果
								strErrorMessage = "[JSInterface - GooglePlayPurchase] 傳送訂單時發生非預期的回傳結果。";

								General.log(strTAG, strErrorMessage , General.LOG_TYPE.ERROR);

								General.checkLogger(
										new LoggerMessage(strErrorMessage, null), 
										General.LOGGER_TYPE.ERROR, "0");

								Payment.m_csPaymentListener.onError(f_strSDKOrderID, "0", "傳送訂單時發生非預期的回傳結果");
								
								break;
						}
					}
				});
			}

			// 購買失敗
			public void onError(String f_strSDKOrderID_Return, String f_strErrorCode, String f_strErrorMessage)
			{
				General.log(strTAG, "[GooglePlayPurchase] 交易失敗", General.LOG_TYPE.ERROR);
				General.log(strTAG, "[GooglePlayPurchase] f_strSDKOrderID = " + f_strSDKOrderID_Return, General.LOG_TYPE.ERROR);
				General.log(strTAG, "[GooglePlayPurchase] f_strErrorCode = " + f_strErrorCode, General.LOG_TYPE.ERROR);
				General.log(strTAG, "[GooglePlayPurchase] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

				General.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (NetworkMonitor.hasNetwork())
						{
							VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
						}
					}
				});

				// 通知遊戲端，交易失敗
				Payment.m_csPaymentListener.onError(f_strSDKOrderID_Return, f_strErrorCode, f_strErrorMessage);
			}

			// 購買取消
			public void onCancel(String f_strSDKOrderID_Return)
			{
				General.log(strTAG, "[GooglePlayPurchase] 交易取消", General.LOG_TYPE.INFO);

				General.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (NetworkMonitor.hasNetwork())
						{
							VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
						}
					}
				});

				// 通知遊戲端，交易取消
				Payment.m_csPaymentListener.onCancel(f_strSDKOrderID_Return);
			}
		});
	}
}
