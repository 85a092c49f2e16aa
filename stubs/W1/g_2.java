/*
 * Stand-in for the Play Age Signals library's context holder (not here, under the name the bridge uses):
 * keeps the application context of the activity it is built from.
 */
package W1;

import android.content.Context;

public class g_2 {
    public final Context context;

    public g_2(Context context) {
        this.context = context.getApplicationContext();
    }
}
