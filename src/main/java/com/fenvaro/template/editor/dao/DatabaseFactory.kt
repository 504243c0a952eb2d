/*
 * Holds the one AppDatabase of the process. Schema changes drop the old tables (the generated code
 * carries no migrations).
 */
package com.fenvaro.template.editor.dao

import android.content.Context
import androidx.room.Room

class DatabaseFactory private constructor(context: Context) {

    val database: AppDatabase = Room.databaseBuilder(
        context.applicationContext, AppDatabase::class.java, DATABASE_NAME
    ).fallbackToDestructiveMigration().build()

    companion object {
        const val DATABASE_NAME = "template_editor.db"

        @Volatile
        private var instance: DatabaseFactory? = null

        @JvmStatic
        fun getInstance(context: Context): DatabaseFactory =
            instance ?: synchronized(this) {
                instance ?: DatabaseFactory(context).also { instance = it }
            }
    }
}
