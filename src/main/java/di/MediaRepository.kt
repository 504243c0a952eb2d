package di

import app.di.AppComponent
import dagger.hilt.internal.GeneratedComponentManager
import net.fenvaro.android.xmlparser.application.AbstractApplication

/**
 * The app's Application base. It holds the app's dependency graph ([AppComponent]), which the Hilt
 * bases of the screens reach through [generatedComponent].
 */
abstract class MediaRepository : AbstractApplication(), GeneratedComponentManager<Any> {
    private val component by lazy { AppComponent(this) }

    override fun generatedComponent(): Any = component
}
