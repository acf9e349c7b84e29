// Stand-in for the Unity engine's UnityPlayer (the engine itself is a host program and is not
// rebuilt here). It keeps the current activity and records every message sent to the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, as "object/method/message", oldest first. */
    public static final List<String> sentMessages = new ArrayList<String>();

    /**
     * This stub only records the message; Unity delivers it to the named GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "/" + method + "/" + message;
        sentMessages.add(line);
        Log.i("Unity", "UnitySendMessage " + line);
    }
}
