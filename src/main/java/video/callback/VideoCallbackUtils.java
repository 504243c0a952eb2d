package video.callback;

/**
 * Where the video tools find the app's callback: the app registers its provider with
 * {@link #setProvider} when it starts; without one, {@link #createProvider()} gives null and the
 * tools skip what needs the app.
 */
public final class VideoCallbackUtils {
    private static volatile VideoCallbackProvider provider;

    private VideoCallbackUtils() {
    }

    public static void setProvider(VideoCallbackProvider p) {
        provider = p;
    }

    public static VideoCallbackProvider createProvider() {
        return provider;
    }
}
