/*
 * Handles a tap on a menu item by queuing a download of one fixed URL on the owner's download
 * manager. If the URL is not valid, it shows a long toast with a string resource instead.
 */
package app.callbacks

import android.app.Activity
import android.view.MenuItem
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.Toast

class DownloadMenuListener(
    val owner: AdUnitInfo,
    val url: String
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        val shouldSendEvent = owner.shouldSendEvent
        val downloadManager = owner.downloadManager
        if (!URLUtil.isValidUrl(url)) {
            val activity = downloadManager.activity as Activity
            Toast.makeText(activity, activity.getResources().getString(2131623948), Toast.LENGTH_LONG).show()
        } else {
            val fileName = URLUtil.guessFileName(url, null, extension)
            // The task takes the owner's shouldSendEvent flag, unlike DownloadStarter, which
            // always passes true.
            downloadManager.enqueue(DownloadTask(url, fileName, shouldSendEvent))
        }
        // Returning true marks the click as handled on both paths.
        return true
    }
}
