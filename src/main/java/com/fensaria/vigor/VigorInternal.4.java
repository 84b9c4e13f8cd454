package com.fensaria.vigor;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.payment.Payment;

public class VigorInternal
{
	/**
	 * 與 Facebook 有關的變數與函式
	 */
	private FacebookHelper m_csFacebookHelper = null;
	/**
	 * SDK 金流元件
	 */
	public Payment m_csSDK_Payment = null;
	/**
	 * GameTower 金流元件
	 */
	public GTW_Payment m_csGTW_Payment = null;
	/**
	 * Payment 初始化是否失敗
	 */
	public boolean PaymentInitError = false;
	/**
	 * Payment 初始化失敗的額外訊息
	 */
	public String PaymentInitError_ErrorMessage = "";
	/**
	 * 各項初始化狀態，以 VIGORINITIALIZE 的順序為索引
	 */
	public Boolean[] m_rgbInitialized = null;
	/**
	 * 初始化狀態
	 */
	public enum VIGORINITIALIZE
	{
		/**
		 * WebView 初始化
		 */
		WEBVIEW(0, "WebView"),
		/**
		 * 金流初始化
		 */
  		PAYMENT(1, "Payment"),
		/**
		 * 裝置唯一值獲取
		 */
		DEVICEUNIQUE(2, "Device");
		/**
		 * nValue repeats each constant's declaration position (0, 1, 2), which is what ordinal()
		 * returns. Keep the two in step when adding constants.
		 */
		private int nValue = 0;
		private String strName = "";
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
	};
	/**
	 * Facebook Initialize
	 */
	public void initFacebook()
	{
		// When the element is unusable, m_csFacebookHelper stays null.
		if (General.checkVigorElementUseable( General.VIGOR_ELEMENT.VIGOR_FACEBOOK) )
		{
			m_csFacebookHelper = new FacebookHelper();
			m_csFacebookHelper.initialize();
		}
		else
		{
			General.log("VigorInternal", "要使用臉書功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
		}
	}
	/**
	 * 重送當筆購買
	 * @return 通知遊戲端結果成功或失敗
	 */
	public boolean reSendPurchase(CommonResult<String> rssultBankAPIState)
	{
		CommonResult<String> refResult = new CommonResult<String>();
		boolean bProcessCheckError = false;
		// With no result object nothing can be reported back. The method just logs and returns
		// false.
		if (rssultBankAPIState == null)
		{
			General.log("VigorInternal", "[reSendPurchase] CommonResult 帶入為空", General.LOG_TYPE.ERROR);
			bProcessCheckError = true;
		}
		else
		{
			//0.檢查有無網路
			if (!NetworkMonitor.hasNetwork())
			{
				General.log("VigorInternal", "[reSendPurchase] 處於無網路狀態", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "13";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - reSendPurchase] 處於無網路狀態";
			}
			//1.檢查 Payment 是否初始化成功
			else if (!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
			{
				General.log("VigorInternal", "[reSendPurchase] Payment 初始化失敗", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "16";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - reSendPurchase] Payment 初始化失敗";
			}
			//2.檢查程式端版控
	    	else if ( !General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE))
	    	{
	    		General.log("VigorInternal", "[resendPurchase] 若要使用重送功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.DEBUG);
	    		bProcessCheckError = true;
	    		rssultBankAPIState.ErrorCode = "15";
	    		rssultBankAPIState.ErrorMessage = "[VigorInternal - resendPurchase] 若要使用重送功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1";
	    	}
	    	//3.檢查 Payment 是否初始化成功(額外訊息)
	    	else if (PaymentInitError)
	    	{
	    		General.log("VigorInternal", "[resendPurchase] Payment 初始化失敗，額外訊息:" + PaymentInitError_ErrorMessage , General.LOG_TYPE.DEBUG);
	    		bProcessCheckError = true;
	    		rssultBankAPIState.ErrorCode = "16";
	    		rssultBankAPIState.ErrorMessage = PaymentInitError_ErrorMessage;
	    	}
	    	//4.檢查維修中
	    	else
	    	{
	    		//4.1 檢查 API 是否需要重新確認
	    		boolean bMustRescanAPIByVersion = General.checkAPIUpdateTime(General.g_strMaintain_Bank);
	    		// Both branches report maintenance the same way, code 1009003 with
	    		// refResult.tResult as the message. They differ only in which General call makes
	    		// the decision.
	    		if (bMustRescanAPIByVersion)
	    		{
	    			General.log("VigorInternal", "[reSendPurchase] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
	    			if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, refResult))
	    			{
	    				//4.3.處於維修狀態
	    				General.log("VigorInternal", "[reSendPurchase] 處於維修狀態", General.LOG_TYPE.DEBUG);
	    	    		bProcessCheckError = true;
	    	    		rssultBankAPIState.ErrorCode = "1009003";
	    	    		rssultBankAPIState.ErrorMessage = refResult.tResult;
	    			}
	    		}
	    		else
	    		{
	    			General.log("VigorInternal", "[reSendPurchase] 確認時間還沒到", General.LOG_TYPE.DEBUG);
	    			if (General.isMaintain(General.g_strMaintain_Bank, refResult))
	    			{
	    				//4.3.處於維修狀態
		    			General.log("VigorInternal", "[reSendPurchase] 處於維修狀態", General.LOG_TYPE.DEBUG);
		    			bProcessCheckError = true;
		    			rssultBankAPIState.ErrorCode = "1009003";
			    		rssultBankAPIState.ErrorMessage = refResult.tResult;
	    			}
	    		}
	    	}
		}
		
		if (!bProcessCheckError)
		{
			// A null g_ePurchasePlatForm throws here instead of reaching default.
			switch (General.g_ePurchasePlatForm)
			{
				case VIGOR:
				{
					if (m_csSDK_Payment != null)
			        {
			            // Both platform branches call ForceConsumeByOrderID before
			            // ReSendGooglePlayPurchase, in the same order.
			            this.ForceConsumeByOrderID();
			            m_csSDK_Payment.ReSendGooglePlayPurchase();
			            // True only means the resend was handed to the component. Any later
			            // outcome is not reflected here.
			            return true;
			        }
			        else
			        {
			        	General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", " [VigorInternal - resendPurchase] SDK_Payment 元件為空");
			        	rssultBankAPIState.ErrorCode = "10";
			        	rssultBankAPIState.ErrorMessage = "[VigorInternal - resendPurchase] SDK_Payment 元件為空";
			        }
			        break;
				}
				case GAMETOWER:
				{
					if (m_csGTW_Payment != null)
					{
						this.ForceConsumeByOrderID();
						m_csGTW_Payment.ReSendGooglePlayPurchase();	
						return true;
					}
					else
					{
						General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", " [VigorInternal - resendPurchase] GTW_Payment 元件為 null");
						rssultBankAPIState.ErrorCode = "10";	
						rssultBankAPIState.ErrorMessage = "[VigorInternal - resendPurchase] GTW_Payment 元件為空";
					}
					break;		
				}
				default:
				{
					General.log("VigorInternal", "[reSendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString(), General.LOG_TYPE.WARN);
					rssultBankAPIState.ErrorCode = "10";	
					rssultBankAPIState.ErrorMessage = "[VigorInternal - resendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString();
					
					General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[VigorInternal - reSendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString());
					break;
				}
			}
		}
		// Reached on any failed check, a null component or an unexpected platform.
		// rssultBankAPIState then holds the code, except when it was null, which is only logged.
		return false;
	}
	/**
	 * 開啟儲值功能
	 * @param strProdCode 商品識別代碼
	 * @param strOuid 遊戲內玩家識別代碼
	 * @param strServerID 伺服器代碼
	 * @param strExtendInfo 遊戲方自定義訊息
	 * @param rssultBankAPIState 通知遊戲端結果成功或失敗
	 */
	public boolean openPayment(String strProdCode, String strOuid, String strServerID, String strExtendInfo, CommonResult<String> rssultBankAPIState)
	{
		General.log("VigorInternal", "[openPayment]", General.LOG_TYPE.INFO);
		CommonResult<String> refResult = new CommonResult<String>();
		boolean bProcessCheckError = false;
		if (rssultBankAPIState == null)
		{
			General.log("VigorInternal", "[openPayment] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
			bProcessCheckError = true;
		}
		else
		{
			//0.檢查商品代碼
			if (General.isNullOrEmpty(strProdCode))
			{
				General.log("VigorInternal", "[openPayment] 帶入的品項識別代碼為空", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "10";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 帶入的品項識別代碼為空";
			}
			//1.檢查遊戲端自訂識別代碼
			else if (General.isNullOrEmpty(strOuid))
			{
				General.log("VigorInternal", "[openPayment] 帶入的玩家識別代碼為空", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "10";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 帶入的玩家識別代碼為空";
			}
			//1.檢查伺服器代碼
			else if (General.isNullOrEmpty(strServerID))
			{
				General.log("VigorInternal", "[openPayment] 帶入的伺服器代碼為空", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "10";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 帶入的伺服器代碼為空";
			}
			//2.檢查有無網路
			else if (!NetworkMonitor.hasNetwork())
			{
				General.log("VigorInternal", "[openPayment] 處於無網路狀態", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "13";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 處於無網路狀態";
			}
			//3.檢查 Payment 是否初始化成功
			else if (!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
			{
				General.log("VigorInternal", "[openPayment] Payment 初始化失敗", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				// This is the same condition as in reSendPurchase, but it reports 301001 there
				// instead of 16.
				rssultBankAPIState.ErrorCode = "301001";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] Payment 初始化失敗";
			}
			//4.檢查程式端版控
			else if ( !General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
			{
				General.log("VigorInternal", "[openPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "14";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
			}
			//5.檢查 SDK_Payment 元件
			else if (m_csSDK_Payment == null)
			{
				General.log("VigorInternal", "[openPayment] SDK_Payment 元件為 null", General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "10";
				rssultBankAPIState.ErrorMessage = "[VigorInternal - openPayment] SDK_Payment 元件為 null";
			}
			//5.1 檢查 Payment 是否初始化成功(額外訊息)
			else if (PaymentInitError)
			{
				General.log("VigorInternal", "[openPayment] Payment 初始化失敗，額外訊息:" + PaymentInitError_ErrorMessage , General.LOG_TYPE.DEBUG);
				bProcessCheckError = true;
				rssultBankAPIState.ErrorCode = "16";
				rssultBankAPIState.ErrorMessage = PaymentInitError_ErrorMessage;
			}
			//6.檢查 API 維修狀態
			else
			{
				//6.1 檢查 API 是否需要重新確認
		    	boolean bMustRescanAPIByVersion = General.checkAPIUpdateTime(General.g_strMaintain_Bank);
		    	if (bMustRescanAPIByVersion)
		    	{
		    		General.log("VigorInternal", "[openPayment] (SDK儲值)需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
		    		if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, refResult))
		    		{
		    			bProcessCheckError = true;
		    			General.log("VigorInternal", "[openPayment] 處於維修狀態", General.LOG_TYPE.DEBUG);
		    			rssultBankAPIState.ErrorCode = "1009003";
		    			rssultBankAPIState.ErrorMessage = refResult.tResult;
		    		}
		    	}
		    	else
		    	{
		    		General.log("VigorInternal", "[openPayment] (SDK儲值)確認時間還沒到", General.LOG_TYPE.DEBUG);
		    		if (General.isMaintain(General.g_strMaintain_Bank, refResult))
		    		{
		    			bProcessCheckError = true;
		    			General.log("VigorInternal", "[openPayment] 處於維修狀態", General.LOG_TYPE.DEBUG);
		    			rssultBankAPIState.ErrorCode = "1009003";
		    			rssultBankAPIState.ErrorMessage = refResult.tResult;
		    			
		    		}
		    	}
			}
		}
		
		// Despite its name, this is true only when m_csSDK_Payment.openPayment was called. It is
		// false on every failed check.
		boolean bProcessErrorResult = false;
		//如果參數沒有異常則繼續執行
		if (!bProcessCheckError)
		{
			m_csSDK_Payment.openPayment(strProdCode,strOuid, strServerID,strExtendInfo);
			bProcessErrorResult = true;
		}
		return bProcessErrorResult;
    }	
	/**
	 * 取得儲值品項清單
	 * @param nStartPage 起始頁碼
	 * @param nDisplayNum 筆數限制
	 * @param nOrderBy 排序方式
	 * @param nState 狀態
	 * @param strItemId 帶入要查詢的 ItemID
	 * @param strVersion App 版號
	 * @param nOptions 選項
	 * @param callback 通知遊戲端結果
	 */
	public void getItemList(int nStartPage, int nDisplayNum, int nOrderBy, int nState, String strItemId, String strVersion, int nOptions, final General.OnGetItemListCallback callback)
	{
		// With no callback there is nowhere to report, so the call is only logged and dropped.
		if (callback == null)
		{
			General.log("VigorInternal", "[getItemList] 傳入的 callback 為空", General.LOG_TYPE.ERROR);
			return;
		}
		
		// Only the two strings are validated. The paging, ordering, state and option integers pass
		// through unchecked.
		if (General.isNullOrEmpty(strItemId))
		{
			callback.onFail("10", "[VigorInternal - getItemList] 帶入的 PrizeIDs 為空");
			return;
		}
		if (General.isNullOrEmpty(strVersion))
		{
			callback.onFail("10", "[VigorInternal - getItemList] 帶入的 AppVersion 為空");
			return;
		}
		
		if (!NetworkMonitor.hasNetwork())
		{
			callback.onFail("13", "[VigorInternal - getItemList] 偵測到網路異常");
			return;
		}
		
		// The callback is handed to the GTW component, which reports the result from there on.
		m_csGTW_Payment.getItemList(nStartPage, nDisplayNum, nOrderBy, nState, strItemId, strVersion, nOptions, callback);
	}
}
