/*
 * Stand-in for Google Play Billing 5-7 (billing service): AccountIdentifiers, the account id the
 * app gave the purchase flow.
 */
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String m_strObfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        m_strObfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return m_strObfuscatedAccountId;
    }
}
