/*
 * Runs an interactive cutout editor. A full-size child CutoutDrawView paints a base bitmap through
 * viewMatrix and replays the recorded strokes over it; the base is lassoBitmap when present, else
 * aiBitmap when useAi, else maskBitmap. Every touch goes through dispatchTouchEvent into
 * handleTouch: one finger builds paths in handleDrawTouch, two fingers pan by moving the pivot and
 * zoom by scaling the whole view. Each finished stroke becomes a CutoutData appended to
 * cutoutHistory and allCutouts, and historyIndex marks how many leading entries of allCutouts are
 * live for undo and redo. Eraser strokes, undo, redo and restores start CutoutTask, which rebuilds
 * lassoBitmap in the background while isRequestPending blocks input; SaveTask builds the final
 * composite and reports it through the DetailCallback listener.
 */
package com.fenvaro.lib.photos.editor.widget;

import app.cutout.AccentColorRes;
import app.cutout.DimenRes;
import app.cutout.DrawableRes;
import app.cutout.StringRes;

import util.BitmapBoundsUtils;

import app.media2.DisplayUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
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
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvaro.cutout.model.CutoutData;
import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.cutout.view.DetailView;

import java.util.ArrayList;
import java.util.List;

import theme.ColorRes;

public class EditorCutoutView extends DetailView {

    public final String logTag = "NewAiCutoutView";
    public final int defaultWidth = 500;
    public final int defaultHeight = 500;
    /**
     * Set by buildResultBitmap when it meets an eraser entry; CutoutTask reads and clears it, and
     * produces a result bitmap only when it was set, otherwise it returns null and lassoBitmap is
     * cleared.
     */
    public boolean isDirty = false;

    /**
     * One-shot guard: bounds, fit scale and the mask preview are computed once, by whichever of
     * setBitmap or onSizeChanged first runs with a non-null maskBitmap.
     */
    public boolean needsInit = true;
    public CutoutDrawView contentView;
    /**
     * Blank template the size of cropRect, made lazily by drawCutoutPreview and copied on each
     * frame that shows the magnifier.
     */
    public Bitmap cropBitmap;
    public Bitmap aiBitmap;
    /**
     * Output of CutoutTask; when non-null it wins over aiBitmap and maskBitmap as the base in
     * onDraw, the magnifier and SaveTask.
     */
    public Bitmap lassoBitmap;
    public PaintFlagsDrawFilter drawFilter;
    public boolean wasTap = false;
    /**
     * One of the SAVE_TYPE_* constants; the default 3 equals SAVE_TYPE_IMAGE.
     */
    public int saveType = 3;
    public boolean isSaving = false;
    /**
     * Running bounding box, in view coordinates, of lasso and eraser touch points; reset to the
     * inverted box (viewWidth, viewHeight, 0, 0) so the first min/max takes the first point as it
     * is.
     */
    public float cropLeft = 0f, cropRight = 0f, cropBottom = 0f, cropTop = 0f;
    public int paddingPx = 20;
    public float strokeWidth = 10;
    /**
     * Brush size in dp before zoom; strokeWidth is derived as its pixel value divided by
     * zoomLevel.
     */
    public float baseStrokeDp = 28f;
    public float defaultStrokeDp = 28f;
    public float indicatorRadius = 25f;
    public Path lassoPath;
    public Canvas maskCanvas;
    public Bitmap maskBitmap2;
    public boolean drawMode = false;
    /**
     * Current drawing point in view coordinates; touchY already includes offset.
     */
    public float touchX, touchY;
    /**
     * Scratch matrix rebuilt on every call to handleDrawTouch to map view points into image
     * coordinates.
     */
    public Matrix drawMatrix = new Matrix();
    /**
     * Local matrix of the magnifier shader, chosen so the touch point shows at the magnifier
     * centre.
     */
    public final Matrix translateMatrix = new Matrix();
    /**
     * When true the magnifier sits in the top-right corner; it flips only inside the top band
     * checked in drawCutoutPreview.
     */
    public boolean isLeftSide = false;
    public Matrix scaleMatrix = new Matrix();
    /**
     * Maps image pixels to view pixels: scale by fitScale, then translate by imageOffsetX and
     * imageOffsetY.
     */
    public Matrix viewMatrix = new Matrix();
    public Matrix maskMatrix = new Matrix();
    public Paint strokePaint;
    public Paint aiPaint;
    public Paint guidePaint;
    public Paint highlightPaint;
    public Paint fillPaint;
    public Paint maskPaint;
    public Paint eraserPaint;
    public Paint softPaint;
    public Paint dashedPaint;
    public Paint brushPaint;
    public Paint blurStrokePaint;
    public Paint outlinePaint;
    public Paint whitePaint;
    public BitmapDrawable backgroundDrawable;
    /**
     * Half the magnifier side in px; previewSize is twice it, divided by zoomLevel after a pinch.
     */
    public int previewMargin = 150;
    public int previewSize = 150 * 2;
    public ShapeDrawable rectDrawable;
    public BitmapShader tileShader;
    public final int minScale = 1;
    public Path outerPath;
    public Path innerPath;
    public Path eraserPath;
    public Path innerBorderPath;
    public Path penPath;
    public boolean isTouchUp = true;
    /**
     * Half the system touch slop; a single-finger move must exceed it (or half of it when zoomed
     * in) before the stroke counts.
     */
    public int touchSlop = 0;
    public int touchSlopInit = 0;
    public boolean isFirstPoint = true;
    /**
     * Number of leading allCutouts entries that form cutoutHistory; kept in 0..allCutouts.size().
     */
    public int historyIndex = 0;
    public int viewWidth = 0, viewHeight;
    public Context context;
    public int accentColor = Color.BLUE;
    public Bitmap savedResult; // 最终结果
    public boolean lassoVisible = false;

    public String savedPath;

    public String savedPathAlt;
    /**
     * Result of the native calls; CutoutTask works and startSave launches only while it is 0.
     */
    public int aiTaskState = 0;
    /**
     * True while a CutoutTask runs; handleTouch rejects events and undo and redo do nothing until
     * onPostExecute clears it.
     */
    public boolean isRequestPending = false;
    /**
     * Live strokes replayed on every frame; allCutouts also keeps undone entries that redo can
     * restore.
     */
    public List<CutoutData> cutoutHistory = new ArrayList<>();
    public List<CutoutData> allCutouts = new ArrayList<>();
    /**
     * Image-to-view scale fitting the whole bitmap inside cropRect; the smaller of fitScaleX and
     * fitScaleY.
     */
    public float fitScale = 1;
    public float fitScaleX = 1, fitScaleY = 1;
    public RectF cropRect = new RectF();
    public int highlightColor = Color.BLUE;

    /**
     * Vertical shift added to each touch Y so the drawing point sits away from the finger; offset
     * is baseOffset divided by zoomLevel. Example: at density 3, -50 dp is -150 px; at zoom 2
     * offset is -75, so a finger at y 600 draws at y 525.
     */
    public float offset = 0f;
    public float baseOffset = 0f;
    public int shapePosition = 0;
    public int shapeTitlePosition = 0;
    public DashPathEffect dashEffect;
    public boolean showPoint = false;
    public int pointRadius = 30;
    public int basePointRadius = 30;
    public float dashSize = 25f;
    public int dashStrokeWidth;

    public boolean hintShown = false;
    public float zoomLevel = 1f;

    public Bitmap backupBitmap;
    public float shadowRadius = 2f;
    public float shadowBase = 2f;
    public int shadowColor = Color.WHITE;
    /**
     * Current tool, one of the Action_TOOL_* values.
     */
    public int operateMode = 0;
    /**
     * Finger spread at ACTION_POINTER_DOWN or at the previous two-finger move; each zoom step is
     * measured from it.
     */
    public double startDistance = 0;
    public double currentDistance = 0;
    public float multiTouchX1 = 0, multiTouchX2 = 0, multiTouchY1 = 0, multiTouchY2 = 0;

    public boolean isMoved = false;
    public float lastX, lastY;

    /**
     * Step code sent to listener.onRegionChanged; set to 2 after every recorded stroke.
     */
    public int cutoutStep = 3;
    public int backgroundAlpha = 255;
    /**
     * Stroke width in image pixels, stored in each CutoutData as its image stroke width and used
     * when SaveTask replays lasso entries on the bitmap.
     */
    public float brushSizeInt;
    /**
     * blurRadius is gradientWidth divided by zoomLevel, so edge softness keeps the same size on
     * screen.
     */
    public float blurRadius = 9f;
    public float gradientWidth = 9f;
    public float defaultGradient = 9f;

    public float downX, downY;

    /**
     * Whether the current single-finger move has passed the zoom-dependent start threshold;
     * ACTION_UP discards strokes that never started.
     */
    public boolean hasStrokeStarted = false;

    /**
     * Set by single-finger moves so ACTION_UP knows it must either commit or discard the path.
     */
    public boolean hasPendingTap = false;
    /**
     * View-space position of the image top-left after fitting, in view pixels, not divided by
     * fitScale.
     */
    public float imageOffsetX = 0f, imageOffsetY = 0f;
    public boolean isMultiTouch = false;
    public boolean aiChanged = false;
    public boolean useAi = true;
    /**
     * Time of the last tap; a down within 500 ms of it is a double-tap candidate.
     */
    public long lastTapTime = 0;
    public boolean isDoubleTapCandidate = false;
    public long lastDrawTime;
    public long lastTouchDownTime = 0;
    public String saveName;

    public DetailView.DetailCallback listener;

    public EditorCutoutView(Context context) {
        this(context, null);
    }

    public EditorCutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorCutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only API level 24 gets a software layer; every other level gets a hardware layer.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 29) {
            if (sdkInt == 24) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The child draws everything; invalidate is overridden to forward to it, so it must exist
        // before any redraw.
        addCanvasView(context);
        initPaints(context);
    }

    private void addCanvasView(Context context) {
        contentView = new CutoutDrawView(context);
        addView(contentView, new ViewGroup.LayoutParams(-1, -1));
    }

    private void initPaints(Context context) {
        this.context = context;

        // Inset of cropRect from each view edge.
        paddingPx = DisplayUtils.dp2px(context, 10);

        baseOffset = offset = DisplayUtils.dp2px(context, -50);

        highlightColor = context.getResources().getColor(AccentColorRes.Blue88);

        // With this filter set on a canvas, every paint drawn through it gets anti-aliasing added.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

        basePointRadius = pointRadius = context.getResources().getDimensionPixelSize(DimenRes.point_radius);

        shadowColor = getResources().getColor(ColorRes.shadow_color);
        strokeWidth = DisplayUtils.dp2px(context, defaultStrokeDp);
        // Brush indicator circle radius is half the stroke so the circle matches the stroke
        // footprint.
        indicatorRadius = strokeWidth / 2;
        strokePaint = new Paint();
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLUE);

        //暂时没用
        highlightPaint = new Paint();
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setAlpha(254);

        //暂时没用
        guidePaint = new Paint();
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeWidth(2);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setAlpha(125);
        guidePaint.setColor(Color.WHITE);

        dashStrokeWidth = context.getResources().getDimensionPixelSize(DimenRes.DIMENS_1_DP);

        dashedPaint = new Paint();
        dashedPaint.setStrokeJoin(Paint.Join.ROUND);
        dashedPaint.setStrokeCap(Paint.Cap.ROUND);

        dashedPaint.setStrokeWidth(dashStrokeWidth);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(Color.RED);
        // Dashes and gaps are both dashSize long, with a phase of half a dash; updateStrokeSizes
        // rebuilds the effect divided by zoom.
        dashedPaint.setPathEffect(dashEffect = new DashPathEffect(new float[]{dashSize, dashSize}, dashSize / 2));

        blurStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        blurStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        blurStrokePaint.setStyle(Paint.Style.STROKE);
        blurStrokePaint.setStrokeWidth(strokeWidth);
        blurStrokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        // Soft-edged clearing paint: CLEAR turns covered pixels transparent and the blur mask
        // feathers the edge; lasso entries replay with it.
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        softPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        softPaint.setStrokeCap(Paint.Cap.ROUND);
        softPaint.setStrokeJoin(Paint.Join.ROUND);
        softPaint.setStyle(Paint.Style.STROKE);
        softPaint.setStrokeWidth(strokeWidth);
        softPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeCap(Paint.Cap.ROUND);
        whitePaint.setStrokeJoin(Paint.Join.ROUND);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(strokeWidth);

        // Clearing paint that buildResultBitmap switches to FILL to punch closed eraser polygons
        // out of the base copy.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        // Paint of the indicator circles; its width and shadow are divided by zoom in
        // updateStrokeSizes.
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setColor(context.getResources().getColor(AccentColorRes.Blue88));
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(5);
        brushPaint.setAlpha(200);
        brushPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, shadowColor);
        accentColor = context.getResources().getColor(AccentColorRes.Blue88);

        int outlineStrokeWidth = DisplayUtils.dp2px(context, 2);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(outlineStrokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(accentColor);
        // Repeating tile bitmap used as the default background, replaced by setBackgroundBitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.bg);
        backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundDrawable.setDither(true);

        previewMargin = DisplayUtils.dp2px(context, 50);
        previewSize = previewMargin * 2;
        // 小窗的背景
        rectDrawable = new ShapeDrawable(new RectShape());
        rectDrawable.setBounds(0, 0, previewSize, previewSize);

        translateMatrix.setScale(1, 1);
        lassoPath = new Path();
        penPath = new Path();
        eraserPath = new Path();
        innerPath = new Path();

        // Example: a system slop of 24 px gives 12.
        touchSlopInit = touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;

        aiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aiPaint.setAntiAlias(true);

        aiPaint.setStrokeJoin(Paint.Join.ROUND);
        aiPaint.setStrokeCap(Paint.Cap.ROUND);
        aiPaint.setStrokeWidth(20);
        aiPaint.setColor(Color.RED);

        // SRC_IN keeps source pixels only where the layer already has alpha, so maskBitmap2 shows
        // through pen strokes only.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Tool identifiers stored in operateMode and in each CutoutData mode.
     */
    protected static final int Action_TOOL_BRUSH = 2;
    protected static final int Action_TOOL_LASSO = 1;
    protected static final int Action_TOOL_ERASER = 0;
    protected static final int Action_TOOL_PEN = 3;
    protected static final int SAVE_TYPE_NORMAL = 0;
    protected static final int SAVE_TYPE_NEW_IMAGE = 1;
    protected static final int SAVE_TYPE_IMAGE = 3;
    protected static final int SAVE_TYPE_SHAPE = 4;
    /**
     * Codes returned by undo and redo through getSate.
     */
    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_UNDO = 1;
    protected static final int STATE_REDO = 2;
    protected static final int STATE_INIT = 3;

    /**
     * The view is scaled about its pivot, so moving the pivot pans the zoomed content. Example:
     * width 1000, pivot (900, 50), move (200, -80) gives (1100, -30), which the second branch
     * clamps to (1000, 0).
     */
    private void moveView(float moveX, float moveY) {
        float xmoved = getPivotX() + moveX;
        float ymoved = getPivotY() + moveY;
        if (xmoved < 0 && ymoved < 0) {
            xmoved = 0;
            ymoved = 0;
        } else if (xmoved > 0 && ymoved < 0) {
            if (xmoved > getWidth()) {
                xmoved = getWidth();
            }
            ymoved = 0;
        }
        else if (xmoved < 0 && ymoved > 0) {
            xmoved = 0;
            if (ymoved > getHeight()) {
                ymoved = getHeight();
            }
        }
        else {
            if (xmoved > getWidth()) {
                xmoved = getWidth();
            }
            if (ymoved > getHeight()) {
                ymoved = getHeight();
            }
        }
        setPivot(xmoved, ymoved);
    }

    /**
     * Rebuilds lassoBitmap after eraser strokes, undo, redo or a restore, on a background thread,
     * while isRequestPending blocks touch.
     */
    public class CutoutTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(String... paths) {
            Bitmap temp = null;
            // Starts from buildResultBitmap(1), a copy of the AI or mask base with the newest
            // eraser polygon cleared; when there is no eraser entry isDirty stays false and null
            // is returned.
            if (aiTaskState == 0) {
                Bitmap resultBitmap = buildResultBitmap(1);
                if (isDirty) {
                    isDirty = false;
                    if (lassoBitmap == null) {
                        // With two or more eraser entries, the second-newest polygon is also
                        // applied to a fresh base copy, and the native calls chain base, then that
                        // bitmap, then the newest result.
                        if (getShutSize() > 1) {
                            lassoBitmap = buildResultBitmap(2);
                            if (useAi && aiBitmap != null) {
                                aiTaskState = nativeLasso(aiBitmap, lassoBitmap, aiBitmap.getWidth(), aiBitmap.getHeight());
                            } else {
                                aiTaskState = nativeLasso(maskBitmap, lassoBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());
                            }
                            aiTaskState = nativeLasso(lassoBitmap, resultBitmap, resultBitmap.getWidth(), resultBitmap.getHeight());
                        } else {
                            // With one eraser entry and no lassoBitmap, a temporary copy of the
                            // base is passed to nativeLasso and recycled right after.
                            Bitmap tempBitmap = null;
                            if (useAi && aiBitmap != null) {
                                tempBitmap = aiBitmap.copy(aiBitmap.getConfig(), true);
                            } else {
                                tempBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
                            }
                            aiTaskState = nativeLasso(tempBitmap, resultBitmap, tempBitmap.getWidth(), tempBitmap.getHeight());
                            if (!tempBitmap.isRecycled()) {
                                tempBitmap.recycle();
                            }
                        }
                    } else {
                        // When a lassoBitmap already exists, it feeds the native call directly.
                        aiTaskState = nativeLasso(lassoBitmap, resultBitmap, resultBitmap.getWidth(), resultBitmap.getHeight());
                    }
                    temp = resultBitmap;
                }
            }
            return temp;
        }

        /**
         * Runs on the UI thread: the old lassoBitmap is recycled before the new result replaces
         * it, and clearing isRequestPending unblocks touch, undo and redo.
         */
        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (aiTaskState == 1) {
                aiTaskState = 0;
            }

            if (lassoBitmap != null && !lassoBitmap.isRecycled()) {
                lassoBitmap.recycle();
            }
            lassoBitmap = result;
            aiChanged = true;
            isRequestPending = false;
            invalidate();
        }
    }

    /**
     * The whole view is scaled by zoomLevel, so stroke sizes are divided by it to keep their
     * screen size. Example: 28 dp at density 3 is 84 px; at zoom 2 strokeWidth is 42, and with
     * fitScale 0.5 brushSizeInt is 84 image pixels.
     */
    private void updateStrokeSizes() {

        float baseStrokeWidth = DisplayUtils.dp2px(context, baseStrokeDp);
        strokeWidth = baseStrokeWidth / zoomLevel;
        brushSizeInt = (int) (baseStrokeWidth / fitScale / zoomLevel);
        indicatorRadius = baseStrokeWidth / 2 / zoomLevel;
        brushPaint.setStrokeWidth(5 / zoomLevel);

        offset = baseOffset / zoomLevel;
        float dashLineWidth = dashStrokeWidth / zoomLevel;
        float dashLength = dashSize / zoomLevel;
        dashEffect = new DashPathEffect(new float[]{dashLength, dashLength}, dashLength / 2);
        dashedPaint.setPathEffect(dashEffect);

        dashedPaint.setStrokeWidth(dashLineWidth);
        blurRadius = gradientWidth / zoomLevel;
        fillPaint.setStrokeWidth(strokeWidth);

        blurStrokePaint.setStrokeWidth(strokeWidth);
        if (listener != null) {
            listener.onViewScaled(zoomLevel);
        }
        previewSize = (int) ((previewMargin * 2) / zoomLevel);
        pointRadius = (int) ((float) basePointRadius / zoomLevel);
        shadowRadius = shadowBase / zoomLevel;
        brushPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, shadowColor);

    }

    /**
     * Full-size child that does all drawing for the editor; the parent only handles touch and
     * zoom.
     */
    public class CutoutDrawView extends View {
        public CutoutDrawView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            lastDrawTime = System.currentTimeMillis();
            canvas.setDrawFilter(drawFilter);
            try {
                // Nothing is drawn until a bitmap and a measured width exist.
                if (maskBitmap == null || viewWidth <= 0) {
                    return;
                }
                if (useAi && aiBitmap != null) {
                    if (lassoBitmap != null) {
                        drawBaseLayer(canvas, lassoBitmap);
                    } else {
                        drawBaseLayer(canvas, aiBitmap);
                    }
                } else {
                    if (lassoBitmap != null) {
                        drawBaseLayer(canvas, lassoBitmap);
                    } else {
                        drawBaseLayer(canvas, maskBitmap);
                    }
                }
                drawPointIndicator(canvas);

                // The indicator and magnifier appear only during a single-finger touch, and the
                // magnifier only for the eraser at zoom 1.
                if (!isTouchUp && !isMultiTouch) {
                    canvas.drawCircle(touchX, touchY, indicatorRadius, brushPaint);

                    if (operateMode == Action_TOOL_ERASER && zoomLevel <= 1) {
                        drawCutoutPreview(canvas);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * touchY already includes offset, so touchY - offset is the raw finger position: the filled
     * dot marks the finger and the stroked circle marks where drawing happens.
     */
    private void drawPointIndicator(Canvas canvas) {
        if (showPoint) {
            if (offset != 0f) {
                brushPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(touchX, touchY - offset, pointRadius, brushPaint);
            }

            brushPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(touchX, touchY, indicatorRadius, brushPaint);
        }
    }

    /**
     * Draw order matters: base bitmap, lasso clears straight on the canvas, a translucent mask
     * overlay in pen mode, then an offscreen layer of pen strokes and lasso clears filled through
     * SRC_IN with maskBitmap2, and finally the dashed eraser outline on top.
     */
    public final void drawBaseLayer(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, viewMatrix, strokePaint);

        canvas.save();

        for (CutoutData cutoutData : cutoutHistory) {
            // Each entry keeps the blur radius and width of the moment it was drawn, so the shared
            // paint is reset for every entry.
            eraserPaint.setMaskFilter(new BlurMaskFilter(cutoutData.getBlurRadius(), BlurMaskFilter.Blur.NORMAL));
            eraserPaint.setStrokeWidth(cutoutData.getStrokeWidth());
            if (cutoutData.getMode() == Action_TOOL_LASSO) {

                canvas.drawPath(cutoutData.getViewPath(), eraserPaint);

            }
        }

        // The in-progress lasso stroke is cleared too, using the current blur and width.
        if (!isTouchUp && operateMode != Action_TOOL_PEN) {
            eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            if (operateMode == Action_TOOL_LASSO) {
                eraserPaint.setStrokeWidth(strokeWidth);
                canvas.drawPath(lassoPath, eraserPaint);

            }

        }

        canvas.restore();

        if (lassoVisible && !isSaving) {
            // Alpha 100 of 255 makes the mask overlay about 39% opaque; it is reset since
            // strokePaint also draws the base bitmap.
            strokePaint.setAlpha(100);
            canvas.drawBitmap(maskBitmap, viewMatrix, strokePaint);
            strokePaint.setAlpha(255);
        }

        // The returned layer must stay open until the active path and maskBitmap2 are drawn, so
        // they blend inside it before restoreToCount.
        int layerId = drawHistoryLayers(canvas);

        drawActivePath(canvas);
        if (maskBitmap2 != null) {
            canvas.drawBitmap(maskBitmap2, maskMatrix, maskPaint);

        }

        canvas.restoreToCount(layerId);
        // The dashed outline is drawn after the layer is restored so SRC_IN and CLEAR do not
        // affect it.
        if (operateMode == Action_TOOL_ERASER && !isTouchUp) {
            canvas.drawPath(eraserPath, dashedPaint);
        }
    }

    /**
     * Draws the unfinished pen or lasso stroke into the open layer; pen pixels give the alpha that
     * maskBitmap2 later fills through SRC_IN.
     */
    public final void drawActivePath(Canvas canvas) {
        canvas.save();
        if (!isTouchUp) {
            if (operateMode == Action_TOOL_PEN) {
                blurStrokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                blurStrokePaint.setStyle(Paint.Style.STROKE);
                blurStrokePaint.setStrokeWidth(strokeWidth);
                canvas.drawPath(penPath, blurStrokePaint);

            } else if (operateMode == Action_TOOL_LASSO) {
                eraserPaint.setStrokeWidth(strokeWidth);
                canvas.drawPath(lassoPath, eraserPaint);

            }

        }
        canvas.restore();

    }

    /**
     * Renders maskBitmap, not the argument, through viewMatrix into a view-sized bitmap at
     * backgroundAlpha; the argument is only tested for null. Since the bitmap is view-sized, both
     * scale factors are 1 and maskMatrix ends as a 1:1 scale.
     */
    public final void updateMaskPreview(Bitmap bitmap) {
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        maskBitmap2 = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(maskBitmap2);

        Paint paint = new Paint();
        paint.setAlpha(backgroundAlpha);
        canvas.drawBitmap(maskBitmap, viewMatrix, paint);

        float scaleX = (maskBitmap2.getWidth() * 1f) / viewWidth;
        float scaleY = (maskBitmap2.getHeight() * 1f) / viewHeight;
        maskMatrix.set(viewMatrix);
        maskMatrix.setScale(scaleX, scaleY);

    }

    /**
     * Output has the fitted image's size in view pixels, and src is shifted by minus the image
     * offset so the image's top-left lands at the origin. Example: a 2000x1000 image at fitScale
     * 0.5 gives 1000x500, shifted up by an imageOffsetY of 270.
     */
    public final Bitmap cropToMask(Bitmap src) {
        if (maskBitmap == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(
                (int) (maskBitmap.getWidth() * fitScale),
                (int) (maskBitmap.getHeight() * fitScale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.TRANSPARENT);

        Matrix matrix = new Matrix();

        matrix.postTranslate(-imageOffsetX, -imageOffsetY);

        // 绘制选区到新画布
        canvas.drawBitmap(src, matrix, null);

        return output;
    }

    /**
     * SaveTask writes only when setSave(true) was called first; otherwise it takes its AI-mask
     * path.
     */
    public void startSave(boolean finish) {
        if (aiTaskState == 0) {
            new SaveTask().execute();
        }
    }

    /**
     * Opens an offscreen layer the size of the view and replays pen entries as blurred strokes and
     * lasso entries as clears; callers must pass the returned id to restoreToCount.
     */
    public final int drawHistoryLayers(Canvas canvas) {
        int layerId = canvas.saveLayer(new RectF(0, 0, viewWidth, viewHeight), null, Canvas.ALL_SAVE_FLAG);//先保存，混合完后再回复
        for (CutoutData cutoutData : cutoutHistory) {
            if (cutoutData.getMode() == Action_TOOL_PEN) {

                blurStrokePaint.setStyle(Paint.Style.STROKE);
                blurStrokePaint.setMaskFilter(new BlurMaskFilter(cutoutData.getBlurRadius(), BlurMaskFilter.Blur.NORMAL));

                blurStrokePaint.setStrokeWidth(cutoutData.getStrokeWidth());
                canvas.drawPath(cutoutData.getViewPath(), blurStrokePaint);

            } else if (cutoutData.getMode() == Action_TOOL_LASSO) {
                eraserPaint.setMaskFilter(new BlurMaskFilter(cutoutData.getBlurRadius(), BlurMaskFilter.Blur.NORMAL));
                eraserPaint.setStrokeWidth(cutoutData.getStrokeWidth());
                canvas.drawPath(cutoutData.getViewPath(), eraserPaint);

            }

        }
        return layerId;
    }

    /**
     * Euclidean distance between the first two pointers, 0 unless exactly two are down. Example:
     * deltas 3 and 4 give 5.
     */
    @Override
    public float getPointerDistance(MotionEvent event) {
        if (event.getPointerCount() != 2) return 0f;

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Copies the AI or mask base (never lassoBitmap) and walks the history newest first, filling
     * only the state-th newest eraser polygon with a clearing fill in image coordinates. Example:
     * history [E, P, E, L] with state 2 skips L, counts E at index 2, skips P, and fills E at
     * index 0. With fewer eraser entries than state, the copy comes back unchanged.
     */
    public Bitmap buildResultBitmap(int state) {
        Bitmap base = (useAi && aiBitmap != null)
                ? aiBitmap.copy(aiBitmap.getConfig(), true)
                : maskBitmap.copy(maskBitmap.getConfig(), true);

        Canvas canvas = new Canvas(base);
        int countDmode = 0;
        for (int i = cutoutHistory.size() - 1; i >= 0; i--) {
            CutoutData cutoutData = cutoutHistory.get(i);
            if (cutoutData.getMode() == Action_TOOL_ERASER) {
                countDmode++;
                isDirty = true;
                if (countDmode == state) {
                    fillPaint.setMaskFilter(new BlurMaskFilter(cutoutData.getBlurRadius(), BlurMaskFilter.Blur.NORMAL));
                    fillPaint.setStrokeWidth(cutoutData.getStrokeWidth());
                    fillPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(cutoutData.getImagePath(), fillPaint);

                    break;
                }

            }

        }

        // The shared fillPaint goes back to stroke style with an inner blur at the current radius,
        // since its state outlives this call.
        fillPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER));

        fillPaint.setStyle(Paint.Style.STROKE);

        return base;
    }

    /**
     * Crops to the visible content: bounds found by BitmapBoundsUtils grow by a 10 dp margin, or
     * fall back to the crop box scaled from view to bitmap when empty. The rectangle is clamped to
     * the bitmap and copied into a new ARGB_8888 bitmap; maskBitmap is returned for null input or
     * an empty rectangle. Example: at density 3, bounds (100, 200, 400, 500) become (70, 170, 430,
     * 530).
     */
    public Bitmap cropBitmapToSelection(Bitmap cutoutResult) {
        int strokeWidth = DisplayUtils.dp2px(context, 10);
        if (cutoutResult != null) {
            int bmpWidth = cutoutResult.getWidth();
            int bmpHeight = cutoutResult.getHeight();

            RectF rect = BitmapBoundsUtils.getContentBounds(cutoutResult, 16);
            if (rect.width() != 0 && rect.height() != 0) {
                rect.set((int) (rect.left - strokeWidth), (int) (rect.top - strokeWidth), (int) (rect.right + strokeWidth), (int) rect.bottom + strokeWidth);
            } else {
                rect = new RectF();
                RectF cropRect = getCropRectFScale();
                float scaleX = bmpWidth * 1f / viewWidth;
                float scaleY = bmpHeight * 1f / viewHeight;
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY);
                matrix.mapRect(rect, cropRect);
            }

            if (rect.left < 0) {
                rect.left = 0;
            }
            if (rect.top < 0) {
                rect.top = 0;
            }
            if (rect.right > bmpWidth) {
                rect.right = bmpWidth;
            }
            if (rect.bottom > bmpHeight) {
                rect.bottom = bmpHeight;
            }

            if (rect.width() > 0 && rect.height() > 0) {

                Bitmap cropped = Bitmap.createBitmap(
                        cutoutResult,
                        (int) rect.left,
                        (int) rect.top,
                        (int) rect.width(),
                        (int) rect.height()
                );

                // The local strokeWidth is reused here to hold the cropped width.
                strokeWidth = cropped.getWidth();
                bmpHeight = cropped.getHeight();

                Bitmap output = Bitmap.createBitmap(strokeWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawColor(Color.TRANSPARENT);

                canvas.drawBitmap(cropped, 0, 0, null);

                return output;

            } else {
                return maskBitmap;
            }
        } else {
            return maskBitmap;
        }
    }

    /**
     * Snapshots the editing state for setCutoutParameter to restore later; the source is the URI
     * string when isUri, else the title.
     */
    public CutoutParameter buildCutoutParameter(String title, Uri uri, boolean isUri, boolean saveChange) {
        CutoutParameter parameter = new CutoutParameter();

        parameter.setFromUri(isUri);
        if (isUri) {
            parameter.setSource(uri.toString());
        } else {
            parameter.setSource(title);
        }
        parameter.setHasCutout(true);
        parameter.setHistoryIndex(historyIndex);
        parameter.setAllCutouts(allCutouts);
        parameter.setCutoutHistory(cutoutHistory);
        parameter.setCropBottom(cropBottom);
        parameter.setCropTop(cropTop);
        parameter.setCropLeft(cropLeft);
        parameter.setCropRight(cropRight);
        // The unzoomed baseOffset is stored, so a restore does not depend on the zoom of the
        // moment.
        parameter.setOffset(baseOffset);
        parameter.setOperateMode(operateMode);
        parameter.setShowPoint(showPoint);
        parameter.setHighlightColor(highlightColor);
        parameter.setStep(cutoutStep);
        parameter.setUseAi(useAi);
        parameter.setSaveType(saveType);
        parameter.setFirstPoint(isFirstPoint);
        parameter.setSaveChange(saveChange);
        // Writes the field strokeWidth back to its unzoomed pixel value as a side effect, before
        // storing it.
        strokeWidth = DisplayUtils.dp2px(context, baseStrokeDp);
        parameter.setStrokeWidth(strokeWidth);
        parameter.setShapePosition(shapePosition);
        parameter.setShapeTitlePosition(shapeTitlePosition);
        parameter.setRestored(false);
        return parameter;

    }

    public boolean hasHistory() {
        return cutoutHistory != null && cutoutHistory.size() > 0;
    }

    /**
     * Receives every event through dispatchTouchEvent, so the child view never handles touch
     * itself; returns false while a CutoutTask is pending.
     */
    private boolean handleTouch(MotionEvent event) {
        if (isRequestPending) {
            return false;
        }

        // In pen mode with no AI mask and no stroke yet, single-finger touches are swallowed and
        // show a hint toast once.
        if (operateMode == Action_TOOL_PEN && isFirstPoint && !useAi && event.getPointerCount() == 1 && !isMultiTouch) {
            if (!hintShown) {
                hintShown = true;
                lastTouchDownTime = System.currentTimeMillis();
                Toast.makeText(context, context.getResources().getString(StringRes.tip_use_magic_selection_first), Toast.LENGTH_SHORT).show();

            }

            // hintShown is cleared only if the finger lifts more than 500 ms after the toast, so a
            // later tap can show it again.
            if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - lastTouchDownTime > 500) {
                hintShown = false;

            }
            return true;
        }

        // Outside draw mode, or before a bitmap exists, events go to the parent class's touch
        // handling.
        if (!drawMode || maskBitmap == null) {
            return super.onTouchEvent(event);
        }

        MotionEvent touch = MotionEvent.obtain(event);

        switch (touch.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isTouchUp = false;

                isMoved = false;
                outerPath = new Path();
                innerBorderPath = new Path();

                downX = touch.getX();
                downY = touch.getY() + offset;

                // A down within 500 ms of the last tap may become a double tap, checked on
                // ACTION_UP.
                isDoubleTapCandidate = (System.currentTimeMillis() - lastTapTime < 500);

                touchY = lastY = downY;
                touchX = lastX = downX;
                handleDrawTouch(touch, downX, downY);
                invalidateView();
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = touch.getX();
                touchY = touch.getY() + offset;

                float dx = touchX - lastX;
                float dy = touchY - lastY;

                // Any change over 0.1 px since the last event counts as movement.
                isMoved = Math.abs(dx) > 0.1f || Math.abs(dy) > 0.1f;

                // Two fingers pan and zoom. Pan applies only while zoomed in, as minus the mean
                // travel of both pointers, measured from the positions stored at
                // ACTION_POINTER_DOWN or at the previous two-finger move.
                if (touch.getPointerCount() == 2 && isMoved) {

                    float x1 = touch.getX(0);
                    float x2 = touch.getX(1);
                    float y1 = touch.getY(0);
                    float y2 = touch.getY(1);
                    double moveX = x1 - multiTouchX1;
                    double moveX2 = x2 - multiTouchX2;
                    double moveY = y1 - multiTouchY1;
                    double moveY2 = y2 - multiTouchY2;

                    if (zoomLevel > minScale) {
                        float moveX3 = (float) (moveX / 2 + moveX2 / 2);
                        float moveY3 = (float) (moveY / 2 + moveY2 / 2);
                        moveView(-moveX3, -moveY3);
                    }
                    multiTouchX1 = x1;
                    multiTouchX2 = x2;
                    multiTouchY1 = y1;
                    multiTouchY2 = y2;

                    isMultiTouch = true;
                    currentDistance = getPointerDistance(touch);

                    // Zoom grows by three times the change in finger spread, divided by the view
                    // width. The change is measured from the spread at ACTION_POINTER_DOWN or at
                    // the previous two-finger move, and
                    // the result is clamped to 1..8. Example: width 1000 and spread up 100 px add
                    // 0.3 on that event.
                    zoomLevel = (float) (zoomLevel + (currentDistance - startDistance) * 3 / getWidth());
                    startDistance = currentDistance;
                    if (zoomLevel <= minScale) {
                        zoomLevel = minScale;
                    } else if (zoomLevel >= 8) {
                        zoomLevel = 8;
                    }

                    // The view is scaled about its pivot; stroke sizes are recomputed once on
                    // ACTION_UP, not on each move.
                    setScale(zoomLevel);

                    invalidateView();

                } else if (isMoved && !isMultiTouch) {
                    float distX = Math.abs(touchX - downX);
                    float distY = Math.abs(touchY - downY);
                    // 放大倍数越大，开始绘制的移动阈值越小
                    if (!hasStrokeStarted) {
                        // Example with touchSlop 12: up to zoom 3 the finger must move more than
                        // 12 px, above 3 and below 7.5 more than 6 px, and from 7.5 any movement
                        // starts the stroke.
                        if (zoomLevel >= 7.5f) {
                            hasStrokeStarted = distX > 0 || distY > 0;
                        } else if (zoomLevel > 6) {
                            hasStrokeStarted = distX > touchSlop / 2 || distY > touchSlop / 2;
                        } else if (zoomLevel > 3) {
                            hasStrokeStarted = distX > touchSlop / 2 || distY > touchSlop / 2;
                        } else {
                            hasStrokeStarted = distX > touchSlop || distY > touchSlop;
                        }
                    }

                    hasPendingTap = true;
                    // Points are added even before the stroke has started, so ACTION_UP can still
                    // discard the path.
                    handleDrawTouch(touch, touchX, touchY);

                    invalidateView();
                }

                lastX = touchX;
                lastY = touchY;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                showPoint = false;
                if (System.currentTimeMillis() - lastTouchDownTime > 500) {
                    hintShown = false;

                }
                float upX = touch.getX();
                float upY = touch.getY() + offset;
                float deltaX = Math.abs(upX - downX);
                float deltaY = Math.abs(upY - downY);

                // A tap is a lift within 2 px of the down point with no move; a second tap within
                // 500 ms while zoomed resets zoom to 1 about the view centre.
                if (deltaX < 2 && deltaY < 2 && !isMoved) {
                    lastTapTime = System.currentTimeMillis();
                    if (isDoubleTapCandidate && zoomLevel > 1) {
                        isDoubleTapCandidate = false;

                        zoomLevel = 1;
                        setScale(zoomLevel);
                        setPivot(getWidth() / 2, getHeight() / 2);
                    }
                }
                isMoved = false;

                isTouchUp = true;

                if (hasPendingTap) {
                    hasPendingTap = false;

                    // Discards when the eraser was interrupted by a second finger, when the lift
                    // is within 2 px of the down point above zoom 7 or within 7 px otherwise, or
                    // when the stroke never started. Example: at zoom 2, lifting 5 px right of the
                    // down point discards. For ACTION_CANCEL, handleDrawTouch matches none of its
                    // cases, so nothing is recorded.
                    if (isMultiTouch && operateMode == Action_TOOL_ERASER || (zoomLevel > 7 ? (deltaX < 2 && deltaY < 2) : deltaX < 7 && deltaY < 7) || !hasStrokeStarted) {
                        clearPaths();
                    } else {
                        handleDrawTouch(touch, upX, upY);
                    }
                }

                hasStrokeStarted = false;
                invalidateView();
                // A pinch changed zoomLevel, so stroke, dash, blur and indicator sizes are
                // rescaled for it once here.
                if (isMultiTouch) {
                    updateStrokeSizes();
                }

                isMultiTouch = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                isMultiTouch = true;
                // Baseline positions and spread for the increments in later two-finger moves; an
                // unstarted single-finger path is dropped.
                if (touch.getPointerCount() == 2) {
                    multiTouchX1 = touch.getX(0);
                    multiTouchY1 = touch.getY(0);
                    multiTouchX2 = touch.getX(1);
                    multiTouchY2 = touch.getY(1);
                    startDistance = getPointerDistance(touch);

                    if (!hasStrokeStarted) {
                        clearPaths();
                    }

                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the lifting pointer, so 2 means two fingers are
                // becoming one. wasTap is true when the first pointer stayed within 50 px of its
                // last stored position.
                if (touch.getPointerCount() != 2) {
                    break;
                }
                float x = touch.getX(0);
                float y = touch.getY(0);
                double distX = x - multiTouchX1;
                double distY = y - multiTouchY1;
                wasTap = Math.abs(distX) < 50 && Math.abs(distY) < 50;

                if (!hasStrokeStarted && wasTap) {
                    clearPaths();
                }
                multiTouchX1 = multiTouchX2 = multiTouchY1 = multiTouchY2 = 0;

                // The eraser outline is dropped when a pinch ends, so no half polygon stays on
                // screen.
                if (operateMode == Action_TOOL_ERASER) {
                    eraserPath.reset();
                }

                break;
        }
        return true;
    }

    /**
     * Resets the in-progress paths; outerPath is left alone since the next ACTION_DOWN replaces
     * it.
     */
    private void clearPaths() {
        lassoPath.reset();
        if (innerBorderPath != null) {
            innerBorderPath.reset();
        }
        penPath.reset();
        innerPath.reset();
        eraserPath.reset();
    }

    /**
     * Relies on the inverted reset box. Example: from (1040, 1040, 0, 0), point (300, 400) gives
     * left 300, top 400, right 300, bottom 400.
     */
    private void expandCropBounds(float x, float y) {
        cropLeft = Math.min(x, cropLeft);
        cropTop = Math.min(y, cropTop);
        cropBottom = Math.max(y, cropBottom);
        cropRight = Math.max(x, cropRight);
    }

    /**
     * Records one touch step as view-space and image-space paths, and on ACTION_UP commits a
     * CutoutData.
     */
    private void handleDrawTouch(MotionEvent touch, float x, float y) {
        if (maskBitmap == null || bounds == null) {
            return;
        }
        // View-to-image mapping: scale by 1/fitScale, move by minus the scaled bounds origin, then
        // subtract the image offset divided by fitScale. Example: fitScale 0.5, offset (20, 270),
        // touch (220, 470) gives (440, 940) minus (40, 540), which is (400, 400).
        drawMatrix.reset();
        float[] points = new float[]{x, y};
        float invScale = 1f / fitScale;

        drawMatrix.postScale(invScale, invScale);
        RectF scaledRect = new RectF();
        drawMatrix.mapRect(scaledRect, bounds);

        drawMatrix.postTranslate(-scaledRect.left, -scaledRect.top);
        drawMatrix.mapPoints(points);

        // 转换到图片坐标
        float imageX = points[0] - imageOffsetX * invScale;
        float imageY = points[1] - imageOffsetY * invScale;

        // Only lasso and eraser points grow the crop box, which stays in view coordinates.
        if (operateMode != Action_TOOL_BRUSH && operateMode != Action_TOOL_PEN) {
            expandCropBounds(x, y);
        }

        // The unmasked action is used, so pointer down and up events match no case and add no
        // points.
        switch (touch.getAction()) {
            // Tool paths and outerPath start in view coordinates, innerPath and innerBorderPath in
            // image coordinates; lasso and eraser strokes also clear isFirstPoint.
            case MotionEvent.ACTION_DOWN:
                outerPath = new Path();
                innerBorderPath = new Path();

                if (operateMode == Action_TOOL_PEN) {
                    penPath.moveTo(x, y);
                } else if (operateMode == Action_TOOL_LASSO) {
                    isFirstPoint = false;
                    lassoPath.moveTo(x, y);
                } else if (operateMode == Action_TOOL_ERASER) {
                    isFirstPoint = false;
                    eraserPath.moveTo(x, y);
                }

                outerPath.moveTo(x, y);
                innerPath.moveTo(imageX, imageY);
                innerBorderPath.moveTo(imageX, imageY);
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.operateMode == Action_TOOL_PEN) {

                    penPath.lineTo(x, y);

                } else if (this.operateMode == Action_TOOL_LASSO) {

                    lassoPath.lineTo(x, y);
                } else if (this.operateMode == Action_TOOL_ERASER) {

                    eraserPath.lineTo(x, y);
                }

                if (outerPath == null) {
                    outerPath = new Path();
                    outerPath.moveTo(x, y);
                    outerPath.lineTo(x, y);
                }
                outerPath.lineTo(x, y);

                if (innerPath == null) {
                    innerPath = new Path();
                    innerPath.moveTo(imageX, imageX);
                }
                innerPath.lineTo(imageX, imageY);

                if (innerBorderPath == null) {
                    innerBorderPath = new Path(null);
                    innerBorderPath.moveTo(imageX, imageX);
                }
                innerBorderPath.lineTo(imageX, imageY);
                break;

            // Eraser paths are closed into polygons and stored with width 1, because
            // buildResultBitmap fills them; other tools keep the current view and image stroke
            // widths. The image-space path and the view-space path are both stored, with the crop
            // box and overlay flag.
            case MotionEvent.ACTION_UP:
                CutoutData cutoutData = new CutoutData();
                if (operateMode == Action_TOOL_ERASER) {
                    eraserPath.close();
                    outerPath.close();
                    innerBorderPath.close();
                    innerPath.close();
                    cutoutData.setStrokeWidth(1);
                } else {
                    cutoutData.setStrokeWidth(strokeWidth);
                    cutoutData.setImageStrokeWidth(brushSizeInt);
                }
                cutoutData.setMode(operateMode);
                cutoutData.setBlurRadius(blurRadius);
                cutoutData.setImagePath(innerBorderPath);
                cutoutData.setViewPath(outerPath);
                cutoutData.setLeft(cropLeft);
                cutoutData.setRight(cropRight);
                cutoutData.setTop(cropTop);
                cutoutData.setBottom(cropBottom);
                cutoutData.setShowOriginal(lassoVisible);

                cutoutHistory.add(cutoutData);
                allCutouts.add(cutoutData);

                lassoPath.reset();
                innerPath.reset();
                penPath.reset();
                eraserPath.reset();
                // After an undo, allCutouts still holds the undone tail, so the sizes differ and
                // allCutouts is cut back to the live history. Example: allCutouts 5, historyIndex
                // 3, then a new stroke gives 4 live entries and 6 in total, so allCutouts becomes
                // the 4 and the redo tail is lost.
                if (allCutouts.size() != cutoutHistory.size()) {
                    allCutouts.clear();
                    allCutouts.addAll(cutoutHistory);
                }
                // At the end of the list, so getNextSize reports 0 entries to redo.
                historyIndex = allCutouts.size();
                cutoutStep = 2;
                if (listener != null) {
                    listener.onRegionChanged(2, historyIndex,
                            getNextSize());
                }
                // Only eraser strokes need a rebuilt lassoBitmap; pen and lasso entries are
                // replayed on every frame.
                if (operateMode == Action_TOOL_ERASER) {
                    isRequestPending = true;
                    new CutoutTask().execute();
                } else {
                    isRequestPending = false;
                }
                break;
        }
    }

    /**
     * Order of checks matters: an empty list gives STATE_INIT, an index at the end gives
     * STATE_REDO, an index at 0 gives STATE_UNDO, anything between STATE_NORMAL.
     */
    private int getSate() {
        int state;
        if (allCutouts.size() == 0) {
            state = STATE_INIT;
        } else if (historyIndex == allCutouts.size()) {
            state = STATE_REDO;
        } else if (historyIndex == 0) {
            state = STATE_UNDO;
        } else {
            state = STATE_NORMAL;
        }
        return state;
    }

    /**
     * Counts eraser entries in the live history; CutoutTask chains an extra native pass when there
     * are two or more.
     */
    private int getShutSize() {
        int countC = 0;
        for (CutoutData cutoutData : cutoutHistory) {
            final int state = cutoutData.getMode();
            if (state == Action_TOOL_ERASER) {
                countC++;
            }
        }
        return countC;
    }

    /**
     * Draws the eraser magnifier: a per-frame copy of the template gets the current base, the
     * eraser outline and the indicator, then becomes a repeating shader on a square drawable in a
     * top corner. The template is created once with ARGB_4444 at cropRect size.
     */
    private void drawCutoutPreview(Canvas canvas) {
        if (cropBitmap == null && maskBitmap != null) {
            float scaleXR = (cropRect.width() * 1f) / maskBitmap.getWidth();
            float scaleYR = (cropRect.height() * 1f) / maskBitmap.getHeight();
            scaleMatrix.postScale(scaleXR, scaleYR);
            cropBitmap = Bitmap.createBitmap((int) cropRect.width(), (int) cropRect.height(), Bitmap.Config.ARGB_4444);
        }
        Bitmap config = cropBitmap;
        Bitmap cropBitmap = config.copy(config.getConfig(), true);

        int previewWidth = cropBitmap.getWidth();
        int previewHeight = cropBitmap.getHeight();

        Canvas previewCanvas = new Canvas(cropBitmap);

        if (useAi && aiBitmap != null) {
            if (lassoBitmap != null) {
                previewCanvas.drawBitmap(lassoBitmap, viewMatrix, strokePaint);
            } else {
                previewCanvas.drawBitmap(aiBitmap, viewMatrix, strokePaint);
            }
        } else {
            if (lassoBitmap != null) {
                previewCanvas.drawBitmap(lassoBitmap, viewMatrix, strokePaint);
            } else {
                previewCanvas.drawBitmap(maskBitmap, viewMatrix, strokePaint);
            }
        }

        if (operateMode == Action_TOOL_ERASER) {
            previewCanvas.drawPath(eraserPath, dashedPaint);
        }

        previewCanvas.drawCircle(touchX, touchY, indicatorRadius, brushPaint);

        tileShader = new BitmapShader(cropBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        rectDrawable.getPaint().setShader(tileShader);

        // 平移放大镜内容，使触点位于小窗中心，靠边时贴边
        if (touchX > previewMargin && touchX < previewWidth - previewMargin &&
                touchY > previewMargin && touchY < previewHeight - previewMargin) {
            translateMatrix.setTranslate(previewMargin - touchX, previewMargin - touchY);
        } else if (touchX < previewMargin && touchY < previewMargin) {
            translateMatrix.setTranslate(0, 0);
        } else if (touchX < previewMargin && touchY > previewHeight - previewMargin) {
            translateMatrix.setTranslate(0, previewSize - previewHeight);
        } else if (touchX > previewWidth - previewMargin && touchY < previewMargin) {
            translateMatrix.setTranslate(previewSize - previewWidth, 0);
        } else if (touchX > previewWidth - previewMargin && touchY > previewHeight - previewMargin) {
            translateMatrix.setTranslate(previewSize - previewWidth, previewSize - previewHeight);
        } else if (touchX < previewMargin) {
            translateMatrix.setTranslate(0, previewMargin - touchY * 1f);
        } else if (touchY < previewMargin) {
            translateMatrix.setTranslate(previewMargin - touchX * 1f, 0);
        } else if (touchY > previewHeight - previewMargin) {
            translateMatrix.setTranslate(previewMargin - touchX * 1f, previewSize - previewHeight);
        } else if (touchX > previewWidth - previewMargin) {
            translateMatrix.setTranslate(previewSize - previewWidth, previewMargin - touchY * 1f);
        }

        // 触点进入左上角时，小窗移到右上角
        if (touchX < previewSize && touchY < previewSize) {
            isLeftSide = true;
        } else if (touchX > previewWidth - previewSize && touchY < previewSize) {
            isLeftSide = false;
        }

        // Between the two conditions above, isLeftSide keeps its last value, so the magnifier does
        // not flicker near the boundary.
        if (isLeftSide) {
            rectDrawable.setBounds(previewWidth - previewSize, 0, previewWidth, previewSize);
        } else {
            rectDrawable.setBounds(0, 0, previewSize, previewSize);
        }

        rectDrawable.getPaint().getShader().setLocalMatrix(translateMatrix);
        rectDrawable.draw(canvas);

        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);

        if (isLeftSide) {
            canvas.drawRect(previewWidth - previewSize, 0, previewWidth, previewSize, strokePaint);
        } else {
            canvas.drawRect(0, 0, previewSize, previewSize, strokePaint);
        }

        // Only the per-frame copy is recycled; the template in the cropBitmap field is kept for
        // the next frame.
        if (!cropBitmap.isRecycled()) {
            cropBitmap.recycle();
        }
    }

    /**
     * Returns the editor to an empty session: history cleared, crop box inverted, zoom back to 1
     * about the centre and stroke sizes recomputed.
     */
    public void resetCutout() {
        isRequestPending = false;
        isFirstPoint = true;
        lassoBitmap = null;
        historyIndex = 0;

        lassoPath.reset();
        penPath.reset();
        cutoutHistory.clear();
        allCutouts.clear();
        eraserPath.reset();
        cropLeft = viewWidth;
        cropTop = viewHeight;
        cropRight = 0;
        cropBottom = 0;
        aiChanged = true;
        zoomLevel = 1f;
        setScale(zoomLevel);
        setPivot(getWidth() / 2, getHeight() / 2);

        updateStrokeSizes();

        invalidate();
    }

    public Bitmap getAiBitmap() {
        return aiBitmap;
    }

    public float getOffset() {
        return offset;
    }

    /**
     * Number of undone entries still in allCutouts that redo can bring back.
     */
    public int getNextSize() {
        return allCutouts.size() - historyIndex;

    }

    /**
     * Crop box padded by half the stroke width; empty when any edge is exactly 0. Example: box
     * (100, 200, 300, 400) with stroke 40 gives (80, 180, 320, 420).
     */
    public RectF getCropRectFScale() {
        RectF rectF = new RectF();
        if (cropLeft != 0 && cropTop != 0 && (cropRight != 0) && cropBottom != 0) {
            int i = (int) strokeWidth / 2;
            rectF.set((int) (cropLeft - i), (int) (cropTop - i), (int) (cropRight + i), (int) cropBottom + i);

        }
        return rectF;
    }

    /**
     * Bounds, fit and preview are set up here only if onSizeChanged has not done it yet.
     */
    public void setBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        if (maskBitmap != null && needsInit) {
            needsInit = false;
            bounds = new RectF(0, 0, this.maskBitmap.getWidth(), this.maskBitmap.getHeight());
            updateFitScale(true);
            updateMaskPreview(this.maskBitmap);

        }

    }

    /**
     * Ignored until a mask bitmap is set; the new tile replaces the default one.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean handleFallback) {
        if (this.maskBitmap == null) {
            return;
        }
        backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundDrawable.setDither(true);
        invalidate();
    }

    public void setPivot(float x, float y) {
        setPivotX(x);
        setPivotY(y);
    }

    public boolean isUpState() {
        return isTouchUp;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    /**
     * Drawing happens in the child, so invalidation is forwarded to it instead of this container.
     */
    @Override
    public void invalidate() {
        if (contentView != null) {
            contentView.invalidate();
        }
    }

    public void setUp(boolean upState) {
        this.isTouchUp = upState;
    }

    /**
     * sizeRatio is a size in dp that becomes the new base and default; the pixel width is divided
     * by zoom and by fitScale for image space.
     */
    public void setPaintSize(float sizeRatio) {
        defaultStrokeDp = baseStrokeDp = sizeRatio;
        strokeWidth = DisplayUtils.dp2px(context, sizeRatio) / zoomLevel;
        indicatorRadius = strokeWidth / 2;
        brushSizeInt = (int) (strokeWidth / fitScale);
        fillPaint.setStrokeWidth(strokeWidth);
        blurStrokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);

    }

    /**
     * Fits the whole bitmap inside cropRect keeping its aspect ratio, centred. Example: view
     * 1040x1040 with 20 px padding gives a 1000x1000 cropRect; a 2000x1000 bitmap gets fitScale
     * 0.5, imageOffsetX 520 - 1000*0.5 = 20 and imageOffsetY 520 - 500*0.5 = 270.
     */
    private void updateFitScale(boolean toFit) {
        if (maskBitmap == null) {
            return;
        }
        viewMatrix.reset();

        fitScaleX = (cropRect.width() * 1f) / maskBitmap.getWidth();
        fitScaleY = (cropRect.height() * 1f) / maskBitmap.getHeight();

        fitScale = Math.min(fitScaleX, fitScaleY);

        viewMatrix.postScale(fitScale, fitScale);

        imageOffsetX = cropRect.centerX() - bounds.centerX() * fitScale;
        imageOffsetY = cropRect.centerY() - bounds.centerY() * fitScale;

        viewMatrix.postTranslate(imageOffsetX, imageOffsetY);

        brushSizeInt = (int) (strokeWidth / fitScale);
        touchX = viewWidth / 2;
        touchY = viewHeight / 2;

        // The crop box is inverted so the next point sets all four edges.
        cropLeft = viewWidth;
        cropTop = viewHeight;
        cropRight = 0f;
        cropBottom = 0f;

        invalidate();
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setSave(boolean saving) {
        isSaving = saving;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    /**
     * Zoom works by scaling the view about its pivot rather than by changing viewMatrix.
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void redraw() {
        invalidate();
    }

    /**
     * Steps back one entry, rebuilds cutoutHistory as the first historyIndex entries of allCutouts
     * and drops lassoBitmap, so CutoutTask rebuilds from the AI or mask base. Example: index 3 of
     * 5 becomes 2, with 3 entries left to redo.
     */
    public int undo() {
        if (!isRequestPending) {
            isRequestPending = true;
            historyIndex--;
            if (historyIndex <= 0) {
                historyIndex = 0;
            }
            cutoutHistory.clear();
            for (int i = 0; i < historyIndex; i++) {
                cutoutHistory.add(allCutouts.get(i));
            }
            if (historyIndex == 0) {
                isFirstPoint = true;
            }
            lassoBitmap = null;
            new CutoutTask().execute();
        }
        return getSate();
    }

    /**
     * Steps forward one entry up to allCutouts.size(); unlike undo it keeps lassoBitmap, so
     * CutoutTask takes its existing-lasso path.
     */
    public int redo() {
        if (!isRequestPending) {
            isRequestPending = true;
            isFirstPoint = false;

            historyIndex++;
            if (historyIndex >= allCutouts.size()) {
                historyIndex = allCutouts.size();
            }
            cutoutHistory.clear();
            for (int i = 0; i < historyIndex; i++) {
                cutoutHistory.add(allCutouts.get(i));
            }
            new CutoutTask().execute();
        }
        return getSate();
    }

    public void setOperateMode(int operateMode) {
        this.operateMode = operateMode;

        // The translucent mask overlay in drawBaseLayer is shown only with the pen tool.
        if (operateMode == Action_TOOL_PEN) {

            this.lassoVisible = true;
        } else {
            this.lassoVisible = false;
        }
    }

    /**
     * offset is in pixels; the stored base is divided by the current zoom for use.
     */
    public void setOffset(float offset) {
        this.baseOffset = offset;
        this.offset = offset / zoomLevel;
        invalidate();
    }

    /**
     * A zero width is replaced by 1 so the blur radius stays above zero; the radius is divided by
     * zoom like the other sizes.
     */
    public void setGradientWidth(int gradientWidth) {
        if (gradientWidth == 0) {
            this.gradientWidth = 1;
        } else {
            this.gradientWidth = gradientWidth;
        }
        this.blurRadius = this.gradientWidth / zoomLevel;

        invalidate();
    }

    /**
     * Restores a saved session. Both lists are appended to what the view already holds. Starts a
     * CutoutTask and sets isRequestPending until it finishes.
     */
    public void setCutoutParameter(CutoutParameter parameter) {
        if (parameter == null) {
            return;
        }
        if (parameter.getAllCutouts() != null && parameter.getAllCutouts().size() > 0) {
            allCutouts.addAll(parameter.getAllCutouts());
        }
        if (parameter.getCutoutHistory() != null && parameter.getCutoutHistory().size() > 0) {
            cutoutHistory.addAll(parameter.getCutoutHistory());
        }
        cropBottom = parameter.getCropBottom();
        cropTop = parameter.getCropTop();
        cropRight = parameter.getCropRight();
        cropLeft = parameter.getCropLeft();
        // The offset is restored unscaled, matching how buildCutoutParameter saved it.
        baseOffset = offset = parameter.getOffset();
        operateMode = parameter.getOperateMode();
        cutoutStep = parameter.getStep();
        useAi = parameter.isUseAi();
        saveType = parameter.getSaveType();
        isFirstPoint = parameter.isFirstPoint();
        historyIndex = parameter.getHistoryIndex();
        shapeTitlePosition = parameter.getShapeTitlePosition();
        if (listener != null) {
            listener.onRegionChanged(cutoutStep, historyIndex, getNextSize());
        }
        isRequestPending = true;
        new CutoutTask().execute();
    }

    /**
     * Intercepts every event before children see it; handleTouch decides what is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public final void invalidateView() {
        if (contentView != null) {
            contentView.invalidate();
        }
    }

    /**
     * Consumes any event that reaches this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A zero height makes the view square at its given width; children are still measured by
        // super before the size is overridden.
        if (heightSize <= 0) {
            heightSize = widthSize;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // cropRect is the fitting area for the bitmap, inset by paddingPx on each side.
        cropRect.set(paddingPx, paddingPx, w - paddingPx, h - paddingPx);
        if (maskBitmap != null && needsInit) {
            needsInit = false;
            bounds = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            updateFitScale(true);
            updateMaskPreview(maskBitmap);
        }
    }

    public int getSaveType() {
        return saveType;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public String getSaveName() {
        return saveName;
    }

    public int getOperateMode() {
        return operateMode;
    }

    public void setShapeTitlePosition(int shapeTitlePosition) {
        this.shapeTitlePosition = shapeTitlePosition;
    }

    public int getShapePosition() {
        return shapePosition;
    }

    public void setUseAi(boolean useAi) {
        this.useAi = useAi;
    }

    public void setChangeAi(boolean aiChanged) {
        this.aiChanged = aiChanged;
    }

    /**
     * The preview bitmap bakes in the alpha, so it is rebuilt whenever the alpha changes.
     */
    public void setBackgroundAlpha(int alpha) {
        this.backgroundAlpha = alpha;
        updateMaskPreview(maskBitmap);
    }

    public int getShapeTitlePosition() {
        return shapeTitlePosition;
    }

    public void setShapePosition(int shapePosition) {
        this.shapePosition = shapePosition;
    }

    public void setCutoutViewListener(DetailView.DetailCallback listener) {
        this.listener = listener;
    }

    /**
     * savedResult is recycled only when it is not maskBitmap, which the no-history save path may
     * hand back.
     */
    public void recycleBitmaps() {
        if (aiBitmap != null && !aiBitmap.isRecycled()) {
            aiBitmap.recycle();
            aiBitmap = null;
        }
        if (cropBitmap != null && !cropBitmap.isRecycled()) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        if (lassoBitmap != null && !lassoBitmap.isRecycled()) {
            lassoBitmap.recycle();
            lassoBitmap = null;
        }
        if (savedResult != null && savedResult != maskBitmap && !savedResult.isRecycled()) {
            savedResult.recycle();
            savedResult = null;
        }
    }

    public void setAiBitmap(Bitmap pathMask) {
        this.aiBitmap = pathMask;
        invalidate();
    }

    /**
     * Two modes chosen by isSaving: saving builds and writes the composite, otherwise the AI mask
     * is applied natively to a copy of maskBitmap.
     */
    public class SaveTask extends AsyncTask<String, Void, Integer> {
        /**
         * View-sized composite built in onPreExecute and read by doInBackground; it stays null
         * when not saving.
         */
        private Bitmap combined;

        /**
         * When saving, rebuilds the on-screen composite in a view-sized bitmap on the UI thread,
         * which alone changes the history and the paints the replay uses. Lasso entries are
         * cleared on a copy of the base in image coordinates, using their image stroke widths.
         * Then the copy, the history layer and the mask preview are drawn as in drawBaseLayer.
         */
        @Override
        protected void onPreExecute() {
            if (maskBitmap != null && isSaving) {

                combined = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(combined);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.setDrawFilter(drawFilter);
                Bitmap b;
                if (useAi && aiBitmap != null) {
                    if (lassoBitmap != null) {
                        b = lassoBitmap;
                    } else {
                        b = aiBitmap;
                    }
                } else {
                    if (lassoBitmap != null) {
                        b = lassoBitmap;
                    } else {
                        b = maskBitmap;
                    }
                }
                Bitmap copy = b.copy(b.getConfig(), true);
                maskCanvas = new Canvas(copy);
                for (CutoutData cutoutData : cutoutHistory) {
                    eraserPaint.setMaskFilter(new BlurMaskFilter(cutoutData.getBlurRadius(), BlurMaskFilter.Blur.NORMAL));
                    final int state = cutoutData.getMode();
                    eraserPaint.setStrokeWidth(cutoutData.getImageStrokeWidth());
                    if (state == Action_TOOL_LASSO) {
                        eraserPaint.setStyle(Paint.Style.STROKE);

                        maskCanvas.drawPath(cutoutData.getImagePath(), eraserPaint);
                    }

                }

                canvas.drawBitmap(copy, viewMatrix, strokePaint);

                int layerId = drawHistoryLayers(canvas);
                if (maskBitmap2 != null) {
                    canvas.drawBitmap(maskBitmap2, maskMatrix, maskPaint);

                }

                canvas.restoreToCount(layerId);
                // The copy was only needed as the source of the composite and is recycled once
                // drawn.
                if (copy != null && !copy.isRecycled()) {
                    copy.recycle();
                }
            }
        }

        /**
         * When saving, crops and writes the composite made in onPreExecute. When not saving, it
         * applies aiBitmap natively to a copy of maskBitmap.
         */
        @Override
        public Integer doInBackground(String... strings) {
            if (maskBitmap == null) {
                return aiTaskState;
            }
            if (isSaving) {

                if (isSaving) {
                    // With no strokes, the untouched AI or mask base is the result and is written
                    // only for the two image save types.
                    if (!hasHistory()) {

                        if (useAi && aiBitmap != null) {
                            savedResult = aiBitmap;
                        } else {
                            savedResult = maskBitmap;
                        }

                        if (saveType == SAVE_TYPE_NEW_IMAGE) {

                            savedPath = DisplayUtils.saveBitmap(context, savedResult, saveName);

                        } else if (saveType == SAVE_TYPE_IMAGE) {
                            savedPathAlt = DisplayUtils.saveBitmap(context, savedResult, saveName);
                        }

                    } else {
                        // Shape and image saves crop to the content bounds; new-image and normal
                        // saves crop to the fitted image area; only new-image and image saves
                        // write a file.
                        if (saveType == SAVE_TYPE_SHAPE) {
                            savedResult = cropBitmapToSelection(combined);

                        } else if (saveType == SAVE_TYPE_NEW_IMAGE) {
                            savedResult = cropToMask(combined);
                            savedPath = DisplayUtils.saveBitmap(context, savedResult, saveName);
                        } else if (saveType == SAVE_TYPE_IMAGE) {
                            savedResult = cropBitmapToSelection(combined);

                            savedPathAlt = DisplayUtils.saveBitmap(context, savedResult, saveName);
                        } else if (saveType == SAVE_TYPE_NORMAL) {
                            savedResult = cropToMask(combined);
                        }
                    }

                }

            } else {

                backupBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);

                aiTaskState = nativeApplyAiMask(backupBitmap, aiBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());

            }
            return aiTaskState;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Resets the native state so the next startSave or CutoutTask can run.
            aiTaskState = 0;
            if (isSaving) {
                if (listener != null) {
                    // Normal and new-image saves report through onBackgroundRemoved, shape saves
                    // through onMaskSegmented with the result twice, and image saves through
                    // onImageSegmented with the alternate path.
                    if (saveType == SAVE_TYPE_NORMAL) {
                        listener.onBackgroundRemoved(savedResult, savedPath);
                    } else if (saveType == SAVE_TYPE_SHAPE) {
                        listener.onMaskSegmented(savedResult, savedResult);
                    } else if (saveType == SAVE_TYPE_NEW_IMAGE) {

                        listener.onBackgroundRemoved(savedResult, savedPath);
                    } else if (saveType == SAVE_TYPE_IMAGE) {
                        listener.onImageSegmented(savedResult, savedPathAlt);

                    }
                }
            }

            invalidate();
            if (listener != null) {
                listener.onFlipChanged(isSaving);
            }
        }
    }

}
