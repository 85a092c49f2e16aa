/*
 * Stand-in for the browser's custom tabs service binder. notifyConnected tells the service that a client
 * has connected (the browser warms up); here it counts the calls.
 */
package tabservice

import android.os.Binder

open class CustomTabsServiceStub : Binder() {
    var connectedCount = 0

    open fun notifyConnected() {
        connectedCount++
    }
}
