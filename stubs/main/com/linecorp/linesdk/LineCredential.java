/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineCredential, what a sign-in grants.
 */
package com.linecorp.linesdk;

public final class LineCredential {
    private final LineAccessToken m_accessToken;

    public LineCredential(LineAccessToken accessToken) {
        m_accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return m_accessToken;
    }
}
