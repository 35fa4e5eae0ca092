/*
 * Checks what the embedding app receives through PlayerEvents: state names, playing flags,
 * progress and errors, read back in order from HostedPlayer. Normal playback, error recovery, a
 * cleared url and dispose are each driven by advancing the main looper over generated WAV files.
 */
package video.controls

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerHostTest {

    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun `a url plays to the end, reporting state, playing and progress`() {
        val app = HostedPlayer()
        // load drops the "<<R>>ignored" suffix, so the 3 s file still plays.
        app.host.load(writeWav(tmp.newFile("a.wav"), 3).path + "<<R>>ignored")
        // BUFFERING arrives during load itself, while READY needs the looper to run.
        assertEquals(listOf("BUFFERING"), app.values("onPlaybackStateChanged"))
        idle()
        assertEquals(listOf("BUFFERING", "READY"), app.values("onPlaybackStateChanged"))
        assertEquals(listOf(true), app.values("onIsPlayingChanged"))
        assertTrue(app.host.view.keepScreenOn)
        idle(2500)
        // Progress is sent about once per second: after 2.5 s the values round to 0, 1 and 2 s.
        assertEquals(listOf(0L, 1L, 2L), app.values("onProgressChanged").map { (it as Long + 500) / 1000 })
        idle(1000)
        // At 3.5 s the 3 s file has ended: playing turns false, keepScreenOn is cleared, and the
        // last progress equals the full 3000 ms.
        assertEquals("ENDED", app.values("onPlaybackStateChanged").last())
        assertEquals(listOf(true, false), app.values("onIsPlayingChanged"))
        assertFalse(app.host.view.keepScreenOn)
        assertEquals(3000L, app.values("onProgressChanged").last())
    }

    @Test
    fun `an error is reported, then the url is reloaded and played a second later`() {
        val app = HostedPlayer()
        val file = File(tmp.root, "late.wav")
        // The file does not exist yet, so preparing fails with an error naming it and the state
        // falls back to IDLE.
        app.host.load("file:" + file.path)
        idle()
        assertEquals(listOf("BUFFERING", "IDLE"), app.values("onPlaybackStateChanged"))
        assertTrue(app.values("onPlayerError").single().toString().contains("late.wav"))
        // The file is created after the error, so only the reload a second later can find it; 1.1
        // s covers that delay.
        writeWav(file, 2)
        idle(1100)
        assertEquals(listOf("BUFFERING", "IDLE", "BUFFERING", "READY"), app.values("onPlaybackStateChanged"))
        assertEquals(listOf(true), app.values("onIsPlayingChanged"))
    }

    @Test
    fun `without a url an error is only reported`() {
        val app = HostedPlayer()
        app.host.load(File(tmp.root, "missing.wav").path)
        // The url is cleared before the error fires, so there is nothing to reload; 3 s of idling
        // confirms that no second BUFFERING follows.
        app.host.url = null
        idle(3000)
        assertEquals(1, app.values("onPlayerError").size)
        assertEquals(listOf("BUFFERING", "IDLE"), app.values("onPlaybackStateChanged"))
    }

    @Test
    fun `after dispose the player stops, leaves the controls and progress stops`() {
        val app = HostedPlayer()
        app.host.load(writeWav(tmp.newFile("b.wav"), 10).path)
        idle(1500)
        app.host.dispose()
        // The count is taken at dispose, and no progress event may follow it.
        val progress = app.values("onProgressChanged").size
        idle(3000)
        assertEquals(progress, app.values("onProgressChanged").size)
        assertEquals("IDLE", app.values("onPlaybackStateChanged").last())
        assertNull(app.host.view.player)
    }

    @Test
    fun `states have names, and an unknown state is UNKNOWN`() {
        val app = HostedPlayer()
        val listener = PlayerStateListener(app.host)
        // 0 is not a known state, so it is reported as UNKNOWN.
        listOf(1, 2, 3, 4, 0).forEach(listener::t)
        assertEquals(listOf("IDLE", "BUFFERING", "READY", "ENDED", "UNKNOWN"), app.values("onPlaybackStateChanged"))
    }
}
