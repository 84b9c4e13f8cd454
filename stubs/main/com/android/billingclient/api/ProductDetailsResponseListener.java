/*
 * Stand-in for Google Play Billing 5-7 (billing service): ProductDetailsResponseListener, the
 * answer of BillingClient.queryProductDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
