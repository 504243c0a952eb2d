/*
 * Draws the editor background, either as a solid color filling the layer or as a loaded drawable.
 * A BitmapDrawable is scaled on each draw to cover the layer and is centered. A FrameDrawable has
 * its current frame stretched into imageBounds, and anything else falls back to the color.
 * loadFromUri and loadFromPath build a BackgroundLoader with this layer as its session, and
 * onResult passes the Drawable to setBackground, which sets imageBounds and refreshes. serialize
 * saves the color, source and size settings under PARAMS, and parseParams restores them and
 * returns the loader for the saved image.
 */
package app.splicing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import model.BrushInfo;
import core.AppContext;
import app.drawable.FrameDrawable;
import app.gesture.ScaleEvent;
import app.loader.BackgroundLoader;
import collage.process.ProcessBatch;
import collage.process.ProcessLevel;
import collage.process.ResultCallback;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图集: 自由背景
 */
public class LayerPanel extends BaseLayer implements ResultCallback {

    public final String name = "FreeBackgroundLayer";
    /**
     * Opaque white by default; it is also the paint color when a bitmap is drawn, so its alpha
     * byte fades the image as well.
     */
    public int color = 0xFFFFFFFF;
    public Paint paint;
    public BrushInfo target;
    public String uri;
    public String path;
    public int type = 0;
    /**
     * While true, draw paints only the color and ignores background.
     */
    public boolean showColor = true;
    public Matrix drawMatrix;
    /**
     * Chooses which saved string parseParams loads: path when true, uri otherwise; setColor clears
     * it.
     */
    public boolean customImage = false;
    public boolean loading;
    public Matrix tempMatrix;
    public RectF imageBounds;
    public boolean parsed = false;
    public int sourceType = -1;
    public int alpha = 1;
    public Drawable background;
    public Context context;
    public float scale = 1;
    /**
     * Passed to every BackgroundLoader; defaults to 5.
     */
    public int radius = 5;

    public LayerPanel(Context context, AppContext app) {
        super(context, app);
        this.context = context;
        paint = new Paint();
        paint.setStrokeWidth(2);
        drawMatrix = new Matrix();
        tempMatrix = new Matrix();
    }

    @Override
    public int getLayerKind() {
        return 1;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getType() {
        return type;
    }

    private void fitBitmap(Bitmap bitmap) {
        if (drawMatrix != null) {
            float offsetX = 0;
            float offsetY = 0;
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            float w = getLayerWidth();
            float h = getLayerHeight();
            float scale;
            // A cross-multiplied aspect test: here the image is relatively wider than the layer,
            // so its height is matched and the extra width is split evenly off both sides. A
            // 2000x1000 bitmap on a 1000x1000 layer gets scale 1.0 and offsetX -500.
            if (bw * h > w * bh) {
                // Scale to height
                scale = h / bh;
                offsetX = (w - bw * scale) * 0.5f;
            } else {
                // Scale to width
                scale = w / bw;
                // Otherwise the width is matched; a 1000x2000 bitmap on the same layer gives
                // offsetY -500.
                offsetY = (h - bh * scale) * 0.5f;
            }
            float dScaleX = w / 2;
            float dScaleY = h / 2;
            offsetX += (dScaleX - dScaleX);
            offsetY += (dScaleY - dScaleY);
            drawMatrix.reset();
            drawMatrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels; the scale is not.
            drawMatrix.postTranslate(Math.round(offsetX), Math.round(offsetY));
            RectF tmp = new RectF();
            if (imageBounds != null) {
                drawMatrix.mapRect(tmp, imageBounds);
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);
        if (showColor) {
            canvas.drawRect(0, 0, getLayerWidth(), getLayerHeight(), paint);
        } else {
            if (background instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) background).getBitmap();
                // The matrix is rebuilt from the bitmap and the current layer size on each draw,
                // so resizing the layer needs no extra call.
                fitBitmap(bmp);
                canvas.drawBitmap(bmp, drawMatrix, paint);
            } else if (background instanceof FrameDrawable) {
                Bitmap b = ((FrameDrawable) background).getFrame();
                // A FrameDrawable without a frame draws nothing on this pass, not even the color.
                if (b != null) {
                    if (imageBounds == null) {
                        imageBounds = new RectF(0, 0, getLayerWidth(), getLayerHeight());
                    }
                    canvas.drawBitmap(b, null, imageBounds, paint);
                }
            } else {
                // A null background or any other drawable type falls back to the color fill.
                canvas.drawRect(0, 0, getLayerWidth(), getLayerHeight(), paint);
            }
        }
    }


    public String getLayerName() {
        return "FREE_BACKGROUND";
    }

    public void setColor(int color) {
        // Picking a color also clears customImage, so parseParams on this layer's saved output
        // would load uri rather than path.
        customImage = false;
        this.color = color;
        refresh();
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setShowColor(boolean showColor) {
        // Resets sourceType to 0 and, unlike setColor, does not refresh.
        this.sourceType = 0;
        this.showColor = showColor;
    }

    @Override
    public void serialize(JsonWriter out) throws IOException {
        out.beginObject();
        out.name("LAYER");
        out.value(getLayerName());
        out.name("PARAMS");
        out.beginObject();
        // URI and PATH are left out when null, and parseParams then reads them back as null.
        if (uri != null) {
            out.name("URI");
            out.value(uri);
        }
        if (path != null) {
            out.name("PATH");
            out.value(path.toString());
        }
        out.name("COLOR");
        out.value(color);
        out.name("SHOW_COLOR");
        out.value(showColor);
        out.name("CUSTOM_IMAGE");
        out.value(customImage);
        out.name("SCALE");
        out.value(scale);
        out.name("WIDTH");
        // WIDTH and HEIGHT are written but parseParams does not read them, and alpha, type and
        // sourceType are not saved at all.
        out.value(getLayerWidth());
        out.name("HEIGHT");
        out.value(getLayerHeight());
        out.name("RADIUS");
        out.value(radius);
        out.endObject();
        out.endObject();
    }

    @Override
    public void onResult(Object result) {
        // The result must be a Drawable; anything else throws ClassCastException.
        Drawable d = (Drawable) result;
        setBackground(d);
    }


    public void setBackground(Drawable d) {
        background = d;
        // A null drawable keeps the previous imageBounds but still refreshes, and draw then falls
        // back to the color.
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                // Bounds use the bitmap's intrinsic size; draw ignores them for this type because
                // fitBitmap computes its own matrix.
                imageBounds = new RectF(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
            } else if (background instanceof FrameDrawable) {
                Bitmap bitmap = ((FrameDrawable) background).getFrame();
                if (bitmap != null) {
                    // Frames are stretched over the whole layer, so imageBounds takes the layer
                    // size rather than the frame's; if there is no frame yet, the old imageBounds
                    // stays.
                    imageBounds = new RectF(0, 0, getLayerWidth(), getLayerHeight());
                }
            } else {
                imageBounds = new RectF(background.copyBounds());
            }
        }
        refresh();
    }

    @Override
    public boolean onGesture(ScaleEvent event) {
        return false;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void dispatchElementTouch(MotionEvent event) {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        return false;
    }


    public BackgroundLoader loadFromUri(Uri uri) {
        loading = false;
        // The loader captures radius and customImage as they are now, so set both before calling.
        BackgroundLoader loader = new BackgroundLoader(getAppContext(), uri, radius, customImage);
        loader.setSession(this);
        return loader;
    }

    public BackgroundLoader loadFromPath(String uri) {
        loading = false;
        BackgroundLoader loader = new BackgroundLoader(getAppContext(), uri, radius, customImage);
        loader.setSession(this);
        return loader;
    }

    public List parseParams(JSONObject parser, ProcessLevel level) {
        JSONObject params = parser.getJSONObject("PARAMS");
        if (params != null) {
            parsed = true;
            // SHOW_COLOR, CUSTOM_IMAGE and RADIUS are unboxed, so they must be present; COLOR and
            // SCALE fall back to 0 when absent.
            showColor = params.getBoolean("SHOW_COLOR");
            path = params.getString("PATH");
            color = params.getIntValue("COLOR");
            customImage = params.getBoolean("CUSTOM_IMAGE");
            scale = params.getFloatValue("SCALE");
            uri = params.getString("URI");
            radius = params.getInteger("RADIUS");
            // All fields are assigned before this point, so the loader below sees the restored
            // radius and customImage; path and uri are both loaded through loadFromPath.
            String str = customImage ? path : uri;
            List requests = new ArrayList();
            // The list holds one loader, or is empty when the chosen string is null; a missing
            // PARAMS object returns null instead.
            if (str != null) {
                requests.add(loadFromPath(str));
            }
            return requests;
        } else {
            return null;
        }
    }

    public void setTarget(BrushInfo target) {
        this.target = target;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public ProcessBatch createRequest() {
        // This layer contributes no pipeline batch; its image comes through the loaders and
        // setBackground.
        return null;
    }

    public boolean isCustomImage() {
        return customImage;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isShowColor() {
        return showColor;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    public void setCustomImage(boolean customImage) {
        this.customImage = customImage;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.sourceType = -1;
        this.alpha = 1;
        this.path = path;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public BrushInfo getTarget() {
        return target;
    }


}
