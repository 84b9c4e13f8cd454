/*
 * Stand-in for the Facebook SDK (sign-in service): the activity a sign-in or a dialog starts for a
 * result. It does nothing itself: the host (a test or the start) gives its result, see
 * login.LoginManager.
 */
package com.facebook;

import android.app.Activity;

/**
 * This activity has an empty body, unlike the SDK's, which shows the sign-in or dialog itself.
 */
public class FacebookActivity extends Activity {
}
