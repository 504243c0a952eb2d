package collage.process;

/**
 * One entry of a tool list: its text (a string resource, set with setIconId) and its picture (a
 * drawable resource, set with setLabelId), and whether it opens a slider.
 */
public class IconTextItem {
    private int iconId;
    private int labelId;
    private boolean adjustable;

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setAdjustable(boolean adjustable) {
        this.adjustable = adjustable;
    }

    public boolean isAdjustable() {
        return adjustable;
    }

    /** The text's string resource. */
    public int getTitle() {
        return iconId;
    }

    /** The picture's drawable resource. */
    public int getIconRes() {
        return labelId;
    }

    // The same item under the names the poster panel uses.

    /** The text's string resource (FreeOperateFragment passes it to setIconId). */
    public void setTitleRes(int titleRes) {
        setIconId(titleRes);
    }

    /** The picture's drawable resource (FreeOperateFragment passes it to setLabelId). */
    public void setIconRes(int iconRes) {
        setLabelId(iconRes);
    }

    /** Marks an item that holds a value (zoom), like setAdjustable. */
    public void setLocked(boolean locked) {
        setAdjustable(locked);
    }
}
