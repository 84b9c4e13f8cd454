/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineAccessToken, the signed-in user's token.
 */
package com.linecorp.linesdk;

public final class LineAccessToken {
    private final String m_strAccessToken;

    /**
     * Holds no expiry, unlike the real token's getExpiresInMillis.
     */
    public LineAccessToken(String accessToken) {
        m_strAccessToken = accessToken;
    }

    public String getAccessToken() {
        return m_strAccessToken;
    }
}
