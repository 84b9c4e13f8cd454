/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineLoginResult, how a sign-in ended and, on
 * success, who signed in.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode m_eResponseCode;
    private final LineProfile m_profile;
    private final LineCredential m_credential;

    /**
     * Keeps no error data, unlike the real result's getErrorData.
     */
    LineLoginResult(LineApiResponseCode responseCode, LineProfile profile, LineCredential credential) {
        m_eResponseCode = responseCode;
        m_profile = profile;
        m_credential = credential;
    }

    public LineApiResponseCode getResponseCode() {
        return m_eResponseCode;
    }

    public LineProfile getLineProfile() {
        return m_profile;
    }

    public LineCredential getLineCredential() {
        return m_credential;
    }
}
