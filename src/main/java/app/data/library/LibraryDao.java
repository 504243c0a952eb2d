/*
 * Declares the reads, writes and deletions for every kind of editor library item, grouped by kind.
 * find methods return one row by id, name or download path. observe methods return LiveData that
 * callers watch for changes. save and delete methods take a single item or a raw List.
 * LibraryViewModel reaches this interface through LibraryDatabase and hands the observe results to
 * screens. The generic update, delete and group queries at the end work across kinds through
 * BaseItem and a Class token instead of one method per kind.
 */
package app.data.library;

import androidx.lifecycle.LiveData;

import model.BackgroundItem;
import model.BaseItem;
import model.BackgroundItem2;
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

import java.util.List;

/**
 * Raw List and LiveData types are used throughout, so element types are not checked at compile
 * time. Callers that need typed results, such as LibraryViewModel returning
 * LiveData<List<CategoryItem>>, get them through an unchecked conversion.
 */
public interface LibraryDao {

    /* ---------------------------------------------------------------- */
    /*  COLORS                                                          */
    /* ---------------------------------------------------------------- */

    void saveAllColors(List colors);

    /**
     * Colors have only a bulk write here, so a single color is read back by id but can only be
     * stored as part of a List.
     */
    ColorItem findColorItem(long id);

    /* ---------------------------------------------------------------- */
    /*  TEXTS                                                           */
    /* ---------------------------------------------------------------- */

    void saveAllTextItems(List items);

    /**
     * Texts have two bulk pairs, saveAllTextItems/deleteAllTextItems and
     * saveAllTexts/deleteAllTexts. This id lookup is the only one that returns a typed TextItem.
     */
    TextItem findTextItem(long id);

    LiveData observeTextByName(String name);

    void saveAllTexts(List items);

    void deleteAllTextItems(List items);

    void deleteAllTexts(List items);

    /**
     * Removes by name rather than by item, unlike deleteFont(FontItem) in the fonts section.
     */
    void deleteFontByName(String name);

    /* ---------------------------------------------------------------- */
    /*  LAYERS                                                          */
    /* ---------------------------------------------------------------- */

    void saveAllLayers(List layers);

    /**
     * Backs LibraryViewModel.observeAllLayers unchanged.
     */
    LiveData observeAllLayers();

    LiveData observeLayerByName(String name);

    void deleteAllLayers(List layers);

    LayerItem findLayer(long id);

    /* ---------------------------------------------------------------- */
    /*  SHAPES                                                          */
    /* ---------------------------------------------------------------- */

    void saveAllShapes(List shapes);

    /**
     * Shapes have no id lookup here, so the name is the only key for reading one back.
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
     * Takes a boxed Integer. LibraryViewModel passes an int, which Java autoboxes; for example, 0
     * becomes Integer.valueOf(0).
     */
    LiveData observeCategoryCount(Integer parentId);

    LiveData observeCategoryByName(String name);

    /**
     * Three LibraryViewModel methods return this same call: observeAllCategories, getGroups and
     * getCategoryList.
     */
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

    /**
     * Overloaded with findSticker(String) further down. A numeric argument, such as
     * findSticker(5), selects this one and returns StickerItem. A String download path selects the
     * other, which returns StickerItem2.
     */
    StickerItem findSticker(long assetId);

    /**
     * The argument is a String despite the categoryId name. LibraryViewModel.observeStickerByName
     * forwards its own argument unchanged.
     */
    LiveData observeStickerByName(String categoryId);

    void deleteSticker(StickerItem sticker);

    void deleteAllStickers(List stickers);

    StickerItem findStickerByName(String name);

/* ---------------------------------------------------------------- */
    /*  STICKERS (StickerItem2)                                         */
    /* ---------------------------------------------------------------- */

    void saveStickerItem2(StickerItem2 item);

    void saveAllStickerItems2(List items);

    /**
     * StickerItem2 rows have their own save, find and delete set, separate from the StickerItem
     * methods above.
     */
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

    /**
     * Returns a single FrameItem for the name. findAllFramesByName below returns a raw List of
     * every match for the same name.
     */
    FrameItem findFrameByName(String name);

    List findAllFramesByName(String name);

    /* ---------------------------------------------------------------- */
    /*  FONTS                                                           */
    /* ---------------------------------------------------------------- */

    void saveAllFonts(List fonts);

    void saveFont(FontItem font);

    LiveData observeFontByName(String categoryId);

    LiveData observeAllFonts();

    /**
     * findFont(String) further down has the same return type, so Java picks between them only by
     * the argument type: a long asset id selects this one.
     */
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

    /**
     * Backs both LibraryViewModel.observeAllBackgrounds and getBackgrounds.
     */
    LiveData observeAllBackgrounds();

    BackgroundItem findBackgroundByName(String name);

    void deleteBackground(BackgroundItem background);

    void deleteAllBackgrounds(List backgrounds);

    /* ---------------------------------------------------------------- */
    /*  BACKGROUNDS (BackgroundItem2)                                   */
    /* ---------------------------------------------------------------- */

    void saveAllBackgrounds2(List items);

    void saveBackground2(BackgroundItem2 item);

    /**
     * Keyed by a long asset id, like findBackground, but it returns BackgroundItem2, the type that
     * LibraryViewModel.getGroupItems lists.
     */
    BackgroundItem2 findBackground2(long assetId);

    BackgroundItem2 findBackground2ByName(String name);

    void deleteBackground2(BackgroundItem2 item);

    /* ---------------------------------------------------------------- */
    /*  MEDIA ITEMS                                                     */
    /* ---------------------------------------------------------------- */

    void saveAllMedia(List items);

    void saveMediaItem(MediaItem2 item);

    /**
     * Backs three ViewModel methods: observeAllMedia, getMosaics and, through getMosaics,
     * queryMosaicDownLoadedLiveData.
     */
    LiveData observeAllMedia();

    MediaItem2 findMediaItem(long assetId);

    MediaItem2 findMediaByName(String name);

    void deleteMediaItem(MediaItem2 item);

    void deleteAllMediaItems(List items);

    LiveData observeMediaByName(String name);

    /* ---------------------------------------------------------------- */
    /*  BY DOWNLOAD PATH (the download works and the shop lists)        */
    /* ---------------------------------------------------------------- */

    /** The shop sticker whose download path is given, or null. */
    StickerItem2 findSticker(String downloadPath);

    /** Stores a sticker or poster cover's row (download state, local path). */
    void updateSticker(StickerItem item);

    /**
     * Pairs with updateFreeBackground. Both work on BackgroundItem, the same type that
     * findBackground(long) returns.
     */
    BackgroundItem findFreeBackground(String downloadPath);

    void updateFreeBackground(BackgroundItem item);

    /** Same as updateFreeBackground: the background panels' name for it. */
    void updateBackground(BackgroundItem item);

    /**
     * Returns StickerItem, like findSticker(long). Its row can be written back with
     * updatePosterCover or with updateSticker.
     */
    StickerItem findPosterCover(String downloadPath);

    void updatePosterCover(StickerItem item);

    /**
     * Splicing covers use BackgroundItem2, so the same rows are reachable by asset id through
     * findBackground2.
     */
    BackgroundItem2 findSplicingCover(String downloadPath);

    void updateSplicingCover(BackgroundItem2 item);

    CutoutBackgroundItem findCutoutBackground(String downloadPath);

    void updateCutoutBackground(CutoutBackgroundItem item);

    /**
     * Returns MediaItem2, the type that LibraryViewModel.getMosaics lists.
     */
    MediaItem2 findMosaic(String downloadPath);

    void updateMosaic(MediaItem2 item);

    FontItem findFont(String downloadPath);

    void updateFont(FontItem item);

    /**
     * Material items appear only in this download-path pair; no other lookup or delete for
     * MaterialItem is declared.
     */
    MaterialItem findMaterialItem(String downloadPath);

    void updateMaterialItem(MaterialItem item);

    /** Stores any library item's row, in the table of its own kind. */
    void update(BaseItem item);

    /** Removes any library item's row. */
    void delete(BaseItem item);

    /** Items of one kind in a group (all groups when groupName is null), by position; updated on every change. */
    LiveData observeGroupItems(Class kind, String groupName);

    /** The same items, read once (for callers off the main thread). */
    List findGroupItems(Class kind, String groupName);

}
