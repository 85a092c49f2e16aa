/*
 * Drives the web view container and its helpers step by step as the engine would. It posts jobs
 * through UiThreadHelper, or runs them blocking, and then reads back views, web view settings,
 * shadow records and started intents to print what each job changed. Most steps address the
 * container named main, which is created first and then looked up in
 * WebViewContainerManager.containers. The custom tab and login steps use their own names. Each
 * batch of posts is followed by an idle before its results are read. The later steps call
 * TaskRunner, CustomTabsConnection, PriorityHeap and PairFunction directly.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.internal.ads.w8;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.ironsource.sdk.controller.v_2.r_2;
import com.ironsource.va;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.player.UnityPlayer;

import kotlinx.coroutines.ThreadContextElementKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;

import R3.HeapNode;
import R3.HeapOwner;
import app.callbacks.AdUnitInfo;
import app.callbacks.AdViewHolder;
import app.callbacks.AuthenticationSession;
import app.callbacks.CustomTabsConnection;
import app.callbacks.DebugFlags;
import app.callbacks.TaskRunner;
import app.callbacks.WebViewContainerManager;
import app.util.PairFunction;
import app.util.PriorityHeap;
import kotlinx.coroutines.ThreadContextElementKt;
import app.webview.AlphaApplier;
import app.webview.BlockingRunnable;
import app.webview.BooleanSettingApplier;
import app.webview.CallWithArgsLambda;
import app.webview.ColorApplier;
import app.webview.CreateWebViewContainer;
import app.webview.DebugFlagSetter;
import app.webview.LayoutLambda;
import app.webview.PlatformTask;
import app.webview.ScrollToLambda;
import app.webview.SetColorByName;
import app.webview.SetEnabledByName;
import app.webview.SetPaddingLambda;
import app.webview.StringActionApplier;
import app.webview.TextSizeLambda;
import app.webview.TransitionAnimator;
import app.webview.UiThreadHelper;
import app.webview.WebViewLauncher;
import app.webview.WebViewProbe;
import datastore.DataStoreConfig;
import tabservice.CustomTabsServiceStub;

/**
 * The game engine's part for the web view container: it posts the lambdas of app/webview through
 * UiThreadHelper, job by job, and prints what each gives. Messages to the engine show under the tag "Unity".
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    /**
     * Built and resumed in setUp and stored in UnityPlayer.currentActivity, so code that reads
     * that field finds this activity.
     */
    private Activity activity;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Runs the main-looper tasks due within millis and advances the clock by that much; idle(0)
     * runs only tasks already due, while idle(1000) gives a running animation up to a second to
     * end.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void say(String line) {
        System.out.println("== " + line);
    }

    @Test
    public void engineDrivesTheWebViewContainer() {
        say("1. create container 'main' with padding 10,20,30,40");
        UiThreadHelper.postToUi(new CreateWebViewContainer("main", 10, 20, 30, 40));
        idle(0);
        // The lookup comes after idling because the container exists only once the posted job has
        // run; the outer view, toolbar and web view are all reached through this holder from here
        // on.
        AdViewHolder holder = WebViewContainerManager.containers.get("main");
        FrameLayout view = holder.getResizableView();
        AdUnitInfo webView = holder.getWebView();
        // The view counts as attached once it has a parent; AdViewHolder sets no parent itself, so
        // the parent comes from the creating job.
        say("found by name, padding " + view.getPaddingLeft() + "," + view.getPaddingTop() + "," + view.getPaddingRight()
                + "," + view.getPaddingBottom() + ", attached: " + (view.getParent() != null));

        say("2. position, size, padding, alpha, colour, text, scroll, a setting");
        // All seven jobs name the container, and their effects are read back together after one
        // idle.
        UiThreadHelper.postToUiWithString("main", new LayoutLambda(100, 200, 0));
        UiThreadHelper.postToUiWithString("main", new SetPaddingLambda(1, 2, 3, 4));
        UiThreadHelper.postToUiWithString("main", new AlphaApplier(0.5f));
        UiThreadHelper.postToUiWithString("main", new ColorApplier(1f, 0.5f, 0f, 1f, 0));
        UiThreadHelper.postToUiWithString("main", new TextSizeLambda(150, 0));
        UiThreadHelper.postToUiWithString("main", new ScrollToLambda(0, 50, false));
        UiThreadHelper.postToUiWithString("main", new BooleanSettingApplier(true, 19));
        idle(0);
        // %08x prints the toolbar colour as eight hex digits, alpha first; the cast requires the
        // toolbar background to be a ColorDrawable.
        say(String.format("x,y %s,%s; padding top %d; alpha %s; toolbar background %08x; text zoom %d; scrollY %d; wide viewport %s",
                view.getX(), view.getY(), view.getPaddingTop(), view.getAlpha(),
                ((ColorDrawable) holder.getToolbar().getBackground()).getColor(), webView.getSettings().getTextZoom(),
                webView.getScrollY(), webView.getSettings().getUseWideViewPort()));

        say("3. show with fade from the top, then hide");
        // The blocking call returns the job's answer to this thread. The container starts
        // INVISIBLE in AdViewHolder, so this show is a real change, and configure there returns
        // false only when the container is already shown or hidden as asked.
        say("show returns " + UiThreadHelper.runBlockingOnUiWithString("main", new CallWithArgsLambda(true, 1, 0.3f, "show-1", 0)));
        // A full second of looper time lets any running animation end and its completion post
        // before the hide starts.
        idle(1000);
        say("hide returns " + UiThreadHelper.runBlockingOnUiWithString("main", new CallWithArgsLambda(false, 0, 0.2f, "hide-1", 2)));
        idle(1000);
        // AdViewHolder.configure sets the view VISIBLE before it animates, for hides too, so a 4
        // here has to be set by work that runs later, such as the task posted at the end.
        say("visibility after hide " + view.getVisibility() + " (4 is INVISIBLE)");

        say("4. animated move and resize");
        say("transition " + UiThreadHelper.runBlockingOnUiWithString("main", new TransitionAnimator(40, 50, 300, 400, 0.5f, 0f, "move-1")));
        idle(1000);
        // Size is read from the layout params rather than the measured size, so it shows what the
        // transition set without any layout pass.
        say("end frame x,y " + view.getX() + "," + view.getY() + " size " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);

        say("5. HTML, headers, JavaScript");
        // The three posts differ only in their last int, and the check below reads back the base
        // URL, the headers and the last script in that order.
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("<p>Hello</p>", "https://example.com/", 1));
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("X-Token", "abc", 2));
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("var a = 1;", "add-1", 0));
        idle(0);
        say("loaded at " + shadowOf((WebView) webView).getLastLoadDataWithBaseURL().baseUrl + ", headers "
                + webView.getPageState().getHeaders() + ", page ran: " + shadowOf((WebView) webView).getLastEvaluatedJavascript());
        // The shadow keeps each script's callback without running it, so the value is given by
        // hand: "null" for the added script, then a quoted string for document.title.
        shadowOf((WebView) webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("document.title", "eval-1", 3));
        idle(0);
        shadowOf((WebView) webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Hello\"");

        say("6. downloads: from the page (sends its event), and from the long-press menu with setting 20 off (sends none)");
        // The listener is the DownloadStarter that AdUnitInfo sets in its init block, so this
        // calls it as a page download would.
        shadowOf((WebView) webView).getDownloadListener().onDownloadStart("https://example.com/files/report.pdf", "agent", null, "application/pdf", 10L);
        // A link hit with a URL is needed, because AdUnitInfo adds its Download item only when
        // calloutEnabled is set, the hit has a URL, and the type is a link or image type.
        shadowOf((WebView) webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/img/cat.png"));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        webView.createContextMenu(menu);
        // Performs the first item of the menu the web view just filled, which is the Download item
        // when nothing was added before it.
        menu.performItemAction(menu.getItem(0), 0);
        say("download tasks: " + webView.getDownloadManager().getTasks());
        // The host's part: Android's download manager reports each enqueued download complete.
        for (long id : new ArrayList<>(webView.getDownloadManager().getTasks().keySet())) {
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        idle(0);

        say("7. custom tabs");
        ResolveInfo browser = new ResolveInfo();
        browser.serviceInfo = new ServiceInfo();
        browser.serviceInfo.packageName = "org.example.browser";
        // Registers a browser package that answers the custom tabs service action and binds its
        // service to browserService, so the connection finds a browser and receives this binder.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService"), browser);
        CustomTabsServiceStub browserService = new CustomTabsServiceStub();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("org.example.browser", "org.example.browser.TabsService"), browserService);
        UiThreadHelper.postToUi(new PlatformTask(0, "tabs", "https://example.com/tab"));
        UiThreadHelper.postToUi(new SetColorByName("tabs", 0.2f, 0.4f, 0.6f));
        UiThreadHelper.postToUi(new WebViewLauncher("tabs", 1));
        idle(0);
        // getNextStartedActivity removes and returns the oldest recorded start, here the launched
        // tab; the colour extra falls back to 0 when it is absent.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        say(String.format("connected, launched %s, toolbar colour %08x", tab.getData(),
                tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0)));

        say("8. authentication screen");
        // The session object is not kept; the jobs that follow reach it only through the name
        // login.
        new AuthenticationSession(activity, "login");
        UiThreadHelper.postToUi(new SetEnabledByName("login", true));
        UiThreadHelper.postToUi(new WebViewLauncher("login", 0));
        say("started " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        say("9. platform tasks, debug flags, probes, blocking runnables");
        // Credentials are stored first, so the printed check shows whether the platform task
        // removed them; true means none remain.
        WebViewDatabase.getInstance(activity).setHttpAuthUsernamePassword("example.com", "realm", "user", "secret");
        UiThreadHelper.runBlockingOnUi(new PlatformTask(1, "example.com", "realm"));
        say("stored HTTP auth cleared: " + !WebViewDatabase.getInstance(activity).hasHttpAuthUsernamePassword());
        say("preferences file: " + UiThreadHelper.runBlockingOnUi(new PlatformTask(2, activity, new DataStoreConfig("settings"))));
        UiThreadHelper.postToUi(new DebugFlagSetter(true, 1));
        say("debug flag 1: " + DebugFlags.firstGlobalFlag);
        say("probes: web view " + UiThreadHelper.runBlockingOnUi(WebViewProbe.WEBVIEW_AVAILABLE) + ", prepare "
                + UiThreadHelper.runBlockingOnUi(WebViewProbe.WEBVIEW_PREPARE) + ", custom tabs "
                + UiThreadHelper.runBlockingOnUi(WebViewProbe.CUSTOM_TABS));
        UiThreadHelper.postToUi(new BlockingRunnable("https://example.com/popup", "_blank", "width=200"));
        // getLatestAlertDialog returns the last dialog Robolectric saw shown; AlertRequest, for
        // instance, shows its dialog as soon as it is built.
        say("alert shown: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());

        say("10. touch gating and the SDK calls");
        // A down event at 5,5 with down time 0 and the current uptime as event time.
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0);
        holder.setTouchEnabled(false);
        // The listener read back is the ViewTouchHandler that AdViewHolder put on the web view
        // with the holder, so it sees touchEnabled set to false.
        say("touch consumed while disabled " + shadowOf((WebView) webView).getOnTouchListener().onTouch(webView, touch));
        TaskCompletionSource<Object> task = new TaskCompletionSource<>();
        // Run directly on this thread, not posted; the completion source lets the test read
        // whether the task finished.
        new TaskRunner(1, activity.getApplication(), task, true).run();
        say("TaskRunner 1: task complete " + task.getTask().isComplete() + ", notification delegate "
                + activity.getSystemService(NotificationManager.class).getNotificationDelegate());
        new TaskRunner(2, new r_2(), "message", true).run();
        new TaskRunner(true, new LevelPlayAdInfo("unit-1"), new va()).run();
        w8 owner = new w8();
        // Calls the connection callback by hand with the binder from step 7 instead of binding.
        new CustomTabsConnection(owner).onServiceConnected(new ComponentName("org.example.browser", "Tabs"), browserService);
        say("w8 session set " + (owner.b != null));

        say("11. PriorityHeap and PairFunction");
        PriorityHeap heap = new PriorityHeap();
        // Nodes go in as 5, 3, 8, 1; compareTo orders them by value, so 1 is the least and 8 the
        // greatest under that order.
        for (int v : new int[] {5, 3, 8, 1}) {
            heap.add(new Node(v));
        }
        say("removeAt(0) gives " + heap.removeAt(0));
        // asContextElement gets a fresh ThreadLocal and null only to supply counter's second
        // argument.
        say("counter: 3 -> " + PairFunction.counter.invoke(3, ThreadContextElementKt.asContextElement(new ThreadLocal<>(), null)));
    }

    /**
     * A minimal heap element over one int: it keeps the slot index the heap gives it, ignores its
     * owner and compares by value.
     */
    static final class Node implements HeapNode {
        final int value;
        /**
         * Stays -1 until the heap assigns a slot through setIndex.
         */
        int index = -1;

        Node(int value) {
            this.value = value;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public void setOwner(HeapOwner owner) {
        }

        @Override
        public int compareTo(HeapNode other) {
            // Integer.compare avoids the overflow that subtracting two ints could cause; the cast
            // means a Node can only be compared with another Node.
            return Integer.compare(value, ((Node) other).value);
        }

        @Override
        public String toString() {
            // Lets a removed node print as its bare value.
            return String.valueOf(value);
        }
    }
}
