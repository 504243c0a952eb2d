package model;

/**
 * A background of the cutout composer.
 */
public class CutoutBackgroundItem extends BaseItem {
    /** The picture's size; the composer's canvas takes its aspect ratio. */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The composer's download state: 1 not downloaded yet, 2 downloaded (the item's status). */
    public int getState() {
        return getStatus();
    }
}
