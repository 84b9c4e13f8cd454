/*
 * Wraps a BillingClient behind an older callback-style purchase API. startSetup must run first:
 * its connection result sets the flag that launchPurchaseFlow and queryPurchases check. A purchase
 * first looks up product details for the requested id and then starts the billing flow, carrying
 * the extra data as the account identifier. The outcome comes back through the client's
 * purchases-updated listener to onPurchaseFlowFinished, which reports to the listener stored by
 * the last launchPurchaseFlow. Each Google Play purchase becomes a local Purchase whose item type
 * is that account identifier.
 */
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
    /**
     * Negative codes are produced by this class itself, for a purchase that cannot be parsed and
     * for a user cancel.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Product type used when launchPurchaseFlow gets no type, and always used by queryPurchases.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    private String strTAG = "IabHelper";
    Context m_csContext;
    BillingClient m_csBillingClient = null;
    /**
     * True only after the last connection attempt answered OK; a disconnect or dispose clears it,
     * and purchase and query calls refuse to run while it is false.
     */
    boolean m_bSetupDone = false;
    boolean m_bDebugLog = false;
    int m_nRequestCode;
    /**
     * Listener of the most recent launchPurchaseFlow; every purchases-updated result goes to it,
     * so a second launch before the first finishes also receives the first one's outcome.
     */
    OnIabPurchaseListener m_csPurchaseListener = null;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult f_csResult);
    }
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase f_csPurchase, IabResult f_csResult);
    }
    public interface OnIabPurchaseListener {
        void onSuccess(IabResult f_csResult, Purchase f_csPurchase);
        void onError(IabResult f_csResult, Purchase f_csPurchase);
        void onCancel(IabResult f_csResult, Purchase f_csPurchase);
    }
    public interface OnIabGetPurchaseHistoryListener {
        void onSuccess(ArrayList<Purchase> f_cocsPurchases);
    }

    public IabHelper(Context f_csContext, String f_strBase64PublicKey) {
        m_csContext = f_csContext;
    }

    public void enableDebugLogging(boolean f_bEnable) {
        m_bDebugLog = f_bEnable;
    }

    void logDebug(String f_strMessage) {
        if (m_bDebugLog)
            General.log(strTAG, f_strMessage, General.LOG_TYPE.DEBUG);
    }

    public void startSetup(final OnIabSetupFinishedListener f_csListener) {
        // Pending purchases are enabled, and every purchase update from any flow is routed to
        // onPurchaseFlowFinished.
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
                // Setup counts as done only for response 0; any other code, e.g. 3, leaves it
                // false, and the listener gets that code with the failure message.
                m_bSetupDone = nResponse == BILLING_RESPONSE_RESULT_OK;
                logDebug("[startSetup] response = " + nResponse);
                f_csListener.onIabSetupFinished(new IabResult(nResponse, m_bSetupDone ? "Setup successful." : "Problem setting up in-app billing"));
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection blocks later purchases and queries until startSetup is called
                // again; nothing here reconnects.
                m_bSetupDone = false;
            }
        });
    }

    public void launchPurchaseFlow(final Activity f_csActivity, final String f_strSku, String f_strItemType, int f_nRequestCode, final String f_strExtraData, final OnIabPurchaseListener f_csListener) {
        // Reports code 3 through onError instead of throwing, unlike queryPurchases; no listener
        // or request code is stored in this case.
        if (!m_bSetupDone) {
            f_csListener.onError(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up"), null);
            return;
        }
        m_nRequestCode = f_nRequestCode;
        m_csPurchaseListener = f_csListener;
        String strType = General.isNullOrEmpty(f_strItemType) ? ITEM_TYPE_INAPP : f_strItemType;
        QueryProductDetailsParams csParams = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(f_strSku).setProductType(strType).build()))
                .build();
        // The billing flow needs a ProductDetails object, so the product is looked up first and
        // the flow starts from inside this callback.
        m_csBillingClient.queryProductDetailsAsync(csParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // Only an entry whose id equals the requested sku launches the flow; if none
                // matches, for example with an empty list, the listener gets code 4 "Item
                // unavailable: <sku>".
                for (ProductDetails csDetails : productDetailsList) {
                    if (csDetails.getProductId().equals(f_strSku)) {
                        // The extra data goes in as the account identifier, so it returns with the
                        // purchase and toPurchase turns it into the item type.
                        BillingFlowParams csFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(csDetails).build()))
                                .setObfuscatedAccountId(f_strExtraData)
                                .build();
                        m_csBillingClient.launchBillingFlow(f_csActivity, csFlowParams);
                        return;
                    }
                }
                f_csListener.onError(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + f_strSku), null);
            }
        });
    }

    /**
     * Maps a purchases-updated result onto the stored listener: 1 becomes onCancel with -1005, any
     * other non-zero code becomes onError with that same code, and 0 gives one onSuccess per
     * purchase in the list.
     */
    void onPurchaseFlowFinished(BillingResult f_csBillingResult, List<com.android.billingclient.api.Purchase> f_listPurchases) {
        OnIabPurchaseListener csListener = m_csPurchaseListener;
        int nResponse = f_csBillingResult.getResponseCode();
        logDebug("[onPurchasesUpdated] response = " + nResponse);
        if (csListener == null)
            return;
        if (nResponse == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            csListener.onCancel(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (nResponse != BILLING_RESPONSE_RESULT_OK) {
            csListener.onError(new IabResult(nResponse, "Problem purchasing item."), null);
        } else {
            // Each purchase is reported on its own; one that fails to parse gives onError with
            // -1002, and the loop goes on with the rest.
            for (com.android.billingclient.api.Purchase csPurchase : f_listPurchases) {
                try {
                    csListener.onSuccess(new IabResult(nResponse, "Success"), toPurchase(csPurchase));
                } catch (JSONException e) {
                    csListener.onError(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                }
            }
        }
    }

    /**
     * The item type is the account identifier, or an empty string when the purchase has no account
     * identifiers; the JSON and signature pass through unchanged for Purchase to parse.
     */
    Purchase toPurchase(com.android.billingclient.api.Purchase f_csPurchase) throws JSONException {
        return new Purchase(f_csPurchase.getAccountIdentifiers() == null ? "" : f_csPurchase.getAccountIdentifiers().getObfuscatedAccountId(), f_csPurchase.getOriginalJson(), f_csPurchase.getSignature());
    }

    /**
     * 查詢未消耗的交易，加入 f_cocsOut 後以 f_csListener 回傳
     */
    public void queryPurchases(final ArrayList<Purchase> f_cocsOut, final OnIabGetPurchaseHistoryListener f_csListener) throws RemoteException, JSONException, IabException {
        if (!m_bSetupDone)
            throw new IabException(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up"));
        // Only in-app purchases are queried, and results are appended to the caller's list without
        // clearing it first.
        m_csBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ITEM_TYPE_INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<com.android.billingclient.api.Purchase> list) {
                // On a non-OK response only a warning is logged, and the listener is not called.
                if (billingResult.getResponseCode() != BILLING_RESPONSE_RESULT_OK) {
                    General.log(strTAG, "[queryPurchases] response = " + billingResult.getResponseCode(), General.LOG_TYPE.WARN);
                    return;
                }
                // A purchase that fails to parse is logged and skipped, so the list can end up
                // with fewer entries than Google Play returned.
                for (com.android.billingclient.api.Purchase csPurchase : list) {
                    try {
                        f_cocsOut.add(toPurchase(csPurchase));
                    } catch (JSONException e) {
                        General.log(strTAG, "[queryPurchases] " + e, General.LOG_TYPE.WARN);
                    }
                }
                f_csListener.onSuccess(f_cocsOut);
            }
        });
    }

    /**
     * Consumes by the purchase's token; the listener receives the original Purchase and a message
     * naming its sku, whether the consume succeeded or not.
     */
    public void consumeAsync(final Purchase f_csPurchase, final OnConsumeFinishedListener f_csListener) {
        m_csBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(f_csPurchase.getToken()).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String strToken) {
                int nResponse = billingResult.getResponseCode();
                f_csListener.onConsumeFinished(f_csPurchase, new IabResult(nResponse, (nResponse == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + f_csPurchase.getSku()));
            }
        });
    }

    /**
     * BillingClient 以 PurchasesUpdatedListener 回傳購買結果，這裡只回答是否為本 helper 的 request code
     */
    public boolean handleActivityResult(int f_nRequestCode, int f_nResultCode, Intent f_csData) {
        // Before any launchPurchaseFlow the stored code is 0, so a request code of 0 also matches.
        return f_nRequestCode == m_nRequestCode;
    }

    /**
     * Drops setup, listener and client, so later purchase updates are ignored and a new startSetup
     * is needed before further use.
     */
    public void dispose() {
        m_bSetupDone = false;
        m_csPurchaseListener = null;
        m_csBillingClient = null;
    }
}
