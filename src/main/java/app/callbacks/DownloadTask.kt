/*
 * Holds one queued download: its URL, its file name, which can be changed later, and an event
 * flag.
 */
package app.callbacks

data class DownloadTask(
    val url: String,
    var fileName: String,
    val shouldSendEvent: Boolean
)
