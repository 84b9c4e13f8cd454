/*
 * Stand-in for Google Play Billing 5-7 (billing service): ConsumeParams, which owned purchase
 * BillingClient.consumeAsync consumes.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    final String m_strPurchaseToken;

    private ConsumeParams(String purchaseToken) {
        m_strPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String m_strPurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            m_strPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * A null token is accepted here; the library's build throws IllegalArgumentException when
         * no purchase token was set.
         */
        public ConsumeParams build() {
            return new ConsumeParams(m_strPurchaseToken);
        }
    }
}
