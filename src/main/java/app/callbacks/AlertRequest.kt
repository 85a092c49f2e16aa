package app.callbacks

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import common.ActivityLauncher

/**
 * A page's request to open url in the window target with the given features: an alert asks
 * whether to open it in the browser.
 */
class AlertRequest(
    val context: Context,
    val url: String,
    val target: String,
    features: String,
    sender: ActivityLauncher
) {
    val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(target)
        .setMessage(url)
        .setPositiveButton(android.R.string.ok) { _, _ -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
