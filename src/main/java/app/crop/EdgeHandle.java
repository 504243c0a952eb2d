/*
 * Edge handles of a crop rectangle, each holding its edge's end points and a touch area centered
 * on the edge's midpoint. createEdges builds four handles keyed by index (0 left, 1 top, 2 right,
 * 3 bottom). updateEdges moves each onto its side of a changed rectangle through setEdge, which
 * shifts the touch area without resizing it.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.RectF;

import androidx.collection.SimpleArrayMap;

import res.Dimens;

public final class EdgeHandle {
    public final int index;
    /**
     * Current end points as startX, startY, endX, endY; setEdge reads the old values to compute
     * the shift.
     */
    public float[] edgeValues = new float[4];
    public final RectF hitBounds = new RectF();

    public EdgeHandle(Resources resources, int index, float startX, float startY, float endX, float endY) {
        this.index = index;
        this.edgeValues[0] = startX;
        this.edgeValues[1] = startY;
        this.edgeValues[2] = endX;
        this.edgeValues[3] = endY;
        float thickness = resources.getDimension(Dimens.edgeHandleThickness);
        float length = resources.getDimension(Dimens.edgeHandleLength);
        // The touch area is thickness across the edge and length along it. Thickness 20 and length
        // 60 on a left edge at x 100, running from y 0 to 400, give left 90, top 170, right 110,
        // bottom 230.
        float halfThickness = thickness / 2.0F;
        float halfLength = length / 2.0F;
        float center;
        float right;
        float top;
        float left;
        float bottom;
        // 竖直边（0、2）以 y 中点为中心，水平边（1、3）以 x 中点为中心
        switch (index) {
            case 0:
            case 2:
                center = (startY + endY) / 2.0F;
                top = center - halfLength;
                left = startX - halfThickness;
                bottom = center + halfLength;
                right = startX + halfThickness;
                break;
            case 1:
            case 3:
                center = (startX + endX) / 2.0F;
                top = startY - halfThickness;
                left = center - halfLength;
                bottom = startY + halfThickness;
                right = center + halfLength;
                break;
            // Any other index gets an empty rectangle at the origin.
            default:
                left = 0.0F;
                right = 0.0F;
                top = 0.0F;
                bottom = 0.0F;
        }

        this.hitBounds.set(left, top, right, bottom);
    }

    public static SimpleArrayMap createEdges(Resources resources, RectF cropRect) {
        SimpleArrayMap edgeMap = new SimpleArrayMap(4);
        float value = cropRect.left;
        edgeMap.put(0, new EdgeHandle(resources, 0, value,  cropRect.top, value, cropRect.bottom));
        value = cropRect.top;
        edgeMap.put(1, new EdgeHandle(resources, 1, cropRect.left, value, cropRect.right, value));
        value = cropRect.right;
        edgeMap.put(2, new EdgeHandle(resources, 2, value,  cropRect.top, value, cropRect.bottom));
        value = cropRect.bottom;
        edgeMap.put(3, new EdgeHandle(resources, 3, cropRect.left, value, cropRect.right, value));
        return edgeMap;
    }

    public static void updateEdges(SimpleArrayMap edgeMap, RectF cropRect) {
        for(int i = 0; i < edgeMap.size(); ++i) {
            Object key = edgeMap.keyAt(i);
            EdgeHandle edgeHandle= (EdgeHandle)edgeMap.get(key);
            if (edgeHandle != null) {
                switch (edgeHandle.getIndex()) {
                    case 0:
                        edgeHandle.setEdge(cropRect.left,cropRect.top,cropRect.left,cropRect.bottom);
                        break;
                    case 1:
                        edgeHandle.setEdge(cropRect.left,cropRect.top,cropRect.right,cropRect.top);
                        break;
                    case 2:
                        edgeHandle.setEdge(cropRect.right,cropRect.top,cropRect.right,cropRect.bottom);
                        break;
                    case 3:
                        edgeHandle.setEdge(cropRect.left,cropRect.bottom,cropRect.right,cropRect.bottom);
                        break;
                }
            }
        }

    }

    public RectF getHitBounds() {
        return this.hitBounds;
    }

    public int getIndex() {
        return this.index;
    }

    public final void offsetHitBounds(float dx, float dy) {
        this.hitBounds.offset(dx, dy);
    }

    /**
     * Translates the existing touch area by the edge's move: across the edge by the change in
     * start coordinate, and along it by the change in midpoint. The old values must still be
     * stored when the offset is computed, so they are overwritten only afterwards. Moving the
     * example left edge to x 120, spanning y 0 to 500, gives dx 20 and dy 50, so the area becomes
     * 110, 220, 130, 280. For other indices the values are stored but the area stays put.
     */
    public final void setEdge(float startX, float startY, float endX, float endY) {
        switch (this.index) {
            case 0:
            case 2:
                float offsetY = (endY + startY) / 2.0F - (this.edgeValues[3] + this.edgeValues[1]) / 2.0F;
                this.offsetHitBounds(startX - this.edgeValues[0], offsetY);
                break;
            case 1:
            case 3:
                float offsetX = (endX + startX) / 2.0F - (this.edgeValues[2] + this.edgeValues[0]) / 2.0F;
                this.offsetHitBounds(offsetX, startY - this.edgeValues[1]);
        }

        float[] values = this.edgeValues;
        values[0] = startX;
        values[1] = startY;
        values[2] = endX;
        values[3] = endY;
    }
}
