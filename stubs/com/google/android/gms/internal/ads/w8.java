/*
 * Stand-in for the ads SDK's custom tabs owner: a holds its client, b the connected session, and d the
 * listener told once the session is there.
 */
package com.google.android.gms.internal.ads;

public class w8 {
    public interface Listener {
        void zza();
    }

    public Object a;
    public customtabs.CustomTabsSession b;
    public Listener d;
}
