/*
 * Returns a Context's external media directories through one direct platform call.
 */
package app.compat;

import android.content.Context;

import java.io.File;

public abstract class ExternalMediaDirsCompat {
    public static File[] getExternalMediaDirs(Context ctx) {
        return ctx.getExternalMediaDirs();
    }
}
