/*
 * Stand-in for the ads SDK's thread helper (ad services are not rebuilt here): a(Runnable) runs the
 * runnable on the main thread.
 */
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public final class l_2 {
    private l_2() {
    }

    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
