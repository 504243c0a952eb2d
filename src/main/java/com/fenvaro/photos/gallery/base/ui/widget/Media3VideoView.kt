/*
 * Shows a video on a TextureView through a Media3 player. The player is built when the view
 * attaches to a window and released when it detaches, so setVideoPath and setVideoURI only take
 * effect while the view is attached. Player callbacks do three things: they feed the video size
 * into onMeasure, which fits the view to the video's aspect ratio; they turn keep-screen-on on and
 * off with playback; and they post playback errors as a single, reused alert dialog. Surface
 * texture events go to an internal listener, which passes them on to any listener a caller
 * registers. Muting is held in a pending flag until the player reports that the volume command is
 * available.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.SurfaceTexture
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
import datasource.DataSourceFactories
import app.ui.permission.ResourceStrings

class Media3VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : TextureView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Null while detached: it is created in onAttachedToWindow and cleared in
     * onDetachedFromWindow, so every use goes through a null check.
     */
    private var player: Player? = null
    /**
     * Width and height come from the player's size callback. A value of 0 means unknown, and
     * onMeasure then falls back to getDefaultSize.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Built on the first playback error and reused after that, so its message is fixed by the code
     * of that first error.
     */
    private var errorDialog: Dialog? = null
    /**
     * Set on detach so that an error posted just before detaching does not try to show a dialog.
     */
    private var detached: Boolean = false
    /**
     * The caller's listener, kept here because the TextureView's own listener is always
     * surfaceListener.
     */
    private var surfaceTextureListener: SurfaceTextureListener? = null
    /**
     * Starts true, so playback is muted the first time the player reports the volume command as
     * available.
     */
    private var pendingMute: Boolean = true // Flag to track if mute is pending

    /**
     * Installed once in init, and hands each surface event to the caller's listener if there is
     * one.
     */
    private val surfaceListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            surfaceTextureListener?.onSurfaceTextureAvailable(surfaceTexture, width, height)
        }

        // With no caller listener it returns true, which lets TextureView release the
        // SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean = surfaceTextureListener?.onSurfaceTextureDestroyed(surfaceTexture) ?: true

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            surfaceTextureListener?.onSurfaceTextureSizeChanged(surfaceTexture, width, height)
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            surfaceTextureListener?.onSurfaceTextureUpdated(surfaceTexture)
            player?.let { if (it.isPlaying) getOnVideoViewListener() }
        }
    }

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        // Goes through super because the overridden setSurfaceTextureListener only stores the
        // caller's listener and never reaches TextureView.
        super.setSurfaceTextureListener(surfaceListener)
    }

    /**
     * Registered on each new player in onAttachedToWindow; it keeps the size, the screen-on state
     * and the volume in step with the player.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_READY -> getOnVideoViewListener()
                Player.STATE_ENDED -> {
                    player?.seekTo(0)
                    player?.pause()
                    getOnVideoViewListener()
                }
                Player.STATE_IDLE -> getOnVideoViewListener()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // Deferred through post, so the dialog is shown from the view's message queue and not
            // inside the player callback.
            post { dispatchPlaybackError(error) }
        }

        override fun onVolumeChanged(volume: Float) {
            getOnVideoViewListener()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // The screen is kept on only while the player reports that it is playing.
            setKeepScreenOn(isPlaying)
            getOnVideoViewListener()
        }

        override fun onRenderedFirstFrame() {}

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            videoWidth = videoSize.width
            videoHeight = videoSize.height
            // Layout is requested only once both sides are known, because onMeasure ignores the
            // video size while either one is 0.
            if (videoWidth != 0 && videoHeight != 0) post { requestLayoutLater() }
        }

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            // The mute is applied once, and then the flag is cleared so later command changes
            // leave the volume alone.
            if (pendingMute && availableCommands.contains(Player.COMMAND_SET_VOLUME)) {
                pendingMute = false // Mute applied, reset flag
                setMute(true)
            }
        }

        private fun requestLayoutLater() {
            requestLayout()
        }

        private fun dispatchPlaybackError(error: PlaybackException) {
            showErrorDialog(error)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun dismissDialog(dialogInterface: DialogInterface?, which: Int) {
        dialogInterface?.dismiss()
    }

    /**
     * Like getPosition, this returns 0 while there is no player, that is, before attach or after
     * detach.
     */
    fun getDuration(): Long = if (player != null) player!!.duration else 0

    fun getPosition(): Long = if (player != null) player!!.currentPosition else 0


    private fun showErrorDialog(error: PlaybackException) {
        // A dialog needs an attached window, so nothing is shown after detach or while there is no
        // window token.
        if (detached || windowToken == null) return
        if (errorDialog == null) {
            // Error code 7001 picks the specific message; every other code gets the generic one.
            val message: Int = if (error.errorCode == 7001) {
                ResourceStrings.specificPlaybackError
            } else {
                ResourceStrings.genericPlaybackError
            }
            // Because the dialog is not cancelable, only the OK button closes it.
            errorDialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { dialog, which -> dismissDialog(dialog, which) }
                .setCancelable(false)
                .create()
        }
        // The dialog is shown only if it is not already visible, so repeated errors do not stack
        // dialogs. A failure to show is logged, not thrown.
        errorDialog?.takeIf { !it.isShowing }?.let {
            try {
                it.show()
            } catch (e: Exception) {
                Log.e("Media3VideoView", "errorDialog show error", e)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cleared so that errors after re-attaching can show the dialog again.
        detached = false

        // A new player is built on every attach, because detach always drops the previous one.
        if (player == null) {
            // Media items are loaded through a data source factory built on this view's context.
            val dataSourceFactory =
                DataSourceFactories.ContextDataSourceFactory(context)
            val mediaSourceFactory =
                DefaultMediaSourceFactory(dataSourceFactory)

            player = ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
            player?.let {
                it.addListener(playerListener)
                it.setVideoTextureView(this)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        errorDialog?.dismiss()

        // The field is cleared before release() is called, so later calls such as setVideoURI or
        // getDuration see no player.
        val ply = this.player
        if (ply != null) {
            this.player = null
            ply.release()
        }
    }

    /**
     * Only records the caller's listener. The TextureView keeps surfaceListener, which forwards
     * events to it.
     */
    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        surfaceTextureListener = listener
    }

    fun setVideoPath(path: String) {
        setVideoURI(Uri.parse(path))
    }

    /**
     * Has no effect while the view is detached, because there is no player then.
     */
    fun setVideoURI(uri: Uri) {
        player?.setMediaItem(MediaItem.fromUri(uri))
        player?.prepare()
    }

    /**
     * Fits the view to the video's aspect ratio within the measure specs. Until both video sides
     * are known, it uses getDefaultSize with 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            width = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            height = MeasureSpec.getSize(heightMeasureSpec)

            when {
                // Cross-multiplying compares the two aspect ratios without dividing. For example,
                // with EXACTLY 1080x1080 and a 1920x1080 video, 1920*1080 is greater than
                // 1080*1080, so height becomes 1080*1080/1920 = 607 and width stays 1080.
                widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY -> {
                    // the size is fixed
                    if (videoWidth * height < width * videoHeight) {
                        width = videoWidth * height / videoHeight
                    } else if (videoWidth * height > width * videoHeight) {
                        height = videoHeight * width / videoWidth
                    }
                }

                // For example, with EXACTLY 1080 wide, AT_MOST 500 high and a 1920x1080 video,
                // scaledHeight is 607, which is over 500. So the height stays 500 and the width
                // drops to 1920*500/1080 = 888.
                widthSpecMode == MeasureSpec.EXACTLY -> {
                    // only the width is fixed, adjust the height to match aspect ratio if possible
                    val scaledHeight = width * videoHeight / videoWidth
                    if (heightSpecMode == MeasureSpec.AT_MOST && scaledHeight > height) {
                        // couldn't match aspect ratio within the constraints
                        width = videoWidth * height / videoHeight
                    } else {
                        height = scaledHeight
                    }
                }

                heightSpecMode == MeasureSpec.EXACTLY -> {
                    // only the height is fixed, adjust the width to match aspect ratio if possible
                    val scaledWidth = height * videoWidth / videoHeight
                    if (widthSpecMode == MeasureSpec.AT_MOST && scaledWidth > width) {
                        // couldn't match aspect ratio within the constraints
                        height = videoHeight * width / videoWidth
                    } else {
                        width = scaledWidth
                    }
                }

                else -> {
                    // neither the width nor the height are fixed, try to use actual video size
                    val scaledWidth: Int
                    // The video's own size is the starting point, and each side that goes over an
                    // AT_MOST limit is shrunk with the other side scaled to keep the ratio.
                    if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > height) {
                        // too tall, decrease both width and height
                        scaledWidth = height * videoWidth / videoHeight
                    } else {
                        scaledWidth = videoWidth
                        height = videoHeight
                    }
                    if (widthSpecMode == MeasureSpec.AT_MOST && scaledWidth > width) {
                        // too wide, decrease both width and height
                        height = videoHeight * width / videoWidth
                    } else {
                        width = scaledWidth
                    }
                }
            }
        }
        setMeasuredDimension(width, height)
    }

    private fun getOnVideoViewListener(): OnVideoViewListener? = null

    fun setOnVideoViewListener(onVideoViewListener: OnVideoViewListener) {

    }

    /**
     * If there is no player, or the player lacks the volume command, the request is only stored in
     * pendingMute. onAvailableCommandsChanged later applies a pending mute.
     */
    fun setMute(isMute: Boolean) {
        if (player?.isCommandAvailable(Player.COMMAND_SET_VOLUME) == true) {
            if (isMute) {
                player?.setVolume(0f)
            } else {
                player?.setVolume(1f)
            }
        } else {
            pendingMute = isMute
        }
    }

    companion object

    interface OnVideoViewListener {

    }
}
