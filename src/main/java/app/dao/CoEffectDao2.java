/*
 * Stores and reads video effects and their groups in two SQLite tables, co_video_effect and
 * co_video_effect_group, through Room's RoomDatabase. The constructor builds one set of insert,
 * delete, update and upsert adapters plus a shared download-state statement, and every write
 * method runs its adapter inside a database transaction so a failure partway through rolls back
 * the whole list. The suspend methods take a Continuation and hand a Callable to
 * CoroutinesRoom.execute for a single run, while the Flow methods hand theirs to
 * CoroutinesRoom.createFlow, which reruns it whenever a watched table changes. Every effect read
 * maps the same 33 columns into CoEffect, and the grouped flow fills each group's effect list
 * through loadEffectsByGroupIds.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.fenvaro.video.editor.data.bean.remote.CoEffect;
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroup;
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupWithItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements CoEffectDao against one RoomDatabase. All fields are final and set once in the
 * constructor, so the object carries no per-call state; each method acquires its own query or
 * statement and returns it before finishing, or, for flows, when the callable is finalized.
 */
public final class CoEffectDao2 implements CoEffectDao {

   /**
    * Database that every adapter and query runs against. The write methods and the grouped flow
    * begin transactions on it, and each pairs beginTransaction with endTransaction in a finally
    * block so a thrown exception never leaves a transaction open.
    */
   public final RoomDatabase __db;
   /**
    * Writes whole CoEffect rows with INSERT OR REPLACE, binding 33 values in the order of its
    * column list. A row that breaks a uniqueness constraint is deleted and written again instead
    * of making the insert fail.
    */
   public final EntityInsertionAdapter __insertAdapterOfCoEffect;
   /**
    * Writes CoEffectGroup rows with INSERT OR REPLACE. insertCoEffects routes its list here, so
    * that method stores groups rather than effect rows.
    */
   public final EntityInsertionAdapter __insertAdapterOfCoEffectGroup;
   /**
    * Deletes CoEffect rows matched only by id. Every other field of the passed entity is ignored,
    * so an out-of-date object still deletes the current row that has the same id.
    */
   public final EntityDeletionOrUpdateAdapter __deleteAdapterOfCoEffect;
   /**
    * Deletes CoEffectGroup rows by id only. deleteCoEffects sends its whole list through this
    * adapter, one DELETE per element.
    */
   public final EntityDeletionOrUpdateAdapter __deleteAdapterOfCoEffectGroup;
   /**
    * Rewrites a whole CoEffect row located by id, using UPDATE OR ABORT. Its statement has 34
    * placeholders: the 33 SET values followed by the id again for the WHERE clause.
    */
   public final EntityDeletionOrUpdateAdapter __updateAdapterOfCoEffect_1;
   /**
    * Rewrites a whole CoEffectGroup row located by id. Its statement has seven placeholders: six
    * SET values and the id once more for WHERE.
    */
   public final EntityDeletionOrUpdateAdapter __updateAdapterOfCoEffectGroup_1;
   /**
    * One reusable statement that changes only the download_status column of a single effect.
    * updateCoEffectState acquires it, binds it and releases it on every call.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateCoEffectState;
   /**
    * Pairs a plain INSERT with an UPDATE keyed on id, so an effect is added when new and rewritten
    * when already stored. updateCoEffects writes its whole list through it.
    */
   public final EntityUpsertionAdapter __upsertionAdapterOfCoEffect;

   /**
    * Builds every adapter once against the given database. These Room statement holders prepare
    * their SQL when first acquired and then keep reusing one prepared statement while it is free,
    * so constructing them here runs no query.
    */
   public CoEffectDao2(final RoomDatabase __db) {
      this.__db = __db;
      // Anonymous insertion adapter. createQuery supplies the SQL text, and insert calls bind once
      // for each entity of the list it is given.
      this.__insertAdapterOfCoEffect = new EntityInsertionAdapter<CoEffect>(__db) {
         @Override
         public String createQuery() {
            // Placeholders are positional: the 33 question marks match the column list one to one,
            // and bindEffect must fill indexes 1 to 33 in that same order. Adding a column means
            // editing the column list, the count of question marks and the binder together. OR
            // REPLACE turns a uniqueness clash into a delete of the old row followed by this
            // insert.
            return "INSERT OR REPLACE INTO `co_video_effect` (`id`,`title`,`item_name`,`group_id`,`group_name`,`hot`,`hot_index`,`item_index`,`only_content`,`scale_mode`,`blend_mode`,`for_vip`,`free_now`,`for_sell`,`price`,`request_ad`,`relative_path`,`cover`,`cover_md5`,`cover_thumb`,`cover_thumb_md5`,`effect_mode`,`effect_gl`,`pag_s`,`pag_s_md5`,`pag_h`,`pag_h_md5`,`pag_v`,`pag_v_md5`,`support_version`,`download_status`,`is_deleted`,`is_favourite`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CoEffect entity) {
            // Hands the work to bindEffect, which holds the per-column mapping.
            this.bindEffect(statement, entity);
         }

         // Fills all 33 slots from one entity. The adapter reuses one prepared statement for every
         // entity in a list, so each call rebinds every index rather than relying on any earlier
         // value.
         public void bindEffect(SupportSQLiteStatement statement, CoEffect entity) {
            long _tmp = entity.getId();
            statement.bindLong(1, _tmp);
            // Title, item name, group name and relative path are bound with bindString and no null
            // check. These getters must return non-null, because the Android statement rejects a
            // null string argument instead of storing NULL.
            statement.bindString(2, entity.getTitle());
            statement.bindString(3, entity.getItemName());
            long _tmp_1 = entity.getGroupId();
            statement.bindLong(4, _tmp_1);
            statement.bindString(5, entity.getGroupName());
            // Booleans are stored as integers, 1 for true and 0 for false. The readers turn them
            // back into booleans with a != 0 test.
            int _tmp_2 = entity.isHot() ? 1 : 0;
            statement.bindLong(6, (long)_tmp_2);
            int _tmp_3 = entity.getHotIndex();
            statement.bindLong(7, (long)_tmp_3);
            int _tmp_4 = entity.getItemIndex();
            statement.bindLong(8, (long)_tmp_4);
            int _tmp_5 = entity.getOnlyContent() ? 1 : 0;
            statement.bindLong(9, (long)_tmp_5);
            int _tmp_6 = entity.getScaleMode();
            statement.bindLong(10, (long)_tmp_6);
            int _tmp_7 = entity.getBlendMode();
            statement.bindLong(11, (long)_tmp_7);
            int _tmp_8 = entity.getForVip() ? 1 : 0;
            statement.bindLong(12, (long)_tmp_8);
            int _tmp_9 = entity.getFreeNow() ? 1 : 0;
            statement.bindLong(13, (long)_tmp_9);
            int _tmp_10 = entity.getForSell() ? 1 : 0;
            statement.bindLong(14, (long)_tmp_10);
            float _tmp_11 = entity.getPrice();
            // The float price is widened to double for binding. The widening is exact, so 1.99f is
            // stored as about 1.9900000095, and getFloat on read narrows it back to 1.99f.
            statement.bindDouble(15, (double)_tmp_11);
            int _tmp_12 = entity.getRequestAd() ? 1 : 0;
            statement.bindLong(16, (long)_tmp_12);
            String _tmp_13 = entity.getRelativePath();
            statement.bindString(17, _tmp_13);
            String _tmp_14 = entity.getCover();
            // Nullable text columns use bindNull when the getter returns null, so the column holds
            // SQL NULL rather than a string. The readers test isNull before getString and map that
            // NULL back to null.
            if (_tmp_14 == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, _tmp_14);
            }

            String _tmp_15 = entity.getCoverMd5();
            if (_tmp_15 == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, _tmp_15);
            }

            String _tmp_16 = entity.getCoverThumb();
            if (_tmp_16 == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, _tmp_16);
            }

            String _tmp_17 = entity.getCoverThumbMd5();
            if (_tmp_17 == null) {
               statement.bindNull(21);
            } else {
               statement.bindString(21, _tmp_17);
            }

            int _tmp_18 = entity.getEffectMode();
            // Effect mode and GL mode are plain ints bound without any mapping. The readers hand
            // them back unchanged to the CoEffect constructor.
            statement.bindLong(22, (long)_tmp_18);
            int _tmp_19 = entity.getEffectGl();
            statement.bindLong(23, (long)_tmp_19);
            String _tmp_20 = entity.getPagS();
            if (_tmp_20 == null) {
               statement.bindNull(24);
            } else {
               statement.bindString(24, _tmp_20);
            }

            String _tmp_21 = entity.getPagSMd5();
            if (_tmp_21 == null) {
               statement.bindNull(25);
            } else {
               statement.bindString(25, _tmp_21);
            }

            String _tmp_22 = entity.getPagH();
            if (_tmp_22 == null) {
               statement.bindNull(26);
            } else {
               statement.bindString(26, _tmp_22);
            }

            String _tmp_23 = entity.getPagHMd5();
            if (_tmp_23 == null) {
               statement.bindNull(27);
            } else {
               statement.bindString(27, _tmp_23);
            }

            String _tmp_24 = entity.getPagV();
            if (_tmp_24 == null) {
               statement.bindNull(28);
            } else {
               statement.bindString(28, _tmp_24);
            }

            String _tmp_25 = entity.getPagVMd5();
            if (_tmp_25 == null) {
               statement.bindNull(29);
            } else {
               statement.bindString(29, _tmp_25);
            }

            // support_version is the last value that the CoEffect constructor takes on read; the
            // three columns after it are restored through setters.
            int _tmp_26 = entity.getSupportVersion();
            statement.bindLong(30, (long)_tmp_26);
            // download_status is bound from getDownloadState here. It is also the single column
            // that updateCoEffectState rewrites on its own.
            int _tmp_27 = entity.getDownloadState();
            statement.bindLong(31, (long)_tmp_27);
            // is_deleted and is_favourite fill slots 32 and 33, the last two entries of the column
            // list, again as 1 or 0.
            int _tmp_28 = entity.isDeleted() ? 1 : 0;
            statement.bindLong(32, (long)_tmp_28);
            int _tmp_29 = entity.isFavourite() ? 1 : 0;
            statement.bindLong(33, (long)_tmp_29);
         }
      };
      // Insertion adapter for the group table. insertCoEffects uses it for its whole list inside
      // one transaction.
      this.__insertAdapterOfCoEffectGroup = new EntityInsertionAdapter<CoEffectGroup>(__db) {
         @Override
         public String createQuery() {
            // Six columns in this order: id, title, group_name, group_index, group_cover,
            // cover_md5. The entity's file name and cover go into columns with different names,
            // group_name and group_cover.
            return "INSERT OR REPLACE INTO `co_video_effect_group` (`id`,`title`,`group_name`,`group_index`,`group_cover`,`cover_md5`) VALUES (?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CoEffectGroup entity) {
            this.bindGroup(statement, entity);
         }

         public void bindGroup(SupportSQLiteStatement statement, CoEffectGroup entity) {
            // The group id is a long and goes into slot 1, matching the first entry of the column
            // list.
            long _tmp = entity.getId();
            statement.bindLong(1, _tmp);
            statement.bindString(2, entity.getTitle());
            // getFileName feeds the group_name column. Every group reader reads group_name back
            // into the same position of the CoEffectGroup constructor, so the value round-trips.
            statement.bindString(3, entity.getFileName());
            // getGroupIndex is a long and is bound without narrowing. getAllCoEffectsFlow and the
            // grouped flow sort groups by this column.
            long _tmp_1 = entity.getGroupIndex();
            statement.bindLong(4, _tmp_1);
            // group_cover and cover_md5 may be null, and are then bound as SQL NULL.
            String _tmp_2 = entity.getCover();
            if (_tmp_2 == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, _tmp_2);
            }

            String _tmp_3 = entity.getCoverMd5();
            if (_tmp_3 == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, _tmp_3);
            }

         }
      };
      // Deletion adapter for effects. Only the id is bound, so the statement has a single
      // placeholder.
      this.__deleteAdapterOfCoEffect = new EntityDeletionOrUpdateAdapter<CoEffect>(__db) {
         @Override
         public String createQuery() {
            // The DELETE matches on id only, and handleMultiple runs it once per entity. An id
            // with no stored row deletes nothing and raises no error.
            return "DELETE FROM `co_video_effect` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CoEffect entity) {
            this.bindEffect(statement, entity);
         }

         // Binds the id into the only placeholder. No other field of the entity is read.
         public void bindEffect(SupportSQLiteStatement statement, CoEffect entity) {
            long _tmp = entity.getId();
            statement.bindLong(1, _tmp);
         }
      };
      // Deletion adapter for groups, used by deleteCoEffects.
      this.__deleteAdapterOfCoEffectGroup = new EntityDeletionOrUpdateAdapter<CoEffectGroup>(__db) {
         @Override
         public String createQuery() {
            // Matches groups on id alone, so any CoEffectGroup carrying the right id is enough to
            // remove the row.
            return "DELETE FROM `co_video_effect_group` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CoEffectGroup entity) {
            this.bindGroup(statement, entity);
         }

         // Binds only the group id.
         public void bindGroup(SupportSQLiteStatement statement, CoEffectGroup entity) {
            long _tmp = entity.getId();
            statement.bindLong(1, _tmp);
         }
      };
      // Update adapter for effects. It is built with the others and has the same 33-column
      // mapping, plus the id repeated at the end.
      this.__updateAdapterOfCoEffect_1 = new EntityDeletionOrUpdateAdapter<CoEffect>(__db) {
         @Override
         public String createQuery() {
            // SET lists every column including id itself, and WHERE filters on id, giving 34
            // placeholders. OR ABORT makes a constraint violation undo just this statement and
            // throw to the caller.
            return "UPDATE OR ABORT `co_video_effect` SET `id` = ?,`title` = ?,`item_name` = ?,`group_id` = ?,`group_name` = ?,`hot` = ?,`hot_index` = ?,`item_index` = ?,`only_content` = ?,`scale_mode` = ?,`blend_mode` = ?,`for_vip` = ?,`free_now` = ?,`for_sell` = ?,`price` = ?,`request_ad` = ?,`relative_path` = ?,`cover` = ?,`cover_md5` = ?,`cover_thumb` = ?,`cover_thumb_md5` = ?,`effect_mode` = ?,`effect_gl` = ?,`pag_s` = ?,`pag_s_md5` = ?,`pag_h` = ?,`pag_h_md5` = ?,`pag_v` = ?,`pag_v_md5` = ?,`support_version` = ?,`download_status` = ?,`is_deleted` = ?,`is_favourite` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CoEffect entity) {
            this.bindEffect(statement, entity);
         }

         // Binds the same 33 values as the insert binder, in the same order, and then binds the id
         // once more for WHERE.
         public void bindEffect(SupportSQLiteStatement statement, CoEffect entity) {
            long _tmp = entity.getId();
            statement.bindLong(1, _tmp);
            statement.bindString(2, entity.getTitle());
            statement.bindString(3, entity.getItemName());
            long _tmp_1 = entity.getGroupId();
            statement.bindLong(4, _tmp_1);
            statement.bindString(5, entity.getGroupName());
            int _tmp_2 = entity.isHot() ? 1 : 0;
            statement.bindLong(6, (long)_tmp_2);
            int _tmp_3 = entity.getHotIndex();
            statement.bindLong(7, (long)_tmp_3);
            int _tmp_4 = entity.getItemIndex();
            statement.bindLong(8, (long)_tmp_4);
            int _tmp_5 = entity.getOnlyContent() ? 1 : 0;
            statement.bindLong(9, (long)_tmp_5);
            int _tmp_6 = entity.getScaleMode();
            statement.bindLong(10, (long)_tmp_6);
            int _tmp_7 = entity.getBlendMode();
            statement.bindLong(11, (long)_tmp_7);
            int _tmp_8 = entity.getForVip() ? 1 : 0;
            statement.bindLong(12, (long)_tmp_8);
            int _tmp_9 = entity.getFreeNow() ? 1 : 0;
            statement.bindLong(13, (long)_tmp_9);
            int _tmp_10 = entity.getForSell() ? 1 : 0;
            statement.bindLong(14, (long)_tmp_10);
            float _tmp_11 = entity.getPrice();
            statement.bindDouble(15, (double)_tmp_11);
            int _tmp_12 = entity.getRequestAd() ? 1 : 0;
            statement.bindLong(16, (long)_tmp_12);
            String _tmp_13 = entity.getRelativePath();
            statement.bindString(17, _tmp_13);
            String _tmp_14 = entity.getCover();
            if (_tmp_14 == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, _tmp_14);
            }

            String _tmp_15 = entity.getCoverMd5();
            if (_tmp_15 == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, _tmp_15);
            }

            String _tmp_16 = entity.getCoverThumb();
            if (_tmp_16 == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, _tmp_16);
            }

            String _tmp_17 = entity.getCoverThumbMd5();
            if (_tmp_17 == null) {
               statement.bindNull(21);
            } else {
               statement.bindString(21, _tmp_17);
            }

            int _tmp_18 = entity.getEffectMode();
            statement.bindLong(22, (long)_tmp_18);
            int _tmp_19 = entity.getEffectGl();
            statement.bindLong(23, (long)_tmp_19);
            String _tmp_20 = entity.getPagS();
            if (_tmp_20 == null) {
               statement.bindNull(24);
            } else {
               statement.bindString(24, _tmp_20);
            }

            String _tmp_21 = entity.getPagSMd5();
            if (_tmp_21 == null) {
               statement.bindNull(25);
            } else {
               statement.bindString(25, _tmp_21);
            }

            String _tmp_22 = entity.getPagH();
            if (_tmp_22 == null) {
               statement.bindNull(26);
            } else {
               statement.bindString(26, _tmp_22);
            }

            String _tmp_23 = entity.getPagHMd5();
            if (_tmp_23 == null) {
               statement.bindNull(27);
            } else {
               statement.bindString(27, _tmp_23);
            }

            String _tmp_24 = entity.getPagV();
            if (_tmp_24 == null) {
               statement.bindNull(28);
            } else {
               statement.bindString(28, _tmp_24);
            }

            String _tmp_25 = entity.getPagVMd5();
            if (_tmp_25 == null) {
               statement.bindNull(29);
            } else {
               statement.bindString(29, _tmp_25);
            }

            int _tmp_26 = entity.getSupportVersion();
            statement.bindLong(30, (long)_tmp_26);
            int _tmp_27 = entity.getDownloadState();
            statement.bindLong(31, (long)_tmp_27);
            int _tmp_28 = entity.isDeleted() ? 1 : 0;
            statement.bindLong(32, (long)_tmp_28);
            int _tmp_29 = entity.isFavourite() ? 1 : 0;
            statement.bindLong(33, (long)_tmp_29);
            // Slot 34 repeats the id for the WHERE clause. Example: an entity with id 42 binds 42
            // at slot 1 and again at slot 34, so the row with id 42 is rewritten in place and its
            // key stays 42.
            long _tmp_30 = entity.getId();
            statement.bindLong(34, _tmp_30);
         }
      };
      // Update adapter for groups, located by id like the effect version.
      this.__updateAdapterOfCoEffectGroup_1 = new EntityDeletionOrUpdateAdapter<CoEffectGroup>(__db) {
         @Override
         public String createQuery() {
            // Seven placeholders: six SET values and the id again for WHERE.
            return "UPDATE OR ABORT `co_video_effect_group` SET `id` = ?,`title` = ?,`group_name` = ?,`group_index` = ?,`group_cover` = ?,`cover_md5` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CoEffectGroup entity) {
            this.bindGroup(statement, entity);
         }

         // Binds the same six values as the group insert binder, then the id at slot 7.
         public void bindGroup(SupportSQLiteStatement statement, CoEffectGroup entity) {
            long _tmp = entity.getId();
            statement.bindLong(1, _tmp);
            statement.bindString(2, entity.getTitle());
            statement.bindString(3, entity.getFileName());
            long _tmp_1 = entity.getGroupIndex();
            statement.bindLong(4, _tmp_1);
            String _tmp_2 = entity.getCover();
            if (_tmp_2 == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, _tmp_2);
            }

            String _tmp_3 = entity.getCoverMd5();
            if (_tmp_3 == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, _tmp_3);
            }

            // Slot 7 carries the id for the WHERE clause. A group object with id 3 therefore
            // rewrites only row 3.
            long _tmp_4 = entity.getId();
            statement.bindLong(7, _tmp_4);
         }
      };
      // A single statement shared across calls. acquire hands out the cached prepared statement
      // when it is free, and release must be called afterwards to give it back.
      this.__preparedStmtOfUpdateCoEffectState = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Placeholder 1 is the new status and placeholder 2 is the id. updateCoEffectState
            // binds them in exactly that order.
            return "UPDATE co_video_effect SET download_status = ? WHERE id = ?";
         }
      };
      // Upsert: plain insert first, update by id when the row already exists
      this.__upsertionAdapterOfCoEffect = new EntityUpsertionAdapter<CoEffect>(new EntityInsertionAdapter<CoEffect>(__db) {
         // Insert half of the upsert pair. The EntityUpsertionAdapter tries this statement first
         // for each entity.
         @Override
         public String createQuery() {
            // Plain INSERT without OR REPLACE. A clash on a unique key must throw, because that
            // constraint failure is what makes the upsertion adapter fall back to the update
            // statement below. With OR REPLACE the row would be deleted and written again, and the
            // update path would never run.
            return "INSERT INTO `co_video_effect` (`id`,`title`,`item_name`,`group_id`,`group_name`,`hot`,`hot_index`,`item_index`,`only_content`,`scale_mode`,`blend_mode`,`for_vip`,`free_now`,`for_sell`,`price`,`request_ad`,`relative_path`,`cover`,`cover_md5`,`cover_thumb`,`cover_thumb_md5`,`effect_mode`,`effect_gl`,`pag_s`,`pag_s_md5`,`pag_h`,`pag_h_md5`,`pag_v`,`pag_v_md5`,`support_version`,`download_status`,`is_deleted`,`is_favourite`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CoEffect entity) {
            this.bindEffect(statement, entity);
         }

         // Same 33-slot mapping as the other effect binders. The update half below binds these
         // values plus the id, so the two halves must change together.
         public void bindEffect(SupportSQLiteStatement statement, CoEffect entity) {
            long _tmp = entity.getId();
            statement.bindLong(1, _tmp);
            statement.bindString(2, entity.getTitle());
            statement.bindString(3, entity.getItemName());
            long _tmp_1 = entity.getGroupId();
            statement.bindLong(4, _tmp_1);
            statement.bindString(5, entity.getGroupName());
            int _tmp_2 = entity.isHot() ? 1 : 0;
            statement.bindLong(6, (long)_tmp_2);
            int _tmp_3 = entity.getHotIndex();
            statement.bindLong(7, (long)_tmp_3);
            int _tmp_4 = entity.getItemIndex();
            statement.bindLong(8, (long)_tmp_4);
            int _tmp_5 = entity.getOnlyContent() ? 1 : 0;
            statement.bindLong(9, (long)_tmp_5);
            int _tmp_6 = entity.getScaleMode();
            statement.bindLong(10, (long)_tmp_6);
            int _tmp_7 = entity.getBlendMode();
            statement.bindLong(11, (long)_tmp_7);
            int _tmp_8 = entity.getForVip() ? 1 : 0;
            statement.bindLong(12, (long)_tmp_8);
            int _tmp_9 = entity.getFreeNow() ? 1 : 0;
            statement.bindLong(13, (long)_tmp_9);
            int _tmp_10 = entity.getForSell() ? 1 : 0;
            statement.bindLong(14, (long)_tmp_10);
            float _tmp_11 = entity.getPrice();
            statement.bindDouble(15, (double)_tmp_11);
            int _tmp_12 = entity.getRequestAd() ? 1 : 0;
            statement.bindLong(16, (long)_tmp_12);
            String _tmp_13 = entity.getRelativePath();
            statement.bindString(17, _tmp_13);
            String _tmp_14 = entity.getCover();
            if (_tmp_14 == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, _tmp_14);
            }

            String _tmp_15 = entity.getCoverMd5();
            if (_tmp_15 == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, _tmp_15);
            }

            String _tmp_16 = entity.getCoverThumb();
            if (_tmp_16 == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, _tmp_16);
            }

            String _tmp_17 = entity.getCoverThumbMd5();
            if (_tmp_17 == null) {
               statement.bindNull(21);
            } else {
               statement.bindString(21, _tmp_17);
            }

            int _tmp_18 = entity.getEffectMode();
            statement.bindLong(22, (long)_tmp_18);
            int _tmp_19 = entity.getEffectGl();
            statement.bindLong(23, (long)_tmp_19);
            String _tmp_20 = entity.getPagS();
            if (_tmp_20 == null) {
               statement.bindNull(24);
            } else {
               statement.bindString(24, _tmp_20);
            }

            String _tmp_21 = entity.getPagSMd5();
            if (_tmp_21 == null) {
               statement.bindNull(25);
            } else {
               statement.bindString(25, _tmp_21);
            }

            String _tmp_22 = entity.getPagH();
            if (_tmp_22 == null) {
               statement.bindNull(26);
            } else {
               statement.bindString(26, _tmp_22);
            }

            String _tmp_23 = entity.getPagHMd5();
            if (_tmp_23 == null) {
               statement.bindNull(27);
            } else {
               statement.bindString(27, _tmp_23);
            }

            String _tmp_24 = entity.getPagV();
            if (_tmp_24 == null) {
               statement.bindNull(28);
            } else {
               statement.bindString(28, _tmp_24);
            }

            String _tmp_25 = entity.getPagVMd5();
            if (_tmp_25 == null) {
               statement.bindNull(29);
            } else {
               statement.bindString(29, _tmp_25);
            }

            int _tmp_26 = entity.getSupportVersion();
            statement.bindLong(30, (long)_tmp_26);
            int _tmp_27 = entity.getDownloadState();
            statement.bindLong(31, (long)_tmp_27);
            int _tmp_28 = entity.isDeleted() ? 1 : 0;
            statement.bindLong(32, (long)_tmp_28);
            int _tmp_29 = entity.isFavourite() ? 1 : 0;
            statement.bindLong(33, (long)_tmp_29);
         }
      }, new EntityDeletionOrUpdateAdapter<CoEffect>(__db) {
         // Update half of the upsert pair. It runs only for an entity whose insert failed on a
         // unique-key clash.
         @Override
         public String createQuery() {
            // Plain UPDATE keyed on id, so SQLite's default conflict handling applies. The
            // statement has 34 placeholders, the last one being the WHERE id.
            return "UPDATE `co_video_effect` SET `id` = ?,`title` = ?,`item_name` = ?,`group_id` = ?,`group_name` = ?,`hot` = ?,`hot_index` = ?,`item_index` = ?,`only_content` = ?,`scale_mode` = ?,`blend_mode` = ?,`for_vip` = ?,`free_now` = ?,`for_sell` = ?,`price` = ?,`request_ad` = ?,`relative_path` = ?,`cover` = ?,`cover_md5` = ?,`cover_thumb` = ?,`cover_thumb_md5` = ?,`effect_mode` = ?,`effect_gl` = ?,`pag_s` = ?,`pag_s_md5` = ?,`pag_h` = ?,`pag_h_md5` = ?,`pag_v` = ?,`pag_v_md5` = ?,`support_version` = ?,`download_status` = ?,`is_deleted` = ?,`is_favourite` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CoEffect entity) {
            this.bindEffect(statement, entity);
         }

         // Binds the 33 SET values in column order, then the id for WHERE.
         public void bindEffect(SupportSQLiteStatement statement, CoEffect entity) {
            long _tmp = entity.getId();
            statement.bindLong(1, _tmp);
            statement.bindString(2, entity.getTitle());
            statement.bindString(3, entity.getItemName());
            long _tmp_1 = entity.getGroupId();
            statement.bindLong(4, _tmp_1);
            statement.bindString(5, entity.getGroupName());
            int _tmp_2 = entity.isHot() ? 1 : 0;
            statement.bindLong(6, (long)_tmp_2);
            int _tmp_3 = entity.getHotIndex();
            statement.bindLong(7, (long)_tmp_3);
            int _tmp_4 = entity.getItemIndex();
            statement.bindLong(8, (long)_tmp_4);
            int _tmp_5 = entity.getOnlyContent() ? 1 : 0;
            statement.bindLong(9, (long)_tmp_5);
            int _tmp_6 = entity.getScaleMode();
            statement.bindLong(10, (long)_tmp_6);
            int _tmp_7 = entity.getBlendMode();
            statement.bindLong(11, (long)_tmp_7);
            int _tmp_8 = entity.getForVip() ? 1 : 0;
            statement.bindLong(12, (long)_tmp_8);
            int _tmp_9 = entity.getFreeNow() ? 1 : 0;
            statement.bindLong(13, (long)_tmp_9);
            int _tmp_10 = entity.getForSell() ? 1 : 0;
            statement.bindLong(14, (long)_tmp_10);
            float _tmp_11 = entity.getPrice();
            statement.bindDouble(15, (double)_tmp_11);
            int _tmp_12 = entity.getRequestAd() ? 1 : 0;
            statement.bindLong(16, (long)_tmp_12);
            String _tmp_13 = entity.getRelativePath();
            statement.bindString(17, _tmp_13);
            String _tmp_14 = entity.getCover();
            if (_tmp_14 == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, _tmp_14);
            }

            String _tmp_15 = entity.getCoverMd5();
            if (_tmp_15 == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, _tmp_15);
            }

            String _tmp_16 = entity.getCoverThumb();
            if (_tmp_16 == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, _tmp_16);
            }

            String _tmp_17 = entity.getCoverThumbMd5();
            if (_tmp_17 == null) {
               statement.bindNull(21);
            } else {
               statement.bindString(21, _tmp_17);
            }

            int _tmp_18 = entity.getEffectMode();
            statement.bindLong(22, (long)_tmp_18);
            int _tmp_19 = entity.getEffectGl();
            statement.bindLong(23, (long)_tmp_19);
            String _tmp_20 = entity.getPagS();
            if (_tmp_20 == null) {
               statement.bindNull(24);
            } else {
               statement.bindString(24, _tmp_20);
            }

            String _tmp_21 = entity.getPagSMd5();
            if (_tmp_21 == null) {
               statement.bindNull(25);
            } else {
               statement.bindString(25, _tmp_21);
            }

            String _tmp_22 = entity.getPagH();
            if (_tmp_22 == null) {
               statement.bindNull(26);
            } else {
               statement.bindString(26, _tmp_22);
            }

            String _tmp_23 = entity.getPagHMd5();
            if (_tmp_23 == null) {
               statement.bindNull(27);
            } else {
               statement.bindString(27, _tmp_23);
            }

            String _tmp_24 = entity.getPagV();
            if (_tmp_24 == null) {
               statement.bindNull(28);
            } else {
               statement.bindString(28, _tmp_24);
            }

            String _tmp_25 = entity.getPagVMd5();
            if (_tmp_25 == null) {
               statement.bindNull(29);
            } else {
               statement.bindString(29, _tmp_25);
            }

            int _tmp_26 = entity.getSupportVersion();
            statement.bindLong(30, (long)_tmp_26);
            int _tmp_27 = entity.getDownloadState();
            statement.bindLong(31, (long)_tmp_27);
            int _tmp_28 = entity.isDeleted() ? 1 : 0;
            statement.bindLong(32, (long)_tmp_28);
            int _tmp_29 = entity.isFavourite() ? 1 : 0;
            statement.bindLong(33, (long)_tmp_29);
            // Slot 34 is the WHERE id. Example: when inserting id 7 clashes with a stored row,
            // this statement rewrites row 7 with all 33 values of the entity.
            long _tmp_30 = entity.getId();
            statement.bindLong(34, _tmp_30);
         }
      });
   }

   /**
    * Returns the shared immutable empty list from Collections. A caller that tries to add to it
    * gets an UnsupportedOperationException.
    */
   public static List getEmptyList() {
      return Collections.emptyList();
   }

   @Override
   public Object insertCoEffects(final List effectGroups, final Continuation $completion) {
      // With true, CoroutinesRoom.execute runs the callable on Room's transaction dispatcher and
      // resumes $completion with its result. Callers that are not coroutines cannot call this
      // directly, since the Continuation parameter is the suspend mechanism.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // The transaction begins before the try, so endTransaction in finally always pairs
            // with it. If an insert throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back every group already written from this list.
            __db.beginTransaction();

            Unit _unit;
            try {
               // Runs one INSERT OR REPLACE per element. An empty list writes nothing, and a group
               // that clashes with a stored row on a unique key replaces that row.
               __insertAdapterOfCoEffectGroup.insert(effectGroups);
               __db.setTransactionSuccessful();
               // Unit.INSTANCE is the Kotlin result that the suspend signature resumes with once
               // the write has committed.
               _unit = Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }

            return _unit;
         }
      }, $completion);
   }

   /**
    * Deletes CoEffectGroup rows by id inside one transaction. As with insertCoEffects, each
    * element is bound as a CoEffectGroup.
    */
   @Override
   public Object deleteCoEffects(final List effectGroups, final Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            __db.beginTransaction();

            Unit _unit;
            try {
               // handleMultiple runs the DELETE once per element and counts the affected rows. The
               // count is discarded here, so ids that are not stored raise no error.
               __deleteAdapterOfCoEffectGroup.handleMultiple(effectGroups);
               __db.setTransactionSuccessful();
               _unit = Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }

            return _unit;
         }
      }, $completion);
   }

   /**
    * One-shot read of every row in co_video_effect_group as CoEffectGroup objects, sorted by the
    * text of the group_name column rather than by group_index.
    */
   @Override
   public Object getAllCoEffects(final Continuation $completion) {
      // The query is acquired outside the callable and released in its finally block, because it
      // runs exactly once. The flow methods release theirs in finalize instead.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect_group ORDER BY group_name", 0);
      final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      // false means a plain read that is not wrapped in a transaction.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<CoEffectGroup>>() {
         @Override
         public List<CoEffectGroup> call() {
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            List _list;
            try {
               // getColumnIndexOrThrow throws if the result lacks a named column. A schema that
               // drops or renames one of these columns fails at once instead of reading the wrong
               // data.
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfFileName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfGroupIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_index");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               // The list is sized from the row count. An empty table yields an empty list, never
               // null.
               ArrayList _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  String _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                  long _tmpGroupIndex = _cursor.getLong(_cursorIndexOfGroupIndex);
                  // group_cover and cover_md5 may be NULL. isNull is checked first, so they come
                  // back as null rather than as any default value.
                  String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                  String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                  CoEffectGroup _item = new CoEffectGroup(_tmpId, _tmpTitle, _tmpFileName, _tmpGroupIndex, _tmpCover, _tmpCoverMd5);
                  _result.add(_item);
               }

               _list = _result;
            } finally {
               // Closing the cursor and releasing the statement in finally returns the pooled
               // query object even if mapping a row throws.
               _cursor.close();
               _statement.release();
            }

            return _list;
         }
      }, $completion);
   }

   @Override
   public Flow getCoEffectsFlow(final long groupId, final boolean forVip) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n" +
"        SELECT * FROM co_video_effect\n" +
"        WHERE group_id = ? AND for_vip=?\n" +
"        ORDER BY item_index, title\n" +
"        ", 2);
      // Arguments are bound once, before the flow is created. Every rerun of the callable reuses
      // these bindings, so a different group or flag needs a new flow.
      int _argIndex = 1;
      _statement.bindLong(_argIndex, groupId);
      _argIndex = 2;
      // forVip is compared with the stored 0 or 1. true matches rows written with 1, and false
      // matches rows written with 0.
      int _tmp = forVip ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      // createFlow reruns the callable whenever co_video_effect is invalidated. Writes that touch
      // only the group table do not trigger it.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"co_video_effect"}, new Callable<List<CoEffect>>() {
         @Override
         public List<CoEffect> call() {
            // The statement stays acquired across reruns, so each run only opens a new cursor over
            // it.
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            try {
               // Column indexes are looked up by name on each run. SELECT * returns columns in
               // table order, and looking them up avoids depending on that order.
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
               int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
               int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfHot = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
               int _cursorIndexOfHotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
               int _cursorIndexOfItemIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
               int _cursorIndexOfOnlyContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "only_content");
               int _cursorIndexOfScaleMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scale_mode");
               int _cursorIndexOfBlendMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blend_mode");
               int _cursorIndexOfForVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
               int _cursorIndexOfFreeNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
               int _cursorIndexOfForSell = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
               int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
               int _cursorIndexOfRequestAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
               int _cursorIndexOfRelativePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               int _cursorIndexOfCoverThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
               int _cursorIndexOfCoverThumbMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
               int _cursorIndexOfEffectMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_mode");
               int _cursorIndexOfEffectGl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_gl");
               int _cursorIndexOfPagS = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s");
               int _cursorIndexOfPagSMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s_md5");
               int _cursorIndexOfPagH = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h");
               int _cursorIndexOfPagHMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h_md5");
               int _cursorIndexOfPagV = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v");
               int _cursorIndexOfPagVMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v_md5");
               int _cursorIndexOfSupportVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
               int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
               int _cursorIndexOfIsDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
               int _cursorIndexOfIsFavourite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
               // A new list is built for each emission, so a collector holding an earlier list
               // does not see it change.
               List<CoEffect> _result = new ArrayList(_cursor.getCount());

               // The two loops can only be left through the return. Once moveToNext finds no more
               // rows, the filled list is returned, and finally still closes the cursor before the
               // value reaches the flow.
               while(true) {
                  while(true) {
                     if (!_cursor.moveToNext()) {
                        return _result;
                     }

                     long _tmpId = _cursor.getLong(_cursorIndexOfId);
                     String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                     long _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                     String _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                     // Integer flag columns become booleans with != 0, so any non-zero stored
                     // value reads as true.
                     boolean _tmpHot = _cursor.getInt(_cursorIndexOfHot) != 0;
                     int _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
                     int _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
                     boolean _tmpOnlyContent = _cursor.getInt(_cursorIndexOfOnlyContent) != 0;
                     int _tmpScaleMode = _cursor.getInt(_cursorIndexOfScaleMode);
                     int _tmpBlendMode = _cursor.getInt(_cursorIndexOfBlendMode);
                     boolean _tmpForVip = _cursor.getInt(_cursorIndexOfForVip) != 0;
                     boolean _tmpFreeNow = _cursor.getInt(_cursorIndexOfFreeNow) != 0;
                     boolean _tmpForSell = _cursor.getInt(_cursorIndexOfForSell) != 0;
                     float _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                     boolean _tmpRequestAd = _cursor.getInt(_cursorIndexOfRequestAd) != 0;
                     String _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                     // Each nullable text column is tested with isNull first. The nine optional
                     // strings of CoEffect keep SQL NULL as null.
                     String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                     String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                     String _tmpCoverThumb = _cursor.isNull(_cursorIndexOfCoverThumb) ? null : _cursor.getString(_cursorIndexOfCoverThumb);
                     String _tmpCoverThumbMd5 = _cursor.isNull(_cursorIndexOfCoverThumbMd5) ? null : _cursor.getString(_cursorIndexOfCoverThumbMd5);
                     int _tmpEffectMode = _cursor.getInt(_cursorIndexOfEffectMode);
                     int _tmpEffectGl = _cursor.getInt(_cursorIndexOfEffectGl);
                     String _tmpPagS = _cursor.isNull(_cursorIndexOfPagS) ? null : _cursor.getString(_cursorIndexOfPagS);
                     String _tmpPagSMd5 = _cursor.isNull(_cursorIndexOfPagSMd5) ? null : _cursor.getString(_cursorIndexOfPagSMd5);
                     String _tmpPagH = _cursor.isNull(_cursorIndexOfPagH) ? null : _cursor.getString(_cursorIndexOfPagH);
                     String _tmpPagHMd5 = _cursor.isNull(_cursorIndexOfPagHMd5) ? null : _cursor.getString(_cursorIndexOfPagHMd5);
                     String _tmpPagV = _cursor.isNull(_cursorIndexOfPagV) ? null : _cursor.getString(_cursorIndexOfPagV);
                     String _tmpPagVMd5 = _cursor.isNull(_cursorIndexOfPagVMd5) ? null : _cursor.getString(_cursorIndexOfPagVMd5);
                     int _tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
                     // The constructor takes the first 30 columns in table order. download_status,
                     // is_deleted and is_favourite are applied afterwards through setters.
                     CoEffect _item = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
                     _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                     boolean _tmpFlag = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                     _item.setDeleted(_tmpFlag);
                     _tmpFlag = _cursor.getInt(_cursorIndexOfIsFavourite) != 0;
                     _item.setFavourite(_tmpFlag);
                     _result.add(_item);
                  }
               }
            } finally {
               // Only the cursor is closed on each run. The statement belongs to the flow and
               // serves every rerun.
               _cursor.close();
            }
         }

         // Releases the pooled statement when the callable is finalized. The flow may rerun the
         // query any number of times and has no single point where it is known to be finished.
         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   // Every effect of every group, again after each write to co_video_effect.
   @Override
   public Flow getCoEffectsFlowAll() {
      // Sorting by group_id first keeps each group's effects together, then item_index and title
      // order them within the group. Rows (group 2, index 0), (group 1, index 5) and (group 1,
      // index 0) come out as group 1 index 0, group 1 index 5, group 2 index 0.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect ORDER BY group_id, item_index, title", 0);
      // Nothing needs binding, so the statement is ready as acquired. Only co_video_effect is
      // watched.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"co_video_effect"}, new Callable<List<CoEffect>>() {
         @Override
         public List<CoEffect> call() {
            // Each rerun opens a fresh cursor over the same unbound statement.
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            try {
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
               int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
               int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfHot = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
               int _cursorIndexOfHotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
               int _cursorIndexOfItemIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
               int _cursorIndexOfOnlyContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "only_content");
               int _cursorIndexOfScaleMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scale_mode");
               int _cursorIndexOfBlendMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blend_mode");
               int _cursorIndexOfForVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
               int _cursorIndexOfFreeNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
               int _cursorIndexOfForSell = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
               int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
               int _cursorIndexOfRequestAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
               int _cursorIndexOfRelativePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               int _cursorIndexOfCoverThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
               int _cursorIndexOfCoverThumbMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
               int _cursorIndexOfEffectMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_mode");
               int _cursorIndexOfEffectGl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_gl");
               int _cursorIndexOfPagS = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s");
               int _cursorIndexOfPagSMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s_md5");
               int _cursorIndexOfPagH = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h");
               int _cursorIndexOfPagHMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h_md5");
               int _cursorIndexOfPagV = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v");
               int _cursorIndexOfPagVMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v_md5");
               int _cursorIndexOfSupportVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
               int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
               int _cursorIndexOfIsDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
               int _cursorIndexOfIsFavourite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
               // Presized from the row count of this run. An empty table emits an empty list.
               List<CoEffect> _result = new ArrayList(_cursor.getCount());

               // Returns from inside the loop when the cursor is exhausted. The finally block
               // still runs and closes the cursor.
               while(true) {
                  while(true) {
                     if (!_cursor.moveToNext()) {
                        return _result;
                     }

                     long _tmpId = _cursor.getLong(_cursorIndexOfId);
                     String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                     long _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                     String _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                     boolean _tmpHot = _cursor.getInt(_cursorIndexOfHot) != 0;
                     int _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
                     int _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
                     boolean _tmpOnlyContent = _cursor.getInt(_cursorIndexOfOnlyContent) != 0;
                     int _tmpScaleMode = _cursor.getInt(_cursorIndexOfScaleMode);
                     int _tmpBlendMode = _cursor.getInt(_cursorIndexOfBlendMode);
                     boolean _tmpForVip = _cursor.getInt(_cursorIndexOfForVip) != 0;
                     boolean _tmpFreeNow = _cursor.getInt(_cursorIndexOfFreeNow) != 0;
                     boolean _tmpForSell = _cursor.getInt(_cursorIndexOfForSell) != 0;
                     float _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                     boolean _tmpRequestAd = _cursor.getInt(_cursorIndexOfRequestAd) != 0;
                     String _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                     String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                     String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                     String _tmpCoverThumb = _cursor.isNull(_cursorIndexOfCoverThumb) ? null : _cursor.getString(_cursorIndexOfCoverThumb);
                     String _tmpCoverThumbMd5 = _cursor.isNull(_cursorIndexOfCoverThumbMd5) ? null : _cursor.getString(_cursorIndexOfCoverThumbMd5);
                     int _tmpEffectMode = _cursor.getInt(_cursorIndexOfEffectMode);
                     int _tmpEffectGl = _cursor.getInt(_cursorIndexOfEffectGl);
                     String _tmpPagS = _cursor.isNull(_cursorIndexOfPagS) ? null : _cursor.getString(_cursorIndexOfPagS);
                     String _tmpPagSMd5 = _cursor.isNull(_cursorIndexOfPagSMd5) ? null : _cursor.getString(_cursorIndexOfPagSMd5);
                     String _tmpPagH = _cursor.isNull(_cursorIndexOfPagH) ? null : _cursor.getString(_cursorIndexOfPagH);
                     String _tmpPagHMd5 = _cursor.isNull(_cursorIndexOfPagHMd5) ? null : _cursor.getString(_cursorIndexOfPagHMd5);
                     String _tmpPagV = _cursor.isNull(_cursorIndexOfPagV) ? null : _cursor.getString(_cursorIndexOfPagV);
                     String _tmpPagVMd5 = _cursor.isNull(_cursorIndexOfPagVMd5) ? null : _cursor.getString(_cursorIndexOfPagVMd5);
                     int _tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
                     // Same 30-argument construction as the other effect readers. The last three
                     // columns follow through setters.
                     CoEffect _item = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
                     _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                     boolean _tmpFlag = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                     _item.setDeleted(_tmpFlag);
                     _tmpFlag = _cursor.getInt(_cursorIndexOfIsFavourite) != 0;
                     _item.setFavourite(_tmpFlag);
                     _result.add(_item);
                  }
               }
            } finally {
               // The cursor is closed after every run. The statement waits for finalize.
               _cursor.close();
            }
         }

         // Frees the statement when the flow's callable is finalized.
         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Object clearCoEffects(final Continuation $completion) {
      // SELECT only, sorted by title alone, so effects from different groups interleave
      // alphabetically.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect ORDER BY title", 0);
      final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      // false means a read outside any transaction. The callable runs once and its list becomes
      // the suspend result.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<CoEffect>>() {
         @Override
         public List<CoEffect> call() {
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            try {
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
               int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
               int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfHot = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
               int _cursorIndexOfHotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
               int _cursorIndexOfItemIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
               int _cursorIndexOfOnlyContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "only_content");
               int _cursorIndexOfScaleMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scale_mode");
               int _cursorIndexOfBlendMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blend_mode");
               int _cursorIndexOfForVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
               int _cursorIndexOfFreeNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
               int _cursorIndexOfForSell = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
               int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
               int _cursorIndexOfRequestAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
               int _cursorIndexOfRelativePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               int _cursorIndexOfCoverThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
               int _cursorIndexOfCoverThumbMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
               int _cursorIndexOfEffectMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_mode");
               int _cursorIndexOfEffectGl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_gl");
               int _cursorIndexOfPagS = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s");
               int _cursorIndexOfPagSMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s_md5");
               int _cursorIndexOfPagH = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h");
               int _cursorIndexOfPagHMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h_md5");
               int _cursorIndexOfPagV = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v");
               int _cursorIndexOfPagVMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v_md5");
               int _cursorIndexOfSupportVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
               int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
               int _cursorIndexOfIsDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
               int _cursorIndexOfIsFavourite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
               // Presized from the row count. An empty table resumes with an empty list.
               List<CoEffect> _result = new ArrayList(_cursor.getCount());

               // The nested loops return the list as soon as moveToNext reports no more rows.
               while(true) {
                  while(true) {
                     if (!_cursor.moveToNext()) {
                        return _result;
                     }

                     long _tmpId = _cursor.getLong(_cursorIndexOfId);
                     String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                     long _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                     String _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                     boolean _tmpHot = _cursor.getInt(_cursorIndexOfHot) != 0;
                     int _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
                     int _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
                     boolean _tmpOnlyContent = _cursor.getInt(_cursorIndexOfOnlyContent) != 0;
                     int _tmpScaleMode = _cursor.getInt(_cursorIndexOfScaleMode);
                     int _tmpBlendMode = _cursor.getInt(_cursorIndexOfBlendMode);
                     boolean _tmpForVip = _cursor.getInt(_cursorIndexOfForVip) != 0;
                     boolean _tmpFreeNow = _cursor.getInt(_cursorIndexOfFreeNow) != 0;
                     boolean _tmpForSell = _cursor.getInt(_cursorIndexOfForSell) != 0;
                     float _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                     boolean _tmpRequestAd = _cursor.getInt(_cursorIndexOfRequestAd) != 0;
                     String _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                     String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                     String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                     String _tmpCoverThumb = _cursor.isNull(_cursorIndexOfCoverThumb) ? null : _cursor.getString(_cursorIndexOfCoverThumb);
                     String _tmpCoverThumbMd5 = _cursor.isNull(_cursorIndexOfCoverThumbMd5) ? null : _cursor.getString(_cursorIndexOfCoverThumbMd5);
                     int _tmpEffectMode = _cursor.getInt(_cursorIndexOfEffectMode);
                     int _tmpEffectGl = _cursor.getInt(_cursorIndexOfEffectGl);
                     String _tmpPagS = _cursor.isNull(_cursorIndexOfPagS) ? null : _cursor.getString(_cursorIndexOfPagS);
                     String _tmpPagSMd5 = _cursor.isNull(_cursorIndexOfPagSMd5) ? null : _cursor.getString(_cursorIndexOfPagSMd5);
                     String _tmpPagH = _cursor.isNull(_cursorIndexOfPagH) ? null : _cursor.getString(_cursorIndexOfPagH);
                     String _tmpPagHMd5 = _cursor.isNull(_cursorIndexOfPagHMd5) ? null : _cursor.getString(_cursorIndexOfPagHMd5);
                     String _tmpPagV = _cursor.isNull(_cursorIndexOfPagV) ? null : _cursor.getString(_cursorIndexOfPagV);
                     String _tmpPagVMd5 = _cursor.isNull(_cursorIndexOfPagVMd5) ? null : _cursor.getString(_cursorIndexOfPagVMd5);
                     int _tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
                     // Builds each effect from the 30 leading columns, then copies the download
                     // state and the two flags through setters.
                     CoEffect _item = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
                     _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                     boolean _tmpFlag = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                     _item.setDeleted(_tmpFlag);
                     _tmpFlag = _cursor.getInt(_cursorIndexOfIsFavourite) != 0;
                     _item.setFavourite(_tmpFlag);
                     _result.add(_item);
                  }
               }
            } finally {
               // This one-shot read closes the cursor and releases the statement together, after
               // its single run.
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   @Override
   public Flow getHotCoEffectsFlow(final boolean hot) {
      // hot_index is the only sort key, so rows with equal hot_index may come out in any order
      // SQLite returns them.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect WHERE hot = ? ORDER BY hot_index", 1);
      int _argIndex = 1;
      // true is bound as 1 and false as 0, the same encoding the writers use for the hot column.
      int _tmp = hot ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      // Watches co_video_effect, so changing any effect's hot flag or hot_index makes the flow
      // emit again.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"co_video_effect"}, new Callable<List<CoEffect>>() {
         @Override
         public List<CoEffect> call() {
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            try {
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
               int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
               int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfHot = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
               int _cursorIndexOfHotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
               int _cursorIndexOfItemIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
               int _cursorIndexOfOnlyContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "only_content");
               int _cursorIndexOfScaleMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scale_mode");
               int _cursorIndexOfBlendMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blend_mode");
               int _cursorIndexOfForVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
               int _cursorIndexOfFreeNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
               int _cursorIndexOfForSell = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
               int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
               int _cursorIndexOfRequestAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
               int _cursorIndexOfRelativePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               int _cursorIndexOfCoverThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
               int _cursorIndexOfCoverThumbMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
               int _cursorIndexOfEffectMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_mode");
               int _cursorIndexOfEffectGl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_gl");
               int _cursorIndexOfPagS = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s");
               int _cursorIndexOfPagSMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s_md5");
               int _cursorIndexOfPagH = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h");
               int _cursorIndexOfPagHMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h_md5");
               int _cursorIndexOfPagV = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v");
               int _cursorIndexOfPagVMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v_md5");
               int _cursorIndexOfSupportVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
               int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
               int _cursorIndexOfIsDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
               int _cursorIndexOfIsFavourite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
               // A new list for each emission. A run with no matching rows emits an empty list.
               List<CoEffect> _result = new ArrayList(_cursor.getCount());

               // Exits only through the return inside, once the cursor has no more rows.
               while(true) {
                  while(true) {
                     if (!_cursor.moveToNext()) {
                        return _result;
                     }

                     long _tmpId = _cursor.getLong(_cursorIndexOfId);
                     String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                     long _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                     String _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                     boolean _tmpHot = _cursor.getInt(_cursorIndexOfHot) != 0;
                     int _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
                     int _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
                     boolean _tmpOnlyContent = _cursor.getInt(_cursorIndexOfOnlyContent) != 0;
                     int _tmpScaleMode = _cursor.getInt(_cursorIndexOfScaleMode);
                     int _tmpBlendMode = _cursor.getInt(_cursorIndexOfBlendMode);
                     boolean _tmpForVip = _cursor.getInt(_cursorIndexOfForVip) != 0;
                     boolean _tmpFreeNow = _cursor.getInt(_cursorIndexOfFreeNow) != 0;
                     boolean _tmpForSell = _cursor.getInt(_cursorIndexOfForSell) != 0;
                     float _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                     boolean _tmpRequestAd = _cursor.getInt(_cursorIndexOfRequestAd) != 0;
                     String _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                     String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                     String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                     String _tmpCoverThumb = _cursor.isNull(_cursorIndexOfCoverThumb) ? null : _cursor.getString(_cursorIndexOfCoverThumb);
                     String _tmpCoverThumbMd5 = _cursor.isNull(_cursorIndexOfCoverThumbMd5) ? null : _cursor.getString(_cursorIndexOfCoverThumbMd5);
                     int _tmpEffectMode = _cursor.getInt(_cursorIndexOfEffectMode);
                     int _tmpEffectGl = _cursor.getInt(_cursorIndexOfEffectGl);
                     String _tmpPagS = _cursor.isNull(_cursorIndexOfPagS) ? null : _cursor.getString(_cursorIndexOfPagS);
                     String _tmpPagSMd5 = _cursor.isNull(_cursorIndexOfPagSMd5) ? null : _cursor.getString(_cursorIndexOfPagSMd5);
                     String _tmpPagH = _cursor.isNull(_cursorIndexOfPagH) ? null : _cursor.getString(_cursorIndexOfPagH);
                     String _tmpPagHMd5 = _cursor.isNull(_cursorIndexOfPagHMd5) ? null : _cursor.getString(_cursorIndexOfPagHMd5);
                     String _tmpPagV = _cursor.isNull(_cursorIndexOfPagV) ? null : _cursor.getString(_cursorIndexOfPagV);
                     String _tmpPagVMd5 = _cursor.isNull(_cursorIndexOfPagVMd5) ? null : _cursor.getString(_cursorIndexOfPagVMd5);
                     int _tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
                     // Same mapping as the other effect readers. Setters fill download state,
                     // deleted and favourite.
                     CoEffect _item = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
                     _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                     boolean _tmpFlag = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                     _item.setDeleted(_tmpFlag);
                     _tmpFlag = _cursor.getInt(_cursorIndexOfIsFavourite) != 0;
                     _item.setFavourite(_tmpFlag);
                     _result.add(_item);
                  }
               }
            } finally {
               // Closes the cursor for this run only.
               _cursor.close();
            }
         }

         // The statement bound with the hot flag is released only here.
         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Flow getCoEffectFlowById(final long id) {
      // Example: for id 4, rows of group 4 with item_index 1 "B", 0 "C" and 0 "A" are emitted as
      // A, C, B.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect WHERE group_id = ? ORDER BY item_index, title", 1);
      int _argIndex = 1;
      // Bound once. Every re-emission reuses group id 4, or whatever value was passed when the
      // flow was created.
      _statement.bindLong(_argIndex, id);
      // Reruns on any change to co_video_effect, including changes to effects of other groups, and
      // emits the recomputed list each time.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"co_video_effect"}, new Callable<List<CoEffect>>() {
         @Override
         public List<CoEffect> call() {
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            try {
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
               int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
               int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfHot = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
               int _cursorIndexOfHotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
               int _cursorIndexOfItemIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
               int _cursorIndexOfOnlyContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "only_content");
               int _cursorIndexOfScaleMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scale_mode");
               int _cursorIndexOfBlendMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blend_mode");
               int _cursorIndexOfForVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
               int _cursorIndexOfFreeNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
               int _cursorIndexOfForSell = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
               int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
               int _cursorIndexOfRequestAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
               int _cursorIndexOfRelativePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               int _cursorIndexOfCoverThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
               int _cursorIndexOfCoverThumbMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
               int _cursorIndexOfEffectMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_mode");
               int _cursorIndexOfEffectGl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_gl");
               int _cursorIndexOfPagS = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s");
               int _cursorIndexOfPagSMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s_md5");
               int _cursorIndexOfPagH = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h");
               int _cursorIndexOfPagHMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h_md5");
               int _cursorIndexOfPagV = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v");
               int _cursorIndexOfPagVMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v_md5");
               int _cursorIndexOfSupportVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
               int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
               int _cursorIndexOfIsDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
               int _cursorIndexOfIsFavourite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
               // An empty group emits an empty list rather than null.
               List<CoEffect> _result = new ArrayList(_cursor.getCount());

               // The list is returned as soon as moveToNext finds no more rows.
               while(true) {
                  while(true) {
                     if (!_cursor.moveToNext()) {
                        return _result;
                     }

                     long _tmpId = _cursor.getLong(_cursorIndexOfId);
                     String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                     long _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                     String _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                     boolean _tmpHot = _cursor.getInt(_cursorIndexOfHot) != 0;
                     int _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
                     int _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
                     boolean _tmpOnlyContent = _cursor.getInt(_cursorIndexOfOnlyContent) != 0;
                     int _tmpScaleMode = _cursor.getInt(_cursorIndexOfScaleMode);
                     int _tmpBlendMode = _cursor.getInt(_cursorIndexOfBlendMode);
                     boolean _tmpForVip = _cursor.getInt(_cursorIndexOfForVip) != 0;
                     boolean _tmpFreeNow = _cursor.getInt(_cursorIndexOfFreeNow) != 0;
                     boolean _tmpForSell = _cursor.getInt(_cursorIndexOfForSell) != 0;
                     float _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                     boolean _tmpRequestAd = _cursor.getInt(_cursorIndexOfRequestAd) != 0;
                     String _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                     String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                     String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                     String _tmpCoverThumb = _cursor.isNull(_cursorIndexOfCoverThumb) ? null : _cursor.getString(_cursorIndexOfCoverThumb);
                     String _tmpCoverThumbMd5 = _cursor.isNull(_cursorIndexOfCoverThumbMd5) ? null : _cursor.getString(_cursorIndexOfCoverThumbMd5);
                     int _tmpEffectMode = _cursor.getInt(_cursorIndexOfEffectMode);
                     int _tmpEffectGl = _cursor.getInt(_cursorIndexOfEffectGl);
                     String _tmpPagS = _cursor.isNull(_cursorIndexOfPagS) ? null : _cursor.getString(_cursorIndexOfPagS);
                     String _tmpPagSMd5 = _cursor.isNull(_cursorIndexOfPagSMd5) ? null : _cursor.getString(_cursorIndexOfPagSMd5);
                     String _tmpPagH = _cursor.isNull(_cursorIndexOfPagH) ? null : _cursor.getString(_cursorIndexOfPagH);
                     String _tmpPagHMd5 = _cursor.isNull(_cursorIndexOfPagHMd5) ? null : _cursor.getString(_cursorIndexOfPagHMd5);
                     String _tmpPagV = _cursor.isNull(_cursorIndexOfPagV) ? null : _cursor.getString(_cursorIndexOfPagV);
                     String _tmpPagVMd5 = _cursor.isNull(_cursorIndexOfPagVMd5) ? null : _cursor.getString(_cursorIndexOfPagVMd5);
                     int _tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
                     // Builds each effect from the 30 leading columns, then applies the last three
                     // through setters.
                     CoEffect _item = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
                     _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                     boolean _tmpFlag = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                     _item.setDeleted(_tmpFlag);
                     _tmpFlag = _cursor.getInt(_cursorIndexOfIsFavourite) != 0;
                     _item.setFavourite(_tmpFlag);
                     _result.add(_item);
                  }
               }
            } finally {
               // Closes only this run's cursor. The bound statement stays for later reruns.
               _cursor.close();
            }
         }

         // Releases the statement bound with this group id once the callable is finalized.
         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Flow getCoEffectFlowByGroupId(final long id) {
      // Filters on the effect's own id column. Callers receive a single CoEffect, not a list.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect WHERE id = ?", 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"co_video_effect"}, new Callable<CoEffect>() {
         @Override
         public CoEffect call() {
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            CoEffect _effect;
            try {
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
               int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
               int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfHot = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
               int _cursorIndexOfHotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
               int _cursorIndexOfItemIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
               int _cursorIndexOfOnlyContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "only_content");
               int _cursorIndexOfScaleMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scale_mode");
               int _cursorIndexOfBlendMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blend_mode");
               int _cursorIndexOfForVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
               int _cursorIndexOfFreeNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
               int _cursorIndexOfForSell = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
               int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
               int _cursorIndexOfRequestAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
               int _cursorIndexOfRelativePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               int _cursorIndexOfCoverThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
               int _cursorIndexOfCoverThumbMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
               int _cursorIndexOfEffectMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_mode");
               int _cursorIndexOfEffectGl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_gl");
               int _cursorIndexOfPagS = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s");
               int _cursorIndexOfPagSMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s_md5");
               int _cursorIndexOfPagH = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h");
               int _cursorIndexOfPagHMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h_md5");
               int _cursorIndexOfPagV = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v");
               int _cursorIndexOfPagVMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v_md5");
               int _cursorIndexOfSupportVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
               int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
               int _cursorIndexOfIsDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
               int _cursorIndexOfIsFavourite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
               CoEffect _result;
               // moveToFirst reads at most one row. If several rows matched, the rest would be
               // ignored; with none, the flow emits null.
               if (_cursor.moveToFirst()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                  long _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                  String _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                  boolean _tmpHot = _cursor.getInt(_cursorIndexOfHot) != 0;
                  int _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
                  int _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
                  boolean _tmpOnlyContent = _cursor.getInt(_cursorIndexOfOnlyContent) != 0;
                  int _tmpScaleMode = _cursor.getInt(_cursorIndexOfScaleMode);
                  int _tmpBlendMode = _cursor.getInt(_cursorIndexOfBlendMode);
                  boolean _tmpForVip = _cursor.getInt(_cursorIndexOfForVip) != 0;
                  boolean _tmpFreeNow = _cursor.getInt(_cursorIndexOfFreeNow) != 0;
                  boolean _tmpForSell = _cursor.getInt(_cursorIndexOfForSell) != 0;
                  float _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                  boolean _tmpRequestAd = _cursor.getInt(_cursorIndexOfRequestAd) != 0;
                  String _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                  String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                  String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                  String _tmpCoverThumb = _cursor.isNull(_cursorIndexOfCoverThumb) ? null : _cursor.getString(_cursorIndexOfCoverThumb);
                  String _tmpCoverThumbMd5 = _cursor.isNull(_cursorIndexOfCoverThumbMd5) ? null : _cursor.getString(_cursorIndexOfCoverThumbMd5);
                  int _tmpEffectMode = _cursor.getInt(_cursorIndexOfEffectMode);
                  int _tmpEffectGl = _cursor.getInt(_cursorIndexOfEffectGl);
                  String _tmpPagS = _cursor.isNull(_cursorIndexOfPagS) ? null : _cursor.getString(_cursorIndexOfPagS);
                  String _tmpPagSMd5 = _cursor.isNull(_cursorIndexOfPagSMd5) ? null : _cursor.getString(_cursorIndexOfPagSMd5);
                  String _tmpPagH = _cursor.isNull(_cursorIndexOfPagH) ? null : _cursor.getString(_cursorIndexOfPagH);
                  String _tmpPagHMd5 = _cursor.isNull(_cursorIndexOfPagHMd5) ? null : _cursor.getString(_cursorIndexOfPagHMd5);
                  String _tmpPagV = _cursor.isNull(_cursorIndexOfPagV) ? null : _cursor.getString(_cursorIndexOfPagV);
                  String _tmpPagVMd5 = _cursor.isNull(_cursorIndexOfPagVMd5) ? null : _cursor.getString(_cursorIndexOfPagVMd5);
                  int _tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
                  // Same 30-argument construction as the list readers, followed by the three
                  // setters.
                  CoEffect _tmpResult = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
                  _tmpResult.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                  boolean _tmpFlag = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                  _tmpResult.setDeleted(_tmpFlag);
                  _tmpFlag = _cursor.getInt(_cursorIndexOfIsFavourite) != 0;
                  _tmpResult.setFavourite(_tmpFlag);
                  _result = _tmpResult;
               } else {
                  // null reaches the collector as an ordinary emission and does not end the flow.
                  // A deleted effect shows up as null, and inserting it again later produces a new
                  // value.
                  _result = null;
               }

               _effect = _result;
            } finally {
               // Closes the cursor whether or not a row was found.
               _cursor.close();
            }

            return _effect;
         }

         // The statement is freed only at finalization, so it lives as long as the flow's
         // callable.
         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Flow getAllCoEffectsFlow() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect_group ORDER BY group_index", 0);
      // Only the group table is watched. Adding or removing effects does not make this flow emit.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"co_video_effect_group"}, new Callable<List<CoEffectGroup>>() {
         @Override
         public List<CoEffectGroup> call() {
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            List _list;
            try {
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               // The group_name column is read into the constructor slot fed by getFileName when
               // writing, so the value round-trips.
               int _cursorIndexOfFileName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfGroupIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_index");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               // Presized from the row count. An empty table emits an empty list.
               ArrayList _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  String _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                  long _tmpGroupIndex = _cursor.getLong(_cursorIndexOfGroupIndex);
                  // Optional cover fields stay null when stored as SQL NULL.
                  String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                  String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                  CoEffectGroup _item = new CoEffectGroup(_tmpId, _tmpTitle, _tmpFileName, _tmpGroupIndex, _tmpCover, _tmpCoverMd5);
                  _result.add(_item);
               }

               _list = _result;
            } finally {
               // Closes the cursor after each run. The statement stays with the flow.
               _cursor.close();
            }

            return _list;
         }

         // Releases the group query once the callable is finalized.
         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Object updateCoEffectState(final long id, final int downloadState, final Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // acquire hands out the shared prepared statement. Binding happens before the
            // transaction begins.
            SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoEffectState.acquire();
            // Index 1 receives the status and index 2 the id, matching the SQL's placeholder
            // order. Example: id 15 with state 2 runs SET download_status = 2 WHERE id = 15.
            _stmt.bindLong(1, (long)downloadState);
            _stmt.bindLong(2, id);

            // The outer try releases the shared statement even when the transaction throws. The
            // inner try pairs beginTransaction with endTransaction.
            try {
               __db.beginTransaction();

               try {
                  // The affected-row count is ignored. An id with no row updates nothing and still
                  // completes normally.
                  _stmt.executeUpdateDelete();
                  __db.setTransactionSuccessful();
                  return Unit.INSTANCE;
               } finally {
                  __db.endTransaction();
               }
            } finally {
               // Giving the statement back lets the next caller reuse it instead of preparing a
               // new one.
               __preparedStmtOfUpdateCoEffectState.release(_stmt);
            }
         }
      }, $completion);
   }

   @Override
   public Object updateCoEffects(final List effectList, final Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // A single transaction covers the whole list, so either every upsert commits or none
            // does.
            __db.beginTransaction();

            Unit _unit;
            try {
               // An element that fails for any reason other than the unique-key clash handled by
               // the upsert throws out of this call. setTransactionSuccessful is then skipped and
               // every earlier element of the list is rolled back.
               __upsertionAdapterOfCoEffect.upsert(effectList);
               __db.setTransactionSuccessful();
               _unit = Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }

            return _unit;
         }
      }, $completion);
   }

   @Override
   public Object deleteCoEffectList(final List effectList, final Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            __db.beginTransaction();

            Unit _unit;
            try {
               // Runs the id-only DELETE once per element. Missing ids remove nothing and raise no
               // error.
               __deleteAdapterOfCoEffect.handleMultiple(effectList);
               __db.setTransactionSuccessful();
               _unit = Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }

            return _unit;
         }
      }, $completion);
   }

   @Override
   public Flow getHotCoEffectsFlowFiltered(final boolean hot, final boolean forVip) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n" +
"        SELECT * FROM co_video_effect\n" +
"        WHERE hot = ? AND for_vip=?\n" +
"        ORDER BY hot_index\n" +
"        ", 2);
      // Both flags go in as 0 or 1 in placeholder order, hot first and then for_vip.
      int _argIndex = 1;
      int _tmp = hot ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      _argIndex = 2;
      // Example: hot=true with forVip=false binds 1 then 0, matching hot effects that are not
      // for_vip.
      _tmp = forVip ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      // The bindings above are fixed for the life of this flow. Only table changes cause a new
      // emission.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"co_video_effect"}, new Callable<List<CoEffect>>() {
         @Override
         public List<CoEffect> call() {
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            try {
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
               int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
               int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfHot = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
               int _cursorIndexOfHotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
               int _cursorIndexOfItemIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
               int _cursorIndexOfOnlyContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "only_content");
               int _cursorIndexOfScaleMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scale_mode");
               int _cursorIndexOfBlendMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blend_mode");
               int _cursorIndexOfForVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
               int _cursorIndexOfFreeNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
               int _cursorIndexOfForSell = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
               int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
               int _cursorIndexOfRequestAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
               int _cursorIndexOfRelativePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               int _cursorIndexOfCoverThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
               int _cursorIndexOfCoverThumbMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
               int _cursorIndexOfEffectMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_mode");
               int _cursorIndexOfEffectGl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_gl");
               int _cursorIndexOfPagS = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s");
               int _cursorIndexOfPagSMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s_md5");
               int _cursorIndexOfPagH = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h");
               int _cursorIndexOfPagHMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h_md5");
               int _cursorIndexOfPagV = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v");
               int _cursorIndexOfPagVMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v_md5");
               int _cursorIndexOfSupportVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
               int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
               int _cursorIndexOfIsDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
               int _cursorIndexOfIsFavourite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
               // Presized from the row count. No match emits an empty list.
               List<CoEffect> _result = new ArrayList(_cursor.getCount());

               // Returns from inside the loop once the cursor has no more rows.
               while(true) {
                  while(true) {
                     if (!_cursor.moveToNext()) {
                        return _result;
                     }

                     long _tmpId = _cursor.getLong(_cursorIndexOfId);
                     String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                     long _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                     String _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                     boolean _tmpHot = _cursor.getInt(_cursorIndexOfHot) != 0;
                     int _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
                     int _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
                     boolean _tmpOnlyContent = _cursor.getInt(_cursorIndexOfOnlyContent) != 0;
                     int _tmpScaleMode = _cursor.getInt(_cursorIndexOfScaleMode);
                     int _tmpBlendMode = _cursor.getInt(_cursorIndexOfBlendMode);
                     boolean _tmpForVip = _cursor.getInt(_cursorIndexOfForVip) != 0;
                     boolean _tmpFreeNow = _cursor.getInt(_cursorIndexOfFreeNow) != 0;
                     boolean _tmpForSell = _cursor.getInt(_cursorIndexOfForSell) != 0;
                     float _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                     boolean _tmpRequestAd = _cursor.getInt(_cursorIndexOfRequestAd) != 0;
                     String _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                     String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                     String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                     String _tmpCoverThumb = _cursor.isNull(_cursorIndexOfCoverThumb) ? null : _cursor.getString(_cursorIndexOfCoverThumb);
                     String _tmpCoverThumbMd5 = _cursor.isNull(_cursorIndexOfCoverThumbMd5) ? null : _cursor.getString(_cursorIndexOfCoverThumbMd5);
                     int _tmpEffectMode = _cursor.getInt(_cursorIndexOfEffectMode);
                     int _tmpEffectGl = _cursor.getInt(_cursorIndexOfEffectGl);
                     String _tmpPagS = _cursor.isNull(_cursorIndexOfPagS) ? null : _cursor.getString(_cursorIndexOfPagS);
                     String _tmpPagSMd5 = _cursor.isNull(_cursorIndexOfPagSMd5) ? null : _cursor.getString(_cursorIndexOfPagSMd5);
                     String _tmpPagH = _cursor.isNull(_cursorIndexOfPagH) ? null : _cursor.getString(_cursorIndexOfPagH);
                     String _tmpPagHMd5 = _cursor.isNull(_cursorIndexOfPagHMd5) ? null : _cursor.getString(_cursorIndexOfPagHMd5);
                     String _tmpPagV = _cursor.isNull(_cursorIndexOfPagV) ? null : _cursor.getString(_cursorIndexOfPagV);
                     String _tmpPagVMd5 = _cursor.isNull(_cursorIndexOfPagVMd5) ? null : _cursor.getString(_cursorIndexOfPagVMd5);
                     int _tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
                     // Same effect mapping as the other readers. The last three columns are set
                     // through setters.
                     CoEffect _item = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
                     _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                     boolean _tmpFlag = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                     _item.setDeleted(_tmpFlag);
                     _tmpFlag = _cursor.getInt(_cursorIndexOfIsFavourite) != 0;
                     _item.setFavourite(_tmpFlag);
                     _result.add(_item);
                  }
               }
            } finally {
               // Per-run cursor close. The statement waits for finalize.
               _cursor.close();
            }
         }

         // Releases the two-flag statement when the callable is finalized.
         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Object getCoEffectById(final long id, final Continuation $completion) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect WHERE id = ?", 1);
      int _argIndex = 1;
      // The id is bound before the callable runs. The query executes once.
      _statement.bindLong(_argIndex, id);
      final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      // false means a read outside a transaction. The mapped object or null becomes the suspend
      // result.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<CoEffect>() {
         @Override
         public CoEffect call() {
            Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, (CancellationSignal)null);

            CoEffect _effect;
            try {
               int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfItemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
               int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
               int _cursorIndexOfGroupName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
               int _cursorIndexOfHot = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
               int _cursorIndexOfHotIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hot_index");
               int _cursorIndexOfItemIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "item_index");
               int _cursorIndexOfOnlyContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "only_content");
               int _cursorIndexOfScaleMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "scale_mode");
               int _cursorIndexOfBlendMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blend_mode");
               int _cursorIndexOfForVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_vip");
               int _cursorIndexOfFreeNow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "free_now");
               int _cursorIndexOfForSell = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "for_sell");
               int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
               int _cursorIndexOfRequestAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_ad");
               int _cursorIndexOfRelativePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
               int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
               int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
               int _cursorIndexOfCoverThumb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb");
               int _cursorIndexOfCoverThumbMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumb_md5");
               int _cursorIndexOfEffectMode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_mode");
               int _cursorIndexOfEffectGl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "effect_gl");
               int _cursorIndexOfPagS = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s");
               int _cursorIndexOfPagSMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_s_md5");
               int _cursorIndexOfPagH = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h");
               int _cursorIndexOfPagHMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_h_md5");
               int _cursorIndexOfPagV = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v");
               int _cursorIndexOfPagVMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pag_v_md5");
               int _cursorIndexOfSupportVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_version");
               int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
               int _cursorIndexOfIsDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
               int _cursorIndexOfIsFavourite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
               CoEffect _result;
               // Only the first row is mapped. If no row exists, _result becomes null.
               if (_cursor.moveToFirst()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                  long _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                  String _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                  boolean _tmpHot = _cursor.getInt(_cursorIndexOfHot) != 0;
                  int _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
                  int _tmpItemIndex = _cursor.getInt(_cursorIndexOfItemIndex);
                  boolean _tmpOnlyContent = _cursor.getInt(_cursorIndexOfOnlyContent) != 0;
                  int _tmpScaleMode = _cursor.getInt(_cursorIndexOfScaleMode);
                  int _tmpBlendMode = _cursor.getInt(_cursorIndexOfBlendMode);
                  boolean _tmpForVip = _cursor.getInt(_cursorIndexOfForVip) != 0;
                  boolean _tmpFreeNow = _cursor.getInt(_cursorIndexOfFreeNow) != 0;
                  boolean _tmpForSell = _cursor.getInt(_cursorIndexOfForSell) != 0;
                  float _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                  boolean _tmpRequestAd = _cursor.getInt(_cursorIndexOfRequestAd) != 0;
                  String _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                  String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                  String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                  String _tmpCoverThumb = _cursor.isNull(_cursorIndexOfCoverThumb) ? null : _cursor.getString(_cursorIndexOfCoverThumb);
                  String _tmpCoverThumbMd5 = _cursor.isNull(_cursorIndexOfCoverThumbMd5) ? null : _cursor.getString(_cursorIndexOfCoverThumbMd5);
                  int _tmpEffectMode = _cursor.getInt(_cursorIndexOfEffectMode);
                  int _tmpEffectGl = _cursor.getInt(_cursorIndexOfEffectGl);
                  String _tmpPagS = _cursor.isNull(_cursorIndexOfPagS) ? null : _cursor.getString(_cursorIndexOfPagS);
                  String _tmpPagSMd5 = _cursor.isNull(_cursorIndexOfPagSMd5) ? null : _cursor.getString(_cursorIndexOfPagSMd5);
                  String _tmpPagH = _cursor.isNull(_cursorIndexOfPagH) ? null : _cursor.getString(_cursorIndexOfPagH);
                  String _tmpPagHMd5 = _cursor.isNull(_cursorIndexOfPagHMd5) ? null : _cursor.getString(_cursorIndexOfPagHMd5);
                  String _tmpPagV = _cursor.isNull(_cursorIndexOfPagV) ? null : _cursor.getString(_cursorIndexOfPagV);
                  String _tmpPagVMd5 = _cursor.isNull(_cursorIndexOfPagVMd5) ? null : _cursor.getString(_cursorIndexOfPagVMd5);
                  int _tmpSupportVersion = _cursor.getInt(_cursorIndexOfSupportVersion);
                  // Builds the effect from the 30 leading columns, then restores download state,
                  // deleted and favourite.
                  CoEffect _tmpResult = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
                  _tmpResult.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                  boolean _tmpFlag = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                  _tmpResult.setDeleted(_tmpFlag);
                  _tmpFlag = _cursor.getInt(_cursorIndexOfIsFavourite) != 0;
                  _tmpResult.setFavourite(_tmpFlag);
                  _result = _tmpResult;
               } else {
                  _result = null;
               }

               _effect = _result;
            } finally {
               _cursor.close();
               // Because the query runs only once, the statement is released here next to the
               // cursor close.
               _statement.release();
            }

            return _effect;
         }
      }, $completion);
   }

   @Override
   public Flow getCoEffectGroupsWithItemsFlow() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM co_video_effect_group ORDER BY group_index", 0);
      // inTransaction is true and both tables are watched, so the group read and the effect read
      // run in one transaction. An emission therefore never pairs groups read before a write with
      // effects read after it.
      return CoroutinesRoom.createFlow(this.__db, true, new String[]{"co_video_effect", "co_video_effect_group"}, new Callable<List<CoEffectGroupWithItems>>() {
         @Override
         public List<CoEffectGroupWithItems> call() {
            // The transaction spans the group cursor and loadEffectsByGroupIds. It is marked
            // successful only after both finish, even though nothing here writes.
            __db.beginTransaction();

            List _list;
            try {
               // true allows DBUtil.query to copy the result into an in-memory cursor. This cursor
               // is walked twice with another query running in between.
               Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, (CancellationSignal)null);

               try {
                  int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                  int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                  int _cursorIndexOfFileName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                  int _cursorIndexOfGroupIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_index");
                  int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_cover");
                  int _cursorIndexOfCoverMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
                  // Maps each group id to that group's effect list. LongSparseArray keys on
                  // primitive longs without boxing.
                  LongSparseArray<ArrayList<CoEffect>> _collectionCoEffects = new LongSparseArray<>();

                  // First pass: one empty effect list per group id
                  while(_cursor.moveToNext()) {
                     long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                     // containsKey stops a repeated id from getting a second list, so a group id
                     // seen twice shares one list.
                     if (!_collectionCoEffects.containsKey(_tmpKey)) {
                        _collectionCoEffects.put(_tmpKey, new ArrayList<CoEffect>());
                     }
                  }

                  // Rewinds to before the first row. Without it, the second loop's first
                  // moveToNext would fail and the emitted list would be empty.
                  _cursor.moveToPosition(-1);
                  // Fills each list in place. By the second pass every key holds its effects, or
                  // an empty list for a group with none.
                  loadEffectsByGroupIds(_collectionCoEffects);
                  // Presized from the group count. No groups means an empty list is emitted.
                  ArrayList _result = new ArrayList(_cursor.getCount());

                  while(_cursor.moveToNext()) {
                     long _tmpId = _cursor.getLong(_cursorIndexOfId);
                     String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                     String _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                     long _tmpGroupIndex = _cursor.getLong(_cursorIndexOfGroupIndex);
                     String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                     String _tmpCoverMd5 = _cursor.isNull(_cursorIndexOfCoverMd5) ? null : _cursor.getString(_cursorIndexOfCoverMd5);
                     CoEffectGroup _tmpCoEffectGroup = new CoEffectGroup(_tmpId, _tmpTitle, _tmpFileName, _tmpGroupIndex, _tmpCover, _tmpCoverMd5);
                     // The lookup always finds a list, since the first pass created one for every
                     // id. A group with no effects gets an empty list, not null.
                     ArrayList<CoEffect> _tmpCoEffectsCollection = (ArrayList)_collectionCoEffects.get(_cursor.getLong(_cursorIndexOfId));
                     // The wrapper is created with its no-argument constructor and then filled
                     // field by field.
                     CoEffectGroupWithItems _item = new CoEffectGroupWithItems();
                     _item.coEffectGroup = _tmpCoEffectGroup;
                     _item.coEffects = _tmpCoEffectsCollection;
                     _result.add(_item);
                  }

                  // Marked successful only after both passes. An exception before this point
                  // leaves the transaction unmarked, and endTransaction rolls it back.
                  __db.setTransactionSuccessful();
                  _list = _result;
               } finally {
                  _cursor.close();
               }
            } finally {
               // Ends the transaction on every path, including when the cursor mapping throws.
               __db.endTransaction();
            }

            return _list;
         }

         // Releases the group query once the callable is finalized.
         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   // Fills each group's list in the map with the effects whose group_id is that key
   public final void loadEffectsByGroupIds(LongSparseArray _map) {
      // No keys means no query. An empty map returns at once and leaves nothing to fill.
      if (_map.isEmpty()) {
         return;
      }

      // Large key sets are handed to RelationUtil.recursiveFetchLongSparseArray, which calls back into this method
      if (_map.size() > 999) {
         // Each callback receives a sub-map of at most 999 keys, so 2500 group ids run as three
         // queries of 999, 999 and 502 keys. Results land in the original map because the sub-maps
         // hold the same list objects.
         androidx.room.util.RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
            loadEffectsByGroupIds((LongSparseArray) map);
            return Unit.INSTANCE;
         });
         // Returns after the batched calls, so the oversized map never builds its own IN list.
         return;
      }

      // Starts building SELECT ... WHERE group_id IN (?,?,...) with one placeholder for each key.
      StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
      // Columns are listed explicitly, in the order the mapping below reads them by position 0
      // through 32. Changing this list means renumbering those positional reads.
      _stringBuilder.append("SELECT `id`,`title`,`item_name`,`group_id`,`group_name`,`hot`,`hot_index`,`item_index`,`only_content`,`scale_mode`,`blend_mode`,`for_vip`,`free_now`,`for_sell`,`price`,`request_ad`,`relative_path`,`cover`,`cover_md5`,`cover_thumb`,`cover_thumb_md5`,`effect_mode`,`effect_gl`,`pag_s`,`pag_s_md5`,`pag_h`,`pag_h_md5`,`pag_v`,`pag_v_md5`,`support_version`,`download_status`,`is_deleted`,`is_favourite` FROM `co_video_effect` WHERE `group_id` IN (");
      int _inputSize = _map.size();
      // Example: three keys append ?,?,? so the closing parenthesis added next completes IN
      // (?,?,?).
      androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      // The argument count given to acquire equals the placeholder count, so every slot receives
      // one key.
      RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.append(")").toString(), _inputSize);
      int _argIndex = 1;
      // Binds keys in the map's own order. LongSparseArray keeps its keys sorted ascending, and
      // the IN test does not depend on order.
      for (int i = 0; i < _map.size(); i++) {
         _stmt.bindLong(_argIndex, _map.keyAt(i));
         _argIndex++;
      }

      // Runs without copying the cursor. It is read once and closed in the finally block below.
      Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, (CancellationSignal)null);

      try {
         // getColumnIndex, unlike the Throw variant, yields -1 when the column is absent. The
         // check below then returns and leaves the lists untouched.
         int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "group_id");
         if (_itemKeyIndex == -1) {
            return;
         }

         while(_cursor.moveToNext()) {
            // Looks up the list for this row's group_id. A row whose key is not in the map is
            // skipped by the null check.
            ArrayList _tmpRelation = (ArrayList)_map.get(_cursor.getLong(_itemKeyIndex));
            if (_tmpRelation != null) {
               // Positional reads: index n is the n-th column of the SELECT list above. For
               // example, 16 is relative_path and 30 is download_status.
               long _tmpId = _cursor.getLong(0);
               String _tmpTitle = _cursor.getString(1);
               String _tmpItemName = _cursor.getString(2);
               long _tmpGroupId = _cursor.getLong(3);
               String _tmpGroupName = _cursor.getString(4);
               boolean _tmpHot = _cursor.getInt(5) != 0;
               int _tmpHotIndex = _cursor.getInt(6);
               int _tmpItemIndex = _cursor.getInt(7);
               boolean _tmpOnlyContent = _cursor.getInt(8) != 0;
               int _tmpScaleMode = _cursor.getInt(9);
               int _tmpBlendMode = _cursor.getInt(10);
               boolean _tmpForVip = _cursor.getInt(11) != 0;
               boolean _tmpFreeNow = _cursor.getInt(12) != 0;
               boolean _tmpForSell = _cursor.getInt(13) != 0;
               float _tmpPrice = _cursor.getFloat(14);
               boolean _tmpRequestAd = _cursor.getInt(15) != 0;
               String _tmpRelativePath = _cursor.getString(16);
               String _tmpCover = _cursor.isNull(17) ? null : _cursor.getString(17);
               String _tmpCoverMd5 = _cursor.isNull(18) ? null : _cursor.getString(18);
               String _tmpCoverThumb = _cursor.isNull(19) ? null : _cursor.getString(19);
               String _tmpCoverThumbMd5 = _cursor.isNull(20) ? null : _cursor.getString(20);
               int _tmpEffectMode = _cursor.getInt(21);
               int _tmpEffectGl = _cursor.getInt(22);
               String _tmpPagS = _cursor.isNull(23) ? null : _cursor.getString(23);
               String _tmpPagSMd5 = _cursor.isNull(24) ? null : _cursor.getString(24);
               String _tmpPagH = _cursor.isNull(25) ? null : _cursor.getString(25);
               String _tmpPagHMd5 = _cursor.isNull(26) ? null : _cursor.getString(26);
               String _tmpPagV = _cursor.isNull(27) ? null : _cursor.getString(27);
               String _tmpPagVMd5 = _cursor.isNull(28) ? null : _cursor.getString(28);
               int _tmpSupportVersion = _cursor.getInt(29);
               // Builds each effect from the 30 leading columns, then sets the last three at
               // positions 30, 31 and 32.
               CoEffect _item = new CoEffect(_tmpId, _tmpTitle, _tmpItemName, _tmpGroupId, _tmpGroupName, _tmpHot, _tmpHotIndex, _tmpItemIndex, _tmpOnlyContent, _tmpScaleMode, _tmpBlendMode, _tmpForVip, _tmpFreeNow, _tmpForSell, _tmpPrice, _tmpRequestAd, _tmpRelativePath, _tmpCover, _tmpCoverMd5, _tmpCoverThumb, _tmpCoverThumbMd5, _tmpEffectMode, _tmpEffectGl, _tmpPagS, _tmpPagSMd5, _tmpPagH, _tmpPagHMd5, _tmpPagV, _tmpPagVMd5, _tmpSupportVersion);
               _item.setDownloadState(_cursor.getInt(30));
               _item.setDeleted(_cursor.getInt(31) != 0);
               _item.setFavourite(_cursor.getInt(32) != 0);
               // Rows are appended in the order the query returns them. The query has no ORDER BY,
               // so each effect list follows whatever order SQLite yields, not item_index.
               _tmpRelation.add(_item);
            }
         }
      } finally {
         // Closes the cursor even if mapping a row throws. The lists keep the items added up to
         // that point.
         _cursor.close();
      }
   }

   /** This DAO needs no type converters from the database. */
   public static java.util.List<Class<?>> getRequiredConverters() {
      return java.util.Collections.emptyList();
   }
}
