/*
 * Sends five ad requests with recording listeners through a ScarAdapter, drains the main looper,
 * then checks the order of listener events and which keys adapter.b holds.
 */
package adapter.unityscar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adinfo.AdMetadata;
import android.app.Application;
import android.os.Looper;
import android.widget.RelativeLayout;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.m_2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScarAdapterTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Every listener writes its name and outcome to the one shared events list, so the order
     * across requests is visible.
     */
    private class Listener implements g_2, h_2, i_2 {
        final String name;

        Listener(String name) {
            this.name = name;
        }

        public void onAdLoaded() {
            events.add(name + " loaded");
        }

        public void onAdFailedToLoad(int errorCode, String errorMessage) {
            events.add(name + " failed");
        }
    }

    @Test
    public void loadsAdsAndKeepsLoadedOnesByKey() {
        Application app = RuntimeEnvironment.getApplication();
        ScarAdapter adapter = new ScarAdapter(new d_2<m_2>() { }, "1");
        RelativeLayout layout = new RelativeLayout(app);
        adapter.f(app, layout, new AdMetadata("b", "ca-app-pub-1/2"), 320, 50, new Listener("b"));
        adapter.e(app, new AdMetadata("i1", "ca-app-pub-1/3"), new Listener("i1"));
        // A unit id not in the ca-app-pub form is expected to fail.
        adapter.e(app, new AdMetadata("i2", "bad"), new Listener("i2"));
        adapter.g(app, new AdMetadata("r1", "ca-app-pub-1/4"), new Listener("r1"));
        // A null unit id is expected to fail too.
        adapter.g(app, new AdMetadata("r2", null), new Listener("r2"));
        // Load results are only expected once the queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("b loaded", "i1 loaded", "i2 failed", "r1 loaded", "r2 failed"), events);
        // TreeSets drop ordering; only i1 and r1 are expected as keys, so b and the failed
        // requests are absent.
        assertEquals(new TreeSet<>(Arrays.asList("i1", "r1")), new TreeSet<>(adapter.b.keySet()));
    }
}
