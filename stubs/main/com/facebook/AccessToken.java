/*
 * Stand-in for the Facebook SDK (sign-in service): AccessToken, who signed in. The current one is
 * set by a sign-in (login.LoginManager) and cleared by logOut; trackers hear each change.
 */
package com.facebook;

/**
 * Unlike the SDK's AccessToken, this one holds a user name and has no permissions or expiry.
 */
public final class AccessToken {
    private static AccessToken s_current;

    private final String m_strToken;
    private final String m_strApplicationId;
    private final String m_strUserId;
    private final String m_strUserName;

    public AccessToken(String token, String applicationId, String userId, String userName) {
        m_strToken = token;
        m_strApplicationId = applicationId;
        m_strUserId = userId;
        m_strUserName = userName;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return s_current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = s_current;
            s_current = accessToken;
        }
        String strOld = old == null ? null : old.m_strToken;
        String strNew = accessToken == null ? null : accessToken.m_strToken;
        if (strOld == null ? strNew != null : !strOld.equals(strNew)) {
            // Trackers are called at once, on this thread, while the SDK broadcasts the change
            // instead.
            AccessTokenTracker.notifyChanged(old, accessToken);
        }
    }

    static synchronized void forget() {
        s_current = null;
        AccessTokenTracker.stopAll();
    }

    public String getToken() {
        return m_strToken;
    }

    public String getApplicationId() {
        return m_strApplicationId;
    }

    public String getUserId() {
        return m_strUserId;
    }

    String getUserName() {
        return m_strUserName;
    }
}
