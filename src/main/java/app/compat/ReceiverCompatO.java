package app.compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class ReceiverCompatO {
    /**
     * Only RECEIVER_VISIBLE_TO_INSTANT_APPS of flags reaches the platform call.
     * RECEIVER_NOT_EXPORTED becomes a required package-specific permission, and other flags are
     * dropped.
     */
    public static Intent registerReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler handler, int flags) {
        // RECEIVER_NOT_EXPORTED without a permission: guard the receiver with the app's own dynamic
        // permission
        if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && broadcastPermission == null) {
            String permission = ctx.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            // Any nonzero result (-1 or -2) means the permission is missing, so registration fails
            // at once.
            if (PermissionCompat.checkOpPermission(ctx, permission) != 0) {
                throw new RuntimeException("Permission " + permission
                        + " is required by your application to receive broadcasts, please add it to your manifest");
            }
            return ctx.registerReceiver(receiver, filter, permission, handler);
        }
        return ctx.registerReceiver(receiver, filter, broadcastPermission, handler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
