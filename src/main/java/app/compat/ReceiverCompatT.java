/*
 * Passes receiver registration, including the flags argument, straight to the Context overload
 * that accepts flags.
 */
package app.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class ReceiverCompatT {
    public static Intent registerReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler handler, int flags) {
        // Flags arrive unfiltered, unlike the O variant.
        return ctx.registerReceiver(receiver, filter, broadcastPermission, handler, flags);
    }
}
