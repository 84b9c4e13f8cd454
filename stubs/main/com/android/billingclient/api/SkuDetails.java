/*
 * Stand-in for Google Play Billing 5-7 (billing service): SkuDetails, a product on sale (the older
 * form of ProductDetails).
 */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String m_strSku;
    final String m_strType;

    /**
     * Made from id and type here; the library's SkuDetails is parsed from a JSON string and also
     * gives price and title.
     */
    SkuDetails(String sku, String type) {
        m_strSku = sku;
        m_strType = type;
    }

    public String getSku() {
        return m_strSku;
    }

    @Override
    public String toString() {
        return "SkuDetails: {sku=" + m_strSku + ", type=" + m_strType + "}";
    }
}
