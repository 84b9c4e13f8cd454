/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineApiClient. It keeps the current sign-in
 * (set by auth.LineLoginApi when a sign-in succeeds; one per application, since a new application
 * is a new process): getProfile answers that user, logout ends the sign-in; with nobody signed in
 * both answer SERVER_ERROR.
 */
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineApiClient {
    private static Context s_application;
    private static LineProfile s_profile;
    private static LineCredential s_credential;

    LineApiClient(Context context) {
        useApplication(context);
    }

    private static synchronized void useApplication(Context context) {
        Context application = context == null ? null : context.getApplicationContext();
        if (application != s_application) {
            s_application = application;
            s_profile = null;
            s_credential = null;
        }
    }

    /** Called by auth.LineLoginApi when a sign-in succeeds in the given application. */
    public static synchronized void setCurrentSignIn(Context context, LineProfile profile, LineCredential credential) {
        useApplication(context);
        s_profile = profile;
        s_credential = credential;
    }

    /**
     * Answered from the sign-in kept in memory; the real getProfile asks the LINE server.
     */
    public LineApiResponse<LineProfile> getProfile() {
        synchronized (LineApiClient.class) {
            if (s_credential == null) {
                return LineApiResponse.createAsError(LineApiResponseCode.SERVER_ERROR, new LineApiError("nobody has signed in"));
            }
            return LineApiResponse.createAsSuccess(s_profile);
        }
    }

    /**
     * Only forgets the sign-in; the real logout also revokes the access token on the LINE server.
     */
    public LineApiResponse<?> logout() {
        synchronized (LineApiClient.class) {
            if (s_credential == null) {
                return LineApiResponse.createAsError(LineApiResponseCode.SERVER_ERROR, new LineApiError("nobody has signed in"));
            }
            s_profile = null;
            s_credential = null;
            return LineApiResponse.createAsSuccess(null);
        }
    }
}
