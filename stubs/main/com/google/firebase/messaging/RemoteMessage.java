/*
 * Stand-in for Firebase (push service): RemoteMessage, a push message as the host delivers it: one
 * with a notification (title and body), or a data-only one (notification null).
 */
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification m_notification;

    /**
     * Holds only a notification; the real RemoteMessage also gives getData, getFrom and more.
     */
    public RemoteMessage(Notification notification) {
        m_notification = notification;
    }

    public Notification getNotification() {
        return m_notification;
    }

    public static class Notification {
        private final String m_strTitle;
        private final String m_strBody;

        public Notification(String title, String body) {
            m_strTitle = title;
            m_strBody = body;
        }

        public String getTitle() {
            return m_strTitle;
        }

        public String getBody() {
            return m_strBody;
        }
    }
}
