package app.data.library;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

/**
 * Thin wrapper that exposes the DAO's observe queries to the UI; it keeps no DAO field and
 * resolves the DAO through LibraryDatabase.getInstance on every call.
 */
public class LibraryViewModel extends AndroidViewModel {
    public LibraryViewModel(Application application) {
        super(application);
    }

    /**
     * Uses the application context, which outlives any Activity this view model serves.
     */
    public final LibraryDao getDao() {
        return LibraryDatabase.getInstance(getApplication()).libraryDao();
    }

    public LiveData observeFrameByName(String category) {
        return getDao().observeFrameByName(category);
    }

    /**
     * The int is autoboxed into the Integer parameter the DAO declares.
     */
    public LiveData observeCategoryCount(int parentId) {
        return getDao().observeCategoryCount(parentId);
    }

    public LiveData observeMediaByName(String name) {
        return getDao().observeMediaByName(name);
    }

    public LiveData observeAllLayers() {
        return getDao().observeAllLayers();
    }

    public LiveData observeAllCategories() {
        return getDao().observeAllCategories();
    }

    public LiveData observeTextureByName(String t) {
        return getDao().observeTextureByName(t);
    }

    public LiveData observeFontByName(String f) {
        return getDao().observeFontByName(f);
    }

    public LiveData observeAllFonts() {
        return getDao().observeAllFonts();
    }

    public LiveData observeBackgroundByName(String m) {
        return getDao().observeBackgroundByName(m);
    }

    public LiveData observeStickerByName(String t) {
        return getDao().observeStickerByName(t);
    }

    public LiveData observeCategoryByName(String t) {
        return getDao().observeCategoryByName(t);
    }

    public LiveData observeAllBackgrounds() {
        return getDao().observeAllBackgrounds();
    }

    public LiveData observeLayerByName(String layer) {
        return getDao().observeLayerByName(layer);
    }

    public LiveData observeAllMedia() {
        return getDao().observeAllMedia();
    }
}
