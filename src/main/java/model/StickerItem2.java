package model;

/**
 * A sticker of a downloaded sticker group (the sticker shop's and the sticker panel's items).
 */
public class StickerItem2 extends StickerItem {
    /** A paid sticker: its picture is drawn from the item itself, not from a thumbnail path. */
    private boolean premium;

    public StickerItem2() {
    }

    /** A sticker made in code (a picture the user picked): its id, download type and path. */
    public StickerItem2(long id, String downloadType, String downloadPath) {
        setId(id);
        setDownloadType(downloadType);
        setDownloadPath(downloadPath);
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
