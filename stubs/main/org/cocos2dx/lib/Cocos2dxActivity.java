/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity): the game's
 * activity extends it. Only the member the app calls is here: runOnGLThread, which queues work for
 * the engine's thread. The engine and its GL thread are not here, so the work runs on the UI
 * thread (at once when called there, else posted to it).
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(final Runnable pRunnable) {
        runOnUiThread(pRunnable);
    }
}
