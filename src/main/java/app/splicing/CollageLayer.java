/*
 * Keeps one CropLayer cell for each ShapeElement of the current ShapeLayout, and each cell is
 * bound to the image URI at the same index in imageUris. Tap, swap, drag, pinch and rotate
 * gestures select the active cell, update its state and move it. Border, gap and shape changes are
 * pushed down to every cell. serialize writes the layer's sizes, the shape and each cell, and
 * deserialize rebuilds them from that JSON in the same order. The class also builds preview and
 * export PresetProcess batches, one per cell, and sends them through the EditorCallback listener
 * or the editor activity.
 */
package app.splicing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import app.cutout.element.CropLayer;
import app.cutout.element.Element;
import app.pipeline.PipelineRequest;

import collage.process.PresetProcess;
import collage.process.ProcessBatch;
import collage.process.ProcessLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import state.EditState;
import editor.EditorCallback;
import editor.EditorConfig;
import editor.LayerHost;

import shape.ShapeCorner;
import shape.ShapeElement;
import shape.ShapeLayout;
import shape.ShapeLink;
import shape.ShapeType;

import clip.ClipEntry;
import clip.ClipStore;
import clip.ClipTrack;
import state.EditorState;

import transform.FlipMode;

import core.AppContext;
import res.ColorRes;
import res.DimenRes;
import res.EditorStringIds;

import model.ExportOptions;

import app.gesture.ScaleEvent;

/**
 * items and imageUris are parallel lists: the cell at index i shows imageUris[i]. restoreImages,
 * setShape, deserialize, swapSelected and replaceImage each update both lists together.
 */
public class CollageLayer extends BaseLayer implements CropLayer.ItemListener, LayerHost, EditState {
    private static final String LAYER_NAME = "COLLAGE";
    /**
     * CropLayer cells in shape-element order. Drawing goes front to back in this order, and hit
     * tests in selectAt walk it from the end.
     */
    public List items = new ArrayList();
    public List imageUris = new ArrayList();
    /**
     * Rotation of the active cell captured in onDown; onGesture adds the gesture value to it to
     * get an absolute angle.
     */
    public float rotationOffset = 0;
    public int mode = 0;
    public ShapeLayout shape;
    public Context context;
    /**
     * Set by deserialize. The next onBoundsChanged or onRectsChanged scales the restored borders
     * to the new layer size once, then clears it.
     */
    public boolean needsResize = false;
    public CropLayer lastSelected;
    public int outerBorder;
    public int innerBorder;
    public int gap;
    /**
     * Outer border to restore when leaving a PATH shape, because setShape forces outerBorder to 0
     * while a path shape is active.
     */
    public int savedOuterBorder;
    /**
     * Layer size from the last bounds change, or from deserialized PARAMS. It is the divisor when
     * borders are rescaled.
     */
    public float layerWidth;
    public float layerHeight;
    public boolean interacting = false;
    public EditorCallback listener;
    /**
     * Time of the last single tap; a new tap within 300 ms of it sets doubleTap.
     */
    public long lastTapTime = 0;
    public boolean swapping = false;
    public boolean shapeFlag = true;
    /**
     * buildPreview sets this to the replaced track's entry count, and onImageLoaded counts loads
     * of the active URI in matchCount until the two are equal.
     */
    public int pendingCount = 0;
    public int matchCount = 0;
    /**
     * Set by replaceImage; onImageLoaded ignores loads while it is false.
     */
    public boolean awaitingLoad = false;
    /**
     * The selected cell, or null. lastSelected holds the previous selection or the swap target
     * chosen by onTouchSelect.
     */
    public CropLayer activeItem;
    public boolean doubleTap = false;
    public List extraItems = new ArrayList();
    /**
     * Return value of onBoundsChanged and onRectsChanged. deserialize and createRequest set it to
     * false, and nothing in this class sets it back to true.
     */
    public boolean handled = true;

    public CollageLayer(Context context, AppContext appContext) {
        super(context, appContext);
        setGestureEnabled(true);
        this.context = context;
        // Both outerBorder and savedOuterBorder start from the same dimension, so a later switch
        // from a path shape restores the default.
        savedOuterBorder = outerBorder = context.getResources().getDimensionPixelSize(DimenRes.collage_outer_border);
        innerBorder = context.getResources().getDimensionPixelSize(DimenRes.collage_inner_border);
        EditorConfig config = appContext.getEditorConfig();
        // With no config, or a bordered config, the gap comes from resources; only a borderless
        // config gives 0.
        if (config != null && config.isBorderless()) {
            gap = 0;
        } else {
            gap = context.getResources().getDimensionPixelSize(DimenRes.collage_border_gap);
        }
    }

    public void setListener(EditorCallback listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds each PresetProcess in the old track as a preview request for the new URI, bound to
     * the active cell, and submits them as one batch. Entries of process type 1 are rebuilt but
     * not added. pendingCount takes the full entry count, including entries that are not presets
     * or are skipped.
     */
    public final void buildPreview(Uri uri, ClipTrack track, int i) {
        ProcessBatch preset = new ProcessBatch(ProcessLevel.Preview);
        List filterList = track.getEntries();
        pendingCount = filterList.size();
        //填充filter list
        if (filterList.size() > 0) {
            // Walks the entries from last to first, so track [A, B, C] yields a batch ordered C,
            // B, A.
            for (int index = filterList.size() - 1; index >= 0; index--) {
                PipelineRequest item = ((ClipEntry) filterList.get(index)).getRequest();
                if (item instanceof PresetProcess) {
                    PresetProcess old = (PresetProcess) item;
                    int type = old.getProcessType();
                    //build each filter into a new preset object
                    PresetProcess newItem = new PresetProcess(ProcessLevel.Preview, old.getProcessType());
                    newItem.setImageUri(uri);
                    newItem.setFilters(old.getFilters());
                    newItem.setAutoRelease(true);
                    newItem.setSession(activeItem);
                    newItem.setActive(true);
                    if (type != 1)
                        preset.addItem(newItem);
                }
            }
            // An empty track submits nothing, and neither does a missing listener.
            if (listener != null) listener.submit(preset);
        }
    }

    /**
     * Restores the collage items from a list of image URIs.
     *
     * @param images list of image URIs.
     */
    public void restoreImages(List images) {
        // The URI list is replaced before the size check, so it holds the new URIs even when the
        // exception below is thrown.
        imageUris.clear();
        imageUris.addAll(images);
        //判断imageSize是否相等
        if (shape != null) {
            // Without a shape only the URIs are stored; setShape builds the cells from them later.
            // New cells here are appended to items.
            List shapeElements = shape.getShapeElements();
            int imageCount = imageUris.size();
            // Each image needs exactly one shape element. Three URIs against a four-cell shape
            // throw InflateException.
            if (shapeElements.size() == imageCount) {
                for (int i = 0; i < imageCount; i++) {
                    ShapeElement item = (ShapeElement) shapeElements.get(i);
                    item.reset();
                    CropLayer layer = new CropLayer(this, item);
                    layer.setImageUri((Uri) imageUris.get(i));
                    items.add(layer);
                }
            } else {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }
        }
    }

    public void setShapeIfChanged(ShapeLayout shapeLayout) {
        // Only a new layout id triggers setShape, and it passes false so cells are applied
        // directly instead of animated.
        if (shape == null || shape.getId() != shapeLayout.getId()) {
            setShape(shapeLayout, false);
        }
    }

    public void setExtraItems(List checkList) {
        // The list is copied into the existing extraItems instance; createRequest hands that same
        // instance to every cell's preset as filters.
        if (this.extraItems != null) {
            this.extraItems.clear();
            this.extraItems.addAll(checkList);
        }
    }

    /**
     * Hit-tests cells from the end of items, so the last-drawn cell wins. Only the first hit acts;
     * every other cell visited is set to state 32. Returns whether any cell was hit.
     */
    public final boolean selectAt(float x, float y) {
        boolean selected = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            CropLayer item = (CropLayer) items.get(i);
            if (!selected) {
                selected = item.contains(x, y);
                if (selected) {
                    // A double tap activates the hit cell, reports it with false and drops the
                    // current selection. The break leaves the states of cells earlier in the list
                    // unchanged.
                    if (doubleTap) {
                        if (listener != null) {
                            item.activate();
                            listener.onItemSelected(item, false);
                            if (activeItem != null) {
                                activeItem.setState(32);
                                activeItem = null;
                            }
                        }
                        break;
                    } else {
                        // A tap on a different cell makes it active with state 8 and reports true.
                        // If nothing was active before, lastSelected becomes null.
                        if (activeItem != item) {
                            if (lastSelected != activeItem)
                                this.lastSelected = activeItem; //储存上一个选择对象
                            this.activeItem = item;
                            this.activeItem.setState(8);
                            if (activeItem != null && listener != null) {
                                listener.onItemSelected(activeItem, true);
                            }
                        } else {
                            // A tap on the already active cell deselects it and cancels any
                            // pending swap.
                            if (activeItem != null && listener != null) {
                                listener.onItemSelected(activeItem, false);
                            }
                            this.activeItem = null;
                            this.swapping = false;
                            item.setState(32);
                        }
                    }
                } else {
                    item.setState(32);
                }
            } else {
                item.setState(32);
            }
        }
        return selected;
    }

    @Override
    public boolean onBoundsChanged(boolean show, float x1, float y1, float x2, float y2, Matrix m, boolean align) {
        super.onBoundsChanged(show, x1, y1, x2, y2, m, align);
        if (show) {
            if (needsResize) {
                needsResize = false;
                // Rescale after deserialize, using the larger axis ratio. Saved 1000x800 and new
                // 1500x1000 give scaleX 1.5 and scaleY 1.25, so scale is 1.5 and outer 20 becomes
                // 30. The compound assignment truncates to int, so 7 becomes 10, not 10.5. When
                // both outer and inner are 0 the gap is not scaled either.
                if (outerBorder > 0 || innerBorder > 0) {
                    float scaleX = getLayerWidth() / layerWidth;
                    float scaleY = getLayerHeight() / layerHeight;
                    float scale = Math.max(scaleX, scaleY);
                    outerBorder *= scale;
                    innerBorder *= scale;
                    gap *= scale;
                }
            }
            for (Element item : (List<Element>) items) {
                CropLayer layer = (CropLayer) item;
                layer.setNeedsUpdate(true);
                layer.setOuterBorder(outerBorder);
                layer.setInnerBorder(innerBorder);
                layer.setGap(gap);
                layer.onBoundsChanged(true, x1, y1, x2, y2, m, align);
            }
            // Stored after the rescale, so the next size change is measured from this size.
            layerWidth = getLayerWidth();
            layerHeight = getLayerHeight();
        }
        return handled;
    }

    public void setSwapping(boolean swapping) {
        this.swapping = swapping;
    }

    /**
     * Acts only when the editor has a selection and a cached state exists. The cached state builds
     * its processes from an empty filter list.
     */
    public void exportToActivity(PhotoEditorActivity photoeditoractivity, EditorState statemanager, EditState cachedState) {
        if (statemanager.getSelection() != null && cachedState != null) {
            photoeditoractivity.applyProcesses(cachedState.createProcesses(new ArrayList<>(), new ExportOptions(false, true, false)));
        }
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {

    }

    /**
     * Swaps the images of the active cell and the cell picked in onTouchSelect. It needs swapping
     * to be true and both cells to be set. Returns true whenever both cells exist, even when
     * swapWith reports false.
     */
    public boolean swapSelected(ClipStore stateProvider) {
        if (!swapping) return false;
        if (lastSelected != null && activeItem != null) {
            activeItem.setNeedsUpdate(true);
            lastSelected.setNeedsUpdate(true);
            if (activeItem.swapWith(lastSelected)) {
                // Tracks are looked up by each cell's URI after swapWith has run, and each cell is
                // added to its own track.
                ClipTrack tA = stateProvider.obtainTrack(activeItem.getImageUri());
                ClipTrack tB = stateProvider.obtainTrack(lastSelected.getImageUri());
                tA.addElement(activeItem);
                tB.addElement(lastSelected);
                int indexA = 0;
                int indexB = 0;
                // Finds both URIs' positions in the parallel list. A URI that is not found leaves
                // its index at 0.
                for (int i = 0; i < imageUris.size(); i++) {
                    if (activeItem.getImageUri().equals(imageUris.get(i))) indexA = i;
                    if (lastSelected.getImageUri().equals(imageUris.get(i))) indexB = i;
                }
                Collections.swap(imageUris, indexA, indexB);   //注意对交换URI位置!
            }
            // The swap target gets the normal border colour back, and the pending swap ends
            // whether or not swapWith succeeded.
            int p = context.getResources().getColor(ColorRes.collage_item_border);
            lastSelected.setBorderColor(p);
            lastSelected = null;
            swapping = false;
            return true;
        } else {
            // Without both cells the swap is cancelled, and a hint toast is shown.
            Toast.makeText(context, context.getText(EditorStringIds.collage_swap_hint), Toast.LENGTH_SHORT).show();
            swapping = false;
        }
        return false;
    }

    public int getType() {
        return 2;
    }

    @Override
    public boolean onRectsChanged(RectF oldRect, RectF newRect, RectF maxPath, boolean align) {
        super.onRectsChanged(oldRect, newRect, maxPath, align);
        if (needsResize) {
            needsResize = false;
            if (outerBorder > 0 || innerBorder > 0) {
                float scaleX = getLayerWidth() / layerWidth;
                float scaleY = getLayerHeight() / layerHeight;
                float scale = Math.max(scaleX, scaleY);
                outerBorder *= scale;
                innerBorder *= scale;
                gap *= scale;
            }
        }
        for (Element item : (List<Element>) items) {
            CropLayer corp = (CropLayer) item;
            corp.setNeedsUpdate(true);
            corp.setOuterBorder(outerBorder);
            corp.setInnerBorder(innerBorder);
            corp.setGap(gap);
            corp.onRectsChanged(oldRect, newRect, maxPath, align);
        }
        layerWidth = getLayerWidth();
        layerHeight = getLayerHeight();
        return handled;
    }

    @Override
    public void setGap(int gap) {
        this.gap = gap;
        for (Element item : (List<Element>) items) {
            CropLayer corp = (CropLayer) item;
            corp.setGap(gap);
        }
        refresh();
    }

    @Override
    public void onItemTouchEnd(CropLayer cropLayer) {
        interacting = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            CropLayer item = (CropLayer) items.get(i);
            if (item != cropLayer) {
                item.setState(32);
            }
        }
        setGestureEnabled(true);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getTitleId() {
        return EditorStringIds.collage_title;
    }

    @Override
    public void setInnerBorder(int width) {
        this.innerBorder = width;
        for (Element item : (List<Element>) items) {
            CropLayer layer = (CropLayer) item;
            layer.setInnerBorder(width);
        }
        refresh();
    }

    @Override
    public void onItemTouchStart(CropLayer cropLayer) {
        // Sets the other cells to state 16 while one cell is being touched, and turns off the
        // layer's own gestures.
        interacting = true;
        for (int i = items.size() - 1; i >= 0; i--) {
            CropLayer item = (CropLayer) items.get(i);
            if (item != cropLayer) {
                item.setState(16);
            }
        }
        setGestureEnabled(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // All images are drawn before any border, so a border is never covered by a neighbouring
        // image. restoreToCount undoes any save a cell left on the canvas.
        int save = canvas.getSaveCount();
        for (Element item : (List<Element>) items) {
            item.draw(canvas);
        }
        for (Element item : (List<Element>) items) {
            item.drawBorder(canvas);
        }
        canvas.restoreToCount(save);
    }

    /** The cells' pictures as saved: no frames. */
    @Override
    public void drawStickers(Canvas canvas) {
        for (Element item : (List<Element>) items) {
            item.drawSticker(canvas);
        }
    }

    /**
     * Moves the given corner vertically, together with its linked corners.
     *
     * @param corner   ShapeCorner
     * @param distance offset to move by.
     */
    @Override
    public void stretchVertically(ShapeCorner corner, float distance) {
        if (Math.abs(distance) > 60) return;
        for (CropLayer crop : (List<CropLayer>) items) {
            RectF old = crop.getBounds();
            float w = old.bottom - old.top;
            PointF p = corner.getPoint();
            if (w <= 60) {
                if ((p.y == old.top && distance > 0) || (p.y == old.bottom && distance < 0))
                    return;
            }
        }
        ShapeLink shapeLink = corner.getLink();
        if (shapeLink == null || shape == null) return;
        int cornerId = shapeLink.getTargetId();
        ShapeCorner corner2 = (ShapeCorner) shape.findById(cornerId, ShapeCorner.class);
        if (corner2 != null) {
            // For link type 1, every corner named by the target's linked ids is moved, and the
            // dragged corner moves only if it is in that list. Any other type moves just the
            // dragged corner and its target.
            if (shapeLink.getLinkType() == 1) {
                List linkList = corner2.getLinkedIds();
                for (Integer id : (List<Integer>) linkList) {
                    // The id is used as an index into the list of ShapeCorner elements, not looked
                    // up by id.
                    ShapeCorner c = (ShapeCorner) shape.getElementsByType(ShapeCorner.class).get(id);
                    if (c != null) {
                        c.moveVertical(distance, true);
                    }
                }
            } else {
                corner.moveVertical(distance, true);
                corner2.moveVertical(distance, true);
            }
        }
    }

    /**
     * Moves the given corner horizontally, together with its linked corners.
     *
     * @param corner   ShapeCorner
     * @param distance offset to move by.
     */
    @Override
    public void stretchHorizontally(ShapeCorner corner, float distance) {
        if (Math.abs(distance) > 60) return;
        for (CropLayer crop : (List<CropLayer>) items) {
            RectF old = crop.getBounds();
            float w = old.right - old.left;
            PointF p = corner.getPoint();
            if (w <= 60) {
                if ((p.x == old.left && distance > 0) || (p.x == old.right && distance < 0))
                    return;
            }
        }
        ShapeLink shapeLink = corner.getLink();
        if (shapeLink == null) return;
        int cornerId = shapeLink.getTargetId();
        ShapeCorner corner2 = (ShapeCorner) shape.findById(cornerId, ShapeCorner.class);
        if (corner2 != null) {
            if (shapeLink.getLinkType() == 1) {
                List linkList = corner2.getLinkedIds();
                for (Integer id : (List<Integer>) linkList) {
                    ShapeCorner c = (ShapeCorner) shape.getElementsByType(ShapeCorner.class).get(id);
                    if (c != null) {
                        c.moveHorizontal(distance, true);
                    }
                }
            } else {
                corner.moveHorizontal(distance, true);
                corner2.moveHorizontal(distance, true);
            }
        }
    }

    /**
     * Returns false as soon as any cell is 50 or less wide when vertical is true, or 50 or less
     * tall when it is false. No cells gives true.
     */
    public final boolean canResize(boolean vertical) {
        if (items != null) {
            for (CropLayer crop : (List<CropLayer>) items) {
                RectF old = crop.getBounds();
                if (vertical) {
                    if (old.right - old.left <= 50) {
                        return false;
                    }
                } else {
                    if (old.bottom - old.top <= 50) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Deselects every cell in state 8 and refreshes its frame. activeItem is cleared only when
     * such a cell exists, but swapping is always reset.
     */
    public void clearSelection() {
        if (items != null) {
            for (CropLayer item : (List<CropLayer>) items) {
                if (item.getState() == 8) {
                    item.setState(32);
                    item.refreshFrame();
                    activeItem = null;
                }
            }
        }
        swapping = false;
    }

    public ShapeType getShapeType() {
        if (shape != null) {
            return shape.getType();
        } else
            return null;
    }

    /**
     * Rebuilds the layer from the JSON that serialize writes and returns one pipeline request per
     * cell, in shape-element order. Setting handled to false and needsResize to true makes the
     * next bounds callback rescale the restored borders to the current layer size.
     */
    public List deserialize(JSONObject jsonObject, ProcessLevel level) {
        handled = false;
        needsResize = true;
        JSONObject object = jsonObject.getJSONObject("PARAMS");
        // PARAMS is optional; without it the current sizes and borders are kept.
        if (object != null) {
            layerWidth = object.getFloatValue("LayerWidth");
            layerHeight = object.getFloatValue("LayerHeight");
            innerBorder = object.getIntValue("InnerBorderWidth");
            outerBorder = object.getIntValue("OuterBorderWidth");
            gap = object.getIntValue("GapWidth");
        }
        JSONObject layout = jsonObject.getJSONObject("Layout");
        //deSerialize JSON Shape layout
        if (layout != null) {
            // The layout key picks the shape type. A layout with neither key keeps whatever shape
            // was already set.
            if (layout.containsKey("Quadrangle")) {
                int id = layout.getIntValue("Id");
                ShapeLayout sl = new ShapeLayout(id, ShapeType.QUADRANGLE);
                sl.deserialize(layout, level);
                shape = sl;
            } else if (layout.containsKey("PathShape")) {
                int id = layout.getIntValue("Id");
                ShapeLayout sl = new ShapeLayout(id, ShapeType.PATH);
                sl.deserialize(layout, level);
                shape = sl;
            }
        } else {
            throw new InflateException("deSerialize CollageLayer failed by no layout.");
        }
        //deSerialize items.
        JSONArray shapeElements = jsonObject.getJSONArray("ShapeElement");
        if (shape != null && shapeElements != null) {
            List shapes = shape.getShapeElements();
            int shapeSize = shapeElements.size();
            // JSON cells are paired with shape elements by index, so the counts must match. New
            // cells and URIs are appended to the existing lists.
            if (shapes.size() == shapeSize) {
                List resultList = new ArrayList();
                for (int i = 0; i < shapeSize; i++) {
                    JSONObject sobj = shapeElements.getJSONObject(i);
                    ShapeElement shp = (ShapeElement) shapes.get(i);
                    CropLayer cl = new CropLayer(this, shp);
                    cl.setNeedsUpdate(true);
                    PipelineRequest item = cl.deserialize(sobj, level);
                    resultList.add(item);
                    imageUris.add(cl.getImageUri());
                    items.add(cl);
                }
                return resultList;
            } else {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }
        } else {
            throw new InflateException("deSerialize CollageLayer failed!");
        }
    }

    /**
     * Gives the active cell state 8 and a frame refresh, and every other cell state 32. The swap
     * highlight is cleared on all of them.
     */
    public void updateItemStates() {
        for (Element item : (List<Element>) items) {
            CropLayer cropLayer = (CropLayer) item;
            if (item == activeItem) {
                activeItem.setState(8);
                activeItem.setSwapHighlight(false);
                activeItem.refreshFrame();
            } else {
                cropLayer.setState(32);
                cropLayer.setSwapHighlight(false);
            }
        }
    }

    /**
     * Picks a swap target under the finger; y is shifted by topOffset into layer coordinates. Any
     * hit cell other than the active one is highlighted and becomes lastSelected, and swapSelected
     * later swaps it with activeItem. Returns whether a target was found.
     */
    public boolean onTouchSelect(MotionEvent ev, float topOffset) {
        float x = ev.getX();
        float y = ev.getY() - topOffset;
        swapping = false;
        for (Element item : (List<Element>) items) {
            CropLayer cropLayer = (CropLayer) item;
            if (cropLayer.contains(x, y)) {
                cropLayer.setState(8);
                if (cropLayer == activeItem) {
                    cropLayer.setSwapHighlight(false);
                } else {  //Should swap.
                    swapping = true;
                    cropLayer.setSwapHighlight(true);
                    boolean diff = (lastSelected != cropLayer);
                    if (diff) {
                        lastSelected = cropLayer;
                    }
                }
            } else {
                // Cells outside the finger go back to state 32, except the active cell, which
                // keeps its state.
                if (cropLayer != activeItem) {
                    cropLayer.setState(32);
                    cropLayer.setSwapHighlight(false);
                }
            }
        }
        return swapping;
    }

    public boolean isResizable(boolean vertical) {
        return canResize(vertical);
    }

    public void applyFilter(FlipMode mode) {
        if (activeItem != null) {
            activeItem.applyFilter(mode);
            refresh();
        }
    }

    public void setShape(ShapeLayout shape, boolean button) {
        // Switching into a PATH shape zeroes the outer border. The old value is saved only when
        // the previous shape was not a path. Example: outer 12 on a quadrangle is saved as 12 and
        // set to 0; a second path keeps 12 saved; a quadrangle then restores 12.
        boolean wasPath = this.shape != null && this.shape.getType() == ShapeType.PATH;
        this.shape = shape;
        this.shapeFlag = shape.isShapeFlag();
        if (shape.getType() == ShapeType.PATH) {
            if (!wasPath) savedOuterBorder = outerBorder;
            outerBorder = 0;
        } else
            outerBorder = savedOuterBorder;
        // With no images only the shape is stored, and restoreImages builds the cells later.
        if (imageUris.size() > 0) {
            List shapes = this.shape.getShapeElements();
            int imageCount = imageUris.size();
            if (shapes.size() == imageCount) {
                // Existing cells are reused and moved onto the new elements, animated when button
                // is true. Otherwise the cells are rebuilt from the URIs with no refresh.
                if (isInitialized() && items.size() == shapes.size()) {
                    for (int i = 0; i < imageCount; i++) {
                        CropLayer layer = (CropLayer) items.get(i);
                        ShapeElement shapeElement = (ShapeElement) shapes.get(i);
                        shapeElement.reset();
                        shapeElement.setOuterBorder(outerBorder);
                        shapeElement.setInnerBorder(innerBorder);
                        shapeElement.setGap(gap);
                        if (button) {
                            layer.animateToShape((ShapeElement) shapes.get(i), shape.isShapeFlag());
                        } else
                            layer.applyShape((ShapeElement) shapes.get(i), shape.isShapeFlag());
                    }
                    refresh();
                } else {
                    items.clear();
                    for (int i = 0; i < imageCount; i++) {
                        ShapeElement shapeElement = (ShapeElement) shapes.get(i);
                        shapeElement.reset();
                        CropLayer layer = new CropLayer(this, shapeElement);
                        layer.setImageUri((Uri) imageUris.get(i));
                        items.add(layer);
                    }
                }
            } else {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }
        }
    }

    @Override
    public List getClipEntries() {
        List result = new ArrayList();
        for (Element item : (List<Element>) items) {
            CropLayer cropLayer = (CropLayer) item;
            ClipEntry clipEntry = cropLayer.getClipEntry();
            if (clipEntry != null) {
                result.add(clipEntry);
            }
        }
        return result;
    }

    public int getGap() {
        return gap;
    }

    @Override
    public List applyEffects(List list, boolean needHook, boolean fast) {
        return null;
    }

    @Override
    public ProcessBatch createRequest() {
        ProcessBatch result = new ProcessBatch(ProcessLevel.Preview);
        for (Element item : (List<Element>) items) {
            CropLayer cropLayer = (CropLayer) item;
            cropLayer.setNeedsUpdate(true);
            PresetProcess preset = new PresetProcess(ProcessLevel.Preview, 1);
            preset.setImageUri(cropLayer.getImageUri());
            preset.setPresetName("collage");
            preset.setSession(cropLayer);
            preset.setFilters(extraItems);
            result.addItem(preset);
        }
        handled = false;
        return result;
    }

    public int getInnerBorder() {
        return innerBorder;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (activeItem != null) {
            rotationOffset = activeItem.getRotation();
            setGestureEnabled(true);
            activeItem.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        float rawX = e.getX();
        float rawY = e.getY();
        if (listener != null && activeItem != null) {
            if (activeItem.contains(rawX, rawY)) {
                listener.onLongPress(e);
            } else {
                selectAt(rawX, rawY);
                listener.onLongPress(e);
            }
        }
    }

    public boolean onScale(ScaleGestureDetector detector) {
        if (activeItem != null) {
            float s = detector.getScaleFactor();
            // The same factor is used for both axes, so the cell scales uniformly.
            activeItem.postScale(s, s);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags only while the finger is over the active cell. GestureDetector gives distance as
        // previous minus current, so it is negated to follow the finger.
        if (activeItem != null && activeItem.contains(e2.getX(), e2.getY())) {
            activeItem.translate(-distanceX, -distanceY);
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Taps 300 ms apart or less count as a double tap: taps at 1000 and 1250 ms give 250, so
        // doubleTap is true. lastTapTime is updated after selection.
        if (System.currentTimeMillis() - lastTapTime > 300) doubleTap = false;
        else doubleTap = true;
        boolean r = selectAt(event.getX(), event.getY());
        lastTapTime = System.currentTimeMillis();
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is consumed, and it is forwarded only when a cell is active.
        if (activeItem != null) {
            activeItem.onTouchEvent(ev);
            return true;
        }
        return true;
    }

    @Override
    public void onImageLoaded(Uri uri) {
        // Counts loads of the active cell's URI after replaceImage. With pendingCount 3, the third
        // matching load fires onImageReplaced and resets the counters. When pendingCount is 0,
        // nothing fires and awaitingLoad stays true.
        if (activeItem != null && uri.equals(activeItem.getImageUri()) && awaitingLoad) {
            matchCount++;
            if (matchCount == pendingCount && listener != null && pendingCount > 0) {
                listener.onImageReplaced(uri);
                matchCount = 0;
                pendingCount = 0;
                awaitingLoad = false;
            }
        }
    }

    public int getOuterBorder() {
        return outerBorder;
    }

    public String getLayerName() {
        return LAYER_NAME;
    }

    public boolean interceptTouch(MotionEvent event) {
        return false;
    }

    public boolean hasSelectedItem() {
        if (items != null) {
            for (CropLayer crop : (List<CropLayer>) items) {
                if (crop.getState() == 8) return true;
            }
        }
        return false;
    }

    @Override
    public List createProcesses(List list, ExportOptions params) {
        List items = new ArrayList();
        for (Element item : (List<Element>) this.items) {
            CropLayer cropLayer = (CropLayer) item;
            PresetProcess preset = new PresetProcess(ProcessLevel.Preview, 2);
            preset.setImageUri(cropLayer.getImageUri());
            preset.setApplied(params.isApplied());
            preset.setFilters(list);
            preset.setAutoRelease(params.isAutoRelease());
            preset.setSession(cropLayer);
            items.add(preset);
        }
        return items;
    }

    public void restoreToActivity(PhotoEditorActivity klass, EditorState manager, EditState cachedState) {
        if (manager != null && cachedState != null) {
            // Unlike exportToActivity, this passes the manager's current filters and needs no
            // selection.
            List presets = cachedState.createProcesses(manager.getFilters(), new ExportOptions(false, false, false));
            klass.applyProcesses(presets);
        }
    }

    /**
     * Serialize a CollageLayer to JsonObject .
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        writer.name("PARAMS");
        writer.beginObject();
        writer.name("LayerWidth");
        writer.value(layerWidth);
        writer.name("LayerHeight");
        writer.value(layerHeight);
        writer.name("InnerBorderWidth");
        writer.value(innerBorder);
        writer.name("OuterBorderWidth");
        writer.value(outerBorder);
        writer.name("GapWidth");
        writer.value(gap);
        writer.endObject();
        this.shape.serialize(writer);
        writer.name("ShapeElement");
        writer.beginArray();
        for (Element item : (List<Element>) items) {
            CropLayer crop = (CropLayer) item;
            crop.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Any mode other than 8 drops the active cell reference without changing its state.
        if (mode != 8) activeItem = null;
    }

    public boolean isShapeFlag() {
        return shapeFlag;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        for (Element item : (List<Element>) items) {
            item.drawOverlay(canvas);
        }
    }

    public boolean hasChanges() {
        if (items != null) {
            for (Element element : (List<Element>) items) {
                CropLayer cropLayer = (CropLayer) element;
                boolean changed = cropLayer.isChanged();
                if (changed) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onGesture(ScaleEvent event) {
        if (activeItem != null) {
            float rotate = event.getValue() + rotationOffset;
            activeItem.setRotation(rotate);
            return true;
        }
        return false;
    }

    public boolean isSwapping() {
        return swapping;
    }

    /**
     * Also stores the outer value in savedOuterBorder, so leaving a path shape later restores it.
     * The gap is left unchanged.
     */
    public void setBorders(int outer, int inner) {
        this.outerBorder = outer;
        this.savedOuterBorder = outerBorder;
        this.innerBorder = inner;
        for (CropLayer crop : (List<CropLayer>) items) {
            crop.setOuterBorder(outerBorder);
            crop.setInnerBorder(innerBorder);
        }
        refresh();
    }

    @Override
    public void setOuterBorder(int border) {
        this.outerBorder = border;
        // Updates savedOuterBorder too, for the same path-shape restore in setShape.
        this.savedOuterBorder = outerBorder;
        for (CropLayer crop : (List<CropLayer>) items) {
            crop.setOuterBorder(border);
        }
        refresh();
    }

    /**
     * Resets each cell's transform without calling refresh.
     */
    public void resetItems() {
        for (Element item : (List<Element>) items) {
            CropLayer cropLayer = (CropLayer) item;
            cropLayer.resetTransform();
        }
    }

    /**
     * Replaces the active cell's image at its first matching slot in imageUris. It clears the new
     * URI's track, submits a type-1 preset for the new URI and replays the old track onto it
     * through buildPreview. awaitingLoad lets onImageLoaded count the resulting loads.
     */
    public void replaceImage(Uri uri, ClipStore provider, int index) {
        //主要更换当前项的URI
        if (activeItem != null) {
            awaitingLoad = true;
            activeItem.setNeedsUpdate(true);
            for (int i = 0; i < imageUris.size(); i++) {
                if (activeItem.getImageUri().equals(imageUris.get(i))) {
                    imageUris.set(i, uri);
                    // The old track is looked up while the cell still holds its old URI;
                    // setImageUri runs only after the replay.
                    ClipTrack oldTrack = provider.obtainTrack(activeItem.getImageUri());
                    ClipTrack newTrack = provider.obtainTrack(uri);
                    if (newTrack.getEntries().size() > 0) newTrack.getEntries().clear();
                    PresetProcess clear = new PresetProcess(ProcessLevel.Preview, 1);
                    clear.setImageUri(uri);
                    clear.setSession(activeItem);
                    if (listener != null) listener.submit(clear);
                    buildPreview(uri, oldTrack, index);
                    activeItem.setImageUri(uri);
                    // Writes the cell back at the same index, which keeps items in step with
                    // imageUris.
                    items.set(i, activeItem);
                    break;
                }
            }
            // The previous selection is cleared even when the URI was not found in the list.
            lastSelected = null;
        }
    }

    /**
     * Marks every cell inactive; no refresh is requested.
     */
    public void disableItems() {
        if (items != null) {
            for (Element item : (List<Element>) items) {
                CropLayer cropLayer = (CropLayer) item;
                cropLayer.setActive(false);
            }
        }
    }

}
