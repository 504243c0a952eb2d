/*
 * Exposes library queries to screens as LiveData, fetching the DAO through LibraryDatabase with
 * the Application context on every call. Most methods forward one DAO observe call unchanged. The
 * typed shop getters pass a Class token and group name to observeGroupItems. getFavoriteStickers
 * filters the all-groups cover list down to items marked top.
 */
package app.data.library;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

import model.BackgroundItem;
import model.BackgroundItem2;
import model.CategoryItem;
import model.MediaItem2;
import model.StickerItem;
import model.StickerItem2;

/**
 * Being an AndroidViewModel, it holds the Application, so getDao can reach the database without an
 * Activity context.
 */
public class LibraryViewModel extends AndroidViewModel {
    public LibraryViewModel(Application application) {
        super(application);
    }

    /**
     * Nothing is cached in a field: each wrapper below calls getInstance and libraryDao() again.
     */
    public final LibraryDao getDao() {
        return LibraryDatabase.getInstance(getApplication()).libraryDao();
    }

    public LiveData observeFrameByName(String category) {
        return getDao().observeFrameByName(category);
    }

    /**
     * The int is autoboxed to the DAO's Integer parameter.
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

    public LiveData observeTextureByName(String name) {
        return getDao().observeTextureByName(name);
    }

    public LiveData observeFontByName(String categoryId) {
        return getDao().observeFontByName(categoryId);
    }

    public LiveData observeAllFonts() {
        return getDao().observeAllFonts();
    }

    public LiveData observeBackgroundByName(String categoryId) {
        return getDao().observeBackgroundByName(categoryId);
    }

    public LiveData observeStickerByName(String categoryId) {
        return getDao().observeStickerByName(categoryId);
    }

    public LiveData observeCategoryByName(String name) {
        return getDao().observeCategoryByName(name);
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
    // The shop pages' and editor panels' lists.

    /** The shop's groups (sticker packs, background sets, ...). */
    public LiveData<List<CategoryItem>> getGroups() {
        // Converts the DAO's raw LiveData to a typed list unchecked. getCategoryList and
        // observeAllCategories make the same DAO call.
        return getDao().observeAllCategories();
    }

    /** Same as getGroups: the sticker panel's tabs. */
    public LiveData<List<CategoryItem>> getCategoryList() {
        return getDao().observeAllCategories();
    }

    /** The stickers of one shop group. */
    public LiveData<List<StickerItem2>> getStickers(String groupName) {
        // StickerItem2.class selects which kind of row observeGroupItems returns for the named
        // group.
        return getDao().observeGroupItems(StickerItem2.class, groupName);
    }

    /** The poster/collage covers of one group. */
    public LiveData<List<StickerItem>> getStickersByGroup(String groupName) {
        return getDao().observeGroupItems(StickerItem.class, groupName);
    }

    /** The covers marked to be shown first (top), of every group. */
    public LiveData<List<StickerItem>> getFavoriteStickers() {
        // Passes null to receive every group's covers. On each emission it keeps, in their
        // incoming order, only the items whose isTop() is true. For example, covers [A, B(top), C]
        // give [B]. A null list maps to an empty list. Transformations.map runs this function on
        // the main thread.
        return Transformations.map(getDao().observeGroupItems(StickerItem.class, null), (List<StickerItem> all) -> {
            List<StickerItem> top = new ArrayList<>();
            if (all != null) {
                for (StickerItem item : all) {
                    if (item.isTop()) top.add(item);
                }
            }
            return top;
        });
    }

    /** The splicing covers/backgrounds of one group. */
    public LiveData<List<BackgroundItem2>> getGroupItems(String groupName) {
        return getDao().observeGroupItems(BackgroundItem2.class, groupName);
    }

    /** Every background of the free-background shop. */
    public LiveData<List<BackgroundItem>> getBackgrounds() {
        // Same DAO call as observeAllBackgrounds, returned typed.
        return getDao().observeAllBackgrounds();
    }

    /** Every mosaic texture. */
    public LiveData<List<MediaItem2>> getMosaics() {
        return getDao().observeAllMedia();
    }

    /** The mosaic textures of the library (downloaded or not), as the mosaic panel lists them. */
    public LiveData<List<MediaItem2>> queryMosaicDownLoadedLiveData() {
        // Delegates to getMosaics, so it emits the full mosaic list with no filter on download
        // state.
        return getMosaics();
    }
}
