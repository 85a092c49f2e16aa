/*
 * Static helpers: a check for Android 13 (API 33) or later, and the app's default shared
 * preferences. The private constructor prevents instances.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Platform helpers that older Android versions do not offer directly.
 */
public final class UnsupportedOps {
    private UnsupportedOps() {
    }

    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
