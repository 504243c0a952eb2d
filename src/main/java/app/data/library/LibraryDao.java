package app.data.library;

import androidx.lifecycle.LiveData;

import app.data.entity.BackgroundItem;
import app.data.entity.BackgroundItem2;
import app.data.entity.CategoryItem;
import app.data.entity.CollageItem;
import app.data.entity.ColorItem;
import app.data.entity.FilterItem;
import app.data.entity.FontItem;
import app.data.entity.FrameItem;
import app.data.entity.LayerItem;
import app.data.entity.MediaItem2;
import app.data.entity.ShapeItem;
import app.data.entity.StickerItem;
import app.data.entity.StickerItem2;
import app.data.entity.TextItem;
import app.data.entity.TextureItem;

import java.util.List;

/**
 * Data-access contract for the library entities. List parameters and results and every LiveData
 * return are raw types, so the compiler does not check element types; callers must pass lists of
 * the entity the method names and cast what they read.
 */
public interface LibraryDao {

    /* ---------------------------------------------------------------- */
    /*  COLORS                                                          */
    /* ---------------------------------------------------------------- */

    void saveAllColors(List colors);

    ColorItem findColorItem(long id);

    /* ---------------------------------------------------------------- */
    /*  TEXTS                                                           */
    /* ---------------------------------------------------------------- */

    void saveAllTextItems(List items);

    TextItem findTextItem(long id);

    /**
     * The observe methods return LiveData whose value type the signature leaves open;
     * LibraryViewModel forwards all of them except this one.
     */
    LiveData observeTextByName(String name);

    void saveAllTexts(List items);

    void deleteAllTextItems(List items);

    void deleteAllTexts(List items);

    void deleteFontByName(String name);

    /* ---------------------------------------------------------------- */
    /*  LAYERS                                                          */
    /* ---------------------------------------------------------------- */

    void saveAllLayers(List layers);

    LiveData observeAllLayers();

    LiveData observeLayerByName(String name);

    void deleteAllLayers(List layers);

    LayerItem findLayer(long id);

    /* ---------------------------------------------------------------- */
    /*  SHAPES                                                          */
    /* ---------------------------------------------------------------- */

    void saveAllShapes(List shapes);

    /**
     * Shapes have no id lookup in this interface; the only single-item finder takes the name.
     */
    ShapeItem findShapeItem(String name);

    void saveShapeItem(ShapeItem item);

    /* ---------------------------------------------------------------- */
    /*  TEXTURES                                                        */
    /* ---------------------------------------------------------------- */

    void saveAllTextures(List items);

    TextureItem findTexture(long id);

    LiveData observeTextureByName(String name);

    void deleteAllTextures(List items);

    /* ---------------------------------------------------------------- */
    /*  CATEGORIES                                                      */
    /* ---------------------------------------------------------------- */

    void saveCategory(CategoryItem category);

    void saveAllCategories(List categories);

    CategoryItem findCategory(long categoryId);

    /**
     * Takes a boxed Integer; LibraryViewModel passes an int, which is autoboxed, so calls made
     * through it never pass null.
     */
    LiveData observeCategoryCount(Integer parentId);

    LiveData observeCategoryByName(String name);

    LiveData observeAllCategories();

    void deleteAllCategories(List categories);

    CategoryItem findCategoryByName(String name);

    /* ---------------------------------------------------------------- */
    /*  COLLAGES                                                        */
    /* ---------------------------------------------------------------- */

    CollageItem findCollage(long id);

    /* ---------------------------------------------------------------- */
    /*  STICKERS                                                        */
    /* ---------------------------------------------------------------- */

    void saveAllStickers(List stickers);

    void saveSticker(StickerItem sticker);

    StickerItem findSticker(long assetId);

    LiveData observeStickerByName(String categoryId);

    void deleteSticker(StickerItem sticker);

    void deleteAllStickers(List stickers);

    StickerItem findStickerByName(String name);

/* ---------------------------------------------------------------- */
    /*  STICKERS (StickerItem2)                                         */
    /* ---------------------------------------------------------------- */

    void saveStickerItem2(StickerItem2 item);

    /**
     * StickerItem2 has its own save, find and delete methods; the single-item StickerItem methods
     * above are typed to StickerItem, so each type must go through its own set.
     */
    void saveAllStickerItems2(List items);

    StickerItem2 findStickerItem2(long assetId);

    StickerItem2 findStickerItem2ByName(String name);

    void deleteStickerItem2(StickerItem2 item);

    void deleteAllStickers2(List items);

    /* ---------------------------------------------------------------- */
    /*  FRAMES                                                          */
    /* ---------------------------------------------------------------- */

    void saveAllFrames(List frames);

    void saveFrame(FrameItem frame);

    FrameItem findFrameItem(long assetId);

    LiveData observeFrameByName(String categoryId);

    void deleteFrame(FrameItem frame);

    void deleteAllFrames(List frames);

    FrameItem findFrameByName(String name);

    /**
     * Returns every match as a List, whereas findFrameByName returns a single FrameItem; use this
     * one when all matches are needed.
     */
    List findAllFramesByName(String name);

    /* ---------------------------------------------------------------- */
    /*  FONTS                                                           */
    /* ---------------------------------------------------------------- */

    void saveAllFonts(List fonts);

    void saveFont(FontItem font);

    LiveData observeFontByName(String categoryId);

    LiveData observeAllFonts();

    FontItem findFont(long assetId);

    FontItem findFontByName(String name);

    void deleteFont(FontItem font);

    /* ---------------------------------------------------------------- */
    /*  FILTERS                                                         */
    /* ---------------------------------------------------------------- */

    FilterItem findFilter(long id);

    /* ---------------------------------------------------------------- */
    /*  BACKGROUNDS                                                     */
    /* ---------------------------------------------------------------- */

    void saveAllBackgrounds(List backgrounds);

    void saveBackground(BackgroundItem background);

    BackgroundItem findBackground(long assetId);

    LiveData observeBackgroundByName(String categoryId);

    LiveData observeAllBackgrounds();

    BackgroundItem findBackgroundByName(String name);

    void deleteBackground(BackgroundItem background);

    void deleteAllBackgrounds(List backgrounds);

    /* ---------------------------------------------------------------- */
    /*  BACKGROUNDS (BackgroundItem2)                                   */
    /* ---------------------------------------------------------------- */

    void saveAllBackgrounds2(List items);

    /**
     * Same split as the stickers: BackgroundItem2 goes only through the methods in this section,
     * and none of them returns LiveData.
     */
    void saveBackground2(BackgroundItem2 item);

    BackgroundItem2 findBackground2(long assetId);

    BackgroundItem2 findBackground2ByName(String name);

    void deleteBackground2(BackgroundItem2 item);

    /* ---------------------------------------------------------------- */
    /*  MEDIA ITEMS                                                     */
    /* ---------------------------------------------------------------- */

    void saveAllMedia(List items);

    void saveMediaItem(MediaItem2 item);

    LiveData observeAllMedia();

    MediaItem2 findMediaItem(long assetId);

    MediaItem2 findMediaByName(String name);

    void deleteMediaItem(MediaItem2 item);

    void deleteAllMediaItems(List items);

    LiveData observeMediaByName(String name);

}
