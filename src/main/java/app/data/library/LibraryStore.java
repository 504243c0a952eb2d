/*
 * Implements LibraryDao by forwarding each call to the shared LibraryDatabase, with the item class
 * as the row kind and at most one lookup column. Saves and updates all end in save or saveAll, and
 * deletes in delete, deleteAll or deleteWhere. Single finders take the first matching row in
 * position-then-id order, the list finders take all of them, and observers wrap a query in
 * QueryLiveData. Lookups by id, name, group and download path differ only in the column they pass.
 */
package app.data.library;

import androidx.lifecycle.LiveData;

import java.util.List;

import model.BackgroundItem;
import model.BackgroundItem2;
import model.BaseItem;
import model.CategoryItem;
import model.CollageItem;
import model.ColorItem;
import model.CutoutBackgroundItem;
import model.FilterItem;
import model.FontItem;
import model.FrameItem;
import model.LayerItem;
import model.MaterialItem;
import model.MediaItem2;
import model.ShapeItem;
import model.StickerItem;
import model.StickerItem2;
import model.TextItem;
import model.TextureItem;

/**
 * The library DAO over {@link LibraryDatabase}: each kind of item is kept under its own class; the
 * "ByName" observers of item kinds list a group (the shop group key), finders by name match the
 * item's name, and the download works find items by download path.
 */
class LibraryStore implements LibraryDao {

    /**
     * Column names of LibraryDatabase's table, as passed to its query, first and deleteWhere.
     */
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String GROUP = "group_name";
    private static final String PATH = "download_path";

    private final LibraryDatabase db;

    LibraryStore(LibraryDatabase db) {
        this.db = db;
    }

    /**
     * The id is passed as text and compared with the INTEGER id column, where SQLite turns it into
     * a number, so 42 matches the row with id 42; returns null when no row matches.
     */
    private <T> T byId(Class<T> type, long id) {
        return db.first(type, ID, String.valueOf(id));
    }

    /**
     * The supplier reruns db.query with the same kind, column and value each time it is called, so
     * every run reads the current rows; a null column covers the whole kind.
     */
    private <T> LiveData observe(Class<T> type, String column, String value) {
        return new QueryLiveData<>(db, () -> db.query(type, column, value));
    }

    // colours
    @Override public void saveAllColors(List colors) { db.saveAll(colors); }
    @Override public ColorItem findColorItem(long id) { return byId(ColorItem.class, id); }

    // texts
    @Override public void saveAllTextItems(List items) { db.saveAll(items); }
    @Override public TextItem findTextItem(long id) { return byId(TextItem.class, id); }
    @Override public LiveData observeTextByName(String name) { return observe(TextItem.class, GROUP, name); }
    @Override public void saveAllTexts(List items) { db.saveAll(items); }
    @Override public void deleteAllTextItems(List items) { db.deleteAll(items); }
    @Override public void deleteAllTexts(List items) { db.deleteAll(items); }
    /**
     * Deletes font rows, not text rows, whose name matches exactly.
     */
    @Override public void deleteFontByName(String name) { db.deleteWhere(FontItem.class, NAME, name); }

    // layers
    @Override public void saveAllLayers(List layers) { db.saveAll(layers); }
    /**
     * Every layer, in position then id order.
     */
    @Override public LiveData observeAllLayers() { return observe(LayerItem.class, null, null); }
    @Override public LiveData observeLayerByName(String name) { return observe(LayerItem.class, GROUP, name); }
    @Override public void deleteAllLayers(List layers) { db.deleteAll(layers); }
    @Override public LayerItem findLayer(long id) { return byId(LayerItem.class, id); }

    // shapes
    @Override public void saveAllShapes(List shapes) { db.saveAll(shapes); }
    /**
     * Matches the name column; when several shapes share a name, the one first by position then id
     * is returned.
     */
    @Override public ShapeItem findShapeItem(String name) { return db.first(ShapeItem.class, NAME, name); }
    @Override public void saveShapeItem(ShapeItem item) { db.save(item); }

    // textures
    @Override public void saveAllTextures(List items) { db.saveAll(items); }
    @Override public TextureItem findTexture(long id) { return byId(TextureItem.class, id); }
    @Override public LiveData observeTextureByName(String name) { return observe(TextureItem.class, GROUP, name); }
    @Override public void deleteAllTextures(List items) { db.deleteAll(items); }

    // categories (shop groups), keyed by their group name
    @Override public void saveCategory(CategoryItem category) { db.save(category); }
    @Override public void saveAllCategories(List categories) { db.saveAll(categories); }
    @Override public CategoryItem findCategory(long categoryId) { return byId(CategoryItem.class, categoryId); }
    @Override public LiveData observeCategoryCount(Integer parentId) {
        // Groups of the given source type (bundled or from the shop); all groups for null.
        return new QueryLiveData<>(db, () -> {
            // With null, every CategoryItem row is counted by one COUNT query.
            if (parentId == null) return db.count(CategoryItem.class);
            int n = 0;
            // Otherwise every group is decoded and filtered in memory: with groups of source types
            // 0, 1 and 1 and parentId 1, the count is 2.
            for (CategoryItem c : db.query(CategoryItem.class, null, null)) {
                if (c.getSourceType() == parentId) n++;
            }
            return n;
        });
    }
    @Override public LiveData observeCategoryByName(String name) { return observe(CategoryItem.class, GROUP, name); }
    @Override public LiveData observeAllCategories() { return observe(CategoryItem.class, null, null); }
    @Override public void deleteAllCategories(List categories) { db.deleteAll(categories); }
    /**
     * Matches group_name, which write fills from the category's getGroupName, not the name column.
     */
    @Override public CategoryItem findCategoryByName(String name) { return db.first(CategoryItem.class, GROUP, name); }

    // collages
    @Override public CollageItem findCollage(long id) { return byId(CollageItem.class, id); }

    // stickers (poster covers) and shop stickers
    @Override public void saveAllStickers(List stickers) { db.saveAll(stickers); }
    @Override public void saveSticker(StickerItem sticker) { db.save(sticker); }
    @Override public StickerItem findSticker(long assetId) { return byId(StickerItem.class, assetId); }
    /**
     * The argument is matched against group_name, so this lists the stickers of one group.
     */
    @Override public LiveData observeStickerByName(String categoryId) { return observe(StickerItem.class, GROUP, categoryId); }
    @Override public void deleteSticker(StickerItem sticker) { db.delete(sticker); }
    @Override public void deleteAllStickers(List stickers) { db.deleteAll(stickers); }
    @Override public StickerItem findStickerByName(String name) { return db.first(StickerItem.class, NAME, name); }
    @Override public void saveStickerItem2(StickerItem2 item) { db.save(item); }
    @Override public void saveAllStickerItems2(List items) { db.saveAll(items); }
    @Override public StickerItem2 findStickerItem2(long assetId) { return byId(StickerItem2.class, assetId); }
    @Override public StickerItem2 findStickerItem2ByName(String name) { return db.first(StickerItem2.class, NAME, name); }
    @Override public void deleteStickerItem2(StickerItem2 item) { db.delete(item); }
    @Override public void deleteAllStickers2(List items) { db.deleteAll(items); }

    // frames
    @Override public void saveAllFrames(List frames) { db.saveAll(frames); }
    @Override public void saveFrame(FrameItem frame) { db.save(frame); }
    @Override public FrameItem findFrameItem(long assetId) { return byId(FrameItem.class, assetId); }
    @Override public LiveData observeFrameByName(String categoryId) { return observe(FrameItem.class, GROUP, categoryId); }
    @Override public void deleteFrame(FrameItem frame) { db.delete(frame); }
    @Override public void deleteAllFrames(List frames) { db.deleteAll(frames); }
    @Override public FrameItem findFrameByName(String name) { return db.first(FrameItem.class, NAME, name); }
    /**
     * Every frame with that name, in position then id order, where findFrameByName keeps only the
     * first.
     */
    @Override public List findAllFramesByName(String name) { return db.query(FrameItem.class, NAME, name); }

    // fonts
    @Override public void saveAllFonts(List fonts) { db.saveAll(fonts); }
    @Override public void saveFont(FontItem font) { db.save(font); }
    @Override public LiveData observeFontByName(String categoryId) { return observe(FontItem.class, GROUP, categoryId); }
    @Override public LiveData observeAllFonts() { return observe(FontItem.class, null, null); }
    @Override public FontItem findFont(long assetId) { return byId(FontItem.class, assetId); }
    @Override public FontItem findFontByName(String name) { return db.first(FontItem.class, NAME, name); }
    @Override public void deleteFont(FontItem font) { db.delete(font); }

    // filters
    @Override public FilterItem findFilter(long id) { return byId(FilterItem.class, id); }

    // backgrounds
    @Override public void saveAllBackgrounds(List backgrounds) { db.saveAll(backgrounds); }
    @Override public void saveBackground(BackgroundItem background) { db.save(background); }
    @Override public BackgroundItem findBackground(long assetId) { return byId(BackgroundItem.class, assetId); }
    @Override public LiveData observeBackgroundByName(String categoryId) { return observe(BackgroundItem.class, GROUP, categoryId); }
    @Override public LiveData observeAllBackgrounds() { return observe(BackgroundItem.class, null, null); }
    @Override public BackgroundItem findBackgroundByName(String name) { return db.first(BackgroundItem.class, NAME, name); }
    @Override public void deleteBackground(BackgroundItem background) { db.delete(background); }
    @Override public void deleteAllBackgrounds(List backgrounds) { db.deleteAll(backgrounds); }
    @Override public void saveAllBackgrounds2(List items) { db.saveAll(items); }
    @Override public void saveBackground2(BackgroundItem2 item) { db.save(item); }
    @Override public BackgroundItem2 findBackground2(long assetId) { return byId(BackgroundItem2.class, assetId); }
    @Override public BackgroundItem2 findBackground2ByName(String name) { return db.first(BackgroundItem2.class, NAME, name); }
    @Override public void deleteBackground2(BackgroundItem2 item) { db.delete(item); }

    // media (mosaic textures)
    @Override public void saveAllMedia(List items) { db.saveAll(items); }
    @Override public void saveMediaItem(MediaItem2 item) { db.save(item); }
    @Override public LiveData observeAllMedia() { return observe(MediaItem2.class, null, null); }
    @Override public MediaItem2 findMediaItem(long assetId) { return byId(MediaItem2.class, assetId); }
    @Override public MediaItem2 findMediaByName(String name) { return db.first(MediaItem2.class, NAME, name); }
    @Override public void deleteMediaItem(MediaItem2 item) { db.delete(item); }
    @Override public void deleteAllMediaItems(List items) { db.deleteAll(items); }
    @Override public LiveData observeMediaByName(String name) { return observe(MediaItem2.class, GROUP, name); }

    // by download path
    @Override public StickerItem2 findSticker(String downloadPath) { return db.first(StickerItem2.class, PATH, downloadPath); }
    /**
     * Replaces the stored row with the same kind and id, or inserts it if the id is new; an id of
     * 0 is given a fresh one.
     */
    @Override public void updateSticker(StickerItem item) { db.save(item); }
    @Override public BackgroundItem findFreeBackground(String downloadPath) { return db.first(BackgroundItem.class, PATH, downloadPath); }
    @Override public void updateFreeBackground(BackgroundItem item) { db.save(item); }
    /**
     * The same save as updateFreeBackground: both replace the BackgroundItem row by id.
     */
    @Override public void updateBackground(BackgroundItem item) { db.save(item); }
    @Override public StickerItem findPosterCover(String downloadPath) { return db.first(StickerItem.class, PATH, downloadPath); }
    @Override public void updatePosterCover(StickerItem item) { db.save(item); }
    @Override public BackgroundItem2 findSplicingCover(String downloadPath) { return db.first(BackgroundItem2.class, PATH, downloadPath); }
    @Override public void updateSplicingCover(BackgroundItem2 item) { db.save(item); }
    /**
     * CutoutBackgroundItem rows form a kind of their own, and only this pair reads and writes them
     * here.
     */
    @Override public CutoutBackgroundItem findCutoutBackground(String downloadPath) { return db.first(CutoutBackgroundItem.class, PATH, downloadPath); }
    @Override public void updateCutoutBackground(CutoutBackgroundItem item) { db.save(item); }
    /**
     * Mosaics are MediaItem2 rows, looked up here by download path.
     */
    @Override public MediaItem2 findMosaic(String downloadPath) { return db.first(MediaItem2.class, PATH, downloadPath); }
    @Override public void updateMosaic(MediaItem2 item) { db.save(item); }
    @Override public FontItem findFont(String downloadPath) { return db.first(FontItem.class, PATH, downloadPath); }
    @Override public void updateFont(FontItem item) { db.save(item); }
    @Override public MaterialItem findMaterialItem(String downloadPath) { return db.first(MaterialItem.class, PATH, downloadPath); }
    @Override public void updateMaterialItem(MaterialItem item) { db.save(item); }
    /**
     * Stored under the item's runtime class, so the rows of its subclass kind change, not a
     * BaseItem kind.
     */
    @Override public void update(BaseItem item) { db.save(item); }
    @Override public void delete(BaseItem item) { db.delete(item); }

    @Override
    public LiveData observeGroupItems(Class kind, String groupName) {
        // A null groupName drops the filter and observes every item of the kind.
        return observe(kind, groupName != null ? GROUP : null, groupName);
    }

    @Override
    public List findGroupItems(Class kind, String groupName) {
        // The same query as observeGroupItems, run once on the calling thread.
        return db.query(kind, groupName != null ? GROUP : null, groupName);
    }
}
