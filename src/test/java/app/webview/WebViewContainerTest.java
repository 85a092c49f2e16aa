package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import R3.HeapNode;
import R3.HeapOwner;
import app.callbacks.AdUnitInfo;
import app.callbacks.AdViewHolder;
import app.callbacks.AuthenticationSession;
import app.callbacks.CustomTabsConnection;
import app.callbacks.CustomTabsRegistry;
import app.callbacks.DebugFlags;
import app.callbacks.DownloadMenuListener;
import app.callbacks.DownloadTask;
import app.callbacks.HandlerRegistry;
import app.callbacks.JsResultCallback;
import app.callbacks.TaskRunner;
import app.callbacks.WebViewContainerManager;
import app.callbacks.WebViewRegistry;
import app.callbacks.WebViewToolbar;
import app.util.PairFunction;
import app.util.PriorityHeap;
import datastore.DataStoreConfig;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.ThreadContextElementKt;
import tabservice.CustomTabsServiceStub;

@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest {
    private Activity activity;
    private AdViewHolder holder;
    private AdUnitInfo web;

    @Before
    public void setUp() {
        WebViewContainerManager.containers.clear();
        WebViewRegistry.webViews.clear();
        HandlerRegistry.handlers.clear();
        CustomTabsRegistry.controllers.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UiThreadHelper.postToUi(new CreateWebViewContainer("c", 1, 2, 3, 4));
        idle(0);
        holder = WebViewContainerManager.containers.get("c");
        web = holder.getWebView();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void post(kotlin.jvm.functions.Function1<AdViewHolder, ?> lambda) {
        UiThreadHelper.postToUiWithString("c", lambda);
        idle(0);
    }

    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private FrameLayout.LayoutParams params() {
        return (FrameLayout.LayoutParams) holder.getResizableView().getLayoutParams();
    }

    @Test
    public void containerIsCreatedWithPaddingAndFoundByName() {
        View view = holder.getResizableView();
        assertEquals(web, holder.getContentLayout().getChildAt(1));
        assertEquals(3, view.getPaddingRight());
        UiThreadHelper.postToUiWithString("other", new AlphaApplier(0.2f));
        idle(0);
        assertEquals(1f, view.getAlpha(), 0f);
    }

    @Test
    public void positionSizePaddingAlphaColoursTextAndScroll() {
        post(new LayoutLambda(100, 200, 0));
        post(new LayoutLambda(-5, 300, 1));
        post(new SetPaddingLambda(5, 6, 7, 8));
        post(new AlphaApplier(0.5f));
        View view = holder.getResizableView();
        assertEquals(100f, view.getX(), 0f);
        assertEquals(200f, view.getY(), 0f);
        assertEquals(0, params().width);
        assertEquals(300, params().height);
        assertEquals(6, view.getPaddingTop());
        assertEquals(0.5f, view.getAlpha(), 0f);
        for (int kind = 0; kind < 4; kind++) {
            post(new ColorApplier(0f, 0f, 1f, 1f, kind));
        }
        WebViewToolbar toolbar = holder.getToolbar();
        assertEquals(0xff0000ff, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(0xff0000ff, toolbar.getDoneButton().getCurrentTextColor());
        assertEquals(0xff0000ff, toolbar.getTitleView().getCurrentTextColor());
        assertEquals(0xff0000ff, shadowOf((WebView) web).getBackgroundColor());
        post(new TextSizeLambda(150, 0));
        post(new TextSizeLambda(20, 1));
        assertEquals(150, web.getSettings().getTextZoom());
        assertEquals(20, web.getSettings().getDefaultFontSize());
        post(new ScrollToLambda(0, 50, false));
        assertEquals(50, web.getScrollY());
        post(new ScrollToLambda(0, 300, true));
        idle(500);
        assertEquals(300, web.getScrollY());
    }

    @Test
    public void booleanSettingsReachWhatTheyName() {
        for (int id = 0; id <= 20; id++) {
            post(new BooleanSettingApplier(true, id));
        }
        assertTrue(holder.getFirstHolderFlag() && holder.getFourthHolderFlag() && web.calloutEnabled);
        assertTrue(web.getSettings().getUseWideViewPort() && web.get_webChromeClient().getMultipleWindowsEnabled());
        assertEquals(0, holder.getContentLayout().indexOfChild(holder.getToolbar()));
        assertEquals(View.OVER_SCROLL_ALWAYS, web.getOverScrollMode());
        post(new BooleanSettingApplier(false, 4));
        post(new BooleanSettingApplier(false, 12));
        post(new BooleanSettingApplier(false, 16));
        assertEquals(1, holder.getContentLayout().indexOfChild(holder.getToolbar()));
        assertEquals(View.GONE, holder.getToolbar().getVisibility());
        assertEquals(View.OVER_SCROLL_NEVER, web.getOverScrollMode());
        new DownloadMenuListener(web, "https://example.com/a.png").onMenuItemClick(new ContextMenuBuilder(activity).add("d"));
        assertTrue(web.getDownloadManager().getTasks().values().iterator().next().getShouldSendEvent());
    }

    @Test
    public void showAndHideSendTheirEventsAtTheEnd() {
        assertEquals(true, UiThreadHelper.runBlockingOnUiWithString("c", new CallWithArgsLambda(true, 1, 0.3f, "s", 0)));
        assertEquals(View.VISIBLE, holder.getResizableView().getVisibility());
        idle(1000);
        assertEquals(false, UiThreadHelper.runBlockingOnUiWithString("c", new CallWithArgsLambda(true, 0, 0.3f, "s2", 0)));
        assertEquals(true, UiThreadHelper.runBlockingOnUiWithString("c", new CallWithArgsLambda(false, 0, 0.3f, "h", 2)));
        idle(1000);
        assertEquals(List.of("c.OnEvent(12|s)", "c.OnEvent(13|h)"), unity());
        assertEquals(View.INVISIBLE, holder.getResizableView().getVisibility());
    }

    @Test
    public void transitionAppliesTheEndFrameAndRunsOneAtATime() {
        assertEquals(true, UiThreadHelper.runBlockingOnUiWithString("c", new TransitionAnimator(40, 50, 300, 400, 0.5f, 0f, "m")));
        assertEquals(false, UiThreadHelper.runBlockingOnUiWithString("c", new TransitionAnimator(0, 0, 1, 1, 0.5f, 0f, "n")));
        idle(1000);
        assertEquals(40f, holder.getResizableView().getX(), 0f);
        assertEquals(400, params().height);
        assertEquals(List.of("c.OnEvent(14|m)"), unity());
        assertEquals(true, UiThreadHelper.runBlockingOnUiWithString("c", new TransitionAnimator(0, 0, 1, 1, 0f, 0f, "n")));
    }

    @Test
    public void htmlHeadersAndJavaScript() {
        post(new StringActionApplier("<p>x</p>", "https://example.com/", 1));
        assertEquals("https://example.com/", shadowOf((WebView) web).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(200, web.getPageState().getStatusCode());
        post(new StringActionApplier("K", "v", 2));
        post(new StringActionApplier("J", "w", 2));
        post(new StringActionApplier("J", null, 2));
        post(new StringActionApplier(" ", "v", 2));
        assertEquals(java.util.Map.of("K", "v"), web.getPageState().getHeaders());
        assertTrue(ShadowLog.getLogsForTag("WebViewContainer").stream()
                .anyMatch(log -> log.type == android.util.Log.WARN && log.msg.startsWith("Trying to set null or empty key")));
        post(new StringActionApplier("f()", "a", 0));
        shadowOf((WebView) web).getLastEvaluatedJavascriptCallback().onReceiveValue("3");
        post(new StringActionApplier("g()", "e", 3));
        assertEquals("g()", shadowOf((WebView) web).getLastEvaluatedJavascript());
        shadowOf((WebView) web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"ok\"");
        assertEquals(List.of("c.OnEvent(9|{\"identifier\":\"a\",\"resultCode\":\"-1\",\"data\":\"3\"})",
                "c.OnEvent(10|{\"identifier\":\"e\",\"resultCode\":\"0\",\"data\":\"ok\"})"), unity());
    }

    @Test
    public void downloadsFromThePageAndTheLongPressMenu() {
        shadowOf((WebView) web).getDownloadListener().onDownloadStart("https://example.com/f/report.pdf", "", null, "application/pdf", 1);
        shadowOf((WebView) web).getDownloadListener().onDownloadStart("bad url", "", null, null, 1);
        assertEquals(activity.getString(0x7f0e000c), ShadowToast.getTextOfLatestToast());
        shadowOf((WebView) web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.com/cat.png"));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        web.createContextMenu(menu);
        menu.performItemAction(menu.getItem(0), 0);
        assertEquals(List.of(new DownloadTask("https://example.com/f/report.pdf", "report.pdf", true),
                new DownloadTask("https://example.com/cat.png", "cat.png", false)), List.copyOf(web.getDownloadManager().getTasks().values()));
        assertEquals(2, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        for (long id : List.copyOf(web.getDownloadManager().getTasks().keySet())) {
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        idle(0);
        assertEquals(List.of("c.OnEvent(15|{\"url\":\"https:\\/\\/example.com\\/f\\/report.pdf\",\"fileName\":\"report.pdf\"})"), unity());
        assertTrue(web.getDownloadManager().getTasks().isEmpty());
    }

    @Test
    public void customTabsLaunchOnceConnected() {
        String action = "android.support.customtabs.action.CustomTabsService";
        ResolveInfo browser = new ResolveInfo();
        browser.serviceInfo = new ServiceInfo();
        browser.serviceInfo.packageName = "b";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), browser);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("b", "S"), new CustomTabsServiceStub());
        UiThreadHelper.postToUi(new PlatformTask(0, "t", "https://example.com/"));
        UiThreadHelper.postToUi(new SetColorByName("t", 0f, 0f, 1f));
        UiThreadHelper.postToUi(new WebViewLauncher("t", 1));
        assertTrue(CustomTabsRegistry.controllers.get("t").getLaunchPending());
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(0);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/", tab.getDataString());
        assertEquals(0xff0000ff, tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
        UiThreadHelper.postToUi(new WebViewLauncher("t", 1));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void authenticationScreenOpensForARegisteredEntry() {
        AuthenticationSession entry = new AuthenticationSession(activity, "login");
        UiThreadHelper.postToUi(new SetEnabledByName("login", true));
        UiThreadHelper.postToUi(new WebViewLauncher("nobody", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        UiThreadHelper.postToUi(new WebViewLauncher("login", 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.onevcat.uniwebview.UniWebViewAuthenticationActivity", intent.getComponent().getClassName());
        assertSame(entry, HandlerRegistry.handlers.get(intent.getStringExtra("com.uniwebview.UniWebViewProxyActivity.handlerId")));
        assertTrue(entry.getEnabled());
    }

    @Test
    public void platformTasksFlagsProbesAndBlockingRunnables() {
        WebViewDatabase.getInstance(activity).setHttpAuthUsernamePassword("h", "r", "u", "p");
        UiThreadHelper.runBlockingOnUi(new PlatformTask(1, "h", "r"));
        assertFalse(WebViewDatabase.getInstance(activity).hasHttpAuthUsernamePassword());
        assertEquals(new File(activity.getFilesDir(), "datastore/s.preferences_pb"),
                UiThreadHelper.runBlockingOnUi(new PlatformTask(2, activity, new DataStoreConfig("s"))));
        for (int type = 1; type <= 5; type++) {
            UiThreadHelper.postToUi(new DebugFlagSetter(true, type));
        }
        assertTrue(DebugFlags.firstGlobalFlag && DebugFlags.fourthGlobalFlag && DebugFlags.fifthGlobalFlag);
        assertEquals(true, UiThreadHelper.runBlockingOnUi(WebViewProbe.WEBVIEW_AVAILABLE));
        assertEquals(Unit.INSTANCE, UiThreadHelper.runBlockingOnUi(WebViewProbe.WEBVIEW_PREPARE));
        assertEquals(false, UiThreadHelper.runBlockingOnUi(WebViewProbe.CUSTOM_TABS));
        UiThreadHelper.postToUi(new BlockingRunnable("https://example.com/", "_blank", ""));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void touchGatingAndTheSdkKinds() {
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
        View.OnTouchListener gate = shadowOf((WebView) web).getOnTouchListener();
        assertFalse(gate.onTouch(web, touch));
        holder.setTouchEnabled(false);
        assertTrue(gate.onTouch(web, touch));
        TaskCompletionSource<Object> task = new TaskCompletionSource<>();
        new TaskRunner(1, activity.getApplication(), task, true).run();
        assertTrue(task.getTask().isComplete());
        new TaskRunner(2, new r_2(), "m", true).run();
        assertEquals("r_2.b(true, m)", ShadowLog.getLogsForTag("IronSource").get(0).msg);
        new TaskRunner(true, new LevelPlayAdInfo("u"), new va()).run();
        assertTrue(ShadowLog.getLogsForTag("LevelPlay").get(0).msg.startsWith("va.h(true, "));
        w8 owner = new w8();
        CustomTabsConnection connection = new CustomTabsConnection(owner);
        connection.onServiceConnected(new ComponentName("b", "S"), new CustomTabsServiceStub());
        assertNotNull(owner.b);
        connection.onServiceDisconnected(new ComponentName("b", "S"));
        assertNull(owner.b);
    }

    @Test
    public void heapKeepsTheSmallestFirstAndPairFunctions() {
        PriorityHeap heap = heapOf(5, 3, 8, 1);
        assertEquals("1", heap.removeAt(0).toString());
        assertOrdered(heap);
        ThreadContextElement<Object> element = ThreadContextElementKt.asContextElement(new ThreadLocal<>(), null);
        assertEquals(2, PairFunction.counter.invoke(null, element));
        assertEquals(4, PairFunction.counter.invoke(3, element));
        assertSame(element, PairFunction.counter.invoke(0, element));
        assertEquals(3, PairFunction.counter.invoke(3, new CoroutineName("n")));
        assertSame(element, PairFunction.firstNonNull.invoke(null, element));
        assertEquals("a", PairFunction.identity.invoke("a", element));
    }

    @Test
    public void heapOrderAfterRemoveAt() {
        // [1,5,2,6,7,3,4]: removing 6 moves 4 under 5, so 4 goes up.
        PriorityHeap heap = heapOf(1, 5, 2, 6, 7, 3, 4);
        HeapNode removed = heap.removeAt(3);
        assertEquals("6", removed.toString());
        assertEquals(-1, removed.getIndex());
        assertOrdered(heap);
        assertEquals("4", heap.removeAt(1).toString());
        assertOrdered(heap);
    }

    @Test
    public void javaScriptStringsAreUnescaped() {
        JsResultCallback eval = new JsResultCallback("i", web, 0);
        eval.onReceiveValue("\"a\\\"b\\tc\\n\\101\\u0041\\7x\\\\\"");
        eval.onReceiveValue("null");
        eval.onReceiveValue("\"end\\");
        assertEquals(List.of("c.OnEvent(10|" + new results.JsEvaluationResult("i", "0", "a\"b\tc\nAA\u0007x\\") + ")",
                "c.OnEvent(10|{\"identifier\":\"i\",\"resultCode\":\"0\",\"data\":\"\"})",
                "c.OnEvent(10|{\"identifier\":\"i\",\"resultCode\":\"0\",\"data\":\"end\\\\\"})"), unity());
    }

    @Test
    public void alphaIsClamped() {
        post(new AlphaApplier(1.5f));
        assertEquals(1f, holder.getResizableView().getAlpha(), 0f);
        post(new AlphaApplier(-1f));
        assertEquals(0f, holder.getResizableView().getAlpha(), 0f);
    }

    private static PriorityHeap heapOf(int... values) {
        PriorityHeap heap = new PriorityHeap();
        for (int v : values) {
            heap.add(new Node(v));
        }
        return heap;
    }

    private static void assertOrdered(PriorityHeap heap) {
        HeapNode[] nodes = heap.nodes;
        for (int i = 0; i < nodes.length && nodes[i] != null; i++) {
            assertEquals(i, nodes[i].getIndex());
            assertTrue(i == 0 || nodes[(i - 1) / 2].compareTo(nodes[i]) <= 0);
        }
    }

    static final class Node implements HeapNode {
        final int value;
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
            return Integer.compare(value, ((Node) other).value);
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
