/*
 * Drives the view through its hosted player the way a user would: button clicks, touch events
 * dispatched through the window, and main-looper time advanced with idle. Each test loads a
 * generated silent WAV, so durations and positions are exact. It then checks visibility, alpha,
 * icons, labels and seek positions, and reads event order back from HostedPlayer.
 */
package video.controls

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerControlViewTest {

    @get:Rule val tmp = TemporaryFolder()
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, host and
     * event list.
     */
    private val app = HostedPlayer()
    private val view = app.host.view
    /**
     * Non-null only after a load, so tests that read it call play or load first.
     */
    private val player get() = app.host.player!!
    /**
     * Found by position: rewind and forward are the first and third children of the row holding
     * play-pause, so reordering that row breaks these getters.
     */
    private val rewindButton get() = (view.playPauseButton.parent as LinearLayout).getChildAt(0)
    private val forwardButton get() = (view.playPauseButton.parent as LinearLayout).getChildAt(2)

    /** Loads a silent WAV of [seconds] and lets it become READY and play. */
    private fun play(seconds: Int = 20) {
        app.host.load(writeWav(tmp.newFile(), seconds).path)
        idle()
    }

    /**
     * Drawables are compared by constant state because each getDrawable call may return a new
     * object.
     */
    private fun assertIcon(id: Int, button: ImageView) =
        assertEquals(view.context.getDrawable(id)!!.constantState, button.drawable.constantState)

    private fun controlsShown() = view.controlsLayout.visibility == View.VISIBLE

    /** A touch at [fx] of the view's width, through the window as a finger gives it. */
    private fun touch(target: View, action: Int, fx: Float) {
        // Window coordinates of the target's top-left corner, so the event lands on it after the
        // decor view's hit testing.
        val at = IntArray(2).also(target::getLocationInWindow)
        val now = SystemClock.uptimeMillis()
        // x is fx of the width and y is fixed at 30% of the height; for example, a 1000 px wide
        // view and fx 0.6 put the touch 600 px right of its left edge.
        val event = MotionEvent.obtain(now, now, action, at[0] + target.width * fx, at[1] + target.height * 0.3f, 0)
        // Dispatching from the decor view, rather than to the view directly, lets parents and
        // gesture handling see the event as they would a finger's.
        app.activity.window.decorView.dispatchTouchEvent(event)
    }

    private fun tap(fx: Float) {
        touch(view, MotionEvent.ACTION_DOWN, fx)
        touch(view, MotionEvent.ACTION_UP, fx)
    }

    @Test
    fun `attaching a player fades the controls in, shows its state, then hides them 4 s later`() {
        app.host.load(writeWav(tmp.newFile(), 65).path)
        // Right after load the layout is already VISIBLE but still at alpha 0; the fade-in runs
        // only when the looper is idled.
        assertTrue(controlsShown() && view.controlsLayout.alpha == 0f)
        idle()
        assertEquals(1f, view.controlsLayout.alpha)
        assertIcon(2131230926, view.playPauseButton)
        assertEquals("01:05", view.durationView.text)
        assertEquals(65000, view.seekBar.max)
        assertEquals("00:00", view.currentTimeView.text)
        // 3.5 s after load the controls are still up, and by 4.1 s they are gone, which brackets
        // the 4 s hide.
        idle(3500)
        assertTrue(controlsShown())
        idle(600)
        assertFalse(controlsShown())
    }

    @Test
    fun `play-pause toggles playback and its icon, and restarts the hide countdown`() {
        play()
        idle(3000)
        // The click comes 3 s after showing, so the 3 s checked below would pass the 4 s hide
        // unless the click restarted it.
        view.playPauseButton.performClick()
        assertFalse(player.isPlaying)
        assertIcon(2131230927, view.playPauseButton)
        idle(3000)
        assertTrue(controlsShown())
        view.playPauseButton.performClick()
        assertTrue(player.isPlaying)
        assertIcon(2131230926, view.playPauseButton)
        // true from the initial play, false from the pause click, true from the resume click.
        assertEquals(listOf(true, false, true), app.values("onIsPlayingChanged"))
    }

    @Test
    fun `rewind and forward move 10 s, clamped to 0 and to the duration`() {
        play(15)
        // Paused so the position does not advance between clicks; start is near 0, so the first
        // forward is not clamped.
        player.pause()
        val start = player.e0()
        forwardButton.performClick()
        assertEquals(start + 10000, player.e0())
        // start + 20000 would pass 15000, so the second forward clamps to the duration, and
        // rewinding then gives 15000 - 10000 = 5000.
        forwardButton.performClick()
        assertEquals(15000, player.e0())
        rewindButton.performClick()
        assertEquals(5000L, player.e0())
        // 5000 - 10000 is below 0, so this rewind clamps to 0.
        rewindButton.performClick()
        assertEquals(0, player.e0())
    }

    @Test
    fun `dragging the seek bar moves the label, keeps the controls up and seeks on release`() {
        play()
        idle(3000)
        // Down at half the bar and a move to 60% of a 20000 ms bar put progress near 12000, well
        // above 5000.
        touch(view.seekBar, MotionEvent.ACTION_DOWN, 0.5f)
        touch(view.seekBar, MotionEvent.ACTION_MOVE, 0.6f)
        val progress = view.seekBar.progress
        assertTrue(progress > 5000)
        // While dragging, the time label follows the thumb, not the player.
        assertEquals(view.formatTime(progress.toLong()), view.currentTimeView.text)
        // The controls were shown 3 s before the drag, and 2 s more would pass the 4 s hide, so
        // the drag must hold the hide off; progress must also not follow playback meanwhile.
        idle(2000)
        assertTrue(controlsShown())
        assertEquals(progress, view.seekBar.progress)
        touch(view.seekBar, MotionEvent.ACTION_UP, 0.6f)
        // The player seeks only on release, to exactly the dragged progress.
        assertEquals(progress.toLong(), player.e0())
    }

    @Test
    fun `a single tap toggles the controls, which hide again 4 s after showing`() {
        play()
        // The controls are up after load, so the first tap hides them; idling 400 ms lets the tap
        // take effect.
        tap(0.3f)
        idle(400)
        assertFalse(controlsShown())
        tap(0.3f)
        idle(400)
        assertTrue(controlsShown())
        // 4 s after showing again, they are hidden.
        idle(4000)
        assertFalse(controlsShown())
    }

    @Test
    fun `a double tap on the left half rewinds, on the right forwards, with a passing overlay`() {
        play()
        // 0.9 is in the right half and forwards 10 s, from about 0 to 10000; 0.1 then rewinds from
        // there back to about 0. Each row also holds the overlay icon expected.
        for ((fx, offset, icon) in listOf(Triple(0.9f, 10000, 2131230921), Triple(0.1f, -10000, 2131230928))) {
            // Paused so that before and after differ only by the seek.
            player.pause()
            val before = player.e0()
            tap(fx)
            // Two taps 100 ms apart count as a double tap, and its seek is checked at once,
            // without idling.
            idle(100)
            tap(fx)
            assertEquals(before + offset, player.e0())
            assertEquals(View.VISIBLE, view.seekOverlay.visibility)
            assertIcon(icon, view.seekOverlayIcon)
            // 1.5 s lets the overlay's fade-out end, after which SeekOverlayAnimationListener sets
            // it GONE.
            idle(1500)
            assertEquals(View.GONE, view.seekOverlay.visibility)
        }
    }

    @Test
    fun `the fullscreen button runs the app's callback`() {
        var clicked = false
        view.onFullscreenClicked = { clicked = true }
        view.fullscreenButton.performClick()
        assertTrue(clicked)
    }

    @Test
    fun `the loading indicator shows while buffering`() {
        app.host.load(writeWav(tmp.newFile(), 5).path)
        // BUFFERING is reported during load itself, so the indicator is up before any idling; once
        // the file is read the state is READY and the indicator hides.
        assertEquals(View.VISIBLE, view.loadingIndicator.visibility)
        idle()
        assertEquals(View.GONE, view.loadingIndicator.visibility)
    }

    @Test
    fun `seek bar and time follow playback`() {
        play()
        idle(3200)
        // Rounds progress to whole seconds: about 3200 ms gives (3200 + 500) / 1000 = 3.
        assertEquals(3, (view.seekBar.progress + 500) / 1000)
        assertEquals("00:03", view.currentTimeView.text)
    }

    @Test
    fun `a duration of zero or less leaves the label and the seek bar's max`() {
        play()
        // Loading a missing file sets the duration to -1 with no idling needed; the view keeps
        // 00:20 and 20000 from the earlier 20 s file rather than showing a non-positive duration.
        app.host.load(tmp.root.path + "/missing.wav")
        assertEquals(-1L, player.i0())
        assertEquals("00:20", view.durationView.text)
        assertEquals(20000, view.seekBar.max)
    }

    @Test
    fun `time shows hours only from one hour`() {
        assertEquals("01:05", view.formatTime(65000))
        // 3725000 ms is 1 h, 2 min and 5 s.
        assertEquals("1:02:05", view.formatTime(3725000))
    }
}
