/*
 * Runs at app startup through AndroidX Startup and depends on no other initializer. It pulls the
 * picker's data proxy out of the Hilt application component through the RepositoryProvider entry
 * point and keeps it in photoRepository.
 */
package com.fenvaro.video.editor.res.picker

import android.content.Context
import androidx.startup.Initializer
import com.fenvaro.video.editor.res.picker.dataproxy.ResPickerDataProxy

class PhotoRepositoryInitializer : Initializer<Unit> {

    interface RepositoryProvider {
        fun getRepository(): ResPickerDataProxy
    }

    /**
     * Unset until create has run; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var photoRepository: ResPickerDataProxy

    fun initRepository(context: Context) {
        val repositoryEntryPoint =
            dagger.hilt.android.EntryPointAccessors.fromApplication(context, RepositoryProvider::class.java)
        photoRepository = repositoryEntryPoint.getRepository()
    }

    override fun create(context: Context) {
        initRepository(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

}
