package com.fensaria.vigor;

import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.VigorWebView;

/**
 * 
 * 將Vigor內部會使用到的元件集中
 *
 */
public class VigorInternal {
	//各功能開啟的SDK元件相關
	public VigorWebView m_csVigorWebView = null;		  //VigorWebView元件
	public Payment m_csSDK_Payment = null;				  //Vigor SDK儲值元件
	public GTW_Payment m_csGTW_Payment = null;			  //遊戲塔平台儲值元件
	/**
	 * Only QuicklyPurchase reads this. When it is true, QuicklyPurchase returns code 16 with
	 * PaymentInitError_ErrorMessage, after the earlier checks pass.
	 */
	public boolean PaymentInitError = false;
    public String PaymentInitError_ErrorMessage = "";
	//各元件是否初始化成功，以 VIGORINITIALIZE 的順序為索引
	public Boolean[] m_rgbInitialized = null;
	
	//已完成啟用的SDK元件
	public enum VIGORINITIALIZE
	{
		/**
		 * Declaration order sets ordinal(), and m_rgbInitialized is indexed by ordinal(), not
		 * getValue(). Reordering or inserting a constant shifts every slot. Here nValue matches
		 * the ordinal (0, 1, 2), but nothing enforces that.
		 */
		WEBVIEW(0, "WebView"),
		PAYMENT(1, "Payment"),
		DEVICEUNIQUE(2, "Device");
		
		
		private int nValue;
		private String strName;
		private VIGORINITIALIZE(int nvalue,String strname)
		{	
			this.nValue=nvalue;
			this.strName=strname;
		}
		/** 
         * @return the value 
         */
        public int getValue()
        {
                return nValue;
        }
        /** 
         * @return the name 
         */
        public String getName()
        {
                return strName;
        }
	}
	
	/**
	 * openPayment_GTW
	 * <p>開啟天幕儲值畫面</p>
	 *
	 * @param strLoginCode 從登入那取得的，帳號登入碼
	 * @param nServerIndex 伺服器編號
	 * @param nLV 等級
	 * @param strPlayID 遊戲帳號ID
	 * @param strPrizeIDs 遊戲箱子內品項的productID(字串分隔以逗號分開，要記得與productID這裡的順序要一致)
	 * @param strCurrencyID 天幕對應的幣值ID
	 * @param dbCurrencyAmount 天幕對應需要花費的金額
	 * @param nPrizeQuantity 遊戲箱子內品項的數量
	 * @param csSetParam_Out 設定儲值需要的參數成功與否以及錯誤訊息會回傳在這
	 * @return 成功呼叫true,失敗false
	 */
	public boolean openPayment_GTW(String strLoginCode, int nServerIndex, int nLV, String strPlayID, String strPrizeIDs, String strCurrencyID, double dbCurrencyAmount, int nPrizeQuantity, CommonResult<String> csSetParam_Out)
	{
		// Checks run in a fixed order and the first failure wins. m_rgbInitialized must be
		// non-null with a non-null PAYMENT slot, because the Boolean is unboxed and a null throws
		// NullPointerException.
		General.log("VigorInternal","[openPayment_GTW]",General.LOG_TYPE.INFO);
		
		//檢查傳入參數有沒有沒錯，有的話return false
		if(csSetParam_Out==null)
		{
			// With no CommonResult there is nowhere to put an error code, so this failure is only
			// logged.
			General.log("VigorInternal","[openPayment_GTW] 帶入的 CommonResult 為空",General.LOG_TYPE.ERROR);
			return false;
		}
		else if(General.isNullOrEmpty(strLoginCode))
		{
			General.log("VigorInternal","[openPayment_GTW] LoginCode 為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] LoginCode 為空";
			return false;
		}
		else if(General.isNullOrEmpty(strPrizeIDs))
		{
			General.log("VigorInternal","[openPayment_GTW] PrizeIDs 為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] PrizeIDs 為空";
			return false;
		}
		else if(General.isNullOrEmpty(strCurrencyID))
		{
			General.log("VigorInternal","[openPayment_GTW] CurrencyID 為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] CurrencyID 為空";
			return false;
		}
		//是否處於無網路的狀態
		else if(!NetworkMonitor.hasNetwork())
		{
			General.log("VigorInternal","[openPayment_GTW] 處於無網路狀態",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "13";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] 處於無網路狀態";
			return false;
		}
		//Payment元件初始化是否成功
		else if(!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
		{
			General.log("VigorInternal","[openPayment_GTW] Payment 初始化失敗",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "301001";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] Payment 初始化失敗";
			return false;
		}
		//功能權限相關，是否可用
		else if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
		{
			General.log("VigorInternal","[openPayment_GTW] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "14";
			csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
			return false;
		}
		else
		{
			//需要有 Payment 元件 才能正常設定儲值參數
			if(m_csSDK_Payment==null)
			{
				General.log("VigorInternal","[openPayment_GTW] SDK_Payment 元件為 null",General.LOG_TYPE.DEBUG);
				csSetParam_Out.ErrorCode = "10";
				csSetParam_Out.ErrorMessage = "[VigorInternal - openPayment_GTW] SDK_Payment 元件為 null";
				return false;
			}
			else
			{
				// Maintenance state is tracked per key: g_strMaintain_Bank here and
				// g_strMaintain_In_App_Purchase in QuicklyPurchase. They are checked
				// independently.
				boolean bCheckMaintain = false;
				CommonResult<String> cruResult=new CommonResult<String>();

				//是否需要去重新確認載點或API狀態
				if(General.checkAPIUpdateTime(General.g_strMaintain_Bank))
				{
					//需要重新確認API狀態
					General.log("VigorInternal","[openPayment_GTW] 需要重新確認API狀態時間",General.LOG_TYPE.DEBUG);
					
					//確認載點或API的結果
					if(General.checkWebUnitMaintain(General.g_strMaintain_Bank,cruResult))
					{
						//確認結果為維修,紀錄訊息
						General.log("VigorInternal","[openPayment_GTW] 處於維修狀態",General.LOG_TYPE.DEBUG);
						// On maintenance the message is the one returned in cruResult, not a fixed
						// text, under code 1009003.
						csSetParam_Out.ErrorCode = "1009003";
						csSetParam_Out.ErrorMessage = cruResult.tResult;
						bCheckMaintain = true;
					}
				}
				else
				{
					//還沒到確認時間，使用已記錄的維修狀態
					General.log("VigorInternal","[openPayment_GTW] 確認時間還沒到",General.LOG_TYPE.DEBUG);
					// Before the refresh interval expires, the previously recorded maintenance
					// state is reused instead of querying again.
					if(General.isMaintain(General.g_strMaintain_Bank,cruResult))
					{
						General.log("VigorInternal","[openPayment_GTW] 處於維修狀態",General.LOG_TYPE.DEBUG);
						csSetParam_Out.ErrorCode = "1009003";
						csSetParam_Out.ErrorMessage = cruResult.tResult;
						bCheckMaintain = true;
					}
				}
				

				// The parameters and General.g_strAPPVersion are passed only on this path. The
				// call goes to m_csGTW_Payment, which is not null-checked here.
				if(!bCheckMaintain)
					m_csGTW_Payment.openPayment(strLoginCode,  nServerIndex,  nLV,  strPlayID,  strPrizeIDs,  General.g_strAPPVersion,  strCurrencyID,  dbCurrencyAmount,  nPrizeQuantity);
				else
					return false;
			}
			
			// true only means the payment screen was requested, not that a purchase completed.
			return true;
		}
	}
	
	/**
	 * QuicklyPurchase
     * <p>快速購買</p>
     *
     * @param strIMEI DeviceID
     * @param strAccountID 產品識別代碼
     * @param strServerID 伺服器代碼
     * @param strPlayerID 玩家識別代碼
     * @param strProductID 品項識別代碼
     * @param csSetParam_Out fail: Error Code / Error Message
     * @return 成功呼叫 true ,若回傳失敗 false
     */
	public boolean QuicklyPurchase(String strIMEI, String strAccountID, String strServerID, String strPlayerID, String strProductID, CommonResult<String> csSetParam_Out){
		General.log("VigorInternal","[QuicklyPurchase]",General.LOG_TYPE.INFO);
		
		//檢查傳入參數有沒有沒錯，有的話return false
		if(csSetParam_Out==null)
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的 CommonResult 為空",General.LOG_TYPE.ERROR);
			return false;
		}
		else if(General.isNullOrEmpty(strIMEI))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的 DeviceID 為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的 DeviceID 為空";
			return false;
		}
		else if(General.isNullOrEmpty(strAccountID))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的產品識別代碼為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的產品識別代碼為空";
			return false;
		}
		else if(General.isNullOrEmpty(strServerID))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的伺服器代碼為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的伺服器代碼為空";
			return false;
		}
		else if(General.isNullOrEmpty(strPlayerID))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的玩家識別代碼為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的玩家識別代碼為空";
			return false;
		}
		else if(General.isNullOrEmpty(strProductID))
		{
			General.log("VigorInternal","[QuicklyPurchase] 帶入的品項識別代碼為空為空",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "10";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 帶入的品項識別代碼為空為空";
			return false;
		}
		//是否處於無網路的狀態
		else if(!NetworkMonitor.hasNetwork())
		{
			General.log("VigorInternal","[QuicklyPurchase] 處於無網路狀態",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "13";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 處於無網路狀態";
			return false;
		}
		//Payment元件初始化是否成功
		else if(!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
		{
			General.log("VigorInternal","[QuicklyPurchase] Payment 初始化失敗",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "301001";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] Payment 初始化失敗";
			return false;
		}
		//功能權限相關，是否可用
		else if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
		{
			General.log("VigorInternal","[QuicklyPurchase] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1",General.LOG_TYPE.DEBUG);
			csSetParam_Out.ErrorCode = "14";
			csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
			return false;
		}
		else
		{
			//確認Payment元件是否存在
			if(m_csSDK_Payment==null)
			{
				General.log("VigorInternal","[QuicklyPurchase] SDK_Payment 元件為 null",General.LOG_TYPE.DEBUG);
				csSetParam_Out.ErrorCode = "10";
				csSetParam_Out.ErrorMessage = "[VigorInternal - QuicklyPurchase] SDK_Payment 元件為 null";
				return false;
			}
			else if(!PaymentInitError)
			{
				// The same refresh-or-cached maintenance pattern as openPayment_GTW, keyed on
				// g_strMaintain_In_App_Purchase.
				boolean bCheckMaintain = false;
				CommonResult<String> cruResult=new CommonResult<String>();

				//是否需要去重新確認載點或API狀態
				if(General.checkAPIUpdateTime(General.g_strMaintain_In_App_Purchase))
				{
					//需要重新確認API狀態
					General.log("VigorInternal","[QuicklyPurchase] (SDK儲值)需要重新確認API狀態時間",General.LOG_TYPE.DEBUG);
					
					//確認載點或API的結果
					if(General.checkWebUnitMaintain(General.g_strMaintain_In_App_Purchase,cruResult))
					{
						//確認結果為維修,紀錄訊息
						General.log("VigorInternal","[QuicklyPurchase] 處於維修狀態",General.LOG_TYPE.DEBUG);
						csSetParam_Out.ErrorCode = "1009003";
						csSetParam_Out.ErrorMessage = cruResult.tResult;
						bCheckMaintain = true;
					}
				}
				else
				{
					//還沒到確認時間，使用已記錄的維修狀態
					General.log("VigorInternal","[QuicklyPurchase] (SDK儲值)確認時間還沒到",General.LOG_TYPE.DEBUG);
					if(General.isMaintain(General.g_strMaintain_In_App_Purchase,cruResult))
					{
						General.log("VigorInternal","[QuicklyPurchase] 處於維修狀態",General.LOG_TYPE.DEBUG);
						csSetParam_Out.ErrorCode = "1009003";
						csSetParam_Out.ErrorMessage = cruResult.tResult;
						bCheckMaintain = true;
					}
				}
				

				if(!bCheckMaintain)
					m_csSDK_Payment.QuicklyPurchase(strIMEI, strAccountID, strServerID, strPlayerID, strProductID);
				else
					return false;
			}
			else
			{
				// This is reached only when the component exists but the init error flag is set.
				// The caller gets the stored init message as-is.
				General.log("VigorInternal","[QuicklyPurchase] Payment 初始化失敗，額外訊息:" + PaymentInitError_ErrorMessage,General.LOG_TYPE.DEBUG);
				csSetParam_Out.ErrorCode = "16";
				csSetParam_Out.ErrorMessage = PaymentInitError_ErrorMessage;
				return false;
			}
			
			// true means QuicklyPurchase was handed to the SDK component, not that the purchase
			// finished.
			return true;
		}
		
		
	}

	/**
	 * getWebView
	 *
	 * @return 回傳系統內的VigorWebView物件，功能不可用時回傳 null
	 */
	public VigorWebView getWebView()
	{
		//功能權限相關，是否可用
		if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW))
		{
			// The view is created on first use and reused afterwards. Its button and WebView
			// listeners are attached once, at creation.
			if(m_csVigorWebView == null)
			{
				m_csVigorWebView = new VigorWebView(General.getContext());
				m_csVigorWebView.setWebViewButtonListener(Vigor.csWebViewButtonListener);
				setWebViewListener();
			}
			return m_csVigorWebView;
		}
		// Returns null whenever the element is unusable, even if an instance was created earlier.
		return null;
	}
	/**
	 * setPaymentListener
	 * <p>計費點對外監聽接口</p>
	 *
	 * @param val 儲值監聽
	 */
	public void setPaymentListener(Payment.OnPaymentListener val)
	{
		//功能權限相關，是否可用
		if(val != null)
		{
			// A null listener, or an unusable payment element, is ignored with no log or error.
			if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
			{
				// Only the component for the current purchase platform receives the listener. If
				// the platform changes later, the other component has none. The selected component
				// is used without a null check.
				switch(General.g_ePurchasePlatForm)
				{
				case VIGOR:
					m_csSDK_Payment.setPaymentListener(val);
					break;
				case GAMETOWER:
					m_csGTW_Payment.setPaymentListener(val);
					break;
				default:
					//這地方應該不會有機會發生
					General.log("VigorInternal","[setPaymentListener] 發生填入非預期廠商的問題",General.LOG_TYPE.WARN);
					break;
				}
			}
		}
	}

	/**
	 * setSMSPayListener
	 * <p>SMS聯通的監聽接口</p>
	 *
	 * @param val SMS儲值監聽
	 */
	public void setSMSPayListener(Payment.OnSMSPayListener val)
	{
		//功能權限相關，是否可用
		if(val != null)
			if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
				switch(General.g_ePurchasePlatForm)
				{
				// The same routing as setPaymentListener: VIGOR goes to m_csSDK_Payment and
				// GAMETOWER to m_csGTW_Payment, with no null check.
				case VIGOR:
					m_csSDK_Payment.setOnSMSPayListener(val);
					break;
				case GAMETOWER:
					m_csGTW_Payment.setOnSMSPayListener(val);
					break;
				default:
					//這地方應該不會有機會發生
					General.log("VigorInternal","[setPaymentListener] 發生填入非預期廠商的問題",General.LOG_TYPE.WARN);
					break;
				}
	}
}
