/*
 * Static drawing helpers for a crop overlay: translucent shading around a crop rectangle, a
 * rule-of-thirds grid inside it, and centered label text. The shade and grid helpers reset and
 * restyle the Paint they are given, so callers must restyle it before reusing it, while
 * drawCenteredText uses the Paint exactly as passed.
 */
package app.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

public abstract class CropDrawUtils {

    /**
     * Draws four non-overlapping bands: top and bottom span the full width, and left and right
     * cover only the crop's height. With a 1000x800 image, the bands run from x -500 to 1150, the
     * top band starts at y -400, and the bottom band reaches down to 800 + 400 = 1200.
     */
    public static void drawOutsideShade(Canvas canvas, Paint paint, final RectF cropRect, RectF imageRect) {
        if (cropRect == null || imageRect == null) return;

        // 设置画笔属性
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha(100);
        paint.setStrokeWidth(1);

        // 绘制四个区域的半透明遮罩
        RectF topRegion = new RectF(-imageRect.centerX(), -imageRect.centerY(), imageRect.width() + 150, cropRect.top);
        RectF rightRegion = new RectF(cropRect.right, cropRect.top, imageRect.width() + 150, cropRect.bottom);
        RectF bottomRegion = new RectF(-imageRect .centerX(), cropRect.bottom, imageRect.width() + 150, imageRect.height() + imageRect.centerY());
        RectF leftRegion = new RectF(-imageRect.centerX(), cropRect.top, cropRect.left, cropRect.bottom);

        canvas.drawRect(topRegion, paint);
        canvas.drawRect(rightRegion, paint);
        canvas.drawRect(bottomRegion, paint);
        canvas.drawRect(leftRegion, paint);
    }


    /**
     * Draws the same four bands as drawOutsideShade, but the right edge stops at the image width
     * instead of 150 past it.
     */
    public static void drawInsideShade(Canvas canvas, Paint paint, final RectF cropRect, RectF imageRect) {
        if (cropRect == null || imageRect == null) return;

        // 设置画笔属性
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha(100);
        paint.setStrokeWidth(1);

        // 绘制四个区域的半透明遮罩
        RectF topRegion = new RectF(-imageRect.centerX(), -imageRect.centerY(), imageRect.width(), cropRect.top);
        RectF rightRegion = new RectF(cropRect.right, cropRect.top, imageRect.width(), cropRect.bottom);
        RectF bottomRegion = new RectF(-imageRect.centerX(), cropRect.bottom, imageRect.width(), imageRect.height() + imageRect.centerY());
        RectF leftRegion = new RectF(-imageRect.centerX(), cropRect.top, cropRect.left, cropRect.bottom);

        canvas.drawRect(topRegion, paint);
        canvas.drawRect(rightRegion, paint);
        canvas.drawRect(bottomRegion, paint);
        canvas.drawRect(leftRegion, paint);
    }

    /**
     * 绘制文字在中心
     */

    public static void drawCenteredText(Canvas canvas, RectF cropRect,  Paint paint, String text) {
        // Skips empty text and crop rectangles 1 pixel wide or less. The x shift is half the
        // text-bounds width using integer division, so 81 gives 40. centerY is used as the
        // baseline, so the glyphs sit above the vertical center.
        if (!TextUtils.isEmpty(text) && cropRect.width() > 1) {
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(),rect);
            int offsetX = rect.width() / 2;
            float textX = cropRect.centerX() - offsetX;
            float textY = cropRect.centerY();

            canvas.drawText(text,textX,textY,paint);
        }
    }

    /**
     * Draws two vertical and two horizontal lines at one third and two thirds of the crop size; a
     * crop from x 0 to 300 gets lines at x 100 and 200.
     */
    public static void drawGridLines(Canvas canvas, Paint paint, RectF cropRect,float cropLineStrokeWidth) {
        // 设置画笔属性
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(75,255,255,255));
        paint.setStrokeWidth(cropLineStrokeWidth);

        // 计算网格间距
        float xStep = cropRect.width() / 3;
        float yStep = cropRect.height() / 3;

        // 起始点为裁剪框内的第一条分割线
        float startX = cropRect.left + xStep;  // 从第一个分割点开始
        float startY = cropRect.top + yStep;   // 从第一个水平分割线开始

        // 画垂直线
        for (int i = 0; i < 2; i++) {
            float x = startX + i * xStep;  // 每次增加 xStep 来更新 x 值
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, paint);
        }

        // 画水平线
        for (int i = 0; i < 2; i++) {
            float y = startY + i * yStep;  // 每次增加 yStep 来更新 y 值
            canvas.drawLine(cropRect.left, y, cropRect.right, y, paint);
        }
    }

    /**
     * Draws a dimmed area outside the crop rectangle to highlight the crop area.
     */

    public static void drawDimmedArea(Canvas canvas, RectF cropRect) {
        // Covers the canvas outside cropRect with four bands laid out like a pinwheel: top at full
        // width, left down to the canvas bottom, bottom from the crop's left edge, and right
        // between crop top and bottom. No area is painted twice.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);

        RectF rect = new RectF();
        rect.set(0, 0, width, cropRect.top);
        canvas.drawRect(rect, paint);

        rect.set(0, cropRect.top, cropRect.left, height);
        canvas.drawRect(rect, paint);

        rect.set(cropRect.left, cropRect.bottom, width, height);
        canvas.drawRect(rect, paint);

        rect.set(cropRect.right, cropRect.top, width, cropRect.bottom);
        canvas.drawRect(rect, paint);
    }
}
