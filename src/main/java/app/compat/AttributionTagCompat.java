/*
 * Fetches a Context's attribution tag through a single platform call.
 */
package app.compat;

import android.content.Context;

public abstract class AttributionTagCompat {
    public static String getAttributionTag(Context context) {
        return context.getAttributionTag();
    }
}
