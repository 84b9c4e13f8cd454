/*
 * Stand-in for AppsFlyer (ad attribution): AppsFlyerLib. It records what it is given (the dev key,
 * whether it was started, the customer user id, and each event with a copy of its values) for
 * tests to read. A new application is a new process: what the one before recorded is dropped.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib s_instance = new AppsFlyerLib();

    private Context m_application;
    private String m_strDevKey;
    private boolean m_bStarted;
    private String m_strCustomerUserId;
    private final List<Event> m_listEvents = new ArrayList<>();

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return s_instance;
    }

    private void useApplication(Context context) {
        Context application = context.getApplicationContext();
        if (application != m_application) {
            m_application = application;
            m_strDevKey = null;
            m_bStarted = false;
            m_strCustomerUserId = null;
            m_listEvents.clear();
        }
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionDataListener, Context context) {
        useApplication(context);
        m_strDevKey = devKey;
        return this;
    }

    /**
     * Only sets a flag in this stub; the SDK's start begins session tracking and sends launch data
     * to AppsFlyer.
     */
    public synchronized void start(Context context) {
        useApplication(context);
        m_bStarted = true;
    }

    public synchronized void setCustomerUserId(String id) {
        m_strCustomerUserId = id;
    }

    /**
     * Only records the event in memory here; the SDK sends the event to AppsFlyer's servers.
     */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        useApplication(context);
        m_listEvents.add(new Event(eventName, eventValues == null ? new HashMap<>() : new HashMap<>(eventValues)));
    }

    public synchronized String getDevKey() {
        return m_strDevKey;
    }

    public synchronized boolean isStarted() {
        return m_bStarted;
    }

    public synchronized String getCustomerUserId() {
        return m_strCustomerUserId;
    }

    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(m_listEvents);
    }
}
