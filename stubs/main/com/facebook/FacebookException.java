/*
 * Stand-in for the Facebook SDK (sign-in service): FacebookException, a failed sign-in or dialog.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
