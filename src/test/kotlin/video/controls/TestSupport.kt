/*
 * Helpers shared by the Robolectric tests: silent WAV files of exact length, control of
 * main-looper time, and a host placed in an activity whose events are recorded.
 */
package video.controls

import android.app.Activity
import android.os.Looper
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A silent 8 kHz mono WAV of the given length. */
fun writeWav(file: File, seconds: Int): File {
    // 8000 Hz, 8-bit, mono, signed, little-endian gives one byte per frame, so a 3 s file holds
    // 24000 zero bytes, which signed PCM plays as silence.
    val format = AudioFormat(8000f, 8, 1, true, false)
    val frames = 8000L * seconds
    AudioSystem.write(AudioInputStream(ByteArrayInputStream(ByteArray(frames.toInt())), format, frames), AudioFileFormat.Type.WAVE, file)
    return file
}

/** Runs the main looper's tasks that fall due in the next [ms] milliseconds. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A PlayerHost as an app uses it: its view is an Activity's content; events are recorded in order. */
class HostedPlayer {
    val events = mutableListOf<Pair<String, Any?>>()
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val host = PlayerHost(activity) { name, value, _ -> events += name to value }

    init {
        activity.setContentView(host.view)
        // Runs what setup and setContentView left queued, so each test starts from a settled view.
        idle()
    }

    // Values for one event name, in arrival order; an unknown name gives an empty list.
    fun values(name: String) = events.filter { it.first == name }.map { it.second }
}
