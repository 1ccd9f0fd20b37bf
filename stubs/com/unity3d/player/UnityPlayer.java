// Stand-in for Unity's com.unity3d.player.UnityPlayer (the host engine, which is not rebuilt):
// the Activity the game runs in, and the message channel back to the game's C# side.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Every message sent, as "object.method(message)", for a test or the example to read. */
    public static final List<String> MESSAGES = new ArrayList<>();

    /**
     * Records and prints the message instead of delivering it to a game object.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + "(" + message + ")";
        synchronized (MESSAGES) {
            MESSAGES.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
