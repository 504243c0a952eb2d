/*
 * Wraps a Media3 PlayerView around an ExoPlayer that it builds on attach to the window and
 * releases on detach, so each attach gets a new player reading media through
 * ContextDataSourceFactory. A single Player.Listener turns player events into calls on one
 * PlayerViewListener. It also keeps the screen on while playing and applies a mute that was asked
 * for before volume control was available. Playback errors are posted to the view's thread and
 * shown in one reusable alert dialog. Callers load media with setVideoURI after attach, then drive
 * it with play, pausePlayback, stopPlayback and release.
 */
package com.fenvaro.video.editor.res.picker.widgets

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import util.DeviceConfig
import datasource.DataSourceFactories.ContextDataSourceFactory
import picker.DialogBackgrounds
import media.picker.PickerConstants

class Media3PlayerView : PlayerView {

    private var released = false
    private var errorDialog: Dialog? = null
    /**
     * Starts true, so the player is muted the first time it reports COMMAND_SET_VOLUME. setMute
     * also stores its wish here while volume can't be set yet.
     */
    private var muteRequested = true
    private var videoWidth = 0
    private var videoHeight = 0
    private var listener: PlayerViewListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Keeps the playback controls from showing on their own when playback starts, pauses or
        // ends.
        controllerAutoShow = false
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE -> listener?.onIdle()
                // Rewinds to the default position and pauses at the end, so the player rests at
                // the start and a later play() runs the clip again before onEnded is reported.
                Player.STATE_ENDED -> {
                    player?.seekToDefaultPosition()
                    player?.pause()
                    listener?.onEnded()
                }
                Player.STATE_READY -> listener?.onPrepared()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            keepScreenOn = isPlaying
            listener?.onPlayingChanged(isPlaying)
        }

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            // This fires only once, because the flag is cleared before setMute runs. setMute then
            // finds the command available and sets the volume to 0.
            if (muteRequested && availableCommands.contains(Player.COMMAND_SET_VOLUME)) {
                muteRequested = false
                setMute(true)
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            videoWidth = videoSize.width
            videoHeight = videoSize.height
            // A size with a 0 side, reported before the video size is known, causes no relayout.
            if (videoWidth != 0 && videoHeight != 0) {
                post { requestLayout() }
            }
        }

        override fun onRenderedFirstFrame() {
        }

        override fun onVolumeChanged(volume: Float) {
            listener?.onMuteChanged(volume == 0f)
        }

        override fun onPlayerError(error: PlaybackException) {
            // Posted so the dialog is built after this callback returns. By then showErrorDialog
            // drops it if the view has been detached.
            post { showErrorDialog(error) }
        }
    }

    fun play() {
        player?.let {
            if (it.isCommandAvailable(Player.COMMAND_PLAY_PAUSE) && !it.isPlaying) {
                it.play()
            }
        }
    }

    fun stopPlayback() {
        player?.let {
            if (it.isCommandAvailable(Player.COMMAND_STOP)) {
                it.stop()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        released = false
        // A player is built only when none is set. onDetachedFromWindow clears it, so every
        // re-attach gets a new ExoPlayer with the listener added.
        if (player == null) {
            val dataSourceFactory = ContextDataSourceFactory(context)
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
            val exoPlayer = ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
            exoPlayer.addListener(playerListener)
            player = exoPlayer
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        released = true
        errorDialog?.dismiss()
        // The player is unhooked from the view before it is released. The resulting null makes the
        // next attach build a new one.
        if (player != null) {
            val current = player!!
            setPlayer(null)
            current.release()
        }
    }

    fun setMute(isMute: Boolean) {
        val current = player
        // When volume can't be set yet, the wish is kept in muteRequested. Only a pending true is
        // applied later, by onAvailableCommandsChanged.
        if (current != null && current.isCommandAvailable(Player.COMMAND_SET_VOLUME)) {
            current.volume = if (isMute) 0f else 1f
        } else {
            muteRequested = isMute
        }
    }

    fun setOnVideoViewListener(listener: PlayerViewListener) {
        this.listener = listener
    }

    /**
     * Does nothing before attach, since there is no player and the URI isn't kept. Otherwise it
     * replaces the current item and starts preparing it.
     */
    fun setVideoURI(uri: Uri) {
        player?.setMediaItem(MediaItem.fromUri(uri))
        player?.prepare()
    }

    /** Gets the player ready to play the media it was given. */
    fun prepare() {
        player?.prepare()
    }

    /** Stops and drops the media (the page was left); the player stays for the next media. */
    fun release() {
        player?.let {
            if (it.isCommandAvailable(Player.COMMAND_STOP)) it.stop()
            it.clearMediaItems()
        }
    }

    fun isMuted(): Boolean {
        val current = player ?: return false
        // Device mute and a player volume of 0 each count only when their read command is
        // available. With no player the result is false.
        val deviceMuted = current.isCommandAvailable(Player.COMMAND_GET_DEVICE_VOLUME) && current.isDeviceMuted
        val volumeZero = current.isCommandAvailable(Player.COMMAND_GET_VOLUME) && current.volume == 0f
        return deviceMuted || volumeZero
    }

    fun isPlaying(): Boolean = player?.isPlaying == true

    /**
     * The state constants are IDLE 1, BUFFERING 2, READY 3 and ENDED 4, so READY and ENDED both
     * count as ready. No player gives 0, which returns false.
     */
    fun isPlayerReady(): Boolean = (player?.playbackState ?: 0) >= Player.STATE_READY

    fun pausePlayback() {
        player?.let {
            if (it.isCommandAvailable(Player.COMMAND_PLAY_PAUSE) && it.isPlaying) {
                it.pause()
            }
        }
    }

    private fun showErrorDialog(error: PlaybackException) {
        // Returns early once the view is detached or has no window token, because the dialog needs
        // an attached window.
        if (released || windowToken == null) return
        // The dialog is created only once, so its message comes from the first error. Later errors
        // only show it again if it was closed.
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
        errorDialog?.let { dialog ->
            if (!dialog.isShowing) {
                try {
                    dialog.show()
                    // The theme background is set on the window right after show. Any exception
                    // from showing is logged and nothing else happens.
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

    /**
     * which is ignored. The OK button is the only way to close the dialog, since it isn't
     * cancelable.
     */
    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    interface PlayerViewListener {
        fun onPlayingChanged(isPlaying: Boolean)
        fun onMuteChanged(isMuted: Boolean)
        fun onIdle()
        fun onEnded()
        fun onPrepared()
    }

    companion object
}
