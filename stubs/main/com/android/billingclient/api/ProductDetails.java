/*
 * Stand-in for Google Play Billing 5-7 (billing service): ProductDetails, a product on sale.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String m_strProductId;
    final String m_strProductType;

    /**
     * Only id and type are kept here; the library's ProductDetails also gives name, title,
     * description and offer prices.
     */
    ProductDetails(String productId, String productType) {
        m_strProductId = productId;
        m_strProductType = productType;
    }

    public String getProductId() {
        return m_strProductId;
    }
}
