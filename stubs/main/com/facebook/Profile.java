/*
 * Stand-in for the Facebook SDK (sign-in service): Profile, the signed-in user's profile. Set by a
 * sign-in with its AccessToken; the picture's address comes from the data file (see GraphRequest).
 */
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile s_current;

    private final String m_strId;

    /**
     * Only the id is kept, while the SDK's Profile also carries the user's names and a link.
     */
    public Profile(String id) {
        m_strId = id;
    }

    public static synchronized Profile getCurrentProfile() {
        return s_current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = s_current;
            s_current = profile;
        }
        String strOld = old == null ? null : old.m_strId;
        String strNew = profile == null ? null : profile.m_strId;
        if (strOld == null ? strNew != null : !strOld.equals(strNew)) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    static synchronized void forget() {
        s_current = null;
        ProfileTracker.stopAll();
    }

    public Uri getProfilePictureUri(int width, int height) {
        return GraphRequest.pictureUri(m_strId).buildUpon()
                .appendQueryParameter("width", Integer.toString(width))
                .appendQueryParameter("height", Integer.toString(height))
                .build();
    }
}
