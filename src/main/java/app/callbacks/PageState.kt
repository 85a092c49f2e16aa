package app.callbacks

/** What the web view knows of the page that it loads and the headers that it sends. */
class PageState {
    var statusCode = 0
    var loadingHtmlString = false
    var loadFailed = false
    var loadFinished = false
    val headers = HashMap<String, String>()
}
