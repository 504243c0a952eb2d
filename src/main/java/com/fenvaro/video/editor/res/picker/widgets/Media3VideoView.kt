/*
 * Plays one video into this TextureView through a private ExoPlayer that is created on attach,
 * loaded with the last URI given, and released on detach. Because the URI is remembered, media set
 * before attach, or before a detach and re-attach, is loaded again once the new player exists. A
 * Player.Listener rewinds at the end, keeps the screen on during playback, applies the initial
 * mute and posts errors to one reusable alert dialog. The listener also records the video size,
 * and onMeasure uses that size to fit the view to the video's aspect ratio within the parent's
 * limits.
 */
package com.fenvaro.video.editor.res.picker.widgets

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import util.DeviceConfig
import datasource.DataSourceFactories.ContextDataSourceFactory
import picker.DialogBackgrounds
import media.picker.PickerConstants

class Media3VideoView : TextureView {

    /**
     * Owned by this view. It is built in onAttachedToWindow, then released and set to null in
     * onDetachedFromWindow, so every use must handle null.
     */
    private var player: Player? = null
    private var released = false
    private var errorDialog: Dialog? = null
    /**
     * Starts true, so the player is muted the first time volume control becomes available. setMute
     * stores its wish here while the command is missing.
     */
    private var muteRequested = true
    /**
     * The last URI asked for. It is kept across detach so that a new player can load it again.
     */
    private var videoUri: Uri? = null
    /**
     * The video size from onVideoSizeChanged, which stays 0 until known. onMeasure keeps the
     * aspect ratio only when both sides are above 0.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // Seeks to the default position and pauses, so the player rests at the start and a
                // later play begins the clip again.
                Player.STATE_ENDED -> {
                    player?.seekToDefaultPosition()
                    player?.pause()
                }
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            keepScreenOn = isPlaying
        }

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            if (muteRequested && availableCommands.contains(Player.COMMAND_SET_VOLUME)) {
                muteRequested = false
                setMute(true)
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            videoWidth = videoSize.width
            videoHeight = videoSize.height
            // The relayout is posted so onMeasure runs again with the new size. It is requested
            // only once both sides are known.
            if (videoWidth != 0 && videoHeight != 0) {
                post { requestLayout() }
            }
        }

        override fun onRenderedFirstFrame() {
        }

        override fun onVolumeChanged(volume: Float) {
        }

        override fun onPlayerError(error: PlaybackException) {
            // Posted so the dialog is built after this callback returns. showErrorDialog drops it
            // if the view has been detached by then.
            post { showErrorDialog(error) }
        }
    }

    private fun showErrorDialog(error: PlaybackException) {
        if (released || windowToken == null) return
        // The dialog is created once, so its message comes from the first error. One specific
        // error code gets its own message, and every other code gets the generic one.
        if (errorDialog == null) {
            val messageRes = if (error.errorCode == 7001) {
                PickerConstants.ERROR_MESSAGE_SPECIFIC
            } else {
                PickerConstants.ERROR_MESSAGE_GENERIC
            }
            errorDialog = AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok) { dialog, which -> dismissDialog(dialog, which) }
                .setCancelable(false)
                .create()
        }
        // The dialog is shown only if it isn't already showing. The theme background is set right
        // after show, and exceptions from showing are logged, not thrown.
        errorDialog?.let { dialog ->
            if (!dialog.isShowing) {
                try {
                    dialog.show()
                    val isDarkTheme = DeviceConfig.get(context).isDarkTheme()
                    val backgroundRes = if (isDarkTheme) {
                        DialogBackgrounds.DARK_BACKGROUND
                    } else {
                        DialogBackgrounds.LIGHT_BACKGROUND
                    }
                    errorDialog?.window?.setBackgroundDrawableResource(backgroundRes)
                } catch (e: Exception) {
                    Log.e("Media3PlayerView", "errorDialog show error", e)
                }
            }
        }
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        released = false
        if (player == null) {
            val dataSourceFactory = ContextDataSourceFactory(context)
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
            val exoPlayer = ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
            exoPlayer.addListener(playerListener)
            // Sends the decoded video to this TextureView, so frames appear in this view.
            exoPlayer.setVideoTextureView(this)
            player = exoPlayer
            // Reloads the URI that was set before this attach, or before a previous detach.
            videoUri?.let { setVideoURI(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        released = true
        errorDialog?.dismiss()
        if (player != null) {
            // Released and cleared, so the next attach builds a new player and reloads videoUri.
            player?.release()
            player = null
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize gives the spec size for EXACTLY and AT_MOST, and the video size for
        // UNSPECIFIED. These values stand while the video size is still unknown.
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            val width2 = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            val height2 = MeasureSpec.getSize(heightMeasureSpec)
            // With both sides fixed, the side that would overflow the box is shrunk. Example: a
            // 1920x1080 video in exactly 1000x1000. 1920*1000 is not below 1080*1000, so the width
            // stays 1000. It is above, so the height becomes 1080*1000/1920 = 562.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                if (videoWidth * height2 < videoHeight * width2) {
                    width = videoWidth * height2 / videoHeight
                } else {
                    width = width2
                }
                if (videoWidth * height2 > videoHeight * width2) {
                    height = videoHeight * width2 / videoWidth
                } else {
                    height = height2
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // With the width fixed, the height follows the aspect ratio unless a smaller
                // AT_MOST height caps it, in which case the width is scaled down. Example: a
                // 1920x1080 video, width exactly 1000 and height at most 400. 562 exceeds 400, so
                // the result is 711x400.
                val height3 = videoHeight * width2 / videoWidth
                if (heightSpecMode == MeasureSpec.AT_MOST && height3 > height2) {
                    width = videoWidth * height2 / videoHeight
                    height = height2
                } else {
                    width = width2
                    height = height3
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // Mirrors the width-fixed case: the height is fixed, and the width is capped only
                // by an AT_MOST width limit.
                val width3 = videoWidth * height2 / videoHeight
                if (widthSpecMode == MeasureSpec.AT_MOST && width3 > width2) {
                    width = width2
                    height = videoHeight * width2 / videoWidth
                } else {
                    width = width3
                    height = height2
                }
            } else {
                // With neither side fixed, it starts from the video's own size. It scales down to
                // an AT_MOST height, then again to an AT_MOST width, keeping the ratio with
                // integer division.
                val width3 = videoWidth
                val height3 = videoHeight
                if (heightSpecMode == MeasureSpec.AT_MOST && height3 > height2) {
                    height = height2
                    width = width3 * height2 / height3
                } else {
                    height = height3
                    width = width3
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > width2) {
                    width = width2
                    height = videoHeight * width2 / videoWidth
                }
            }
        }
        setMeasuredDimension(width, height)
    }

    fun setMute(isMute: Boolean) {
        val current = player
        // While volume can't be set, the wish is only stored. A pending true is applied once
        // onAvailableCommandsChanged sees COMMAND_SET_VOLUME.
        if (current != null && current.isCommandAvailable(Player.COMMAND_SET_VOLUME)) {
            current.volume = if (isMute) 0f else 1f
        } else {
            muteRequested = isMute
        }
    }

    fun setOnVideoViewListener(listener: VideoViewListener) {
        // The listener is not kept.
    }

    fun setVideoPath(path: String) {
        // The path is turned into a Uri and then takes the same route as setVideoURI, including
        // being remembered.
        val uri = Uri.parse(path)
        setVideoURI(uri)
    }

    fun setVideoURI(uri: Uri) {
        // Stored before the player is used, so the load still happens at attach when no player
        // exists yet.
        videoUri = uri
        player?.setMediaItem(MediaItem.fromUri(uri))
        player?.prepare()
    }

    interface VideoViewListener

    companion object
}
