/*
 * Surface view that plays one video through a PlayerController and sizes itself to the video's
 * aspect ratio. setVideo stores the URI and loop flag. openVideo hands them to the player only
 * when a surface exists, so if the surface is not ready, surfaceCreated runs the deferred open
 * instead. The surface callbacks and openVideo share surface, surfaceReady and pendingPrepare
 * under a lock on the class object, which is one lock across every instance. Size changes reported
 * by the player trigger a re-layout, and measureVideo reports each measured size to an optional
 * LayoutChangedListener. Player errors show a single reusable alert dialog on the main thread.
 */
package com.fenvaro.photos.gallery.simple.widget.video

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.Window
import com.fenvaro.photos.gallery.simple.ColorRes
import util.DeviceConfig
import playback.OnProgressListener
import app.ui.permission.ResourceStrings

class GalleryVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(
    context,
    attributeSet,
    defStyleAttr
), SurfaceHolder.Callback {
    /**
     * Set and cleared only by the surface callbacks.
     */
    private var surface: Surface? = null
    private var surfaceReady: Boolean = false
    private var videoUri: Uri? = null
    private var looping: Boolean = false
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var errorDialog: Dialog? = null
    /**
     * True when a video is waiting for a surface. surfaceDestroyed also sets it, so the next
     * surfaceCreated reopens the last URI without another setVideo call.
     */
    private var pendingPrepare: Boolean = false
    private val player: PlayerController
    private val mainHandler: Handler
    private val videoSizeListener: MediaPlayer.OnVideoSizeChangedListener
    private val errorListener: MediaPlayer.OnErrorListener
    var mLayoutChangedListener: LayoutChangedListener? = null

    init {
        // Obtained with the application context, not the view's context.
        this.player = PlayerController.obtain(context.applicationContext)
        mainHandler = Handler(Looper.getMainLooper())
        // Registers this view for surfaceCreated/surfaceDestroyed, which drive the deferred open.
        getHolder().addCallback(this)
        // Stores the new video size and posts requestLayout to the main looper, so layout is
        // requested on the UI thread whatever thread delivers the callback. A size of 0 leaves
        // measureVideo on its default sizing.
        this.videoSizeListener =
            MediaPlayer.OnVideoSizeChangedListener { mp, width, height ->
                this.videoWidth = width
                this.videoHeight = height
                mainHandler.post(
                    Runnable({
                        this.requestLayout()
                    })
                )
            }
        // Does nothing if the view is not attached to a window (windowToken is null). The dialog
        // is built once, reused for later errors, and not shown again while it is already visible.
        this.errorListener =
            MediaPlayer.OnErrorListener { mp, what, extra ->
                mainHandler.post(
                    Runnable({
                        if (windowToken != null) {
                            if (errorDialog == null) {
                                val msgResId: Int =
                                    if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK)
                                        ResourceStrings.errorMessageSpecific
                                    else
                                        ResourceStrings.errorMessageGeneric
                                val builder: AlertDialog.Builder = AlertDialog.Builder(getContext())
                                builder.setMessage(msgResId).setPositiveButton(
                                    17039370,
                                    DialogInterface.OnClickListener { di, which ->
                                        di?.dismiss()
                                    }).setCancelable(false)
                                errorDialog = builder.create()
                            }
                            if (errorDialog != null) {
                                if (!errorDialog!!.isShowing) {
                                    // show is guarded because showing a dialog can throw if its
                                    // window is no longer valid; a failure is only logged. The
                                    // background is set after show, on the window returned then.
                                    try {
                                        errorDialog!!.show()
                                        val bgRes: Int =
                                            if (DeviceConfig.getInstance(context).isDarkTheme())
                                                ColorRes.colorTwo
                                            else
                                                ColorRes.colorThree
                                        val window: Window? = errorDialog!!.getWindow()
                                        window?.setBackgroundDrawableResource(bgRes)
                                    } catch (e: Exception) {
                                        Log.e("GalleryVideoView", "mErrorDialog show error", e)
                                    }
                                }
                            }
                        }
                })
                )
                // The listener returns false at once; the dialog work runs later through the
                // posted runnable.
                false
            }
        isFocusable = true
        setFocusableInTouchMode(true)
        // Focus is requested as soon as the view is constructed.
        requestFocus()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the dimensions set by super with the aspect-fitted ones.
        measureVideo(widthMeasureSpec, heightMeasureSpec)
    }

    /** 按视频宽高比调整测量尺寸，并通知监听器。 */
    fun measureVideo(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // While the video size is unknown (0), this default sizing from the specs is the result.
        var measuredWidth: Int = View.getDefaultSize(videoWidth, widthMeasureSpec)
        var measuredHeight: Int = View.getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val modeWidth: Int = MeasureSpec.getMode(widthMeasureSpec)
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
            val modeHeight: Int = MeasureSpec.getMode(heightMeasureSpec)
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
            // When both modes equal 1073741824, one side is shrunk to keep the video's ratio.
            // Example: a 1920x1080 video in a 1000x1000 spec gives 1920·1000 > 1080·1000, so the
            // height becomes 1080·1000/1920 = 562.
            if (modeWidth == 1073741824 && modeHeight == 1073741824) {
                if (videoWidth * measuredHeight < videoHeight * measuredWidth) {
                    measuredWidth = (videoWidth * measuredHeight) / videoHeight
                } else if (videoWidth * measuredHeight > videoHeight * measuredWidth) {
                    measuredHeight = (videoHeight * measuredWidth) / videoWidth
                }
            } else if (modeWidth == 1073741824) {
                val fittedHeight: Int = (measuredWidth * videoHeight) / videoWidth
                if (modeHeight == -2147483648 && fittedHeight > measuredHeight) {
                    measuredWidth = (videoWidth * measuredHeight) / videoHeight
                } else {
                    measuredHeight = fittedHeight
                }
            } else if (modeHeight == 1073741824) {
                val fittedWidth: Int = (measuredHeight * videoWidth) / videoHeight
                if (modeWidth == -2147483648 && fittedWidth > measuredWidth) {
                    measuredHeight = (videoHeight * measuredWidth) / videoWidth
                } else {
                    measuredWidth = fittedWidth
                }
            } else {
                // Starts from the video's own pixel size and scales it down by ratio wherever a
                // -2147483648 bound is smaller. Integer division truncates every result.
                var fittedWidth: Int = videoWidth
                var fittedHeight: Int = videoHeight
                if (modeHeight != -2147483648 || videoHeight <= measuredHeight) {
                    measuredHeight = fittedHeight
                } else {
                    fittedWidth = (videoWidth * measuredHeight) / videoHeight
                }
                if (modeWidth != -2147483648 || fittedWidth <= measuredWidth) {
                    measuredWidth = fittedWidth
                } else {
                    measuredHeight = (videoHeight * measuredWidth) / videoWidth
                }
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
        // Called on every measure pass with the final size, including passes where the video size
        // is still unknown.
        val layoutChangedListener: LayoutChangedListener? = this.mLayoutChangedListener
        if (layoutChangedListener != null) {
            layoutChangedListener?.onVideoMeasured(measuredWidth, measuredHeight)
        }
    }

    val isPlaying: Boolean
        get() = player.isReady()

    val isPaused: Boolean
        get() = player.isPlaying()

    fun stop() {
        player.pause()
        // Lets the screen turn off again; start turns keep-screen-on back on.
        setKeepScreenOn(false)
    }

    fun setPlaybackSpeed(ratio: Float) {
        player.seekTo(ratio)
    }

    fun openVideo() {
        // The open runs only when a URI, a surface and the ready flag are all present. Listeners
        // and looping are set on the player before the data source and prepare.
        synchronized(GalleryVideoView::class.java) {
            if (videoUri != null) {
                if (surface != null) {
                    if (surfaceReady) {
                        player.setOnVideoSizeChangedListener(videoSizeListener)
                        player.setOnErrorListener(errorListener)
                        player.setLooping(looping)
                        player.setDataSource(videoUri!!)
                        player.setSurface(surface!!)
                        player.prepare()
                    }
                }
            }
            return
        }
    }

    fun setVideo(uri: Uri, loop: Boolean) {
        videoUri = uri
        looping = loop
        // Without a ready surface the open is deferred to surfaceCreated; otherwise it runs now,
        // with the new URI replacing any earlier one.
        if (surface == null || !surfaceReady) {
            synchronized(GalleryVideoView::class.java) {
                pendingPrepare = true
            }
        } else {
            pendingPrepare = false
            openVideo()
        }
    }

    fun start() {
        player.play()
        setKeepScreenOn(true)
    }

    fun setLoop(isLoop: Boolean) {
        player.updateLooping(isLoop)
    }

    fun setOnCompletionListener(onCompletionListener: MediaPlayer.OnCompletionListener) {
        player.setOnCompletionListener(onCompletionListener)
    }

    fun setOnInfoListener(onInfoListener: MediaPlayer.OnInfoListener) {
        player.setOnInfoListener(onInfoListener)
    }

    fun setOnPreparedListener(onPreparedListener: MediaPlayer.OnPreparedListener) {
        player.setOnPreparedListener(onPreparedListener)
    }

    fun setOnProgressListener(listener: OnProgressListener) {
        player.setProgressListener(listener)
    }

    override
    fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        synchronized(GalleryVideoView::class.java) {
            // Store the surface first so that the deferred openVideo below finds it.
            surface = surfaceHolder.getSurface()
            surfaceReady = true
            if (pendingPrepare) {
                pendingPrepare = false
                openVideo()
            }
        }
    }

    override
    fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        synchronized(GalleryVideoView::class.java) {
            // The player is not released here; the pending flag makes the next surfaceCreated open
            // the same URI again.
            surface = null
            surfaceReady = false
            pendingPrepare = true
        }
    }

    override
    /**
     * Surface size changes are ignored; sizing comes only from the video size and measureVideo.
     */
    fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * Receives the width and height measureVideo settles on, on every measure pass.
     */
    interface LayoutChangedListener {
        fun onVideoMeasured(width: Int, height: Int)
    }
}
