package com.fensaria.vigor.payment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;
import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.HttpsURLConnect;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorHttpConnect;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The instance registers itself as the BillingClient's purchase listener in initialize, so every
 * billing flow launched by purchase reports back through onPurchasesUpdated below.
 */
public class Payment implements PurchasesUpdatedListener {
    private String strTAG = "Payment";
    /**
     * These four fields are filled from the service reply inside QuicklyPurchase's callback.
     * strErrorMessage is a scratch field written by several request callbacks, so its value only
     * means something right after the branch that set it.
     */
    String strProductID;
    String strSDKOrderID;
    String strPurchaseOptionID;
    String strErrorMessage;
    /**
     * Created once in the constructor. QuicklyPurchase then writes its keys into this same object
     * on every call instead of building a new one; SendPurchaseInfoToService and WebPaymentLogin
     * use local objects of the same name instead.
     */
    JSONObject costrPostData = null;
    /**
     * The constructor's connector is only a starting value: QuicklyPurchase,
     * SendPurchaseInfoToService and WebPaymentLogin each replace it with a new connector carrying
     * their own label before connecting.
     */
    VigorHttpConnect requestService;
    LoggerMessage csErrorMessage = null;
    /**
     * Becomes true only at the end of the constructor, after all three argument checks pass and
     * initialize has been called. It does not wait for billing setup to finish. Every public entry
     * point checks it and reports code 15 while it is false.
     */
    boolean m_bInitialized = false;
    private BillingClient billingClient;
    /**
     * Static, so one listener is shared by all Payment instances. It is set through
     * setPaymentListener and read by openPayment, QuicklyPurchase, Consume,
     * SendPurchaseInfoToService and onPurchasesUpdated.
     */
    public static OnPaymentListener m_csPaymentListener;
    public static OnSMSPayListener m_csSMSPayListener;
    /**
     * purchase stores the caller's callback and SDK order ID here, and onPurchasesUpdated reads
     * them back. A second purchase started before the first one's result arrives replaces both, so
     * the earlier result is routed to the newer callback.
     */
    public static OnIabPurchaseResultCallback m_csPurchaseResultCallback;
    public static String m_strSDKOrderID;

    /**
     * The game-facing listener. SDKOrderID fires when the service issues an order, VenderOrderID
     * fires when a Google Play receipt is about to be reported, onSuccess fires from Consume, and
     * onError and onCancel fire from the purchase and reporting paths.
     */
    public interface OnPaymentListener {
        public void SDKOrderID(String f_strSDKOrderID, String f_strPurchaseOptionID);
        public void onSuccess(String f_strProductID, String f_strTransactionID);
        public void onCancel(String f_strSDKOrderID);
        public void onError(String f_strSDKOrderID, String f_strErrorCode, String f_strErrorMessage);
        void VenderOrderID(String f_strPaymentVendorID, String f_strSDKOrderID, String strVigorSerialKey);
    }
    /**
     * onSuccess fires when billing setup finishes, whatever its response code. onError only fires
     * from the constructor's Context and key checks, always with code "10".
     */
    public interface OnPaymentInitialListener {
        public void onSuccess();
        public void onError(String f_strErrorCode, String f_strErrorMessage);
    }
    public interface OnSMSPayListener {
        public void onSuccess(String f_strProductID);
        public void onCancel(String f_strPaymentId);
        public void onFail(String f_strProductID, String f_strErrorCode, String f_strErrorMessage);
    }
    public interface OnIabPurchaseResultCallback {
        public void onSuccess(String f_strPurchaseOptionID, Purchase f_csRecord);
        public void onError(String f_strPurchaseOptionID, String f_strErrorCode, String f_strErrorMessage);
        void onCancel(String f_strPurchaseOptionID);
    }
    public interface OnIabPurchaseFinishListener {
        public void onSuccess(String f_strProductID, Purchase f_csRecord);
        public void onError(String f_strErrorCode, String f_strErrorMessage);
        void onCancel(String f_strPurchaseOptionID);
    }
    public interface OnOpenWebPayment {
        void onSuccess();
        void onError(String f_strErrorCode, String f_strErrorMessage);
    }
    public interface OnSendSMSListener {
        public void onSuccess(String f_strPaymentId);
        public void onCancel(String f_strPaymentId);
        public void onFail(String f_strPaymentId, String f_strErrorCode, String f_strErrorMessage);
    }
    /**
     * Result of reporting a receipt. Although the parameter is named f_strProductID, onError's
     * first argument carries the SDK order ID passed to SendPurchaseInfoToService, or an empty
     * string when the domain lookup fails.
     */
    public interface OnSendPurchaseInfoCallback {
        public void onSuccess();
        public void onError(String f_strProductID, String f_strErrorCode, String f_strErrorMessage);
    }
    /**
     * Result of WebPaymentLogin. onSuccess means the service answered with a 2xx status and a
     * mapped ResultCode of "1".
     */
    public interface OnWebPaymentLogin{
        void onSuccess();
        void onError(String strErrorCode, String strErrorMsg);
    }
    /**
     * The checks run in order. A null listener can only be reported through the global
     * ErrorCallback, since nothing else can be told. A null Context or key goes to the listener
     * with code "10". An early return leaves m_bInitialized false. The key is only checked for
     * null, and the Context only for null; the BillingClient is built from
     * General.getMainActivity().
     */
    public Payment(Context activity, String f_strGoogleBillingKey, OnPaymentInitialListener f_csListener) {
        if (f_csListener == null) {
            General.log(strTAG, "[Payment] 的監聽事件為 null", General.LOG_TYPE.ERROR);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "Payment 的監聽事件為 null");
            return;
        }
        if (activity == null) {
            General.log(strTAG, "[Payment] 傳入的 Context 為 null", General.LOG_TYPE.ERROR);
            f_csListener.onError("10", "Payment 傳入的 Context 為 null");
            return;
        }
        if (f_strGoogleBillingKey == null) {
            General.log(strTAG, "[Paymenyt] 傳入的 Base64PublicKey 為 null", General.LOG_TYPE.ERROR);
            f_csListener.onError("10", "Paymenyt 傳入的 Base64PublicKey 為 null");
            return;
        }
        costrPostData = new JSONObject();
        // Both global timeouts must be positive to be used; otherwise both fall back to 15000 ms.
        // For example, connect 10000 with read 0 gives 15000/15000. Every request method below
        // repeats this rule.
        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
            requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "Payment - Constructor");
        else
            requestService = new VigorHttpConnect(15000, 15000, "Payment - Constructor");

        requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
        // initialize only starts an asynchronous connection. The initial listener's onSuccess and
        // the re-send of owned purchases happen later, in onBillingSetupFinished, after
        // m_bInitialized has already been set.
        initialize(f_csListener);
        m_bInitialized = true;
    }

    /**
     * Runs the same owned-purchase query and re-send that follows billing setup, on demand. It
     * only checks m_bInitialized, not whether the billing connection is ready.
     */
    public void ReSendGooglePlayPurchase() {
        if (!m_bInitialized) {
            General.log(strTAG, "[ReSendGooglePlayPurchase] 元件未被初始化", General.LOG_TYPE.WARN);
            LoggerMessage csErrorMessage = new LoggerMessage("[Payment - ReSendGooglePlayPurchase] 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[Payment - ReSendGooglePlayPurchase] 元件未被初始化");
        } else {
            reSendOwnedPurchases();
        }
    }

    /**
     * Does not call Google Play's consume. It reports success to the game listener on the UI
     * thread, passing the literal "SUCCESS" and the record's item type. QuicklyPurchase calls it
     * from its purchase onSuccess, which only fires after the service accepted the receipt and
     * Play confirmed consumption.
     */
    public void Consume(Purchase f_csRecord) {
        if (!m_bInitialized) {
            General.log(strTAG, "[Consume] 元件未被初始化", General.LOG_TYPE.WARN);
            LoggerMessage csErrorMessage = new LoggerMessage("[Payment - Consume] 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[Payment - Consume] 元件未被初始化");
        } else if (f_csRecord == null) {
            General.log(strTAG, "[Consume] GooglePlay 交易訂單為 null", General.LOG_TYPE.WARN);
            LoggerMessage csErrorMessage = new LoggerMessage("[Payment - Consume] GooglePlay 交易訂單為 null", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[Payment - Consume] GooglePlay 交易訂單為 null");
        } else {
            // f_csRecord is captured by the anonymous Runnable, which works because the parameter
            // is never reassigned. The listener is read when the Runnable runs on the UI thread,
            // not when Consume is called.
            General.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(strTAG, "[Consume]f_csRecord.getDeveloperPayload():" + f_csRecord.getItemType());
                    m_csPaymentListener.onSuccess("SUCCESS", f_csRecord.getItemType());
                }
            });
        }
    }

    public void ForceConsume(General.FORCE_CONSUME_TYPE f_enumForceConsumeType, General.ORDER_ID_TYPE f_enumOrderIDType, Map<String, String> f_csQueryPurchaseParameter) {
        if (!m_bInitialized) {
            LoggerMessage csErrorMessage = new LoggerMessage("Payment - ForceConsume 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "Payment - ForceConsume 元件未被初始化");
        } else {
            switch (f_enumForceConsumeType) {
                default:
                    break;
            }
        }
    }

    public void ConsumeByOrderID(String f_strOrderID) {
        if (!m_bInitialized) {
            LoggerMessage csErrorMessage = new LoggerMessage("Payment - ConsumeByOrderID 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "Payment - ConsumeByOrderID 元件未被初始化");
        }
    }

    public void DebugMode(boolean f_bOpenDebugMode) {
    }


    /**
     * The listener is checked first because every later failure is reported through it. The domain
     * lookup fills csDomain with either the domain in tResult or an error code and message. The
     * order is listener, init, transaction ID, player ID, server ID, domain, then web view
     * enablement.
     */
    public void openPayment(String f_strTransactionID, String f_strPlayerID, String f_strServerID, String f_strWebSessionGroup) {

        CommonResult<String> csDomain = new CommonResult<>();
        if (m_csPaymentListener == null) {
            General.log(strTAG, "[openPayment] 儲值監聽事件為空。", General.LOG_TYPE.ERROR);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[Payment - openPayment]儲值監聽事件為空。");
        } else if (!m_bInitialized) {
            General.log(strTAG, "[openPayment] 元件未被初始化", General.LOG_TYPE.ERROR);
            LoggerMessage csErrorMessage = new LoggerMessage("[Payment - openPayment] 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            m_csPaymentListener.onError(null, "15", "[Payment - openPayment] 元件未被初始化");
        } else if (General.isNullOrEmpty(f_strTransactionID)) {
            General.log(strTAG, "[openPayment] 交易識別代碼不得為空字串或 null", General.LOG_TYPE.ERROR);
            m_csPaymentListener.onError(null, "10", "[Payment - openPayment] 交易識別代碼不得為空字串或 null");
        } else if (General.isNullOrEmpty(f_strPlayerID)) {
            General.log(strTAG, "[openPayment] 玩家的識別ID不得為空字串或 null", General.LOG_TYPE.ERROR);
            m_csPaymentListener.onError(null, "10", "[Payment - openPayment] 玩家的識別ID不得為空字串或 null");
        } else if (General.isNullOrEmpty(f_strServerID)) {
            General.log(strTAG, "[openPayment] 玩家的 Server 群組編號不得為空字串或 null", General.LOG_TYPE.ERROR);
            m_csPaymentListener.onError(null, "10", "[Payment - openPayment] 玩家的 Server 群組編號不得為空字串或 null");
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csDomain)) {
            General.log(strTAG, "[openPayment] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[Payment - openPayment] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csDomain.ErrorCode);
            m_csPaymentListener.onError("", csDomain.ErrorCode, "[Payment - openPayment] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage);
        } else if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)) {
            General.log(strTAG, "[openPayment] 要使用儲值系統前，請將 Vigor 後台裡面版本參數設定裡的 SDK_WEBVIEW_ENABLE 改為 1", General.LOG_TYPE.ERROR);
            m_csPaymentListener.onError(null, "10", "[Payment - openPayment] 要使用儲值系統前，請將 Vigor 後台裡面版本參數設定裡的 SDK_WEBVIEW_ENABLE 改為 1");
        } else {
            // Builds the URL as the base URL plus the URI-encoded transaction ID plus "?LANG_ID="
            // and the language. For example, transaction ID "a b" and language "en" give
            // "...a%20b?LANG_ID=en". The ".{ServerDomain}" placeholder, dot included, is then
            // replaced by the domain result. The language is not encoded.
            String strParameter = "";
            String strLangHeader = "?LANG_ID=";
            String strUrl = General.g_strVigor_OpenPaymentUrl + Uri.encode(f_strTransactionID);
            strUrl += strLangHeader + General.g_strVigorLanguage;
            strUrl = strUrl.replace(".{ServerDomain}", csDomain.tResult);
            // The server ID is written to the shared global before the web view check, so it
            // changes even when the page is not loaded.
            General.g_strGameServerID = f_strServerID;
            // Without a session group, the plain URL is loaded, or code "10" is reported when the
            // web view is missing. With a group, "&GroupID=" and the encoded group are appended
            // after the language parameter and the URL is loaded directly.
            if (General.isNullOrEmpty(f_strWebSessionGroup)) {
                if (VigorInternal.getInstance().getWebView() != null) {
                    General.log(strTAG, "[openPayment] strUrl = " + strUrl, General.LOG_TYPE.INFO);
                    VigorInternal.getInstance().getWebView().loadUrl(strUrl);
                } else {
                    m_csPaymentListener.onError(null, "10", "[Payment.openPayment] VigorWebView 元件為空。");
                }
            } else {
                General.log(strTAG, "[openPayment] 顯示限制維護的識別代碼 = " + f_strWebSessionGroup, General.LOG_TYPE.INFO);
                strParameter = "&GroupID=";
                strUrl = strUrl + strParameter + Uri.encode(f_strWebSessionGroup);
                General.log(strTAG, "[openPayment] strUrl = " + strUrl, General.LOG_TYPE.INFO);
                VigorInternal.getInstance().getWebView().loadUrl(strUrl);
            }
        }
    }

    /**
     * First half of a Google Play purchase. It validates the inputs, asks the service for an SDK
     * order ID and product code, then calls purchase. Every failure on this path goes to
     * m_csPaymentListener, so setPaymentListener must have been called first.
     */
    public void QuicklyPurchase(String f_strDeviceID, String f_strProductID, String f_strProductServerID, String f_strProductUserID, String f_strPurchaseOptionID) {
        CommonResult<String> csDomain = new CommonResult<>();
        if (m_csPaymentListener == null) {
            General.log(strTAG, "[QuicklyPurchase] 儲值監聽事件為空。", General.LOG_TYPE.WARN);
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[Payment - QuicklyPurchase] 儲值監聽事件為空。");
        } else if (!m_bInitialized) {
            // The log text here is the same as the listener-null case above, but the listener
            // receives the not-initialized message with code 15.
            General.log(strTAG, "[QuicklyPurchase] 儲值監聽事件為空。", General.LOG_TYPE.WARN);
            m_csPaymentListener.onError("", "15", "[Payment - QuicklyPurchase] 元件未被初始化");
        } else if (General.isNullOrEmpty(f_strDeviceID)) {
            General.log(strTAG, "[QuicklyPurchase] 手機識別碼為空或 null。", General.LOG_TYPE.WARN);
            m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] 手機識別碼為空或 null");
        } else if (General.isNullOrEmpty(f_strProductID)) {
            General.log(strTAG, "[QuicklyPurchase] ProductID (遊戲產品 ID) 為空或 null。", General.LOG_TYPE.WARN);
            m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] ProductID (遊戲產品 ID) 為空或 null");
        } else if (General.isNullOrEmpty(f_strProductServerID)) {
            General.log(strTAG, "[QuicklyPurchase] 玩家的 Server 群組編號為空或 null。", General.LOG_TYPE.WARN);
            m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] 玩家的 Server 群組編號為空或 null");
        } else if (General.isNullOrEmpty(f_strProductUserID)) {
            General.log(strTAG, "[QuicklyPurchase] 玩家的識別 ID 為空或 null。", General.LOG_TYPE.WARN);
            m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] 玩家的識別 ID 為空或 null");
        } else if (General.isNullOrEmpty(f_strPurchaseOptionID)) {
            General.log(strTAG, "[QuicklyPurchase] 交易識別代碼 (品項 ID) 為空或 null。", General.LOG_TYPE.WARN);
            m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] 交易識別代碼 (品項 ID) 為空或 null");
        } else if (!NetworkMonitor.hasNetwork()) {
            m_csPaymentListener.onError("", "13", "[Payment - QuicklyPurchase] 無網路狀態");
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csDomain)) {
            General.log(strTAG, "[QuicklyPurchase] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[Payment - QuicklyPurchase] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csDomain.ErrorCode);
            m_csPaymentListener.onError("", csDomain.ErrorCode, "[Payment - QuicklyPurchase]  取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage);
        } else {
            // The ".{ServerDomain}" placeholder is swapped for the resolved domain. The body then
            // carries the five caller values plus a fixed GOOGLE_PLAY platform and the global IP.
            String strUrl = General.g_strVigor_QuicklyPurchaseUrl;
            strUrl = strUrl.replace(".{ServerDomain}", csDomain.tResult);
            costrPostData = General.valuePutJson(costrPostData, "DEVICE_ID", f_strDeviceID);
            costrPostData = General.valuePutJson(costrPostData, "PRODUCT_ID", f_strProductID);
            costrPostData = General.valuePutJson(costrPostData, "PRODUCT_SERVER_ID", f_strProductServerID);
            costrPostData = General.valuePutJson(costrPostData, "PRODUCT_USER_ID", f_strProductUserID);
            costrPostData = General.valuePutJson(costrPostData, "PURCHASE_OPTION_ID", f_strPurchaseOptionID);
            costrPostData = General.valuePutJson(costrPostData, "PAYMENT_PLATFORM_ID", "GOOGLE_PLAY");
            costrPostData = General.valuePutJson(costrPostData, "IP", General.g_strIP);
            General.log(strTAG, "[QuicklyPurchase] strUrl = " + strUrl, General.LOG_TYPE.INFO);
            General.log(strTAG, "[QuicklyPurchase] costrPostData = " + costrPostData, General.LOG_TYPE.INFO);
            if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
                requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "Payment - QuicklyPurchase");
            } else {
                requestService = new VigorHttpConnect(15000, 15000, "Payment - QuicklyPurchase");
            }
            requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
            // POST_JSON with HMACSHA256 as the connector's encryption type, and no extra headers.
            // The callback receives a result enum, the HTTP status, the body and an error message,
            // and the switch below handles each result value.
            requestService.Connect(strUrl, false, General.CONNECT_METHOD.POST_JSON, null ,costrPostData, General.ENCRYPTION_TYPE.HMACSHA256,
                    new HttpsURLConnect.IHttpsUrlRequestCallback() {
                        @Override
                        public void onComplete(General.CancelableResult f_enumResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                            General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單邊號的 StatusCode = " + f_nStatusCode, General.LOG_TYPE.INFO);
                            General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單邊號的 ResultData = " + f_strResultData, General.LOG_TYPE.INFO);
                            switch (f_enumResult) {
                                case SUCCESS:
                                    JSONObject joResultData = General.stringToJson(f_strResultData);
                                    if (joResultData != null) {
                                        String ResultCode = joResultData.optString("ResultCode");
                                        // Success needs both a 2xx status and a vendor-mapped
                                        // ResultCode equal to "1", compared without case. For
                                        // example, status 200 with a mapped code of "0" falls to
                                        // the failure branch.
                                        if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, ResultCode).equalsIgnoreCase("1")) {
                                            General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單邊號成功。", General.LOG_TYPE.INFO);
                                            strSDKOrderID = joResultData.optJSONObject("Result").optString("ORDER_ID");
                                            strProductID = joResultData.optJSONObject("Result").optString("PURCHASE_ITEM_CODE");
                                            strPurchaseOptionID = joResultData.optJSONObject("Result").optString("PURCHASE_OPTION_ID");

                                            // The order ID is checked first, with code 301004 and
                                            // an empty order argument. A missing product code then
                                            // gives code 10 and does carry the order ID. The
                                            // purchase option ID is not checked and may be empty
                                            // when passed on.
                                            if (General.isNullOrEmpty(strSDKOrderID)) {
                                                strErrorMessage = "[Payment - QuicklyPurchase] 參數錯誤，從 Service 端收到的結果 strSDKOrderID 不得為空字串或 null。額外訊息:" + joResultData;
                                                General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
                                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "301004");
                                                m_csPaymentListener.onError("", "301004", strErrorMessage);
                                            } else if (General.isNullOrEmpty(strProductID)) {
                                                strErrorMessage = "[Payment - QuicklyPurchase] 參數錯誤，從 Service 端收到的結果 strProductID 不得為空字串或 null 。額外訊息:" + joResultData;
                                                General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
                                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");
                                                m_csPaymentListener.onError(strSDKOrderID, "10", strErrorMessage);
                                            } else {

                                                // The game learns the new order ID through a
                                                // UI-thread post. purchase is called directly on the
                                                // callback's thread afterwards.
                                                General.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        m_csPaymentListener.SDKOrderID(strSDKOrderID, strPurchaseOptionID);
                                                    }
                                                });

                                                Payment.this.purchase(strProductID, strSDKOrderID, strSDKOrderID, new OnIabPurchaseResultCallback() {
                                                    @Override
                                                    public void onSuccess(String f_strProductID, Purchase f_csInAppPurchase) {
                                                        // Reached only after the service accepted the
                                                        // receipt and consumption returned OK, so Consume
                                                        // just notifies the game listener.
                                                        Consume(f_csInAppPurchase);
                                                    }

                                                    @Override
                                                    public void onError(String f_strPurchaseOptionID, String f_strErrorCode, String f_strErrorMessage) {
                                                        General.log(strTAG, "[Payment - QuicklyPurchase] GooglePlay 交易失敗\n訂單編號:" + f_strPurchaseOptionID + "\n錯誤代碼:" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                                        General.checkLogger(new LoggerMessage("[Payment - QuicklyPurchase] GooglePlay 交易失敗\n錯誤代碼:" + f_strErrorCode + "\n錯誤訊息:" + f_strErrorMessage, null), General.LOGGER_TYPE.ERROR, f_strErrorCode);
                                                        m_csPaymentListener.onError(f_strPurchaseOptionID, f_strErrorCode, f_strErrorMessage);
                                                    }

                                                    @Override
                                                    public void onCancel(String f_strPurchaseOptionID) {
                                                        General.log(strTAG, "[Payment.QuicklyPurchase] GooglePlay 交易取消\n訂單編號:" + f_strPurchaseOptionID, General.LOG_TYPE.INFO);
                                                        m_csPaymentListener.onCancel(f_strPurchaseOptionID);
                                                    }
                                                });
                                            }
                                        } else {
                                            General.log(strTAG, "[QuicklyPurchase] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                            General.log(strTAG, "[QuicklyPurchase] 回傳內容 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                            General.log(strTAG, "[QuicklyPurchase] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                            CommonResult<String> csGetConnectFailMessage = new CommonResult<>();
                                            // getConnectFailMessage turns the status and body into
                                            // a code and message, using the in-app purchase
                                            // maintenance key. The code 1009003 is logged but not
                                            // passed to the listener.
                                            General.getConnectFailMessage("[Payment - QuicklyPurchase]", General.g_strMaintain_In_App_Purchase, f_strResultData, f_nStatusCode, csGetConnectFailMessage);
                                            General.checkLogger(new LoggerMessage(csGetConnectFailMessage.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csGetConnectFailMessage.ErrorCode);
                                            if (!csGetConnectFailMessage.ErrorCode.equalsIgnoreCase("1009003"))
                                                m_csPaymentListener.onError("", csGetConnectFailMessage.ErrorCode, csGetConnectFailMessage.ErrorMessage);
                                        }
                                    } else {
                                        General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單編號時發生異常。", General.LOG_TYPE.ERROR);
                                        General.log(strTAG, "[QuicklyPurchase] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                        General.log(strTAG, "[QuicklyPurchase] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                        strErrorMessage = "[Payment - QuicklyPurchase] 錯誤訊息:" + f_strResultData;
                                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "11");
                                        m_csPaymentListener.onError("", "11", strErrorMessage);
                                    }
                                    break;
                                case ERROR:
                                    General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單編號時發生連線異常。", General.LOG_TYPE.WARN);
                                    General.log(strTAG, "[QuicklyPurchase] StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                    General.log(strTAG, "[QuicklyPurchase] ResultData = " + f_strResultData, General.LOG_TYPE.WARN);
                                    // Connection errors default to 104003. Any error message
                                    // containing "SocketTimeoutException" switches the code to
                                    // 104004 and uses the timeout wording.
                                    String strErrorCode = "104003";
                                    if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                        strErrorMessage = "[Payment.QuicklyPurchase] 取得訂單編號時發生連線逾時。\n額外訊息:" + f_strErrorMessage;
                                        strErrorCode = "104004";
                                    } else
                                        strErrorMessage = "[Payment.QuicklyPurchase] 取得訂單編號時發生連線問題。\n額外訊息:" + f_strErrorMessage;

                                    General.log(strTAG, strErrorMessage, General.LOG_TYPE.WARN);
                                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, strErrorCode);
                                    m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
                                    break;
                                // Any other result value is reported with code "0" and the
                                // connector's error message.
                                default:
                                    General.log(strTAG, "[QuicklyPurchase] 取得訂單編號時發生發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    strErrorMessage = "[Payment - QuicklyPurchase] 取得訂單編號時發生發生非預期的回傳結果\n額外訊息:" + f_strErrorMessage;
                                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "0");
                                    m_csPaymentListener.onError("", "0", strErrorMessage);
                                    break;
                            }
                        }
                    }
            );
        }
    }

    /**
     * The three optional values are read from the map before any check. Missing keys give null and
     * are simply left out of the URL. Failures go to f_csCallback, or to the global ErrorCallback
     * when it is null.
     */
    public void openWebPayment(Map<String, String> parameters, OnOpenWebPayment f_csCallback) {
        String f_strProductID = parameters.get("ProductID");
        String f_strProductUserID = parameters.get("ProductUserID");
        String f_strPurchaseOptionID = parameters.get("PurchaseOptionID");
        CommonResult<String> csDomain = new CommonResult<>();
        CommonResult<String> csErrorMessage = new CommonResult<>();
        if (f_csCallback == null) {
            General.log(strTAG, "[openWebPayment] Callback 為空", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[Payment - openWebPayment] Callback 為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[Payment - openWebPayment] Callback 為空");
        } else if (!m_bInitialized) {
            General.log(strTAG, "[openWebPayment] 元件未被初始化", General.LOG_TYPE.WARN);
            f_csCallback.onError("15", "[Payment - openWebPayment] 元件未被初始化");
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csDomain)) {
            General.log(strTAG, "[openWebPayment] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[Payment - openWebPayment] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csDomain.ErrorCode);
            f_csCallback.onError(csDomain.ErrorCode, "[Payment - openWebPayment]  取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage);
        } else if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
            General.log(strTAG, "[openWebPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[Payment - openWebPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1");
        } else {
            boolean bIsMaintain = false;
            // When checkAPIUpdateTime says the maintenance status is due for a refresh,
            // checkWebUnitMaintain asks again. Otherwise isMaintain answers from the stored state.
            // Either result can block the page with code 12.
            if (General.checkAPIUpdateTime(General.g_strMaintain_Bank)) {
                General.log(strTAG, "[openWebPayment] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
                bIsMaintain = General.checkWebUnitMaintain(General.g_strMaintain_Bank, csErrorMessage);
                if (bIsMaintain) {
                    General.log(strTAG, "[openWebPayment] 處於維修狀態", General.LOG_TYPE.DEBUG);
                }
            } else {
                General.log(strTAG, "[openWebPayment] 確認時間還沒到", General.LOG_TYPE.DEBUG);
                bIsMaintain = General.isMaintain(General.g_strMaintain_Bank, csErrorMessage);
                if (bIsMaintain) {
                    General.log(strTAG, "[openWebPayment] 處於維修狀態", General.LOG_TYPE.DEBUG);
                }
            }
            if (bIsMaintain) {
                General.log(strTAG, "[openWebPayment] 目前 server 維護中", General.LOG_TYPE.WARN);
                f_csCallback.onError("12", "[Payment - openWebPayment] 目前 server 維護中");
            } else {
                // "isMobile=1" is appended with no separator, so the configured URL must already
                // end where a query parameter can begin. Non-empty values follow unencoded; for
                // example, pID=P1 and pOPTID=O2 give "...isMobile=1&pID=P1&pOPTID=O2".
                String strUrl = General.g_strWebPaymentUrl;
                strUrl = strUrl.replace(".{ServerDomain}", csDomain.tResult);
                strUrl += "isMobile=" + "1";
                if (!General.isNullOrEmpty(f_strProductID)) {
                    strUrl += "&pID=" + f_strProductID;
                }
                if (!General.isNullOrEmpty(f_strProductUserID)) {
                    strUrl += "&pUID=" + f_strProductUserID;
                }
                if (!General.isNullOrEmpty(f_strPurchaseOptionID)) {
                    strUrl += "&pOPTID=" + f_strPurchaseOptionID;
                }
                General.log(strTAG, "[openWebPayment] strUrl = " + strUrl, General.LOG_TYPE.WARN);
                VigorInternal.getInstance().getWebView().loadUrl(strUrl);
                // onSuccess fires right after the URL is handed to the web view, not after the
                // page has loaded.
                f_csCallback.onSuccess();
            }
        }
    }

    /**
     * Failures found before the billing query go to the passed callback, with code 15 for not
     * initialized, 10 for an empty product ID and 13 for no network.
     */
    public void purchase(String f_strProductID, String f_strSDKOrderID, String f_strDeveloperpayload, OnIabPurchaseResultCallback f_csPurchaseResultCallback) {
        // The failures below are found before any billing call, so they return through the
        // callback at once. Once the query starts, the outcome arrives asynchronously in
        // onPurchasesUpdated.
        General.log(strTAG, "[purchase] purchase start", General.LOG_TYPE.INFO);

        if (f_csPurchaseResultCallback == null) {
            General.log(strTAG, "[purchase] Callback 為空", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[Payment - purchase] Callback 為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[Payment.purchase] Callback 為空");
        } else if (!m_bInitialized) {
            General.log(strTAG, "[purchase] 元件未被初始化", General.LOG_TYPE.WARN);
            f_csPurchaseResultCallback.onError("", "15", "[Payment.purchase] 元件未被初始化");
        } else if (General.isNullOrEmpty(f_strProductID)) {
            General.log(strTAG, "[purchase] GooglePlay 品項 ID 為空或 null", General.LOG_TYPE.WARN);
            f_csPurchaseResultCallback.onError("", "10", "[Payment.purchase] GooglePlay 品項 ID 為空或 null");
        } else if (!NetworkMonitor.hasNetwork()) {
            General.log(strTAG, "[purchase] GooglePlay 品項 ID 為空或 null", General.LOG_TYPE.WARN);
            f_csPurchaseResultCallback.onError("", "13", "[Payment.purchase] 無網路狀態");
        } else {

            General.log(strTAG, "newPurchas Start", General.LOG_TYPE.INFO);
            General.log(strTAG, "[purchase] purchase f_strProductID" + f_strProductID, General.LOG_TYPE.INFO);
            General.log(strTAG, "[purchase] purchase f_strSDKOrderID" + f_strDeveloperpayload, General.LOG_TYPE.INFO);
            General.log(strTAG, "[purchase] purchase f_strDeveloperpayload" + f_strDeveloperpayload, General.LOG_TYPE.INFO);
            // These statics are set before the query so that onPurchasesUpdated, which receives no
            // context from the billing flow, can route the result and the order ID for cancel and
            // error cases.
            Payment.m_csPurchaseResultCallback = f_csPurchaseResultCallback;
            Payment.m_strSDKOrderID = f_strSDKOrderID;
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                    // The response code is not checked here; the returned list is scanned
                    // directly. Only the first product whose ID equals the requested one launches
                    // a flow. When none matches, no flow starts and no callback fires.
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        final String productId = f_strProductID;
                        // process returned productDetailsList
                        for (ProductDetails productDetails : productDetailsList) {
                            if (productDetails.getProductId().equals(productId)) {
                                ImmutableList productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build());

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(f_strDeveloperpayload)
                                        .build();

                                // The flow runs on the main activity. Its result is not returned
                                // here but delivered to onPurchasesUpdated through the listener
                                // set in initialize.
                                billingClient.launchBillingFlow(General.getMainActivity(), billingFlowParams);
                                break;
                            }
                        }
                    }
                };
                // Queries exactly one in-app product, the requested ID. The listener above then
                // matches against it.
                QueryProductDetailsParams product = QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(f_strProductID)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(product, listener);
            } else {
                List<String> skuList = new ArrayList<>();
                skuList.add(f_strProductID);


                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                final String productId = f_strProductID;
                final String developerpayload = f_strDeveloperpayload;
                billingClient.querySkuDetailsAsync(params.build(),

                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                // Only an OK response is scanned. Any other code, or no matching
                                // SKU, ends here with no callback, the same as the product-details
                                // path.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        General.log(strTAG, "IAB SKU detail=" + skuDetails.toString(), General.LOG_TYPE.DEBUG);
                                        if (skuDetails.getSku().equals(productId)) {

                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setObfuscatedAccountId(developerpayload)
                                                    .setSkuDetails(skuDetails)
                                                    .build();

                                            billingClient.launchBillingFlow(General.getMainActivity(), flowParams);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!m_bInitialized) {
            LoggerMessage csErrorMessage = new LoggerMessage("Payment - onActivityResult 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "Payment - onActivityResult 元件未被初始化");
        }
    }

    public void onDestroy() {
        if (!m_bInitialized) {
            LoggerMessage csErrorMessage = new LoggerMessage("Payment - onDestroy 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "Payment - onDestroy 元件未被初始化");
        }
    }

    /**
     * Ignored, with code 15, before initialization. Because the field is static, setting it on one
     * instance changes the listener every instance reports to; passing null clears it.
     */
    public void setPaymentListener(OnPaymentListener f_csListener) {
        if (!m_bInitialized) {
            LoggerMessage csErrorMessage = new LoggerMessage("Payment - setPaymentListener 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "Payment - setPaymentListener 元件未被初始化");
        } else {
            m_csPaymentListener = f_csListener;
        }
    }

    /**
     * Stores the SMS listener in a static field shared by all instances, subject to the same init
     * check as setPaymentListener.
     */
    public void setOnSMSPayListener(OnSMSPayListener f_csListener) {
        if (!m_bInitialized) {
            LoggerMessage csErrorMessage = new LoggerMessage("Payment - setOnSMSPayListener 元件未被初始化", null);
            General.checkLogger(csErrorMessage, General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "Payment - setOnSMSPayListener 元件未被初始化");
        } else {
            m_csSMSPayListener = f_csListener;
        }
    }

    public void setConsumeFinishedListener() {
    }

    /**
     * Reports one Google Play receipt to the service. onSuccess means the service verified it, and
     * both callers consume the purchase only then. The checks run in order: callback, init, order
     * ID, purchase, network, domain.
     */
    public void SendPurchaseInfoToService(String f_strSDKOrderID, final Purchase purchase, OnSendPurchaseInfoCallback f_csCallback) {
        CommonResult<String> csDomain = new CommonResult<>();
        if (f_csCallback == null) {
            General.log(strTAG, "[SendPurchaseInfoToService] Callback 為空", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[Payment.SendPurchaseInfoToService] Callback 為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[Payment.SendPurchaseInfoToService] Callback 為空");
        } else if (!m_bInitialized) {
            General.log(strTAG, "[SendPurchaseInfoToService] 元件未被初始化", General.LOG_TYPE.WARN);
            f_csCallback.onError(f_strSDKOrderID, "15", "[Payment.SendPurchaseInfoToService] 元件未被初始化");
        } else if (General.isNullOrEmpty(f_strSDKOrderID)) {
            General.log(strTAG, "[SendPurchaseInfoToService] SDK 訂單編號為空或 null", General.LOG_TYPE.WARN);
            f_csCallback.onError(f_strSDKOrderID, "10", "[Payment.SendPurchaseInfoToService] SDK 訂單編號為空或 null");
        } else if (purchase == null) {
            General.log(strTAG, "[SendPurchaseInfoToService] GooglePlay 交易訂單為 null", General.LOG_TYPE.WARN);
            f_csCallback.onError(f_strSDKOrderID, "10", "[Payment.SendPurchaseInfoToService] GooglePlay 交易訂單為 null");
        } else if (!NetworkMonitor.hasNetwork()) {
            f_csCallback.onError(f_strSDKOrderID, "13", "[Payment.SendPurchaseInfoToService] 無網路狀態");
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csDomain)) {
            General.log(strTAG, "[SendPurchaseInfoToService] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[Payment - SendPurchaseInfoToService] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csDomain.ErrorCode);
            f_csCallback.onError("", csDomain.ErrorCode, "[Payment - SendPurchaseInfoToService]  取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage);
        } else {
            // The Google Play order ID is given to the game before the request is sent, so the
            // game sees it even when reporting later fails. A missing listener is only logged.
            if (m_csPaymentListener != null) {
                m_csPaymentListener.VenderOrderID("GOOGLE_PLAY", f_strSDKOrderID, purchase.getOrderId());
            } else {
                strErrorMessage = "[Payment - SendPurchaseInfoToService] 回傳 Google Play 訂單編號給遊戲端時，儲值監聽事件為空";
                General.log(strTAG, strErrorMessage, General.LOG_TYPE.WARN);
                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, "10");
            }
            // Reaching this point means a non-empty SDK order ID was passed in, as the checks
            // above require.
            General.log(strTAG, "Payment - SendPurchaseInfoToService 傳入的訂單編號為 " + f_strSDKOrderID + " 因此使用 Vigor 參數", General.LOG_TYPE.INFO);
            String strUrl = General.g_strVigor_SendPurchaseInfoUrl;
            strUrl = strUrl.replace(".{ServerDomain}", csDomain.tResult);
            General.CONNECT_METHOD enumHttpMethod = General.CONNECT_METHOD.POST_JSON;
            // This local object hides the field of the same name, so each report gets a fresh body
            // and does not touch the one QuicklyPurchase reuses.
            JSONObject costrPostData = new JSONObject();
            // The body carries the SDK order ID, the raw purchase JSON with its signature for
            // verification, and the Google Play order ID under PAYMENT_PROGRAM_ID.
            costrPostData = General.valuePutJson(costrPostData, "ORDER_ID", f_strSDKOrderID);
            costrPostData = General.valuePutJson(costrPostData, "TRANSACTION_INFO", purchase.getOriginalJson());
            costrPostData = General.valuePutJson(costrPostData, "TRANSACTION_SIGNATURE", purchase.getSignature());
            costrPostData = General.valuePutJson(costrPostData, "PAYMENT_PROGRAM_ID", purchase.getOrderId());

            General.log(strTAG, "[SendPurchaseInfoToService] strUrl = " + strUrl, General.LOG_TYPE.INFO);
            General.log(strTAG, "[SendPurchaseInfoToService] coPostData = " + costrPostData, General.LOG_TYPE.INFO);
            if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
                requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "Payment - SendPurchaseInfoToService");
            } else {
                requestService = new VigorHttpConnect(15000, 15000, "Payment - SendPurchaseInfoToService");
            }
            requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
            requestService.Connect(strUrl, false, enumHttpMethod, null,costrPostData, General.ENCRYPTION_TYPE.HMACSHA256,
                    new HttpsURLConnect.IHttpsUrlRequestCallback() {
                        @Override
                        public void onComplete(General.CancelableResult f_enumResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                            switch (f_enumResult) {
                                case SUCCESS:
                                    JSONObject joResultData = General.stringToJson(f_strResultData);
                                    if (joResultData != null) {
                                        String ResultCode = joResultData.optString("ResultCode");
                                        // Same success rule as QuicklyPurchase: a 2xx status and a
                                        // mapped ResultCode of "1". Only this branch calls
                                        // onSuccess, which is what lets callers consume.
                                        if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, ResultCode).equalsIgnoreCase("1")) {
                                            // 成功的狀況，代表回傳的憑證是正確的。
                                            f_csCallback.onSuccess();
                                        } else {
                                            General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時成功但是 ResultCode 非 1 的狀況", General.LOG_TYPE.ERROR);
                                            General.log(strTAG, "[SendPurchaseInfoToService] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                            General.log(strTAG, "[SendPurchaseInfoToService] f_strResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
                                            General.log(strTAG, "[SendPurchaseInfoToService] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

                                            CommonResult<String> csGetConnectFailMessage = new CommonResult<>();
                                            General.getConnectFailMessage("[Payment - SendPurchaseInfoToService]", General.g_strMaintain_In_App_Purchase, f_strResultData, f_nStatusCode, csGetConnectFailMessage);
                                            General.checkLogger(new LoggerMessage(csGetConnectFailMessage.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csGetConnectFailMessage.ErrorCode);
                                            // As elsewhere, code 1009003 is logged but not passed
                                            // on, so the caller's callback gets neither onSuccess
                                            // nor onError in that case.
                                            if (!csGetConnectFailMessage.ErrorCode.equalsIgnoreCase("1009003"))
                                                f_csCallback.onError(f_strSDKOrderID, csGetConnectFailMessage.ErrorCode, csGetConnectFailMessage.ErrorMessage);
                                        }
                                    } else {
                                        General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生異常 csResultData 為空。", General.LOG_TYPE.ERROR);
                                        General.log(strTAG, "[SendPurchaseInfoToService] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                        General.log(strTAG, "[SendPurchaseInfoToService] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                        strErrorMessage = "[Payment - SendPurchaseInfoToService] csResultData 為空。錯誤訊息:" + f_strResultData;
                                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "11");
                                        // An unparsable body goes to the game listener with code
                                        // 11, not to f_csCallback. Callers waiting on f_csCallback
                                        // then see no result for this receipt.
                                        m_csPaymentListener.onError("", "11", strErrorMessage);
                                    }
                                    break;
                                case ERROR:
                                    String strErrorCode = "104003";
                                    General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生錯誤", General.LOG_TYPE.WARN);
                                    General.log(strTAG, "[SendPurchaseInfoToService] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                    General.log(strTAG, "[SendPurchaseInfoToService] f_strResultData = " + f_strResultData, General.LOG_TYPE.WARN);
                                    General.log(strTAG, "[SendPurchaseInfoToService] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.WARN);
                                    if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                        strErrorMessage = "[Payment - SendPurchaseInfoToService] 傳送訂單時發生連線逾時。\n額外訊息:" + f_strErrorMessage;
                                        strErrorCode = "104004";
                                    } else
                                        strErrorMessage = "[Payment - SendPurchaseInfoToService] 傳送訂單時發生連線問題。\n額外訊息:" + f_strErrorMessage;

                                    General.log(strTAG, strErrorMessage, General.LOG_TYPE.WARN);
                                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, strErrorCode);
                                    // Connection errors use the same 104003/104004 rule as
                                    // QuicklyPurchase and are also sent to the game listener
                                    // rather than f_csCallback.
                                    m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
                                    break;
                                default:
                                    General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    strErrorMessage = "[Payment - SendPurchaseInfoToService] 傳送訂單時發生發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage;
                                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "0");
                                    // Unlike the two cases above, any other result value goes to
                                    // f_csCallback, with code 104003 and the order ID.
                                    f_csCallback.onError(f_strSDKOrderID, "104003", strErrorMessage);
                                    break;
                            }
                        }
                    }
            );
        }
    }

    /**
     * Builds the BillingClient from the main activity, enables pending purchases and sets this
     * instance as the purchase listener. startConnection returns at once, and setup completes in
     * the callbacks below.
     */
    public void initialize(OnPaymentInitialListener f_csListener) {
        Log.i(strTAG, "vigor billing initialize");
        billingClient = BillingClient.newBuilder(General.getMainActivity()).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(strTAG, "onBillingSetupFinished");

                // onSuccess is called whatever the billing response code. The owned-purchase
                // re-send follows, so stored purchases are reported and consumed at each startup.
                f_csListener.onSuccess();

                reSendOwnedPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; nothing here reconnects, so later billing calls
                // depend on the connection as it stands.
                General.log(strTAG, "onBillingServiceDisconnected", General.LOG_TYPE.INFO);
            }
        });
    }

    /** Reports each purchase Google Play still holds to the service, and consumes it once the service has it. */
    private void reSendOwnedPurchases() {
        // Asks Google Play for the in-app purchases it still lists for the user. Purchases
        // consumed earlier are not returned, so each entry is one the service may not have handled
        // yet.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult,
                                                 List<com.android.billingclient.api.Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (com.android.billingclient.api.Purchase purchase : list) {
                        Log.i(strTAG, "onQueryPurchasesResponse=" + purchase.toString());
                        Purchase currentyPurchase = null;
                        try {
                            currentyPurchase = new Purchase(purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getOriginalJson(), purchase.getSignature());
                        } catch (Exception e) {
                            Log.i(strTAG, "onQueryPurchasesResponse put JSONObject failed!!" + e.toString());
                        }
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        ConsumeResponseListener curlistener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                }
                            }
                        };
                        final ConsumeParams consume = consumeParams;
                        SendPurchaseInfoToService(purchase.getAccountIdentifiers().getObfuscatedAccountId(), currentyPurchase, new OnSendPurchaseInfoCallback() {
                            @Override
                            public void onSuccess() {
                                Log.i(strTAG, "[initialize] consumeAsync");
                                billingClient.consumeAsync(consume, curlistener);
                            }

                            @Override
                            public void onError(String f_strProductID, String f_strErrorCode, String f_strErrorMessage) {
                                Log.i(strTAG, "[initialize] errorrrrr");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Called by the billing client for each launched flow. On OK, each purchase is reported to the
     * service and then consumed. USER_CANCELED and other codes use the static order ID stored by
     * purchase, since they carry no purchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        Log.i(strTAG, "onPurchasesUpdated start:" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                Log.i(strTAG, "onPurchasesUpdated=" + purchase.toString());
                // A pending purchase is reported as a cancel with "WAIT_PAYMENT" and skipped, so
                // it is neither reported nor consumed at this point.
                if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PENDING) {
                    m_csPurchaseResultCallback.onCancel("WAIT_PAYMENT");
                    continue;
                }
                Purchase currentyPurchase = null;
                try {
                    // If wrapping throws, the error is sent with code -99, but the loop still goes
                    // on with a null purchase. SendPurchaseInfoToService then fails it with code
                    // 10, so the onError below also runs.
                    currentyPurchase = new Purchase(purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getOriginalJson(), purchase.getSignature());

                } catch (Exception e) {
                    Log.e(strTAG, "onConsumeResponse put JSONObject failed!!" + e.toString());
                    m_csPurchaseResultCallback.onError(purchase.getAccountIdentifiers().getObfuscatedAccountId(), "-99", e.toString());
                }


                final Purchase curPurchase = currentyPurchase;
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener curlistener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            m_csPurchaseResultCallback.onSuccess(purchase.getAccountIdentifiers().getObfuscatedAccountId(), curPurchase);
                            Log.i(strTAG, "onPurchasesUpdated successful");
                        }
                    }
                };
                final ConsumeParams consume = consumeParams;
                // Same report-then-consume order as reSendOwnedPurchases. Here, the consume
                // listener above also forwards success to the purchase callback.
                SendPurchaseInfoToService(purchase.getAccountIdentifiers().getObfuscatedAccountId(), currentyPurchase, new OnSendPurchaseInfoCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(strTAG, "[onPurchasesUpdated] consumeAsync");
                        billingClient.consumeAsync(consume, curlistener);
                    }

                    @Override
                    public void onError(String f_strProductID, String f_strErrorCode, String f_strErrorMessage) {
                        Log.i(strTAG, "[onPurchasesUpdated] 傳送交易結果時發生異常" + "\n" + "訂單編號:" + f_strProductID + "\n" + "錯誤代碼:" + f_strErrorCode + "\n" + "錯誤訊息:" + f_strErrorMessage);

                        String strErrorCode = f_strErrorCode;
                        String errorMessage = "[onPurchasesUpdated] 傳送交易結果時發生異常" + "\n"
                                + "訂單編號:" + f_strProductID + "\n"
                                + "錯誤代碼:" + f_strErrorCode + "\n"
                                + "錯誤訊息:" + f_strErrorMessage;
                        // The logged message and code are chosen by case. A missing SDK order ID
                        // gives code 10. A null wrapped purchase is checked second and overrides
                        // the message, still with code 10. Otherwise, the original code and a
                        // combined message are kept.
                        if (General.isNullOrEmpty(f_strProductID)) {
                            errorMessage = "[onPurchasesUpdated] 因為此訂單缺少 SDK 的訂單編號，因此重送失敗。" + " GooglePlay 交易資訊:" + curPurchase.toString();
                            strErrorCode = "10";
                        }
                        if (curPurchase == null) {
                            errorMessage = "[onPurchasesUpdated] 因為此訂單缺少 GooglePlay 交易資訊，因此重送失敗。" + "SDKOrderID = " + f_strProductID;
                            strErrorCode = "10";
                        }

                        General.checkLogger(new LoggerMessage(errorMessage, null), General.LOGGER_TYPE.ERROR, strErrorCode);
                        // The composed message only goes to the logger. The game listener receives
                        // the original f_strErrorMessage, with a code that may have been replaced
                        // by "10".
                        m_csPaymentListener.onError(f_strProductID, strErrorCode, f_strErrorMessage);
                    }
                });
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel carries no purchase, so the order ID stored by purchase is what the
            // callback receives.
            m_csPurchaseResultCallback.onCancel(m_strSDKOrderID);
        } else {
            // Any other billing code is passed as its decimal string with the fixed message
            // "RESPONSECODE_FAIL"; for example, code 7 is reported as "7".
            m_csPurchaseResultCallback.onError(m_strSDKOrderID, Integer.toString(billingResult.getResponseCode()), "RESPONSECODE_FAIL");
        }
    }

    /**
     * Posts a request ID plus device and player details to the service's web payment login
     * endpoint. Every value comes from the map, and a missing key reads as null, which then fails
     * its empty check. The checks and maintenance test follow the same order and codes as
     * openWebPayment.
     */
    public void WebPaymentLogin(String f_strRequestID, Map<String, String> parameters, final OnWebPaymentLogin f_csCallback) {
        String f_strDeviceID;
        String f_strProductID;
        String f_strProductUserID;
        String f_strProductServerID;
        String f_strLanguageID;

        JSONObject cDeviceInfo = new JSONObject();
        Map<String, String> headers = new HashMap<>();
        f_strDeviceID = parameters.get("DeviceID");
        f_strProductID = parameters.get("ProductID");
        f_strProductUserID = parameters.get("ProductUserID");
        f_strProductServerID = parameters.get("ProductServerID");
        f_strLanguageID = parameters.get("Language");
        CommonResult<String> csDomain = new CommonResult<>();
        CommonResult<String> csErrorMessage = new CommonResult<>();
        JSONObject costrPostData = new JSONObject();

        if (f_csCallback == null) {
            General.log(strTAG, "[WebPaymentScanLogin] Callback 為空", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[Payment - WebPaymentScanLogin] Callback 為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[Payment - WebPaymentScanLogin] Callback 為空");
        } else if (!m_bInitialized) {
            General.log(strTAG, "[SendPurchaseInfoToService] 元件未被初始化", General.LOG_TYPE.WARN);
            f_csCallback.onError("15", "[Payment - WebPaymentScanLogin] 元件未被初始化");
        } else if (General.isNullOrEmpty(f_strRequestID)) {
            General.log(strTAG, "[WebPaymentScanLogin] 掃完識別碼為空", General.LOG_TYPE.WARN);
            // An empty request ID logs a request-ID message, but the callback text names the
            // device ID; both use code 10.
            f_csCallback.onError("10", "[Payment - WebPaymentScanLogin] 裝置識別碼為空");
        } else if (General.isNullOrEmpty(f_strDeviceID)) {
            General.log(strTAG, "[WebPaymentScanLogin] 裝置識別碼為空", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[Payment - WebPaymentScanLogin] 裝置識別碼為空");

        } else if (General.isNullOrEmpty(f_strProductID)) {
            General.log(strTAG, "[WebPaymentScanLogin] 產品 ID 為空", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[Payment - WebPaymentScanLogin] 產品 ID 為空");
        } else if (General.isNullOrEmpty(f_strProductUserID)) {
            General.log(strTAG, "[WebPaymentScanLogin] 遊戲玩家識別碼為空", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[Payment - WebPaymentScanLogin] 遊戲玩家識別碼為空");
        } else if (General.isNullOrEmpty(f_strProductServerID)) {
            General.log(strTAG, "[WebPaymentScanLogin] 玩家所在伺服器為空", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[Payment - WebPaymentScanLogin] 玩家所在伺服器為空");
        } else if (General.isNullOrEmpty(f_strLanguageID)) {
            General.log(strTAG, "[WebPaymentScanLogin] 語系代碼為空", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[Payment - WebPaymentScanLogin] 語系代碼為空");
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csDomain)) {
            General.log(strTAG, "[WebPaymentScanLogin] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[Payment - WebPaymentScanLogin] 取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csDomain.ErrorCode);
            f_csCallback.onError(csDomain.ErrorCode, "[Payment - WebPaymentScanLogin]  取得連線的 Vigor Domain 異常。額外訊息:" + csDomain.ErrorMessage);

        } else if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)) {
            General.log(strTAG, "[WebPaymentScanLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[Payment - WebPaymentScanLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1");
        } else {
            boolean bIsMaintain = false;
            // Same maintenance test as openWebPayment: refresh the status when its time is due,
            // otherwise use the stored state, and report code 12 while under maintenance.
            if (General.checkAPIUpdateTime(General.g_strMaintain_Bank)) {
                General.log(strTAG, "[WebPaymentScanLogin] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
                bIsMaintain = General.checkWebUnitMaintain(General.g_strMaintain_Bank, csErrorMessage);
                if (bIsMaintain) {
                    General.log(strTAG, "[WebPaymentScanLogin] 處於維修狀態", General.LOG_TYPE.DEBUG);
                }
            } else {
                General.log(strTAG, "[WebPaymentScanLogin] 確認時間還沒到", General.LOG_TYPE.DEBUG);
                bIsMaintain = General.isMaintain(General.g_strMaintain_Bank, csErrorMessage);
                if (bIsMaintain) {
                    General.log(strTAG, "[WebPaymentScanLogin] 處於維修狀態", General.LOG_TYPE.DEBUG);
                }
            }
            if (bIsMaintain) {
                General.log(strTAG, "[WebPaymentScanLogin] 目前 server 維護中", General.LOG_TYPE.WARN);
                f_csCallback.onError("12", "[Payment - WebPaymentScanLogin] 目前 server 維護中");

            } else {
                String strUrl = General.g_strWebPaymentLoginUrl;
                strUrl = strUrl.replace(".{ServerDomain}", csDomain.tResult);
                // The header matches POST_FORM, so the connector sends the two body keys as form
                // fields rather than a JSON body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                // The five device and player values are collected in their own JSON object, which
                // is then added to the body as a serialized string under DEVICE_INFO, not as a
                // nested object.
                cDeviceInfo = General.valuePutJson(cDeviceInfo, "DEVICE_ID", f_strDeviceID);
                cDeviceInfo = General.valuePutJson(cDeviceInfo, "PRODUCT_ID", f_strProductID);
                cDeviceInfo = General.valuePutJson(cDeviceInfo, "PRODUCT_USER_ID", f_strProductUserID);
                cDeviceInfo = General.valuePutJson(cDeviceInfo, "PRODUCT_SERVER_ID", f_strProductServerID);
                cDeviceInfo = General.valuePutJson(cDeviceInfo, "LANG_ID", f_strLanguageID);

                costrPostData = General.valuePutJson(costrPostData, "REQUEST_ID", f_strRequestID);
                costrPostData = General.valuePutJson(costrPostData, "DEVICE_INFO", cDeviceInfo.toString());

                General.log(strTAG, "strUrl = " + strUrl, General.LOG_TYPE.INFO);
                General.log(strTAG, "f_costrPostData = " + costrPostData, General.LOG_TYPE.INFO);
                if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
                    requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "Payment - WebPaymentLogin");
                } else {
                    requestService = new VigorHttpConnect(15000, 15000, "Payment - WebPaymentLogin");
                }
                requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
                requestService.Connect(strUrl, false, General.CONNECT_METHOD.POST_FORM, headers, costrPostData, General.ENCRYPTION_TYPE.HMACSHA256,
                        new HttpsURLConnect.IHttpsUrlRequestCallback() {
                            @Override
                            public void onComplete(General.CancelableResult f_enumResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                                switch (f_enumResult) {
                                    case SUCCESS:
                                        JSONObject joResultData = General.stringToJson(f_strResultData);
                                        if (joResultData != null) {
                                            String ResultCode = joResultData.optString("ResultCode");
                                            // Same success rule as the other requests: a 2xx
                                            // status and a mapped ResultCode of "1".
                                            if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, ResultCode).equalsIgnoreCase("1")) {
                                                General.log(strTAG, "[WebPaymentLogin] 回傳資訊:" + f_strResultData, General.LOG_TYPE.INFO);
                                                f_csCallback.onSuccess();
                                            } else {
                                                General.log(strTAG, "[WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時成功但是 ResultCode 非 1 的狀況", General.LOG_TYPE.ERROR);
                                                General.log(strTAG, "[WebPaymentScanLogin] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                                General.log(strTAG, "[WebPaymentScanLogin] f_strResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
                                                General.log(strTAG, "[WebPaymentScanLogin] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

                                                CommonResult<String> csGetConnectFailMessage = new CommonResult<>();
                                                // Failure mapping here uses the web bank maintenance
                                                // key, while QuicklyPurchase and
                                                // SendPurchaseInfoToService use the in-app purchase
                                                // key. Code 1009003 is again logged but not passed
                                                // to the callback.
                                                General.getConnectFailMessage("[Payment - WebPaymentScanLogin]", General.g_strMaintain_Web_Bank, f_strResultData, f_nStatusCode, csGetConnectFailMessage);
                                                General.checkLogger(new LoggerMessage(csGetConnectFailMessage.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csGetConnectFailMessage.ErrorCode);
                                                if (!csGetConnectFailMessage.ErrorCode.equalsIgnoreCase("1009003"))
                                                    f_csCallback.onError(csGetConnectFailMessage.ErrorCode, csGetConnectFailMessage.ErrorMessage);
                                            }
                                        } else {
                                            General.log(strTAG, "[WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生異常。", General.LOG_TYPE.ERROR);
                                            General.log(strTAG, "[WebPaymentScanLogin] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                            General.log(strTAG, "[WebPaymentScanLogin] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                            strErrorMessage = "[Payment - WebPaymentScanLogin] 錯誤訊息:" + f_strResultData;
                                            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "11");
                                            // Unlike SendPurchaseInfoToService, an unparsable body
                                            // here goes to the caller's own callback, with code
                                            // 11.
                                            f_csCallback.onError("11", strErrorMessage);
                                        }
                                        break;
                                    case ERROR:
                                        String strErrorCode = "104003";
                                        General.log(strTAG, "[WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生錯誤", General.LOG_TYPE.WARN);
                                        General.log(strTAG, "[WebPaymentScanLogin] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                        General.log(strTAG, "[WebPaymentScanLogin] f_strResultData = " + f_strResultData, General.LOG_TYPE.WARN);
                                        General.log(strTAG, "[WebPaymentScanLogin] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.WARN);
                                        // The same timeout rule as the other requests: 104004 when
                                        // the message contains "SocketTimeoutException", otherwise
                                        // 104003.
                                        if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                            strErrorMessage = "[Payment - WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生連線逾時。\n額外訊息:" + f_strErrorMessage;
                                            strErrorCode = "104004";
                                        } else
                                            strErrorMessage = "[Payment - WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生連線問題。\n額外訊息:" + f_strErrorMessage;

                                        General.log(strTAG, strErrorMessage, General.LOG_TYPE.WARN);
                                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, strErrorCode);
                                        f_csCallback.onError(strErrorCode, strErrorMessage);
                                        break;
                                    default:
                                        General.log(strTAG, "[WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                        strErrorMessage = "[Payment.WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage;
                                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "0");
                                        // Any other result value is reported to the callback with
                                        // code "0".
                                        f_csCallback.onError("0", strErrorMessage);
                                        break;
                                }
                            }
                        }
                );
            }
        }
    }
}
