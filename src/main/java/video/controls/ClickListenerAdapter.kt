/*
 * Adapts a no-argument lambda to View.OnClickListener, calling it on each click.
 */
package video.controls

import android.view.View

class ClickListenerAdapter(
    private val action: () -> Unit,
    private val playerView: PlayerControlView
) : View.OnClickListener {

    override fun onClick(v: View) {
        action()
    }
}
