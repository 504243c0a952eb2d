/*
 * Assigns the given EditorConfig to a worker's appConfig field, overwriting any earlier value.
 */
package com.fenvaro.video.editor.data.tasks;

import config.EditorConfig;

public abstract class VideoEndingDownloadWorkerInjector {

    public static void injectService(VideoEndingDownloadWorker worker, EditorConfig appConfig) {
        worker.appConfig = appConfig;
    }
}
