/*
 * Stand-in for Google Play Billing 5-7 (billing service): BillingClient, the store. Every answer
 * comes on the main thread; until startConnection's set-up has answered (OK), calls answer
 * SERVICE_DISCONNECTED. Every product asked about is on sale (there is no catalogue).
 * It answers UNPAID: a purchase flow (launchBillingFlow) delivers USER_CANCELED and no purchase to
 * the PurchasesUpdatedListener, or ITEM_ALREADY_OWNED while the product is owned. Only a test may
 * make it answer otherwise, by calling answerNextPurchase(context, purchaseState, signature)
 * before the flow: the next flow then delivers OK with one Purchase of the product in that state
 * (Purchase.PurchaseState.PURCHASED or PENDING) carrying that signature, and that purchase is
 * owned until consumeAsync consumes it (a pending one can't be). Nothing in the app or the
 * stand-ins calls answerNextPurchase.
 * The owned purchases and the test's order live in the application's SharedPreferences
 * STORE_PREFS: they outlast a BillingClient (the next start-up's queryPurchasesAsync finds them),
 * not the application.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {
        }
    }

    public static final String STORE_PREFS = "billing_stand_in";
    private static final String KEY_OWNED = "owned";
    private static final String KEY_NEXT_STATE = "next_purchase_state";
    private static final String KEY_NEXT_SIGNATURE = "next_purchase_signature";
    private static final SecureRandom s_random = new SecureRandom();

    private final Context m_context;
    private final PurchasesUpdatedListener m_listener;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private volatile boolean m_bConnected = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        m_context = context.getApplicationContext();
        m_listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context m_context;
        private PurchasesUpdatedListener m_listener;

        private Builder(Context context) {
            m_context = context;
        }

        /**
         * Does nothing in this stub; the library's build throws IllegalArgumentException unless
         * enablePendingPurchases was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_listener = listener;
            return this;
        }

        /**
         * Builds without any check in this stub, while the library's build throws
         * IllegalArgumentException when no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(m_context, m_listener);
        }
    }

    /** Test hook: the next purchase flow is answered with a purchase in this state and signature. */
    public static void answerNextPurchase(Context context, int purchaseState, String signature) {
        store(context).edit().putInt(KEY_NEXT_STATE, purchaseState).putString(KEY_NEXT_SIGNATURE, signature).commit();
    }

    /**
     * Always answers OK in this stub and never calls onBillingServiceDisconnected; the library
     * reports set-up failures, such as a missing or outdated Play Store, and calls
     * onBillingServiceDisconnected when its service connection drops.
     */
    public void startConnection(final BillingClientStateListener listener) {
        m_handler.post(() -> {
            m_bConnected = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /**
     * Only PRODUCT_DETAILS is reported supported in this stub; the library answers each feature
     * type by what the installed Play Store offers.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!m_bConnected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return new BillingResult(FeatureType.PRODUCT_DETAILS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        m_handler.post(() -> {
            List<ProductDetails> list = new ArrayList<>();
            if (m_bConnected) {
                for (QueryProductDetailsParams.Product product : params.m_listProducts) {
                    list.add(new ProductDetails(product.m_strProductId, product.m_strProductType));
                }
            }
            listener.onProductDetailsResponse(connectedResult(), list);
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        m_handler.post(() -> {
            List<SkuDetails> list = new ArrayList<>();
            if (m_bConnected) {
                for (String strSku : params.m_listSkus) {
                    list.add(new SkuDetails(strSku, params.m_strType));
                }
            }
            listener.onSkuDetailsResponse(connectedResult(), list);
        });
    }

    /**
     * The activity is ignored and no purchase screen is shown in this stub, unlike the library,
     * which starts its purchase UI from that activity and lets the user choose.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!m_bConnected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String strProductId = params.productId();
        if (strProductId == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        final int nAnswer;
        final List<Purchase> listBought;
        synchronized (BillingClient.class) {
            SharedPreferences store = store(m_context);
            if (findOwned(null, strProductId) != null) {
                nAnswer = BillingResponseCode.ITEM_ALREADY_OWNED;
                listBought = null;
            } else if (store.contains(KEY_NEXT_STATE)) {
                Purchase purchase = newPurchase(strProductId, params.m_strObfuscatedAccountId,
                        store.getInt(KEY_NEXT_STATE, Purchase.PurchaseState.PURCHASED), store.getString(KEY_NEXT_SIGNATURE, ""));
                JSONArray owned = owned();
                owned.put(entry(params.productType(), purchase));
                store.edit().remove(KEY_NEXT_STATE).remove(KEY_NEXT_SIGNATURE).putString(KEY_OWNED, owned.toString()).commit();
                nAnswer = BillingResponseCode.OK;
                listBought = new ArrayList<>();
                listBought.add(purchase);
            } else {
                nAnswer = BillingResponseCode.USER_CANCELED;
                listBought = null;
            }
        }
        if (m_listener != null) {
            m_handler.post(() -> m_listener.onPurchasesUpdated(new BillingResult(nAnswer), listBought));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        m_handler.post(() -> {
            List<Purchase> list = new ArrayList<>();
            if (m_bConnected) {
                synchronized (BillingClient.class) {
                    JSONArray owned = owned();
                    for (int i = 0; i < owned.length(); i++) {
                        JSONObject entry = owned.optJSONObject(i);
                        if (entry.optString("type").equals(params.m_strProductType)) {
                            list.add(toPurchase(entry));
                        }
                    }
                }
            }
            listener.onQueryPurchasesResponse(connectedResult(), list);
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        m_handler.post(() -> {
            int nAnswer = BillingResponseCode.SERVICE_DISCONNECTED;
            if (m_bConnected) {
                synchronized (BillingClient.class) {
                    Integer nIndex = findOwned(params.m_strPurchaseToken, null);
                    if (nIndex == null) {
                        nAnswer = BillingResponseCode.ITEM_NOT_OWNED;
                    } else if (toPurchase(owned().optJSONObject(nIndex)).getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        nAnswer = BillingResponseCode.DEVELOPER_ERROR;
                    } else {
                        JSONArray owned = owned();
                        owned.remove(nIndex);
                        store(m_context).edit().putString(KEY_OWNED, owned.toString()).commit();
                        nAnswer = BillingResponseCode.OK;
                    }
                }
            }
            listener.onConsumeResponse(new BillingResult(nAnswer), params.m_strPurchaseToken);
        });
    }

    private BillingResult connectedResult() {
        return new BillingResult(m_bConnected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE_PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray owned() {
        try {
            return new JSONArray(store(m_context).getString(KEY_OWNED, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException("billing store " + STORE_PREFS + ": " + e, e);
        }
    }

    /** Index of the owned purchase with this token or of this product; null for none. */
    private Integer findOwned(String strToken, String strProductId) {
        JSONArray owned = owned();
        for (int i = 0; i < owned.length(); i++) {
            Purchase purchase = toPurchase(owned.optJSONObject(i));
            if (purchase.getPurchaseToken().equals(strToken) || purchase.getProductId().equals(strProductId)) {
                return i;
            }
        }
        return null;
    }

    private Purchase newPurchase(String strProductId, String strAccountId, int nState, String strSignature) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", s_random.nextInt(10000),
                            s_random.nextInt(10000), s_random.nextInt(10000), s_random.nextInt(100000)))
                    .put("packageName", m_context.getPackageName())
                    .put("productId", strProductId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", nState == Purchase.PurchaseState.PENDING ? 2 : 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1);
            if (strAccountId != null) {
                json.put("obfuscatedAccountId", strAccountId);
            }
            return new Purchase(json.toString(), strSignature == null ? "" : strSignature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject entry(String strType, Purchase purchase) {
        try {
            return new JSONObject().put("type", strType).put("json", purchase.getOriginalJson()).put("signature", purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase toPurchase(JSONObject entry) {
        try {
            return new Purchase(entry.getString("json"), entry.getString("signature"));
        } catch (JSONException e) {
            throw new IllegalStateException("billing store " + STORE_PREFS + ": " + e, e);
        }
    }
}
