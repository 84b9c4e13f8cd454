/*
 * Stand-in for Google Play Billing 5-7 (billing service): BillingFlowParams, what
 * BillingClient.launchBillingFlow buys (a product, given as ProductDetails or SkuDetails) and for
 * whom (the obfuscated account id, kept on the purchase).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> m_listProductDetailsParams;
    private final SkuDetails m_skuDetails;
    final String m_strObfuscatedAccountId;

    private BillingFlowParams(Builder builder) {
        m_listProductDetailsParams = builder.m_listProductDetailsParams;
        m_skuDetails = builder.m_skuDetails;
        m_strObfuscatedAccountId = builder.m_strObfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The product bought: the first ProductDetailsParams, else the SkuDetails; null for none. */
    String productId() {
        if (!m_listProductDetailsParams.isEmpty()) {
            return m_listProductDetailsParams.get(0).m_productDetails.getProductId();
        }
        return m_skuDetails == null ? null : m_skuDetails.getSku();
    }

    String productType() {
        if (!m_listProductDetailsParams.isEmpty()) {
            return m_listProductDetailsParams.get(0).m_productDetails.m_strProductType;
        }
        return m_skuDetails == null ? null : m_skuDetails.m_strType;
    }

    public static final class Builder {
        private List<ProductDetailsParams> m_listProductDetailsParams = new ArrayList<>();
        private SkuDetails m_skuDetails;
        private String m_strObfuscatedAccountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            m_listProductDetailsParams = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            m_skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            m_strObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Builds with no checks in this stub, so empty details only surface later as
         * DEVELOPER_ERROR from launchBillingFlow; the library's build throws
         * IllegalArgumentException when no product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails m_productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            m_productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails m_productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                m_productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(m_productDetails);
            }
        }
    }
}
