/*
 * Drives AgeSignalsBridge through the calls the engine makes, and checks the last message the
 * bridge sends to the engine, read back from the "Unity" log tag once the main looper has run.
 * Without initialize, a check reports that the manager is not initialized. With initialize, the
 * real manager's -2 error comes back. After enableFakeMode, results or exceptions queued with the
 * setNext calls are turned into success or error JSON by checkAgeSignals and
 * requestAgeSignalsAccess.
 */
package com.example.unity.agesignals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgeSignalsBridgeTest {
    /**
     * JUnit builds a new test instance for each test, so every test starts with an uninitialized
     * bridge in real mode and its own started activity.
     */
    private final AgeSignalsBridge bridge = new AgeSignalsBridge();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The last message that reached the engine, once the main looper has run the listeners. */
    private static String sent() {
        // Idling runs the tasks posted to the main thread, so the bridge's callbacks have logged
        // before the log is read; with nothing logged this returns null.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static String error(int code, String message) {
        // The code goes in unquoted and the message is inserted as given, so callers pass already
        // escaped text. For example, error(-3, "-3: Age Signals Error: -3") gives
        // AgeSignalsReceiver.OnAgeSignalsError({"errorCode":-3,"message":"-3: Age Signals Error:
        // -3"}).
        return "AgeSignalsReceiver.OnAgeSignalsError({\"errorCode\":" + code + ",\"message\":\"" + message + "\"})";
    }

    /**
     * -100 is the bridge's own code, used here for a missing initialize, a null activity, a bad
     * fake result and unexpected errors.
     */
    private static final String NOT_INITIALIZED = error(-100, "AgeSignalsManager is not initialized. Call initialize() first.");
    /**
     * A manager error is reported with its own code, and its message has the form "code: Age
     * Signals Error: code".
     */
    private static final String NO_PLAY_STORE = error(-2, "-2: Age Signals Error: -2");

    @Test
    public void initializeKeepsTheActivityAndANullActivityIsAnError() {
        bridge.initialize(activity);
        // The null call reports an error but keeps the activity from the line before, since the
        // later check reaches the manager instead of failing as not initialized.
        bridge.initialize(null);
        assertEquals(error(-100, "Activity is null in initialize"), sent());
        bridge.checkAgeSignals();
        assertEquals(NO_PLAY_STORE, sent());
    }

    @Test
    public void checkNeedsInitializeThenReportsTheManagersError() {
        bridge.checkAgeSignals();
        assertEquals(NOT_INITIALIZED, sent());
        bridge.initialize(activity);
        bridge.checkAgeSignals();
        assertEquals(NO_PLAY_STORE, sent());
    }

    @Test
    public void fakeResultReachesTheEngineAsJson() {
        TimeZone zone = TimeZone.getDefault();
        // A zone away from UTC shows that the date is written as the same instant with a Z suffix
        // and no milliseconds; the finally block restores the zone so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            bridge.enableFakeMode();
            // Each value follows its has flag. hasAgeLower is false here, so ageLower is left out
            // of the JSON, and significantChangeStatus is omitted because its flag is false.
            bridge.setNextAgeSignalsResult(true, 1, false, 0, true, 17, "id-1", false, 0, "2024-05-06T23:08:09.123Z");
            bridge.checkAgeSignals();
            assertEquals("AgeSignalsReceiver.OnAgeSignalsSuccess({\"hasAgeRangeSource\":true,\"ageRangeSource\":1,"
                    + "\"hasAgeLower\":false,\"hasAgeUpper\":true,\"ageUpper\":17,\"installId\":\"id-1\","
                    + "\"hasSignificantChangeStatus\":false,\"significantChangeApprovalDateIso8601\":\"2024-05-06T23:08:09Z\"})",
                    sent());
            // An empty installId and a null date are both dropped from the JSON, as are the values
            // behind false flags.
            bridge.setNextAgeSignalsResult(false, 0, true, 13, false, 0, "", true, 2, null);
            bridge.checkAgeSignals();
            assertEquals("AgeSignalsReceiver.OnAgeSignalsSuccess({\"hasAgeRangeSource\":false,\"hasAgeLower\":true,"
                    + "\"ageLower\":13,\"hasAgeUpper\":false,\"hasSignificantChangeStatus\":true,\"significantChangeStatus\":2})",
                    sent());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void fakeExceptionAndBadDateReachTheEngineAsErrors() {
        bridge.enableFakeMode();
        bridge.setNextAgeSignalsException(-3);
        bridge.checkAgeSignals();
        assertEquals(error(-3, "-3: Age Signals Error: -3"), sent());
        // A date without a time part fails to parse, and after the check the last message is that
        // failure as -100. A coded exception queued afterwards is still reported as before.
        bridge.setNextAgeSignalsResult(true, 1, true, 13, true, 17, null, false, 0, "2024-05-06");
        bridge.checkAgeSignals();
        assertEquals(error(-100, "Failed to set fake result: Unparseable date: \\\"2024-05-06\\\""), sent());
        bridge.setNextAgeSignalsException(-3);
        bridge.checkAgeSignals();
        assertEquals(error(-3, "-3: Age Signals Error: -3"), sent());
    }

    @Test
    public void accessRequestInFakeModeNeedsTheActivity() {
        bridge.enableFakeMode();
        // In fake mode the access request still needs an activity. The queued access result
        // survives the failed request and is reported by the request made after initialize.
        bridge.setNextAgeSignalsAccessResult(1);
        bridge.requestAgeSignalsAccess();
        assertEquals(error(-100, "Activity is null. Call initialize() with a valid Activity first."), sent());
        bridge.initialize(activity);
        bridge.requestAgeSignalsAccess();
        assertEquals("AgeSignalsReceiver.OnAgeSignalsAccessSuccess({\"hasAgeSignalsStatus\":true,\"ageSignalsStatus\":1})", sent());
        bridge.setNextAgeSignalsAccessException(-4);
        bridge.requestAgeSignalsAccess();
        assertEquals(error(-4, "-4: Age Signals Error: -4"), sent());
    }

    @Test
    public void disableFakeModeGoesBackToTheRealManager() {
        bridge.initialize(activity);
        bridge.enableFakeMode();
        bridge.setNextAgeSignalsAccessResult(1);
        assertTrue(bridge.isFakeMode());
        // After disabling, the request goes to the real manager and yields its -2 error, not the
        // queued access result.
        bridge.disableFakeMode();
        assertFalse(bridge.isFakeMode());
        bridge.requestAgeSignalsAccess();
        assertEquals(NO_PLAY_STORE, sent());
    }

    @Test
    public void otherExceptionsAreUnexpectedErrors() {
        bridge.initialize(activity);
        bridge.enableFakeMode();
        // With nothing queued, the manager's exception has no code, so it is reported as -100 with
        // an "Unexpected error: " prefix.
        bridge.checkAgeSignals();
        assertEquals(error(-100, "Unexpected error: FakeAgeSignalsManager not configured with a response or exception."), sent());
        bridge.requestAgeSignalsAccess();
        assertEquals(error(-100, "Unexpected error: FakeAgeSignalsManager not configured with an age signals access response or exception."), sent());
    }
}
