/*
 * Stand-in for the Play Age Signals library's access request (not here, under the name the bridge uses):
 * names the activity that asks.
 */
package W1;

import android.app.Activity;

public class h_2 {
    public final Activity activity;

    public h_2(Activity activity) {
        this.activity = activity;
    }
}
