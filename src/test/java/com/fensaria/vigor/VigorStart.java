package com.fensaria.vigor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.cpp.AppActivity;

import stubs.host.Host;

/** The app started and the game's Vigor start-up done (CTJE 1, storage granted, JTCE 1), as the start events do it. */
public final class VigorStart {
    private VigorStart() {
    }

    public static AppActivity start() {
        Host.installGooglePlayServices();
        AppActivity csActivity = Host.startApp();
        Host.call(1, "", "{\"countryCode\":\"TH\",\"appVersion\":\"1.0.0\",\"gameProductID\":\"Maruay99\",\"environment\":\"DEVELOP\","
                + "\"base64PublicKey\":\"MIIBIjANBgkq\",\"connectSecretKey\":\"local-secret\"}");
        for (int i = 0; i < 500 && shadowOf(csActivity).getLastRequestedPermission() == null; i++) {
            Host.settle(20);
        }
        Host.answerPermission(csActivity, true);
        assertEquals("1|", Host.waitFor(1, 10000).substring(0, 2));
        // the permission dialog was started for a result too
        while (shadowOf(csActivity).getNextStartedActivityForResult() != null) {
        }
        return csActivity;
    }
}
