/*
 * Stand-in for AndroidX Core's app-ops helper (not rebuilt here): hands each call on to the platform's
 * AppOpsManager.
 */
package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

public final class d_2 {
    private d_2() {
    }

    public static <T> T a(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static int c(AppOpsManager appOps, String op, String proxiedPackageName) {
        return appOps.noteProxyOpNoThrow(op, proxiedPackageName);
    }

    /** The app-op guarding a permission, or null if none does. */
    public static String d(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
