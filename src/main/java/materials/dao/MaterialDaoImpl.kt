/*
 * Hand-written MaterialDao over a RoomDatabase. Two insertion adapters bind each entity's fields
 * into INSERT OR REPLACE statements; reads acquire a RoomSQLiteQuery, run it through
 * CoroutinesRoom and map each cursor row to an entity by column name. getAllGroups is a Flow that
 * reruns its query when the MaterialGroup table changes, while the other reads and the inserts run
 * once per call.
 */
package materials.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvaro.video.materials.data.MaterialGroup
import com.fenvaro.video.materials.data.MaterialModel
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/** MaterialDao over MaterialDatabase, written the way Room's generated DAOs are. */
class MaterialDaoImpl(private val db: RoomDatabase) : MaterialDao {

    private val groupInsert = object : EntityInsertionAdapter<MaterialGroup>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `MaterialGroup` (`id`,`name`) VALUES (?,?)"

        // Placeholders are 1-based and follow the statement's column list: id is 1, name is 2.
        override fun bind(statement: SupportSQLiteStatement, entity: MaterialGroup) {
            statement.bindLong(1, entity.id)
            statement.bindString(2, entity.name)
        }
    }

    private val modelInsert = object : EntityInsertionAdapter<MaterialModel>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `MaterialModel` (`id`,`name`,`cover`,`path`,`md5`,`groupId`,`width`,`height`,`duration`) VALUES (?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: MaterialModel) {
            statement.bindLong(1, entity.id)
            statement.bindString(2, entity.name)
            statement.bindString(3, entity.cover)
            statement.bindString(4, entity.path)
            statement.bindString(5, entity.md5)
            statement.bindLong(6, entity.groupId)
            // width and height are Ints widened to Long, since the statement binds integers only
            // through bindLong.
            statement.bindLong(7, entity.width.toLong())
            statement.bindLong(8, entity.height.toLong())
            statement.bindLong(9, entity.duration)
        }
    }

    override fun getAllGroups(): Flow<MutableList<MaterialGroup>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM MaterialGroup", 0)
        // false runs the query outside a transaction; the table name array tells Room which table
        // changes rerun the callable.
        return CoroutinesRoom.createFlow(db, false, arrayOf("MaterialGroup"), Callable {
            // use closes the cursor after each run, even when a row fails to map.
            db.query(query, null).use { c ->
                val list = ArrayList<MaterialGroup>(c.count)
                while (c.moveToNext()) {
                    // getColumnIndexOrThrow throws if the result lacks a column, so a schema
                    // mismatch shows at read time.
                    list.add(MaterialGroup(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("name"))))
                }
                list
            }
        })
    }

    override suspend fun getModelsByGroupId(groupId: Long): MutableList<MaterialModel> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM MaterialModel WHERE groupId = ?", 1)
        query.bindLong(1, groupId)
        return CoroutinesRoom.execute(db, false, null, Callable {
            try {
                db.query(query, null).use { c ->
                    val list = ArrayList<MaterialModel>(c.count)
                    while (c.moveToNext()) list.add(readModel(c))
                    list
                }
            } finally {
                // Releasing hands the query back to Room's pool; doing it in finally returns it
                // even when the read fails.
                query.release()
            }
        })
    }

    override suspend fun getGroupCount(): Int = count("SELECT COUNT(*) FROM MaterialGroup")

    override suspend fun getModelCount(): Int = count("SELECT COUNT(*) FROM MaterialModel")

    private suspend fun count(sql: String): Int {
        val query = RoomSQLiteQuery.acquire(sql, 0)
        return CoroutinesRoom.execute(db, false, null, Callable {
            try {
                // COUNT(*) yields one row, read from its first column; an empty result falls back
                // to 0.
                db.query(query, null).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
            } finally {
                query.release()
            }
        })
    }

    override suspend fun insertGroups(groups: List<MaterialGroup>) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                groupInsert.insert(groups)
                // Marking success before endTransaction commits the batch; if insert throws, the
                // mark is skipped and endTransaction rolls the whole list back.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun insertModels(models: List<MaterialModel>) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                modelInsert.insert(models)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    /**
     * Arguments follow MaterialModel's constructor order: id, name, cover, path, md5, groupId,
     * width, height, duration.
     */
    private fun readModel(c: Cursor) = MaterialModel(
        c.getLong(c.getColumnIndexOrThrow("id")),
        c.getString(c.getColumnIndexOrThrow("name")),
        c.getString(c.getColumnIndexOrThrow("cover")),
        c.getString(c.getColumnIndexOrThrow("path")),
        c.getString(c.getColumnIndexOrThrow("md5")),
        c.getLong(c.getColumnIndexOrThrow("groupId")),
        c.getInt(c.getColumnIndexOrThrow("width")),
        c.getInt(c.getColumnIndexOrThrow("height")),
        c.getLong(c.getColumnIndexOrThrow("duration")),
    )

    companion object {
        /** The type converters this DAO needs: none. */
        @JvmStatic
        fun getEmptyList(): List<Class<*>> = emptyList()
    }
}
