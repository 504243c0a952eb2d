/*
 * Keeps a set of freely placed image elements in two parallel lists: elements holds the ImageItem2
 * objects and imageUris holds their source URIs at the same index, which moveToTop and
 * replaceImage rely on. Elements arrive through bindCollageInfo, one per URI paired with an
 * ElementInfo, or through deserializeElements, which reads the "FreeElement" array that serialize
 * writes. The first bounds or rect callback reports whether elements are still pending, and
 * createRequest then builds one preview process per element. Taps, selection clearing and image
 * replacement act on the selected element and send new processes back through the activity.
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

import clip.ClipEntry;
import clip.ClipTrack;
import state.EditorState;
import app.cutout.element.BaseEditorView;
import app.cutout.element.Element;
import app.cutout.element.ImageItem2;
import app.pipeline.PipelineRequest;
import app.collage.CollageInfo;
import collage.model.ElementInfo;
import collage.process.LayerHost;
import collage.process.PresetProcess;
import collage.process.ProcessBatch;
import collage.process.ProcessLevel;
import collage.process.ResultCallback;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import labels.LayerDefaults;
import model.ExportOptions;
import editor.result.LayerResult;
import state.EditState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Layer holding freely placed image elements, serialized as "FreeEffectSplicingLayer".
 */

public class FreeSplicingLayer extends EditorContext implements EditState {

    public Context context;
    /**
     * Kept index-aligned with elements: replaceImage matches both lists at the same index, and
     * moveToTop rebuilds this list from elements.
     */
    public List imageUris = new ArrayList();

    /**
     * Set by both bind methods; serialize writes it unconditionally, so it must be bound before
     * serialization.
     */
    public CollageInfo collageInfo;
    /**
     * Set true by the first onBoundsChanged or onRectsChanged call; after that, addElement returns
     * a process for each new element instead of null.
     */
    public boolean initialized = false;
    /**
     * Cleared by createRequest and deserializeElements, so once either has run, the first bounds
     * callback reports nothing pending.
     */
    public boolean autoSplice = true;
    /**
     * ImageItem2 elements of this layer; their order is the order in which createRequest,
     * createProcesses and serialize produce entries.
     */
    public List elements = new ArrayList();
    public boolean flipped = false;
    /**
     * Filter names set through setSpliceFrames and attached to every process that createRequest
     * builds.
     */
    public List spliceFrames = new ArrayList();

    public FreeSplicingLayer(Context context, LayerHost host) {
        super(context, host);
        this.context = context;
        setVisible(true);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public int getTitleId() {
        return LayerDefaults.LAYER_FREE_SPLICING;
    }

    /**
     * Shares the one-shot initialized flag with onRectsChanged, so whichever runs first decides.
     * For example, two bound elements before any createRequest give true once, then false on every
     * later call.
     */
    @Override
    public boolean onBoundsChanged(boolean changed, float offset,
            float width, float height, float scaleX, Matrix matrix,
            boolean lastTab) {
        super.onBoundsChanged(changed, offset, width, height, scaleX, matrix, lastTab);
        // Only the first call reports pending elements
        boolean result = false;
        if (!initialized) {
            initialized = true;
            if (autoSplice && elements.size() > 0) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {

    }

    /**
     * Same one-shot check as onBoundsChanged; after either method has run, both return false.
     */
    @Override
    public boolean onRectsChanged(RectF viewBounds, RectF maskBounds, RectF imageBounds,
            boolean changed) {
        super.onRectsChanged(viewBounds, maskBounds, imageBounds, changed);
        boolean result = false;
        if (!initialized) {
            initialized = true;
            if (autoSplice && elements.size() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Clears autoSplice, then makes one type-1 preview process per element with the "free" preset
     * and spliceFrames as filters, marks each element for layout, and sets it as its process's
     * session.
     */
    @Override
    public PipelineRequest createRequest() {
        autoSplice = false;
        ProcessBatch batch = new ProcessBatch(
                ProcessLevel.Preview);
        for (Object obj : elements) {
            ImageItem2 element = (ImageItem2)obj;
            PresetProcess process = new PresetProcess(
                    ProcessLevel.Preview, 1);
            process.setImageUri(element.getImageUri());
            element.setNeedsLayout(true);
            process.setPresetName("free");
            process.setFilters(spliceFrames);
            process.setSession(element);
            batch.addItem(process);
        }
        return batch;
    }

    /**
     * Builds an element from elementInfo's index, starts it non-editable in state 16, and adds it
     * to elements. Before initialization it returns null, leaving the element to the batch that
     * createRequest builds over all elements; afterwards it returns an auto-released preview
     * process for this one element.
     */
    public PresetProcess addElement(Uri uri, boolean center,
            ElementInfo elementInfo) {
        ImageItem2 element = new ImageItem2(this, elementInfo);
        element.setImageUri(uri);
        element.setIndex(elementInfo.getIndex());
        element.setEditable(false);
        element.setCentered(center);
        element.setNeedsLayout(true);
        element.setCompact(flipped);
        addElement(element);
        element.setState(16);
        elements.add(element);
        if (initialized) {
            PresetProcess process = new PresetProcess(
                    ProcessLevel.Preview, 1);
            process.setImageUri(element.getImageUri());
            process.setAutoRelease(true);
            process.setSession(element);
            return process;
        }
        return null;
    }

    /**
     * Does nothing when either argument is null; otherwise state builds processes from the
     * preset's filters with all export options false, and the activity applies them.
     */
    public void applyEffect(PhotoEditorActivity activity,
            EditorState preset, EditState state) {

        if (preset == null || state == null) {
            return;
        }

        ExportOptions options = new ExportOptions(
                false, false, false);
        List filters = preset.getFilters();
        List processes = state.createProcesses(
                filters, options);

        activity.applyProcesses(processes);
    }

    /**
     * Each element in state 8 is moved to state 32 and refreshed; elements in other states are
     * left as they are.
     */
    public void clearSelection() {
        if (getElements() != null) {
            Iterator iterator = getElements().iterator();
            while (iterator.hasNext()) {
                BaseEditorView element = (ImageItem2)iterator.next();
                if (element.getState() == 8) {
                    element.setState(32);
                    element.refresh();
                }
            }
        }
    }

    /**
     * Returns true at the first element in state 8, the state clearSelection moves elements out
     * of; returns false for an empty or null collection.
     */
    public boolean hasRemovedElement() {
        if (getElements() != null) {
            Iterator<Element> iterator = getElements().iterator();
            while (iterator.hasNext()) {
                Element element = iterator.next();
                if (element.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws InflateException when the "FreeElement" array is absent. Each entry adds one URI,
     * adds the element to both lists and adds the request from the element's own deserialize, so
     * an empty array yields an empty list. Clearing autoSplice first stops the first bounds
     * callback from reporting these elements as pending.
     */
    public List deserializeElements(JSONObject jsonObject,
            ProcessLevel level) {

        autoSplice = false;

        List pipelineRequests = null;
        JSONArray jsonArray = jsonObject.getJSONArray("FreeElement");
        if (jsonArray == null) {
            throw new InflateException("deSerialize CollageLayer failed!");
        }

        int length = jsonArray.size();
        pipelineRequests = new ArrayList();
        for (int i = 0; i < length; i++) {
            JSONObject childObject = jsonArray.getJSONObject(i);
            ElementInfo elementInfo = ImageItem2.fromJsonObject(childObject);
            Uri uri = Uri.parse(childObject.getString("IMAGE"));
            ImageItem2 element = new ImageItem2(this, elementInfo);
            element.setImageUri(uri);
            element.setNeedsLayout(true);

            pipelineRequests.add(element.deserialize(
                    childObject, level));
            imageUris.add(uri);

            elements.add(element);
            getElements().add(element);
        }

        return pipelineRequests;
    }

    /**
     * Passes each element its own current model again through setModel.
     */
    public void resetElements() {
        for (Object obj : elements) {
            ImageItem2 imageItem = (ImageItem2)obj;
            imageItem.setModel(imageItem.model);
        }
    }

    /**
     * Returns null on every path. It looks for the index where elements holds the selected element
     * and imageUris still holds its old URI. Without a match, only the bitmap recycling and the
     * layout request take effect.
     */
    public LayerResult replaceImage(Uri uri, PhotoEditorActivity activity) {
        ImageItem2 selected = (ImageItem2)getSelected();
        selected.recycleCachedBitmap();

        Uri oldUri = selected.getImageUri();
        selected.setNeedsLayout(true);
        for (int i = 0; i < imageUris.size(); i++) {
            if (i < elements.size() && selected == elements.get(i)
                    && oldUri.equals(imageUris.get(i))) {
                // Must run before setImageUri below, because it reads the element's old URI;
                // rebuildLayers later replays this track against the new URI.
                ClipTrack track = activity.createProcessingRequest(selected.getImageUri());
                selected.setImageUri(uri);
                selected.setFlipPending(true);

                imageUris.set(i, uri);
                elements.set(i, selected);

                ClipTrack grid = activity.createProcessingRequest(uri);
                List postRequests = grid.getEntries();
                // Empties the new image's track so that only the single fresh preview process
                // below is applied for it.
                if (postRequests.size() > 0) {
                    postRequests.clear();
                }
                PresetProcess process = new PresetProcess(
                        ProcessLevel.Preview, 1);
                process.setImageUri(uri);
                process.setSession(selected);
                activity.applyProcessingResult(process);

                rebuildLayers(uri, track, activity);

                return null;
            }
        }

        return null;
    }

    /**
     * Requires collageInfo to have at least as many element infos as there are elements, or get(i)
     * fails; each info is renumbered to its position and set as that element's model.
     */
    public void bindElements(CollageInfo collageInfo) {
        this.collageInfo = collageInfo;
        if (null == elements || null == collageInfo)  return;
        List elementInfos = collageInfo.getElementInfos();

        for (int i = 0; i < elements.size(); i++) {
            ElementInfo elementInfo = (ElementInfo)elementInfos.get(i);
            elementInfo.setIndex(i);
            ImageItem2 element = (ImageItem2)elements.get(i);
            element.setModel(elementInfo);
        }
    }

    /**
     * Creates one element per stored URI, paired by position with the element infos. A size
     * mismatch, such as three URIs against two infos, adds nothing; three against three adds
     * uncentered elements indexed 0 to 2.
     */
    public void bindCollageInfo(CollageInfo collageInfo) {
        this.collageInfo = collageInfo;

        if (imageUris == null || imageUris.size() <= 0 || collageInfo == null) return;

        List elementInfos = collageInfo.getElementInfos();
        if (elementInfos == null || imageUris.size() != elementInfos.size()) return;

        for (int i = 0; i < imageUris.size(); i++) {
            ElementInfo elementInfo = (ElementInfo)elementInfos.get(i);
            elementInfo.setIndex(i);
            addElement((Uri)imageUris.get(i), false, elementInfo);
        }

    }

    /**
     * Replaces the contents in place, so the imageUris list object itself stays the same.
     */
    public void setImageUris(List imageUris) {
        this.imageUris.clear();
        this.imageUris.addAll(imageUris);
    }

    /**
     * Unlike applyEffect, it uses an empty filter list and other export options. It returns early
     * when the preset has no selection or state is null, and preset itself must be non-null.
     */
    public void applyEmpty(PhotoEditorActivity activity,
            EditorState preset, EditState state) {
        if (preset.getSelection() == null || state == null) {
            return;
        }

        ExportOptions options = new ExportOptions(false, true, false);
        List filters = new ArrayList();
        List processes = state.createProcesses(
                filters, options);

        activity.applyProcesses(processes);
    }

    /**
     * Copies the names into the existing list that createRequest attaches to new processes.
     */
    public void setSpliceFrames(List frameNames) {
        if (spliceFrames != null) {
            spliceFrames.clear();
            spliceFrames.addAll(frameNames);
        }
    }

    /**
     * Moves the element to the end of elements and rebuilds imageUris in the new order: [A, B, C]
     * with A gives [B, C, A] and URIs [uB, uC, uA]. If the element is not found, the order is
     * unchanged but imageUris is still rebuilt.
     */
    public void moveToTop(ImageItem2 newlySelected) {

        if (null == elements || elements.size() <= 0) return;

        int index = 0;
        ImageItem2 selected = null;
        for (int i = 0; i < elements.size(); i++) {
            if (newlySelected == elements.get(i)) {
                selected = (ImageItem2)elements.get(i);
                index = i;
                break;
            }
        }
        if (selected != null) {
            elements.remove(index);
            elements.add(selected);
        }

        if (imageUris != null) {
            imageUris.clear();
            for (Object element : elements) {
                imageUris.add(((ImageItem2)element).getImageUri());
            }
        }
    }

    /**
     * Collects the elements' decode results in element order, skipping elements without one.
     */
    @Override
    public List getClipEntries() {
        List clipEntries = new ArrayList();

        for (Object obj : elements) {
            ImageItem2 imageItem2 = (ImageItem2)obj;
            ClipEntry clipEntry = imageItem2.getDecodeResult();
            if (clipEntry != null) {
                clipEntries.add(clipEntry);
            }
        }

        return clipEntries;
    }

    @Override
    public List applyEffects(List processes,
            boolean partial, boolean renderOnly) {
        return null;
    }

    /**
     * Builds one type-2 preview process per element, with the given filters and with the applied
     * and auto-release flags taken from options.
     */
    @Override
    public List createProcesses(List processes,
            ExportOptions options) {

        List result = new ArrayList();

        for (Object obj : elements) {
            ImageItem2 imageItem2 = (ImageItem2)obj;

            PresetProcess process = new PresetProcess(
                    ProcessLevel.Preview, 2);
            process.setImageUri(imageItem2.getImageUri());
            process.setApplied(options.isApplied());
            process.setFilters(processes);
            process.setAutoRelease(options.isAutoRelease());
            process.setSession(imageItem2);
            result.add(process);
        }

        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    /**
     * Sets ignoreTap before the superclass handles the tap, then reports the handled result and
     * the selected element (possibly null) to the listener, and finally selects that element again
     * if there is one.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        setIgnoreTap(true);
        boolean result = super.onSingleTapUp(e);

        BaseEditorView element = getSelected();

        SpliceLayerListener listener = this.listener;
        if (null != listener) {
            listener.onTap(result, element);
        }

        if (element != null) {
            setSelected(element);
        }
        return result;
    }

    @Override
    public boolean interceptTouch(MotionEvent e) {
        return false;
    }

    public String getLayerName() {
        return "FreeEffectSplicingLayer";
    }

    /**
     * Writes the layer name under "LAYER", then the collage info's own fields, then one entry per
     * element under "FreeElement", the key that deserializeElements reads back.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        collageInfo.serialize(writer);

        writer.name("FreeElement");
        writer.beginArray();
        for (Object obj : elements) {
            ImageItem2 element = (ImageItem2)obj;
            element.serialize(writer);
        }
        writer.endArray();

        writer.endObject();
    }

    /**
     * Walks the track's entries from last to first and copies each PresetProcess onto the new URI
     * with the same type and filters, auto-released, active, with the selected element as session.
     * Type-1 copies are left out of the batch, since replaceImage applies its own type-1 process.
     * An empty track returns early; otherwise the batch is applied even if nothing was added.
     */
    public final void rebuildLayers(Uri uri, ClipTrack track, PhotoEditorActivity activity) {

        ProcessBatch batch = new ProcessBatch(
                ProcessLevel.Preview);
        List postRequests = track.getEntries();
        if (postRequests.size() <= 0) return;

        for (int i = postRequests.size() -1; i >= 0; i--) {
            ClipEntry entry = (ClipEntry)postRequests.get(i);
            PipelineRequest request = entry.getRequest();
            if (!(request instanceof PresetProcess)) {
                continue;
            }
            PresetProcess process = (PresetProcess) request;
            int applyTo = process.getProcessType();
            PresetProcess newProcess = new PresetProcess(
                    ProcessLevel.Preview, process.getProcessType());
            newProcess.setImageUri(uri);
            newProcess.setFilters(process.getFilters());
            newProcess.setAutoRelease(true);
            newProcess.setSession((ResultCallback)getSelected());
            newProcess.setActive(true);
            if (applyTo != 1) {
                batch.addItem(newProcess);
            }
        }

        activity.applyProcessingResult(batch);
    }
}
