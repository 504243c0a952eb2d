package app.cutout.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.pipeline.PipelineRequest;
import app.splicing.CollageLayer;
import clip.ClipEntry;
import collage.process.PresetProcess;
import collage.process.ProcessLevel;
import collage.process.ResultCallback;
import shape.ShapeElement;
import transform.FlipMode;

/**
 * One cell of a collage (app.splicing.CollageLayer): a picture clipped to its cell's outline
 * (a ShapeElement laid out on the layer), filling the cell centre-cropped, then moved, zoomed,
 * turned and flipped by the user within it. The move is kept as a fraction of the cell's size, so
 * it survives a new layout. Straight-edged cells get their corners rounded by the gap (the
 * fillet). State 8 is the selected cell (framed), 16 a cell while another is dragged, 32 idle.
 */
public class CropLayer implements Element, ResultCallback, ShapeElement.ElementListener {

    /** Told when a finger goes down on a cell and when it lifts. */
    public interface ItemListener {
        void onItemTouchStart(CropLayer cropLayer);

        void onItemTouchEnd(CropLayer cropLayer);
    }

    private final CollageLayer layer;
    private ShapeElement shape;
    private boolean regular = true;
    private Uri imageUri;
    private Bitmap bitmap;
    private ClipEntry clipEntry;
    private int state = 32;
    private int outerBorder;
    private int innerBorder;
    private int gap;
    private int borderColor = Color.WHITE;
    private boolean swapHighlight;
    private boolean needsUpdate = true;
    private boolean active = true;
    private final RectF layerRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The user's placement of the picture in the cell.
    private float offsetX;
    private float offsetY;
    private float zoom = 1f;
    private float rotation;
    private boolean flipX;
    private boolean flipY;

    public CropLayer(CollageLayer layer, ShapeElement shape) {
        this.layer = layer;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        applyShape(shape, true);
    }

    // ---- the cell ----

    public void applyShape(ShapeElement shape, boolean regular) {
        if (this.shape != null && this.shape != shape) this.shape.setElementListener(null);
        this.shape = shape;
        this.regular = regular;
        shape.setElementListener(this);
        shape.setOuterBorder(outerBorder);
        shape.setInnerBorder(innerBorder);
        shape.setGap(gap);
        relayout();
    }

    /** The new cell at once (the layer offers no animation). */
    public void animateToShape(ShapeElement shape, boolean regular) {
        applyShape(shape, regular);
    }

    private void relayout() {
        if (!layerRect.isEmpty()) {
            shape.layout(layerRect.left, layerRect.top, layerRect.right, layerRect.bottom, null);
        }
    }

    @Override
    public void onLayoutChanged(ShapeElement element) {
        needsUpdate = true;
    }

    public boolean onBoundsChanged(boolean show, float left, float top, float right, float bottom, Matrix m, boolean align) {
        layerRect.set(left, top, right, bottom);
        relayout();
        return false;
    }

    public boolean onRectsChanged(RectF bounds, RectF innerBounds, RectF outerBounds, boolean inBatch) {
        layerRect.set(bounds);
        relayout();
        return false;
    }

    public void setOuterBorder(int width) {
        outerBorder = width;
        shape.setOuterBorder(width);
        relayout();
    }

    public void setInnerBorder(int width) {
        innerBorder = width;
        shape.setInnerBorder(width);
        relayout();
    }

    public void setGap(int gap) {
        this.gap = gap;
        shape.setGap(gap);
        relayout();
    }

    @Override
    public RectF getBounds() {
        return new RectF(shape.getShapeBounds());
    }

    public boolean contains(float x, float y) {
        return shape.contains(x, y);
    }

    // ---- the picture ----

    @Override
    public Uri getImageUri() {
        return imageUri;
    }

    /** A different picture starts unmoved in the cell. */
    @Override
    public void setImageUri(Uri uri) {
        if (imageUri != null && !imageUri.equals(uri)) resetPlacement();
        imageUri = uri;
    }

    public ClipEntry getClipEntry() {
        return clipEntry;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onResult(Object result) {
        clipEntry = (ClipEntry) result;
        bitmap = clipEntry.getBitmap();
        needsUpdate = true;
        layer.onImageLoaded(imageUri);
        layer.refresh();
    }

    @Override
    public void onDone() {
    }

    /** Takes the other cell's picture (and placement) and gives it this one's. */
    public boolean swapWith(CropLayer other) {
        if (other == this || other.imageUri == null || imageUri == null) return false;
        Uri uri = imageUri;
        Bitmap picture = bitmap;
        ClipEntry entry = clipEntry;
        imageUri = other.imageUri;
        bitmap = other.bitmap;
        clipEntry = other.clipEntry;
        other.imageUri = uri;
        other.bitmap = picture;
        other.clipEntry = entry;
        resetPlacement();
        other.resetPlacement();
        return true;
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    // ---- the user's placement ----

    public void translate(float dx, float dy) {
        RectF cell = shape.getShapeBounds();
        if (cell.width() <= 0 || cell.height() <= 0) return;
        offsetX += dx / cell.width();
        offsetY += dy / cell.height();
        needsUpdate = true;
        layer.refresh();
    }

    public void postScale(float sx, float sy) {
        zoom *= Math.max(sx, sy);
        needsUpdate = true;
        layer.refresh();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        needsUpdate = true;
        layer.refresh();
    }

    /** Mirrors the picture in the cell (a second flip the same way undoes it). */
    public void applyFilter(FlipMode mode) {
        if (mode.flipsHorizontally()) flipX = !flipX;
        if (mode.flipsVertically()) flipY = !flipY;
        needsUpdate = true;
    }

    public void resetTransform() {
        resetPlacement();
        layer.refresh();
    }

    private void resetPlacement() {
        offsetX = offsetY = 0f;
        zoom = 1f;
        rotation = 0f;
        flipX = flipY = false;
        needsUpdate = true;
    }

    /** True when the user moved, zoomed, turned or flipped the picture. */
    public boolean isChanged() {
        return offsetX != 0f || offsetY != 0f || zoom != 1f || rotation != 0f || flipX || flipY;
    }

    /** The picture centre-cropped into the cell, then the user's placement about the cell's centre. */
    private Matrix pictureMatrix() {
        if (needsUpdate && bitmap != null) {
            RectF cell = shape.getShapeBounds();
            float fill = Math.max(cell.width() / bitmap.getWidth(), cell.height() / bitmap.getHeight());
            matrix.reset();
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postScale(fill * zoom * (flipX ? -1 : 1), fill * zoom * (flipY ? -1 : 1));
            matrix.postRotate(rotation);
            matrix.postTranslate(cell.centerX() + offsetX * cell.width(), cell.centerY() + offsetY * cell.height());
            needsUpdate = false;
        }
        return matrix;
    }

    // ---- state and touches ----

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /** Selected for editing. */
    public void activate() {
        active = true;
        state = 8;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** Marks the cell as the other half of a swap. */
    public void setSwapHighlight(boolean highlight) {
        swapHighlight = highlight;
    }

    public void refreshFrame() {
        layer.refresh();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!active) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            layer.onItemTouchStart(this);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            layer.onItemTouchEnd(this);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        postScale(detector.getScaleFactor(), detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return active;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    // ---- drawing ----

    private Path outline() {
        RectF cell = shape.getShapeBounds();
        if (regular && gap > 0) {
            Path rounded = new Path();
            rounded.addRoundRect(cell, gap, gap, Path.Direction.CW);
            return rounded;
        }
        return shape.getPath();
    }

    @Override
    public void draw(Canvas canvas) {
        drawSticker(canvas);
    }

    /** The picture in its cell, without frames (the saved picture). */
    @Override
    public void drawSticker(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || shape.getShapeBounds().isEmpty()) return;
        int save = canvas.save();
        canvas.clipPath(outline());
        canvas.drawBitmap(bitmap, pictureMatrix(), paint);
        canvas.restoreToCount(save);
    }

    /** The frame of the selected cell, or of the cell a swap would go to. */
    public void drawBorder(Canvas canvas) {
        if (state != 8 && !swapHighlight) return;
        framePaint.setColor(swapHighlight ? Color.YELLOW : borderColor);
        canvas.drawPath(outline(), framePaint);
    }

    // ---- saved state ----

    /** {"IMAGE", "Id" (the cell), "OffsetX", "OffsetY", "Zoom", "Rotation", "Flip"}. */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE").value(imageUri == null ? null : imageUri.toString());
        writer.name("Id").value(shape.getId());
        writer.name("OffsetX").value(offsetX);
        writer.name("OffsetY").value(offsetY);
        writer.name("Zoom").value(zoom);
        writer.name("Rotation").value(rotation);
        writer.name("Flip").value((flipX ? 1 : 0) | (flipY ? 2 : 0));
        writer.endObject();
    }

    /** Reads what serialize wrote; the request reads the picture into this cell. */
    public PipelineRequest deserialize(JSONObject object, ProcessLevel level) {
        imageUri = object.getString("IMAGE") == null ? null : Uri.parse(object.getString("IMAGE"));
        offsetX = object.getFloatValue("OffsetX");
        offsetY = object.getFloatValue("OffsetY");
        zoom = object.containsKey("Zoom") ? object.getFloatValue("Zoom") : 1f;
        rotation = object.getFloatValue("Rotation");
        int flip = object.getIntValue("Flip");
        flipX = (flip & 1) != 0;
        flipY = (flip & 2) != 0;
        PresetProcess request = new PresetProcess(level, 1);
        request.setImageUri(imageUri);
        request.setSession(this);
        return request;
    }
}
