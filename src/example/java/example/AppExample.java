package example;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import jp.co.gu3.oradora.EntryApplication;

/**
 * The example: Android (Robolectric) starts the app, and this class plays the game engine's part.
 * Every message that reaches the engine is logged under the tag "Unity" and printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Before
    public void printLog() {
        ShadowLog.stream = System.out;
    }

    @Test
    public void appStarts() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + ", context kept: "
                + (EntryApplication.mContext == app) + ", name: " + app.getString(jp.co.gu3.oradora.R.string.app_name));
    }
}
