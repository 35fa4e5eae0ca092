/*
 * Player callbacks land here and redraw the controls; a state change also sets the loading
 * indicator, VISIBLE while buffering and GONE in every other state.
 */
package video.controls

import android.view.View

import j0.O_2

/** Keeps the controls in step with the player that [PlayerControlView] holds. */
class ControlsPlayerListener(private val view: PlayerControlView) : O_2 {

    override fun U(isPlaying: Boolean) {
        view.refreshUi()
    }

    override fun t(state: Int) {
        // 2 is BUFFERING.
        view.loadingIndicator.visibility = if (state == 2) View.VISIBLE else View.GONE
        view.refreshUi()
    }
}
