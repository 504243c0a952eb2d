package A4;

/** One tab of the sticker panel: its id (0, 1, 2), icon and name (resources). */
public class StickerItem {
    private final int type;
    private final int icon;
    private final int name;

    public StickerItem(int type, int icon, int name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }
}
