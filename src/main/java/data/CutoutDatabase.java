package data;

import android.content.Context;

import app.data.library.LibraryDatabase;

/**
 * The cutout composer's data: its groups, backgrounds and stencils are kept in the library
 * database, where the download works (DownLoadSingleFileWork, DownLoadMultipleFileWork) find and
 * update them.
 */
public class CutoutDatabase {
    private static volatile CutoutDatabase instance;

    private final CutoutDao dao;

    private CutoutDatabase(Context context) {
        dao = new CutoutDao(LibraryDatabase.getInstance(context).libraryDao());
    }

    public static CutoutDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CutoutDatabase.class) {
                if (instance == null) {
                    instance = new CutoutDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public CutoutDao cutoutDao() {
        return dao;
    }
}
