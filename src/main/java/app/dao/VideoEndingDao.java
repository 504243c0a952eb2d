/*
 * Reads and writes the video endings kept by Room: rows of `base_video_ending`, plus deletions and
 * upserts of `co_base_video_ending_group` rows. Each write method hands its statement work to
 * write, which runs it on Room's coroutine executor inside one transaction, so a list goes in
 * whole or not at all. Reads build a RoomSQLiteQuery and pass it to reader, which maps each cursor
 * row through readEnding. One-shot reads give the query back after the run, while the Flow keeps
 * it for every rerun. bindEnding, readEnding and the SQL all follow the column order of COLUMNS.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding;
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEndingGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO (in the generated style of the other *_Impl DAOs) for the video endings: the
 * `base_video_ending` rows and their `co_base_video_ending_group` groups. Writes run in one
 * transaction each; reads map rows back through readEnding.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class VideoEndingDao implements CoBaseVideoDao {
    // The 27 ending columns in binding order: bindEnding's index n is the nth name here, and the
    // insert, the update and every SELECT use this same order, so a new column has to be added to
    // all of them together.
    private static final String COLUMNS = "`id`,`title`,`item_name`,`group_id`,`group_name`,`hot`,`hot_index`,`item_index`,`for_vip`,`free_now`,`for_sell`,`price`,`request_ad`,`relative_path`,`cover`,`cover_md5`,`cover_thumb`,`cover_thumb_md5`,`pag_text_path`,`pag_text_md5`,`pag_logo_path`,`pag_logo_md5`,`support_version`,`download_status`,`is_deleted`,`is_favourite`,`last_use_time`";

    // Room database that owns the connections and the transactions used by every method.
    private final RoomDatabase database;

    // Insert-or-replace of whole ending rows, so a row with an id already in the table is replaced
    // rather than failing.
    private final EntityInsertionAdapter<CoBaseVideoEnding> insertAdapter;

    // Update of whole ending rows keyed by id; OR ABORT makes a constraint failure abort the
    // statement, and inside write that fails the whole transaction.
    private final EntityDeletionOrUpdateAdapter<CoBaseVideoEnding> updateAdapter;

    // Both delete adapters bind nothing but the id, so every other field of the passed entity is
    // ignored.
    private final EntityDeletionOrUpdateAdapter<CoBaseVideoEnding> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<CoBaseVideoEndingGroup> deleteGroupAdapter;

    // Builds the four statement adapters once; Room compiles each adapter's SQL on first use and
    // reuses it, so one DAO instance keeps its statements across calls.
    public VideoEndingDao(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<CoBaseVideoEnding>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final CoBaseVideoEnding entity) {
                bindEnding(statement, entity);
            }

            @Override
            @NonNull
            protected String createQuery() {
                // 27 placeholders, one per name in COLUMNS, filled by bindEnding at indexes 1 to
                // 27.
                return "INSERT OR REPLACE INTO `base_video_ending` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CoBaseVideoEnding>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final CoBaseVideoEnding entity) {
                bindEnding(statement, entity);
                // The SET list takes indexes 1 to 27 from bindEnding, so the WHERE id placeholder
                // is index 28; both bind the same id, so the row keeps its key.
                statement.bindLong(28, entity.getId());
            }

            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `base_video_ending` SET `id` = ?,`title` = ?,`item_name` = ?,`group_id` = ?,`group_name` = ?,`hot` = ?,`hot_index` = ?,`item_index` = ?,`for_vip` = ?,`free_now` = ?,`for_sell` = ?,`price` = ?,`request_ad` = ?,`relative_path` = ?,`cover` = ?,`cover_md5` = ?,`cover_thumb` = ?,`cover_thumb_md5` = ?,`pag_text_path` = ?,`pag_text_md5` = ?,`pag_logo_path` = ?,`pag_logo_md5` = ?,`support_version` = ?,`download_status` = ?,`is_deleted` = ?,`is_favourite` = ?,`last_use_time` = ? WHERE `id` = ?";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CoBaseVideoEnding>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final CoBaseVideoEnding entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `base_video_ending` WHERE `id` = ?";
            }
        };
        this.deleteGroupAdapter = new EntityDeletionOrUpdateAdapter<CoBaseVideoEndingGroup>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final CoBaseVideoEndingGroup entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `co_base_video_ending_group` WHERE `id` = ?";
            }
        };
    }

    // Binds NULL for a null value instead of passing null to the statement's bindString; used for
    // the optional cover and pag columns.
    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    // Booleans are stored as 1 or 0 and price as a double; indexes 15 to 22 are the nullable text
    // columns and go through the null-checking helper, and the rest are bound directly.
    private static void bindEnding(SupportSQLiteStatement statement, CoBaseVideoEnding entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getItemName());
        statement.bindLong(4, entity.getGroupId());
        statement.bindString(5, entity.getGroupName());
        statement.bindLong(6, entity.isHot() ? 1 : 0);
        statement.bindLong(7, entity.getHotIndex());
        statement.bindLong(8, entity.getItemIndex());
        statement.bindLong(9, entity.getForVip() ? 1 : 0);
        statement.bindLong(10, entity.getFreeNow() ? 1 : 0);
        statement.bindLong(11, entity.getForSell() ? 1 : 0);
        statement.bindDouble(12, entity.getPrice());
        statement.bindLong(13, entity.getRequestAd() ? 1 : 0);
        statement.bindString(14, entity.getRelativePath());
        bindString(statement, 15, entity.getCover());
        bindString(statement, 16, entity.getCoverMd5());
        bindString(statement, 17, entity.getCoverThumb());
        bindString(statement, 18, entity.getCoverThumbMd5());
        bindString(statement, 19, entity.getPagTextPath());
        bindString(statement, 20, entity.getPagTextMd5());
        bindString(statement, 21, entity.getPagLogoPath());
        bindString(statement, 22, entity.getPagLogoMd5());
        statement.bindLong(23, entity.getSupportVersion());
        statement.bindLong(24, entity.getDownloadState());
        statement.bindLong(25, entity.getDeleted() ? 1 : 0);
        statement.bindLong(26, entity.getFavourite() ? 1 : 0);
        statement.bindLong(27, entity.getLastUseTime());
    }

    // Maps the cursor's current row back to an entity: the first 23 columns go to the constructor,
    // and the download state, the deleted and favourite flags and the last use time are set
    // afterwards. Any non-zero integer reads as true. Each column is looked up by name, so a
    // cursor that lacks one throws.
    private static CoBaseVideoEnding readEnding(Cursor c) {
        CoBaseVideoEnding item = new CoBaseVideoEnding(
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "title")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "item_name")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "group_id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "group_name")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "hot")) != 0,
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "hot_index")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "item_index")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "for_vip")) != 0,
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "free_now")) != 0,
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "for_sell")) != 0,
                c.getFloat(CursorUtil.getColumnIndexOrThrow(c, "price")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "request_ad")) != 0,
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "relative_path")),
                readString(c, "cover"),
                readString(c, "cover_md5"),
                readString(c, "cover_thumb"),
                readString(c, "cover_thumb_md5"),
                readString(c, "pag_text_path"),
                readString(c, "pag_text_md5"),
                readString(c, "pag_logo_path"),
                readString(c, "pag_logo_md5"),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "support_version")));
        item.setDownloadState(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "download_status")));
        item.setDeleted(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "is_deleted")) != 0);
        item.setFavourite(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "is_favourite")) != 0);
        item.setLastUseTime(c.getLong(CursorUtil.getColumnIndexOrThrow(c, "last_use_time")));
        return item;
    }

    // Checks isNull first, so a NULL column always reads as null.
    private static String readString(Cursor c, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(index) ? null : c.getString(index);
    }

    // Closes the compiled statement and drops any exception from close, so a failure while closing
    // in a finally block does not replace the exception thrown by the statement work.
    private static void closeStatement(SupportSQLiteStatement statement) {
        try {
            statement.close();
        } catch (Exception ignored) {
        }
    }

    // No type converters: every column maps straight to a SQLite integer, real or text.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Runs body on Room's write path inside a transaction and returns the suspend result for
    // continuation (Unit when done). If body throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the batch back.
    private Object write(final Runnable body, final Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() {
                database.beginTransaction();
                try {
                    body.run();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    // Builds the callable that runs statement and maps every row through readEnding, keeping the
    // query's order. With release true the pooled query is given back after its single run. With
    // release false it stays held for a Flow that calls the callable again after each change to
    // the table, and it is released only when the callable itself is finalized.
    private Callable<List<CoBaseVideoEnding>> reader(final RoomSQLiteQuery statement, final boolean release) {
        return new Callable<List<CoBaseVideoEnding>>() {
            @Override
            @NonNull
            public List<CoBaseVideoEnding> call() {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // Sized from the row count so the list does not have to grow while it fills.
                    final List<CoBaseVideoEnding> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(readEnding(cursor));
                    }
                    return result;
                } finally {
                    cursor.close();
                    if (release) {
                        statement.release();
                    }
                }
            }

            @Override
            protected void finalize() {
                if (!release) {
                    statement.release();
                }
            }
        };
    }

    @Override
    public Object getAllCoBaseVideos(final Continuation $completion) {
        // Rows flagged is_deleted stay in the table but are left out, and the list comes back in
        // item_index order.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT " + COLUMNS + " FROM `base_video_ending` WHERE `is_deleted` = 0 ORDER BY `item_index` ASC", 0);
        // Lets the query be cancelled along with the calling coroutine.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // false because a read needs no transaction; release is true because this query runs only
        // once.
        return CoroutinesRoom.execute(database, false, signal, reader(statement, true), $completion);
    }

    @Override
    public Object insertCoBaseVideos(final List list, final Continuation $completion) {
        // The raw List is cast to endings; insert goes through the replace adapter, so rows with
        // existing ids are overwritten.
        return write(() -> insertAdapter.insert((Iterable<CoBaseVideoEnding>) list), $completion);
    }

    @Override
    public Object updateCoBaseVideos(final List list, final Continuation $completion) {
        // An entity whose id is not in the table matches no row and is left out; nothing is
        // inserted for it.
        return write(() -> updateAdapter.handleMultiple((Iterable<CoBaseVideoEnding>) list), $completion);
    }

    @Override
    public Object deleteCoBaseVideos(final List list, final Continuation $completion) {
        return write(() -> deleteAdapter.handleMultiple((Iterable<CoBaseVideoEnding>) list), $completion);
    }

    @Override
    public Object clearCoBaseVideos(final Continuation $completion) {
        // Removes every ending row, is_deleted ones included; the group table is not touched.
        return write(() -> database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `base_video_ending`"), $completion);
    }

    /** Insert or update in place: REPLACE would delete the group and cascade to its endings. */
    @Override
    public Object upsertCoBaseVideoGroups(final List list, final Continuation $completion) {
        // One statement is compiled per call and rebound for each group, so every group in the
        // list is one executeInsert within the same transaction.
        return write(() -> {
            final SupportSQLiteStatement statement = database.compileStatement("INSERT INTO `co_base_video_ending_group` (`id`,`title`,`group_name`,`group_index`,`group_cover`,`cover_md5`) VALUES (?,?,?,?,?,?) ON CONFLICT(`id`) DO UPDATE SET `title` = excluded.`title`, `group_name` = excluded.`group_name`, `group_index` = excluded.`group_index`, `group_cover` = excluded.`group_cover`, `cover_md5` = excluded.`cover_md5`");
            try {
                for (final CoBaseVideoEndingGroup group : (List<CoBaseVideoEndingGroup>) list) {
                    statement.bindLong(1, group.getId());
                    statement.bindString(2, group.getTitle());
                    // The group_name column is filled from getFileName.
                    statement.bindString(3, group.getFileName());
                    statement.bindLong(4, group.getGroupIndex());
                    // Cover and cover md5 may be null and are stored as NULL.
                    bindString(statement, 5, group.getCover());
                    bindString(statement, 6, group.getCoverMd5());
                    statement.executeInsert();
                }
            } finally {
                closeStatement(statement);
            }
        }, $completion);
    }

    @Override
    public Object deleteCoBaseVideoGroups(final List list, final Continuation $completion) {
        // The same id-only delete as deleteCoBaseVideos, run against the group table.
        return write(() -> deleteGroupAdapter.handleMultiple((Iterable<CoBaseVideoEndingGroup>) list), $completion);
    }

    /**
     * Sets the ending's download_status to type (VideoEndingDownloadWorker: 2 downloaded, 3 failed;
     * CoBaseVideoEnding.isAvailable treats 0 and 3 as not downloaded).
     */
    @Override
    public Object getCoBaseVideo(final long id, final int type, final Continuation $completion) {
        // Only download_status changes; an id with no row updates nothing and raises no error.
        return write(() -> {
            final SupportSQLiteStatement statement = database.compileStatement("UPDATE `base_video_ending` SET `download_status` = ? WHERE `id` = ?");
            try {
                statement.bindLong(1, type);
                statement.bindLong(2, id);
                statement.executeUpdateDelete();
            } finally {
                closeStatement(statement);
            }
        }, $completion);
    }

    @Override
    public Object getCoBaseVideoEndingByGroupName(final String groupName, final int type, final Continuation continuation) {
        // The same filter and order as getAllCoBaseVideos, narrowed to one group_name, which is
        // bound as a parameter.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT " + COLUMNS + " FROM `base_video_ending` WHERE `group_name` = ? AND `is_deleted` = 0 ORDER BY `item_index` ASC", 1);
        statement.bindString(1, groupName);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, reader(statement, true), continuation);
    }

    @Override
    public Flow getCoBaseVideoEndingByGroupNameFlow(final String groupName, final int type) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT " + COLUMNS + " FROM `base_video_ending` WHERE `group_name` = ? AND `is_deleted` = 0 ORDER BY `item_index` ASC", 1);
        statement.bindString(1, groupName);
        // Reruns whenever base_video_ending changes, so each emission is the current list; release
        // is false because the same bound query serves every rerun.
        return CoroutinesRoom.createFlow(database, false, new String[]{"base_video_ending"}, reader(statement, false));
    }
}
