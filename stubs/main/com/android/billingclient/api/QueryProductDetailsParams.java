/*
 * Stand-in for Google Play Billing 5-7 (billing service): QueryProductDetailsParams, which
 * products BillingClient.queryProductDetailsAsync asks about.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
    final List<Product> m_listProducts;

    private QueryProductDetailsParams(List<Product> products) {
        m_listProducts = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> m_listProducts = new ArrayList<>();

        public Builder setProductList(List<Product> productList) {
            m_listProducts = new ArrayList<>(productList);
            return this;
        }

        /**
         * Builds with no checks in this stub; the library's build throws IllegalArgumentException
         * for an empty product list or for products of mixed types.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(m_listProducts);
        }
    }

    public static final class Product {
        final String m_strProductId;
        final String m_strProductType;

        private Product(Builder builder) {
            m_strProductId = builder.m_strProductId;
            m_strProductType = builder.m_strProductType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String m_strProductId;
            private String m_strProductType;

            public Builder setProductId(String productId) {
                m_strProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                m_strProductType = productType;
                return this;
            }

            /**
             * Id and type may stay null here; the library's build rejects a missing product id or
             * type.
             */
            public Product build() {
                return new Product(this);
            }
        }
    }
}
