/*
 * Extends the shared Payment flow with two GAMETOWER entry points: opening the top-up page in the
 * SDK web view, and fetching the purchasable item list from the service. Both resolve the
 * GAMETOWER server domain for the current environment and substitute it into a configured URL
 * template. openPayment reports problems to the payment listener inherited from Payment.
 * getItemList reports only through its own callback and also records each failure through
 * General.checkLogger. The nested callback interface narrows Payment's so callers can pass a
 * GTW-typed callback.
 */
package com.fensaria.vigor.gtwpayment;

import android.app.Activity;
import android.net.Uri;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.HttpsURLConnect;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.VigorHttpConnect;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;

import org.json.JSONObject;

/**
 * 天幕 (GAMETOWER) 儲值平台。GooglePlay 交易、監聽事件、交易回報與消耗都沿用 Payment；
 * 這裡加上天幕的品項清單與天幕儲值頁。
 */
public class GTW_Payment extends Payment {
    private String strTAG = "GTW_Payment";

    /**
     * Adds no methods; it only gives the one-argument SendPurchaseInfoToService overload its own
     * parameter type.
     */
    public interface OnSendPurchaseInfoCallback extends Payment.OnSendPurchaseInfoCallback {
    }

    public GTW_Payment(Activity activity, String f_strGoogleBillingKey, OnPaymentInitialListener f_csListener) {
        super(activity, f_strGoogleBillingKey, f_csListener);
    }

    /**
     * 把交易回報給 Service，SDK 訂單編號取自交易的 itemType (見 Payment)
     */
    public void SendPurchaseInfoToService(Purchase purchase, OnSendPurchaseInfoCallback f_csCallback) {
        // A null purchase is forwarded with a null item type rather than rejected here; handling
        // it is left to the Payment overload.
        SendPurchaseInfoToService(purchase == null ? null : purchase.getItemType(), purchase, f_csCallback);
    }

    /**
     * 開啟天幕儲值頁
     */
    public void openPayment(String f_strLoginCode, int f_nServerGroupNo, int f_nTransOptionNo, String f_strPlayID, String f_strPrizeIDs, String f_strAppVersion, String f_strCurrencyID, double f_dAmount, int f_nPoint) {
        CommonResult<String> csDomain = new CommonResult<>();
        // Checks run in order (listener, domain lookup, web view) and only the first failure is
        // reported. With no listener the error goes to General.ErrorCallback instead.
        if (m_csPaymentListener == null) {
            General.log(strTAG, "[openPayment] 儲值監聽事件為空。", General.LOG_TYPE.ERROR);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_Payment - openPayment] 儲值監聽事件為空。");
        } else if (!General.getGTWServerDomainFromEnvironment(General.g_strEnvironment, csDomain)) {
            General.log(strTAG, "[openPayment] 取得連線的天幕 Domain 異常。額外訊息:" + csDomain.ErrorMessage, General.LOG_TYPE.ERROR);
            // onError gets an empty string as its first argument in both listener failure cases.
            m_csPaymentListener.onError("", csDomain.ErrorCode, "[GTW_Payment - openPayment] 取得連線的天幕 Domain 異常。額外訊息:" + csDomain.ErrorMessage);
        } else if (VigorInternal.getInstance().getWebView() == null) {
            m_csPaymentListener.onError("", "10", "[GTW_Payment - openPayment] VigorWebView 元件為空。");
        } else {
            // Uri.Builder percent-encodes each query value, so codes or prize IDs containing & or
            // spaces keep the URL intact. String.valueOf writes an amount of 100 as "100.0".
            String strUrl = Uri.parse(General.g_strGTW_OpenPaymentUrl.replace(".{ServerDomain}", csDomain.tResult)).buildUpon()
                    .appendQueryParameter("LoginCode", f_strLoginCode)
                    .appendQueryParameter("GameServerGroupNo", String.valueOf(f_nServerGroupNo))
                    .appendQueryParameter("TransOptionNo", String.valueOf(f_nTransOptionNo))
                    .appendQueryParameter("PlayID", f_strPlayID)
                    .appendQueryParameter("PrizeIDs", f_strPrizeIDs)
                    .appendQueryParameter("AppVersion", f_strAppVersion)
                    .appendQueryParameter("CurrencyID", f_strCurrencyID)
                    .appendQueryParameter("Amount", String.valueOf(f_dAmount))
                    .appendQueryParameter("Point", String.valueOf(f_nPoint))
                    .appendQueryParameter("LANG_ID", General.g_strVigorLanguage)
                    .build().toString();
            General.log(strTAG, "[openPayment] strUrl = " + strUrl, General.LOG_TYPE.INFO);
            // The method returns right after loading the page and reports nothing on success.
            VigorInternal.getInstance().getWebView().loadUrl(strUrl);
        }
    }

    /**
     * 向天幕取得儲值品項清單，成功時回傳 Service 的 Result
     */
    public void getItemList(int f_nServerGroupNo, int f_nPlatformNo, int f_nTransOptionNo, int f_nVIPLevel, String f_strPrizeIDs, String f_strAppVersion, int f_nMemberNo, final General.OnGetItemListCallback f_csCallback) {
        CommonResult<String> csDomain = new CommonResult<>();
        // Unlike openPayment, this method has no null check on the callback, and every path calls
        // it, so f_csCallback must be non-null.
        if (!General.getGTWServerDomainFromEnvironment(General.g_strEnvironment, csDomain)) {
            General.log(strTAG, "[getItemList] 取得連線的天幕 Domain 異常。額外訊息:" + csDomain.ErrorMessage, General.LOG_TYPE.ERROR);
            f_csCallback.onFail(csDomain.ErrorCode, "[GTW_Payment - getItemList] 取得連線的天幕 Domain 異常。額外訊息:" + csDomain.ErrorMessage);
            return;
        }
        String strUrl = General.g_strGTW_GetItemListUrl.replace(".{ServerDomain}", csDomain.tResult);
        JSONObject costrPostData = new JSONObject();
        // Numeric arguments are sent as strings, so a server group of 3 becomes "3"; the returned
        // object from valuePutJson is reassigned on every call.
        costrPostData = General.valuePutJson(costrPostData, "GameServerGroupNO", String.valueOf(f_nServerGroupNo));
        costrPostData = General.valuePutJson(costrPostData, "PlatformNo", String.valueOf(f_nPlatformNo));
        costrPostData = General.valuePutJson(costrPostData, "TransOptionNo", String.valueOf(f_nTransOptionNo));
        costrPostData = General.valuePutJson(costrPostData, "VIPLevel", String.valueOf(f_nVIPLevel));
        costrPostData = General.valuePutJson(costrPostData, "PrizeIDs", f_strPrizeIDs);
        costrPostData = General.valuePutJson(costrPostData, "AppVersion", f_strAppVersion);
        costrPostData = General.valuePutJson(costrPostData, "MemberNo", String.valueOf(f_nMemberNo));
        // The full request body is written to the log at INFO level.
        General.log(strTAG, "[getItemList] strUrl = " + strUrl + " costrPostData = " + costrPostData, General.LOG_TYPE.INFO);
        VigorHttpConnect requestService;
        // Configured timeouts are used only when both are positive; otherwise each is 15000 ms.
        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
            requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "GTW_Payment - getItemList");
        else
            requestService = new VigorHttpConnect(15000, 15000, "GTW_Payment - getItemList");
        requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
        // Sent as a JSON POST with the HMACSHA256 encryption type; the outcome arrives only in the
        // callback below.
        requestService.Connect(strUrl, false, General.CONNECT_METHOD.POST_JSON, null, costrPostData, General.ENCRYPTION_TYPE.HMACSHA256,
                new HttpsURLConnect.IHttpsUrlRequestCallback() {
                    @Override
                    public void onComplete(General.CancelableResult f_enumResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                        String strErrorMessage;
                        switch (f_enumResult) {
                            case SUCCESS:
                                JSONObject joResultData = General.stringToJson(f_strResultData);
                                // A transport success can still carry a non-JSON body, which is
                                // reported as code 11 whatever the status code.
                                if (joResultData == null) {
                                    strErrorMessage = "[GTW_Payment - getItemList] 回傳內容並非 JSON 格式:" + f_strResultData;
                                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "11");
                                    f_csCallback.onFail("11", strErrorMessage);
                                } else if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, joResultData.optString("ResultCode")).equalsIgnoreCase("1")) {
                                    f_csCallback.onSuccess(joResultData.optString("Result"));
                                } else {
                                    CommonResult<String> csGetConnectFailMessage = new CommonResult<>();
                                    // Any other response, such as status 500 or a ResultCode other
                                    // than 1, gets its code and message from
                                    // getConnectFailMessage, using the GAMETOWER bank maintenance
                                    // setting and the raw body.
                                    General.getConnectFailMessage("[GTW_Payment - getItemList]", General.g_strMaintain_gametower_Bank, f_strResultData, f_nStatusCode, csGetConnectFailMessage);
                                    General.checkLogger(new LoggerMessage(csGetConnectFailMessage.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csGetConnectFailMessage.ErrorCode);
                                    f_csCallback.onFail(csGetConnectFailMessage.ErrorCode, csGetConnectFailMessage.ErrorMessage);
                                }
                                break;
                            case ERROR:
                                // Timeouts are detected by searching the error text: a message
                                // containing SocketTimeoutException gives 104004, and any other
                                // connection error gives 104003. Both are logged at WARN rather
                                // than ERROR.
                                String strErrorCode = f_strErrorMessage.contains("SocketTimeoutException") ? "104004" : "104003";
                                strErrorMessage = "[GTW_Payment - getItemList] 取得品項清單時發生連線問題。\n額外訊息:" + f_strErrorMessage;
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, strErrorCode);
                                f_csCallback.onFail(strErrorCode, strErrorMessage);
                                break;
                            // Any other CancelableResult value ends here with code "0".
                            default:
                                strErrorMessage = "[GTW_Payment - getItemList] 取得品項清單時發生非預期的回傳結果\n額外訊息:" + f_strErrorMessage;
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "0");
                                f_csCallback.onFail("0", strErrorMessage);
                                break;
                        }
                    }
                });
    }
}
