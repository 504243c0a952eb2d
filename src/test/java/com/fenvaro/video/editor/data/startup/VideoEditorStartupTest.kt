package com.fenvaro.video.editor.data.startup

import android.app.Application
import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.startup.Initializer
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.logging.LogInitializer
import app.logging.LogUtil
import app.logging.LogUtilCallback
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.inject.Provider

/**
 * Start-up through androidx.startup: VideoEditorInitializer first has CHiltWorkManagerInitializer
 * set WorkManager up with the component's Hilt worker factory, then runs every Initializable the
 * component injects (here the logging one, which installs its callback on LogUtil).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VideoEditorStartupTest.ComponentApp::class)
class VideoEditorStartupTest {

    /** Plays the app's Hilt singleton component: it fills the two initializers' members. */
    class Component : GeneratedComponent, VideoEditorInitializerEntryPoint, CHiltWorkManagerInitializerEntryPoint {
        val logCallback = object : LogUtilCallback {
            override fun isEnabled() = true
        }
        val workerFactory: HiltWorkerFactory = HiltWorkerFactory::class.java
            .getDeclaredConstructor(Map::class.java).apply { isAccessible = true }
            .newInstance(emptyMap<String, Provider<WorkerAssistedFactory<out ListenableWorker>>>())

        override fun inject(initializer: VideoEditorInitializer) {
            initializer.initializers = setOf(LogInitializer(logCallback))
        }

        override fun inject(initializer: CHiltWorkManagerInitializer) {
            initializer.workerFactory = workerFactory
        }
    }

    class ComponentApp : Application(), GeneratedComponentManager<Any> {
        val component = Component()
        override fun generatedComponent(): Any = component
    }

    @Test
    fun startupConfiguresWorkManagerAndRunsTheInitializables() {
        val context: Context = RuntimeEnvironment.getApplication()
        val component = (context as ComponentApp).component
        LogUtil.setCallback(null)
        assertFalse(LogUtil.isEnabled())

        // WorkManager is process-wide and the manifest's WorkManagerInitializer has already set it
        // up for this test's app: it is cleared for this start-up and left cleared afterwards, so
        // the next app start can set it up again.
        val fields = listOf("sDelegatedInstance", "sDefaultInstance").map {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }
        }
        fields.forEach { it.set(null, null) }
        try {
            // As androidx.startup runs it: the declared dependencies first, then the initializer.
            val initializer = VideoEditorInitializer()
            initializer.dependencies().forEach { (it.getDeclaredConstructor().newInstance() as Initializer<*>).create(context) }
            initializer.create(context)

            assertTrue(LogUtil.isEnabled())
            val workManager = WorkManager.getInstance(context) as WorkManagerImpl
            assertSame(component.workerFactory, workManager.configuration.workerFactory)
        } finally {
            fields.forEach { it.set(null, null) }
            LogUtil.setCallback(null)
        }
    }
}
