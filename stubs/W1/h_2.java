/*
 * Stand-in for the Play Age Signals library's access request (not here, under the name the bridge uses):
 * built from the activity that asks; keeps nothing.
 */
package W1;

import android.app.Activity;

public class h_2 {
    public h_2(Activity activity) {
    }
}
