/*
 * Stand-in for the Play Age Signals library's fake manager (not here, under the name the bridge uses):
 * the check fails with a or succeeds with b, the access request fails with c or succeeds with d;
 * with neither set it fails with an IllegalStateException.
 */
package Y1;

import R1.y_2;

import W1.b_2;
import W1.c_2;
import W1.d_2;
import W1.h_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class a_2 implements c_2 {
    public b_2 a;
    public d_2 b;
    public b_2 c;
    public W1.a_2 d;

    @Override
    public Task<d_2> j(y_2 request) {
        return outcome(a, b, "No fake age signals result set");
    }

    @Override
    public Task<W1.a_2> b(h_2 request) {
        return outcome(c, d, "No fake age signals access result set");
    }

    private static <T> Task<T> outcome(b_2 failure, T result, String unset) {
        if (failure != null) return Tasks.forException(failure);
        if (result != null) return Tasks.forResult(result);
        return Tasks.forException(new IllegalStateException(unset));
    }
}
