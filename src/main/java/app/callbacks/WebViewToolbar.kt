/*
 * Lays out back, forward, title and done in one horizontal row; callers can hide both navigation
 * buttons together and recolour the title.
 */
package app.callbacks

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** The container's toolbar: back and forward, the page title and done. */
class WebViewToolbar(context: Context) : LinearLayout(context) {
    val backButton = Button(context).apply { text = "Back" }
    val forwardButton = Button(context).apply { text = "Forward" }
    val titleView = TextView(context)
    val doneButton = Button(context).apply { text = "Done" }

    init {
        addView(backButton)
        addView(forwardButton)
        // Zero width with weight 1 makes the title fill whatever width the buttons leave.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f))
        addView(doneButton)
    }

    fun setNavigationButtonsShow(show: Boolean) {
        // GONE rather than INVISIBLE, so hidden buttons free their space for the title.
        val visibility = if (show) VISIBLE else GONE
        backButton.visibility = visibility
        forwardButton.visibility = visibility
    }

    fun setTitleTextColor(color: Int) {
        titleView.setTextColor(color)
    }
}
