package app.callbacks

import android.content.Context
import android.widget.FrameLayout

/** The container's outer view, moved and resized as a whole. */
class ResizableView(context: Context) : FrameLayout(context)
