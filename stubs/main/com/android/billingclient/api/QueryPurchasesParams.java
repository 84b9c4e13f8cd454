/*
 * Stand-in for Google Play Billing 5-7 (billing service): QueryPurchasesParams, which kind of
 * owned purchases BillingClient.queryPurchasesAsync lists.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String m_strProductType;

    private QueryPurchasesParams(String productType) {
        m_strProductType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String m_strProductType;

        public Builder setProductType(String productType) {
            m_strProductType = productType;
            return this;
        }

        /**
         * A null type is accepted here; the library's build throws IllegalArgumentException when
         * no product type was set.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(m_strProductType);
        }
    }
}
