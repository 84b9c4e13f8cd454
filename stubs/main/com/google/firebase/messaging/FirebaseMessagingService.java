/*
 * Stand-in for Firebase (push service): FirebaseMessagingService, the app's service that hears a
 * push message.
 * Host hook (a test or the start): deliverMessage(context, message) runs each
 * FirebaseMessagingService that the manifest declares in the context's package with an intent
 * filter for ACTION_MESSAGE: created on the application, onMessageReceived, destroyed.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void deliverMessage(Context context, RemoteMessage message) {
        Intent intent = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            FirebaseMessagingService service;
            try {
                // Made by reflection and run on the caller's thread here; on Android the system
                // creates the service and onMessageReceived runs off the main thread.
                service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name, true,
                        context.getClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("a declared messaging service can't be made: " + e, e);
            }
            service.attachBaseContext(context.getApplicationContext());
            service.onCreate();
            service.onMessageReceived(message);
            service.onDestroy();
        }
    }
}
