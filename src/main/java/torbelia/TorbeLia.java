/*
 * Implements an editor element that records freehand strokes, shapes, text, textured brush
 * strokes, image stamps and eraser strokes as BrushLine records and repaints them each frame.
 * onTouchEvent builds the live path for the current shapeType, drawPreview shows it while
 * drawingActive is set, and ACTION_UP copies the settings and bounds into currentLine and appends
 * it to both activeLines and allLines. allLines holds the full history, activeLines is its first
 * historyIndex entries, and undo, redo and deserialize rebuild that prefix. onPreDraw opens a
 * layer whose save count onDraw restores after drawAll, so eraser lines clear only this element's
 * pixels. The dirty* fields gather the drawn extent that getDirtyRect pads into drawBounds.
 */
package torbelia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.brush.BrushPath;
import com.fenvaro.lib.photos.editor.brush.BrushStamper;
import com.fenvaro.lib.photos.editor.brush.BrushTouch;
import com.fenvaro.lib.photos.editor.brush.BrushUtils;

import app.crop.Bounds;
import app.cutout.element.BaseEditorView;
import app.cutout.element.PathWriter;
import app.splicing.EditCallback;
import app.splicing.EditorContext;

import collage.process.ProcessGroup;
import collage.process.ProcessLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.BrushLine;
import model.BrushPoint;
import util.DensityUtils;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.DrawableRes2;
import res.EditorStringIds;
import compat.ColorUtils;

public class TorbeLia extends BaseEditorView {
    /**
     * Scale applied to stamp drawables; setStrokeSize sets it to size / 30, so a size of 15 gives
     * 0.5.
     */
    public float magicScale;
    /**
     * Index into magicDrawableSets for new stamp lines; the 11-entry array accepts 0 to 10.
     */
    public int magicPosition;
    public boolean jsonLoaded;
    public EditorContext host;
    /**
     * Full line history, including lines hidden by undo; activeLines mirrors its first
     * historyIndex entries.
     */
    public List<BrushLine> allLines;
    public Drawable magicSource;
    /**
     * Padded extent of the drawing, filled by getDirtyRect or loaded from "brushOrigin", and used
     * as the mirror centre in onDraw.
     */
    public RectF drawBounds;
    /**
     * Latest move position in content coordinates, which both the preview and the colour-pick
     * crosshair use.
     */
    public float curX;
    public float curY;
    /**
     * Line being built by the current gesture; ACTION_UP commits it to the lists and replaces it
     * with a fresh BrushLine.
     */
    public BrushLine currentLine;
    /**
     * Set to -1 after a commit; drawCircle, drawRect and drawStraightLine treat a start x of -1 as
     * having no new start point.
     */
    public float downX;
    public float downY;
    public float upX;
    public float upY;
    /**
     * Whether the latest move has left the touch-slop square around the down point.
     */
    public boolean moved;
    public int touchSlop;
    public int minSize;
    /**
     * Running bounding box of drawn content, kept by plain min/max. resetDirtyBounds and reset
     * start top/left at the content rect's bottom/right and bottom/right at 0, so the first point
     * pulls every edge in.
     */
    public float dirtyBottom;
    public float dirtyTop;
    public float dirtyLeft;
    public float dirtyRight;
    /**
     * Nominal stroke width for textured brush strokes; the constructor sets 60, and setStrokeSize
     * later sets 1.2 times the size.
     */
    public double baseWidth;
    public double brushWidth;
    /**
     * Speed value fed to computeWidth; beginStroke sets it to 0 and continueStroke replaces it
     * from the second segment on.
     */
    public double smoothedSpeed;
    /**
     * Starts as Bounds.DEFAULT_RECT; onBoundsChanged replaces it with the first display rect and
     * then measures later display rects against it.
     */
    public RectF contentRect = new RectF(Bounds.DEFAULT_RECT);
    public boolean contentInited;

    /**
     * Width falls off exponentially with a blend of 60% current and 40% smoothed speed: baseWidth
     * * (2*decayBase)^-(0.6*speed + 0.4*smoothed). With decayBase 1.5 and both speeds 1 the factor
     * is 3^-1, so baseWidth 60 gives 20; zero speed returns baseWidth unchanged.
     */
    public double computeWidth(double speed, double smoothedSpeed, double distance, double decayBase, double previousWidth) {
        double exponent = Math.log(decayBase * 2.0) * -(speed * 0.6 + smoothedSpeed * 0.4);
        return baseWidth * Math.exp(exponent);
    }

    /**
     * When set, getDirtyRect pads by getMaxBrushSize instead of twice the stroke size.
     */
    public boolean fullSizeBounds;
    public BlurMaskFilter blurFilter;
    public Path mainPath;
    public Path eraserPath;
    public Path dashPath;
    public Path linePath;
    public Path glowPath;
    public Path strokePath;

    /**
     * Curve source for textured strokes: continueStroke feeds it points and interpolateHwPoints
     * and beginStampStroke sample it by a parameter t in [0, 1).
     */
    public BrushStamper brushStamper;
    /**
     * Display size divided by content size, set in onBoundsChanged; scaleX and scaleY are their
     * inverses.
     */
    public float ratioW;
    public float ratioH;

    /**
     * Image sampled in colour-pick mode; recycleBitmap records whether this view may recycle it.
     */
    public Bitmap sourceBitmap;
    public boolean recycleBitmap;
    /**
     * Factors that map view touch coordinates into content coordinates; all stored points are
     * multiplied by them.
     */
    public float scaleX;
    public float scaleY;
    public final int defaultStep;
    /**
     * Gates onDraw's live preview or crosshair; touch handling sets it on movement and clears it
     * on release.
     */
    public boolean drawingActive;
    /**
     * Set once a gesture passes touch slop; ACTION_UP commits a line only when it is set.
     */
    public boolean touchMoved;
    public boolean optionEnabled;

    public Paint strokePaint;
    public Paint glowPaint;
    public Paint borderPaint;
    public Paint fillPaint;
    public Paint textPaint;
    /**
     * Solid-colour tile stamped along textured strokes by drawBitmapSegments.
     */
    public Bitmap brushBitmap;
    /**
     * Region of brushBitmap copied per stamp; initBrushBitmap sets it to the top-left quarter.
     */
    public Rect sourceRect;
    public RectF destRect;

    public BrushListener listener;
    /**
     * Records the gesture's moveTo/lineTo calls; each down makes a new one, and for path-based
     * shapes it is named and stored on the committed line.
     */
    public PathWriter pathWriter;

    // Color picking mode: touches sample the source bitmap instead of drawing
    public boolean cursorMode;

    /**
     * Widens the dirty bounds with every non-eraser active line without resetting them first,
     * which fits redo because it only adds lines; it also clears isEmpty when such a line exists.
     */
    private void updateBoundsFromLines() {
        for (BrushLine line : activeLines) {
            if (!line.isEraser()) {
                isEmpty = false;
                dirtyLeft = Math.min(line.getLeftMin(), dirtyLeft);
                dirtyTop = Math.min(line.getTopMin(), dirtyTop);
                dirtyBottom = Math.max(line.getBottomMax(), dirtyBottom);
                dirtyRight = Math.max(line.getRightMax(), dirtyRight);
            }
        }
    }

    public Drawable[] magicDrawables;

    public void setListener(BrushListener listener) {
        this.listener = listener;
    }

    /**
     * Only the size of the decoded bitmap is used: the new bitmap is filled with pixelPaint's RGB
     * at full opacity. A 200x120 source gives a sourceRect of 50x30. pixelPaint must already
     * exist, so the constructor runs initPaints first.
     */
    private void initBrushBitmap(Bitmap original) {
        brushBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        int r = Color.red(pixelPaint.getColor());
        int g = Color.green(pixelPaint.getColor());
        int b = Color.blue(pixelPaint.getColor());
        brushBitmap.eraseColor(Color.rgb(r, g, b));
        sourceRect.set(0, 0, brushBitmap.getWidth() / 4, brushBitmap.getHeight() / 4);
    }

    /**
     * Opens an offscreen layer sized to the display rect times the content scale, so DST_IN eraser
     * strokes make only this element's pixels transparent. Unless free scaling is on, scale
     * factors below 1 are raised to 1 so the layer is never smaller than the display rect. With no
     * display rect the incoming count is returned unchanged.
     */
    private int saveLayerIfNeeded(int count, Canvas canvas) {
        RectF bounds = displayRect;
        if (bounds != null) {
            if (!isFreeScale()) {
                scaleX = scaleX < 1.0f ? 1.0f : scaleX;
                scaleY = scaleY < 1.0f ? 1.0f : scaleY;
            }
            count = canvas.saveLayer(
                    0.0f, 0.0f,
                    bounds.width() * scaleX,
                    bounds.height() * scaleY,
                    null,
                    Canvas.ALL_SAVE_FLAG
            );
        }
        return count;
    }

    /**
     * Save count from onPreDraw's layer; onDraw restores to it, so onPreDraw must run before
     * onDraw each frame.
     */
    public int saveCount;

    public int getStrokeSize() {
        return strokeSize;
    }

    public PorterDuffXfermode dstInXfermode;

    /**
     * Maps the history position to a state: at the end of allLines it is stateDone, at 0 it is
     * stateFirst, and in between stateIdle. The end test comes first, so an empty history reports
     * stateDone. With 3 lines, an index of 3, 0 and 1 gives done, first and idle.
     */
    public final int currentState() {
        int lineCount = allLines.size();
        if (historyIndex == lineCount) {
            return stateDone;
        } else if (historyIndex == 0) {
            return stateFirst;
        } else {
            return stateIdle;
        }
    }


    public Paint overlayPaint;
    public Paint dotPaint;

    /**
     * Takes raw view coordinates, checks them against the frame scaled to content size, then maps
     * them to bitmap pixels by the ratio of frame size to bitmap size. For a 500-wide frame over a
     * 1000-wide bitmap the ratio is 0.5, so x = 100 reads column 200.
     */
    private void pickColorAt(float x, float y, boolean touchDown) {
        if (sourceBitmap == null) return;
        if (x > 0 && x < frameRect.width() * scaleX && y > 0 && y < frameRect.height() * scaleY) {
            float scaleX2 = frameRect.width() / sourceBitmap.getWidth();
            float scaleY2 = frameRect.height() / sourceBitmap.getHeight();
            float bitmapX = x / scaleX2;
            float bitmapY = y / scaleY2;
            if (bitmapX < sourceBitmap.getWidth() && bitmapY < sourceBitmap.getHeight()) {
                int pixel = sourceBitmap.getPixel((int) bitmapX, (int) bitmapY);
                int r = Color.red(pixel);
                int b = Color.blue(pixel);
                int g = Color.green(pixel);
                int alpha = Color.alpha(pixel);
                // A sample is accepted only when alpha and each colour channel are nonzero;
                // otherwise color keeps its previous value.
                boolean valid = alpha != 0 && r != 0 && b != 0 && g != 0;
                if (listener != null && valid) {
                    color = Color.rgb(r, g, b);
                    int finalColor = color;
                    listener.onColorPicked(finalColor);
                }
                // The cursor ring takes the current colour whether or not this sample was
                // accepted, giving on-screen feedback during the drag.
                cursorPaint.setColor(color);
                refresh();
            }
        }
    }

    public Paint pixelPaint;
    /**
     * Lines currently shown; drawAll paints them in order and serialize writes only these.
     */
    public List<BrushLine> activeLines;

    public int currentState;
    public int getShapeType() {
        return shapeType;
    }

    /**
     * Rebuilds the visible list from the first historyIndex history entries; with a null history
     * the list is left empty.
     */
    public void refreshActiveLines() {
        activeLines.clear();
        if (allLines != null) {
            for (int i = 0; i < historyIndex; i++) {
                activeLines.add(allLines.get(i));
            }
        }
        refresh();
    }

    public Paint outlinePaint;
    public Paint cursorPaint;

    public int strokeSize;
    public int color;
    public int shapeType;

    public Paint crosshairPaint;
    /**
     * Creates every paint from the current color, strokeSize, textSize, dashLength and eraserSize.
     * It must run before setStrokeSize or setColor4, which use several of these paints without
     * null checks.
     */
    public final void initPaints(Context context) {
        // One shared rounding effect lets joined segments of the freehand paths curve instead of
        // showing sharp corners.
        CornerPathEffect cornerEffect = new CornerPathEffect(200.0F);
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
        strokePaint = new Paint(1);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        dashPaint = new Paint();
        dashPaint.setColor(color);
        dashPaint.setStrokeWidth(strokeSize);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setPathEffect(cornerEffect);
        Paint paint = dashPaint;
        float[] values = new float[]{this.dashLength, this.dashLength};
        // A paint holds only one path effect, so this dash pattern, with equal on and off lengths
        // and phase 10, replaces the corner effect set just above.
        paint.setPathEffect(new DashPathEffect(values, 10.0F));

        glowPaint = new Paint();
        glowPaint.setColor(context.getResources().getColor(ColorRes.brush_glow_color));
        glowPaint.setStrokeWidth(strokeSize * 1.5F);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setPathEffect(cornerEffect);
        BlurMaskFilter.Blur normal = BlurMaskFilter.Blur.NORMAL;
        // Radius-10 normal blur, shared by glowPaint and eraserPaint so glows and erased edges are
        // soft.
        blurFilter = new BlurMaskFilter(10.0F, normal);
        glowPaint.setMaskFilter(blurFilter);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(strokeSize);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setPathEffect(cornerEffect);

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        // Five pixels wider than the stroke, so drawStroke's coloured overlay on top leaves a
        // black rim of 2.5 pixels on each side.
        borderPaint.setStrokeWidth(strokeSize + 5);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setPathEffect(cornerEffect);

        overlayPaint = new Paint();
        overlayPaint.setColor(color);
        overlayPaint.setStrokeWidth(strokeSize);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStrokeJoin(Paint.Join.ROUND);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
        overlayPaint.setPathEffect(cornerEffect);

        dotPaint = new Paint();
        dotPaint.setColor(color);
        dotPaint.setStrokeWidth(strokeSize);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setPathEffect(cornerEffect);

        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStrokeWidth(strokeSize);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        // Paint for textured-stroke stamps; its colour also fills brushBitmap in initBrushBitmap.
        pixelPaint = new Paint();
        pixelPaint.setColor(context.getResources().getColor(ColorRes.brush_glow_color));
        pixelPaint.setStrokeWidth(strokeSize);
        pixelPaint.setStyle(Paint.Style.FILL);
        pixelPaint.setAntiAlias(true);
        pixelPaint.setStrokeJoin(Paint.Join.ROUND);
        pixelPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setStrokeWidth(strokeSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(textSize);

        eraserPaint = new Paint();
        // DST_IN with alpha 0 keeps the destination only where the source is opaque, so stroking
        // with this paint clears the covered pixels inside the layer from onPreDraw.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setAlpha(0);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(eraserSize);
        eraserPaint.setMaskFilter(blurFilter);

        cursorPaint = new Paint();
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setAntiAlias(true);
        // The colour-pick ring is a 10dp stroke so the sampled colour is visible around the
        // finger.
        cursorPaint.setStrokeWidth(DensityUtils.dpToPx(context, 10.0F));

        crosshairPaint = new Paint();
        crosshairPaint.setColor(Color.WHITE);
        crosshairPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0F));
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setStrokeJoin(Paint.Join.ROUND);
        crosshairPaint.setAntiAlias(true);
    }

    public void setShapeType(int type) {
        shapeType = type;
    }

    public float lastPointX = 0.0F;
    public float lastPointY = 0.0F;

    /**
     * Appends a point only when the event lies more than minDistance from the last appended point
     * on either axis, so stamps and characters are spaced about one item apart. With minDistance
     * 20 and the last point at (0,0), an event at (15,25) is added because |dy| exceeds 20.
     */
    public final void addPoint(float minDistance, float eventX, float eventY) {
        float dx = eventX - lastPointX;
        float dy = eventY - lastPointY;
        if (Math.abs(Math.abs(dx)) > minDistance || Math.abs(dy) > minDistance) {
            BrushPoint point = new BrushPoint();
            point.x = eventX;
            point.y = eventY;
            currentLine.points.add(point);
            lastPointX = eventX;
            lastPointY = eventY;
        }
    }

    public float eraserSize;
    public Paint eraserPaint;
    /**
     * Also updates the paint at once; setStrokeSize later overwrites this value with twice the
     * stroke size.
     */
    public void setEraserSize(float size) {
        eraserSize = size;
        eraserPaint.setStrokeWidth(size);
    }

    /**
     * Callbacks from touch handling: state after commits and resets, raw screen positions, drawing
     * start and end, and colour-pick results.
     */
    public interface BrushListener {
        void onStateChanged(int state);

        void onLineAdded();

        void onTouchPosition(float x, float y, boolean down);

        void onDrawing(boolean drawing);

        void onTouchStarted(boolean started);

        void onColorPickFinished();

        void onColorPicked(int color);
    }

    /**
     * Samples the stamper into about one point per 10 pixels of the segment: distance 35 gives
     * (int)35/10 + 1 = 4 steps at t = 0, 0.25, 0.5 and 0.75. For shape 8 each sample is passed
     * through BrushUtils.scalePoint with baseWidth.
     */
    public final void interpolateHwPoints(double distance) {
        int steps = (int) distance / 10 + 1;
        double step = 1.0D / (double) steps;
        for (double t = 0.0D; t < 1.0D; t += step) {
            BrushPoint point = brushStamper.pointAt(t);
            if (this.shapeType == 8) {
                point = BrushUtils.scalePoint(point, this.baseWidth);
            }

            this.currentLine.hwPoints.add(point);
        }

    }

    /**
     * Starts a textured stroke by clearing both point lists of currentLine. A stylus sets the
     * width to pressure times baseWidth; other tools use 80% of it, so baseWidth 60 gives 48.
     * lastPoint becomes the origin for continueStroke's distance and speed.
     */
    public final void beginStroke(BrushTouch touch) {
        clear();
        BrushPoint first = new BrushPoint(touch.x, touch.y);
        if (touch.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            this.brushWidth = touch.pressure * baseWidth;
        } else {
            this.brushWidth = this.baseWidth * 0.8;
        }
        first.width = (float) this.brushWidth;
        smoothedSpeed = 0.0;
        currentLine.points.add(first);
        lastPoint = first;
    }

    /**
     * Recycles only a bitmap this view was told it owns, and drops the reference so it is not
     * reused.
     */
    public void recycleSourceBitmap() {
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled() && this.recycleBitmap) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }

    }

    /**
     * Inverts the box (top/left at the far content edges, bottom/right at 0) so any min/max update
     * replaces it.
     */
    public final void resetDirtyBounds() {
        this.dirtyTop = this.contentRect.bottom;
        this.dirtyLeft = this.contentRect.right;
        this.dirtyBottom = 0.0F;
        this.dirtyRight = 0.0F;
    }

    /**
     * Rotates the vector (x, y) by angle, then rescales the result to length. For (10, 0) rotated
     * by pi/4 with length 28.28 the result is about (20, 20).
     */
    public double[] rotatePoint(float x, float y, double angle, double length) {
        double newX = Math.cos(angle) * (double) x - Math.sin(angle) * (double) y;
        double newY = (double) x * Math.sin(angle) + (double) y * Math.cos(angle);
        double s = Math.sqrt(newX * newX + newY * newY);
        double s1 = newX / s * length;
        double s2 = newY / s * length;
        return new double[]{s1, s2};
    }

    /**
     * Reports content only when visible lines exist, the history position is past 0, and at least
     * one non-eraser line was drawn; otherwise the callback is told there is nothing to use.
     */
    public boolean hasDrawableLines(EditCallback callback) {
        boolean hasLines = activeLines != null && activeLines.size() > 0 && this.historyIndex != 0 && !isEmpty;
        if (!hasLines && callback != null) {
            callback.onNoLines(this);
        }

        return hasLines;
    }

    /**
     * The recycle flag tells recycleSourceBitmap whether this view may free the bitmap.
     */
    public void setSourceBitmap(Bitmap bitmap, boolean recycle) {
        sourceBitmap = bitmap;
        recycleBitmap = recycle;
    }

    public void setCursorMode(boolean cursorMode) {
        this.cursorMode = cursorMode;
    }

    /**
     * Derives all widths from one size. For size 10 it gives baseWidth 12, eraserSize 20,
     * dashLength 15, a border of 15, a glow of 15 and a magicScale of about 0.33. The text size
     * follows the stroke size too.
     */
    public void setStrokeSize(int size) {
        this.strokeSize = size;
        this.textSize = size;
        this.baseWidth = 1.2F * (float) size;
        if (this.strokePaint != null) {
            this.strokePaint.setStrokeWidth((float) size);
        }

        if (this.eraserPaint != null) {
            this.eraserSize = (float) (size * 2);
            this.eraserPaint.setStrokeWidth(this.eraserSize);
        }

        if (this.dashPaint != null) {
            this.dashPaint.setStrokeWidth((float) size);
            this.dashLength = (float) size * 1.5F;
            Paint paint = this.dashPaint;
            float[] intervals = new float[]{this.dashLength, this.dashLength};
            paint.setPathEffect(new DashPathEffect(intervals, 10.0F));
        }

        this.borderPaint.setStrokeWidth((float) (size + 5));
        this.overlayPaint.setStrokeWidth((float) size);
        this.dotPaint.setStrokeWidth((float) size);
        this.outlinePaint.setStrokeWidth((float) size);
        this.glowPaint.setStrokeWidth((float) size * 1.5F);
        // Stamps are scaled relative to a size of 30, which gives a scale of 1.
        this.magicScale = (float) size / 30.0F;

        // magicWidth is the spacing addPoint uses for stamp points, so it follows the scaled width
        // of the first drawable.
        if (this.magicDrawables != null && this.magicDrawables.length > 0) {
            int width = this.magicDrawables[0].getIntrinsicWidth();
            this.magicWidth = (float) width * this.magicScale;
        }
    }

    // Undo/redo states reported to the listener
    public int stateIdle;
    public int stateFirst;
    public int stateDone;
    public int stateEmpty;

    /**
     * When false, every touch goes to the base element, for example to move or scale it, instead
     * of drawing.
     */
    public boolean drawEnabled;
    public RectF tempRect;

    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    /**
     * Time of the previous ACTION_UP; a commit needs a positive elapsed time since then.
     */
    public long lastTapTime;

    /**
     * Finishing reports stateEmpty to the listener and then wipes all lines, paths and history
     * through reset.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
        if (finished) {
            this.currentState = stateEmpty;
            if (this.listener != null) {
                this.listener.onStateChanged(this.currentState);
            }

            this.reset();
        }

    }


    public float textWidth;
    public Paint dashPaint;
    public float dashLength;
    public int textSize;
    public String text;

    /**
     * Holds the circle centre (0, 1) and end point (2, 3); drawCircle reuses them when called with
     * a start x of -1.
     */
    public float[] pathPoints;

    /**
     * Radius of the most recent circle, reused by drawCircle and updateBoundsForShape.
     */
    public float eraserRadius;

    /**
     * Recolours the colour-following paints; outlinePaint, borderPaint, cursorPaint and
     * crosshairPaint keep their fixed colours.
     */
    public void setColor4(int newColor) {
        this.color = newColor;
        this.strokePaint.setColor(newColor);
        this.fillPaint.setColor(newColor);
        this.dashPaint.setColor(newColor);
        this.pixelPaint.setColor(newColor);
        this.dashPaint.setColor(newColor);
        this.textPaint.setColor(newColor);
        this.overlayPaint.setColor(newColor);
        this.dotPaint.setColor(newColor);
        this.glowPaint.setColor(newColor);
    }

    @Override
    public int getItemType() {
        return -1;
    }

    public int getColor3() {
        return color;
    }

    public int cursorRadius;
    public int crosshairSize;

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the widest visible line: stamp lines use their set's first drawable width times the
     * line's scale, other lines their stroke size. The result is multiplied by 1.2 when any stamp
     * line exists, otherwise by 2. Sizes 10 and 45 with a stamp give 54.
     */
    public final float getMaxBrushSize() {
        boolean hasPattern = false;
        float maxSize = 0.0F;

        for (BrushLine line : activeLines) {
            if (line.getMagicPosition() != 0 && magicDrawableSets != null) {
                maxSize = Math.max((float) magicDrawableSets[line.getMagicPosition()][0].getIntrinsicWidth() * line.getMagicScale(), maxSize);
                hasPattern = true;
            } else {
                maxSize = Math.max(line.getSize(), maxSize);
            }
        }

        return maxSize * (hasPattern ? 1.2F : 2.0F);
    }

    /**
     * Switches flipState between 0 and 1, which onDraw reads to mirror the element, only when
     * DensityUtils.isClickAllowed(500) allows it.
     */
    @Override
    public void toggleFlip() {
        if (DensityUtils.isClickAllowed(500)) {
            this.flipState = this.flipState == 0 ? 1 : 0;
            this.refresh();
        }

    }

    /**
     * Like setStrokeSize, recomputes magicWidth from the first drawable so stamp spacing matches
     * the new set.
     */
    public void setMagicDrawables(Drawable[] drawables) {
        magicDrawables = drawables;
        if (drawables != null && drawables.length > 0) {
            int width = magicDrawables[0].getIntrinsicWidth();
            magicWidth = magicScale * (float) width;
        }
    }

    public void setOptionEnabled(boolean enabled) {
        this.optionEnabled = enabled;
    }

    /**
     * Number of history entries applied; undo and redo keep it within 0 to allLines.size().
     */
    public int historyIndex;

    public void setFullSizeBounds(boolean fullSize) {
        this.fullSizeBounds = fullSize;
    }

    public boolean finished;

    public void setMagicPosition(int position) {
        this.magicPosition = position;
    }
    /**
     * Each eraser line stores its own width, so the shared paint is reset on every call.
     */
    public final void drawEraserPath(Canvas canvas, Path path, float size) {
        eraserPaint.setStrokeWidth(size);
        canvas.drawPath(path, eraserPaint);
    }

    /**
     * Restores lines from "brush_line" and the padded extent from "brushOrigin", then replaces
     * both lists with the loaded lines and sets historyIndex to their count, so everything is
     * visible and nothing can be redone. isEmpty stays true only when every loaded line is an
     * eraser. The dirty* fields are not touched.
     */
    @Override
    public ProcessGroup deserialize(JSONObject json, ProcessLevel level) {
        super.deserialize(json, level);
        jsonLoaded = true;
        List<BrushLine> loadedLines = new ArrayList<>();
        JSONArray lineArray = json.getJSONArray("brush_line");
        activeLines.clear();
        if (lineArray != null && lineArray.size() > 0) {
            for (int i = 0; i < lineArray.size(); i++) {
                JSONObject obj = lineArray.getJSONObject(i);
                BrushLine line = new BrushLine();
                line.deSerialize(obj, level);
                loadedLines.add(line);
            }
        }
        JSONArray boundsArray = json.getJSONArray("brushOrigin");
        // Bounds are applied only when exactly four values are present; otherwise drawBounds keeps
        // its previous value.
        if (boundsArray != null && boundsArray.size() == 4) {
            float[] coords = new float[4];
            for (int i = 0; i < 4; i++) {
                coords[i] = boundsArray.getFloatValue(i);
            }
            drawBounds.set(coords[0], coords[1], coords[2], coords[3]);
        }
        if (activeLines == null) {
            activeLines = new ArrayList<>();
        } else {
            activeLines.clear();
        }
        if (allLines != null) {
            allLines.clear();
        } else {
            allLines = new ArrayList<>();
        }
        activeLines.addAll(loadedLines);
        allLines.addAll(loadedLines);
        // The loaded history is fully applied, so currentState reports stateDone.
        historyIndex = allLines.size();
        isEmpty = true;
        for (BrushLine line : loadedLines) {
            if (!line.isEraser()) {
                isEmpty = false;
            }
        }
        refresh();
        return null;
    }
    public float magicWidth;
    public boolean isEmpty;
    /**
     * Stamp sets indexed by magicPosition; entries 0 to 4 are empty arrays, for which
     * drawMagicStamps draws nothing.
     */
    public Drawable[][] magicDrawableSets;

    /**
     * Field defaults come first, then the dp-based sizes, then initPaints with those sizes, then
     * initBrushBitmap, which reads pixelPaint. The stroke size ends at 5dp and the eraser at twice
     * that.
     */
    public TorbeLia(EditorContext context, int elementIndex) {
        super(context);
        this.defaultStep = 5;
        this.color = Color.RED;
        this.strokeSize = 10;
        this.touchSlop = 0;
        this.minSize = 0;
        this.activeLines = new ArrayList<>();
        this.allLines = new ArrayList<>();
        this.currentLine = new BrushLine();
        this.pathPoints = new float[4];
        this.tempRect = new RectF();
        this.textSize = 35;
        this.dashLength = 20.0F;
        this.textWidth = 20.0F;
        this.magicPosition = 0;
        this.magicScale = 1.0F;
        this.jsonLoaded = false;
        this.drawBounds = new RectF();
        this.optionEnabled = false;
        this.moved = false;
        this.touchMoved = false;
        this.finished = false;
        this.pathWriter = null;
        this.shapeType = 0;
        this.historyIndex = 0;
        this.lastPoint = new BrushPoint(0.0F, 0.0F);
        this.brushStamper = new BrushStamper();
        this.sourceRect = new Rect();
        this.destRect = new RectF();
        this.text = "";
        this.stateIdle = 0;
        this.stateFirst = 1;
        this.stateDone = 2;
        this.stateEmpty = 3;
        this.currentState = 0;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.drawEnabled = true;
        this.lastTapTime = 0L;
        this.dirtyLeft = 0.0F;
        this.dirtyRight = 0.0F;
        this.dirtyBottom = 0.0F;
        this.dirtyTop = 0.0F;
        this.contentInited = false;
        this.fullSizeBounds = false;
        this.drawingActive = false;
        this.isEmpty = true;
        this.eraserRadius = 0.0F;
        this.cursorMode = false;
        this.cursorRadius = 100;
        this.crosshairSize = 5;
        this.eraserSize = 5.0F;
        this.saveCount = 0;
        this.setElementType(8);
        this.setMovable(true);
        this.setHintVisible(true);
        this.setScalable(true);
        this.host = context;
        this.elementIndex = elementIndex;
        this.cursorRadius = DensityUtils.dpToPx(context.getContext(), 30.0F);
        this.crosshairSize = DensityUtils.dpToPx(context.getContext(), 2.0F);
        // Replaces the default of 10 with 5dp; eraserSize is derived from this value on the next
        // line.
        this.strokeSize = DensityUtils.dpToPx(context.getContext(), 5.0F);
        this.eraserSize = (float) (this.strokeSize * 2);
        this.initPaints(context.getContext());
        // System touch slop decides when a press becomes a drag in onTouchEvent.
        this.touchSlop = ViewConfiguration.get(context.getContext()).getScaledTouchSlop();
        this.minSize = context.getContext().getResources().getDimensionPixelSize(DimenRes.brush_min_size);
        // Magic brush stamp sets, indexed by magic position; the first five are empty
        Drawable[][] magicSets = new Drawable[11][];
        Drawable[] magicSet10 = new Drawable[9];
        Drawable[] magicSet9 = new Drawable[4];
        Drawable[] magicSet8 = new Drawable[3];
        Drawable[] magicSet7 = new Drawable[5];
        Drawable[] magicSet6 = new Drawable[9];
        Drawable[] magicSet5 = new Drawable[6];
        Resources res = context.getContext().getResources();
        this.color = res.getColor(ColorRes.brush_default_color);
        this.text = res.getString(EditorStringIds.brush_default_text);
        this.magicSource = ColorUtils.getDrawable(context.getContext(), DrawableRes2.brush_magic_default);
        this.magicWidth = this.magicSource.getIntrinsicWidth();
        Drawable[] magicSet0 = new Drawable[0];
        Drawable[] magicSet1 = new Drawable[0];
        Drawable[] magicSet2 = new Drawable[0];
        Drawable[] magicSet3 = new Drawable[0];
        Drawable[] magicSet4 = new Drawable[0];
        // Some drawables appear at several indices and in two sets; each getDrawable call creates
        // a separate Drawable, so changing one entry's bounds does not move another.
        int firstStamp = DrawableRes2.brush_magic_5_0;
        magicSet5[0] = res.getDrawable(firstStamp);
        int repeatedStamp = DrawableRes2.brush_magic_5_1;
        magicSet5[1] = res.getDrawable(repeatedStamp);
        magicSet5[2] = res.getDrawable(DrawableRes2.brush_magic_5_2);
        magicSet5[3] = res.getDrawable(repeatedStamp);
        int sharedStamp = DrawableRes2.brush_magic_5_4;
        magicSet5[4] = res.getDrawable(sharedStamp);
        magicSet5[5] = res.getDrawable(repeatedStamp);
        magicSet6[0] = res.getDrawable(firstStamp);
        magicSet6[1] = res.getDrawable(sharedStamp);
        magicSet6[2] = res.getDrawable(DrawableRes2.brush_magic_6_2);
        magicSet6[3] = res.getDrawable(DrawableRes2.brush_magic_6_3);
        magicSet6[4] = res.getDrawable(DrawableRes2.brush_magic_6_4);
        magicSet6[5] = res.getDrawable(DrawableRes2.brush_magic_6_5);
        magicSet6[6] = res.getDrawable(DrawableRes2.brush_magic_6_6);
        magicSet6[7] = res.getDrawable(DrawableRes2.brush_magic_6_7);
        magicSet6[8] = res.getDrawable(DrawableRes2.brush_magic_6_8);
        magicSet7[0] = res.getDrawable(DrawableRes2.brush_magic_7_0);
        magicSet7[1] = res.getDrawable(DrawableRes2.brush_magic_7_1);
        magicSet7[2] = res.getDrawable(DrawableRes2.brush_magic_7_2);
        magicSet7[3] = res.getDrawable(DrawableRes2.brush_magic_7_3);
        magicSet7[4] = res.getDrawable(DrawableRes2.brush_magic_7_4);
        magicSet8[0] = res.getDrawable(DrawableRes2.brush_magic_8_0);
        magicSet8[1] = res.getDrawable(DrawableRes2.brush_magic_8_1);
        magicSet8[2] = res.getDrawable(DrawableRes2.brush_magic_8_2);
        magicSet9[0] = res.getDrawable(DrawableRes2.brush_magic_9_0);
        magicSet9[1] = res.getDrawable(DrawableRes2.brush_magic_9_1);
        magicSet9[2] = res.getDrawable(DrawableRes2.brush_magic_9_2);
        magicSet9[3] = res.getDrawable(DrawableRes2.brush_magic_9_3);
        magicSet10[0] = res.getDrawable(DrawableRes2.brush_magic_10_0);
        magicSet10[1] = res.getDrawable(DrawableRes2.brush_magic_10_1);
        magicSet10[2] = res.getDrawable(DrawableRes2.brush_magic_10_2);
        magicSet10[3] = res.getDrawable(DrawableRes2.brush_magic_10_3);
        magicSet10[4] = res.getDrawable(DrawableRes2.brush_magic_10_4);
        magicSet10[5] = res.getDrawable(DrawableRes2.brush_magic_10_5);
        magicSet10[6] = res.getDrawable(DrawableRes2.brush_magic_10_6);
        magicSet10[7] = res.getDrawable(DrawableRes2.brush_magic_10_7);
        magicSet10[8] = res.getDrawable(DrawableRes2.brush_magic_10_8);
        magicSets[0] = magicSet0;
        magicSets[1] = magicSet1;
        magicSets[2] = magicSet2;
        magicSets[3] = magicSet3;
        magicSets[4] = magicSet4;
        magicSets[5] = magicSet5;
        magicSets[6] = magicSet6;
        magicSets[7] = magicSet7;
        magicSets[8] = magicSet8;
        magicSets[9] = magicSet9;
        magicSets[10] = magicSet10;
        this.magicDrawableSets = magicSets;
        this.dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.mainPath = new BrushPath();
        this.eraserPath = new BrushPath();
        this.dashPath = new BrushPath();
        this.linePath = new BrushPath();
        this.glowPath = new BrushPath();
        this.strokePath = new BrushPath();
        // Set directly, so textured strokes keep a width of 60 until setStrokeSize is called.
        this.baseWidth = 60.0;
        this.initBrushBitmap(BitmapFactory.decodeResource(context.getContext().getResources(), DrawableRes2.brush_texture));
        // The history is still empty at this point, so the element starts in stateEmpty.
        if (allLines.size() == 0) {
            this.currentState = stateEmpty;
        } else {
            this.currentState = stateDone;
        }

        this.setControlMode(1);
        this.setPrimaryIcon(resources.getDrawable(DrawableRes.editor_primary_icon));
        this.setSecondaryIcon(resources.getDrawable(DrawableRes.editor_secondary_icon));
        this.setShowFrame(false);
    }

    @Override
    public void writeParams(JsonWriter writer) {

    }

    /**
     * Hides every line but keeps allLines and historyIndex, so redo or refreshActiveLines can
     * bring them back.
     */
    public void clearActiveLines() {
        if (activeLines.size() > 0) {
            activeLines.clear();
            refresh();
        }
    }

    /**
     * Pads the dirty box only after content has widened its bottom and right edges from 0;
     * otherwise drawBounds is returned as it is, whether loaded or previously set. With a box of
     * 100,50 to 300,200 and stroke 10 the result is 80,30 to 320,220.
     */
    @Override
    public RectF getDirtyRect() {
        if (!(dirtyBottom == 0.0F || dirtyRight == 0.0F)) {
            float expand = (float) (strokeSize * 2);
            if (fullSizeBounds) {
                expand = getMaxBrushSize();
            }
            drawBounds.set(dirtyLeft - expand, dirtyTop - expand, dirtyRight + expand, dirtyBottom + expand);
        }
        return drawBounds;
    }

    /**
     * Draws a shaft and a closed head whose wings sit 45 degrees either side of the direction,
     * each 20*sqrt(2), about 28.3, long. A start near the origin or a length under 50 is skipped.
     * From (100,100) to (200,100) the wings land at about (180,80) and (180,120). path is filled
     * with the wing outline, while the canvas gets the line and the head.
     */
    public void drawArrow(Canvas canvas, Path path, int color, int strokeSize, float startX, float startY, float endX, float endY) {
        if (startX < 1.0F && startY < 1.0F) return;
        float dx = endX - startX;
        float dy = endY - startY;
        if (Math.sqrt(dx * dx + dy * dy) < 50.0) return;
        float arrowSize = 20.0F;
        double angle = Math.atan(1.0);
        double headLength = Math.sqrt(arrowSize * arrowSize + arrowSize * arrowSize);
        double[] leftPoint = rotatePoint(dx, dy, angle, headLength);
        double[] rightPoint = rotatePoint(dx, dy, -angle, headLength);
        double leftX = (double) endX - leftPoint[0];
        double leftY = (double) endY - leftPoint[1];
        double rightX = (double) endX - rightPoint[0];
        double rightY = (double) endY - rightPoint[1];
        int leftXInt = (int) leftX;
        int leftYInt = (int) leftY;
        int rightXInt = (int) rightX;
        int rightYInt = (int) rightY;
        path.reset();
        path.moveTo(startX, startY);
        Path arrowHead = new Path();
        arrowHead.moveTo(endX, endY);
        arrowHead.lineTo((float) leftXInt, (float) leftYInt);
        arrowHead.lineTo((float) rightXInt, (float) rightYInt);
        arrowHead.close();
        path.lineTo((float) leftXInt, (float) leftYInt);
        path.lineTo(endX, endY);
        path.lineTo((float) rightXInt, (float) rightYInt);
        // When both wing x values truncate to 0, the path is cleared and nothing is drawn.
        if (leftXInt == 0 && rightXInt == 0) {
            path.reset();
            return;
        }
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeSize);
        canvas.drawLine(startX, startY, endX, endY, strokePaint);
        canvas.drawPath(arrowHead, strokePaint);
    }

    /**
     * Moves one line forward, clamped to the history size, and rebuilds the visible prefix. Adding
     * a line can only grow the extent, so the bounds are widened in place rather than recomputed.
     */
    public int redo() {
        int lineCount = allLines.size();
        historyIndex++;
        if (historyIndex >= lineCount) {
            historyIndex = allLines.size();
        }
        activeLines.clear();
        for (int i = 0; i < historyIndex; i++) {
            activeLines.add(allLines.get(i));
        }
        updateBoundsFromLines();
        refresh();
        return currentState();
    }

    /**
     * Steps back one line, clamped at 0, and rebuilds the visible prefix. Removing a line can
     * shrink the extent, so recalcBounds rebuilds the box from the remaining lines; an empty
     * result marks the element empty.
     */
    public int undo() {
        historyIndex--;
        if (historyIndex <= 0) {
            historyIndex = 0;
        }
        activeLines.clear();
        for (int i = 0; i < historyIndex; i++) {
            activeLines.add(allLines.get(i));
        }
        if (activeLines.size() == 0) {
            isEmpty = true;
        }
        recalcBounds();
        refresh();
        return currentState();
    }

    /**
     * Builds the dash effect from the caller's spacing, so each saved line keeps the dash length
     * it was drawn with.
     */
    public final void drawDashedLine(Canvas canvas, Path path, Paint paint, int color, int strokeSize, float dashLength) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeSize);
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 10.0F));
        canvas.drawPath(path, paint);
    }

    /**
     * Rebuilds the dirty box from scratch over the visible non-eraser lines.
     */
    public final void recalcBounds() {
        resetDirtyBounds();
        for (BrushLine line : activeLines) {
            if (!line.isEraser()) {
                dirtyLeft = Math.min(line.getLeftMin(), dirtyLeft);
                dirtyTop = Math.min(line.getTopMin(), dirtyTop);
                dirtyBottom = Math.max(line.getBottomMax(), dirtyBottom);
                dirtyRight = Math.max(line.getRightMax(), dirtyRight);
            }
        }
    }

    /**
     * The start point is the centre and the distance to the end is the radius: from (0,0) to
     * (30,40) gives 50. A start x of -1 redraws the last stored circle. The xfermode is cleared so
     * the stroke paints normally.
     */
    public final void drawCircle(Canvas canvas, Path path, int color, int strokeSize, float startX, float startY, float endX, float endY) {
        path.reset();
        if (startX != -1.0F) {
            pathPoints[0] = startX;
            pathPoints[1] = startY;
            pathPoints[2] = endX;
            pathPoints[3] = endY;
            double dx = (double) (endX - startX);
            double dy = (double) (endY - startY);
            eraserRadius = (float) Math.sqrt(dx * dx + dy * dy);
        }
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeSize);
        path.addCircle(pathPoints[0], pathPoints[1], eraserRadius, Path.Direction.CCW);
        strokePaint.setXfermode(null);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Skips the first point and places drawable (i-1) % length with its top-left corner at point
     * i, sized to its intrinsic size times scale. Four points with three drawables give drawables
     * 0, 1 and 2 at points 1, 2 and 3.
     */
    public final void drawMagicStamps(Canvas canvas, BrushLine line, Drawable[] drawables, float scale) {
        if (drawables == null || drawables.length <= 0) return;
        int index = 0;
        while (index < line.points.size() - 1) {
            int i = index + 1;
            float centerX = line.points.get(i).x;
            float centerY = line.points.get(i).y;
            int modulo = index % drawables.length;
            for (int j = 0; j < drawables.length; j++) {
                if (modulo == j) {
                    drawables[j].setBounds(
                            (int) centerX,
                            (int) centerY,
                            (int) (centerX + (float) drawables[j].getIntrinsicWidth() * scale),
                            (int) (centerY + (float) drawables[j].getIntrinsicHeight() * scale)
                    );
                    drawables[j].draw(canvas);
                    break;
                }
            }
            index = i;
        }
    }

    /**
     * A start x of -1 draws nothing and leaves the path as it was.
     */
    public final void drawStraightLine(Canvas canvas, Path path, int color, int strokeSize, float startX, float startY, float endX, float endY) {
        if (startX != -1.0F) {
            path.reset();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeSize);
            strokePaint.setXfermode(null);
            canvas.drawPath(path, strokePaint);
        }
    }

    public void drawLinePath(Canvas canvas, Path path, int color, int strokeSize) {
        if (path != null) {
            dotPaint.setColor(color);
            dotPaint.setStrokeWidth(strokeSize);
            canvas.drawPath(path, dotPaint);
        }
    }

    /**
     * Draws one character at each point after the first, cycling through the text: "ab" over five
     * points puts a, b, a, b on points 1 to 4. The width of the last character measured becomes
     * the spacing addPoint uses for text.
     */
    public final void drawText(Canvas canvas, String text, List<BrushPoint> points, int color, int textSize) {
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        int index = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            float x = points.get(i + 1).x;
            float y = points.get(i + 1).y;
            if (i % text.length() == 0) {
                index = 0;
            }
            String substring = text.substring(index, index + 1);
            textWidth = BrushUtils.measureText(substring, textPaint);
            canvas.drawText(substring, x, y, textPaint);
            index++;
        }
    }

    /**
     * Walks the points in pairs through the shared previousPoint field, which drawSegment reads as
     * the segment start. Shape 7 draws filled tapered segments in the line's colour; other shapes
     * stamp brushBitmap using pixelPaint's current colour.
     */
    public final void drawHwStrokes(Canvas canvas, Bitmap bitmap, List<BrushPoint> points, int shapeType, int color) {
        if (points == null || points.size() < 1) return;
        previousPoint = points.get(0);
        for (int i = 1; i < points.size(); i++) {
            BrushPoint current = points.get(i);
            if (shapeType == 7) {
                fillPaint.setColor(color);
                drawSegment(canvas, brushBitmap, current, fillPaint, shapeType);
            } else if (brushBitmap != null) {
                drawSegment(canvas, brushBitmap, current, pixelPaint, shapeType);
            }
            previousPoint = current;
        }
    }

    /**
     * Writes only the visible lines, so undone lines are not saved, followed by the padded extent
     * under the keys deserialize reads. The base element's fields go into the same JSON object.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        if (activeLines != null && activeLines.size() > 0) {
            writer.name("brush_line");
            writer.beginArray();
            for (BrushLine line : activeLines) {
                line.serialize(writer);
            }
            writer.endArray();
            writer.name("brushOrigin");
            writer.beginArray();
            writer.value(drawBounds.left);
            writer.value(drawBounds.top);
            writer.value(drawBounds.right);
            writer.value(drawBounds.bottom);
            writer.endArray();
        }
        super.serialize(writer);
        writer.endObject();
    }

    /**
     * The first call adopts the display rect as the content rect; later calls compare them. A
     * 1000-wide content rect shown 500 wide gives ratioW 0.5 and scaleX 2, so touches are doubled
     * into content coordinates. The dirty box's top/left are set once.
     */
    @Override
    public void onBoundsChanged(RectF oldBounds, RectF newBounds, RectF changedBounds, boolean wasEmpty) {
        super.onBoundsChanged(oldBounds, newBounds, changedBounds, wasEmpty);
        if (Bounds.DEFAULT_RECT.equals(contentRect)) {
            contentRect.set(displayRect);
        } else {
            RectF display = displayRect;
            ratioW = display.width() / contentRect.width();
            ratioH = display.height() / contentRect.height();
            this.scaleX = 1.0F / ratioW;
            this.scaleY = 1.0F / ratioH;
        }
        if (!contentInited) {
            contentInited = true;
            dirtyTop = contentRect.bottom;
            dirtyLeft = contentRect.right;
        }
    }

    /**
     * Previous point of the textured stroke, used for segment distance and speed.
     */
    public BrushPoint lastPoint;
    /**
     * Start point of the segment drawSegment is drawing; drawHwStrokes advances it and
     * beginStampStroke sets it to the final touch.
     */
    public BrushPoint previousPoint;

    /**
     * Speed is distance times about 0.02, so a 50-pixel move gives 1. On the first segment
     * smoothedSpeed is still 0, giving baseWidth * 3^-0.6, about 31 for 60, and the stamper is
     * started. Later segments set smoothedSpeed to the current speed, giving 3^-1, or 20, and
     * extend the stamper. The point is then added and the segment interpolated into hwPoints.
     */
    public final void continueStroke(BrushTouch touch) {
        BrushPoint point = new BrushPoint(touch.x, touch.y);
        double distance = Math.hypot(point.x - lastPoint.x, point.y - lastPoint.y);
        double rawSpeed = distance * 0.019999999552965164;
        if (currentLine.points.size() < 2) {
            double width;
            if (touch.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                width = touch.pressure * baseWidth;
            } else {
                width = computeWidth(rawSpeed, smoothedSpeed, distance, 1.5, brushWidth);
            }
            point.width = (float) width;
            brushWidth = width;
            brushStamper.start(lastPoint, point);
        } else {
            double width;
            smoothedSpeed = rawSpeed;
            if (touch.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                width = touch.pressure * baseWidth;
            } else {
                width = computeWidth(rawSpeed, rawSpeed, distance, 1.5, brushWidth);
            }
            point.width = (float) width;
            brushWidth = width;
            brushStamper.addPoint(point);
        }
        currentLine.points.add(point);
        interpolateHwPoints(distance);
        lastPoint = point;
    }

    /**
     * Lines are painted in history order, so later lines cover earlier ones and eraser lines clear
     * only what was drawn before them.
     */
    public void drawAll(Canvas canvas) {
        for (int i = 0; i < activeLines.size(); i++) {
            BrushLine line = activeLines.get(i);
            switch (line.getShapeType()) {
                case 0:
                    drawLinePath(canvas, line.getLinePath(), line.getColor(), line.getSize());
                    break;
                case 1:
                    drawArrow(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 2:
                    drawStraightLine(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 3:
                    drawRect(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 4:
                    drawCircle(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 5:
                    drawText(canvas, line.getText(), line.points, line.getColor(), line.getTextSize());
                    break;
                case 6:
                    drawDashedLine(canvas, line.getDashPath(), dashPaint, line.getColor(), line.getSize(), line.getDashSpace());
                    break;
                case 7:
                    drawHwStrokes(canvas, brushBitmap, line.hwPoints, line.getShapeType(), line.getColor());
                    break;
                case 8:
                    drawHwStrokes(canvas, brushBitmap, line.hwPoints, line.getShapeType(), line.getColor());
                    break;
                case 9:
                    drawGlow(canvas, outlinePaint, line.getGlowPath(), line.getSize(), line.getColor());
                    break;
                case 10:
                    drawStroke(canvas, borderPaint, line.getStrokePath(), line.getColor(), line.getSize());
                    break;
                case 11:
                    drawMagicStamps(canvas, line, magicDrawableSets[line.getMagicPosition()], line.getMagicScale());
                    break;
                case 12:
                    drawEraserPath(canvas, line.getEraserPath(), line.getEraserSize());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirrors horizontally about the drawing's centre when flipped; the other branch's unit scale
     * leaves the canvas unchanged. The live preview, or in pick mode the crosshair and ring, is
     * drawn only during an active drag, and restoring to saveCount composites the layer from
     * onPreDraw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (flipState == 1) canvas.scale(-1.0F, 1.0F, drawBounds.centerX(), drawBounds.centerY());
        else canvas.scale(1.0F, 1.0F, drawBounds.centerX(), drawBounds.centerY());
        drawAll(canvas);
        if (drawingActive) {
            if (cursorMode) {
                canvas.drawLine(curX - (float) crosshairSize, curY, curX + (float) crosshairSize, curY, crosshairPaint);
                canvas.drawLine(curX, curY - (float) crosshairSize, curX, curY + (float) crosshairSize, crosshairPaint);
                canvas.drawCircle(curX, curY, cursorRadius, cursorPaint);
            } else {
                drawPreview(canvas);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Clears all paths, lines, history and the padded extent, and returns the dirty box to its
     * inverted start.
     */
    public void reset() {
        isEmpty = true;
        mainPath.reset();
        linePath.reset();
        dashPath.reset();
        glowPath.reset();
        strokePath.reset();
        downX = 0.0F;
        downY = 0.0F;
        curX = 0.0F;
        curY = 0.0F;
        upX = 0.0F;
        upY = 0.0F;
        eraserPath.reset();
        drawBounds.setEmpty();
        activeLines.clear();
        currentLine.points.clear();
        allLines.clear();
        historyIndex = 0;
        setHintVisible(false);
        dirtyRight = 0.0F;
        dirtyBottom = 0.0F;
        if (contentRect != null) {
            dirtyTop = contentRect.bottom;
            dirtyLeft = contentRect.right;
        }
        refresh();
    }

    /**
     * Ends a textured stroke on release by adding the release point. A stylus uses pressure times
     * baseWidth; other tools use width 0 so the stroke tapers off. The stamper is sampled before
     * and after finish at the same step; a distance of 25 gives 3 segments per pass.
     */
    public final void beginStampStroke(BrushTouch touch) {
        previousPoint = new BrushPoint(touch.x, touch.y);
        double distance = Math.hypot(previousPoint.x - lastPoint.x, previousPoint.y - lastPoint.y);
        if (touch.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            previousPoint.width = (float) (touch.pressure * baseWidth);
        } else {
            previousPoint.width = 0.0F;
        }
        currentLine.points.add(previousPoint);
        brushStamper.addPoint(previousPoint);
        int segments = (int) distance / 10 + 1;
        double step = 1.0D / segments;
        for (double t = 0.0D; t < 1.0D; t += step) {
            BrushPoint stamped = brushStamper.pointAt(t);
            currentLine.hwPoints.add(stamped);
        }
        brushStamper.finish();
        for (double t = 0.0D; t < 1.0D; t += step) {
            BrushPoint stamped = brushStamper.pointAt(t);
            currentLine.hwPoints.add(stamped);
        }
    }

    /**
     * Opens the layer that onDraw later restores.
     */
    @Override
    public void onPreDraw(Canvas canvas) {
        saveCount = saveLayerIfNeeded(saveCount, canvas);
    }

    public void clear() {
        currentLine.points.clear();
        currentLine.hwPoints.clear();
    }

    /**
     * Orders the corners so any drag direction gives a valid rect: from (50,80) to (10,20) it
     * spans 10 to 50 by 20 to 80. tempRect keeps the result for updateBoundsForShape.
     */
    public final void drawRect(Canvas canvas, Path path, int color, int strokeSize, float startX, float startY, float endX, float endY) {
        path.reset();
        if (startX != -1.0F) {
            if (startX >= endX) {
                tempRect.left = endX;
                tempRect.right = startX;
            } else {
                tempRect.left = startX;
                tempRect.right = endX;
            }
            if (startY >= endY) {
                tempRect.top = endY;
                tempRect.bottom = startY;
            } else {
                tempRect.top = startY;
                tempRect.bottom = endY;
            }
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeSize);
            path.addRect(tempRect, Path.Direction.CCW);
            strokePaint.setXfermode(null);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Converts the event to content coordinates and takes the tool type of pointer 0, which
     * decides between pressure-based and speed-based width.
     */
    public BrushTouch toBrushTouch(MotionEvent motionEvent, float scaleX, float scaleY) {
        return new BrushTouch(motionEvent.getX() * scaleX, motionEvent.getY() * scaleY, motionEvent.getPressure(), motionEvent.getToolType(0));
    }

    /**
     * Zero-length segments are skipped. Shape 7 draws a filled taper between the two widths; other
     * shapes stamp the bitmap along the segment.
     */
    public void drawSegment(Canvas canvas, Bitmap brushBitmap, BrushPoint currentPoint, Paint paint, int shapeType) {
        float prevX = previousPoint.x;
        float currX = currentPoint.x;
        if (prevX == currX && previousPoint.y == currentPoint.y) return;
        if (shapeType == 7) {
            BrushUtils.drawTaperedSegment(canvas, prevX, previousPoint.y, previousPoint.width, currX, currentPoint.y, currentPoint.width, paint);
        } else {
            drawBitmapSegments(
                    canvas,
                    brushBitmap,
                    previousPoint.x,
                    previousPoint.y,
                    previousPoint.width,
                    previousPoint.alpha,
                    currentPoint.x,
                    currentPoint.y,
                    currentPoint.width,
                    currentPoint.alpha,
                    paint
            );
        }
    }

    /**
     * When the base element clears on tap, both line lists are emptied before the base class
     * handles the tap.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (this.isClearOnTap() && this.activeLines != null && this.allLines != null) {
            this.activeLines.clear();
            this.allLines.clear();
        }

        return super.onSingleTapUp(motionEvent);
    }

    /**
     * Widens the box from geometry left by the most recent drawRect or drawCircle call, so the
     * last preview defines a committed rectangle's or circle's extent.
     */
    public final void updateBoundsForShape() {
        if (shapeType == 3) {
            dirtyLeft = Math.min(tempRect.left, dirtyLeft);
            dirtyTop = Math.min(tempRect.top, dirtyTop);
            dirtyRight = Math.max(tempRect.right, dirtyRight);
            dirtyBottom = Math.max(tempRect.bottom, dirtyBottom);
        } else if (shapeType == 4) {
            dirtyLeft = Math.min(pathPoints[0] - eraserRadius, dirtyLeft);
            dirtyTop = Math.min(pathPoints[1] - eraserRadius, dirtyTop);
            dirtyRight = Math.max(pathPoints[0] + eraserRadius, dirtyRight);
            dirtyBottom = Math.max(pathPoints[1] + eraserRadius, dirtyBottom);
        }
    }

    /**
     * Eraser points never widen the box. For rectangles and circles the box becomes a square
     * around the down point with side twice the distance to (x, y): down (100,100) and point
     * (130,140) give 50 to 150. Other points widen it directly.
     */
    public final void updateBoundsWithPoint(float x, float y) {
        if (shapeType == 12) {
            return;
        }
        if (shapeType == 4 || shapeType == 3) {
            double dx = x - downX;
            double dy = y - downY;
            float radius = (float) Math.sqrt(dx * dx + dy * dy);
            dirtyLeft = Math.min(downX - radius, dirtyLeft);
            dirtyTop = Math.min(downY - radius, dirtyTop);
            dirtyBottom = Math.max(downY + radius, dirtyBottom);
            dirtyRight = Math.max(downX + radius, dirtyRight);
        } else {
            dirtyLeft = Math.min(x, dirtyLeft);
            dirtyTop = Math.min(y, dirtyTop);
            dirtyBottom = Math.max(y, dirtyBottom);
            dirtyRight = Math.max(x, dirtyRight);
        }
    }

    /**
     * In pick mode, presses and drags past slop sample colours and release ends picking. Otherwise
     * a press starts the path for the current shapeType and drags past slop extend it. A release
     * after movement copies the settings and the cumulative dirty box into currentLine and appends
     * it to the history.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!drawEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        MotionEvent event = motionEvent;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cursorMode) {
                    downX = event.getX() * scaleX;
                    downY = event.getY() * scaleY;
                    drawingActive = true;
                    pickColorAt(event.getX(), event.getY(), true);
                } else {
                    touchMoved = false;
                    drawingActive = false;
                    downX = event.getX() * scaleX;
                    downY = event.getY() * scaleY;
                    // Rectangle and circle extents come from their final geometry on release, so
                    // their points are not added here.
                    if (shapeType != 4 && shapeType != 3) {
                        updateBoundsWithPoint(downX, downY);
                    }
                    // A fresh writer per press keeps each line's recorded path separate.
                    pathWriter = new PathWriter(null);
                    if (shapeType == 11) {
                        addPoint(magicWidth, downX, downY);
                    } else if (shapeType == 6) {
                        dashPath.moveTo(downX, downY);
                    } else if (shapeType == 0) {
                        linePath.moveTo(downX, downY);
                    } else if (shapeType == 7 || shapeType == 8) {
                        beginStroke(toBrushTouch(event, scaleX, scaleY));
                        refresh();
                    } else if (shapeType == 9) {
                        glowPath.moveTo(downX, downY);
                    } else if (shapeType == 10) {
                        strokePath.moveTo(downX, downY);
                    } else if (shapeType == 12) {
                        eraserPath.moveTo(downX, downY);
                    } else {
                        mainPath.moveTo(downX, downY);
                    }
                    if (pathWriter != null) {
                        pathWriter.moveTo(downX, downY);
                    }
                    if (listener != null) {
                        // The listener gets raw screen coordinates, not the scaled content
                        // coordinates.
                        listener.onTouchPosition(motionEvent.getRawX(), motionEvent.getRawY(), true);
                        listener.onDrawing(true);
                    }
                    if (listener != null) {
                        listener.onTouchStarted(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (cursorMode) {
                    curX = event.getX() * scaleX;
                    curY = event.getY() * scaleY;
                    int dx = (int) (curX - downX);
                    int dy = (int) (curY - downY);
                    // Slop is measured from the down point on each move, so moves that return
                    // within the slop square are not recorded.
                    moved = Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                    if (moved) {
                        drawingActive = true;
                        pickColorAt(event.getX(), event.getY(), false);
                    }
                } else {
                    curX = event.getX() * scaleX;
                    curY = event.getY() * scaleY;
                    int dx = (int) (curX - downX);
                    int dy = (int) (curY - downY);
                    moved = Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                    if (shapeType != 4 && shapeType != 3) {
                        updateBoundsWithPoint(curX, curY);
                    }
                    if (moved) {
                        touchMoved = true;
                        drawingActive = true;
                        if (shapeType == 11) {
                            addPoint(magicWidth, curX, curY);
                        } else if (shapeType == 5) {
                            addPoint(textWidth, curX, curY);
                        } else if (shapeType == 6) {
                            dashPath.lineTo(curX, curY);
                        } else if (shapeType == 0) {
                            linePath.lineTo(curX, curY);
                        } else if (shapeType == 7 || shapeType == 8) {
                            continueStroke(toBrushTouch(event, scaleX, scaleY));
                        } else if (shapeType == 9) {
                            glowPath.lineTo(curX, curY);
                        } else if (shapeType == 10) {
                            strokePath.lineTo(curX, curY);
                        } else if (shapeType == 12) {
                            eraserPath.lineTo(curX, curY);
                        } else {
                            mainPath.lineTo(curX, curY);
                        }
                        if (pathWriter != null) {
                            pathWriter.lineTo(curX, curY);
                        }
                        if (listener != null) {
                            listener.onTouchPosition(motionEvent.getRawX(), motionEvent.getRawY(), false);
                        }
                        refresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Picking mode ends only when a listener is present to be told.
                if (cursorMode) {
                    drawingActive = false;
                    if (listener != null) {
                        cursorMode = false;
                        listener.onColorPickFinished();
                    }
                } else {
                    long elapsed = System.currentTimeMillis() - lastTapTime;
                    drawingActive = false;
                    // Taps without movement commit nothing, and neither does a release with no
                    // positive time since the previous one.
                    if (elapsed > 0 && pathWriter != null && touchMoved) {
                        upX = event.getX() * scaleX;
                        upY = event.getY() * scaleY;
                        // The shape-based previews end at the last move point; setting the last
                        // point moves the path's end to the release point.
                        mainPath.setLastPoint(upX, upY);
                        currentLine.setEraser(false);
                        if (shapeType == 6) {
                            pathWriter.setName("brush_line_dash_path");
                            currentLine.setDashPath(pathWriter);
                            currentLine.setDashSpace(dashLength);
                            dashPath.reset();
                        } else if (shapeType == 0) {
                            pathWriter.setName("brush_line_line_path");
                            currentLine.setLinePath(pathWriter);
                            linePath.reset();
                        } else if (shapeType == 7 || shapeType == 8) {
                            beginStampStroke(toBrushTouch(event, scaleX, scaleY));
                        } else if (shapeType == 9) {
                            pathWriter.setName("brush_line_glow_path");
                            currentLine.setGlowPath(pathWriter);
                            glowPath.reset();
                        } else if (shapeType == 10) {
                            pathWriter.setName("brush_line_stroke_path");
                            currentLine.setStrokePath(pathWriter);
                            strokePath.reset();
                        } else if (shapeType == 11) {
                            currentLine.setMagicPosition(magicPosition);
                            currentLine.setMagicScale(magicScale);
                        } else if (shapeType == 12) {
                            pathWriter.setName("brush_line_eraser_path");
                            currentLine.setEraserPath(pathWriter);
                            currentLine.setEraserSize(eraserSize);
                            eraserPath.reset();
                            currentLine.setEraser(true);
                        } else {
                            // Shapes without a dedicated branch, including arrows, straight lines,
                            // rectangles, circles and text, fall here; only rectangles and circles
                            // widen the box.
                            updateBoundsForShape();
                            currentLine.setPath(mainPath);
                        }
                        // Eraser lines do not count as content for hasDrawableLines.
                        if (shapeType != 12) {
                            isEmpty = false;
                        }
                        currentLine.setDownX(downX);
                        currentLine.setDownY(downY);
                        currentLine.setUpX(upX);
                        currentLine.setUpY(upY);
                        currentLine.setShapeType(shapeType);
                        currentLine.setColor(color);
                        currentLine.setSize(strokeSize);
                        currentLine.setTextSize(textSize);
                        currentLine.setText(text);
                        // The stored bounds are the cumulative dirty box of all content so far,
                        // not only this line's extent.
                        currentLine.setLeftMin(dirtyLeft);
                        currentLine.setTopMin(dirtyTop);
                        currentLine.setRightMax(dirtyRight);
                        currentLine.setBottomMax(dirtyBottom);
                        activeLines.add(currentLine);
                        allLines.add(currentLine);
                        currentLine = new BrushLine();
                        // After an undo the history is longer than the visible list; replacing it
                        // with the visible lines drops the undone branch. With 5 lines and an
                        // index of 3, the commit leaves 4 lines in both lists.
                        if (allLines.size() != activeLines.size()) {
                            allLines.clear();
                            allLines.addAll(activeLines);
                        }
                        historyIndex = allLines.size();
                        currentState = stateDone;
                        if (listener != null) {
                            listener.onStateChanged(currentState);
                        }
                        setHintVisible(false);
                        // Marks that no shape start is pending, which the shape draw methods test
                        // for.
                        downX = -1.0F;
                        downY = -1.0F;
                        if (listener != null) {
                            listener.onLineAdded();
                            listener.onDrawing(false);
                        }
                    }
                    // Recorded on every release, committed or not, for the elapsed-time check.
                    lastTapTime = System.currentTimeMillis();
                }
                return true;
        }
        return true;
    }

    /**
     * Uses the same dispatch as drawAll but with the live paths, colour and size instead of a
     * line's stored values.
     */
    public final void drawPreview(Canvas canvas) {
        switch (shapeType) {
            case 0:
                drawLinePath(canvas, linePath, color, strokeSize);
                break;
            case 1:
                drawArrow(canvas, mainPath, color, strokeSize, downX, downY, curX, curY);
                break;
            case 2:
                drawStraightLine(canvas, mainPath, color, strokeSize, downX, downY, curX, curY);
                break;
            case 3:
                drawRect(canvas, mainPath, color, strokeSize, downX, downY, curX, curY);
                break;
            case 4:
                drawCircle(canvas, mainPath, color, strokeSize, downX, downY, curX, curY);
                break;
            case 5:
                drawText(canvas, text, currentLine.points, color, textSize);
                break;
            case 6:
                drawDashedLine(canvas, dashPath, dashPaint, color, strokeSize, dashLength);
                break;
            case 7:
                drawHwStrokes(canvas, brushBitmap, currentLine.hwPoints, shapeType, color);
                break;
            case 8:
                drawHwStrokes(canvas, brushBitmap, currentLine.hwPoints, shapeType, color);
                break;
            case 9:
                drawGlow(canvas, outlinePaint, glowPath, strokeSize, color);
                break;
            case 10:
                drawStroke(canvas, borderPaint, strokePath, color, strokeSize);
                break;
            case 11:
                drawMagicStamps(canvas, currentLine, magicDrawableSets[magicPosition], magicScale);
                break;
            case 12:
                drawEraserPath(canvas, eraserPath, eraserSize);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a blurred copy 1.3 times as wide in the line colour, then the given paint on top at
     * the plain width, so size 10 gives a 13-pixel glow around a 10-pixel core.
     */
    public final void drawGlow(Canvas canvas, Paint paint, Path path, int strokeSize, int color) {
        glowPaint.setStrokeWidth(1.3F * (float) strokeSize);
        glowPaint.setColor(color);
        paint.setStrokeWidth((float) strokeSize);
        canvas.drawPath(path, glowPaint);
        canvas.drawPath(path, paint);
    }

    /**
     * Black border first, then the coloured overlay 5 pixels narrower, leaving a rim on each side.
     */
    public final void drawStroke(Canvas canvas, Paint paint, Path path, int color, int strokeSize) {
        borderPaint.setStrokeWidth((float) (strokeSize + 5));
        canvas.drawPath(path, borderPaint);
        overlayPaint.setColor(color);
        overlayPaint.setStrokeWidth((float) strokeSize);
        canvas.drawPath(path, overlayPaint);
    }

    /**
     * Stamps squares of the bitmap's source region along the segment, spacing them 1, 2 or 3
     * pixels apart depending on the paint's width. With a distance of 10 and paint width 10 the
     * spacing is 2, so 6 stamps are drawn while position and width are interpolated.
     */
    public final void drawBitmapSegments(Canvas canvas, Bitmap bitmap, double startX, double startY, double startWidth, int startAlpha, double endX, double endY, double endWidth, int endAlpha, Paint paint) {
        double distance = Math.hypot(startX - endX, startY - endY);
        int steps;
        float strokeWidth = paint.getStrokeWidth();
        if (strokeWidth < 6.0F) {
            steps = 1;
        } else if (strokeWidth > 60.0F) {
            steps = 3;
        } else {
            steps = 2;
        }
        int segments = (int) (distance / steps) + 1;
        double dx = (endX - startX) / segments;
        double dy = (endY - startY) / segments;
        double dw = (endWidth - startWidth) / segments;
        double da = (double) ((endAlpha - startAlpha) / segments);
        double currentX = startX;
        double currentY = startY;
        double currentWidth = startWidth;
        double currentAlpha = (double) startAlpha;
        for (int i = 0; i < segments; i++) {
            // Widths below 1.5 are raised to 1.5 so the tapered ends still leave a visible stamp.
            if (currentWidth < 1.5) {
                currentWidth = 1.5;
            }
            destRect.set(
                    (float) (currentX - currentWidth / 2.0),
                    (float) (currentY - currentWidth / 2.0),
                    (float) (currentX + currentWidth / 2.0),
                    (float) (currentY + currentWidth / 2.0)
            );
            // Each stamp is drawn at a third of the interpolated alpha so overlapping stamps build
            // up density.
            paint.setAlpha((int) (currentAlpha / 3.0));
            canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
            currentX += dx;
            currentY += dy;
            currentWidth += dw;
            currentAlpha += da;
        }
    }
}
