/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineProfile, the signed-in user.
 */
package com.linecorp.linesdk;

import android.net.Uri;

public final class LineProfile {
    private final String m_strUserId;
    private final String m_strDisplayName;
    private final Uri m_pictureUrl;

    /**
     * No status message, unlike the real LineProfile's getStatusMessage.
     */
    public LineProfile(String userId, String displayName, Uri pictureUrl) {
        m_strUserId = userId;
        m_strDisplayName = displayName;
        m_pictureUrl = pictureUrl;
    }

    public String getUserId() {
        return m_strUserId;
    }

    public String getDisplayName() {
        return m_strDisplayName;
    }

    public Uri getPictureUrl() {
        return m_pictureUrl;
    }
}
