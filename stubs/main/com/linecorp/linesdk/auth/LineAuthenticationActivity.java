/*
 * Stand-in for the LINE SDK 4.x (sign-in service): the activity a sign-in starts for a result. It
 * does nothing itself: the host (a test or the start) gives its result, see LineLoginApi.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;

public class LineAuthenticationActivity extends Activity {
}
