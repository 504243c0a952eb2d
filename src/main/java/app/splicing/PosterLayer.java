/*
 * Lays out several images inside the cells of a PosterShape as a collage, one ImageTransformView
 * per shape item. The elements, imageUris and the shape's item list are kept parallel by index;
 * setShape, setImageUris and deserializeElements throw InflateException when their counts differ.
 * Taps, scrolls, scales and rotations from the gesture callbacks act only on the element held in
 * selected. Swapping needs updateTouchTarget to set swapPending and lastSelected before
 * swapElements runs. Preview and export methods turn each element into a PresetProcess bound to
 * that element, and serialize and deserializeElements write and rebuild the shape and its elements
 * as JSON.
 */
package app.splicing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import app.cutout.element.Element;
import app.cutout.element.ImageTransformView;
import app.pipeline.PipelineRequest;
import shapes.ShapeImage;
import shapes.ShapeParser;
import shapes.ShapePath;
import shapes.SplicingShape;
import model.ExportOptions;
import app.gesture.ScaleEvent;
import collage.process.Layer;
import labels.LayerDefaults;
import collage.process.PresetProcess;
import collage.process.ProcessBatch;
import collage.process.ProcessLevel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import clip.ClipEntry;
import clip.ClipTrack;
import state.EditorState;
import transform.FlipMode;
import core.AppContext;
import app.res.ColorRes;
import res.EditorStringIds;
import state.EditState;
import app.edit.ShapeTouchListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拼图布局
 */

public class PosterLayer extends BaseLayer implements Layer, EditState, ImageTransformView.Callback {

    /**
     * Used for the toast shown when a swap cannot be done.
     */
    public Context context;
    /**
     * Index-parallel to elements; swapElements and replaceImage update entries in place rather
     * than rebuilding the list.
     */
    public List<Uri> imageUris = new ArrayList<>();
    public boolean dirty = false;
    /**
     * Returned from onTransform and onBounds; this class only ever sets it to false, in
     * buildPreviewItems and deserializeElements.
     */
    public boolean consumeTouch = true;
    public List<ImageTransformView> elements = new ArrayList<>();
    public Paint paint;
    /**
     * The element that receives gestures and edits; null means nothing is selected.
     */
    public ImageTransformView selected;
    /**
     * Holds the previous selection, or the element under the finger during a drag, and is the
     * partner used by swapElements.
     */
    public ImageTransformView lastSelected;
    /**
     * Wall-clock milliseconds of the last single tap, compared in onSingleTapUp to detect a double
     * tap.
     */
    public long lastTapTime;
    public boolean doubleTap = false;
    public ShapeTouchListener listener;
    public SplicingShape shape;
    /**
     * Element angle captured in onDown so that onRotate can add the gesture's rotation to it.
     */
    public float baseAngle = 0f;
    public boolean replacing = false;
    public int imageCount = 0;
    public int layerCount = 0;
    /**
     * Set by updateTouchTarget when the finger rests over an element other than the selected one,
     * and cleared by swapElements.
     */
    public boolean swapPending = false;
    /**
     * Fills the whole layer behind the elements in draw.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Filter names attached to every preview process built by buildPreviewItems.
     */
    public List overlays = new ArrayList<>();
    /**
     * Any mode other than 8 drops the selection in setMode.
     */
    public int mode = 0;

    public void setListener(ShapeTouchListener listener) {
        this.listener = listener;
    }

    /**
     * The paint fills the background with backgroundColor; selection starts inactive until
     * selectElementAt picks an element.
     */
    public PosterLayer(Context context, AppContext appContext) {
        super(context, appContext);
        this.context = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        setSelectionActive(false);
    }

    /**
     * Builds one type-1 "poster" preview process per element, bound to that element and carrying
     * the overlay names, and flags each element as needing a new bitmap. Touch consumption is
     * switched off from here on.
     */
    @Override
    public ProcessBatch createRequest() {
        consumeTouch = false;
        ProcessBatch batch = new ProcessBatch(ProcessLevel.Preview);
        for (ImageTransformView view : elements) {
            PresetProcess process = new PresetProcess(ProcessLevel.Preview, 1);
            process.setImageUri(view.getImageUri());
            process.setSession(view);
            view.setNeedsBitmap(true);
            process.setPresetName("poster");
            process.setFilters(overlays);
            batch.addItem(process);
        }
        return batch;
    }


    /**
     * Elements without an image source are skipped, so the list may be shorter than elements.
     */
    @Override
    public List<ClipEntry> getClipEntries() {
        List<ClipEntry> list = new ArrayList<>();
        for (ImageTransformView view : elements) {
            ClipEntry entry = view.getImageSource();
            if (entry != null) {
                list.add(entry);
            }
        }
        return list;
    }

    @Override
    public List applyEffects(List filters, boolean requireOriginal, boolean filterExcluded) {
        return null;
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
        if(selected != null){
            selected.resetFocus(event);
        }
    }

    public String getLayerName() {
        return "PosterLayer";
    }


    /**
     * Does nothing when either state is null; otherwise asks editState for export items using the
     * current filter list and all export options off, and hands them to the activity.
     */
    public void applyOperation(PhotoEditorActivity activity, EditorState editorState, EditState editState) {
        if (editorState == null || editState == null) {
            return;
        }
        List process = editState.createProcesses(
                editorState.getFilters(),
                new ExportOptions(false, false, false)
        );
        activity.applyProcesses(process);
    }

    /**
     * Same as applyOperation but with no filters and the second export option on; it returns early
     * when editorState has no current item.
     */
    public void applyLayer(PhotoEditorActivity activity, EditorState editorState, EditState editState) {
        if (editorState.getCurrent() == null || editState == null) {
            return;
        }
        List process = editState.createProcesses(new ArrayList<>(), new ExportOptions(false, true, false));
        activity.applyProcesses(process);
    }

    /**
     * One type-2 process per element, in element order, carrying the given filter items and the
     * applied and auto-release flags from options.
     */
    @Override
    public List createProcesses(List items, ExportOptions options) {
        List list = new ArrayList();
        for (ImageTransformView view : elements) {
            PresetProcess process = new PresetProcess(ProcessLevel.Preview, 2);
            process.setImageUri(view.getImageUri());
            process.setApplied(options.isApplied());
            process.setFilters(items);
            process.setAutoRelease(options.isAutoRelease());
            process.setSession(view);
            list.add(process);
        }
        return list;
    }

    /**
     * Returns true as soon as any element reports a change; a null list counts as unchanged.
     */
    public boolean hasPendingEdits() {
        if(elements != null){
            for(ImageTransformView view : elements){
                if(view.isChanged()){
                    return true;
                }
            }
        }
        return false;
    }

    public void resetElementStates() {
        if(elements != null){
            for(ImageTransformView view : elements){
                view.setChanged(false);
            }
        }
    }

    /**
     * Hit-tests from the end of elements, which draw paints last and so is on top, and acts only
     * on the first element containing the point; every other element gets state 32. On a double
     * tap the hit element is reset and reported as deselected. Otherwise a hit on a new element
     * makes it selected (state 8), while a hit on the already-selected one toggles it off. Returns
     * whether any element contained the point.
     */
    private boolean selectElementAt(float x, float y) {
        boolean containsPoint = false;
        // Walk from the topmost element so only the first hit gets selected
        for (int i = elements.size() - 1; i >= 0; i--) {
            ImageTransformView element = elements.get(i);
            if (!containsPoint) {
                containsPoint = element.containsPoint(x, y);
                if (containsPoint) {
                    // This branch changes state only when a listener exists, and the break leaves
                    // the states of the lower elements untouched.
                    if (doubleTap) {
                        if (listener != null) {
                            element.resetIfNeeded();
                            listener.onElementSelected(element, false);
                            if (selected != null) {
                                selected.setState(32);
                                selected = null;
                            }
                        }
                        break;
                    } else if (selected != element) {
                        // Remembers the outgoing selection so that a later swap has a partner.
                        if (lastSelected != selected) {
                            lastSelected = selected;
                        }
                        selected = element;
                        element.setState(8);
                        if (selected != null && listener != null) {
                            listener.onElementSelected(selected, true);
                        }
                    } else {
                        if (selected != null && listener != null) {
                            listener.onElementSelected(selected, false);
                        }
                        selected = null;
                        element.setState(32);
                    }
                } else {
                    element.setState(32);
                }
            } else {
                element.setState(32);
            }
        }

        // Activates selection once something is selected; this method never turns it back off.
        if (selected != null) {
            setSelectionActive(true);
        }
        return containsPoint;
    }

    /**
     * Runs only after updateTouchTarget has set swapPending. When both elements are present it
     * returns true even if swapWith refused; on a successful swap it rebinds each clip track to
     * its element and swaps the two URIs in imageUris. With a missing partner it shows a toast and
     * returns false; swapPending is cleared on both paths.
     */
    public boolean swapElements(PhotoEditorActivity activity) {
        if (swapPending) {
            if (lastSelected != null && selected != null) {
                if (selected.swapWith(lastSelected)) {
                    ClipTrack track1 = activity.createProcessingRequest(selected.getImageUri());
                    ClipTrack track2 = activity.createProcessingRequest(lastSelected.getImageUri());
                    track1.addElement(selected);
                    track2.addElement(lastSelected);

                    // Each index is found by matching an element's current URI against imageUris;
                    // a URI that is not found leaves its index at 0.
                    int index1 = 0, index2 = 0;
                    for (int i = 0; i < imageUris.size(); i++) {
                        if (selected.getImageUri().equals(imageUris.get(i))) {
                            index1 = i;
                        }
                        if (lastSelected.getImageUri().equals(imageUris.get(i))) {
                            index2 = i;
                        }
                    }
                    Collections.swap(imageUris, index1, index2);
                }
                // updateTouchTarget marked lastSelected as selected while it was a drop target, so
                // its border goes back to the default colour here.
                int selectColor = activity.getResources().getColor(ColorRes.borderDefault);
                lastSelected.setBorderColor(selectColor);
                lastSelected = null;
                swapPending = false;
                return true;
            } else {
                Toast.makeText(context,context.getText(EditorStringIds.swapFailed),Toast.LENGTH_SHORT).show();
            }
            swapPending = false;
        }
        return false;
    }

    public boolean isSwapPending() {
        return swapPending;
    }

    /**
     * The y argument is subtracted from the event's y to reach layer coordinates; for example,
     * event y 500 with an offset of 120 tests the point at 380. An element under the finger
     * becomes lastSelected and is flagged with swapPending true, unless it is the selected element
     * itself. Other elements not under the finger, apart from the selected one, return to state
     * 32. swapPending is recomputed on every call.
     */
    public boolean updateTouchTarget(MotionEvent event, float y) {
        float x = event.getX();
        float y1 = event.getY();
        y1 = y1 - y;

        swapPending = false;
        for (ImageTransformView element : elements) {
            boolean pos = element.containsPoint(x, y1);
            if (pos) {
                element.setState(8);
                if (element == selected) {
                    element.setSelected(false);
                } else {
                    swapPending = true;
                    element.setSelected(true);
                    if (lastSelected != element) {
                        lastSelected = element;
                    }
                }

            } else if (element != selected) {
                element.setState(32);
                element.setSelected(false);
            }
        }
        return swapPending;
    }

    public void setSwapPending(boolean swapPending) {
        this.swapPending = swapPending;
    }

    /**
     * Every element in state 8 goes back to 32 and is redrawn; selected is cleared only if such an
     * element was found, while swapPending is always cleared.
     */
    public void resetSelection() {
        if (elements != null) {
            for (ImageTransformView view : elements) {
                if (view.getState() == 8) {
                    view.setState(32);
                    view.invalidateOwner();
                    selected = null;
                }
            }
        }
        swapPending = false;
    }

    /**
     * Reads the elements' states instead of the selected field, so it reflects what is shown.
     */
    public boolean hasSelected() {
        if (elements != null) {
            for (ImageTransformView view : elements) {
                if (view.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the selected element at state 8 but clears its selected flag, and resets all the
     * others, which drops any drag highlight left by updateTouchTarget.
     */
    public void deselectOthers() {
        for (ImageTransformView view : elements) {
            if (view == selected) {
                selected.setState(8);
                selected.setSelected(false);
                selected.invalidateOwner();
            } else {
                view.setState(32);
                view.setSelected(false);
            }
        }
    }

    /**
     * Replays the track's preset entries onto source, walking from the last entry to the first.
     * Each copy keeps the entry's type and filters, auto-releases, is active and is bound to
     * selected. Type-1 entries are skipped because type 1 is the plain load that replaceImage
     * submits on its own. imageCount records the entry count, and nothing is submitted for an
     * empty track.
     */
    public final void copyAdjustments(Uri source, ClipTrack track, PhotoEditorActivity activity, int level) {
        ProcessBatch batch = new ProcessBatch(ProcessLevel.Preview);
        List<ClipEntry> list = track.getEntries();
        imageCount = list.size();
        if (list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                ClipEntry entry = list.get(i);
                PipelineRequest request = entry.getRequest();
                if (request instanceof PresetProcess) {
                    PresetProcess process = (PresetProcess) request;
                    int type = process.getProcessType();
                    PresetProcess process1 = new PresetProcess(ProcessLevel.Preview, process.getProcessType());
                    process1.setImageUri(source);
                    process1.setFilters(process.getFilters());
                    process1.setAutoRelease(true);
                    process1.setSession(selected);
                    process1.setActive(true);
                    if (type != 1) {
                        batch.addItem(process1);
                    }
                }
            }
            activity.applyProcessingResult(batch);
        }
    }


    /**
     * Finds the selected element's slot by its current URI and puts newUri there. The old track is
     * looked up before selected.setImageUri changes the key, which lets copyAdjustments read the
     * old edits. The new URI's track is emptied first, then a plain type-1 load is submitted
     * before the copied adjustments, so they apply on top of the fresh image.
     */
    public void replaceImage(Uri newUri, PhotoEditorActivity activity, int mode) {
        if (selected != null) {
            replacing = true;
            selected.setNeedsBitmap(true);
            for (int i = 0; i < imageUris.size(); i++) {
                if (selected.getImageUri().equals(imageUris.get(i))) {
                    imageUris.set(i, newUri);
                    ClipTrack track1 = activity.createProcessingRequest(selected.getImageUri());
                    ClipTrack track2 = activity.createProcessingRequest(newUri);

                    if (track2.getEntries().size() > 0) {
                        track2.getEntries().clear();
                    }
                    PresetProcess process1 = new PresetProcess(ProcessLevel.Preview, 1);
                    process1.setImageUri(newUri);
                    process1.setSession(selected);
                    activity.applyProcessingResult(process1);

                    copyAdjustments(newUri, track1, activity, mode);
                    selected.setImageUri(newUri);
                    elements.set(i, selected);
                    break;
                }
            }
            lastSelected = null;
        }
    }

    /**
     * Elements are drawn in list order, so later ones cover earlier ones, and selectElementAt
     * relies on that when it walks backwards. Restoring to the saved count undoes any save that an
     * element's draw leaves open.
     */
    @Override
    public void draw(Canvas canvas) {

        int counter = canvas.getSaveCount();
        canvas.drawRect(0f, 0f, getLayerWidth(), getLayerHeight(), paint);

        for (Element element : elements) {
            element.draw(canvas);
        }
        canvas.restoreToCount(counter);
    }

    /**
     * Element overlays are drawn after the default layer drawing, so they sit above it.
     */
    @Override
    public void drawLayer(Canvas canvas) {
        super.drawLayer(canvas);
        for (Element element : elements) {
            element.drawOverlay(canvas);
        }
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        return false;
    }


    @Override
    public int getLayerType() {
        return 1;
    }

    /**
     * Storing the angle here makes rotation relative to the start of the gesture; for example, an
     * element at 30° rotated by 15 in the gesture ends at 45°.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        if (selected != null) {
            baseAngle = selected.getDegree();
            selected.onTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    /**
     * Example: a tap at 1000 ms followed by one at 1250 ms gives a gap of 250, which is at most
     * 300, so the second tap counts as a double tap. lastTapTime is updated only after selection
     * so that the current tap is compared against the previous one.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // A tap within 300 ms of the previous one counts as a double tap
        if (System.currentTimeMillis() - lastTapTime > 300) {
            doubleTap = false;
        } else {
            doubleTap = true;
        }
        boolean pos = selectElementAt(event.getX(), event.getY());
        lastTapTime = System.currentTimeMillis();

        // The listener hears that the selection is gone when the tap missed every element or
        // toggled the selection off.
        if(selected == null || !pos){
            if(listener != null){
                listener.onSelectionCleared();
            }
        }
        return pos;
    }

    /**
     * GestureDetector reports scroll distance as the previous position minus the current one, so
     * the values are negated to move the element with the finger. This happens only while the
     * finger is inside the selected element.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selected != null) {
            float x = e2.getX();
            float y = e2.getY();
            if (selected.containsPoint(x, y)) {
                selected.translate(-distanceX, -distanceY);
                return true;
            }
        }
        return false;
    }

    /**
     * With at most one element a long press just clears the selection, since there is nothing to
     * swap. On a multi-element layer a press outside the selection first selects the element under
     * the finger, then reports the long press and forces state 8 on whatever ended up selected.
     */
    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (listener != null) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();

            if (elements != null && elements.size() <= 1) {
                if (listener != null) {
                    listener.onSelectionCleared();
                }
            } else {
                if (listener != null) {
                    if (selected != null && selected.containsPoint(x, y)) {
                        listener.onElementLongPress(motionEvent);
                    } else {
                        selectElementAt(x, y);
                        listener.onElementLongPress(motionEvent);
                        if (selected != null) {
                            selected.setState(8);
                        }
                    }
                }
            }
        }

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Sets an absolute angle from the angle saved in onDown plus the gesture rotation, rather than
     * adding to it step by step.
     */
    @Override
    public boolean onGesture(ScaleEvent rotateEvent) {
        if (selected != null) {
            float angle = rotateEvent.getValue() + baseAngle;
            selected.setDegree(angle);
            return true;
        }
        return false;
    }

    /**
     * ScaleGestureDetector's factor is relative to the previous event, so each call scales by a
     * small step and the steps multiply up over the gesture.
     */
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (selected != null) {
            float scale = scaleGestureDetector.getScaleFactor();
            selected.scaleBy(scale, scale);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selected != null) {
            selected.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Elements receive the layout transform only at the start of a drag; later calls update just
     * the base layer.
     */
    @Override
    public boolean onBoundsChanged(boolean dragStart, float x, float y, float scale, float rotation, Matrix matrix, boolean autoTransform) {
        super.onBoundsChanged(dragStart, x, y, scale, rotation, matrix, autoTransform);
        if (dragStart) {
            for (ImageTransformView element : elements) {
                element.setLayout(true, x, y, scale, rotation, matrix, autoTransform);
            }
        }
        return consumeTouch;
    }

    /**
     * Every bounds change is passed on to all elements so that their cells follow the layer.
     */
    @Override
    public boolean onRectsChanged(RectF outer, RectF inner, RectF dirty, boolean changed) {
        super.onRectsChanged(outer, inner, dirty, changed);
        for (ImageTransformView element : elements) {
            element.updateBounds(outer, inner, dirty, changed);
        }
        return consumeTouch;
    }


    @Override
    public int getShowState() {
        return mode;
    }

    @Override
    public void setShowState(int mode) {
        this.mode = mode;
        if (mode != 8) {
            selected = null;
        }
    }

    @Override
    public int getOrderIndex() {
        return 0;
    }

    /**
     * A shape with the same id as the current one is ignored. When URIs are already set, the
     * shape's item count must equal the URI count or InflateException is thrown. Elements are
     * rebuilt when the layer is not initialized or the counts differ; otherwise the existing views
     * are kept and given the new shape items by index, which preserves their images. With no URIs
     * only the shape is stored.
     */
    public void setShape(SplicingShape shape) {
        if (this.shape != null && this.shape.getId() == shape.getId()) {
            return;
        }

        this.shape = shape;
        if (imageUris.size() > 0) {
            List<ShapePath> list = this.shape.getShapes();
            int size = imageUris.size();

            if (list.size() != size) {
                throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
            }
            if (!isInitialized() || elements.size() != list.size()) {
                elements.clear();
                for (int i = 0; i < size; i++) {
                    ShapePath metaData = list.get(i);
                    metaData.reset();
                    ImageTransformView view = new ImageTransformView(this, metaData);
                    view.setImageUri(imageUris.get(i));
                    view.setNeedsBitmap(true);
                    view.resetTransform();
                    elements.add(view);
                }
            } else {
                for (int i = 0; i < size; i++) {
                    ImageTransformView view = elements.get(i);
                    list.get(i).reset();
                    view.resetTransform();
                    view.setNeedsBitmap(true);
                    view.setShape(list.get(i));
                }
                requestRedraw();
            }
        }
    }

    /**
     * The URI list is replaced, and elements are rebuilt with one view per URI only when a shape is
     * already set; the counts must match or InflateException is thrown.
     */
    public void setImageUris(List<Uri> uris) {
        imageUris.clear();
        imageUris.addAll(uris);
        if (shape != null) {
            List<ShapePath> list = shape.getShapes();
            int size = imageUris.size();
            if (list.size() != size) {
                throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
            }
            elements.clear();
            for (int i = 0; i < size; i++) {
                ShapePath metaData = list.get(i);
                metaData.reset();
                ImageTransformView view = new ImageTransformView(this, metaData);
                view.setImageUri(imageUris.get(i));
                view.setNeedsBitmap(true);
                elements.add(view);
            }
        }
    }

    /**
     * Frees every element's bitmap.
     */
    public void refreshElements() {
        for (ImageTransformView view : elements) {
            view.recycleBitmap();
        }
    }

    /**
     * Requires shape to be set. Elements are written in shape-item order, which
     * deserializeElements relies on when it pairs them back by index.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        writer.name("Width");
        writer.value(shape.getWidth());
        writer.name("Height");
        writer.value(shape.getHeight());
        shape.serialize(writer);
        writer.name("PosterElement");
        writer.beginArray();
        for (ImageTransformView view : elements) {
            view.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Rebuilds the SplicingShape from the "Layout" object: each path becomes a ShapePath sized to
     * Width and Height, and each image is parsed and registered by its id. Each PosterElement
     * entry is then paired with the shape item at the same index, and a count mismatch throws.
     * Returns the process each element builds from its JSON, for the caller to run, and appends
     * every element and its URI.
     */
    public List deserializeElements(JSONObject layerJson, ProcessLevel level) {
        consumeTouch = false;
        int width = layerJson.getIntValue("Width");
        int height = layerJson.getIntValue("Height");
        JSONObject layoutJson = layerJson.getJSONObject("Layout");
        if (layoutJson == null) {
            throw new InflateException("deSerialize PosterLayer failed by no layout.");
        }
        int id = layoutJson.getIntValue("Id");
        String name = layoutJson.getString("Icon");
        JSONArray pathArray = layoutJson.getJSONArray("PathShape");
        SplicingShape shape = new SplicingShape(id);
        shape.setWidth(width);
        shape.setHeight(height);
        shape.setIcon(name);
        // The image count is stored as text made from the number of paths.
        shape.setTag("" + pathArray.size());
        ShapePath shapeItem = null;
        for (int i = 0; i < pathArray.size(); i++) {
            JSONObject pathItem = pathArray.getJSONObject(i);
            int pathId = pathItem.getIntValue("Id");
            String pathShape = pathItem.getString("Path");
            shapeItem = new ShapePath(pathId, pathShape, width, height);
            shape.addPath(shapeItem);
            shape.putShape(pathId, shapeItem);
        }
        JSONArray bitmapArray = layoutJson.getJSONArray("Image");
        ShapeImage bitmap = null;
        for (int i = 0; i < bitmapArray.size(); i++) {
            JSONObject bitmapItem = bitmapArray.getJSONObject(i);
            bitmap = ShapeParser.parse(bitmapItem);
            shape.addImage(bitmap);
            shape.putShape(bitmap.getId(), bitmap);
        }
        this.shape = shape;
        JSONArray items = layerJson.getJSONArray("PosterElement");
        // The shape was just assigned, so in practice only a missing PosterElement array reaches
        // this throw.
        if (this.shape == null || items == null) {
            throw new InflateException("deSerialize PosterLayer failed!");
        }
        List<ShapePath> list = this.shape.getShapes();
        int size = items.size();
        if (list.size() != size) {
            throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
        }
        List list1 = new ArrayList();
        for (int i = 0; i < size; i++) {
            JSONObject elementJson = items.getJSONObject(i);
            ShapePath metaData = list.get(i);
            ImageTransformView view = new ImageTransformView(this, metaData);
            view.setNeedsBitmap(true);
            Object process = view.fromJson(elementJson, level);
            list1.add(process);

            //构建Element
            imageUris.add(view.getImageUri());
            elements.add(view);
        }
        return list1;
    }

    /**
     * Copies the names into the existing list, so later changes to the caller's list do not affect
     * the overlays.
     */
    public void setOverlays(List<String> names) {
        if (overlays != null) {
            overlays.clear();
            overlays.addAll(names);
        }
    }

    /**
     * Only the selected element is flipped; with no selection nothing happens and no redraw is
     * requested.
     */
    public void applyFilter(FlipMode second) {
        if(selected != null){
            selected.setFlipMode(second);
            requestRedraw();
        }
    }

    /** The layer's name in the layer list. */
    @Override
    public int getTitleId() {
        return LayerDefaults.stylePoster;
    }
}
