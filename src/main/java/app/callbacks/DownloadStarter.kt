/*
 * Receives WebView download requests and queues a download task for each valid URL. The file name
 * is guessed from the URL, the Content-Disposition and the MIME type. An invalid URL shows a long
 * toast with a string resource instead.
 */
package app.callbacks

import android.app.Activity
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast

class DownloadStarter(val owner: AdUnitInfo) : DownloadListener {

    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        val downloadManager = owner.downloadManager
        if (!URLUtil.isValidUrl(url)) {
            val activity = downloadManager.activity as Activity
            Toast.makeText(activity, activity.getResources().getString(2131623948), Toast.LENGTH_LONG).show()
        } else {
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            // The event flag is fixed to true here, whatever the owner holds.
            downloadManager.enqueue(DownloadTask(url, fileName, true))
        }
    }
}
