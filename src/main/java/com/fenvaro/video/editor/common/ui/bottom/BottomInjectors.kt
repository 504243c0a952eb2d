package com.fenvaro.video.editor.common.ui.bottom

import android.content.Context
import androidx.preference.PreferenceManager
import app.di.AppComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * What the app's component injects into the bottom panels (written for the panels, after the
 * first commit's generated graph, DaggerAppComponent: the app's shared preferences and its
 * UiExtension), set when a panel is attached.
 */
internal object BottomInjectors {

    fun inject(fragment: BaseBottomFragment, context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val app = (context.applicationContext as? GeneratedComponentManager<*>)
            ?.generatedComponent() as? AppComponent
        val uiExtension = app?.uiExtension
        when (fragment) {
            is HomeBottomFragment -> {
                fragment.sharedPrefs = prefs
                uiExtension?.let { fragment.uiExtension = it }
            }
            is VolumeBottomFragment -> {
                fragment.sharedPrefs = prefs
                fragment.toolbarHost = uiExtension
            }
            is FilterBottomFragment -> fragment.preferences = prefs
            is AdjustAndFilterFragment -> uiExtension?.let { fragment.uiExtension = it }
            is PipBottomFragment -> uiExtension?.let { fragment.uiExtension = it }
            is TrimBottomFragment -> uiExtension?.let { fragment.uiExtension = it }
            is ImageTrimBottomFragment -> uiExtension?.let { fragment.uiExtension = it }
            is TransitionBottomFragment -> {
                fragment.sharedPrefs = prefs
                uiExtension?.let { fragment.uiExtension = it }
            }
            is StickerBottomFragment -> app?.editorConfig?.let { fragment.dataConfig = it }
            is StickerTextBottomFragment -> uiExtension?.let { fragment.uiExtension = it }
            is BackgroundBottomFragment -> {
                fragment.sharedPrefs = prefs
                uiExtension?.let { fragment.uiExtension = it }
                app?.editorConfig?.let { fragment.config = it }
            }
            is EffectBottomFragment -> {
                uiExtension?.let { fragment.uiExtension = it }
                app?.editorConfig?.let { fragment.config = it }
            }
            else -> {}
        }
    }

    /**
     * A panel's view model that the app's component builds: the effect panel's over the effect
     * catalog's repository, the background panel's over the background catalog's repository (the app's modules, as the first commit's graph put it
     * together); null for the others.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : androidx.lifecycle.ViewModel> viewModel(modelClass: Class<T>, context: Context): T? {
        val application = context.applicationContext as android.app.Application
        val component = (application as? GeneratedComponentManager<*>)?.generatedComponent() as? AppComponent ?: return null
        val config = component.editorConfig ?: return null
        // The effect panel's: over the effect catalog's repository, as the app's Hilt map makes it.
        if (modelClass == com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel::class.java) {
            return com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel(
                application, videoeditor.videomaker.video.master.ui.shop.EffectShopViewModels.repository(application, config)
            ) as T
        }
        if (modelClass != com.fenvaro.video.editor.common.ui.viewmodels.BackgroundViewModel::class.java) return null
        val database = app.di3.DatabaseModule.provideDatabase(application)
        val repository = app.di3.RepositoryModule.provideMediaRepository(
            app.di3.DataSourceModule.provideLocalEditorSource(app.di3.DatabaseModule.provideProjectDao(database)),
            com.fenvaro.video.editor.data.source.network.NetworkBackgroundSource(app.di3.ServiceModule.provideCoService(config), config),
            config
        )
        return com.fenvaro.video.editor.common.ui.viewmodels.BackgroundViewModel(application, repository) as T
    }
}
