package video.callback;

/** Gives the app's {@link VideoCallback}. */
public interface VideoCallbackProvider {
    VideoCallback getCallback();
}
