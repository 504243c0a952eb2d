/*
 * Base for WorkManager download workers. Each run of doWork builds a fresh OkHttpClient and passes
 * it with the application context to the subclass's performDownload, which decides what to fetch
 * and what Result to return. Subclasses use two helpers to place target files under the storage
 * path, in a folder named after the item's download type and, when present, its subtype. They use
 * two more to stream a URL into such a file, with or without progress reports. Both download
 * helpers return false for an unsuccessful HTTP status, a missing body or an I/O error, so a
 * caller can retry the same file from another address.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import files.FileUtils;

import model.BaseItem;

import app.util3.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseDownLoadWork extends Worker {
    /**
     * Tag used by both download helpers when they log an IOException.
     */
    public final String logTag = "BaseDownLoadWork";


    public BaseDownLoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * WorkManager calls this off the main thread; the Result from performDownload is returned
     * unchanged.
     */
    @Override
    public Result doWork() {
        // A new client with default builder settings is made for every run, so no connection pool
        // or cache is shared between runs.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        Context context = getApplicationContext();
        return performDownload(client, context);
    }

    /**
     * Subclasses read their input Data, do all network and database work here, and report the
     * outcome through the returned Result.
     */
    public abstract Result performDownload(OkHttpClient client, Context context);

    /**
     * Target path layout: with storage path "/s", download type "sticker", no subtype and file
     * name "a.png", the result is "/s/sticker/a.png". Returns null when the storage path is null
     * or an IOException is raised.
     */
    public File createDownloadFile(Context context, BaseItem item) {
        String path = StorageUtils.getStoragePath(context);
        // Without a storage path no directories are made and the caller gets null.
        if (path != null) {
            File dir;
            File file = null;
            dir = new File(path + File.separator + item.getDownloadType());
            // mkdir makes only the last level, so the storage path itself must already exist for
            // the type folder to be created.
            if (!dir.exists()) {
                dir.mkdir();
            }
            // A subtype adds one more folder level, e.g. "/s/sticker/emoji/a.png".
            if (item.getSubType() != null) {
                //子类型的目录下载
                File subDir = new File(dir, File.separator + item.getSubType());
                if (!subDir.exists()) {
                    subDir.mkdir();
                }
                file = new File(subDir, File.separator + item.getFileName());
            } else {
                file = new File(dir, File.separator + item.getFileName());
            }
            try {
                // An older copy at the target path is removed before the download writes it again.
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                }
                dir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }
        return null;
    }

    /**
     * Same path layout and cleanup as createDownloadFile, but the caller supplies the file name
     * instead of taking it from the item, so several files of one item can share its folder.
     */
    public File createNamedDownloadFile(Context context, BaseItem item, String fileName) {
        String path = StorageUtils.getStoragePath(context);
        if (path != null) {
            File dir;
            File file = null;
            dir = new File(path + File.separator + item.getDownloadType());
            if (!dir.exists()) {
                dir.mkdir();
            }
            if (item.getSubType() != null) {
                //子类型的目录下载
                File subDir = new File(dir, File.separator + item.getSubType());
                if (!subDir.exists()) {
                    subDir.mkdir();
                }
                file = new File(subDir, File.separator + fileName);
            } else {
                file = new File(dir, File.separator + fileName);
            }
            try {
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                }
                dir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }
        return null;
    }

    /**
     * Streams fileUrl into targetFile and publishes progress after every read of up to 1024 bytes.
     * Returns false when the response has no body or an IOException is thrown. On IOException the
     * partial file is deleted.
     */
    public boolean downloadFile(OkHttpClient client, File targetFile, String fileUrl) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // One builder is reused for every chunk; each build() takes a snapshot of the values
            // put so far.
            Data.Builder progressData = new Data.Builder();
            Request request = new Request.Builder().url(fileUrl).build();
            Response response = client.newCall(request).execute();
            // An error answer (404, 500) has a body too: it is no file, so the caller may try
            // its other address.
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            ResponseBody body = response.body();
            if (body != null) {
                // contentLength is -1 when the server does not send a length, which the progress
                // formula below treats as unknown.
                long contentLength = body.contentLength();
                //获取资源大小
                inputStream = body.byteStream();
                fileOutputStream = new FileOutputStream(targetFile);
                int len = 0;
                long sum = 0;//总和，每次读取累加，得到当前下载大小
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    sum += len;
                    // The multiplication is done in long before the division, e.g. 512 of 2048
                    // bytes gives 51200 / 2048 = 25. With an unknown or zero length every report
                    // says 0.
                    int progress = contentLength > 0 ? (int) (sum * 100 / contentLength) : 0;
                    // State 2 is the in-progress value; the single-file worker sends state 3 under
                    // the same key when the download finally fails.
                    progressData.putString("key-download-group-name", targetFile.getName());
                    progressData.putInt("key-download-state", 2);
                    progressData.putInt("key-download-progress", progress);
                    // A progress update is published after every chunk, so a large file produces
                    // many updates.
                    setProgressAsync(progressData.build());
                }
                // True once the stream reaches its end.
                return true;
            }
            // No body means nothing was written and the target file was not opened.
            return false;
        } catch (IOException e) {
            Log.e(logTag, "downloadFile e=" + e.getMessage());
            // The partly written file is removed so a failed attempt does not leave a truncated
            // file behind.
            targetFile.delete();
            return false;
        } finally {
            // Both streams are closed on every return path, including the early false returns
            // where they are still null.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same request, status check and cleanup as downloadFile, but no progress is published; the
     * multiple-file worker uses it and reports progress per part instead.
     */
    public boolean downloadFileWithoutProgress(OkHttpClient client, File targetFile, String fileUrl) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Request request = new Request.Builder().url(fileUrl).build();
            Response response = client.newCall(request).execute();
            // An error answer (404, 500) has a body too: it is no file, so the caller may try
            // its other address.
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            ResponseBody body = response.body();
            if (body != null) {
                inputStream = body.byteStream();
                fileOutputStream = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                return true;
            }
            return false;
        } catch (IOException e) {
            Log.e(logTag, "downloadFile e=" + e.getMessage());
            targetFile.delete();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



}
