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
        val uiExtension = ((context.applicationContext as? GeneratedComponentManager<*>)
            ?.generatedComponent() as? AppComponent)?.uiExtension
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
            is TrimBottomFragment -> uiExtension?.let { fragment.uiExtension = it }
            is ImageTrimBottomFragment -> uiExtension?.let { fragment.uiExtension = it }
            is TransitionBottomFragment -> {
                fragment.sharedPrefs = prefs
                uiExtension?.let { fragment.uiExtension = it }
            }
            else -> {}
        }
    }
}
