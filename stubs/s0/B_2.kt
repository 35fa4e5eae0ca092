// Stand-in for the media engine's player (obfuscated names, served by no registry). It plays
// nothing aloud: it reads a WAV file's duration with javax.sound.sampled and advances the position
// on the main looper's clock, reporting each change to its listeners.
package s0

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import j0.C_2
import j0.K_2
import j0.O_2
import java.io.File
import java.net.URI
import javax.sound.sampled.AudioSystem

interface m_2

class B_2 : T0.d_2(), m_2 {
    private val listeners = mutableListOf<O_2>()
    private val handler = Handler(Looper.getMainLooper())
    private var item: C_2? = null
    private var state = 1
    private var playWhenReady = false
    private var durationMs = -1L
    private var positionMs = 0L
    private var sinceMs = 0L

    private val endTask = Runnable { update(4) { positionMs = durationMs } }
    private val loadTask = Runnable {
        try {
            val uri = item?.uri ?: ""
            val format = AudioSystem.getAudioFileFormat(if (uri.startsWith("file:")) File(URI(uri)) else File(uri))
            update(3) { durationMs = (format.frameLength * 1000L / format.format.frameRate).toLong() }
        } catch (e: Exception) {
            val error = K_2(e.message ?: e.toString(), e)
            listeners.toList().forEach { it.p(error) }
            update(1)
        }
    }

    override val isPlaying get() = state == 3 && playWhenReady

    fun A(listener: O_2) { listeners += listener }
    fun L(listener: O_2) { listeners -= listener }

    /** Position in ms. */
    fun e0(): Long = if (isPlaying) minOf(positionMs + SystemClock.uptimeMillis() - sinceMs, durationMs) else positionMs

    /** Duration in ms, negative while unknown. */
    fun i0(): Long = durationMs

    fun F(mediaItem: C_2) = update(1) { item = mediaItem; positionMs = 0; durationMs = -1 }

    /** Prepare: BUFFERING, then READY once the media is read. */
    fun a() {
        update(2)
        handler.post(loadTask)
    }

    /** Stop. */
    fun v0() {
        handler.removeCallbacks(loadTask)
        update(1)
    }

    fun t0(playWhenReady: Boolean) = update { this.playWhenReady = playWhenReady }
    override fun play() = t0(true)
    override fun pause() = t0(false)

    override fun C(command: Int, positionMs: Long) {
        if (command == 5) update { this.positionMs = positionMs }
    }

    private fun update(newState: Int = state, change: () -> Unit = {}) {
        val oldState = state
        val wasPlaying = isPlaying
        positionMs = e0()
        change()
        state = newState
        sinceMs = SystemClock.uptimeMillis()
        handler.removeCallbacks(endTask)
        if (isPlaying) handler.postDelayed(endTask, durationMs - positionMs)
        if (state != oldState) listeners.toList().forEach { it.t(state) }
        if (isPlaying != wasPlaying) listeners.toList().forEach { it.U(isPlaying) }
    }
}
