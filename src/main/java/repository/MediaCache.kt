/*
 * Converts between the DAO's TransformerRecord and MediaCacheEntry, and runs each DAO call on
 * Dispatchers.IO so callers can suspend from the main thread. Every MediaCache shares one
 * TransformerDB, which the companion builds on first use.
 */
package repository

import android.content.Context
import androidx.room.Room
import com.fenvaro.transformer.data.TransformerRecord
import com.fenvaro.transformer.db.TransformerDB
import entity.MediaCacheEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * VideoTransformer's record of finished transcodes, kept in TransformerDB (one database per
 * process, shared by every MediaCache).
 */
class MediaCache(context: Context) {
    private val dao = database(context).getTransformerDao()

    suspend fun findByInputPath(inputPath: String): MediaCacheEntry? = withContext(Dispatchers.IO) {
        dao.findByInputPath(inputPath)?.let {
            // The record's mId becomes the entry's id, and remove() later deletes by that id, so
            // the id must survive this copy.
            MediaCacheEntry(it.inputFilePath, it.inputFileSize, it.outputFilePath, it.outputFileSize, it.mId)
        }
    }

    suspend fun insert(entry: MediaCacheEntry): Long = withContext(Dispatchers.IO) {
        // The entry's id is not passed; the returned Long is whatever the DAO's insert gives back.
        dao.insert(TransformerRecord(entry.inputPath, entry.inputSize, entry.outputPath, entry.outputSize))
    }

    suspend fun remove(entry: MediaCacheEntry) {
        withContext(Dispatchers.IO) { dao.deleteById(entry.id) }
    }

    companion object {
        private const val DB_NAME = "transformer.db"

        @Volatile
        private var instance: TransformerDB? = null

        private fun database(context: Context): TransformerDB =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database. Using applicationContext keeps the shared database
                // from holding on to an activity.
                instance ?: Room.databaseBuilder(context.applicationContext, TransformerDB::class.java, DB_NAME)
                    .build().also { instance = it }
            }
    }
}
