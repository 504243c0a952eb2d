/*
 * A play/pause overlay: a ConstraintLayout with one centred image button whose icons come from
 * styled attributes. Tapping the layout toggles the button's visibility. Tapping the button flips
 * playing, swaps the icon and tells listener. A main-looper handler hides the button through
 * message 0 after 2500 ms. Every setPlaying call and every click first removes any pending message
 * 0, so only the latest timer can fire.
 */
package com.fenvaro.videotoolui.ui.view

import ui.helpers.getThemeDrawable
import ui.helpers.tryClickDebounce

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import com.fenvaro.videotoolui.Styleables

import java.lang.ref.WeakReference

class ControlView : ConstraintLayout, View.OnClickListener {
    var listener: PlayStateListener? = null
    /**
     * These stay 0 when the matching attribute is absent.
     */
    private var playIcon = 0
    private var pauseIcon = 0
    private var playButton: ImageButton? = null
    private var playing = false
    /**
     * The handler keeps only a weak reference, so a pending delayed hide does not hold the view in
     * memory.
     */
    private val handler by lazy {
        PlayHandler(this)
    }

    constructor(context: Context) : super(context) {
        initViews(context, null, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs, defStyleAttr, -1)
    }

    @SuppressLint("RestrictedApi", "ClickableViewAccessibility")
    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The superclass method is called directly, so taps on the layout itself reach onClick.
        // Any later external setOnClickListener call replaces this and stops layout taps from
        // toggling the button.
        super.setOnClickListener(this)
        val ta = context.obtainStyledAttributes(attrs, Styleables.ControlView, defStyleAttr, defStyleRes)
        if (ta.hasValue(Styleables.ControlView_playIcon)) {
            playIcon = ta.getResourceId(Styleables.ControlView_playIcon, playIcon)
        }
        if (ta.hasValue(Styleables.ControlView_pauseIcon)) {
            pauseIcon = ta.getResourceId(Styleables.ControlView_pauseIcon, pauseIcon)
        }
        val play = AppCompatImageButton(context).apply {
            id = ViewCompat.generateViewId()
            setPadding(10, 10, 10, 10)
            background = getThemeDrawable(android.R.attr.selectableItemBackgroundBorderless)
            setOnClickListener(this@ControlView)
            visibility = View.INVISIBLE
        }
        this.playButton = play
        val btnParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topToTop = 0
            bottomToBottom = 0
            startToStart = 0
            endToEnd = 0
        }
        //release
        ta.recycle()
        // This runs after playButton is assigned, so the button starts visible with the pause icon
        // and a 2500 ms hide timer.
        setPlaying(true)
        addView(play, btnParam)
    }

    @Deprecated("ControlView handles its own clicks")
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
    }

    fun setPlaying(isPlaying: Boolean) {
        this.playing = isPlaying
        // Removing the pending hide first makes each call restart the full delay, not add a second
        // timer.
        handler.removeMessages(0)
        playButton?.apply {
            visibility = View.VISIBLE
            if (isPlaying) {
                playButton?.setImageResource(pauseIcon)
                // The button hides on its own only while playing; in the paused state it stays
                // shown.
                val time = 2500L
                this@ControlView.handler.sendEmptyMessageDelayed(0, time)
            } else {
                playButton?.setImageResource(playIcon)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v.tryClickDebounce()) {
            return
        }
        handler.removeMessages(0)
        if (v == this) {
            playButton?.apply {
                if (visibility == View.VISIBLE) {
                    visibility = View.INVISIBLE
                } else {
                    visibility = View.VISIBLE
                    // Revealing schedules the hide only when playing is true; while paused, the
                    // button stays shown until the next tap.
                    if (playing) {
                        this@ControlView.handler.sendEmptyMessageDelayed(0, 2500L)
                    }
                }
            }
        } else if (v == playButton) {
            // The listener receives the state after the flip.
            setPlaying(!playing)
            listener?.onPlayStateChanged(playing)
        }
    }

    class PlayHandler(player: ControlView) : Handler(Looper.getMainLooper()) {
        private var playerRef = WeakReference(player)

        override fun handleMessage(msg: Message) {
            // If the view has been collected, the message is dropped.
            val player = playerRef.get() ?: return
            when (msg.what) {
                0 -> {
                    player.playButton?.visibility = View.INVISIBLE
                }
            }
        }
    }

    interface PlayStateListener {
        fun onPlayStateChanged(isPlaying: Boolean)
    }

    /** The tool screens' listener: told the state the user toggled to. */
    interface PlayToggleListener {
        fun onPlayToggle(isPlaying: Boolean)
    }

    fun setListener(listener: PlayToggleListener?) {
        this.listener = listener?.let {
            object : PlayStateListener {
                override fun onPlayStateChanged(isPlaying: Boolean) = it.onPlayToggle(isPlaying)
            }
        }
    }

    companion object
}
