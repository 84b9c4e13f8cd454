/*
 * Stand-in for the Facebook SDK (sign-in service): HttpMethod of a GraphRequest. Only reading is
 * asked for.
 */
package com.facebook;

/**
 * This enum has only GET, while the SDK also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
