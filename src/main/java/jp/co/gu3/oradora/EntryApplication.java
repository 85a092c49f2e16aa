/*
 * Application subclass that keeps itself in a static context field and runs load.entry() during
 * attachBaseContext, before onCreate is called.
 */
package jp.co.gu3.oradora;

import android.app.Application;
import android.content.Context;

import util001.framework.load;

public class EntryApplication extends Application {

    public static Context mContext;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Holds the Application object itself rather than the base context, and is assigned before
        // load.entry() runs.
        mContext = this;
        load.entry();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
