/*
 * Creates a new VideoEndingDownloadWorker on each call by handing the app context, WorkManager
 * parameters, CoService, DAO and EditorConfig to its constructor in that order; the class keeps no
 * state of its own.
 */
package com.fenvaro.video.editor.data.tasks;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.fenvaro.video.editor.data.tasks.api.CoService;

import config.EditorConfig;
import app.dao.CoBaseVideoDao;

public abstract class VideoEndingDownloadWorkerFactory {

    public static VideoEndingDownloadWorker createWorker(
            Context appContext,
            WorkerParameters workerParams,
            CoService coService,
            CoBaseVideoDao videoDao,
            EditorConfig appConfig
    ) {
        return new VideoEndingDownloadWorker(appContext, workerParams, coService, videoDao, appConfig);
    }
}
