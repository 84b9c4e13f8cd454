/*
 * Stand-in for Firebase (analytics service): FirebaseAnalytics. It records what it is given
 * (events with a copy of their parameters, the user id, user properties) for tests to read; there
 * is one per application (a new application is a new process and starts with none recorded).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static Context s_application;
    private static FirebaseAnalytics s_instance;

    private final List<Event> m_listEvents = new ArrayList<>();
    private final Map<String, String> m_mapUserProperties = new HashMap<>();
    private String m_strUserId;

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (s_instance == null || application != s_application) {
            s_application = application;
            s_instance = new FirebaseAnalytics();
        }
        return s_instance;
    }

    /**
     * Every name and parameter is kept as given, while Firebase drops events whose names break its
     * rules, such as a reserved prefix.
     */
    public synchronized void logEvent(String name, Bundle params) {
        m_listEvents.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public synchronized void setUserId(String id) {
        m_strUserId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        m_mapUserProperties.put(name, value);
    }

    /**
     * This is a read-back for tests, and Firebase's class has no such method.
     */
    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(m_listEvents);
    }

    public synchronized String getUserId() {
        return m_strUserId;
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<>(m_mapUserProperties);
    }
}
