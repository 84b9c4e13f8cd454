/*
 * Stand-in for the Facebook SDK (sign-in service): GraphResponse, the answer of a GraphRequest:
 * either its JSON object or its error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject m_jsonObject;
    private final FacebookRequestError m_error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        m_jsonObject = jsonObject;
        m_error = error;
    }

    public FacebookRequestError getError() {
        return m_error;
    }

    public JSONObject getJSONObject() {
        return m_jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (m_error != null ? m_error : m_jsonObject) + "}";
    }
}
