/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineApiError, why a sign-in or an API call
 * failed.
 */
package com.linecorp.linesdk;

public final class LineApiError {
    private final String m_strMessage;

    /**
     * No HTTP response code here, unlike the real getHttpResponseCode.
     */
    public LineApiError(String message) {
        m_strMessage = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + m_strMessage + "'}";
    }
}
