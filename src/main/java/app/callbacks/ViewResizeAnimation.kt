/*
 * Animates a view's layout width and height in a straight line from start values toward end
 * values. Each frame sets the layout params and requests a new layout. The view's size at
 * construction is saved, so it can be restored at the end when fill is off.
 */
package app.callbacks

import android.view.animation.Animation
import android.view.animation.Transformation

class ViewResizeAnimation(
    val view: ResizableView,
    val startWidth: Int,
    endWidth: Int,
    val startHeight: Int,
    endHeight: Int
) : Animation() {

    val widthDelta: Int = endWidth - startWidth
    val heightDelta: Int = endHeight - startHeight
    val initialWidth: Int = view.getWidth()
    val initialHeight: Int = view.getHeight()

    public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // On the last frame with fill off, the view goes back to its saved size instead of keeping
        // the end size.
        if (interpolatedTime == 1.0f && !isFillEnabled()) {
            view.layoutParams.height = initialHeight
            view.layoutParams.width = initialWidth
        } else {
            if (heightDelta != 0) {
                // For example, a start of 100, an end of 300 and a time of 0.5 give 200. An axis
                // with no change is left as it is.
                view.layoutParams.height = (heightDelta * interpolatedTime + startHeight).toInt()
            }
            if (widthDelta != 0) {
                view.layoutParams.width = (widthDelta * interpolatedTime + startWidth).toInt()
            }
        }
        view.requestLayout()
    }
}
