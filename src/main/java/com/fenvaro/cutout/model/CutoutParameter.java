/*
 * Holds the settings and stroke history of one cutout editing session and carries them between
 * Android components as a Parcelable. The public fields also serve as state for several views.
 * Most accessors read or write a field directly, while alias accessors such as setSource,
 * setHasCutout, setAllCutouts, setCutoutHistory, setHighlightColor, setSaveChange and
 * setStrokeWidth put another name on an existing field. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. Fields outside that sequence, including layer,
 * edgeRefine, autoCrop, the crop bounds and the session fields, come back with their initializer
 * values after a round trip.
 */
package com.fenvaro.cutout.model;

import shape.ShapeItem;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CutoutParameter implements Parcelable {

    /**
     * Also read and written as the session source, through setSource and getSource.
     */
    public String name;
    /**
     * The no-argument constructor sets this to true, while the Parcel constructor takes it only
     * from the parcel. It is also exposed as hasCutout.
     */
    public boolean enabled;
    /**
     * Not parceled, so an instance rebuilt from a Parcel has a null layer.
     */
    public ShapeItem layer;

    public boolean refined;
    public int sampleSize;
    public float density;
    /**
     * This object owns both stroke lists. setEraseList and setRestoreList copy into them instead
     * of replacing the reference, and the getters return the live lists. Only the Parcel
     * constructor swaps in new list objects.
     */
    public List<CutoutData> eraseList = new ArrayList<>();
    public List<CutoutData> restoreList = new ArrayList<>();
    /**
     * Also exposed as the highlight color, through setHighlightColor and getHighlightColor.
     */
    public int paintColor = Color.BLUE;
    public float brushSize = 0;
    public boolean invertMask = false;
    public int hardness = 25;


    public float opacity = 0;
    /**
     * edgeWidth, smoothEdges, hardness, edgeMode and showGrid have no setters here. They change
     * only through direct field access or when read from a parcel.
     */
    public int edgeWidth = 30;
    public boolean smoothEdges = false;
    public float featherAmount = 0;
    public boolean antiAliasing = true;

    public int edgeMode;
    public int outlineWidth;
    public int blurRadius;

    public float zoom = 0;
    public float rotationAngle = 0;
    public boolean showGrid = false;


    /**
     * edgeRefine and autoCrop have setters but are not written to the parcel, so both return to
     * false after a round trip.
     */
    public boolean edgeRefine = false;
    /**
     * Also read and written as saveChange.
     */
    public boolean modified = false;
    /**
     * Plain counters: in this class they change only through their setters and the parcel.
     */
    public int undoCount = 0;
    public int redoCount = 0;


    public int threshold = 0;
    public boolean autoCrop = false;

    public CutoutParameter() {
        enabled = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong data. Booleans
     * travel as one byte, where any nonzero value means true.
     */
    public CutoutParameter(Parcel in) {
        refined = in.readByte() != 0;
        name = in.readString();
        blurRadius = in.readInt();
        outlineWidth = in.readInt();
        edgeMode = in.readInt();
        density = in.readFloat();
        // createTypedArrayList builds a new list, replacing the initializer's list rather than
        // filling it.
        eraseList = in.createTypedArrayList(CutoutData.CREATOR);
        restoreList = in.createTypedArrayList(CutoutData.CREATOR);
        paintColor = in.readInt();
        brushSize = in.readFloat();
        invertMask = in.readByte() != 0;
        edgeWidth = in.readInt();
        smoothEdges = in.readByte() != 0;
        antiAliasing = in.readByte() != 0;
        featherAmount = in.readFloat();;
        zoom = in.readFloat();
        rotationAngle = in.readFloat();
        opacity = in.readFloat();
        showGrid = in.readByte() != 0;
        hardness = in.readInt();
        sampleSize = in.readInt();
        enabled = in.readByte() != 0;
        threshold = in.readInt();
        modified = in.readByte() != 0;
        undoCount = in.readInt();
        redoCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans are written as the byte 1 or 0 to pair with the readByte() != 0 checks in the
        // constructor.
        parcel.writeByte((byte) (refined ? 1 : 0));
        parcel.writeString(name);
        parcel.writeInt(blurRadius);
        parcel.writeInt(outlineWidth);
        parcel.writeInt(edgeMode);
        parcel.writeFloat(density);
        // Each CutoutData element is written through its own Parcelable code, and
        // CutoutData.CREATOR reads it back on the other side.
        parcel.writeTypedList(eraseList);
        parcel.writeTypedList(restoreList);
        parcel.writeInt(paintColor);
        parcel.writeFloat(brushSize);
        parcel.writeByte((byte) (invertMask ? 1 : 0));
        parcel.writeInt(edgeWidth);
        parcel.writeByte((byte) (smoothEdges ? 1 : 0));
        parcel.writeByte((byte) (antiAliasing ? 1 : 0));
        parcel.writeFloat(featherAmount);
        parcel.writeFloat(zoom);
        parcel.writeFloat(rotationAngle);
        parcel.writeFloat(opacity);
        parcel.writeByte((byte) (showGrid ? 1 : 0));
        parcel.writeInt(hardness);
        parcel.writeInt(sampleSize);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeInt(threshold);
        parcel.writeByte((byte) (modified ? 1 : 0));
        parcel.writeInt(undoCount);
        parcel.writeInt(redoCount);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special contents such as file descriptors are flagged.
        return 0;
    }


    /**
     * Required by Parcelable. The platform looks it up by this exact name to rebuild instances.
     */
    public static final Creator<CutoutParameter> CREATOR = new Creator<CutoutParameter>() {
        @Override
        public CutoutParameter createFromParcel(Parcel in) {
            return new CutoutParameter(in);
        }

        @Override
        public CutoutParameter[] newArray(int size) {
            return new CutoutParameter[size];
        }
    };

    public void setRefined(boolean refined) {
        this.refined = refined;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setEraseList(List<CutoutData> eraseList) {
        // A null or empty argument is ignored and the current strokes stay. For example, with [a,
        // b] stored, setEraseList([]) leaves [a, b], while setEraseList([c]) leaves [c]. To empty
        // the list, clear the one returned by getEraseList. Elements are copied, so later changes
        // to the caller's list do not reach this one.
        if (eraseList != null && eraseList.size() > 0) {
            this.eraseList.clear();
            this.eraseList.addAll(eraseList);
        }
    }

    public void setRestoreList(List<CutoutData> restoreList) {
        // Same rule as setEraseList: a null or empty argument leaves the list as it is, and other
        // input replaces its contents by copying.
        if (restoreList!= null && restoreList.size() > 0) {
            this.restoreList.clear();
            this.restoreList.addAll(restoreList);
        }
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public void setInvertMask(boolean invertMask) {
        this.invertMask = invertMask;
    }

    public void setFeatherAmount(float featherAmount) {
        this.featherAmount = featherAmount;
    }

    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public int getOutlineWidth() {
        return outlineWidth;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setEdgeRefine(boolean edgeRefine) {
        this.edgeRefine = edgeRefine;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
    }

    public float getOpacity() {
        return opacity;
    }

    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setLayer(ShapeItem layer) {
        this.layer = layer;
    }

    public ShapeItem getLayer() {
        return layer;
    }

    public int getRedoCount() {
        return redoCount;
    }

    public void setRedoCount(int redoCount) {
        this.redoCount = redoCount;
    }

    public int getUndoCount() {
        return undoCount;
    }

    public void setUndoCount(int undoCount) {
        this.undoCount = undoCount;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CutoutData> getEraseList() {
        return eraseList;
    }

    public List<CutoutData> getRestoreList() {
        return restoreList;
    }

    public int getThreshold() {
        return threshold;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public float getZoom() {
        return zoom;
    }

    public float getFeatherAmount() {
        return featherAmount;
    }

    public boolean getAutoCrop() {
        return autoCrop;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public boolean getAntiAliasing() {
        return antiAliasing;
    }

    // The editor cutout view's session (EditorCutoutView.buildCutoutParameter / setCutoutParameter).
    // Where the view's name means a field above, it reads and writes that field; the rest are not
    // parceled.

    public boolean fromUri;
    /**
     * Like the other session fields here, it starts at the Java default (0 or false) and keeps
     * that after a parcel round trip.
     */
    public int historyIndex;
    public float cropLeft;
    public float cropTop;
    public float cropRight;
    public float cropBottom;
    public float offset;
    public int operateMode;
    public boolean showPoint;
    public int step;
    public boolean useAi;
    public int saveType;
    public boolean firstPoint;
    public int shapePosition;
    public int shapeTitlePosition;
    public boolean restored;

    public void setFromUri(boolean fromUri) { this.fromUri = fromUri; }
    public boolean isFromUri() { return fromUri; }
    /** The picture the cutout was made from (a path or a uri), kept as the name. */
    public void setSource(String source) { this.name = source; }
    public String getSource() { return name; }
    /**
     * hasCutout shares enabled, so it starts true from the no-argument constructor and follows
     * setEnabled and getEnabled.
     */
    public void setHasCutout(boolean hasCutout) { this.enabled = hasCutout; }
    public boolean hasCutout() { return enabled; }
    public void setHistoryIndex(int historyIndex) { this.historyIndex = historyIndex; }
    public int getHistoryIndex() { return historyIndex; }
    /** Every stroke drawn, undone ones included (what redo restores from). */
    public void setAllCutouts(List<CutoutData> all) { setRestoreList(all); }
    /**
     * Same list object as getRestoreList and getDataList.
     */
    public List<CutoutData> getAllCutouts() { return restoreList; }
    /** The strokes in force. */
    public void setCutoutHistory(List<CutoutData> history) { setEraseList(history); }
    /**
     * Same list object as getEraseList and getHistoryList.
     */
    public List<CutoutData> getCutoutHistory() { return eraseList; }
    /**
     * The four crop values are stored exactly as given, with no check that left is at most right
     * or that top is at most bottom.
     */
    public void setCropLeft(float v) { cropLeft = v; }
    public float getCropLeft() { return cropLeft; }
    public void setCropTop(float v) { cropTop = v; }
    public float getCropTop() { return cropTop; }
    public void setCropRight(float v) { cropRight = v; }
    public float getCropRight() { return cropRight; }
    public void setCropBottom(float v) { cropBottom = v; }
    public float getCropBottom() { return cropBottom; }
    public void setOffset(float offset) { this.offset = offset; }
    public float getOffset() { return offset; }
    public void setOperateMode(int operateMode) { this.operateMode = operateMode; }
    public int getOperateMode() { return operateMode; }
    public void setShowPoint(boolean showPoint) { this.showPoint = showPoint; }
    public boolean isShowPoint() { return showPoint; }
    /**
     * Goes through setPaintColor, so the highlight color is the parceled paintColor.
     */
    public void setHighlightColor(int color) { setPaintColor(color); }
    public int getHighlightColor() { return paintColor; }
    public void setStep(int step) { this.step = step; }
    public int getStep() { return step; }
    public void setUseAi(boolean useAi) { this.useAi = useAi; }
    public boolean isUseAi() { return useAi; }
    public void setSaveType(int saveType) { this.saveType = saveType; }
    public int getSaveType() { return saveType; }
    public void setFirstPoint(boolean firstPoint) { this.firstPoint = firstPoint; }
    public boolean isFirstPoint() { return firstPoint; }
    /**
     * saveChange is the modified flag under another name, so it is parceled.
     */
    public void setSaveChange(boolean saveChange) { setModified(saveChange); }
    public boolean isSaveChange() { return modified; }
    /**
     * The stroke width is brushSize, so it survives a parcel round trip.
     */
    public void setStrokeWidth(float width) { setBrushSize(width); }
    public float getStrokeWidth() { return brushSize; }
    public void setShapePosition(int shapePosition) { this.shapePosition = shapePosition; }
    public int getShapePosition() { return shapePosition; }
    public void setShapeTitlePosition(int position) { this.shapeTitlePosition = position; }
    public int getShapeTitlePosition() { return shapeTitlePosition; }
    public void setRestored(boolean restored) { this.restored = restored; }
    public boolean isRestored() { return restored; }

    /** The paths drawn in the session (the dialog marks reset available when there are any). */
    public List<Object> pathList = new ArrayList<>();

    // ---- the cutout surfaces' names (BaseCutoutView2, CutoutView) for a saved session ----
    public boolean autoSaveMode;
    /**
     * These three fields have getters but no setters here. They hold false or 0 unless assigned
     * directly.
     */
    public boolean originalShown;
    public int commitState;

    public List<CutoutData> getHistoryList() { return getCutoutHistory(); }
    public List<CutoutData> getDataList() { return getAllCutouts(); }
    /**
     * getLeft through getBottom and getMinX through getMaxY both return the crop bounds. For
     * example, minX is cropLeft and maxY is cropBottom.
     */
    public float getLeft() { return cropLeft; }
    public float getTop() { return cropTop; }
    public float getRight() { return cropRight; }
    public float getBottom() { return cropBottom; }
    public float getMinX() { return cropLeft; }
    public float getMinY() { return cropTop; }
    public float getMaxX() { return cropRight; }
    public float getMaxY() { return cropBottom; }
    /** The undo/redo state (the step). */
    public int getState() { return step; }
    public boolean isAutoSaveMode() { return autoSaveMode; }
    public boolean isOriginalShown() { return originalShown; }
    public int getCommitState() { return commitState; }
}
