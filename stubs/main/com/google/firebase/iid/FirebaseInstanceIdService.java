/*
 * Stand-in for Firebase (push service): FirebaseInstanceIdService, the app's service that hears a
 * new push token. FirebaseInstanceId.deliverToken runs each one the manifest declares for
 * FirebaseInstanceId.ACTION_TOKEN_REFRESH: created on the application, onTokenRefresh, destroyed.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The services the manifest declares for ACTION_TOKEN_REFRESH in the context's package. */
    static List<FirebaseInstanceIdService> declared(Context context) throws ReflectiveOperationException {
        Intent intent = new Intent(FirebaseInstanceId.ACTION_TOKEN_REFRESH).setPackage(context.getPackageName());
        List<FirebaseInstanceIdService> list = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            // Made by reflection and attached to the application context here; on Android the
            // system itself creates a declared service.
            FirebaseInstanceIdService service = (FirebaseInstanceIdService) Class.forName(info.serviceInfo.name, true,
                    context.getClassLoader()).getDeclaredConstructor().newInstance();
            service.attachBaseContext(context.getApplicationContext());
            list.add(service);
        }
        return list;
    }
}
