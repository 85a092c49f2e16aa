/*
 * Checks that Robolectric starts the app as EntryApplication and that its static mContext holds
 * that same application object.
 */
package jp.co.gu3.oradora;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryApplicationTest {
    @Test
    public void appStartsAsEntryApplicationAndKeepsItsContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EntryApplication);
        assertSame(app, EntryApplication.mContext);
    }
}
