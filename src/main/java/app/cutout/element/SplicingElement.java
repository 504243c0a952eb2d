/*
 * Places one bitmap inside one slot of a splicing layout, either clipped to a template shape path
 * or laid out as a full-width strip. A ClipEntry arrives through onResult or loadSource. When
 * pendingLoad is set, that step measures the bitmap and calls updateMatrix. updateMatrix rebuilds
 * imageMatrix from bitmapBounds, clipBounds, the scale and flip fields, and (in strip mode) a
 * vertical offset from the host; draw then paints with that matrix. Touch input goes through the
 * ScaleGestureDetector into scaleBy. serialize writes the transform state, and loadFromJson reads
 * it back with loadingFromJson set, a flag the next updateMatrix uses once and then clears.
 */
package app.cutout.element;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import collage.process.PresetProcess;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;
import collage.process.ResultCallback;

import shapes.ShapeImage;
import shapes.ShapePath;
import util.DensityUtils;
import clip.ClipEntry;
import clip.ClipTrack;
import transform.FlipMode;
import app.crop.Bounds;
import app.graphics.ScreenUtils;
import res.ColorRes;
import res.DimenRes;
import core.LayerHost;
import shape.ShapeElement;
import app.splicing.SplicingLayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Most state is public and shared with the host layer. clipBounds, fitBounds and imageMatrix are
 * rewritten by several methods, so changing one path usually affects drawing, hit testing and
 * serialization together.
 */
public final class SplicingElement implements Element, ResultCallback, ShapeElement.ElementListener, LayerHost {
    public ClipEntry imageSource;
    public boolean scaling;
    public boolean useTemplates;
    /**
     * Starts equal to Bounds.DEFAULT; setBounds compares against that value to decide whether an
     * earlier layout exists whose size must be rescaled.
     */
    public final RectF originBounds = new RectF(Bounds.DEFAULT);
    /**
     * Bitmap rect as mapped by imageMatrix, refreshed at the end of updateMatrix; right after
     * loadFromJson it holds the saved rect used to rescale saved translations.
     */
    public RectF fitBounds = new RectF();
    /**
     * Slot area used for hit testing, the draw layer and the rotation pivot; it comes from the
     * view's shape bounds, and in strip mode updateMatrix overwrites it with the mapped image
     * rect.
     */
    public RectF clipBounds = new RectF();
    /**
     * Stays null until a pending loadSource measures the bitmap; updateMatrix returns immediately
     * while it is null.
     */
    public RectF bitmapBounds;
    public float viewBoundsWidth = 0;
    public float translateX = 0;
    public float translateY = 0;
    public float degree = 0;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public FlipMode flipMode = FlipMode.NONE;
    /**
     * Sign factors of ±1 set by setFlipMode and applied as postScale factors about the image
     * center.
     */
    public float flipX = 1F;
    public float flipY = 1F;
    /**
     * Only stored and serialized here; setFillet writes the raw progress value into it.
     */
    public float fillet = 0.01F;
    public boolean isRegular = true;
    /**
     * Slot position, passed to the host's height computation and to ElementListener.onImageLoaded.
     */
    public int index;
    public float scaledHeight;
    public float paddingTop;
    public float bitmapWidth;
    public float bitmapHeight;
    public float previewScale = 1.0F;
    public float topHeight;
    public float layoutWidth;
    public Path clipPath = new Path();
    public Matrix clipMatrix = new Matrix();
    public boolean loadingFromJson = false;
    public int minSize;
    public Paint borderPaint;
    public Paint strokePaint;
    public Paint bitmapPaint;
    public DashPathEffect dashEffect;
    public PaintFlagsDrawFilter drawFilter;
    public boolean hasBorder;
    public float anchorY;
    public float rotationOffset;
    public List children = new ArrayList<>();
    public Xfermode xfermode;
    public ScaleGestureDetector scaleDetector;
    public int borderWidth;
    public int borderRadius;
    public boolean released;
    public ShapeImage border;
    /**
     * Factor from the previous scaleBy call, so each call adds only the change since then;
     * resetPinch puts it back to 1.
     */
    public float lastScaleX = 1F;
    public float lastScaleY = 1F;

    /**
     * Snapshot of imageMatrix taken on every touch event not consumed by a scale gesture; scaleBy
     * restarts from it.
     */
    public final Matrix startMatrix = new Matrix();
    /**
     * Limits shared by zoomIn, zoomOut and scaleBy.
     */
    public final float maxScale = 3.0F;
    public final float minScale = 0.5F;

    public int borderColor;
    public boolean pendingLoad;

    public Bitmap cachedBitmap;
    public Bitmap bitmap;
    public Uri imageUri;
    public SplicingLayer host;
    public Resources resources;
    /**
     * Bit flags: the constructor sets 1 << 5, drawOverlay tests bits 3, 4 and 5, and the gesture
     * handlers compare against exactly 1 << 3.
     */
    public int state;

    public float pivotX = 0;
    public float pivotY = 0;
    public float anchorX = 0;
    public float offsetX = 0;
    public float offsetY = 0;
    /**
     * Set by moveBy, setDegree and scaleBy; cleared only through setDirtyFlag.
     */
    public boolean dirty = false;

    public ElementListener listener;
    public ShapePath view;

    public RectF previousBounds = new RectF();
    public RectF tempBounds = new RectF();
    /**
     * Rebuilt from scratch by every updateMatrix call, so changes made to it elsewhere last only
     * until the next call.
     */
    public final Matrix imageMatrix = new Matrix(); // 图片img的变换矩阵

    /**
     * Leaves host, view, resources and the paints null, so methods that use them need those fields
     * assigned first.
     */
    public SplicingElement() {
        previousBounds = new RectF();
    }

    @Override
    public void onResult(Object templet) {
        loadSource((ClipEntry) templet);
    }

    /**
     * Only accumulates the offset and marks the element dirty; draw applies the offset as a canvas
     * translation, and neither the matrix nor the host is refreshed here.
     */
    public void moveBy(float dx, float dy) {
        dirty = true;
        translateX += dx;
        translateY += dy;
    }


    /**
     * Adds 0.05 to both axes and clamps at maxScale, e.g. 2.98 becomes 3.03 and is then cut to
     * 3.0. updateMatrix then applies the scale about the image center, and the method returns the
     * new scaleX.
     */
    public float zoomIn() {
        scaleX += 0.05F;
        scaleY += 0.05F;
        // While either axis is still under minScale after the step, the method returns without
        // rebuilding the matrix or redrawing.
        if (scaleX < minScale || scaleY < minScale) return scaleX;

        if (scaleX >= maxScale) {
            scaleX = maxScale;
        }
        if (scaleY >= maxScale) {
            scaleY = maxScale;
        }
        updateMatrix(true);
        invalidateHost();

        return scaleX;
    }

    public float getTopHeight() {
        return topHeight;
    }

    /**
     * Mirror of zoomIn: subtracts 0.05 and clamps at minScale, e.g. 0.52 becomes 0.47 and is then
     * raised to 0.5.
     */
    public float zoomOut() {
        scaleX -= 0.05F;
        scaleY -= 0.05F;
        if (scaleX > maxScale || scaleY > maxScale) return scaleX;

        if (scaleX <= minScale) {
            scaleX = minScale;
        }
        if (scaleY <= minScale) {
            scaleY = minScale;
        }
        updateMatrix(true);
        invalidateHost();

        return scaleX;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // Draws the slot outline only for host type 8 and only while bit 5 of state is clear.
        if (host != null && host.getShowState() == 8) {
            int state = this.state;
            if ((state & 1 << 5) != 1 << 5) {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(10.0F);
                strokePaint.setColor(borderColor);
                // Bit 3 gives a solid line and bit 4 a dashed one (5 px on, 15 px off); bit 3 wins
                // when both are set.
                if ((state & 1 << 3) == 1 << 3) {
                    strokePaint.setPathEffect(null);
                } else if ((state & 1 << 4) == 1 << 4) {
                    strokePaint.setPathEffect(dashEffect);
                } else {
                    strokePaint.setPathEffect(null);
                }
                if (useTemplates) {
                    clipPath.set(view.getPath());
                    clipMatrix.reset();
                    // Shrinks the shape about its center by 5 px on each axis so the 10 px stroke
                    // sits inside the slot, e.g. a 200 px wide slot gets a scale of 195 / 200 =
                    // 0.975.
                    clipMatrix.setScale((clipBounds.width() - 5.0F) / clipBounds.width(),
                            ((clipBounds.height() - 5.0F) / clipBounds.height()), clipBounds.centerX(), clipBounds.centerY());
                    clipPath.transform(clipMatrix);
                    canvas.drawPath(clipPath, strokePaint);
                } else {
                    canvas.drawRect(clipBounds, strokePaint);
                }
            }
        }
    }


    public float getViewBoundsWidth() {
        return viewBoundsWidth;
    }

    /**
     * Restarts the cumulative factor tracking for the next pinch; the event argument is not read.
     */
    public void resetPinch(MotionEvent e) {
        lastScaleX = 1F;
        lastScaleY = 1F;
    }

    @Override
    public void setFillet(int progress) {
        // Stores the raw progress value and redraws.
        fillet = progress;
        invalidateHost();
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public void invalidateHost() {
        if (host != null) {
            host.refresh();
        }
    }

    /**
     * 判断x，y坐标是否位于图片区域内。
     *
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     * @return 是否命中
     */
    public boolean hitTest(float x, float y) {
        // Template slots test the shape path itself, so a point inside the bounding rect but
        // outside the shape misses; strip slots test the rectangle.
        if (useTemplates)
            return view.contains(x, y);
        return clipBounds.contains(x, y);
    }

    @Override
    public RectF getBounds() {
        return clipBounds;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void onLayoutChanged(ShapeElement element) {
        // Shares the view's rect object as clipBounds instead of copying it, then refits the image
        // only when a bitmap is present.
        this.clipBounds = view.getShapeBounds();
        if (bitmap != null) {
            updateMatrix(true);
        }
    }

    /**
     * Always stores the entry, bitmap and URI. Measuring and fitting happen only when pendingLoad
     * was set, and the flag is consumed here. Strip mode outside a JSON restore records the
     * preview scale, e.g. originBounds width 540 and a 1080×1920 bitmap give previewScale 0.5 and
     * scaledHeight 960. Only strip mode notifies the listener, and a released element or a null
     * entry changes nothing.
     */
    public void loadSource(ClipEntry templet) {
        if (released) {
            return;
        }

        if (templet == null) {
            return;
        }
        this.imageSource = templet;
        this.bitmap = templet.getBitmap();
        this.imageUri = templet.getUri();
        if (pendingLoad) {
            pendingLoad = false;
            if (bitmap != null) {
                if (!useTemplates && !loadingFromJson) {
                    this.bitmapWidth = bitmap.getWidth();
                    this.bitmapHeight = bitmap.getHeight();
                    this.previewScale = originBounds.width() / bitmapWidth;
                    this.scaledHeight = bitmap.getHeight() * previewScale;
                }

                this.bitmapBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                updateMatrix(true);
            }
            if (listener != null && !useTemplates) {
                listener.onImageLoaded(templet.getUri(), index, originBounds.width());
            }
        }
        invalidateHost();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Template mode center-crops the bitmap into clipBounds. Strip mode scales the bitmap to the
     * originBounds width and shifts it down by a host-computed height. User scale and flip are
     * then applied about the mapped image center, and fitBounds receives the final rect.
     */
    public void updateMatrix(boolean resetTransform) {
        if (bitmapBounds == null || clipBounds == null) return;

        float bitmapWidth = bitmapBounds.width();
        float bitmapHeight = bitmapBounds.height();

        float viewWidth = clipBounds.width();
        float viewHeight = clipBounds.height();

        float widthScale;
        float heightScale;

        float deltaX = 0;
        float deltaY = 0;

        // Cross-multiplication compares aspect ratios without dividing. Example: bitmap 1000×500
        // in a 300×300 slot gives 300000 > 150000, so heightScale is 0.6, the scaled width is 600
        // and deltaX is (300 − 600) / 2 = −150 before the slot's left edge is added.
        if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
            heightScale = viewHeight / bitmapHeight;

            widthScale = heightScale;
            deltaX = (viewWidth - bitmapWidth * widthScale) * 0.5F;

        } else {
            widthScale = viewWidth / bitmapWidth;
            heightScale = widthScale;
            deltaY = (viewHeight - bitmapHeight * heightScale) * 0.5F;
        }


        // These equal clipBounds.left and clipBounds.top, which turns the centering offsets into
        // absolute positions.
        float left = clipBounds.centerX() - viewWidth / 2;
        float top = clipBounds.centerY() - viewHeight / 2;

        deltaX += left;
        deltaY += top;

        imageMatrix.reset();

        if (useTemplates) {
            imageMatrix.setScale(widthScale, heightScale);
            // Rounds the offsets to whole pixels before translating the template image.
            deltaX = Math.round(deltaX);
            deltaY = Math.round(deltaY);
            imageMatrix.postTranslate(deltaX, deltaY);
        } else {
            // The strip's vertical position comes from the host; a JSON restore asks for a
            // weighted height based on the saved origin width, and the normal path asks for the
            // content height at this index.
            float height = loadingFromJson ? host.computeWeightedHeight(originBounds.width(), index, false) : host.computeContentHeight(index, false);
            widthScale = originBounds.width() / bitmapBounds.width();
            imageMatrix.setScale(widthScale, widthScale);
            imageMatrix.postTranslate(0, Math.round(height));
        }

        RectF tempRect = new RectF();
        imageMatrix.mapRect(tempRect, bitmapBounds);

        // Border side insets are in layout units and are scaled to this strip's width, e.g.
        // layoutWidth 1080, origin width 540 and an inset of 20 give 10 px. The left edge is set
        // to the scaled left inset and the right edge is pulled in by the scaled right inset.
        if (!useTemplates && border != null && border.hasSideInset() && layoutWidth != 0) {
            float scale = originBounds.width() / layoutWidth;
            float left1 = border.getLeftInset() * scale;
            float right1 = border.getRightInset() * scale;
            tempRect.set(left1, tempRect.top, tempRect.right - right1, tempRect.bottom);
        }

        if (!useTemplates) {
            // In strip mode the clip area follows the mapped image rect, so hit testing and the
            // draw layer match the image.
            clipBounds.set(tempRect);
        }
        float pivotX = tempRect.centerX();
        float pivotY = tempRect.centerY();

        if (loadingFromJson) {
            // Saved translations are converted from the saved fitBounds size to the new rect and
            // multiplied by the saved scale, e.g. width 400 → 200, translateX 50 and scaleX 1.5
            // give 50 × 0.5 × 1.5 = 37.5.
            if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                float scaleX = tempRect.width() / fitBounds.width();
                float scaleY = tempRect.height() / fitBounds.height();
                translateX = (translateX * scaleX) * this.scaleX;
                translateY = (translateY * scaleY) * this.scaleY;
            }
        } else {
            imageMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        }

        float centerX = tempRect.centerX();
        float centerY = tempRect.centerY();

        // Clearing the flag here limits the restore path to the first rebuild after loadFromJson;
        // that rebuild applies the saved scale and flip in one postScale, while normal rebuilds
        // applied the scale above and add only the flip.
        if (loadingFromJson) {
            loadingFromJson = false;
            imageMatrix.postScale(scaleX * flipX, scaleY * flipY, centerX, centerY);
        } else {
            imageMatrix.postScale(1F * flipX, 1F * flipY, centerX, centerY);
        }

        imageMatrix.mapRect(fitBounds, bitmapBounds);
    }

    public boolean isUsingTemplates() {
        return useTemplates;
    }

    /**
     * When a layout existed before or a restore is running, passes the view a scale matrix of new
     * size over old size, e.g. a width going from 540 to 1080 gives a factor of 2. view must
     * already be set. viewBoundsWidth is left alone during a restore because loadFromJson supplied
     * it.
     */
    public void setBounds(RectF originBounds, RectF bitmapBounds, RectF clipBounds, boolean centerCrop) {
        Matrix matrix = null;
        if (loadingFromJson || !Bounds.DEFAULT.equals(this.originBounds)) {
            float scaleX = originBounds.width() / this.originBounds.width();
            float scaleY = originBounds.height() / this.originBounds.height();
            matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
        }
        this.originBounds.set(originBounds);
        view.layout(originBounds.left, originBounds.top, originBounds.right, originBounds.bottom, matrix);
        this.clipBounds = view.getShapeBounds();
        if (bitmap != null) updateMatrix(true);
        if (!loadingFromJson) {
            this.viewBoundsWidth = originBounds.width();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Any translation, scale other than 1 or rotation takes the direct path; only the
        // untransformed case uses a masked layer and draws the border.
        if (translateX != 0 || translateY != 0 || scaleX != 1 || scaleY != 1 || degree != 0) {
            if (bitmap == null || bitmap.isRecycled()) return;
            if (useTemplates) {
                int saveCount = canvas.save();
                canvas.clipPath(view.getPath());
                canvas.translate(translateX, translateY);
                canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY());
                canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
                canvas.restoreToCount(saveCount);
            } else {
                int saveCount = canvas.save();
                canvas.translate(translateX, translateY);
                canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY());
                canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
                canvas.restoreToCount(saveCount);
            }
        } else {
            if (bitmap == null || bitmap.isRecycled()) return;

            // An offscreen layer limited to clipBounds lets the SRC_IN bitmap draw keep only
            // pixels covered by the mask shape drawn first.
            int saveCount = canvas.saveLayer(clipBounds, null, Canvas.ALL_SAVE_FLAG);

            if (!useTemplates) {
                // The rounded-rect mask uses 1.4 times the border radius as its corner radius.
                canvas.drawRoundRect(clipBounds, borderRadius * 1.4F, borderRadius * 1.4F, bitmapPaint);
            } else {
                canvas.translate(translateX, translateY);
                canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY());
                canvas.drawPath(view.getPath(), bitmapPaint);
            }

            bitmapPaint.setXfermode(xfermode);
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
            // The xfermode is removed again because bitmapPaint also draws the mask on the next
            // frame.
            bitmapPaint.setXfermode(null);

            if (hasBorder) {
                // Insets the stroke by half its width so it stays inside clipBounds; integer
                // division means a width of 5 gives an inset of 2.
                float left = clipBounds.left + (borderWidth / 2);
                float top = clipBounds.top + (borderWidth / 2);
                float right = clipBounds.right - (borderWidth / 2);
                float bottom = clipBounds.bottom - (borderWidth / 2);
                canvas.drawRoundRect(left, top, right, bottom, borderRadius, borderRadius, borderPaint);
            }

            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Sets loadingFromJson before anything else so that later setBounds, loadSource and
     * updateMatrix calls take the restore path. Each PRESETS entry becomes a PresetProcess tied to
     * this element. The Params block is optional, and a Params IMAGE that is not empty replaces
     * the top-level URI. Each bounds array is applied only when it has exactly four values.
     */
    public ProcessGroup loadFromJson(JSONObject json, ProcessLevel processLevel) {
        loadingFromJson = true;
        imageUri = Uri.parse(json.getString("IMAGE"));
        ProcessGroup group = new ProcessGroup(processLevel, imageUri);
        JSONArray array = json.getJSONArray("PRESETS");
        for (int i = 0, size = array == null ? 0 : array.size(); i < size; i++) {
            JSONObject itemObject = array.getJSONObject(i);
            int processType = itemObject.getIntValue("ProcessType");
            PresetProcess item = new PresetProcess(processLevel, processType);
            item.setSession(this);
            item.setKeepRatio(true);
            if (host != null && host.getContext() != null) {
                // Presets get scale 2 on density level 1 or higher and scale 1 otherwise; when the
                // host or its context is missing, no scale is set.
                if (ScreenUtils.getDensityLevel(host.getContext()) >= 1) {
                    item.setScale(2.0F);
                } else
                    item.setScale(1.0F);
            }
            item.setImageUri(imageUri);
            item.parsePresets(itemObject, processLevel);
            group.addItem(item);
        }
        JSONObject paramsObject = json.getJSONObject("Params");
        if (paramsObject != null) {
            translateX = paramsObject.getFloatValue("TranslateX");
            translateY = paramsObject.getFloatValue("TranslateY");
            scaleX = paramsObject.getFloatValue("ScaleX");
            scaleY = paramsObject.getFloatValue("ScaleY");
            flipX = paramsObject.getFloatValue("FlipX");
            flipY = paramsObject.getFloatValue("FlipY");
            degree = paramsObject.getFloatValue("Degree");
            fillet = paramsObject.getFloatValue("Fillet");
            isRegular = paramsObject.getBoolean("isRegular");
            scaledHeight = paramsObject.getFloatValue("ScaleImageHeight");
            index = paramsObject.getIntValue("Index");
            paddingTop = paramsObject.getFloatValue("PaddingTop");
            useTemplates = paramsObject.getBooleanValue("IsUseTemplates");
            viewBoundsWidth = paramsObject.getFloatValue("ViewBoundsWidth");
            previewScale = paramsObject.getFloatValue("PreviewScale");
            bitmapWidth = paramsObject.getFloatValue("BitmapWidth");
            bitmapHeight = paramsObject.getFloatValue("BitmapHeight");
            topHeight = paramsObject.getFloatValue("TopHeight");
            layoutWidth = paramsObject.getFloatValue("LayoutWidth");
            String image = paramsObject.getString("IMAGE");
            if (!TextUtils.isEmpty(image))
                imageUri = Uri.parse(image);
            JSONArray array1 = paramsObject.getJSONArray("OriginMapViewBounds");
            if (array1 != null && array1.size() == 4) {
                float left = array1.getFloatValue(0);
                float top = array1.getFloatValue(1);
                float right = array1.getFloatValue(2);
                float bottom = array1.getFloatValue(3);
                originBounds.set(left, top, right, bottom);
            }
            JSONArray array2 = paramsObject.getJSONArray("FitBounds");
            if (array2 != null && array2.size() == 4) {
                float left = array2.getFloatValue(0);
                float top = array2.getFloatValue(1);
                float right = array2.getFloatValue(2);
                float bottom = array2.getFloatValue(3);
                fitBounds.set(left, top, right, bottom);
            }

            JSONArray array3 = paramsObject.getJSONArray("ClipBounds");
            if (array3 != null && array3.size() == 4) {
                float left = array3.getFloatValue(0);
                float top = array3.getFloatValue(1);
                float right = array3.getFloatValue(2);
                float bottom = array3.getFloatValue(3);
                clipBounds.set(left, top, right, bottom);
            }

        }
        group.setSession(this);
        return group;
    }

    public void onTransformChanged(boolean changed, float angle, float scaleX, float scaleY, float translateX, Matrix matrix, boolean direction) {
    }

    public float getBitmapHeight() {
        return bitmapHeight;
    }

    /**
     * Only releases cachedBitmap; the displayed bitmap is left untouched.
     */
    public void recycleBitmap() {
        if (cachedBitmap != null) {
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
        }
    }

    /**
     * Resets every transform field, rebuilds the matrix and redraws the host.
     */
    public void resetTransform() {
        if (imageMatrix != null) {
            this.scaleX = 1F;
            this.scaleY = 1F;
            this.degree = 0;
            this.flipX = 1F;
            this.flipY = 1F;
            this.translateX = 0;
            this.translateY = 0;
            this.flipMode = FlipMode.NONE;
            updateMatrix(true);
            invalidateHost();
        }
    }

    @Override
    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * 清除变换参数
     */
    public void clearTransform() {
        // Unlike resetTransform, neither the matrix nor the host is refreshed; the reset fields
        // take effect at the next updateMatrix.
        this.scaleX = 1F;
        this.scaleY = 1F;
        this.degree = 0;
        this.flipX = 1F;
        this.flipY = 1F;
        this.translateX = 0;
        this.translateY = 0;
        this.flipMode = FlipMode.NONE;
    }

    public float getBitmapWidth() {
        return bitmapWidth;
    }

    public void setDegree(float degree) {
        this.dirty = true;
        // The Java remainder keeps the sign, so −370 becomes −10 and 725 becomes 5.
        this.degree = (degree % 360F);
    }


    public void scaleUniform(float scaleX, float scaleY) {
        scaleBy(scaleX, scaleY);
    }

    public float getDegree() {
        return this.degree;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidateHost();
    }

    @Override
    public void onDone() {

    }

    public void setBorderHighlight(boolean highlighted) {
        if (highlighted) {
            // Both colors are read from resources, so resources must be set, which the host
            // constructor does.
            borderColor = resources.getColor(ColorRes.borderHighlight);
        } else {
            borderColor = resources.getColor(ColorRes.borderNormal);
        }
        invalidateHost();
    }

    public int getIndex() {
        return index;
    }

    public void setPendingLoad(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    public FlipMode getFlipMode() {
        return this.flipMode;
    }

    public void setPreviousBounds(RectF previousBounds) {
        this.previousBounds = previousBounds;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Passes the factor accumulated since the pinch began to both axes through scaleBy.
        float scaleFactor = detector.getScaleFactor();
        scaleUniform(lastScaleX * scaleFactor, lastScaleY * scaleFactor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Accepts the gesture only when state is exactly 1 << 3; any additional bit makes it
        // refuse.
        if (state == (1 << 3)) {
            scaling = true;
            resetPinch(null);
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    public boolean onTouchEvent(MotionEvent e) {
        // The detector sees every event first, and while a pinch is active the event is consumed
        // before the drag logic runs.
        scaleDetector.onTouchEvent(e);
        if (scaling) {
            return true;
        }
        startMatrix.set(imageMatrix);
        boolean handled = false;
        int x = (int) e.getX();
        int y = (int) e.getY();
        int action = e.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handled = hitTest(x, y);
                // A down event is claimed either on a hit or whenever state is exactly 1 << 3,
                // even outside the slot.
                if (state == (1 << 3)) {
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                float x1 = e.getX(1);
                float y1 = e.getY(1);
                handled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Single-pointer moves are claimed and multi-pointer moves are not; the position
                // is not used for moving here.
                if (e.getPointerCount() == 1) {
                    handled = true;
                    break;
                } else {
                    handled = false;
                    break;
                }
        }
        return handled;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public void setLayoutWidth(float layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    /**
     * Maps the mode to sign factors and refits the matrix, but does not redraw the host.
     */
    public void setFlipMode(FlipMode mode) {
        flipMode = mode;
        switch (mode) {
            case NONE:
                flipX = 1F;
                flipY = 1F;
                break;
            case HORIZONTAL:
                flipX = -1F;
                flipY = 1F;
                break;
            case VERTICAL:
                flipX = 1F;
                flipY = -1F;
                break;
            case BOTH:
                flipX = -1F;
                flipY = -1F;
        }
        updateMatrix(true);
    }

    public void setPaddingTopValue(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public ClipEntry getImageSource() {
        return imageSource;
    }

    /**
     * Treats its argument as a factor relative to the pinch start and adds only the change since
     * the last call, e.g. 1.1 after a reset adds 0.1 and then 1.15 adds 0.05. Both axes are
     * clamped together based on scaleX, and updateMatrix then rebuilds the matrix from those
     * fields.
     */
    public void scaleBy(float scaleX, float scaleY) {
        float deltaX = scaleX - lastScaleX;
        float deltaY = scaleY - lastScaleY;
        this.scaleX += deltaX;
        this.scaleY += deltaY;
        imageMatrix.set(startMatrix);
        imageMatrix.mapRect(this.fitBounds, bitmapBounds);
        imageMatrix.postScale(scaleX, scaleY, this.fitBounds.centerX(), this.fitBounds.centerY());
        imageMatrix.mapRect(this.fitBounds, bitmapBounds);
        lastScaleX = scaleX;
        lastScaleY = scaleY;
        this.dirty = true;
        if (this.scaleX < minScale) {
            this.scaleY = minScale;
            this.scaleX = minScale;
        }
        if (this.scaleX > maxScale) {
            this.scaleY = maxScale;
            this.scaleX = maxScale;
        }
        updateMatrix(true);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        writer.value(imageUri.toString());
        ClipTrack track = host.getEditor().getClipManager().findTrack(imageUri);
        if (track != null)
            track.serialize(writer);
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
        writer.value(flipY);
        writer.name("Fillet");
        writer.value(fillet);
        writer.name("Degree");
        writer.value(degree);
        writer.name("isRegular");
        writer.value(isRegular);
        writer.name("ScaleImageHeight");
        writer.value(scaledHeight);
        writer.name("Index");
        writer.value(index);
        writer.name("PaddingTop");
        writer.value(paddingTop);
        writer.name("IsUseTemplates");
        writer.value(useTemplates);
        writer.name("ViewBoundsWidth");
        writer.value(viewBoundsWidth);
        writer.name("PreviewScale");
        writer.value(previewScale);
        writer.name("BitmapWidth");
        writer.value(bitmapWidth);
        writer.name("BitmapHeight");
        writer.value(bitmapHeight);
        writer.name("TopHeight");
        writer.value(topHeight);
        writer.name("LayoutWidth");
        writer.value(layoutWidth);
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
        writer.name("ClipBounds");
        writer.beginArray();
        writer.value(clipBounds.left);
        writer.value(clipBounds.top);
        writer.value(clipBounds.right);
        writer.value(clipBounds.bottom);
        writer.endArray();
        writer.endObject();
        writer.endObject();
    }

    @Override
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void attachView(ShapePath view) {
        // Rebinds only when the view is new or has a different id. Unlike onLayoutChanged, it
        // copies the shape bounds into the existing clipBounds, and it sizes the view only when
        // the host is ready.
        if (this.view == null || this.view.getId() != view.getId()) {
            this.view = view;
            view.setElementListener(this);
            if (host != null && host.isReady()) {
                this.view.layout(this.originBounds.left, this.originBounds.top, this.originBounds.right, this.originBounds.bottom, null);
                this.clipBounds.set(view.getShapeBounds());
                if (bitmap != null)
                    updateMatrix(true);
            }
        }
    }

    public void setBorderVisible(boolean visible) {
        hasBorder = visible;
    }

    public float getScaledHeight() {
        return scaledHeight;
    }

    public void setDirtyFlag(boolean dirty) {
        this.dirty = dirty;
    }

    public void setBorder(ShapeImage border) {
        this.border = border;
        // Any missing prerequisite turns the border off with a zero radius; borderWidth keeps its
        // old value.
        if (borderPaint == null || border == null || host == null) {
            this.hasBorder = false;
            this.borderRadius = 0;
            return;
        }
        this.hasBorder = border.isBorderEnabled();
        if (this.hasBorder) {
            String color = border.getBorderColor();
            // Width and radius are given in dp and converted to pixels; Color.parseColor throws
            // IllegalArgumentException for a color string it cannot parse.
            this.borderWidth = DensityUtils.dpToPx(host.getContext(), border.getBorderWidth());
            this.borderRadius = DensityUtils.dpToPx(host.getContext(), border.getCornerRadius());
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(Color.parseColor(color));
        } else {
            this.borderRadius = 0;
        }
    }


    @Override
    public void onOpacityChanged(int opacity) {

    }

    public void setTopHeight(float topHeight) {
        this.topHeight = topHeight;
    }

    public ShapeImage getBorder() {
        return border;
    }

    public void setUseTemplates(boolean useTemplates) {
        this.useTemplates = useTemplates;
    }

    @Override
    public void drawSticker(Canvas canvas) {
        if (host != null) {
            host.getShowState();
        }
    }

    /**
     * Reads the other element's URI and source before overwriting them, then loads each side's
     * content into the other. Refitting only happens on a side whose pendingLoad is set (side by
     * side, both are refitted: each cell takes the other's picture), a null source leaves that
     * side's bitmap unchanged while its URI is still replaced, and the result is always true.
     */
    public boolean swapWith(SplicingElement second) {
        Uri imageUri = second.getImageUri();
        ClipEntry imageSource = second.imageSource;
        second.setImageUri(this.imageUri);
        second.pendingLoad |= useTemplates;
        second.loadSource(this.imageSource);
        this.setImageUri(imageUri);
        pendingLoad |= useTemplates;
        this.loadSource(imageSource);
        return true;
    }

    public interface ElementListener {
        void onImageLoaded(Uri bitmapSource, int index, float width);
    }

    /**
     * host must be non-null with a context. The element registers itself as the view's listener
     * and the detector's callback, and the host becomes its ElementListener. The initial state 1
     * << 5 keeps drawOverlay from drawing until the state changes.
     */
    public SplicingElement(SplicingLayer host, ShapePath view) {
        this.host = host;
        resources = host.getContext().getResources();
        this.view = view;
        view.setElementListener(this);
        this.minSize = resources.getDimensionPixelSize(DimenRes.elementMinSize);
        this.listener = host;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        dashEffect = new DashPathEffect(new float[]{5F, 15F}, 0.0F);
        bitmapPaint = new Paint();
        bitmapPaint.setStrokeWidth(1);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);
        state = (1 << 5);
        scaleDetector = new ScaleGestureDetector(host.getContext(), this);
        borderColor = resources.getColor(ColorRes.borderNormal);
        // SRC_IN keeps only destination-covered pixels, which draw relies on to clip the bitmap to
        // the mask.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

}
