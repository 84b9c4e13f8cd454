/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineLoginApi, the sign-in.
 * getLoginIntent / getLoginIntentWithoutLineAppAuth give an Intent for LineAuthenticationActivity
 * (extras EXTRA_CHANNEL_ID, and EXTRA_APP_TO_APP: true when the LINE app would be used) that the
 * app starts for a result. The host (a test or the start) answers with an Intent, which the app
 * hands to getLoginResultFromIntent:
 *   - extra EXTRA_RESPONSE_CODE (a LineApiResponseCode name; an unknown one is INTERNAL_ERROR)
 *     says how it ended; without it, an answer with EXTRA_ERROR (any text) is INTERNAL_ERROR, one
 *     with EXTRA_USER_ID and EXTRA_ACCESS_TOKEN is SUCCESS, anything else (an empty answer too) is
 *     CANCEL; no answer at all (null) is INTERNAL_ERROR;
 *   - on SUCCESS the profile is EXTRA_USER_ID, EXTRA_DISPLAY_NAME, EXTRA_PICTURE_URL (optional)
 *     and the credential EXTRA_ACCESS_TOKEN (a missing one is ""); with a user id and a token that
 *     user becomes the current sign-in that api.LineApiClient answers from.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;

public final class LineLoginApi {
    public static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.stub.CHANNEL_ID";
    public static final String EXTRA_APP_TO_APP = "com.linecorp.linesdk.stub.APP_TO_APP";
    public static final String EXTRA_RESPONSE_CODE = "com.linecorp.linesdk.stub.RESPONSE_CODE";
    public static final String EXTRA_USER_ID = "com.linecorp.linesdk.stub.USER_ID";
    public static final String EXTRA_DISPLAY_NAME = "com.linecorp.linesdk.stub.DISPLAY_NAME";
    public static final String EXTRA_PICTURE_URL = "com.linecorp.linesdk.stub.PICTURE_URL";
    public static final String EXTRA_ACCESS_TOKEN = "com.linecorp.linesdk.stub.ACCESS_TOKEN";
    public static final String EXTRA_ERROR = "com.linecorp.linesdk.stub.ERROR";

    private static Context s_context;

    private LineLoginApi() {
    }

    /**
     * channelId only goes into an extra and is never checked; the real SDK signs in against that
     * channel.
     */
    public static Intent getLoginIntent(Context context, String channelId) {
        return loginIntent(context, channelId, true);
    }

    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId) {
        return loginIntent(context, channelId, false);
    }

    private static synchronized Intent loginIntent(Context context, String channelId, boolean bAppToApp) {
        s_context = context;
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_APP_TO_APP, bAppToApp);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null);
        }
        String strUserId = intent.getStringExtra(EXTRA_USER_ID);
        String strToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        String strCode = intent.getStringExtra(EXTRA_RESPONSE_CODE);
        LineApiResponseCode eCode;
        if (strCode != null) {
            try {
                eCode = LineApiResponseCode.valueOf(strCode);
            } catch (IllegalArgumentException e) {
                eCode = LineApiResponseCode.INTERNAL_ERROR;
            }
        } else if (intent.hasExtra(EXTRA_ERROR)) {
            eCode = LineApiResponseCode.INTERNAL_ERROR;
        } else if (!TextUtils.isEmpty(strUserId) && !TextUtils.isEmpty(strToken)) {
            eCode = LineApiResponseCode.SUCCESS;
        } else {
            eCode = LineApiResponseCode.CANCEL;
        }
        if (eCode != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(eCode, null, null);
        }

        String strName = intent.getStringExtra(EXTRA_DISPLAY_NAME);
        String strPictureUrl = intent.getStringExtra(EXTRA_PICTURE_URL);
        LineProfile profile = new LineProfile(strUserId == null ? "" : strUserId, strName == null ? "" : strName,
                TextUtils.isEmpty(strPictureUrl) ? null : Uri.parse(strPictureUrl));
        LineCredential credential = new LineCredential(new LineAccessToken(strToken == null ? "" : strToken));
        if (!TextUtils.isEmpty(strUserId) && !TextUtils.isEmpty(strToken)) {
            Context context;
            synchronized (LineLoginApi.class) {
                context = s_context;
            }
            LineApiClient.setCurrentSignIn(context, profile, credential);
        }
        return new LineLoginResult(eCode, profile, credential);
    }
}
