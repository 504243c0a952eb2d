/*
 * Corner handles of a crop rectangle, each holding a position and a square touch area around it.
 * createHandles builds four handles keyed by their index (0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right), and updateHandles moves them onto a changed rectangle. containsPoint tests a
 * point against the stored touch area.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.RectF;

import androidx.collection.SimpleArrayMap;

import res.Dimens;

public final class CropHandle {
    public final int index;
    public final float radius;
    public float posX,posY;
    public final  RectF hitBounds = new RectF();
    public CropHandle(Resources resources,int index,float x,float y) {
        this.index = index;
        this.radius = resources.getDimension(Dimens.cornerHandleRadius);
        // radius must be assigned before this call, because setPosition sizes the touch area from
        // it.
        setPosition(x,y);
    }

    public static SimpleArrayMap createHandles(Resources resources, RectF cropRect) {
        SimpleArrayMap map = new SimpleArrayMap();
        CropHandle cropHandle1 = new CropHandle(resources,0,cropRect.left,cropRect.top);
        CropHandle  cropHandle2 = new CropHandle(resources,1,cropRect.right,cropRect.top);
        CropHandle  cropHandle3 = new CropHandle(resources,2,cropRect.left,cropRect.bottom);
        CropHandle  cropHandle4 = new CropHandle(resources,3,cropRect.right,cropRect.bottom);
        map.put(0, cropHandle1);
        map.put(1, cropHandle2);
        map.put(2, cropHandle3);
        map.put(3, cropHandle4);
        return map;
    }

    /**
     * Handles with an index outside 0 to 3 are left where they are.
     */
    public static void updateHandles(SimpleArrayMap map, RectF cropRect) {
        for (int i = 0; i < map.size(); i++) {
            Object key = map.keyAt(i);
            CropHandle handle = (CropHandle) map.get(key);
            if (handle != null) {
                switch (handle.getIndex()) {
                    case 0:
                        handle.setPosition(cropRect.left,cropRect.top);
                        break;
                    case 1:
                        handle.setPosition(cropRect.right,cropRect.top);
                        break;
                    case 2:
                        handle.setPosition(cropRect.left,cropRect.bottom);
                        break;
                    case 3:
                        handle.setPosition(cropRect.right,cropRect.bottom);
                        break;
                }
            }
        }
    }

    public float getRadius() {
        return radius;
    }
    public int getIndex() {
        return index;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    // 触摸判定
    public boolean containsPoint(float x, float y) {
        return hitBounds.contains(x, y);
    }

    /**
     * Change positions only through this method. The touch area is a square of side four times the
     * radius, centered on the point; radius 10 at (100, 50) gives x 80..120 and y 30..70. Writing
     * posX or posY directly would leave the touch area stale.
     */
    public void setPosition(float x,float y) {
        posX = x;
        posY = y;
        hitBounds.set(x - radius * 2, y - radius * 2, x + radius * 2, y + radius * 2);
    }


}
