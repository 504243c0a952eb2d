package com.fenvaro.lib.photos.editor;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import collage.process.AspectRatio;
import collage.process.ImageSaver;
import collage.process.LayerHost;
import com.fenvaro.lib.photos.editor.view.AspectRatioFragment;
import com.fenvaro.lib.photos.editor.view.BorderPageFragment;
import com.fenvaro.lib.photos.editor.view.CategoryTuneFragment;
import com.fenvaro.lib.photos.editor.view.CurvesFragment;
import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.lib.photos.editor.view.CancelOperateDialog;
import com.fenvaro.lib.photos.editor.view.EditTypeDialog;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.LayoutFragment;
import com.fenvaro.lib.photos.editor.view.SaveResultFragment;
import com.fenvaro.lib.photos.editor.view.SkinBeautyFragment;

import app.filter.FilterParams;
import editor.EditState;
import editor.EditorFilterManager;
import editor.EditorHost;
import editor.FilterTypes;
import editor.PosterActions;
import model.ExportOptions;
import state.EditorState;
import editor.RatioListener;
import media.MediaScanner;
import r4.ActionListener;
import r4.ToolActions;
import shape.ShapeType;
import r4.SaveResultListener;

/**
 * The photo editor screen, opened through {@link SaveSettings} / {@link PhotoEditorLauncher}.
 * One picture is edited alone (rotate, flip, adjustments); several pictures are laid out as a
 * collage, poster, free collage or splice on the first commit's layers, which the canvas draws
 * and hands its touches to. Save renders the result at full size on a worker thread and
 * writes it through {@link ImageSaver} (COLLAGE_yyyyMMdd_HHmmss.jpg in the album folder).
 * It is the {@link EditorHost} that the editor's panels expect.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, RatioListener, View.OnClickListener, r4.LifecycleCallback,
        r4.ItemSelectListener,
        com.fenvaro.lib.photos.editor.view.CutoutFragment.CutoutListener,
        editor.background.BackgroundSelectionListener {

    static final String TAG_RATIO = "ratio";
    static final String TAG_SAVE_RESULT = "saveResult";
    static final String TAG_BORDER = "border";
    static final String TAG_TRANSFORM = "transform";
    static final String TAG_TUNE = "tune";
    static final String TAG_SKIN = "skin";
    static final String TAG_CURVES = "curves";
    static final String TAG_POSTER = "poster";
    static final String TAG_CROP = "crop";
    static final String TAG_BLUR = "blur";
    static final String TAG_SMOOTH = "smooth";
    static final String TAG_CUTOUT = "cutout";
    static final String TAG_TEXT = "text";
    static final String TAG_LAYOUTS = "layouts";
    static final String TAG_STICKER = "sticker";
    static final String TAG_MOSAIC = "mosaic";
    static final String TAG_FILTER = "filter";
    /** Request codes of the sticker panel: a shop sticker, a device picture. */
    static final int REQUEST_STICKER = 41;
    static final int REQUEST_STICKER_PHOTO = 42;

    /** Longer side of the preview, in pixels. */
    public static final int PREVIEW_SIZE = 1080;
    public static final String DEFAULT_ALBUM = "PhotoEditor";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Bitmap> sources = new ArrayList<>();
    /** The pictures as the caller gave them (paths or uris), for reopening in another mode. */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private EditTypeDialog editTypeDialog;
    /** The cell the poster operations work on. */
    private int selectedCell;
    private EditMode editMode = EditMode.Single;
    private BackgroundTheme theme = BackgroundTheme.DEFAULT;
    private String albumDir;
    private boolean returnResult;

    // Edits of the single picture.
    /** Rotations and flips in the order the user made them (each on the picture as then shown). */
    private final Matrix orientation = new Matrix();
    private float brightness;
    private float contrast = 1f;
    private float saturation = 1f;
    /** Filter edits kept (adjust panel and other tools), one per filter, applied in this order. */
    private final Map<FilterTypes.FilterId, FilterParams> filterEdits = new LinkedHashMap<>();
    /** Filter edits of the open panel, shown in the preview but not kept yet. */
    private final Map<FilterTypes.FilterId, FilterParams> pendingEdits = new LinkedHashMap<>();
    private final EditorState editorState = new EditorState();

    // Collage settings.
    private AspectRatio aspectRatio = AspectRatio.OneToOne;
    /** Border sizes in slider units (outer 0..50, inner 0..37, fillet 0..50); one unit is 2 px at preview size. */
    private int outerBorder = 6;
    private int innerBorder = 6;
    private int filletBorder = 0;
    private int borderColor = Color.WHITE;
    /** The collage layouts for the picture count, and the one in use (0: the grid). */
    private final List<app.collage.CollageInfo> layouts = new ArrayList<>();
    private int selectedLayout;
    /** Splicing: the pictures joined top to bottom (a long picture), or side by side. */
    private boolean splicingVertical = true;
    /** Splicing: flips at each swap, so that the row of the pictures' new order takes another id. */
    private boolean splicingSwapped;
    /** The longer side of a joined picture is kept within this many pixels. */
    public static final int MAX_SPLICING_SIDE = 8192;
    private final LayerHost layerHost = new core.AppContext() {
        @Override
        public clip.ClipStore getClipManager() {
            return clipStore;
        }

        @Override
        public ShapeType getShapeType() {
            return ShapeType.QUADRANGLE;
        }

        @Override
        public void setOuterBorderWidth(int width) {
            outerBorder = Math.max(0, width);
            editCollageLayer(layer -> layer.setOuterBorder(outerBorder));
        }

        @Override
        public void setInnerBorderWidth(int width) {
            innerBorder = Math.max(0, width);
            editCollageLayer(layer -> layer.setInnerBorder(innerBorder));
        }

        @Override
        public void setFilletBorderWidth(int width) {
            filletBorder = Math.max(0, width);
            editCollageLayer(layer -> layer.setGap(filletBorder));
        }

        @Override
        public void refresh() {
            if (preview != null) {
                refreshPreview();
            }
        }

        @Override
        public List<collage.process.Layer> getLayers() {
            return layers;
        }

        @Override
        public void removeLayer(collage.process.Layer layer) {
            if (layers.remove(layer)) {
                edited();
            }
        }

        @Override
        public boolean isBlocked() {
            return saving;
        }

        // The single picture layer's (app.splicing.SingleImageLayer) calls: the editor, the saved picture's size.
        private final collage.process.OutputSize outputSize = new collage.process.OutputSize();

        @Override
        public EditorHost getEditorHost() {
            return PhotoEditorActivity.this;
        }

        @Override
        public collage.process.OutputSize getOutputSize() {
            return outputSize;
        }
    };
    /** The layers over the picture (stickers, texts, cutouts...), in drawing order. */
    private final List<collage.process.Layer> layers = new ArrayList<>();

    // ---- the collage layers' processing (app.splicing layers: their pictures' reads and edits) ----

    /** Each picture's edit track, by uri. */
    private final clip.ClipStore clipStore = new clip.ClipStore();
    /** The pipeline that reads the layers' pictures; made on first use, released with the screen. */
    private collage.process.ProcessManager processManager;

    private collage.process.ProcessManager processManager() {
        if (processManager == null) {
            processManager = new collage.process.ProcessManager(this, null, 0, editorState);
        }
        return processManager;
    }

    /** The picture's edit track (made when missing). */
    public clip.ClipTrack createProcessingRequest(Uri uri) {
        return clipStore.obtainTrack(uri);
    }

    /** Runs a layer's request (a process, group or batch) on the pipeline. */
    public void applyProcessingResult(app.pipeline.PipelineRequest request) {
        processManager().submit(request);
    }

    /** The pictures as uris, for the layers. */
    private List<Uri> layerUris() {
        List<Uri> uris = new ArrayList<>();
        for (String image : imagePaths) uris.add(image.contains("://") ? Uri.parse(image) : Uri.fromFile(new File(image)));
        return uris;
    }

    /** Free mode: the layer that holds the pictures as movable elements placed by the layout in use. */
    private app.splicing.FreeSplicingLayer freeLayer;

    /**
     * Free mode: puts the pictures on a FreeSplicingLayer over the preview's area, each in its cell of
     * the layout in use, and has the pipeline read them into it.
     */
    private void startFreeLayer() {
        List<Uri> uris = layerUris();
        freeLayer = new app.splicing.FreeSplicingLayer(this, layerHost);
        freeLayer.setImageUris(uris);
        freeLayer.bindCollageInfo(layouts.get(selectedLayout));
        RectF area = canvasArea();
        freeLayer.onRectsChanged(area, area, area, false);
        layers.add(freeLayer);
        applyProcessingResult(freeLayer.createRequest());
        // The canvas's layer holds the selection: its pictures take drags.
        freeLayer.setShowState(8);
        touchLayer(freeLayer);
    }

    /** Splicing mode: the layer that holds the pictures joined top to bottom or side by side, one per cell of its template. */
    private app.splicing.SplicingLayer splicingLayer;

    /**
     * Splicing mode: puts the pictures on a SplicingLayer over the preview's width, in the plainest
     * template (strips, one under another), and has the pipeline read them into it; once all are read
     * the layer reports the joined height and is laid out over it.
     */
    private void startSplicingLayer() {
        List<Uri> uris = layerUris();
        // Each picture gets its edit track, which the layer saves with it.
        for (Uri uri : uris) createProcessingRequest(uri);
        splicingLayer = new app.splicing.SplicingLayer(this, (core.AppContext) layerHost);
        splicingLayer.imageUris.addAll(uris);
        splicingLayer.loadShape(splicingShape(), false);
        splicingLayer.setListener(new state.SplicingCallback() {
            @Override
            public void onClear() {
            }

            @Override
            public void onLongPressed(android.view.MotionEvent event) {
            }

            @Override
            public void onElementSelected(app.cutout.element.Element element, boolean selected) {
            }

            @Override
            public void onLayoutChanged(float width, float height, List elements) {
                RectF area = new RectF(0, 0, width, height);
                splicingLayer.onRectsChanged(area, area, area, false);
            }
        });
        RectF area = new RectF(0, 0, PREVIEW_SIZE, PREVIEW_SIZE);
        splicingLayer.onRectsChanged(area, area, area, false);
        layers.add(splicingLayer);
        applyProcessingResult(splicingLayer.createRequest());
        touchLayer(splicingLayer);
    }

    /**
     * The strips (top to bottom) or the row (side by side, its columns at the ratios of the pictures
     * in the layer's order) with the border panel's borders (template units: one is 2 px at preview
     * size); another border, direction or order, another id.
     */
    private shapes.SplicingShape splicingShape() {
        int id = outerBorder * 1000 + innerBorder;
        if (splicingVertical) return shapes.SplicingShape.strips(id, sources.size(), PREVIEW_SIZE / 2, outerBorder, innerBorder);
        float[] ratios = new float[sources.size()];
        List<Uri> opened = layerUris();
        for (int i = 0; i < ratios.length; i++) {
            Bitmap picture = sources.get(Math.max(0, opened.indexOf(splicingLayer.imageUris.get(i))));
            ratios[i] = (float) picture.getWidth() / picture.getHeight();
        }
        return shapes.SplicingShape.row(-1 - id - (splicingSwapped ? 1_000_000 : 0), ratios, PREVIEW_SIZE / 2, outerBorder, innerBorder);
    }

    /**
     * A splicing template of the layouts panel: a template of the picture's size whose cells are the
     * layout's cells, with its picture (the file at path) across the whole of it; another position, another id.
     */
    private shapes.SplicingShape splicingTemplate(app.collage.CollageInfo layout, String path, int width, int height, int position) {
        int id = 2_000_000 + position * 100;
        shapes.SplicingShape shape = new shapes.SplicingShape(id);
        shape.setWidth(width);
        shape.setHeight(height);
        shape.setUseTemplates(true);
        List<RectF> cells = layout.getCells();
        for (int i = 0; i < cells.size(); i++) {
            RectF c = new RectF(cells.get(i).left * width, cells.get(i).top * height, cells.get(i).right * width, cells.get(i).bottom * height);
            shapes.ShapePath cell = new shapes.ShapePath(id * 10 + i, "M" + c.left + "," + c.top + " H" + c.right + " V" + c.bottom + " H" + c.left + " Z", width, height);
            shape.addPath(cell);
            shape.putShape(cell.getId(), cell);
        }
        shapes.ShapeImage image = new shapes.ShapeImage(id * 10 + cells.size());
        image.setSrc(path);
        image.setBounds(0, 0, width, height);
        shape.addImage(image);
        shape.putShape(image.getId(), image);
        return shape;
    }

    /** Gives the splicing layer its shape; side by side, the layer is laid out over the row at the preview's height. */
    private void loadSplicingShape() {
        loadSplicingShape(splicingShape());
    }

    /** Gives the splicing layer the shape; a template's (side by side too), the layer is laid out over it at the preview's height. */
    private void loadSplicingShape(shapes.SplicingShape shape) {
        splicingLayer.loadShape(shape, true);
        if (!shape.isUseTemplates()) return;
        RectF area = new RectF(0, 0, (float) PREVIEW_SIZE * shape.getWidth() / shape.getHeight(), PREVIEW_SIZE);
        splicingLayer.onRectsChanged(area, area, area, false);
    }

    /**
     * Waits (at most 5 s each) until the pipeline has read the pictures asked for so far and, off
     * the main thread, until their results have reached the layers there.
     */
    private void awaitPipeline() {
        if (processManager == null) return;
        awaitHandler(processManager.dispatcher.getWorkHandler());
        if (Looper.myLooper() != Looper.getMainLooper()) awaitHandler(mainHandler);
    }

    private static void awaitHandler(Handler handler) {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        if (!handler.post(done::countDown)) return;
        try {
            done.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The layer of the collage modes that the canvas's touches go to, and its gesture detectors. */
    private collage.process.Layer canvasLayer;
    private android.view.GestureDetector canvasGestures;
    private android.view.ScaleGestureDetector canvasScales;
    /** The angle between two fingers on the canvas when the second went down. */
    private float turnStart;

    /** The canvas's touches go to the mode's layer (touches the preview takes itself, a panel's brush, come first). */
    private void touchLayer(collage.process.Layer layer) {
        canvasLayer = layer;
        canvasGestures = new android.view.GestureDetector(this, layer);
        canvasScales = new android.view.ScaleGestureDetector(this, layer);
        ((View) preview.getParent()).setOnTouchListener(this::onCanvasTouch);
    }

    /**
     * A touch on the canvas, handed to the layer in its units: a tap selects a picture, a drag
     * moves the selected one, a pinch zooms it, two fingers turn it, and a drop on another picture
     * swaps the two.
     */
    private boolean onCanvasTouch(View canvas, android.view.MotionEvent event) {
        android.graphics.drawable.Drawable shown = preview.getDrawable();
        Matrix toLayer = new Matrix();
        if (shown == null || saving || !preview.getImageMatrix().invert(toLayer)) return false;
        toLayer.preTranslate(-preview.getLeft() - preview.getPaddingLeft(), -preview.getTop() - preview.getPaddingTop());
        RectF area = canvasArea();
        toLayer.postScale(area.width() / shown.getIntrinsicWidth(), area.height() / shown.getIntrinsicHeight());
        toLayer.postTranslate(area.left, area.top);
        android.view.MotionEvent e = android.view.MotionEvent.obtain(event);
        e.transform(toLayer);
        canvasScales.onTouchEvent(e);
        canvasGestures.onTouchEvent(e);
        canvasLayer.onTouchEvent(e);
        int action = e.getActionMasked();
        if (e.getPointerCount() == 2) {
            float angle = (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
            if (action == android.view.MotionEvent.ACTION_POINTER_DOWN) {
                turnStart = angle;
                canvasLayer.onGestureBegin(new app.gesture.ScaleEvent(0));
            } else if (action == android.view.MotionEvent.ACTION_MOVE) {
                canvasLayer.onGesture(new app.gesture.ScaleEvent(angle - turnStart));
            }
        }
        if (action == android.view.MotionEvent.ACTION_MOVE || action == android.view.MotionEvent.ACTION_UP && dropped(e)) {
            edited = true;
        }
        e.recycle();
        refreshPreview();
        return true;
    }

    /** A selected picture dropped on another one: the two swap places (true when they did). */
    private boolean dropped(android.view.MotionEvent e) {
        if (collageLayer != null && collageLayer.activeItem != null && !collageLayer.activeItem.contains(e.getX(), e.getY())) {
            return collageLayer.onTouchSelect(e, 0) && collageLayer.swapSelected(clipStore);
        }
        if (posterLayer != null && posterLayer.selected != null && !posterLayer.selected.containsPoint(e.getX(), e.getY())) {
            return posterLayer.updateTouchTarget(e, 0) && posterLayer.swapElements(this);
        }
        if (splicingLayer != null && splicingLayer.selected != null && !splicingLayer.selected.hitTest(e.getX(), e.getY())) {
            if (!splicingLayer.updateTouchState(e.getX(), e.getY()) || !splicingLayer.confirmSwap(this)) return false;
            // Side by side, the columns take the ratios of the pictures in their new places.
            splicingSwapped = !splicingSwapped;
            if (!splicingVertical) loadSplicingShape();
            return true;
        }
        return false;
    }

    /** Poster mode: the pictures in the frames of a poster made from the layout in use. */
    private app.splicing.PosterLayer posterLayer;

    /** Puts the pictures on a PosterLayer, one per frame; read: has the pipeline read them into it. */
    private void startPosterLayer(boolean read) {
        List<Uri> uris = layerUris();
        posterLayer = new app.splicing.PosterLayer(this, (core.AppContext) layerHost);
        posterLayer.setShape(posterShape());
        posterLayer.setImageUris(uris);
        // The poster's backdrop is the editor's background layer under it.
        posterLayer.paint.setColor(Color.TRANSPARENT);
        RectF area = canvasArea();
        posterLayer.onRectsChanged(area, area, area, false);
        // The canvas's layer holds the selection (its frames keep the one chosen).
        posterLayer.setShowState(8);
        posterLayer.setListener(new app.edit.ShapeTouchListener() {
            @Override
            public void onElementSelected(app.cutout.element.ImageTransformView element, boolean selected) {
                if (selected) selectedCell = posterLayer.elements.indexOf(element);
            }

            @Override
            public void onSelectionCleared() {
            }

            @Override
            public void onElementLongPress(android.view.MotionEvent event) {
            }
        });
        layers.add(0, posterLayer);
        if (read) applyProcessingResult(posterLayer.createRequest());
        touchLayer(posterLayer);
    }

    /** The layout in use as a poster template over the canvas's area: one frame per cell, inset by the borders. */
    private shapes.SplicingShape posterShape() {
        RectF area = canvasArea();
        int w = Math.round(area.width()), h = Math.round(area.height());
        shapes.SplicingShape shape = new shapes.SplicingShape(sources.size() * 100 + selectedLayout);
        shape.setWidth(w);
        shape.setHeight(h);
        List<RectF> cells = layouts.get(selectedLayout).getCells();
        for (int i = 0; i < cells.size(); i++) {
            RectF c = new RectF(cells.get(i).left * w, cells.get(i).top * h, cells.get(i).right * w, cells.get(i).bottom * h);
            shapes.ShapePath frame = new shapes.ShapePath(i, "M" + c.left + "," + c.top + " H" + c.right + " V" + c.bottom + " H" + c.left + " Z", w, h);
            frame.setOuterBorder(outerBorder);
            frame.setInnerBorder(innerBorder);
            shape.addPath(frame);
            shape.putShape(i, frame);
        }
        return shape;
    }

    /** Runs each of a layer's requests on the pipeline. */
    public void applyProcesses(List<?> requests) {
        if (requests == null) return;
        for (Object request : requests) {
            applyProcessingResult((app.pipeline.PipelineRequest) request);
        }
    }

    @Override
    public void submitProcess(List processes) {
        applyProcesses(processes);
    }

    @Override
    public clip.ClipTrack findClipTrack(Uri uri) {
        return clipStore.findTrack(uri);
    }

    private ImageView preview;
    private EditorCurvesView curvesView;
    private TextView title;
    private boolean saving;
    private boolean edited;
    private CancelOperateDialog cancelDialog;
    private Uri savedUri;
    private File savedFile;
    private SaveResultListener saveResultListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        preview = findViewById(R.id.editor_preview);
        curvesView = findViewById(R.id.editor_curves_view);
        cropView = findViewById(R.id.editor_crop_image);
        curvesView.setCurvesHost(new EditorCurvesView.CurvesHost() {
            @Override
            public void onCurvesChanged(int[] r, int[] g, int[] b) {
                FilterParams curves = new FilterParams();
                curves.setFilterId(FilterTypes.FilterId.CURVES);
                curves.setCurve(new app.filter.CurvesConfig(r, g, b, 0, 0, 0, 0));
                pendingEdits.put(FilterTypes.FilterId.CURVES, curves);
                preview.setImageBitmap(render(PREVIEW_SIZE, true));
            }

            @Override
            public void onShowOriginal(boolean original) {
                preview.setImageBitmap(render(PREVIEW_SIZE, !original));
            }
        });
        title = findViewById(R.id.editor_title);
        for (int id : new int[]{R.id.editor_close, R.id.editor_save, R.id.editor_rotate, R.id.editor_flip,
                R.id.editor_flip_vertical, R.id.editor_crop, R.id.editor_brightness, R.id.editor_adjust, R.id.editor_skin, R.id.editor_curves, R.id.editor_blur, R.id.editor_smooth, R.id.editor_cutout, R.id.editor_text, R.id.editor_ratio, R.id.editor_border, R.id.editor_switch, R.id.editor_poster, R.id.editor_layout, R.id.editor_splicing_direction, R.id.editor_sticker, R.id.editor_mosaic, R.id.editor_filter}) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.editor_double_exposure).setOnClickListener(v -> openDoubleExposure());
        findViewById(R.id.editor_background).setOnClickListener(v -> openBackground());
        findViewById(R.id.editor_doodle).setOnClickListener(v -> openDoodle());

        Intent intent = getIntent();
        ArrayList<String> images = intent.getStringArrayListExtra(SaveSettings.KEY_IMAGES);
        editMode = modeOf(intent.getStringExtra(SaveSettings.KEY_EDIT_MODE), images == null ? 0 : images.size());
        theme = BackgroundTheme.fromStyle(intent.getStringExtra(SaveSettings.KEY_STYLE));
        returnResult = intent.getBooleanExtra(SaveSettings.KEY_RETURN_RESULT, false);
        albumDir = albumDirOf(intent.getStringExtra(SaveSettings.KEY_SAVE_PATH), intent.getStringExtra(SaveSettings.KEY_ALBUM_NAME));
        MediaScanner.init(this);

        if (images != null) {
            int max = editMode == EditMode.Single ? 1 : PhotoEditorLauncher.MAX_COLLAGE_IMAGES;
            for (String image : images) {
                if (sources.size() >= max) break;
                Bitmap bitmap = decode(image, ImageSaver.PhotoSize.P1920.getWidth());
                if (bitmap != null) {
                    sources.add(bitmap);
                    imagePaths.add(image);
                }
            }
        }
        if (sources.isEmpty()) {
            // Nothing readable to edit: say so and leave.
            Toast.makeText(this, R.string.photo_editor_no_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        boolean single = editMode == EditMode.Single;
        layouts.addAll(app.collage.CollageLayouts.forCount(sources.size()));
        if (editMode == EditMode.Splicing) {
            // Joined pictures meet edge to edge; the border panel can still add a frame and gaps.
            outerBorder = 0;
            innerBorder = 0;
            findViewById(R.id.editor_splicing_direction).setVisibility(View.VISIBLE);
            findViewById(R.id.editor_ratio).setVisibility(View.GONE);
        }
        // The poster operations work on a poster's frames; the free layer's pictures have no borders.
        findViewById(R.id.editor_poster).setVisibility(editMode == EditMode.Poster ? View.VISIBLE : View.GONE);
        if (editMode == EditMode.Free) findViewById(R.id.editor_border).setVisibility(View.GONE);
        title.setText(single ? R.string.photo_editor_title : R.string.photo_editor_collage_title);
        findViewById(R.id.editor_single_tools).setVisibility(single ? View.VISIBLE : View.GONE);
        findViewById(R.id.editor_collage_tools).setVisibility(single ? View.GONE : View.VISIBLE);
        if (theme == BackgroundTheme.WHITE) {
            findViewById(R.id.editor_root).setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
        }
        if (editMode == EditMode.Free) startFreeLayer();
        if (editMode == EditMode.Splicing) startSplicingLayer();
        if (editMode == EditMode.Collage) startCollageLayer();
        if (editMode == EditMode.Poster) startPosterLayer(true);
        // The layers' pictures are read before the screen shows; they reach the layers next.
        awaitPipeline();
        refreshPreview();
        if (single && savedInstanceState == null) {
            // A single picture gets the transform tools (rotate, flip, reset) under the preview.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.editor_panel_container, new FreeOperateFragment(), TAG_TRANSFORM)
                    .commitNow();
        }
    }

    @Override
    protected void onDestroy() {
        worker.shutdown();
        if (processManager != null) processManager.release();
        super.onDestroy();
    }

    static EditMode modeOf(String mode, int count) {
        if (mode != null) {
            switch (mode) {
                case SaveSettings.MODE_SINGLE:
                    return EditMode.Single;
                case SaveSettings.MODE_POSTER:
                    return EditMode.Poster;
                case SaveSettings.MODE_FREE:
                    return EditMode.Free;
                case SaveSettings.MODE_SPLICING:
                    return EditMode.Splicing;
                case SaveSettings.MODE_COLLAGE:
                    return EditMode.Collage;
                default:
                    break;
            }
        }
        return count > 1 ? EditMode.Collage : EditMode.Single;
    }

    private String albumDirOf(String savePath, String albumName) {
        if (!TextUtils.isEmpty(savePath)) return savePath;
        String name = TextUtils.isEmpty(albumName) || "default".equals(albumName) ? DEFAULT_ALBUM : albumName;
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).getPath();
    }

    /** Reads a picture given as a file path or a uri, scaled down so that its longer side fits maxSize. */
    private Bitmap decode(String image, int maxSize) {
        try {
            Uri uri = image.contains("://") ? Uri.parse(image) : Uri.fromFile(new File(image));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = openImage(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = openImage(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** A picture's data: a bundled one (file:///android_asset/...) from the assets, any other through the resolver. */
    private InputStream openImage(Uri uri) throws IOException {
        String asset = "file:///android_asset/";
        if (uri.toString().startsWith(asset)) return getAssets().open(uri.toString().substring(asset.length()));
        return getContentResolver().openInputStream(uri);
    }

    // ---- editing ----

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_close) {
            onBackPressed();
        } else if (id == R.id.editor_save) {
            save();
        } else if (id == R.id.editor_rotate) {
            orientation.postRotate(90);
            edited();
        } else if (id == R.id.editor_flip) {
            orientation.postScale(-1, 1);
            edited();
        } else if (id == R.id.editor_flip_vertical) {
            orientation.postScale(1, -1);
            edited();
        } else if (id == R.id.editor_crop) {
            openCrop();
        } else if (id == R.id.editor_brightness) {
            // Each tap brightens by 20 levels, wrapping back to the original after +100.
            brightness = brightness >= 100f ? 0f : brightness + 20f;
            edited();
        } else if (id == R.id.editor_adjust) {
            showPanel(new CategoryTuneFragment(), TAG_TUNE);
        } else if (id == R.id.editor_skin) {
            showPanel(new SkinBeautyFragment(), TAG_SKIN);
        } else if (id == R.id.editor_curves) {
            showPanel(new CurvesFragment(), TAG_CURVES);
        } else if (id == R.id.editor_blur) {
            openBlur();
        } else if (id == R.id.editor_smooth) {
            openSmooth();
        } else if (id == R.id.editor_mosaic) {
            openMosaic();
        } else if (id == R.id.editor_filter) {
            showPanel(new com.fenvaro.lib.photos.editor.view.ArtFilterFragment(), TAG_FILTER);
        } else if (id == R.id.editor_cutout) {
            openCutout();
        } else if (id == R.id.editor_text) {
            openText();
        } else if (id == R.id.editor_ratio) {
            toggleRatioPanel();
        } else if (id == R.id.editor_border) {
            toggleBorderPanel();
        } else if (id == R.id.editor_poster) {
            LayoutFragment panel = new LayoutFragment();
            Bundle args = new Bundle();
            args.putInt("layoutSize", sources.size());
            panel.setArguments(args);
            showPanel(panel, TAG_POSTER);
        } else if (id == R.id.editor_switch) {
            showEditTypes();
        } else if (id == R.id.editor_sticker) {
            showPanel(new com.fenvaro.lib.photos.editor.view.StickerFragment(), TAG_STICKER);
        } else if (id == R.id.editor_layout) {
            toggleLayoutList();
        } else if (id == R.id.editor_splicing_direction) {
            setSplicingVertical(!splicingVertical);
        }
    }

    public void setAdjustments(float brightness, float contrast, float saturation) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        edited();
    }

    /** Shows a tool panel under the preview in place of the one shown. */
    private void showPanel(Fragment panel, String tag) {
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.editor_panel_container, panel, tag)
                .commitNow();
    }

    /** The collage modes (collage, free, poster, splicing): picking another reopens the editor in it. */
    private void showEditTypes() {
        androidx.appcompat.widget.AppCompatImageView anchor = findViewById(R.id.editor_switch);
        anchor.setRotation(180);
        editTypeDialog = new EditTypeDialog(this, imagePaths, editMode, anchor, theme, "collage", null, null,
                SaveSettings.getDefaultMode(), null, null, PhotoEditorLauncher.MAX_COLLAGE_IMAGES, albumDir, false, false);
        editTypeDialog.show();
    }

    /**
     * Shows the collage layouts under the preview (on the one in use), or hides them when shown.
     * Collage, free and splicing mode get the layouts panel (LayoutsFragment: the kinds, then the collage
     * panel, the free layouts or the splicing templates); poster mode the plain layout list.
     */
    private void toggleLayoutList() {
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_LAYOUTS);
        if (shown != null) {
            closeFragment(shown);
            return;
        }
        if (editMode == EditMode.Collage || editMode == EditMode.Free || editMode == EditMode.Splicing) {
            com.fenvaro.lib.photos.editor.view.LayoutsFragment layoutsPanel =
                    new com.fenvaro.lib.photos.editor.view.LayoutsFragment();
            Bundle args = new Bundle();
            args.putInt("imageSize", sources.size());
            args.putInt("layoutSelectPosition", selectedLayout);
            layoutsPanel.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.editor_panel_container, layoutsPanel, TAG_LAYOUTS)
                    .commitNow();
            return;
        }
        com.fenvaro.lib.photos.editor.view.HorizontalListFragment panel = new com.fenvaro.lib.photos.editor.view.HorizontalListFragment();
        Bundle args = new Bundle();
        args.putInt("layoutSelectPosition", selectedLayout);
        panel.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.editor_panel_container, panel, TAG_LAYOUTS)
                .commitNow();
    }

    @Override
    public r4.ItemSelectListener getItemSelectListener() {
        return editMode == EditMode.Single || editMode == EditMode.Splicing ? null : this;
    }

    @Override
    public app.common.CollageArray getCollages() {
        app.common.CollageArray array = new app.common.CollageArray();
        for (int i = 0; i < layouts.size(); i++) array.put(i, layouts.get(i));
        return array;
    }

    @Override
    public void onCollageSelected(app.collage.CollageInfo collage, int position) {
        int index = layouts.indexOf(collage);
        if (index < 0 || index == selectedLayout) return;
        selectedLayout = index;
        if (freeLayer != null) freeLayer.bindElements(collage);
        if (posterLayer != null) {
            posterLayer.setShape(posterShape());
            RectF area = canvasArea();
            posterLayer.onRectsChanged(area, area, area, false);
        }
        edited();
    }

    public int getSelectedLayout() {
        return selectedLayout;
    }

    // ---- the collage panel (CollageLayoutFragment) ----

    private final app.splicing.BackgroundSettings backgroundSettings = new app.splicing.BackgroundSettings();

    @Override
    public r4.LifecycleCallback lifecycleCallback() {
        return editMode == EditMode.Collage ? this : null;
    }

    @Override
    public app.splicing.BackgroundSettings getBackgroundSettings() {
        return editMode == EditMode.Single ? null : backgroundSettings;
    }

    @Override
    public void applyLayout(shape.ShapeLayout layout, int index, boolean reset) {
        if (index < 0 || index >= layouts.size()) return;
        if (index == selectedLayout && !reset) return;
        selectedLayout = index;
        editCollageLayer(layer -> layer.setShape(layout, false));
    }

    /** outer in the border panel's units; inner in pixels of the device (the panel's dimens), taken as dp. */
    @Override
    public void applyBorder(int outer, int inner) {
        outerBorder = Math.max(0, outer);
        innerBorder = Math.max(0, Math.round(inner / getResources().getDisplayMetrics().density));
        editCollageLayer(layer -> layer.setBorders(outerBorder, innerBorder));
    }

    @Override
    public void applyAspectRatio(int position, AspectRatio ratio) {
        setAspectRatio(ratio);
    }

    /** The collage cell: the collage settings (border, background, ratio) open over the collage panel. */
    @Override
    public void attachCollage(r4.CollageStateListener listener) {
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_BORDER);
        if (shown != null) {
            closeFragment(shown);
            return;
        }
        // Over the collage panel, which stays to hear what the settings change.
        com.fenvaro.lib.photos.editor.view.BorderFragment settings = new com.fenvaro.lib.photos.editor.view.BorderFragment();
        settings.setCollageStateListener(listener);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.editor_panel_container, settings, TAG_BORDER)
                .commitNow();
    }

    // ---- the collage layer (collage mode) and the collage settings' calls ----

    /** Collage mode: the pictures in the cells of the layout in use (CropLayer cells), with the collage's borders. */
    private app.splicing.CollageLayer collageLayer;
    /** The collage settings' background page while they are open (it shows inline: compact mode). */
    private com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment settingsBackground;

    /**
     * The collage layer's area: the collage in the border panel's units (the preview's
     * PREVIEW_SIZE pixels are PREVIEW_SIZE / 2 units), so its border widths are the sliders' values.
     */
    private RectF collageArea() {
        float side = PREVIEW_SIZE / 2f;
        float r = aspectRatio.ratio();
        return new RectF(0, 0, r >= 1f ? side : side * r, r >= 1f ? side / r : side);
    }

    /** Puts the pictures on a CollageLayer in the layout in use, and has the pipeline read them into its cells. */
    private void startCollageLayer() {
        List<Uri> uris = layerUris();
        collageLayer = new app.splicing.CollageLayer(this, (core.AppContext) layerHost);
        collageLayer.setListener(collageCallback);
        // The editor's borders; the cells take them when the layer is laid out below.
        collageLayer.outerBorder = collageLayer.savedOuterBorder = outerBorder;
        collageLayer.innerBorder = innerBorder;
        collageLayer.gap = filletBorder;
        collageLayer.setShape(new shape.ShapeLayout(selectedLayout, ShapeType.QUADRANGLE, layouts.get(selectedLayout)), false);
        collageLayer.restoreImages(uris);
        RectF area = collageArea();
        collageLayer.onRectsChanged(area, area, area, false);
        layers.add(collageLayer);
        applyProcessingResult(collageLayer.createRequest());
        touchLayer(collageLayer);
    }

    private final editor.EditorCallback collageCallback = new editor.EditorCallback() {
        @Override
        public void submit(app.pipeline.PipelineRequest request) {
            applyProcessingResult(request);
        }

        @Override
        public void onItemSelected(app.cutout.element.CropLayer item, boolean selected) {
            if (selected) selectedCell = collageLayer.items.indexOf(item);
        }

        @Override
        public void onLongPress(android.view.MotionEvent event) {
        }

        @Override
        public void onImageReplaced(Uri uri) {
            edited();
        }
    };

    /**
     * A change of the collage layer: its refresh draws the preview again (edited() does without a
     * layer; a poster's frames and the splicing strips take the editor's borders).
     */
    private void editCollageLayer(java.util.function.Consumer<app.splicing.CollageLayer> change) {
        if (collageLayer == null) {
            if (posterLayer != null) {
                for (Object frame : posterLayer.shape.getShapes()) {
                    ((shapes.ShapePath) frame).setOuterBorder(outerBorder);
                    ((shapes.ShapePath) frame).setInnerBorder(innerBorder);
                }
                RectF area = canvasArea();
                posterLayer.onRectsChanged(area, area, area, false);
            }
            if (splicingLayer != null) loadSplicingShape();
            edited();
            return;
        }
        edited = true;
        change.accept(collageLayer);
    }

    @Override
    public app.splicing.CollageLayer getCollageLayer() {
        return collageLayer;
    }

    @Override
    public listener.BorderListener getBorderListener() {
        return editMode == EditMode.Collage ? borderListener : null;
    }

    @Override
    public boolean isCompactMode() {
        return settingsBackground != null;
    }

    /** The collage settings' changes: the editor's borders (which it draws) and the collage layer's. */
    private final listener.BorderListener borderListener = new listener.BorderListener() {
        @Override
        public void setOuterWidth(int width) {
            outerBorder = Math.max(0, width);
            editCollageLayer(layer -> layer.setOuterBorder(outerBorder));
        }

        @Override
        public void setInnerWidth(int width) {
            innerBorder = Math.max(0, width);
            editCollageLayer(layer -> layer.setInnerBorder(innerBorder));
        }

        @Override
        public void setFilletRadius(int radius) {
            filletBorder = Math.max(0, radius);
            editCollageLayer(layer -> layer.setGap(filletBorder));
        }

        @Override
        public void setAspectRatio(int position, AspectRatio ratio) {
            PhotoEditorActivity.this.setAspectRatio(ratio);
        }

        @Override
        public void setCategoryFragment(com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment fragment) {
            settingsBackground = fragment;
        }

        /** The background the settings' page showed is kept; the page goes with the settings. */
        @Override
        public void onBorderClosed(boolean confirmed) {
            if (settingsBackground == null) return;
            getSupportFragmentManager().beginTransaction().remove(settingsBackground).commitNowAllowingStateLoss();
            settingsBackground = null;
            if (confirmed) textPresenter.confirm();
        }
    };

    /** Splicing: joins the pictures top to bottom (true) or side by side (false). */
    public void setSplicingVertical(boolean vertical) {
        if (vertical == splicingVertical) return;
        splicingVertical = vertical;
        ((TextView) findViewById(R.id.editor_splicing_direction)).setText(
                vertical ? R.string.photo_editor_splicing_horizontal : R.string.photo_editor_splicing_vertical);
        loadSplicingShape();
        edited();
    }

    public EditTypeDialog getEditTypeDialog() {
        return editTypeDialog;
    }

    /** Shows the ratio list under the preview (on the current ratio), or hides it when shown. */
    private void toggleRatioPanel() {
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_RATIO);
        if (shown != null) {
            closeFragment(shown);
            return;
        }
        AspectRatioFragment panel = new AspectRatioFragment();
        Bundle args = new Bundle();
        args.putInt("radioSelectPosition", aspectRatio.ordinal());
        panel.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.editor_panel_container, panel, TAG_RATIO)
                .commitNow();
    }

    /** Shows the border sliders (outer, inner, corner) under the preview, or hides them. */
    private void toggleBorderPanel() {
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_BORDER);
        if (shown != null) {
            closeFragment(shown);
            return;
        }
        BorderPageFragment panel = new BorderPageFragment();
        Bundle args = new Bundle();
        args.putInt("outerBorderWidth", outerBorder);
        args.putInt("innerBorderWidth", innerBorder);
        args.putInt("filletBorderWidth", filletBorder);
        args.putBoolean("isRegular", true);
        panel.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.editor_panel_container, panel, TAG_BORDER)
                .commitNow();
    }

    @Override
    public ToolActions getToolActions() {
        return toolActions;
    }

    private final ToolActions toolActions = new ToolActions() {
        @Override
        public void rotateLeft() {
            orientation.postRotate(-90);
            edited();
        }

        @Override
        public void rotateRight() {
            orientation.postRotate(90);
            edited();
        }

        @Override
        public void flipHorizontal() {
            orientation.postScale(-1, 1);
            edited();
        }

        @Override
        public void flipVertical() {
            orientation.postScale(1, -1);
            edited();
        }

        @Override
        public void resetTransform() {
            orientation.reset();
            edited();
        }

        @Override
        public float getOpacity() {
            return 1f;
        }

        @Override
        public float getSaturation() {
            return saturation;
        }
    };

    @Override
    public LayerHost getLayerHost() {
        return editMode == EditMode.Single ? null : layerHost;
    }

    @Override
    public void onRatioSelected(int position, AspectRatio ratio) {
        setAspectRatio(ratio);
    }

    public void setAspectRatio(AspectRatio ratio) {
        if (ratio != null) {
            aspectRatio = ratio;
            if (canvasLayer != null) {
                RectF area = canvasArea();
                canvasLayer.onRectsChanged(area, area, area, false);
            }
            edited();
        }
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public int getImageCount() {
        return sources.size();
    }

    private void refreshPreview() {
        preview.setImageBitmap(render(PREVIEW_SIZE, false, true));
    }

    private void edited() {
        edited = true;
        refreshPreview();
    }

    /** true when there are edits that were not saved yet. */
    public boolean hasUnsavedEdits() {
        return edited;
    }

    /** With unsaved edits, back (and close) asks first whether to discard them. */
    @Override
    public void onBackPressed() {
        if (!edited) {
            super.onBackPressed();
            return;
        }
        CancelOperateDialog dialog = new CancelOperateDialog(this, theme);
        dialog.setCallback(() -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
        cancelDialog = dialog;
    }

    public CancelOperateDialog getCancelDialog() {
        return cancelDialog;
    }

    /** The picture as it would be saved, with its longer side at most maxSize. */
    public Bitmap render(int maxSize) {
        return render(maxSize, false);
    }

    private Bitmap render(int maxSize, boolean withPending) {
        return render(maxSize, withPending, false);
    }

    /**
     * The picture with the kept filter edits, and with the open panel's edits when withPending;
     * framed: as the editor's canvas shows it (the layers' selection frames drawn).
     */
    private Bitmap render(int maxSize, boolean withPending, boolean framed) {
        Bitmap out = editMode == EditMode.Single ? renderSingle(maxSize)
                : renderCollage(maxSize, withPending && pendingBackground != null ? pendingBackground : background, framed);
        Map<FilterTypes.FilterId, FilterParams> edits = new LinkedHashMap<>(filterEdits);
        if (withPending) edits.putAll(pendingEdits);
        out = applyFilters(out, new ArrayList<>(edits.values()));
        List<state.CurveInfo> hand = new ArrayList<>(brushEntries);
        if (withPending && !strokes.isEmpty()) hand.add(paintingEntry());
        for (state.CurveInfo entry : hand) out = applyBrushEntry(out, entry);
        out = doubleExposures.draw(out, withPending);
        out = drawDoodles(out);
        if (!stickers.isEmpty()) {
            out = out.isMutable() ? out : out.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            for (StickerDraft sticker : stickers) sticker.draw(canvas, out.getWidth(), out.getHeight());
        }
        if (!texts.isEmpty() || (withPending && pendingText != null)) {
            out = out.isMutable() ? out : out.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            for (TextDraft text : texts) text.draw(canvas, out.getWidth(), out.getHeight());
            if (withPending && pendingText != null) pendingText.draw(canvas, out.getWidth(), out.getHeight());
        }
        return out;
    }

    /** Runs the filter edits through the editor's image processor. */
    private Bitmap applyFilters(Bitmap src, List<FilterParams> edits) {
        if (edits.isEmpty()) return src;
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        EditorFilterManager filters = new EditorFilterManager(this, true);
        filters.setListener(bitmap -> { });
        filters.setBitmap(out);
        filters.applyParameters(edits, src);
        filters.release();
        return out;
    }

    // ---- crop (SliderView) ----

    private editor.CropImageView cropView;
    /** The crop tool's last applied settings (kept part, flip, angle), or null for none. */
    private transform.CropParams crop;
    /** The turns and flips made before that crop (the crop is measured on the picture so turned). */
    private final Matrix cropOrientation = new Matrix();

    /** Shows the crop tool over the picture as it is before any crop. */
    private void openCrop() {
        if (editMode != EditMode.Single || sources.isEmpty()) return;
        Bitmap whole = renderSingle(PREVIEW_SIZE, false);
        if (crop != null) turnCrop();
        cropView.setImageBitmap(whole);
        cropView.setCropEnabled(true);
        com.fenvaro.lib.photos.editor.view.SliderView panel = new com.fenvaro.lib.photos.editor.view.SliderView();
        Bundle args = new Bundle();
        args.putInt("key_image_width", whole.getWidth());
        args.putInt("key_image_height", whole.getHeight());
        args.putBoolean("key_has_crop", crop != null);
        panel.setArguments(args);
        if (crop != null) panel.setCropRect(crop.computeCropRect(whole.getWidth(), whole.getHeight()));
        showPanel(panel, TAG_CROP);
    }

    /**
     * Moves the kept crop onto the picture as it is turned now: its box, flip and angle are turned by
     * the turns and flips made since it was measured (a quarter turn swaps left-right and top-bottom).
     */
    private void turnCrop() {
        Matrix since = new Matrix();
        cropOrientation.invert(since);
        since.postConcat(orientation);
        RectF source = new RectF(crop.getSource()), target = new RectF(crop.getTarget());
        since.mapRect(source);
        since.mapRect(target);
        target.offset(-source.left, -source.top);
        source.offset(-source.left, -source.top);
        float[] v = new float[9];
        since.getValues(v);
        transform.FlipMode flip = crop.getFlipMode();
        if (Math.abs(v[Matrix.MSCALE_X]) < 0.5f && (flip == transform.FlipMode.HORIZONTAL || flip == transform.FlipMode.VERTICAL)) {
            crop.setFlipMode(flip == transform.FlipMode.HORIZONTAL ? transform.FlipMode.VERTICAL : transform.FlipMode.HORIZONTAL);
        }
        if (v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y] < 0) crop.setRotateAngle(-crop.getRotateAngle());
        crop.set(source, target);
        cropOrientation.set(orientation);
    }

    @Override
    public editor.CropImageView getCropImageView() {
        return cropView;
    }

    /** The crop tool confirmed: its latest CROP entry becomes the picture's crop. */
    @Override
    public void applyEditItems(List items) {
        if (items != null) {
            for (Object item : items) {
                if (item instanceof state.CurveInfo && ((state.CurveInfo) item).getType() == EditorState.TuneType.CROP
                        && ((state.CurveInfo) item).getCropParams() != null) {
                    crop = ((state.CurveInfo) item).getCropParams();
                    cropOrientation.set(orientation);
                }
            }
        }
        setProcessing(false);
        Fragment panel = getSupportFragmentManager().findFragmentByTag(TAG_CROP);
        if (panel != null) closeFragment(panel);
        edited();
    }

    @Override
    public void applyItems(List items) {
        refreshPreview();
    }

    @Override
    public void setProcessing(boolean processing) {
        findViewById(R.id.editor_save).setEnabled(!processing);
    }

    private Bitmap renderSingle(int maxSize) {
        return renderSingle(maxSize, true);
    }

    /** Flips and turns the oriented picture as the crop tool says, then keeps its kept part. */
    private Bitmap applyCrop(Bitmap in) {
        if (crop == null || !crop.hasChanges()) return in;
        Bitmap turned = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        float cx = in.getWidth() / 2f, cy = in.getHeight() / 2f;
        m.postScale(crop.getFlipMode().flipsHorizontally() ? -1f : 1f, crop.getFlipMode().flipsVertically() ? -1f : 1f, cx, cy);
        m.postRotate(crop.getRotateAngle(), cx, cy);
        new Canvas(turned).drawBitmap(in, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        RectF keep = crop.computeCropRect(in.getWidth(), in.getHeight());
        int left = Math.max(0, Math.round(keep.left)), top = Math.max(0, Math.round(keep.top));
        int w = Math.max(1, Math.min(in.getWidth() - left, Math.round(keep.width())));
        int h = Math.max(1, Math.min(in.getHeight() - top, Math.round(keep.height())));
        return Bitmap.createBitmap(turned, left, top, w, h);
    }

    /** Crop, flips and turns in the order made: the turns before the crop, the crop, then the turns after it. */
    private Bitmap renderSingle(int maxSize, boolean cropped) {
        Bitmap src = sources.get(0);
        float scale = Math.min(1f, (float) maxSize / Math.max(src.getWidth(), src.getHeight()));
        if (!cropped || crop == null) return orient(src, scale, orientation, true);
        Matrix after = new Matrix();
        cropOrientation.invert(after);
        after.postConcat(orientation);
        return orient(applyCrop(orient(src, scale, cropOrientation, true)), 1f, after, false);
    }

    /** The picture scaled, then turned and flipped by turn (adjusted when adjust). */
    private Bitmap orient(Bitmap src, float scale, Matrix turn, boolean adjust) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postConcat(turn);
        RectF bounds = new RectF(0, 0, src.getWidth(), src.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(bounds.width())), Math.max(1, Math.round(bounds.height())), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (adjust) paint.setColorFilter(new ColorMatrixColorFilter(adjustMatrix()));
        new Canvas(out).drawBitmap(src, matrix, paint);
        return out;
    }

    private ColorMatrix adjustMatrix() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);
        float t = (1f - contrast) * 128f + brightness;
        ColorMatrix cb = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0});
        cm.postConcat(cb);
        return cm;
    }

    /**
     * The collage modes' picture: the canvas's layers (the mode's layer first, then those over it)
     * over the background, at the output size (splicing: at the output width, or height side by side, the whole within
     * MAX_SPLICING_SIDE; the other modes at maxSize on the longer side); framed: with the
     * selection frames of the editor's canvas, else as saved.
     */
    private Bitmap renderCollage(int maxSize, BackgroundDraft bg, boolean framed) {
        RectF area = canvasArea();
        float scale = editMode == EditMode.Splicing ? Math.min(maxSize / (splicingVertical ? area.width() : area.height()),
                MAX_SPLICING_SIDE / Math.max(area.width(), area.height()))
                : maxSize / Math.max(area.width(), area.height());
        int width = Math.max(1, Math.round(area.width() * scale));
        int height = Math.max(1, Math.round(area.height() * scale));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(scale, scale);
        canvas.translate(-area.left, -area.top);
        drawBackground(canvas, area, scale, bg);
        if (splicingLayer != null && splicingLayer.useTemplates) {
            // A splicing template's pictures (its Image entries' files) lie under its cells.
            float unit = area.width() / splicingLayer.shape.getWidth();
            for (Object entry : splicingLayer.shape.getImages()) {
                shapes.ShapeImage image = (shapes.ShapeImage) entry;
                Bitmap picture = image.getSrc() == null ? null : backgroundPicture(image.getSrc());
                if (picture == null) continue;
                canvas.drawBitmap(picture, null, new RectF(area.left + image.getX() * unit, area.top + image.getY() * unit,
                        area.left + (image.getX() + image.getWidth()) * unit, area.top + (image.getY() + image.getHeight()) * unit),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        }
        for (collage.process.Layer layer : layers) {
            if (framed) layer.drawLayer(canvas);
            else layer.drawStickers(canvas);
        }
        return out;
    }

    /** The part of the mode's layer that the canvas shows, in the layer's units (the free layer's are preview pixels). */
    private RectF canvasArea() {
        if (splicingLayer != null) return new RectF(splicingLayer.bounds);
        RectF area = collageArea();
        if (editMode == EditMode.Free) area.set(0, 0, area.width() * 2, area.height() * 2);
        return area;
    }

    @Override
    public PosterActions getPosterActions() {
        return posterLayer == null ? null : posterActions;
    }

    /** The poster panel's operations on the chosen frame's picture (the first until one is chosen). */
    private final PosterActions posterActions = new PosterActions() {
        private app.cutout.element.ImageTransformView frame() {
            return posterLayer.elements.get(Math.min(selectedCell, posterLayer.elements.size() - 1));
        }

        private void turn(float degrees, transform.FlipMode flip) {
            app.cutout.element.ImageTransformView frame = frame();
            if (degrees != 0) frame.setDegree(frame.getDegree() + degrees);
            if (flip != null) frame.setFlipMode(transform.FlipMode.Companion.fromValue(frame.getFlipMode().value() ^ flip.value()));
            edited();
        }

        @Override
        public void actionZero() {
            turn(0, transform.FlipMode.VERTICAL);
        }

        /** A QR code needs a link to encode, which the editor does not have: nothing happens. */
        @Override
        public void actionOne() {
        }

        /** Copies the chosen picture into a new frame, up to nine: the poster is made again for the new count. */
        @Override
        public void actionTwo() {
            if (sources.size() >= PhotoEditorLauncher.MAX_COLLAGE_IMAGES) return;
            List<app.cutout.element.ImageTransformView> read = new ArrayList<>(posterLayer.elements);
            read.add(frame());
            sources.add(sources.get(selectedCell));
            imagePaths.add(imagePaths.get(selectedCell));
            // Another picture count: its own layouts, starting from the grid.
            layouts.clear();
            layouts.addAll(app.collage.CollageLayouts.forCount(sources.size()));
            selectedLayout = 0;
            layers.remove(posterLayer);
            startPosterLayer(false);
            // The frames take the pictures already read.
            for (int i = 0; i < read.size(); i++) posterLayer.elements.get(i).loadImage(read.get(i).getImageSource());
            edited();
        }

        @Override
        public void actionThree() {
            turn(0, transform.FlipMode.HORIZONTAL);
        }

        @Override
        public void actionFour() {
            turn(90, null);
        }

        @Override
        public void actionFive() {
            turn(-90, null);
        }

        /** The frame's own zoom steps, within its limits (the panel warns at them). */
        @Override
        public float getScaleMax() {
            float scale = frame().zoomIn();
            edited();
            return scale;
        }

        @Override
        public float getScaleMin() {
            float scale = frame().zoomOut();
            edited();
            return scale;
        }
    };

    private static Rect centerCrop(Bitmap src, float ratio) {
        int w = src.getWidth();
        int h = src.getHeight();
        if ((float) w / h > ratio) {
            int cw = Math.round(h * ratio);
            return new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        }
        int ch = Math.round(w / ratio);
        return new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
    }

    // ---- saving ----

    public boolean isSaving() {
        return saving;
    }

    public Uri getSavedUri() {
        return savedUri;
    }

    public void setSaveResultListener(SaveResultListener listener) {
        saveResultListener = listener;
    }

    public File getSavedFile() {
        return savedFile;
    }

    public SaveResultFragment getSaveResultFragment() {
        return (SaveResultFragment) getSupportFragmentManager().findFragmentByTag(TAG_SAVE_RESULT);
    }

    /** The save screen over the editor: progress, then the picture with share/next/home. */
    private void showSaveResult() {
        SaveResultFragment result = getSaveResultFragment();
        if (result == null) {
            result = SaveResultFragment.newInstance(0, false, editMode.name().toLowerCase(), -1);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.editor_overlay, result, TAG_SAVE_RESULT)
                    .commitNow();
        }
        findViewById(R.id.editor_overlay).setVisibility(View.VISIBLE);
        setSaveResultListener(result);
    }

    /** Adds the written picture to the media store so the gallery and share see it. */
    private Uri publish(File file) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Renders at full size and writes the picture; a second tap while saving does nothing. */
    public void save() {
        if (saving) return;
        saving = true;
        showSaveResult();
        notifyProgress(0);
        final ImageSaver saver = new ImageSaver(albumDir);
        worker.execute(() -> {
            File written = null;
            try {
                awaitPipeline();
                Bitmap bitmap = render(saver.getPhotoSize().getWidth());
                mainHandler.post(() -> notifyProgress(50));
                File file = new File(saver.createCollagePath(System.currentTimeMillis()));
                try (OutputStream os = new FileOutputStream(file)) {
                    if (bitmap.compress(saver.getCompressFormat(), saver.getQuality(), os)) written = file;
                }
            } catch (IOException | IllegalStateException e) {
                written = null;
            }
            final File result = written;
            mainHandler.post(() -> onSaved(result));
        });
    }

    private void notifyProgress(int progress) {
        if (saveResultListener != null) saveResultListener.onSaveProgress(progress);
    }

    private void onSaved(File file) {
        saving = false;
        if (file == null) {
            Toast.makeText(this, R.string.photo_editor_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaScanner.scanFile(this, file);
        savedFile = file;
        Uri published = publish(file);
        savedUri = published != null ? published : Uri.fromFile(file);
        edited = false;
        notifyProgress(100);
        if (saveResultListener != null) saveResultListener.onSaveComplete(savedUri);
        if (returnResult) {
            Intent data = new Intent();
            data.setData(savedUri);
            setResult(RESULT_OK, data);
        }
        Toast.makeText(this, getString(R.string.photo_editor_saved, file.getName()), Toast.LENGTH_SHORT).show();
    }

    // ---- EditorHost ----

    @Override
    public BackgroundTheme getBackgroundTheme() {
        return theme;
    }

    @Override
    public EditMode getEditMode() {
        return editMode;
    }

    @Override
    public void closeFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            boolean toolPanel = TAG_TUNE.equals(fragment.getTag()) || TAG_SKIN.equals(fragment.getTag())
                    || TAG_CURVES.equals(fragment.getTag()) || TAG_CROP.equals(fragment.getTag())
                    || TAG_BLUR.equals(fragment.getTag()) || TAG_SMOOTH.equals(fragment.getTag())
                    || TAG_MOSAIC.equals(fragment.getTag()) || TAG_FILTER.equals(fragment.getTag())
                    || TAG_DOODLE.equals(fragment.getTag());
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            if (toolPanel && editMode == EditMode.Single && !isFinishing()) {
                // The transform tools come back under the preview.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.editor_panel_container, new FreeOperateFragment(), TAG_TRANSFORM)
                        .commitAllowingStateLoss();
            }
        }
    }

    private final EditState editState = new EditState() {
        @Override
        public List<state.CurveInfo> getOperations() {
            return new ArrayList<>(brushEntries);
        }

        @Override
        public List<state.CurveInfo> getHistory() {
            return doubleExposures.getHistory();
        }

        @Override
        public List<Bitmap> getImages() {
            return Collections.singletonList(render(PREVIEW_SIZE, false));
        }

        @Override
        public List<Bitmap> renderPreview(List<FilterParams> edits, ExportOptions options) {
            if (edits != null) {
                for (FilterParams edit : edits) {
                    if (edit != null) pendingEdits.put(edit.getFilterId(), copyOf(edit));
                }
            }
            return Collections.singletonList(render(PREVIEW_SIZE, true));
        }

        @Override
        public List<app.filter.BaseFilterParams> getFilterList() {
            return new ArrayList<>(filterEdits.values());
        }

        @Override
        public List<app.filter.BaseFilterParams> createPreviewFilters(List<? extends app.filter.BaseFilterParams> edits, ExportOptions options) {
            if (edits != null) {
                for (app.filter.BaseFilterParams edit : edits) {
                    if (edit instanceof FilterParams) pendingEdits.put(edit.getFilterId(), copyOf((FilterParams) edit));
                }
            }
            return new ArrayList<>(pendingEdits.values());
        }
    };

    @Override
    public void showPreview(List<app.filter.BaseFilterParams> edits) {
        preview.setImageBitmap(render(PREVIEW_SIZE, true));
    }

    @Override
    public EditState getEditState() {
        return editState;
    }

    @Override
    public EditorState getEditorState() {
        return editorState;
    }

    @Override
    public void updatePreview(List<Bitmap> previews) {
        if (previews != null && !previews.isEmpty() && previews.get(0) != null) {
            preview.setImageBitmap(previews.get(0));
        }
    }

    @Override
    public void restoreImages(List<Bitmap> images, boolean changed) {
        pendingEdits.clear();
        refreshPreview();
    }

    @Override
    public void applyImages(List<Bitmap> images) {
        if (pendingEdits.isEmpty()) return;
        for (FilterParams edit : pendingEdits.values()) {
            filterEdits.remove(edit.getFilterId());
            if (!isNeutral(edit)) filterEdits.put(edit.getFilterId(), edit);
        }
        pendingEdits.clear();
        edited();
    }

    /** true for an edit that leaves the picture as it is (nothing to keep). */
    private static boolean isNeutral(FilterParams edit) {
        if (edit.getFilterId() == FilterTypes.FilterId.CURVES) {
            app.filter.CurvesConfig c = edit.getCurve();
            return isIdentity(c.getRedCurve()) && isIdentity(c.getGreenCurve()) && isIdentity(c.getBlueCurve());
        }
        return edit.getIntensity() == 0f && edit.getGrainSize() == 0f && edit.getAmountSize() == 0f;
    }

    private static boolean isIdentity(int[] table) {
        if (table == null) return true;
        for (int i = 0; i < table.length; i++) if (table[i] != i) return false;
        return true;
    }

    @Override
    public EditorCurvesView getCurvesView() {
        return curvesView;
    }

    /** Drops the panel's pending edits; the curves go back to the ones last kept. */
    @Override
    public void applyFilters(List<app.filter.BaseFilterParams> filters, boolean refresh) {
        curvesView.revert();
        restoreImages(null, false);
    }

    /** A copy of a panel's edit: panels go on changing their own objects after handing them over. */
    private static FilterParams copyOf(FilterParams edit) {
        FilterParams copy = new FilterParams();
        copy.setFilterId(edit.getFilterId());
        copy.setIntensity(edit.getIntensity());
        copy.setMaxValue(edit.getMaxValue());
        copy.setMinValue(edit.getMinValue());
        copy.setLut(edit.getLut());
        copy.setUseSketch(edit.getUseSketch());
        copy.setColorSketch(edit.getColorSketch());
        copy.setRadius(edit.getRadius());
        copy.setGradientRadius(edit.getGradientRadius());
        copy.setTouchX(edit.getTouchX());
        copy.setTouchY(edit.getTouchY());
        copy.setGrainSize(edit.getGrainSize());
        copy.setAmountSize(edit.getAmountSize());
        copy.setCurve(edit.getCurve());
        copy.setOpacity(edit.getOpacity());
        return copy;
    }

    /** The filter edits kept so far, one per filter. */
    public List<FilterParams> getFilterEdits() {
        return new ArrayList<>(filterEdits.values());
    }

    @Override
    public void closeSaveResult(Uri uri) {
        finish();
    }

    /** "Next" on the save screen goes back to editing the same picture. */
    @Override
    public ActionListener getActionListener() {
        return () -> {
            SaveResultFragment result = getSaveResultFragment();
            if (result != null) {
                getSupportFragmentManager().beginTransaction().remove(result).commitNow();
            }
            saveResultListener = null;
            findViewById(R.id.editor_overlay).setVisibility(View.GONE);
        };
    }

    // ---- blur (BlurEditFragment): lens blur and hand-painted blur ----

    /** One hand-painted stroke: points as fractions of the picture, radius as a fraction of its width. */
    public static final class BlurStroke {
        public final List<android.graphics.PointF> points = new ArrayList<>();
        public final float radius;
        /** Mosaic strokes: this one wipes the mosaic off; else the strength or texture it paints with. */
        boolean erase;
        int mosaicStrength;
        String mosaicTexture;

        BlurStroke(float radius) {
            this.radius = radius;
        }
    }

    /** The brush entries kept (hand blur, skin smoothing), oldest first. */
    private final List<state.CurveInfo> brushEntries = new ArrayList<>();
    /** Strokes painted in the open blur panel and not kept yet; undone ones wait in redoStrokes. */
    private final List<BlurStroke> strokes = new ArrayList<>();
    private final List<BlurStroke> redoStrokes = new ArrayList<>();
    private BlurStroke currentStroke;
    private float handStrength = 0.5f;
    /** Brush radius in pixels of the preview view. */
    private float brushRadius = 22.5f;
    private boolean painting;
    /** The filter the brush paints: BLUR (blur panel) or SKIN_SMOOTH (skin brush). */
    private FilterTypes.FilterId brushFilter = FilterTypes.FilterId.BLUR;
    private boolean paintActive = true;
    private FilterParams lensParams;
    private editor.ModeListener modeListener;

    private void openBlur() {
        if (editMode != EditMode.Single || sources.isEmpty()) return;
        Bitmap shown = render(PREVIEW_SIZE, false);
        com.fenvaro.lib.photos.editor.view.BlurEditFragment panel = new com.fenvaro.lib.photos.editor.view.BlurEditFragment();
        Bundle args = new Bundle();
        args.putInt("key_image_width", shown.getWidth());
        args.putInt("key_image_height", shown.getHeight());
        panel.setArguments(args);
        strokes.clear();
        redoStrokes.clear();
        lensParams = null;
        // The panel starts from the last hand-blur entry (its strokes are the blurs there already).
        editorState.saveInfo(editorState.getLatest(EditorState.TuneType.BLUR_HAND));
        // The panel hears the undo/redo state while strokes are painted.
        modeListener = panel;
        showPanel(panel, TAG_BLUR);
    }

    @Override
    public editor.BlurPresenter getBlurPresenter() {
        return editMode == EditMode.Single ? blurPresenter : null;
    }

    @Override
    public void setModeListener(editor.ModeListener listener) {
        modeListener = listener;
    }

    @Override
    public void setOperations(List<state.CurveInfo> operations, boolean refresh) {
        brushEntries.clear();
        if (operations != null) brushEntries.addAll(operations);
        if (refresh) refreshPreview();
    }

    @Override
    public void applyOperations(List<state.CurveInfo> operations) {
        setOperations(operations, true);
    }

    /** Keeps the hand-blur entries; a new entry without strokes takes the strokes painted in the panel. */
    @Override
    public void applyEffects(List<state.CurveInfo> operations) {
        List<state.CurveInfo> kept = new ArrayList<>();
        if (operations != null) {
            for (state.CurveInfo entry : operations) {
                if (entry == null || !isBrushEntry(entry)) continue;
                if (!brushEntries.contains(entry) && entry.getPoints().isEmpty()) {
                    if (strokes.isEmpty()) continue;
                    entry.setPoints(new ArrayList<>(strokes));
                }
                kept.add(entry);
            }
        }
        strokes.clear();
        redoStrokes.clear();
        // The hand tab cleared the lens preview: what the lens tab showed is not kept.
        pendingEdits.remove(FilterTypes.FilterId.LEN_BLUR);
        brushEntries.clear();
        brushEntries.addAll(kept);
        edited();
    }

    private static boolean isBrushEntry(state.CurveInfo entry) {
        EditorState.TuneType type = entry.getTuneType();
        return type == EditorState.TuneType.BLUR_HAND || type == EditorState.TuneType.SMOOTH
                || type == EditorState.TuneType.SMOOTH_HAND || type == EditorState.TuneType.MOSAIC;
    }

    /** The entry that the strokes painted so far would make (for the preview). */
    private state.CurveInfo paintingEntry() {
        state.CurveInfo entry = new state.CurveInfo();
        entry.setTuneType(brushFilter == FilterTypes.FilterId.SKIN_SMOOTH ? EditorState.TuneType.SMOOTH_HAND
                : brushFilter == FilterTypes.FilterId.MOSAIC ? EditorState.TuneType.MOSAIC
                : EditorState.TuneType.BLUR_HAND);
        entry.setPoints(new ArrayList<>(strokes));
        state.BlurSettings settings = new state.BlurSettings();
        settings.setStrength(handStrength);
        entry.setBlurSettings(settings);
        return entry;
    }

    /**
     * Applies a kept brush entry: a hand blur or hand smoothing works under the entry's strokes,
     * a slider smoothing on the whole picture.
     */
    private Bitmap applyBrushEntry(Bitmap in, state.CurveInfo entry) {
        state.BlurSettings settings = entry.getBlurSettings();
        switch (entry.getTuneType()) {
            case MOSAIC:
                return applyMosaic(in, entry.getPoints());
            case SMOOTH:
                return applyFilters(in, new ArrayList<>(entry.getFilterList()));
            case SMOOTH_HAND: {
                List<Object> strokes = entry.getPoints();
                if (strokes.isEmpty() && settings != null && settings.getBrushData() instanceof List) {
                    strokes = new ArrayList<>((List<?>) settings.getBrushData());
                }
                float strength = settings != null ? settings.getStrength() : 0f;
                return applyUnderStrokes(in, FilterTypes.FilterId.SKIN_SMOOTH, strength, strokes);
            }
            default: {
                float strength = settings != null ? settings.getStrength()
                        : entry.getParams() != null ? entry.getParams().getIntensity() : 0f;
                return applyUnderStrokes(in, FilterTypes.FilterId.BLUR, strength, entry.getPoints());
            }
        }
    }

    /** The picture with the filter (at the strength) applied under the strokes only. */
    private Bitmap applyUnderStrokes(Bitmap in, FilterTypes.FilterId filter, float strength, List<Object> strokes) {
        if (strength <= 0f || strokes.isEmpty()) return in;
        int w = in.getWidth(), h = in.getHeight();
        FilterParams blur = new FilterParams();
        blur.setFilterId(filter);
        blur.setIntensity(strength);
        Bitmap blurred = applyFilters(in, Collections.singletonList(blur));
        if (blurred == in) return in;
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setColor(Color.BLACK);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        for (Object o : strokes) {
            if (!(o instanceof BlurStroke)) continue;
            BlurStroke stroke = (BlurStroke) o;
            drawStroke(maskCanvas, stroke.points, stroke.radius, w, h, brush);
        }
        Paint keepUnder = new Paint();
        keepUnder.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        new Canvas(blurred).drawBitmap(mask, 0, 0, keepUnder);
        Bitmap out = in.isMutable() ? in : in.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(blurred, 0, 0, null);
        return out;
    }

    /** Where a touch on the preview falls on the picture, as fractions of its size; null when off it. */
    private android.graphics.PointF pictureFraction(float x, float y) {
        android.graphics.drawable.Drawable d = preview.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return null;
        Matrix inverse = new Matrix();
        if (!preview.getImageMatrix().invert(inverse)) return null;
        float[] pt = {x - preview.getPaddingLeft(), y - preview.getPaddingTop()};
        inverse.mapPoints(pt);
        return new android.graphics.PointF(pt[0] / d.getIntrinsicWidth(), pt[1] / d.getIntrinsicHeight());
    }

    /** Scale of the picture as shown: view pixels per picture pixel. */
    private float shownScale() {
        float[] v = new float[9];
        preview.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X] > 0 ? v[Matrix.MSCALE_X] : 1f;
    }

    private void notifyMode() {
        if (modeListener != null) modeListener.onModeChanged(currentMode());
        if (mosaicUndoListener != null) mosaicUndoListener.onUndoStateChanged(currentMode());
    }

    private int currentMode() {
        return editor.ModeListener.modeOf(!strokes.isEmpty(), !redoStrokes.isEmpty());
    }

    @SuppressWarnings("ClickableViewAccessibility")
    private final View.OnTouchListener paintTouch = (v, event) -> {
        if (!painting || !paintActive) return false;
        android.graphics.PointF at = pictureFraction(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                android.graphics.drawable.Drawable d = preview.getDrawable();
                float width = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 1f;
                currentStroke = new BlurStroke(brushRadius / shownScale() / width);
                if (brushFilter == FilterTypes.FilterId.MOSAIC) {
                    currentStroke.erase = PhotoEditorActivity.this.mosaicEraser;
                    currentStroke.mosaicStrength = PhotoEditorActivity.this.mosaicStrength;
                    currentStroke.mosaicTexture = PhotoEditorActivity.this.mosaicTexture;
                }
                if (at != null) currentStroke.points.add(at);
                return true;
            case android.view.MotionEvent.ACTION_MOVE:
                if (currentStroke != null && at != null) currentStroke.points.add(at);
                return true;
            case android.view.MotionEvent.ACTION_UP:
                if (currentStroke != null && at != null) currentStroke.points.add(at);
                if (currentStroke != null && !currentStroke.points.isEmpty()) {
                    strokes.add(currentStroke);
                    redoStrokes.clear();
                    preview.setImageBitmap(render(PREVIEW_SIZE, true));
                    notifyMode();
                }
                currentStroke = null;
                return true;
            case android.view.MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                return true;
            default:
                return true;
        }
    };

    private final editor.BlurPresenter blurPresenter = new editor.BlurPresenter() {
        @Override
        public void selectTab(int tab, EditorState.TuneType type, boolean close) {
            if (close) {
                // Confirmed on the lens tab: the lens blur shown is kept; unkept strokes are dropped.
                strokes.clear();
                redoStrokes.clear();
                painting = false;
                preview.setOnTouchListener(null);
                applyImages(null);
                refreshPreview();
                return;
            }
            if (tab == TAB_LENS) {
                painting = false;
                preview.setOnTouchListener(null);
                if (lensParams != null) pendingEdits.put(FilterTypes.FilterId.LEN_BLUR, copyOf(lensParams));
                preview.setImageBitmap(render(PREVIEW_SIZE, true));
            }
        }

        @Override
        public void setRadius(float radius) {
            if (radius > 0) brushRadius = radius;
        }

        @Override
        public void setActive(boolean active) {
            paintActive = active;
        }

        @Override
        public void restore() {
            pendingEdits.clear();
            strokes.clear();
            redoStrokes.clear();
            painting = false;
            lensParams = null;
            preview.setOnTouchListener(null);
            refreshPreview();
            Fragment panel = getSupportFragmentManager().findFragmentByTag(TAG_BLUR);
            if (panel != null && !isFinishing()) closeFragment(panel);
        }

        @Override
        public void applyParams(FilterParams params) {
            if (params == null) return;
            FilterParams copy = copyOf(params);
            if (params.getIntensity() > 0f) lensParams = copy;
            pendingEdits.put(FilterTypes.FilterId.LEN_BLUR, copy);
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
        }

        @Override
        public void previewHand(FilterParams params, int tab) {
            if (params != null) handStrength = params.getIntensity();
            brushFilter = FilterTypes.FilterId.BLUR;
            painting = true;
            preview.setOnTouchListener(paintTouch);
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
            notifyMode();
        }

        @Override
        public void previewParams(FilterParams params) {
            if (params != null) handStrength = params.getIntensity();
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
        }

        @Override
        public void stopPreview() {
            painting = false;
            preview.setOnTouchListener(null);
        }

        @Override
        public void setReady(boolean ready) {
            Fragment panel = getSupportFragmentManager().findFragmentByTag(TAG_BLUR);
            if (panel != null) closeFragment(panel);
        }

        @Override
        public float getScale() {
            return shownScale();
        }

        @Override
        public int getLeftMode() {
            if (!strokes.isEmpty()) {
                redoStrokes.add(strokes.remove(strokes.size() - 1));
                preview.setImageBitmap(render(PREVIEW_SIZE, true));
            }
            return currentMode();
        }

        @Override
        public int getRightMode() {
            if (!redoStrokes.isEmpty()) {
                strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
                preview.setImageBitmap(render(PREVIEW_SIZE, true));
            }
            return currentMode();
        }

        @Override
        public int resetMode(boolean keepRedo) {
            if (!keepRedo) redoStrokes.clear();
            strokes.clear();
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
            return currentMode();
        }

        @Override
        public void applyHand() {
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
        }
    };

    /** The hand-blur entries kept so far. */
    public List<state.CurveInfo> getHandBlurs() {
        List<state.CurveInfo> out = new ArrayList<>();
        for (state.CurveInfo entry : brushEntries) {
            if (entry.getTuneType() == EditorState.TuneType.BLUR_HAND) out.add(entry);
        }
        return out;
    }

    /** Every brush entry kept so far (hand blur, skin smoothing). */
    public List<state.CurveInfo> getBrushEntries() {
        return new ArrayList<>(brushEntries);
    }

    // ---- skin smoothing (CategorySkinFragment): whole picture by slider, or by brush ----

    private void openSmooth() {
        if (editMode != EditMode.Single || sources.isEmpty()) return;
        Bitmap shown = render(PREVIEW_SIZE, false);
        com.fenvaro.lib.photos.editor.view.CategorySkinFragment panel = new com.fenvaro.lib.photos.editor.view.CategorySkinFragment();
        Bundle args = new Bundle();
        args.putInt("key_image_width", shown.getWidth());
        args.putInt("key_image_height", shown.getHeight());
        panel.setArguments(args);
        strokes.clear();
        redoStrokes.clear();
        modeListener = panel;
        showPanel(panel, TAG_SMOOTH);
    }

    @Override
    public editor.SkinController getSkinController() {
        return editMode == EditMode.Single ? skinController : null;
    }

    @Override
    public void restoreOperations(List operations, boolean refresh) {
        pendingEdits.clear();
        strokes.clear();
        redoStrokes.clear();
        painting = false;
        preview.setOnTouchListener(null);
        List<state.CurveInfo> kept = new ArrayList<>();
        if (operations != null) {
            for (Object o : operations) if (o instanceof state.CurveInfo) kept.add((state.CurveInfo) o);
        }
        setOperations(kept, refresh);
    }

    @Override
    public void commitOperations(List operations) {
        pendingEdits.remove(FilterTypes.FilterId.SKIN_SMOOTH);
        List<state.CurveInfo> kept = new ArrayList<>();
        if (operations != null) {
            for (Object o : operations) if (o instanceof state.CurveInfo) kept.add((state.CurveInfo) o);
        }
        brushEntries.clear();
        brushEntries.addAll(kept);
        edited();
    }

    @Override
    public void previewOperations(List operations) {
        preview.setImageBitmap(render(PREVIEW_SIZE, true));
    }

    /**
     * Keeps a skin entry the panel confirmed: hand smoothing takes the strokes painted (none: not
     * kept); a slider smoothing replaces the one kept before, as it is one setting for the whole
     * picture.
     */
    @Override
    public void addOperation(state.CurveInfo operation) {
        if (operation == null || !isBrushEntry(operation)) return;
        if (operation.getTuneType() == EditorState.TuneType.SMOOTH_HAND) {
            state.BlurSettings settings = operation.getBlurSettings();
            List<?> painted = settings != null && settings.getBrushData() instanceof List ? (List<?>) settings.getBrushData() : null;
            if (painted == null || painted.isEmpty()) return;
            operation.setPoints(new ArrayList<>(painted));
        } else if (operation.getTuneType() == EditorState.TuneType.SMOOTH) {
            for (int i = brushEntries.size() - 1; i >= 0; i--) {
                if (brushEntries.get(i).getTuneType() == EditorState.TuneType.SMOOTH) brushEntries.remove(i);
            }
        }
        brushEntries.add(operation);
        editorState.push(operation);
    }

    private final editor.SkinController skinController = new editor.SkinController() {
        @Override
        public void setBrushSize(float size) {
            if (size > 0) brushRadius = size;
        }

        @Override
        public void setTouchEnabled(boolean enabled) {
            painting = enabled;
            if (enabled) {
                brushFilter = FilterTypes.FilterId.SKIN_SMOOTH;
                preview.setOnTouchListener(paintTouch);
            } else {
                preview.setOnTouchListener(null);
            }
        }

        @Override
        public void applyFilter(FilterParams params, int mode) {
            if (params != null) handStrength = params.getIntensity();
            setTouchEnabled(true);
            notifyMode();
        }

        @Override
        public void updateFilter(FilterParams params) {
            if (params != null) handStrength = params.getIntensity();
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
        }

        @Override
        public int undo() {
            return blurPresenter.getLeftMode();
        }

        @Override
        public int redo() {
            return blurPresenter.getRightMode();
        }

        @Override
        public void cancel() {
            strokes.clear();
            redoStrokes.clear();
            setTouchEnabled(false);
        }

        @Override
        public void confirm() {
            setTouchEnabled(false);
        }

        @Override
        public void reset(boolean slider) {
            strokes.clear();
            redoStrokes.clear();
        }

        @Override
        public Object getBrushData() {
            return new ArrayList<>(strokes);
        }
    };

    // ---- mosaic (MosaicFragment): mosaic painted on by brush, wiped off by eraser ----

    /** The mosaic panel's undo/redo buttons, while it is shown. */
    private control.UndoStateListener mosaicUndoListener;
    private boolean mosaicEraser;
    /** Strength of the strokes painted next (the panel's degree slider, 0..100; it starts at 10). */
    private int mosaicStrength = 10;
    /** The downloaded texture the strokes paint with, or null for the pixelated picture. */
    private String mosaicTexture;
    /** The kept brush entries as they stood when the mosaic panel opened. */
    private List<state.CurveInfo> mosaicSnapshot = new ArrayList<>();

    private void openMosaic() {
        if (editMode != EditMode.Single || sources.isEmpty()) return;
        if (getSupportFragmentManager().findFragmentByTag(TAG_MOSAIC) != null) return;
        Bitmap shown = render(PREVIEW_SIZE, false);
        com.fenvaro.lib.photos.editor.view.MosaicFragment panel = new com.fenvaro.lib.photos.editor.view.MosaicFragment();
        Bundle args = new Bundle();
        args.putInt("key_image_width", shown.getWidth());
        args.putInt("key_image_height", shown.getHeight());
        args.putFloat("key_view_width", preview.getWidth());
        args.putFloat("key_view_height", preview.getHeight());
        panel.setArguments(args);
        strokes.clear();
        redoStrokes.clear();
        mosaicSnapshot = new ArrayList<>(brushEntries);
        mosaicEraser = false;
        mosaicTexture = null;
        modeListener = null;
        mosaicUndoListener = panel;
        showPanel(panel, TAG_MOSAIC);
        // The panel opens with the brush picked: strokes paint the mosaic at once.
        mosaicController.enableBrush();
        notifyMode();
    }

    @Override
    public control.MosaicController getMosaicController() {
        return editMode == EditMode.Single ? mosaicController : null;
    }

    @Override
    public control.UndoStateListener getUndoStateListener() {
        return mosaicUndoListener;
    }

    @Override
    public void setUndoStateListener(control.UndoStateListener listener) {
        // The panel hands itself back as it closes: it hears nothing after that.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_MOSAIC);
        mosaicUndoListener = shown != null && shown == listener && !shown.isRemoving() ? listener : null;
    }

    @Override
    public control.ImageProcsCtrlListener getImageProcsCtrlListener() {
        return getSupportFragmentManager().findFragmentByTag(TAG_MOSAIC) != null ? imageProcsCtrlListener : null;
    }

    private final control.ImageProcsCtrlListener imageProcsCtrlListener = new control.ImageProcsCtrlListener() {
        @Override
        public Object getSnapshot() {
            return new ArrayList<>(mosaicSnapshot);
        }

        @Override
        public Object buildState(List<? extends state.CurveInfo> layers, boolean keepExisting, boolean refresh) {
            List<state.CurveInfo> state = keepExisting ? new ArrayList<>(mosaicSnapshot) : new ArrayList<>();
            for (state.CurveInfo layer : layers) if (!state.contains(layer)) state.add(layer);
            return state;
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public void applyEditState(Object snapshot, boolean refresh) {
        if (snapshot instanceof List) setOperations((List<state.CurveInfo>) snapshot, refresh);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void applyState(Object state) {
        if (!(state instanceof List)) return;
        setOperations((List<state.CurveInfo>) state, true);
        edited();
    }

    /** Keeps a confirmed mosaic layer: its strokes are those painted in the panel. */
    @Override
    public void addLayer(state.CurveInfo layer) {
        if (layer == null || layer.getTuneType() != EditorState.TuneType.MOSAIC) return;
        editing.ProcParams params = layer.getProcParams();
        if (params == null || params.getLayers().isEmpty()) return;
        layer.setPoints(new ArrayList<>(params.getLayers()));
        brushEntries.add(layer);
        editorState.saveInfo(layer);
        edited();
    }

    private void closeMosaicPanel() {
        painting = false;
        preview.setOnTouchListener(null);
        strokes.clear();
        redoStrokes.clear();
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_MOSAIC);
        if (shown != null && !shown.isRemoving()) closeFragment(shown);
        mosaicUndoListener = null;
        refreshPreview();
    }

    private final control.MosaicController mosaicController = new control.MosaicController() {
        @Override
        public List<Object> getLayers() {
            return new ArrayList<>(strokes);
        }

        @Override
        public float getBrushRadius() {
            return brushRadius;
        }

        @Override
        public float getBrushOpacity() {
            return 1f;
        }

        @Override
        public float getBrushHardness() {
            return 1f;
        }

        @Override
        public void enableBrush() {
            mosaicEraser = false;
            setLayerVisible(true);
        }

        @Override
        public void enableEraser() {
            mosaicEraser = true;
            setLayerVisible(true);
        }

        @Override
        public void applyParams(params.MosaicParams params, boolean refresh) {
            String path = params.getPath();
            mosaicTexture = path != null && !path.isEmpty() && new File(path).isFile() ? path : null;
        }

        @Override
        public void setStrength(int strength) {
            mosaicStrength = Math.max(0, Math.min(100, strength));
        }

        @Override
        public void setBrushSize(float size, boolean done) {
            if (size > 0) brushRadius = size / 2f;
        }

        @Override
        public void setLayerVisible(boolean visible) {
            painting = visible;
            if (visible) {
                brushFilter = FilterTypes.FilterId.MOSAIC;
                paintActive = true;
                preview.setOnTouchListener(paintTouch);
            } else {
                preview.setOnTouchListener(null);
            }
        }

        @Override
        public void setComparing(boolean comparing) {
            preview.setImageBitmap(render(PREVIEW_SIZE, !comparing));
        }

        @Override
        public int undo() {
            if (!strokes.isEmpty()) redoStrokes.add(strokes.remove(strokes.size() - 1));
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
            return currentMode();
        }

        @Override
        public int redo() {
            if (!redoStrokes.isEmpty()) strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
            return currentMode();
        }

        @Override
        public void setApplyEnabled(boolean enabled) {
            paintActive = !enabled;
        }

        @Override
        public void close() {
            closeMosaicPanel();
        }

        @Override
        public void release() {
            closeMosaicPanel();
        }

        @Override
        public void detach() {
            mosaicUndoListener = null;
            if (getSupportFragmentManager().findFragmentByTag(TAG_MOSAIC) == null) {
                painting = false;
                preview.setOnTouchListener(null);
            }
        }
    };

    /**
     * Paints the mosaic strokes in order: a brush stroke lays the pixelated picture (cells larger
     * with the strength) or its texture under the stroke, an eraser stroke lays the picture back.
     */
    private Bitmap applyMosaic(Bitmap in, List<Object> strokes) {
        if (strokes.isEmpty()) return in;
        int w = in.getWidth(), h = in.getHeight();
        Bitmap out = in.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Map<String, Bitmap> fills = new java.util.HashMap<>();
        for (Object o : strokes) {
            if (!(o instanceof BlurStroke)) continue;
            BlurStroke stroke = (BlurStroke) o;
            if (stroke.points.isEmpty()) continue;
            Bitmap fill;
            android.graphics.Shader.TileMode tile = android.graphics.Shader.TileMode.CLAMP;
            if (stroke.erase) {
                fill = in;
            } else if (stroke.mosaicTexture != null) {
                fill = fills.get(stroke.mosaicTexture);
                if (fill == null) fill = BitmapFactory.decodeFile(stroke.mosaicTexture);
                if (fill == null) continue;
                fills.put(stroke.mosaicTexture, fill);
                tile = android.graphics.Shader.TileMode.REPEAT;
            } else {
                int cell = Math.max(2, Math.round(Math.min(w, h) * (4 + stroke.mosaicStrength) / 400f));
                fill = fills.get("cell:" + cell);
                if (fill == null) {
                    Bitmap small = Bitmap.createScaledBitmap(in, Math.max(1, w / cell), Math.max(1, h / cell), false);
                    fill = Bitmap.createScaledBitmap(small, w, h, false);
                    fills.put("cell:" + cell, fill);
                }
            }
            Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
            brush.setShader(new android.graphics.BitmapShader(fill, tile, tile));
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeJoin(Paint.Join.ROUND);
            drawStroke(canvas, stroke.points, stroke.radius, w, h, brush);
        }
        return out;
    }

    /**
     * Draws one brush stroke on a w x h canvas: points and radius are fractions of the picture
     * (radius of its width); a single point is a dot, more are a round-capped line of width 2r.
     */
    private static void drawStroke(Canvas canvas, List<android.graphics.PointF> points, float radius,
                                   int w, int h, Paint brush) {
        float r = Math.max(1f, radius * w);
        if (points.size() == 1) {
            brush.setStyle(Paint.Style.FILL);
            canvas.drawCircle(points.get(0).x * w, points.get(0).y * h, r, brush);
            return;
        }
        android.graphics.Path path = new android.graphics.Path();
        for (int i = 0; i < points.size(); i++) {
            android.graphics.PointF p = points.get(i);
            if (i == 0) path.moveTo(p.x * w, p.y * h);
            else path.lineTo(p.x * w, p.y * h);
        }
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeWidth(2 * r);
        canvas.drawPath(path, brush);
    }

    // ---- cutout (CutoutFragment): the picture as edited is cut out and saved as a PNG ----

    /** Where the last cutout was written (Pictures/editorCutout/...), or null. */
    private String cutoutPath;
    private com.fenvaro.cutout.model.CutoutParameter cutoutParameter;

    private void openCutout() {
        if (editMode != EditMode.Single || sources.isEmpty()) return;
        if (getSupportFragmentManager().findFragmentByTag(TAG_CUTOUT) != null) return;
        com.fenvaro.lib.photos.editor.view.CutoutFragment dialog = new com.fenvaro.lib.photos.editor.view.CutoutFragment();
        Bundle args = new Bundle();
        args.putString("SaveName", "editorCutout");
        dialog.setArguments(args);
        // The dialog owns the copy it is given and recycles it when it closes.
        dialog.setCropBitmap(render(PREVIEW_SIZE).copy(Bitmap.Config.ARGB_8888, true), true);
        dialog.setCutoutListener(this);
        dialog.show(getSupportFragmentManager(), TAG_CUTOUT);
    }

    @Override
    public void onCutoutSaved(@Nullable Bitmap bitmap, @Nullable String name, @Nullable com.fenvaro.cutout.model.CutoutParameter parameter) {
        keepCutout(name, parameter);
    }

    @Override
    public void onShapeCutoutSaved(@Nullable Bitmap bitmap, @Nullable String name, @Nullable com.fenvaro.cutout.model.CutoutParameter parameter) {
        keepCutout(name, parameter);
    }

    private void keepCutout(String path, com.fenvaro.cutout.model.CutoutParameter parameter) {
        if (path == null) return;
        cutoutPath = path;
        cutoutParameter = parameter;
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG_CUTOUT);
        if (dialog instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) dialog).dismissAllowingStateLoss();
        }
        Toast.makeText(this, getString(R.string.photo_editor_saved, new File(path).getName()), Toast.LENGTH_SHORT).show();
        // The cutout goes on to the composer, which places it on a background, colour or stencil.
        startActivity(new Intent(this, host.CutoutEditorActivity.class)
                .putExtra(host.CutoutEditorActivity.KEY_IMAGE_PATH, path)
                .putExtra(host.CutoutEditorActivity.KEY_STYLE, getIntent().getStringExtra(SaveSettings.KEY_STYLE)));
    }

    @Override
    public void onCutoutDestroyed() {
    }

    public String getCutoutPath() {
        return cutoutPath;
    }

    public com.fenvaro.cutout.model.CutoutParameter getCutoutParameter() {
        return cutoutParameter;
    }

    // ---- text (MediaTabFragment): a typed text drawn on the picture in the style the panel sets ----

    /** Texts kept on the picture, drawn in this order on render and save. */
    private final List<TextDraft> texts = new ArrayList<>();
    /** The text the panel is editing, or null. */
    private TextDraft pendingText;
    private androidx.appcompat.app.AlertDialog textDialog;

    /** Asks for the text, then opens the text panel on it. */
    // ---- stickers (StickerFragment) ----

    /** A picture on the picture: centred at (centerX, centerY) and widthFraction of its width wide. */
    public static final class StickerDraft {
        public final Bitmap bitmap;
        public float centerX = 0.5f;
        public float centerY = 0.5f;
        public float widthFraction = 1f / 3f;

        StickerDraft(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        void draw(Canvas canvas, int width, int height) {
            float w = width * widthFraction;
            float h = w * bitmap.getHeight() / bitmap.getWidth();
            float cx = width * centerX, cy = height * centerY;
            canvas.drawBitmap(bitmap, null, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2),
                    new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
    }

    private final List<StickerDraft> stickers = new ArrayList<>();

    public List<StickerDraft> getStickers() {
        return stickers;
    }

    private final r4.StickerListener stickerActions = new r4.StickerListener() {
        @Override
        public void onFirstTabSelected() {
            // The sticker shop in pick mode hands back the picked sticker's file.
            Intent intent = new Intent().setClassName(PhotoEditorActivity.this, STICKER_SHOP_ACTIVITY);
            intent.putExtra(util.ShopPrefs.KEY_PICK_MODE, true);
            intent.putExtra("key_shop_style_type", theme == BackgroundTheme.WHITE ? "white" : "default");
            startActivityForResult(intent, REQUEST_STICKER);
        }

        @Override
        public void onSecondTabSelected() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_STICKER_PHOTO);
        }

        @Override
        public void onThirdTabSelected() {
            openText();
        }
    };

    static final String STICKER_SHOP_ACTIVITY = "com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity";

    @Override
    public r4.StickerListener stickerListener() {
        return editMode == EditMode.Single ? stickerActions : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BACKGROUND_PHOTO) {
            onBackgroundPhoto(resultCode == RESULT_OK && data != null ? data.getData() : null);
            return;
        }
        if (resultCode != RESULT_OK || data == null) return;
        String picked = null;
        if (requestCode == REQUEST_STICKER) {
            picked = data.getStringExtra(util.ShopPrefs.KEY_SELECT_PATH);
        } else if (requestCode == REQUEST_STICKER_PHOTO && data.getData() != null) {
            picked = data.getData().toString();
        }
        if (picked == null) return;
        Bitmap sticker = decode(picked, PREVIEW_SIZE);
        if (sticker == null) {
            Toast.makeText(this, R.string.photo_editor_sticker_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        stickers.add(new StickerDraft(sticker));
        edited();
    }

    private void openText() {
        if (sources.isEmpty() || getSupportFragmentManager().findFragmentByTag(TAG_TEXT) != null) return;
        android.widget.EditText input = new android.widget.EditText(this);
        input.setId(R.id.editor_text_input);
        input.setHint(R.string.photo_editor_text_hint);
        textDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.photo_editor_text_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> startText(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        textDialog.show();
    }

    public androidx.appcompat.app.AlertDialog getTextDialog() {
        return textDialog;
    }

    /** Opens the text panel on a new text (blank text adds nothing). */
    void startText(String text) {
        if (text == null || text.trim().isEmpty()) return;
        pendingText = new TextDraft(text.trim(), new model.TextStyle());
        showPanel(new com.fenvaro.lib.photos.editor.view.MediaTabFragment(), TAG_TEXT);
        showPendingText();
    }

    private void showPendingText() {
        preview.setImageBitmap(render(PREVIEW_SIZE, true));
    }

    /** The texts kept on the picture (their text and style). */
    public List<TextDraft> getTexts() {
        return Collections.unmodifiableList(texts);
    }

    public TextDraft getPendingText() {
        return pendingText;
    }

    @Override
    public host.EditorPresenter getPresenter() {
        return textPresenter;
    }

    private final host.EditorPresenter textPresenter = new host.EditorPresenter() {
        private model.TextStyle style() {
            return pendingText != null ? pendingText.style : new model.TextStyle();
        }

        private void changed() {
            if (pendingText != null) showPendingText();
        }

        @Override public void setTextColor(int color) { style().setTextColor(color); changed(); }
        @Override public void setTextOpacity(int opacity) { style().setTextOpacity(opacity); changed(); }
        @Override public void setStrokeColor(int color) { style().setStrokeColor(color); changed(); }
        @Override public void setStrokeWidth(int width) { style().setStrokeWidth(width); changed(); }
        @Override public void setShadowColor(int color) { style().setShadowColor(color); changed(); }
        @Override public void setShadowSize(int size) { style().setShadowSize(size); changed(); }
        @Override public void setShadowX(int x) { style().setShadowX(x); changed(); }
        @Override public void setShadowY(int y) { style().setShadowY(y); changed(); }
        @Override public void setShadowBlur(int blur) { style().setShadowBlur(blur); changed(); }
        @Override public void setShadowOpacity(int opacity) { style().setShadowOpacity(opacity); changed(); }
        @Override public void resetShadow(int x, int y, int size) {
            model.TextStyle s = style();
            s.setShadowX(x);
            s.setShadowY(y);
            s.setShadowSize(size);
            changed();
        }
        @Override public void setFontColor(int color) { style().setFontColor(color); changed(); }
        @Override public void setFontOpacity(int opacity) { style().setFontOpacity(opacity); changed(); }
        @Override public void setFontIndex(int index) { style().setFontIndex(index); changed(); }
        @Override public void setFontName(String fontName) { style().setFontName(fontName); changed(); }
        @Override public void setSpacing(int spacing) { style().setSpacing(spacing); changed(); }
        @Override public void setLineMode(int lineMode) { style().setLineMode(lineMode); changed(); }
        @Override public void setAlignment(android.text.Layout.Alignment alignment) { style().setAlignment(alignment); changed(); }
        @Override public void applyStyle(model.TextStyle style) {
            if (pendingText != null && style != null) pendingText.style = style;
            changed();
        }
        @Override public void setApplyAll(boolean applyAll) {
            if (!applyAll || pendingText == null) return;
            for (TextDraft text : texts) text.style = pendingText.copyStyle();
            changed();
        }
        @Override public void startColorPick(int mode) { }
        @Override public void cancelColorPick() { }
        @Override public void confirm() {
            if (pendingText != null) {
                texts.add(pendingText);
                pendingText = null;
                edited();
            }
            if (pendingBackground != null) {
                saveParams(null);
                close();
            }
        }
        @Override public void close() {
            pendingText = null;
            pendingBackground = null;
            refreshPreview();
            closeBackgroundPanel();
        }

        // The background panels' calls: each choice shows at once; saveParams keeps it.

        private BackgroundDraft shownBackground() {
            if (pendingBackground == null) pendingBackground = background.copy();
            return pendingBackground;
        }

        @Override public void applyColor(int color, int position) {
            BackgroundDraft b = shownBackground();
            b.color = color;
            b.colorPosition = position;
            b.path = null;
            b.blur = false;
            showPendingBackground();
        }
        @Override public void applyCustomColor(int color, int position, model.BrushInfo brushInfo) {
            shownBackground().brushInfo = brushInfo;
            applyColor(color, position);
        }
        @Override public void applyImage(String path, int position) {
            if (TextUtils.isEmpty(path)) return;
            BackgroundDraft b = shownBackground();
            b.path = path;
            b.position = position;
            b.blur = false;
            showPendingBackground();
        }
        @Override public void applyRadius(int radius) {
            BackgroundDraft b = shownBackground();
            b.radius = Math.max(0, radius);
            b.path = null;
            b.blur = true;
            showPendingBackground();
        }
        @Override public void pickCustomImage() {
            shownBackground();
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_BACKGROUND_PHOTO);
        }
        @Override public void onOpenShop() {
            // The panel opens the shop itself; its pick comes back through applyImage.
        }
        @Override public void saveParams(model.ImageEditParams params) {
            if (pendingBackground == null) return;
            background = pendingBackground;
            pendingBackground = null;
            edited();
        }
        @Override public void cancel() {
            pendingBackground = null;
            refreshPreview();
        }
        @Override public void release() { }
    };

    /** A text on the picture: what it says and its style; drawn in the middle of the picture. */
    public static final class TextDraft {
        public final String text;
        public model.TextStyle style;

        TextDraft(String text, model.TextStyle style) {
            this.text = text;
            this.style = style;
        }

        model.TextStyle copyStyle() {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            return gson.fromJson(gson.toJson(style), model.TextStyle.class);
        }

        /** Lines as drawn: one, or two split at the space nearest the middle (line mode 2). */
        List<String> lines() {
            List<String> out = new ArrayList<>();
            int mid = text.length() / 2;
            int split = -1;
            if (style.getLineMode() == 2) {
                for (int d = 0; d <= mid && split < 0; d++) {
                    if (mid - d > 0 && text.charAt(mid - d) == ' ') split = mid - d;
                    else if (mid + d < text.length() && text.charAt(mid + d) == ' ') split = mid + d;
                }
            }
            if (split > 0) {
                out.add(text.substring(0, split).trim());
                out.add(text.substring(split + 1).trim());
            } else {
                out.add(text);
            }
            return out;
        }

        void draw(Canvas canvas, int width, int height) {
            model.TextStyle s = style;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(Math.max(12f, width / 8f));
            String font = s.getFontName();
            paint.setTypeface(font == null || "default".equals(font) ? android.graphics.Typeface.DEFAULT
                    : android.graphics.Typeface.create(font, android.graphics.Typeface.NORMAL));
            paint.setLetterSpacing(s.getSpacing() / 100f);
            android.text.Layout.Alignment align = s.getAlignment() != null ? s.getAlignment() : android.text.Layout.Alignment.ALIGN_CENTER;
            float x;
            if (align == android.text.Layout.Alignment.ALIGN_NORMAL) {
                paint.setTextAlign(Paint.Align.LEFT);
                x = width * 0.05f;
            } else if (align == android.text.Layout.Alignment.ALIGN_OPPOSITE) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = width * 0.95f;
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                x = width / 2f;
            }
            List<String> lines = lines();
            Paint.FontMetrics fm = paint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent;
            float top = (height - lineHeight * lines.size()) / 2f;
            // The label behind the text.
            if (s.getFontIndex() > 0) {
                float textWidth = 0;
                for (String line : lines) textWidth = Math.max(textWidth, paint.measureText(line));
                float left = paint.getTextAlign() == Paint.Align.LEFT ? x : paint.getTextAlign() == Paint.Align.RIGHT ? x - textWidth : x - textWidth / 2f;
                Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
                label.setColor(withAlpha(s.getFontColor(), s.getFontOpacity()));
                float pad = lineHeight * 0.2f;
                canvas.drawRoundRect(new RectF(left - pad, top - pad, left + textWidth + pad, top + lineHeight * lines.size() + pad), pad, pad, label);
            }
            if (s.getShadowSize() > 0 || s.getShadowX() != 0 || s.getShadowY() != 0) {
                float unit = width / 200f;
                paint.setShadowLayer(Math.max(1f, s.getShadowBlur() + s.getShadowSize()) * unit, s.getShadowX() * unit, s.getShadowY() * unit,
                        withAlpha(s.getShadowColor(), (int) s.getShadowOpacity()));
            }
            for (int i = 0; i < lines.size(); i++) {
                float baseline = top + i * lineHeight - fm.ascent;
                Paint fill = paint;
                if (s.getStrokeWidth() > 0) {
                    Paint stroke = new Paint(paint);
                    stroke.setStyle(Paint.Style.STROKE);
                    stroke.setStrokeWidth(s.getStrokeWidth() * width / 400f);
                    stroke.setColor(withAlpha(s.getStrokeColor(), s.getTextOpacity()));
                    canvas.drawText(lines.get(i), x, baseline, stroke);
                    fill = new Paint(paint);
                    fill.clearShadowLayer();
                }
                fill.setColor(withAlpha(s.getTextColor(), s.getTextOpacity()));
                canvas.drawText(lines.get(i), x, baseline, fill);
            }
        }

        private static int withAlpha(int color, int alpha) {
            return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xFFFFFF);
        }
    }

    // ---- double exposure (DualExposureFragment): a picked picture blended over this one ----

    static final String TAG_DOUBLE_EXPOSURE = "doubleExposure";
    private final DoubleExposures doubleExposures = new DoubleExposures(this, ImageSaver.PhotoSize.P1920.getWidth(),
            () -> preview.setImageBitmap(render(PREVIEW_SIZE, true)));

    private void openDoubleExposure() {
        if (editMode != EditMode.Single || sources.isEmpty()) return;
        if (getSupportFragmentManager().findFragmentByTag(TAG_DOUBLE_EXPOSURE) != null) return;
        com.fenvaro.lib.photos.editor.view.DualExposureFragment panel = new com.fenvaro.lib.photos.editor.view.DualExposureFragment();
        panel.setSourceBitmap(render(PREVIEW_SIZE, false));
        showPanel(panel, TAG_DOUBLE_EXPOSURE);
    }

    @Override
    public editor.EditCallback getEditCallback() {
        return editMode == EditMode.Single ? doubleExposures : null;
    }

    /** The double exposures kept (oldest first). */
    public List<state.CurveInfo> getDoubleExposures() {
        return doubleExposures.getHistory();
    }

    @Override
    public void revertHistory(List<state.CurveInfo> history, boolean refresh) {
        doubleExposures.setHistory(history);
        if (refresh) refreshPreview();
    }

    @Override
    public void commitHistory(List<state.CurveInfo> history) {
        doubleExposures.setHistory(history);
        Fragment panel = getSupportFragmentManager().findFragmentByTag(TAG_DOUBLE_EXPOSURE);
        if (panel != null) closeFragment(panel);
        edited();
    }

    // ---- background (FreeBackgroundFragment): what fills the collage behind its pictures ----

    static final String TAG_BACKGROUND = "background";
    static final int REQUEST_BACKGROUND_PHOTO = 43;

    /**
     * A collage background: a picture (a background from the panel's row or the shop), else a
     * picture blurred by radius (one from the device, or the collage's first), else a colour
     * (-1: the border colour).
     */
    public static final class BackgroundDraft {
        public int color = -1;
        public int colorPosition = 1;
        public model.BrushInfo brushInfo;
        public String path;
        public int position = -1;
        public String customPath;
        public boolean blur;
        public int radius = 5;

        BackgroundDraft copy() {
            BackgroundDraft c = new BackgroundDraft();
            c.color = color;
            c.colorPosition = colorPosition;
            c.brushInfo = brushInfo;
            c.path = path;
            c.position = position;
            c.customPath = customPath;
            c.blur = blur;
            c.radius = radius;
            return c;
        }
    }

    /** The kept background, and the one the open panel shows (null: none not kept). */
    private BackgroundDraft background = new BackgroundDraft();
    private BackgroundDraft pendingBackground;

    public BackgroundDraft getBackgroundDraft() {
        return background;
    }

    private void openBackground() {
        if (editMode == EditMode.Single || sources.isEmpty()) return;
        if (getSupportFragmentManager().findFragmentByTag(TAG_BACKGROUND) != null) return;
        if (editMode == EditMode.Collage) {
            openCollageBackground();
            return;
        }
        com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment panel = new com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment();
        Bundle args = new Bundle();
        args.putString("freePath", background.path);
        args.putInt("freeColorPosition", background.colorPosition);
        args.putBoolean("isShowColor", background.path == null && !background.blur);
        args.putBoolean("isCustomImage", background.blur);
        args.putInt("freeRadius", background.radius);
        args.putBoolean("isCustomColor", background.colorPosition == -1);
        if (background.brushInfo != null) {
            args.putFloat("moveX", background.brushInfo.getMoveX());
            args.putFloat("moveY", background.brushInfo.getMoveY());
            args.putFloat("hue", background.brushInfo.getHue());
        }
        panel.setArguments(args);
        pendingBackground = null;
        showPanel(panel, TAG_BACKGROUND);
    }

    /** A collage's background panel (the collage settings' background page), on the settings in use. */
    private void openCollageBackground() {
        com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment panel = new com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment();
        Bundle args = new Bundle();
        args.putInt("blurRadius", backgroundSettings.getBlurRadius());
        args.putBoolean("isCustomImage", backgroundSettings.isCustomImage());
        args.putInt("selectPosition", backgroundSettings.getSelectPosition());
        args.putBoolean("isShowColor", backgroundSettings.isShowColor());
        args.putInt("pageSelectPosition", backgroundSettings.getPageSelectPosition());
        args.putInt("colorPosition", backgroundSettings.getColorPosition());
        args.putInt("selectColor", backgroundSettings.getSelectColor());
        args.putBoolean("isCustomColor", backgroundSettings.isCustomColor());
        if (backgroundSettings.getCustomColorItem() != null) {
            args.putFloat("moveX", backgroundSettings.getCustomColorItem().getMoveX());
            args.putFloat("moveY", backgroundSettings.getCustomColorItem().getMoveY());
            args.putFloat("hue", backgroundSettings.getCustomColorItem().getHue());
        }
        panel.setArguments(args);
        pendingBackground = null;
        showPanel(panel, TAG_BACKGROUND);
    }

    /** A background of the collage background panel's rows: shown behind the collage until kept or dropped. */
    @Override
    public void onBackgroundSelected(editor.background.BackgroundItem background) {
        if (background != null) textPresenter.applyImage(background.getImageUri(), background.getId());
    }

    private void showPendingBackground() {
        preview.setImageBitmap(render(PREVIEW_SIZE, true));
    }

    private void closeBackgroundPanel() {
        Fragment panel = getSupportFragmentManager().findFragmentByTag(TAG_BACKGROUND);
        if (panel != null && !panel.isRemoving()) closeFragment(panel);
    }

    /** The picture picked on the device for the background (null: none): it is shown blurred. */
    private void onBackgroundPhoto(Uri uri) {
        Fragment panel = getSupportFragmentManager().findFragmentByTag(TAG_BACKGROUND);
        if (uri != null) {
            BackgroundDraft b = pendingBackground != null ? pendingBackground : (pendingBackground = background.copy());
            b.customPath = uri.toString();
            b.path = null;
            b.blur = true;
            showPendingBackground();
        }
        if (panel instanceof callback.CustomImageListener) {
            ((callback.CustomImageListener) panel).onCustomImageChanged(uri != null);
        }
    }

    private final Map<String, Bitmap> backgroundPictures = new java.util.HashMap<>();

    private Bitmap backgroundPicture(String path) {
        synchronized (backgroundPictures) {
            Bitmap picture = backgroundPictures.get(path);
            if (picture == null) {
                picture = decode(path, ImageSaver.PhotoSize.P1920.getWidth());
                if (picture != null) backgroundPictures.put(path, picture);
            }
            return picture;
        }
    }

    /**
     * The background layer (LayerPanel) fills the area, in the units of a canvas drawn at this
     * scale: its colour, or its picture covering it, blurred when it is to be.
     */
    private void drawBackground(Canvas canvas, RectF area, float scale, BackgroundDraft bg) {
        Bitmap picture = null;
        if (bg.path != null) {
            picture = backgroundPicture(bg.path);
        } else if (bg.blur) {
            picture = bg.customPath != null ? backgroundPicture(bg.customPath) : sources.get(0);
        }
        if (picture != null && bg.path == null && bg.radius > 0) {
            // Blurred: drawn small, then stretched back with filtering.
            float factor = 1f + bg.radius;
            Bitmap small = Bitmap.createBitmap(Math.max(1, Math.round(area.width() * scale / factor)),
                    Math.max(1, Math.round(area.height() * scale / factor)), Bitmap.Config.ARGB_8888);
            new Canvas(small).drawBitmap(picture, centerCrop(picture, area.width() / area.height()),
                    new RectF(0, 0, small.getWidth(), small.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
            picture = small;
        }
        // One layer per picture drawn (the save draws off the main thread); set through its fields,
        // as its setters ask for a redraw.
        app.splicing.LayerPanel layer = new app.splicing.LayerPanel(this, (core.AppContext) layerHost);
        layer.paint.setFilterBitmap(true);
        layer.onRectsChanged(area, area, area, false);
        layer.color = bg.color != -1 ? bg.color : borderColor;
        layer.showColor = picture == null;
        layer.background = picture == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(), picture);
        layer.draw(canvas);
    }

    // ---- doodle (BrushCategoryFragment): strokes drawn over the picture ----

    static final String TAG_DOODLE = "doodle";

    /**
     * One doodle stroke: points as fractions of the picture, width as a fraction of its width; a
     * colour line, text along the stroke, a style's pictures stamped along it, the eraser (wipes
     * doodle strokes off), or a fill of the whole picture.
     */
    public static final class DoodleStroke {
        public final List<android.graphics.PointF> points = new ArrayList<>();
        public final int color;
        public final int type;
        public final float width;
        final String text;
        final android.graphics.drawable.Drawable[] stamps;
        final boolean fill;

        DoodleStroke(int color, int type, float width, String text, android.graphics.drawable.Drawable[] stamps, boolean fill) {
            this.color = color;
            this.type = type;
            this.width = width;
            this.text = text;
            this.stamps = stamps;
            this.fill = fill;
        }

        void draw(Canvas canvas, int w, int h) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            if (fill) {
                canvas.drawColor(color);
                return;
            }
            if (points.isEmpty()) return;
            float r = Math.max(1f, width * w / 2f);
            if (type == DOODLE_ERASER) paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
            android.graphics.Path path = new android.graphics.Path();
            for (int i = 0; i < points.size(); i++) {
                float x = points.get(i).x * w, y = points.get(i).y * h;
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            if (type == DOODLE_TEXT && text != null && !text.isEmpty()) {
                paint.setTextSize(Math.max(8f, 2 * r));
                StringBuilder repeated = new StringBuilder();
                float length = new android.graphics.PathMeasure(path, false).getLength();
                while (paint.measureText(repeated.toString()) < length) repeated.append(text).append(' ');
                canvas.drawTextOnPath(repeated.toString(), path, 0, r / 2f, paint);
                return;
            }
            if (type == DOODLE_STAMP && stamps != null && stamps.length > 0) {
                android.graphics.PathMeasure measure = new android.graphics.PathMeasure(path, false);
                float[] at = new float[2];
                int n = 0;
                for (float d = 0; d <= measure.getLength(); d += 3 * r, n++) {
                    measure.getPosTan(d, at, null);
                    android.graphics.drawable.Drawable stamp = stamps[n % stamps.length];
                    stamp.setBounds(Math.round(at[0] - r), Math.round(at[1] - r), Math.round(at[0] + r), Math.round(at[1] + r));
                    stamp.draw(canvas);
                }
                return;
            }
            if (points.size() == 1) {
                canvas.drawCircle(points.get(0).x * w, points.get(0).y * h, r, paint);
                return;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * r);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(path, paint);
        }
    }

    static final int DOODLE_TEXT = 5;
    static final int DOODLE_STAMP = 11;
    static final int DOODLE_ERASER = 12;

    /** The doodle's steps, oldest first (a fill, or a stroke of the brush layer); those of the open panel start at doodleStart. */
    private final List<DoodleStroke> doodles = new ArrayList<>();
    private final List<DoodleStroke> doodleRedo = new ArrayList<>();
    private int doodleStart;
    private int doodleColor = Color.RED;
    private int doodleType;
    private int doodleSize = 10;
    private String doodleText;
    private android.graphics.drawable.Drawable[] doodleStamps;
    private boolean doodleHold;
    private boolean doodlePickColor;
    private com.fenvaro.lib.photos.editor.brush.OnBrushListener doodleListener;
    /**
     * The brush layer whose element (torbelia.TorbeLia) records and draws the doodle's strokes, in
     * the picture's preview pixels (brushRect); the doodles list keeps the order of the steps (a
     * stroke of the layer, or a fill) for undo and redo.
     */
    private app.splicing.EditCallback brushLayer;
    private final RectF brushRect = new RectF();
    private int doodleStyle;

    public List<DoodleStroke> getDoodles() {
        return Collections.unmodifiableList(doodles);
    }

    private void openDoodle() {
        if (sources.isEmpty() || getSupportFragmentManager().findFragmentByTag(TAG_DOODLE) != null) return;
        com.fenvaro.lib.photos.editor.view.BrushCategoryFragment panel = com.fenvaro.lib.photos.editor.view.BrushCategoryFragment.newInstance(true);
        doodleStart = doodles.size();
        doodleRedo.clear();
        showPanel(panel, TAG_DOODLE);
        doodleListener = panel;
        if (brushLayer == null && preview.getDrawable() != null) {
            brushRect.set(0, 0, preview.getDrawable().getIntrinsicWidth(), preview.getDrawable().getIntrinsicHeight());
            brushLayer = new app.splicing.EditCallback(this, layerHost);
            brushLayer.onRectsChanged(brushRect, brushRect, brushRect, false);
            applyDoodleBrush();
        }
        preview.setOnTouchListener(doodleTouch);
    }

    /** The doodle drawn over the picture: the fills, then the brush layer's strokes (which its eraser clears). */
    private Bitmap drawDoodles(Bitmap in) {
        if (doodles.isEmpty() || doodleHold) return in;
        int w = in.getWidth(), h = in.getHeight();
        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        for (DoodleStroke stroke : new ArrayList<>(doodles)) stroke.draw(canvas, w, h);
        if (brushLayer != null && !brushRect.isEmpty()) {
            canvas.scale(w / brushRect.width(), h / brushRect.height());
            brushLayer.draw(canvas);
        }
        Bitmap out = in.isMutable() ? in : in.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(layer, 0, 0, null);
        return out;
    }

    private int doodleMode() {
        return editor.ModeListener.modeOf(doodles.size() > doodleStart, !doodleRedo.isEmpty());
    }

    private void doodleChanged() {
        preview.setImageBitmap(render(PREVIEW_SIZE, true));
        if (doodleListener != null) doodleListener.onUndoRedoStateChanged(doodleMode());
    }

    private DoodleStroke newDoodle(boolean fill) {
        float width = doodleSize / 300f;
        return new DoodleStroke(doodleColor, doodleType, width, doodleText, doodleStamps, fill);
    }

    @SuppressWarnings("ClickableViewAccessibility")
    private final View.OnTouchListener doodleTouch = (v, event) -> {
        android.graphics.PointF at = pictureFraction(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                if (doodleListener != null) doodleListener.requestHideKeyboard(true);
                if (doodlePickColor) {
                    // The colour picker: the colour under the finger becomes the brush colour.
                    doodlePickColor = false;
                    Bitmap shown = render(PREVIEW_SIZE, true);
                    if (at != null && at.x >= 0 && at.x < 1 && at.y >= 0 && at.y < 1) {
                        doodleColor = shown.getPixel((int) (at.x * shown.getWidth()), (int) (at.y * shown.getHeight()));
                        if (doodleListener != null) doodleListener.onColorPicked(doodleColor);
                    }
                    if (doodleListener != null) doodleListener.resetColorPicker();
                    return true;
                }
                if (brushLayer == null || at == null) return true;
                // The layer's down makes its brush element the first time, with the layer's brush settings.
                brushTouch(event, at, true);
                return true;
            default:
                if (brushLayer != null && at != null) brushTouch(event, at, false);
                return true;
        }
    };

    /** Hands a touch on the preview to the brush layer, in the picture's preview pixels. */
    private void brushTouch(android.view.MotionEvent event, android.graphics.PointF at, boolean down) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(event);
        e.setLocation(at.x * brushRect.width(), at.y * brushRect.height());
        if (down) {
            brushLayer.onDown(e);
            torbelia.TorbeLia brush = brushLayer.getFirstElement();
            if (brush != null && brush.listener == null) {
                applyDoodleBrush();
                brush.setListener(brushListener);
            }
        }
        brushLayer.onTouchEvent(e);
        e.recycle();
    }

    /** The brush settings for the layer's next brush element and for the one it has. */
    private void applyDoodleBrush() {
        if (brushLayer == null) return;
        int size = Math.max(1, Math.round(doodleSize / 300f * brushRect.width()));
        brushLayer.shapeType = doodleType;
        brushLayer.brushSize = size;
        brushLayer.brushAlpha = doodleColor;
        torbelia.TorbeLia brush = brushLayer.getFirstElement();
        if (brush == null) return;
        brush.setShapeType(doodleType);
        brush.setColor4(doodleColor);
        brush.setStrokeSize(size);
        if (doodleType == DOODLE_ERASER) brush.setEraserSize(size);
        if (doodleText != null && !doodleText.isEmpty()) brush.setText(doodleText);
        brush.setMagicPosition(doodleStyle);
        brush.setMagicDrawables(doodleStamps);
    }

    /** What the brush element tells: a stroke was added (a doodle step). */
    private final torbelia.TorbeLia.BrushListener brushListener = new torbelia.TorbeLia.BrushListener() {
        @Override public void onStateChanged(int state) { }
        @Override public void onLineAdded() {
            doodles.add(newDoodle(false));
            doodleRedo.clear();
            doodleChanged();
        }
        @Override public void onTouchPosition(float x, float y, boolean down) { }
        @Override public void onDrawing(boolean drawing) { }
        @Override public void onTouchStarted(boolean started) { }
        @Override public void onColorPickFinished() { }
        @Override public void onColorPicked(int color) { }
    };

    /** Takes the last step back (a brush stroke goes back to the brush element's redo). */
    private void undoDoodleStep(List<DoodleStroke> from, List<DoodleStroke> to, boolean undo) {
        DoodleStroke step = from.remove(from.size() - 1);
        to.add(step);
        torbelia.TorbeLia brush = brushLayer == null ? null : brushLayer.getFirstElement();
        if (!step.fill && brush != null) {
            if (undo) brush.undo();
            else brush.redo();
        }
    }

    private void endDoodle() {
        preview.setOnTouchListener(null);
        doodleListener = null;
        doodleRedo.clear();
        doodleHold = false;
        doodlePickColor = false;
        if (doodles.size() > doodleStart) edited();
        else refreshPreview();
    }

    private final editor.BrushController doodleController = new editor.BrushController() {
        @Override
        public void setBrush(int color, int type, int size) {
            doodleColor = color;
            doodleType = type;
            doodleSize = Math.max(1, size);
            applyDoodleBrush();
        }

        @Override
        public void setTextBrush(String text, int color, int type, int size) {
            doodleText = text;
            setBrush(color, type, size);
        }

        @Override
        public void setEraser(int type, int size) {
            doodleType = type;
            doodleSize = Math.max(1, size);
            applyDoodleBrush();
        }

        @Override
        public void setStyleBrush(int index, int color, int type, int size, android.graphics.drawable.Drawable[] drawables) {
            doodleStamps = drawables;
            doodleStyle = index;
            setBrush(color, type, size);
        }

        @Override
        public void setSizeRatio(float ratio, boolean tracking) {
            // The size comes with setBrush (the slider's value when the drag ends).
        }

        @Override
        public void setHoldPressed(boolean pressed) {
            doodleHold = pressed;
            preview.setImageBitmap(render(PREVIEW_SIZE, true));
        }

        @Override
        public void fill() {
            doodles.add(newDoodle(true));
            doodleRedo.clear();
            doodleChanged();
        }

        @Override
        public int undo() {
            if (doodles.size() > doodleStart) undoDoodleStep(doodles, doodleRedo, true);
            doodleChanged();
            return doodleMode();
        }

        @Override
        public int redo() {
            if (!doodleRedo.isEmpty()) undoDoodleStep(doodleRedo, doodles, false);
            doodleChanged();
            return doodleMode();
        }

        @Override
        public void setColorPickerEnabled(boolean enabled) {
            doodlePickColor = enabled;
        }

        @Override
        public void cancel() {
            while (doodles.size() > doodleStart) undoDoodleStep(doodles, doodleRedo, true);
            endDoodle();
        }

        @Override
        public void exit() {
            endDoodle();
        }
    };

    @Override
    public editor.BrushController getBrushController() {
        return doodleController;
    }

    // ---- the layouts panel (LayoutsFragment) ----

    private final callback.EditorCallback layoutsCallback = new callback.EditorCallback() {
        @Override
        public void setPanelHidden(boolean hidden) {
        }

        @Override
        public void prepareShow() {
        }

        @Override
        public int currentIndex() {
            return selectedCell;
        }

        /** The editor's own layout with the same cells. */
        @Override
        public void applyFreeLayout(app.collage.CollageInfo layout, int index) {
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get(i).getCells().equals(layout.getCells())) {
                    onCollageSelected(layouts.get(i), i);
                    return;
                }
            }
        }

        /** Reopens the editor on the same pictures in the kind picked, as the mode switch does. */
        @Override
        public void setMode(String mode) {
            if (modeOf(mode, sources.size()) == editMode) return;
            new SaveSettings.Builder(PhotoEditorActivity.this).setImages(imagePaths).setSelectedType(mode)
                    .setThemeStyle(theme == BackgroundTheme.WHITE ? "white" : "default").setOutputPath(albumDir)
                    .build().start();
            finish();
        }

        /**
         * A splicing template picked (the layout's cells, its picture at path): the splicing layer takes
         * the template, each picture cropped into its cell, over the template's picture.
         */
        @Override
        public void applySplicing(app.collage.CollageInfo layout, String path, int position, boolean select) {
            if (splicingLayer == null) return;
            Bitmap picture = backgroundPicture(path);
            if (picture == null) return;
            loadSplicingShape(splicingTemplate(layout, path, picture.getWidth(), picture.getHeight(), position));
            edited();
        }

        @Override
        public void onBack() {
            openBackground();
        }
    };

    @Override
    public callback.EditorCallback getEditorCallback() {
        return editMode == EditMode.Single ? null : layoutsCallback;
    }
}
