/*
 * Music files picked for templates; MusicDao_Impl is Room's implementation.
 */
package com.fenvaro.template.editor.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.template.editor.data.MusicItem

@Dao
interface MusicDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveExtraMusic(data: MusicItem)

    @Query("SELECT * FROM MusicItem")
    fun getAllRecord(): List<MusicItem>
}
