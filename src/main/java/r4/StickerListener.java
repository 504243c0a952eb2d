package r4;

/** What the sticker panel's three tabs ask of the editor. */
public interface StickerListener {
    /** Stickers: a sticker picked from the sticker shop goes on the picture. */
    void onFirstTabSelected();

    /** Photo: a picture picked from the device goes on the picture as a sticker. */
    void onSecondTabSelected();

    /** Text: a text goes on the picture (the text tool). */
    void onThirdTabSelected();
}
