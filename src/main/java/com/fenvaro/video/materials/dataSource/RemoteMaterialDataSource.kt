/*
 * Fetches the material catalogue from a remote root URL and downloads single material files into
 * the app's material directory. fetchConfigs returns a cold flow. It downloads the version file
 * and compares its versionCode with the cached release file and the Room row counts. When all
 * match, it emits the cached groups. Otherwise it downloads the release file, stores models then
 * groups through the DAO, and emits the new groups. getLocalPath and isDownloaded look up a
 * model's file under the same directory and check it against the model's MD5.
 */
package com.fenvaro.video.materials.dataSource

import android.content.Context
import com.fenvaro.video.materials.data.MaterialConfig
import com.fenvaro.video.materials.data.MaterialGroup
import com.fenvaro.video.materials.data.MaterialModel
import com.fenvaro.video.materials.data.MaterialVersion
import com.google.gson.Gson
import materials.dao.MaterialDao
import download.FileDownloader
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import util.FileUtil
import android.util.Log as Logger

class RemoteMaterialDataSource(
    appContext: Context,
    private val materialDao: MaterialDao,
) : MaterialDataSource {

    /**
     * Both config file names and each model.path are appended to this root, so model paths are
     * relative to it.
     */
    private val ossRootUrl = "https://materials.example/video_materials/"
    private val ossVersionFileName = "material_version.json".substringAfterLast("/")
    private val ossReleaseFileName = "material_release.json".substringAfterLast("/")
    private val materialDirectory = getMaterialDirectory(appContext)
    private val gson = Gson()
    /**
     * Holds a model while its download is in progress: it is added before the download call and
     * removed after it returns.
     */
    private val downloadingModels = mutableListOf<MaterialModel>()


    suspend fun downloadMaterial(model: MaterialModel) {

        downloadingModels.add(model)
        // The file is saved under materialDirectory with model.path as its relative name, which is
        // the same path getLocalPath and isDownloaded look up.
        FileDownloader.downloadFile(
            ossRootUrl + model.path,
            materialDirectory,
            model.path
        )
        downloadingModels.remove(model)

    }

    suspend fun fetchConfigs(): Flow<MutableList<MaterialGroup>> {
        return flow {
            val result = FileDownloader.downloadFile(
                ossRootUrl + ossVersionFileName,
                materialDirectory,
                ossVersionFileName
            )
            // If the version file cannot be downloaded, the cache check is skipped and the release
            // file is fetched directly.
            if (result) {
                try {
                    val versionJSONReader = BufferedReader(FileReader(File(materialDirectory,ossVersionFileName)))
                    val materialVersion = versionJSONReader.use { gson.fromJson(
                        versionJSONReader,
                        MaterialVersion::class.java
                    ) }

                    // This reads the release file cached from an earlier fetch, not a fresh
                    // download; if it is absent, FileReader throws and the catch below falls
                    // through to a full download.
                    val versionJSONReader2 = BufferedReader(FileReader(File(materialDirectory,ossReleaseFileName)))
                    val materialConfig = versionJSONReader2.use { gson.fromJson(
                        versionJSONReader2,
                        MaterialConfig::class.java
                    ) }



                    // The cached release config is reused when its version and the stored counts still match
                    val localGroupCount = materialDao.getGroupCount()
                    val localMaterialsCount = materialDao.getModelCount()
                    // Example: both files say version 5, the DAO holds 3 groups and 40 models, and
                    // the config lists 3 and 40, so the cached groups are emitted; with 39 stored
                    // models the release file is downloaded again.
                    if (
                        materialConfig.versionCode == materialVersion.versionCode &&
                        localGroupCount == materialConfig.groups.size &&
                        localMaterialsCount == materialConfig.materials.size
                    ) {
                        Logger.w("MaterialRemoteDataSourc", "getConfigs: 版本号一致，无需拉取新配置")
                        emit(materialConfig.groups)
                        // Ends the flow after this single emission, so the release download below
                        // does not run.
                        return@flow
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val result2 = FileDownloader.downloadFile(
                ossRootUrl + ossReleaseFileName,
                materialDirectory, ossReleaseFileName
            )
            // On a failed download the flow completes without emitting, so collectors get nothing
            // from the remote side.
            if (result2.not()) {
                Logger.w("MaterialRemoteDataSourc", "getConfigs error")
                return@flow
            } else {

                try {
                    val versionJSONReader = BufferedReader(FileReader(File(materialDirectory,ossReleaseFileName)))
                    val materialResponse = versionJSONReader.use { gson.fromJson(
                        versionJSONReader,
                        MaterialConfig::class.java
                    ) }
                    // The models go in first: the local flow shows the groups as soon as they are
                    // stored, and each group's list then reads its models at once.
                    materialDao.insertModels(materialResponse.materials)
                    materialDao.insertGroups(materialResponse.groups)
                    // Reached only after both inserts succeed; a parse or insert failure goes to
                    // the catch and nothing is emitted.
                    emit(materialResponse.groups)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.w("MaterialRemoteDataSourc", "getConfigs error")
                    return@flow
                }
                Logger.w("MaterialRemoteDataSourc", "getConfigs: success")
            }
        }
    }

    fun getLocalPath(
        materialModel: MaterialModel,
    ): String? {
        val file = File(materialDirectory, materialModel.path)
        // A missing file, a directory or a file whose MD5 differs from model.md5, such as a
        // partial download, all yield null.
        return if (file.exists() && file.isFile && FileUtil.verifyMd5(materialModel.md5, file)) {
            file.absolutePath
        } else {
            null
        }
    }

    fun isDownloaded(
        materialModel: MaterialModel,
    ): Boolean {
        val file = File(materialDirectory, materialModel.path)
        return if (file.exists() && file.isFile) {
            // The MD5 is only computed when a regular file exists, so a missing file returns false
            // without hashing.
            FileUtil.verifyMd5(materialModel.md5, file)
        } else {
            false
        }
    }

}
