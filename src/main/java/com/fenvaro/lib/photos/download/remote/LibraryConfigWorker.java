package com.fenvaro.lib.photos.download.remote;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.filter3.JsonFilter;
import app.filter3.LibraryJsonFilter;
import app.util3.StorageUtils;

/**
 * The photo library's config update: the config (sticker packs, backgrounds, poster and splicing
 * covers, cutout groups with their backgrounds and stencils) goes into the library database.
 */
public class LibraryConfigWorker extends DownLoadConfigFileWorker {

    /** The config's file under the photo library's addresses, and its download type. */
    public static final String CONFIG_PATH = "config/photolib_config.json";
    public static final String DOWNLOAD_TYPE = "photolib";

    public LibraryConfigWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** Asks for the config: the CDN address first, then the direct one. */
    public static void enqueue(Context context) {
        enqueueConfigUpdate(context, StorageUtils.getPhotoLibUrl() + CONFIG_PATH,
                StorageUtils.getPhotoLibOssUrl() + CONFIG_PATH, DOWNLOAD_TYPE, LibraryConfigWorker.class);
    }

    @Override
    public JsonFilter getUpdateHelper() {
        return new LibraryJsonFilter();
    }
}
