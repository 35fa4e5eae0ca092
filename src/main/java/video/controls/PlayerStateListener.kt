/*
 * Forwards player callbacks through host.events. An error is logged, sent as onPlayerError and
 * retried when host.url is set. A change in playing sets keepScreenOn and sends
 * onIsPlayingChanged. A state change is sent as a readable name.
 */
package video.controls

import android.util.Log

import j0.K_2
import j0.O_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerStateListener(
    private val host: PlayerHost
) : O_2 {

    override fun p(error: K_2) {
        host.apply {
            Log.e("ExoPlayerViewLifecycle", "Player Error: ${error.message}", error)
            val description = error.message ?: "Unknown error"
            events.send("onPlayerError", description, null)
            // After a one-second delay on the main dispatcher, the retry uses only the part of the
            // url before the first "<<R>>", so "a<<R>>b" reloads from "a". If player is null by
            // then, the retry does nothing.
            url?.let { audioUrl ->
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    Log.d("ExoPlayerViewLifecycle", "Retrying playback after error...")
                    player?.let { p ->
                        p.v0()
                        p.F(j0.C_2.a(audioUrl.split("<<R>>")[0]))
                        p.a()
                        p.t0(true)
                    }
                }
            }
        }

    }

    override fun U(isPlaying: Boolean) {
        host.apply {
            view.keepScreenOn = isPlaying
            events.send("onIsPlayingChanged", isPlaying, null)
        }
    }

    override fun t(state: Int) {
        // Codes 1 to 4 map to names, and any other value is sent as "UNKNOWN".
        val stateName = when (state) {
            4 -> "ENDED"
            1 -> "IDLE"
            3 -> "READY"
            2 -> "BUFFERING"
            else -> "UNKNOWN"
        }
        host.events.send("onPlaybackStateChanged", stateName, null)
    }
}
