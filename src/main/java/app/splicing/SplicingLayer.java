/*
 * Lays out several pictures as the cells of a splicing shape, draws them, and routes gestures to
 * the selected cell. It also turns each picture into processing requests for the photo editor.
 * Cells are built by parseLayout from JSON, or by loadShape and restoreElements from the current
 * image Uris. Each of these makes cell i from shape path i, so elements, imageUris and the shape's
 * path list stay index-aligned. Taps select, toggle or double-tap a cell, updateTouchState marks a
 * swap candidate while dragging, and confirmSwap commits the swap. onImageLoaded counts finished
 * loads and reports the laid-out height through the SplicingCallback listener.
 */
package app.splicing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.gesture.ScaleEvent;
import model.ExportOptions;
import collage.process.PresetProcess;
import collage.process.ProcessGroup;
import collage.process.ProcessBatch;
import collage.process.ProcessLevel;
import app.cutout.element.Element;
import app.cutout.element.SplicingElement;
import app.crop.Bounds;
import app.pipeline.PipelineRequest;
import labels.LayerDefaults;
import shapes.ShapeImage;
import shapes.ShapeParser;
import shapes.ShapePath;
import shapes.SplicingShape;
import clip.ClipEntry;
import clip.ClipTrack;
import state.EditorState;
import transform.FlipMode;
import core.AppContext;
import res.ColorRes;
import state.EditState;
import state.SplicingCallback;

/**
 * Implements the layer callbacks and, as ElementListener, receives image-load reports from its own
 * cells; all fields are public and mutated by both the gesture methods and the layout methods.
 */
public class SplicingLayer extends BaseLayer implements EditState, SplicingElement.ElementListener {
    /**
     * SplicingElement cells drawn in list order, so the last one is topmost; that is why
     * selectAtPoint walks the list backwards.
     */
    public List elements;
    public SplicingCallback listener;
    public SplicingShape shape;
    public final RectF bounds;
    /**
     * One Uri per cell in layout order; confirmSwap and replaceImage rewrite it so it keeps
     * matching the cells.
     */
    public List imageUris;
    /**
     * Cell currently given state 8, or null; scale, scroll, rotation, flip and raw touches go only
     * to this cell.
     */
    public SplicingElement selected;
    /**
     * Candidate for a swap: set by updateTouchState to the cell under the finger, or by
     * selectAtPoint to the previous selection.
     */
    public SplicingElement swapTarget;
    /**
     * System time in milliseconds of the previous single tap, compared against the next tap to
     * detect a double tap.
     */
    public long lastTapTime;
    public boolean doubleTap;
    /**
     * True when the last updateTouchState found an unselected cell under the finger; confirmSwap
     * acts only while it is true.
     */
    public boolean swapPending;
    /**
     * Set by replaceImage so the next onImageLoaded reports layout at once instead of waiting for
     * every image.
     */
    public boolean replacing;
    public boolean dirty;
    /**
     * Whether the latest gesture point lay inside the selected cell; read through isTouchInside.
     */
    public boolean touchedInside;
    /**
     * Returned from onRectsChanged and onBoundsChanged; parseLayout and createRequest set it to
     * false.
     */
    public boolean enabled;
    /**
     * In template mode the selected cell can be moved, scaled and rotated, borders are hidden, and
     * refreshElements and count-based load reports are skipped.
     */
    public boolean useTemplates;
    /**
     * Start padding and spacing in shape units, taken from the last image entry; getScaledX and
     * getScaledY convert them to view units.
     */
    public float startPadding;
    public float startSpacing;
    /**
     * Running sum written by computeContentHeight and computeWeightedHeight, left holding the last
     * call's cell total.
     */
    public float accumulatedSpacing;
    /**
     * The selected cell's degree captured in onDown, so onGesture applies rotation relative to the
     * gesture's start.
     */
    public float startAngle;
    public Context context;
    public boolean initialized;
    /**
     * Images loaded since the last layout report; reset after a report and in loadShape.
     */
    public int pendingCount;
    /**
     * Filter list handed to every preset built in createRequest; setTexts replaces its contents in
     * place.
     */
    public List texts;
    /**
     * Show state; setShowState with any value other than 8 drops the selection.
     */
    public int type;
    /**
     * Stays true until onImageLoaded sends its first layout report.
     */
    public boolean needsRedraw;

    /**
     * bounds starts as a copy of Bounds.DEFAULT, so isReady depends on that default; refresh()
     * runs last, once every field has its starting value.
     */
    public SplicingLayer(Context context, AppContext session) {
        super(context, session);
        imageUris = new ArrayList<>();
        enabled = true;
        elements = new ArrayList<>();
        doubleTap = false;
        startAngle = 0;
        replacing = false;
        swapPending = true;
        touchedInside = true;
        accumulatedSpacing = 0;
        useTemplates = false;
        bounds = new RectF(Bounds.DEFAULT);
        pendingCount = 0;
        initialized = false;
        startPadding = 0;
        startSpacing = 0;
        dirty = false;
        needsRedraw = true;
        texts = new ArrayList<>();
        type = 0;
        this.context = context;
        refresh();
    }

    @Override
    public int getLayerKind() {
        return 2;
    }

    @Override
    public int getTitleId() {
        return LayerDefaults.LAYER_SPLICING;
    }

    /** The editor the layer's pictures are processed by (their edit tracks). */
    public AppContext getEditor() {
        return (AppContext) host;
    }

    /** Whether the layer has been laid out on the canvas (its cells can be placed). */
    public boolean isReady() {
        // RectF.isEmpty is true when left >= right or top >= bottom, so this needs positive width
        // and height; loadShape uses it to decide whether existing cells can be reused.
        return !bounds.isEmpty();
    }

    @Override
    public boolean onRectsChanged(RectF oldBounds, RectF newBounds, RectF parentBounds, boolean relayout) {
        super.onRectsChanged(oldBounds, newBounds, parentBounds, relayout);
        for (SplicingElement element : (List<SplicingElement>) elements) {
            element.setBounds(oldBounds, newBounds, parentBounds, relayout);
        }
        bounds.set(oldBounds);
        return enabled;
    }

    /**
     * Returns early without a source Uri; otherwise builds processes from state2 with an empty
     * filter list and hands them to the activity.
     */
    public void applyOverlay(PhotoEditorActivity activity, EditorState state, EditState state2) {
        if (state.getSourceUri() == null) {
            return;
        }
        if (state2 != null) {
            ExportOptions options = new ExportOptions(false, true, false);
            activity.applyProcesses(state2.createProcesses(new ArrayList(), options));
        }
    }

    /**
     * Like applyOverlay but passes state's filters and different option flags, and needs both
     * states non-null.
     */
    public void applyFilters(PhotoEditorActivity activity, EditorState state, EditState state2) {
        if (state != null && state2 != null) {
            ExportOptions options = new ExportOptions(false, false, false);
            activity.applyProcesses(state2.createProcesses(state.getFilters(), options));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selected != null) {
            selected.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selected == null || !useTemplates) {
            return false;
        }
        float factor = detector.getScaleFactor();
        selected.scaleUniform(factor, factor);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
        if (selected != null) {
            touchedInside = selected.hitTest(e2.getX(), e2.getY());
            if (touchedInside && useTemplates) {
                selected.moveBy(-distX, -distY);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onGesture(ScaleEvent event) {
        if (selected == null || !useTemplates) {
            return false;
        }
        float factor = startAngle + event.getValue();
        selected.setDegree(factor);
        return true;
    }

    /**
     * Flips only the selected cell and redraws; with no selection nothing happens.
     */
    public void applyMatrix(FlipMode mode) {
        if (selected != null) {
            selected.setFlipMode(mode);
            refresh();
        }
    }

    /**
     * Finds cells by state rather than trusting the field, so selected is nulled only when a
     * state-8 cell exists; swapPending is cleared in every case.
     */
    public void clearSelection() {
        if (elements != null) {
            for (SplicingElement element : (List<SplicingElement>) elements) {
                // state 8 marks the selected element, 32 a normal one
                if (element.getState() == 8) {
                    element.setState(32);
                    element.invalidateHost();
                    selected = null;
                }
            }
        }
        swapPending = false;
    }

    @Override
    public int getShowState() {
        return type;
    }

    public int getSubType() {
        return 0;
    }

    /**
     * Checks cell states, not the selected field, so it can disagree with selected after
     * setShowState nulls the field.
     */
    public boolean hasSelectedElement() {
        if (elements != null) {
            for (SplicingElement element : (List<SplicingElement>) elements) {
                if (element.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any cell reports isDirty.
     */
    public boolean hasDraggingElement() {
        if (elements != null) {
            for (SplicingElement element : (List<SplicingElement>) elements) {
                if (element.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called with the finger position while dragging; swapPending is reset first, so the result
     * reflects only this position.
     */
    public boolean updateTouchState(float x, float y) {
        swapPending = false;
        for (SplicingElement element : (List<SplicingElement>) elements) {
            // A hit cell other than the selection gets a highlighted border and becomes the swap
            // target; where cells overlap, the last hit in list order wins.
            if (element.hitTest(x, y)) {
                element.setState(8);
                if (element == selected) {
                    element.setBorderHighlight(false);
                } else {
                    swapPending = true;
                    element.setBorderHighlight(true);
                    if (swapTarget != element) {
                        swapTarget = element;
                    }
                }
            } else if (element != selected) {
                element.setState(32);
                element.setBorderHighlight(false);
            }
        }
        return swapPending;
    }

    /**
     * Outside template mode, clears dirty and reloads every cell from its current clip source,
     * marking each as pending.
     */
    public void refreshElements() {
        if (!useTemplates) {
            dirty = false;
            for (SplicingElement element : (List<SplicingElement>) elements) {
                ClipEntry clip = element.getImageSource();
                element.setPendingLoad(true);
                element.loadSource(clip);
            }
        }
    }

    /**
     * Sums scaled cell heights and top paddings for cells with index below count. Example: bounds
     * width 540, shape width 1080 give scale 0.5; top height 40 becomes 20. Cells of scaled height
     * 300 and 200 with padding 10 each give 510, so the result is 530. With fit, start spacing 20
     * adds 10 and start padding 30 subtracts 15, giving 525.
     */
    public float computeContentHeight(int count, boolean fit) {
        accumulatedSpacing = 0.0f;
        float weightedHeight = 0.0f;
        float startOffset = 0.0f;
        float scale = 1.0f;
        for (SplicingElement element : (List<SplicingElement>) elements) {
            // The scale and top values are set on the first cell, and again on later cells while
            // the scaled top height is still zero.
            if (weightedHeight == 0.0f) {
                scale = bounds.width() / shape.getWidth();
                weightedHeight = element.getTopHeight() * scale;
                startOffset = shape.getStartSpacing() * scale;
            }
            if (element.getIndex() < count) {
                accumulatedSpacing += element.getScaledHeight();
                accumulatedSpacing += scale * element.getPaddingTop();
            }
        }
        if (fit) {
            return accumulatedSpacing + weightedHeight + startOffset - getScaledX();
        }
        return accumulatedSpacing + weightedHeight;
    }

    /**
     * Like computeContentHeight, but each counted cell's height is its bitmap height scaled so
     * that its width equals weight. Example: weight 500 and a 1000x800 bitmap give 400, plus
     * padding times scale. With fit, only the start offset is added and getScaledX is not
     * subtracted.
     */
    public float computeWeightedHeight(float weight, int count, boolean fit) {
        accumulatedSpacing = 0.0f;
        float weightedHeight = 0.0f;
        float startOffset = 0.0f;
        float scale = 1.0f;
        for (SplicingElement element : (List<SplicingElement>) elements) {
            if (weightedHeight == 0.0f) {
                scale = bounds.width() / shape.getWidth();
                weightedHeight = element.getTopHeight() * scale;
                startOffset = shape.getStartSpacing() * scale;
            }
            if (element.getIndex() < count) {
                float ratio = weight / element.getBitmapWidth();
                float gap = element.getPaddingTop() * scale;
                accumulatedSpacing = accumulatedSpacing + element.getBitmapHeight() * ratio + gap;
            }
        }
        if (fit) {
            return accumulatedSpacing + weightedHeight + startOffset;
        }
        return accumulatedSpacing + weightedHeight;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // a second tap within 300 ms counts as a double tap
        if (System.currentTimeMillis() - lastTapTime > 300) {
            doubleTap = false;
        } else {
            doubleTap = true;
        }
        boolean result = selectAtPoint(event.getX(), event.getY());
        lastTapTime = System.currentTimeMillis();
        // The listener hears onClear when the tap hit nothing or ended with no cell selected,
        // including when it toggled the selection off.
        if (selected == null || !result) {
            if (listener != null) {
                listener.onClear();
            }
        }
        if (selected != null) {
            touchedInside = true;
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (elements != null && elements.size() <= 1 && listener != null) {
            listener.onClear();
            return;
        }
        if (listener != null) {
            touchedInside = true;
            if (selected != null && selected.hitTest(x, y)) {
                listener.onLongPressed(event);
            } else {
                selectAtPoint(x, y);
                listener.onLongPressed(event);
                if (selected != null) {
                    selected.setState(8);
                }
            }
        }
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    /**
     * Returns whether any cell lay under the point; the local boolean shadows the field, which is
     * always reached as this.selected.
     */
    private boolean selectAtPoint(float x, float y) {
        SplicingElement target = null;
        boolean selected = false;
        // walk from the topmost element; only the first hit is handled
        for (int i = elements.size() - 1; i >= 0; i--) {
            target = (SplicingElement) elements.get(i);
            if (!selected) {
                boolean hit = target.hitTest(x, y);
                if (hit) {
                    selected = true;
                    // On a double tap with a listener, the hit cell's pinch is reset and reported
                    // as not selected, and any selection is dropped; without a listener the double
                    // tap changes nothing.
                    if (doubleTap) {
                        if (listener != null) {
                            target.resetPinch(null);
                            listener.onElementSelected(target, false);
                            if (this.selected != null) {
                                this.selected.setState(32);
                                this.selected = null;
                            }
                        }
                        // Leaving the loop here leaves the states of the lower cells unchanged.
                        break;
                    } else {
                        // Selecting a different cell makes the previous selection the swap target;
                        // tapping the selected cell again toggles it off.
                        if (this.selected != target) {
                            if (swapTarget != this.selected) {
                                swapTarget = this.selected;
                            }
                            this.selected = target;
                            this.selected.setState(8);
                            if (this.selected != null && listener != null) {
                                listener.onElementSelected(this.selected, true);
                            }
                        } else {
                            if (this.selected != null && listener != null) {
                                listener.onElementSelected(this.selected, false);
                            }
                            this.selected = null;
                            target.setState(32);
                        }
                    }
                } else {
                    target.setState(32);
                }
            } else {
                target.setState(32);
            }
        }
        // The view is redrawn only when a selection remains after the walk.
        if (this.selected != null) {
            refresh();
        }
        return selected;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (selected != null) {
            if (selected.isUsingTemplates()) {
                touchedInside = selected.hitTest(event.getX(), event.getY());
            }
            startAngle = selected.getDegree();
            selected.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onImageLoaded(Uri src, int count, float scale) {
        int loaded = ++pendingCount;
        // report once every image has loaded, or right away after a replacement
        if (imageUris != null && listener != null && ((loaded == imageUris.size() && !useTemplates) || replacing)) {
            float h = computeContentHeight(imageUris.size(), true);
            listener.onLayoutChanged(scale, h, elements);
            // Resetting the counter and flags after the report lets a later reload or replacement
            // report again.
            pendingCount = 0;
            needsRedraw = false;
            replacing = false;
        }
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
        if (selected != null) {
            selected.onTouchEvent(event);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.getSaveCount();
        for (Element element : (List<Element>) elements) {
            element.draw(canvas);
        }
        for (Element element : (List<Element>) elements) {
            element.drawOverlay(canvas);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        writer.name("Width");
        writer.value(shape.getWidth());
        writer.name("Height");
        writer.value(shape.getHeight());
        writer.name("isUseTemplates");
        writer.value(useTemplates);
        shape.serialize(writer);
        writer.name("SplicingElement");
        writer.beginArray();
        for (SplicingElement element : (List<SplicingElement>) elements) {
            element.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Sets enabled false and initialized true even when root is null, in which case it returns
     * null. A missing Layout, a missing element array, or a path count that differs from the
     * element count throws InflateException. Otherwise it returns one ProcessGroup per cell, in
     * cell order.
     */
    public List parseLayout(JSONObject root, ProcessLevel level) {
        SplicingShape shape;
        enabled = false;
        initialized = true;

        if (root == null) {
            return null;
        }

        int width = root.getIntValue("Width");
        int height = root.getIntValue("Height");
        useTemplates = root.getBooleanValue("isUseTemplates");

        JSONObject layoutObj = root.getJSONObject("Layout");
        if (layoutObj == null) {
            throw new InflateException("deSerialize SplicingLayer failed by no layout.");
        }

        int layoutId = layoutObj.getIntValue("Id");
        String icon = layoutObj.getString("Icon");
        JSONArray pathShape = layoutObj.getJSONArray("PathShape");
        shape = new SplicingShape(layoutId);
        shape.setWidth(width);
        shape.setHeight(height);
        shape.setIcon(icon);
        shape.setUseTemplates(useTemplates);

        if (pathShape != null) {
            // The tag holds the path count as text, for example "3" for three paths.
            shape.setTag(String.valueOf(pathShape.size()));
            for (int i = 0; i < pathShape.size(); i++) {
                JSONObject obj = pathShape.getJSONObject(i);
                int id = obj.getIntValue("Id");
                String path = obj.getString("Path");
                // Each path is sized against the layout's width and height and registered under
                // its Id, and each image under its own id.
                ShapePath shapePath = new ShapePath(id, path, width, height);
                shape.addPath(shapePath);
                shape.putShape(id, shapePath);
            }
        }

        JSONArray images = layoutObj.getJSONArray("Image");
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                JSONObject obj = images.getJSONObject(i);
                ShapeImage image = ShapeParser.parseImage(obj);
                shape.addImage(image);
                shape.putShape(image.getId(), image);
            }
        }

        this.shape = shape;
        // The local name shadows the elements field; cells are added through this.elements.
        JSONArray elements = root.getJSONArray("SplicingElement");
        if (this.shape == null || elements == null) {
            throw new InflateException("deSerialize SplicingLayer failed!");
        }

        List paths = this.shape.getShapes();
        int count = elements.size();
        // Cell i is bound to shape i, so the counts must match exactly.
        if (paths.size() != count) {
            throw new InflateException("deSerialize SplicingLayer failed:[Shape.size != element.Size]");
        }

        List clips = new ArrayList();

        for (int i = 0; i < count; i++) {
            JSONObject elem = elements.getJSONObject(i);
            ShapePath path = (ShapePath) paths.get(i);
            SplicingElement element = new SplicingElement(this, path);
            element.setPendingLoad(true);

            // The image list is indexed by the same i, so outside template mode it needs at least
            // as many entries as there are cells.
            if (shape.getImages() != null && !useTemplates) {
                element.setBorder((ShapeImage) shape.getImages().get(i));
            }

            // The cell restores its state from its JSON entry, and its Uri is appended to
            // imageUris in the same order as the cell.
            ProcessGroup clip = element.loadFromJson(elem, level);
            clips.add(clip);
            imageUris.add(element.getImageUri());
            this.elements.add(element);
        }

        return clips;
    }

    @Override
    public List createProcesses(List items, ExportOptions options) {
        List result = new ArrayList();
        for (SplicingElement element : (List<SplicingElement>) elements) {
            PresetProcess preset = new PresetProcess(ProcessLevel.Preview, 2);
            preset.setImageUri(element.getImageUri());
            preset.setFilters(items);
            preset.setApplied(options.isApplied());
            preset.setAutoRelease(options.isAutoRelease());
            preset.setSession(element);
            result.add(preset);
        }
        return result;
    }

    @Override
    public List getClipEntries() {
        List result = new ArrayList();
        for (SplicingElement element : (List<SplicingElement>) elements) {
            ClipEntry entry = element.getImageSource();
            if (entry != null) {
                result.add(entry);
            }
        }
        return result;
    }

    @Override
    public PipelineRequest createRequest() {
        enabled = false;
        ProcessBatch group = new ProcessBatch(ProcessLevel.Preview);
        for (SplicingElement element : (List<SplicingElement>) elements) {
            PresetProcess preset = new PresetProcess(ProcessLevel.Preview, 1);
            preset.setImageUri(element.getImageUri());
            element.setPendingLoad(true);
            preset.setSession(element);
            preset.setFilters(texts);
            preset.setPresetName("splicing");
            group.addItem(preset);
        }
        return group;
    }

    /**
     * Needs a pending swap, a target and a selection; otherwise it only clears swapPending and
     * returns false. It returns true whenever those hold, even if swapWith reports failure.
     */
    public boolean confirmSwap(PhotoEditorActivity activity) {
        if (swapPending && swapTarget != null && selected != null) {
            dirty = true;
            if (selected.swapWith(swapTarget)) {
                // Each cell is attached to the clip track of its Uri before the Uri order is
                // updated.
                ClipTrack old = activity.createProcessingRequest(selected.getImageUri());
                ClipTrack target = activity.createProcessingRequest(swapTarget.getImageUri());
                old.addElement(selected);
                target.addElement(swapTarget);

                int oldIndex = 0;
                int newIndex = 0;
                // Positions come from each cell's Uri; a Uri not found leaves its index at 0, and
                // a repeated Uri resolves to its last match. Example: [a, b, c] with Uris b and c
                // swap indices 1 and 2, giving [a, c, b].
                for (int i = 0; i < imageUris.size(); i++) {
                    if (selected.getImageUri().equals(imageUris.get(i))) {
                        oldIndex = i;
                    }
                    if (swapTarget.getImageUri().equals(imageUris.get(i))) {
                        newIndex = i;
                    }
                }
                Collections.swap(imageUris, oldIndex, newIndex);
            }
            // Runs whether or not swapWith succeeded: it recolours the target's border, ends the
            // swap state and reloads every cell.
            int color = activity.getResources().getColor(ColorRes.highlight);
            swapTarget.setBorderColor(color);
            swapTarget = null;
            swapPending = false;
            refreshElements();
            return true;
        }
        swapPending = false;
        return false;
    }

    /**
     * Works only with a selection. It finds the slot holding the selected cell's Uri and points it
     * at the new Uri. It starts the new Uri's track clean, applies a base type-1 preset, then
     * replays the old track's edits onto the new picture.
     */
    public void replaceImage(Uri uri, PhotoEditorActivity activity, int mode) {
        if (selected != null) {
            replacing = true;
            selected.setPendingLoad(true);
            for (int i = 0; i < imageUris.size(); i++) {
                if (selected.getImageUri().equals(imageUris.get(i))) {
                    imageUris.set(i, uri);
                    // The old track is looked up before setImageUri changes the cell's Uri;
                    // reversing these steps would fetch the new Uri's track instead.
                    ClipTrack old = activity.createProcessingRequest(selected.getImageUri());
                    ClipTrack target = activity.createProcessingRequest(uri);
                    if (target.getEntries().size() > 0) {
                        target.getEntries().clear();
                    }
                    PresetProcess preset = new PresetProcess(ProcessLevel.Preview, 1);
                    preset.setImageUri(uri);
                    preset.setSession(selected);
                    activity.applyProcessingResult(preset);
                    fillPreviewLayer(uri, old, activity, mode);
                    selected.setImageUri(uri);
                    // Assumes that slot i of elements is the cell at slot i of imageUris.
                    elements.set(i, selected);
                    break;
                }
            }
            swapTarget = null;
        }
    }

    /**
     * Walks the old track from its last entry to its first, copying each preset request to the new
     * Uri with the same filters, auto-release and active flag, and applies the copies as one
     * batch. An empty track applies nothing.
     */
    private void fillPreviewLayer(Uri uri, ClipTrack old, PhotoEditorActivity activity, int mode) {
        ProcessBatch group = new ProcessBatch(ProcessLevel.Preview);
        List entries = old.getEntries();
        if (entries.size() > 0) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                PipelineRequest req = ((ClipEntry) entries.get(i)).getRequest();
                if (req instanceof PresetProcess) {
                    PresetProcess base = (PresetProcess) req;
                    int procType = base.getProcessType();
                    PresetProcess preset = new PresetProcess(ProcessLevel.Preview, base.getProcessType());
                    preset.setImageUri(uri);
                    preset.setFilters(base.getFilters());
                    preset.setAutoRelease(true);
                    preset.setSession(selected);
                    preset.setActive(true);
                    // Type-1 presets are not copied because replaceImage has already applied its
                    // own type-1 preset for the new Uri.
                    if (procType != 1) {
                        group.addItem(preset);
                    }
                }
            }
            activity.applyProcessingResult(group);
        }
    }

    /**
     * Keeps the selected cell in state 8, returns all others to normal, and removes every border
     * highlight.
     */
    public void resetElementStates() {
        for (SplicingElement element : (List<SplicingElement>) elements) {
            if (element == selected) {
                selected.setState(8);
                selected.setBorderHighlight(false);
                selected.invalidateHost();
            } else {
                element.setState(32);
                element.setBorderHighlight(false);
            }
        }
    }

    /**
     * Replaces the Uri list and, when a shape is set, appends one new cell per Uri bound to the
     * matching reset path. The path count must equal the Uri count, or InflateException is thrown.
     */
    public void restoreElements(List uris) {
        imageUris.clear();
        imageUris.addAll(uris);
        if (shape != null) {
            List paths = shape.getShapes();
            List images = shape.getImages();
            int count = imageUris.size();
            if (paths.size() != count) {
                throw new InflateException("deSerialize SplicingHelper failed:[Shape.size != element.Size]");
            }
            for (int i = 0; i < count; i++) {
                ShapePath path = (ShapePath) paths.get(i);
                path.reset();
                SplicingElement element = new SplicingElement(this, path);
                // Borders show only outside template mode with a non-empty image list; the last
                // image's x and the shape's start spacing become the layer's start padding and
                // spacing.
                if (images == null || useTemplates || images.size() <= 0) {
                    element.setBorderVisible(false);
                } else {
                    ShapeImage data = (ShapeImage) images.get(i);
                    element.setBorder(data);
                    float x = data.getX();
                    element.setPaddingTopValue(x);
                    element.setTopHeight(shape.getStartPadding());
                    element.setLayoutWidth(shape.getWidth());
                    if (i == images.size() - 1) {
                        startPadding = x;
                        startSpacing = shape.getStartSpacing();
                    }
                }
                element.setImageUri((Uri) imageUris.get(i));
                element.setUseTemplates(useTemplates);
                element.setIndex(i);
                elements.add(element);
            }
        }
    }

    public boolean isTouchInside() {
        return touchedInside;
    }

    public void setListener(SplicingCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when elements is null; otherwise every cell returns to normal with dirty flag
     * and highlight cleared, and the selection is dropped.
     */
    public void clearHighlights() {
        if (elements != null) {
            for (SplicingElement element : (List<SplicingElement>) elements) {
                element.setState(32);
                element.setDirtyFlag(false);
                element.setBorderHighlight(false);
            }
            if (selected != null) {
                selected = null;
            }
        }
    }

    public boolean isSwapPending() {
        return swapPending;
    }

    public void setSwapPending(boolean pending) {
        swapPending = pending;
    }

    public boolean needsRedraw() {
        return needsRedraw;
    }

    /**
     * Converts start padding from shape units by bounds width over shape width; start padding 30,
     * bounds 540 and shape width 1080 give 15. Without a shape the raw value is returned.
     */
    public float getScaledX() {
        if (bounds != null && shape != null) {
            float scale = bounds.width() / shape.getWidth();
            return startPadding * scale;
        }
        return startPadding;
    }

    /**
     * Same conversion for start spacing; spacing 20 at scale 0.5 gives 10.
     */
    public float getScaledY() {
        if (bounds != null && shape != null) {
            float scale = bounds.width() / shape.getWidth();
            return startSpacing * scale;
        }
        return startSpacing;
    }

    public String getLayerName() {
        return "SplicingLayer";
    }

    @Override
    public boolean onBoundsChanged(boolean propagate, float left, float top, float right, float bottom, Matrix matrix, boolean force) {
        super.onBoundsChanged(propagate, left, top, right, bottom, matrix, force);
        if (propagate) {
            for (SplicingElement element : (List<SplicingElement>) elements) {
                element.onTransformChanged(true, left, top, right, bottom, matrix, force);
            }
        }
        return enabled;
    }

    /**
     * Resets the load counter, and does nothing more when the new shape has the current shape's
     * id. Otherwise it adopts the shape and its template flag, and with no images only those
     * change.
     */
    public void loadShape(SplicingShape newShape, boolean mode) {
        pendingCount = 0;
        if (shape != null && shape.getId() == newShape.getId()) {
            return;
        }
        shape = newShape;
        useTemplates = shape.isUseTemplates();

        if (imageUris.size() > 0) {
            List paths = shape.getShapes();
            List images = shape.getImages();
            int imageCount = imageUris.size();
            // Every image needs a path, so a count mismatch throws InflateException.
            if (paths.size() != imageCount) {
                throw new InflateException("deSerialize SplicingHelper failed:[Shape.size != element.Size]");
            }

            // reuse the existing elements when their count matches the new shape
            if (isReady() && elements.size() == paths.size()) {
                // Reused cells keep their own Uris, get new borders and padding, clear their
                // transforms, and attach to the reset path at their index.
                for (int i = 0; i < imageCount; i++) {
                    SplicingElement element = (SplicingElement) elements.get(i);
                    ShapePath path = (ShapePath) paths.get(i);

                    if (images != null && !useTemplates && images.size() > 0) {
                        ShapeImage imgData = (ShapeImage) images.get(i);
                        element.setBorder(imgData);
                        float x = imgData.getX();
                        element.setPaddingTopValue(x);
                        element.setTopHeight(shape.getStartPadding());
                        element.setLayoutWidth(shape.getWidth());
                        if (i == images.size() - 1) {
                            startPadding = x;
                            startSpacing = shape.getStartSpacing();
                        }
                    } else {
                        element.setBorderVisible(false);
                    }

                    path.reset();
                    element.clearTransform();
                    element.setIndex(i);
                    element.setUseTemplates(useTemplates);
                    element.setPendingLoad(true);
                    element.attachView((ShapePath) paths.get(i));
                }
            } else {
                // Rebuilding clears the list and makes one cell per Uri, bound to the matching
                // reset path.
                elements.clear();
                for (int i = 0; i < imageCount; i++) {
                    ShapePath path = (ShapePath) paths.get(i);
                    path.reset();
                    SplicingElement element = new SplicingElement(this, path);
                    element.setImageUri((Uri) imageUris.get(i));

                    if (images != null && !useTemplates && images.size() > 0) {
                        ShapeImage imgData = (ShapeImage) images.get(i);
                        element.setBorder(imgData);
                        float x = imgData.getX();
                        element.setPaddingTopValue(x);
                        element.setTopHeight(shape.getStartPadding());
                        element.setLayoutWidth(shape.getWidth());
                        if (i == images.size() - 1) {
                            startPadding = x;
                            startSpacing = shape.getStartSpacing();
                        }
                    } else {
                        element.setBorderVisible(false);
                    }

                    element.setIndex(i);
                    element.clearTransform();
                    element.setPendingLoad(true);
                    element.setUseTemplates(useTemplates);
                    elements.add(element);
                }
            }

            // The listener hears the new bounds width and fit content height only outside template
            // mode and when mode is true.
            if (listener != null && !useTemplates && mode) {
                listener.onLayoutChanged(bounds.width(), computeContentHeight(imageUris.size(), true), elements);
            }

            // Reloads every cell's image, which refreshElements skips in template mode.
            refreshElements();
        }
    }

    /**
     * Copies into the existing list so references to texts stay valid; a null argument throws from
     * addAll.
     */
    public void setTexts(List texts) {
        if (this.texts != null) {
            this.texts.clear();
            this.texts.addAll(texts);
        }
    }

    @Override
    public List applyEffects(List result, boolean forced, boolean selectedOnly) {
        return null;
    }

    @Override
    public void setShowState(int type) {
        this.type = type;
        if (type != 8) {
            selected = null;
        }
    }

    /**
     * Recycles every cell's bitmap, but the cells stay in the list.
     */
    public void releaseElements() {
        for (SplicingElement element : (List<SplicingElement>) elements) {
            element.recycleBitmap();
        }
    }
}
