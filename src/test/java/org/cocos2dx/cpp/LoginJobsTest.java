/*
 * Drives sign-in, account binding and social requests through Host.call with numeric event codes,
 * and checks the "code|key|data" answers read with Host.waitFor. Every test starts from
 * startWithVigor, which resets static state left by earlier tests and starts a new activity with
 * Play services and Vigor. Sign-in screens are completed with Host.answerActivity, using intents
 * built by facebookUser and lineUser, and binding pages are completed with Host.followLink.
 * PostingWebView is shadowed so a test can see which context the shown web view belongs to.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.fensaria.gametowersdk.GametowerSDK;
import com.fensaria.vigor.Counter;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.GameSide;
import stubs.host.Host;
import stubs.host.PostingWebView;

/** Sign-in, account binding and social data as the game asks for them through NativeHelper, with Vigor started. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.class, PostingWebView.class}, instrumentedPackages = "org.cocos2dx.cpp")
public class LoginJobsTest {
    private Activity m_csActivity;

    /** The game starts with Vigor up, on a device with Google Play services. */
    static Activity startWithVigor() {
        // A new process: no Gametower web view of an earlier test's activity, no login of it still running
        ReflectionHelpers.setStaticField(GametowerSDK.class, "m_csWebView", null);
        ReflectionHelpers.setStaticField(com.fensaria.vigor.login.LoginManager.class, "csCounter", new Counter());
        Activity csActivity = Host.startApp();
        Host.installGooglePlayServices();
        // The assertion message marks this point as a failed Vigor start, not as a failure of the
        // test itself.
        assertNotNull("Vigor started", Host.startVigor(csActivity));
        return csActivity;
    }

    static Intent facebookUser(String f_strId, String f_strName) {
        // The access token is derived from the user ID, so each test user gets a distinct token.
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, f_strId).putExtra(LoginManager.EXTRA_USER_NAME, f_strName)
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-" + f_strId);
    }

    static Intent lineUser(String f_strId, String f_strName) {
        // The picture URL is built from the user ID, and the LINE picture test expects that URL
        // back.
        return new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, f_strId).putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, f_strName)
                .putExtra(LineLoginApi.EXTRA_PICTURE_URL, "http://localhost/line/" + f_strId + ".png")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token-" + f_strId);
    }

    /** The Gametower user the backend stand-in made for its OAuth account. */
    static String gametowerUser() {
        return Host.backend().stored("member").get("gametower:tester").optString("user_id");
    }

    @Before
    public void setUp() {
        m_csActivity = startWithVigor();
    }

    @Test
    public void facebookLoginAnswersIdAndName() {
        // Code 2 with key facebook starts the sign-in. A RESULT_OK answer must come back as code 2
        // with the id and name as JSON, and the login type must then be 1.
        Host.call(2, "facebook", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, facebookUser("100001", "Anong"));
        assertEquals("2|facebook|{\"id\":\"100001\",\"name\":\"Anong\"}", Host.waitFor(2, 2000));
        assertEquals(1, NativeHelper.getInstance().GetLoginType());
    }

    @Test
    public void lineLoginAnswersIdAndName() {
        Host.call(2, "line", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, lineUser("U100", "Nok"));
        assertEquals("2|line|{\"id\":\"U100\",\"name\":\"Nok\"}", Host.waitFor(2, 2000));
    }

    @Test
    public void guestLoginAnswersTheDeviceUuid() {
        Host.call(2, "guest", "");
        // Guest sign-in opens no activity and answers with the device UUID and the name UNKNOW,
        // spelled as it stands.
        assertEquals("2|guest|{\"id\":\"" + GameSide.deviceUUID + "\",\"name\":\"UNKNOW\"}", Host.waitFor(2, 2000));
    }

    @Test
    public void cancelledSignInAnswersLoginFailed() {
        Host.call(2, "facebook", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_CANCELED, new Intent());
        // A cancelled sign-in must answer code 3 with login_cancel, under the same facebook key.
        assertEquals("3|facebook|login_cancel", Host.waitFor(3, 2000));
    }

    @Test
    public void bindFacebookAnswersTheGametowerUser() {
        // Binding starts from a guest sign-in. Code 5 opens the Facebook sign-in, and following
        // "allow" on the page completes the binding. Code 111 then carries the backend's user for
        // the account and the device UUID.
        Host.call(2, "guest", "");
        Host.call(5, "", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, facebookUser("100001", "Anong"));
        Host.followLink("allow");
        assertEquals("111|" + gametowerUser() + "|" + GameSide.deviceUUID, Host.waitFor(111, 10000));
    }

    @Test
    public void theGametowerPageOpensOnTheGameStartedAgain() {
        // Runs the Facebook binding first, so a web view from the first activity already exists.
        bindFacebookAnswersTheGametowerUser();
        // the game's screen is closed and opened again in the same process
        m_csActivity.finish();
        m_csActivity = Host.startApp();
        assertNotNull(Host.startVigor(m_csActivity));
        Host.call(5, "", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, facebookUser("100001", "Anong"));
        // After the first activity finishes and a new one starts Vigor, the page must be shown in
        // the new activity, not in the finished one.
        assertSame(m_csActivity, PostingWebView.shown.getContext());
    }

    @Test
    public void bindLineAnswersTheGametowerUser() {
        Host.call(2, "guest", "");
        Host.call(14, "", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, lineUser("U100", "Nok"));
        Host.followLink("allow");
        assertEquals("113|" + gametowerUser() + "|" + GameSide.deviceUUID, Host.waitFor(113, 10000));
        // Only the guest sign-in may produce a code 2 answer. The LINE result used for the binding
        // must not reach the game as a sign-in.
        assertEquals("LoginHelper hears the bind's LINE result without answering the game", 1, GameSide.notified.stream().filter(s -> s.startsWith("2|")).count());
    }

    @Test
    public void facebookFriendsComeFromTheGraph() {
        Host.call(2, "facebook", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, facebookUser("100001", "Anong"));
        Host.call(4, "", "");
        assertEquals("110|[{\"id\":\"100002\",\"picture\":{\"data\":{\"url\":\"http://localhost/facebook/100002/picture?type=normal\"}},\"name\":\"Somchai\"},"
                + "{\"id\":\"100003\",\"picture\":{\"data\":{\"url\":\"http://localhost/facebook/100003/picture?type=normal\"}},\"name\":\"Malee\"}]|null",
                Host.waitFor(110, 2000));
    }

    @Test
    public void myFacebookPictureIsTheSignedInUsers() {
        Host.call(2, "facebook", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, facebookUser("100001", "Anong"));
        // Code 6 must answer 112 with the picture data of the signed-in user at 100 by 100.
        Host.call(6, "", "");
        assertEquals("112|{\"data\":{\"url\":\"http://localhost/facebook/100001/picture?width=100&height=100\"}}|null", Host.waitFor(112, 2000));
    }

    @Test
    public void linePictureIsTheSignedInUsers() {
        Host.call(2, "line", "");
        Host.answerActivity(m_csActivity, Activity.RESULT_OK, lineUser("U100", "Nok"));
        // Code 15 must answer 114 with the picture URL that lineUser supplied and an empty third
        // field.
        Host.call(15, "", "");
        assertEquals("114|http://localhost/line/U100.png|", Host.waitFor(114, 5000));
    }
}
