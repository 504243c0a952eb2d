/*
 * A canvas element that shows one decoded picture, placed and scaled by an ElementInfo model.
 * deserialize reads the image URI, flip mode and preset list from JSON and returns a ProcessGroup
 * tied to this item, and decoded ClipEntry results reach onResultLoaded through onResult. The
 * first load with a bitmap builds bounds and transform, applies rotation and layout, and reapplies
 * a restored flip. serialize writes the same keys back, plus the URI's clip track when one exists,
 * and drawContent paints the bitmap through transform.
 */
package app.cutout.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import collage.process.PresetProcess;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;
import collage.process.ResultCallback;

import clip.ClipEntry;
import clip.ClipTrack;

import transform.FlipMode;

import core.AppContext;

import collage.model.ElementInfo;
import layout.ImageModelFactory;

import app.splicing.EditorContext;

import java.io.IOException;

public class ImageItem2 extends BaseEditorView implements ResultCallback {

    public Paint paint;
    public ClipEntry decodeResult;
    public Uri imageUri;
    public Bitmap bitmap;

    /**
     * Set true only by deserialize; onResultLoaded then reapplies the stored flip instead of a
     * plain refresh, and setFresh receives false.
     */
    public boolean fromJson = false;
    public FlipMode flipMode = FlipMode.NONE;

    /**
     * Signs of ±1 chosen by applyFlip and multiplied into the model scale when the transform is
     * rebuilt.
     */
    public float flipScaleX = 1f;
    public float flipScaleY = 1f;

    public ElementInfo model;
    /**
     * The bitmap rect after the model scale; null until the first layout, and clearBounds nulls it
     * so a later load with needsLayout true rebuilds it.
     */
    public RectF bounds;
    public Matrix transform = new Matrix();
    public int index = 0;
    /**
     * When true at the first layout, any flip read from JSON is discarded to NONE before it could
     * be applied.
     */
    public boolean flipPending = false;

    /**
     * Cleared by the first onResultLoaded that has a bitmap, so later results only refresh unless
     * setNeedsLayout(true) is called.
     */
    public boolean needsLayout = true;
    /**
     * Multiplies the model scale wherever the transform is built; setCompact switches it between
     * 0.45 and 1.
     */
    public float scaleFactor = 1;
    public Bitmap cachedBitmap;
    public boolean dirty = false;

    public ImageItem2(EditorContext cxt, ElementInfo info) {
        super(cxt);
        this.model = info;

        // Rounds the corners of any path drawn with this paint, radius 2.
        CornerPathEffect line = new CornerPathEffect(2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setPathEffect(line);
        this.setInteractive(true);
        this.setExtraControlEnabled(false);
        this.setControlMode(4);
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    public void resetFlipMode(){
        this.flipMode = FlipMode.NONE;
    }

    public FlipMode getFlipMode(){
        return flipMode;
    }

    @Override
    public Uri getImageUri(){
        return imageUri;
    }

    /**
     * Returns null for null input; the index comes from the "index" key that serialize writes, and
     * a missing key gives 0.
     */
    public static ElementInfo fromJsonObject(JSONObject jsonObject) {
        ElementInfo model = null;
        if (jsonObject != null) {
            model = ImageModelFactory.create(jsonObject);
            model.setIndex(jsonObject.getIntValue("index"));
        }
        return model;
    }

    @Override
    public int getItemType() {
        return -1;
    }

    @Override
    public void writeExtra(JsonWriter writer) {

    }

    @Override
    public void onResult(Object result) {
        // A result that is not a ClipEntry throws ClassCastException here.
        ClipEntry decodeResult = (ClipEntry) result;
        this.onResultLoaded(decodeResult);
    }

    public ClipEntry getDecodeResult() {
        return this.decodeResult;
    }

    /**
     * decodeResult must not be null, since its bitmap is read at once.
     */
    public void onResultLoaded(ClipEntry decodeResult) {
        this.decodeResult = decodeResult;
        bitmap = decodeResult.getBitmap();
        try {
            // No bitmap yet, or layout already done: only redraw.
            if (bitmap == null || !needsLayout) {
                refresh();
                return;
            }
            needsLayout = false;
            // Example: a 800x600 bitmap with model scale 0.5 and scaleFactor 1 gives so = 0.5,
            // scaled about (400,300), so bounds become (200,150,600,450), 400x300.
            RectF rf = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (model != null && bounds == null) {
                setFresh(!this.fromJson);
                Matrix matrix = new Matrix();
                this.bounds = new RectF();
                float so = model.getScale() * scaleFactor;
                matrix.postScale(so, so, rf.centerX(), rf.centerY());
                matrix.mapRect(bounds, rf);
                // Rotation is applied before updateLayout, which needs bounds already set to
                // compute the fit.
                applyElementInfo(this.model);
                transform.reset();
                transform.set(matrix);
                updateLayout();
                if (flipPending) {
                    flipMode = FlipMode.NONE;
                    flipPending = false;
                }
                // applyFlip refreshes on its own, so only the non-JSON path calls refresh here.
                if (fromJson) {
                    applyFlip(flipMode);
                } else {
                    refresh();
                }
                return;
            }
            // Reached when there is no model or bounds already exist; the existing layout is kept.
            refresh();
        }catch (OutOfMemoryError e){

        }
    }

    /**
     * Nulling after recycle makes a second call do nothing.
     */
    public void recycleCachedBitmap() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public void clearBounds() {
        bounds = null;
    }

    public void setNeedsLayout(boolean flag) {
        needsLayout = flag;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, transform, paint);
        }
    }

    public void setFlipPending(boolean flag) {
        flipPending = flag;
    }

    @Override
    public void onDone() {

    }

    public final void setFlipMode(FlipMode flipMode) {
        this.flipMode = flipMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public ProcessGroup deserialize(JSONObject jsonObject, ProcessLevel level) {
        // The superclass reads its own keys first, then this item's keys are read from the same
        // object.
        super.deserialize(jsonObject, level);
        ProcessGroup processGroup = null;
        if (jsonObject != null) {
            fromJson = true;
            imageUri = Uri.parse(jsonObject.getString("IMAGE"));
            model = ImageModelFactory.create(jsonObject);
            processGroup = new ProcessGroup(level, imageUri);
            // The int is cast to char before lookup; a missing "FreeMirror" key yields 0.
            char mode = (char) jsonObject.getIntValue("FreeMirror");

            FlipMode flipMode = FlipMode.Companion.fromValue(mode);
            setFlipMode(flipMode);

            // Each PRESETS entry becomes one PresetProcess for the same URI and this item, keeping
            // ratio, added in array order.
            JSONArray jsonArray = jsonObject.getJSONArray("PRESETS");
            if (jsonArray != null) {
                int itemSize = jsonArray.size();

                for (int i = 0; i < itemSize; i++) {
                    JSONObject preset = jsonArray.getJSONObject(i);
                    int processType = preset.getIntValue("ProcessType");
                    PresetProcess itemProcess = new PresetProcess(level, processType);
                    itemProcess.setImageUri(imageUri);
                    itemProcess.setSession(this);
                    itemProcess.setKeepRatio(true);
                    itemProcess.parsePresets(preset, level);
                    processGroup.addItem(itemProcess);
                }
            }
            // The group returns null when jsonObject is null, and callers get no process to run.
            processGroup.setSession(this);
        }
        return processGroup;
    }

    /**
     * Unlike onResultLoaded, this rebuilds bounds on every call and ignores needsLayout; the flip
     * is always reset to NONE, even when no bitmap is loaded yet.
     */
    public void setModel(ElementInfo model) {
        this.model = model;
        resetFlipMode();
        if (bitmap == null ||
                model == null)
            return;

        float ss = model.getScale() * scaleFactor;

        RectF rf = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setFresh(!this.fromJson);
        Matrix matrix = new Matrix();
        this.bounds = new RectF();
        matrix.postScale(ss, ss, rf.centerX(), rf.centerY());
        matrix.mapRect(bounds, rf);
        // The transform is set before rotation and layout here, the reverse of onResultLoaded,
        // with the same end result for these calls.
        transform.set(matrix);
        applyElementInfo(this.model);
        updateLayout();
        refresh();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    // Mirrors the image around the centre of its bounds; the view is refreshed in any case.
    public void applyFlip(FlipMode flipMode) {
        if (flipMode != null &&
                transform != null &&
                bounds != null &&
                model != null) {

            this.flipMode = flipMode;

            switch (flipMode) {
                case NONE:
                    flipScaleX = 1;
                    flipScaleY = 1;
                    break;
                case HORIZONTAL:
                    flipScaleX = -1;
                    flipScaleY = 1;
                    break;
                case VERTICAL:
                    flipScaleX = 1;
                    flipScaleY = -1;
                    break;
                case BOTH:
                    flipScaleX = -1;
                    flipScaleY = -1;
                    break;
            }

            float ss = model.getScale() * scaleFactor;

            // setScale replaces the whole matrix about the bounds centre; e.g. HORIZONTAL with ss
            // 0.5 gives scale (-0.5, 0.5), so any other mapping held in transform is dropped.
            transform.setScale(flipScaleX * ss, flipScaleY * ss,
                    bounds.centerX(), bounds.centerY());
        }

        refresh();
    }

    /**
     * Only stores the factor; it takes effect when bounds or transform are next built by setModel,
     * the first layout or applyFlip.
     */
    public void setCompact(boolean compact) {
        if (compact) {
            scaleFactor = 0.45f;
        } else {
            scaleFactor = 1;
        }
    }

    @Override
    public void drawTouchFeedback(Canvas canvas) {
        // Border on and extra controls off are forced on every feedback draw, before the
        // superclass draws it.
        setBorderVisible(true);
        setExtraControlEnabled(false);
        super.drawTouchFeedback(canvas);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        // The superclass writes its fields inside this same JSON object.
        super.serialize(writer);

        writer.name("IMAGE");
        // imageUri must be set, and model must be non-null below, or serialization throws.
        writer.value(imageUri.toString());

        // The track, when found, writes its own keys into this object.
        ClipTrack track = ((AppContext) editorContext.getManager()).getClipManager().findTrack(imageUri);
        if (track != null) {
            track.serialize(writer);
        }

        writer.name("Id");
        writer.value(model.getId());
        writer.name("X");
        writer.value(model.getX());
        writer.name("Y");
        writer.value(model.getY());
        writer.name("Rotate");
        writer.value(model.getRotate());
        writer.name("Width");
        writer.value(model.getWidth());
        writer.name("Height");
        writer.value(model.getHeight());
        writer.name("Scale");
        writer.value(model.getScale());
        writer.name("index");
        writer.value(index);

        // Written only when set; deserialize reads the same key back through FlipMode.fromValue.
        if (flipMode != null) {
            writer.name("FreeMirror");
            writer.value(flipMode.value());
        }

        writer.endObject();
    }

    @Override
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /** Takes the layout's place for this picture: its turn now, its centre and cell size at updateLayout. */
    public void applyElementInfo(ElementInfo info) {
        if (info != null) {
            rotation = info.getRotate();
        }
    }

    /**
     * Fits the picture (its bounds) into its cell of the layer's rect and centres it on the cell's
     * centre (the model's fractions); nothing while the layer has no rect yet.
     */
    public void updateLayout() {
        // The empty checks keep the divisions below from dividing by a zero width or height.
        if (model == null || bounds == null || bounds.isEmpty() || viewBounds.isEmpty()) {
            return;
        }
        // Continuing the example: a 1000x1000 view with model width and height 0.5 gives
        // min(500/400, 500/300) = 1.25, and model x 0.25 gives translateX = (0.25 - 0.5) * 1000 =
        // -250.
        float fit = Math.min(model.getWidth() * viewBounds.width() / bounds.width(),
                model.getHeight() * viewBounds.height() / bounds.height());
        scaleFactorX = fit;
        scaleFactorY = fit;
        translateX = centered ? 0 : (model.getX() - 0.5f) * viewBounds.width();
        translateY = centered ? 0 : (model.getY() - 0.5f) * viewBounds.height();
    }

    /** False: the picture is placed by its layout only (the free layout's pictures). */
    public boolean editable = true;
    /** True: the picture sits at the layer's centre instead of its cell's. */
    public boolean centered;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }
}
