/*
 * Drives the public scanner and bug-report calls through a started host app with a shadowed game
 * side and web view. setUp installs Play services, starts the app and Vigor, and drains the
 * storage-permission activity Vigor starts. It routes both Vigor callbacks into m_listAnswers next
 * to the scanner callback, so each test checks one ordered list of everything Vigor answered.
 * Scanner launches and permission requests are found by their request codes.
 */
package com.fensaria.vigor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.host.GameSide;
import stubs.host.Host;
import stubs.host.PostingWebView;

/** Vigor.OpenQRCodeScanner (zxing's scanner, the camera permission) and Vigor.openBugReport (the page in the web view). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.class, PostingWebView.class}, instrumentedPackages = "org.cocos2dx.cpp")
public class ScannerAndBugReportTest {
    // The request codes the scanner launch and the camera permission request are expected to use.
    private static final int SCAN_REQUEST = 1030915795, CAMERA_REQUEST = 1030915794;

    private Activity m_csActivity;
    private final List<String> m_listAnswers = new ArrayList<>();
    // Each scanner outcome is written as text into the same list as the Vigor callbacks, so the
    // order across both can be checked.
    private final General.IQRCodeScannerCallback m_csScanCallback = new General.IQRCodeScannerCallback() {
        @Override
        public void onSuccess(String f_strContents) {
            m_listAnswers.add("success " + f_strContents);
        }

        @Override
        public void onCancel() {
            m_listAnswers.add("cancel");
        }

        @Override
        public void onError(String f_strErrorCode, String f_strErrorMessage) {
            m_listAnswers.add("error " + f_strErrorCode);
        }
    };

    @Before
    public void setUp() {
        Host.installGooglePlayServices();
        m_csActivity = Host.startApp();
        assertNotNull(Host.startVigor(m_csActivity));
        // Every activity started for result so far is consumed, so the first one a test sees is
        // the one it caused.
        while (shadowOf(m_csActivity).getNextStartedActivityForResult() != null) {
            // the storage permission dialog
        }
        // Callback types are recorded by name only, and error callbacks as "type code".
        Vigor.setOnCallback((f_eType, f_strData) -> m_listAnswers.add(f_eType.toString()));
        Vigor.setErrorCallback((f_eType, f_strCode, f_strMessage) -> m_listAnswers.add(f_eType + " " + f_strCode));
    }

    @Test
    public void scanResultReachesTheCallbackAndACancelledScanCancels() {
        // With CAMERA already granted, the scanner opens at once and the call returns true.
        shadowOf(m_csActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Vigor.OpenQRCodeScanner(m_csActivity, "Scan the code on the web page", m_csScanCallback));
        ShadowActivity.IntentForResult csScan = shadowOf(m_csActivity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), csScan.intent.getComponent().getClassName());
        assertEquals(SCAN_REQUEST, csScan.requestCode);
        assertEquals("Scan the code on the web page", csScan.intent.getStringExtra(Intents.Scan.PROMPT_MESSAGE));

        // A RESULT_OK intent carrying the scanned text makes Vigor call onSuccess with it. A
        // second scan answered RESULT_CANCELED then calls onCancel.
        shadowOf(m_csActivity).receiveResult(csScan.intent, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, "LOGIN-4711").putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        assertTrue(Vigor.OpenQRCodeScanner(m_csActivity, "Scan", m_csScanCallback));
        Host.answerActivity(m_csActivity, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("success LOGIN-4711", "cancel"), m_listAnswers);
    }

    @Test
    public void scannerWaitsForTheCameraPermission() {
        // Without the permission, the call returns false and requests CAMERA instead of launching
        // the scanner.
        assertFalse(Vigor.OpenQRCodeScanner(m_csActivity, "Scan", m_csScanCallback));
        ShadowActivity.PermissionsRequest csRequest = shadowOf(m_csActivity).getLastRequestedPermission();
        assertEquals(CAMERA_REQUEST, csRequest.requestCode);
        assertEquals(Manifest.permission.CAMERA, csRequest.requestedPermissions[0]);
        shadowOf(m_csActivity).getNextStartedActivityForResult(); // the permission dialog

        // A denial launches nothing and reaches the Vigor callback as VIGOR_NO_CAMERA_PERMISSION,
        // not the scanner callback's onError.
        Host.answerPermission(m_csActivity, false);
        assertNull(shadowOf(m_csActivity).getNextStartedActivityForResult());
        assertEquals(List.of("VIGOR_NO_CAMERA_PERMISSION"), m_listAnswers);

        assertFalse(Vigor.OpenQRCodeScanner(m_csActivity, "Scan", m_csScanCallback));
        shadowOf(m_csActivity).getNextStartedActivityForResult(); // the permission dialog
        // Once the permission is granted, the pending scan starts by itself with the scanner's
        // request code, without calling OpenQRCodeScanner again.
        Host.answerPermission(m_csActivity, true);
        assertEquals(SCAN_REQUEST, shadowOf(m_csActivity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void bugReportPageIsPostedInTheWebView() {
        // The page is posted rather than loaded, so the arguments travel form-encoded in the body.
        // The space in "player 1" becomes %20, and OS carries the device's Android release.
        assertTrue(Vigor.openBugReport("Maruay99", "player 1", "th", "3", "v1.0"));
        ShadowLooper.idleMainLooper();
        PostingWebView csWeb = Shadow.extract(VigorInternal.getInstance().getWebView().csWeb);
        // The expected URL is built from the domain suffix the backend exposes, the same way the
        // SDK fills its URL templates.
        assertEquals("https://localhost" + Host.backend().getServerDomain() + "/vigor/bugreport", csWeb.getLastPostUrl());
        assertEquals("PRODUCT_ID=Maruay99&PRODUCT_USER_ID=player%201&LANG=th&VIP=3&OS=Android(" + Build.VERSION.RELEASE + ")&EXTINFO=v1.0",
                csWeb.getLastPostBody());

        // a missing argument reaches the error callback and posts nothing
        assertFalse(VigorInternal.getInstance().openBugReport("Maruay99", "player 2", "th", "", "v1.0"));
        // An empty VIP argument fails before anything is posted and reaches the error callback as
        // BUGREPORT with code 10.
        assertEquals(List.of("BUGREPORT 10"), m_listAnswers);
    }

    @Test
    public void aPostWithoutBodyIsReportedAndNotSent() throws InterruptedException {
        // asked from a thread other than the UI thread, as the game's side asks
        Thread csCaller = new Thread(() -> VigorInternal.getInstance().getWebView()
                .postUrl("https://localhost" + Host.backend().getServerDomain() + "/vigor/bugreport", null));
        // join makes sure the call has returned before the main looper is idled, so anything it
        // queued for the UI thread runs inside idleMainLooper.
        csCaller.start();
        csCaller.join();
        ShadowLooper.idleMainLooper();
        // A null body posts nothing and reports WEBVIEW with code 10 through the error callback.
        assertNull(((PostingWebView) Shadow.extract(VigorInternal.getInstance().getWebView().csWeb)).getLastPostUrl());
        assertEquals(List.of("WEBVIEW 10"), m_listAnswers);
    }
}
