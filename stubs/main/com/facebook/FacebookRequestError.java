/*
 * Stand-in for the Facebook SDK (sign-in service): FacebookRequestError, why a GraphRequest failed.
 */
package com.facebook;

public final class FacebookRequestError {
    private final String m_strMessage;

    FacebookRequestError(String message) {
        m_strMessage = message;
    }

    public String getErrorMessage() {
        return m_strMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + m_strMessage + "}";
    }
}
