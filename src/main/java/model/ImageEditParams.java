package model;

/**
 * A free-background panel's settings as it opened (handed to the presenter on confirm and on
 * restore): the background picture, the colour, the picture from the device and its radius. The
 * two panels set it under different names.
 */
public class ImageEditParams {
    private int radius = 5;
    private String freePath;
    private boolean customImage;
    private int backgroundPosition = -1;
    private boolean showColor;
    private int colorPosition = 1;
    private int color = -1;
    private boolean customColor;
    private BrushInfo brushInfo;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setBlurRadius(int radius) {
        setRadius(radius);
    }


    public void setFreePath(String freePath) {
        this.freePath = freePath;
    }


    public void setCustomImage(boolean customImage) {
        this.customImage = customImage;
    }


    public void setBackgroundPosition(int position) {
        this.backgroundPosition = position;
    }

    public void setSelectedPosition(int position) {
        setBackgroundPosition(position);
    }


    public void setShowColor(boolean showColor) {
        this.showColor = showColor;
    }


    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }


    public void setColor(int color) {
        this.color = color;
    }

    public void setSelectedColor(int color) {
        setColor(color);
    }


    public void setCustomColor(boolean customColor) {
        this.customColor = customColor;
    }


    public void setBrushInfo(BrushInfo brushInfo) {
        this.brushInfo = brushInfo;
    }

    public void setCustomColorItem(BrushInfo brushInfo) {
        setBrushInfo(brushInfo);
    }

}
