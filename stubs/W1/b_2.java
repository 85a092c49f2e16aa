/*
 * Stand-in for the Play Age Signals library's exception (not here, under the name the bridge uses):
 * an Age Signals failure that carries its error code.
 */
package W1;

public class b_2 extends Exception {
    private final int errorCode;

    public b_2(int errorCode) {
        this(errorCode, "Age Signals error " + errorCode);
    }

    public b_2(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
