/*
 * Stand-in for Firebase (push and analytics service): FirebaseApp, the app's Firebase set-up.
 * initializeApp keeps the options as the default app; setting it up a second time throws
 * IllegalStateException. getInstance gives the default app (IllegalStateException before). A new
 * application is a new process: it starts with no app set up.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static Context s_application;
    private static FirebaseApp s_default;

    private final FirebaseOptions m_options;

    private FirebaseApp(FirebaseOptions options) {
        m_options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        Context application = context.getApplicationContext();
        if (application != s_application) {
            s_application = application;
            s_default = null;
        }
        if (s_default != null) {
            throw new IllegalStateException("the default FirebaseApp is already set up");
        }
        s_default = new FirebaseApp(options);
        return s_default;
    }

    /**
     * Nothing sets up the default app by itself, unlike Firebase, whose start-up provider does so
     * from resources, so this throws until initializeApp is called.
     */
    public static synchronized FirebaseApp getInstance() {
        if (s_default == null) {
            throw new IllegalStateException("the default FirebaseApp is not set up");
        }
        return s_default;
    }

    public FirebaseOptions getOptions() {
        return m_options;
    }
}
