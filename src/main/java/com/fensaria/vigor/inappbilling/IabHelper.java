package com.fensaria.vigor.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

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
import com.google.common.collect.ImmutableList;
import com.fensaria.vigor.General;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 舊版 IAB 介面 (IABInterface / GTW_IABInterface 使用)，透過 BillingClient 進行:
 * 連線設定、購買流程、查詢未消耗的交易、消耗。交易的 SDK 訂單編號以 obfuscatedAccountId 帶給 GooglePlay，
 * 回來的 Purchase 以它作為 itemType (與 Payment 相同)。
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";

    private String strTAG = "IabHelper";
    Context m_csContext;
    BillingClient m_csBillingClient = null;
    boolean m_bSetupDone = false;
    boolean m_bDebugLog = false;
    int m_nRequestCode;
    OnIabPurchaseListener m_csPurchaseListener = null;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
    public interface OnIabPurchaseListener {
        void onSuccess(IabResult result, Purchase purchase);
        void onError(IabResult result, Purchase purchase);
        void onCancel(IabResult result, Purchase purchase);
    }
    public interface OnIabGetPurchaseHistoryListener {
        void onSuccess(ArrayList<Purchase> purchases);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        m_csContext = ctx;
    }

    public void enableDebugLogging(boolean enable) {
        m_bDebugLog = enable;
    }

    void logDebug(String msg) {
        if (m_bDebugLog)
            General.log(strTAG, msg, General.LOG_TYPE.DEBUG);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        m_csBillingClient = BillingClient.newBuilder(m_csContext).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
                onPurchaseFlowFinished(billingResult, purchases);
            }
        }).build();
        m_csBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int nResponse = billingResult.getResponseCode();
                m_bSetupDone = nResponse == BILLING_RESPONSE_RESULT_OK;
                logDebug("[startSetup] response = " + nResponse);
                listener.onIabSetupFinished(new IabResult(nResponse, m_bSetupDone ? "Setup successful." : "Problem setting up in-app billing"));
            }

            @Override
            public void onBillingServiceDisconnected() {
                m_bSetupDone = false;
            }
        });
    }

    public void launchPurchaseFlow(final Activity act, final String sku, String itemType, int requestCode, final String extraData, final OnIabPurchaseListener listener) {
        if (!m_bSetupDone) {
            listener.onError(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up"), null);
            return;
        }
        m_nRequestCode = requestCode;
        m_csPurchaseListener = listener;
        String strType = General.isNullOrEmpty(itemType) ? ITEM_TYPE_INAPP : itemType;
        QueryProductDetailsParams csParams = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(strType).build()))
                .build();
        m_csBillingClient.queryProductDetailsAsync(csParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                for (ProductDetails csDetails : productDetailsList) {
                    if (csDetails.getProductId().equals(sku)) {
                        BillingFlowParams csFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(csDetails).build()))
                                .setObfuscatedAccountId(extraData)
                                .build();
                        m_csBillingClient.launchBillingFlow(act, csFlowParams);
                        return;
                    }
                }
                listener.onError(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku), null);
            }
        });
    }

    void onPurchaseFlowFinished(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        OnIabPurchaseListener listener = m_csPurchaseListener;
        int nResponse = billingResult.getResponseCode();
        logDebug("[onPurchasesUpdated] response = " + nResponse);
        if (listener == null)
            return;
        if (nResponse == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            listener.onCancel(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (nResponse != BILLING_RESPONSE_RESULT_OK) {
            listener.onError(new IabResult(nResponse, "Problem purchasing item."), null);
        } else {
            for (com.android.billingclient.api.Purchase csPurchase : purchases) {
                try {
                    listener.onSuccess(new IabResult(nResponse, "Success"), toPurchase(csPurchase));
                } catch (JSONException e) {
                    listener.onError(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                }
            }
        }
    }

    Purchase toPurchase(com.android.billingclient.api.Purchase csPurchase) throws JSONException {
        return new Purchase(csPurchase.getAccountIdentifiers() == null ? "" : csPurchase.getAccountIdentifiers().getObfuscatedAccountId(), csPurchase.getOriginalJson(), csPurchase.getSignature());
    }

    /**
     * 查詢未消耗的交易，加入 out 後以 listener 回傳
     */
    public void queryPurchases(final ArrayList<Purchase> out, final OnIabGetPurchaseHistoryListener listener) throws RemoteException, JSONException, IabException {
        if (!m_bSetupDone)
            throw new IabException(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up"));
        m_csBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ITEM_TYPE_INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<com.android.billingclient.api.Purchase> list) {
                if (billingResult.getResponseCode() != BILLING_RESPONSE_RESULT_OK) {
                    General.log(strTAG, "[queryPurchases] response = " + billingResult.getResponseCode(), General.LOG_TYPE.WARN);
                    return;
                }
                for (com.android.billingclient.api.Purchase csPurchase : list) {
                    try {
                        out.add(toPurchase(csPurchase));
                    } catch (JSONException e) {
                        General.log(strTAG, "[queryPurchases] " + e, General.LOG_TYPE.WARN);
                    }
                }
                listener.onSuccess(out);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        m_csBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String strToken) {
                int nResponse = billingResult.getResponseCode();
                listener.onConsumeFinished(purchase, new IabResult(nResponse, (nResponse == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku()));
            }
        });
    }

    /**
     * BillingClient 以 PurchasesUpdatedListener 回傳購買結果，這裡只回答是否為本 helper 的 request code
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == m_nRequestCode;
    }

    public void dispose() {
        m_bSetupDone = false;
        m_csPurchaseListener = null;
        m_csBillingClient = null;
    }
}
