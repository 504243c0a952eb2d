/*
 * Downloads multi-part items of type "cutout_stencil". enqueueMultipleDownload builds
 * region-dependent URLs, queues a network-constrained one-time request tagged with the item's
 * download path, and returns a LiveData of its WorkInfo. performDownload looks up the
 * MaterialItem, prepares up to three parts, each with its own file in the item's folder, and
 * deletes any file stored for that part by an earlier download. It then fetches each part from the
 * CDN host and falls back to the assets host. Progress is published per part, and the item is
 * stored as downloaded only if every queued part succeeded; otherwise its state is reset and the
 * work fails.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.text.TextUtils;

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
import model.DownloadTask;
import model.MaterialItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class DownLoadMultipleFileWork extends BaseDownLoadWork {
    public final String logTag2 = "DownLoadMultipleFileWork";

    public DownLoadMultipleFileWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Plain enqueue is used, so each call adds a new request; callers can find requests for an
     * item by the tag, which is its download path.
     */
    public static LiveData enqueueMultipleDownload(Context context, BaseItem item) {
        //创建对于url请求
        String onLineUrl;
        String onLineUrlCdn;
        // In the China branch both URLs point to the same host, so the CDN and primary addresses
        // are identical.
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
        Data successData = new Data.Builder()
                .putString("key-uri", onLineUrl)
                .putString("downloadPathCdn", onLineUrlCdn)
                .putString("downloadPath", item.getDownloadPath())
                .putString("downloadType", item.getDownloadType())
                .build();
        WorkRequest convert = new OneTimeWorkRequest.Builder(DownLoadMultipleFileWork.class)
                .setConstraints(constraints)
                .setInputData(successData)
                .addTag(item.getDownloadPath())
                .build();
        WorkManager instance = WorkManager.getInstance(mContext);
        instance.enqueue(convert);
        // Progress Data published by performDownload and the final state arrive through this
        // LiveData for the request's id.
        LiveData work = instance.getWorkInfoByIdLiveData(convert.getId());
        return work;
    }


    @Override
    public Result performDownload(OkHttpClient client, Context context) {
        Data inputData = getInputData();
        String keyUtl = inputData.getString("key-uri");
        String downLoadPath = inputData.getString("downloadPath");
        String downLoadType = inputData.getString("downloadType");
        inputData.getString("downloadPathCdn");

        File file = null;
        // If any required key is missing the work fails without touching the database.
        if (keyUtl != null && downLoadPath != null && downLoadType != null ) {
            //创建访问数据库对象
            LibraryDao libDao = RepositoryProvider.getInstance(context).getLibraryDao();
            if (libDao != null) {
                // Only this type is handled; any other type reaches the final failure return.
                if (downLoadType.equals("cutout_stencil")) {
                    MaterialItem item = libDao.findMaterialItem(downLoadPath);
                    List<DownloadTask> downLoadComponents = new ArrayList<>();
                    if (item != null) {
                        // The file may be null when no storage path is available; such a part
                        // stays in the list but is skipped in the loop, so the success count falls
                        // short and the item is marked failed.
                        file = createNamedDownloadFile(context, item, item.getFirstFileName());
                        // The index passed here decides which path field receives the downloaded
                        // file's path after the loop.
                        DownloadTask component1 = new DownloadTask(file, item.getFirstSourceName(), 0);

                        // The first part is queued only when it has a source name; an older file
                        // at the stored path is deleted first.
                        if (!TextUtils.isEmpty(item.getFirstSourceName())) {
                            if (TextUtils.isEmpty(item.getFirstPath())) {
                                downLoadComponents.add(component1);
                            } else {
                                // The stored path points at a previous download, which may lie
                                // elsewhere than the new target file.
                                File preFile = new File(item.getFirstPath());
                                if (preFile.exists()) {
                                    preFile.delete();
                                }
                                downLoadComponents.add(component1);
                            }
                        }
                        File midFile = createNamedDownloadFile(context, item, item.getSecondFileName());
                        DownloadTask component2 = new DownloadTask(midFile, item.getSecondSourceName(), 1);
                        // The second part follows the same rule as the first: queued only with a
                        // non-empty source name.
                        if (!TextUtils.isEmpty(item.getSecondSourceName())) {
                            if (TextUtils.isEmpty(item.getSecondPath())) {
                                downLoadComponents.add(component2);
                            } else {
                                File preMidFile = new File(item.getSecondPath());
                                if (preMidFile.exists()) {
                                    preMidFile.delete();
                                }
                                downLoadComponents.add(component2);
                            }
                        }

                        File backFile = createNamedDownloadFile(context, item, item.getThirdFileName());
                        DownloadTask component3 = new DownloadTask(backFile, item.getThirdSourceName(), 2);
                        // Unlike the first two parts, the third is queued even with an empty
                        // source name; the loop then skips it, so the success count falls short
                        // and the item is marked failed.
                        if (TextUtils.isEmpty(item.getThirdPath())) {
                            downLoadComponents.add(component3);
                        } else {
                            File preBackFile = new File(item.getThirdPath());
                            if (preBackFile.exists()) {
                                preBackFile.delete();
                            }
                            downLoadComponents.add(component3);
                        }
                        // One builder is shared by all progress reports of this run.
                        Data.Builder progressData = new Data.Builder();
                        int sucess = 0;
                        for (int j = 0; j < downLoadComponents.size(); j++) {
                            DownloadTask component = downLoadComponents.get(j);
                            File componentFile = component.getFile();
                            String componentName = component.getSourceName();
                            if (componentFile != null && !TextUtils.isEmpty(componentName)) {
                                // Part URLs are built here from fixed hosts, so the region-chosen
                                // key-uri only has to be non-null. The CDN host is tried first,
                                // then the assets host; a failed attempt leaves no partial file.
                                boolean state = downloadFileWithoutProgress(client, componentFile, "https://cdn.example/photolib/" + componentName);
                                if (!state) {
                                    state = downloadFileWithoutProgress(client, componentFile, "https://assets.example/photolib/" + componentName);
                                }
                                if (state) {
                                    // Only a successful part updates its path on the item; failed
                                    // parts keep the earlier path value.
                                    if (component.getIndex() == 0) {
                                        item.setFirstPath(componentFile.getPath());
                                    } else if (component.getIndex() == 1) {
                                        item.setSecondPath(componentFile.getPath());
                                    } else if (component.getIndex() == 2) {
                                        item.setThirdPath(componentFile.getPath());
                                    }
                                    sucess++;
                                }
                            }
                            // Progress uses the index before the part counts as done, so three
                            // parts report 0, 33 and 66; 100 is never sent here, only stored in
                            // the database on success.
                            int progress = (int) ((j * 1.0f / downLoadComponents.size()) * 100);
                            progressData.putString("key-download-multiple-name", item.getGroupName());
                            progressData.putInt("key-download-state", 2);
                            progressData.putInt("key-download-multiple-progress", progress);
                            setProgressAsync(progressData.build());
                        }
                        // All-or-nothing: every queued part must succeed for state 2, progress 100
                        // and status 2 to be stored.
                        if (sucess == downLoadComponents.size()) {
                            item.setDownloadState(2);
                            item.setProgress(100);
                            item.setStatus(2);
                            libDao.updateMaterialItem(item);
                            return Result.success();
                        }

                        // On any failed part the item is reset to state 1, progress 0 and status
                        // 0; paths already set for parts that did succeed are stored with it.
                        item.setDownloadState(1);
                        item.setProgress(0);
                        item.setStatus(0);
                        libDao.updateMaterialItem(item);

                        // State 3 marks the failure in the last progress update, under the same
                        // key that carried 2 while running.
                        progressData.putInt("key-download-state", 3);
                        setProgressAsync(progressData.build());
                        return Result.failure();
                    }
                }
            }
        }
        // Reached when a key is missing, the DAO is null, the type is not handled or the item is
        // not found; no progress is published.
        return Result.failure();
    }
}
