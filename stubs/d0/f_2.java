/*
 * Stand-in for the Play Age Signals library's manager (not here, under the name the bridge uses), which asks
 * the Play Store. There is no Play Store here, so every request fails with PLAY_STORE_NOT_FOUND.
 */
package d0;

import R1.y_2;

import W1.a_2;
import W1.b_2;
import W1.c_2;
import W1.d_2;
import W1.g_2;
import W1.h_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class f_2 implements c_2 {
    public static final int PLAY_STORE_NOT_FOUND = -2;

    public f_2(g_2 context, int version) {
    }

    @Override
    public Task<d_2> j(y_2 request) {
        return Tasks.forException(notFound());
    }

    @Override
    public Task<a_2> b(h_2 request) {
        return Tasks.forException(notFound());
    }

    private static b_2 notFound() {
        return new b_2(PLAY_STORE_NOT_FOUND, "The Play Store is not installed on this device");
    }
}
