package app.callbacks

import android.app.Activity

/** Keeps the height that the container was given, for the view it resizes. */
class ResizeHelper(view: ResizableView, activity: Activity) {
    var height: Int = view.layoutParams?.height ?: -1
}
