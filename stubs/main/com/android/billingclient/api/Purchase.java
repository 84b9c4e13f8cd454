/*
 * Stand-in for Google Play Billing 5-7 (billing service): Purchase, an order the store made. Its
 * original JSON (made by BillingClient) holds orderId, packageName, productId, purchaseTime,
 * purchaseState (0 purchased, 2 pending), purchaseToken, quantity and, when the flow named one,
 * obfuscatedAccountId; the signature is the one the test gave (see BillingClient).
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String m_strOriginalJson;
    private final String m_strSignature;
    private final JSONObject m_json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        m_strOriginalJson = jsonPurchaseInfo;
        m_strSignature = signature;
        m_json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return m_strOriginalJson;
    }

    public String getSignature() {
        return m_strSignature;
    }

    public String getPurchaseToken() {
        return m_json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        // Any stored state other than 2 reads as PURCHASED in this stub; the library also has
        // UNSPECIFIED_STATE.
        return m_json.optInt("purchaseState") == 2 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    /** Null when the purchase flow named no account. */
    public AccountIdentifiers getAccountIdentifiers() {
        String strId = m_json.optString("obfuscatedAccountId", null);
        return strId == null ? null : new AccountIdentifiers(strId);
    }

    String getProductId() {
        return m_json.optString("productId");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + m_strOriginalJson;
    }
}
