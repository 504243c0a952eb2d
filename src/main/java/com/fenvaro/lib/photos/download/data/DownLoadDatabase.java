/*
 * Abstract Room database base whose single member returns a LibraryDao instance.
 */
package com.fenvaro.lib.photos.download.data;

import androidx.room.RoomDatabase;

import app.data.library.LibraryDao;

public abstract class DownLoadDatabase extends RoomDatabase {
    public abstract LibraryDao getDownloadDao();
}
