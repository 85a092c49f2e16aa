/*
 * Drives, under Robolectric, one pass through an ads adapter, permission and receiver helpers, a
 * content URI file resolver and a database config, and prints each result to standard output. The
 * one test runs five numbered steps in order and shares the Application fetched in setUp. Work
 * that the calls post to the main looper only prints once the looper is idled. A lower platform
 * level is faked for a single call by writing Build.VERSION.SDK_INT through reflection, and a
 * finally block puts 35 back for the steps after it.
 */
package example;

import adapter.unityscar.ScarAdapter;
import adinfo.AdMetadata;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import app.compat.AttributionTagCompat;
import app.compat.ConfiguredRootFileResolver;
import app.compat.ExternalMediaDirsCompat;
import app.compat.PermissionCompat;
import app.compat.ReceiverCompatO;
import app.config.DbConfig;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.m_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

import migration.MigrationContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import sqlite.SqliteOpenHelperFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the engine for the ads adapter, the compat helpers and the database config, and prints each result.
 * Older Android versions are shown by setting Build.VERSION.SDK_INT for the call.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsCompatExample {
    private Application app;

    @Before
    public void setUp() {
        // Sends android.util.Log output to standard output, so log lines from the code under test
        // print beside the println results.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * One listener type serves all three ad calls because it implements all three interfaces; each
     * instance prints only its label with the callback, so the output shows which call answered.
     */
    private static class Listener implements g_2, h_2, i_2 {
        final String name;

        Listener(String name) {
            this.name = name;
        }

        public void onAdLoaded() {
            System.out.println(name + ": loaded");
        }

        public void onAdFailedToLoad(int errorCode, String errorMessage) {
            System.out.println(name + ": failed " + errorCode + " " + errorMessage);
        }
    }

    /**
     * Writes the static field through reflection, so any code that branches on
     * Build.VERSION.SDK_INT sees level until the next call; callers have to put the old value back
     * themselves.
     */
    private static void sdk(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    @Test
    public void run() throws Exception {
        System.out.println("== 1. ScarAdapter");
        ScarAdapter adapter = new ScarAdapter(new d_2<m_2>() { }, "2.2.1");
        RelativeLayout layout = new RelativeLayout(app);
        // Each call gets its own metadata and a labelled listener, so the printed callbacks can be
        // told apart.
        adapter.f(app, layout, new AdMetadata("banner-1", "ca-app-pub-123/456"), 320, 50, new Listener("banner"));
        adapter.e(app, new AdMetadata("inter-1", "ca-app-pub-123/789"), new Listener("interstitial"));
        adapter.g(app, new AdMetadata("reward-1", "ca-app-pub-123/999"), new Listener("rewarded"));
        // Runs what the three calls posted to the main looper, so listener output appears before
        // the keys are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("kept by request key: " + adapter.b.keySet());

        System.out.println("== 2. permissions");
        System.out.println("checkSelfPermission POST_NOTIFICATIONS, not granted: "
                + PermissionCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS));
        // Granted on the shadow before the check, so the printed result is for a permission that
        // is held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        System.out.println("checkOpPermission CAMERA, granted, op allowed: " + PermissionCompat.checkOpPermission(app, Manifest.permission.CAMERA));

        System.out.println("== 3. receivers, services, context");
        ShadowApplication shadowApp = shadowOf(app);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("received " + intent.getAction());
            }
        };
        PermissionCompat.registerReceiver(app, receiver, new IntentFilter("example.T"));
        // The manifest declares the dynamic receiver permission; Robolectric does not grant it from there, so
        // the host grants it here.
        shadowApp.grantPermissions(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
        // Level 26 holds only for the call below; the finally block restores 35 even if that call
        // throws.
        sdk(26);
        try {
            ReceiverCompatO.registerReceiver(app, receiver, new IntentFilter("example.O4"), null, null, 4);
        } finally {
            sdk(35);
        }
        // Prints every registration the shadow recorded; getAction(0) always finds an action
        // because each filter was built with one.
        for (ShadowApplication.Wrapper w : shadowApp.getRegisteredReceivers()) {
            System.out.println("registered " + w.intentFilter.getAction(0) + " flags " + w.flags + " permission " + w.broadcastPermission);
        }
        // Robolectric delivers the broadcast through the main looper, so the receiver prints only
        // after the idle below.
        app.sendBroadcast(new Intent("example.T"));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService returns the oldest recorded start and removes it from the shadow's
        // queue.
        ComponentName started = ReceiverCompatO.startForegroundService(app, new Intent().setClassName(app, "jp.co.gu3.oradora.SomeService"));
        System.out.println("startForegroundService: " + started + ", next started: " + shadowApp.getNextStartedService());
        System.out.println("attribution tag: " + AttributionTagCompat.getAttributionTag(app.createAttributionContext("ads")));
        // Adds a directory to the shadow environment and marks it mounted, so the helper has a
        // mounted volume to report.
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
        System.out.println("external media dirs: " + Arrays.toString(ExternalMediaDirsCompat.getExternalMediaDirs(app)));

        System.out.println("== 4. ConfiguredRootFileResolver");
        ConfiguredRootFileResolver resolver = new ConfiguredRootFileResolver("jp.co.gu3.oradora.files");
        resolver.roots.put("my files", app.getFilesDir());
        // The path is percent-encoded; decoding %20 turns the segments into "my files" and "a
        // b.txt", and the first of these is the key put into roots just above.
        System.out.println("/my%20files/a%20b.txt -> " + resolver.getFileForUri(Uri.parse("content://jp.co.gu3.oradora.files/my%20files/a%20b.txt")));

        System.out.println("== 5. DbConfig");
        // Only name and allowMainThreadQueries are read back from the finished config.
        DbConfig config = new DbConfig(app, "app.db", new SqliteOpenHelperFactory(), new MigrationContainer(), new ArrayList(),
                false, 0, Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor(), true, false);
        System.out.println("DbConfig: name " + config.name + ", allowMainThreadQueries " + config.allowMainThreadQueries);
    }
}
