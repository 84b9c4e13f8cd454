package com.fensaria.vigor;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.login.LoginManager;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.VigorWebView;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * VigorInternal 類別
 */
public class VigorInternal {
	public VigorWebView m_csVigorWebView = null;
	/**
	 * Set only by initPayment when the purchase platform is VIGOR.
	 */
	public Payment m_csSDK_Payment = null;
	/**
	 * Set only by initPayment when the purchase platform is GAMETOWER.
	 */
	public GTW_Payment m_csGTW_Payment = null;
	public boolean IsErrorByNoGoogleAccount = false;
	/**
	 * These three fields are written only by the payment-init failure callback and are never reset
	 * here.
	 */
	public boolean PaymentInitError  = false;
	public String  PaymentInitError_ErrorCode  = "";
	public String  PaymentInitError_ErrorMessage  = "";

	/**
	 * VIGORINITIALIZE Enum
	 * 
	 * SDK 功能列表
	 * 
	 */
	public enum VIGORINITIALIZE {
		/**
		 * The names are used as labels for checkInitialize.
		 */
		WEBVIEW(0, "WebView"), PAYMENT(1, "Payment"), DEVICEUNIQUE(2, "Device");

		private int nValue;
		private String strName;

		private VIGORINITIALIZE(int value, String name) {
			this.nValue = value;
			this.strName = name;
		}

		public int getValue() {
			return nValue;
		}

		public String getName() {
			return strName;
		}
	}
	
	

	/**
	 * 取得Google Play 廣告ID,另開執行緒執行
	 */

	public void getAdvertisingIdentifier() {
		// The lookup runs on its own thread and writes General.g_strAdvertisingID from that
		// thread; callers get no signal when it finishes.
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
				// If the lookup above threw, eAdInfo is still null and this block logs the
				// NullPointerException as ERROR 102001; the stored advertising ID then keeps its
				// previous value.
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

		// No login type is attempted without a network; Logout has no such check.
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
		case FACEBOOK:
			// 執行登入
			LoginManager.Login(eLoginType, csData, callback);
			break;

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

		// Guest login needs the GAMETOWER flag and a "DeviceID" entry that General.isUUID accepts.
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
		// LINE login needs both the GAMETOWER and LINE flags. "ChannelID" is only checked for
		// presence, not for its value.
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

		// Only FACEBOOK and LINE can log out; every other type, including GAMETOWER, gets error
		// "10".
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
		if (webViewActivity == null) {
			General.log("VigorInternal", "[initWebView] 帶入的 Activity 為空",
					General.LOG_TYPE.ERROR);
			// csResult is written only on this path, so it must be non-null when the Activity can
			// be null.
			csResult.ErrorCode = "10";
			csResult.ErrorMessage = "[VigorInternal - initWebView] 帶入的 Activity 為空";
			return false;
		}

		// With the WebView flag off this still returns true and m_csVigorWebView stays null.
		if (General
				.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)) {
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
		// Declared final so the callback can read the error that reSendPurchase writes into it.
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
							// PAYMENT is reported before the resend runs, so a resend failure
							// never blocks initialization.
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
								// Resend errors go to the static listener of the active purchase
								// platform, with "0" as the first argument.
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

							PaymentInitError = true ;
							PaymentInitError_ErrorCode = sCode ;
							PaymentInitError_ErrorMessage = strTemp ;
							
							// A failed init still reports PAYMENT as initialized below, so startup
							// does not stall; callers read PaymentInitError and
							// IsErrorByNoGoogleAccount to learn the cause.
							if(VigorInternal.this.checkPermissionAuthorize(Manifest.permission.GET_ACCOUNTS))
							{
								List<String> mAccountMail = General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix());
								if(0 == mAccountMail.size())
								{
									IsErrorByNoGoogleAccount = true;
									// strTemp already holds the code and message, so the final
									// text carries the code twice.
									PaymentInitError_ErrorMessage = "玩家未登入 google 帳號。額外訊息:" + "錯誤代碼:" + PaymentInitError_ErrorCode + "錯誤訊息:"+ PaymentInitError_ErrorMessage ;
								}
								checkInitialize(VIGORINITIALIZE.PAYMENT, true,"");								
							} else {
								// Without the permission, checkInitialize is not called on this
								// path, so PAYMENT is reported only once the permission result is
								// handled.
								VigorInternal.this.requestPermission(Manifest.permission.GET_ACCOUNTS, 1030915795);
							}						

						}

					});
		}
		else {
			// With the payment flag off, PAYMENT is still reported as initialized and no payment
			// object is created.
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
		// With no listener there is no way to report the error, so this only logs and returns.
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

		// With the flag off, onSuccess is called without creating a payment object, so
		// m_csSDK_Payment and m_csGTW_Payment stay null.
		if (!General
				.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
			listener.onSuccess();
			return;
		}
		
		Log.d("VigorInternal","[initPayment] purchaseForm:" + General.g_ePurchasePlatForm);
		switch (General.g_ePurchasePlatForm) {
		case VIGOR:
			m_csSDK_Payment = new Payment(activity, base64PublicKey, listener);
			setPaymentListener(Vigor.csOnPaymentListener);
			break;
		case GAMETOWER:
			m_csGTW_Payment = new GTW_Payment(activity, base64PublicKey, listener);
			setPaymentListener(Vigor.csOnPaymentListener);
			break;
		// For any other platform neither onSuccess nor onError is called, so the listener never
		// hears back.
		default :
			General.log("VigorInternal", "[initPayment] 時發生填入非預期廠商的狀態", General.LOG_TYPE.WARN);
			break;
		}
	}
	
}
