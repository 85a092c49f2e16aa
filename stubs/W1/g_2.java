/*
 * Stand-in for the Play Age Signals library's context holder (not here, under the name the bridge uses):
 * built from the bridge's activity; keeps nothing.
 */
package W1;

import android.content.Context;

public class g_2 {
    public g_2(Context context) {
    }
}
