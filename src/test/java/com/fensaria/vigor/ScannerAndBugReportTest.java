package com.fensaria.vigor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.After;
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

import stubs.backend.BackendStandIn;
import stubs.host.PostingWebView;

/** Vigor.OpenQRCodeScanner (zxing's scanner, the camera permission) and Vigor.openBugReport (the page in the web view). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class ScannerAndBugReportTest {
    private static final int SCAN_REQUEST = 1030915795, CAMERA_REQUEST = 1030915794;

    private BackendStandIn m_csBackend;
    private Activity m_csActivity;
    private final List<String> m_listAnswers = new ArrayList<>();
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
    public void setUp() throws Exception {
        m_csBackend = new BackendStandIn(0).start();
        Vigor.setOnCallback((f_eType, f_strData) -> m_listAnswers.add(f_eType.toString()));
        Vigor.setErrorCallback((f_eType, f_strCode, f_strMessage) -> m_listAnswers.add(f_eType + " " + f_strCode));
        m_csActivity = VigorStart.start(m_csBackend);
        m_listAnswers.clear();
    }

    @After
    public void tearDown() {
        m_csBackend.stop();
        General.g_costrVigorServerDomain.put("DEVELOP", ":8443");
    }

    @Test
    public void scanResultReachesTheCallbackAndACancelledScanCancels() {
        shadowOf(m_csActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Vigor.OpenQRCodeScanner(m_csActivity, "Scan the code on the web page", m_csScanCallback));
        ShadowActivity.IntentForResult csScan = shadowOf(m_csActivity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), csScan.intent.getComponent().getClassName());
        assertEquals(SCAN_REQUEST, csScan.requestCode);
        assertEquals("Scan the code on the web page", csScan.intent.getStringExtra(Intents.Scan.PROMPT_MESSAGE));

        Vigor.onActivityResult(SCAN_REQUEST, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, "LOGIN-4711").putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        Vigor.onActivityResult(SCAN_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("success LOGIN-4711", "cancel"), m_listAnswers);
    }

    @Test
    public void scannerWaitsForTheCameraPermission() {
        assertFalse(Vigor.OpenQRCodeScanner(m_csActivity, "Scan", m_csScanCallback));
        ShadowActivity.PermissionsRequest csRequest = shadowOf(m_csActivity).getLastRequestedPermission();
        assertEquals(CAMERA_REQUEST, csRequest.requestCode);
        assertEquals(Manifest.permission.CAMERA, csRequest.requestedPermissions[0]);
        shadowOf(m_csActivity).getNextStartedActivityForResult(); // the permission dialog

        Vigor.onRequestPermissionsResult(CAMERA_REQUEST, csRequest.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(m_csActivity).getNextStartedActivityForResult());
        assertEquals(List.of("VIGOR_NO_CAMERA_PERMISSION"), m_listAnswers);

        shadowOf(m_csActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Vigor.onRequestPermissionsResult(CAMERA_REQUEST, csRequest.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(SCAN_REQUEST, shadowOf(m_csActivity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void bugReportPageIsPostedInTheWebView() {
        assertTrue(Vigor.openBugReport("GAME1", "player 1", "th", "3", "v1.0"));
        ShadowLooper.idleMainLooper();
        PostingWebView csWeb = Shadow.extract(VigorInternal.getInstance().getWebView().csWeb);
        assertEquals("https://localhost" + m_csBackend.getServerDomain() + "/vigor/bugreport", csWeb.getLastPostUrl());
        assertEquals("PRODUCT_ID=GAME1&PRODUCT_USER_ID=player%201&LANG=th&VIP=3&OS=Android(" + Build.VERSION.RELEASE + ")&EXTINFO=v1.0",
                csWeb.getLastPostBody());

        // a missing argument reaches the error callback and posts nothing
        assertFalse(VigorInternal.getInstance().openBugReport("GAME1", "player 2", "th", "", "v1.0"));
        assertEquals(List.of("BUGREPORT 10"), m_listAnswers);
    }
}
