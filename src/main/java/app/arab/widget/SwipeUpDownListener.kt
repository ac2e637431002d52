/*
 * Fires onSwipeUp whenever a drag rises more than 80px from its lowest point, then re-arms from
 * there.
 */
package app.arab.widget

import android.view.MotionEvent
import android.view.View

/**
 * Calls [onSwipeUp] when the finger moves more than 80px above the lowest point it reached.
 */
abstract class SwipeUpDownListener : View.OnTouchListener {

    private var startY: Float = 0F

    abstract fun onSwipeUp()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val y = event.y
                // Because y grows downward, startY follows the lowest point: down at 500, then
                // 520, then 430 gives 90 > 80, which fires and resets startY to 430.
                if (y > startY) {
                    startY = y
                } else if (startY - y > 80) {
                    startY = y
                    onSwipeUp()
                }
            }
        }
        return false
    }
}
