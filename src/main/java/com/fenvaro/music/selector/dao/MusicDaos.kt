/*
 * Implements the four DAO interfaces over the database's writable SupportSQLiteDatabase with SQL
 * written out in full. Reads go through query, which turns each cursor row into an object through
 * a mapper such as online or effect. Writes go through replaceAll or a direct delete, and every
 * write that reaches the database then calls changed. The version counter is the only shared
 * state: the effect flows map it to a fresh query, so every bump makes active collectors read
 * again. AppDatabase_Impl creates one instance and also calls changed after clearing the tables.
 */
package com.fenvaro.music.selector.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.EffectOnlineGroup
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.data.MusicOnline
import com.fenvaro.music.selector.data.MusicOnlineDownloaded
import com.fenvaro.music.selector.data.MusicOnlineGroup
import com.fenvaro.music.selector.data.MusicOnlineHot
import com.fenvaro.music.selector.data.MusicOnlineLike
import com.fenvaro.music.selector.data.MusicOnlineNew
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The DAOs of the music database (AppDatabase_Impl), in the place of Room's generated ones. All
 * queries take their values as parameters. Effect lists are flows that query again after each
 * write to the database.
 */
internal class MusicDaos(private val database: AppDatabase) {
    /** Bumped after every write, so the effect flows emit fresh lists. */
    private val version = MutableStateFlow(0)

    /**
     * A StateFlow emits only when its value changes, so the counter is incremented rather than
     * reset. A collector that falls behind sees only the latest value.
     */
    fun changed() {
        version.value = version.value + 1
    }

    /**
     * Read on every use, so each access asks the open helper and opens the database on the first
     * one.
     */
    private val db: SupportSQLiteDatabase get() = database.openHelper.writableDatabase

    /**
     * Binds args to the ? placeholders in order and walks every row with moveToNext. The cursor is
     * closed even if a mapper throws, and a query with no rows gives an empty list.
     */
    private fun <T> query(sql: String, args: Array<Any?>, row: (Cursor) -> T): List<T> =
        db.query(sql, args).use { c -> buildList { while (c.moveToNext()) add(row(c)) } }

    /**
     * The table name is placed into the SQL as text; every caller here passes a fixed name.
     * COUNT(*) returns one row, and the 0 fallback covers a cursor with no row.
     */
    private fun count(table: String): Int = db.query("SELECT COUNT(*) FROM `$table`").use { c ->
        if (c.moveToFirst()) c.getInt(0) else 0
    }

    private fun replaceAll(table: String, rows: List<ContentValues>) {
        // An empty list returns before the database is touched, so it opens no transaction and
        // does not bump the counter.
        if (rows.isEmpty()) return
        val d = db
        d.beginTransaction()
        try {
            // CONFLICT_REPLACE overwrites a row that has the same primary key, and rows missing
            // from the list stay. Inserting groups 1 and 2 into a table holding 2 and 3 leaves 1,
            // the new 2, and 3.
            for (r in rows) d.insert(table, SQLiteDatabase.CONFLICT_REPLACE, r)
            d.setTransactionSuccessful()
        } finally {
            // If an insert throws, setTransactionSuccessful is never reached, so ending the
            // transaction rolls back the whole batch. The exception also skips changed below.
            d.endTransaction()
        }
        changed()
    }

    /**
     * Maps null to empty text for the TEXT NOT NULL columns.
     */
    private fun str(v: String?) = v ?: ""

    /**
     * A NULL column reads as empty text, and an unknown column name throws
     * IllegalArgumentException.
     */
    private fun Cursor.str(name: String): String = getString(getColumnIndexOrThrow(name)) ?: ""
    private fun Cursor.long(name: String): Long = getLong(getColumnIndexOrThrow(name))

    /**
     * license is read directly, so a stored NULL stays null. duration is narrowed from the stored
     * integer to Int.
     */
    private fun online(c: Cursor) = MusicOnline(
        id = c.long("id"), title = c.str("title"), author = c.str("author"), cover = c.str("cover"),
        url = c.str("url"), duration = c.long("duration").toInt(), size = c.long("size"),
        license = c.getString(c.getColumnIndexOrThrow("license")), group = c.long("group"), tag = c.str("tag"),
    )

    private fun effect(c: Cursor) = EffectOnline(
        id = c.long("id"), title = c.str("title"), path = c.str("path"), cover = c.str("cover"),
        duration = c.long("duration"), fileSize = c.long("fileSize"), groupId = c.long("groupId"),
    )

    /**
     * sortIndex is stored as INTEGER and narrowed back to Int.
     */
    private fun effectGroup(c: Cursor) = EffectOnlineGroup(
        id = c.long("id"), name = c.str("name"), icon = c.str("icon"), sortIndex = c.long("sortIndex").toInt(),
    )

    val musicItemDao = object : MusicItemDao {
        // There is no ORDER BY, so records come in SQLite's scan order. isFromVideo is read back
        // as true for any nonzero stored value.
        override fun getAllRecord(): List<MusicItem> = query("SELECT * FROM MusicItem", emptyArray()) { c ->
            MusicItem(
                c.str("path"), c.str("title"), c.str("duration"), c.str("size"), c.long("albumId"), false,
                c.long("durationRaw"), c.long("isFromVideo") != 0L,
            )
        }

        override fun insert(item: MusicItem) = replaceAll("MusicItem", listOf(ContentValues().apply {
            put("path", item.path)
            put("title", str(item.title))
            put("duration", str(item.duration))
            put("size", str(item.size))
            put("albumId", item.albumId)
            // The boolean is stored as 1 or 0.
            put("isFromVideo", if (item.isFromVideo) 1 else 0)
            put("durationRaw", item.durationRaw)
        }))
    }

    val onlineMusicDao = object : OnlineMusicDao {
        // id is an INTEGER primary key and therefore SQLite's rowid, so this sorts the groups by
        // id.
        override fun getAllGroups() = query("SELECT * FROM MusicOnlineGroup ORDER BY rowid", emptyArray()) { c ->
            MusicOnlineGroup(c.long("id"), c.str("name"), c.str("cover"))
        }

        override fun getAllNew() =
            query("SELECT id FROM MusicOnlineDownloaded ORDER BY time DESC", emptyArray()) { it.getLong(0) }

        override fun getAllMusic() =
            query("SELECT id FROM MusicOnlineLike ORDER BY time DESC", emptyArray()) { it.getLong(0) }

        // The pattern is bound as given, so the caller supplies the wildcards: "%rain%" finds
        // titles containing rain. SQLite's LIKE ignores ASCII case.
        override fun searchMusicByTitle(pattern: String) =
            query("SELECT * FROM MusicOnline WHERE title LIKE ? ORDER BY title", arrayOf(pattern), ::online)

        override fun countMusic() = count("MusicOnline")

        override fun insertMusics(list: List<MusicOnline>) = replaceAll("MusicOnline", list.map { m ->
            ContentValues().apply {
                put("id", m.id); put("title", str(m.title)); put("author", str(m.author)); put("cover", str(m.cover))
                put("url", str(m.url)); put("duration", m.duration); put("size", m.size); put("license", m.license)
                // group and order are SQL keywords, and ContentValues keys become column names in
                // the INSERT, so those keys carry backquotes here and in insertHot and insertNew.
                put("`group`", m.group); put("tag", str(m.tag))
            }
        })

        override fun insertGroups(list: List<MusicOnlineGroup>) = replaceAll("MusicOnlineGroup", list.map { g ->
            ContentValues().apply { put("id", g.id); put("name", str(g.name)); put("cover", str(g.cover)) }
        })

        override fun insertHot(list: List<MusicOnlineHot>) = replaceAll("MusicOnlineHot", list.map {
            ContentValues().apply { put("id", it.id); put("`order`", it.order) }
        })

        override fun insertNew(list: List<MusicOnlineNew>) = replaceAll("MusicOnlineNew", list.map {
            ContentValues().apply { put("id", it.id); put("`order`", it.order) }
        })

        override fun insertLike(like: MusicOnlineLike) = replaceAll("MusicOnlineLike", listOf(
            ContentValues().apply { put("id", like.id); put("time", like.time) }))

        // Deletes by primary key; an id that is not stored removes nothing but still bumps the
        // counter. Direct deletes skip replaceAll, so they call changed themselves.
        override fun deleteLike(like: MusicOnlineLike) {
            db.delete("MusicOnlineLike", "id = ?", arrayOf(like.id))
            changed()
        }

        override fun insertDownloaded(downloaded: MusicOnlineDownloaded) = replaceAll("MusicOnlineDownloaded", listOf(
            ContentValues().apply { put("id", downloaded.id); put("time", downloaded.time) }))

        override fun deleteDownloaded(downloaded: MusicOnlineDownloaded) {
            db.delete("MusicOnlineDownloaded", "id = ?", arrayOf(downloaded.id))
            changed()
        }
    }

    val musicDao = object : MusicDao {
        override fun getGroupSongs(groupId: Long) =
            query("SELECT * FROM MusicOnline WHERE `group` = ? ORDER BY id", arrayOf(groupId), ::online)

        // The inner joins drop liked, downloaded or listed ids whose song is not in MusicOnline.
        override fun getFavoriteSongs() = query(
            "SELECT m.* FROM MusicOnline m JOIN MusicOnlineLike l ON m.id = l.id ORDER BY l.time DESC",
            emptyArray(), ::online)

        override fun getDownloadedSongs() = query(
            "SELECT m.* FROM MusicOnline m JOIN MusicOnlineDownloaded d ON m.id = d.id ORDER BY d.time DESC",
            emptyArray(), ::online)

        override fun getRecentUpdateSongs() = query(
            "SELECT m.* FROM MusicOnline m JOIN MusicOnlineNew n ON m.id = n.id ORDER BY n.`order`",
            emptyArray(), ::online)

        override fun getBillboardSongs() = query(
            "SELECT m.* FROM MusicOnline m JOIN MusicOnlineHot h ON m.id = h.id ORDER BY h.`order`",
            emptyArray(), ::online)

        // tag != '' stops an empty tag from matching every untagged song. For example, (5, "")
        // returns only group 5, while (99, "rock") with no group 99 returns the songs tagged rock.
        override fun getCategorySongs(groupId: Long, tag: String) = query(
            "SELECT * FROM MusicOnline WHERE `group` = ? OR (tag != '' AND tag = ?) ORDER BY id",
            arrayOf(groupId, tag), ::online)
    }

    val effectOnlineDao = object : EffectOnlineDao {
        // A StateFlow emits its current value on collect, so the first list is queried at once.
        // Each later bump runs the query again in the collector's coroutine.
        override fun getAllGroups(): Flow<List<EffectOnlineGroup>> = version.map {
            query("SELECT * FROM EffectOnlineGroup ORDER BY sortIndex", emptyArray(), ::effectGroup)
        }

        override fun getEffectsByGroupId(groupId: Long): Flow<List<EffectOnline>> = version.map {
            query("SELECT * FROM EffectOnline WHERE groupId = ? ORDER BY id", arrayOf(groupId), ::effect)
        }

        // The pattern follows the same rule as searchMusicByTitle: the caller adds the %
        // wildcards.
        override fun getEffectsByTitle(pattern: String): Flow<List<EffectOnline>> = version.map {
            query("SELECT * FROM EffectOnline WHERE title LIKE ? ORDER BY title", arrayOf(pattern), ::effect)
        }

        // The counts are plain one-off reads and do not follow the change counter.
        override fun countGroups() = count("EffectOnlineGroup")

        override fun countEffects() = count("EffectOnline")

        override fun insertGroups(list: List<EffectOnlineGroup>) = replaceAll("EffectOnlineGroup", list.map { g ->
            ContentValues().apply {
                put("id", g.id); put("name", str(g.name)); put("icon", str(g.icon)); put("sortIndex", g.sortIndex)
            }
        })

        override fun insertEffects(list: List<EffectOnline>) = replaceAll("EffectOnline", list.map { e ->
            ContentValues().apply {
                put("id", e.id); put("title", str(e.title)); put("path", str(e.path)); put("cover", str(e.cover))
                put("duration", e.duration); put("fileSize", e.fileSize); put("groupId", e.groupId)
            }
        })
    }
}
