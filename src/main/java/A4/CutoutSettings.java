package A4;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The outline style of a cutout sticker (CutoutStickerElement.applySettings): the kind of outline
 * (0 none; 3 a black underlay under the coloured line; 4 the inner outline; 6 the edge; 7 a glow;
 * 8 a shadow; any other kind strokes the outline), its colour ("#RRGGBB"), width in dp, paint style,
 * whether it is dashed, and the sticker's reversed/opaque flags and opacity choice.
 */
public class CutoutSettings {
    private int type;
    private String color = "#000000";
    private int strokeWidth = 1;
    private Paint.Style style = Paint.Style.STROKE;
    private boolean dashed;
    private boolean reversed;
    private boolean opaque;
    private int opacityIndex = -1;
    /** Drawable resource of the style's thumbnail (app.adapter2.BackgroundAdapter2). */
    private int thumbnail;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** Keeps the colour as "#RRGGBB" (its alpha is dropped). */
    public void setColor(int color) {
        this.color = String.format("#%06X", color & 0xFFFFFF);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }

    public boolean isDashed() {
        return dashed;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public int getOpacityIndex() {
        return opacityIndex;
    }

    public void setOpacityIndex(int opacityIndex) {
        this.opacityIndex = opacityIndex;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }
}
