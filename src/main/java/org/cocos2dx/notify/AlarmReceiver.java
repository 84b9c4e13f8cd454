/*
 * Handles reminder broadcasts. After a device reboot, it re-registers the reminder using the hour
 * and minute stored in LocalData. On any other broadcast, it posts a notification with the stored
 * title and content that opens AppActivity. Both paths read a LocalData built from the receiving
 * context.
 */
package org.cocos2dx.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {
    private static AlarmReceiver INSTANCE = null;

    String TAG = "AlarmReceiver";
    String m_title = "";
    String m_content = "";
    int m_hh = 0;
    int m_mm = 0;

    /**
     * Singleton instance of AlarmReceiver.
     *
     */
    public static synchronized AlarmReceiver getInstance() {
        if (INSTANCE == null) INSTANCE = new AlarmReceiver();
        return INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalData data = new LocalData(context);
        // The action is compared case-insensitively. A null action skips this branch and shows the
        // notification.
        if (intent.getAction() != null && context != null
                && intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            Log.d(TAG, "onReceive: BOOT_COMPLETED");

            //set the alarm here in case broadcast after completed reboot
            NotificationScheduler.setReminder(context, AlarmReceiver.class, data.get_hour(), data.get_min());
            // Returning here keeps a boot broadcast from also posting a notification.
            return;
        }

        //for other action of the receiver
        Log.d(TAG, "onReceive: ");
        NotificationScheduler.showNotification(context, AppActivity.class,
                data.get_title(), data.get_content());
    }

}
