/*
 * Stand-in for Firebase (push service): FirebaseInstanceId, this install's push token: the one the
 * host last delivered, null before.
 * Host hook (a test or the start): deliverToken(context, token) sets the token, then runs each
 * FirebaseInstanceIdService that the manifest declares in the context's package with an intent
 * filter for ACTION_TOKEN_REFRESH (onCreate, onTokenRefresh, onDestroy).
 */
package com.google.firebase.iid;

import android.content.Context;

public class FirebaseInstanceId {
    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    private static final FirebaseInstanceId s_instance = new FirebaseInstanceId();

    private String m_strToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return s_instance;
    }

    /**
     * This gives only what deliverToken set, while Firebase's getToken also starts fetching a
     * token when it has none.
     */
    public synchronized String getToken() {
        return m_strToken;
    }

    public static void deliverToken(Context context, String token) {
        synchronized (s_instance) {
            s_instance.m_strToken = token;
        }
        try {
            for (FirebaseInstanceIdService service : FirebaseInstanceIdService.declared(context)) {
                service.onCreate();
                service.onTokenRefresh();
                service.onDestroy();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("a declared token service can't be made: " + e, e);
        }
    }
}
