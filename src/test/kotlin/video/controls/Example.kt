/*
 * Puts the host in a Robolectric activity, loads the media path and advances the main looper so
 * playback and polling run.
 */
package video.controls

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Not a test: the embedding app's part, started as the README says. It plays -Dmedia for -Dseconds
 * and prints each event.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val host = PlayerHost(activity) { name, value, _ -> println("$name: $value") }
        activity.setContentView(host.view)
        host.load(System.getProperty("media") ?: "")
        // Without -Dseconds this is 5 s; for example, 12 advances 12000 ms.
        idle((System.getProperty("seconds") ?: "5").toLong() * 1000)
        host.dispose()
    }
}
