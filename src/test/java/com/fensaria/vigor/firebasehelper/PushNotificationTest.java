package com.fensaria.vigor.firebasehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerManager;
import com.fensaria.vigor.MemoryCacheMap;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.VigorStart;
import com.fensaria.vigor.gcm.GCMIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStandIn;

/** Push: the token registered on the server, a Firebase message and a GCM broadcast shown as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private BackendStandIn m_csBackend;
    private Application m_csApp;
    private NotificationManager m_csNotifications;

    @Before
    public void setUp() throws Exception {
        m_csBackend = new BackendStandIn(0).start();
        m_csApp = RuntimeEnvironment.getApplication();
        m_csNotifications = (NotificationManager) m_csApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        m_csBackend.stop();
        General.g_costrVigorServerDomain.put("DEVELOP", ":8443");
    }

    @Test
    public void startUpRegistersTheTokenAndUpdatesItWhenItChanges() throws Exception {
        final List<String> listRegID = new ArrayList<>();
        Vigor.setOnCallback((f_eType, f_strData) -> {
            if (f_eType == General.ONCALLBACK.VIGOR_GCM_REGID) listRegID.add(f_strData);
        });
        VigorStart.start(m_csBackend);

        FirebaseInstanceId.deliverToken(m_csApp, "token-1");
        VigorStart.await(() -> "token-1".equals(savedToken()));
        BackendStandIn.Request csPost = pushRequests().get(0);
        assertEquals("POST /vigor/push", csPost.method + " " + csPost.path);
        JSONObject coPost = new JSONObject(csPost.body);
        assertEquals("token-1", coPost.getString("Token"));
        assertEquals("GAME1", coPost.getString("ProductID"));
        assertEquals(Vigor.getDeviceID(), coPost.getString("DeviceID"));

        // the same token again is not sent; a new one is updated under the device
        FirebaseInstanceId.deliverToken(m_csApp, "token-1");
        FirebaseInstanceId.deliverToken(m_csApp, "token-2");
        VigorStart.await(() -> pushRequests().size() == 2);
        BackendStandIn.Request csPut = pushRequests().get(1);
        assertEquals("PUT /vigor/push/GAME1/" + Vigor.getDeviceID(), csPut.method + " " + csPut.path);
        assertEquals("token-2", new JSONObject(csPut.body).getString("Token"));
        assertEquals(List.of("token-1", "token-1", "token-2"), listRegID);
        assertEquals(2, pushRequests().size());
    }

    @Test
    public void firebaseMessageShowsItsNotificationAndADataOnlyOneIsLogged() throws Exception {
        // Firebase may start the service in a new process: no Vigor start, no context, no error codes remembered
        General.g_objContext = null;
        Field csErrorList = LoggerManager.class.getDeclaredField("colErrorList");
        csErrorList.setAccessible(true);
        csErrorList.set(null, new MemoryCacheMap<String, Long>(59, 60, 10));

        FirebaseMessagingService.deliverMessage(m_csApp, new RemoteMessage(new RemoteMessage.Notification("Event", "Double coins today")));
        Notification csNotification = shadowOf(m_csNotifications).getNotification(0);
        assertEquals("Event", shadowOf(csNotification).getContentTitle());
        assertEquals("Double coins today", shadowOf(csNotification).getContentText());

        FirebaseMessagingService.deliverMessage(m_csApp, new RemoteMessage(null));
        assertEquals(1, shadowOf(m_csNotifications).size());
        String strErrors = new String(Files.readAllBytes(new File(m_csApp.getFilesDir(), "VigorError.txt").toPath()), "UTF-8");
        assertTrue(strErrors, strErrors.contains("RemoteMessage.getNotification()"));
    }

    @Test
    public void gcmBroadcastWithANotificationShowsIt() {
        m_csApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(m_csApp.getPackageName())
                .putExtra("notification", "{\"message\":\"Your energy is full\"}"));
        ShadowLooper.idleMainLooper();
        Intent csStarted = shadowOf(m_csApp).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), csStarted.getComponent().getClassName());

        Robolectric.buildService(GCMIntentService.class, csStarted).create().startCommand(0, 1);
        VigorStart.await(() -> shadowOf(m_csNotifications).size() == 1);
        Notification csNotification = shadowOf(m_csNotifications).getAllNotifications().get(0);
        assertEquals("Maruay99", shadowOf(csNotification).getContentTitle());
        assertEquals("Your energy is full", shadowOf(csNotification).getContentText());
    }

    /** The token the app keeps as registered on the server. */
    private static Object savedToken() {
        CommonResult<Object> cs = new CommonResult<>();
        VigorInternal.getInstance().getShareData("PushNotificationID", cs);
        return cs.tResult;
    }

    private List<BackendStandIn.Request> pushRequests() {
        List<BackendStandIn.Request> list = new ArrayList<>();
        for (BackendStandIn.Request cs : m_csBackend.requests()) {
            if (cs.path.startsWith("/vigor/push")) list.add(cs);
        }
        return list;
    }
}
