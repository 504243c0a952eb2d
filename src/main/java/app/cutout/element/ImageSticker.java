/*
 * Displays one image as a sticker layer that can be scaled, moved and blended over what lies
 * beneath it. A drawable arrives directly or through onResult. setDrawable derives the draw
 * rectangle from the drawable's pixel size and, unless the sticker was restored from JSON, scales
 * it to cover the view and centers it. centerSticker reads viewWidth and viewHeight, so
 * setViewSize should run before the drawable arrives. onDrawContent paints the bitmap into that
 * rectangle with a paint carrying the chosen alpha and Porter-Duff blend mode. serialize writes
 * the blend index, base class state and sticker data into one JSON object, and fromJson reads them
 * back.
 */
package app.cutout.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.brush.BrushPath;

import app.splicing.EditorContext;
import image.BitmapSourceDrawable;
import model.EditorStickerData;
import panel.StickerPanelCallback;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;
import collage.process.ResultCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageSticker extends BaseEditorView implements ResultCallback
{
    public final int stateDown = 0;
    public final int stateMove = 1;
    public final int stateUp = 2;
    public int touchState = stateDown;
    /**
     * Time of the previous touch event in milliseconds; handleTouch compares against it to detect
     * a second tap within 220 ms.
     */
    public long lastTouchTime = 0;

    public Drawable drawable;
    /**
     * Set by deserialize; once true, setDrawable no longer re-centers, so a restored position and
     * scale survive a drawable that loads afterwards.
     */
    public boolean initialized = false;
    /**
     * Unscaled content rectangle in the drawable's own pixel space, with its origin at 0,0; null
     * until setDrawable sees a drawable whose size it can read.
     */
    public RectF bounds;
    public int mode = 0;
    public int viewWidth;
    public int viewHeight;
    public float scaleX = 1f, scaleY = 1f;
    public boolean locked = false;
    /**
     * Last bitmap used by onDrawContent, exposed through getBitmap2; null before the first draw.
     */
    public Bitmap renderedBitmap;
    public final EditorStickerData editorSticker;

    /**
     * Index 0 is null, meaning plain source-over drawing; indices 1 to 6 are SCREEN, LIGHTEN,
     * DARKEN, OVERLAY, ADD and MULTIPLY. blendModeIndex selects from this array, so it must stay
     * within 0 to 6.
     */
    public Xfermode[] blendModes;
    public int blendModeIndex = 3;
    public Xfermode blendMode;
    public int touchSlop = 0;
    /**
     * 0xCC is 204 of 255, about 80 percent opacity, used for every blend mode except the last.
     */
    public int alpha = 0xCC;
    public PathWriter path;
    public BrushPath brush;
    public int layerType = 1;
    public float defaultStrokeWidth = 20f;

    public Paint paint;

    public ImageSticker(EditorContext context, EditorStickerData sticker)
    {
        super(context);

        blendModes = new Xfermode[]{
                null,
                new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
                new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
                new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
                new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
                new PorterDuffXfermode(PorterDuff.Mode.ADD),
                new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)};

        editorSticker = sticker;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blendMode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
        paint.setXfermode(blendMode);
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);

        // Platform touch slop in pixels for this screen density.
        touchSlop = ViewConfiguration.get(context.getContext()).getScaledTouchSlop();
        brush = new BrushPath();
        path = new PathWriter("path");

        setTouchMode(3);
    }

    /**
     * Restores a sticker written by serialize. The nested EditorSticker object rebuilds the
     * sticker data and ferModeIndex picks the blend mode. deserialize then sets initialized, so a
     * later setDrawable keeps the restored transform. An index outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ImageSticker fromJson(EditorContext context, JSONObject object)
    {
        EditorStickerData sticker = EditorStickerData.fromJson(object.getJSONObject("EditorSticker"));
        ImageSticker view = new ImageSticker(context, sticker);
        view.blendModeIndex = object.getIntValue("ferModeIndex");
        view.blendMode = view.blendModes[view.blendModeIndex];
        view.paint.setXfermode(view.blendMode);
        view.deserialize(object, null);
        return view;
    }

    @Override
    public void onResult(Object result)
    {
        // Receives the loaded drawable from a process callback; the cast throws ClassCastException
        // if the result is not a Drawable.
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
     * Derives bounds from the intrinsic size for a BitmapDrawable, the bitmap size for a
     * BitmapSourceDrawable, and the drawable's current bounds otherwise. A null drawable is stored
     * without touching bounds. A BitmapSourceDrawable without a bitmap also leaves the previous
     * bounds in place.
     */
    public void setDrawable(Drawable drawable)
    {
        this.drawable = drawable;
        if (drawable != null)
        {
            // calculate bounds
            if (drawable instanceof BitmapDrawable)
            {
                bounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
            } else if (drawable instanceof BitmapSourceDrawable)
            {
                Bitmap bitmap = ((BitmapSourceDrawable) drawable).getBitmap();
                if (bitmap != null)
                {
                    bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            } else
            {
                bounds = new RectF(this.drawable.copyBounds());
            }

            if (isAttached())
            {
                invalidate();
            }

            // center only when not restored from JSON
            if (!initialized)
            {
                centerSticker();
            }
        }
    }

    @Override
    public void drawBackground(Canvas canvas)
    {

    }

    public Bitmap getBitmap2()
    {
        return renderedBitmap;
    }

    public int getBlendModeIndex()
    {
        return blendModeIndex;
    }

    public Matrix getMatrix()
    {
        return transformMatrix;
    }

    public EditorStickerData getEditorSticker()
    {
        return editorSticker;
    }

    /**
     * Takes the larger ratio so the sticker covers the whole view: one side matches and the other
     * overflows. Example: a 500x1000 display rect in a 1000x1000 view gives ratios 2 and 1, so
     * scale 2 makes it 1000x2000, and its center then moves to 500,500.
     */
    public final void centerSticker()
    {
        final RectF rect = getDisplayRect();
        final float width = rect.width();
        final float height = rect.height();
        final float scale = Math.max(viewWidth / width, viewHeight / height);
        setScale(scale, scale, true);
        moveCenterTo(viewWidth / 2, viewHeight / 2);
    }

    /**
     * onDrawContent reapplies this alpha on every draw, except under the last blend mode, which
     * forces 255.
     */
    public void setAlpha(int newAlpha)
    {
        alpha = newAlpha;
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void onDone()
    {

    }

    public void setLocked(boolean value)
    {
        locked = value;
    }

    /**
     * A weak reference does not keep the listener from being garbage-collected.
     */
    public WeakReference listenerRef;

    public void setListener(StickerPanelCallback listener)
    {
        this.listenerRef = new WeakReference(listener);
    }

    @Override
    public ProcessGroup deserialize(JSONObject object, ProcessLevel level)
    {
        // Marks the sticker as restored only after the base class has applied the saved state.
        // Always returns null.
        super.deserialize(object, level);
        initialized = true;
        return null;
    }

    /**
     * The index must be 0 to 6, or the array access throws before the paint changes.
     */
    public void setBlendModeIndex(int index)
    {
        blendModeIndex = index;
        blendMode = blendModes[index];
        paint.setXfermode(blendMode);
        invalidate();
    }

    public void setViewSize(int w, int h)
    {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void onDrawContent(Canvas canvas)
    {
        if (drawable != null)
        {
            // the last blend mode is drawn fully opaque
            if (blendModeIndex == blendModes.length - 1)
            {
                // Index 6 is MULTIPLY, which is therefore drawn at full opacity.
                paint.setAlpha(255);
            } else
            {
                paint.setAlpha(alpha);
            }

            // Bitmap drawables are stretched into bounds, their own pixel rectangle, and the base
            // class transform places them. Other drawables draw with their own bounds and do not
            // use this paint's alpha or blend mode.
            if (drawable instanceof BitmapDrawable)
            {
                renderedBitmap = ((BitmapDrawable) drawable).getBitmap();
                canvas.drawBitmap(renderedBitmap, null, bounds, paint);

            } else if (drawable instanceof BitmapSourceDrawable)
            {
                Bitmap bitmap = ((BitmapSourceDrawable) drawable).getBitmap();
                renderedBitmap = bitmap;
                if (bitmap != null)
                {
                    canvas.drawBitmap(bitmap, null, bounds, paint);
                }
            } else
            {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void onBoundsChanged(RectF initialBounds, RectF newSize, RectF displayBounds, boolean animate)
    {
        super.onBoundsChanged(initialBounds, newSize, displayBounds, animate);
    }

    @Override
    public boolean handleTouch(MotionEvent event)
    {
        // a quick second tap fits the sticker to the view again
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (System.currentTimeMillis() - lastTouchTime) < 220 && !locked)
        {
            // Uses the same cover scale as centerSticker plus the offset from the sticker center
            // to the view center. Example: a 200x400 rect centered at 300,300 in a 1000x1000 view
            // gives scale max(5, 2.5) = 5 and an offset of -200,-200. That offset is passed
            // negated as 200,200, together with the negated current rotation.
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

        // Updated on every event, including moves and releases, so the 220 ms window counts from
        // the last event of any kind, not from the last tap.
        lastTouchTime = System.currentTimeMillis();
        return super.handleTouch(event);
    }

    @Override
    public void drawSticker(Canvas canvas)
    {
        setFillView(true);
        super.drawSticker(canvas);
    }

    /**
     * Writes ferModeIndex first, then the base class fields and the sticker data into the same
     * object; fromJson reads the blend index and the nested EditorSticker object back from it.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException
    {
        writer.beginObject();
        writer.name("ferModeIndex");
        writer.value(blendModeIndex);
        super.serialize(writer);
        editorSticker.serialize(writer);
        writer.endObject();
    }
}
