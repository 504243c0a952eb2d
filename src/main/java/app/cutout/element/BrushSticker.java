/*
 * Lets the user paint or erase soft-edged strokes that mask a bitmap. Strokes are kept as paths in
 * bitmap pixel space and composited with the bitmap drawn on top through SRC_IN, so the bitmap
 * shows only where strokes left pixels. While drawing is on, onTouchEvent feeds each event to
 * addPoint, which maps the point into bitmap space, extends the live path and, on release, stores
 * a PathData in filling. Each frame, drawBackground opens an offscreen layer and onDrawContent
 * replays the strokes and the bitmap, restores the layers and draws a cursor ring. onBoundsChanged
 * keeps scaleX and scaleY as the inverse zoom.
 */
package app.cutout.element;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvaro.lib.photos.editor.brush.BrushPath;

import compat.ColorUtils;
import app.splicing.EditorContext;
import app.crop.Bounds;
import model.EditorStickerData;
import collage.process.ResultCallback;
import res.ColorRes;
import stroke.LinePath;
import stroke.PathData;
import util.DensityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BrushSticker extends BaseEditorView implements ResultCallback
{
    public final int stateDown = 0;
    public final int stateMove = 1;
    public final int stateUp = 2;
    public int touchState = stateDown;
    public long lastTouchTime = 0;
    /**
     * Written by serialize under the name ferModeIndex.
     */
    public int blendModeIndex = 3;

    public boolean initialized = false;
    /**
     * Bitmap pixel rectangle set by setDrawable. addPoint divides its size by the display rect
     * size, so it must be set before the first stroke.
     */
    public RectF bounds;
    public int viewWidth;
    public int viewHeight;
    /**
     * Inverse of the zoom relative to baseBounds, kept by onBoundsChanged. Down and move
     * coordinates are multiplied by it, and saveLayerIfNeeded clamps each value to at least 1 when
     * no scale gesture is running.
     */
    public float scaleX = 1f, scaleY = 1f;
    /**
     * When false, touches go to the base class transform gestures instead of painting.
     */
    public boolean drawing = false;

    public Paint strokePaint;
    public Paint eraserPaint;
    public Paint cursorPaint;
    public float lastX;
    public float lastY;
    public final int brushModePaint = 1;
    public final int brushModeErase = 2;
    /**
     * setBrushMode stores the raw value here; drawing itself follows drawMode and eraser.
     */
    public int brushMode = brushModePaint;
    public int alpha = 0xCC;
    /**
     * False while a finger is down; it gates the live stroke preview and the cursor ring.
     */
    public boolean strokeFinished = true;
    /**
     * True routes the live stroke into path, false into brush; setBrushMode sets it together with
     * drawMode.
     */
    public boolean eraser = true;
    public final EditorStickerData editorStickerData;

    /**
     * Starts as identity, so the bitmap lands at the layer origin, which is where bitmap-space
     * stroke coordinates begin.
     */
    public Matrix matrix = new Matrix();

    /**
     * Finished strokes in drawing order, replayed on every frame; getStrokes hands out this list
     * itself.
     */
    public List<PathData> filling = new ArrayList<>();
    /**
     * Copy of filling, refreshed after a stroke whenever the sizes differ; strokeCount mirrors its
     * size.
     */
    public List<PathData> completedStrokes = new ArrayList<>();

    public int strokeCount = 0;
    public float downX;
    public float downY;
    public int viewLayer = 0;
    public float gradientWidth = 9.0f;
    public LinePath linePath;
    public Random random = new Random();
    public Bitmap bitmap;
    public Paint bitmapPaint;
    /**
     * Starts as Bounds.UNSET so onBoundsChanged can recognise its first call and record the
     * reference content rect.
     */
    public RectF baseBounds;
    public Xfermode[] blendModes;
    public PathWriter path;
    public BrushPath brush;
    public int touchSlop = 0;

    public BrushSticker(EditorContext context, EditorStickerData sticker)
    {
        super(context);

        baseBounds = new RectF(Bounds.UNSET);
        blendModes = new Xfermode[]{
                null,
                new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
                new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
                new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
                new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
                new PorterDuffXfermode(PorterDuff.Mode.ADD),
                new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)};
        gradientWidth = DensityUtils.dpToPx(context.getContext(), 3.0f);

        editorStickerData = sticker;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the layer's existing coverage and takes the bitmap's color, so the bitmap
        // appears only where strokes were painted into the layer.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapPaint.setAntiAlias(true);

        strokePaint = new Paint();
        // strokeWidth2 is declared further down, but field initializers run before the constructor
        // body, so it is already 20 here.
        strokePaint.setStrokeWidth(strokeWidth2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setMaskFilter(new BlurMaskFilter(gradientWidth, BlurMaskFilter.Blur.NORMAL));

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR removes pixels from the layer, which is how erase strokes cut holes in the mask.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(strokeWidth2);
        eraserPaint.setMaskFilter(new BlurMaskFilter(gradientWidth, BlurMaskFilter.Blur.NORMAL));

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setColor(ColorUtils.getColor(context.getContext(), ColorRes.brush_cursor_color));
        cursorPaint.setStrokeWidth(DensityUtils.dpToPx(context.getContext(), 2.0f));

        touchSlop = ViewConfiguration.get(context.getContext()).getScaledTouchSlop();
        brush = new BrushPath();
        path = new PathWriter("path");

        setTouchMode(3);
    }

    public List getStrokes()
    {
        return filling;
    }

    public EditorStickerData getEditorSticker()
    {
        return editorStickerData;
    }

    private void centerSticker()
    {
        final RectF rect = getDisplayRect();
        final float width = rect.width();
        final float height = rect.height();
        final float scale = Math.max(viewWidth / width, viewHeight / height);
        setScale(scale, scale, true);
        moveCenterTo(viewWidth / 2, viewHeight / 2);
    }

    /**
     * Must be set before setDrawable, which reads its size, and before drawing, since
     * onDrawContent draws strokes only when a bitmap exists.
     */
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    @Override
    public void onDone()
    {

    }

    public void setMatrix(Matrix matrix)
    {

    }

    public void setDrawing(boolean value)
    {
        drawing = value;
    }

    /**
     * Affects the live stroke and new strokes only; finished strokes keep the size stored in their
     * PathData.
     */
    public void setStrokeWidth2(int newStrokeWidth)
    {
        strokeWidth2 = (float) newStrokeWidth;
        strokePaint.setStrokeWidth(strokeWidth2);
        eraserPaint.setStrokeWidth(strokeWidth2);
    }

    /**
     * Handles painting only while drawing is true and always consumes the event then. Each action
     * sets touchState before calling addPoint, which branches on it. Secondary-pointer actions
     * carry extra bits in the action value and fall to default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        if (!drawing)
        {
            return super.onTouchEvent(motionEvent);
        }
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        switch (obtain.getAction())
        {
            // ACTION_DOWN starts a stroke at the point scaled by the inverse zoom.
            case 0:
                strokeFinished = false;
                touchState = stateDown;
                downX = obtain.getX() * scaleX;
                downY = obtain.getY() * scaleY;
                lastX = downX;
                lastY = downY;
                addPoint(downX, downY);
                break;

            // ACTION_UP passes the point through addPoint's mapping, but the stateUp branch
            // ignores the point and only stores the finished path.
            case 1:
                strokeFinished = true;
                touchState = stateUp;
                addPoint(obtain.getX(), obtain.getY());
                break;

            // Slop is measured from the down point, not from the last point. Example: with a slop
            // of 24, a down at 100,100 and a move to 110,130 gives dy 30, which adds a point.
            // lastX and lastY update even inside the slop, so the cursor ring still follows the
            // finger.
            case 2:
                strokeFinished = false;
                lastX = obtain.getX() * scaleX;
                lastY = obtain.getY() * scaleY;
                int dx = (int) (lastX - downX);
                int dy = (int) (lastY - downY);
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)
                {
                    touchState = stateMove;
                    addPoint(lastX, lastY);
                }
                break;

            // ACTION_CANCEL ends the stroke like a release, so a cancelled gesture still keeps its
            // path.
            case 3:
                strokeFinished = true;
                touchState = stateUp;
                addPoint(obtain.getX(), obtain.getY());
                break;
            default:
                break;
        }
        obtain.recycle();
        invalidate();
        return true;
    }

    /**
     * 1 means paint: eraser is true and drawMode is 1, so the live stroke uses path with
     * strokePaint. Any other value means erase: drawMode is 0 and the live stroke uses brush with
     * eraserPaint.
     */
    public void setBrushMode(int newBrushMode)
    {
        brushMode = newBrushMode;
        if (newBrushMode == 1)
        {
            eraser = true;
            drawMode = 1;
        } else
        {
            drawMode = 0;
            eraser = false;
        }
    }

    @Override
    public void drawBackground(Canvas canvas)
    {
        // Opens the layer that onDrawContent closes with restoreToCount(viewLayer), so
        // drawBackground has to run first in each frame.
        viewLayer = saveLayerIfNeeded(viewLayer, canvas);
    }

    /**
     * Returns the save count of a layer covering the content rect scaled by scaleX and scaleY, or
     * the given count when there is no content rect.
     */
    public final int saveLayerIfNeeded(int count, Canvas canvas)
    {
        RectF contentRect = getContentRect();
        if (contentRect != null)
        {
            if (!isScaling())
            {
                // Outside a scale gesture the layer is never smaller than the content rect:
                // zooming in by 2 gives a scale of 0.5, which is raised to 1.
                if (scaleX < 1.0f)
                {
                    scaleX = 1.0f;
                }
                if (scaleY < 1.0f)
                {
                    scaleY = 1.0f;
                }
            }
            return canvas.saveLayer(0.0f, 0.0f, contentRect.width() * scaleX, contentRect.height() * scaleY, null, Canvas.ALL_SAVE_FLAG);
        }
        return count;
    }

    public void setViewSize(int newWidth, int newHeight)
    {
        viewWidth = newWidth;
        viewHeight = newHeight;
    }

    public float strokeWidth2 = 20f;

    /**
     * Without a bitmap only the outer layer is closed and the cursor drawn. With one, erase
     * strokes clear the outer layer first. drawAllStrokes then opens a nested layer where the
     * stored strokes, the live stroke and the SRC_IN bitmap composite before that layer is merged
     * down.
     */
    @Override
    public void onDrawContent(Canvas canvas)
    {
        if (this.bitmap != null)
        {
            for (PathData pathData : filling)
            {
                eraserPaint.setMaskFilter(new BlurMaskFilter(pathData.getGradientWidth(), BlurMaskFilter.Blur.NORMAL));
                eraserPaint.setStrokeWidth(pathData.getSize());
                if (pathData.getDrawMode() == 0)
                {
                    canvas.drawPath(pathData.getLinePath(), eraserPaint);
                }
            }
            // Live erase preview on the outer layer, only in drawMode 0.
            if (!strokeFinished && drawMode != 1)
            {
                eraserPaint.setMaskFilter(new BlurMaskFilter(gradientWidth, BlurMaskFilter.Blur.NORMAL));
                if (drawMode == 0)
                {
                    eraserPaint.setStrokeWidth(strokeWidth2);
                    canvas.drawPath(brush, eraserPaint);
                }
            }
            int layer = drawAllStrokes(canvas);
            drawCurrentStroke(canvas);
            Bitmap bitmap = this.bitmap;
            if (bitmap != null)
            {
                canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            }
            canvas.restoreToCount(layer);
        }
        // Closes the layer opened by drawBackground, even when no bitmap exists.
        canvas.restoreToCount(viewLayer);

        if (!strokeFinished)
        {
            // The ring radius covers half the stroke plus half the blur: a width of 20 and a blur
            // of 9 give a radius of 14.5 pixels.
            canvas.drawCircle(lastX, lastY, (strokeWidth2 + gradientWidth) / 2.0f, cursorPaint);
        }
    }

    /**
     * The first call records the content rect as baseBounds and returns. Later calls compare
     * against it. Example: a base 1000 wide and content now 2000 wide give scaleRatioX 2 and
     * scaleX 0.5.
     */
    @Override
    public void onBoundsChanged(RectF previousBounds, RectF bounds2, RectF displayBounds, boolean animate)
    {
        super.onBoundsChanged(previousBounds, bounds2, displayBounds, animate);
        // the first content rect is the reference for later scale ratios
        if (Bounds.UNSET.equals(baseBounds))
        {
            baseBounds.set(getContentRect());
            return;
        }
        RectF contentRect = getContentRect();
        scaleRatioX = contentRect.width() / baseBounds.width();
        scaleRatioY = contentRect.height() / baseBounds.height();
        scaleX = 1f / scaleRatioX;
        scaleY = 1f / scaleRatioY;
    }

    /**
     * Maps a view point into bitmap pixel space: it scales by bounds size over display size, then
     * subtracts the scaled display origin. Example: bounds 1000x1000 shown as a 500x500 rect at
     * 100,100 give factor 2; the origin maps to 200,200, so point 350,350 becomes 700 minus 200,
     * i.e. 500,500, the bitmap center.
     */
    public final void addPoint(float x, float y)
    {
        // map the touch point from view space into bitmap space
        Matrix postMatrix = new Matrix();

        float[] point = new float[]{x, y};

        float mProportionWidth = 1f * bounds.width()/getDisplayRect().width();
        float mProportionHeight = 1f *bounds.height()/getDisplayRect().height();

        postMatrix.postScale(mProportionWidth, mProportionHeight);

        RectF rF = new RectF();
        postMatrix.mapRect(rF, getDisplayRect());
        postMatrix.postTranslate(-rF.left,-rF.top);

        postMatrix.mapPoints(point);
        float xPoint = point[0];
        float yPoint = point[1];

        switch (touchState)
        {
            case stateDown:
                // This half width is overridden during drawing by strokeWidth2 or the stored
                // stroke size.
                eraserPaint.setStrokeWidth(strokeWidth2 / 2.0f);
                if (eraser)
                {
                    path.moveTo(xPoint, yPoint);
                } else
                {
                    brush.moveTo(xPoint, yPoint);
                }

                // linePath records the stroke in both modes and becomes the stored PathData; path
                // and brush only feed the live preview.
                linePath = new LinePath(null);
                linePath.moveTo(xPoint, yPoint);
                return;

            // Copies the current width, mode and blur into the stroke, so later setting changes do
            // not alter finished strokes.
            case stateUp:
                PathData pathData = new PathData();
                if (linePath != null)
                {
                    linePath.setType("single_data_path");
                    pathData.setLinePath(linePath);
                    pathData.setSize(strokeWidth2);
                    pathData.setDrawMode(drawMode);
                    pathData.setEraser(eraser);
                    pathData.setGradientWidth(gradientWidth);
                    filling.add(pathData);

                    // path is reset here and brush below, so the preview ends once the stroke is
                    // stored.
                    path.reset();

                    if (completedStrokes.size() != filling.size())
                    {
                        completedStrokes.clear();
                        completedStrokes.addAll(filling);
                    }
                    strokeCount = completedStrokes.size();
                    brush.reset();
                    return;
                }
                return;
            case stateMove:
                if (eraser)
                {
                    path.lineTo(xPoint, yPoint);
                } else
                {
                    brush.lineTo(xPoint, yPoint);
                }
                // Requires a preceding stateDown, which is what creates linePath.
                linePath.lineTo(xPoint, yPoint);
                return;
            default:
                return;
        }
    }

    public int drawMode = 1;

    /**
     * Previews the stroke in progress: path with strokePaint in paint mode, brush with eraserPaint
     * in erase mode, and nothing after release.
     */
    public final void drawCurrentStroke(Canvas canvas)
    {
        canvas.save();
        if (!strokeFinished)
        {
            if (drawMode == 1)
            {
                strokePaint.setMaskFilter(new BlurMaskFilter(gradientWidth, BlurMaskFilter.Blur.NORMAL));
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth2);

                canvas.drawPath(path, strokePaint);
            } else if (drawMode == 0)
            {
                eraserPaint.setMaskFilter(new BlurMaskFilter(gradientWidth, BlurMaskFilter.Blur.NORMAL));
                eraserPaint.setStrokeWidth(strokeWidth2);
                canvas.drawPath(brush, eraserPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Opens a layer twice the view size and returns its save count; the caller restores it after
     * drawing the bitmap. Strokes are replayed in list order, so a later erase removes paint from
     * earlier strokes.
     */
    public final int drawAllStrokes(Canvas canvas)
    {
        int layer = canvas.saveLayer(0.0f, 0.0f, (float) (viewWidth * 2), (float) (viewHeight * 2), null, Canvas.ALL_SAVE_FLAG);
        for (PathData pathData : filling)
        {
            int drawMode = pathData.getDrawMode();
            if (drawMode == 1)
            {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setMaskFilter(new BlurMaskFilter(pathData.getGradientWidth(), BlurMaskFilter.Blur.NORMAL));
                strokePaint.setStrokeWidth(pathData.getSize());
                canvas.drawPath(pathData.getLinePath(), strokePaint);
            } else if (drawMode == 0)
            {
                eraserPaint.setMaskFilter(new BlurMaskFilter(pathData.getGradientWidth(), BlurMaskFilter.Blur.NORMAL));
                eraserPaint.setStrokeWidth(pathData.getSize());
                canvas.drawPath(pathData.getLinePath(), eraserPaint);
            }
        }
        return layer;
    }

    /**
     * Drops every stroke and both live paths, leaving the bitmap fully masked on the next draw.
     */
    public void reset()
    {
        strokeCount = 0;
        filling.clear();
        completedStrokes.clear();
        brush.reset();
        path.reset();
        invalidate();
    }

    @Override
    public void onResult(Object result)
    {
        setDrawable((Drawable) result);

    }

    @Override
    public void writeExtra(JsonWriter writer)
    {

    }

    @Override
    public RectF getBounds()
    {
        return bounds;
    }

    @Override
    public int getLayerType()
    {
        return -1;
    }

    /**
     * Bounds come from the bitmap set through setBitmap; with no bitmap nothing changes.
     */
    public void setDrawable(Drawable drawable)
    {
        if (bitmap != null)
        {
            bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (isAttached())
            {
                invalidate();
            }

            // initialize the first time
            if (!initialized)
            {
                centerSticker();
                initialized = true;
            }
        }
    }


    /**
     * Writes the same layout as the image sticker: ferModeIndex, then the base class fields and
     * the sticker data in one object.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException
    {
        writer.beginObject();
        writer.name("ferModeIndex");
        writer.value(blendModeIndex);
        super.serialize(writer);
        editorStickerData.serialize(writer);
        writer.endObject();
    }

    @Override
    public boolean handleTouch(MotionEvent event)
    {
        // a quick second tap fits the sticker to the view again
        if ((System.currentTimeMillis() - lastTouchTime) < 220 && !drawing)
        {
            RectF bounds = getDisplayRect();
            final int viewWidth = this.viewWidth;
            final int viewHeight = this.viewHeight;
            final float stickerWidth = bounds.width();
            final float stickerHeight = bounds.height();

            final float scaleX = viewWidth / stickerWidth;
            final float scaleY = viewHeight / stickerHeight;
            float translateX = bounds.centerX() - viewWidth / 2;
            float translateY = bounds.centerY() - viewHeight / 2;
            float scale = Math.max(scaleX, scaleY);
            animateTransform(scale, scale, -getRotationAngle(), -translateX, -translateY);
        }

        lastTouchTime = System.currentTimeMillis();
        return super.handleTouch(event);
    }

    @Override
    public void drawSticker(Canvas canvas)
    {
        setFillView(true);
        super.drawSticker(canvas);
    }
}
