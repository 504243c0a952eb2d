package model;

import app.crop.AspectRatio;
import ratio.RatioIcon;

/** One entry of the crop tool's ratio list: its place, icon and ratio. */
public class RatioItem {
    private int index;
    private RatioIcon icon;
    private AspectRatio aspectRatio;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public RatioIcon getIcon() { return icon; }
    public void setIcon(RatioIcon icon) { this.icon = icon; }
    public AspectRatio getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(AspectRatio aspectRatio) { this.aspectRatio = aspectRatio; }
}
