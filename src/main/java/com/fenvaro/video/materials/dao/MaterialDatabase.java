/*
 * Room database holding two tables, MaterialGroup and MaterialModel, at schema version 1 and with
 * no exported schema file.
 */
package com.fenvaro.video.materials.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.fenvaro.video.materials.data.MaterialGroup;
import com.fenvaro.video.materials.data.MaterialModel;

import materials.dao.MaterialDao;

/** "material-db": the material groups and materials last fetched (MaterialDatabase_Impl). */
@Database(entities = {MaterialGroup.class, MaterialModel.class}, version = 1, exportSchema = false)
public abstract class MaterialDatabase extends RoomDatabase {
    public abstract MaterialDao getMaterialDao();

    // Alias that forwards to getMaterialDao, whose body Room generates.
    public MaterialDao materialDao() {
        return getMaterialDao();
    }
}
