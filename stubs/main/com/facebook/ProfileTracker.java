/*
 * Stand-in for the Facebook SDK (sign-in service): ProfileTracker. Tracks from construction until
 * stopped, and hears each change of the current Profile.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> s_listTracking = new ArrayList<>();

    /**
     * Unlike the SDK, whose tracker throws before FacebookSdk is initialized, this constructor
     * makes no set-up check.
     */
    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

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

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> list;
        synchronized (s_listTracking) {
            list = new ArrayList<>(s_listTracking);
        }
        for (ProfileTracker tracker : list) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }

    static void stopAll() {
        synchronized (s_listTracking) {
            s_listTracking.clear();
        }
    }
}
