package datasource

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource

/** Media3 data sources of the gallery's players. */
object DataSourceFactories {
    /** Reads files, content:// Uris, assets and http(s) through the context (Media3's DefaultDataSource). */
    class ContextDataSourceFactory(context: Context) : DataSource.Factory {
        private val factory = DefaultDataSource.Factory(context.applicationContext)
        override fun createDataSource(): DataSource = factory.createDataSource()
    }
}
