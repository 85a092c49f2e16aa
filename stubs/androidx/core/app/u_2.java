/*
 * Stand-in for AndroidX Core's notification manager helper (not rebuilt here): holds the platform's
 * NotificationManager in b.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class u_2 {
    public final NotificationManager b;

    public u_2(Context context) {
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
