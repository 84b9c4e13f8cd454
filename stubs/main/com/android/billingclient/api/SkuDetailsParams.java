/*
 * Stand-in for Google Play Billing 5-7 (billing service): SkuDetailsParams, which products
 * BillingClient.querySkuDetailsAsync asks about.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    final List<String> m_listSkus;
    final String m_strType;

    private SkuDetailsParams(Builder builder) {
        m_listSkus = builder.m_listSkus;
        m_strType = builder.m_strType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> m_listSkus = new ArrayList<>();
        private String m_strType;

        public Builder setSkusList(List<String> skusList) {
            m_listSkus = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            m_strType = type;
            return this;
        }

        /**
         * Builds with no checks here; the library's build throws IllegalArgumentException when the
         * SKU list or type was not set.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(this);
        }
    }
}
