/*
 * Stand-in for the Facebook SDK (sign-in service): CallbackManager. It hands an activity result
 * to whatever was registered for its request code (login.LoginManager, share.widget.GameRequestDialog).
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /** What a request code's result goes to; true when it took the result. */
    public interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> m_mapHandlers = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        m_mapHandlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = m_mapHandlers.get(requestCode);
        return handler != null && handler.onActivityResult(resultCode, data);
    }
}
