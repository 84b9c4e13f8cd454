/*
 * Wraps one private preferences file with a getter and a setter per field. Setters write with
 * apply, and getters fall back to defaults when nothing is stored.
 */
package org.cocos2dx.notify;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily reminder's time and text, kept in SharedPreferences so that AlarmReceiver can set the
 * alarm again after a reboot.
 */
public class LocalData {
    private static final String PREFS_NAME = "DailyReminder";
    private static final String KEY_HOUR = "hour";
    private static final String KEY_MIN = "min";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    private final SharedPreferences m_csPrefs;

    public LocalData(Context context) {
        m_csPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void set_hour(int hour) {
        // apply returns before the write reaches disk, but a following get in this process already
        // sees the new value.
        m_csPrefs.edit().putInt(KEY_HOUR, hour).apply();
    }

    public int get_hour() {
        // With nothing saved, the reminder time reads as 20:00: hour 20 here and minute 0 below.
        return m_csPrefs.getInt(KEY_HOUR, 20);
    }

    public void set_min(int min) {
        m_csPrefs.edit().putInt(KEY_MIN, min).apply();
    }

    public int get_min() {
        return m_csPrefs.getInt(KEY_MIN, 0);
    }

    public void set_title(String title) {
        m_csPrefs.edit().putString(KEY_TITLE, title).apply();
    }

    public String get_title() {
        // Title and content read as empty strings until they are set.
        return m_csPrefs.getString(KEY_TITLE, "");
    }

    public void set_content(String content) {
        m_csPrefs.edit().putString(KEY_CONTENT, content).apply();
    }

    public String get_content() {
        return m_csPrefs.getString(KEY_CONTENT, "");
    }
}
