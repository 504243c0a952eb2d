package app.data.library;

import android.content.Context;

/**
 * Hands out the photo library's DAO (shop groups, stickers, backgrounds, fonts, mosaics and their
 * download state) to the shop pages, the editor panels and the download works.
 */
public class RepositoryProvider {

    /** Schema version of the library database; the shop's config is taken only when it fits it. */
    public static int databaseVersion = LibraryDatabase.VERSION;

    private static volatile RepositoryProvider instance;

    private final LibraryDatabase database;

    private RepositoryProvider(LibraryDatabase database) {
        this.database = database;
    }

    public static RepositoryProvider getInstance(Context context) {
        LibraryDatabase db = LibraryDatabase.getInstance(context);
        RepositoryProvider provider = instance;
        if (provider == null || provider.database != db) {
            synchronized (RepositoryProvider.class) {
                provider = instance;
                if (provider == null || provider.database != db) {
                    provider = new RepositoryProvider(db);
                    instance = provider;
                }
            }
        }
        return provider;
    }

    /** Same as getInstance. */
    public static RepositoryProvider provide(Context context) {
        return getInstance(context);
    }

    public LibraryDao getLibraryDao() {
        return database.libraryDao();
    }

    public LibraryDao libraryDao() {
        return database.libraryDao();
    }
}
