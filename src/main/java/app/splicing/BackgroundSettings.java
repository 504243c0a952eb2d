package app.splicing;

/**
 * The collage's background as its panels set it: the mode (0: plain, 3: the picture blurred
 * behind a ratio other than 1:1), the background panel's choice (page, item, colour, blur, a
 * custom picture or colour) and the ratio picked in the border panel's ratio tab.
 */
public class BackgroundSettings {
    private int backgroundMode;
    private int blurRadius = 5;
    private boolean isCustomImage;
    private int selectPosition = -1;
    private boolean isShowColor;
    private int pageSelectPosition = -1;
    private int colorPosition = 1;
    private int selectColor = -1;
    private boolean isCustomColor;
    /** The custom colour's place in the colour picker, or null when none was picked. */
    private model.BrushInfo customColorItem;
    private int ratioIndex;

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int mode) {
        this.backgroundMode = mode;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isCustomImage() {
        return isCustomImage;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public boolean isShowColor() {
        return isShowColor;
    }

    public int getPageSelectPosition() {
        return pageSelectPosition;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public boolean isCustomColor() {
        return isCustomColor;
    }

    public model.BrushInfo getCustomColorItem() {
        return customColorItem;
    }

    public int getRatioIndex() {
        return ratioIndex;
    }

    public void setRatioIndex(int ratioIndex) {
        this.ratioIndex = ratioIndex;
    }

    /** The background panel picked a group and a background in it (-1: none); no colour is shown. */
    public void setSelection(int selectPosition, int pageSelectPosition) {
        this.selectPosition = selectPosition;
        this.pageSelectPosition = pageSelectPosition;
        if (selectPosition >= 0) {
            isShowColor = false;
            isCustomImage = false;
        }
    }

    /** The background panel picked a colour (custom: from the colour picker, at its place). */
    public void setColor(int selectColor, int colorPosition, boolean isCustomColor, model.BrushInfo customColorItem) {
        this.selectColor = selectColor;
        this.colorPosition = colorPosition;
        this.isCustomColor = isCustomColor;
        this.customColorItem = customColorItem;
        isShowColor = true;
        isCustomImage = false;
    }

    /** The background panel shows the picture blurred by this radius. */
    public void setBlur(int blurRadius) {
        this.blurRadius = blurRadius;
        isCustomImage = true;
        isShowColor = false;
    }
}
