/*
 * Stand-in for the IronSource LevelPlay ad listener; h reports an ad event with its info (logged here).
 */
package com.ironsource;

import android.util.Log;
import com.unity3d.mediation.LevelPlayAdInfo;

public class va {
    public static void h(boolean flag, LevelPlayAdInfo info, va listener) {
        Log.i("LevelPlay", "va.h(" + flag + ", " + info + ")");
    }
}
