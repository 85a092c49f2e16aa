/*
 * Stand-in for the Play Age Signals library's check request (not here, under the name the bridge uses):
 * built with the one number the bridge gives it; keeps nothing.
 */
package R1;

public class y_2 {
    public y_2(int value) {
    }
}
