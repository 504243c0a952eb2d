package app.cutout.element;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.splicing.EditorContext;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An element of an editor layer (EditorContext) that the user moves, scales and turns: its content
 * (getImageBounds, in its own coordinates) is centred on the layer's rect, offset by a translation,
 * scaled and rotated about its centre. While selected (state 8) it draws a frame with its control
 * icons: the primary icon (top left) flips the element when tapped, the secondary icon (bottom right)
 * scales and turns it when dragged. A drag on the element moves it, a pinch scales it.
 */
public abstract class BaseEditorView implements Element {
    public static final int STATE_SELECTED = 8;
    public static final int STATE_NORMAL = 32;

    public final EditorContext editorContext;
    /** The layer again, under the text element's name. */
    public final EditorContext layer;
    public final Resources resources;
    /** The layer's rect in view coordinates; the content is centred on it. */
    public final RectF viewBounds = new RectF();
    /** The layer's rect (viewBounds), as the text element names it. */
    public final RectF displayRect = viewBounds;
    /** Set when the content's size may have changed: getImageBounds asks computeBounds again. */
    public final AtomicBoolean boundsDirty = new AtomicBoolean(true);
    public RectF contentBounds;
    /** True for an element that was just created (not restored from a saved state). */
    public boolean fresh;
    public int drawMode;
    public int depth;
    /** False: the primary (flip) icon is not offered. */
    public boolean extraControlEnabled = true;
    /** Content to view; rebuilt from the fields below by rebuildTransform. */
    public final Matrix transformMatrix = new Matrix();
    public float translateX;
    public float translateY;
    public float scaleFactorX = 1f;
    public float scaleFactorY = 1f;
    public float rotation;
    public int state = STATE_NORMAL;
    public int controlMode;
    public int elementFlags;
    public Drawable primaryIcon;
    public Drawable secondaryIcon;
    public final int iconSize;
    public final Paint framePaint;
    /** True while the secondary icon is dragged. */
    public boolean iconDragging;
    public int touchMode;
    /** The drawn content's size against the reference rect a subclass keeps (BrushSticker). */
    public float scaleRatioX = 1f;
    public float scaleRatioY = 1f;
    /** True during a pinch. */
    public boolean scaling;
    public boolean interactive = true;
    public boolean fillView;
    public boolean fullSize;
    /** Place in the layer's order (the layer list's index); -1 while unplaced. */
    public int index = -1;
    /** A layer that places its elements itself moves them all by its offset. */
    public boolean offsetEnabled;
    public float offsetX;
    public float offsetY;
    /** False: no selection frame or icons even while selected. */
    public boolean borderVisible = true;
    public float lastIconX;
    public float lastIconY;
    /** The layer's rect (viewBounds), as the doodle element (torbelia.TorbeLia) names it. */
    public final RectF frameRect = viewBounds;
    /** 1: the content is drawn mirrored (the doodle element's flip); 0: as it is. */
    public int flipState;
    /** The element's number in its layer as the brush layer (EditCallback) gives it. */
    public int elementIndex;
    public int elementType;
    public boolean movable = true;
    public boolean scalable = true;
    public boolean hintVisible;
    /** True: the element may be scaled below its own size. */
    public boolean freeScale;
    /** True: a tap on the element clears what it drew (the doodle element). */
    public boolean clearOnTap;

    public BaseEditorView(EditorContext context) {
        this.editorContext = context;
        this.layer = context;
        this.resources = context.getContext().getResources();
        this.iconSize = Math.round(24 * resources.getDisplayMetrics().density);
        this.framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(Math.max(1f, resources.getDisplayMetrics().density));
        framePaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
    }

    /** Kind of element as the layer list and the saved state name it (getLayerType, getItemType). */
    public int getKind() {
        return getLayerType();
    }

    public int getLayerType() {
        return getItemType();
    }

    public int getItemType() {
        return -1;
    }

    /** The content's rect in its own coordinates (null while it has none): computeBounds, kept until boundsDirty. */
    public RectF getImageBounds() {
        if (boundsDirty.compareAndSet(true, false) || contentBounds == null) {
            contentBounds = computeBounds();
        }
        return contentBounds;
    }

    /** Works the content's rect out (null: none). */
    public RectF computeBounds() {
        return null;
    }

    /** The content's rect in its own coordinates, as Element gives it. */
    @Override
    public RectF getBounds() {
        return getImageBounds();
    }

    /** Draws the content in its own coordinates (onDrawContent by default). */
    public void drawContent(Canvas canvas) {
        onDrawContent(canvas);
    }

    public void onDrawContent(Canvas canvas) {
    }

    /** Drawn under the content, in its own coordinates. */
    public void drawBackground(Canvas canvas) {
    }

    /** Writes the element's own settings into its saved object (writeExtra by default). */
    public void writeOptions(JsonWriter writer) throws IOException {
        writeExtra(writer);
    }

    public void writeExtra(JsonWriter writer) throws IOException {
        writeParams(writer);
    }

    public void writeParams(JsonWriter writer) throws IOException {
    }

    public void setControlMode(int mode) {
        this.controlMode = mode;
    }

    public int getControlMode() {
        return controlMode;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public void setDrawMode(int mode) {
        this.drawMode = mode;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /** The control icon is the primary icon, the corner icon the secondary one. */
    public void setControlIcon(Drawable icon) {
        setPrimaryIcon(icon);
    }

    public void setCornerIcon(Drawable icon) {
        setSecondaryIcon(icon);
    }

    public void setExtraControlEnabled(boolean enabled) {
        this.extraControlEnabled = enabled;
    }

    /** Alignment of a text element's lines; CENTER for other elements. */
    public Paint.Align getPaintAlign() {
        return Paint.Align.CENTER;
    }

    /** Most characters a text element takes (-1: no limit). */
    public int getMaxLength() {
        return -1;
    }

    public void setPrimaryIcon(Drawable icon) {
        this.primaryIcon = icon;
    }

    public void setSecondaryIcon(Drawable icon) {
        this.secondaryIcon = icon;
    }

    /** How touches act on the element (kept for the layers that set it). */
    public void setTouchMode(int mode) {
        this.touchMode = mode;
    }

    /** False: the element ignores touches (a layer that places it itself). */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** True while the element is drawn for the saved picture rather than the screen. */
    public void setFillView(boolean fillView) {
        this.fillView = fillView;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setOffsetEnabled(boolean enabled) {
        this.offsetEnabled = enabled;
    }

    /** The layer's offset, added to the element's place while offsetEnabled. */
    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /** Selects the element (state 8) or not (32). */
    public void setActive(boolean active) {
        setState(active ? STATE_SELECTED : STATE_NORMAL);
    }

    public void setBorderVisible(boolean visible) {
        this.borderVisible = visible;
    }

    /** True: the element starts covering the whole layer rect. */
    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
    }

    public void setElementFlags(int flags) {
        this.elementFlags = flags;
    }

    public int getElementFlags() {
        return elementFlags;
    }

    /** Draws the layer again. */
    public void refresh() {
        editorContext.refresh();
    }

    /** True once the element has a laid-out layer rect to show in. */
    public boolean isDisplayed() {
        return !viewBounds.isEmpty();
    }

    public boolean isAttached() {
        return isDisplayed();
    }

    public void invalidate() {
        refresh();
    }

    public void requestInvalidate() {
        refresh();
    }

    public boolean isActive() {
        return state == STATE_SELECTED;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /** Rebuilds transformMatrix from the content's rect, the place, scale and turn. */
    public Matrix rebuildTransform() {
        RectF content = getBounds();
        transformMatrix.reset();
        if (content != null) {
            transformMatrix.postTranslate(-content.centerX(), -content.centerY());
            transformMatrix.postScale(scaleFactorX, scaleFactorY);
            transformMatrix.postRotate(rotation);
            transformMatrix.postTranslate(viewBounds.centerX() + translateX, viewBounds.centerY() + translateY);
            if (offsetEnabled) {
                transformMatrix.postTranslate(offsetX, offsetY);
            }
        }
        return transformMatrix;
    }

    public Matrix getMatrix() {
        return rebuildTransform();
    }

    /** The content's rect as drawn (the bounding rect when turned). */
    public RectF getMappedBounds() {
        RectF content = getBounds();
        RectF mapped = new RectF();
        if (content != null) {
            rebuildTransform().mapRect(mapped, content);
        }
        return mapped;
    }

    /** The content's corners as drawn: left-top, right-top, left-bottom, right-bottom (x, y each). */
    public float[] getMappedPoints() {
        RectF content = getBounds();
        if (content == null) {
            return new float[8];
        }
        float[] points = {content.left, content.top, content.right, content.top,
                content.left, content.bottom, content.right, content.bottom};
        rebuildTransform().mapPoints(points);
        return points;
    }

    public RectF getDrawRect() {
        return getMappedBounds();
    }

    public RectF getHitRect() {
        return getMappedBounds();
    }

    public float getRotation() {
        return rotation;
    }

    public float getRotationAngle() {
        return rotation;
    }

    public RectF getDisplayRect() {
        return getMappedBounds();
    }

    /** The content's rect as drawn. */
    public RectF getContentRect() {
        return getMappedBounds();
    }

    /** True while the element is being scaled (a pinch or its scale icon). */
    public boolean isScaling() {
        return scaling || iconDragging;
    }

    /** Moves the element so that its centre is at (x, y). */
    public void moveCenterTo(float x, float y) {
        RectF drawn = getMappedBounds();
        translate(x - drawn.centerX(), y - drawn.centerY());
    }

    /** Scales by (scaleX, scaleY), turns by degrees and moves by (dx, dy), then draws again. */
    public void animateTransform(float scaleX, float scaleY, float degrees, float dx, float dy) {
        scaleFactorX *= scaleX;
        scaleFactorY *= scaleY;
        rotation += degrees;
        translate(dx, dy);
        refresh();
    }

    public float getScale() {
        return scaleFactorX;
    }

    /** Sets the content's scale (1: its own size). */
    public void setScale(float scaleX, float scaleY, boolean redraw) {
        this.scaleFactorX = scaleX;
        this.scaleFactorY = scaleY;
        if (redraw) {
            refresh();
        }
    }

    /** Scales by the given factors (a pinch). */
    public void scale(float factorX, float factorY) {
        scaleFactorX *= factorX;
        scaleFactorY *= factorY;
        onScaled(factorX, factorY);
        refresh();
    }

    /** The element was scaled by (factorX, factorY). */
    public void onScaled(float factorX, float factorY) {
    }

    public void moveBy(int dx, int dy) {
        translate(dx, dy);
        refresh();
    }

    public void scaleBy(float factorX, float factorY) {
        scale(factorX, factorY);
    }

    public void translate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    /** Turns the element by the given degrees (a two-finger turn). */
    public void applyDelta(float degrees) {
        rotation += degrees;
        refresh();
    }

    /** Flips the content; the primary icon's tap. */
    public void toggleFlip() {
    }

    /** A tap on the selected element (onTick by default). */
    public void onTap() {
        onTick();
    }

    public void onTick() {
    }

    public boolean canScrollOutside() {
        return false;
    }

    /** True when (x, y) lies on the content, turned and scaled as drawn. */
    public boolean hitTest(float x, float y) {
        RectF content = getBounds();
        if (content == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        if (!rebuildTransform().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return content.contains(point[0], point[1]);
    }

    /** hitTest under the text layer's name. */
    public boolean isInside(float x, float y) {
        return hitTest(x, y);
    }

    /** Where an icon is drawn: the mapped corner (primary: left-top, secondary: right-bottom). */
    public RectF getIconRect(boolean primary) {
        float[] points = getMappedPoints();
        float x = primary ? points[0] : points[6];
        float y = primary ? points[1] : points[7];
        float half = iconSize / 2f;
        return new RectF(x - half, y - half, x + half, y + half);
    }

    public boolean hitsIcon(boolean primary, float x, float y) {
        Drawable icon = primary ? (extraControlEnabled ? primaryIcon : null) : secondaryIcon;
        return icon != null && state == STATE_SELECTED && getIconRect(primary).contains(x, y);
    }

    /** The layer's rect changed: the element keeps its place and size relative to it. */
    public void setViewBounds(RectF bounds) {
        if (!viewBounds.isEmpty() && !bounds.isEmpty() && viewBounds.width() != bounds.width()) {
            float ratio = bounds.width() / viewBounds.width();
            translateX *= ratio;
            translateY *= ratio;
            scaleFactorX *= ratio;
            scaleFactorY *= ratio;
        }
        viewBounds.set(bounds);
    }

    public void updateBounds(boolean ratioChanged, float left, float top, float right, float bottom, Matrix matrix, boolean changed) {
        applyTransform(ratioChanged, left, top, right, bottom, matrix, changed);
    }

    /** The layer's rect (left, top, right, bottom) changed (updateBounds). */
    public void applyTransform(boolean ratioChanged, float left, float top, float right, float bottom, Matrix matrix, boolean changed) {
        setViewBounds(new RectF(left, top, right, bottom));
    }

    public void updateRects(RectF bounds, RectF innerBounds, RectF outerBounds, boolean inBatch) {
        onBoundsChanged(bounds, innerBounds, outerBounds, inBatch);
    }

    /** The layer's rect, its inner rect and the outer rect of the canvas (updateRects). */
    public void onBoundsChanged(RectF bounds, RectF innerBounds, RectF outerBounds, boolean inBatch) {
        setViewBounds(bounds);
    }

    public void setElementType(int type) {
        this.elementType = type;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    /** Whether the element's hint (what to do with it) is shown. */
    public void setHintVisible(boolean visible) {
        this.hintVisible = visible;
    }

    public boolean isFreeScale() {
        return freeScale;
    }

    public boolean isClearOnTap() {
        return clearOnTap;
    }

    /** The selection frame (borderVisible) under the doodle element's name. */
    public void setShowFrame(boolean show) {
        setBorderVisible(show);
    }

    /** The part of the layer the element has drawn on (its drawn content by default). */
    public RectF getDirtyRect() {
        return getMappedBounds();
    }

    /** An element without content bounds draws in its layer's coordinates: first this, then onDraw (the doodle element). */
    public void onPreDraw(Canvas canvas) {
    }

    public void onDraw(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
        drawSticker(canvas);
        if (state == STATE_SELECTED && borderVisible && !editorContext.isPreviewDrawing()) {
            drawTouchFeedback(canvas);
        }
    }

    @Override
    public void drawSticker(Canvas canvas) {
        if (getBounds() == null) {
            onPreDraw(canvas);
            onDraw(canvas);
            return;
        }
        int count = canvas.save();
        canvas.concat(rebuildTransform());
        drawBackground(canvas);
        drawContent(canvas);
        canvas.restoreToCount(count);
    }

    /** The selection frame and the control icons, in view coordinates. */
    public void drawTouchFeedback(Canvas canvas) {
        if (getBounds() == null) {
            return;
        }
        float[] p = getMappedPoints();
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        frame.lineTo(p[2], p[3]);
        frame.lineTo(p[6], p[7]);
        frame.lineTo(p[4], p[5]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        drawIcon(canvas, extraControlEnabled ? primaryIcon : null, getIconRect(true));
        drawIcon(canvas, secondaryIcon, getIconRect(false));
    }

    private static void drawIcon(Canvas canvas, Drawable icon, RectF rect) {
        if (icon != null) {
            icon.setBounds(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
            icon.draw(canvas);
        }
    }

    public boolean onDown(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        return hitsIcon(true, x, y) || hitsIcon(false, x, y) || hitTest(x, y);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (hitsIcon(true, x, y)) {
            toggleFlip();
            return true;
        }
        if (hitTest(x, y)) {
            onTap();
            return true;
        }
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    /** A drag moves the element (not while its scale icon is dragged). */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (iconDragging) {
            return true;
        }
        translate(-dx, -dy);
        refresh();
        return true;
    }

    /**
     * Raw touches: a drag that starts on the secondary icon scales and turns the element about its
     * centre, following the finger; the end of a touch reaches onTouchEnded.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /** A touch the layer hands to every element (dispatchElementTouch). */
    public boolean onElementTouch(MotionEvent event) {
        return handleTouch(event);
    }

    /** The layer's raw touches (onTouchEvent, dispatchElementTouch). */
    public boolean handleTouch(MotionEvent event) {
        if (!interactive) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                iconDragging = hitsIcon(false, x, y);
                lastIconX = x;
                lastIconY = y;
                return iconDragging;
            case MotionEvent.ACTION_MOVE:
                if (iconDragging) {
                    RectF drawn = getMappedBounds();
                    float cx = drawn.centerX();
                    float cy = drawn.centerY();
                    float before = (float) Math.hypot(lastIconX - cx, lastIconY - cy);
                    float after = (float) Math.hypot(x - cx, y - cy);
                    if (before > 0f && after > 0f) {
                        float factor = after / before;
                        scaleFactorX *= factor;
                        scaleFactorY *= factor;
                        onScaled(factor, factor);
                    }
                    double turned = Math.atan2(y - cy, x - cx) - Math.atan2(lastIconY - cy, lastIconX - cx);
                    rotation += (float) Math.toDegrees(turned);
                    lastIconX = x;
                    lastIconY = y;
                    refresh();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return onTouchEnded(event);
            default:
                return false;
        }
    }

    public boolean onTouchEnded(MotionEvent e) {
        boolean wasDragging = iconDragging;
        iconDragging = false;
        return wasDragging;
    }

    /**
     * Restores what serialize wrote (place, scale and turn); nothing else to load, so null.
     */
    public ProcessGroup deserialize(JSONObject object, ProcessLevel level) {
        translateX = object.getFloatValue("translateX");
        translateY = object.getFloatValue("translateY");
        scaleFactorX = object.containsKey("scaleX") ? object.getFloatValue("scaleX") : 1f;
        scaleFactorY = object.containsKey("scaleY") ? object.getFloatValue("scaleY") : 1f;
        rotation = object.getFloatValue("rotation");
        return null;
    }

    /** Restores a saved element (deserialize). */
    public ProcessGroup readJson(JSONObject object, ProcessLevel level) {
        return deserialize(object, level);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        scale(factor, factor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    /**
     * Writes the element's fields (its kind, place, scale and turn, then its own settings) into the
     * JSON object that the caller has begun.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("kind").value(getKind());
        writer.name("translateX").value(translateX);
        writer.name("translateY").value(translateY);
        writer.name("scaleX").value(scaleFactorX);
        writer.name("scaleY").value(scaleFactorY);
        writer.name("rotation").value(rotation);
        writeOptions(writer);
    }
}
