/*
 * Downloads single-file items of seven types: stickers, free backgrounds, poster and splicing
 * covers, cutout backgrounds, mosaics and fonts. enqueueSingleDownload builds a primary and a CDN
 * URL by region, queues a network-constrained one-time request tagged with the item's download
 * path, and returns a LiveData of its WorkInfo. performDownload looks up the item through the DAO
 * method for its type, creates the target file, and downloads with progress from the CDN URL,
 * falling back to the primary URL. On success it marks the item downloaded with its local path and
 * saves per-type state; on failure it resets that state and publishes state 3.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import app.data.library.LibraryDao;
import app.data.library.RepositoryProvider;
import app.util3.LanguageConfig;

import model.BaseItem;
import model.BackgroundItem;
import model.BackgroundItem2;
import model.CutoutBackgroundItem;
import model.FontItem;
import model.MediaItem2;
import model.StickerItem;
import model.StickerItem2;

import java.io.File;

import okhttp3.OkHttpClient;

public class DownLoadSingleFileWork extends BaseDownLoadWork {


    public DownLoadSingleFileWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Each call adds a new request; the tag is the item's download path, so callers can find
     * requests for one item.
     */
    public static LiveData enqueueSingleDownload(Context context, BaseItem item) {
        //创建对于url请求
        String onLineUrl;
        String onLineUrlCdn;
        // In the China branch both URLs point to the same host, so the fallback repeats the same
        // address.
        if (LanguageConfig.isChina) {
            onLineUrl = "https://assets-cn.example/photolib/" + item.getDownloadPath() ;
            onLineUrlCdn = "https://assets-cn.example/photolib/" + item.getDownloadPath();
        } else {
            onLineUrl = "https://assets.example/photolib/" + item.getDownloadPath() ;
            onLineUrlCdn = "https://cdn.example/photolib/" + item.getDownloadPath();
        }
        //设置参数
        Context mContext = context.getApplicationContext();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // key-uri and downloadPathCdn are full URLs used for the download; downloadPath is the
        // relative path used as the database lookup key.
        Data successData = new Data.Builder()
                .putString("key-uri", onLineUrl)
                .putString("downloadPathCdn", onLineUrlCdn)
                .putString("downloadPath", item.getDownloadPath())
                .putString("downloadType", item.getDownloadType())
                .build();
        WorkRequest convert = new OneTimeWorkRequest.Builder(DownLoadSingleFileWork.class)
                .setConstraints(constraints)
                .setInputData(successData)
                .addTag(item.getDownloadPath())
                .build();
        WorkManager instance = WorkManager.getInstance(mContext);
        instance.enqueue(convert);
        LiveData work = instance.getWorkInfoByIdLiveData(convert.getId());
        return work;
    }



    @Override
    public Result performDownload(OkHttpClient client, Context context) {
        Data inputData = getInputData();
        String keyUtl = inputData.getString("key-uri");
        String downLoadPath = inputData.getString("downloadPath");
        String downLoadType = inputData.getString("downloadType");
        String downLoadPathCdn = inputData.getString("downloadPathCdn");
        BaseItem baseItem = null;
        File file = null;
        // All three keys are required; without them the work fails without touching the database.
        if (keyUtl != null && downLoadPath != null && downLoadType != null ) {
            //创建访问数据库对象
            LibraryDao libDao = RepositoryProvider.getInstance(context).getLibraryDao();
            if (libDao != null) {
                // The type string picks the DAO lookup; an unknown type leaves baseItem null and
                // ends in failure.
                if (downLoadType.equals("sticker")) {
                    baseItem = libDao.findSticker(downLoadPath);
                } else if (downLoadType.equals("free_background")) {
                    baseItem = libDao.findFreeBackground(downLoadPath);
                } else if (downLoadType.equals("poster_cover")) {
                    baseItem = libDao.findPosterCover(downLoadPath);
                } else if (downLoadType.equals("splicing_cover")) {
                    baseItem = libDao.findSplicingCover(downLoadPath);
                } else if (downLoadType.equals("cutout_background")) {
                    baseItem = libDao.findCutoutBackground(downLoadPath);
                } else if (downLoadType.equals("mosaic")) {
                    baseItem = libDao.findMosaic(downLoadPath);
                }  else if (downLoadType.equals("font")) {
                    baseItem = libDao.findFont(downLoadPath);
                }
                if (baseItem != null) {
                    // The file name and optional subtype folder come from the item itself.
                    file = createDownloadFile(context, baseItem);
                    if (file != null) {
                        //优先 cdn download
                        boolean result = downloadFile(client, file, downLoadPathCdn);
                        // Primary address used only when the CDN attempt returned false.
                        if (!result) {
                            result = downloadFile(client, file, keyUtl);
                        }
                        if (result) {
                            // The downloaded flag and local path are set on the shared base type
                            // before the per-type save below.
                            baseItem.setDownloaded(true);
                            baseItem.setLocalPath(file.getPath());
                            // Each cast assumes the object returned by the matching find method is
                            // of that class. Stickers are saved without the state, progress and
                            // status fields the other types set.
                            if (downLoadType.equals("sticker")) {
                                StickerItem2 item = (StickerItem2) baseItem;
                                libDao.updateSticker(item);
                            } else if (downLoadType.equals("free_background")) {
                                BackgroundItem item = (BackgroundItem) baseItem;
                                item.setDownloadState(2);
                                item.setProgress(100);
                                item.setStatus(2);
                                libDao.updateFreeBackground(item);
                            } else if (downLoadType.equals("poster_cover")) {
                                StickerItem item = (StickerItem) baseItem;
                                item.setDownloadState(2);
                                item.setProgress(100);
                                item.setStatus(2);
                                libDao.updatePosterCover(item);
                            } else if (downLoadType.equals("splicing_cover")) {
                                BackgroundItem2 item = (BackgroundItem2) baseItem;
                                item.setDownloadState(2);
                                item.setProgress(100);
                                item.setStatus(2);
                                libDao.updateSplicingCover(item);
                            } else if (downLoadType.equals("cutout_background")) {
                                CutoutBackgroundItem item = (CutoutBackgroundItem) baseItem;
                                item.setDownloadState(2);
                                item.setProgress(100);
                                item.setStatus(2);
                                libDao.updateCutoutBackground(item);
                            } else if (downLoadType.equals("mosaic")) {
                                MediaItem2 item = (MediaItem2) baseItem;
                                item.setDownloadState(2);
                                item.setProgress(100);
                                item.setStatus(2);
                                libDao.updateMosaic(item);
                            } else if (downLoadType.equals("font")) {
                                FontItem item = (FontItem) baseItem;
                                item.setDownloadState(2);
                                item.setProgress(100);
                                item.setStatus(2);
                                libDao.updateFont(item);
                            }
                            return Result.success();
                        } else {
                            // There is no sticker branch here, so a failed sticker is not written
                            // back; every other type is reset to state 1, progress 0 and status 0.
                            if (downLoadType.equals("free_background")) {
                                BackgroundItem item = (BackgroundItem) baseItem;
                                item.setDownloadState(1);
                                item.setProgress(0);
                                item.setStatus(0);
                                libDao.updateFreeBackground(item);
                            } else if (downLoadType.equals("poster_cover")) {
                                StickerItem item = (StickerItem) baseItem;
                                item.setDownloadState(1);
                                item.setProgress(0);
                                item.setStatus(0);
                                libDao.updatePosterCover(item);
                            } else if (downLoadType.equals("splicing_cover")) {
                                BackgroundItem2 item = (BackgroundItem2) baseItem;
                                item.setDownloadState(1);
                                item.setProgress(0);
                                item.setStatus(0);
                                libDao.updateSplicingCover(item);
                            } else if (downLoadType.equals("cutout_background")) {
                                CutoutBackgroundItem item = (CutoutBackgroundItem) baseItem;
                                item.setDownloadState(1);
                                item.setProgress(0);
                                item.setStatus(0);
                                libDao.updateCutoutBackground(item);
                            } else if (downLoadType.equals("mosaic")) {
                                MediaItem2 item = (MediaItem2) baseItem;
                                item.setDownloadState(1);
                                item.setProgress(0);
                                item.setStatus(0);
                                libDao.updateMosaic(item);
                            } else if (downLoadType.equals("font")) {
                                FontItem item = (FontItem) baseItem;
                                item.setDownloadState(1);
                                item.setProgress(0);
                                item.setStatus(0);
                                libDao.updateFont(item);
                            }
                            // A fresh builder is used, so this final update carries only the state
                            // key and not the name or progress sent during the download.
                            Data.Builder builder2 = new Data.Builder();
                            builder2.putInt("key-download-state", 3);
                            setProgressAsync(builder2.build());
                            return Result.failure();
                        }
                    }
                }
            }
        }
        // Reached when a key is missing, the DAO is null, the item is not found or no target file
        // could be created; the database is left unchanged.
        return Result.failure();
    }


}
