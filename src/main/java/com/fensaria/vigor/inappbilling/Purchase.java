/*
 * Parses one purchase's JSON into fields at construction and keeps the raw JSON and signature
 * beside them. Missing keys never throw: strings become empty and numbers zero. Only text that
 * cannot be parsed as a JSON object throws JSONException.
 */
package com.fensaria.vigor.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一筆 GooglePlay 交易: 交易的原始 JSON、簽章，以及從 JSON 讀出的欄位。
 * Payment 與 IabHelper 把 SDK 訂單編號 (obfuscatedAccountId) 當作 itemType 帶入。
 */
public class Purchase {
    /**
     * Not read from the JSON; it is whatever the caller passes, which is the account identifier
     * when it comes from IabHelper.
     */
    String m_strItemType;
    String m_strOrderId;
    String m_strPackageName;
    String m_strSku;
    long m_lPurchaseTime;
    int m_nPurchaseState;
    String m_strDeveloperPayload;
    String m_strToken;
    String m_strOriginalJson;
    String m_strSignature;

    public Purchase(String f_strItemType, String f_strJsonPurchaseInfo, String f_strSignature) throws JSONException {
        m_strItemType = f_strItemType;
        m_strOriginalJson = f_strJsonPurchaseInfo;
        JSONObject coPurchaseInfo = new JSONObject(f_strJsonPurchaseInfo);
        m_strOrderId = coPurchaseInfo.optString("orderId");
        m_strPackageName = coPurchaseInfo.optString("packageName");
        m_strSku = coPurchaseInfo.optString("productId");
        m_lPurchaseTime = coPurchaseInfo.optLong("purchaseTime");
        m_nPurchaseState = coPurchaseInfo.optInt("purchaseState");
        m_strDeveloperPayload = coPurchaseInfo.optString("developerPayload");
        // Prefers a "token" key and falls back to "purchaseToken"; this value is what
        // IabHelper.consumeAsync sends, and with neither key present it is an empty string.
        m_strToken = coPurchaseInfo.optString("token", coPurchaseInfo.optString("purchaseToken"));
        m_strSignature = f_strSignature;
    }

    public String getItemType() {
        return m_strItemType;
    }

    public String getOrderId() {
        return m_strOrderId;
    }

    public String getPackageName() {
        return m_strPackageName;
    }

    public String getSku() {
        return m_strSku;
    }

    public long getPurchaseTime() {
        return m_lPurchaseTime;
    }

    public int getPurchaseState() {
        return m_nPurchaseState;
    }

    public String getDeveloperPayload() {
        return m_strDeveloperPayload;
    }

    public String getToken() {
        return m_strToken;
    }

    public String getOriginalJson() {
        return m_strOriginalJson;
    }

    public String getSignature() {
        return m_strSignature;
    }

    @Override
    public String toString() {
        // Shows the item type followed by the full raw JSON, signature excluded.
        return "PurchaseInfo(type:" + m_strItemType + "):" + m_strOriginalJson;
    }
}
