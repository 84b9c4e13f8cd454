/*
 * Drives sign-in and bind flows end to end under Robolectric. Each test sends the game's request
 * through Host.call with an event number, answers the sign-in activity with Host.answerActivity,
 * then reads what the game was told with Host.waitFor. That answer is a line of pipe-separated
 * fields that starts with the event number. GameSide.notified keeps those lines across calls
 * within a test, so the helpers clear it before each request; otherwise an earlier answer could
 * satisfy the next wait. setUp starts the activity with Vigor already running, and the LINE and
 * Facebook user intents come from LoginJobsTest.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.linehelper.LineHelper;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.host.GameSide;
import stubs.host.Host;
import stubs.host.PostingWebView;

/** The rules sign-in and binding rest on: how a sign-in ends, where the guest id comes from, shared results, failures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.class, PostingWebView.class}, instrumentedPackages = "org.cocos2dx.cpp")
public class LoginRulesTest {
    // The activity that sign-in results are delivered to; it is started anew for every test.
    private Activity m_csActivity;

    @Before
    public void setUp() {
        m_csActivity = LoginJobsTest.startWithVigor();
    }

    /** The game asks for a sign-in of this kind and the sign-in ends so; the game's LoginFailed answer. */
    private String failedSignIn(String f_strKind, int f_nResultCode, Intent f_csAnswer) {
        // Cleared first because one test calls this several times, and waitFor(3) would otherwise
        // return the previous sign-in's failure.
        GameSide.notified.clear();
        Host.call(2, f_strKind, "");
        Host.answerActivity(m_csActivity, f_nResultCode, f_csAnswer);
        // Waits up to 2000 ms for an event 3 line and returns it; a wait that finds nothing gives
        // null, as the final check of the next test relies on.
        return Host.waitFor(3, 2000);
    }

    @Test
    public void failedSignInsAnswerLoginFailed() throws Exception {
        // A Facebook result carrying an error extra becomes ErrorCode 901001, with the extra's
        // text as ErrorMsg, wrapped as JSON after the kind field.
        assertEquals("3|facebook|{\"ErrorCode\":\"901001\",\"ErrorMsg\":\"no connection\"}",
                failedSignIn("facebook", Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no connection")));
        // A canceled LINE result answers the bare word login_cancel rather than a JSON error, even
        // though a response code is present.
        assertEquals("3|line|login_cancel", failedSignIn("line", Activity.RESULT_CANCELED,
                new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "AUTHENTICATION_AGENT_ERROR")));
        // An OK LINE result whose response code is SERVER_ERROR fails with code V5 and the
        // response code as its message.
        assertEquals("3|line|{\"ErrorCode\":\"V5\",\"ErrorMsg\":\"SERVER_ERROR\"}", failedSignIn("line", Activity.RESULT_OK,
                new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SERVER_ERROR")));
        // A LINE user with an empty display name fails with V4 instead of signing in.
        assertEquals("3|line|{\"ErrorCode\":\"V4\",\"ErrorMsg\":\"onActivityResult: empty name.\"}",
                failedSignIn("line", Activity.RESULT_OK, LoginJobsTest.lineUser("U100", "")));

        // Facebook signs the user in, but the Graph can't tell who it is
        File csBroken = new File(m_csActivity.getCacheDir(), "facebook-broken.json");
        // A file holding only "{" is unparsable JSON; pointing DATA_FILE_PROPERTY at it makes the
        // profile lookup fail after the sign-in itself succeeded.
        Files.write(csBroken.toPath(), "{".getBytes(StandardCharsets.UTF_8));
        System.setProperty(GraphRequest.DATA_FILE_PROPERTY, csBroken.getPath());
        try {
            String strAnswer = failedSignIn("facebook", Activity.RESULT_OK, LoginJobsTest.facebookUser("100002", "Malee"));
            // Only the prefix is compared, because the message continues with the exception's own
            // text after its class name.
            assertTrue(strAnswer, strAnswer.startsWith("3|facebook|{\"ErrorCode\":\"901001\",\"ErrorMsg\":\"java.lang.IllegalStateException"));
        } finally {
            // Cleared in finally so that later tests read a working profile, even when the
            // assertion above fails.
            System.clearProperty(GraphRequest.DATA_FILE_PROPERTY);
        }
        // A zero wait checks only lines that have already arrived: none of these failed sign-ins
        // sent a success on event 2.
        assertNull(Host.waitFor(2, 0));
    }

    @Test
    public void lineSignInNeedsTheLineSwitchAndAUserMayHaveNoPicture() {
        // Every callback appends to one builder, so the exact sequence of calls, or no call at
        // all, is compared as a single string.
        final StringBuilder sbAnswer = new StringBuilder();
        LineHelper.ILineCallback csCallback = new LineHelper.ILineCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(String f_strData) {
                sbAnswer.append("ok ").append(f_strData);
            }

            @Override
            public void onError(String f_strCode, String f_strError) {
                sbAnswer.append("error ").append(f_strCode);
            }
        };
        String strChannelID = m_csActivity.getString(com.jalnovik.Maruay99.R.string.line_channel_id);
        Host.call(2, "line", "");
        // The signed-in LINE user is given an empty picture URL.
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, LoginJobsTest.lineUser("U300", "Ploy").putExtra(LineLoginApi.EXTRA_PICTURE_URL, ""));
        // Asking for the picture URL of that user still succeeds, with empty data, so the expected
        // text is "ok " with nothing after it.
        new LineHelper().getProfile(General.GET_PROFILE_TYPE.PICTURE_URL, strChannelID, csCallback);
        // Lets the helper's asynchronous work finish before the builder is read.
        Host.settle(200);
        assertEquals("ok ", sbAnswer.toString());

        sbAnswer.setLength(0);
        // With the static LINE switch at 0, a LINE Login is refused through onError with code 10,
        // and onSuccess is never reached.
        General.g_nUseLINE = 0;
        try {
            Map<String, String> mapData = new HashMap<>();
            mapData.put("ChannelID", strChannelID);
            com.fensaria.vigor.login.LoginManager.Login(General.LOGIN_TYPE.LINE, mapData, new com.fensaria.vigor.login.LoginManager.ILoginManagerCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess(String f_strData) {
                }

                @Override
                public void onError(String f_strErrorCode, String f_strErrorMessage) {
                    sbAnswer.append("error ").append(f_strErrorCode);
                }
            });
        } finally {
            // Restored in finally because g_nUseLINE is static and would otherwise carry into
            // other tests.
            General.g_nUseLINE = 1;
        }
        assertEquals("error 10", sbAnswer.toString());
    }

    @Test
    public void guestIdComesFromTheNewIdFileOrTheOldOne() throws Exception {
        // Both files live in the app's files directory: the old one holds JSON with a deviceID
        // field, while the new one holds the bare id, as the final check shows.
        File csOld = new File(m_csActivity.getFilesDir(), "DeviceUniqueID.json");
        File csNew = new File(m_csActivity.getFilesDir(), "NewDeviceUniqueID.json");
        Files.write(csOld.toPath(), "{\"deviceID\":\"old-device-id\"}".getBytes(StandardCharsets.UTF_8));
        // With only the old file present, the guest id is its deviceID and the name is UNKNOW; the
        // new file is not created from it.
        Host.call(2, "guest", "");
        assertEquals("2|guest|{\"id\":\"old-device-id\",\"name\":\"UNKNOW\"}", Host.waitFor(2, 2000));
        assertFalse(csNew.exists());

        // Once the new file exists, the guest answer carries GameSide.deviceUUID rather than the
        // file's text "another-id".
        Files.write(csNew.toPath(), "another-id".getBytes(StandardCharsets.UTF_8));
        GameSide.notified.clear();
        Host.call(2, "guest", "");
        assertEquals("2|guest|{\"id\":\"" + GameSide.deviceUUID + "\",\"name\":\"UNKNOW\"}", Host.waitFor(2, 2000));

        // With neither file present, a guest sign-in writes GameSide.deviceUUID into the new file.
        assertTrue(csOld.delete() && csNew.delete());
        Host.call(2, "guest", "");
        assertEquals(GameSide.deviceUUID, new String(Files.readAllBytes(csNew.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aSignInResultOnlyReachesWhoStartedIt() {
        // Vigor starts a LINE sign-in while LoginHelper has none pending: LoginHelper lets the result pass
        LoginHelper.getInstance().SetLoginCallback(LoginHelper.LOGIN_TYPE.LINE, null);
        // The ChannelID comes from the app's line_channel_id string resource, the same value the
        // other LINE calls use.
        Map<String, String> mapData = new HashMap<>();
        mapData.put("ChannelID", m_csActivity.getString(com.jalnovik.Maruay99.R.string.line_channel_id));
        Vigor.Login(General.LOGIN_TYPE.LINE, mapData, new com.fensaria.vigor.login.LoginManager.ILoginManagerCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(String f_strData) {
            }

            @Override
            public void onError(String f_strErrorCode, String f_strErrorMessage) {
            }
        });
        // The result goes to the activity; because LoginHelper has no LINE callback it passes the
        // result on, and Vigor continues to the OAuth authorize page.
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, LoginJobsTest.lineUser("U100", "Nok"));
        assertTrue("Vigor went on to the Gametower page", shadowOf(PostingWebView.shown).getLastLoadedUrl().contains("/gametower/oauth/authorize"));
        // No event 2 reached the game, so only Vigor's sign-in consumed the result.
        assertNull(Host.waitFor(2, 0));

        // A LINE sign-in LineHelper did not start leaves it silent
        new LineHelper().onActivityResult(1030915798, Activity.RESULT_OK, LoginJobsTest.lineUser("U200", "Dao"));
    }

    /** The game binds Facebook, the user signs in so, then does this on the Gametower page; the bind's answer. */
    private String bindFacebook(int f_nSignInResult, Runnable f_csOnGametowerPage) {
        // Cleared so that waitFor(111) sees only this bind's answer, since the bind test calls
        // this three times.
        GameSide.notified.clear();
        // Event 5 with empty arguments starts the Facebook bind.
        Host.call(5, "", "");
        Host.answerActivity(m_csActivity, f_nSignInResult, LoginJobsTest.facebookUser("100001", "Anong"));
        // Null stands for a user who never reaches the page, as when the sign-in was canceled.
        if (f_csOnGametowerPage != null) {
            f_csOnGametowerPage.run();
        }
        // Up to 10 s, because the answer on event 111 comes only after the sign-in, the page and
        // the network threads have all run.
        return Host.waitFor(111, 10000);
    }

    @Test
    public void bindShowsALoadingUntilGametowerAnswers() {
        // Denying on the page answers the bind with error 10.
        assertEquals("111|error|10", bindFacebook(Activity.RESULT_OK, () -> Host.followLink("deny")));
        // The loading dialog is dismissed after a delay on the main looper, so 250 ms are idled
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse("the loading is gone", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A canceled Facebook sign-in answers cancel without the page ever being involved.
        assertEquals("111|error|cancel", bindFacebook(Activity.RESULT_CANCELED, null));

        // The user leaves the loading while the Gametower page is up
        assertEquals("111|error|cancel", bindFacebook(Activity.RESULT_OK,
                () -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
    }

    @Test
    public void gametowerLoginTakesOnlyItsOwnRedirect() {
        final StringBuilder sbAnswer = new StringBuilder();
        // Called with an empty map; each callback writes into one builder, so silence shows up as
        // "".
        Vigor.Login(General.LOGIN_TYPE.GAMETOWER, new HashMap<String, String>(), new com.fensaria.vigor.login.LoginManager.ILoginManagerCallback() {
            @Override
            public void onCancel() {
                sbAnswer.append("cancel");
            }

            @Override
            public void onSuccess(String f_strData) {
                sbAnswer.append("ok ").append(f_strData);
            }

            @Override
            public void onError(String f_strErrorCode, String f_strErrorMessage) {
                sbAnswer.append("error ").append(f_strErrorCode).append(' ').append(f_strErrorMessage);
            }
        });
        WebView csView = PostingWebView.shown;
        // The callback URL is fed straight to the client with a state value the login did not
        // issue; even after settling, no callback fires.
        shadowOf(csView).getWebViewClient().onPageStarted(csView, "https://localhost/gametower/oauth/callback?code=forged&state=another", null);
        Host.settle(200);
        assertEquals("", sbAnswer.toString());

        // The page's own deny link ends the login with error 801002 and access_denied as the
        // message.
        Host.followLink("deny");
        assertEquals("error 801002 access_denied", sbAnswer.toString());
    }
}
