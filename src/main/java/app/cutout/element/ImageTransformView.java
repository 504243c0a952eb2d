/*
 * Holds one image placed in a shape-shaped cell of a poster layer. It fits the bitmap over the
 * shape's bounds, applies user scale, flip, rotation and offset, draws it masked by the shape
 * path, and saves or restores those settings as JSON. A bitmap arrives through loadImage, either
 * from swapWith or from the onResult callback that preset processing calls. updateMatrix then
 * rebuilds imageMatrix from imageBounds and viewBounds. Layout changes refresh viewBounds from the
 * shape and rebuild the matrix. Translation and rotation are not in imageMatrix: draw applies them
 * to the canvas.
 */
package app.cutout.element;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.crop.Bounds;
import transform.FlipMode;
import shapes.ShapePath;
import core.LayerHost;
import app.res.ColorRes;
import res.DimenRes;
import shape.ShapeElement;
import app.splicing.PosterLayer;
import clip.ClipEntry;
import clip.ClipTrack;
import collage.process.PresetProcess;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;
import collage.process.ResultCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shape's element listener (registered in the constructor and in setShape), as the
 * result callback of the processes built in fromJson, and as the listener of its own
 * ScaleGestureDetector.
 */
public final class ImageTransformView implements Element, ResultCallback, ShapeElement.ElementListener, LayerHost {

    /**
     * serialize writes this URI and also uses it to look up the clip track, so it must be set
     * before serializing; swapWith exchanges it between two views.
     */
    public Uri imageUri;

    /**
     * Maps bitmap pixel coordinates to canvas coordinates; updateMatrix rebuilds it from scratch
     * each time, and draw passes it to drawBitmap.
     */
    public Matrix imageMatrix = new Matrix();

    public Bitmap bitmap;

    /**
     * The bitmap's own size as a rect at the origin; it stays null until loadImage accepts a
     * bitmap, and updateMatrix does nothing while it is null.
     */
    public RectF imageBounds;

    /**
     * imageBounds mapped through imageMatrix after the last update, i.e. the image's drawn rect;
     * it is also saved, and fromJson restores it so updateMatrix can rescale saved offsets.
     */
    public RectF fitBounds = new RectF();

    public RectF scratchRect = new RectF();

    public float zoom = 1.0F;

    /**
     * The shape's bounds; onLayoutChanged and updateBounds assign the shape's rect, while setShape
     * copies into the existing rect with set.
     */
    public RectF viewBounds = new RectF();

    /**
     * Scratch path refilled from the shape on every drawOverlay, so shrinking it never touches the
     * shape's own path.
     */
    public Path clipPath = new Path();

    public Matrix scaleMatrix = new Matrix();

    /**
     * Set by fromJson and cleared by the next updateMatrix, which then takes its restore branch
     * once.
     */
    public boolean fitPending = false;

    /**
     * True between onScaleBegin and onScaleEnd; onTouchEvent returns early while it is set.
     */
    public boolean scaling = false;

    /**
     * 原参照view边界
     **/
    public final RectF originBounds = new RectF(Bounds.DEFAULT);

    /**
     * Canvas offset in pixels, applied in draw before the bitmap is drawn; translate accumulates
     * into it.
     */
    public float translateX = 0, translateY = 0;

    /**
     * Rotation in degrees about the centre of viewBounds, applied in draw; setDegree wraps it with
     * %, which keeps the sign (370 gives 10, -30 stays -30).
     */
    public float degree = 0;

    /**
     * User scale applied on top of the fit scale; the zoom methods and scaleAt keep it between
     * minScale and maxScale.
     */
    public float scaleX = 1, scaleY = 1;

    public FlipMode flipMode = FlipMode.NONE;

    /**
     * Each is 1 or -1, derived from flipMode in setFlipMode and multiplied into the final scale in
     * updateMatrix.
     */
    public float flipX = 1, flipY = 1;

    /**
     * Stored as given by setFillet and round-tripped through JSON.
     */
    public float fillet = 0.01F;

    public Path tempPath = new Path();

    public boolean regular = true;

    public ScaleGestureDetector scaleDetector;

    /**
     * Set by setDegree, translate and scaleAt; read and cleared through isChanged and setChanged.
     */
    public boolean dirty;

    public ShapePath shape;

    public final float maxScale = 3.0F, minScale = 0.5F;

    /**
     * Cumulative gesture factors from the previous scaleAt call; scaleAt adds only the difference
     * to scaleX and scaleY, and resetFocus sets both back to 1.
     */
    public float lastFocusX = 1.0F, lastFocusY = 1.0F;

    /**
     * Snapshot of imageMatrix taken on every touch event that is not part of a scale; scaleAt
     * starts from it.
     */
    public Matrix savedMatrix = new Matrix();

    public List<Object> items = new ArrayList<>();

    public ImageTransformView.Callback listener;

    public Paint strokePaint;

    public DashPathEffect dashEffect;

    public float startX = 0F, startY = 0F;

    /**
     * Bit flags: 0x20 hides the border, 8 gives a solid border and 0x10 a dashed one. The exact
     * value 8 also enables pinch scaling and makes every touch-down count as handled.
     */
    public int state;

    public float lastScaleX = 0, lastScaleY = 0;

    public float pivotX = 0, pivotY = 0;

    /**
     * Shared by the mask and the bitmap in draw; its xfermode is switched on and off within a
     * single draw call.
     */
    public Paint fillPaint;

    public float rotationStart = 0;

    /**
     * While true, loadImage ignores every call.
     */
    public boolean locked = false;

    public int borderColor;

    public PaintFlagsDrawFilter drawFilter;

    public Resources resources;

    /**
     * When true, the next non-null bitmap resets imageBounds and refits the image; it is then
     * cleared, so later bitmaps keep the old imageBounds.
     */
    public boolean needsBitmap = true;

    public Xfermode clipXfermode;

    public int lastTouchX, lastTouchY;

    public int handleSize;

    /**
     * The owner. It supplies the context, the current mode and refresh, and the constructor reads
     * it without a null check.
     */
    public PosterLayer editor;

    @Override
    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public int getState() {
        return state;
    }

    public boolean autoFit = true;

    /**
     * Frees only cachedBitmap and leaves the displayed bitmap alone; the null and isRecycled
     * checks make repeated calls harmless.
     */
    public void recycleBitmap() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    /**
     * Unlike resetTransform, this also rebuilds the matrix and asks the owner to redraw.
     */
    public void resetIfNeeded() {
        if (imageMatrix != null) {
            // 重置缩放
            scaleX = 1F;
            scaleY = 1F;
            degree = 0;
            flipX = 1;
            flipY = 1;
            translateX = 0;
            translateY = 0;
            flipMode = FlipMode.NONE;
            // 更新矩阵以应用新的缩放
            updateMatrix(true);

            invalidateOwner();
        }
    }

    @Override
    public void drawSticker(Canvas canvas) {
        if (editor != null) {
            int mode = editor.getShowState();
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // The border is drawn only in editor mode 8 with bit 0x20 clear, so the initial state 32
        // draws nothing. Bit 8 wins over 0x10: state 0x18 gives a solid line.
        int selectState = state;
        // 仅在模式8且状态不含0x20标记时绘制边框
        if (editor == null || editor.getShowState() != 8 || (selectState & 0x20) == 32) {
            return;
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10);
        strokePaint.setColor(borderColor);
        if ((selectState & 8) == 8) {
            strokePaint.setPathEffect(null);
        } else if ((selectState & 0x10) == 16) {
            strokePaint.setPathEffect(dashEffect);
         } else {
            strokePaint.setPathEffect(null);
        }
        clipPath.set(shape.getPath());

        scaleMatrix.reset();
        // Shrinks the path by 5 px per axis about the centre; for a 200 px wide view the factor is
        // 195/200 = 0.975, moving each edge 2.5 px inward so less of the 10 px stroke falls
        // outside the bounds.
        float scale = (viewBounds.width() - 5) / viewBounds.width();
        float scaleY = (viewBounds.height() - 5) / viewBounds.height();
        scaleMatrix.setScale(scale, scaleY, viewBounds.centerX(), viewBounds.centerY());

        clipPath.transform(scaleMatrix);
        canvas.drawPath(clipPath, strokePaint);

    }

    /**
     * Only marks the view dirty; the new angle takes effect at the next draw, because nothing here
     * requests a redraw.
     */
    public void setDegree(float degree) {
        dirty = true;
        this.degree = degree % 360.0F;
    }

    @Override
    public void onResult(Object data) {
        // The data must be a ClipEntry, or the cast throws ClassCastException.
        ClipEntry clipEntry = (ClipEntry) data;
        loadImage(clipEntry);
    }

    public void setLayout(boolean animated, float left, float top, float right, float bottom, Matrix transform, boolean swap) {

    }

    /**
     * factor and pivot are cumulative gesture factors for x and y. With lastFocusX at 1 and factor
     * 1.2, scaleX grows by 0.2. Only scaleX is tested for clamping, and both axes are set to the
     * limit: scaleX 3.4 makes both 3.0. The final imageMatrix and fitBounds come from
     * updateMatrix, which rebuilds them from scaleX and scaleY.
     */
    public void scaleAt(float factor, float pivot) {
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }
        if (savedMatrix == null) {
            savedMatrix = new Matrix();
        }
        if (imageBounds == null) {
            return;
        }
        float scaleFactor = factor - lastFocusX;
        float scaleFactorY = pivot - lastFocusY;
        scaleX += scaleFactor;
        scaleY += scaleFactorY;

        imageMatrix.set(savedMatrix);
        imageMatrix.mapRect(fitBounds, imageBounds);
        imageMatrix.postScale(factor, pivot, fitBounds.centerX(), fitBounds.centerY());
        imageMatrix.mapRect(fitBounds, imageBounds);
        lastFocusX = factor;
        lastFocusY = pivot;
        dirty = true;
        if (scaleX < 0.5F) {
            scaleX = minScale;
            scaleY = minScale;
        }
        if (scaleX > 3.0F) {
            scaleX = maxScale;
            scaleY = maxScale;
        }
        updateMatrix(true);

    }

    public void scaleBy(float sx, float sy) {
        scaleAt(sx, sy);
    }

    /**
     * 判断点是否在区域内
     */
    public boolean containsPoint(float x, float y) {
        return shape.contains(x, y);
    }

    @Override
    public void onBorderChanged(int width) {

    }

    @Override
    public void onModeChanged(int mode) {

    }

    @Override
    public void onLayoutChanged(ShapeElement view) {
        // The matrix is refit only once a bitmap exists, because updateMatrix needs imageBounds.
        viewBounds = shape.getShapeBounds();
        if (bitmap != null) {
            updateMatrix(true);
        }
    }

    @Override
    public void onDone() {

    }

    /**
     * 根据imageBounds、scaleX、scaleY等参数重新计算 imageMatrix
     */
    private void updateMatrix(boolean init) {
        if (imageBounds == null || viewBounds == null) {
            return;
        }

        // 1. 计算imageBounds的宽高比和view的宽高比
        float imageWidth = imageBounds.width();
        float imageHeight = imageBounds.height();
        float viewWidth = viewBounds.width();
        float viewHeight = viewBounds.height();

        float dw = 0, dh = 0;
        float scale = 1.0f;
        boolean widthIsFull = (imageWidth < 0 || viewWidth > imageWidth);

        if (imageWidth * viewHeight > viewWidth * imageHeight) {
            scale = viewHeight / imageHeight;
            dw = (viewWidth - imageWidth * scale) * 0.5F;
        } else {
            scale = viewWidth / imageWidth;
            dh = (viewHeight - imageHeight * scale) * 0.5F;
        }

        float paddingContentX = viewWidth / 2.0f;
        float paddingContentY = viewHeight / 2.0f;

        // 调整偏移量，使图片在视图区域内居中
        dw += viewBounds.centerX() - paddingContentX;
        dh += viewBounds.centerY() - paddingContentY;

        imageMatrix.reset();
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((float) Math.round(dw), (float) Math.round(dh));
        // The fitted rect before any user scale; its centre is the pivot for the scaling and
        // flipping below.
        RectF scaleRect = new RectF();
        imageMatrix.mapRect(scaleRect, imageBounds);

        // 第一次显示
        if (fitPending) {
            // Restoring: the saved offset is rescaled by the ratio of the new fit size to the
            // saved FitBounds. With a saved width of 600, a new fit width of 300 and scaleX 1,
            // translateX is halved.
            if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                float scaleFactorX = scaleRect.width() / fitBounds.width();
                float scaleFactorY = scaleRect.height() / fitBounds.height();
                translateX = translateX * scaleFactorX * scaleX;
                translateY = translateY * scaleFactorY * scaleY;
            }
        } else {
            float centerX = scaleRect.centerX();
            float centerY = scaleRect.centerY();
            imageMatrix.postScale(scaleX, scaleY, centerX, centerY);
        }

        float centerX = scaleRect.centerX();
        float centerY = scaleRect.centerY();

        // In the restore branch the user scale has not been applied yet, so it is combined with
        // the flip here; otherwise only the flip remains.
        if (fitPending) {
            fitPending = false;
            // 2. 以图片中心点为基准进行缩放
            imageMatrix.postScale(scaleX * flipX, scaleY * flipY, centerX, centerY);
        } else {
            imageMatrix.postScale(1 * flipX, 1 * flipY, centerX, centerY);
        }

        imageMatrix.mapRect(fitBounds, imageBounds);
    }

    /**
     * 移动
     */
    public void translate(float deltaX, float deltaY) {
        // Only the stored offset changes; draw applies it, and the caller must request the redraw.
        dirty = true;
        translateX = translateX + deltaX;
        translateY = translateY + deltaY;
    }

    /**
     * The editor must be non-null, since its context is read at once. The initial state 32 keeps
     * the border hidden until setState clears bit 0x20.
     */
    public ImageTransformView(PosterLayer editor, ShapePath clip) {
        this.editor = editor;
        resources = editor.getContext().getResources();
        shape = clip;
        clip.setElementListener(this);
        handleSize = resources.getDimensionPixelSize(DimenRes.handle_size);
        listener = editor;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        dashEffect = new DashPathEffect(new float[]{5, 15}, 0f);
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(1.0f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        state = 32;
        scaleDetector = new ScaleGestureDetector(editor.getContext(), this);
        borderColor = resources.getColor(ColorRes.border_normal);
        clipXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Exchanges URIs and clip sources between the two views; both are fitted afresh to their new
     * bitmaps (the moves and zooms of the frames' old pictures, the drag's among them, go). It
     * always returns true.
     */
    public boolean swapWith(ImageTransformView other) {
        Uri tempUri = other.getImageUri();
        ClipEntry tempSource = other.imageSource;
        other.setImageUri(this.getImageUri());
        other.resetTransform();
        other.setNeedsBitmap(true);
        other.loadImage(imageSource);
        setImageUri(tempUri);
        resetTransform();
        setNeedsBitmap(true);
        loadImage(tempSource);
        return true;
    }


    /**
     * The source and bitmap are replaced on every unlocked call, but bounds and fit are recomputed
     * only while needsBitmap is set.
     */
    public void loadImage(ClipEntry clipEntry) {
        if (!locked) {
            imageSource = clipEntry;
            bitmap = clipEntry != null ? clipEntry.getBitmap() : null;
            if (bitmap != null && needsBitmap) {
                needsBitmap = false;
                imageBounds = new RectF(0F, 0F, bitmap.getWidth(), bitmap.getHeight());
                updateMatrix(true);
            }
            invalidateOwner();
        }
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidateOwner();
    }

    public void setSelected(boolean selected) {
        if (selected) {
            borderColor = resources.getColor(ColorRes.border_selected);
        } else {
            borderColor = resources.getColor(ColorRes.border_normal);
        }
        invalidateOwner();
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public void setShape(ShapePath shape) {
        // Does nothing if the new shape has the same id. The new shape is laid out at originBounds
        // only when the editor is ready, and the matrix is refit only if a bitmap is loaded.
        if (this.shape == null || this.shape.getId() != shape.getId()) {
            this.shape = shape;
            shape.setElementListener(this);
            if (editor != null && editor.isReady()) {
                this.shape.layout(
                        originBounds.left,
                        originBounds.top,
                        originBounds.right,
                        originBounds.bottom,
                        null
                );
                viewBounds.set(this.shape.getShapeBounds());
                if (bitmap != null) {
                    updateMatrix(true);
                }
            }
        }
    }

    public void invalidateOwner() {
        if (editor != null) {
            editor.refresh();
        }
    }

    public ClipEntry getImageSource() {
        return imageSource;
    }

    public void setNeedsBitmap(boolean needsBitmap) {
        this.needsBitmap = needsBitmap;
    }

    public Bitmap cachedBitmap;

    public ClipEntry imageSource;

    public boolean isChanged() {
        return dirty;
    }

    public void setChanged(boolean changed) {
        dirty = changed;
    }

    /**
     * draw 绘制函数
     **/
    @Override
    public void draw(Canvas canvas) {
        // When offset, scale and angle are all identity, the image is masked through an offscreen
        // layer; otherwise it is clipped directly. In this first branch the translate and rotate
        // calls are no-ops, since all the values are zero.
        boolean hasTransform = translateX != 0 || translateY != 0;
        boolean hasScale = scaleX != 1 || scaleY != 1;
        if (!hasTransform && !hasScale && degree == 0) {
            if (bitmap != null) {
                // SRC_IN keeps only the bitmap pixels that fall on the shape drawn just before.
                // Resetting the xfermode afterwards matters because fillPaint draws the next mask.
                int layer = canvas.saveLayer(viewBounds, null, Canvas.ALL_SAVE_FLAG);
                canvas.translate(translateX, translateY);
                canvas.rotate(degree, viewBounds.centerX(), viewBounds.centerY());
                // 绘制形状作为蒙版
                canvas.drawPath(shape.getPath(), fillPaint);
                // 设置绘制模式为SRC_IN，只有既在形状路径内又在Bitmap内的像素才会被绘制
                fillPaint.setXfermode(clipXfermode);
                // 绘制bitmap
                canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
                // 恢复绘制模式
                fillPaint.setXfermode(null);
                canvas.restoreToCount(layer);
            }
        } else {
            int state = canvas.save();
            // The clip is set before translate and rotate, so the shape stays fixed on screen
            // while the bitmap moves and turns beneath it.
            canvas.clipPath(shape.getPath());
            if (bitmap != null) {
                canvas.translate(translateX, translateY);
                canvas.rotate(degree, viewBounds.centerX(), viewBounds.centerY());
                canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
            }
            canvas.restoreToCount(state);
        }
    }

    @Override
    public RectF getBounds() {
        return viewBounds;
    }

    /**
     * impl fromJson deserialize实现
     */
    public ProcessGroup fromJson(JSONObject json, ProcessLevel level) {
        // Set first, so the next updateMatrix treats the restored offsets as relative to the
        // restored FitBounds.
        fitPending = true;
        Uri parse = Uri.parse(json.getString("IMAGE"));
        imageUri = parse;
        ProcessGroup processItem = new ProcessGroup(level, parse);
        JSONArray presets = json.getJSONArray("PRESETS");
        for (int j = 0, size = presets.size(); j < size; j++) {
            JSONObject presetJson = presets.getJSONObject(j);
            int processType = presetJson.getIntValue("ProcessType");
            PresetProcess presetProcess = null;
            presetProcess = new PresetProcess(level, processType);
            presetProcess.setSession(this);

            presetProcess.setKeepRatio(true);
            presetProcess.setImageUri(parse);
            presetProcess.parsePresets(presetJson, level);

            processItem.addItem(presetProcess);
        }

        JSONObject paramsJson = json.getJSONObject("Params");
        if (paramsJson != null) {
            translateX = paramsJson.getFloatValue("TranslateX");
            translateY = paramsJson.getFloatValue("TranslateY");
            scaleX = paramsJson.getFloatValue("ScaleX");
            scaleY = paramsJson.getFloatValue("ScaleY");
            flipX = paramsJson.getFloatValue("FlipX");
            flipY = paramsJson.getFloatValue("FlipY");
            flipMode = flipX < 0 ? (flipY < 0 ? FlipMode.BOTH : FlipMode.HORIZONTAL)
                    : (flipY < 0 ? FlipMode.VERTICAL : FlipMode.NONE);
            degree = paramsJson.getFloatValue("Degree");
            fillet = paramsJson.getFloatValue("Fillet");
            regular = paramsJson.getBoolean("isRegular");

            JSONArray originBoundsArray = paramsJson.getJSONArray("OriginMapViewBounds");
            if (originBoundsArray != null && originBoundsArray.size() == 4) {
                float left = originBoundsArray.getFloatValue(0);
                float top = originBoundsArray.getFloatValue(1);
                float right = originBoundsArray.getFloatValue(2);
                float bottom = originBoundsArray.getFloatValue(3);
                originBounds.set(left, top, right, bottom);
            }

            JSONArray fitBoundsArray = paramsJson.getJSONArray("FitBounds");
            if (fitBoundsArray != null && fitBoundsArray.size() == 4) {
                float left = fitBoundsArray.getFloatValue(0);
                float top = fitBoundsArray.getFloatValue(1);
                float right = fitBoundsArray.getFloatValue(2);
                float bottom = fitBoundsArray.getFloatValue(3);
                fitBounds.set(left, top, right, bottom);
            }
        }
        processItem.setSession(this);
        return processItem;
    }

    /**
     * 设置翻转模式
     */
    public void setFlipMode(FlipMode flipMode) {
        // Maps the mode to sign factors, for example HORIZONTAL gives flipX -1 and flipY 1, then
        // rebuilds the matrix; a redraw must be requested by the caller.
        this.flipMode = flipMode;
        switch (flipMode) {
            case NONE:
                flipX = 1;
                flipY = 1;
                break;
            case HORIZONTAL:
                flipX = -1;
                flipY = 1;
                break;
            case VERTICAL:
                flipX = 1;
                flipY = -1;
                break;
            case BOTH:
                flipX = -1;
                flipY = -1;
                break;
        }
        updateMatrix(true);
    }

    /**
     * 获取当前旋转角度
     */
    public float getDegree() {
        return degree;
    }

    /**
     * 获取当前翻转模式
     */
    public FlipMode getFlipMode() {
        return flipMode;
    }

    /**
     * 按0.05的步长放大
     */
    public float zoomIn() {
        // The step of 0.05 is clamped at maxScale, so 2.98 becomes 3.03 and then 3.0. It returns
        // the new scaleX.
        scaleX = scaleX + 0.05F;
        scaleY = scaleY + 0.05F;

        if (scaleX >= minScale && scaleY >= minScale) {
            if (scaleX >= maxScale) {
                scaleX = maxScale;
            }
            if (scaleY >= maxScale) {
                scaleY = maxScale;
            }
            updateMatrix(true);
            invalidateOwner();
        }
        return scaleX;
    }

    /**
     * 按0.05的步长缩小
     */
    public float zoomOut() {
        // Mirrors zoomIn: 0.52 becomes 0.47 and is clamped to 0.5, then the matrix is rebuilt and
        // a redraw requested.
        scaleX = scaleX - 0.05F;
        scaleY = scaleY - 0.05F;

        if (scaleX <= maxScale && scaleY <= maxScale) {
            if (scaleX <= minScale) {
                scaleX = minScale;
            }
            if (scaleY <= minScale) {
                scaleY = minScale;
            }
            updateMatrix(true);
            invalidateOwner();
        }
        return scaleX;
    }

    /**
     * 重置变换
     */
    public void resetTransform() {
        // Resets the values only; the caller must call updateMatrix and redraw, as resetIfNeeded
        // does.
        scaleX = 1;
        scaleY = 1;
        degree = 0;
        flipX = 1;
        flipY = 1;
        translateX = 0;
        translateY = 0;
        flipMode = FlipMode.NONE;
    }

    public void updateBounds(RectF originBounds, RectF bitmapBounds, RectF viewBounds, boolean minimize) {
        Matrix matrix = null;
        // Once a real origin exists (restored or non-default), the shape gets a scale matrix of
        // new size over old size; a width going from 500 to 250 gives 0.5. This must be computed
        // before originBounds is overwritten below.
        if (fitPending || !Bounds.DEFAULT.equals(this.originBounds)) {
            // 有大小
            float scaleX = originBounds.width() / this.originBounds.width();
            float scaleY = originBounds.height() / this.originBounds.height();
            matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
        }
        this.originBounds.set(originBounds);
        shape.layout(originBounds.left, originBounds.top, originBounds.right, originBounds.bottom, matrix);
        this.viewBounds = shape.getShapeBounds();
        if (bitmap != null) {
            updateMatrix(true);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor is passed as both the x and the y factor.
        float scale = detector.getScaleFactor();
        scaleBy(lastFocusX * scale, lastFocusY * scale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Scaling starts only when state is exactly 8.
        if (state == 8) {
            scaling = true;
            resetFocus(null);
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    /**
     * 触摸处理
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // The scale detector must see every event first; while a pinch is active the event is
        // consumed without further handling.
        scaleDetector.onTouchEvent(event);
        if (scaling) {
            return true;
        }
        savedMatrix.set(imageMatrix);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        int touchX = (int) x;
        int touchY = (int) y;
        // A down counts as handled when it hits the shape, or always in state 8; a move counts only
        // with one finger.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 判断按下的点是否在区域内
                boolean contains = containsPoint(touchX, touchY);
                if (state != 8) {
                    handled = contains;
                } else {
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 多点时取第二个触点的坐标
                touchX = (int) event.getX(1);
                touchY = (int) event.getY(1);
                break;
        }
        lastTouchX = touchX;
        lastTouchY = touchY;
        return handled;
    }

    /**
     * 设置圆角
     */
    @Override
    public void setFillet(int progress) {
        // Stores the raw progress value and redraws.
        fillet = progress;
        invalidateOwner();
    }

    public void resetFocus(MotionEvent e) {
        // Restarts the gesture baseline at 1, so the next scaleAt measures its change from an
        // unscaled start.
        lastFocusX = 1;
        lastFocusY = 1;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        writer.value(imageUri.toString());

        ClipTrack clipTrack = editor.getHostView().getClipManager().findTrack(imageUri);
        if (clipTrack != null) {
            clipTrack.serialize(writer);
        }

        writer.name("Params");
        writer.beginObject();
        writer.name("TranslateX");
        writer.value(translateX);
        writer.name("TranslateY");
        writer.value(translateY);
        writer.name("ScaleX");
        writer.value(scaleX);
        writer.name("ScaleY");
        writer.value(scaleY);
        writer.name("FlipX");
        writer.value(flipX);
        writer.name("FlipY");
        writer.value(flipY); // 保存Y轴翻转状态
        writer.name("Fillet");
        writer.value(fillet);
        writer.name("Degree");
        writer.value(degree);
        writer.name("isRegular");
        writer.value(regular);

        // 保存形状变换参照
        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originBounds.left);
        writer.value(originBounds.top);
        writer.value(originBounds.right);
        writer.value(originBounds.bottom);
        writer.endArray();

        writer.name("FitBounds");
        writer.beginArray();
        writer.value(fitBounds.left);
        writer.value(fitBounds.top);
        writer.value(fitBounds.right);
        writer.value(fitBounds.bottom);
        writer.endArray();

        writer.endObject();
        writer.endObject();
    }

    public interface Callback {}

}
