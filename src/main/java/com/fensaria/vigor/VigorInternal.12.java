package com.fensaria.vigor;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorqrcode.QRCodeHelper;
import com.fensaria.vigorwebview.VigorWebView;
import com.fensaria.vigorwebview.WebViewElement;
import java.util.HashMap;
import java.util.Map;

public class VigorInternal
{
	/** 開始執行初始化需求設定 */
	public enum VIGORINITIALIZE
	{
		WEBVIEW(0, "WebView"),

		/** 儲值功能 */
		PAYMENT(1, "Payment"),

		/** 裝置識別 */
		DEVICEUNIQUE(2, "Device");

		private int nValue;
		private String strName;

		private VIGORINITIALIZE(int nValue, String strName)
		{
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

	/** Line 相關模組控制器 */
	private LineHelper m_csLineHelper = null;

	public VigorWebView m_csVigorWebView = null;
	public Payment m_csSDK_Payment = null;

	/** QRCode 掃描頁面 Activity */
	public Activity objQRCodeSannerActivity = null;

	/** QRCode 掃描頁面 Message */
	public String strQRCodeSannerMessage = null;

	/** QRCode 回傳結果 */
	public General.IQRCodeScannerCallback objQRCodeSannerResult = null;

	/** 取得對 Vigor Server 連線設定資料
	 *
	 * @param f_strProductID 產品代碼
	 * @param f_strSubID 子代碼
	 * @param f_strID 代碼
	 * @param f_csResult 錯誤回傳
	 * @return 是否開始執行初始化
	 */
	public boolean getVigorGameSetting(String f_strProductID, String f_strSubID, String f_strID, CommonResult<String> f_csResult)
	{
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
		else if (General.isNullOrEmpty(f_strSubID) == true)
		{
			f_csResult.ErrorCode = "10";
			f_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 ProductID 為空";
		}
		else if (General.isNullOrEmpty(f_strID) == true)
		{
			f_csResult.ErrorCode = "10";
			f_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 strID 為空";
		}
		else
		{
			Map<String, Boolean> csPass = new HashMap<String, Boolean>();
			csPass.put("NoNetworkandMatainToGetSetting", false);
			csPass.put("ConnectServiceErrorToGetSetting", false);

			blnResult = initializeBackgroundSetting(f_strProductID, f_strSubID, f_csResult, csPass);
		}
		return blnResult;
	}

	/** 設定更新認證資料的實作物件 */
	public void setLoginCodeUpdator(General.ILoginCodeUpdator objLoginCodeUpdator)
	{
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
				if (this.checkPermissionAuthorize("android.permission.CAMERA") == true)
				{
					this.objQRCodeSannerResult = callback;
					return QRCodeHelper.OpenQRCodeSCanner(activity, title, requestCode, callback);
				}
				else
				{
					this.objQRCodeSannerActivity = activity;
					this.strQRCodeSannerMessage = title;
					this.objQRCodeSannerResult = callback;
					this.requestPermission("android.permission.CAMERA", 1030915794);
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

	private void sendErrorMessage(String f_strTag, Exception f_e, String action)
	{
		// 檔案記錄
		LoggerMessage zMessage = new LoggerMessage(f_strTag, f_e);
		General.checkLogger(zMessage, General.LOGGER_TYPE.ERROR, action);
	}

	/** 強制發送重發 */
	@Deprecated
	public void ForceConsume(General.FORCE_CONSUME_TYPE eType, General.ORDER_ID_TYPE eOrderType, Map<String, String> params)
	{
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
		if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE) == true && m_csLineHelper == null)
		{
			m_csLineHelper = new LineHelper();
		}
		return m_csLineHelper;
	}
	//endregion

	public void setWebViewListener()
	{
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
		Log.d("VigorInternal - cmd_BackToGame", "cmd_BackToGame");
		Vigor.csWebViewButtonListener.onButtonClick();
		this.m_csVigorWebView.hideView();
	}
}
