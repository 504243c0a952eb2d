package model;

/**
 * A sticker of a downloaded sticker group (the sticker shop's and the sticker panel's items).
 */
public class StickerItem2 extends StickerItem {
}
