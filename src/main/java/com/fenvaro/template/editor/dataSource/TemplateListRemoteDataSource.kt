/*
 * Downloads the template list JSON to the given directory and file name, then parses it with Gson
 * into a model emitted by a cold flow. A failed download or parse emits one model with three empty
 * lists.
 */
package com.fenvaro.template.editor.dataSource

import com.fenvaro.template.editor.data.TemplateListModel
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlinx.coroutines.flow.flow
import download.DownloadManager
import logging.Logger

class TemplateListRemoteDataSource {
    private val gson = Gson()

    suspend fun loadTemplateList(saveDir: String, saveFileName: String) = flow {
        val downloadResult = DownloadManager.instance.downloadFile(
            "https://templates.example/TemplateEditor/Release/template_release.json", saveDir,
            saveFileName
        )
        // A failed download skips parsing and ends the flow after the empty model.
        if (!downloadResult) {
            Logger.instance.log("TemplateListRemoteDataSource", "getTemplateList error")
            emit(TemplateListModel(emptyList(), emptyList(), emptyList()))
            return@flow
        }
        val file = File(saveDir, saveFileName)
        val templateListModel = try {
            val reader = BufferedReader(FileReader(file))
            // use closes the reader; the !! turns a null parse result, as from an empty file, into
            // an exception caught below.
            reader.use { gson.fromJson(it, TemplateListModel::class.java)!! }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.instance.log("TemplateListRemoteDataSource", "getTemplateList error")
            TemplateListModel(emptyList(), emptyList(), emptyList())
        }
        emit(templateListModel)
    }
}
