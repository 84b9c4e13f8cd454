/*
 * Stand-in for the Facebook SDK (sign-in service): AccessTokenTracker. Tracks from construction
 * until stopTracking, and hears each change of the current AccessToken.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> s_listTracking = new ArrayList<>();

    /**
     * Unlike the SDK, whose tracker throws when FacebookSdk is not yet initialized, this
     * constructor makes no set-up check.
     */
    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (s_listTracking) {
            if (!s_listTracking.contains(this)) {
                s_listTracking.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (s_listTracking) {
            s_listTracking.remove(this);
        }
    }

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        List<AccessTokenTracker> list;
        synchronized (s_listTracking) {
            list = new ArrayList<>(s_listTracking);
        }
        for (AccessTokenTracker tracker : list) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }

    static void stopAll() {
        synchronized (s_listTracking) {
            s_listTracking.clear();
        }
    }
}
