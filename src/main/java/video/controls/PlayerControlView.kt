/*
 * Builds a video overlay entirely in code: a control layer that a tap toggles, holding rewind,
 * play/pause and forward buttons, a seek bar with time labels and a fullscreen button, plus a
 * loading spinner and a brief seek indicator. Assigning player wires playerListener, refreshes the
 * UI, starts a one-second progress task that re-posts itself on the main handler, and shows the
 * controls. controlsVisible tracks the control state, and each interaction reschedules the one
 * pending four-second hide task. Touches go through a gesture detector to ControlsGestureListener,
 * and the seek bar reports to SeekBarListener, which sets userSeeking so progress updates do not
 * overwrite a drag.
 */
package video.controls

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.GestureDetectorCompat

import java.util.Formatter
import java.util.Locale

import s0.B_2
import s0.m_2

class PlayerControlView(context: Context) :
    FrameLayout(context) {

    internal val mainHandler = Handler(Looper.getMainLooper())
    internal val formatBuilder = StringBuilder()
    internal val formatter = Formatter(formatBuilder, Locale.getDefault())

    /**
     * The setter calls L on the previous player and A on the new one, passing playerListener each
     * time. Setting null only stops the progress task and leaves the controls at their current
     * visibility.
     */
    var player: m_2? = null
        set(value) {
            (field as B_2?)?.L(playerListener)
            field = value
            (value as B_2?)?.A(playerListener)
            refreshUi()
            if (value != null) {
                // The task is removed before it is posted so that only one chain runs.
                // updateProgressTask re-posts itself, so a second post would start a parallel
                // one-second loop.
                mainHandler.removeCallbacks(updateProgressTask)
                mainHandler.post(updateProgressTask)
                setControlsVisible(true, true)
            } else {
                mainHandler.removeCallbacks(updateProgressTask)
            }
        }

    /**
     * This is true while the user drags the seek bar. During that time updateProgress writes
     * nothing, so the thumb and the time label follow the finger.
     */
    internal var userSeeking = false
    /**
     * setControlsVisible compares against this flag and ignores calls that ask for the state
     * already set.
     */
    internal var controlsVisible = false

    internal val hideControlsTask = Runnable { setControlsVisible(false, true) }
    // Repeats once a second until the player setter removes it.
    internal val updateProgressTask: Runnable = Runnable {
        updateProgress()
        mainHandler.postDelayed(updateProgressTask, 1000)
    }

    internal val controlsLayout: FrameLayout
    internal val loadingIndicator: ProgressBar
    internal val playPauseButton: ImageView
    internal val currentTimeView: TextView
    internal val durationView: TextView
    internal val seekBar: SeekBar
    internal val fullscreenButton: ImageView

    internal val seekOverlay: FrameLayout
    internal val seekOverlayIcon: ImageView

    internal val gestureDetector: GestureDetectorCompat

    var onFullscreenClicked: () -> Unit = {}

    init {

        // The control layer starts invisible at zero alpha, so the first setControlsVisible(true,
        // true) fades it in from nothing.
        this.controlsLayout = FrameLayout(context).apply {
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            visibility = View.INVISIBLE
            alpha = 0f
            addView(View(context).apply {
                background = context.getDrawable(2131230952)
                layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            })

        }

        this.loadingIndicator = ProgressBar(context).apply {
            isIndeterminate = true
            visibility = View.GONE
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
        }

        //  MAIN CENTER ROW
        val centerRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
        }

        // Rewind and forward each step 10 seconds, which matches the fixed "10" label in the seek
        // overlay.
        val rewindButton = createControlButton(2131230928, false) { seekBy(-10) }
        // The button chooses pause or play from isPlaying and restarts the hide timer, because a
        // press counts as an interaction.
        playPauseButton = createControlButton(2131230927, true) {
            (player as T0.d_2?)?.let {
                if (it.isPlaying) it.pause() else it.play()
            }
            scheduleHideControls()
        }
        val forwardButton = createControlButton(2131230921, false) { seekBy(10) }

        centerRow.addView(rewindButton)
        centerRow.addView(playPauseButton)
        centerRow.addView(forwardButton)
        controlsLayout.addView(centerRow)

        //  BOTTOM BAR
        currentTimeView = createTimeText()
        durationView = createTimeText()

        seekBar = SeekBar(getContext()).apply {
            // Zero width with weight 1 lets the seek bar fill the space left between the two time
            // labels.
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            progressDrawable = context.getDrawable(2131230828)
            thumb = context.getDrawable(2131230829)
            setOnSeekBarChangeListener(SeekBarListener(this@PlayerControlView, this))
        }

        val bottomBar = LinearLayout(getContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM)
            setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))

            addView(LinearLayout(getContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                addView(currentTimeView)
                addView(seekBar)
                addView(durationView)
            })
        }

        controlsLayout.addView(bottomBar)

        // top fullscreen button
        fullscreenButton = createImageButton(2131230922) {
            onFullscreenClicked()
        }.apply {
            layoutParams = LayoutParams(dpToPx(48), dpToPx(48), Gravity.TOP or Gravity.END).apply {
                setMargins(0, dpToPx(8), dpToPx(8), 0)
            }
        }

        controlsLayout.addView(fullscreenButton)

        // seek overlay
        seekOverlay = FrameLayout(getContext()).apply {
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
            visibility = GONE
            setBackgroundResource(2131230808)
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
        }

        seekOverlayIcon = ImageView(getContext()).apply {
            layoutParams = LayoutParams(dpToPx(36), dpToPx(36), Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        }

        val seekText = TextView(getContext()).apply {
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setTextColor(Color.WHITE)
            textSize = 14f
            text = "10"
        }

        seekOverlay.addView(seekOverlayIcon)
        seekOverlay.addView(seekText)

        // The order of addView calls sets the drawing order: the spinner sits underneath the
        // controls, and the seek overlay is added last so it draws on top.
        addView(loadingIndicator)
        addView(controlsLayout)
        addView(seekOverlay)

        gestureDetector = GestureDetectorCompat(context, ControlsGestureListener(this))

        // The listener returns the detector's result. Because onDown returns true, the view
        // consumes the gesture, so taps and double taps reach ControlsGestureListener.
        setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

    }

    /**
     * This is initialised after the init block. Nothing in init assigns player, so the setter only
     * runs once this listener exists.
     */
    internal val playerListener = ControlsPlayerListener(this)

    /**
     * A 200 ms fade-in starts at once. A handler post 600 ms later starts the fade-out, which then
     * waits its own 600 ms start offset before it runs for 200 ms. SeekOverlayAnimationListener
     * receives the fade-out's callbacks.
     */
    internal fun flashSeekOverlay(forward: Boolean) {
        seekOverlayIcon.setImageResource(if (forward) 2131230921 else 2131230928)
        val fadeIn = AlphaAnimation(0f, 1f)
        fadeIn.duration = 200
        val fadeOut = AlphaAnimation(1f, 0f)
        fadeOut.startOffset = 600
        fadeOut.duration = 200
        fadeOut.setAnimationListener(SeekOverlayAnimationListener(this))
        seekOverlay.visibility = View.VISIBLE
        seekOverlay.startAnimation(fadeIn)
        mainHandler.postDelayed({ seekOverlay.startAnimation(fadeOut) }, 600)
    }

    /**
     * Big buttons are 56 dp square with 24 dp side margins, and the others are 48 dp with 16 dp
     * margins. All of them are made by createImageButton, so they share its padding and click
     * setup.
     */
    fun createControlButton(resId: Int, isBig: Boolean, clickAction: () -> Unit): ImageView {
        val size = dpToPx(if (isBig) 56 else 48)
        val margin = dpToPx(if (isBig) 24 else 16)
        return createImageButton(resId, clickAction).apply {
            layoutParams = LinearLayout.LayoutParams(size, size).apply {
                setMargins(margin, 0, margin, 0)
            }
        }
    }

    fun createImageButton(resId: Int, clickAction: () -> Unit): ImageView {
        return ImageView(getContext()).apply {
            setImageResource(resId)
            val padding = dpToPx(8)
            setPadding(padding, padding, padding, padding)
            isClickable = true
            isFocusable = true
            setOnClickListener(ClickListenerAdapter(clickAction,this@PlayerControlView))
        }
    }

    fun createTimeText(): TextView {
        return TextView(getContext()).apply {
            setTextColor(Color.WHITE)
            text = "00:00"
            textSize = 12f
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                val m = dpToPx(8)
                setMargins(m,0,m,0)
            }
        }
    }

    /**
     * The result scales by display density and is truncated to an int. For example, at density
     * 2.75, 12 dp gives 33.0 and so 33 px.
     */
    fun dpToPx(dp: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(), resources.displayMetrics
    ).toInt()

    /**
     * Removing the task first keeps only one hide pending. The controls therefore hide 4000 ms
     * after the latest interaction, not the first.
     */
    internal fun scheduleHideControls() {
        mainHandler.removeCallbacks(hideControlsTask)
        mainHandler.postDelayed(hideControlsTask, 4000)
    }

    /**
     * The offset is in seconds. It is multiplied by 1000 and added to e0(), so -10 yields e0()
     * minus 10000, and that value goes through j2.f_2.i with 0 and i0(). The hide timer is
     * rescheduled even when player is null.
     */
    internal fun seekBy(offsetSeconds: Int) {
        player?.let {
            val pos = (it as B_2).e0() + offsetSeconds * 1000
            // 5 seeks within the current item
            it.C(5, j2.f_2.i(pos, 0L, it.i0()))
        }
        scheduleHideControls()
    }

    internal fun setControlsVisible(visible: Boolean, animate: Boolean) {
        // Repeated calls with the same state return here, so they neither restart the fade nor
        // push back the hide timer.
        if (controlsVisible == visible) return
        controlsVisible = visible

        val targetAlpha = if (visible) 1f else 0f
        if (animate) {
            // When showing, VISIBLE is set as the animation starts, so the fade-in can be seen.
            // When hiding, GONE is set only after alpha reaches 0, so the fade-out stays visible.
            controlsLayout.animate().alpha(targetAlpha).setDuration(300)
                .withStartAction { if (visible) controlsLayout.visibility = View.VISIBLE }
                .withEndAction { if (!visible) controlsLayout.visibility = View.GONE }
                .start()
        } else {
            controlsLayout.alpha = targetAlpha
            controlsLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // Showing arms the auto-hide, and hiding cancels any hide still pending.
        if (visible) scheduleHideControls() else mainHandler.removeCallbacks(hideControlsTask)
    }

    /**
     * This runs every second from updateProgressTask and also from refreshUi. The seek bar and the
     * current-time label both take e0() as is, so seek bar units are the values formatTime reads
     * as milliseconds.
     */
    internal fun updateProgress() {
        player?.takeIf { !userSeeking }?.let {
            val exoPlayer = it as B_2
            seekBar.progress = exoPlayer.e0().toInt()
            currentTimeView.text = formatTime(exoPlayer.e0())
        }
    }

    /**
     * The play/pause icon comes from isPlaying. The seek bar max and the duration label are set
     * only when i0() is positive; otherwise they keep their earlier values. Progress is then
     * updated.
     */
    internal fun refreshUi() {
        player?.let {
            playPauseButton.setImageResource(if ((it as T0.d_2).isPlaying) 2131230926 else 2131230927)
            val dur = (it as B_2).i0()
            if (dur > 0) {
                seekBar.max = dur.toInt()
                durationView.text = formatTime(dur)
            }
            updateProgress()
        }
    }

    /**
     * The input is split into fields. 3725000 gives 3725 seconds, so sec 5, min 62 % 60 = 2 and hr
     * 1, which yields "1:02:05". 95000 has hr 0 and yields "01:35" with no hour part.
     */
    internal fun formatTime(ms: Long): String {
        val sec = ms / 1000 % 60
        val min = ms / 1000 / 60 % 60
        val hr = ms / 1000 / 3600
        formatBuilder.setLength(0)
        return if (hr > 0) String.format(Locale.getDefault(), "%d:%02d:%02d", hr, min, sec)
        else String.format(Locale.getDefault(), "%02d:%02d", min, sec)
    }
}
