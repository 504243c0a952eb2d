/*
 * Plays a video from a URI into a TextureView and implements MediaController.MediaPlayerControl so
 * a media controller can drive it. A background HandlerThread opens and frees the MediaPlayer in
 * response to message codes. Player callbacks update currentState and post all UI work back to the
 * main looper: controller show and hide, user listeners, the error dialog and relayout.
 * currentState tracks what the player actually is, and targetState tracks what callers asked for.
 * start, pause and seekTo record that intent while the player is still preparing, and onPrepared
 * or onSurfaceTextureSizeChanged acts on it later. Opening needs both videoUri and the surface
 * texture, so playback begins after onSurfaceTextureAvailable queues an open.
 */
package com.fenvaro.photos.gallery.simple.widget;

import app.ui.permission.ResourceStrings;

import util.DeviceConfig;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.Window;
import android.widget.MediaController;

import com.fenvaro.photos.gallery.simple.ColorRes;

import java.io.IOException;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CompatVideoView extends TextureView implements MediaController.MediaPlayerControl,
        TextureView.SurfaceTextureListener {
    /**
     * Tag for the debug and warning log lines written on player errors and failed opens.
     */
    public String logTag = "FixedVideoView";

    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Read by openVideo when it builds a player, so changing these has no effect until the next
     * open.
     */
    public Uri videoUri;
    public Map headers;

    // all the stuff we need for playing and showing a video
    public SurfaceTexture surfaceTexture;
    /**
     * currentState follows the player's callbacks and calls. targetState holds the state callers
     * asked for, so it can be reached once preparation finishes.
     */
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;
    public MediaPlayer mediaPlayer = null;
    /**
     * Zero means no session yet. openVideo or getAudioSessionId fills it from the first player,
     * and later players reuse it.
     */
    public int audioSessionId;
    public boolean looping = false;
    /**
     * Last percentage from the buffering callback; openVideo resets it to 0 on each open.
     */
    public int bufferPercentage;
    public MediaController mediaController;
    public MediaPlayer.OnCompletionListener userCompletionListener;
    public MediaPlayer.OnPreparedListener userPreparedListener;
    public MediaPlayer.OnErrorListener userErrorListener;
    public MediaPlayer.OnInfoListener userInfoListener;
    /**
     * Zero means no pending seek. seekTo sets it while not in playback state and clears it once a
     * seek reaches the player.
     */
    public int seekWhenPrepared; // recording the seek position while preparing
    public int videoWidth;
    public int videoHeight;
    /**
     * Written by onSurfaceTextureSizeChanged. Measurement uses videoWidth and videoHeight instead.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * False until the first onPrepared sets all three to true, and they stay true across later
     * opens.
     */
    public boolean canPause;
    public boolean canSeekBackward;
    public boolean canSeekForward;
    /**
     * Kept so a later onPrepared can dismiss it and so a second error does not stack another
     * dialog on top.
     */
    public Dialog errorDialog;
    /**
     * Handler on the media-player thread. It is null after detaching from a window, which is how
     * initMediaThread knows to create a new thread.
     */
    public Handler mediaHandler;
    /**
     * Anything that touches views, dialogs or user listeners is posted here, because openVideo and
     * the player callbacks may run on the media thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;

    /**
     * All three constructors run the same setup: the surface listener, focus and initial states
     * first, then the media thread.
     */
    public CompatVideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
        initMediaThread();
    }

    public CompatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initVideoView();
        initMediaThread();
    }

    public CompatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initVideoView();
        initMediaThread();
    }

    /**
     * Creates the thread only when there is no handler. The constructors call this, and so does
     * onAttachedToWindow after onDetachedFromWindow has quit the thread; any other call keeps the
     * same handler and looper.
     */
    public final void initMediaThread() {
        if (mediaHandler == null) {
            HandlerThread mediaThread = new HandlerThread("media-player");
            mediaThread.start();
            mediaHandler = new Handler(mediaThread.getLooper(), mediaCallback);
        }
    }

    /**
     * Message codes handled on the media thread: 1 opens the video and then posts a relayout to
     * the main thread, 2 only opens it, and 3 stops and frees the player. Returning false lets the
     * Handler's own handleMessage run too, which does nothing for a plain Handler.
     */
    public final Handler.Callback mediaCallback = new Handler.Callback() {

        public final void refreshView() {
            requestLayout();
            invalidate();
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    openVideo();
                    mainHandler.post(this::refreshView);
                    break;
                case 2:
                    openVideo();
                    break;
                case 3:
                    // Locks the view, the same monitor used by releaseMediaPlayer and the
                    // synchronized getters, so no getter reads a player that is being freed.
                    synchronized (CompatVideoView.this) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }

                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    break;
            }

            return false;
        }
    };

    /**
     * Re-posts itself every 1000 ms on the view's own handler. The loop ends when the view has no
     * handler or when scheduleProgressUpdates removes it.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            CompatVideoView.this.getCurrentPosition();
            CompatVideoView.this.getDuration();
            Handler handler = CompatVideoView.this.getHandler();
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    /**
     * Reads the size from the player rather than from the callback arguments. It asks for layout
     * only when both values are non-zero, so onMeasure keeps its default sizing while the size is
     * unknown.
     */
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        public final void requestLayoutPass() {
            requestLayout();
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                mainHandler.post(this::requestLayoutPass);
            }
        }
    };

    /**
     * Runs on the thread that created the player. It marks the player prepared, enables pause and
     * seek, applies any pending seek, and starts playback if start was requested earlier.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public final void notifyPrepared() {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }

            userPreparedListener.onPrepared(mediaPlayer);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            canPause = true;
            canSeekBackward = true;
            canSeekForward = true;

            if (userPreparedListener != null) {
                mainHandler.post(this::notifyPrepared);
            }

            if (mediaController != null) {
                mainHandler.post(() -> mediaController.setEnabled(true));
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // Copied before seekTo, because seekTo clears seekWhenPrepared once the player is in
            // playback state. The copy then decides whether the controller is shown. For example,
            // a pending 5000 ms seek with a paused target leaves the controller shown with no
            // timeout.
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            if (videoWidth != 0 && videoHeight != 0) {
                // Playback starts here once the surface exists, whatever its size, because the
                // view fits the video's aspect ratio rather than its pixel size.
                if (surfaceTexture != null) {
                    if (targetState == STATE_PLAYING) {
                        start();
                        if (mediaController != null) {
                            mainHandler.post(mediaController::show);
                        }
                    } else if (!isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0)) {
                        if (mediaController != null) {
                            mainHandler.post(() -> mediaController.show(0));
                        }
                    }
                }
            } else if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    /**
     * Sets both states to completed so that playing again needs an explicit start. It hides the
     * controller and cancels the progress poll, because the state is no longer playing.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public final void notifyCompletion() {
            userCompletionListener.onCompletion(mediaPlayer);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (mediaController != null) {
                mainHandler.post(mediaController::hide);
            }

            scheduleProgressUpdates();
            if (userCompletionListener != null) {
                mainHandler.post(this::notifyCompletion);
            }
        }
    };

    /**
     * Returns true for every info event, whether or not a user listener is set. The user listener
     * is called later on the main thread, so its return value is not used.
     */
    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        public final void notifyInfo(MediaPlayer mp, int what, int extra) {
            userInfoListener.onInfo(mp, what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (userInfoListener != null) {
                mainHandler.post(() -> {
                    this.notifyInfo(mp, what, extra);
                });
            }

            return true;
        }
    };

    /**
     * Moves both states to error and hides the controller. A dialog is posted only if no user
     * listener is set or that listener returns false. Both branches return true, so MediaPlayer
     * does not call the completion listener afterwards; the dialog's button routes to the user
     * completion listener instead.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public final void notifyCompletionFromError() {
            userCompletionListener.onCompletion(mediaPlayer);
        }

        public final void onErrorDialogOk(DialogInterface dialog, int whichButton) {
            if (userCompletionListener != null) {
                mainHandler.post(this::notifyCompletionFromError);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Log.d(logTag, "Error: " + framework_err + "," + impl_err);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mainHandler.post(mediaController::hide);
            }

            if (userErrorListener == null || !userErrorListener.onError(mediaPlayer, framework_err, impl_err)) {
                mainHandler.post(() -> {
                if (getWindowToken() != null) {
                    context.getResources();
                    // Picks the progressive-playback message for that one framework code and the
                    // generic message for every other code.
                    int messageId = framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ? ResourceStrings.invalidProgressivePlayback : ResourceStrings.unknownError;
                    if (CompatVideoView.this.checkOnScreen() && (errorDialog == null || !errorDialog.isShowing())) {
                        // The theme choice only affects the window background, which is set after
                        // show.
                        boolean mIsDarkMode = DeviceConfig.instanceProvider.getInstance(context).isDarkMode();
                        AlertDialog.Builder builder = new AlertDialog.Builder(CompatVideoView.this.getContext());
                        builder.setMessage(messageId).setPositiveButton(17039370,
                                (dialog, which) -> this.onErrorDialogOk(dialog, which))
                                .setCancelable(false);
                        errorDialog = builder.create();
                        errorDialog.show();
                        Window window = errorDialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawableResource(mIsDarkMode ? ColorRes.colorTwo : ColorRes.colorThree);
                        }
                    }
                }
                });

                return true;
            } else {
                return true;
            }
        }
    };

    /**
     * Called once from each constructor. It resets the recorded video size and both states, and
     * registers this view as its own surface listener so onSurfaceTextureAvailable drives opening.
     */
    public final void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        this.setSurfaceTextureListener(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * Counts the view as on screen when its left edge, in screen coordinates, lies in the range 0
     * up to its own width. For example, a view at x = -1080 fails. Only the horizontal axis is
     * tested.
     */
    public final boolean checkOnScreen() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        return location[0] >= 0 && location[0] < this.getWidth();
    }

    /**
     * True for prepared, playing, paused and completed. The player methods that need a prepared
     * player are called only when this holds.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    /**
     * Needs both the URI and the surface; otherwise it returns and waits for the next open
     * request. It frees any old player without clearing targetState, so a requested start survives
     * the reopen. On IOException or IllegalArgumentException, the error path runs as though the
     * player had reported an unknown error.
     */
    public final void openVideo() {
        if (videoUri == null || surfaceTexture == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        releaseMediaPlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            // Keeps one audio session id across reopens by applying an earlier id to each new
            // player, or by recording the first player's id.
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(context, videoUri, headers);
            mediaPlayer.setLooping(looping);
            // Surface.release drops only this local reference; the player keeps the surface it was
            // given, so the wrapper can be released right after setSurface.
            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            surface.release();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation finishes asynchronously in preparedListener. Until then the state is
            // PREPARING, and seeks are stored rather than applied.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Synchronized with the getters. stop is called only in playback state, because a player that
     * is still preparing does not allow it. Pass true to also forget a requested start.
     */
    public final synchronized void releaseMediaPlayer(boolean clear_target_state) {
        if (mediaPlayer != null) {
            if (isInPlaybackState()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clear_target_state) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Uses the view's own handler, which is null while the view is detached; in that case nothing
     * happens. Removing before posting keeps exactly one poll scheduled.
     */
    public void scheduleProgressUpdates() {
        Handler handler = this.getHandler();
        if (handler != null) {
            if (currentState == STATE_PLAYING) {
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            } else {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    public boolean canPause() {
        return canPause;
    }

    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    public boolean canSeekForward() {
        return canSeekForward;
    }

    /**
     * With no session yet, it creates and releases a temporary player only to obtain an id, which
     * openVideo then applies to later players.
     */
    public int getAudioSessionId() {
        if (audioSessionId == 0) {
            MediaPlayer foo = new MediaPlayer();
            audioSessionId = foo.getAudioSessionId();
            foo.release();
        }

        return audioSessionId;
    }

    /**
     * Returns 0 when there is no player, so a value left over from a released player is not
     * reported.
     */
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public synchronized int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Returns -1 whenever the player is absent or not yet prepared.
     */
    public synchronized int getDuration() {
        return this.isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public synchronized boolean isPlaying() {
        return this.isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Recreates the media thread that onDetachedFromWindow shut down, so a reattached view can
     * open again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initMediaThread();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only pending open-and-relayout requests are dropped. A queued open (2) or release (3)
        // still runs before the thread quits.
        if (this.mediaHandler != null) {
            this.mediaHandler.removeMessages(1);
            // quitSafely lets messages that are already due run but accepts no new ones. The
            // handler is cleared so the next attach or surface creates a new thread.
            this.mediaHandler.getLooper().quitSafely();
            this.mediaHandler = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key codes listed here, plus call and end-call, skip the player controls and go to
        // the default handling.
        boolean isKeyCodeSupported = keyCode != 4 && keyCode != 24 && keyCode != 25 && keyCode != 164 && keyCode != 82 && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (this.isInPlaybackState() && isKeyCodeSupported && this.mediaController != null) {
            // Headset hook and play/pause toggle playback, play only starts, stop and pause only
            // pause, and any other key falls back to the default handling.
            if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    if (!mediaPlayer.isPlaying()) {
                        this.start();
                    }

                    return true;
                } else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    if (mediaPlayer.isPlaying()) {
                        this.pause();
                    }

                    return true;
                }
            } else {
                if (mediaPlayer.isPlaying()) {
                    this.pause();
                } else {
                    this.start();
                }

                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fits the video's aspect ratio inside the given specs. When both specs are EXACTLY, one axis
     * shrinks: a 1920x1080 video in 1000x1000 gives height 1080*1000/1920 = 562. When one axis is
     * EXACTLY, the other follows the ratio unless an AT_MOST limit caps it. When neither is exact,
     * the video's own size is used, scaled down to fit any AT_MOST limits. While the size is
     * unknown, getDefaultSize decides.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = videoHeight * width / videoWidth;
                }
            } else {
                // In the width-exact branch, this value holds the height the ratio implies; for
                // example, 1000 wide for a 1920x1080 video gives 562.
                int desiredWidth;
                if (widthSpecMode == MeasureSpec.EXACTLY) {
                    desiredWidth = videoHeight * width / videoWidth;
                    if (heightSpecMode == MeasureSpec.AT_MOST && desiredWidth > height) {
                        width = videoWidth * height / videoHeight;
                    } else {
                        height = desiredWidth;
                    }
                } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                    desiredWidth = videoWidth * height / videoHeight;
                    if (widthSpecMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                        height = videoHeight * width / videoWidth;
                    } else {
                        width = desiredWidth;
                    }
                } else {
                    // Starts from the video's pixel size, scales down first for a height limit and
                    // then for a width limit.
                    desiredWidth = videoWidth;
                    int desiredHeight = videoHeight;
                    if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > height) {
                        desiredWidth = videoWidth * height / videoHeight;
                        desiredHeight = height;
                    }

                    if (widthSpecMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                        height = videoHeight * width / videoWidth;
                    } else {
                        width = desiredWidth;
                        height = desiredHeight;
                    }
                }
            }
        }

        this.setMeasuredDimension(width, height);
    }


    /**
     * Stores the new texture and queues an open on the media thread. Any pending open or release
     * is dropped first so the new surface wins. If there is no thread, one is created but nothing
     * is queued, so opening waits for a later request.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        if (mediaHandler == null) {
            initMediaThread();
        } else {
            mediaHandler.removeMessages(3);
            mediaHandler.removeMessages(2);
            mediaHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Returning false tells TextureView not to release the texture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // A player whose target is playing is started here once its video size is known. Any
        // seek stored while preparing is applied first.
        boolean isValidState = targetState == STATE_PLAYING;
        boolean hasValidSize = videoWidth != 0 && videoHeight != 0;
        if (mediaPlayer != null && isValidState && hasValidSize) {
            int seekToPosition = this.seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            start();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Records the paused intent even before preparation, so onPrepared will not start playback. It
     * also stops the progress poll.
     */
    public void pause() {
        if (this.isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }

        targetState = STATE_PAUSED;
        scheduleProgressUpdates();
    }

    /**
     * While not in playback state, the position is kept for onPrepared or
     * onSurfaceTextureSizeChanged to apply; a stored 0 then means no seek.
     */
    public void seekTo(int msec) {
        if (this.isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Affects only the current player; a player from a later open starts at its default volume.
     */
    public void setMute(boolean mute_on) {
        if (mediaPlayer != null) {
            if (mute_on) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        userCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        userErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        userInfoListener = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        userPreparedListener = l;
    }

    public void setOnProgressListener(ProgressListener l) {
    }

    /**
     * Applies only to the current player; openVideo sets looping from the looping field.
     */
    public void setSlideShow(boolean slide_show) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(!slide_show);
        }
    }

    /**
     * Synchronized like the getters. Before preparation it only records the target, and onPrepared
     * or onSurfaceTextureSizeChanged calls it again later.
     */
    public synchronized void start() {
        if (this.isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }

        targetState = STATE_PLAYING;
        scheduleProgressUpdates();
    }

    public interface ProgressListener {
    }
}
