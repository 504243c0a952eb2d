/*
 * Maps CoBackground rows of co_video_background and CoBackgroundGroup rows of
 * co_video_background_group to and from SQLite. The constructor builds reusable statement adapters
 * that the public methods share: replace-inserts, id-keyed deletes and abort-on-conflict updates
 * for both tables, two single-column updates, and an insert-then-update upsert for backgrounds.
 * Suspending methods hand a Callable to CoroutinesRoom.execute, which completes the given
 * Continuation with its result. Writes wrap their work in begin, setTransactionSuccessful and end,
 * so an exception rolls it back. Flow methods keep one bound query alive and re-run it whenever
 * Room reports a change to the observed table.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.video.editor.data.bean.remote.CoBackground;
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Every public method except the static getRequiredConverters overrides CoBackgroundDao. Methods
 * that take a Continuation are the Java form of Kotlin suspend functions. They return either the
 * result or a suspension marker, and the real result reaches the caller through the Continuation
 * once the Callable finishes.
 */
public final class BackgroundDaoImpl implements CoBackgroundDao {
	/**
	 * Database that every adapter, query and transaction in this class runs against; each
	 * anonymous Callable captures this same instance.
	 */
	private final RoomDatabase __db;

	/**
	 * Replace-insert for whole background rows, driven by replaceCoBackgrounds.
	 */
	private final EntityInsertionAdapter<CoBackground> __insertionAdapterOfCoBackground;

	/**
	 * Replace-insert for whole group rows, driven by deleteCoBackgrounds.
	 */
	private final EntityInsertionAdapter<CoBackgroundGroup> __insertionAdapterOfCoBackgroundGroup;

	/**
	 * Id-keyed delete for background rows, driven by removeCoBackgrounds.
	 */
	private final EntityDeletionOrUpdateAdapter<CoBackground> __deletionAdapterOfCoBackground;

	/**
	 * Id-keyed delete for group rows, driven by insertCoBackgrounds.
	 */
	private final EntityDeletionOrUpdateAdapter<CoBackgroundGroup> __deletionAdapterOfCoBackgroundGroup;

	/**
	 * Full-row UPDATE OR ABORT for backgrounds, driven by deleteCoBackgroundList.
	 */
	private final EntityDeletionOrUpdateAdapter<CoBackground> __updateAdapterOfCoBackground;

	/**
	 * Full-row UPDATE OR ABORT for groups, keyed by id.
	 */
	private final EntityDeletionOrUpdateAdapter<CoBackgroundGroup> __updateAdapterOfCoBackgroundGroup;

	/**
	 * Single-column update of download_status, driven by getCoBackground.
	 */
	private final SharedSQLiteStatement __preparedStmtOfUpdateCoBackgroundState;

	/**
	 * Single-column update of last_use_time, driven by updateCoBackgroundState.
	 */
	private final SharedSQLiteStatement __preparedStmtOfUpdateCoBackgroundState_1;

	/**
	 * Insert-then-update upsert for one background, driven by insertCoBackground.
	 */
	private final EntityUpsertionAdapter<CoBackground> __upsertionAdapterOfCoBackground;

	/**
	 * The constructor only wires up the adapters. Room compiles each SQL string lazily, the first
	 * time an adapter or shared statement is acquired, so building this object runs no SQL.
	 */
	public BackgroundDaoImpl(@NonNull final RoomDatabase __db) {
		this.__db = __db;
		// Replace-insert for backgrounds. Its 34 placeholders match the 34 columns named in the
		// SQL.
		this.__insertionAdapterOfCoBackground = new EntityInsertionAdapter<CoBackground>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// With INSERT OR REPLACE, a row whose id, or another unique key if the schema has
				// one, already exists is deleted and then written again in full. For example,
				// re-inserting id 7 with favourite false turns an existing is_favourite of 1 into
				// 0, and last_use_time takes whatever value the entity holds.
				return "INSERT OR REPLACE INTO `co_video_background` (`id`,`title`,`item_name`,`group_id`,`group_name`,`background_type`,`hot`,`hot_index`,`item_index`,`for_vip`,`free_now`,`for_sell`,`price`,`request_ad`,`relative_path`,`cover`,`cover_md5`,`cover_thumb`,`cover_thumb_md5`,`color`,`gradient_color_0`,`gradient_color_1`,`gradient_color_2`,`gradient_color_3`,`gradient_color_4`,`img_path`,`img_md5`,`pag_path`,`pag_md5`,`support_version`,`download_status`,`is_deleted`,`is_favourite`,`last_use_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement statement,
					@NonNull final CoBackground entity) {
				// Placeholder indexes 1 to 34 follow the column list in createQuery one to one.
				// Adding or reordering a column means changing both the SQL and every index below,
				// and the same in the update and upsert binders.
				statement.bindLong(1, entity.getId());
				statement.bindString(2, entity.getTitle());
				statement.bindString(3, entity.getItemName());
				statement.bindLong(4, entity.getGroupId());
				statement.bindString(5, entity.getGroupName());
				statement.bindLong(6, entity.getBackgroundType());
				// SQLite has no boolean type, so each flag is stored as 1 or 0. A hot entity binds
				// 1 at index 7, and the readers turn it back into a boolean with != 0.
				final int _tmp = entity.isHot() ? 1 : 0;
				statement.bindLong(7, _tmp);
				statement.bindLong(8, entity.getHotIndex());
				statement.bindLong(9, entity.getItemIndex());
				final int _tmp_1 = entity.getForVip() ? 1 : 0;
				statement.bindLong(10, _tmp_1);
				final int _tmp_2 = entity.getFreeNow() ? 1 : 0;
				statement.bindLong(11, _tmp_2);
				final int _tmp_3 = entity.getForSell() ? 1 : 0;
				statement.bindLong(12, _tmp_3);
				// price is bound as a double, but the readers fetch it with getFloat, so any
				// precision beyond a float is lost on the way back.
				statement.bindDouble(13, entity.getPrice());
				final int _tmp_4 = entity.getRequestAd() ? 1 : 0;
				statement.bindLong(14, _tmp_4);
				// relative_path, like title, item_name and group_name above, goes through
				// bindString without a null check. These getters must return non-null strings,
				// because the platform statement rejects a null argument with
				// IllegalArgumentException.
				statement.bindString(15, entity.getRelativePath());
				// Indexes 16 to 29 are the nullable text columns. A null getter result is written
				// as SQL NULL, which the readers map back to null through isNull.
				if (entity.getCover() == null) {
					statement.bindNull(16);
				} else {
					statement.bindString(16, entity.getCover());
				}
				if (entity.getCoverMd5() == null) {
					statement.bindNull(17);
				} else {
					statement.bindString(17, entity.getCoverMd5());
				}
				if (entity.getCoverThumb() == null) {
					statement.bindNull(18);
				} else {
					statement.bindString(18, entity.getCoverThumb());
				}
				if (entity.getCoverThumbMd5() == null) {
					statement.bindNull(19);
				} else {
					statement.bindString(19, entity.getCoverThumbMd5());
				}
				if (entity.getColorStr() == null) {
					statement.bindNull(20);
				} else {
					statement.bindString(20, entity.getColorStr());
				}
				if (entity.getGradientColor0Str() == null) {
					statement.bindNull(21);
				} else {
					statement.bindString(21, entity.getGradientColor0Str());
				}
				if (entity.getGradientColor1Str() == null) {
					statement.bindNull(22);
				} else {
					statement.bindString(22, entity.getGradientColor1Str());
				}
				if (entity.getGradientColor2Str() == null) {
					statement.bindNull(23);
				} else {
					statement.bindString(23, entity.getGradientColor2Str());
				}
				if (entity.getGradientColor3Str() == null) {
					statement.bindNull(24);
				} else {
					statement.bindString(24, entity.getGradientColor3Str());
				}
				if (entity.getGradientColor4Str() == null) {
					statement.bindNull(25);
				} else {
					statement.bindString(25, entity.getGradientColor4Str());
				}
				if (entity.getImgPath() == null) {
					statement.bindNull(26);
				} else {
					statement.bindString(26, entity.getImgPath());
				}
				if (entity.getImgMd5() == null) {
					statement.bindNull(27);
				} else {
					statement.bindString(27, entity.getImgMd5());
				}
				if (entity.getPagPath() == null) {
					statement.bindNull(28);
				} else {
					statement.bindString(28, entity.getPagPath());
				}
				if (entity.getPagMd5() == null) {
					statement.bindNull(29);
				} else {
					statement.bindString(29, entity.getPagMd5());
				}
				// support_version and download_status are plain integers. download_status is also
				// the column that the shared statement used by getCoBackground rewrites on its
				// own.
				statement.bindLong(30, entity.getSupportVersion());
				statement.bindLong(31, entity.getDownloadState());
				final int _tmp_5 = entity.getDeleted() ? 1 : 0;
				statement.bindLong(32, _tmp_5);
				final int _tmp_6 = entity.getFavourite() ? 1 : 0;
				statement.bindLong(33, _tmp_6);
				// last_use_time is stored as a long. getCoBackgroundsFlow lists only rows where it
				// is above 0, so an entity saved with 0 stays out of that list.
				statement.bindLong(34, entity.getLastUseTime());
			}
		};
		// Replace-insert for groups. Its seven placeholders cover every group column named in the
		// SQL.
		this.__insertionAdapterOfCoBackgroundGroup = new EntityInsertionAdapter<CoBackgroundGroup>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// OR REPLACE means a group row with a clashing id is dropped and rewritten
				// entirely from the entity.
				return "INSERT OR REPLACE INTO `co_video_background_group` (`id`,`title`,`group_name`,`group_index`,`group_type`,`group_cover`,`cover_md5`) VALUES (?,?,?,?,?,?,?)";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement statement,
					@NonNull final CoBackgroundGroup entity) {
				// Group placeholders 1 to 7 follow the column list above. title and the group_name
				// value are bound without null checks, so both getters must return non-null
				// strings.
				statement.bindLong(1, entity.getId());
				statement.bindString(2, entity.getTitle());
				// The value of getFileName is stored in the group_name column, and the readers put
				// group_name back into the third constructor argument.
				statement.bindString(3, entity.getFileName());
				statement.bindLong(4, entity.getGroupIndex());
				statement.bindLong(5, entity.getGroupType());
				// group_cover and cover_md5 are the two nullable group columns; a null value
				// becomes SQL NULL.
				if (entity.getCover() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, entity.getCover());
				}
				if (entity.getCoverMd5() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, entity.getCoverMd5());
				}
			}
		};
		// Deletes one background by id. Only getId is bound, so the other fields of the entity
		// passed in have no effect on which row is removed.
		this.__deletionAdapterOfCoBackground = new EntityDeletionOrUpdateAdapter<CoBackground>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				return "DELETE FROM `co_video_background` WHERE `id` = ?";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement statement,
					@NonNull final CoBackground entity) {
				statement.bindLong(1, entity.getId());
			}
		};
		// Id-only delete for groups. Removing a group here issues no statement against
		// co_video_background, so any cascade would have to come from the schema itself.
		this.__deletionAdapterOfCoBackgroundGroup = new EntityDeletionOrUpdateAdapter<CoBackgroundGroup>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				return "DELETE FROM `co_video_background_group` WHERE `id` = ?";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement statement,
					@NonNull final CoBackgroundGroup entity) {
				statement.bindLong(1, entity.getId());
			}
		};
		// Full-row update for backgrounds. It writes all 34 columns from the entity, so stale
		// fields in the entity overwrite newer values in the row.
		this.__updateAdapterOfCoBackground = new EntityDeletionOrUpdateAdapter<CoBackground>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// OR ABORT makes a constraint violation fail the statement with an exception. The
				// callers mark the transaction successful only after the adapter returns, so such
				// a failure rolls back the whole batch.
				return "UPDATE OR ABORT `co_video_background` SET `id` = ?,`title` = ?,`item_name` = ?,`group_id` = ?,`group_name` = ?,`background_type` = ?,`hot` = ?,`hot_index` = ?,`item_index` = ?,`for_vip` = ?,`free_now` = ?,`for_sell` = ?,`price` = ?,`request_ad` = ?,`relative_path` = ?,`cover` = ?,`cover_md5` = ?,`cover_thumb` = ?,`cover_thumb_md5` = ?,`color` = ?,`gradient_color_0` = ?,`gradient_color_1` = ?,`gradient_color_2` = ?,`gradient_color_3` = ?,`gradient_color_4` = ?,`img_path` = ?,`img_md5` = ?,`pag_path` = ?,`pag_md5` = ?,`support_version` = ?,`download_status` = ?,`is_deleted` = ?,`is_favourite` = ?,`last_use_time` = ? WHERE `id` = ?";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement statement,
					@NonNull final CoBackground entity) {
				// Indexes 1 to 34 bind the same values in the same order as the replace-insert
				// binder.
				statement.bindLong(1, entity.getId());
				statement.bindString(2, entity.getTitle());
				statement.bindString(3, entity.getItemName());
				statement.bindLong(4, entity.getGroupId());
				statement.bindString(5, entity.getGroupName());
				statement.bindLong(6, entity.getBackgroundType());
				final int _tmp = entity.isHot() ? 1 : 0;
				statement.bindLong(7, _tmp);
				statement.bindLong(8, entity.getHotIndex());
				statement.bindLong(9, entity.getItemIndex());
				final int _tmp_1 = entity.getForVip() ? 1 : 0;
				statement.bindLong(10, _tmp_1);
				final int _tmp_2 = entity.getFreeNow() ? 1 : 0;
				statement.bindLong(11, _tmp_2);
				final int _tmp_3 = entity.getForSell() ? 1 : 0;
				statement.bindLong(12, _tmp_3);
				statement.bindDouble(13, entity.getPrice());
				final int _tmp_4 = entity.getRequestAd() ? 1 : 0;
				statement.bindLong(14, _tmp_4);
				statement.bindString(15, entity.getRelativePath());
				if (entity.getCover() == null) {
					statement.bindNull(16);
				} else {
					statement.bindString(16, entity.getCover());
				}
				if (entity.getCoverMd5() == null) {
					statement.bindNull(17);
				} else {
					statement.bindString(17, entity.getCoverMd5());
				}
				if (entity.getCoverThumb() == null) {
					statement.bindNull(18);
				} else {
					statement.bindString(18, entity.getCoverThumb());
				}
				if (entity.getCoverThumbMd5() == null) {
					statement.bindNull(19);
				} else {
					statement.bindString(19, entity.getCoverThumbMd5());
				}
				if (entity.getColorStr() == null) {
					statement.bindNull(20);
				} else {
					statement.bindString(20, entity.getColorStr());
				}
				if (entity.getGradientColor0Str() == null) {
					statement.bindNull(21);
				} else {
					statement.bindString(21, entity.getGradientColor0Str());
				}
				if (entity.getGradientColor1Str() == null) {
					statement.bindNull(22);
				} else {
					statement.bindString(22, entity.getGradientColor1Str());
				}
				if (entity.getGradientColor2Str() == null) {
					statement.bindNull(23);
				} else {
					statement.bindString(23, entity.getGradientColor2Str());
				}
				if (entity.getGradientColor3Str() == null) {
					statement.bindNull(24);
				} else {
					statement.bindString(24, entity.getGradientColor3Str());
				}
				if (entity.getGradientColor4Str() == null) {
					statement.bindNull(25);
				} else {
					statement.bindString(25, entity.getGradientColor4Str());
				}
				if (entity.getImgPath() == null) {
					statement.bindNull(26);
				} else {
					statement.bindString(26, entity.getImgPath());
				}
				if (entity.getImgMd5() == null) {
					statement.bindNull(27);
				} else {
					statement.bindString(27, entity.getImgMd5());
				}
				if (entity.getPagPath() == null) {
					statement.bindNull(28);
				} else {
					statement.bindString(28, entity.getPagPath());
				}
				if (entity.getPagMd5() == null) {
					statement.bindNull(29);
				} else {
					statement.bindString(29, entity.getPagMd5());
				}
				statement.bindLong(30, entity.getSupportVersion());
				statement.bindLong(31, entity.getDownloadState());
				final int _tmp_5 = entity.getDeleted() ? 1 : 0;
				statement.bindLong(32, _tmp_5);
				final int _tmp_6 = entity.getFavourite() ? 1 : 0;
				statement.bindLong(33, _tmp_6);
				statement.bindLong(34, entity.getLastUseTime());
				// Index 35 feeds the WHERE clause with the same id as index 1, so the row is found
				// by its id and that id stays unchanged. An entity with id 12 runs SET id = 12 ...
				// WHERE id = 12. If no row has that id, zero rows change and no error is raised.
				statement.bindLong(35, entity.getId());
			}
		};
		// Full-row update for groups, with the same OR ABORT behaviour as the background update.
		this.__updateAdapterOfCoBackgroundGroup = new EntityDeletionOrUpdateAdapter<CoBackgroundGroup>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				return "UPDATE OR ABORT `co_video_background_group` SET `id` = ?,`title` = ?,`group_name` = ?,`group_index` = ?,`group_type` = ?,`group_cover` = ?,`cover_md5` = ? WHERE `id` = ?";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement statement,
					@NonNull final CoBackgroundGroup entity) {
				// Binds the same seven values as the group insert, then repeats the id at index 8.
				statement.bindLong(1, entity.getId());
				statement.bindString(2, entity.getTitle());
				statement.bindString(3, entity.getFileName());
				statement.bindLong(4, entity.getGroupIndex());
				statement.bindLong(5, entity.getGroupType());
				if (entity.getCover() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, entity.getCover());
				}
				if (entity.getCoverMd5() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, entity.getCoverMd5());
				}
				// Index 8 fills WHERE id = ?, so the group is matched by the id it already
				// carries.
				statement.bindLong(8, entity.getId());
			}
		};
		// Shared statement that sets only download_status for one id. Room reuses one compiled
		// copy while it is free and compiles a fresh one when it is already acquired.
		this.__preparedStmtOfUpdateCoBackgroundState = new SharedSQLiteStatement(__db) {
			@Override
			@NonNull
			public String createQuery() {
				// Placeholder 1 is the new status and placeholder 2 is the id, the order in which
				// getCoBackground binds them.
				final String _query = "UPDATE co_video_background SET download_status = ? WHERE id = ?";
				return _query;
			}
		};
		// Same pattern for last_use_time. updateCoBackgroundState binds the time first and the id
		// second.
		this.__preparedStmtOfUpdateCoBackgroundState_1 = new SharedSQLiteStatement(__db) {
			@Override
			@NonNull
			public String createQuery() {
				final String _query = "UPDATE co_video_background SET last_use_time = ? WHERE id = ?";
				return _query;
			}
		};
		// Upsert for a single background. Room's EntityUpsertionAdapter runs the insert half
		// first; if that fails on a unique or primary-key conflict, it runs the update half for
		// the same entity instead. Unlike INSERT OR REPLACE, the existing row is updated in place
		// rather than deleted and re-inserted.
		this.__upsertionAdapterOfCoBackground = new EntityUpsertionAdapter<CoBackground>(new EntityInsertionAdapter<CoBackground>(__db) {
			@Override
			protected void bind(SupportSQLiteStatement statement, CoBackground entity) {
				statement.bindLong(1, entity.getId());
				statement.bindString(2, entity.getTitle());
				statement.bindString(3, entity.getItemName());
				statement.bindLong(4, entity.getGroupId());
				statement.bindString(5, entity.getGroupName());
				statement.bindLong(6, entity.getBackgroundType());
				final int _tmp = entity.isHot() ? 1 : 0;
				statement.bindLong(7, _tmp);
				statement.bindLong(8, entity.getHotIndex());
				statement.bindLong(9, entity.getItemIndex());
				final int _tmp_1 = entity.getForVip() ? 1 : 0;
				statement.bindLong(10, _tmp_1);
				final int _tmp_2 = entity.getFreeNow() ? 1 : 0;
				statement.bindLong(11, _tmp_2);
				final int _tmp_3 = entity.getForSell() ? 1 : 0;
				statement.bindLong(12, _tmp_3);
				statement.bindDouble(13, entity.getPrice());
				final int _tmp_4 = entity.getRequestAd() ? 1 : 0;
				statement.bindLong(14, _tmp_4);
				statement.bindString(15, entity.getRelativePath());
				if (entity.getCover() == null) {
					statement.bindNull(16);
				} else {
					statement.bindString(16, entity.getCover());
				}
				if (entity.getCoverMd5() == null) {
					statement.bindNull(17);
				} else {
					statement.bindString(17, entity.getCoverMd5());
				}
				if (entity.getCoverThumb() == null) {
					statement.bindNull(18);
				} else {
					statement.bindString(18, entity.getCoverThumb());
				}
				if (entity.getCoverThumbMd5() == null) {
					statement.bindNull(19);
				} else {
					statement.bindString(19, entity.getCoverThumbMd5());
				}
				if (entity.getColorStr() == null) {
					statement.bindNull(20);
				} else {
					statement.bindString(20, entity.getColorStr());
				}
				if (entity.getGradientColor0Str() == null) {
					statement.bindNull(21);
				} else {
					statement.bindString(21, entity.getGradientColor0Str());
				}
				if (entity.getGradientColor1Str() == null) {
					statement.bindNull(22);
				} else {
					statement.bindString(22, entity.getGradientColor1Str());
				}
				if (entity.getGradientColor2Str() == null) {
					statement.bindNull(23);
				} else {
					statement.bindString(23, entity.getGradientColor2Str());
				}
				if (entity.getGradientColor3Str() == null) {
					statement.bindNull(24);
				} else {
					statement.bindString(24, entity.getGradientColor3Str());
				}
				if (entity.getGradientColor4Str() == null) {
					statement.bindNull(25);
				} else {
					statement.bindString(25, entity.getGradientColor4Str());
				}
				if (entity.getImgPath() == null) {
					statement.bindNull(26);
				} else {
					statement.bindString(26, entity.getImgPath());
				}
				if (entity.getImgMd5() == null) {
					statement.bindNull(27);
				} else {
					statement.bindString(27, entity.getImgMd5());
				}
				if (entity.getPagPath() == null) {
					statement.bindNull(28);
				} else {
					statement.bindString(28, entity.getPagPath());
				}
				if (entity.getPagMd5() == null) {
					statement.bindNull(29);
				} else {
					statement.bindString(29, entity.getPagMd5());
				}
				statement.bindLong(30, entity.getSupportVersion());
				statement.bindLong(31, entity.getDownloadState());
				final int _tmp_5 = entity.getDeleted() ? 1 : 0;
				statement.bindLong(32, _tmp_5);
				final int _tmp_6 = entity.getFavourite() ? 1 : 0;
				statement.bindLong(33, _tmp_6);
				statement.bindLong(34, entity.getLastUseTime());
			}

			@Override
			protected String createQuery() {
				// A plain INSERT with no conflict clause, so an existing id raises the constraint
				// error that the upsert adapter catches to switch to the update.
				return "INSERT INTO `co_video_background` (`id`,`title`,`item_name`,`group_id`,`group_name`,`background_type`,`hot`,`hot_index`,`item_index`,`for_vip`,`free_now`,`for_sell`,`price`,`request_ad`,`relative_path`,`cover`,`cover_md5`,`cover_thumb`,`cover_thumb_md5`,`color`,`gradient_color_0`,`gradient_color_1`,`gradient_color_2`,`gradient_color_3`,`gradient_color_4`,`img_path`,`img_md5`,`pag_path`,`pag_md5`,`support_version`,`download_status`,`is_deleted`,`is_favourite`,`last_use_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}
		}, new EntityDeletionOrUpdateAdapter<CoBackground>(__db) {
			// The update half binds the 34 column values, then the id again at index 35 for the
			// WHERE clause.
			@Override
			protected void bind(SupportSQLiteStatement statement, CoBackground entity) {
				statement.bindLong(1, entity.getId());
				statement.bindString(2, entity.getTitle());
				statement.bindString(3, entity.getItemName());
				statement.bindLong(4, entity.getGroupId());
				statement.bindString(5, entity.getGroupName());
				statement.bindLong(6, entity.getBackgroundType());
				final int _tmp = entity.isHot() ? 1 : 0;
				statement.bindLong(7, _tmp);
				statement.bindLong(8, entity.getHotIndex());
				statement.bindLong(9, entity.getItemIndex());
				final int _tmp_1 = entity.getForVip() ? 1 : 0;
				statement.bindLong(10, _tmp_1);
				final int _tmp_2 = entity.getFreeNow() ? 1 : 0;
				statement.bindLong(11, _tmp_2);
				final int _tmp_3 = entity.getForSell() ? 1 : 0;
				statement.bindLong(12, _tmp_3);
				statement.bindDouble(13, entity.getPrice());
				final int _tmp_4 = entity.getRequestAd() ? 1 : 0;
				statement.bindLong(14, _tmp_4);
				statement.bindString(15, entity.getRelativePath());
				if (entity.getCover() == null) {
					statement.bindNull(16);
				} else {
					statement.bindString(16, entity.getCover());
				}
				if (entity.getCoverMd5() == null) {
					statement.bindNull(17);
				} else {
					statement.bindString(17, entity.getCoverMd5());
				}
				if (entity.getCoverThumb() == null) {
					statement.bindNull(18);
				} else {
					statement.bindString(18, entity.getCoverThumb());
				}
				if (entity.getCoverThumbMd5() == null) {
					statement.bindNull(19);
				} else {
					statement.bindString(19, entity.getCoverThumbMd5());
				}
				if (entity.getColorStr() == null) {
					statement.bindNull(20);
				} else {
					statement.bindString(20, entity.getColorStr());
				}
				if (entity.getGradientColor0Str() == null) {
					statement.bindNull(21);
				} else {
					statement.bindString(21, entity.getGradientColor0Str());
				}
				if (entity.getGradientColor1Str() == null) {
					statement.bindNull(22);
				} else {
					statement.bindString(22, entity.getGradientColor1Str());
				}
				if (entity.getGradientColor2Str() == null) {
					statement.bindNull(23);
				} else {
					statement.bindString(23, entity.getGradientColor2Str());
				}
				if (entity.getGradientColor3Str() == null) {
					statement.bindNull(24);
				} else {
					statement.bindString(24, entity.getGradientColor3Str());
				}
				if (entity.getGradientColor4Str() == null) {
					statement.bindNull(25);
				} else {
					statement.bindString(25, entity.getGradientColor4Str());
				}
				if (entity.getImgPath() == null) {
					statement.bindNull(26);
				} else {
					statement.bindString(26, entity.getImgPath());
				}
				if (entity.getImgMd5() == null) {
					statement.bindNull(27);
				} else {
					statement.bindString(27, entity.getImgMd5());
				}
				if (entity.getPagPath() == null) {
					statement.bindNull(28);
				} else {
					statement.bindString(28, entity.getPagPath());
				}
				if (entity.getPagMd5() == null) {
					statement.bindNull(29);
				} else {
					statement.bindString(29, entity.getPagMd5());
				}
				statement.bindLong(30, entity.getSupportVersion());
				statement.bindLong(31, entity.getDownloadState());
				final int _tmp_5 = entity.getDeleted() ? 1 : 0;
				statement.bindLong(32, _tmp_5);
				final int _tmp_6 = entity.getFavourite() ? 1 : 0;
				statement.bindLong(33, _tmp_6);
				statement.bindLong(34, entity.getLastUseTime());
				statement.bindLong(35, entity.getId());
			}

			@Override
			protected String createQuery() {
				// Plain UPDATE that matches the row by the entity's id. Once the insert has failed
				// on that id, this statement finds the row.
				return "UPDATE `co_video_background` SET `id` = ?,`title` = ?,`item_name` = ?,`group_id` = ?,`group_name` = ?,`background_type` = ?,`hot` = ?,`hot_index` = ?,`item_index` = ?,`for_vip` = ?,`free_now` = ?,`for_sell` = ?,`price` = ?,`request_ad` = ?,`relative_path` = ?,`cover` = ?,`cover_md5` = ?,`cover_thumb` = ?,`cover_thumb_md5` = ?,`color` = ?,`gradient_color_0` = ?,`gradient_color_1` = ?,`gradient_color_2` = ?,`gradient_color_3` = ?,`gradient_color_4` = ?,`img_path` = ?,`img_md5` = ?,`pag_path` = ?,`pag_md5` = ?,`support_version` = ?,`download_status` = ?,`is_deleted` = ?,`is_favourite` = ?,`last_use_time` = ? WHERE `id` = ?";
			}
		});
	}

	/**
	 * Room asks each DAO which type converters it needs. Every column here is a primitive or a
	 * string, so the list is empty.
	 */
	@NonNull
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	/**
	 * Loads every row of co_video_background_group, sorted by group_name, as a list of
	 * CoBackgroundGroup. It reads once and does not follow later changes.
	 */
	@Override
	public Object getAllCoBackgrounds(final Continuation $completion) {
		final String _sql = "SELECT * FROM co_video_background_group ORDER BY group_name";
		// Takes a pooled query object for SQL with zero placeholders. The finally block hands it
		// back with release.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// CoroutinesRoom.execute cancels this signal when the calling coroutine is cancelled.
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		// false runs the Callable without a Room transaction, because a single SELECT needs none.
		return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CoBackgroundGroup>>() {
			@Override
			@NonNull
			public List<CoBackgroundGroup> call() throws Exception {
				// The cursor is read directly from the database, without an in-memory copy, and is
				// closed in the finally block.
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					// Column positions are looked up by name once, before the loop.
					// getColumnIndexOrThrow fails with IllegalArgumentException if the result
					// lacks a column, so a renamed column shows up here rather than as wrong data.
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
					// group_name is read into _tmpFileName, mirroring the insert that writes
					// getFileName into this column.
					final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
					final int _cursorIndexOfGroupIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "group_index");
					final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
					final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cover");
					final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
					// The list is sized to the cursor's row count so it does not grow while
					// filling. An empty table yields an empty list, not null.
					final List<CoBackgroundGroup> _result = new ArrayList<CoBackgroundGroup>(_cursor.getCount());
					// The cursor starts before the first row, so moveToNext visits each row once
					// and returns false after the last.
					while (_cursor.moveToNext()) {
						final CoBackgroundGroup _item;
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpTitle;
						_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
						final String _tmpFileName;
						_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
						final long _tmpGroupIndex;
						// group_index is read as a long and group_type as an int.
						_tmpGroupIndex = _cursor.getLong(_cursorIndexOfGroupIndex);
						final int _tmpGroupType;
						_tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
						final String _tmpCover;
						// group_cover may be NULL; the isNull check stores an explicit null in the
						// entity.
						if (_cursor.isNull(_cursorIndexOfCover)) {
							_tmpCover = null;
						} else {
							_tmpCover = _cursor.getString(_cursorIndexOfCover);
						}
						final String _tmpCoverMd5;
						if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
							_tmpCoverMd5 = null;
						} else {
							_tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
						}
						// Argument order follows the constructor: id, title, group_name,
						// group_index, group_type, group_cover, cover_md5.
						_item = new CoBackgroundGroup(_tmpId,_tmpTitle,_tmpFileName,_tmpGroupIndex,_tmpGroupType,_tmpCover,_tmpCoverMd5);
						_result.add(_item);
					}
					return _result;
				} finally {
					// Closing the cursor and then releasing the statement returns the query object
					// to Room's pool. _statement must not be used after this.
					_cursor.close();
					_statement.release();
				}
			}
		}, $completion);
	}

	/**
	 * Removes, by id, each CoBackgroundGroup in the list from co_video_background_group inside one
	 * transaction. Nothing is inserted.
	 */
	@Override
	public Object insertCoBackgrounds(final List coBackgrounds,
			final Continuation $completion) {
		// true marks the call as a write and runs it on Room's transaction executor. The body
		// still opens its own transaction, which makes the batch all-or-nothing.
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// The raw List reaches the group adapter's bind, which casts each element to
					// CoBackgroundGroup. Any other element type fails with ClassCastException and
					// rolls the batch back. Ids with no row delete nothing and raise no error, and
					// the total count returned is dropped.
					__deletionAdapterOfCoBackgroundGroup.handleMultiple(coBackgrounds);
					// Reached only after every delete has returned. Without this call,
					// endTransaction would roll the work back.
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					// Commits if the transaction was marked successful and rolls back otherwise.
					// It runs on both the normal path and the exception path.
					__db.endTransaction();
				}
			}
		}, $completion);
	}

	/**
	 * Writes each CoBackgroundGroup in the list into co_video_background_group with INSERT OR
	 * REPLACE, in one transaction. The only rows removed are those a replace displaces.
	 */
	@Override
	public Object deleteCoBackgrounds(final List coBackgrounds,
			final Continuation $completion) {
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// insert on a collection binds and executes the shared statement once per
					// element. A failure midway leaves the transaction unmarked, so none of the
					// inserts persist, and an empty list writes nothing.
					__insertionAdapterOfCoBackgroundGroup.insert(coBackgrounds);
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					__db.endTransaction();
				}
			}
		}, $completion);
	}

	/**
	 * Emits the most recently used backgrounds, newest first, capped at limit rows. It emits again
	 * whenever co_video_background changes.
	 */
	@Override
	public Flow<List<CoBackground>> getCoBackgroundsFlow(final int limit) {
		// Rows with last_use_time of 0 or below are filtered out. For example, with limit 3 and
		// use times 50, 0, 90, 20 and 70, the flow emits the rows with 90, 70 and 50.
		final String _sql = "SELECT * FROM co_video_background WHERE last_use_time > 0 ORDER BY last_use_time DESC LIMIT ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// limit is bound once here and kept for the life of the flow. SQLite treats a negative
		// LIMIT as no limit, so -1 returns every used row, while 0 returns an empty list.
		_statement.bindLong(_argIndex, limit);
		// createFlow runs the Callable when collection starts and again each time the listed table
		// is invalidated. Writes to co_video_background_group do not trigger it.
		return CoroutinesRoom.createFlow(__db, false, new String[] {"co_video_background"}, new Callable<List<CoBackground>>() {
			@Override
			@NonNull
			public List<CoBackground> call() throws Exception {
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					// Same name-based column lookup as the group readers, here for all 34
					// background columns.
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
					final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
					final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
					final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
					final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
					final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
					final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
					final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
					final int _cursorIndexOfForVip = CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
					final int _cursorIndexOfFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
					final int _cursorIndexOfForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
					final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
					final int _cursorIndexOfRequestAd = CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
					final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
					final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
					final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
					final int _cursorIndexOfCoverThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
					final int _cursorIndexOfCoverThumbMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
					final int _cursorIndexOfColorStr = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
					final int _cursorIndexOfGradientColor0Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_0");
					final int _cursorIndexOfGradientColor1Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_1");
					final int _cursorIndexOfGradientColor2Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_2");
					final int _cursorIndexOfGradientColor3Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_3");
					final int _cursorIndexOfGradientColor4Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_4");
					final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path");
					final int _cursorIndexOfImgMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "img_md5");
					final int _cursorIndexOfPagPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_path");
					final int _cursorIndexOfPagMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_md5");
					final int _cursorIndexOfSupportVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
					final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
					final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
					final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
					final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
					final List<CoBackground> _result = new ArrayList<CoBackground>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final CoBackground _item;
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpTitle;
						_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
						final String _tmpItemName;
						_tmpItemName = _cursor.getString(_cursorIndexOfItemName);
						final long _tmpGroupId;
						_tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
						final String _tmpGroupName;
						_tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
						final int _tmpBackgroundType;
						_tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
						final boolean _tmpIsHot;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfHot);
						// Any non-zero stored value reads as true, so both 1 and 2 give true and
						// only 0 gives false.
						_tmpIsHot = _tmp != 0;
						final int _tmpHotIndex;
						_tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
						final int _tmpItemIndex;
						_tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
						final boolean _tmpForVip;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfForVip);
						_tmpForVip = _tmp_1 != 0;
						final boolean _tmpFreeNow;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfFreeNow);
						_tmpFreeNow = _tmp_2 != 0;
						final boolean _tmpForSell;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt(_cursorIndexOfForSell);
						_tmpForSell = _tmp_3 != 0;
						final float _tmpPrice;
						// Read back as a float although it was written with bindDouble. For
						// example, a stored 1.23456789 comes back as about 1.2345679.
						_tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
						final boolean _tmpRequestAd;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt(_cursorIndexOfRequestAd);
						_tmpRequestAd = _tmp_4 != 0;
						final String _tmpRelativePath;
						_tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
						final String _tmpCover;
						if (_cursor.isNull(_cursorIndexOfCover)) {
							_tmpCover = null;
						} else {
							_tmpCover = _cursor.getString(_cursorIndexOfCover);
						}
						final String _tmpCoverMd5;
						if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
							_tmpCoverMd5 = null;
						} else {
							_tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
						}
						final String _tmpCoverThumb;
						if (_cursor.isNull(_cursorIndexOfCoverThumb)) {
							_tmpCoverThumb = null;
						} else {
							_tmpCoverThumb = _cursor.getString(_cursorIndexOfCoverThumb);
						}
						final String _tmpCoverThumbMd5;
						if (_cursor.isNull(_cursorIndexOfCoverThumbMd5)) {
							_tmpCoverThumbMd5 = null;
						} else {
							_tmpCoverThumbMd5 = _cursor.getString(_cursorIndexOfCoverThumbMd5);
						}
						final String _tmpColorStr;
						if (_cursor.isNull(_cursorIndexOfColorStr)) {
							_tmpColorStr = null;
						} else {
							_tmpColorStr = _cursor.getString(_cursorIndexOfColorStr);
						}
						final String _tmpGradientColor0Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor0Str)) {
							_tmpGradientColor0Str = null;
						} else {
							_tmpGradientColor0Str = _cursor.getString(_cursorIndexOfGradientColor0Str);
						}
						final String _tmpGradientColor1Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor1Str)) {
							_tmpGradientColor1Str = null;
						} else {
							_tmpGradientColor1Str = _cursor.getString(_cursorIndexOfGradientColor1Str);
						}
						final String _tmpGradientColor2Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor2Str)) {
							_tmpGradientColor2Str = null;
						} else {
							_tmpGradientColor2Str = _cursor.getString(_cursorIndexOfGradientColor2Str);
						}
						final String _tmpGradientColor3Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor3Str)) {
							_tmpGradientColor3Str = null;
						} else {
							_tmpGradientColor3Str = _cursor.getString(_cursorIndexOfGradientColor3Str);
						}
						final String _tmpGradientColor4Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor4Str)) {
							_tmpGradientColor4Str = null;
						} else {
							_tmpGradientColor4Str = _cursor.getString(_cursorIndexOfGradientColor4Str);
						}
						final String _tmpImgPath;
						if (_cursor.isNull(_cursorIndexOfImgPath)) {
							_tmpImgPath = null;
						} else {
							_tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
						}
						final String _tmpImgMd5;
						if (_cursor.isNull(_cursorIndexOfImgMd5)) {
							_tmpImgMd5 = null;
						} else {
							_tmpImgMd5 = _cursor.getString(_cursorIndexOfImgMd5);
						}
						final String _tmpPagPath;
						if (_cursor.isNull(_cursorIndexOfPagPath)) {
							_tmpPagPath = null;
						} else {
							_tmpPagPath = _cursor.getString(_cursorIndexOfPagPath);
						}
						final String _tmpPagMd5;
						if (_cursor.isNull(_cursorIndexOfPagMd5)) {
							_tmpPagMd5 = null;
						} else {
							_tmpPagMd5 = _cursor.getString(_cursorIndexOfPagMd5);
						}
						final int _tmpSupportVersion;
						_tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
						// The constructor takes the first 30 columns. download_status, is_deleted,
						// is_favourite and last_use_time are set through setters right after, so
						// the database values replace whatever the constructor gave those four
						// fields.
						_item = new CoBackground(_tmpId,_tmpTitle,_tmpItemName,_tmpGroupId,_tmpGroupName,_tmpBackgroundType,_tmpIsHot,_tmpHotIndex,_tmpItemIndex,_tmpForVip,_tmpFreeNow,_tmpForSell,_tmpPrice,_tmpRequestAd,_tmpRelativePath,_tmpCover,_tmpCoverMd5,_tmpCoverThumb,_tmpCoverThumbMd5,_tmpColorStr,_tmpGradientColor0Str,_tmpGradientColor1Str,_tmpGradientColor2Str,_tmpGradientColor3Str,_tmpGradientColor4Str,_tmpImgPath,_tmpImgMd5,_tmpPagPath,_tmpPagMd5,_tmpSupportVersion);
						final int _tmpDownloadState;
						_tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
						_item.setDownloadState(_tmpDownloadState);
						final boolean _tmpIsDeleted;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
						_tmpIsDeleted = _tmp_5 != 0;
						_item.setDeleted(_tmpIsDeleted);
						final boolean _tmpIsFavourite;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt(_cursorIndexOfIsFavourite);
						_tmpIsFavourite = _tmp_6 != 0;
						_item.setFavourite(_tmpIsFavourite);
						final long _tmpLastUseTime;
						_tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
						// last_use_time is set last. In this flow its value is one the WHERE
						// clause required to be above 0.
						_item.setLastUseTime(_tmpLastUseTime);
						_result.add(_item);
					}
					// The list keeps the query's ORDER BY order, and SQL has already applied the
					// LIMIT.
					return _result;
				} finally {
					// Only the cursor is closed here. The query stays bound because the flow runs
					// this Callable again on every change.
					_cursor.close();
				}
			}

			// The pooled query is released when this Callable is garbage-collected, after the flow
			// lets go of it, because no single run knows whether it is the last.
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	/**
	 * Loads every background once, sorted by title, without observing later changes.
	 */
	@Override
	public Object getCoBackgroundList(final Continuation $completion) {
		// If the title column uses SQLite's default BINARY collation, uppercase sorts before
		// lowercase, so "Zebra" comes before "apple".
		final String _sql = "SELECT * FROM co_video_background ORDER BY title";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CoBackground>>() {
			@Override
			@NonNull
			public List<CoBackground> call() throws Exception {
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
					final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
					final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
					final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
					final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
					final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
					final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
					final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
					final int _cursorIndexOfForVip = CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
					final int _cursorIndexOfFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
					final int _cursorIndexOfForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
					final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
					final int _cursorIndexOfRequestAd = CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
					final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
					final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
					final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
					final int _cursorIndexOfCoverThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
					final int _cursorIndexOfCoverThumbMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
					final int _cursorIndexOfColorStr = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
					final int _cursorIndexOfGradientColor0Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_0");
					final int _cursorIndexOfGradientColor1Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_1");
					final int _cursorIndexOfGradientColor2Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_2");
					final int _cursorIndexOfGradientColor3Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_3");
					final int _cursorIndexOfGradientColor4Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_4");
					final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path");
					final int _cursorIndexOfImgMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "img_md5");
					final int _cursorIndexOfPagPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_path");
					final int _cursorIndexOfPagMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_md5");
					final int _cursorIndexOfSupportVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
					final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
					final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
					final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
					final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
					final List<CoBackground> _result = new ArrayList<CoBackground>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final CoBackground _item;
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpTitle;
						_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
						final String _tmpItemName;
						_tmpItemName = _cursor.getString(_cursorIndexOfItemName);
						final long _tmpGroupId;
						_tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
						final String _tmpGroupName;
						_tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
						final int _tmpBackgroundType;
						_tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
						final boolean _tmpIsHot;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfHot);
						_tmpIsHot = _tmp != 0;
						final int _tmpHotIndex;
						_tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
						final int _tmpItemIndex;
						_tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
						final boolean _tmpForVip;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfForVip);
						_tmpForVip = _tmp_1 != 0;
						final boolean _tmpFreeNow;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfFreeNow);
						_tmpFreeNow = _tmp_2 != 0;
						final boolean _tmpForSell;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt(_cursorIndexOfForSell);
						_tmpForSell = _tmp_3 != 0;
						final float _tmpPrice;
						_tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
						final boolean _tmpRequestAd;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt(_cursorIndexOfRequestAd);
						_tmpRequestAd = _tmp_4 != 0;
						final String _tmpRelativePath;
						_tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
						final String _tmpCover;
						if (_cursor.isNull(_cursorIndexOfCover)) {
							_tmpCover = null;
						} else {
							_tmpCover = _cursor.getString(_cursorIndexOfCover);
						}
						final String _tmpCoverMd5;
						if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
							_tmpCoverMd5 = null;
						} else {
							_tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
						}
						final String _tmpCoverThumb;
						if (_cursor.isNull(_cursorIndexOfCoverThumb)) {
							_tmpCoverThumb = null;
						} else {
							_tmpCoverThumb = _cursor.getString(_cursorIndexOfCoverThumb);
						}
						final String _tmpCoverThumbMd5;
						if (_cursor.isNull(_cursorIndexOfCoverThumbMd5)) {
							_tmpCoverThumbMd5 = null;
						} else {
							_tmpCoverThumbMd5 = _cursor.getString(_cursorIndexOfCoverThumbMd5);
						}
						final String _tmpColorStr;
						if (_cursor.isNull(_cursorIndexOfColorStr)) {
							_tmpColorStr = null;
						} else {
							_tmpColorStr = _cursor.getString(_cursorIndexOfColorStr);
						}
						final String _tmpGradientColor0Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor0Str)) {
							_tmpGradientColor0Str = null;
						} else {
							_tmpGradientColor0Str = _cursor.getString(_cursorIndexOfGradientColor0Str);
						}
						final String _tmpGradientColor1Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor1Str)) {
							_tmpGradientColor1Str = null;
						} else {
							_tmpGradientColor1Str = _cursor.getString(_cursorIndexOfGradientColor1Str);
						}
						final String _tmpGradientColor2Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor2Str)) {
							_tmpGradientColor2Str = null;
						} else {
							_tmpGradientColor2Str = _cursor.getString(_cursorIndexOfGradientColor2Str);
						}
						final String _tmpGradientColor3Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor3Str)) {
							_tmpGradientColor3Str = null;
						} else {
							_tmpGradientColor3Str = _cursor.getString(_cursorIndexOfGradientColor3Str);
						}
						final String _tmpGradientColor4Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor4Str)) {
							_tmpGradientColor4Str = null;
						} else {
							_tmpGradientColor4Str = _cursor.getString(_cursorIndexOfGradientColor4Str);
						}
						final String _tmpImgPath;
						if (_cursor.isNull(_cursorIndexOfImgPath)) {
							_tmpImgPath = null;
						} else {
							_tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
						}
						final String _tmpImgMd5;
						if (_cursor.isNull(_cursorIndexOfImgMd5)) {
							_tmpImgMd5 = null;
						} else {
							_tmpImgMd5 = _cursor.getString(_cursorIndexOfImgMd5);
						}
						final String _tmpPagPath;
						if (_cursor.isNull(_cursorIndexOfPagPath)) {
							_tmpPagPath = null;
						} else {
							_tmpPagPath = _cursor.getString(_cursorIndexOfPagPath);
						}
						final String _tmpPagMd5;
						if (_cursor.isNull(_cursorIndexOfPagMd5)) {
							_tmpPagMd5 = null;
						} else {
							_tmpPagMd5 = _cursor.getString(_cursorIndexOfPagMd5);
						}
						final int _tmpSupportVersion;
						_tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
						// Same 30-argument construction, followed by the four setters, as in
						// getCoBackgroundsFlow.
						_item = new CoBackground(_tmpId,_tmpTitle,_tmpItemName,_tmpGroupId,_tmpGroupName,_tmpBackgroundType,_tmpIsHot,_tmpHotIndex,_tmpItemIndex,_tmpForVip,_tmpFreeNow,_tmpForSell,_tmpPrice,_tmpRequestAd,_tmpRelativePath,_tmpCover,_tmpCoverMd5,_tmpCoverThumb,_tmpCoverThumbMd5,_tmpColorStr,_tmpGradientColor0Str,_tmpGradientColor1Str,_tmpGradientColor2Str,_tmpGradientColor3Str,_tmpGradientColor4Str,_tmpImgPath,_tmpImgMd5,_tmpPagPath,_tmpPagMd5,_tmpSupportVersion);
						final int _tmpDownloadState;
						_tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
						_item.setDownloadState(_tmpDownloadState);
						final boolean _tmpIsDeleted;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
						_tmpIsDeleted = _tmp_5 != 0;
						_item.setDeleted(_tmpIsDeleted);
						final boolean _tmpIsFavourite;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt(_cursorIndexOfIsFavourite);
						_tmpIsFavourite = _tmp_6 != 0;
						_item.setFavourite(_tmpIsFavourite);
						final long _tmpLastUseTime;
						_tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
						_item.setLastUseTime(_tmpLastUseTime);
						_result.add(_item);
					}
					// The finally block runs before the caller receives the list.
					return _result;
				} finally {
					_cursor.close();
					// Unlike the flow readers, this one-shot read releases the statement as soon
					// as the cursor is closed.
					_statement.release();
				}
			}
		}, $completion);
	}

	/**
	 * Sets download_status to download for the background with this id and returns nothing. No row
	 * is read.
	 */
	@Override
	public Object getCoBackground(final long id, final int download,
			final Continuation $completion) {
		// true marks this as a write, run on Room's transaction executor.
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				// acquire hands out the shared compiled statement, which goes back through release
				// in the outer finally.
				final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoBackgroundState.acquire();
				int _argIndex = 1;
				// Index 1 is the status and index 2 is the id, matching SET download_status = ?
				// WHERE id = ?. For example, download 2 with id 40 changes row 40 only.
				_stmt.bindLong(_argIndex, download);
				_argIndex = 2;
				_stmt.bindLong(_argIndex, id);
				try {
					__db.beginTransaction();
					try {
						// executeUpdateDelete returns the number of changed rows, which is
						// discarded. An id with no row changes nothing and raises no error.
						_stmt.executeUpdateDelete();
						__db.setTransactionSuccessful();
						return Unit.INSTANCE;
					} finally {
						// The inner transaction ends before the outer finally releases the
						// statement, so the statement is returned only after the write has been
						// committed or rolled back.
						__db.endTransaction();
					}
				} finally {
					__preparedStmtOfUpdateCoBackgroundState.release(_stmt);
				}
			}
		}, $completion);
	}

	/**
	 * Writes each CoBackground in the list with INSERT OR REPLACE, in one transaction, so a row
	 * with an id that already exists is replaced in full.
	 */
	@Override
	public Object replaceCoBackgrounds(final List coBackgrounds,
			final Continuation $completion) {
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// Elements are cast to CoBackground inside bind. An empty list commits a
					// transaction that wrote nothing.
					__insertionAdapterOfCoBackground.insert(coBackgrounds);
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					__db.endTransaction();
				}
			}
		}, $completion);
	}

	/**
	 * Rewrites each CoBackground in the list: every column of the row with a matching id is
	 * overwritten from the entity, and no row is deleted.
	 */
	@Override
	public Object deleteCoBackgroundList(final List coBackgrounds,
			final Continuation $completion) {
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// handleMultiple runs the UPDATE OR ABORT statement once per element and sums
					// the changed rows; the sum is dropped here. Entities whose id has no row are
					// passed over silently, while a constraint failure aborts and rolls back the
					// batch.
					__updateAdapterOfCoBackground.handleMultiple(coBackgrounds);
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					__db.endTransaction();
				}
			}
		}, $completion);
	}

	/**
	 * Emits the groups whose group_type equals groupType, and re-emits on each change to
	 * co_video_background_group.
	 */
	@Override
	public Flow<List<CoBackgroundGroup>> getCoBackgroundsFlowByType(final int groupType) {
		// There is no ORDER BY, so row order is whatever SQLite returns and is not guaranteed.
		// Callers that need an order must sort the list.
		final String _sql = "SELECT * FROM co_video_background_group WHERE group_type = ?";
		// One placeholder, filled with groupType on the next lines and fixed for the life of this
		// flow.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, groupType);
		// Observes only the group table, so background writes do not re-run this query.
		return CoroutinesRoom.createFlow(__db, false, new String[] {"co_video_background_group"}, new Callable<List<CoBackgroundGroup>>() {
			@Override
			@NonNull
			public List<CoBackgroundGroup> call() throws Exception {
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
					final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
					final int _cursorIndexOfGroupIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "group_index");
					final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
					final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "group_cover");
					final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
					final List<CoBackgroundGroup> _result = new ArrayList<CoBackgroundGroup>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final CoBackgroundGroup _item;
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpTitle;
						_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
						final String _tmpFileName;
						_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
						final long _tmpGroupIndex;
						_tmpGroupIndex = _cursor.getLong(_cursorIndexOfGroupIndex);
						final int _tmpGroupType;
						_tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
						final String _tmpCover;
						if (_cursor.isNull(_cursorIndexOfCover)) {
							_tmpCover = null;
						} else {
							_tmpCover = _cursor.getString(_cursorIndexOfCover);
						}
						final String _tmpCoverMd5;
						if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
							_tmpCoverMd5 = null;
						} else {
							_tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
						}
						// Group rows are built with the constructor alone; no setters are called
						// for groups.
						_item = new CoBackgroundGroup(_tmpId,_tmpTitle,_tmpFileName,_tmpGroupIndex,_tmpGroupType,_tmpCover,_tmpCoverMd5);
						_result.add(_item);
					}
					return _result;
				} finally {
					// The cursor closes after each run, while the query stays bound for the next
					// invalidation.
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				// Released together with the Callable, as in the other flows.
				_statement.release();
			}
		});
	}

	/**
	 * Inserts the background, or updates the existing row when its id is already taken, within one
	 * transaction.
	 */
	@Override
	public Object insertCoBackground(final CoBackground background,
			final Continuation $completion) {
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// upsert returns nothing. Any exception other than the key conflict it handles
					// leaves the transaction unmarked and rolls it back.
					__upsertionAdapterOfCoBackground.upsert(background);
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					__db.endTransaction();
				}
			}
		}, $completion);
	}

	/**
	 * Emits the backgrounds of one background_type, and re-emits whenever co_video_background
	 * changes.
	 */
	@Override
	public Flow<List<CoBackground>> getCoBackgroundsFlowByCategory(final int backgroundType) {
		// item_index orders first and title breaks ties. For example, rows (2, B), (1, Z) and (2,
		// A) come out as (1, Z), (2, A), (2, B).
		final String _sql = "SELECT * FROM co_video_background WHERE background_type = ? ORDER BY item_index, title";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// backgroundType is bound once and stays fixed for this flow, so a different type needs a
		// new call.
		_statement.bindLong(_argIndex, backgroundType);
		return CoroutinesRoom.createFlow(__db, false, new String[] {"co_video_background"}, new Callable<List<CoBackground>>() {
			@Override
			@NonNull
			public List<CoBackground> call() throws Exception {
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
					final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
					final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
					final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
					final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
					final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
					final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
					final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
					final int _cursorIndexOfForVip = CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
					final int _cursorIndexOfFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
					final int _cursorIndexOfForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
					final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
					final int _cursorIndexOfRequestAd = CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
					final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
					final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
					final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
					final int _cursorIndexOfCoverThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
					final int _cursorIndexOfCoverThumbMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
					final int _cursorIndexOfColorStr = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
					final int _cursorIndexOfGradientColor0Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_0");
					final int _cursorIndexOfGradientColor1Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_1");
					final int _cursorIndexOfGradientColor2Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_2");
					final int _cursorIndexOfGradientColor3Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_3");
					final int _cursorIndexOfGradientColor4Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_4");
					final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path");
					final int _cursorIndexOfImgMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "img_md5");
					final int _cursorIndexOfPagPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_path");
					final int _cursorIndexOfPagMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_md5");
					final int _cursorIndexOfSupportVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
					final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
					final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
					final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
					final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
					final List<CoBackground> _result = new ArrayList<CoBackground>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final CoBackground _item;
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpTitle;
						_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
						final String _tmpItemName;
						_tmpItemName = _cursor.getString(_cursorIndexOfItemName);
						final long _tmpGroupId;
						_tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
						final String _tmpGroupName;
						_tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
						final int _tmpBackgroundType;
						_tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
						final boolean _tmpIsHot;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfHot);
						_tmpIsHot = _tmp != 0;
						final int _tmpHotIndex;
						_tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
						final int _tmpItemIndex;
						_tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
						final boolean _tmpForVip;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfForVip);
						_tmpForVip = _tmp_1 != 0;
						final boolean _tmpFreeNow;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfFreeNow);
						_tmpFreeNow = _tmp_2 != 0;
						final boolean _tmpForSell;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt(_cursorIndexOfForSell);
						_tmpForSell = _tmp_3 != 0;
						final float _tmpPrice;
						_tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
						final boolean _tmpRequestAd;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt(_cursorIndexOfRequestAd);
						_tmpRequestAd = _tmp_4 != 0;
						final String _tmpRelativePath;
						_tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
						final String _tmpCover;
						if (_cursor.isNull(_cursorIndexOfCover)) {
							_tmpCover = null;
						} else {
							_tmpCover = _cursor.getString(_cursorIndexOfCover);
						}
						final String _tmpCoverMd5;
						if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
							_tmpCoverMd5 = null;
						} else {
							_tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
						}
						final String _tmpCoverThumb;
						if (_cursor.isNull(_cursorIndexOfCoverThumb)) {
							_tmpCoverThumb = null;
						} else {
							_tmpCoverThumb = _cursor.getString(_cursorIndexOfCoverThumb);
						}
						final String _tmpCoverThumbMd5;
						if (_cursor.isNull(_cursorIndexOfCoverThumbMd5)) {
							_tmpCoverThumbMd5 = null;
						} else {
							_tmpCoverThumbMd5 = _cursor.getString(_cursorIndexOfCoverThumbMd5);
						}
						final String _tmpColorStr;
						if (_cursor.isNull(_cursorIndexOfColorStr)) {
							_tmpColorStr = null;
						} else {
							_tmpColorStr = _cursor.getString(_cursorIndexOfColorStr);
						}
						final String _tmpGradientColor0Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor0Str)) {
							_tmpGradientColor0Str = null;
						} else {
							_tmpGradientColor0Str = _cursor.getString(_cursorIndexOfGradientColor0Str);
						}
						final String _tmpGradientColor1Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor1Str)) {
							_tmpGradientColor1Str = null;
						} else {
							_tmpGradientColor1Str = _cursor.getString(_cursorIndexOfGradientColor1Str);
						}
						final String _tmpGradientColor2Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor2Str)) {
							_tmpGradientColor2Str = null;
						} else {
							_tmpGradientColor2Str = _cursor.getString(_cursorIndexOfGradientColor2Str);
						}
						final String _tmpGradientColor3Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor3Str)) {
							_tmpGradientColor3Str = null;
						} else {
							_tmpGradientColor3Str = _cursor.getString(_cursorIndexOfGradientColor3Str);
						}
						final String _tmpGradientColor4Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor4Str)) {
							_tmpGradientColor4Str = null;
						} else {
							_tmpGradientColor4Str = _cursor.getString(_cursorIndexOfGradientColor4Str);
						}
						final String _tmpImgPath;
						if (_cursor.isNull(_cursorIndexOfImgPath)) {
							_tmpImgPath = null;
						} else {
							_tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
						}
						final String _tmpImgMd5;
						if (_cursor.isNull(_cursorIndexOfImgMd5)) {
							_tmpImgMd5 = null;
						} else {
							_tmpImgMd5 = _cursor.getString(_cursorIndexOfImgMd5);
						}
						final String _tmpPagPath;
						if (_cursor.isNull(_cursorIndexOfPagPath)) {
							_tmpPagPath = null;
						} else {
							_tmpPagPath = _cursor.getString(_cursorIndexOfPagPath);
						}
						final String _tmpPagMd5;
						if (_cursor.isNull(_cursorIndexOfPagMd5)) {
							_tmpPagMd5 = null;
						} else {
							_tmpPagMd5 = _cursor.getString(_cursorIndexOfPagMd5);
						}
						final int _tmpSupportVersion;
						_tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
						// As in the other background readers, the 30-argument constructor is
						// followed by four setters.
						_item = new CoBackground(_tmpId,_tmpTitle,_tmpItemName,_tmpGroupId,_tmpGroupName,_tmpBackgroundType,_tmpIsHot,_tmpHotIndex,_tmpItemIndex,_tmpForVip,_tmpFreeNow,_tmpForSell,_tmpPrice,_tmpRequestAd,_tmpRelativePath,_tmpCover,_tmpCoverMd5,_tmpCoverThumb,_tmpCoverThumbMd5,_tmpColorStr,_tmpGradientColor0Str,_tmpGradientColor1Str,_tmpGradientColor2Str,_tmpGradientColor3Str,_tmpGradientColor4Str,_tmpImgPath,_tmpImgMd5,_tmpPagPath,_tmpPagMd5,_tmpSupportVersion);
						final int _tmpDownloadState;
						_tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
						_item.setDownloadState(_tmpDownloadState);
						final boolean _tmpIsDeleted;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
						_tmpIsDeleted = _tmp_5 != 0;
						_item.setDeleted(_tmpIsDeleted);
						final boolean _tmpIsFavourite;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt(_cursorIndexOfIsFavourite);
						_tmpIsFavourite = _tmp_6 != 0;
						_item.setFavourite(_tmpIsFavourite);
						final long _tmpLastUseTime;
						_tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
						_item.setLastUseTime(_tmpLastUseTime);
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	/**
	 * Emits the background with this id, or null when none exists. It re-emits on every change to
	 * co_video_background, including changes to other rows.
	 */
	@Override
	public Flow<CoBackground> getCoBackgroundFlow(final long id) {
		final String _sql = "SELECT * FROM co_video_background WHERE id = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, id);
		// The Callable's result is nullable, and the flow passes a null result on as an emission.
		return CoroutinesRoom.createFlow(__db, false, new String[] {"co_video_background"}, new Callable<CoBackground>() {
			@Override
			@Nullable
			public CoBackground call() throws Exception {
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
					final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
					final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
					final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
					final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
					final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
					final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
					final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
					final int _cursorIndexOfForVip = CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
					final int _cursorIndexOfFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
					final int _cursorIndexOfForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
					final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
					final int _cursorIndexOfRequestAd = CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
					final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
					final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
					final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
					final int _cursorIndexOfCoverThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
					final int _cursorIndexOfCoverThumbMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
					final int _cursorIndexOfColorStr = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
					final int _cursorIndexOfGradientColor0Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_0");
					final int _cursorIndexOfGradientColor1Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_1");
					final int _cursorIndexOfGradientColor2Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_2");
					final int _cursorIndexOfGradientColor3Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_3");
					final int _cursorIndexOfGradientColor4Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_4");
					final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path");
					final int _cursorIndexOfImgMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "img_md5");
					final int _cursorIndexOfPagPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_path");
					final int _cursorIndexOfPagMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_md5");
					final int _cursorIndexOfSupportVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
					final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
					final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
					final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
					final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
					final CoBackground _result;
					// moveToFirst reads only the first row; any further matching rows are ignored.
					// An empty result falls through to null.
					if (_cursor.moveToFirst()) {
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpTitle;
						_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
						final String _tmpItemName;
						_tmpItemName = _cursor.getString(_cursorIndexOfItemName);
						final long _tmpGroupId;
						_tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
						final String _tmpGroupName;
						_tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
						final int _tmpBackgroundType;
						_tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
						final boolean _tmpIsHot;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfHot);
						_tmpIsHot = _tmp != 0;
						final int _tmpHotIndex;
						_tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
						final int _tmpItemIndex;
						_tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
						final boolean _tmpForVip;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfForVip);
						_tmpForVip = _tmp_1 != 0;
						final boolean _tmpFreeNow;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfFreeNow);
						_tmpFreeNow = _tmp_2 != 0;
						final boolean _tmpForSell;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt(_cursorIndexOfForSell);
						_tmpForSell = _tmp_3 != 0;
						final float _tmpPrice;
						_tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
						final boolean _tmpRequestAd;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt(_cursorIndexOfRequestAd);
						_tmpRequestAd = _tmp_4 != 0;
						final String _tmpRelativePath;
						_tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
						final String _tmpCover;
						if (_cursor.isNull(_cursorIndexOfCover)) {
							_tmpCover = null;
						} else {
							_tmpCover = _cursor.getString(_cursorIndexOfCover);
						}
						final String _tmpCoverMd5;
						if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
							_tmpCoverMd5 = null;
						} else {
							_tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
						}
						final String _tmpCoverThumb;
						if (_cursor.isNull(_cursorIndexOfCoverThumb)) {
							_tmpCoverThumb = null;
						} else {
							_tmpCoverThumb = _cursor.getString(_cursorIndexOfCoverThumb);
						}
						final String _tmpCoverThumbMd5;
						if (_cursor.isNull(_cursorIndexOfCoverThumbMd5)) {
							_tmpCoverThumbMd5 = null;
						} else {
							_tmpCoverThumbMd5 = _cursor.getString(_cursorIndexOfCoverThumbMd5);
						}
						final String _tmpColorStr;
						if (_cursor.isNull(_cursorIndexOfColorStr)) {
							_tmpColorStr = null;
						} else {
							_tmpColorStr = _cursor.getString(_cursorIndexOfColorStr);
						}
						final String _tmpGradientColor0Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor0Str)) {
							_tmpGradientColor0Str = null;
						} else {
							_tmpGradientColor0Str = _cursor.getString(_cursorIndexOfGradientColor0Str);
						}
						final String _tmpGradientColor1Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor1Str)) {
							_tmpGradientColor1Str = null;
						} else {
							_tmpGradientColor1Str = _cursor.getString(_cursorIndexOfGradientColor1Str);
						}
						final String _tmpGradientColor2Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor2Str)) {
							_tmpGradientColor2Str = null;
						} else {
							_tmpGradientColor2Str = _cursor.getString(_cursorIndexOfGradientColor2Str);
						}
						final String _tmpGradientColor3Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor3Str)) {
							_tmpGradientColor3Str = null;
						} else {
							_tmpGradientColor3Str = _cursor.getString(_cursorIndexOfGradientColor3Str);
						}
						final String _tmpGradientColor4Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor4Str)) {
							_tmpGradientColor4Str = null;
						} else {
							_tmpGradientColor4Str = _cursor.getString(_cursorIndexOfGradientColor4Str);
						}
						final String _tmpImgPath;
						if (_cursor.isNull(_cursorIndexOfImgPath)) {
							_tmpImgPath = null;
						} else {
							_tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
						}
						final String _tmpImgMd5;
						if (_cursor.isNull(_cursorIndexOfImgMd5)) {
							_tmpImgMd5 = null;
						} else {
							_tmpImgMd5 = _cursor.getString(_cursorIndexOfImgMd5);
						}
						final String _tmpPagPath;
						if (_cursor.isNull(_cursorIndexOfPagPath)) {
							_tmpPagPath = null;
						} else {
							_tmpPagPath = _cursor.getString(_cursorIndexOfPagPath);
						}
						final String _tmpPagMd5;
						if (_cursor.isNull(_cursorIndexOfPagMd5)) {
							_tmpPagMd5 = null;
						} else {
							_tmpPagMd5 = _cursor.getString(_cursorIndexOfPagMd5);
						}
						final int _tmpSupportVersion;
						_tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
						_result = new CoBackground(_tmpId,_tmpTitle,_tmpItemName,_tmpGroupId,_tmpGroupName,_tmpBackgroundType,_tmpIsHot,_tmpHotIndex,_tmpItemIndex,_tmpForVip,_tmpFreeNow,_tmpForSell,_tmpPrice,_tmpRequestAd,_tmpRelativePath,_tmpCover,_tmpCoverMd5,_tmpCoverThumb,_tmpCoverThumbMd5,_tmpColorStr,_tmpGradientColor0Str,_tmpGradientColor1Str,_tmpGradientColor2Str,_tmpGradientColor3Str,_tmpGradientColor4Str,_tmpImgPath,_tmpImgMd5,_tmpPagPath,_tmpPagMd5,_tmpSupportVersion);
						final int _tmpDownloadState;
						_tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
						_result.setDownloadState(_tmpDownloadState);
						final boolean _tmpIsDeleted;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
						_tmpIsDeleted = _tmp_5 != 0;
						_result.setDeleted(_tmpIsDeleted);
						final boolean _tmpIsFavourite;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt(_cursorIndexOfIsFavourite);
						_tmpIsFavourite = _tmp_6 != 0;
						_result.setFavourite(_tmpIsFavourite);
						final long _tmpLastUseTime;
						_tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
						_result.setLastUseTime(_tmpLastUseTime);
					} else {
						// A missing or newly deleted row emits null rather than ending the flow,
						// so collectors must handle a null value.
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	/**
	 * Sets last_use_time for one background and nothing else. Passing a value larger than any
	 * other row's moves it to the front of getCoBackgroundsFlow, while 0 takes it out of that
	 * list.
	 */
	@Override
	public Object updateCoBackgroundState(final long id, final long lastUseTime,
			final Continuation $completion) {
		// Write path: runs on the transaction executor and wraps the update in a transaction
		// below.
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoBackgroundState_1.acquire();
				int _argIndex = 1;
				// The time binds at index 1 and the id at index 2, matching SET last_use_time = ?
				// WHERE id = ?.
				_stmt.bindLong(_argIndex, lastUseTime);
				_argIndex = 2;
				_stmt.bindLong(_argIndex, id);
				try {
					__db.beginTransaction();
					try {
						_stmt.executeUpdateDelete();
						__db.setTransactionSuccessful();
						return Unit.INSTANCE;
					} finally {
						__db.endTransaction();
					}
				} finally {
					// Released in the finally block, so the shared statement is freed even when
					// the update throws.
					__preparedStmtOfUpdateCoBackgroundState_1.release(_stmt);
				}
			}
		}, $completion);
	}

	/**
	 * Deletes, by id, each CoBackground in the list from co_video_background, in one transaction.
	 */
	@Override
	public Object removeCoBackgrounds(final List coBackgrounds,
			final Continuation $completion) {
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				__db.beginTransaction();
				try {
					// Only the ids are read from the entities. Ids with no row are skipped without
					// error, and the count is dropped.
					__deletionAdapterOfCoBackground.handleMultiple(coBackgrounds);
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					__db.endTransaction();
				}
			}
		}, $completion);
	}

	/**
	 * The id argument is matched against group_id, so this emits every background that belongs to
	 * one group, ordered by item_index and then title. It re-emits on changes to
	 * co_video_background.
	 */
	@Override
	public Flow<List<CoBackground>> getCoBackgroundFlowById(final long id) {
		final String _sql = "SELECT * FROM co_video_background WHERE group_id = ? ORDER BY item_index, title";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, id);
		return CoroutinesRoom.createFlow(__db, false, new String[] {"co_video_background"}, new Callable<List<CoBackground>>() {
			@Override
			@NonNull
			public List<CoBackground> call() throws Exception {
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
					final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
					final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
					final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
					final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
					final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
					final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
					final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
					final int _cursorIndexOfForVip = CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
					final int _cursorIndexOfFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
					final int _cursorIndexOfForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
					final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
					final int _cursorIndexOfRequestAd = CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
					final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
					final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
					final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
					final int _cursorIndexOfCoverThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
					final int _cursorIndexOfCoverThumbMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
					final int _cursorIndexOfColorStr = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
					final int _cursorIndexOfGradientColor0Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_0");
					final int _cursorIndexOfGradientColor1Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_1");
					final int _cursorIndexOfGradientColor2Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_2");
					final int _cursorIndexOfGradientColor3Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_3");
					final int _cursorIndexOfGradientColor4Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_4");
					final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path");
					final int _cursorIndexOfImgMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "img_md5");
					final int _cursorIndexOfPagPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_path");
					final int _cursorIndexOfPagMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_md5");
					final int _cursorIndexOfSupportVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
					final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
					final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
					final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
					final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
					// A group id with no backgrounds gives an empty list. The flow emits that list
					// and emits again when rows are added.
					final List<CoBackground> _result = new ArrayList<CoBackground>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final CoBackground _item;
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpTitle;
						_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
						final String _tmpItemName;
						_tmpItemName = _cursor.getString(_cursorIndexOfItemName);
						final long _tmpGroupId;
						_tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
						final String _tmpGroupName;
						_tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
						final int _tmpBackgroundType;
						_tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
						final boolean _tmpIsHot;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfHot);
						_tmpIsHot = _tmp != 0;
						final int _tmpHotIndex;
						_tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
						final int _tmpItemIndex;
						_tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
						final boolean _tmpForVip;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfForVip);
						_tmpForVip = _tmp_1 != 0;
						final boolean _tmpFreeNow;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfFreeNow);
						_tmpFreeNow = _tmp_2 != 0;
						final boolean _tmpForSell;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt(_cursorIndexOfForSell);
						_tmpForSell = _tmp_3 != 0;
						final float _tmpPrice;
						_tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
						final boolean _tmpRequestAd;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt(_cursorIndexOfRequestAd);
						_tmpRequestAd = _tmp_4 != 0;
						final String _tmpRelativePath;
						_tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
						final String _tmpCover;
						if (_cursor.isNull(_cursorIndexOfCover)) {
							_tmpCover = null;
						} else {
							_tmpCover = _cursor.getString(_cursorIndexOfCover);
						}
						final String _tmpCoverMd5;
						if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
							_tmpCoverMd5 = null;
						} else {
							_tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
						}
						final String _tmpCoverThumb;
						if (_cursor.isNull(_cursorIndexOfCoverThumb)) {
							_tmpCoverThumb = null;
						} else {
							_tmpCoverThumb = _cursor.getString(_cursorIndexOfCoverThumb);
						}
						final String _tmpCoverThumbMd5;
						if (_cursor.isNull(_cursorIndexOfCoverThumbMd5)) {
							_tmpCoverThumbMd5 = null;
						} else {
							_tmpCoverThumbMd5 = _cursor.getString(_cursorIndexOfCoverThumbMd5);
						}
						final String _tmpColorStr;
						if (_cursor.isNull(_cursorIndexOfColorStr)) {
							_tmpColorStr = null;
						} else {
							_tmpColorStr = _cursor.getString(_cursorIndexOfColorStr);
						}
						final String _tmpGradientColor0Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor0Str)) {
							_tmpGradientColor0Str = null;
						} else {
							_tmpGradientColor0Str = _cursor.getString(_cursorIndexOfGradientColor0Str);
						}
						final String _tmpGradientColor1Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor1Str)) {
							_tmpGradientColor1Str = null;
						} else {
							_tmpGradientColor1Str = _cursor.getString(_cursorIndexOfGradientColor1Str);
						}
						final String _tmpGradientColor2Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor2Str)) {
							_tmpGradientColor2Str = null;
						} else {
							_tmpGradientColor2Str = _cursor.getString(_cursorIndexOfGradientColor2Str);
						}
						final String _tmpGradientColor3Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor3Str)) {
							_tmpGradientColor3Str = null;
						} else {
							_tmpGradientColor3Str = _cursor.getString(_cursorIndexOfGradientColor3Str);
						}
						final String _tmpGradientColor4Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor4Str)) {
							_tmpGradientColor4Str = null;
						} else {
							_tmpGradientColor4Str = _cursor.getString(_cursorIndexOfGradientColor4Str);
						}
						final String _tmpImgPath;
						if (_cursor.isNull(_cursorIndexOfImgPath)) {
							_tmpImgPath = null;
						} else {
							_tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
						}
						final String _tmpImgMd5;
						if (_cursor.isNull(_cursorIndexOfImgMd5)) {
							_tmpImgMd5 = null;
						} else {
							_tmpImgMd5 = _cursor.getString(_cursorIndexOfImgMd5);
						}
						final String _tmpPagPath;
						if (_cursor.isNull(_cursorIndexOfPagPath)) {
							_tmpPagPath = null;
						} else {
							_tmpPagPath = _cursor.getString(_cursorIndexOfPagPath);
						}
						final String _tmpPagMd5;
						if (_cursor.isNull(_cursorIndexOfPagMd5)) {
							_tmpPagMd5 = null;
						} else {
							_tmpPagMd5 = _cursor.getString(_cursorIndexOfPagMd5);
						}
						final int _tmpSupportVersion;
						_tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
						_item = new CoBackground(_tmpId,_tmpTitle,_tmpItemName,_tmpGroupId,_tmpGroupName,_tmpBackgroundType,_tmpIsHot,_tmpHotIndex,_tmpItemIndex,_tmpForVip,_tmpFreeNow,_tmpForSell,_tmpPrice,_tmpRequestAd,_tmpRelativePath,_tmpCover,_tmpCoverMd5,_tmpCoverThumb,_tmpCoverThumbMd5,_tmpColorStr,_tmpGradientColor0Str,_tmpGradientColor1Str,_tmpGradientColor2Str,_tmpGradientColor3Str,_tmpGradientColor4Str,_tmpImgPath,_tmpImgMd5,_tmpPagPath,_tmpPagMd5,_tmpSupportVersion);
						final int _tmpDownloadState;
						_tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
						_item.setDownloadState(_tmpDownloadState);
						final boolean _tmpIsDeleted;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
						_tmpIsDeleted = _tmp_5 != 0;
						_item.setDeleted(_tmpIsDeleted);
						final boolean _tmpIsFavourite;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt(_cursorIndexOfIsFavourite);
						_tmpIsFavourite = _tmp_6 != 0;
						_item.setFavourite(_tmpIsFavourite);
						final long _tmpLastUseTime;
						_tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
						_item.setLastUseTime(_tmpLastUseTime);
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				// Frees the pooled query once the flow's Callable is collected, as in the other
				// flows.
				_statement.release();
			}
		});
	}

	/**
	 * Reads the background with this id and returns it, or null when no row matches. The statement
	 * is a SELECT, so the row stays in the table.
	 */
	@Override
	public Object deleteCoBackground(final long id,
			final Continuation $completion) {
		// Same SELECT as getCoBackgroundFlow, but run once instead of observed.
		final String _sql = "SELECT * FROM co_video_background WHERE id = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, id);
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		// false means no transaction, because the read is a single SELECT.
		return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CoBackground>() {
			@Override
			@Nullable
			public CoBackground call() throws Exception {
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
					final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
					final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
					final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
					final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
					final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
					final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
					final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
					final int _cursorIndexOfForVip = CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
					final int _cursorIndexOfFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
					final int _cursorIndexOfForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
					final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
					final int _cursorIndexOfRequestAd = CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
					final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
					final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
					final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
					final int _cursorIndexOfCoverThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
					final int _cursorIndexOfCoverThumbMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
					final int _cursorIndexOfColorStr = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
					final int _cursorIndexOfGradientColor0Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_0");
					final int _cursorIndexOfGradientColor1Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_1");
					final int _cursorIndexOfGradientColor2Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_2");
					final int _cursorIndexOfGradientColor3Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_3");
					final int _cursorIndexOfGradientColor4Str = CursorUtil.getColumnIndexOrThrow(_cursor, "gradient_color_4");
					final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path");
					final int _cursorIndexOfImgMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "img_md5");
					final int _cursorIndexOfPagPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_path");
					final int _cursorIndexOfPagMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "pag_md5");
					final int _cursorIndexOfSupportVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
					final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
					final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
					final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
					final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
					final CoBackground _result;
					// Only the first matching row is built; an empty cursor leaves the result
					// null.
					if (_cursor.moveToFirst()) {
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpTitle;
						_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
						final String _tmpItemName;
						_tmpItemName = _cursor.getString(_cursorIndexOfItemName);
						final long _tmpGroupId;
						_tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
						final String _tmpGroupName;
						_tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
						final int _tmpBackgroundType;
						_tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
						final boolean _tmpIsHot;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfHot);
						_tmpIsHot = _tmp != 0;
						final int _tmpHotIndex;
						_tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
						final int _tmpItemIndex;
						_tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
						final boolean _tmpForVip;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfForVip);
						_tmpForVip = _tmp_1 != 0;
						final boolean _tmpFreeNow;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt(_cursorIndexOfFreeNow);
						_tmpFreeNow = _tmp_2 != 0;
						final boolean _tmpForSell;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt(_cursorIndexOfForSell);
						_tmpForSell = _tmp_3 != 0;
						final float _tmpPrice;
						_tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
						final boolean _tmpRequestAd;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt(_cursorIndexOfRequestAd);
						_tmpRequestAd = _tmp_4 != 0;
						final String _tmpRelativePath;
						_tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
						final String _tmpCover;
						if (_cursor.isNull(_cursorIndexOfCover)) {
							_tmpCover = null;
						} else {
							_tmpCover = _cursor.getString(_cursorIndexOfCover);
						}
						final String _tmpCoverMd5;
						if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
							_tmpCoverMd5 = null;
						} else {
							_tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
						}
						final String _tmpCoverThumb;
						if (_cursor.isNull(_cursorIndexOfCoverThumb)) {
							_tmpCoverThumb = null;
						} else {
							_tmpCoverThumb = _cursor.getString(_cursorIndexOfCoverThumb);
						}
						final String _tmpCoverThumbMd5;
						if (_cursor.isNull(_cursorIndexOfCoverThumbMd5)) {
							_tmpCoverThumbMd5 = null;
						} else {
							_tmpCoverThumbMd5 = _cursor.getString(_cursorIndexOfCoverThumbMd5);
						}
						final String _tmpColorStr;
						if (_cursor.isNull(_cursorIndexOfColorStr)) {
							_tmpColorStr = null;
						} else {
							_tmpColorStr = _cursor.getString(_cursorIndexOfColorStr);
						}
						final String _tmpGradientColor0Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor0Str)) {
							_tmpGradientColor0Str = null;
						} else {
							_tmpGradientColor0Str = _cursor.getString(_cursorIndexOfGradientColor0Str);
						}
						final String _tmpGradientColor1Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor1Str)) {
							_tmpGradientColor1Str = null;
						} else {
							_tmpGradientColor1Str = _cursor.getString(_cursorIndexOfGradientColor1Str);
						}
						final String _tmpGradientColor2Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor2Str)) {
							_tmpGradientColor2Str = null;
						} else {
							_tmpGradientColor2Str = _cursor.getString(_cursorIndexOfGradientColor2Str);
						}
						final String _tmpGradientColor3Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor3Str)) {
							_tmpGradientColor3Str = null;
						} else {
							_tmpGradientColor3Str = _cursor.getString(_cursorIndexOfGradientColor3Str);
						}
						final String _tmpGradientColor4Str;
						if (_cursor.isNull(_cursorIndexOfGradientColor4Str)) {
							_tmpGradientColor4Str = null;
						} else {
							_tmpGradientColor4Str = _cursor.getString(_cursorIndexOfGradientColor4Str);
						}
						final String _tmpImgPath;
						if (_cursor.isNull(_cursorIndexOfImgPath)) {
							_tmpImgPath = null;
						} else {
							_tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
						}
						final String _tmpImgMd5;
						if (_cursor.isNull(_cursorIndexOfImgMd5)) {
							_tmpImgMd5 = null;
						} else {
							_tmpImgMd5 = _cursor.getString(_cursorIndexOfImgMd5);
						}
						final String _tmpPagPath;
						if (_cursor.isNull(_cursorIndexOfPagPath)) {
							_tmpPagPath = null;
						} else {
							_tmpPagPath = _cursor.getString(_cursorIndexOfPagPath);
						}
						final String _tmpPagMd5;
						if (_cursor.isNull(_cursorIndexOfPagMd5)) {
							_tmpPagMd5 = null;
						} else {
							_tmpPagMd5 = _cursor.getString(_cursorIndexOfPagMd5);
						}
						final int _tmpSupportVersion;
						_tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
						_result = new CoBackground(_tmpId,_tmpTitle,_tmpItemName,_tmpGroupId,_tmpGroupName,_tmpBackgroundType,_tmpIsHot,_tmpHotIndex,_tmpItemIndex,_tmpForVip,_tmpFreeNow,_tmpForSell,_tmpPrice,_tmpRequestAd,_tmpRelativePath,_tmpCover,_tmpCoverMd5,_tmpCoverThumb,_tmpCoverThumbMd5,_tmpColorStr,_tmpGradientColor0Str,_tmpGradientColor1Str,_tmpGradientColor2Str,_tmpGradientColor3Str,_tmpGradientColor4Str,_tmpImgPath,_tmpImgMd5,_tmpPagPath,_tmpPagMd5,_tmpSupportVersion);
						final int _tmpDownloadState;
						_tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
						_result.setDownloadState(_tmpDownloadState);
						final boolean _tmpIsDeleted;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
						_tmpIsDeleted = _tmp_5 != 0;
						_result.setDeleted(_tmpIsDeleted);
						final boolean _tmpIsFavourite;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt(_cursorIndexOfIsFavourite);
						_tmpIsFavourite = _tmp_6 != 0;
						_result.setFavourite(_tmpIsFavourite);
						final long _tmpLastUseTime;
						_tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
						_result.setLastUseTime(_tmpLastUseTime);
					} else {
						_result = null;
					}
					// null here means no background with this id existed when the query ran.
					return _result;
				} finally {
					_cursor.close();
					// Both the cursor and the pooled statement are released on every exit,
					// including exceptions thrown while the entity is built.
					_statement.release();
				}
			}
		}, $completion);
	}

	/** Empties the background table (the groups stay). */
	@Override
	public Object clearCoBackgrounds(final Continuation $completion) {
		// true runs this on the transaction executor. No arguments are bound, so no shared
		// statement is needed.
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() {
				// The DELETE is compiled anew on each call instead of being held as a shared
				// statement, so it is closed in the finally block.
				final SupportSQLiteStatement stmt = __db.compileStatement("DELETE FROM co_video_background");
				__db.beginTransaction();
				try {
					// Removes every row in one statement. Flows over co_video_background, such as
					// getCoBackgroundsFlow, then re-run and emit empty lists, while group flows do
					// not re-run.
					stmt.executeUpdateDelete();
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					// The transaction ends before the statement is closed.
					__db.endTransaction();
					try {
						// Any exception from close is swallowed, so it cannot replace the returned
						// value or the original error.
						stmt.close();
					} catch (Exception ignored) {
					}
				}
			}
		}, $completion);
	}
}
