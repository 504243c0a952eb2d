/*
 * Runs as a WorkManager task that reads a TemplateModel serialized as JSON from its input, asks
 * the repository to download that template's files, and reports the outcome. On both success and
 * failure after a download attempt, the output carries the model re-serialized under the same key,
 * so a following step can read it either way. Empty input, JSON that parses to null, or any thrown
 * error yield a failure with no output data.
 */
package com.fenvaro.template.editor.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.dataSource.TemplateListLocalDataSource
import com.fenvaro.template.editor.dataSource.TemplateListRemoteDataSource
import com.fenvaro.template.editor.dataSource.TemplateListRepository
import com.google.gson.Gson

class DownloadTemplatePacketWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    /**
     * A new repository with fresh data sources is built for each worker instance.
     */
    private val repository = TemplateListRepository(
        applicationContext, TemplateListLocalDataSource(), TemplateListRemoteDataSource()
    )
    private val gson = Gson()

    override fun doWork(): Result {
        val templateModelJson = inputData.getString("KEY_TEMPLATE_MODEL_JSON")
        // TextUtils.isEmpty treats both a missing key (null) and an empty string as absent input.
        return if (TextUtils.isEmpty(templateModelJson)) {
            Result.failure()
        } else try {
            val templateModel = gson.fromJson(templateModelJson, TemplateModel::class.java)
            // A null parse result skips the download and falls through to the elvis failure.
            return templateModel?.let {
                val downloadSuccess = repository.downloadTemplateFiles(it)

                // The output uses the same key as the input, so the next worker can read it the
                // same way.
                val outputData = "KEY_TEMPLATE_MODEL_JSON" to gson.toJson(it)
                val outputs = Data.Builder()
                    .put(outputData.first, outputData.second)
                    .build()
                return@let if (downloadSuccess) Result.success(outputs) else Result.failure(
                    outputs
                )
            } ?: Result.failure()
        } catch (e: Throwable) {
            // Catching Throwable turns parse errors and exceptions thrown by the download into a
            // plain failure without output.
            return Result.failure()
        }
    }
}
