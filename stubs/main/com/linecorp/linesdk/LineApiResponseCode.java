/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineApiResponseCode, how a sign-in or an API
 * call ended.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
