/*
 * The host's part for the start and the tests (Robolectric plays Android here): it runs the backend
 * stand-in on this machine and points the SDK's server settings at it, builds AppActivity, lets the main
 * looper and the network threads run, and does what the device or its user does: gives the device Google
 * Play services, answers a permission request, gives the result of an activity the app started, delivers
 * a broadcast.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensaria.vigor.General;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendStandIn;

public final class Host {
    private static BackendStandIn backend;

    private Host() {}

    /** The backend stand-in, started on a free port of this machine on first use. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            try {
                backend = new BackendStandIn(0).start();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return backend;
    }

    /** Points the settings at the backend stand-in and builds AppActivity as the launcher does. */
    public static AppActivity startApp() {
        pointAt(General.g_costrVigorServerDomain, backend().getServerDomain());
        pointAt(General.g_costrGTWServerDomain, backend().getServerDomain());
        pointAt(General.g_costrLogTraceUrl, backend().getTraceUrl());
        General.g_strVigorDomain = "";
        GameSide.notified.clear();
        PostingWebView.shown = null;
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void pointAt(Map<String, String> f_coDomains, String f_strDomain) {
        for (String strEnvironment : f_coDomains.keySet()) {
            f_coDomains.put(strEnvironment, f_strDomain);
        }
    }

    /** CTJE 1 as the game sends it (the settings that the backend stand-in knows). */
    public static final String VIGOR_START = "{\"countryCode\":\"TH\",\"appVersion\":\"1.0.0\",\"gameProductID\":\"Maruay99\","
            + "\"environment\":\"DEVELOP\",\"base64PublicKey\":\"MIIBIjANBgkq\",\"connectSecretKey\":\"local-secret\"}";

    /** The game's Vigor start-up (CTJE 1) with each permission it asks for granted; the answer JTCE 1, or null. */
    public static String startVigor(Activity f_csActivity) {
        call(1, "", VIGOR_START);
        grantPermissionsUntil(f_csActivity, () -> waitFor(1, 0) != null);
        return waitFor(1, 0);
    }

    /** The user grants each permission the activity asks for, until f_csDone holds (20 s at most). */
    public static void grantPermissionsUntil(Activity f_csActivity, BooleanSupplier f_csDone) {
        ShadowActivity.PermissionsRequest csAnswered = null;
        for (int i = 0; i < 1000 && !f_csDone.getAsBoolean(); i++) {
            ShadowActivity.PermissionsRequest csRequest = shadowOf(f_csActivity).getLastRequestedPermission();
            if (csRequest != null && csRequest != csAnswered) {
                answerPermission(f_csActivity, true);
                csAnswered = csRequest;
            }
            settle(20);
        }
    }

    /** The device has Google Play services, as a phone has them. */
    public static void installGooglePlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The game's C++ side calls NativeHelper; the UI thread runs what it posts. */
    public static void call(int f_nEvent, String f_strData, String f_strValue) {
        NativeHelper.getInstance().CallFromCppEvent(f_nEvent, f_strData, f_strValue);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the network threads work, for f_nMillis. */
    public static void settle(long f_nMillis) {
        long nEnd = System.currentTimeMillis() + f_nMillis;
        do {
            idle();
            sleep(20);
        } while (System.currentTimeMillis() < nEnd);
        idle();
    }

    /** The first answer "event|data|value" to the game with this event id, waiting up to f_nMillis; null if none. */
    public static String waitFor(int f_nEvent, long f_nMillis) {
        long nEnd = System.currentTimeMillis() + f_nMillis;
        while (true) {
            idle();
            synchronized (GameSide.notified) {
                for (String strLine : GameSide.notified) {
                    if (strLine.startsWith(f_nEvent + "|")) {
                        return strLine;
                    }
                }
            }
            if (System.currentTimeMillis() >= nEnd) {
                return null;
            }
            sleep(20);
        }
    }

    /** The user answers the last permission request of the activity. */
    public static void answerPermission(Activity f_csActivity, boolean f_bGranted) {
        ShadowActivity.PermissionsRequest request = shadowOf(f_csActivity).getLastRequestedPermission();
        int[] rgnResults = new int[request.requestedPermissions.length];
        for (int i = 0; i < rgnResults.length; i++) {
            rgnResults[i] = f_bGranted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (f_bGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // As the system does when it hands the answer back: the activity may ask again afterwards.
        ReflectionHelpers.setField(f_csActivity, "mHasCurrentPermissionsRequest", false);
        f_csActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, rgnResults);
        idle();
    }

    /** The activity that the app started for a result ends with this result; returns the started intent. */
    public static Intent answerActivity(Activity f_csActivity, int f_nResultCode, Intent f_csData) {
        ShadowActivity.IntentForResult started;
        do {
            // Robolectric records a permission request as an activity started for a result too.
            started = shadowOf(f_csActivity).getNextStartedActivityForResult();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction()));
        shadowOf(f_csActivity).receiveResult(started.intent, f_nResultCode, f_csData);
        idle();
        return started.intent;
    }

    /**
     * The user follows the link with this id on the page the web view shows (served by the backend stand-in);
     * the web view asks its WebViewClient and, unless the client takes the link, starts loading it. Returns the link.
     */
    public static String followLink(String f_strLinkId) {
        WebView csView = PostingWebView.shown;
        String strUrl = shadowOf(csView).getLastLoadedUrl();
        String strPage;
        try {
            strPage = backend().fetch(strUrl);
        } catch (IOException e) {
            throw new IllegalStateException("the page did not load", e);
        }
        Matcher csLink = Pattern.compile("id=\"" + Pattern.quote(f_strLinkId) + "\" href=\"([^\"]*)\"").matcher(strPage);
        if (!csLink.find()) {
            throw new IllegalStateException("no link " + f_strLinkId + " on the page: " + strPage);
        }
        // The href is read from HTML, so &amp; becomes & again before it is resolved against the
        // page URL.
        String strLink = URI.create(strUrl).resolve(csLink.group(1).replace("&amp;", "&")).toString();
        WebViewClient csClient = shadowOf(csView).getWebViewClient();
        if (!csClient.shouldOverrideUrlLoading(csView, strLink)) {
            csClient.onPageStarted(csView, strLink, null);
            csClient.onPageFinished(csView, strLink);
        }
        idle();
        return strLink;
    }

    /** The page on screen calls window.VigorWebView.<f_strMethod>(f_rgstrArg...), as its script does; its answer. */
    public static Object callPage(String f_strMethod, String... f_rgstrArg) throws Exception {
        Object csPage = shadowOf(PostingWebView.shown).getJavascriptInterface("VigorWebView");
        for (java.lang.reflect.Method csMethod : csPage.getClass().getMethods()) {
            if (csMethod.getName().equals(f_strMethod) && csMethod.getParameterCount() == f_rgstrArg.length) {
                Object csAnswer = csMethod.invoke(csPage, (Object[]) f_rgstrArg);
                idle();
                return csAnswer;
            }
        }
        throw new IllegalStateException("the page has no call " + f_strMethod + " with " + f_rgstrArg.length + " arguments");
    }

    private static void sleep(long f_nMillis) {
        try {
            Thread.sleep(f_nMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
