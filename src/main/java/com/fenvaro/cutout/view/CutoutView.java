/*
 * Lets the user mark regions on a mask bitmap by touch and shows them translucently over the
 * image. The marks can be brush strokes, erase strokes, closed freehand outlines, or a vector
 * shape that can be moved, rotated and stretched. onTouchEvent passes points to handleTouchPath,
 * which maps view coordinates to bitmap coordinates, extends the path for the current mode, and on
 * finger up appends a CutoutData record to shapeDataList and historyList. onDraw replays every
 * record onto a fresh copy of maskBitmap each frame, then adds the stroke in progress, the live
 * shape with its handles, and the magnifier. A shape is only recorded by commitShape.
 */
package com.fenvaro.cutout.view;

import shape.CutoutHandles;

import app.media2.DisplayUtils;
import app.media2.RecordingPath;

import app.cutout.AccentColorRes;
import app.cutout.DimenRes;
import app.cutout.DrawableRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvaro.cutout.model.CutoutData;
import com.fenvaro.cutout.model.CutoutParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CutoutView extends DetailView {

    /**
     * Log tag used by the OutOfMemoryError handlers of the two bitmap getters.
     */
    public final String TAG = "CutoutView";

    public final int defaultSize = 5;
    public final int defaultMode = 3;
    public Context context;
    /**
     * Canvas over resultBitmap; it is replaced whenever resultBitmap is rebuilt by onDraw or by
     * either getter.
     */
    public Canvas eraseCanvas;
    /**
     * Rebuilt from maskBitmap by onDraw, getDrawBitmap and getEraserBitmap, so it holds whichever
     * render ran last; drawMagnifier reads the one onDraw has just built.
     */
    public Bitmap resultBitmap;
    public Path drawPath = new Path();
    public Paint previewAlphaPaint;
    public Paint previewPaint;
    /**
     * Drawn stretched over bounds in preview mode, as long as it is set and not recycled.
     */
    public Bitmap previewImage;
    public Paint borderPaint;
    /**
     * Tiled checkerboard-style background drawn behind the preview image.
     */
    public BitmapDrawable backgroundDrawable;
    public BitmapShader magnifierShader;
    /**
     * Square drawable whose paint carries magnifierShader; its bounds are moved between the
     * top-left and top-right corners by drawMagnifier.
     */
    public ShapeDrawable magnifierDrawable;
    public Paint circlePaint;
    /**
     * Local matrix of the magnifier shader. Only translations are set after the identity scale, so
     * the magnifier shifts the view-sized image without enlarging it.
     */
    public final Matrix magnifierMatrix = new Matrix();
    /**
     * Sticky flag: it only flips when the finger enters a top-corner zone, so the magnifier moves
     * away from the finger and then stays put.
     */
    public boolean magnifierOnRight = false;
    /**
     * maskBitmap scaled to the view's size, built on the first magnifier draw after a bitmap or
     * size change and copied every frame after that.
     */
    public Bitmap cachedBitmap;
    public Paint overlayPaint;
    public Matrix bitmapMatrix = new Matrix();
    /**
     * Half the side of the magnifier square. initPaints resets it to 50dp, and magnifierSize is
     * always twice it.
     */
    public int magnifierMargin = 150;
    public int magnifierSize = 150 * 2;
    public Paint linePaint;
    public Paint dashPaint;
    public DashPathEffect dashEffect;
    public PaintFlagsDrawFilter drawFilter;
    //手指是否已抬起
    public boolean isSetUp = true;
    /**
     * Set by moveShapeTo to the shape bounds' left and top converted to view pixels; shape
     * gestures subtract these from the pivot before re-entering handleTouchPath.
     */
    public float offsetX;
    public float offsetY;
    //最小触摸点击控制
    public int touchSlop = 0;
    /**
     * Committed CutoutData records, replayed in list order by onDraw and the getters. Order
     * matters because an erase record clears whatever earlier records drew beneath it.
     */
    public List shapeDataList = new ArrayList<>();
    /**
     * Kept equal to shapeDataList after every commit: if the sizes differ, it is rebuilt from that
     * list. savedCount is then set to its size.
     */
    public List historyList = new ArrayList<>();
    /**
     * Bounds of the shape path in its own units, from setShapePath and after each edge stretch;
     * moveShapeTo sizes the selection box from it.
     */
    public RectF shapeBounds;
    /**
     * Width of the dashed stroke, read from a resource and rescaled into bitmap pixels by
     * initScale.
     */
    public int strokeWidthPx;
    /**
     * Paint for brush strokes (draw type 1), both committed and in progress.
     */
    public Paint eraserPaint;
    /**
     * DST_IN with alpha 0 makes the destination transparent wherever the path covers it. It is
     * used for erase strokes (mode and draw type 3), and by getDrawBitmap for every marked record.
     */
    public Paint maskPaint;
    /**
     * Brush stroke in progress, in bitmap coordinates; it is cleared when the finger lifts.
     */
    public RecordingPath brushPath;
    /**
     * Freehand outline in progress (mode 0); it is closed and cleared when the finger lifts.
     */
    public RecordingPath freePath;
    /**
     * Gathers the same points as the path of the active mode and becomes the committed record's
     * path, so each record owns a separate path object.
     */
    public RecordingPath currentPath;
    /**
     * Live shape after rotation and stretching; onDraw draws it with shapeOffset and scale
     * applied.
     */
    public RecordingPath workingPath;
    /**
     * Shape without rotation. rotateShape rebuilds workingPath from it every step, and a finished
     * edge stretch copies workingPath back into it.
     */
    public RecordingPath originalPath;
    /**
     * Copy of workingPath made on each mode-2 frame; getShapePath returns it.
     */
    public RecordingPath shapeCachePath;
    /**
     * Erase stroke in progress (mode 3), drawn live with maskPaint.
     */
    public RecordingPath movePath;
    public boolean freeStartPending = true;
    public Paint fillPaint;
    /**
     * Starts at 0.1, is divided by the pixels per dp in initPaints, and is multiplied by
     * widthScale in initScale; at 3 px per dp it becomes about 0.033.
     */
    public float strokeScale = 0.1F;
    /**
     * Offset from the selection centre to the point where the finger grabbed the shape body, in
     * bitmap units. Keeping it lets a drag hold the grab point instead of snapping the centre to
     * the finger.
     */
    public float shapeTranslateX;
    public float shapeTranslateY;

    /**
     * Translation in bitmap coordinates, applied before scaleX/scaleY when the live shape is
     * drawn, and stored in the shape's record.
     */
    public float shapeOffsetX = 0;
    public float shapeOffsetY = 0;

    /**
     * Bounding box of the touched points in view coordinates. initScale inverts it (min at the
     * view size, max at 0) so that the first updateBounds call sets it.
     */
    public float minX = 0;
    public float minY = 0;
    public float maxX = 0;
    public float maxY = 0;

    /**
     * Current drawing point in view coordinates, including verticalOffset; it is the centre of the
     * finger ring and the magnifier.
     */
    public float centerX;
    public float centerY;

    /**
     * Position at ACTION_DOWN including verticalOffset; the touch-slop test measures from here.
     */
    public float downX;
    public float downY;

    /**
     * Bitmap pixels per view pixel, recomputed by handleTouchPath and setShapePath; a 2000px-wide
     * bitmap in a 1000px-wide view gives 2.
     */
    public float widthScale = 1, heightScale = 1;

    //是否可预览
    public boolean previewMode = false;

    //是否可绘制
    public boolean drawMode = false;

    /**
     * Returns aspectRatio, which is declared in DetailView.
     */
    public float getBitmapRadio() {
        return aspectRatio;
    }

    public void setBitmapRadio(float bitmapRadio) {
        this.aspectRatio = bitmapRadio;
    }

    /**
     * 保存类型
     */
    public int saveFormat = 3;

    /**
     * 暂未使用
     */
    public int reservedIndex = 0;
    public boolean saveRequested = false;
    public String saveName;

    /**
     * 绘图模式
     */
    public int mode = 0;

    /**
     * 画笔大小
     */
    public int paintSize = 10;
    /**
     * Last brush size given to setPaintSize in dp; paintSize holds the same size in pixels,
     * rescaled to bitmap pixels once a bitmap and a view width exist.
     */
    public int paintSizeDp = 10;
    /**
     * Radius of the ring drawn around the drawing point: half of paintSize in view pixels, taken
     * before the rescale to bitmap pixels.
     */
    public int magnifierRadius = 25;

    /**
     * 小手指偏移量
     */
    public float verticalOffset;

    //图形大小
    public float scaleX = 1;
    /**
     * Shape scale used when drawing the live shape. rotateShape keeps it at 1 or more, and
     * setShapePath starts it at nine times the bitmap-per-view ratio.
     */
    public float scaleY = 1;
    /**
     * Selection corners after rotation by rotationAngle about the selection centre, in the same
     * TL, TR, BL, BR order as originalVertices.
     */
    public final float[] shapeVertices;
    /**
     * Each rotated corner pulled halfway toward the selection centre; the result goes to
     * CutoutHandles.
     */
    public final float[] scaledVertices;
    /**
     * Unrotated selection corners as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right; updateHandleRects reads indices 0/1, 2/3 and 6/7 by this order.
     */
    public float[] originalVertices;

    //图形操作handle区域
    public Rect rotateHandleRect;
    /**
     * All three handle rects keep the size set in initPaints; updateHandleRects only moves them so
     * each is centred on its corner.
     */
    public Rect moveHandleRect;
    public Rect scaleHandleRect;

    //回退、向前步骤
    public int commitState = 0;
    //历史步骤记录
    public int savedCount = 0;

    /**
     * Absolute shape rotation in degrees, accumulated by rotateShape and kept within plus or minus
     * 360 by the modulo.
     */
    public float rotationAngle = 0;

    /**
     * Angle measured on the previous move step, used to turn absolute angles into per-step deltas.
     */
    public float lastRotationAngle = 0;

    public Drawable rotateIcon;
    public Drawable moveIcon;
    public Drawable scaleIcon;

    /**
     * Box around the shape in view coordinates, padded by handleMargin; moveShapeTo sets it.
     */
    public RectF selectionRect;

    /**
     * Scratch matrix reused for rotation, stretching and handle placement; it is reset before
     * every use.
     */
    public Matrix shapeMatrix;
    public int handleMargin = 20;

    /**
     * Receives the rotated and half-scaled corners; its four edge handles are hit-tested in
     * handleShapeTouch and drawn in drawShapeHandles.
     */
    public CutoutHandles shapeHandleHelper;
    /**
     * True when a gesture starts on an edge handle or the scale handle. It lets the shape keep
     * moving while aligned, enables the cross lines, and hides the centre guides.
     */
    public boolean hitShape = false;

    public int pointRadius = 30;
    /**
     * Selection centre captured at finger up; shape gestures feed the pivot minus offsetX/offsetY
     * to handleTouchPath as the touch point.
     */
    public float pivotX;
    public float pivotY;
    public boolean showPoint = false;
    /**
     * True once the drawing point has moved more than touchSlop from the down point; the centre
     * guide lines are drawn only while it is set.
     */
    public boolean moved = false;
    //对齐辅助线
    public boolean alignedX = false;
    /**
     * Set when the selection centre is within 3px of the view's horizontal centre line; alignedX
     * does the same for the vertical line.
     */
    public boolean alignedY = false;
    public Paint guidePaint;
    public int guideColor = Color.BLUE;

    //当前图形操作模式
    public int shapeKind = 0;
    /**
     * Previous shape-mode touch point, used to decide whether the finger moved less than 3px while
     * the shape is snapped to a centre line.
     */
    public float lastX;
    public float lastY;
    /**
     * Previous finger position during an edge stretch; the sign of the change picks grow or
     * shrink.
     */
    public float lastDragY;
    public float lastDragX;
    /**
     * Distance between two fingers at the last pinch step, seeded when the second finger goes
     * down.
     */
    public float lastPointerDistance = 1;
    /**
     * Reference point for the rotation angle and the scale-handle distance ratio; set at finger
     * down and reset at finger up.
     */
    public float pivotDownX;
    public float pivotDownY;
    public final float baseRadius = 30.0F;
    public final float noValue = -1.0F;
    /**
     * Running scale input. A pinch adds distance changes scaled by 8 over twice the view width;
     * the scale handle replaces it with DisplayUtils.distanceRatio.
     */
    public float pinchDelta = 0;
    /**
     * pinchDelta at the previous step. Zero marks the start of a gesture, and ACTION_UP resets it.
     */
    public float lastPinch = 0;
    /**
     * Handles are drawn only while this is true; it turns false when a touch misses the shape and
     * all its handles.
     */
    public boolean shapeVisible = false;
    /**
     * Set when an edge handle starts a stretch; at finger up the stretched workingPath is copied
     * into originalPath so that later rotation starts from the stretched shape.
     */
    public boolean handleTouched = false;
    /**
     * Cleared to hold the shape still on a centre line for small finger moves, and set again by
     * any larger move or handle grab.
     */
    public boolean shouldMoveShape = true;
    //绘图图层颜色
    public int overlayColor = Color.BLUE;
    //放大镜
    public boolean showMagnifier = true;
    public final int pointerLimit = 1;

    public DetailView.CutoutListener cutoutListener;

    /**
     * The listener receives onRegionChanged after each commit and onShapeStateChanged(-1) when a
     * shape is committed or discarded.
     */
    public void setCutoutViewListener(DetailView.CutoutListener cutoutViewListener) {
        this.cutoutListener = cutoutViewListener;
    }

    /**
     * 获得绘制好的bitmap
     */
    public Bitmap getDrawBitmap() {
        // Works on a fresh copy of maskBitmap, so each call applies all records from scratch; it
        // also replaces the shared resultBitmap and eraseCanvas.
        try {
            resultBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
            eraseCanvas = new Canvas(resultBitmap);
            eraseCanvas.setDrawFilter(drawFilter);
            Iterator<CutoutData> it = shapeDataList.iterator();
            while (it.hasNext()) {
                CutoutData shapeData = it.next();
                int drawType = shapeData.getDrawType();
                // Brush, shape and closed-outline records are all drawn with maskPaint, which
                // clears the copy's pixels under them; erase records (type 3) are not drawn here.
                if (drawType == 1) {
                    maskPaint.setStyle(Paint.Style.STROKE);
                    maskPaint.setStrokeWidth(shapeData.getStrokeWidth());
                    eraseCanvas.drawPath(shapeData.getPath(), maskPaint);
                } else {
                    if (drawType == 2) {
                        maskPaint.setStrokeWidth(shapeData.getStrokeWidth());
                        maskPaint.setStyle(Paint.Style.FILL);
                        // save and restore keep this record's translate and scale from leaking
                        // into the records after it.
                        eraseCanvas.save();
                        eraseCanvas.translate(shapeData.getTranslateX(), shapeData.getTranslateY());
                        eraseCanvas.scale(shapeData.getScaleX(), shapeData.getScaleY());

                        eraseCanvas.drawPath(shapeData.getPath(), maskPaint);
                        eraseCanvas.restore();
                    } else {
                        if (drawType == 0) {
                            maskPaint.setStrokeWidth(shapeData.getStrokeWidth());
                            maskPaint.setStyle(Paint.Style.FILL);
                            eraseCanvas.drawPath(shapeData.getPath(), maskPaint);
                        }
                    }
                }
            }
            //恢复描边样式
            maskPaint.setStyle(Paint.Style.STROKE);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the method returns null instead of an unfinished render.
            Log.e(TAG, " e =" + e.getMessage());
            return null;
        }
        return resultBitmap;
    }

    /**
     * 获得绘制好的Mask
     */
    public Bitmap getEraserBitmap() {
        // Renders the records visibly instead of clearing them: brush strokes in red, shapes
        // filled red, closed outlines with dashPaint as currently set up, and any other type
        // cleared with maskPaint.
        try {
            resultBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
            eraseCanvas = new Canvas(resultBitmap);
            eraseCanvas.setDrawFilter(drawFilter);
            Iterator it = shapeDataList.iterator();
            while (it.hasNext()) {
                CutoutData shapeData = (CutoutData) it.next();
                int drawType = shapeData.getDrawType();
                if (drawType == 1) {
                    eraserPaint.setColor(Color.RED);
                    eraserPaint.setStrokeWidth(shapeData.getStrokeWidth());
                    eraseCanvas.drawPath(shapeData.getPath(), eraserPaint);
                } else if (drawType == 2) {
                    fillPaint.setColor(Color.RED);
                    // The record's translate and scale match what onDraw applied to the live shape
                    // when it was committed.
                    eraseCanvas.save();
                    eraseCanvas.translate(shapeData.getTranslateX(), shapeData.getTranslateY());
                    eraseCanvas.scale(shapeData.getScaleX(), shapeData.getScaleY());
                    eraseCanvas.drawPath(shapeData.getPath(), fillPaint);
                    eraseCanvas.restore();
                } else if (drawType == 0) {
                    eraseCanvas.drawPath(shapeData.getPath(), dashPaint);
                } else {
                    maskPaint.setStrokeWidth(shapeData.getStrokeWidth());
                    eraseCanvas.drawPath(shapeData.getPath(), maskPaint);
                }
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, " e=" + e.getMessage());
        }
        return resultBitmap;
    }

    /**
     * 获得组成外包的Rect
     */
    public RectF getCropRectFScale() {
        // Pads the touched bounding box by 10dp on every side. With minX 100, maxX 400 and 3 px
        // per dp, the margin is 30 and the result runs from 70 to 430. Before any touch the box is
        // still inverted, as initScale left it.
        RectF cropBounds = new RectF();
        int margin = DisplayUtils.dpToPx(context, 10.0F);
        int left = (int) (minX - margin);
        int top = (int) (minY - margin);
        int right = (int) (maxX + margin);
        int bottom = (int) maxY + margin;
        cropBounds.set(left, top, right, bottom);
        return cropBounds;
    }

    /**
     * View-to-bitmap mapping, rebuilt on each handleTouchPath call and in initScale.
     */
    public Matrix viewMatrix = new Matrix();

    /**
     * Returns the copy of workingPath made during the last mode-2 frame of onDraw.
     */
    public Path getShapePath() {
        return shapeCachePath;
    }

    /**
     * 返回当前操作的步骤
     */
    private int getSate() {
        // Maps the history to a state code: 3 when empty, 2 when savedCount equals the size, 1
        // when savedCount is 0, else 0; with four records and savedCount 4 the result is 2.
        int hisCount = historyList.size();
        if (hisCount == 0) {
            return 3;
        } else if (savedCount == hisCount) {
            return 2;
        } else if (savedCount == 0) {
            return 1;
        }
        return 0;
    }

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The vertex arrays and handle rects are allocated before initPaints, because initPaints sets
     * the sizes of the handle rects.
     */
    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shapeVertices = new float[8];
        originalVertices = new float[8];
        scaledVertices = new float[8];
        rotateHandleRect = new Rect();
        moveHandleRect = new Rect();
        scaleHandleRect = new Rect();
        shapeBounds = new RectF();
        selectionRect = new RectF();
        shapeMatrix = new Matrix();
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        shapeHandleHelper = new CutoutHandles(resources);
        // Accent colour used for in-progress strokes and the live shape fill.
        overlayColor = resources.getColor(AccentColorRes.accentColor);
        drawFilter = new PaintFlagsDrawFilter(0, 1);
        pointRadius = resources.getDimensionPixelSize(DimenRes.touchPointRadius);

        // Brush size in pixels from the default 10dp; at 3 px per dp paintSize is 30 and
        // magnifierRadius is 15.
        paintSize = DisplayUtils.dpToPx(context, paintSizeDp);
        magnifierRadius = (int) (paintSize * 0.5f);

        overlayPaint = new Paint();
        // Alpha used when the overlay is drawn into the magnifier image.
        overlayPaint.setAlpha(80);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeWidth((float) paintSize);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);

        previewAlphaPaint = new Paint();
        previewAlphaPaint.setAntiAlias(true);
        previewAlphaPaint.setStrokeJoin(Paint.Join.ROUND);
        previewAlphaPaint.setStrokeCap(Paint.Cap.ROUND);
        previewAlphaPaint.setAlpha(254);

        previewPaint = new Paint();
        previewPaint.setAntiAlias(true);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);
        previewPaint.setStrokeWidth(20.0F);
        previewPaint.setColor(Color.RED);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(2.0F);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAlpha(125);
        linePaint.setColor(Color.WHITE);

        strokeWidthPx = resources.getDimensionPixelSize(DimenRes.dashStrokeWidth);
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(strokeWidthPx);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.RED);

        // Dashes of 20 on and 20 off with a phase of 10; initScale replaces this with intervals
        // scaled to bitmap pixels.
        dashEffect  = new DashPathEffect(new float[]{20.0F, 20.0F}, 10.0F);
        dashPaint.setPathEffect(dashEffect);

        eraserPaint = new Paint(5);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setColor(Color.RED);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);

        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth((float) paintSize);

        maskPaint = new Paint();
        // DST_IN keeps the destination only where the source is opaque, so with alpha 0 every
        // stroke drawn with this paint erases.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setAlpha(0);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeWidth((float) paintSize);

        circlePaint = new Paint(1);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(5.0F);
        circlePaint.setAlpha(200);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1.0F);
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);

        guideColor = context.getResources().getColor(AccentColorRes.accentColor);
        int guideStroke = DisplayUtils.dpToPx(context, (float) 2);
        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeWidth(guideStroke);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(this.guideColor);

        //设置预览背景
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.previewBackground);
        backgroundDrawable = new BitmapDrawable(context.getResources(), bgBitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundDrawable.setDither(true);

        // Magnifier margin of 50dp, giving a 100dp square; at 3 px per dp that is 150 and 300
        // pixels.
        magnifierMargin = DisplayUtils.dpToPx(context, 50.0F);
        magnifierSize = magnifierMargin * 2;
        magnifierDrawable = new ShapeDrawable(new RectShape());
        magnifierDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        magnifierMatrix.setScale(1.0F, 1.0F);
        // Each RecordingPath is created once here and reset between uses, except currentPath,
        // which is re-created for every gesture.
        brushPath = new RecordingPath(null);
        movePath = new RecordingPath(null);
        shapeCachePath = new RecordingPath(null);
        originalPath = new RecordingPath(null);
        freePath = new RecordingPath(null);
        workingPath = new RecordingPath(null);

        // The platform's scaled touch slop; onTouchEvent only treats a move as real beyond it.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rotateIcon = resources.getDrawable(DrawableRes.rotateIcon);
        scaleIcon = resources.getDrawable(DrawableRes.scaleIcon);
        moveIcon = resources.getDrawable(DrawableRes.moveIcon);

        // All three handles start at the origin with the same size; updateHandleRects later moves
        // them onto the shape's corners.
        int storeHandle = resources.getDimensionPixelSize(DimenRes.handleSize);
        rotateHandleRect.set(0, 0, storeHandle, storeHandle);
        scaleHandleRect.set(0, 0, storeHandle, storeHandle);
        moveHandleRect.set(0, 0, storeHandle, storeHandle);
        // Divides by the pixel count of one dp.
        strokeScale /=(float) DisplayUtils.dpToPx(context,1.0F);
    }

    /**
     * Sets the view-to-bitmap scale and, when resetValue is true, converts brush and dash sizes
     * into bitmap pixels, because records are drawn into a bitmap-sized copy.
     */
    private void initScale(boolean resetValue) {
        viewMatrix.reset();
        float xScale = maskBitmap.getWidth() * 1.0F / contentWidth;
        float yScale = maskBitmap.getHeight() * 1.0F / contentHeight;
        viewMatrix.postScale(xScale, yScale);
        Matrix testMatrix = new Matrix();
        testMatrix.postScale(xScale, yScale);
        RectF testRectF = new RectF();
        testMatrix.mapRect(testRectF, bounds);
        testMatrix.postTranslate(-testRectF.left, -testRectF.top);
        // Example: a 2000px bitmap in a 1000px view gives an xScale of 2, so a paintSize of 30
        // becomes 60 and the dash intervals become 40 on and 40 off.
        if (resetValue) {
            paintSize = (int) (DisplayUtils.dpToPx(context, paintSizeDp) * xScale);
            strokeWidthPx = (int) (getResources().getDimensionPixelSize(DimenRes.dashStrokeWidth) * xScale);
            int strokeWidth = (int) (20 * xScale);
            dashEffect = new DashPathEffect(new float[]{strokeWidth, strokeWidth}, 0);
            dashPaint.setPathEffect(dashEffect);
            dashPaint.setStrokeWidth(strokeWidthPx);
            // widthScale is whatever handleTouchPath or setShapePath last computed, starting at 1.
            strokeScale = 0.1F / (float) DisplayUtils.dpToPx(context, 1.0F) * widthScale;

        }
        // Starts the drawing point at the middle of the view.
        centerX = contentWidth / 2;
        centerY = contentHeight / 2;

        // Inverted extremes, so that the first min and max comparison takes the touched point.
        minX = contentWidth;
        minY = contentHeight;
        maxX = 0;
        maxY = 0;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds is set to the whole view; it is the destination rect for drawing the bitmap and
        // the rect that viewMatrix maps to find its origin. The scale setup is skipped until a
        // bitmap has been set.
        contentWidth = w;
        contentHeight = h;
        cachedBitmap = null;
        if (maskBitmap != null) {
            bounds = new RectF(0, 0, contentWidth, contentHeight);
            initScale(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In draw mode every event goes straight to this view's onTouchEvent, so DetailView's own
        // dispatch is skipped.
        if (drawMode) {
            return onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In preview mode, or on any two-finger event outside shape mode, the event is consumed,
        // nothing is drawn, and the magnifier is hidden.
        if (previewMode || (event.getPointerCount() == 2 && mode != 2)) {
            showMagnifier = false;
            return true;
        }
        if (drawMode) {
            showMagnifier = true;
            // The copy passed on below is the event that handleTouchPath and rotateShape read.
            MotionEvent event2 = MotionEvent.obtain(event);
            int action = event2.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    centerX = event2.getX();
                    // verticalOffset moves the drawing point away from the fingertip so that the
                    // finger does not cover it.
                    centerY = event2.getY() + verticalOffset;
                    int dX = (int) (centerX - downX);
                    int dY = (int) (centerY - downY);
                    moved = (Math.abs(dX) > touchSlop ||
                            Math.abs(dY) > touchSlop);
                    if (moved) {
                        // Two-finger pinch in shape mode: ACTION_POINTER_DOWN set shapeKind to 2.
                        if (event2.getPointerCount() == 2 && shapeKind == 2) {
                            float distance = getPointerDistance(event2);
                            // Example: fingers moving 50px further apart in a 1000px-wide view add
                            // 50 × 8 / 1000 / 2 = 0.2 to pinchDelta.
                            float distanceDelta = (distance - lastPointerDistance) * 8.0F;
                            pinchDelta = pinchDelta + distanceDelta / contentWidth / 2;
                            rotateShape(event2, true);
                            lastPointerDistance = distance;
                        } else if (shapeKind == 3) {
                            pinchDelta = DisplayUtils.distanceRatio(
                                    selectionRect.centerX(),
                                    selectionRect.centerY(),
                                    pivotDownX,
                                    pivotDownY,
                                    centerX,
                                    centerY
                            );
                            rotateShape(event2, false);
                        } else if (shapeKind == 5 || shapeKind == 7) {
                            float deltaX = centerX - lastDragX;
                            float scale = (shapeKind == 5 ? deltaX < 0.0F : !(deltaX < 0.0F)) ? 1.02F : 0.98F;
                            shapeMatrix.reset();
                            shapeMatrix.setScale(scale, 1.0F, shapeBounds.centerX(), shapeBounds.centerY());
                            workingPath.transform(shapeMatrix);
                            // Recomputing the bounds centres the next stretch on the new box and
                            // sizes the selection box in moveShapeTo.
                            workingPath.computeBounds(shapeBounds, true);
                            // Passing the pivot minus the offset keeps the shape where it was
                            // while its size changes.
                            handleTouchPath(event2, pivotX - offsetX, pivotY - offsetY);
                            lastDragX = centerX;
                        } else if (shapeKind == 6 || shapeKind == 8) {
                            float deltaY = centerY - lastDragY;
                            float scale = (shapeKind == 6 ? deltaY < 0.0F : !(deltaY < 0.0F)) ? 1.02F : 0.98F;
                            shapeMatrix.reset();
                            shapeMatrix.setScale(1.0F, scale, shapeBounds.centerX(), shapeBounds.centerY());
                            workingPath.transform(shapeMatrix);
                            workingPath.computeBounds(shapeBounds, true);
                            handleTouchPath(event2, pivotX - offsetX, pivotY - offsetY);
                            lastDragY = centerY;
                        } else {
                            // Plain strokes and shape drags follow the drawing point.
                            handleTouchPath(event2, centerX, centerY);
                        }
                    }
                    break;
                // Finger down resets every anchor, and clearing isSetUp makes onDraw start drawing
                // the stroke in progress.
                case MotionEvent.ACTION_DOWN:
                    isSetUp = false;
                    moved = false;
                    currentPath = new RecordingPath(null);
                    downX = event2.getX();
                    downY = event2.getY() + verticalOffset;
                    centerX = downX;
                    centerY = downY;
                    pivotDownX = downX;
                    lastDragX = downX;
                    pivotDownY = downY;
                    lastDragY = downY;
                    handleTouchPath(event2, downX, downY);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger switches to pinch mode unless an edge stretch is already
                    // running.
                    boolean actionFlag = shapeKind == 6 || shapeKind == 8 || shapeKind == 5 || shapeKind == 7;
                    if (event2.getPointerCount() == 2 && !actionFlag) {
                        shapeKind = 2;
                        lastPointerDistance = getPointerDistance(event2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL takes the same path, but handleTouchPath only records a stroke on
                // ACTION_UP, so a cancelled stroke is dropped.
                case MotionEvent.ACTION_CANCEL:
                    moved = false;
                    isSetUp = true;
                    alignedX = false;
                    alignedY = false;
                    lastPinch = 0.0F;
                    float x = event2.getX();
                    float y =  event2.getY() + verticalOffset;
                    pivotDownX = x;
                    pivotDownY = y;
                    // The next shape gesture pivots on the current selection centre.
                    pivotX = selectionRect.centerX();
                    pivotY = selectionRect.centerY();
                    handleTouchPath(event2, x, y);
                    // After a pinch or a scale-handle drag the handles stay shown.
                    if (shapeKind == 3 || shapeKind == 2) {
                        shapeVisible = true;
                    }
                    // Bakes the finished stretch into the base path, because rotateShape always
                    // starts again from originalPath.
                    if (handleTouched) {
                        originalPath.reset();
                        originalPath.addPath(workingPath);
                    }
                    shapeKind = 0;
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 绘制相关操作（笔画、手型、矩形等）
     *
     * @param eventIn
     * @param touchX
     * @param touchY
     */
    private void handleTouchPath(MotionEvent eventIn, float touchX, float touchY) {
        // A missing bitmap or a zero view size would make the scale ratios meaningless or divide
        // by zero, so the event is ignored.
        if (maskBitmap == null || contentWidth == 0 || contentHeight == 0) {
            return;
        }
        // Maps view points to bitmap pixels: scale by the bitmap-per-view ratio, then shift by the
        // mapped origin of bounds, which is 0 because bounds starts at 0,0. In a 1000x1500 view
        // over a 2000x3000 bitmap, touch (300,400) maps to (600,800).
        viewMatrix.reset();
        float[] pointCoords = new float[2];
        pointCoords[0] = touchX;
        pointCoords[1] = touchY;
        widthScale = (float) maskBitmap.getWidth() * 1.0f / (float) contentWidth;
        heightScale = (float) maskBitmap.getHeight() * 1.0f / (float) contentHeight;
        //将手指的位置还原到 和图片相同的矩阵中，求得手指在图片中点击的位置
        viewMatrix.postScale(widthScale, heightScale);   //将图片区域放缩到和手指点击的区域一样大小
        RectF testRect = new RectF();
        viewMatrix.mapRect(testRect, bounds);  //图片矩阵
        viewMatrix.postTranslate(-testRect.left, -testRect.top);
        viewMatrix.mapPoints(pointCoords);  //手指点的中间
        float imageX = pointCoords[0];
        float imageY = pointCoords[1];
        //确定图形绘图区域大小
        if (mode != 2 && mode != 3) {
            updateBounds(touchX, touchY);
        }
        switch (eventIn.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new RecordingPath(null);
                if (mode == 3) {
                    movePath.moveTo(imageX, imageY);
                } else if (mode == 1) {
                    freeStartPending = false;
                    brushPath.moveTo(imageX, imageY);
                } else if (mode == 2) {
                    // Seeds the previous point that the snap test compares against.
                    lastX = downX;
                    lastY = downY;
                    handleShapeTouch(imageX, imageY, true, (int) touchX, (int) touchY);
                } else if (mode == 0) {
                    freeStartPending = false;
                    freePath.moveTo(imageX, imageY);
                }
                // currentPath collects points in every mode, but in shape mode it is never
                // recorded.
                currentPath.moveTo(imageX, imageY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 3) {
                    movePath.lineTo(imageX, imageY);
                } else if(mode == 1) {
                    brushPath.lineTo(imageX, imageY);
                } else if (mode == 2) {
                    handleShapeTouch(imageX, imageY, false, (int) touchX, (int) touchY);
                } else if (mode == 0) {
                    freePath.lineTo(imageX, imageY);
                }
                currentPath.lineTo(imageX, imageY);
                break;
            case MotionEvent.ACTION_UP:
                // Shape mode records nothing on finger up; shapes are only recorded through
                // commitShape.
                if (mode != 2) {
                    CutoutData shapeData = new CutoutData();
                    if (mode == 0) {
                        // The outline is closed so that it fills as a region; the stroke width of
                        // 1 is stored because it is drawn filled.
                        freePath.close();
                        currentPath.close();
                        shapeData.setStrokeWidth(1.0F);
                    } else {
                        // The brush size at the moment of lifting is stored, so later size changes
                        // do not alter this record.
                        shapeData.setStrokeWidth(paintSize);
                    }
                    // drawType equals the mode, so onDraw's branches for types 0 to 3 match the
                    // modes one to one.
                    shapeData.setDrawType(mode);
                    shapeData.setPath(currentPath);
                    shapeData.setMinX(minX);
                    shapeData.setMaxX(maxX);
                    shapeData.setMinY(minY);
                    shapeData.setMaxY(maxY);
                    shapeDataList.add(shapeData);
                    historyList.add(shapeData);
                    brushPath.reset();
                    movePath.reset();
                    freePath.reset();
                    // Both lists were just appended together, so they only differ here if one was
                    // shortened elsewhere; it is then rebuilt from shapeDataList.
                    if (historyList.size() != shapeDataList.size()) {
                        historyList.clear();
                        historyList.addAll(shapeDataList);
                    }
                    savedCount = historyList.size();
                    commitState = 2;
                    if (cutoutListener != null) {
                        // The third argument is always 0 here, because savedCount was just set to
                        // the size of historyList.
                        cutoutListener.onRegionChanged(2, savedCount, historyList.size() - savedCount);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                brushPath.reset();
                movePath.reset();
                freePath.reset();
                break;
            default:
                break;
        }
    }

    /**
     * 绘制图形的区域
     *
     * @param touchX
     * @param touchY
     */
    private void updateBounds(float touchX, float touchY) {
        // The box is stored in view coordinates, unlike the paths, which are in bitmap pixels.
        minX = Math.min(touchX, minX);
        minY = Math.min(touchY, minY);
        maxY = Math.max(touchY, maxY);
        maxX = Math.max(touchX, maxX);
    }

    /**
     * 绘制完成后，给区域边界值赋值
     * @param limitRect
     */
    private void setBoundsLimit(RectF limitRect) {
        // Grows the crop box to include a committed shape's selection box; a null rect is ignored.
        if (limitRect != null) {
            minX = Math.min(minX, limitRect.left);
            maxX = Math.max(maxX, limitRect.right);
            minY = Math.min(minY, limitRect.top);
            maxY = Math.max(maxY, limitRect.bottom);
        }
    }

    public void setCutoutParameter(CutoutParameter cutoutParameter) {
        // A null parameter is ignored. The saved lists are appended to whatever the lists already
        // hold, while the bounds, offset, mode and commit state are overwritten.
        if (cutoutParameter != null) {
            if (cutoutParameter.getHistoryList() != null && cutoutParameter.getHistoryList().size() > 0) {
                historyList.addAll(cutoutParameter.getHistoryList());
            }
            if (cutoutParameter.getDataList() != null && cutoutParameter.getDataList().size() > 0) {
                shapeDataList.addAll(cutoutParameter.getDataList());
            }

            maxY = cutoutParameter.getMaxY();
            minY = cutoutParameter.getMinY();
            maxX = cutoutParameter.getMaxX();
            minX = cutoutParameter.getMinX();
            verticalOffset = cutoutParameter.getOffset();
            mode = cutoutParameter.getOperateMode();
            commitState = cutoutParameter.getCommitState();
            invalidate();
        }
    }

    public void setCutoutPreview(boolean cutoutPreview) {
        previewMode = cutoutPreview;
        invalidate();   //刷新界面
    }

    public void setDrawMode(boolean drawMode) {
        // Only affects how events are routed; nothing is redrawn.
        this.drawMode = drawMode;
    }

    /**
     * 主要包含了绘画区域（vector,Canvas,放大镜,shapeHandle）
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing beyond the parent's drawing happens until a bitmap is set.
        if (maskBitmap == null) {
            return;
        }
        canvas.setDrawFilter(drawFilter);
        if (previewMode) {
            //绘制背景
            drawPreviewImage(canvas);
            //绘制预览bitmap
            if (previewImage != null && !previewImage.isRecycled()) {
                // The preview image is stretched to the full view rect.
                canvas.drawBitmap(previewImage, null, bounds, previewAlphaPaint);
                canvas.drawPath(drawPath, previewPaint);
            }
        } else {
            // Every frame replays all records onto a new copy of maskBitmap, so the cost grows
            // with the record count and the bitmap size. An OutOfMemoryError anywhere in this
            // block is caught and the rest of the frame is skipped.
            try {
                resultBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
                eraseCanvas = new Canvas(resultBitmap);
                eraseCanvas.setDrawFilter(drawFilter);
                Iterator<CutoutData> it = shapeDataList.iterator();
                while (it.hasNext()) {
                    CutoutData shapeData = it.next();
                    int drawType = shapeData.getDrawType();
                    if (drawType == 3) {   //擦除路径
                        maskPaint.setStrokeWidth(shapeData.getStrokeWidth());
                        eraseCanvas.drawPath(shapeData.getPath(), maskPaint);
                    } else {
                        if (drawType == 1) {   //画笔路径
                            eraserPaint.setColor(Color.RED);
                            // Alpha is reset to 255 because the brush stroke in progress lowers
                            // this shared paint to 200.
                            eraserPaint.setAlpha(255);
                            eraserPaint.setStrokeWidth(shapeData.getStrokeWidth());
                            eraseCanvas.drawPath(shapeData.getPath(), eraserPaint);
                        } else {
                            if (drawType == 2) {     //图形
                                fillPaint.setColor(Color.RED);
                                // The same reset applies to fillPaint, which the live shape sets
                                // to alpha 200.
                                fillPaint.setAlpha(255);
                                eraseCanvas.save();
                                eraseCanvas.translate(shapeData.getTranslateX(), shapeData.getTranslateY());
                                eraseCanvas.scale(shapeData.getScaleX(), shapeData.getScaleY());
                                eraseCanvas.drawPath(shapeData.getPath(), fillPaint);
                                eraseCanvas.restore();
                            } else {
                                if (drawType == 0) {    //填充闭合路径
                                    dashPaint.setColor(Color.RED);
                                    // Closed outlines are filled red; the stroke in progress below
                                    // switches this shared paint back to STROKE.
                                    dashPaint.setStyle(Paint.Style.FILL);
                                    eraseCanvas.drawPath(shapeData.getPath(), dashPaint);
                                }
                            }
                        }
                    }
                }
                // While the finger is down, the stroke in progress is drawn on top of the
                // committed records at the current brush size.
                if (!isSetUp) {   //正在点击状态，添加绘图path
                    maskPaint.setStrokeWidth(paintSize);
                    eraserPaint.setStrokeWidth(paintSize);
                    if (mode == 3) {
                        // An erase in progress clears pixels live, the same way a committed erase
                        // does.
                        eraseCanvas.drawPath(movePath, maskPaint);
                    } else if (mode == 1) {
                        eraserPaint.setColor(overlayColor);
                        eraserPaint.setAlpha(200);
                        eraseCanvas.drawPath(brushPath, eraserPaint);
                    } else if (mode == 0) {
                        dashPaint.setColor(overlayColor);
                        dashPaint.setStyle(Paint.Style.STROKE);
                        eraseCanvas.drawPath(freePath, dashPaint);
                    }
                }
                // The live shape is translated and scaled without save and restore, since
                // eraseCanvas is rebuilt on the next frame.
                if (mode == 2 && !workingPath.isEmpty()) {
                    fillPaint.setColor(overlayColor);
                    fillPaint.setAlpha(200);
                    eraseCanvas.translate(shapeOffsetX, shapeOffsetY);
                    eraseCanvas.scale(scaleX, scaleY);
                    shapeCachePath.reset();
                    shapeCachePath.addPath(workingPath);
                    eraseCanvas.drawPath(shapeCachePath, fillPaint);
                }
                // The whole overlay is composited through a layer with alpha 100, so the marks
                // appear translucent over the parent's drawing.
                int saveCount = canvas.saveLayerAlpha(0.0F, 0.0F, (float) contentWidth, (float) contentHeight, 100);
                canvas.drawBitmap(resultBitmap, null, bounds, null);
                canvas.restoreToCount(saveCount);
                // Handles and the touch point are drawn after the layer, so they stay at full
                // opacity.
                drawShapeHandles(canvas);
                drawTouchPoint(canvas);
                // The magnifier appears only while the finger is down outside shape mode, and only
                // when onTouchEvent has not hidden it.
                if (!isSetUp && mode != 2 && showMagnifier) {
                    canvas.drawCircle(centerX, centerY, magnifierRadius, circlePaint);
                    drawMagnifier(canvas);
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * 绘制预览背景
     * @param canvas
     */
    private void drawPreviewImage(Canvas canvas) {
        if (backgroundDrawable != null) {
            // The tiles extend a fifth beyond the view width: 1200 for a 1000px-wide view.
            backgroundDrawable.setBounds(
                    0,
                    0,
                    contentWidth + contentWidth / 5,
                    contentHeight);
            backgroundDrawable.draw(canvas);
        }
    }

    /**
     * 移动图形
     *
     * @param touchLimitX 当前画笔所在位置
     * @param touchLimitY
     */
    private void moveShapeTo(int touchLimitX, int touchLimitY) {
        // Converts half the path size into view pixels. With setShapePath's scaleX of 9 ×
        // widthScale the factor is 4.5, so a path 20 units wide gives a half-width of 90 and a box
        // 180 pixels wide before the margin.
        float xCompensate = scaleX / widthScale / 2 ;
        float yCompensate = scaleY / heightScale / 2 ;

        float slopeX = shapeBounds.width() * xCompensate;
        float slopeY = shapeBounds.height() * yCompensate;

        // A path whose bounds do not start at the origin moves the box by its left and top edges
        // in the same view units.
        offsetX = shapeBounds.left * xCompensate;
        offsetY = shapeBounds.top * yCompensate;

        int touchX = touchLimitX;   //当前点击位置
        int touchY = touchLimitY;

        int margin = handleMargin;  //shape扩大区域距离

        int left = (int) (touchX - slopeX + offsetX - margin);   //左上角位置
        int top = (int) (touchY - slopeY + offsetY - margin);
        int right = (int) (touchX + slopeX + offsetX + margin);  //右下角位置
        int bottom = (int) (touchY + slopeY + offsetY + margin);

        // The box is centred on the touch point plus the offset, padded by handleMargin on every
        // side; the corners are stored in the order updateHandleRects expects.
        selectionRect.set((float)left, (float)top, (float)right, (float)bottom);  //handle定点位置
        originalVertices[0] = (float) left;
        originalVertices[1] = (float) top;
        originalVertices[2] = (float) right;
        originalVertices[3] = (float) top;
        originalVertices[4] = (float) left;
        originalVertices[5] = (float) bottom;
        originalVertices[6] = (float) right;
        originalVertices[7] = (float) bottom;
        updateHandleRects();
    }

    private void rotateShape(MotionEvent event, boolean scaleAnimating) {
        // Absolute angle between the reference point and the current point about the selection
        // centre, reduced modulo 360.
        float angle = DisplayUtils.angleBetween(selectionRect.centerX(), selectionRect.centerY(), pivotDownX, pivotDownY, centerX, centerY) % 360.0F;
        float rotationDelta = angle - lastRotationAngle;
        // Steps of 9° or more are ignored as jumps; a change from 359° to 1° gives a delta of -358
        // and leaves the rotation as it was.
        if (rotationDelta != 0.0F && Math.abs(rotationDelta) < 9.0F) {
            rotationAngle = (rotationAngle + rotationDelta) % 360.0F;
            // Snaps to 0 when the rotation is within 5° and the raw angle is under 10°.
            if (Math.abs(rotationAngle) < 5.0F && Math.abs(angle) < 10.0F) {
                rotationAngle = 0.0F;
            }
            // Rotation is absolute, so it is applied to a fresh copy of originalPath; transforming
            // workingPath again would stack rotations.
            workingPath.reset();
            workingPath.addPath(originalPath);
            shapeMatrix.reset();
            shapeMatrix.setRotate(rotationAngle, shapeBounds.centerX(), shapeBounds.centerY());
            workingPath.transform(shapeMatrix);
        }
        lastRotationAngle = angle;
        // The first step of a gesture seeds the previous value, so the scale does not jump.
        if (lastPinch == 0.0F) {
            lastPinch = pinchDelta;
        }
        float scaleFactor;
        // The scale handle uses a gain of 10 and a pinch a gain of 5, both multiplied by
        // widthScale. A 0.02 rise in pinchDelta with a widthScale of 2 adds 0.4 on the scale
        // handle.
        if (!scaleAnimating) {
            scaleFactor = (pinchDelta - lastPinch) * widthScale * 10.0F;
        } else {
            scaleFactor = (pinchDelta - lastPinch) * widthScale * 5.0F;
        }

        scaleX += scaleFactor;
        scaleY += scaleFactor;
        // The shape never gets smaller than 1× in either axis.
        if (scaleX < 1.0F) {
            scaleX = 1.0F;
        }

        if (scaleY < 1.0F) {
            scaleY = 1.0F;
        }

        lastPinch = pinchDelta;
        // Re-enters with the MOVE event, which reaches handleShapeTouch and moves the selection
        // box to the new size.
        handleTouchPath(event, pivotX - offsetX, pivotY - offsetY);
    }

    private void handleShapeTouch(float xInput, float yInput, boolean isDown, int touchLocationX, int touchLocationY) {
        // On down, hit-testing runs in priority order: edge handles (only when the rotation is
        // under 3°), then the three corner handles, then the shape body, and otherwise a miss (9).
        if (isDown) {
            this.handleTouched = false;
            boolean lockRotationMode = Math.abs(this.rotationAngle) < 3.0F;

            float touchX = (float) touchLocationX;
            // verticalOffset is removed so that the fingertip, not the offset drawing point, must
            // land on a handle.
            float touchY = (float) touchLocationY - this.verticalOffset;
            if (this.shapeHandleHelper.getLeftHandle().contains(touchX, touchY) && lockRotationMode) {
                this.shapeKind = 5;
                this.hitShape = true;
                this.handleTouched = true;
            } else if (this.shapeHandleHelper.getTopHandle().contains(touchX, touchY) && lockRotationMode) {
                this.shapeKind = 6;
                this.hitShape = true;
                this.handleTouched = true;
            } else if (this.shapeHandleHelper.getRightHandle().contains(touchX, touchY) && lockRotationMode) {
                this.shapeKind = 7;
                this.hitShape = true;
                this.handleTouched = true;
            } else if (this.shapeHandleHelper.getBottomHandle().contains(touchX, touchY) && lockRotationMode) {
                this.shapeKind = 8;
                this.hitShape = true;
                this.handleTouched = true;
            } else if (this.rotateHandleRect.contains(touchLocationX, (int) touchY)) {
                this.shapeKind = 1;
                this.hitShape = false;
            } else if (this.scaleHandleRect.contains(touchLocationX, (int) touchY)) {
                this.shapeKind = 3;
                this.hitShape = true;
            } else if (this.moveHandleRect.contains(touchLocationX, (int) touchY)) {
                this.shapeKind = 4;
                this.hitShape = false;
            } else if (this.selectionRect.contains(touchX, touchY)) {
                this.shapeKind = 0;
                this.hitShape = false;
                // Records the grab offset in bitmap units, so a drag keeps the shape under the
                // same spot of the finger.
                this.shapeTranslateX = (this.centerX - this.selectionRect.centerX()) * widthScale;
                this.shapeTranslateY = (this.centerY - this.selectionRect.centerY()) * heightScale;
            } else {
                this.hitShape = false;
                this.shapeKind = 9;
            }
        }

        // Any miss hides the handles until the next touch.
        this.shapeVisible = this.shapeKind != 9;

        // Touching the top-left handle discards the shape. This runs on every call while shapeKind
        // is 1, not only on down.
        if (this.shapeKind == 1) {
            this.originalPath.reset();
            this.workingPath.reset();
            if (this.cutoutListener != null) {
                this.cutoutListener.onShapeStateChanged(-1);
            }
        } else if (this.shapeKind == 4) {
            this.commitShape();
        }

        // Moves only happen while the finger is down, never on the down event itself.
        if (!isDown && !this.isSetUp) {
            if (this.shapeKind != 9) {
                // Handle gestures drop the grab offset, so the shape centres on the pivot.
                if (this.shapeKind != 0) {
                    this.shapeTranslateX = 0.0F;
                    this.shapeTranslateY = 0.0F;
                }

                // Snapping to the centre lines applies to drags, not to scaling or pinching. With
                // the selection centre at x 501 in a 1000px view the distance is 1, so alignedX is
                // set and moves under 3px leave the shape in place.
                if (this.shapeKind != 3 && this.shapeKind != 2) {
                    float distanceFromMidVertical = this.selectionRect.centerX() - (float)(this.contentWidth / 2);
                    float distanceFromMidHorizontal = this.selectionRect.centerY() - (float)(this.contentHeight / 2);
                    this.alignedX = Math.abs(distanceFromMidVertical) < 3.0F;
                    this.alignedY = Math.abs(distanceFromMidHorizontal) < 3.0F;
                    float moveX = Math.abs((float)touchLocationX - this.lastX);
                    float moveY = Math.abs((float)touchLocationY - this.lastY);
                    if (this.alignedX && moveX < 3.0F) {
                        this.shouldMoveShape = false;
                    }

                    if (this.alignedY && moveY < 3.0F) {
                        this.shouldMoveShape = false;
                    }

                    // Movement of more than 3px, a lost alignment, or a handle grab all let the
                    // shape follow again.
                    if (!this.alignedX && !this.alignedY || moveX > 3.0F || moveY > 3.0F || this.hitShape) {
                        this.shouldMoveShape = true;
                    }
                } else {
                    this.shouldMoveShape = true;
                }

                if (this.shouldMoveShape) {
                    // Places the centre of the scaled path's extent (left plus width, times the
                    // scale, halved) at the input point in bitmap coordinates, minus any grab
                    // offset.
                    this.shapeOffsetX = xInput - (this.shapeBounds.width() + this.shapeBounds.left) * this.scaleX / 2.0F - this.shapeTranslateX;
                    this.shapeOffsetY = yInput - (this.shapeBounds.height() + this.shapeBounds.top) * this.scaleY / 2.0F - this.shapeTranslateY;
                    // The selection box is placed with the grab offset converted back to view
                    // pixels.
                    this.moveShapeTo((int)((float)touchLocationX - this.shapeTranslateX / this.widthScale), (int)((float)touchLocationY - this.shapeTranslateY / this.heightScale));
                }

                this.lastX = (float)touchLocationX;
                this.lastY = (float)touchLocationY;
            }
        }
    }

    public void commitShape() {
        // Returns if there is nothing to commit, which is the case after an earlier commit or
        // after a discard.
        if (workingPath.isEmpty()) {
            return;
        }

        freeStartPending = false;
        // Grows the crop box by the selection box.
        setBoundsLimit(selectionRect);
        CutoutData shapetData = new CutoutData();
        shapetData.setDrawType(2);
        shapetData.setStrokeWidth(1.0F);
        // A copy is needed because workingPath is reset below and the record must own its
        // geometry.
        currentPath = new RecordingPath(null);
        currentPath.addPath(this.workingPath);
        // The translate and scale are stored so that the replay draws the shape as it was shown
        // live. The rotation is already baked into the path; the stored angle is not used by the
        // replays in this class.
        shapetData.setTranslateX(this.shapeOffsetX);
        shapetData.setTranslateY(this.shapeOffsetY);
        shapetData.setScaleX(this.scaleX);
        shapetData.setScaleY(this.scaleY);
        shapetData.setRotation(this.rotationAngle);
        shapetData.setPath(this.currentPath);
        shapetData.setMinX(this.minX);
        shapetData.setMaxX(this.maxX);
        shapetData.setMinY(this.minY);
        shapetData.setMaxY(this.maxY);
        shapetData.setRotation(this.rotationAngle);
        this.shapeDataList.add(shapetData);
        this.historyList.add(shapetData);
        this.brushPath.reset();
        this.movePath.reset();
        this.originalPath.reset();
        this.workingPath.reset();
        if (this.historyList.size() != this.shapeDataList.size()) {
            this.historyList.clear();
            this.historyList.addAll(this.shapeDataList);
        }

        this.savedCount = this.historyList.size();
        this.commitState = 2;
        if (this.cutoutListener != null) {
            // As with strokes, the third argument is 0. The shape state -1 is the same signal sent
            // when a shape is discarded.
            this.cutoutListener.onRegionChanged(2, this.savedCount, this.historyList.size() - this.savedCount);
            this.cutoutListener.onShapeStateChanged(-1);
        }
    }

    //更新Handle的区域
    private void updateHandleRects() {
        shapeMatrix.reset();
        // Rotates the four corners about the selection centre, then pulls each halfway in: a
        // corner at (400,400) with the centre at (500,500) gives (450,450).
        shapeMatrix.setRotate(this.rotationAngle, this.selectionRect.centerX(), this.selectionRect.centerY());
        shapeMatrix.mapPoints(this.shapeVertices, this.originalVertices);
        shapeMatrix.setScale(0.5F, 0.5F, this.selectionRect.centerX(), this.selectionRect.centerY());
        shapeMatrix.mapPoints(this.scaledVertices, this.shapeVertices);
        // Offsets each handle so its centre sits on a rotated corner: the discard handle at
        // top-left, the scale handle at bottom-right, and the commit handle at top-right.
        int variance = (int)this.shapeVertices[0] - this.rotateHandleRect.centerX();
        int newRectMiddle = (int)this.shapeVertices[1] - this.rotateHandleRect.centerY();
        this.rotateHandleRect.offset(variance, newRectMiddle);
        variance = (int)this.shapeVertices[6] - this.scaleHandleRect.centerX();
        newRectMiddle = (int)this.shapeVertices[7] - this.scaleHandleRect.centerY();
        this.scaleHandleRect.offset(variance, newRectMiddle);
        variance = (int)this.shapeVertices[2] - this.moveHandleRect.centerX();
        newRectMiddle = (int)this.shapeVertices[3] - this.moveHandleRect.centerY();
        this.moveHandleRect.offset(variance, newRectMiddle);
        this.shapeHandleHelper.setVertices(this.shapeVertices);
        this.shapeHandleHelper.setScaledVertices(this.scaledVertices);
    }

    private void drawShapeHandles(Canvas canvas) {

        // Handles are drawn only in shape mode with a non-empty, visible shape, and not during a
        // discard.
        if (this.mode == 2 && this.shapeKind != 1 && !this.workingPath.isEmpty() && this.shapeVisible) {
            //绘制四方连线
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setColor(guideColor);
            // Joins the corners in the order TL, TR, BR, BL, which traces the outline rather than
            // the diagonals, given the array order TL, TR, BL, BR.
            canvas.drawLine(this.shapeVertices[0], this.shapeVertices[1], this.shapeVertices[2], this.shapeVertices[3], guidePaint);
            canvas.drawLine(this.shapeVertices[2], this.shapeVertices[3], this.shapeVertices[6], this.shapeVertices[7], guidePaint);
            canvas.drawLine(this.shapeVertices[6], this.shapeVertices[7], this.shapeVertices[4], this.shapeVertices[5], guidePaint);
            canvas.drawLine(this.shapeVertices[4], this.shapeVertices[5], this.shapeVertices[0], this.shapeVertices[1], guidePaint);
            //绘制小按钮图标
            if (this.rotateIcon != null) {
                this.rotateIcon.setBounds(this.rotateHandleRect);
                this.rotateIcon.draw(canvas);
            }

            if (this.scaleIcon != null) {
                this.scaleIcon.setBounds(this.scaleHandleRect);
                this.scaleIcon.draw(canvas);
            }

            if (this.moveIcon != null) {
                this.moveIcon.setBounds(this.moveHandleRect);
                this.moveIcon.draw(canvas);
            }

            // Edge handles are drawn only while the shape is close to upright.
            if (Math.abs(this.rotationAngle) < 5.0F) {
                guidePaint.setStyle(Paint.Style.FILL);
                guidePaint.setColor(Color.WHITE);
                canvas.drawCircle(this.shapeHandleHelper.getLeftHandle().centerX(), this.shapeHandleHelper.getLeftHandle().centerY(), this.shapeHandleHelper.getHandleRadius(), guidePaint);
                canvas.drawCircle(this.shapeHandleHelper.getTopHandle().centerX(), this.shapeHandleHelper.getTopHandle().centerY(), this.shapeHandleHelper.getHandleRadius(), guidePaint);
                canvas.drawCircle(this.shapeHandleHelper.getRightHandle().centerX(), this.shapeHandleHelper.getRightHandle().centerY(), this.shapeHandleHelper.getHandleRadius(), guidePaint);
                canvas.drawCircle(this.shapeHandleHelper.getBottomHandle().centerX(), this.shapeHandleHelper.getBottomHandle().centerY(), this.shapeHandleHelper.getHandleRadius(), guidePaint);
                // Cross lines are shown while the finger is down on an edge handle or the scale
                // handle.
                if (!this.isSetUp && this.hitShape) {
                    this.drawCrossLines(canvas);
                }
            }

            // Centre guides appear while dragging the shape body and turn the accent colour when
            // the selection is aligned with that line.
            if (this.moved && !this.hitShape) {
                if (this.alignedX) {
                    linePaint.setColor(this.guideColor);
                } else {
                    linePaint.setColor(Color.WHITE);
                }

                canvas.drawLine((float)(this.contentWidth / 2), 0.0F, (float)(this.contentWidth / 2), (float)this.contentHeight, linePaint);
                if (this.alignedY) {
                    linePaint.setColor(this.guideColor);
                } else {
                    linePaint.setColor(Color.WHITE);
                }

                canvas.drawLine(0.0F, (float) (this.contentHeight / 2), (float) contentWidth, (float)(this.contentHeight / 2), linePaint);
            }

        }
    }


    //绘制放大镜
    private void drawMagnifier(Canvas canvas) {
        // The view-sized image is built once and reused by later frames.
        if (cachedBitmap == null && maskBitmap != null) {
            float xScale = contentWidth * 1.0F / maskBitmap.getWidth();
            float yScale = contentHeight * 1.0F / maskBitmap.getHeight();
            bitmapMatrix.setScale(xScale, yScale);
            cachedBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight(), bitmapMatrix, false);
        }

        // A fresh copy each frame keeps the cached image clean for the next frame.
        Bitmap updateBitmap = cachedBitmap.copy(cachedBitmap.getConfig(), true);
        int bitmapWidth = updateBitmap.getWidth();
        int bitmapHeight = updateBitmap.getHeight();
        Canvas bitmapCanvas = new Canvas(updateBitmap);
        // Layers the image, the translucent overlay and the finger ring at view scale, so the
        // shader samples what is under the finger.
        bitmapCanvas.drawBitmap(maskBitmap, bitmapMatrix, null);
        bitmapCanvas.drawBitmap(resultBitmap, bitmapMatrix, overlayPaint);
        bitmapCanvas.drawCircle(centerX, centerY, magnifierRadius, circlePaint);
        magnifierShader = new BitmapShader(updateBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        magnifierDrawable.getPaint().setShader(magnifierShader);
        // Inside the margins, the translation puts the finger at the square's centre: with a
        // margin of 150 and the finger at (400,600) it is (-250,-450), so (400,600) shows at
        // (150,150). Near edges and corners the translation is clamped, so only pixels inside the
        // image are shown.
        if (centerX > magnifierMargin && centerX < bitmapWidth - magnifierMargin && centerY > magnifierMargin && centerY < bitmapHeight - magnifierMargin) {
            magnifierMatrix.setTranslate((float)magnifierMargin - centerX, (float)magnifierMargin - centerY);
        } else if (centerX < (float)magnifierMargin && centerY < (float)magnifierMargin) {
            magnifierMatrix.setTranslate(0.0F, 0.0F);
        } else if (centerX < (float)magnifierMargin && centerY > (float)(bitmapHeight - magnifierMargin)) {
            magnifierMatrix.setTranslate(0.0F, (float)magnifierSize - (float)bitmapHeight);
        } else if (centerX > (float)(bitmapWidth - magnifierMargin) && centerY < (float)magnifierMargin) {
            magnifierMatrix.setTranslate((float)magnifierSize - (float)bitmapWidth, 0.0F);
        } else if (centerX > (float)(bitmapWidth - magnifierMargin) && centerY > (float)(bitmapHeight - magnifierMargin)) {
            magnifierMatrix.setTranslate((float)magnifierSize - (float)bitmapWidth, (float)magnifierSize - (float)bitmapHeight);
        } else if (centerX < (float)magnifierMargin) {
            magnifierMatrix.setTranslate(0.0F, (float)magnifierMargin - centerY * 1.0F);
        } else if (centerY < (float)magnifierMargin) {
            magnifierMatrix.setTranslate((float)magnifierMargin - centerX * 1.0F, 0.0F);
        } else if (centerY > (float)(bitmapHeight - magnifierMargin)) {
            magnifierMatrix.setTranslate((float)magnifierMargin - centerX * 1.0F, (float)magnifierSize - (float)bitmapHeight);
        } else if (centerX > (float)(bitmapWidth - magnifierMargin)) {
            magnifierMatrix.setTranslate((float)magnifierSize - (float)bitmapWidth, (float)magnifierMargin - centerY * 1.0F);
        }

        // Touching the top-left zone sends the magnifier to the right, and the top-right zone
        // sends it back; anywhere else keeps the last side.
        if (centerX < (float)magnifierSize && centerY < (float)magnifierSize) {
            magnifierOnRight = true;
        } else if (centerX > (float)(bitmapWidth - magnifierSize) && centerY < (float)magnifierSize) {
            magnifierOnRight = false;
        }

        if (magnifierOnRight) {
            magnifierDrawable.setBounds(bitmapWidth - magnifierSize, 0, bitmapWidth, magnifierSize);
        } else {
            magnifierDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        }
        // The translation is applied through the shader, so the square stays fixed while its
        // content moves.
        magnifierDrawable.getPaint().getShader().setLocalMatrix(magnifierMatrix);
        magnifierDrawable.draw(canvas);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5.0F);
        if (magnifierOnRight) {
            canvas.drawRect((float) contentWidth - (float) magnifierSize, 0.0F, (float) bitmapWidth, (float) magnifierSize, borderPaint);
        } else {
            canvas.drawRect(0.0F, 0.0F, (float) magnifierSize, (float) magnifierSize, borderPaint);
        }
    }

    /**
     * 绘制底部小白点
     * @param canvas
     */
    private void drawTouchPoint(Canvas canvas) {
        if (showPoint) {
            // A filled dot marks the drawing point only when an offset separates it from the
            // finger.
            if (verticalOffset != 0.0F) {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, pointRadius, circlePaint);
            }
            //绘制大圈
            circlePaint.setStyle(Paint.Style.STROKE);
            // The outline ring is drawn around the finger, verticalOffset away from centerY.
            canvas.drawCircle(centerX, centerY - verticalOffset, magnifierRadius, circlePaint);
        }
    }

    //绘制十字线
    private void drawCrossLines(Canvas canvas) {
        // Lines come from CutoutHandles, which computes them from the vertices set in
        // updateHandleRects.
        linePaint.setColor(Color.WHITE);
        canvas.drawLine(shapeHandleHelper.getFirstLineStart().getX(), shapeHandleHelper.getFirstLineStart().getY(), shapeHandleHelper.getFirstLineEnd().getX(), shapeHandleHelper.getFirstLineEnd().getY(), linePaint);
        canvas.drawLine(shapeHandleHelper.getSecondLineStart().getX(), shapeHandleHelper.getSecondLineStart().getY(), shapeHandleHelper.getSecondLineEnd().getX(), shapeHandleHelper.getSecondLineEnd().getY(), linePaint);
    }

    /**
     * 返回preview数据
     */
    public Bitmap getPreviewBitmap() {
        return previewImage;
    }


    /**
     * 设置当前绘图模式
     *
     * @param mode
     */
    public void setOperateMode(int mode) {
        // Leaving shape mode commits any pending shape, so it is not lost when the mode changes.
        if (this.mode == 2 && mode != 2) {
            commitShape();
        }
        this.mode = mode;
    }

    /**
     * 获取当前绘图模式
     *
     * @return 定义的绘图模式
     */
    public int getOperateMode() {
        return mode;
    }

    /**
     * 设置画笔大小
     *
     * @param paintSize
     */
    public void setPaintSize(int paintSize) {
        // Converts dp to pixels, then to bitmap pixels: 10dp at 3 px per dp is 30, and with a
        // 2000px bitmap in a 1000px view it becomes 60. The ring radius uses the view-pixel value
        // of 15.
        this.paintSizeDp = paintSize;
        this.paintSize = DisplayUtils.dpToPx(context, paintSize);
        this.magnifierRadius = (int) (this.paintSize * 0.5f);
        //计算画笔大小
        if (maskBitmap != null && contentWidth != 0) {
            float scale = (float) maskBitmap.getWidth() * 1.0f / (float) contentWidth;
            this.paintSize = (int) (this.paintSize * scale);
        }
        maskPaint.setStrokeWidth(this.paintSize);
        eraserPaint.setStrokeWidth(this.paintSize);
        borderPaint.setStrokeWidth(this.paintSize);
    }

    /**
     * 设置保存标记
     *
     * @param saveResource
     */
    public void setSave(boolean saveResource) {
        this.saveRequested = saveResource;
    }

    /**
     * 设置保存的文件名称
     *
     * @param name
     */
    public void setSaveName(String name) {
        this.saveName = name;
    }

    /**
     * 获取保存的文件名称
     */
    public String getSaveName() {
        return saveName;
    }

    /**
     * 设置保存的文件格式
     *
     * @param type
     */
    public void setSaveType(int type) {
        this.saveFormat = type;
    }

    /**
     * 获取保存格式
     */
    public int getSaveType() {
        return saveFormat;
    }

    /**
     * 设置预览的Image
     *
     * @param previewBitmap
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewImage = previewBitmap;
        // Redraws so the new image shows at once in preview mode.
        invalidate();
    }

    /**
     * 设置图像(Image)
     *
     * @param maskBitmap
     */
    public void setBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        cachedBitmap = null;
        // Scales and bounds are also set in onSizeChanged, which the platform calls only when the
        // view's size changes.
        if (maskBitmap != null && contentWidth != 0 && contentHeight != 0) {
            bounds = new RectF(0, 0, contentWidth, contentHeight);
            initScale(true);
        }
        requestLayout();
    }

    /**
     * 该获取小手指的偏移量
     *
     * @return 定义的偏移量
     */
    public float getOffset() {
        return verticalOffset;
    }

    /**
     * 设置小手指的偏移量
     *
     * @param offsetSize
     */
    public void setOffset(float offsetSize) {
        // Redraws so the ring and dot move at once.
        verticalOffset = offsetSize;
        invalidate();
    }

    /**
     * 显示或者关闭小手指圆点显示
     *
     * @param show
     */
    public void setShowPoint(boolean show) {
        showPoint = show;
    }

    /**
     * 设置手指抬起状态
     *
     * @param isSetUpState
     */
    public void setUp(boolean isSetUpState) {
        // Directly switches onDraw's drawing of the stroke in progress and the magnifier.
        isSetUp = isSetUpState;
    }

    /**
     * 返回图形操作模式
     */
    public int getShapeMode() {
        return this.shapeKind;
    }

    public void setShapeMode(int shapeMode) {
        this.shapeKind = shapeMode;
    }
    /**
     * 设置图形的path(Vector)
     *
     * @param shapePath
     */
    public void setShapePath(Path shapePath) {
        // Resets rotation, pinch and gesture state for a new shape. This reads maskBitmap and
        // contentWidth/contentHeight, so a bitmap and a laid-out size must exist first.
        shapeVisible = true;
        pinchDelta = 0.0F;
        rotationAngle = 0.0F;
        lastRotationAngle = 0.0F;
        shapeKind = 0;
        originalPath.reset();
        originalPath.addPath(shapePath);
        originalPath.computeBounds(shapeBounds, true);
        workingPath.reset();
        workingPath.addPath(originalPath);
        widthScale = (float) maskBitmap.getWidth() * 1.0f / (float) contentWidth;
        heightScale = (float) maskBitmap.getHeight() * 1.0f / (float) contentHeight;


        // The shape starts nine times its own units in view pixels.
        scaleX = widthScale * 9;
        scaleY = heightScale * 9;


        // Centres the scaled path on the bitmap: for a 2000px bitmap, bounds with left 0 and width
        // 20, and scaleX 18, the result is 1000 − 20 × 18 / 2 = 820, so the path spans 820 to
        // 1180.
        shapeOffsetX = maskBitmap.getWidth() / 2 - (shapeBounds.width() + shapeBounds.left) * scaleX / 2;
        shapeOffsetY = maskBitmap.getHeight() / 2 - (shapeBounds.height() + shapeBounds.top) * scaleY / 2;

        // These locals hide the fields of the same name; the fields centerX and centerY are left
        // unchanged.
        int centerX = contentWidth / 2;
        int centerY = contentHeight / 2;
        pivotDownX = centerX;
        pivotDownY = centerY;
        pivotX = centerX;
        pivotY = centerY;

        // The selection box and handles start around the view centre, matching the shape's
        // placement in the bitmap.
        moveShapeTo(centerX, centerY);
        invalidate();
    }

}
