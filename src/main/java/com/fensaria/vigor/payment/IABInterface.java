/*
 * Wraps an in-app billing helper so the rest of the SDK can set up billing, launch purchases, list
 * owned purchases, consume them and resend them to a service. The constructor checks its arguments
 * and starts setup. Only a successful setup callback sets m_bInitialized, and most operations
 * check that flag first, reporting through General's logger and error callback when it is false.
 * History queries go through gethistory, which replaces the shared cocsHistory list and then calls
 * a listener whose callbacks read that list. The hosting Activity must forward onActivityResult so
 * the helper can finish a launched purchase flow.
 */
package com.fensaria.vigor.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.IabException;
import com.fensaria.vigor.inappbilling.IabHelper;
import com.fensaria.vigor.inappbilling.IabResult;
import com.fensaria.vigor.inappbilling.Purchase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IABInterface 
{
	/**
	 * Log tag passed to the General.log calls made in this class.
	 */
	private String strTAG = "";
	private Context csContext = null;
	private String strBase64PublicKey = null;
	/**
	 * Created only when the constructor receives a listener, a context and a key; otherwise it
	 * stays null.
	 */
	private IabHelper csIABHelper = null;
	/**
	 * Replaced on every gethistory call; the history listeners below read it after the query
	 * reports back, not at the time the query is started.
	 */
	private ArrayList<Purchase> cocsHistory = null;
	JSONObject coPurchaseData = null;
	JSONArray coPurchaseDataArray = null;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;
	LoggerMessage csErrorMessage = null;
	/**
	 * Holds the text of the last failed setup result and is appended to later error reports while
	 * the interface is uninitialized; it stays at its initial value if setup never failed.
	 */
	public String IABErrorCodeErrorMessage = "";
	/**
	 * Completion callback for gethistory; onSuccess carries no data because the purchases are left
	 * in cocsHistory.
	 */
	public interface getPurchaseHistoryListener
	{
		void onSuccess();
		void onError(String f_strErrorCode,String f_strMessage);
	}
	/**
	 * Set to true only in the successful setup callback and never set back to false here, so it
	 * gates every call that uses the helper after setup.
	 */
	boolean m_bInitialized = false;
	/**
	 * The listener is checked first because without it the other errors cannot be reported to the
	 * caller, so that case goes to the global error callback instead. A null context or key goes
	 * to the listener's onError. When General reports the billing element as unusable, onSuccess
	 * is sent at once without running setup, so m_bInitialized stays false and later calls take
	 * their uninitialized branches.
	 */
	public IABInterface(Context f_csContext,String f_strPublicKey,Payment.OnPaymentInitialListener f_csListener)
	{
		if (f_csListener == null)
		{
			General.log("","",General.LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
		}
		else if (f_csContext == null)
		{
			General.log("","",General.LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			f_csListener.onError("", "");
		}
		else if (f_strPublicKey == null)
		{
			General.log("","",General.LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			f_csListener.onError("", "");
		}
		else
		{
			csContext = f_csContext;
			strBase64PublicKey = f_strPublicKey;
			csIABHelper = new IabHelper(f_csContext, f_strPublicKey);
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE))
			 {
				 f_csListener.onSuccess();
			 }
			 else
			 {
				// Setup is asynchronous; the listener hears the outcome only when the helper calls
				// back.
				csIABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
				{
					public void onIabSetupFinished(IabResult result) 
					{
						General.log(strTAG,"",General.LOG_TYPE.INFO);
						if (!result.isSuccess()) 
						{
							// Oh noes, there was a problem.
							String strMessage = ""+result;
							General.log(strTAG,strMessage,General.LOG_TYPE.ERROR);
							IABErrorCodeErrorMessage = strMessage;
							// The raw response integer is mapped through getErrorCode, so the
							// logger and the listener both get the SDK code rather than the
							// billing response.
							General.checkLogger(new LoggerMessage(strMessage,null),General.LOGGER_TYPE.ERROR,getErrorCode(String.valueOf(result.getResponse())));
							f_csListener.onError(getErrorCode(String.valueOf(result.getResponse())), result.getMessage());
							return;
						}
						if (! m_bInitialized)
						{
								// The flag is set before onSuccess so that a listener which calls
								// other methods from inside onSuccess finds the interface ready.
								m_bInitialized = true;
						}
						// Hooray, IAB is fully set up!
						f_csListener.onSuccess();
					}
				});
			 }
		}
		
	}

	/**
	 * Hands one purchase to the helper's asynchronous consume; the outcome reaches the caller's
	 * listener from the helper, not from this class.
	 */
	public void ConsumeIAB(Purchase f_csPurchase,IabHelper.OnConsumeFinishedListener f_csFinishedListener)
	{
		// Both uninitialized branches report in the same way; the account count is read only when
		// the flag is false.
		if(!m_bInitialized && General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0)
		{
			General.log(strTAG,""+IABErrorCodeErrorMessage,General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(""+IABErrorCodeErrorMessage,null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", ""+IABErrorCodeErrorMessage);
			return;
		}
		if (!m_bInitialized)
		{
			General.log(strTAG,""+IABErrorCodeErrorMessage,General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(""+IABErrorCodeErrorMessage,null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", ""+IABErrorCodeErrorMessage);
			return;
		}
		if (f_csPurchase == null)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		if (f_csFinishedListener == null)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		csIABHelper.consumeAsync(f_csPurchase, f_csFinishedListener);
	}
	
	@Deprecated
	public void ForceConsumeIAB(IabHelper.OnConsumeFinishedListener f_csFinishedListener)
	{
		if (!m_bInitialized)
		{
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		if (f_csFinishedListener == null)
		{
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		// Consumes every owned purchase with the same listener, so the listener may be called once
		// per purchase. When nothing is owned, it is called once with a placeholder purchase and
		// result. A failed query is only logged at debug level, and the listener never hears of
		// it.
		gethistory(new getPurchaseHistoryListener()
		{
			@Override
			public void onSuccess() 
			{
				General.log("","",General.LOG_TYPE.DEBUG);
				if (cocsHistory.size() != 0)
				{
					for (int i = 0 ; i < cocsHistory.size() ; i++)
					{
								ConsumeIAB(cocsHistory.get(i), f_csFinishedListener);
					}
				}
				else
				{
					// A NumberFormatException or JSONException while building the placeholder is
					// only printed, and in that case the listener is not called.
					try {
						f_csFinishedListener.onConsumeFinished(new Purchase(null,"",""), new IabResult(Integer.parseInt(""),""));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(String f_strErrorCode,String f_strMessage) 
			{
				General.log("","",General.LOG_TYPE.DEBUG);
			}
		});
	}

	/**
	 * Consumes only owned purchases whose developer payload equals the given order id, and only
	 * for the VIGOR_ORDER type. For any other type every loop pass hits default, so nothing
	 * matches and the placeholder result is sent.
	 */
	@Deprecated
	public void ForceConsumeIAB(final General.ORDER_ID_TYPE f_eType,final String f_strOrderID,final IabHelper.OnConsumeFinishedListener f_csFinishedListener)
	{
		if (!m_bInitialized)
		{
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		if (f_csFinishedListener == null)
		{
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		// A null or empty order id is rejected before any query is made.
		if (General.isNullOrEmpty(f_strOrderID)) {
			General.checkLogger(new LoggerMessage("", null), General.LOGGER_TYPE.WARN, "");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
            return;
		}
        gethistory(new getPurchaseHistoryListener() {
            @Override
            public void onSuccess() {
                General.log("", "", General.LOG_TYPE.DEBUG);
                // The matching and the direct listener call run on the UI thread.
                General.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays true until a matching purchase has been consumed.
                        boolean bNotFound = true;
                        String strResponse;
                        String strMessage;
                        if (cocsHistory.size() != 0) {
                            for (int i = 0; i < cocsHistory.size(); i++) {
                                switch (f_eType) {
                                    case VIGOR_ORDER:
                                        // The payload is checked for null or empty before
                                        // compareTo. For example, with an order id of A1, every
                                        // owned purchase whose payload is A1 is consumed, and each
                                        // one leads to its own listener call from the helper.
                                        if (!General.isNullOrEmpty(cocsHistory.get(i).getDeveloperPayload())
                                                && cocsHistory.get(i).getDeveloperPayload().compareTo(f_strOrderID) == 0) {
                                            ConsumeIAB(cocsHistory.get(i), f_csFinishedListener);
                                            bNotFound = false;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (bNotFound) {
                                strResponse = "";
                                strMessage = "";
                            } else {
                                strResponse = "";
                                strMessage = "";
                            }
                        } else {
                            strResponse = "";
                            strMessage = "";
                        }
                        // The listener is called directly only when nothing matched; when a
                        // purchase matched, the helper's consume callback reports instead.
                        if (bNotFound) {
                            try {
                                f_csFinishedListener.onConsumeFinished(new Purchase(null, "", ""), new IabResult(Integer.parseInt(strResponse), strMessage));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(String f_strErrorCode, String f_strMessage) {
                General.log("", "", General.LOG_TYPE.DEBUG);
            }
        });
	}

	@Deprecated
    public void ConsumeByOrderID(final IabHelper.OnConsumeFinishedListener f_csFinishedListener,final String f_strOrderID)
    {
       if (!m_bInitialized)
       {
          General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
          General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
          return;
      }
   
      // Matches on the store order id rather than the developer payload. When nothing matches, no
      // consume is started and the listener is never called.
      gethistory(new getPurchaseHistoryListener() 
      {
         @Override
         public void onSuccess() 
         {
            General.log("","",General.LOG_TYPE.DEBUG);
            
            // 沒有設定listener，給予一個null的listener讓程式可以繼續執行
            IabHelper.OnConsumeFinishedListener csMyListener = f_csFinishedListener;
            if( csMyListener == null )
            {
               csMyListener = new IabHelper.OnConsumeFinishedListener() 
               {
                  public void onConsumeFinished(Purchase purchase, IabResult result) 
                  {
                  }
               };
            }
            
            // 在local端尋找符合order id的交易紀錄
            for (int i = 0 ; i < cocsHistory.size() ; i++)
            {
               // Purchases with a null or empty order id are skipped before the comparison.
               if( General.isNullOrEmpty( cocsHistory.get(i).getOrderId() ) == false ) 
               {
                  if( cocsHistory.get(i).getOrderId().compareTo( f_strOrderID ) == 0 )
                  {
                     ConsumeIAB(cocsHistory.get(i), csMyListener);
                  }
               }
            }
         }
         
         @Override
         public void onError(String f_strErrorCode,String f_strMessage) 
         {
            General.log("","",General.LOG_TYPE.DEBUG);
         }
      });
    }
	/**
	 * Resends owned purchases. In debug mode a two-option dialog lets the user consume them all or
	 * report an error. In release mode each purchase that has a developer payload is sent to the
	 * service and consumed after the service accepts it.
	 */
	protected void ReSendPurchase(final IabHelper.OnConsumeFinishedListener f_csFinishedListener)
	{
		if(!m_bInitialized && General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0)
		{
			General.log(strTAG,""+IABErrorCodeErrorMessage,General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(""+IABErrorCodeErrorMessage,null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", ""+IABErrorCodeErrorMessage);
			return;
		}
		if (!m_bInitialized)
		{
			General.log(strTAG,""+IABErrorCodeErrorMessage,General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(""+IABErrorCodeErrorMessage,null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", ""+IABErrorCodeErrorMessage);
			return;
		}
		if (f_csFinishedListener == null)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		gethistory(new getPurchaseHistoryListener()
		{
			@Override
			public void onSuccess() 
			{
				// gethistory sets the list before calling onSuccess; this check stops the code
				// below from reading a missing list.
				if (cocsHistory == null)
				{
					General.log(strTAG,"",General.LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.ERROR,"");
					return;
				}
				if (cocsHistory.size() > 0)
				{
					// A non-zero g_nDebugMode selects the dialog path; zero selects the release
					// path.
					if (General.g_nDebugMode != 0)
					{//---debug mode.
						final String[] strOptions = {"",""};
						General.ChooseAlert(General.getMainActivity(), "", strOptions,  new General.OnChooseAlertCallback()
						{
							public void YourChoose(int f_nChoose) {
								// Choice 0 consumes every owned purchase through the SDK payment
								// object. Any other choice reports an error to Payment's listener
								// whose message holds a line number from the stack trace at index
								// 2, the frame that called YourChoose.
								if (f_nChoose == 0)
								{
									for (int i = 0 ; i < cocsHistory.size() ; i++)
									{
										f_csRecord = cocsHistory.get(i);
										VigorInternal.getInstance().m_csSDK_Payment.Consume(f_csRecord);
									}
								}
								else
								{
									String strMessage = ""+Thread.currentThread().getStackTrace()[2].getLineNumber()+"\n";
									// The f_strSDKOrderID field is assigned in this class only by
									// the release loop below, because purchase's parameter of the
									// same name shadows it.
									Payment.m_csPaymentListener.onError(f_strSDKOrderID, "", strMessage);
								}
							}   
						});
					}
					else
					{//---release mode.
						String strMessage = "";
						strMessage = ""+String.valueOf(cocsHistory);
						General.log(strTAG,strMessage,General.LOG_TYPE.INFO);
						for (int i = 0 ; i < cocsHistory.size() ; i++)
						{
							// Purchases without a developer payload are not sent and are not
							// consumed here.
							if (General.isNullOrEmpty(cocsHistory.get(i).getDeveloperPayload()) == false)
							{
								// Both fields are shared with the callbacks below, which read them
								// when they run.
								f_strSDKOrderID = cocsHistory.get(i).getDeveloperPayload();
								f_csRecord = cocsHistory.get(i);
								VigorInternal.getInstance().m_csSDK_Payment.SendPurchaseInfoToService(f_strSDKOrderID, cocsHistory.get(i), new Payment.OnSendPurchaseInfoCallback() {
									@Override
									public void onSuccess()
									{
										VigorInternal.getInstance().m_csSDK_Payment.Consume(f_csRecord);
									}

									@Override
									public void onError(String f_strErrorCode, String f_strErrorMessage, String f_strResponse) {
										String strMessage = "";
										String strBuyOrderId = "";
										// If the stored order id is null or empty, the purchase is
										// consumed anyway and the message is replaced with the
										// purchase's text. When a record is present, the error
										// message becomes the buy order id that is passed to the
										// logger and the listener. For example, with order id X,
										// error text E and a record present, the listener gets the
										// code, E and the response.
										strMessage = "" + f_strSDKOrderID + "" + f_strErrorMessage + "" + f_strResponse;
										if (General.isNullOrEmpty(f_strSDKOrderID)) {
											strMessage = "" + f_csRecord.toString();
											VigorInternal.getInstance().m_csSDK_Payment.Consume(f_csRecord);
											f_strErrorMessage = "";
										}
										if(f_csRecord == null)
										{
											strMessage = "" + f_strSDKOrderID;
										}else strBuyOrderId = f_strErrorMessage;
										General.checkLogger(new LoggerMessage(strMessage, null), General.LOGGER_TYPE.ERROR, strBuyOrderId);
										Payment.m_csPaymentListener.onError(f_strErrorCode, strBuyOrderId, f_strResponse);
									}
								});
							}
						}
					}
				}
			}

			// A failed history query goes to Payment's listener with the stored SDK order id as
			// the first argument.
			@Override
			public void onError(String f_strErrorCode, String f_strMessage) 
			{
				String strMessage = "" + f_strErrorCode + "" + f_strMessage;
				General.log(strTAG,strMessage,General.LOG_TYPE.ERROR);
				General.checkLogger(new LoggerMessage(strMessage, null), General.LOGGER_TYPE.WARN, f_strErrorCode);
				Payment.m_csPaymentListener.onError(f_strSDKOrderID, f_strErrorCode, f_strMessage);
			}
		});
	}
	/**
	 * A null listener goes to the global error callback, and an uninitialized interface reports to
	 * the listener with the stored setup error text. Otherwise the owned purchases are queried and
	 * the results are stored in cocsHistory before onSuccess is called. Each exception type goes
	 * to onError: RemoteException is mapped as response -1001, and IabException uses its result's
	 * response.
	 */
	private void gethistory(final getPurchaseHistoryListener f_csListener)
	{
		if (f_csListener == null)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		if(!m_bInitialized && General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0)
		{
			General.log(strTAG,""+IABErrorCodeErrorMessage,General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(""+IABErrorCodeErrorMessage,null),General.LOGGER_TYPE.WARN,"");
			f_csListener.onError("",""+IABErrorCodeErrorMessage);
			return;
		}
		if (!m_bInitialized)
		{
			General.log(strTAG,""+IABErrorCodeErrorMessage,General.LOG_TYPE.ERROR);
			f_csListener.onError("",""+IABErrorCodeErrorMessage);
			return;
		}
		// A fresh empty list is passed to the query and is replaced again by the success result,
		// so until that callback runs, readers see an empty list.
		cocsHistory = new ArrayList<Purchase>();
		try 
		{
			csIABHelper.queryPurchases(cocsHistory, new IabHelper.OnIabGetPurchaseHistoryListener() 
			{
				@Override
				public void onSuccess(ArrayList<Purchase> result) 
				{
					cocsHistory = result;
					f_csListener.onSuccess();
				}
			});
		}
		catch (RemoteException e)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			// -1001 goes through the same mapping as the helper's response codes, so a
			// RemoteException is reported with the code mapped for -1001.
			General.checkLogger(new LoggerMessage("",e),General.LOGGER_TYPE.ERROR,getErrorCode(String.valueOf(-1001)));
			f_csListener.onError(getErrorCode(String.valueOf(-1001)), "");
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("",e),General.LOGGER_TYPE.ERROR,"");
			f_csListener.onError("", "");
			e.printStackTrace();
		}
		catch (IabException e)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("",e),General.LOGGER_TYPE.ERROR,getErrorCode(String.valueOf(e.getResult().getResponse())));
			f_csListener.onError(getErrorCode(String.valueOf(e.getResult().getResponse())), ""+e.getResult().getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Shared with the ReSendPurchase callbacks and assigned only there.
	 */
	Purchase f_csRecord;
	String f_strSDKOrderID;
	/**
	 * Starts a purchase flow for one product on the UI thread. The stored context is cast to
	 * Activity, so the constructor must have been given an Activity, or the cast throws. The
	 * developer payload is passed as given without a null check. The fixed request code must come
	 * back through onActivityResult for the flow to finish.
	 */
	public void purchase(final String f_strProductID
			, final String f_strSDKOrderID
			, final String f_strDeveloperpayload
			, final Payment.OnIabPurchaseFinishListener f_csListener)
    {
		if (f_csListener == null)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		if(!m_bInitialized && General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0)
		{
			General.log(strTAG,""+IABErrorCodeErrorMessage,General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(""+IABErrorCodeErrorMessage,null),General.LOGGER_TYPE.WARN,"");
			f_csListener.onError("",""+IABErrorCodeErrorMessage);
			return;
		}
		if (!m_bInitialized)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			f_csListener.onError("", "");
			return;
		}
		if (f_strProductID == null)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			f_csListener.onError("", "");
			return;
		}
		if (f_strSDKOrderID == null)
		{
			General.log(strTAG,"",General.LOG_TYPE.ERROR);
			f_csListener.onError("", "");
			return;
		}
		
		General.runOnUiThread(new Runnable()
		{
			public void run() 
			{
					csIABHelper.launchPurchaseFlow((Activity)csContext
							, f_strProductID
							, ""
							, 1030915796
							, f_strDeveloperpayload
							, new IabHelper.OnIabPurchaseListener()
					{
						@Override
						public void onSuccess(final IabResult result, final Purchase purchase) 
						{
							// Only a non-null purchase is reported, and the listener gets the SDK
							// order id passed into this method, not a value read from the
							// purchase.
							if (purchase != null)
							{
								General.log(strTAG,"",General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase,General.LOG_TYPE.INFO); 
								General.log(strTAG,""+purchase.getItemType(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getOrderId(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getPackageName(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getSku(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getPurchaseTime(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getPurchaseState(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getDeveloperPayload(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getToken(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getOriginalJson(),General.LOG_TYPE.INFO);
								General.log(strTAG,""+purchase.getSignature(),General.LOG_TYPE.INFO);
								f_csListener.onSuccess(f_strSDKOrderID,purchase);
							}
						}
						@Override
						public void onError(IabResult result, Purchase purchase) 
						{
							General.log(strTAG,"",General.LOG_TYPE.ERROR);
							General.log(strTAG,"",General.LOG_TYPE.ERROR);
							General.log(strTAG,"",General.LOG_TYPE.ERROR);
							// The helper's response is mapped through getErrorCode before it
							// reaches the listener.
							f_csListener.onError(getErrorCode(String.valueOf(result.getResponse())), result.getMessage());
						}
						@Override
						public void onCancel(IabResult result, Purchase purchase) 
						{
							General.log(strTAG,"",General.LOG_TYPE.INFO);
							General.log(strTAG,""+result,General.LOG_TYPE.INFO);
							General.log(strTAG,""+purchase,General.LOG_TYPE.INFO);
							// A cancel reports only the SDK order id; the result and purchase are
							// only logged.
							f_csListener.onCancel(f_strSDKOrderID);
						}
					});
			}
		});
	}
	/**
	 * Must be called from the hosting Activity's onActivityResult so the helper can complete a
	 * launched purchase. Before setup succeeds, the result goes to the error callback instead of
	 * the helper.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (!m_bInitialized)
		{
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		csIABHelper.handleActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The helper is disposed only after a successful setup; if setup never succeeded, this reports
	 * an error and the helper is left as it is.
	 */
	protected void onDestroy() 
	{
		if (!m_bInitialized)
		{
			General.checkLogger(new LoggerMessage("",null),General.LOGGER_TYPE.WARN,"");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "", "");
			return;
		}
		csIABHelper.dispose();
	}
	
	/**
	 * Integer.valueOf parses the decimal text, so text that is not a number throws
	 * NumberFormatException to the caller; the callers here pass String.valueOf of an int. Codes 1
	 * to 8 and -1000 to -1010, except -1008, each have their own branch, and any other value falls
	 * through to the final else. For example, a response of 7 takes the nCode == 7 branch.
	 */
	public String getErrorCode(String f_strResponse)
	{
		int nCode = Integer.valueOf(f_strResponse);
		String strReturnCode = "";
		if (nCode == 1)
		{
			strReturnCode = "";
		}
		else if (nCode == 2)
		{
			strReturnCode = "";
		}
		else if (nCode == 3)
		{
			strReturnCode = "";
		}
		else if (nCode == 4)
		{
			strReturnCode = "";
		}
		else if (nCode == 5)
		{
			strReturnCode = "";
		}
		else if (nCode == 6)
		{
			strReturnCode = "";
		}
		else if (nCode == 7)
		{
			strReturnCode = "";
		}
		else if (nCode == 8)
		{
			strReturnCode = "";
		}
		else if (nCode == -1000)
		{
			strReturnCode = "";
		}
		else if (nCode == -1001)
		{
			strReturnCode = "";
		}
		else if (nCode == -1002)
		{
			strReturnCode = "";
		}
		else if (nCode == -1003)
		{
			strReturnCode = "";
		}
		else if (nCode == -1004)
		{
			strReturnCode = "";
		}
		else if (nCode == -1005)
		{
			strReturnCode = "";
		}
		else if (nCode == -1006)
		{
			strReturnCode = "";
		}
		else if (nCode == -1007)
		{
			strReturnCode = "";
		}
		else if (nCode == -1009)
		{
			strReturnCode = "";
		}
		else if (nCode == -1010)
		{
			strReturnCode = "";
		}
		else if (nCode == Integer.parseInt(""))
		{
			strReturnCode = "";
		}
		else if (nCode == Integer.parseInt(""))
		{
			strReturnCode = "";
		}
		else
		{
			strReturnCode = "";
		}
		return strReturnCode;
    }
	//Debug
	 public void DebugMode(boolean v)
	 {
		 // There is no initialization check here, so this needs a helper created by the
		 // constructor.
		 csIABHelper.enableDebugLogging(v);
	 }
}
