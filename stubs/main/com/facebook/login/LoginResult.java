/*
 * Stand-in for the Facebook SDK (sign-in service): LoginResult, a sign-in that succeeded.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Unlike the SDK's LoginResult, this one holds no granted or denied permissions.
 */
public class LoginResult {
    private final AccessToken m_accessToken;

    LoginResult(AccessToken accessToken) {
        m_accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return m_accessToken;
    }
}
