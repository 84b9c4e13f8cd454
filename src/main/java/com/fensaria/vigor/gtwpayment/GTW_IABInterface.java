/*
 * Wraps an in-app billing helper (IabHelper) for Google Play purchases. The constructor checks its
 * inputs, creates the helper and starts its asynchronous setup. Only a successful setup sets
 * m_bInitialized, and every method except DebugMode and the empty getPurchaseData checks that flag
 * before touching the helper. purchase launches the buy flow and passes success, error or cancel
 * to the caller's listener. gethistory loads unconsumed purchases into the shared cocsHistory
 * list, which ReSendPurchase and ForceConsumeIAB then walk to resend or consume each record.
 * Failures are logged through General and reported either to a caller's listener or to the global
 * payment error callback.
 */
package com.fensaria.vigor.gtwpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.fensaria.vigor.ErrorCodeList;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.IabException;
import com.fensaria.vigor.inappbilling.IabHelper;
import com.fensaria.vigor.inappbilling.IabResult;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GTW_IABInterface
{
	private String strTAG = "GTW_IABInterface ";

	// GOOGLE
	private Context csContext = null;
	/**
	 * Set together with csContext only after the null checks pass; csIABHelper stays null if the
	 * constructor returns early, so later calls depend on the flag below rather than on these
	 * fields.
	 */
	private String strBase64PublicKey = null;
	private IabHelper csIABHelper = null;

	/**
	 * Shared result slot for gethistory: it is reset to an empty list on each query and replaced
	 * by the list the helper returns, and the success callbacks of ReSendPurchase and
	 * ForceConsumeIAB read it from here.
	 */
	private ArrayList<Purchase> cocsHistory = null;
	JSONObject coPurchaseData = null;
	JSONArray coPurchaseDataArray = null;
	/**
	 * Holds the purchase record that the resend success callback consumes; ReSendPurchase
	 * overwrites it once per history entry as it loops.
	 */
	Purchase f_csRecord;
	String f_strSDKOrderID;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;

	LoggerMessage csErrorMessage = null;

   
	/**
	 * Turned true only inside the setup callback after a successful result, so calls made before
	 * setup finishes fail with error code "15" or are skipped.
	 */
	boolean m_bInitialized = false;

		/**
		 * Checks are ordered: a null listener cannot be told about anything, so it goes to the
		 * global payment error callback, while a null context or key is reported through the
		 * listener with code "10". Any early return leaves the object uninitialized and without a
		 * helper.
		 */
		public GTW_IABInterface(Context context, String strBas64PublicKey, final Payment.OnPaymentInitialListener f_csListener)
		{
			/** 檢查 f_csListener是否null */
			if(f_csListener == null)
			{ 
				// No listener exists to receive the failure, so the error is sent to
				// General.ErrorCallback instead of being thrown.
				General.log(strTAG, "GTW_IABInterface 的監聽事件為 null", General.LOG_TYPE.WARN);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface(建構式)] 的監聽事件為 null", null), General.LOGGER_TYPE.WARN, "10");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_IABInterface(建構式)] 的監聽事件為 null");
				return;
			}

			/** 檢查變數是否null */
			if(context == null)
			{ 
				General.log(strTAG, "GTW_IABInterface 傳入的 Context 為 null", General.LOG_TYPE.WARN);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface(建構式)] 傳入的 Context 為 null", null), General.LOGGER_TYPE.WARN, "10");

				f_csListener.onError("10","[GTW_IABInterface(建構式)] 傳入的 Context 為 null");
				return;
			}
			else if(strBas64PublicKey == null)
			{
				General.log(strTAG, "GTW_IABInterface 傳入的 Base64PublicKey 為 null", General.LOG_TYPE.WARN);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface(建構式)] 傳入的 Base64PublicKey 為 null", null), General.LOGGER_TYPE.WARN, "10");

				f_csListener.onError("10","[GTW_IABInterface(建構式)] 傳入的 Base64PublicKey 為 null");
				return;
			}

			// 初始化
			csContext = context;
			strBase64PublicKey = strBas64PublicKey;
			// Create the helper, passing it our context and the public key to verify signatures with
			csIABHelper = new IabHelper(csContext, strBase64PublicKey);
		
			// Start setup. This is asynchronous and the specified listener will be called once setup completes. 
			// 這邊只要確認setup有成功,後面就可以直接使用IAB相關的function
			csIABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				// Runs later, on the helper's schedule, so the constructor returns before either
				// listener callback fires.
				@Override
				public void onIabSetupFinished(IabResult result)
				{
					General.log(strTAG,"IAB 初始化設定結束.", General.LOG_TYPE.INFO);
	
					// On failure the flag stays false and the listener's onError receives the
					// helper's message.
					if(!result.isSuccess())
					{ 
						// Oh noes, there was a problem.
						String strErrorMessage = "[GTW_IABInterface(建構式)] csIABHelper 啟動失敗 - " + "Problem setting up in-app billing: " + result;
						
						General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, getErrorCode(String.valueOf(result.getResponse())));

						f_csListener.onError((getErrorCode(String.valueOf(result.getResponse()))), result.getMessage());
						return;
					}
					
					// Must be set before onSuccess so that a caller that starts purchasing from
					// inside onSuccess passes the initialization guards.
					m_bInitialized = true;
					
					f_csListener.onSuccess();
				}
			});
		}

		/**
		 * Loads unconsumed purchases through gethistory and, for each one, sends it to the service
		 * and then consumes it. In debug mode an alert replaces the service call. Nothing happens
		 * when the history is empty.
		 */
		protected void ReSendPurchase(final IabHelper.OnConsumeFinishedListener f_csFinishedListener)
		{
			if(!m_bInitialized)
			{
				General.log(strTAG, "[ReSendPurchase] 元件未被初始化", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - ReSendPurchase] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[GTW_IABInterface - ReSendPurchase] 元件未被初始化");
				return;
			}

			if(f_csFinishedListener == null)
			{
				General.log(strTAG, "[ReSendPurchase] 監聽事件為空", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - ReSendPurchase] 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_IABInterface - ReSendPurchase] 監聽事件為空");
				return;
			}

			// The list is filled asynchronously, so every step after this point runs inside the
			// callback rather than after the call returns.
			gethistory(new getPurchaseHistoryListener()
			{
				@Override
				public void onSuccess()
				{
					// Stops with only a log entry; no listener is told in this case.
					if(cocsHistory == null)
					{
						General.log(strTAG, "[ReSendPurchase] 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時，欄位為空", General.LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[GTW_IABInterface - ReSendPurchase] 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時，欄位為空", null), General.LOGGER_TYPE.ERROR, "10");
						return;
					}

					// An empty history ends the method here with no callback, which counts as
					// nothing left to resend.
					if(cocsHistory.size() > 0)
					{
                        // Any non-zero debug mode replaces the service call with a two-choice
                        // alert so the tester can pick the outcome.
                        if(General.g_nDebugMode != 0)
                        {
                            String[] strAlerts = {"重送交易成功", "重送交易失敗"};

                            General.ChooseAlert(General.getMainActivity(), "模擬把重送交易傳送給 Service ", strAlerts, new General.OnChooseAlertCallback()
                            {
                                @Override
                                public void YourChoose(int nIndex)
                                {
                                    // Choice 0 imitates a successful resend and calls Consume once
                                    // per history entry; the other choice reports an error with
                                    // code "0" to the payment listener.
                                    if(nIndex == 0)
                                    {
                                        for(int i = 0; i < cocsHistory.size(); i++)
                                        {
                                            VigorInternal.getInstance().m_csGTW_Payment.Consume(f_csRecord);
                                        }
                                    }
                                    else
                                    {
                                        String strErrorMessage = "消耗失敗" + "\nReSendPurchase:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "\n";
                                        GTW_Payment.m_csPaymentListener.onError(f_strSDKOrderID, "0", strErrorMessage);
                                    }
                                }
                            });
                        }
                        else
                        {
                            General.log(strTAG, "[ReSendPurchase] cocsHistory = " + String.valueOf(cocsHistory), General.LOG_TYPE.INFO);

                            // Each entry is sent independently; a failure for one record does not
                            // stop the loop, and its error goes to the payment listener with the
                            // SDK order id from the callback.
                            for(int i = 0; i < cocsHistory.size(); i++)
                            {
                                // Stored in the shared field because the success callback below
                                // consumes the record held here rather than the loop variable.
                                f_csRecord = cocsHistory.get(i);
                                VigorInternal.getInstance().m_csGTW_Payment.SendPurchaseInfoToService
                                        (
                                                cocsHistory.get(i),
                                                new GTW_Payment.OnSendPurchaseInfoCallback()
                                                {
                                                    @Override
                                                    public void onSuccess()
                                                    {
                                                        // Consuming happens only after the service accepts
                                                        // the record, so a record whose send fails stays
                                                        // unconsumed and turns up again in the next history
                                                        // query.
                                                        VigorInternal.getInstance().m_csGTW_Payment.Consume(f_csRecord);
                                                    }

                                                    @Override
                                                    public void onError(String strSDKOrderID, String strErrorCode, String strMessage)
                                                    {
                                                        General.log(strTAG, "[ReSendPurchase] 傳送訂單失敗\n錯誤代碼:" + strErrorCode + "\n錯誤訊息:" + strMessage, General.LOG_TYPE.ERROR);

                                                        String strErrorMessage = "[GTW_IABInterface - ReSendPurchase] 傳送訂單失敗" + "\n錯誤代碼:" + strErrorCode + "\n錯誤訊息:" + strMessage;

                                                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, strErrorCode);

                                                        GTW_Payment.m_csPaymentListener.onError(strSDKOrderID, strErrorCode, strErrorMessage);
                                                    }
                                                }
                                        );
                            }
                        }
					}
				}

				@Override
				public void onError(String strErrorCode, String strMessage)
				{
					String strErrorMessage = "[GTW_IABInterface - ReSendPurchase] 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時發生失敗。錯誤代碼:" + strErrorCode + "錯誤訊息:" + strMessage;
					General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);

					General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, strErrorCode);

					// A failed history query is reported once to the payment listener, together
					// with the error code from gethistory.
					Payment.m_csPaymentListener.onError(f_strSDKOrderID, strErrorCode, strErrorMessage);
				}
			});
		}

		private void getPurchaseData()
		{
		}

		/**
		 * Callback contract for gethistory: onSuccess means cocsHistory now holds the query
		 * result, and onError carries an SDK error code and a message.
		 */
		public interface getPurchaseHistoryListener
		{
			void onSuccess();
			void onError(String strErrorCode, String strMessage);
		}

		/**
		 * Reports through the listener: a null listener goes to the global error callback, and an
		 * uninitialized state is reported with code "15". Otherwise it asks the helper for owned
		 * purchases and turns each checked exception into an error code.
		 */
		private void gethistory(final getPurchaseHistoryListener f_csListener)
		{
			/** 檢查 f_csListener是否null */
			if(f_csListener == null)
			{
				General.log(strTAG, "[gethistory] 監聽事件為空", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - gethistory] 監聽事件為空", null), General.LOGGER_TYPE.ERROR, "10");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_IABInterface - gethistory] 監聽事件為空");
				return;
			}

			if(!m_bInitialized)
			{
				General.log(strTAG, "[gethistory] 元件未被初始化", General.LOG_TYPE.ERROR);

				f_csListener.onError("15", "[GTW_IABInterface.gethistory] 元件未被初始化");
				return;
			}

			// Gives queryPurchases a fresh, empty list so that entries from an earlier query
			// cannot remain if the helper fills the list it is given.
			cocsHistory = new ArrayList<>();
			
			try
			{
				// The listener only has onSuccess; errors reach this method as the exceptions
				// caught below, thrown from the call itself.
				csIABHelper.queryPurchases(cocsHistory, new IabHelper.OnIabGetPurchaseHistoryListener()
				{
					@Override
					public void onSuccess(ArrayList<Purchase> cocsPurchases)
					{
						// Replaces the field with whatever list the helper hands back, so readers
						// must use cocsHistory only after onSuccess fires.
						cocsHistory = cocsPurchases;
						f_csListener.onSuccess();
					}
				});
			}
			catch(RemoteException ex)
			{
				// Uses the helper's remote-exception code, so getErrorCode turns -1001 into
				// REMOTE_EXCEPTION.
				General.log(strTAG, "[GTW_IABInterface - gethistory] 發生錯誤 RemoteException", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - gethistory] 發生錯誤 RemoteException", ex), General.LOGGER_TYPE.ERROR, getErrorCode(String.valueOf(-1001)));

				ex.printStackTrace();

				f_csListener.onError((getErrorCode(String.valueOf(-1001))),"[GTW_IABInterface - gethistory] - 與 google play 請求異常，發生 RemoteException");
			}
			catch(JSONException ex)
			{
				// A JSON parse failure has no billing response code, so the fixed SDK code "11" is
				// used.
				General.log(strTAG, "[GTW_IABInterface - gethistory] 發生錯誤 JSONException", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - gethistory] 發生錯誤 JSONException", ex), General.LOGGER_TYPE.ERROR, "11");

				f_csListener.onError("11","[GTW_IABInterface - gethistory] 發生錯誤 JSONException");

				ex.printStackTrace();
			}
			catch(IabException ex)
			{
				// The exception carries an IabResult; its response code is translated, for example
				// response 7 becomes ITEM_ALREADY_OWNED.
				General.log(strTAG, "[GTW_IABInterface - gethistory] 發生錯誤 IabException", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - gethistory] 發生錯誤 IabException", ex), General.LOGGER_TYPE.ERROR, getErrorCode(String.valueOf(ex.getResult().getResponse())));

				f_csListener.onError(getErrorCode(String.valueOf(ex.getResult().getResponse())),"[GTW_IABInterface - gethistory] - IabException 錯誤:" + ex.getResult().getMessage());

				ex.printStackTrace();
			}
		}

		/**
		 * Has no initialization check and calls the helper directly, so it needs a constructor
		 * that got as far as creating csIABHelper.
		 */
		public void DebugMode(boolean bMode)
		{
			csIABHelper.enableDebugLogging(bMode);
		}
		
		/**
		 * Checks listener, initialization, product id and SDK order id in that order, then starts
		 * a one-item, in-app purchase flow. The SDK order id is not sent to Google Play; it is
		 * only echoed back in the success and cancel callbacks so the caller can match the result.
		 */
		public void purchase(final String strProductID, final String strSDKOrderID, String strPayParams, final Payment.OnIabPurchaseFinishListener f_csListener)
		{
			/** 檢查 f_csListener是否null */
			if(f_csListener == null)
			{ 
				General.log(strTAG, "[purchase] 監聽事件為空", General.LOG_TYPE.WARN);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - purchase] 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "GTW_IABInterface - purchase 監聽事件為空");
				return;
			}

			// Reported as "15" through the listener, unlike the null-listener case, which can only
			// use the global error callback.
			if(!m_bInitialized)
			{
				General.log(strTAG, "[purchase] 元件未初始化", General.LOG_TYPE.WARN);

				f_csListener.onError("15","[GTW_IABInterface.purchase] 元件未初始化");
				return;
			}

			/** 檢查 strProductID 是否 null */
			if(strProductID == null)
			{
				General.log(strTAG,"[purchase] GooglePlay 品項 ID 為 null", General.LOG_TYPE.WARN);

				f_csListener.onError("10","[GTW_IABInterface.purchase] GooglePlay 品項 ID 為 null");
				return;
			}

			/** 檢查 strSDKOrderID 是否 null */
			if(strSDKOrderID == null)
			{
				General.log(strTAG,"[purchase] SDK 訂單編號", General.LOG_TYPE.WARN);

				f_csListener.onError("10","[GTW_IABInterface.purchase] SDK 訂單編號");
				return;
			}

			// The stored Context is cast to Activity because the purchase flow needs one; a
			// non-Activity context makes this cast throw ClassCastException.
			csIABHelper.launchPurchaseFlow
					 (
					 	((Activity) csContext),
					 	strProductID,
					 	IabHelper.ITEM_TYPE_INAPP,
					 	1030915796,
					 	strPayParams,
		                new IabHelper.OnIabPurchaseListener()
			            {
							@Override
							public void onSuccess(IabResult csResult, Purchase csRecord)
							{
								// A success result with a null record is only ignored, so
								// f_csListener gets no callback in that case.
								if(csRecord != null)
								{
									General.log(strTAG, "[purchase] GooglePlay 交易成功。以下為訂單資訊", General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] record = " + csRecord, General.LOG_TYPE.INFO);

									General.log(strTAG, "[purchase] getItemType = " + csRecord.getItemType(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getOrderId = " + csRecord.getOrderId(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getPackageName = " + csRecord.getPackageName(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getItemType = " + csRecord.getSku(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getSku = " + csRecord.getPurchaseTime(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getPurchaseState = " + csRecord.getPurchaseState(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getDeveloperPayload = " + csRecord.getDeveloperPayload(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getToken = " + csRecord.getToken(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getOriginalJson = " + csRecord.getOriginalJson(), General.LOG_TYPE.INFO);
									General.log(strTAG, "[purchase] getSignature = " + csRecord.getSignature(), General.LOG_TYPE.INFO);

									// Hands the caller the full Purchase; the caller's success
									// path decides whether it is consumed, since this method never
									// consumes.
									f_csListener.onSuccess(strSDKOrderID, csRecord);
								}
							}
							 
							@Override
							public void onError(IabResult csResult, Purchase csRecord)
							{
								General.log(strTAG, "[purchase] GooglePlay 交易失敗。以下為訂單資訊", General.LOG_TYPE.ERROR);
								General.log(strTAG, "[purchase] result = " + csResult, General.LOG_TYPE.ERROR);
								General.log(strTAG, "[purchase] record = " + csRecord, General.LOG_TYPE.ERROR);
								// The billing response is mapped to an SDK code; for example
								// response 4 becomes ITEM_UNAVAILABLE.
								f_csListener.onError(getErrorCode(String.valueOf(csResult.getResponse())),"[purchase] 交易失敗。額外訊息:" + csResult.getMessage());
							}

							@Override
							public void onCancel(IabResult csResult, Purchase csRecord)
							{
								General.log(strTAG,"[purchase] GooglePlay 交易取消。以下為訂單資訊", General.LOG_TYPE.INFO);
								General.log(strTAG,"[purchase] result = " + csResult, General.LOG_TYPE.INFO);
								General.log(strTAG,"[purchase] record = " + csRecord, General.LOG_TYPE.INFO);

								// Cancellation gets its own callback carrying only the SDK order
								// id, separate from onError.
								f_csListener.onCancel(strSDKOrderID);
							}

				      	}
						);
		}

		/**
		 * Consumes every unconsumed purchase without sending it to the service first. It is
		 * blocked when General.g_nEnvironment is 4 and, like the other methods, needs
		 * initialization and a listener.
		 */
		@Deprecated
		public void ForceConsumeIAB(final IabHelper.OnConsumeFinishedListener f_csFinishedListener)
		{
			if(!m_bInitialized)
			{
				General.checkLogger(new LoggerMessage("GTW_IABInterface - ForceConsumeIAB 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "GTW_IABInterface - ForceConsumeIAB 元件未被初始化");
				return;
			}
	
			if(f_csFinishedListener == null)
			{
				General.checkLogger(new LoggerMessage("GTW_IABInterface - ForceConsumeIAB 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "GTW_IABInterface - ForceConsumeIAB 監聽事件為空");
				return;
			}

			// 環境代碼 4 不允許強制消耗
			if(General.g_nEnvironment == 4)
			{
				General.showAlert("SDK錯誤", "不可使用強制消耗");
				return;
			}
			
			gethistory(new getPurchaseHistoryListener()
			{	
				@Override
				public void onSuccess()
				{
					General.log("GTW_IABInterface","強制消耗 - 取得消耗品項", General.LOG_TYPE.DEBUG);
					
					// Each consume is started independently and all of them share
					// f_csFinishedListener, so that listener is called once per record.
					for(int i = 0; i < cocsHistory.size(); i++)
					{
						ConsumeIAB(cocsHistory.get(i), f_csFinishedListener);
					}
				}
	
				@Override
				public void onError(String strErrorCode, String strMessage)
				{
					// Any history failure, including an uninitialized helper, is treated as having
					// nothing to consume and is logged only at debug level.
					General.log("GTW_IABInterface","強制消耗 - 沒有可消耗品項", General.LOG_TYPE.DEBUG);
				}
			});
		}
		
		/**
		 * Checks initialization, listener and record, sending each failure to the global payment
		 * error callback, then hands the record to the helper's asynchronous consume. The listener
		 * learns the outcome, not this method.
		 */
		public void ConsumeIAB(Purchase csRecord, IabHelper.OnConsumeFinishedListener f_csListener)
		{
			if(!m_bInitialized)
			{
				General.log(strTAG,"[ConsumeIAB] 元件未被初始化", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - ConsumeIAB] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[GTW_IABInterface - ConsumeIAB] 元件未被初始化");
				return;
			}
	
			if(f_csListener == null)
			{
				General.log(strTAG,"[ConsumeIAB] 監聽事件為空", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - ConsumeIAB] 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_IABInterface - ConsumeIAB] 監聽事件為空");
				return;
			}
			
			if(csRecord == null)
			{
				General.log(strTAG,"[ConsumeIAB] GooglePlay 交易訂單為 null", General.LOG_TYPE.ERROR);

				General.checkLogger(new LoggerMessage("[GTW_IABInterface - ConsumeIAB] GooglePlay 交易訂單為 null", null), General.LOGGER_TYPE.WARN, "10");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_IABInterface.ConsumeIAB] GooglePlay 交易訂單為 null");
				return;
			}

			// Returns at once; f_csListener is called later by the helper.
			csIABHelper.consumeAsync(csRecord, f_csListener);
		}

		/**
		 * Passes an activity result to the helper once setup has succeeded; before that, the
		 * result is dropped and an error is reported.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			if(!m_bInitialized)
			{
				General.checkLogger(new LoggerMessage("GTW_IABInterface - onActivityResult 元件未初始化", null), General.LOGGER_TYPE.WARN, "15");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "GTW_IABInterface - onActivityResult 元件未初始化");
				return;
			}

			csIABHelper.handleActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Releases the helper's resources only if setup succeeded; afterwards the helper is
		 * disposed while m_bInitialized stays true.
		 */
		protected void onDestroy()
		{
			if(!m_bInitialized)
			{
				General.checkLogger(new LoggerMessage("GTW_IABInterface - onDestroy 元件未初始化", null), General.LOGGER_TYPE.WARN, "15");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "GTW_IABInterface - onDestroy 元件未初始化");
				return;
			}

			csIABHelper.dispose();
		}

		// 將 Google Play / IabHelper 回應碼轉換為 SDK 錯誤碼
		public String getErrorCode(String strCode)
		{
			// Before setup succeeds, no mapping is done and the empty string is returned in place
			// of a code.
			if(!m_bInitialized)
			{
				General.checkLogger(new LoggerMessage("GTW_IABInterface - getErrorCode 元件未初始化", null), General.LOGGER_TYPE.WARN, "15");

				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "GTW_IABInterface - getErrorCode 元件未初始化");
				return "";
			}

			// A null or empty input becomes "0", which matches no branch below, so the result is
			// the default "0".
			strCode = General.isNullOrEmpty(strCode) ? "0" : strCode;
	    	// Integer.valueOf throws NumberFormatException for text that is not an integer, and
	    	// nothing here catches it.
	    	int nCode = Integer.valueOf(strCode);
	    	String strErrorCode = "0";

			// Positive codes 1 to 8 are billing responses and the negative codes from -1000 down
			// are helper-side errors; for example "-1005" maps to PURCHASE_CANCELLED.
			if(nCode == 1)
			{
				strErrorCode = ErrorCodeList.Payment.USER_CANCELED;
			}
			else if(nCode ==2)
			{
				strErrorCode = ErrorCodeList.Payment.SERVICE_UNAVAILABLE;
			}
			else if(nCode == 3)
			{
				strErrorCode = ErrorCodeList.Payment.BILLING_UNAVAILABLE;
			}
			else if(nCode == 4)
			{
				strErrorCode = ErrorCodeList.Payment.ITEM_UNAVAILABLE;
			}
			else if(nCode == 5)
			{
				strErrorCode = ErrorCodeList.Payment.DEVELOPER_ERROR;
			}
			else if(nCode == 6)
			{
				strErrorCode = ErrorCodeList.Payment.API_ERROR;
			}
			else if(nCode == 7)
			{
				strErrorCode = ErrorCodeList.Payment.ITEM_ALREADY_OWNED;
			}
			else if(nCode == 8)
			{
				strErrorCode = ErrorCodeList.Payment.ITEM_NOT_OWNED;
			}
			else if(nCode == -1000)
			{
				strErrorCode = ErrorCodeList.Payment.IABHELPER_ERROR_BASE;
			}
			else if(nCode == -1001)
			{
				strErrorCode = ErrorCodeList.Payment.REMOTE_EXCEPTION;
			}
			else if(nCode == -1002)
			{
				strErrorCode = ErrorCodeList.Payment.BAD_RESPONSE;
			}
			else if(nCode == -1003)
			{
				strErrorCode = ErrorCodeList.Payment.VERIFICATION_FAILED;
			}
			else if(nCode == -1004)
			{
				strErrorCode = ErrorCodeList.Payment.SEND_INTENT_FAILED;
			}
			else if(nCode == -1005)
			{
				strErrorCode = ErrorCodeList.Payment.PURCHASE_CANCELLED;
			}
			else if(nCode == -1006)
			{
				strErrorCode = ErrorCodeList.Payment.UNKNOWN_PURCHASE_RESPONSE;
			}
			else if(nCode == -1007)
			{
				strErrorCode = ErrorCodeList.Payment.IABHELPER_MISSING_TOKEN;
			}
			else if(nCode == -1009)
			{
				strErrorCode = ErrorCodeList.Payment.SUBSCRIPTIONS_NOT_AVAILABLE;
			}
			else if(nCode == -1010)
			{
				strErrorCode = ErrorCodeList.Payment.INVALID_CONSUMPTION;
			}

			// Codes not listed, such as -1008 or 9, fall through and return "0".
			return strErrorCode;
		}
	}
