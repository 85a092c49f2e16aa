/*
 * Wraps permission checks and receiver registration so that callers get one kind of result on
 * every platform version. checkSelfPermission answers POST_NOTIFICATIONS from the notification
 * setting below T. checkOpPermission combines the plain permission grant with an app-op check.
 * registerReceiver chooses the T, O or legacy registration call by version, and ReceiverCompatO's
 * not-exported path relies on checkOpPermission's return codes.
 */
package app.compat;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.util.Objects;

import storage.UnsupportedOps;

public abstract class PermissionCompat {
    public static final Object NOT_SET = null;

    /**
     * Below T, POST_NOTIFICATIONS depends on whether notifications are enabled: granted if they
     * are, otherwise denied.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (UnsupportedOps.isAtLeastT() || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns 0 when granted, -1 when the permission itself is denied or no package is found for
     * the uid, and -2 when the app op is not MODE_ALLOWED.
     */
    public static int checkOpPermission(Context ctx, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = ctx.getPackageName();
        // Any result other than PERMISSION_DENIED counts as granted and moves on to the app-op
        // check; otherwise the method falls through to -1.
        if (ctx.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_DENIED) {
            String opPermission = AppOpsManager.permissionToOp(permission);
            // A null from permissionToOp means no op check follows; the plain permission grant decides.
            if (opPermission == null) {
                return 0;
            }
            if (packageName == null) {
                String[] packagesForUid = ctx.getPackageManager().getPackagesForUid(uid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                // Only the first package sharing the uid is used for the op check.
                packageName = packagesForUid[0];
            }
            int myUid = android.os.Process.myUid();
            String ownPackageName = ctx.getPackageName();
            // A differing uid or package is treated as a proxy, so the op is noted through
            // noteProxyOpNoThrow rather than only checked.
            if (myUid != uid || !Objects.equals(ownPackageName, packageName)) {
                if (ctx.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opPermission, packageName) != AppOpsManager.MODE_ALLOWED) {
                    return -2;
                }
                return 0;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later, for the app's own uid and package, the op is only checked and
                // not noted, first for the calling uid and then for the app's op package.
                AppOpsManager appOpsManager = ctx.getSystemService(AppOpsManager.class);
                int mode = appOpsManager.checkOpNoThrow(opPermission, Binder.getCallingUid(), packageName);
                // The second check runs only if the first allowed; both must allow.
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    mode = appOpsManager.checkOpNoThrow(opPermission, uid, ctx.getOpPackageName());
                }
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return -2;
                }
                return 0;
            } else {
                // Below Q the own-package case notes the op as a proxy, the same as the first
                // branch.
                if (ctx.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opPermission, packageName) != AppOpsManager.MODE_ALLOWED) {
                    return -2;
                }
                return 0;
            }
        }
        return -1;
    }

    public static void registerReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        // Each branch passes RECEIVER_EXPORTED. On the O path that is not RECEIVER_NOT_EXPORTED, so
        // no permission is added.
        if (UnsupportedOps.isAtLeastT()) {
            // On T the flags reach the platform unchanged.
            ReceiverCompatT.registerReceiver(ctx, receiver, filter, null, null, Context.RECEIVER_EXPORTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverCompatO.registerReceiver(ctx, receiver, filter, null, null, Context.RECEIVER_EXPORTED);
        } else {
            // Below O the overload without flags is used, so RECEIVER_EXPORTED is not passed at
            // all.
            ctx.registerReceiver(receiver, filter, null, null);
        }
    }
}
