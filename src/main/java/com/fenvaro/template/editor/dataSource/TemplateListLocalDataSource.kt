package com.fenvaro.template.editor.dataSource

import com.fenvaro.template.editor.data.TemplateListModel
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlinx.coroutines.flow.flow

class TemplateListLocalDataSource {
    private val gson = Gson()

    suspend fun loadTemplateList(saveDir: String, saveFileName: String) = flow {
        val file = File(saveDir, saveFileName)
        // A missing path, or one naming a directory, yields an all-empty model instead of an
        // error. Collectors get one value either way.
        if (!file.exists() || !file.isFile) {
            emit(
                TemplateListModel(
                    emptyList(), emptyList(),
                    emptyList(), emptyList()
                )
            )
            return@flow
        }
        val templateListModel = try {
            val reader = BufferedReader(FileReader(file))
            reader.use { gson.fromJson(it, TemplateListModel::class.java)!! }
        } catch (e: Exception) {
            TemplateListModel(
                emptyList(), emptyList(),
                emptyList(), emptyList()
            )
        }
        emit(templateListModel)
    }

}
