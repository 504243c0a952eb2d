/*
 * Picks a local storage path and remote base addresses. getStoragePath prefers the app's external
 * pictures directory when external storage is mounted or not removable, and uses the internal
 * files directory otherwise. The address getters each choose between two fixed bases by
 * LanguageConfig.isChinese.
 */
package app.util3;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public abstract class StorageUtils {

    /**
     * Returns null for a null context, and also when the chosen external directory is unavailable.
     */
    public static String getStoragePath(Context context) {
        if (context == null) {
            return null;
        }
        String path = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable()) {
                File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // If the external directory is null or does not exist, path stays null; this
                // branch never falls back to internal storage.
                if (externalFilesDir != null && externalFilesDir.exists()) {
                    path = externalFilesDir.getPath();
                }
            } else {
                path = context.getFilesDir().getPath();
            }
        } catch (NullPointerException e) {
            android.util.Log.e("Utils", "NullPointerException " + e.getMessage());
        }
        return path;
    }

    public static String getPhotoLibOssUrl() {
        return (LanguageConfig.isChinese) ? "https://cdn-cn.example/photolib/"
                : "https://cdn-global.example/photolib/";
    }

    /**
     * Root of the shop's downloaded group icons: the photo-lib address, ending in "/", to which a
     * group's icon path is appended as is.
     */
    public static String getRootPath() {
        return getPhotoLibOssUrl();
    }

    /**
     * For the non-Chinese case this returns a different host from getPhotoLibOssUrl, so the two
     * addresses are not interchangeable.
     */
    public static String getPhotoLibUrl() {
        return (LanguageConfig.isChinese) ? "https://cdn-cn.example/photolib/"
                : "https://media.example/photolib/";
    }

    public static String getPhotoLibStringUrl() {
        return (LanguageConfig.isChinese) ? "https://cdn-cn.example/photolib/string/"
                : "https://cdn-global.example/photolib/string/";
    }
}
