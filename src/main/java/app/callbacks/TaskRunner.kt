/*
 * Runs one of several deferred bodies chosen by kind, casting payload and extra to the types that
 * branch expects, so a mismatched constructor call fails only when run executes. Kind 0 sends an
 * ad event through the holder's web view sender, kind 1 marks the notification proxy as
 * initialized in preferences, and other kinds forward flag and both objects to static calls.
 */
package app.callbacks

import android.app.NotificationManager
import android.content.Context
import android.os.Binder
import android.util.Log
import android.view.View
import com.google.android.gms.internal.ads.qI
import com.google.android.gms.tasks.TaskCompletionSource
import com.ironsource.va
import com.unity3d.mediation.LevelPlayAdInfo
import storage.UnsupportedOps

/**
 * [Runnable] whose [kind] selects the deferred body: an ad holder update, notification delegate
 * setup, an IronSource controller call or a LevelPlay listener call.
 */
class TaskRunner(val kind: Int, val payload: Any, val extra: Any, val flag: Boolean) : Runnable {
    /**
     * Uses kind 3, which run handles in its else branch.
     */
    constructor(flag: Boolean, levelPlayAdInfo: LevelPlayAdInfo, levelPlayListener: va) :
        this(3, levelPlayAdInfo, levelPlayListener, flag)

    override fun run() {
        when (kind) {
            0 -> {
                val holder = payload as AdViewHolder
                val requestId = extra as String
                val launcher = holder.webView.sender
                val ad = holder.webView
                // With flag set, event 12 is sent and the view stays as it is; otherwise the view
                // is hidden before event 13 is sent.
                if (flag) {
                    launcher.sendEvent(ad.adUnitId, 12, requestId)
                } else {
                    holder.resizableView.visibility = View.INVISIBLE
                    launcher.sendEvent(ad.adUnitId, 13, requestId)
                }
            }
            1 -> {
                val context = payload as Context
                val task = extra as TaskCompletionSource<Any?>
                try {
                    // A caller whose uid differs from the app's gets only a log line, though the
                    // finally block still completes the task.
                    if (Binder.getCallingUid() != context.applicationInfo.uid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package ${context.packageName}")
                        return
                    }
                    val defaultSharedPreferences = UnsupportedOps.getPreferences(context)
                    val edit = defaultSharedPreferences.edit()
                    edit.putBoolean("proxy_notification_initialized", true)
                    edit.apply()
                    val notificationManager = context.getSystemService(NotificationManager::class.java)
                    if (flag) qI.e(notificationManager)
                    else if ("com.google.android.gms" == notificationManager!!.notificationDelegate) qI.m(notificationManager)
                } finally {
                    // Completes the task on every path, including the early return and any
                    // exception above.
                    task.trySetResult(null)
                }
            }
            2 -> com.ironsource.sdk.controller.v_2.r_2.b(payload as com.ironsource.sdk.controller.v_2.r_2, flag, extra as String)
            else -> va.h(flag, payload as LevelPlayAdInfo, extra as va)
        }
    }
}
