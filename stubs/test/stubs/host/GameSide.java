/*
 * Stand-in for the game's C++ side (cocos2d-x engine and game code, a host program that is not here).
 * Robolectric answers AppActivity's native methods through this shadow: every NotifyToCpp(event, data,
 * value) is kept as a line "event|data|value" (and printed when a printer is set), and
 * getDeviceUUIDFromCpp answers the device UUID that the host set.
 */
package stubs.host;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@Implements(AppActivity.class)
public class GameSide extends ShadowActivity {
    public static final List<String> notified = Collections.synchronizedList(new ArrayList<>());
    public static String deviceUUID = UUID.randomUUID().toString();
    public static PrintStream printer = null;

    @Implementation
    protected static void NotifyToCpp(int eventId, String data, String value) {
        String line = eventId + "|" + data + "|" + value;
        notified.add(line);
        if (printer != null) {
            printer.println("NotifyToCpp " + line);
        }
    }

    @Implementation
    protected static String getDeviceUUIDFromCpp() {
        return deviceUUID;
    }
}
