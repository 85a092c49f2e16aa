/*
 * Runs the age signals bridge through each of its public calls in one test, first against the real
 * manager and then in fake mode with preset results and exception codes. A header is printed
 * before every call. The bridge built in setUp is the only shared state.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.unity.agesignals.AgeSignalsBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example for the age signals bridge: this class plays the game engine, which creates the bridge and calls
 * it; every result reaches the engine through UnityPlayer.UnitySendMessage, logged under the tag "Unity".
 */
@RunWith(RobolectricTestRunner.class)
public class AgeSignalsExample {
    private AgeSignalsBridge bridge;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        // The activity is set before the bridge is built, and setup() first takes it through
        // create, start and resume.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new AgeSignalsBridge();
    }

    /**
     * Idles the main looper before it prints the header, so output from work the previous call
     * posted lands above the next header.
     */
    private static void step(String what) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("--- " + what);
    }

    @Test
    public void ageSignals() {
        step("1. initialize(activity)");
        bridge.initialize(UnityPlayer.currentActivity);
        step("2. checkAgeSignals through the real manager");
        bridge.checkAgeSignals();
        step("5. requestAgeSignalsAccess through the real manager");
        bridge.requestAgeSignalsAccess();

        step("6. enableFakeMode, isFakeMode");
        // Fake mode is switched on before any setNext call, and each setNext call sits right
        // before the check or request whose outcome the step label names.
        bridge.enableFakeMode();
        System.out.println("isFakeMode: " + bridge.isFakeMode());
        step("3. fake result: source 1, lower 13, no upper, installId, status 2, date with fraction");
        bridge.setNextAgeSignalsResult(true, 1, true, 13, false, 0, "install-123", true, 2,
                "2024-05-06T07:08:09.123Z");
        bridge.checkAgeSignals();
        step("4. fake exception -3");
        bridge.setNextAgeSignalsException(-3);
        bridge.checkAgeSignals();
        step("5. fake access result 1");
        bridge.setNextAgeSignalsAccessResult(1);
        bridge.requestAgeSignalsAccess();
        step("5. fake access exception -4");
        bridge.setNextAgeSignalsAccessException(-4);
        bridge.requestAgeSignalsAccess();
        step("6. disableFakeMode, isFakeMode");
        bridge.disableFakeMode();
        System.out.println("isFakeMode: " + bridge.isFakeMode());
        step("done");
    }
}
