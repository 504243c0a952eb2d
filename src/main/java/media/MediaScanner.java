package media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media store about a written file. {@link #init} keeps the application context that
 * {@link #scanFile(File)} uses; without one, the scan is skipped.
 */
public final class MediaScanner {
    private static Context appContext;

    private MediaScanner() {
    }

    public static void init(Context context) {
        if (context != null) appContext = context.getApplicationContext();
    }

    public static void scanFile(File file) {
        if (appContext != null && file != null) {
            scanFile(appContext, file);
        }
    }

    public static void scanFile(Context context, File file) {
        if (context == null || file == null) return;
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
