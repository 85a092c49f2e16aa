package app.callbacks

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import app.compat.PermissionCompat
import org.json.JSONObject

/**
 * Hands downloads of the web view to the system's download manager. When one is complete, the task takes the
 * name of the file that was written and, if its shouldSendEvent is set, the engine gets its URL and file name
 * (event 15).
 */
class DownloadHelper(val activity: Context, val webView: AdUnitInfo) : BroadcastReceiver() {
    /** The tasks that are not complete yet, under the download manager's ids. */
    val tasks = HashMap<Long, DownloadTask>()

    init {
        PermissionCompat.registerReceiver(activity, this, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun enqueue(task: DownloadTask) {
        val request = DownloadManager.Request(Uri.parse(task.url))
            .setTitle(task.fileName)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, task.fileName)
        tasks[downloadManager().enqueue(request)] = task
    }

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val task = tasks.remove(id) ?: return
        downloadManager().query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            val column = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            val written = if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
            Uri.parse(written ?: "").lastPathSegment?.let { task.fileName = it }
        }
        if (task.shouldSendEvent) {
            val payload = JSONObject().put("url", task.url).put("fileName", task.fileName)
            webView.sender.sendEvent(webView.adUnitId, 15, payload)
        }
    }

    private fun downloadManager() = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
}
