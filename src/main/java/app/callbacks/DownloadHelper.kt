package app.callbacks

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/** Hands downloads of the web view to the system's download manager. */
class DownloadHelper(val activity: Context) {
    val tasks = ArrayList<DownloadTask>()

    fun enqueue(task: DownloadTask) {
        tasks.add(task)
        val request = DownloadManager.Request(Uri.parse(task.url))
            .setTitle(task.fileName)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, task.fileName)
        (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
