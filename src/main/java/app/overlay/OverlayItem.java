/*
 * Mutable record of one timed overlay: a time span, a layer, a size, a name or bitmap, text and
 * typeface, plus three rectangles and a region. Every constructor ends in the six-argument one,
 * which draws a fresh random uuid, sets kind (0 for the name constructors, 1 for the bitmap one)
 * and starts the stretch and trim times at -1. hashCode uses only the uuid, and equals compares
 * the uuid plus four time values.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;

import java.util.UUID;

public class OverlayItem {

    public final String uuid;
    public final int kind;
    public int height;
    public int width;
    public long endTime;
    public long stretchEnd;
    public long stretchStart;
    public int layer;
    public String name;
    public long startTime;
    public long trimTime;
    public String text;
    public Typeface typeface;
    public Bitmap bitmap;
    /**
     * These are final, so holders update these shapes in place rather than replacing them.
     */
    public final RectF paddingRect = new RectF();
    public final RectF boundsRect = new RectF();
    public final RectF textRect = new RectF();
    public final Region touchRegion = new Region();

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The overlay's identity (its uuid), by which the seekbar finds and removes it. */
    public String getId() {
        return uuid;
    }

    /** Label drawn beside the overlay's title: its name. */
    public String getLabelText() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return this.text;
    }

    public long getStretchEnd() {
        return this.stretchEnd;
    }

    public long getStretchStart() {
        return stretchStart;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            OverlayItem overlayItem = (OverlayItem) o;
            // Separately built items carry different random uuids, so in practice equality holds
            // only for the same instance. The time checks still apply to it.
            return this.uuid.equals(overlayItem.uuid) && this.startTime == overlayItem.startTime && this.endTime == overlayItem.endTime && this.stretchStart == overlayItem.stretchStart && this.stretchEnd == overlayItem.stretchEnd;
        } else {
            return false;
        }
    }

    public int getLayer() {
        return this.layer;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int hashCode() {
        // Uses only the uuid, so the hash stays stable while the times change, and items stay
        // findable in hash sets after edits. Equal items always share a uuid, so this agrees with
        // equals.
        return this.uuid.hashCode();
    }

    public long getTrimTime() {
        return this.trimTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getWidth() {
        return width;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStretchEnd(long stretchEnd) {
        this.stretchEnd = stretchEnd;
    }

    public void setStretchStart(long stretchStart) {
        this.stretchStart = stretchStart;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTrimTime(long trimTime) {
        this.trimTime = trimTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public OverlayItem(String name, long startTime, long endTime, int layer) {
        // Passes -1 for width and height, and kind 0 through the next constructor.
        this(name, startTime, endTime, layer, -1, -1);
    }

    public OverlayItem(String name, long startTime, long endTime, int layer, int width, int height) {
        this(startTime, endTime, layer, width, height, 0);
        this.name = name;
    }

    public OverlayItem(Bitmap bitmap, long startTime, long endTime, int layer) {
        // The bitmap constructor uses kind 1 and leaves name null and the size at -1 by -1.
        this(startTime, endTime, layer, -1, -1, 1);
        this.bitmap = bitmap;
    }

    public OverlayItem(long startTime, long endTime, int layer, int width, int height, int kind) {
        this.uuid = UUID.randomUUID().toString();
        // text starts empty rather than null.
        this.text = "";
        this.stretchStart = -1;
        this.stretchEnd = -1;
        this.trimTime = -1;
        this.startTime = startTime;
        this.endTime = endTime;
        this.layer = layer;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }
}
