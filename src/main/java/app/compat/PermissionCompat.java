package app.compat;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import storage.UnsupportedOps;
import util.PackageNameCompat;

public abstract class PermissionCompat {
    public static final Object NOT_SET = null;

    /**
     * Below T, POST_NOTIFICATIONS depends on whether notifications are enabled: 0 if they are,
     * otherwise -1.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (UnsupportedOps.isAtLeastT() || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled() ? 0 : -1;
    }

    /**
     * Returns 0 if granted, -1 if the permission is denied or the uid has no package, and -2 if
     * the permission is held but the op check fails.
     */
    public static int checkOpPermission(Context ctx, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = ctx.getPackageName();
        if (ctx.checkPermission(permission, pid, uid) != -1) {
            String opPermission = AppOpsManager.permissionToOp(permission);
            // A null from permissionToOp means no op check follows; the plain permission grant decides.
            if (opPermission == null) {
                return 0;
            }
            // Without a package name, the first package owning the uid is used.
            if (packageName == null) {
                String[] packagesForUid = ctx.getPackageManager().getPackagesForUid(uid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                packageName = packagesForUid[0];
            }
            int myUid = android.os.Process.myUid();
            String ownPackageName = ctx.getPackageName();
            if (myUid != uid || !PackageNameCompat.areEqual(ownPackageName, packageName)) {
                if (ctx.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opPermission, packageName) != 0) {
                    return -2;
                }
                return 0;
            } else if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOpsManager = ctx.getSystemService(AppOpsManager.class);
                int mode = appOpsManager.checkOpNoThrow(opPermission, Binder.getCallingUid(), packageName);
                // The second check runs only if the first returned 0; both must give 0.
                if (mode == 0) {
                    mode = appOpsManager.checkOpNoThrow(opPermission, uid, ctx.getOpPackageName());
                }
                if (mode != 0) {
                    return -2;
                }
                return 0;
            } else {
                if (ctx.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opPermission, packageName) != 0) {
                    return -2;
                }
                return 0;
            }
        }
        return -1;
    }

    public static void registerReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        // Each branch passes flag 2. On the O path that has no bit 4, so no permission is added.
        if (UnsupportedOps.isAtLeastT()) {
            ReceiverCompatT.registerReceiver(ctx, receiver, filter, null, null, 2);
        } else if (Build.VERSION.SDK_INT >= 26) {
            ReceiverCompatO.registerReceiver(ctx, receiver, filter, null, null, 2);
        } else {
            ctx.registerReceiver(receiver, filter, null, null);
        }
    }
}
