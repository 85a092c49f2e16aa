package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.internal.ads.w8;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.ironsource.sdk.controller.v_2.r_2;
import com.ironsource.va;
import com.unity3d.ads.adplayer.AndroidWebViewContainer;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import R3.HeapNode;
import R3.HeapOwner;
import R3.x0_2;
import app.callbacks.AdUnitInfo;
import app.callbacks.AdViewHolder;
import app.callbacks.AuthenticationSession;
import app.callbacks.CustomTabsConnection;
import app.callbacks.CustomTabsRegistry;
import app.callbacks.DebugFlags;
import app.callbacks.HandlerRegistry;
import app.callbacks.TaskRunner;
import app.callbacks.ViewTouchHandler;
import app.callbacks.WebViewContainerManager;
import app.callbacks.WebViewRegistry;
import app.util.PairFunction;
import app.util.PriorityHeap;
import app.webview.*;
import datastore.DataStoreConfig;
import kotlin.coroutines.AbstractCoroutineContextElement;
import tabservice.CustomTabsServiceStub;

/**
 * The game engine's part for the web view container: it posts the lambdas of app/webview through
 * UiThreadHelper, job by job, and prints what each gives. Messages to the engine show under the tag "Unity".
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    private Activity activity;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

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
        AdViewHolder holder = WebViewContainerManager.containers.get("main");
        FrameLayout view = holder.getResizableView();
        say("found by name: " + (holder != null) + ", padding " + view.getPaddingLeft() + "," + view.getPaddingTop() + ","
                + view.getPaddingRight() + "," + view.getPaddingBottom() + ", attached: " + (view.getParent() != null));
        UiThreadHelper.postToUiWithString("nobody", new AlphaApplier(0.2f));
        idle(0);
        say("alpha after posting to unknown name 'nobody': " + view.getAlpha());

        say("2. position, size, padding, alpha, colours, text, scroll");
        UiThreadHelper.postToUiWithString("main", new LayoutLambda(100, 200, 0));
        UiThreadHelper.postToUiWithString("main", new LayoutLambda(-5, 300, 1));
        UiThreadHelper.postToUiWithString("main", new SetPaddingLambda(1, 2, 3, 4));
        UiThreadHelper.postToUiWithString("main", new AlphaApplier(1.5f));
        idle(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        say("x,y " + view.getX() + "," + view.getY() + "; size " + params.width + "x" + params.height + " gravity "
                + params.gravity + "; padding " + view.getPaddingLeft() + "," + view.getPaddingTop() + "; alpha " + view.getAlpha());
        UiThreadHelper.postToUiWithString("main", new AlphaApplier(-0.5f));
        idle(0);
        say("alpha -0.5 gives " + view.getAlpha());
        for (int kind = 0; kind < 4; kind++) {
            UiThreadHelper.postToUiWithString("main", new ColorApplier(1f, 0.5f, 0f, 1f, kind));
        }
        idle(0);
        AdUnitInfo webView = holder.getWebView();
        say(String.format("toolbar background %08x, back button text %08x, title %08x, web view background %08x",
                ((android.graphics.drawable.ColorDrawable) holder.getToolbar().getBackground()).getColor(),
                holder.getToolbar().getBackButton().getCurrentTextColor(),
                holder.getToolbar().getTitleView().getCurrentTextColor(),
                shadowOf(webView).getBackgroundColor()));
        UiThreadHelper.postToUiWithString("main", new TextSizeLambda(150, 0));
        UiThreadHelper.postToUiWithString("main", new TextSizeLambda(20, 1));
        UiThreadHelper.postToUiWithString("main", new ScrollToLambda(0, 50, false));
        idle(0);
        say("text zoom " + webView.getSettings().getTextZoom() + ", default font size "
                + webView.getSettings().getDefaultFontSize() + ", scrollY " + webView.getScrollY());
        UiThreadHelper.postToUiWithString("main", new ScrollToLambda(0, 400, true));
        idle(500);
        say("animated scroll to 400 at its end: scrollY " + webView.getScrollY());

        say("3. boolean settings 0 to 20");
        for (int id = 0; id <= 20; id++) {
            UiThreadHelper.postToUiWithString("main", new BooleanSettingApplier(id != 4 && id != 12 && id != 16, id));
        }
        idle(0);
        WebSettings s = webView.getSettings();
        say("0 flag1 " + holder.getFirstHolderFlag() + ", 1 vscroll " + webView.isVerticalScrollBarEnabled()
                + ", 2 zoom " + s.getBuiltInZoomControls() + ", 3 nav buttons "
                + (holder.getToolbar().getBackButton().getVisibility() == 0)
                + ", 4 toolbar index " + holder.getContentLayout().indexOfChild(holder.getToolbar())
                + ", 5 hscroll " + webView.isHorizontalScrollBarEnabled()
                + ", 6 3rd-party cookies (to CookieManager, which Robolectric does not keep)"
                + ", 7 overview " + s.getLoadWithOverviewMode() + ", 8 file access " + s.getAllowFileAccess()
                + ", 9 external links " + webView.openLinksInExternalBrowser
                + ", 10 file from file " + s.getAllowFileAccessFromFileURLs()
                + ", 11 auth popup " + webView.allowHTTPAuthPopUpWindow
                + ", 12 toolbar visibility " + holder.getToolbar().getVisibility()
                + ", 13 flag2 " + holder.getSecondHolderFlag() + ", 14 flag3 " + holder.getThirdHolderFlag()
                + ", 15 multiple windows " + s.supportMultipleWindows() + "/" + webView.get_webChromeClient().getMultipleWindowsEnabled()
                + ", 16 over-scroll " + webView.getOverScrollMode() + ", 17 callout " + webView.calloutEnabled
                + ", 18 flag4 " + holder.getFourthHolderFlag() + ", 19 wide viewport " + s.getUseWideViewPort()
                + ", 20 download event " + webView.shouldSendEvent);
        UiThreadHelper.postToUiWithString("main", new BooleanSettingApplier(true, 4));
        UiThreadHelper.postToUiWithString("main", new BooleanSettingApplier(true, 12));
        idle(0);
        say("toolbar first again: index " + holder.getContentLayout().indexOfChild(holder.getToolbar())
                + ", visibility " + holder.getToolbar().getVisibility());

        say("4. show with fade from the top, then hide");
        Object shown = UiThreadHelper.runBlockingOnUiWithString("main", new CallWithArgsLambda(true, 1, 0.3f, "show-1", 0));
        Object again = UiThreadHelper.runBlockingOnUiWithString("main", new CallWithArgsLambda(true, 1, 0.3f, "show-2", 0));
        say("show returns " + shown + ", showing again returns " + again + ", visibility " + view.getVisibility());
        idle(1000);
        Object hidden = UiThreadHelper.runBlockingOnUiWithString("main", new CallWithArgsLambda(false, 0, 0.2f, "hide-1", 2));
        say("hide returns " + hidden);
        idle(1000);
        say("visibility after hide " + view.getVisibility() + " (4 is INVISIBLE)");
        UiThreadHelper.runBlockingOnUiWithString("main", new CallWithArgsLambda(false, 0, 0f, "show-3", 1));

        say("5. animated move and resize");
        Object first = UiThreadHelper.runBlockingOnUiWithString("main", new TransitionAnimator(40, 50, 300, 400, 0.5f, 0f, "move-1"));
        Object second = UiThreadHelper.runBlockingOnUiWithString("main", new TransitionAnimator(0, 0, 10, 10, 0.5f, 0f, "move-2"));
        say("first transition " + first + ", second while running " + second);
        idle(1000);
        params = (FrameLayout.LayoutParams) view.getLayoutParams();
        say("end frame x,y " + view.getX() + "," + view.getY() + " size " + params.width + "x" + params.height
                + ", running " + holder.getRunningAnimation());

        say("6. HTML, headers, JavaScript");
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("<p>Hello</p>", "https://example.com/", 1));
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("X-Token", "abc", 2));
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("X-Other", "1", 2));
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("X-Other", null, 2));
        UiThreadHelper.postToUiWithString("main", new StringActionApplier(" ", "v", 2));
        idle(0);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) webView).getLastLoadDataWithBaseURL();
        say("loaded '" + loaded.data + "' at " + loaded.baseUrl + ", status " + webView.getPageState().getStatusCode()
                + ", headers " + webView.getPageState().getHeaders());
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("var a = 1;", "add-1", 0));
        idle(0);
        say("page ran: " + shadowOf((WebView) webView).getLastEvaluatedJavascript());
        shadowOf((WebView) webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        UiThreadHelper.postToUiWithString("main", new StringActionApplier("document.title", "eval-1", 3));
        idle(0);
        say("page ran: " + shadowOf((WebView) webView).getLastEvaluatedJavascript());
        shadowOf((WebView) webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Say \\\"hi\\\"\\n\\101\\u0041\"");
        shadowOf((WebView) webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");

        say("7. downloads");
        shadowOf((WebView) webView).getDownloadListener().onDownloadStart("https://example.com/files/report.pdf", "agent", null, "application/pdf", 10L);
        shadowOf((WebView) webView).getDownloadListener().onDownloadStart("not a url", "agent", null, null, 0L);
        say("toast for invalid URL: " + ShadowToast.getTextOfLatestToast());
        shadowOf((WebView) webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/img/cat.png"));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        webView.createContextMenu(menu);
        MenuItem item = menu.getItem(0);
        say("long-press menu item: " + item.getTitle());
        menu.performItemAction(item, 0);
        say("download tasks: " + webView.getDownloadManager().getTasks() + ", system downloads: "
                + shadowOf((android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequestCount());

        say("8. custom tabs");
        String tabsAction = "android.support.customtabs.action.CustomTabsService";
        ResolveInfo browser = new ResolveInfo();
        browser.serviceInfo = new ServiceInfo();
        browser.serviceInfo.packageName = "org.example.browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(tabsAction), browser);
        CustomTabsServiceStub browserService = new CustomTabsServiceStub();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("org.example.browser", "org.example.browser.TabsService"), browserService);
        UiThreadHelper.postToUi(new PlatformTask(0, "tabs", "https://example.com/tab"));
        UiThreadHelper.postToUi(new SetColorByName("tabs", 0.2f, 0.4f, 0.6f));
        UiThreadHelper.postToUi(new WebViewLauncher("tabs", 1));
        say(String.format("before connection: pending %s, colour %08x, started %s",
                CustomTabsRegistry.controllers.get("tabs").getLaunchPending(),
                CustomTabsRegistry.controllers.get("tabs").getToolbarColor(), shadowOf(activity).getNextStartedActivity()));
        idle(0);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        say(String.format("connected, launched %s, toolbar colour %08x", tab.getData(),
                tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0)));
        UiThreadHelper.postToUi(new WebViewLauncher("tabs", 1));
        say("launched again at once: " + shadowOf(activity).getNextStartedActivity().getData());

        say("9. authentication screen");
        new AuthenticationSession(activity, "login");
        UiThreadHelper.postToUi(new SetEnabledByName("login", true));
        UiThreadHelper.postToUi(new SetEnabledByName("nobody", true));
        UiThreadHelper.postToUi(new WebViewLauncher("login", 0));
        Intent auth = shadowOf(activity).getNextStartedActivity();
        String handlerId = auth.getStringExtra("com.uniwebview.UniWebViewProxyActivity.handlerId");
        say("started " + auth.getComponent().getClassName() + " with handler " + handlerId + ", entry enabled "
                + WebViewRegistry.webViews.get("login").getEnabled() + ", handler registered "
                + (HandlerRegistry.handlers.get(handlerId) == WebViewRegistry.webViews.get("login")));
        UiThreadHelper.postToUi(new WebViewLauncher("nobody", 0));
        say("unknown name starts: " + shadowOf(activity).getNextStartedActivity());

        say("10. platform tasks, debug flags, probes, blocking runnables");
        UiThreadHelper.runBlockingOnUi(new PlatformTask(1, "example.com", "realm"));
        say("stored HTTP auth cleared: " + !android.webkit.WebViewDatabase.getInstance(activity).hasHttpAuthUsernamePassword());
        say("preferences file: " + UiThreadHelper.runBlockingOnUi(new PlatformTask(2, activity, new DataStoreConfig("settings"))));
        for (int type = 0; type <= 5; type++) {
            UiThreadHelper.postToUi(new DebugFlagSetter(true, type));
        }
        say("debug flags: " + DebugFlags.firstGlobalFlag + " " + DebugFlags.secondGlobalFlag + " " + DebugFlags.thirdGlobalFlag
                + " " + DebugFlags.fourthGlobalFlag + " " + DebugFlags.fifthGlobalFlag);
        say("probes: web view " + UiThreadHelper.runBlockingOnUi(WebViewProbe.WEBVIEW_AVAILABLE) + ", prepare "
                + UiThreadHelper.runBlockingOnUi(WebViewProbe.WEBVIEW_PREPARE) + ", custom tabs "
                + UiThreadHelper.runBlockingOnUi(WebViewProbe.CUSTOM_TABS));
        UiThreadHelper.postToUi(new BlockingRunnable("https://example.com/popup", "_blank", "width=200"));
        say("alert shown: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
        say("runBlockingOnUi returns " + UiThreadHelper.runBlockingOnUi((kotlin.jvm.functions.Function0<Integer>) () -> 42));

        say("11. touch gating and the SDK stand-ins");
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0);
        boolean open = shadowOf((WebView) webView).getOnTouchListener().onTouch(webView, touch);
        holder.setTouchEnabled(false);
        say("touch consumed while enabled " + open + ", while disabled "
                + shadowOf((WebView) webView).getOnTouchListener().onTouch(webView, touch));
        TaskCompletionSource<Object> task = new TaskCompletionSource<>();
        new TaskRunner(1, activity.getApplication(), task, true).run();
        say("TaskRunner 1: task complete " + task.getTask().isComplete() + ", notification delegate "
                + activity.getSystemService(android.app.NotificationManager.class).getNotificationDelegate());
        new TaskRunner(2, new r_2(), "message", true).run();
        new TaskRunner(true, new LevelPlayAdInfo("unit-1"), new va()).run();
        w8 owner = new w8();
        owner.d = () -> say("w8 listener told");
        CustomTabsConnection connection = new CustomTabsConnection(owner);
        connection.onServiceConnected(new ComponentName("org.example.browser", "Tabs"), browserService);
        say("w8 session set " + (owner.b != null) + ", service told " + browserService.getConnectedCount());
        connection.onServiceDisconnected(new ComponentName("org.example.browser", "Tabs"));
        say("w8 session after disconnect " + owner.b);
        say("ViewTouchHandler 1 returns " + new ViewTouchHandler(new AndroidWebViewContainer(), 1).onTouch(webView, touch));

        say("12. PriorityHeap and PairFunction");
        PriorityHeap heap = new PriorityHeap();
        List<Node> nodes = new ArrayList<>();
        for (int v : new int[] {5, 3, 8, 1, 4, 7}) {
            Node n = new Node(v);
            nodes.add(n);
            heap.add(n);
        }
        say("heap " + heapText(heap));
        say("removeAt(0) gives " + heap.removeAt(0) + ", heap " + heapText(heap));
        say("removeAt(2) gives " + heap.removeAt(2) + ", heap " + heapText(heap));
        x0_2<Object> element = new x0_2<>();
        AbstractCoroutineContextElement other = new AbstractCoroutineContextElement(x0_2.Key) {};
        say("counter: null->" + PairFunction.counter.invoke(null, element) + ", 3->" + PairFunction.counter.invoke(3, element)
                + ", 0->" + (PairFunction.counter.invoke(0, element) == element ? "element" : "?")
                + ", other element keeps " + PairFunction.counter.invoke(7, other));
        say("firstNonNull: " + (PairFunction.firstNonNull.invoke(null, element) == element) + ", identity: "
                + PairFunction.identity.invoke("same", element));
    }

    private static String heapText(PriorityHeap heap) {
        StringBuilder text = new StringBuilder();
        for (HeapNode n : heap.nodes) {
            if (n != null) {
                text.append(n).append("@").append(n.getIndex()).append(' ');
            }
        }
        return text.toString().trim();
    }

    static final class Node implements HeapNode {
        final int value;
        int index = -1;
        HeapOwner owner;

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
            this.owner = owner;
        }

        @Override
        public int compareTo(HeapNode other) {
            return Integer.compare(value, ((Node) other).value);
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
