/*
 * Loads the template list and makes a chosen template's asset files available on disk. On
 * construction the repository creates template, fonts and pag folders under the app's external
 * files directory. The list is read through the local data source, with the remote data source
 * either as a fallback or as a follow-up load. For one template, each pag, font, music and opening
 * file is reused if its MD5 matches, or else downloaded, and its path is recorded in the model's
 * TemplateLocal. When there is no music URL, audio for template types 0, 1 and 3 is taken from the
 * first pag file.
 */
package com.fenvaro.template.editor.dataSource

import android.content.Context
import android.util.Log

import com.fenvaro.media.matrix.editor_v2.pag.AVPag
import com.fenvaro.template.editor.data.TemplateListModel
import com.fenvaro.template.editor.data.TemplateLocal
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.utils.FileHashUtils

import download.DownloadManager
import logging.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TemplateListRepository(
    context: Context,
    private val templateListLocalDataSource: TemplateListLocalDataSource,
    private val templateListRemoteDataSource: TemplateListRemoteDataSource,
) {

    /**
     * Keeps only the part after the last slash of the list URL, so the list is stored as
     * "template_release.json" inside templateDir.
     */
    private val fileName =
        TEMPLATE_LIST_FILE.substring(TEMPLATE_LIST_FILE.lastIndexOf("/") + 1)
    private val templateDir =
        File(context.getExternalFilesDir(null), "template")
    private val fontsDir =
        File(context.getExternalFilesDir(null), "fonts")
    private val pagDir =
        File(context.getExternalFilesDir(null), "pag")

    /**
     * Creating the folders up front lets later downloads and extraction write into them without
     * checking first.
     */
    init {
        if (!templateDir.exists() || !templateDir.isDirectory) {
            templateDir.mkdirs()
        }
        if (!fontsDir.exists() || !fontsDir.isDirectory) {
            fontsDir.mkdirs()
        }
        if (!pagDir.exists() || !pagDir.isDirectory) {
            pagDir.mkdirs()
        }
    }

    fun clearCache(){
        DownloadManager.clearCache()
    }

    /**
     * For each local emission, emits it if it holds template data; an empty local list triggers a
     * remote load whose results are emitted instead.
     */
    fun getTemplates(): Flow<TemplateListModel> = flow {
        templateListLocalDataSource.loadTemplateList(templateDir.absolutePath, fileName)
            .collect {
                if (it.templateData.isNotEmpty()) {
                    emit(it)
                } else {
                    templateListRemoteDataSource.loadTemplateList(templateDir.absolutePath, fileName)
                        .collect { data ->
                            emit(data)
                        }
                }
            }
    }

    /**
     * Emits the local list first, then always loads and emits the remote list, so collectors can
     * get two results.
     */
    fun fetchTemplates(): Flow<TemplateListModel> = flow {
        try {
            templateListLocalDataSource.loadTemplateList(templateDir.absolutePath, fileName)
                .collect {
                    Logger.info(TAG, "getTemplates: Local data emit")
                    emit(it)
                }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
        templateListRemoteDataSource.loadTemplateList(templateDir.absolutePath, fileName)
            .collect { data ->
                emit(data)
            }
    }

    /**
     * Returns false at the first pag, music or opening file that fails to download. Paths already
     * added stay in the model.
     */
    fun downloadTemplateFiles(templateModel: TemplateModel): Boolean {
        if (templateModel.local == null) {
            templateModel.local = TemplateLocal()
        }
        // Cleared so localPagFiles matches this call's pagUrls in order, with no entries left from
        // an earlier call.
        templateModel.local?.localPagFiles?.clear()
        val path = pagDir.absolutePath
        templateModel.pagUrls.forEach { pagUrl ->
            val file = pagUrl.url.substring(pagUrl.url.lastIndexOf("/"))
            val localFile = File(path, file)
            if (localFile.exists() && localFile.isFile
                && FileHashUtils.checkMd5(pagUrl.md5, localFile)
            ) {
                templateModel.local?.localPagFiles?.add(localFile.path)
            } else {
                // The stored url is relative and is appended as is to URL_BASE.
                val downloadUrl = "${URL_BASE}${pagUrl.url}"
                val isSuccess = DownloadManager.download(
                    downloadUrl,
                    path,
                    file
                )
                if (isSuccess) {
                    templateModel.local?.localPagFiles?.add(localFile.path)
                } else {
                    return false
                }
            }
        }
        // Font download failures are only logged, so missing fonts never make this method return
        // false.
        downloadFonts(templateModel)
        templateModel.musicUrl?.let { music ->
            val musicFile = music.url.substring(music.url.lastIndexOf("/"))
            val localMusicFile = File(path, musicFile)
            if (localMusicFile.exists() && localMusicFile.isFile
                && FileHashUtils.checkMd5(music.md5, localMusicFile)
            ) {
                templateModel.local?.localMusic = localMusicFile.path
            } else {
                val downloadUrl = "${URL_BASE}${music.url}"
                val isSuccess = DownloadManager.download(
                    downloadUrl,
                    path,
                    musicFile
                )
                if (isSuccess) {
                    templateModel.local?.localMusic = localMusicFile.path
                } else {
                    return false
                }
            }
        } ?: run {
            // Without a music file, these template types take their audio from the first pag file
            if (templateModel.templateType == 0
                || templateModel.templateType == 1
                || templateModel.templateType == 3
            ) {
                // Index 0 is the file from the first pagUrl, because the list was cleared and then
                // filled in pagUrls order.
                templateModel.local?.localPagFiles?.get(0)?.let {
                    // Keeps the leading slash, e.g. ".../pag/x.pag" gives "/x.pag", so the audio
                    // is written to pagDir/x.mp4.
                    val srcFileName = it.substring(it.lastIndexOf("/"))
                    extractAudio(
                        templateModel,
                        it,
                        path,
                        srcFileName,
                    )
                }
            }
        }
        // The opening animation is optional and goes through the same check-or-download steps,
        // also into pagDir.
        templateModel.openingPagUrl?.let { opening ->
            val openingFile = opening.url.substring(opening.url.lastIndexOf("/"))
            val localOpeningFile = File(path, openingFile)
            if (localOpeningFile.exists() && localOpeningFile.isFile
                && FileHashUtils.checkMd5(opening.md5, localOpeningFile)
            ) {
                templateModel.local?.openingPag = localOpeningFile.path
            } else {
                val downloadUrl = "${URL_BASE}${opening.url}"
                val isSuccess = DownloadManager.download(
                    downloadUrl,
                    path,
                    openingFile
                )
                if (isSuccess) {
                    templateModel.local?.openingPag = localOpeningFile.path
                } else {
                    return false
                }
            }
        }
        // Reached only when every pag file, plus the music and opening file where present, exists
        // locally.
        return true
    }

    /**
     * Writes the pag's audio bytes to a .mp4 file next to it and sets localMusic only if the write
     * succeeds. Failures are logged and ignored, so localMusic keeps its previous value.
     */
    private fun extractAudio(
        templateModel: TemplateModel,
        pagFilePath: String,
        targetPath: String,
        srcFileName: String,
        useAudio: Boolean = true,
    ) {
        val fileName = srcFileName.replace(".pag", ".mp4")
        val audioFile = File(targetPath, fileName)
        // An old output file is deleted first so the new bytes are not mixed with earlier content.
        if (audioFile.exists() && audioFile.isFile) {
            try {
                audioFile.delete()
            } catch (e: Exception) {
            }
        }
        var fc: FileChannel? = null
        try {
            val pag = AVPag(pagFilePath, useAudio)
            fc = FileOutputStream(audioFile).channel
            fc.write(pag.audioBytes())
            templateModel.local?.localMusic = audioFile.path
        } catch (e: Exception) {
            Log.i(TAG, "extraAudioFromPag: 无法提取音频文件")
        } finally {
            try {
                // Closing in finally releases the channel even when AVPag or the write throws.
                fc?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Fonts are stored by bare file name in fontsDir; a failed font is skipped, so localFonts can
     * hold fewer entries than fontModels. A null fontModels list adds nothing.
     */
    private fun downloadFonts(templateModel: TemplateModel) {
        templateModel.local?.localFonts?.clear()
        templateModel.fontModels?.forEach { fontModel ->
            val fontsFileName =
                fontModel.url.substring(fontModel.url.lastIndexOf("/") + 1)
            Logger.info(TAG, "downloadFonts: fontsFileName=$fontsFileName")
            val localFile = File(fontsDir.absolutePath, fontsFileName)
            if (localFile.exists() && localFile.isFile
                && FileHashUtils.checkMd5(fontModel.md5, localFile)
            ) {
                Logger.info(TAG, "downloadFonts: has Cache")
                templateModel.local?.localFonts?.add(localFile.path)
            } else {
                val downloadUrl = "${URL_BASE}${fontModel.url}"
                val isSuccess = DownloadManager.download(
                    downloadUrl,
                    fontsDir.absolutePath,
                    fontsFileName
                )
                if (isSuccess) {
                    templateModel.local?.localFonts?.add(localFile.path)
                }
                Logger.info(TAG, "downloadFonts: $fontsFileName, ${isSuccess}")
            }
        }
    }

    private companion object {
        const val TAG = "TemplateListRepository"
        /**
         * Prefix for every relative asset url in the template models.
         */
        const val URL_BASE = "https://templates.example/TemplateEditor/"
        const val TEMPLATE_LIST_FILE =
            "https://templates.example/TemplateEditor/Release/template_release.json"
    }
}
