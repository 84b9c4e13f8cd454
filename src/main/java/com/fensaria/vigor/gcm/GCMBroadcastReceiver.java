package com.fensaria.vigor.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.fensaria.vigor.General;

/**
 * 接收推播訊息的廣播接收器。
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * onReceive()是接收推播訊息後，系統會自動呼叫的方法。
     *
     * @param context 來源Context。
     * @param intent  推播訊息。
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // GCMIntentService reads this static context when it builds the notification, so it must
        // be set before the service starts.
        General.g_objContext = context;

        // The received intent, extras included, is redirected to the service in this package.
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }

}
