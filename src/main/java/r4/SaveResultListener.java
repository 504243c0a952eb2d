package r4;

import android.net.Uri;

/** Receives the progress and the result of saving the edited picture. */
public interface SaveResultListener {
    /** progress in percent, 0..100. */
    void onSaveProgress(int progress);

    void onSaveComplete(Uri uri);
}
