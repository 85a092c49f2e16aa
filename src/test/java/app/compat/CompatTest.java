/*
 * Runs the compatibility helpers under Robolectric at several Android levels by rewriting
 * Build.VERSION.SDK_INT. It checks permission and app-op results, receiver registration,
 * foreground services, attribution tags, media dirs and the mapping of content URIs to files.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String camera = Manifest.permission.CAMERA;

    /**
     * Rewrites the static field by reflection, so code reading SDK_INT sees the chosen level until
     * it is set again.
     */
    private static void sdk(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    /**
     * Resets the level to 35 after each test, because the rewritten field is static and would
     * carry into later tests.
     */
    @After
    public void restoreSdk() {
        sdk(35);
    }

    /**
     * Sets the camera app-op to ignored for this app, so even a granted camera permission fails
     * the op check.
     */
    private void ignoreCameraOp() {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    @Test
    public void checksPermissions() {
        String post = Manifest.permission.POST_NOTIFICATIONS;
        // At level 35 with no grant, the notification permission is denied (-1).
        assertEquals(-1, PermissionCompat.checkSelfPermission(app, post));
        // At 32 the result is expected to follow whether notifications are enabled: 0 while they
        // are enabled, -1 once disabled.
        sdk(32);
        assertEquals(0, PermissionCompat.checkSelfPermission(app, post));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(-1, PermissionCompat.checkSelfPermission(app, post));
        // Back at 35 the grant alone decides, giving 0 even with notifications disabled.
        sdk(35);
        shadowOf(app).grantPermissions(post);
        assertEquals(0, PermissionCompat.checkSelfPermission(app, post));

        // The op check gives -1 without the permission, 0 when it is granted and the op allowed,
        // and -2 when it is granted but the op is ignored.
        assertEquals(-1, PermissionCompat.checkOpPermission(app, camera));
        shadowOf(app).grantPermissions(camera);
        assertEquals(0, PermissionCompat.checkOpPermission(app, camera));
        ignoreCameraOp();
        assertEquals(-2, PermissionCompat.checkOpPermission(app, camera));
    }

    @Test
    public void appOpBranches() {
        shadowOf(app).grantPermissions(camera, Manifest.permission.INTERNET);
        ignoreCameraOp();
        // no app-op guards the permission: the grant decides
        assertEquals(0, PermissionCompat.checkOpPermission(app, Manifest.permission.INTERNET));
        // no package name: the uid's first package, checked as another package's op
        Context noPackage = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return null;
            }
        };
        assertEquals(-2, PermissionCompat.checkOpPermission(noPackage, camera));
        sdk(28);
        assertEquals(-2, PermissionCompat.checkOpPermission(app, camera));
    }

    @Test
    public void registersReceiversOnEachPath() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        // Built from the package name, and expected as the broadcast permission of the receiver
        // registered once it is granted.
        String dynamic = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        PermissionCompat.registerReceiver(app, receiver, new IntentFilter("t"));
        sdk(26);
        PermissionCompat.registerReceiver(app, receiver, new IntentFilter("o"));
        // Before that permission is granted, this registration is expected to throw.
        assertThrows(RuntimeException.class, () -> ReceiverCompatO.registerReceiver(app, receiver, new IntentFilter("x"), null, null, 4));
        shadowOf(app).grantPermissions(dynamic);
        ReceiverCompatO.registerReceiver(app, receiver, new IntentFilter("o4"), null, null, 5);
        sdk(25);
        PermissionCompat.registerReceiver(app, receiver, new IntentFilter("old"));

        List<ShadowApplication.Wrapper> registered = shadowOf(app).getRegisteredReceivers();
        // Four registrations are expected, since the one that threw adds none.
        assertEquals(4, registered.size());
        // The first, made before any change of level, is expected with flags 2, and the level 26
        // one with 0.
        assertEquals(2, registered.get(0).flags);
        assertEquals(0, registered.get(1).flags);
        assertEquals("o4", registered.get(2).intentFilter.getAction(0));
        assertEquals(dynamic, registered.get(2).broadcastPermission);
        assertEquals("old", registered.get(3).intentFilter.getAction(0));
    }

    @Test
    public void servicesAndContext() {
        Intent service = new Intent().setClassName(app, "a.Service");
        ReceiverCompatO.startForegroundService(app, service);
        assertEquals(service, shadowOf(app).getNextStartedService());
        assertEquals("tag", AttributionTagCompat.getAttributionTag(app.createAttributionContext("tag")));
        assertEquals(app.getExternalMediaDirs().length, ExternalMediaDirsCompat.getExternalMediaDirs(app).length);
    }

    @Test
    public void resolvesFilesUnderConfiguredRoot() {
        File root = app.getFilesDir();
        ConfiguredRootFileResolver resolver = new ConfiguredRootFileResolver("a");
        resolver.roots.put("my files", root);
        // Root and file names are percent-decoded, so my%20files picks the root and a%20b.txt the
        // file.
        assertEquals(new File(root, "a b.txt"), resolver.getFileForUri(Uri.parse("content://a/my%20files/a%20b.txt")));
        // A first segment with no configured root is rejected as an illegal argument.
        assertThrows(IllegalArgumentException.class, () -> resolver.getFileForUri(Uri.parse("content://a/other/x")));
        // Paths that leave the root, including into a sibling whose name starts the same, are
        // refused with SecurityException.
        for (String escape : new String[] {"../../x", "../files2/x"}) {
            assertThrows(SecurityException.class, () -> resolver.getFileForUri(Uri.parse("content://a/my%20files/" + escape)));
        }
    }
}
