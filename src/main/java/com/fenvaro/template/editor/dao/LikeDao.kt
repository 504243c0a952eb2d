/*
 * Likes of templates; LikeDao_Impl is Room's implementation.
 */
package com.fenvaro.template.editor.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.template.editor.data.LikeData

@Dao
interface LikeDao {
    /**
     * A like with an existing id replaces it, refreshing its dateTime.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addLike(data: LikeData)

    @Delete
    fun removeLike(data: LikeData)

    /**
     * Deletes by id alone, without needing a full LikeData.
     */
    @Query("DELETE FROM LikeData WHERE id = :id")
    fun removeFromId(id: Long)

    /**
     * Newest likes first, by dateTime.
     */
    @Query("SELECT * FROM LikeData order by dateTime desc")
    fun getAll(): List<LikeData>
}
