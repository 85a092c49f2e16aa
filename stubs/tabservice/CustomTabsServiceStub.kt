/*
 * Stand-in for the browser's custom tabs service binder. notifyConnected tells the service that a client
 * has connected (the browser warms up); here there is nothing to warm up.
 */
package tabservice

import android.os.Binder

open class CustomTabsServiceStub : Binder() {
    open fun notifyConnected() {
    }
}
