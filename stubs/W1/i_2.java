/*
 * Stand-in for the Play Age Signals library's access result (not here, under the name the bridge uses):
 * a is the age signals status, or null.
 */
package W1;

public class i_2 implements a_2 {
    public final Integer a;

    public i_2(Integer a) {
        this.a = a;
    }
}
