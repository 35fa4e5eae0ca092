/*
 * Turns touches on the control view into player actions: a confirmed single tap toggles the
 * controls with animation, and a double tap seeks 10 seconds back on the left half or forward on
 * the right half, flashing the matching overlay.
 */
package video.controls

import android.view.GestureDetector
import android.view.MotionEvent

class ControlsGestureListener(private val view: PlayerControlView) : GestureDetector.SimpleOnGestureListener() {

    // Taking the DOWN lets the detector see the rest of the gesture.
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        view.setControlsVisible(!view.controlsVisible, true)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (e.x < view.width / 2f) {
            view.seekBy(-10)
            view.flashSeekOverlay(false)
        } else {
            view.seekBy(10)
            view.flashSeekOverlay(true)
        }
        return true
    }

}
