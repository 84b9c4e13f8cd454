package com.fensaria.vigor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

/** Vigor started as the game starts it (Vigor.initialize on its activity) against the backend stand-in. */
public final class VigorStart {
    private VigorStart() {
    }

    /** Network up, storage granted, environment DEVELOP on the stand-in; returns the activity once init succeeded. */
    public static Activity start(BackendStandIn f_csBackend) {
        General.g_costrVigorServerDomain.put("DEVELOP", f_csBackend.getServerDomain());
        General.g_strVigorDomain = "";
        Activity csActivity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(csActivity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager csManager = (ConnectivityManager) csActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(csManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final String[] arrResult = new String[1];
        Vigor.initialize(csActivity, "GAME1", "1.0", "DEVELOP", General.VENDER.VIGOR, "public-key", "TH", "secret-key",
                new Vigor.IInitializeCallback() {
                    @Override
                    public void onSuccess(String f_strGameSetting) {
                        arrResult[0] = "success";
                    }

                    @Override
                    public void onError(String f_strErrorCode, String f_strErrorMessage) {
                        arrResult[0] = f_strErrorCode + " " + f_strErrorMessage;
                    }
                });
        await(() -> arrResult[0] != null);
        assertEquals("success", arrResult[0]);
        return csActivity;
    }

    /** Runs the main looper until the condition holds (network threads post back to it), at most 10 s. */
    public static void await(BooleanSupplier f_csCondition) {
        for (int i = 0; i < 500 && !f_csCondition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
