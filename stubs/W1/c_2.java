/*
 * Stand-in for the Play Age Signals library's manager interface (not here, under the name the bridge uses):
 * j reads the age signals, b requests the age signals access status, each as a Task.
 */
package W1;

import R1.y_2;

import com.google.android.gms.tasks.Task;

public interface c_2 {
    Task<d_2> j(y_2 request);

    Task<a_2> b(h_2 request);
}
