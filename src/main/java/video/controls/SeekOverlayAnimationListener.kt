/*
 * Start and repeat do nothing, so only the end acts; GONE rather than INVISIBLE also takes the
 * overlay out of layout.
 */
package video.controls

import android.view.View
import android.view.animation.Animation

/** Hides the seek overlay when its fade-out ends. */
class SeekOverlayAnimationListener(private val view: PlayerControlView) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        view.seekOverlay.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
