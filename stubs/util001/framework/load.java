/*
 * Stand-in for the loader that is injected into the app and started from EntryApplication.attachBaseContext.
 * It is not this program's logic: it does nothing here.
 */
package util001.framework;

public class load {
    public static void entry() {
    }
}
