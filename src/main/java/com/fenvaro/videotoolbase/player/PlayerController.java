/*
 * Declares the controls for playing a MediaItem2: set the source, prepare, start, pause, seek with
 * or without a speed, set speed, volume and repeat mode, and stop, reset or release, with a nested
 * PlayerListener for prepare, completion, seek and progress callbacks. The default methods add a
 * second set of names, and each forwards to exactly one abstract method. They therefore have no
 * behaviour of their own beyond what an implementation gives that method.
 */
package com.fenvaro.videotoolbase.player;

import com.fenvaro.videotoolbase.data.MediaItem2;

public interface PlayerController {

    void start();

    void pause();

    void seekTo(long pos);

    void seekAndSetSpeed(long pos, float speed);

    void seekWithSpeed(long pos, float speed);

    void setDuration(long duration);

    long getCurrentPosition();

    long getDuration();

    void setSpeed(float speed);

    void setVolume(float volume);

    void setFlags(boolean muteAudio, boolean needAudioTrack);

    void setPlayerListener(PlayerListener listener);

    void setDataSource(MediaItem2 mediaItem2);

    void setRepeatMode(int repeatMode);

    void prepare();

    void stop();

    void reset();

    void release();

    // The tool screens' names for the controls above (this interface's first-commit names are
    // scrambled: EditorVideoPlayer's reset() resumes play, start()/release() bracket a seek,
    // setDuration() seeks once, setFlags() flips and setRepeatMode() rotates).

    default void play() {
        reset();
    }

    default void beginSeek() {
        start();
    }

    default void endSeek() {
        release();
    }

    default void seekToPosition(long pos) {
        setDuration(pos);
    }

    /**
     * Arguments keep their order: flipVertical lands in setFlags' first parameter and
     * flipHorizontal in its second.
     */
    default void setFlip(boolean flipVertical, boolean flipHorizontal) {
        setFlags(flipVertical, flipHorizontal);
    }

    default void setRotate(int rotate) {
        setRepeatMode(rotate);
    }

    interface PlayerListener {
        void onPrepared();

        void onCompletion();

        void onSeekComplete(long playingPts);

        void onProgress(boolean isPlaying, long playingPts);

        abstract class PlayerListenerHelper {
            public static void attachListener(PlayerListener listener) {
            }
        }
    }
}
