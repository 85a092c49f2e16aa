/*
 * Stand-in for the Play Age Signals library's check result type (not here, under the name the bridge uses).
 */
package W1;

public interface d_2 {
}
