/*
 * Background refresh of downloadable configuration JSON. enqueueConfigUpdate queues a one-time,
 * network-constrained request whose unique name is the primary URL, and passes both URLs and a
 * type string as input. doWork tries the CDN address first and the primary address second, and
 * stops after the first attempt that completes without an exception. That attempt parses the JSON,
 * decides from its database version fields whether this app's database may take the data, and
 * records the decision in SharedPreferences. When the stored version for the type differs from the
 * downloaded one, it hands the JSON to the subclass's JsonFilter and saves the new version only if
 * the update reports success.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.data.library.RepositoryProvider;
import app.filter3.JsonFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract  class DownLoadConfigFileWorker extends Worker {

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * clazz must be a concrete Worker subclass of this type. With ExistingWorkPolicy.KEEP, a
     * second call with the same downLoadPath is dropped while an earlier request of that name is
     * still pending or running.
     */
    public static void enqueueConfigUpdate(Context context, String downLoadPath, String downLoadPathCdn,
                                           String downLoadType, Class clazz) {
        Context mContext = context.getApplicationContext();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data successData = new Data.Builder()
                .putString("downloadPath", downLoadPath)
                .putString("downloadPathCdn", downLoadPathCdn)
                .putString("downloadType", downLoadType)
                .build();
        OneTimeWorkRequest convert = new OneTimeWorkRequest.Builder(clazz)
                .setConstraints(constraints)
                .setInputData(successData)
                .build();
        // The primary URL string is the unique work name, so requests are deduplicated per address
        // rather than per type.
        WorkManager.getInstance(mContext).enqueueUniqueWork(downLoadPath, ExistingWorkPolicy.KEEP, convert);
    }

    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String downLoadPath = inputData.getString("downloadPath");
        String downLoadPathCdn = inputData.getString("downloadPathCdn");
        String downLoadType = inputData.getString("downloadType");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        // Without a type no request is made, but the worker still reports success.
        if (downLoadType != null) {
            // At most two passes: pass 0 uses the CDN URL and pass 1 the primary URL. If the CDN
            // URL is null, pass 0 sends nothing and only pass 1 runs.
            int retry = 0;
            while (retry <= 1) {
                Request request = null;
                if (retry == 0 && downLoadPathCdn != null) {
                    request = new Request.Builder().url(downLoadPathCdn).build();
                }else if (retry > 0 && downLoadPath != null) {
                    request = new Request.Builder().url(downLoadPath).build();
                }
                retry++;
                if (request != null) {
                    try {
                        Response response = client.newCall(request).execute();
                        ResponseBody responseBody = response.body();
                        // The HTTP status is not checked. If reading or parsing the body throws,
                        // the catch below skips the break and the next pass tries the other
                        // address.
                        if (responseBody != null) {
                            Context context = getApplicationContext();
                            RepositoryProvider.getInstance(context);
                            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            // The version key is per type, e.g. type "sticker" gives
                            // "stickerversionCode"; "0" is used when nothing is stored yet.
                            String localKey =  downLoadType + "versionCode";
                            String versionInSp = sp.getString(localKey, "0");
                            JSONObject jsonObject = JSON.parseObject(responseBody.string());
                            String versionDown = jsonObject.getString("versionCode");
                            // 是否允许更新sql 数据库
                            boolean isAllowUpdate;
                            // getIntValue yields 0 for a missing field. Example with
                            // databaseVersion 5: sqlLiteVersionCode 6 and
                            // noUpdateSqlLiteVersionCode 5 block the update (5 >= 5); with
                            // noUpdateSqlLiteVersionCode 4 it is allowed; sqlLiteVersionCode 5 or
                            // less always allows it.
                            int sqlLiteVersionCode = jsonObject.getIntValue("sqlLiteVersionCode");
                            if (sqlLiteVersionCode > RepositoryProvider.databaseVersion) {
                                int noUpdateSqlLiteVersionCode = jsonObject.getIntValue("noUpdateSqlLiteVersionCode");
                                if ( noUpdateSqlLiteVersionCode >= RepositoryProvider.databaseVersion) {
                                    isAllowUpdate = false;
                                } else {
                                    isAllowUpdate = true;
                                }
                            } else {
                                isAllowUpdate = true;
                            }
                            SharedPreferences.Editor editor = sp.edit();
                            // needUpdate is stored as true exactly when the update was blocked by
                            // the version check above.
                            editor.putBoolean("needUpdate", !isAllowUpdate).apply();
                            if (isAllowUpdate) {
                                // The versions are compared as strings, so any difference, higher
                                // or lower, starts an update.
                                if (!versionInSp.equals(versionDown)) {
                                    JsonFilter updateHelper = getUpdateHelper();
                                    // With no helper the version is not saved, so the next run
                                    // tries the update again.
                                    if (updateHelper != null) {
                                        boolean result = updateHelper.updateData(jsonObject, context);
                                        if (result) {
                                            // The new version is saved only after a successful
                                            // updateData, so a failed update is retried on the
                                            // next run.
                                            editor.putString(localKey, versionDown).apply();
                                        }
                                    }
                                }
                            }
                        }
                        // 请求完成后不再尝试其他地址
                        break;
                    } catch (Exception e) {
                        // Any exception, including JSON errors, is swallowed here and the loop
                        // moves on to the next pass.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Success is returned in every case, so WorkManager never retries this work; a failure
        // shows only as an unchanged stored version.
        return Result.success();
    }

    /**
     * 数据更新类
     */
    public abstract JsonFilter getUpdateHelper();
}
