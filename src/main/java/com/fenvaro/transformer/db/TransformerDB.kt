/*
 * Abstract Room database whose only member hands out a TransformerDao.
 */
package com.fenvaro.transformer.db

import androidx.room.RoomDatabase
import dao.TransformerDao

abstract class TransformerDB : RoomDatabase() {
    abstract fun getTransformerDao(): TransformerDao
}
