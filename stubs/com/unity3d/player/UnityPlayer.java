/*
 * Stand-in for the game engine's player class (Unity), which hosts this plug-in and is not rebuilt here.
 * It holds the activity that the engine runs in and logs each message that the plug-in sends to the engine
 * under the tag "Unity", so that a run can read them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
