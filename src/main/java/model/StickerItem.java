package model;

/**
 * A sticker of the shop (also a poster/collage cover), stored in the library database.
 */
public class StickerItem extends BaseItem {
}
