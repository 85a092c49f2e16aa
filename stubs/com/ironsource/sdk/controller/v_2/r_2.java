/*
 * Stand-in for an IronSource SDK controller; b hands it a flag and a message (logged here).
 */
package com.ironsource.sdk.controller.v_2;

import android.util.Log;

public class r_2 {
    public static void b(r_2 controller, boolean flag, String message) {
        Log.i("IronSource", "r_2.b(" + flag + ", " + message + ")");
    }
}
