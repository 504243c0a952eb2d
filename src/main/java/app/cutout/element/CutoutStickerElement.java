/*
 * Shows a cut-out bitmap as an editor element, with an optional outline drawn behind it, and lets
 * the user sample a colour from it by touch. setBitmap sets up the bounds and the draw matrix,
 * then starts a background task that extracts the outline, edge and inner paths from the bitmap's
 * mask. When the task finishes, applyFlip turns those raw paths into scaled, possibly mirrored
 * copies, and drawContent draws the chosen copy and then the bitmap. applySettings, setStroke and
 * applyStyleFrom set up strokePaint from a CutoutSettings. In absorb mode, touches go to
 * pickColor, which samples an off-screen bitmap sized to the view.
 */
package app.cutout.element;

import A4.CutoutSettings;
import A4.ProcessResult;

import G4.MaskProcessor;

import app.media2.DisplayUtils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvaro.cutout.model.CutoutParameter;

import collage.process.ResultCallback;

import transform.FlipMode;

import n4.DimenRes;
import n4.DrawableRes;

import app.splicing.EditorContext;

import java.util.Random;

import model.StrokeItem;

/**
 * Implements ResultCallback so that a bitmap produced elsewhere arrives through onResult and goes
 * straight into setBitmap.
 */
public class CutoutStickerElement extends BaseEditorView implements ResultCallback {
    public Bitmap sourceBitmap;
    /**
     * setBitmap makes this a mutable copy of sourceBitmap; after an OutOfMemoryError it is the
     * same object as sourceBitmap.
     */
    public Bitmap copyBitmap;
    public RectF imageBounds;
    /**
     * Rectangle inside imageBounds that the bitmap is scaled into; its size divided by
     * imageBounds' size gives the scale factors of both drawMatrix and flipMatrix.
     */
    public RectF cropBounds;
    public String title;
    /**
     * Seeded from the source element's scale by setSourceElement, then replaced by the
     * source-to-copy size ratio when setBitmap attaches the copy.
     */
    public float scaleX = 1f;
    /**
     * One-shot request: setBitmap clears it after its first placement, whether or not a source
     * element was set.
     */
    public boolean attachToSource = false;
    public Paint bitmapPaint;
    public Matrix drawMatrix = new Matrix();
    public int minimumSize = 0;
    /**
     * Maps extracted paths from bitmap coordinates to drawn size and mirror state; rebuilt on each
     * applyFlip.
     */
    public Matrix flipMatrix = new Matrix();
    public boolean reversed = false;
    public boolean opaque = false;
    public int opacityIndex = -1;
    /**
     * strokeWidth is in pixels and strokeDp is the same width in dp; the setters keep the two in
     * step through DisplayUtils.dpToPx.
     */
    public int strokeWidth = 1;
    public int strokeDp = 1;
    public Paint.Style strokeStyle = Paint.Style.STROKE;
    public Paint strokePaint;
    /**
     * Recomputed as twice the pixel stroke width whenever a dash effect is built.
     */
    public float dashSize = 20f;
    public boolean skipScaling = false;
    public Random random;
    /**
     * Extra width added to the black under-stroke of outline type 3.
     */
    public int shadowWidth = 5;
    public Paint shadowPaint;
    /**
     * When true, setBitmap only stores the bitmap and refreshes: no copy, bounds, path extraction
     * or scaling.
     */
    public boolean fixedSize = false;
    public int layerOrder = 0;
    public int styleType = 0;
    public int pivotIndex = 0;
    public int color;
    public float alphaFactor = 1f;
    /**
     * Blurred paint for the glow in outline type 7; drawStroke resets its width and colour on
     * every draw.
     */
    public Paint glowPaint;
    /**
     * toggleFlip switches only between NONE and HORIZONTAL.
     */
    public FlipMode flipMode = FlipMode.NONE;
    public float scaleY = 1;
    public ImageListener listener;
    /**
     * Position of ACTION_DOWN; move slop is measured from here, not from the previous move.
     */
    public float downX;
    public float downY;
    /**
     * Latest touch point, where the crosshair and ring are drawn.
     */
    public float touchX;
    public float touchY;
    public boolean absorbing = false;
    /**
     * Off-screen bitmap sized to viewBounds; pickColor draws sourceBitmap into it at absorbRect
     * and reads one pixel.
     */
    public Bitmap absorbBitmap;
    public Canvas absorbCanvas;
    public RectF absorbRect;
    /**
     * Controls whether drawTouchFeedback draws the sampling crosshair and ring.
     */
    public boolean touchActive = false;
    public Paint circlePaint;
    public Paint crossPaint;
    /**
     * These four defaults are replaced by dp-based sizes in the constructor.
     */
    public int circleRadius = 100;
    public int circleStrokeWidth = 10;
    public int crossHalfSize = 5;
    public int crossStrokeWidth = 2;
    public int touchSlop = 0;
    /**
     * mainPath, secondaryPath and tertiaryPath are the drawn copies of basePath, edgePath and
     * innerPath, made by applyFlip.
     */
    public Path mainPath;
    public Path secondaryPath;
    public Path tertiaryPath;
    /**
     * Raw paths in bitmap coordinates, filled by ProcessTask; they stay untransformed so that
     * flipping again starts from the same shape.
     */
    public Path basePath;
    public Path edgePath;
    public Path innerPath;
    public CutoutParameter cutoutParameter;
    public String tag;
    public int alpha = 255;
    public int padding = 15;
    /**
     * Set from the cutout parameter's auto-crop flag; it makes ProcessTask use the inner path as
     * the base and makes applyFlip enlarge mainPath.
     */
    public boolean fullAbsorb = false;
    /**
     * One shared instance rounds corners on the glow, shadow and type-3 stroke paints.
     */
    public CornerPathEffect cornerEffect = new CornerPathEffect(200f);
    /**
     * May be null; drawStroke draws no outline while it is null or its type is 0.
     */
    public CutoutSettings settings;

    // 监听器接口定义
    public interface ImageListener {
        /**
         * Called at the end of every setBitmap call, including one with a null bitmap.
         */
        void available();
        void onTapped();
        /**
         * Gets an opaque RGB colour; pickColor filters some pixels out before calling it.
         */
        void onColorPicked(int color);
        /**
         * Sent by onTouchEnded when a sampling gesture ends, which also leaves absorb mode.
         */
        void onReleased();
    }

    /**
     * Turns dp dimensions into pixels and builds every paint with round joins and caps, so the
     * setters later only change width, colour, style and effects.
     */
    public CutoutStickerElement(EditorContext context, String title) {
        super(context);
        this.padding = DisplayUtils.dpToPx(context.getContext(), 2.0f);
        this.color = Color.parseColor("#000000");
        this.title = title;
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint.setAntiAlias(true);
        this.random = new Random();
        setControlMode(2);
        this.minimumSize = this.resources.getDimensionPixelSize(DimenRes.element_min_size);
        this.strokeWidth = this.resources.getDimensionPixelSize(DimenRes.stroke_width);
        this.dashSize = this.resources.getDimensionPixelSize(DimenRes.dash_size);
        this.shadowWidth = this.resources.getDimensionPixelSize(DimenRes.shadow_width);

        mainPath = new Path();
        secondaryPath = new Path();
        tertiaryPath = new Path();
        basePath = new Path();
        edgePath = new Path();
        innerPath = new Path();

        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // FILL until settings are applied; applySettings and applyStyleFrom then set the style
        // from the settings.
        strokePaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint();
        glowPaint.setColor(Color.WHITE);
        glowPaint.setStrokeWidth(strokeWidth * 1.3F);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setPathEffect(cornerEffect);
        // A 30-pixel normal blur gives the glow a soft edge instead of a hard stroke.
        glowPaint.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.NORMAL));

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Red until used; applySettings and setStrokeWidthDp make it twice the stroke width, so
        // under a stroke of width w it shows w/2 past each side.
        shadowPaint.setColor(Color.RED);
        shadowPaint.setStrokeWidth(strokeWidth);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setPathEffect(cornerEffect);

        this.circleRadius = DisplayUtils.dpToPx(context.getContext(), 30.0f);
        this.crossHalfSize = DisplayUtils.dpToPx(context.getContext(), 2.0f);

        this.circleStrokeWidth = DisplayUtils.dpToPx(context.getContext(), 10.0f);
        this.circlePaint = new Paint();
        this.circlePaint.setColor(Color.WHITE);
        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setStrokeJoin(Paint.Join.ROUND);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStrokeWidth(circleStrokeWidth);
        this.crossStrokeWidth = DisplayUtils.dpToPx(context.getContext(), 1.0f);
        this.crossPaint = new Paint();
        this.crossPaint.setColor(Color.WHITE);
        this.crossPaint.setStrokeWidth(crossStrokeWidth);
        this.crossPaint.setStyle(Paint.Style.STROKE);
        this.crossPaint.setStrokeJoin(Paint.Join.ROUND);
        this.crossPaint.setAntiAlias(true);

        // Chosen once per element, in the range 0 to 9999, and returned unchanged by getSeed.
        this.randomSeed = this.random.nextInt(10000);
        setPrimaryIcon(this.resources.getDrawable(DrawableRes.ic_primary_control));
        setSecondaryIcon(this.resources.getDrawable(DrawableRes.ic_secondary_control));
        // Called again after the icons are set, with a different mode than the first call.
        setControlMode(5);
        // Platform touch slop in pixels; onTouchEvent ignores sampling moves within it.
        this.touchSlop = ViewConfiguration.get(context.getContext()).getScaledTouchSlop();
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    public Bitmap getBitmap() {
        return this.sourceBitmap;
    }

    /**
     * The isRecycled check stops a second recycle when copyBitmap is the same object as
     * sourceBitmap after the out-of-memory fallback.
     */
    public void recycleBitmaps() {
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }
        if (this.copyBitmap != null && !this.copyBitmap.isRecycled()) {
            this.copyBitmap.recycle();
        }
    }

    public int randomSeed = 0;

    public int getSeed() {
        return this.randomSeed;
    }

    /**
     * Frees the sampling bitmap; the next setAbsorbMode call allocates a new one at the current
     * view size.
     */
    public void resetAbsorb() {
        this.absorbing = false;
        touchActive = false;
        if (absorbBitmap != null && !absorbBitmap.isRecycled()) {
            absorbBitmap.recycle();
            absorbBitmap = null;
        }
    }

    /**
     * An existing bitmap is reused as it is, so its size comes from viewBounds at the time it was
     * allocated. absorbRect is captured here, so the element must be in place before sampling
     * starts. On OutOfMemoryError absorbing stays set but absorbBitmap stays null, and pickColor
     * then does nothing.
     */
    public void setAbsorbMode(boolean absorbing) {
        try {
            this.absorbing = absorbing;
            if (absorbBitmap == null || (absorbBitmap != null && absorbBitmap.isRecycled())) {
                absorbBitmap = Bitmap.createBitmap((int) this.viewBounds.width(), (int) this.viewBounds.height(), Bitmap.Config.ARGB_8888);
            }

            if (absorbBitmap != null && !absorbBitmap.isRecycled()) {
                absorbCanvas = new Canvas(absorbBitmap);
                absorbCanvas.drawColor(0);
                absorbRect = getDrawRect();
            }
        } catch (OutOfMemoryError e) {
            Log.e("CutoutStickerElement", "setAbsorbMode OutOfMemoryError" + e.getMessage());
        }
    }

    public void setAttachToSource(boolean attach) {
        this.attachToSource = attach;
    }

    /**
     * Copies another element's look onto this one. The bitmap reference is shared, bounds are
     * taken only when this element has none, and the settings object is the same instance, so
     * later colour or width changes on either element reach both. The source must have settings,
     * because they are read without a null check. Extracted paths are not copied: applyFlip
     * rebuilds from this element's own base paths.
     */
    public void applyStyleFrom(CutoutStickerElement source) {
        this.sourceBitmap = source.getBitmap();
        if (this.cropBounds == null && this.sourceBitmap != null) {
            this.imageBounds = new RectF(0.0F, 0.0F, (float) this.sourceBitmap.getWidth(), (float) this.sourceBitmap.getHeight());
            this.cropBounds = new RectF(source.cropBounds != null ? source.cropBounds : this.imageBounds);
        }
        this.flipMode = source.getFlipModeValue();
        this.styleType = source.getStyleType();
        this.color = source.getColor();
        // Overwritten further down by the pixel width computed from the settings.
        this.strokeWidth = source.getStrokeDp();
        this.settings = source.getSettings();
        this.layerOrder = source.getLayerOrder();
        this.fixedSize = source.isFixedSize();
        this.alphaFactor = source.getAlphaFactor();
        this.reversed = source.isReversed();
        this.opaque = source.isOpaque();
        this.opacityIndex = source.getOpacityIndex();
        this.alpha = source.getAlpha();
        this.strokeDp = settings.getStrokeWidth();
        this.strokeWidth = DisplayUtils.dpToPx(editorContext.getContext(), this.settings.getStrokeWidth());
        this.strokeStyle = this.settings.getStyle();
        // Falls back to STROKE when the settings carry no style; applySettings has no such
        // fallback.
        if (this.strokeStyle == null) {
            this.strokeStyle = Paint.Style.STROKE;
        }

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
        strokePaint.setStyle(strokeStyle);

        this.cutoutParameter = source.getCutoutParameter();
        this.tag = source.getTag();
        this.fullAbsorb = source.isFullAbsorbEnabled();
        this.bitmapPaint.setAlpha(alpha);
        // A 4-pixel stroke gives dashes and gaps of 8 pixels with a phase of 4.
        this.dashSize = strokeWidth * 2;
        if (settings.isDashed()) {
            strokePaint.setPathEffect(
                    new DashPathEffect(new float[]{dashSize, dashSize}, dashSize / 2));
        } else {
            strokePaint.setPathEffect(null);
        }
        // Type 3 swaps any dash effect for rounded corners, so type 3 is never dashed.
        if (this.settings.getType() == 3) {
            strokePaint.setPathEffect(cornerEffect);
        }
        setElementFlags(8);
        // flipMode must be assigned before applyFlip and updateMatrix, which read it to rebuild
        // the paths and the bitmap matrix.
        applyFlip(flipMode);
        updateMatrix();
        refresh();
    }

    /**
     * Creates default settings when none exist, so drawStroke will read a settings object
     * afterwards.
     */
    public void setOpaque(boolean opaque) {
        if (this.settings == null) {
            this.settings = new CutoutSettings();
        }
        this.settings.setOpaque(opaque);
        this.opaque = opaque;
    }

    public void setListener(ImageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getKind() {
        return -1;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Takes the settings object as this element's own and rebuilds strokePaint and shadowPaint
     * from it; the colour is a string for Color.parseColor. Extracted paths are left unchanged, so
     * only their paint changes.
     */
    public void applySettings(CutoutSettings settings) {
        this.settings = settings;
        this.color = Color.parseColor(this.settings.getColor());
        this.reversed = this.settings.isReversed();
        this.opaque = this.settings.isOpaque();
        this.opacityIndex = this.settings.getOpacityIndex();
        this.strokeDp = this.settings.getStrokeWidth();
        this.strokeWidth = DisplayUtils.dpToPx(editorContext.getContext(), this.settings.getStrokeWidth());
        this.strokeStyle = this.settings.getStyle();
        this.strokePaint.setStrokeWidth((float) strokeWidth);
        this.strokePaint.setColor(color);
        this.strokePaint.setStyle(strokeStyle);
        this.shadowPaint.setStrokeWidth(strokeWidth * 2);
        this.shadowPaint.setStyle(strokeStyle);
        this.dashSize = strokeWidth * 2;
        if (this.settings.isDashed()) {
            strokePaint.setPathEffect(
                    new DashPathEffect(new float[]{dashSize, dashSize}, dashSize / 2));
        } else {
            strokePaint.setPathEffect(null);
        }
        // Type 3 overrides a dash effect set just above.
        if (this.settings.getType() == 3) {
            strokePaint.setPathEffect(cornerEffect);
        }
        refresh();
    }

    @Override
    public RectF getImageBounds() {
        return this.imageBounds;
    }

    /**
     * Should come before setBitmap, because ProcessTask reads fullAbsorb when it chooses which
     * extracted path becomes the base; a null parameter keeps the previous flag.
     */
    public void setCutoutParameter(CutoutParameter parameter) {
        this.cutoutParameter = parameter;
        if (cutoutParameter != null) {
            this.fullAbsorb = cutoutParameter.getAutoCrop();
        }
    }

    /**
     * Does nothing until both the bitmap and cropBounds exist.
     */
    public void applyFlip(FlipMode mode) {
        if (this.sourceBitmap != null && this.cropBounds != null) {
            this.flipMatrix.reset();
            this.mainPath.reset();
            this.secondaryPath.reset();
            this.tertiaryPath.reset();
            // Copies the raw paths into the reset drawn paths, so repeated flips never stack
            // transforms on top of each other.
            this.mainPath.addPath(this.basePath);
            this.secondaryPath.addPath(this.edgePath);
            this.tertiaryPath.addPath(this.innerPath);
            
            // For a 1000x500 bitmap with crop 820x400, scaleX is 0.82 and scaleY is 0.8. When
            // cropBounds comes from setBitmap's symmetric inset, its centre equals the bitmap
            // centre, the point drawMatrix scales around.
            float scaleX = this.cropBounds.width() * 1.0F / (float) this.sourceBitmap.getWidth();
            float scaleY = this.cropBounds.height() * 1.0F / (float) this.sourceBitmap.getHeight();
            // A negative x scale mirrors about the crop centre, matching drawMatrix's horizontal
            // flip.
            if (mode == FlipMode.HORIZONTAL) {
                this.flipMatrix.setScale(-scaleX, scaleY, this.cropBounds.centerX(), this.cropBounds.centerY());
            } else if (mode == FlipMode.NONE) {
                this.flipMatrix.setScale(scaleX, scaleY, this.cropBounds.centerX(), this.cropBounds.centerY());
            }

            // In full-absorb mode each scale is raised by 0.1 (0.82 becomes 0.92), so the outline,
            // built from the inner path, is drawn enlarged around the same centre.
            if (this.fullAbsorb) {
                Matrix matrix = new Matrix();
                if (mode == FlipMode.HORIZONTAL) {
                    matrix.setScale(-(scaleX + 0.1f), scaleY + 0.1f, this.cropBounds.centerX(), this.cropBounds.centerY());
                } else if (mode == FlipMode.NONE) {
                    matrix.setScale(scaleX + 0.1f, scaleY + 0.1f, this.cropBounds.centerX(), this.cropBounds.centerY());
                }
                this.mainPath.transform(matrix);
            } else {
                this.mainPath.transform(this.flipMatrix);
            }
            // Edge and inner copies always use the unenlarged flipMatrix.
            this.secondaryPath.transform(this.flipMatrix);
            this.tertiaryPath.transform(this.flipMatrix);
        }
    }

    public FlipMode getFlipModeValue() {
        return this.flipMode;
    }

    public boolean isFullAbsorbEnabled() {
        return this.fullAbsorb;
    }

    @Override
    public void serialize(JsonWriter writer) {
    }

    @Override
    public void writeOptions(JsonWriter writer) {
    }

    /**
     * Runs mask extraction on a background thread and applies the paths on the UI thread in
     * onPostExecute.
     */
    public class ProcessTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            // setBitmap passes a Bitmap[] as the varargs array itself, so this cast succeeds.
            return processImage((Bitmap[]) params);
        }

        // Extracts the outline paths of the bitmap off the UI thread
        public String processImage(Bitmap... bitmaps) {
            // A null result leaves every existing path as it was.
            ProcessResult result = MaskProcessor.process(CutoutStickerElement.this.editorContext.getContext(), bitmaps[0], 4);
            if (result != null) {
                // Full-absorb strokes around the inner path, otherwise around the outline.
                // basePath holds the result's own Path object, while the edge and inner paths are
                // replaced by fresh copies of the result's Paths.
                if (isFullAbsorb(CutoutStickerElement.this)) {
                    setBasePath(CutoutStickerElement.this, result.getInnerPath());
                } else {
                    setBasePath(CutoutStickerElement.this, result.getOutlinePath());
                }
                
                // A missing edge or inner path keeps whatever path was there before.
                if (result.getEdgePath() != null) {
                    CutoutStickerElement.this.edgePath = new Path(result.getEdgePath());
                }
                if (result.getInnerPath() != null) {
                    CutoutStickerElement.this.innerPath = new Path(result.getInnerPath());
                }
            }
            // Nothing is returned; the paths are already stored on the element.
            return null;
        }

        /**
         * Uses the current flipMode, so a flip toggled while extraction was running is applied to
         * the new paths.
         */
        public void onPostProcess(String result) {
            super.onPostExecute(result);
            applyFlip(getFlipMode(CutoutStickerElement.this));
            refresh();
        }

        @Override
        public void onPostExecute(Object result) {
             onPostProcess((String) result);
        }
    }

    /**
     * Static accessors that the inner task uses to reach the outer element's fields.
     */
    public static boolean isFullAbsorb(CutoutStickerElement element) {
        return element.fullAbsorb;
    }

    public static Path setBasePath(CutoutStickerElement element, Path path) {
        return element.basePath = path;
    }

    public static Path getEdgePath(CutoutStickerElement element) {
        return element.edgePath;
    }

    public static Path getInnerPath(CutoutStickerElement element) {
        return element.innerPath;
    }

    public static FlipMode getFlipMode(CutoutStickerElement element) {
        return element.flipMode;
    }

    // 实现ResultCallback接口的方法
    @Override
    public void onResult(Object value) {
        // The value must be a Bitmap or the cast throws; null passes through, and setBitmap then
        // only notifies the listener.
        Bitmap bitmap = (Bitmap) value;
        setBitmap(bitmap);
    }

    @Override
    public void onDone() {
    }

    /**
     * A null or recycled bitmap, or a fixed-size element, skips bounds, path extraction and
     * scaling; in every case the listener, if set, is told the element is available.
     */
    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (this.sourceBitmap != null && !this.fixedSize && !this.sourceBitmap.isRecycled()) {
            try {
                // The copy is mutable; on OutOfMemoryError both fields point at the same bitmap.
                this.copyBitmap = this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true);
            } catch (OutOfMemoryError error) {
                System.gc();
                this.copyBitmap = this.sourceBitmap;
            }

            this.imageBounds = new RectF(0.0F, 0.0F, (float) this.sourceBitmap.getWidth(), (float) this.sourceBitmap.getHeight());
            // Both insets start at 10%, and the larger one drops to 9%: 1000x500 gives insets 90
            // and 50, so the crop is (90,50)-(910,450). For a square bitmap the else branch trims
            // insetY.
            float insetX = this.imageBounds.width() * 0.1F;
            float insetY = this.imageBounds.height() * 0.1F;
            if (insetX > insetY) {
                insetX = this.imageBounds.width() * 0.09F;
            } else {
                insetY = this.imageBounds.height() * 0.09F;
            }

            this.cropBounds = new RectF(this.imageBounds.left + insetX, this.imageBounds.top + insetY, this.imageBounds.right - insetX, this.imageBounds.bottom - insetY);
            // drawMatrix depends on the new bounds, so it is rebuilt before any draw.
            updateMatrix();
            // Extraction is asynchronous; until it finishes the drawn paths keep their previous
            // contents, which are empty on a new element, so no outline shows at first.
            new ProcessTask().execute(new Bitmap[]{this.sourceBitmap});
            if (isDisplayed()) {
                refresh();
            }

            if (!this.skipScaling) {
                if (this.attachToSource) {
                    if (this.sourceElement != null) {
                        // The offset is 15% of crop width (820 gives 123 px), with a random sign
                        // per axis, so the copy lands diagonally off the source in one of four
                        // directions.
                        int offset = (int) (this.cropBounds.width() * 0.15F);
                        int offsetX = (random.nextInt(2) == 1 ? 1 : -1) * offset;
                        int offsetY = offset * (random.nextInt(2) == 1 ? 1 : -1);
                        RectF sourceBounds = this.sourceElement.getMappedBounds();
                        float[] points = this.sourceElement.getMappedPoints();
                        // The mapped bounds of a rotated element are a larger axis-aligned box, so
                        // its true side lengths are measured from the first-to-second and
                        // first-to-third mapped points; points 30 and 40 apart along the axes give
                        // a length of 50.
                        if (this.sourceElement.getRotation() != 0.0F) {
                            // Rotated source: measure its edge lengths from the mapped corner points
                            float edgeX = points[2] - points[0];
                            float edgeY = points[3] - points[1];
                            float sideX = points[4] - points[0];
                            float sideY = points[5] - points[1];
                            float width = (float) Math.sqrt(edgeX * edgeX + edgeY * edgeY);
                            float height = (float) Math.sqrt(sideX * sideX + sideY * sideY);
                            this.scaleX = width / this.getMappedBounds().width();
                            this.scaleY = height / this.getMappedBounds().height();
                        } else {
                            // Unrotated, the mapped bounds already have the true size, so their
                            // ratio gives the scale.
                            this.scaleX = this.sourceElement.getMappedBounds().width() / this.getMappedBounds().width();
                            this.scaleY = this.sourceElement.getMappedBounds().height() / this.getMappedBounds().height();
                        }

                        setScale(this.scaleX, this.scaleY, false);
                        // Moves this element's centre onto the source's centre, then adds the
                        // random offset.
                        translate(sourceBounds.centerX() - this.getMappedBounds().centerX() + offsetX, sourceBounds.centerY() - this.getMappedBounds().centerY() + offsetY);
                    }

                    this.attachToSource = false;
                } else {
                    // Example: crop 820x400 in a 1080x1920 view gives ratios 0.76 and 0.21, both
                    // below 1. Their quotient is about 3.6, so the scale is 1/0.21/4, about 1.2.
                    // When either ratio is 1 or more, the smaller ratio is used as is.
                    float ratioX = this.cropBounds.width() * 1.0F / this.viewBounds.width();
                    float ratioY = this.cropBounds.height() * 1.0F / this.viewBounds.height();
                    float scale = Math.min(ratioX, ratioY);
                    if (ratioX < 1.0F && ratioY < 1.0F) {
                        if (ratioX / ratioY < 2.0F) {
                            scale = 1.0F / scale / 2.0F;
                        } else {
                            scale = 1.0F / scale / 4.0F;
                        }
                    }

                    setScale(scale, scale, false);
                }
            }
        }

        if (this.fixedSize) {
            refresh();
        }

        if (this.listener != null) {
            this.listener.available();
        }
    }

    public CutoutStickerElement sourceElement;

    /**
     * Draws sourceBitmap into the sampling bitmap at absorbRect and reads the pixel at the touch
     * point, which must fall inside that bitmap. Pixels with zero alpha or any channel at exactly
     * zero are dropped: pure red (255,0,0) reaches no listener, and the ring keeps its previous
     * colour. It refreshes either way so the ring follows the finger.
     */
    public final void pickColor(float x, float y) {
        if (this.absorbBitmap != null && !this.absorbBitmap.isRecycled() && this.absorbCanvas != null && this.sourceBitmap != null && x >= 0 && y >= 0 && x < (float) this.absorbBitmap.getWidth() && y < (float) this.absorbBitmap.getHeight()) {
            this.absorbCanvas.drawBitmap(this.sourceBitmap, null, this.absorbRect, this.bitmapPaint);
            this.touchActive = true;
            int pixel = this.absorbBitmap.getPixel((int) x, (int) y);
            int red = Color.red(pixel);
            int blue = Color.blue(pixel);
            int green = Color.green(pixel);
            int valid = 1;
            if (Color.alpha(pixel) == 0 || red == 0 || blue == 0 || green == 0) {
                valid = 0;
            }

            if (this.listener != null && valid != 0) {
                // Alpha is dropped, so the picked colour is always opaque.
                int picked = Color.rgb(red, green, blue);
                this.listener.onColorPicked(picked);
                this.circlePaint.setColor(picked);
            }

            this.refresh();
        }
    }

    /**
     * Scales the bitmap around its own centre by crop size over image size; 0.82 and 0.8 draw a
     * 1000x500 bitmap exactly over (90,50)-(910,450). Both bounds must be non-null when it is
     * called.
     */
    public final void updateMatrix() {
        this.drawMatrix.reset();
        float ratioX = this.cropBounds.width() / this.imageBounds.width();
        float ratioY = this.cropBounds.height() / this.imageBounds.height();
        if (this.flipMode == FlipMode.HORIZONTAL) {
            this.drawMatrix.setScale(ratioX * -1.0F, ratioY, this.imageBounds.centerX(), this.imageBounds.centerY());
        } else if (this.flipMode == FlipMode.NONE) {
            this.drawMatrix.setScale(ratioX, ratioY, this.imageBounds.centerX(), this.imageBounds.centerY());
        }
    }

    /**
     * Outline types 1, 2, 5 and any unlisted type use the default branch. Paths are checked for
     * emptiness so nothing is drawn before extraction finishes.
     */
    public final void drawStroke(Canvas canvas) {
        if (this.settings != null && this.settings.getType() != 0) {
            switch (this.settings.getType()) {
                case 3:
                    if (!this.mainPath.isEmpty()) {
                        Path outline = this.mainPath;
                        // A wider black pass goes down first; the stroke width and colour are then
                        // restored, so strokePaint leaves this branch as it entered.
                        this.strokePaint.setStrokeWidth(this.strokeWidth + this.shadowWidth);
                        this.strokePaint.setColor(Color.BLACK);
                        canvas.drawPath(outline, this.strokePaint);
                        this.strokePaint.setStrokeWidth(this.strokeWidth);
                        this.strokePaint.setColor(this.color);
                        canvas.drawPath(outline, this.strokePaint);
                    }
                    break;
                case 4:
                    if (!this.tertiaryPath.isEmpty()) {
                        canvas.drawPath(this.tertiaryPath, this.strokePaint);
                    }
                    break;
                case 6:
                    if (!this.secondaryPath.isEmpty()) {
                        canvas.drawPath(this.secondaryPath, this.strokePaint);
                    }
                    break;
                case 7:
                    // The branch is gated on tertiaryPath, but the glow itself is drawn along
                    // mainPath, 1.5 times the stroke width wide and in the outline colour.
                    if (!this.tertiaryPath.isEmpty()) {
                        Path glowPath = this.mainPath;
                        Path linePath = this.tertiaryPath;
                        this.glowPaint.setStrokeWidth(this.strokeWidth * 1.5F);
                        this.glowPaint.setColor(this.color);
                        canvas.drawPath(glowPath, this.glowPaint);
                        canvas.drawPath(linePath, this.strokePaint);
                    }
                    break;
                case 8:
                    if (!this.tertiaryPath.isEmpty()) {
                        Path path = this.tertiaryPath;
                        // The shadow paint, twice as wide, goes under the normal stroke on the
                        // inner path.
                        canvas.drawPath(path, this.shadowPaint);
                        canvas.drawPath(path, this.strokePaint);
                    }
                    break;
                default:
                    if (!this.mainPath.isEmpty()) {
                        canvas.drawPath(this.mainPath, this.strokePaint);
                    }
                    break;
            }

        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (this.sourceBitmap != null) {
            // The outline is drawn before the bitmap so the bitmap covers its inner half.
            this.drawStroke(canvas);
            canvas.drawBitmap(this.sourceBitmap, this.drawMatrix, this.bitmapPaint);
        }

    }

    public boolean isFixedSize() {
        return this.fixedSize;
    }

    /**
     * Draws a full-opacity crosshair, then a translucent halo 2 px wider than the ring, then the
     * ring in the last picked colour on top.
     */
    @Override
    public void drawTouchFeedback(Canvas canvas) {
        super.drawTouchFeedback(canvas);
        if (this.absorbing && this.touchActive) {
            this.crossPaint.setAlpha(255);
            this.crossPaint.setStrokeWidth((float) this.crossStrokeWidth);
            canvas.drawLine(this.touchX - (float) this.crossHalfSize, this.touchY, this.touchX + (float) this.crossHalfSize, this.touchY, this.crossPaint);
            canvas.drawLine(this.touchX, this.touchY - (float) this.crossHalfSize, this.touchX, this.touchY + (float) this.crossHalfSize, this.crossPaint);
            this.crossPaint.setAlpha(120);
            this.crossPaint.setStrokeWidth((float) (this.circleStrokeWidth + 2));
            canvas.drawCircle(this.touchX, this.touchY, (float) this.circleRadius, this.crossPaint);
            canvas.drawCircle(this.touchX, this.touchY, (float) this.circleRadius, this.circlePaint);
        }

    }

    /**
     * Absorb mode ends after one gesture, but only when a listener is set; without one, absorbing
     * stays true.
     */
    @Override
    public boolean onTouchEnded(MotionEvent e) {
        this.touchActive = false;
        if (this.listener != null && this.absorbing) {
            this.absorbing = false;
            this.listener.onReleased();
        }
        return super.onTouchEnded(e);
    }

    /**
     * While absorbing, every event is consumed, so the element does not move during sampling.
     * Actions 0 to 3 are DOWN, UP, MOVE and CANCEL. Multi-pointer actions carry extra bits, fall
     * to the default branch and are consumed too. Once a move has left the slop, each later move
     * samples again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.absorbing) {
            switch(event.getAction()) {
                case 0:
                    this.downX = this.touchX = event.getX();
                    this.downY = this.touchY = event.getY();
                    this.touchActive = true;
                    this.pickColor(this.touchX, this.touchY);
                    break;
                case 1:
                case 3:
                    this.touchActive = false;
                    break;
                case 2:
                    this.touchX = event.getX();
                    this.touchY = event.getY();
                    int dx = (int)(this.touchX - this.downX);
                    int dy = (int)(this.touchY - this.downY);
                    // Ignore moves within the touch slop
                    if (Math.abs(dx) <= this.touchSlop && Math.abs(dy) <= this.touchSlop) {
                        return true;
                    }

                    this.touchActive = true;
                    this.pickColor(this.touchX, this.touchY);
                    break;
                default:
                    return true;
            }

            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public int getAlpha() {
        return this.alpha;
    }

    public float getAlphaFactor() {
        return this.alphaFactor;
    }

    public boolean isOpaque() {
        return this.opaque;
    }

    public int getOpacityIndex() {
        return this.opacityIndex;
    }

    public int getStrokeDp() {
        return this.strokeDp;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public CutoutParameter getCutoutParameter() {
        return this.cutoutParameter;
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public void onTap() {
        // Taps are debounced with a 500 ms window.
        if (this.listener != null && DisplayUtils.isClickAllowed(500)) {
            this.listener.onTapped();
        }
    }

    /**
     * Toggles between NONE and HORIZONTAL with the same 500 ms debounce, then rebuilds the paths
     * before the bitmap matrix and redraws.
     */
    @Override
    public void toggleFlip() {
        if (DisplayUtils.isClickAllowed(500)) {
            if (this.flipMode == FlipMode.NONE) {
                this.flipMode = FlipMode.HORIZONTAL;
            } else if (this.flipMode == FlipMode.HORIZONTAL) {
                this.flipMode = FlipMode.NONE;
            }

            applyFlip(this.flipMode);
            this.updateMatrix();
            refresh();
        }
    }

    /**
     * Both scales start at the source's single scale value; setBitmap replaces them with per-axis
     * ratios when the copy is attached.
     */
    public void setSourceElement(CutoutStickerElement element) {
        this.sourceElement = element;
        if (element != null) {
            this.scaleY = element.getScale();
            this.scaleX = element.getScale();
        }
    }

    public CutoutSettings getSettings() {
        return this.settings;
    }

    /**
     * The flag lets callers change the colour without an immediate redraw; the glow colour follows
     * at the next draw.
     */
    public void setColor3(int color, boolean flag) {
        this.color = color;
        if (this.settings != null) {
            this.settings.setColor(color);
        }
        this.strokePaint.setColor(this.color);
        if (flag) {
            this.refresh();
        }
    }

    public int getColor() {
        return this.color;
    }

    public int getLayerOrder() {
        return this.layerOrder;
    }

    public void setLayerOrder(int order) {
        this.layerOrder = order;
    }

    public int getStyleType() {
        return this.styleType;
    }

    /**
     * Only style 2 installs a dash effect; any other value leaves the current path effect in
     * place, including an old dash built for a different width.
     */
    public void setStrokeWidthDp(int dp, int strokeStyle) {
        this.strokeDp = dp;
        if (this.settings != null) {
            this.settings.setStrokeWidth(this.strokeDp);
        }
        this.strokeWidth = DisplayUtils.dpToPx(editorContext.getContext(), this.strokeDp);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        if (strokeStyle == 2) {
            this.dashSize = strokeWidth * 2;
            this.strokePaint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize}, dashSize / 2));
        }
        this.shadowPaint.setStrokeWidth(this.strokeWidth * 2);
        this.refresh();
    }

    /** The composer's outline preset (its stroke row), its place in the row, and whether its colour was absorbed. */
    public StrokeItem stroke;
    /**
     * When nonzero, setStroke keeps the current outline type for presets that carry no kind.
     */
    public int strokePosition;
    public boolean colorAbsorbed;

    public StrokeItem getStroke() {
        return this.stroke;
    }

    /**
     * Applies the preset as the outline settings: its kind is its type, else its style (2 dashed);
     * its width in dp is its size, else its width. A colour-only copy (no kind, no width) keeps the
     * outline's kind and width and changes its colour.
     */
    public void setStroke(StrokeItem stroke) {
        this.stroke = stroke;
        if (stroke == null) {
            return;
        }
        // A preset with type 0, style 2, size 0 and width 3 becomes a dashed outline of kind 2
        // that is 3 dp wide.
        int kind = stroke.getType() != 0 ? stroke.getType() : stroke.getStyle();
        // At position 0 a preset with no kind yields type 0, which drawStroke treats as no
        // outline.
        if (kind == 0 && this.strokePosition != 0 && this.settings != null) {
            kind = this.settings.getType();
        }
        int width = stroke.getSize() > 0 ? stroke.getSize() : stroke.getWidth();
        CutoutSettings outline = new CutoutSettings();
        outline.setType(kind);
        outline.setDashed(kind == 2);
        outline.setColor(stroke.getColor());
        // A width of 0 or less keeps the current dp width.
        outline.setStrokeWidth(width > 0 ? width : this.strokeDp);
        // Reverse, opacity and opacity index carry over, since the preset holds none of them.
        outline.setReversed(this.reversed);
        outline.setOpaque(this.opaque);
        outline.setOpacityIndex(this.opacityIndex);
        applySettings(outline);
    }

    public int getStrokePosition() {
        return this.strokePosition;
    }

    public void setStrokePosition(int position) {
        this.strokePosition = position;
    }

    public boolean isColorAbsorbed() {
        return this.colorAbsorbed;
    }

    public void setColorAbsorbed(boolean absorbed) {
        this.colorAbsorbed = absorbed;
    }

    /**
     * Only bitmapPaint is changed, so the outline stays at full alpha; pickColor draws with the
     * same paint, so it samples the faded bitmap.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.bitmapPaint.setAlpha(alpha);
        this.refresh();
    }
}
