/*
 * Links seek-bar dragging to the control view. A drag sets userSeeking, which stops progress
 * updates, and cancels the auto-hide. Releasing sends the progress through C and restarts the hide
 * timer.
 */
package video.controls

import android.widget.SeekBar

class SeekBarListener(
    private val playerView: PlayerControlView,
    private val seekBar: SeekBar
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            playerView.currentTimeView.text = playerView.formatTime(progress.toLong())
        }
    }

    override fun onStartTrackingTouch(sb: SeekBar) {
        this.playerView.userSeeking = true
        this.playerView.mainHandler.removeCallbacks(this.playerView.hideControlsTask)
    }

    override fun onStopTrackingTouch(sb: SeekBar) {
        // 5 seeks within the current item
        (this.playerView.player as T0.d_2?)?.C(5, sb.progress.toLong())
        this.playerView.userSeeking = false
        this.playerView.scheduleHideControls()
    }
}
