/*
 * Binds one player, created on the first load and reused after that, to the view and the event
 * channel. Each load plays the url's text before the first "<<R>>" and restarts a main-thread
 * progress poll; dispose cancels the poll, stops the player and detaches it.
 */
package video.controls

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import s0.B_2

/** The start: the embedding app shows [view], calls [load] with a url and [dispose] when done. */
class PlayerHost(context: Context, val events: PlayerEvents) {

    val view = PlayerControlView(context)
    var url: String? = null
    var player: B_2? = null
    private var pollScope: CoroutineScope? = null

    fun load(url: String) {
        this.url = url
        val p = player ?: B_2().also {
            it.A(PlayerStateListener(this))
            player = it
        }
        view.player = p
        p.F(j0.C_2.a(url.split("<<R>>")[0]))
        p.a()
        p.t0(true)
        // Cancelling first means repeated loads leave only one poll running.
        pollScope?.cancel()
        pollScope = CoroutineScope(Dispatchers.Main).apply { launch { pollProgress(this@PlayerHost) } }
    }

    fun dispose() {
        pollScope?.cancel()
        pollScope = null
        player?.v0()
        player = null
        view.player = null
    }
}
