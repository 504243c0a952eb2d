/*
 * Holds one cutout stroke or placed shape as a plain mutable record that the cutout views fill
 * through setters and read back. It has two sets of fields. The stroke's tool, widths, blur, crop
 * bounds and original-visibility flag go through a Parcel. The shape's path, touch path, draw type
 * and transform stay only in memory. mode is shared by both sets: getType and setType read and
 * write the same field as getMode and setMode.
 */
package com.fenvaro.cutout.model;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stroke of the cutout history (EditorCutoutView): the tool it was drawn with, its widths on
 * screen and in the picture, the edge blur, the path on screen and in the picture, and the crop
 * bounds that stood when it was drawn. Paths are not parceled: after unparceling they are empty.
 */
public class CutoutData implements Parcelable {
    /**
     * Written by both setMode and setType, so the last of the two calls wins.
     */
    private int mode;
    private float strokeWidth;
    private float imageStrokeWidth;
    private float blurRadius;
    /**
     * imagePath and viewPath start as empty paths, and their setters turn null into a new empty
     * Path, so getImagePath and getViewPath never return null.
     */
    private Path imagePath = new Path();
    private Path viewPath = new Path();
    private float left;
    private float top;
    private float right;
    private float bottom;
    private boolean showOriginal;

    public CutoutData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field on
     * one side only would shift every later value.
     */
    protected CutoutData(Parcel in) {
        mode = in.readInt();
        strokeWidth = in.readFloat();
        imageStrokeWidth = in.readFloat();
        blurRadius = in.readFloat();
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        // showOriginal travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        showOriginal = in.readByte() != 0;
    }

    public static final Creator<CutoutData> CREATOR = new Creator<CutoutData>() {
        @Override
        public CutoutData createFromParcel(Parcel in) {
            return new CutoutData(in);
        }

        @Override
        public CutoutData[] newArray(int size) {
            return new CutoutData[size];
        }
    };

    /**
     * Only mode, the three widths, the four bounds and showOriginal are written. After a round
     * trip, path and touchPath are null, scaleX and scaleY are 1, and drawType, translation,
     * offset, rotation and the min/max bounds are 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeFloat(strokeWidth);
        dest.writeFloat(imageStrokeWidth);
        dest.writeFloat(blurRadius);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeByte((byte) (showOriginal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getImageStrokeWidth() {
        return imageStrokeWidth;
    }

    public void setImageStrokeWidth(float imageStrokeWidth) {
        this.imageStrokeWidth = imageStrokeWidth;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public Path getImagePath() {
        return imagePath;
    }

    public void setImagePath(Path imagePath) {
        this.imagePath = imagePath == null ? new Path() : imagePath;
    }

    public Path getViewPath() {
        return viewPath;
    }

    public void setViewPath(Path viewPath) {
        this.viewPath = viewPath == null ? new Path() : viewPath;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    // ---- as the cutout surfaces (BaseCutoutView, BaseCutoutView2, CutoutView) keep a stroke or
    // a placed shape: its path, the tool (type, the same as mode), how a shape is drawn, and the
    // shape's move, scale, rotation, offset and bounds ----

    private Path path;
    /**
     * path and touchPath start null and their setters keep null, unlike imagePath and viewPath, so
     * readers must be ready for null.
     */
    private Path touchPath;
    private int drawType;
    /**
     * Scale starts at 1 so an untouched shape is drawn at its own size; translation, offset and
     * rotation start at 0.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translateX;
    private float translateY;
    private float offsetX;
    private float offsetY;
    private float rotation;
    /**
     * minX to maxY hold the shape's bounds as the caller sets them; nothing here keeps min at or
     * below max.
     */
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /** The stroke as the finger drew it on screen. */
    public Path getTouchPath() {
        return touchPath;
    }

    public void setTouchPath(Path touchPath) {
        this.touchPath = touchPath;
    }

    /**
     * Reads mode, so a stroke made with setMode(2) reports type 2.
     */
    public int getType() {
        return mode;
    }

    public void setType(int type) {
        this.mode = type;
    }

    public int getDrawType() {
        return drawType;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getMinX() {
        return minX;
    }

    public void setMinX(float minX) {
        this.minX = minX;
    }

    public float getMinY() {
        return minY;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }
}
