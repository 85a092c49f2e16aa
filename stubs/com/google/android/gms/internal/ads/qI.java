/*
 * Stand-in for a helper of Google's messaging SDK that makes Play services the notification delegate
 * of the app (e) or takes that role back (m).
 */
package com.google.android.gms.internal.ads;

import android.app.NotificationManager;

public final class qI {
    private qI() {
    }

    public static void e(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    public static void m(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
