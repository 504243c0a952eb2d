package request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import collage.process.ImageSaver;
import task.EditRequest;

/**
 * Writes a save request's picture off the main thread: to the config's path, or to a new
 * Pictures/editorCutout/cutout_yyyyMMdd_HHmmss file when the path is empty (JPEG, or PNG for a
 * ".png" path), at the config's quality. The request's listener hears the start and 100%, its
 * result callback gets the file's uri (null when writing failed), on the main thread.
 */
public class SaveJob {
    private final SaveRequest request;
    private final Fragment fragment;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SaveJob(SaveRequest request, Fragment fragment) {
        this.request = request;
        this.fragment = fragment;
    }

    public void start() {
        if (request.requestListener != null) {
            request.requestListener.onRequestStart();
        }
        new Thread(() -> {
            Uri uri = write();
            main.post(() -> deliver(uri));
        }, "SaveJob").start();
    }

    private Uri write() {
        try {
            String path = request.getConfig().getPath();
            if (TextUtils.isEmpty(path)) {
                path = new ImageSaver(null).createCutoutPath(System.currentTimeMillis(), ImageSaver.picturesDir, null,
                        request.getConfig().getFormat());
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                request.getBitmap().compress(request.getConfig().getFormat(), request.getConfig().getQuality(), out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e("SaveJob", "save failed", e);
            return null;
        }
    }

    private void deliver(Uri uri) {
        EditRequest r = request;
        if (r.requestListener != null) {
            r.requestListener.onRequestProgress(r, 100);
        }
        if (r.resultCallback != null && fragment.isAdded()) {
            r.resultCallback.onResult(uri);
            r.resultCallback.onDone();
        }
    }
}
