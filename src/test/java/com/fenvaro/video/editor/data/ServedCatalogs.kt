package com.fenvaro.video.editor.data

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.room.Room
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import org.junit.After
import org.robolectric.RuntimeEnvironment
import videoeditor.videomaker.video.master.callback.EndingConfig

/**
 * The catalog tests' setting: an in-memory AppDatabase (closed after each test), the app's
 * EditorConfig (EndingConfig: private CoMedia folder, catalogs on the media host) and its CoService
 * (the stand-in server).
 */
abstract class ServedCatalogs {
    protected val context: Context = RuntimeEnvironment.getApplication()
    protected val db: AppDatabase = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    protected val config: EditorConfig = EndingConfig(context, PreferenceManager.getDefaultSharedPreferences(context))
    protected val service: CoService = CoService.createService(config)

    @After
    fun close() = db.close()
}
