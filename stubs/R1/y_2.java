/*
 * Stand-in for the Play Age Signals library's check request (not here, under the name the bridge uses):
 * holds the one number the bridge builds it with.
 */
package R1;

public class y_2 {
    public final int value;

    public y_2(int value) {
        this.value = value;
    }
}
