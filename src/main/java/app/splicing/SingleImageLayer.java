/*
 * Displays one image as an editing layer and routes touch input into several edit modes. Mode 2 is
 * a focus-blur overlay, shown as a circle or as a rotatable band with a handle. Mode 4 is a
 * white-balance picker. Modes 3, 5 and 6 paint strokes that reveal a processed preview bitmap.
 * Bitmaps arrive through onResult and onBitmapLoaded from PresetProcess objects built by
 * createRequest, applyEffects, createProcesses and createProcessGroup; each process gets this
 * layer as its session, which is how results come back here. Three shared rects drive all
 * geometry: viewRect (view pixels at origin 0,0), imageBounds (the bitmap's pixel extent) and
 * displayRect (the visible crop inside imageBounds); updateMatrix, setNeedsReload, applyBrushPoint
 * and computeImageTouch all derive from them. Strokes live in paths with a linear
 * undoStack/historyIndex history, and edits reach the EditorHost through commitOp.
 */
package app.splicing;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import app.crop.Bounds;
import app.filter.BaseFilterParams;
import app.filter.FilterParams;
import app.pipeline.PipelineRequest;
import core.AppContext;
import res.ColorRes;
import res.DimenRes;
import res.EditorStringIds;
import clip.ClipEntry;
import clip.ClipTrack;
import state.CurveInfo;
import state.EditorState;
import collage.process.LayerHost;
import collage.process.OutputSize;
import collage.process.PresetProcess;
import collage.process.ProcessGroup;
import collage.process.ProcessLevel;
import collage.process.ResultCallback;
import stroke.LinePath;
import stroke.PathData;
import transform.CropParams;
import editor.EditorFilterManager;
import editor.FilterTypes;
import app.gesture.ScaleEvent;
import model.ExportOptions;
import params.MosaicParams;
import ui.BaseBottomFragment2;
import state.EditState;
import editor.EditorHost;
import ui.LayerCallback;
import ui.LayerListener;
import ui.PreviewSource;
import util.DensityUtils;

public class SingleImageLayer extends BaseLayer implements ResultCallback, EditState, LayerListener, PreviewSource {
    /**
     * Type tag given to drawPath, imagePath and to each stroke's view and image paths when the
     * stroke is committed on ACTION_UP.
     */
    private static final String LINE_DATA_NAME = "single_data_path";
    /**
     * Square shape drawable whose bounds the constructor sets to canvasSize by canvasSize.
     */
    public ShapeDrawable placeholder;

    /**
     * Bitmap drawn first in every edit mode; draw skips everything while it is null or recycled,
     * and interceptTouch ignores touches while it is null. Set by onBitmapLoaded, reloadBitmap and
     * loadPreviewBitmap.
     */
    public Bitmap sourceBitmap;

    public Uri imageUri;
    public LayerCallback callback;
    /**
     * Full pixel extent of the current bitmap, starting as Bounds.DEFAULT until a bitmap or crop
     * source replaces it; the denominator of most view-to-image scale factors.
     */
    public final RectF imageBounds = new RectF(Bounds.DEFAULT);
    public PipelineRequest extraData;
    public EditorHost editorHost;
    /**
     * Returned from onBoundsChanged and onRectsChanged; cleared when createRequest or
     * createProcessGroup starts a process.
     */
    public boolean isIdle = true;

    public boolean isLocked = false;
    public int focusProgress = 90;
    /**
     * Current touch point in view pixels: the focus center in mode 2, the crosshair in mode 4 and
     * the brush tip in modes 3, 5 and 6.
     */
    public float centerX = 0, centerY = 0;
    /**
     * Reset to -1 on every down event; in mode 4 draw uses this int as the color of the picker
     * ring.
     */
    public int activePointer = -1;
    /**
     * Half-length of each crosshair arm drawn in mode 4.
     */
    public int touchRadius = 20;
    /**
     * Maps bitmap pixels to view pixels for every drawBitmap of sourceBitmap; written by
     * updateMatrix, onCropChanged and onBitmapChanged.
     */
    public final Matrix imageMatrix = new Matrix();

    /**
     * Processed copy of sourceBitmap (mosaic, filter or decoded file) that modes 3, 5 and 6 show
     * only where strokes have been painted; freed by resetEditState and recycleBitmaps.
     */
    public Bitmap previewBitmap;
    public Paint brushPaint;
    public Paint outlinePaint;
    public Matrix cropMatrix = new Matrix();
    /**
     * Set to an identity scale in the constructor.
     */
    public final Matrix mappedMatrix = new Matrix();

    /**
     * Visible region in bitmap pixel coordinates; getCropBitmap treats equality with imageBounds
     * as no crop, and onBitmapLoaded uses the same test to decide whether a new bitmap size may
     * reset both rects.
     */
    public final RectF displayRect = new RectF(Bounds.DEFAULT);
    /**
     * displayRect saved by loadPreviewBitmap before it shows the full image, restored by
     * reloadBitmap.
     */
    public final RectF savedRect = new RectF(Bounds.DEFAULT);
    /**
     * While true, onBoundsChanged leaves viewRect and the matrix alone, and setNeedsReload and
     * computeImageTouch add the displayRect offset so touch points land in full-image coordinates.
     */
    public boolean isCropping = false;
    public EditorState session;
    public VelocityTracker velocityTracker = null;
    public CropParams cropTransform;
    public final RectF lastRect = new RectF(Bounds.DEFAULT);
    public boolean isLoading = false;
    /**
     * True when no gesture is active; draw shows the circle, band and brush outlines only while it
     * is false, and LayerHandler message 0 sets it back.
     */
    public boolean isFinished = true;
    public boolean isOperateMode;
    /**
     * Set by the crop callbacks; picks whether the mode-6 preview is drawn with imageMatrix or
     * overlayMatrix, and is serialized under the isCrop key.
     */
    public boolean hasCropBitmap;
    public Bitmap cropBitmap;
    /**
     * Active edit mode as read throughout: 0 none, 2 focus blur, 4 white-balance picker, 3, 5 and
     * 6 brush modes (6 builds a mosaic preview); 1 appears only in isCroppingMode.
     */
    public int editMode;
    public int touchState;
    public Paint maskPaint;
    public EditorFilterManager mosaicTool;
    public float brushSize = 22.0F;
    /**
     * Kept at half of brushSize; setBrushSize updates both together. It sizes the outline circle
     * drawn at the brush tip.
     */
    public float brushRadius = 22.0F / 2.0F;
    /**
     * Ratio of source-bitmap width to view width set by applyEditMode; stored into each committed
     * stroke as its view scale.
     */
    public float bitmapScale = 1.0f;
    /**
     * Only strokes whose draw mode is 1 are painted by drawStrokesLayer and drawEditStroke.
     */
    public int drawMode = 1;
    public boolean isEraser;
    public LinePath currentPath;
    public LinePath currentImagePath;
    public float downX = 0, downY = 0;
    public Paint strokePaint;
    /**
     * Focus circle radius in view pixels, replaced by a resource value in the constructor; a pinch
     * sets it to viewWidth * scaleFactor / 5 and a forced reload to one fifth of the shorter view
     * side.
     */
    public float radius = 150;
    /**
     * scaleFactor is clamped to [minZoom, maxZoom] during a pinch, and updateAngle clamps
     * rotationAngle to plus or minus maxAngle so its tangent stays finite.
     */
    public final float maxZoom = 3f, minZoom = 0.5f, maxAngle = 89.999f;
    public boolean animating = false;
    /**
     * Tangent of rotationAngle, used by draw to compute the two band lines in overlay mode 1.
     */
    public float slope = 0;
    public float handleRadius = 20;
    public boolean onHandle = false;
    public float rotationAngle = 0;
    public float baseRotation = 0;
    /**
     * Half the vertical gap between the two band lines, derived in setNeedsReload from radius and
     * rotationAngle.
     */
    public float lineHalfWidth = 0;
    /**
     * Animation phase 0 to 4 set by startAnimation; drawAngleRing and drawGridDots draw three,
     * two, one or no rings of dots depending on it.
     */
    public int guideStyle;
    public boolean showGuide = false;
    public float ringWidth = 3;
    public Paint guidePaint;
    public int highlightColor = 0xff0000ff;
    public Paint highlightPaint;
    public Paint dashPaint;
    public Paint handlePaint;
    /**
     * Overlay variant in mode 2: 0 shows a circle, 1 a band with a draggable handle, 2 records
     * path points on touch-down.
     */
    public int overlayMode = 0;
    public boolean pinching = false;
    /**
     * Finger distance at the previous pinch step; each move adds the change since then to
     * scaleFactor.
     */
    public float pinchDistance = 1f;
    public float scaleFactor = 1f;
    public float baseScale = 0f;
    /**
     * Committed PathData strokes drawn in order; undoOp and redoOp rebuild it as the first
     * historyIndex entries of undoStack.
     */
    public List paths = new ArrayList<>();
    public float mosaicCellSize = 32f;
    public List pendingOps = new ArrayList<>();
    /**
     * Op list that commitOp merges each edited op into, seeded from the current curve's points
     * when mode 2 or 4 starts; also sent as the points of the CurveInfo submitted by
     * commitPendingEdit.
     */
    public List presetOps = new ArrayList<>();
    /**
     * The blur or white-balance op being edited, with its touch point in bitmap pixels.
     */
    public FilterParams balanceOp;
    /**
     * Snapshot of the stored params taken when mode 2 or 4 starts; commitPendingEdit submits a
     * curve only if balanceOp differs from it.
     */
    public FilterParams cachedOp = new FilterParams();

    public List undoStack = new ArrayList<>();
    /**
     * Number of undoStack entries currently shown in paths; equals undoStack.size() when at the
     * newest step.
     */
    public int historyIndex = 0;

    public BaseBottomFragment2 listener;
    /**
     * Zoom taken from the crop params; getScaledX and getScaledY multiply it by the crop scale
     * factors.
     */
    public float cropScale = 1;
    public float scaleX = 1;
    public float scaleY = 1;
    /**
     * Target size handed to every process built by createProcessGroup and written by serialize.
     */
    public int singleWidth = 1920, singleHeight = 1920;
    /**
     * Output of computeImageTouch: centerX and centerY converted to bitmap pixels, offset into the
     * full image while cropping.
     */
    public float imageTouchX;
    public float imageTouchY;
    public PorterDuffXfermode mosaicXfermode;
    public Paint mosaicPaint;
    public float layerScale = 1;
    public float pathScale = 1;
    public int maxWidth;
    public int maxHeight;
    /**
     * Live stroke in image coordinates; drawPath below holds the same stroke in view coordinates
     * for drawing, and both are reset once the stroke is committed.
     */
    public LinePath imagePath;
    public LinePath drawPath;
    /**
     * Maps previewBitmap into the view in mode 6 when no crop bitmap is active; set by
     * applyEditMode.
     */
    public Matrix overlayMatrix = new Matrix();
    public boolean isShowingOutline = false;
    public int circleRadius = 150;
    /**
     * Twice circleRadius; the constructor recomputes both from a density-independent size.
     */
    public int canvasSize = 150 * 2;
    public final int step = 1;
    public boolean firstDraw = true;
    public boolean tuneDrawn = false;
    public Path circlePath = new Path();
    public boolean isBusy = false;
    /**
     * Posts work to the main thread; destroy nulls it, and the senders in onBitmapLoaded check for
     * null before use.
     */
    public LayerHandler mainHandler = new LayerHandler(this);
    /**
     * Layer area in view pixels with its origin at 0,0; view-to-image conversions divide by
     * displayRect through it.
     */
    public RectF viewRect = new RectF();
    /**
     * Written by getCropBitmap: true when it cut a region out of sourceBitmap.
     */
    public boolean isCropped;
    public boolean isSaving = false;
    /**
     * Draw filter that clears no flags and sets anti-alias and bitmap filtering.
     */
    public PaintFlagsDrawFilter formatDraw;
    public int touchSlop;
    public Paint paintMask;
    public float blurRadius = 10;
    public boolean isInverted = false;
    public boolean hideOverlay = false;
    /**
     * Set by loadPreviewBitmap and cleared by reloadBitmap; while set, onBitmapLoaded ignores
     * results, draw skips stroke overlays, and updateMatrix simply stretches imageBounds over
     * viewRect.
     */
    public boolean isFrozen = false;
    /**
     * While true, onBitmapLoaded drops every incoming result.
     */
    public boolean needsReloadFlag = false;
    /**
     * One-shot request, set by setNeedsReloadFlag, that makes the next accepted bitmap recompute
     * imageMatrix without the display rect.
     */
    public boolean pendingReloadFlag = false;
    /**
     * Forwarded to processes made by applyEffects; when the resulting bitmap arrives,
     * checkPendingReload clears strokes and previews in the brush modes and resets this flag.
     */
    public boolean needsPostLoad = false;
    /**
     * Set when a crop changed the output size; the next bitmap of a new size then keeps
     * displayRect instead of resetting it to the full bitmap. Cleared after every accepted bitmap.
     */
    public boolean isCropRelayout = false;
    public int pendingAction = 0;
    /**
     * True until the listener has been told of the first loaded bitmap.
     */
    public boolean firstLoad = true;
    public ClipEntry loadResult;

    /**
     * Builds every paint once. Dimension and color resources then replace the field defaults for
     * radius, handleRadius, ringWidth, brushSize and blurRadius, so those defaults never reach
     * drawing. The session stays null when the host has no editor host.
     */
    public SingleImageLayer(Context ct, AppContext appContext) {
        super(ct, appContext);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        formatDraw = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Resources resources = ct.getResources();
        radius = resources.getDimensionPixelOffset(DimenRes.focusRadius);
        handleRadius = resources.getDimensionPixelOffset(DimenRes.handleRadius);
        ringWidth = resources.getDimensionPixelOffset(DimenRes.guideDotRadius);
        highlightColor = ct.getResources().getColor(ColorRes.highlight);

        // Movement beyond this many pixels from the down point counts as a drag in interceptTouch.
        touchSlop = ViewConfiguration.get(ct).getScaledTouchSlop();
        brushSize = resources.getDimensionPixelSize(DimenRes.brushSize);
        brushRadius = brushSize / 2.0F;

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(3);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20, 20, 20, 20, 20}, 1));

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
        handlePaint.setStrokeJoin(Paint.Join.ROUND);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(3);

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(3);

        blurRadius = resources.getDimensionPixelSize(DimenRes.blurRadius);
        // Stroke paint that clears pixels with a blurred edge; its width follows setBrushSize.
        paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMask.setAntiAlias(true);
        paintMask.setDither(true);
        paintMask.setStrokeWidth(brushSize);
        paintMask.setFilterBitmap(false);
        paintMask.setStyle(Paint.Style.STROKE);
        paintMask.setStrokeJoin(Paint.Join.ROUND);
        paintMask.setStrokeCap(Paint.Cap.ROUND);
        paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paintMask.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        // Shared by drawStrokesLayer and drawEditStroke, which reset its xfermode, width and mask
        // filter per stroke before drawing; the blur mask filter gives strokes soft edges.
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        outlinePaint = new Paint();

        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(resources.getColor(ColorRes.outline));
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStyle(Paint.Style.STROKE);
        int f = resources.getDimensionPixelSize(
                DimenRes.outlineWidth);
        outlinePaint.setStrokeWidth(f);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(5);

        // SRC_IN keeps the preview only where the saved layer already has alpha, so in modes 3 and
        // 5 the preview shows through the painted strokes alone.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawPath = new LinePath(LINE_DATA_NAME);
        imagePath = new LinePath(LINE_DATA_NAME);
        // Circle radius of 50 dp converted to pixels; canvasSize, placeholder bounds and
        // circlePath all follow from it.
        circleRadius = DensityUtils.dpToPx(ct, 50.0F);
        canvasSize = circleRadius * 2;
        placeholder = new ShapeDrawable(new RectShape());
        placeholder.setBounds(0, 0, canvasSize, canvasSize);
        mappedMatrix.setScale(1, 1);
        circlePath.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);

        EditorHost host = this.host.getEditorHost();
        this.editorHost = host;
        if (host != null) {
            session = host.getEditorState();
        }
        // Bitmap filtering is off so an upscaled low-resolution mosaic keeps hard pixel blocks;
        // SRC_IN clips it to the painted strokes as in modes 3 and 5.
        mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mosaicPaint.setFilterBitmap(false);
        mosaicXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mosaicPaint.setXfermode(mosaicXfermode);
    }

    @Override
    public int getLayerType() {
        return 2;
    }

    @Override
    public List applyEffects(List opList, boolean applied, boolean pending) {
        int processType = pending ? 4 : 3;
        PresetProcess preset = new PresetProcess(ProcessLevel.Preview, processType);
        preset.setImageUri(imageUri);
        preset.setPresets(opList);
        preset.setPending(pending);
        preset.setApplied(applied);
        preset.setFinished(true);
        if (!pending) {
            preset.setBitmap(sourceBitmap, needsPostLoad);
        } else {
            preset.setBitmap(null, needsPostLoad);
        }
        preset.setSession(this);
        return Collections.singletonList(preset);
    }

    @Override
    public boolean onBoundsChanged(boolean overLimit, float l, float t, float r, float b, Matrix matrix, boolean excludeTransform) {
        super.onBoundsChanged(overLimit, l, t, r, b, matrix, excludeTransform);
        float width = r - l;
        float height = b - t;
        if (!isCropping) {

            viewRect.set(0, 0, width, height);
            if (sourceBitmap != null) {
                updateMatrix(excludeTransform);
            }
        }
        return isIdle;
    }

    @Override
    public boolean onRectsChanged(RectF oldRect, RectF newRect, RectF mappedRect, boolean axisChanged) {
        super.onRectsChanged(oldRect, newRect, mappedRect, axisChanged);
        this.viewRect.set(oldRect);
        if (sourceBitmap != null) {
            updateMatrix(axisChanged);
        }

        return isIdle;
    }

    @Override
    public void draw(Canvas canvas) {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            switch (editMode) {
                case 2: {
                    canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);
                    if (!isFinished) {
                        // Circle overlay: the focus circle plus rotating dot rings while the guide
                        // animation runs.
                        if (overlayMode == 0) {
                            strokePaint.setStyle(Paint.Style.STROKE);
                            strokePaint.setColor(Color.WHITE);
                            strokePaint.setStrokeWidth(3);
                            canvas.drawCircle(centerX, centerY, radius, strokePaint);
                            if (showGuide) {
                                drawAngleRing(canvas);
                            }
                        } else if (overlayMode == 1) {
                            strokePaint.setStyle(Paint.Style.STROKE);
                            strokePaint.setColor(Color.WHITE);
                            strokePaint.setStrokeWidth(3);
                            handlePaint.setAlpha(255);
                            canvas.drawCircle(centerX, centerY, handleRadius, handlePaint);
                            // Exact comparison with the clamp value updateAngle writes, so this
                            // branch is taken only at the clamp, where the band is drawn as two
                            // vertical lines radius away from the handle.
                            if (Math.abs(rotationAngle) == 89.999F) {
                                strokePaint.setColor(Color.RED);
                                canvas.drawLine(centerX - radius, 0, centerX - radius, viewRect.height(), strokePaint);
                                canvas.drawLine(centerX + radius, 0, centerX + radius, viewRect.height(), strokePaint);
                            } else {
                                strokePaint.setColor(Color.WHITE);
                                // Each line is y = centerY + slope * (x - centerX) offset by
                                // lineHalfWidth, drawn from x 0 to twice the longer view side so
                                // it spans the view at any slope; with centerX 100, centerY 200,
                                // slope 0.5 and a 400-wide view, y1 = 150 and y2 = 0.5 * 700 + 200
                                // = 550.
                                float horizontalEnd = Math.max(viewRect.width(), viewRect.height()) * 2;
                                float y1 = centerY - slope * centerX;
                                float y2 = slope * (horizontalEnd - centerX) + centerY;
                                canvas.drawLine(0, y1 - lineHalfWidth, horizontalEnd, y2 - lineHalfWidth, strokePaint);
                                canvas.drawLine(0, y1 + lineHalfWidth, horizontalEnd, y2 + lineHalfWidth, strokePaint);
                            }
                            if (showGuide) {
                                drawGridDots(canvas);
                            }
                        }
                    }
                    break;
                }
                case 3:
                case 5: {
                    canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);
                    if (isFrozen || hideOverlay) {
                        break;
                    }
                    // Strokes and the live stroke go into an offscreen layer, the preview is
                    // composited into it with SRC_IN, and restoreToCount merges the result onto
                    // the canvas.
                    int layerId = drawStrokesLayer(canvas);
                    drawEditStroke(canvas);
                    if (previewBitmap != null) {
                        canvas.drawBitmap(previewBitmap, imageMatrix, maskPaint);
                    }
                    canvas.restoreToCount(layerId);
                    if (!isFinished) {
                        canvas.drawCircle(centerX, centerY, brushRadius, outlinePaint);
                    }
                    break;
                }
                case 4: {
                    // white balance picker: crosshair plus ring
                    canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(Color.RED);
                    strokePaint.setStrokeWidth(3);
                    canvas.drawLine(centerX - touchRadius, centerY, centerX + touchRadius, centerY, strokePaint);
                    canvas.drawLine(centerX, centerY - touchRadius, centerX, centerY + touchRadius, strokePaint);
                    // Ring color is the activePointer value, which touch-down resets to -1.
                    strokePaint.setColor(activePointer);
                    strokePaint.setStrokeWidth(15);
                    canvas.drawCircle(centerX, centerY, 100, strokePaint);
                    break;
                }
                case 6:
                    canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);
                    // The mosaic overlay is skipped while frozen, saving, hidden or without a
                    // usable preview, leaving only the plain image.
                    if (isFrozen || isSaving || previewBitmap == null || previewBitmap.isRecycled() || hideOverlay) {
                        break;
                    }
                    int layerId = drawStrokesLayer(canvas);
                    drawEditStroke(canvas);
                    // With a crop bitmap, applyEditMode has already baked the preview into a
                    // full-size copy aligned with the source, so imageMatrix fits; otherwise
                    // overlayMatrix scales the small preview over the view.
                    if (hasCropBitmap) {
                        canvas.drawBitmap(previewBitmap, imageMatrix, mosaicPaint);
                    } else {
                        canvas.drawBitmap(previewBitmap, overlayMatrix, mosaicPaint);
                    }
                    canvas.restoreToCount(layerId);
                    // The brush outline shows during a stroke, or after it when setShowOutline
                    // forces it.
                    if (isFinished && !isShowingOutline) {
                        break;
                    }
                    canvas.drawCircle(centerX, centerY, brushRadius, outlinePaint);
                    break;
                default:
                    canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);
                    break;
            }
        }
    }

    /**
     * Returns the saveLayer count; the caller must pass it to restoreToCount after drawing the
     * preview, or the offscreen layer is never composited. A ConcurrentModificationException from
     * paths changing during iteration is logged and the frame ends with the strokes drawn so far.
     */
    private int drawStrokesLayer(Canvas canvas) {
        int layerId = canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);
        if (paths.iterator().hasNext()) {
            try {
                Iterator<PathData> iterator = paths.iterator();
                while (iterator.hasNext()) {
                    int drawMode;
                    PathData eraserPath = iterator.next();
                    drawMode = eraserPath.getDrawMode();
                    if (eraserPath.isEraser()) {
                        // Eraser strokes clear the layer's pixels, so the preview no longer shows
                        // through where they pass.
                        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    } else {
                        brushPaint.setXfermode(null);
                    }
                    if (drawMode == 1) {
                        brushPaint.setStrokeWidth(eraserPath.getSize());
                        // A stroke's stored gradient width becomes its blur mask; zero means a
                        // hard edge.
                        if (eraserPath.getGradientWidth() > 0) {
                            brushPaint.setMaskFilter(new BlurMaskFilter(eraserPath.getGradientWidth(), BlurMaskFilter.Blur.NORMAL));
                        } else {
                            brushPaint.setMaskFilter(null);
                        }
                        canvas.drawPath(eraserPath.getLinePath(), brushPaint);
                    }

                }
            } catch (ConcurrentModificationException e) {
                Log.e("SingleImageLayer", "drawPaths: " + e.getMessage());
            }
        }
        return layerId;
    }

    /**
     * Draws the stroke still in progress with the current brush size, blur and eraser settings,
     * and only while isFinished is false.
     */
    private void drawEditStroke(Canvas canvas) {
        canvas.save();
        if (!isFinished) {
            if (isEraser) {
                brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                brushPaint.setXfermode(null);
            }
            if (drawMode == 1) {
                brushPaint.setStrokeWidth(brushSize);
                if (blurRadius > 0) {
                    brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                } else {
                    brushPaint.setMaskFilter(null);
                }
                canvas.drawPath(drawPath, brushPaint);
            }
        }
        canvas.restore();
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    /**
     * Returns 0 when no bitmap is loaded; getBitmapHeight does the same.
     */
    public int getBitmapWidth() {
        Bitmap bitmap = sourceBitmap;
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return 0;
    }

    public int getBitmapHeight() {
        Bitmap bitmap = sourceBitmap;
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return 0;
    }

    /**
     * Scales the chosen rect to fill viewRect. A crop transform with changes replaces that matrix
     * entirely, and with useDisplayRect the result is shifted so the crop's corner lands at the
     * view origin. Example: view 1000x500 and displayRect (200,100,600,300) give scale 2.5, the
     * mapped left/top are 500/250, and translating by -500,-250 puts bitmap pixel (200,100) at
     * 0,0.
     */
    public void updateMatrix(boolean useDisplayRect) {
        if (isFrozen) {
            // Frozen mode stretches the whole bitmap over the view, ignoring crop and displayRect.
            float sx = viewRect.width() / imageBounds.width();
            float sy = viewRect.height() / imageBounds.height();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            matrix.mapRect(new RectF(), imageBounds);
            imageMatrix.set(matrix);
        } else {
            float scaleX = viewRect.width() / (useDisplayRect ? displayRect : imageBounds).width();
            float scaleY = viewRect.height() / (useDisplayRect ? displayRect : imageBounds).height();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            RectF mappedRect = new RectF();
            matrix.mapRect(mappedRect, imageBounds);
            if (cropTransform != null && cropTransform.hasChanges()) {
                matrix = cropTransform.computeMatrix(imageBounds, mappedRect);
            }
            imageMatrix.set(matrix);
            if (useDisplayRect) {
                // The matrix object is reused after imageMatrix copied its values, so resetting it
                // only affects the offset computation.
                matrix.reset();
                matrix.postScale(scaleX, scaleY);
                matrix.mapRect(mappedRect, displayRect);
                imageMatrix.postTranslate(-mappedRect.left, -mappedRect.top);
            }
        }
    }

    @Override
    public List getClipEntries() {
        // Single-element list holding the last loaded result, which is null before any bitmap has
        // arrived.
        return Collections.singletonList(loadResult);
    }

    public final void ensureMosaicTool() {
        if (mosaicTool == null) {
            mosaicTool = new EditorFilterManager(getAppContext(), false);
        }
    }

    /**
     * Undoes loadPreviewBitmap: unfreezes, prefers the last loaded clip bitmap and falls back to
     * the session's original when that is missing or recycled, then restores the saved crop rect
     * and relayouts. Does nothing before any result has loaded.
     */
    public void reloadBitmap() {
        isFrozen = false;
        ClipEntry result = loadResult;
        if (result != null) {
            Bitmap bitmap = result.getBitmap();
            sourceBitmap = bitmap;
            if (bitmap == null
                    || (bitmap != null && bitmap.isRecycled())) {
                sourceBitmap = session.getOriginalBitmap();
            }
            if (sourceBitmap != null) {
                imageBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                displayRect.set(savedRect);
                updateBounds();
                requestRender();
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public List createProcesses(List filterParamsList, ExportOptions opts) {
        PresetProcess preset = new PresetProcess(ProcessLevel.Preview, 2);
        preset.setImageUri(imageUri);
        preset.setFilters(filterParamsList);
        preset.setApplied(opts.isApplied());
        preset.setInvalidated(opts.isInvalidated());
        preset.setSession(this);
        preset.setFinished(true);
        preset.setAutoRelease(opts.isAutoRelease());
        return Collections.singletonList(preset);
    }

    @Override
    public void setImageUri(Uri uri) {
        imageUri = uri;
    }

    public void setCallback(LayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setFrameCount(int count) {

    }

    @Override
    public void onResult(Object result) {
        onBitmapLoaded((ClipEntry) result);
    }

    @Override
    public int getLayerKind() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return EditorStringIds.layerName;
    }

    @Override
    public PresetProcess createRequest() {
        isIdle = false;
        PresetProcess previewProcess = new PresetProcess(ProcessLevel.Preview, 1);
        previewProcess.setImageUri(imageUri);
        if (session != null) {
            if (session.getPresets().size() > 0) {
                previewProcess.setHidden(true);
                previewProcess.setPresets(session.getPresets());
            } else {
                previewProcess.setHidden(false);
                previewProcess.setPresets(new ArrayList());
            }
        }
        previewProcess.setSession(this);
        return previewProcess;
    }

    @Override
    public void onSettled(boolean overLimit) {
        if (overLimit) {
            isCropping = false;
            LayerHost sl = this.host;
            if (sl != null) {
                OutputSize env = sl.getOutputSize();
                if (env != null) {
                    displayRect.set(imageBounds);
                    env.update(imageBounds, displayRect, false);
                }
            }
        }
    }

    @Override
    public void onCropTransform(RectF fromRect, RectF toRect, CropParams transform, boolean haveBitmap, boolean resized) {
        isCropRelayout = resized;
        EditorState state = session;
        if (state != null) {
            state.setCropTransform(transform);
        }
        LayerHost sl = this.host;
        if (sl != null) {
            OutputSize env = sl.getOutputSize();
            if (env != null) {
                imageBounds.set(transform.getSource());
                isCropping = true;
                Matrix matrix = new Matrix();
                float scaleX = imageBounds.width() / fromRect.width();
                float scaleY = imageBounds.height() / fromRect.height();
                matrix.postScale(scaleX, scaleY);
                matrix.mapRect(displayRect, toRect);
                lastRect.set(displayRect);
                this.scaleX = scaleX;
                this.scaleY = scaleY;
                if (haveBitmap) {
                    env.update(imageBounds, displayRect, true);
                } else {
                    cropTransform = new CropParams();
                    cropTransform.set(toRect, fromRect);
                }
            }
        }
    }

    @Override
    public void onCropChanged(CropParams transform) {
        Matrix matrix = transform.computeMatrix(imageBounds, viewRect);
        cropScale = transform.getZoom();
        cropTransform = transform;
        imageMatrix.set(matrix);
        hasCropBitmap = true;
        requestRender();
    }

    @Override
    public void onBitmapChanged(CropParams transform) {
        Matrix matrix = transform.computeMatrix(imageBounds, viewRect);
        cropScale = transform.getZoom();
        cropTransform = transform;
        imageMatrix.set(matrix);
        hasCropBitmap = true;
    }

    @Override
    public void onDone() {
    }

    /**
     * Returns all crop rects to Bounds.DEFAULT and clears hasCropBitmap; cropTransform and
     * cropScale keep their values.
     */
    public void resetCrop() {
        hasCropBitmap = false;
        displayRect.set(Bounds.DEFAULT);
        imageBounds.set(Bounds.DEFAULT);
        lastRect.set(Bounds.DEFAULT);
    }

    public String getLayerName() {
        // Written as the LAYER value by serialize.
        return "SingeImage";
    }

    /**
     * Restores from JSON with the keys serialize writes, plus a PRESETS array with one entry per
     * process. getInteger and getBoolean return boxed values, so a missing size or mode key fails
     * when unboxed into these fields. hideOverlay is set, so draw shows no stroke overlays
     * afterwards.
     */
    public ProcessGroup createProcessGroup(JSONObject json, ProcessLevel level) {
        isIdle = false;
        hideOverlay = true;
        maxHeight = json.getInteger("maxHeight");
        maxWidth = json.getInteger("maxWidth");
        singleWidth = json.getInteger("singleWidth");
        singleHeight = json.getInteger("singleHeight");
        isOperateMode = json.getBoolean("isOperateMode");
        Uri uri = Uri.parse(json.getString("IMAGE"));
        ProcessGroup group = new ProcessGroup(level, uri);
        JSONArray presets = json.getJSONArray("PRESETS");
        int size = presets.size();
        for (int i = 0; i < size; i++) {
            JSONObject presetJson = presets.getJSONObject(i);
            int processType = presetJson.getIntValue("ProcessType");
            PresetProcess process = new PresetProcess(level, processType);
            // High quality is requested on every device except those DensityUtils reports as
            // low-end.
            if (!DensityUtils.isLowEndDevice()) {
                process.setHighQuality(true);
            }
            process.setTargetSize(singleWidth, singleHeight);
            process.setMaxSize(maxWidth, maxHeight);
            process.setSession(this);
            process.setImageUri(uri);
            process.setFinished(true);
            process.parsePresets(presetJson, level);
            group.addItem(process);
        }
        group.setSession(this);
        return group;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    /**
     * Converts the dp value to pixels; drawEditStroke rereads blurRadius each frame and the next
     * committed stroke stores it as its gradient width.
     */
    public void setBlurRadius(float radius) {
        blurRadius = DensityUtils.dpToPx(getAppContext(), radius);
        if (blurRadius > 0) {
            brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        } else {
            brushPaint.setMaskFilter(null);
        }
    }

    public void setEraserMode(boolean inEraser) {
        this.isEraser = inEraser;
    }

    /**
     * Builds a mutable copy of the source and runs the mosaic filter over it. If any precondition
     * fails the previous previewBitmap, possibly null, is returned unchanged.
     */
    public final Bitmap applyMosaic(MosaicParams mosaicParams) {
        ensureMosaicTool();
        if (sourceBitmap != null && mosaicTool != null && mosaicParams != null && !sourceBitmap.isRecycled()) {
            mosaicTool.reapplyAlgorithms();
            mosaicTool.applyImageProcess(new FilterTypes(FilterTypes.FilterId.MOSAIC, getAppContext()));
            FilterParams eraserPaint = mosaicParams.getFilterParams();
            previewBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            previewBitmap = mosaicTool.applyParameter(eraserPaint, previewBitmap);
        }
        return previewBitmap;
    }

    public float getLayerScale() {
        return layerScale;
    }

    public void setLayerListener(BaseBottomFragment2 l) {
        listener = l;
    }

    public void setEditModeValue(int mode) {
        editMode = mode;
    }

    @Override
    public void setEditMode(int mode, boolean apply, EditorState.TuneType tuneType) {
        editMode = mode;
        EditorHost host = this.host.getEditorHost();
        if (host != null) {
            session = host.getEditorState();
            cachedOp = new FilterParams();
            CurveInfo curveInfo = session.getCurveInfo();
            if (editMode == 0) {
                if (apply) {
                    commitPendingEdit(tuneType);
                }
            } else if (editMode == 2) {
                if (!apply) {
                    CurveInfo blurCurveInfo = session.getLatest(EditorState.TuneType.BLUR);
                    if (blurCurveInfo != null) {
                        centerX = viewRect.width() / 2;
                        centerY = viewRect.height() / 2;
                        FilterParams blurParams = blurCurveInfo.getParams();
                        balanceOp = new FilterParams();
                        balanceOp.setFilterId(FilterTypes.FilterId.LEN_BLUR);
                        if (blurParams != null) {
                            cachedOp.setIntensity(blurParams.getIntensity());
                            cachedOp.setRadius(blurParams.getRadius());
                            cachedOp.setGradientRadius(blurParams.getGradientRadius());
                            cachedOp.setTouchX(blurParams.getTouchX());
                            cachedOp.setTouchY(blurParams.getTouchY());
                            // A stored touch point replaces the view center unless both
                            // coordinates are negative.
                            if (blurParams.getTouchX() >= 0 || blurParams.getTouchY() >= 0) {
                                centerX = blurParams.getTouchX();
                                centerY = blurParams.getTouchY();
                            }
                            balanceOp.setTouchX(centerX);
                            balanceOp.setTouchY(centerY);
                            balanceOp.setIntensity(blurParams.getIntensity());
                            balanceOp.setRadius(blurParams.getRadius());
                            balanceOp.setGradientRadius(blurParams.getGradientRadius());
                        } else {
                            balanceOp.setTouchX(centerX);
                            balanceOp.setTouchY(centerY);
                            // With no stored params, intensity, radius and gradient radius all
                            // start at 0.5.
                            balanceOp.setIntensity(0.5f);
                            balanceOp.setRadius(0.5f);
                            balanceOp.setGradientRadius(0.5f);
                        }
                        presetOps = new ArrayList();
                        presetOps.addAll(curveInfo.getPoints());
                        // Forced reload recomputes the radius from the view size and pushes the
                        // seeded op once.
                        setNeedsReload(true);
                    }
                    startAnimation();
                }
            } else if (editMode == 4 && !apply) {
                CurveInfo wbCurveInfo = session.getLatest(EditorState.TuneType.WB);
                if (wbCurveInfo != null) {
                    FilterParams wbParams = wbCurveInfo.getParams();
                    if (wbParams != null) {
                        cachedOp.setTouchX(wbParams.getTouchX());
                        cachedOp.setTouchY(wbParams.getTouchY());
                        if (wbParams.getTouchX() >= 0 || wbParams.getTouchY() >= 0) {
                            centerX = wbParams.getTouchX();
                            centerY = wbParams.getTouchY();
                        }
                    } else {
                        // Without stored params the picker starts at the layer's center.
                        centerX = getLayerWidth() / 2.0F;
                        centerY = getLayerHeight() / 2.0F;
                    }
                    presetOps = new ArrayList();
                    presetOps.addAll(curveInfo.getPoints());
                    balanceOp = new FilterParams();
                    balanceOp.setFilterId(FilterTypes.FilterId.W_BALANCE);
                    balanceOp.setTouchX(centerX);
                    balanceOp.setTouchY(centerY);
                }
                requestRender();
            }
        }
    }

    @Override
    public boolean onGestureBegin(ScaleEvent ev) {
        return false;
    }

    public void setNeedsPostLoad(boolean need) {
        needsPostLoad = need;
    }

    /**
     * brushPaint's width is reapplied from brushSize on every frame, so only paintMask needs
     * updating here.
     */
    public void setBrushSize(float size) {
        brushSize = size;
        brushRadius = size / 2.0F;
        paintMask.setStrokeWidth(size);
    }

    /**
     * Leaves edit mode and frees the preview and crop bitmaps; strokes and history are left alone.
     */
    public void resetEditState() {
        editMode = 0;
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (cropBitmap != null && !cropBitmap.isRecycled()) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
    }

    public void setShowOutline(boolean show) {
        isShowingOutline = show;
        requestRender();
    }

    public List getPaths() {
        return paths;
    }

    /**
     * Crop scale factor along x multiplied by the crop zoom; getScaledY mirrors it for y.
     */
    public float getScaledX() {
        return scaleX * cropScale;
    }

    public float getScaledY() {
        return scaleY * cropScale;
    }

    /**
     * Runs on the main looper and holds the layer weakly, so a queued message does not keep a
     * discarded layer alive. Message 0 ends the gesture and redraws, 1 updates the output size, 2
     * remaps the view rect onto the crop source when a crop transform exists.
     */
    public static class LayerHandler extends Handler {
        public final WeakReference owner;

        public LayerHandler(SingleImageLayer layer) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(layer);
        }

        @Override
        public void handleMessage(Message msg) {
            SingleImageLayer layer = (SingleImageLayer) owner.get();
            if (layer == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    layer.isFinished = true;
                    layer.requestRender();
                    break;
                case 1:
                    layer.updateBounds();
                    break;
                case 2:
                    if (layer.cropTransform != null) {
                        layer.mapToCropRect(layer.viewRect, layer.cropTransform.getSource());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void requestRender() {
        LayerHost host = this.host;
        if (host != null) {
            host.refresh();
        }
    }

    public float getPathScale() {
        return pathScale;
    }

    /**
     * Unlike resetEditState this also recycles and drops sourceBitmap, after which draw paints
     * nothing.
     */
    public void recycleBitmaps() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (cropBitmap != null && !cropBitmap.isRecycled()) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * Despite the name, returns the view rect's size in view pixels; getImageWidth does the same
     * for width.
     */
    public float getImageHeight() {
        return viewRect.height();
    }

    public float getImageWidth() {
        return viewRect.width();
    }

    public float getBitmapScale() {
        return bitmapScale;
    }

    /**
     * Reapplies the latest stored crop. An unchanged size means no relayout. Note the swapped
     * arguments: target is passed as fromRect and source as toRect. Without crop params all crop
     * state is cleared and onSettled(true) resets displayRect to the full image.
     */
    public void restoreCrop(EditorState state, boolean applied) {
        CropParams cropFilterParams = state.getLatest(EditorState.TuneType.CROP).getCropParams();
        if (cropFilterParams != null) {
            RectF oldRect = cropFilterParams.getSource();
            RectF newRect = cropFilterParams.getTarget();
            if (oldRect.width() == newRect.width()
                    && oldRect.height() == newRect.height()) {
                isCropRelayout = false;
            } else {
                isCropRelayout = true;
            }
            cropTransform = new CropParams();
            cropScale = cropFilterParams.getZoom();
            cropTransform.set(cropFilterParams.getSource(), cropFilterParams.getTarget());
            hasCropBitmap = true;
            onCropTransform(cropFilterParams.getTarget(), cropFilterParams.getSource(), cropFilterParams, applied, isCropRelayout);
        } else {
            isCropRelayout = false;
            cropTransform = null;
            cropScale = 1;
            hasCropBitmap = false;
            onSettled(true);
        }
    }

    /**
     * Pushes imageBounds and displayRect to the host's output size; LayerHandler message 1 calls
     * this.
     */
    public final void updateBounds() {
        LayerHost sl = this.host;
        if (sl != null) {
            OutputSize env = sl.getOutputSize();
            if (env != null) {
                env.update(imageBounds, displayRect, true);
            }
        }
    }

    /**
     * Returns sourceBitmap itself when there is no crop or it is recycled. Otherwise the region is
     * cut out, with width and height trimmed at the bitmap edge: displayRect left 1500 and width
     * 600 on a 2000-wide bitmap gives 500. After OutOfMemoryError the source is returned with
     * isCropped false.
     */
    public Bitmap getCropBitmap() {
        if (displayRect.equals(imageBounds) || sourceBitmap.isRecycled()) {
            isCropped = false;
            return sourceBitmap;
        }
        try {
            int wi = (int) displayRect.width();
            if ((int) displayRect.left + wi > sourceBitmap.getWidth()) {
                wi = sourceBitmap.getWidth() - (int) displayRect.left;
            }
            int he = (int) displayRect.height();
            if ((int) displayRect.top + he > sourceBitmap.getHeight()) {
                he = sourceBitmap.getHeight() - (int) displayRect.top;
            }
            isCropped = true;
            if (wi > 0 && he > 0) {
                return Bitmap.createBitmap(sourceBitmap, (int) displayRect.left,
                        (int) displayRect.top, wi, he);
            }
        } catch (OutOfMemoryError e) {
            isCropped = false;
            Log.e("SingleImageLayer", "getCropBitmap =" + e.getMessage());
        }
        return sourceBitmap;
    }

    /**
     * The action is masked to its low byte so pointer-index bits are dropped. Once a bitmap
     * exists, every event is consumed (returns true) and triggers a render.
     */
    @Override
    public boolean interceptTouch(MotionEvent event) {
        if (sourceBitmap == null) {
            return false;
        }
        int action = event.getAction() & 0xff;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isFinished = false;
                // One tracker is reused across gestures; only ACTION_CANCEL recycles it.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                switch (editMode) {
                    case 2:
                        if (overlayMode == 1) {
                            // Touching near the handle starts a handle drag and highlights it;
                            // touching elsewhere later rotates the band.
                            onHandle = isNearHandle(downX, downY);
                            if (onHandle) {
                                handlePaint.setColor(highlightColor);
                            } else {
                                handlePaint.setColor(Color.WHITE);
                            }
                        } else if (overlayMode == 2) {
                            currentPath = new LinePath(null);
                            currentImagePath = new LinePath(null);
                            centerX = event.getX();
                            centerY = event.getY();
                            addPathPoint(true);
                        } else {
                            currentPath = new LinePath(null);
                            currentImagePath = new LinePath(null);
                            centerX = event.getX();
                            centerY = event.getY();
                            // The circle jumps to the finger and the op is pushed at once, without
                            // recomputing the radius.
                            setNeedsReload(false);
                        }
                        break;
                    case 3:
                    case 5:
                    case 6:
                        centerX = event.getX();
                        centerY = event.getY();
                        currentPath = new LinePath(null);
                        currentImagePath = new LinePath(null);
                        // The stroke start goes into three paths: image-space currentImagePath and
                        // imagePath through addPathPoint, view-space currentPath to be stored, and
                        // drawPath for live drawing.
                        addPathPoint(true);
                        currentPath.moveTo(centerX, centerY);
                        drawPath.moveTo(centerX, centerY);
                        // The first stroke in mode 6 without a preview builds mode-0 params, so
                        // applyEditMode creates a pixelated preview through scaleForMosaic.
                        if (editMode == 6 && previewBitmap == null) {
                            MosaicParams mp = new MosaicParams();
                            mp.setMode(0);
                            FilterParams fp = new FilterParams();
                            fp.setIntensity(0);
                            mp.setFilterParams(fp);
                            applyEditMode(editMode, mp, false);
                        }
                        break;
                    case 4:
                        activePointer = -1;
                        centerX = event.getX();
                        centerY = event.getY();
                        applyBrushPoint();
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Measured from the down point, so once a drag exceeds the slop every further move
                // counts as moved.
                boolean moved = Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (moved && isFinished) {
                    isFinished = false;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                }
                switch (editMode) {
                    case 4:
                        if (moved) {
                            centerX = event.getX();
                            centerY = event.getY();
                            applyBrushPoint();
                        }
                        break;
                    case 2:
                        // During a pinch the focus center stays put while the radius changes
                        // below.
                        if (!pinching) {
                            if (overlayMode == 1) {
                                if (onHandle) {
                                    centerX = event.getX();
                                    centerY = event.getY();
                                    // Handle drags move the band center, kept fully inside the
                                    // view.
                                    clampToBounds();

                                } else {
                                    if (moved) {
                                        float x = event.getX();
                                        float y = event.getY();
                                        // keep the drag on the side of the handle where it started
                                        if ((downX > centerX && x < centerX) || (downX < centerX && x > centerX)) {
                                            x = centerX;
                                        }
                                        updateAngle(x, y);
                                    }
                                }
                            } else {
                                centerX = event.getX();
                                centerY = event.getY();
                            }
                        }
                        if (moved) {
                            if (event.getPointerCount() == 2 && (overlayMode == 1 || overlayMode == 0)) {
                                float distance = pinchDistance(event);
                                // Distance change is doubled and taken relative to view width:
                                // width 1000 with fingers going from 300 to 400 apart adds 0.2 to
                                // scaleFactor, so radius becomes 1000 * 1.2 / 5 = 240.
                                float delta = (distance - pinchDistance) * 2.0f;
                                float scaleAdjust = delta / viewRect.width();

                                scaleFactor += scaleAdjust;
                                scaleFactor = Math.min(scaleFactor, maxZoom);
                                scaleFactor = Math.max(scaleFactor, minZoom);
                                if (scaleFactor <= maxZoom && scaleFactor >= minZoom) {
                                    radius = viewRect.width() * scaleFactor / 5;
                                }
                                pinchDistance = distance;
                                setNeedsReload(false);
                            } else if (event.getPointerCount() == 1 && !pinching) {
                                setNeedsReload(false);
                            }
                        }
                        break;
                    case 3:
                    case 5:
                    case 6:
                        if (moved) {
                            centerX = event.getX();
                            centerY = event.getY();
                            if (currentPath == null) {
                                currentPath = new LinePath(null);
                            }
                            currentPath.lineTo(centerX, centerY);
                            drawPath.lineTo(centerX, centerY);
                            addPathPoint(false);
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (editMode) {
                    case 3:
                    case 5:
                    case 6:
                        // A stroke is committed only if it started with a down event that created
                        // currentPath; its size, mode, eraser flag, view scale and blur are
                        // captured from the current settings.
                        PathData line = new PathData();
                        if (currentPath != null) {
                            currentPath.setType(LINE_DATA_NAME);
                            currentImagePath.setType(LINE_DATA_NAME);
                            line.setLinePath(currentPath);
                            line.setSize(brushSize);
                            line.setDrawMode(drawMode);
                            line.setEraser(isEraser);
                            line.setViewScale(bitmapScale);
                            line.setLineImagePath(currentImagePath);
                            line.setGradientWidth(blurRadius);
                            paths.add(line);
                            drawPath.reset();
                            imagePath.reset();
                            // Rebuilds history from paths whenever they disagree, which discards
                            // redo entries. Example: 3 strokes, undo once leaves paths at 2 and
                            // historyIndex 2; the new stroke makes paths 3 while historyIndex is
                            // still 2, so undoStack is replaced and the undone stroke is gone.
                            if (undoStack.size() != paths.size() || historyIndex != undoStack.size()) {
                                undoStack.clear();
                                undoStack.addAll(paths);
                            }
                            historyIndex = undoStack.size();
                            // The listener receives 2, the same value computeUndoState returns at
                            // the newest step.
                            pendingAction = 2;
                            if (listener != null) {
                                listener.onStateChanged(2);
                            }
                        }
                        break;
                    case 4:
                        applyBrushPoint();
                        break;
                }
                // Any lift ends the gesture, so outlines disappear on the next frame.
                isFinished = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger in mode 2 starts a pinch; pinchDistance records the baseline
                // distance.
                if (editMode == 2 && event.getPointerCount() == 2) {
                    pinching = true;
                    pinchDistance = pinchDistance(event);
                    touchState = 1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel also recycles the velocity tracker, so the next down obtains a new one.
                isFinished = true;
                touchState = 0;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any extra finger ends the pinch.
                pinching = false;
                break;
            default:
                break;
        }
        requestRender();
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Only resets the picker ring color value; the event is not consumed.
        activePointer = -1;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    // angle at the handle center between the two points, by the law of cosines
    public final float angleBetween(float x1, float y1, float x2, float y2) {
        float cx = centerX;
        float cy = centerY;
        float dA = (float) Math.hypot(cx - x1, cy - y1);
        float dB = (float) Math.hypot(cx - x2, cy - y2);
        float dC = (float) Math.hypot(x2 - x1, y2 - y1);
        float angleA = (dA * dA + dB * dB - dC * dC) / (dB * 2.f * dA);
        // The cosine is capped at 1 so rounding cannot push acos to NaN, and the sign is negative
        // when the second point lies left of the center; center (0,0), points (10,0) and (0,10)
        // give cosine 0 and +90 degrees.
        float ret = (float) Math.toDegrees((float) Math.acos(angleA >= 1.f ? 1.f : angleA));
        return x2 < centerX ? -ret : ret;
    }

    public int getFocusProgress() {
        return focusProgress;
    }

    public void toggleInvert() {
        isInverted ^= true;
        requestRender();
    }

    /**
     * Clamps the picker point to the view, then converts it to bitmap pixels by dividing by the
     * display-to-bitmap scale: a 1000-wide mapped rect over a 4000-wide bitmap gives 0.25, so x
     * 200 becomes 800. The result is pushed as a white-balance op; no crop offset is added here,
     * unlike setNeedsReload.
     */
    public final void applyBrushPoint() {
        if (centerX < viewRect.left) {
            centerX = viewRect.left;
        }
        if (centerX > viewRect.right) {
            centerX = viewRect.right;
        }
        if (centerY < viewRect.top) {
            centerY = viewRect.top;
        }
        if (centerY > viewRect.bottom) {
            centerY = viewRect.bottom;
        }
        Matrix matrix = new Matrix();
        float[] point = {centerX, centerY};
        matrix.postScale(viewRect.width() / displayRect.width(), viewRect.height() / displayRect.height());
        RectF mappedRect = new RectF();
        matrix.mapRect(mappedRect, displayRect);
        matrix.postTranslate(-mappedRect.left, -mappedRect.top);
        matrix.mapPoints(point);
        float scaleFactorX = mappedRect.width() / sourceBitmap.getWidth();
        float scaleFactorY = mappedRect.height() / sourceBitmap.getHeight();
        float imageX = centerX / scaleFactorX;
        float imageY = centerY / scaleFactorY;
        if (balanceOp == null) {
            balanceOp = new FilterParams();
        }
        balanceOp.setFilterId(FilterTypes.FilterId.W_BALANCE);
        balanceOp.setTouchX(imageX);
        balanceOp.setTouchY(imageY);
        commitOp(presetOps, balanceOp);
    }

    /**
     * Keeps the whole handle circle inside the view.
     */
    public final void clampToBounds() {
        if (centerX <= handleRadius) {
            centerX = handleRadius;
        }
        if (centerY <= handleRadius) {
            centerY = handleRadius;
        }

        if (centerX > viewRect.width() - handleRadius) {
            centerX = viewRect.width() - handleRadius;
        }
        if (centerY > viewRect.height() - handleRadius) {
            centerY = viewRect.height() - handleRadius;
        }
    }

    /**
     * Draws 36 dot groups, rotating the canvas 10 degrees after each, so the full turn of 360
     * degrees brings the canvas back to its start. Styles 0 and 1 draw three dots per step, 2 the
     * outer two, 3 only the outermost, and 4 none.
     */
    public final void drawAngleRing(Canvas canvas) {
        float radius1 = ringWidth * 0.95f;
        float radius2 = ringWidth * 0.9f;
        for (int i = 1; i <= 36; i++) {
            if (guideStyle != 1 && guideStyle != 0) {
                if (guideStyle == 2) {
                    canvas.drawCircle(centerX + radius * 1.3f, centerY, radius1, guidePaint);
                    canvas.drawCircle(centerX + radius * 1.45f, centerY, radius2, guidePaint);
                } else if (guideStyle == 3) {
                    canvas.drawCircle(centerX + radius * 1.45f, centerY, radius2, guidePaint);
                }
            } else {
                canvas.drawCircle(centerX + radius * 1.15f, centerY, ringWidth, guidePaint);
                canvas.drawCircle(centerX + radius * 1.3f, centerY, radius1, guidePaint);
                canvas.drawCircle(centerX + radius * 1.45f, centerY, radius2, guidePaint);
            }
            canvas.rotate(10.0f, centerX, centerY);
        }
    }

    /**
     * Draws 30 columns of dots spaced width/30 apart, in rows above and below the band center at
     * 1.15, 1.3 and 1.45 times radius, thinned by guideStyle the same way as drawAngleRing.
     */
    public final void drawGridDots(Canvas canvas) {
        float step = viewRect.width() / 30.0f;
        float radius1 = radius * 1.15f;
        float radius2 = radius * 1.3f;
        float radius3 = radius * 1.45f;
        float radius4 = ringWidth * 0.95f;
        float radius5 = ringWidth * 0.9f;
        for (int i = 1; i <= 30; i++) {
            if (guideStyle != 1 && guideStyle != 0) {
                if (guideStyle == 2) {
                    canvas.drawCircle(i * step, centerY - radius2, radius4, guidePaint);
                    canvas.drawCircle(i * step, centerY - radius3, radius5, guidePaint);
                    canvas.drawCircle(i * step, centerY + radius2, radius4, guidePaint);
                    canvas.drawCircle(i * step, centerY + radius3, radius5, guidePaint);
                } else if (guideStyle == 3) {
                    canvas.drawCircle(i * step, centerY - radius3, radius5, guidePaint);
                    canvas.drawCircle(i * step, centerY + radius3, radius5, guidePaint);
                }
            } else {
                canvas.drawCircle(i * step, centerY - radius1, ringWidth, guidePaint);
                canvas.drawCircle(i * step, centerY - radius2, radius4, guidePaint);
                canvas.drawCircle(i * step, centerY - radius3, radius5, guidePaint);
                canvas.drawCircle(i * step, centerY + radius1, ringWidth, guidePaint);
                canvas.drawCircle(i * step, centerY + radius2, radius4, guidePaint);
                canvas.drawCircle(i * step, centerY + radius3, radius5, guidePaint);
            }
        }
    }

    /**
     * Compares the cached snapshot with balanceOp before overwriting its touch point with centerX
     * and centerY, and submits a new CurveInfo only when something changed. Tune types other than
     * WB and BLUR leave isChanged false and submit nothing.
     */
    public final void commitPendingEdit(EditorState.TuneType tuneType) {
        EditorHost sr = this.host.getEditorHost();
        if (sr != null) {
            FilterParams cached = cachedOp;
            if (cached != null) {
                boolean isChanged = false;
                if (tuneType == EditorState.TuneType.WB) {
                    isChanged = cached.getTouchX() != balanceOp.getTouchX() || cachedOp.getTouchY() != balanceOp.getTouchY();
                    balanceOp.setTouchX(centerX);
                    balanceOp.setTouchY(centerY);
                } else if (tuneType == EditorState.TuneType.BLUR) {
                    isChanged = cached.getTouchX() != balanceOp.getTouchX() || cachedOp.getTouchY() != balanceOp.getTouchY()
                            || cachedOp.getRadius() != balanceOp.getRadius() || cachedOp.getIntensity() != balanceOp.getIntensity()
                            || cachedOp.getGradientRadius() != balanceOp.getGradientRadius();
                    balanceOp.setTouchX(centerX);
                    balanceOp.setTouchY(centerY);
                }
                if (isChanged) {
                    CurveInfo bi = new CurveInfo();
                    bi.setType(tuneType);
                    bi.setParams(balanceOp);
                    bi.setPoints(presetOps);
                    sr.submitCurve(bi);
                }
            }
        }
    }

    /**
     * Overwrites the fields of the first op with the same filter id in place; otherwise appends.
     * If containsFilter reports a match that the loop does not find, nothing is added.
     */
    private void mergeOp(List ops, FilterParams op) {
        FilterTypes.FilterId opType = op.getFilterId();
        if (DensityUtils.containsFilter(opType, ops)) {
            for (Object item : ops) {
                FilterParams existingOp = (FilterParams) item;
                if (existingOp.getFilterId() == opType) {
                    existingOp.setFilterId(opType);
                    existingOp.setTouchX(op.getTouchX());
                    existingOp.setTouchY(op.getTouchY());
                    existingOp.setIntensity(op.getIntensity());
                    existingOp.setGradientRadius(op.getGradientRadius());
                    existingOp.setRadius(op.getRadius());
                    return;
                }
            }
            return;
        }
        ops.add(op);
    }

    /**
     * Copies only the fields the current mode edits: in mode 4 the touch point, in mode 2 all blur
     * fields, in other modes just the id. The copy is merged into ops and submitted alone as a
     * preview process with every export option false.
     */
    private void commitOp(List ops, FilterParams op) {
        EditorHost sr = this.host.getEditorHost();
        if (sr != null && op != null) {
            FilterParams p = new FilterParams();
            p.setFilterId(op.getFilterId());
            if (editMode == 4) {
                p.setTouchX(op.getTouchX());
                p.setTouchY(op.getTouchY());
            } else if (editMode == 2) {
                p.setTouchX(op.getTouchX());
                p.setTouchY(op.getTouchY());
                p.setGradientRadius(op.getGradientRadius());
                p.setIntensity(op.getIntensity());
                p.setRadius(op.getRadius());
            }
            mergeOp(ops, p);
            sr.submitProcess(createProcesses(Collections.singletonList(p), new ExportOptions(false, false, false)));
        }
    }

    // 3: no history, 2: at the newest step, 1: at the first step, 0: in between
    private int computeUndoState() {
        // Emptiness is tested first, so an empty history yields 3 even though historyIndex is also
        // 0 there.
        int size = undoStack.size();
        if (size == 0) {
            return 3;
        } else if (historyIndex == size) {
            return 2;
        } else if (historyIndex == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Steps back one entry, never below 0, and rebuilds paths as that prefix of undoStack: with 4
     * entries at index 4, one undo shows the first 3 and returns 0; undoing down to index 0
     * returns 1.
     */
    public int undoOp() {
        historyIndex--;
        if (historyIndex <= 0) {
            historyIndex = 0;
        }
        paths.clear();
        for (int i = 0; i < historyIndex; i++) {
            paths.add((PathData) undoStack.get(i));
        }
        requestRender();
        return computeUndoState();
    }

    /**
     * Steps forward one entry, never past undoStack's size, and rebuilds paths from that prefix;
     * reaching the end returns 2.
     */
    public int redoOp() {
        historyIndex++;
        if (historyIndex >= undoStack.size()) {
            historyIndex = undoStack.size();
        }
        paths.clear();
        for (int i = 0; i < historyIndex; i++) {
            paths.add((PathData) undoStack.get(i));
        }
        requestRender();
        return computeUndoState();
    }

    /**
     * Both branches clear the strokes, the live path and the history, switch the eraser off, end
     * the gesture and return to mode 0; a render is requested only when clearPendingChange is
     * true.
     */
    public int resetOps(boolean clearPendingChange) {
        if (!isFinished) {
            historyIndex = 0;
            if (paths != null) {
                paths.clear();
            }
            drawPath.reset();
            undoStack.clear();
            isFinished = true;
            isEraser = false;
            editMode = 0;
        } else if (paths != null && paths.size() >= 0) {
            historyIndex = 0;
            isEraser = false;
            paths.clear();
            drawPath.reset();
            undoStack.clear();
            isFinished = true;
            editMode = 0;
        }
        if (clearPendingChange) {
            requestRender();
        }
        return computeUndoState();
    }

    /**
     * Clears strokes and history like resetOps but keeps editMode and the eraser setting.
     */
    public int clearOps() {
        historyIndex = 0;
        if (paths != null) {
            paths.clear();
        }
        drawPath.reset();
        undoStack.clear();
        isFinished = true;
        requestRender();
        return computeUndoState();
    }

    /**
     * Freezes the layer and shows the session's bitmap over its full extent, saving displayRect so
     * reloadBitmap can restore the crop. Without a session sourceBitmap is left unchanged.
     */
    public void loadPreviewBitmap() {
        isFrozen = true;
        if (session != null) {
            sourceBitmap = session.getBitmap();
            LayerHost lr = this.host;
            if (lr != null) {
                OutputSize outputSizeEnv = lr.getOutputSize();
                if (outputSizeEnv != null && sourceBitmap != null) {
                    savedRect.set(displayRect);
                    imageBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    outputSizeEnv.update(imageBounds, imageBounds, false);
                    requestRender();
                }
            }
        }
    }

    /**
     * Same mapping as onCropTransform: displayRect becomes newBounds scaled by
     * imageBounds/oldBounds, and the output size is updated immediately.
     */
    public final void mapToCropRect(RectF oldBounds, RectF newBounds) {
        OutputSize outputSizeEnv = this.host.getOutputSize();
        if (outputSizeEnv != null) {
            isCropping = true;
            Matrix transform = new Matrix();
            float scaleX = imageBounds.width() / oldBounds.width();
            float scaleY = imageBounds.height() / oldBounds.height();
            transform.postScale(scaleX, scaleY);
            transform.mapRect(displayRect, newBounds);
            lastRect.set(displayRect);
            outputSizeEnv.update(imageBounds, displayRect, true);
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }

    /**
     * Results are dropped while frozen or while needsReloadFlag is set. A bitmap of a new size
     * resets displayRect to the full bitmap when cropped and no relayout is pending, or resets
     * both rects when uncropped; the layout update is posted as LayerHandler message 1. The
     * listener is told of every accepted result, even one without a bitmap.
     */
    public void onBitmapLoaded(ClipEntry clipEntry) {
        if (!needsReloadFlag && !isFrozen) {
            loadResult = clipEntry;
            Bitmap b = clipEntry.getBitmap();
            if (b != null) {
                sourceBitmap = b;
                int bitmapWidth = b.getWidth();
                int bitmapHeight = b.getHeight();
                // When cropped, imageBounds keeps its previous size here and only displayRect
                // follows the new bitmap.
                if (imageBounds.width() != bitmapWidth || imageBounds.height() != bitmapHeight) {
                    if (!displayRect.equals(imageBounds)) {
                        if (!isCropRelayout) {
                            displayRect.set(0, 0, bitmapWidth, bitmapHeight);
                        }
                    } else {
                        imageBounds.set(0, 0, bitmapWidth, bitmapHeight);
                        displayRect.set(imageBounds);
                    }
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(1);
                    }
                } else {
                    // Same-size results still relayout when the clip reports it was reloaded.
                    if (clipEntry.isReloaded() && mainHandler != null) {
                        mainHandler.sendEmptyMessage(1);
                    }
                }

                isCropRelayout = false;
                pushBitmapToSession(sourceBitmap);

                if (pendingReloadFlag) {
                    pendingReloadFlag = false;
                    updateMatrix(false);
                }
                checkPendingReload();
                needsPostLoad = false;
                requestRender();
            }
            if (listener != null) {
                listener.onBitmapChanged(clipEntry, firstLoad);
                firstLoad = false;
            }
        }
    }

    /**
     * Consumes needsPostLoad: in the brush modes it wipes strokes, history and previews so they do
     * not sit over the newly processed image.
     */
    public final void checkPendingReload() {
        if (needsPostLoad) {
            if (editMode == 3
                    || editMode == 5
                    || editMode == 6) {
                resetOps(false);
                resetEditState();
            }
            needsPostLoad = false;
        }
    }

    public void setNeedsReloadFlag(boolean refresh) {
        pendingReloadFlag = refresh;
    }

    /**
     * Uses the editor host captured in the constructor, not the one looked up in setEditMode.
     */
    public final void pushBitmapToSession(Bitmap newBitmap) {
        if (editorHost != null && newBitmap != null) {
            EditorState newSession = editorHost.getEditorState();
            if (newSession != null) {
                newSession.setBitmap(newBitmap);
            }
        }
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isCropped() {
        return isCropped;
    }

    /**
     * True for modes 1 through 6, false for 0 and any other value.
     */
    public boolean isCroppingMode() {
        return editMode == 3 || editMode == 2 || editMode == 4
                || editMode == 1 || editMode == 6
                || editMode == 5;
    }

    /**
     * Switches to effectType and builds the preview by running the given filter over a mutable
     * copy of the source.
     */
    public void applyEffect(FilterParams params, int effectType) {
        editMode = effectType;
        ensureMosaicTool();
        if (mosaicTool != null && sourceBitmap != null && params != null && !sourceBitmap.isRecycled()) {
            mosaicTool.reapplyAlgorithms();
            mosaicTool.applyImageProcess(new FilterTypes(params.getFilterId(), getAppContext()));
            previewBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            previewBitmap = mosaicTool.applyParameter(params, previewBitmap);
            requestRender();
        }
    }

    /**
     * Reuses whatever filter was last configured on mosaicTool by applyMosaic or applyEffect,
     * rerunning it with new params on a fresh copy of the source.
     */
    public void applyMosaicOp(FilterParams filterOp) {
        ensureMosaicTool();
        if (sourceBitmap != null) {
            previewBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            previewBitmap = mosaicTool.applyParameter(filterOp, previewBitmap);
            requestRender();
        }
    }

    /**
     * With partialApply only the mode changes. Otherwise the preview is made by pixelating (scale
     * mode 0), filtering (1 or 2) or decoding mosaicParams' file path; decoding can yield null, in
     * which case no overlay matrix is set. bitmapScale is recomputed from the source and view
     * widths.
     */
    public void applyEditMode(int mode, MosaicParams mosaicParams, boolean partialApply) {
        editMode = mode;
        if (!partialApply && sourceBitmap != null) {
            int scaleMode = mosaicParams.getMode();
            if (scaleMode == 0) {
                previewBitmap = scaleForMosaic(sourceBitmap);
            } else if (scaleMode == 1 || scaleMode == 2) {
                applyMosaic(mosaicParams);
            } else {
                previewBitmap = BitmapFactory.decodeFile(mosaicParams.getPath());
            }
            if (previewBitmap != null && !sourceBitmap.isRecycled() && viewRect != null) {
                if (hasCropBitmap) {
                    // The preview is scaled up to cover the source and drawn over a full-size
                    // copy, so it lines up with imageMatrix when drawn; areas it does not cover
                    // keep the source pixels.
                    float finalScaleX = Math.max(sourceBitmap.getWidth() * 1.0f / previewBitmap.getWidth(), sourceBitmap.getHeight() * 1.0f / previewBitmap.getHeight());
                    overlayMatrix.setScale(finalScaleX, finalScaleX);
                    Bitmap tmp = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    new Canvas(tmp).drawBitmap(previewBitmap, overlayMatrix, null);
                    previewBitmap = tmp;
                } else {
                    overlayMatrix.set(imageMatrix);
                    // Scales the preview uniformly to cover the view: a 1080x720 view over a
                    // 100x60 preview gives max(10.8, 12) = 12.
                    float finalScaleX = Math.max(viewRect.width() * 1.0f / previewBitmap.getWidth(), viewRect.height() * 1.0f / previewBitmap.getHeight());
                    overlayMatrix.setScale(finalScaleX, finalScaleX);
                }
            }
            bitmapScale = sourceBitmap.getWidth() / viewRect.width();
            requestRender();
        }
    }

    public void releaseMosaicTool() {
        if (mosaicTool != null) {
            mosaicTool.release();
        }
    }

    /**
     * Shrinks src by mosaicCellSize to at least 8 pixels per side, without filtering. When src is
     * sourceBitmap itself, as applyEditMode passes it, scaleFactor is 1, so a 4000x3000 bitmap
     * becomes 125x94 (3000 / 32 = 93.75 rounded); the unfiltered mosaicPaint then draws each pixel
     * as a block.
     */
    public final Bitmap scaleForMosaic(Bitmap src) {
        if (src != null && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            float scaleFactor = Math.max((float) (src.getWidth() / sourceBitmap.getWidth()), (float) (src.getHeight() / sourceBitmap.getHeight()));
            int targetWidth = Math.round(src.getWidth() / mosaicCellSize / scaleFactor);
            int targetHeight = Math.round(src.getHeight() / mosaicCellSize / scaleFactor);
            src = Bitmap.createScaledBitmap(src, Math.max(targetWidth, 8), Math.max(targetHeight, 8), false);
        }
        return src;
    }

    public final void startAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        // A new animator is created on every call, so the animating flag is what keeps runs from
        // overlapping.
        if (!animating && !valueAnimator.isRunning()) {
            valueAnimator.setDuration(720);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue(); // 进度值在0到1之间
                    guidePaint.setAlpha((int) (progress * 180) + 30);
                    float playTime = animation.getCurrentPlayTime();
                    // The 720 ms run is split into four 180 ms phases that thin the guide dots
                    // step by step.
                    if (playTime < 180) {
                        guideStyle = 1;
                    } else if (playTime < 360) {
                        guideStyle = 2;
                    } else if (playTime < 540) {
                        guideStyle = 3;
                    } else if (playTime < 720) {
                        guideStyle = 4;
                    }
                    requestRender();
                }
            });

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    slope = 0f;
                    guideStyle = 0;
                    showGuide = true;
                    isFinished = false;
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isFinished = true;
                    showGuide = false;
                    animating = false;
                    if (overlayMode != 2) {
                        // When the guide ends, the op is recomputed from the current center and
                        // radius, except in path-point mode.
                        setNeedsReload(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Converts the focus center from view pixels to bitmap pixels and, while cropping, into
     * full-image coordinates; forceReload also resets the radius to a fifth of the shorter view
     * side. The result is pushed through commitOp. Nothing happens without a bitmap or an op to
     * edit.
     */
    public final void setNeedsReload(boolean forceReload) {
        if (sourceBitmap == null || balanceOp == null) {
            return;
        }
        Matrix matrix = new Matrix();
        float currentWidth = viewRect.width();
        float currentHeight = viewRect.height();
        float[] points = {centerX, centerY};
        matrix.postScale(currentWidth / displayRect.width(), currentHeight / displayRect.height());
        RectF bitmapRect = new RectF();
        matrix.mapRect(bitmapRect, displayRect);
        matrix.postTranslate(-bitmapRect.left, -bitmapRect.top);
        matrix.mapPoints(points);
        if (forceReload) {
            radius = Math.min(currentWidth, currentHeight) / 5.0f;
        }
        float displayScaleX = bitmapRect.width() / sourceBitmap.getWidth();
        float displayScaleY = bitmapRect.height() / sourceBitmap.getHeight();
        float imageX = centerX / displayScaleX;
        float imageY = centerY / displayScaleY;
        if (isCropping && imageBounds != null) {
            float widthScaleFactor = displayRect.width() / imageBounds.width();
            float heightScaleFactor = displayRect.height() / imageBounds.height();
            // Crop offset example: with displayRect starting at x 500 and half as wide as
            // imageBounds, imageX 300 becomes 300 * 0.5 + 500 = 650.
            imageX = imageX * widthScaleFactor + displayRect.left;
            imageY = imageY * heightScaleFactor + displayRect.top;
        }
        balanceOp.setTouchX(imageX);
        balanceOp.setTouchY(imageY);
        if (overlayMode == 1) {
            if (Math.abs(rotationAngle) == 90.0f) {
                lineHalfWidth = radius;
            } else {
                // The band's perpendicular half-width is radius, so its vertical half-gap is
                // radius / cos(angle): at 60 degrees, cos 0.5 doubles it.
                lineHalfWidth = (float) (radius * 2.f / Math.cos(rotationAngle * Math.PI / 180)) / 2.f;
            }
            // The band radius is stored in bitmap pixels, while the circle stores its diameter as
            // a fraction of bitmap width: radius 200, display scale 0.5 and width 4000 give 400
            // for a band and 200 * 2 / 0.5 / 4000 = 0.2 for a circle.
            balanceOp.setRadius(radius / displayScaleX);
        } else {
            balanceOp.setRadius(radius * 2 / displayScaleX / sourceBitmap.getWidth());
        }
        commitOp(presetOps, balanceOp);
    }

    /**
     * Copies intensity and gradient radius from the slider params into the edited op and submits
     * it; without an op or params nothing happens.
     */
    public void setBalanceColor(FilterParams filterParams) {
        BaseFilterParams current = balanceOp;
        if (current != null && filterParams != null) {
            current.setIntensity(filterParams.getIntensity());
            balanceOp.setGradientRadius(filterParams.getGradientRadius());
            commitOp(presetOps, balanceOp);
        }
    }

    public void setSingleSize(int width, int height) {
        singleWidth = width;
        singleHeight = height;
    }

    /**
     * Same view-to-bitmap conversion and crop offset as setNeedsReload, but the result is kept in
     * imageTouchX and imageTouchY instead of going into an op.
     */
    public final void computeImageTouch() {
        Matrix matrix = new Matrix();
        float width = viewRect.width();
        float height = viewRect.height();
        float[] points = {centerX, centerY};
        matrix.postScale(width / displayRect.width(), height / displayRect.height());
        RectF bitmapRect = new RectF();
        matrix.mapRect(bitmapRect, displayRect);
        matrix.postTranslate(-bitmapRect.left, -bitmapRect.top);
        matrix.mapPoints(points);
        float displayScaleX = bitmapRect.width() / sourceBitmap.getWidth();
        float displayScaleY = bitmapRect.height() / sourceBitmap.getHeight();
        imageTouchX = centerX / displayScaleX;
        imageTouchY = centerY / displayScaleY;
        if (isCropping) {
            float widthScaleFactor = displayRect.width() / imageBounds.width();
            float heightScaleFactor = displayRect.height() / imageBounds.height();
            imageTouchX = imageTouchX * widthScaleFactor + displayRect.left;
            imageTouchY = imageTouchY * heightScaleFactor + displayRect.top;
        }
    }

    /**
     * Appends the converted touch point to both image-space paths, starting a new subpath when
     * start is true.
     */
    public final void addPathPoint(boolean start) {
        computeImageTouch();
        if (currentImagePath == null) {
            currentImagePath = new LinePath(null);
        }
        if (start) {
            currentImagePath.moveTo(imageTouchX, imageTouchY);
            imagePath.moveTo(imageTouchX, imageTouchY);
        } else {
            currentImagePath.lineTo(imageTouchX, imageTouchY);
            imagePath.lineTo(imageTouchX, imageTouchY);
        }
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setSaving(boolean saving) {
        isSaving = saving;
        requestRender();
    }

    /**
     * Hits count within twice the handle radius, giving a larger target than the drawn dot.
     */
    public final boolean isNearHandle(float x, float y) {
        float distance = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
        return distance < handleRadius * 2;
    }

    /**
     * Reads pointer indexes 0 and 1, so the event must carry at least two pointers.
     */
    public final float pinchDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Measures the drag angle around the handle from the down point, flips its sign when the
     * finger is above the down point, adds baseRotation, then wraps past plus or minus 360 and
     * clamps to plus or minus maxAngle before deriving slope.
     */
    public final void updateAngle(float x, float y) {
        // 计算新的角度
        float angle = angleBetween(downX, downY, x, y);
        // 调整角度并更新斜率
        rotationAngle = (y < downY ? -angle : angle) + baseRotation;
        if (rotationAngle > 360.0f) {
            rotationAngle = rotationAngle - 360.0f;
        }
        if (rotationAngle < -360.0f) {
            rotationAngle = rotationAngle + 360.0f;
        }
        // 确保角度在允许范围内
        if (rotationAngle >= 89.999f) {
            rotationAngle = 89.999f;
        } else if (rotationAngle <= -89.999f) {
            rotationAngle = -89.999f;
        }
        // Degrees to radians for the tangent: 45 degrees gives slope 1.
        slope = (float) Math.tan(rotationAngle * Math.PI / 180);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        writer.name("IMAGE");
        writer.value(imageUri.toString());
        writer.name("maxWidth");
        writer.value(maxWidth);
        writer.name("maxHeight");
        writer.value(maxHeight);
        writer.name("singleWidth");
        writer.value(singleWidth);
        writer.name("singleHeight");
        writer.value(singleHeight);
        writer.name("focusProgress");
        writer.value(focusProgress);
        writer.name("isOperateMode");
        writer.value(isOperateMode);
        writer.name("isCrop");
        writer.value(hasCropBitmap);
        ClipTrack clip = this.host.getEditorHost().findClipTrack(imageUri);
        if (clip != null) {
            PipelineRequest request = extraData;
            if (request != null) {
                clip.setClip(clip.createClip(request, imageUri));
            }
        }
        if (clip != null) {
            clip.serialize(writer);
        }
        writer.endObject();
    }

    /**
     * Drops queued handler messages and the handler itself, so later null checks skip posting, and
     * releases the filter manager; bitmaps are freed separately by recycleBitmaps.
     */
    public void destroy() {
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        releaseMosaicTool();
    }

    @Override
    public void dispatchElementTouch(MotionEvent e) {

    }

}
