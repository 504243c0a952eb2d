/*
 * Hosts a full-screen image cutout editor in a dialog. It reads save options from the arguments,
 * binds the toolbar and seek bars, and forwards user actions to the cutout view, which reports
 * back through the DetailView callbacks. Setup starts a background task that parses the shape
 * outlines and, when no bitmap is held, loads the image from imagePath or imageUri scaled by
 * Glide; back on the main thread the task fills the shape list and hands the bitmap to both the
 * cutout view and the background view. The mode buttons share operateMode and the visibility of
 * three panels, and undo and redo share undoState. The save flag decides whether the view's result
 * callbacks reach the CutoutListener, and most actions return early until the cutout view reports
 * it is ready.
 */
package app.cutout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.cutout.view.CutoutBgView;
import com.fenvaro.cutout.view.CutoutView2;
import com.fenvaro.cutout.view.DetailView;

import com.bumptech.glide.request.RequestOptions;
import adapter.ShapeAdapter;
import shape.CutoutShape;
import utils.DeviceUtils;
import display.DensityUtils;
import app.media2.DisplayUtils;
import compat.ColorUtils;
import androidx.core.graphics.PathParser;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Acts as the click, seek bar, shape list and cutout view listener at once, so each handler tells
 * its sources apart by view id.
 */
public class CutoutDialogFragment extends DialogFragment implements View.OnClickListener, DetailView.DetailCallback, SeekBar.OnSeekBarChangeListener, ShapeAdapter.OnShapeClickListener {
    private final String TAG = "CutoutDialogFragment";
    private CutoutView2 cutoutView;
    private Bitmap bitmap;
    /**
     * Undo/redo state code read by updateUndoRedo; the starting value 3 keeps both buttons
     * disabled until onRegionChanged, undo or redo supplies a new value.
     */
    private int undoState = 3;
    /**
     * Brush size handed to the cutout view, always the paint seek bar's progress plus 10, so
     * progress 0 gives 10 and progress 25 gives 35.
     */
    private int paintSize = 10;
    /**
     * Set only by the save button; while it is false, the three result callbacks from the cutout
     * view are dropped.
     */
    private boolean saveRequested = false;

    /**
     * Read from the SaveType argument and passed unchanged to the cutout view in setupCutout.
     */
    private int saveType = 0;//全局保存形式

    private LinearLayout sizePanel;
    private LinearLayout toolPanel;
    private AppCompatTextView titleText;

    private AppCompatImageButton closeButton;
    // 底部主菜单 4个按钮
    private AppCompatImageView cutModeButton;
    private AppCompatImageView eraseModeButton;
    private AppCompatImageView stickerModeButton;
    private AppCompatImageView backgroundModeButton;

    // 底部配合二级菜单按钮
    private AppCompatImageView undoButton;
    private AppCompatImageView redoButton;
    private AppCompatImageButton saveButton;
    private AppCompatImageView resetButton;
    private AppCompatImageView previewButton;
    private AppCompatSeekBar paintSizeSeekBar;
    private AppCompatSeekBar offsetSeekBar;
    private int initialOffset = 30;
    private String saveName;
    private CutoutParameter cutoutParameter;
    private CutoutListener listener;

    private RecyclerView shapeList;
    private ProgressBar progressBar;
    /**
     * Local file path that, when non-empty, takes precedence over imageUri in the load task.
     */
    private String imagePath;
    /**
     * Filled from EXIF tags in the load task; if a tag is missing or the file cannot be read, the
     * previous value (0 at first) stays.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Replaced by the DeviceUtils value in setupCutout before the load task passes it to the
     * target size calculation.
     */
    private int dpi = 3;
    /**
     * From the SaveSticker argument; also passed to the target size calculation.
     */
    private boolean saveSticker = true;
    /**
     * Measured in setupCutout just before the load task starts, so the task sees the real width.
     */
    private int screenWidth;
    private int screenHeight;
    private CutoutBgView cutoutBgView;

    /**
     * Read only by updateModeButtons and not changed here, so the dialog opens in the layout for
     * 0.
     */
    private int initialMode = 0;
    /**
     * Current tool sent to the cutout view: the cut, erase, sticker and background buttons set 0,
     * 1, 2 and 3.
     */
    private int operateMode = 0;
    private Uri imageUri;
    private ShapeAdapter adapter;
    /**
     * Position of the last tapped shape; the sticker button sets it to -1.
     */
    private int shapeIndex = 0;
    /**
     * Holds CutoutShape items, refilled by the load task on a background thread and read on the
     * main thread after it finishes.
     */
    private List shapes = new ArrayList();
    /**
     * One icon resource per shape, matched by index to the shape path array, so that array may
     * have at most twelve entries.
     */
    private int[] shapeColors = new int[]{DrawableRes.shapeColor1, DrawableRes.shapeColor2, DrawableRes.shapeColor3,
            DrawableRes.shapeColor4, DrawableRes.shapeColor5, DrawableRes.shapeColor6, DrawableRes.shapeColor7, DrawableRes.shapeColor8, DrawableRes.shapeColor9, DrawableRes.shapeColor10, DrawableRes.shapeColor11, DrawableRes.shapeColor12,};

    public CutoutDialogFragment() {
    }

    /**
     * With no listener set, every result callback is dropped even after save.
     */
    public void setListener(CutoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: arguments are read before setupCutout passes saveType and saveName to the
        // view, and views are bound before setupCutout uses them.
        readArguments();
        bindViews(view);
        setupCutout();
    }

    /**
     * Read by the load task when it runs, so set it before the view is created.
     */
    public void setImagePath(String path) {
        this.imagePath = path;
    }

    /**
     * The view's layout params must be LinearLayoutCompat.LayoutParams or the cast throws; dp is
     * converted to pixels, e.g. 17.5 dp for the cut tool panel.
     */
    public final void setBottomMargin(View view, float dp) {
        LinearLayoutCompat.LayoutParams params =
                (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
        params.bottomMargin = DisplayUtils.dp2px(requireActivity(), dp);
        view.setLayoutParams(params);
    }


    /**
     * Without an arguments bundle the field defaults stay (saveType 0, saveName null, saveSticker
     * true); with a bundle, a missing SaveName becomes an empty string.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            saveType = args.getInt("SaveType", 0);
            saveName = args.getString("SaveName", "");
            saveSticker = args.getBoolean("SaveSticker", true);
        }
    }

    /**
     * SRC_ATOP with white repaints every drawn pixel of the thumb and track white while keeping
     * their transparency; a missing thumb or track drawable is skipped.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
            );
        }

        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
            );
        }
    }


    /**
     * Setup and the handlers use these fields without null checks, so every id must exist in the
     * inflated layout.
     */
    private void bindViews(View view) {
        cutoutView = view.findViewById(ViewIds.cutoutView);
        closeButton = view.findViewById(ViewIds.closeButton);
        eraseModeButton = view.findViewById(ViewIds.eraseModeButton);
        stickerModeButton = view.findViewById(ViewIds.stickerModeButton);
        backgroundModeButton = view.findViewById(ViewIds.backgroundModeButton);
        saveButton = view.findViewById(ViewIds.saveButton);
        cutoutBgView = view.findViewById(ViewIds.cutoutBgView);
        paintSizeSeekBar = view.findViewById(ViewIds.paintSizeSeekBar);
        undoButton = view.findViewById(ViewIds.undoButton);
        redoButton = view.findViewById(ViewIds.redoButton);
        previewButton = view.findViewById(ViewIds.previewButton);
        shapeList = view.findViewById(ViewIds.shapeList);
        sizePanel = view.findViewById(ViewIds.sizePanel);
        progressBar = view.findViewById(ViewIds.progressBar);
        cutModeButton = view.findViewById(ViewIds.cutModeButton);
        resetButton = view.findViewById(ViewIds.resetButton);
        toolPanel = view.findViewById(ViewIds.toolPanel);
        titleText = view.findViewById(ViewIds.titleText);
        offsetSeekBar = view.findViewById(ViewIds.offsetSeekBar);

        closeButton.setOnClickListener(this);
        cutModeButton.setOnClickListener(this);
        eraseModeButton.setOnClickListener(this);
        stickerModeButton.setOnClickListener(this);
        backgroundModeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The fragment itself receives the cutout view's mask, save, region and scale callbacks.
        cutoutView.setCutoutViewListener(this);
        paintSizeSeekBar.setOnSeekBarChangeListener(this);
        offsetSeekBar.setOnSeekBarChangeListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        closeButton.setColorFilter(Color.WHITE);
        saveButton.setColorFilter(Color.WHITE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame here; the window is sized and colored later in onStart.
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleIds.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.layoutCutoutDialog, container, false);
    }


    private void setupCutout() {
        dpi = DeviceUtils.getDpi(requireActivity());
        // The request given to the adapter center-crops shape thumbnails and rounds their corners
        // with a 20 px radius.
        RequestOptions integrate = new RequestOptions()
                .transform(new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCorners(20)
                ));
        RequestBuilder integrateRequest = Glide.with(this)
                .asBitmap().
                        apply(integrate);
        adapter = new ShapeAdapter(requireActivity(), integrateRequest);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        shapeList.setLayoutManager(linearLayoutManager);
        shapeList.setAdapter(adapter);
        adapter.setOnShapeClickListener(this);
        cutoutView.setSaveType(saveType);
        // Taken only when a bitmap is already held; the ratio is width over height, so 1080 by
        // 1440 gives 0.75, and both views get the same ratio and bitmap.
        if (bitmap != null) {
            float radio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            cutoutView.setBitmapRadio(radio);
            cutoutView.setBitmap(bitmap);
            cutoutBgView.setBitmapRadio(radio);
            cutoutBgView.setBitmap(bitmap);
        }

        cutoutView.setSaveName(saveName);
        // The seek bar's progress plus 10 is used here, the same as in onProgressChanged.
        paintSize = 10 + paintSizeSeekBar.getProgress();
        cutoutView.setPaintSize(paintSize);
        // The erase button is selected here, but updateModeButtons below, with initialMode 0,
        // selects the cut button instead and hides the size panel.
        eraseModeButton.setSelected(true);
        cutoutView.setDrawMode(true);
        cutoutView.setCutoutPreview(false);//关闭预览
        updateModeButtons();
        updateUndoRedo();
        tintSeekBar(paintSizeSeekBar);
        tintSeekBar(offsetSeekBar);
        // The spinner stays visible until the load task's onPostExecute hides it.
        progressBar.setVisibility(View.VISIBLE);
        Bitmap bitmapSrc = BitmapFactory.decodeResource(getResources(), DrawableRes.defaultBackground);
        cutoutBgView.setCutoutBackgroundBitmap(bitmapSrc);

        // Fetching screen pixel
        WindowManager windowManager = (WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Started last so that dpi, screenWidth and the adapter are ready when the task uses them.
        LoadBitmapTask loadBitmapTask = new LoadBitmapTask();
        loadBitmapTask.execute();

    }

    @Override
    public void onClick(View v) {
        // Every branch except close and reset returns early while the cutout view is not ready.
        int id = v.getId();
        if (id == ViewIds.closeButton) {
            // 退出，fragment关闭
            dismiss();
        } else if (id == ViewIds.saveButton) {
            if (!cutoutView.isReady()) {
                return;
            }
            // Marks the run as a save so the result callbacks reach the listener; the preview
            // button instead calls startCutout(false) without setting this flag.
            saveRequested = true;
            progressBar.setVisibility(View.VISIBLE);
            cutoutView.setSave(true);
            cutoutView.startCutout(true);

        } else if (id == ViewIds.cutModeButton) {
            if (!cutoutView.isReady()) {
                return;
            }
            // The cut tool lifts the tool panel by 17.5 dp, hides the size panel and disables the
            // brush seek bar; the erase and background tools set the margin back to 0.
            setBottomMargin(toolPanel, 17.5f);
            shapeList.setVisibility(View.GONE);
            sizePanel.setVisibility(View.GONE);
            toolPanel.setVisibility(View.VISIBLE);
            operateMode = 0;
            paintSizeSeekBar.setEnabled(false);
            cutModeButton.setSelected(true);
            backgroundModeButton.setSelected(false);
            eraseModeButton.setSelected(false);
            stickerModeButton.setSelected(false);
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);//关闭预览
            previewButton.setSelected(false);
            cutoutView.setOperateMode(operateMode);
            onModeChanged();
        } else if (id == ViewIds.eraseModeButton) {
            if (!cutoutView.isReady()) {
                return;
            }
            setBottomMargin(toolPanel, 0.0f);
            operateMode = 1;
            shapeList.setVisibility(View.GONE);
            sizePanel.setVisibility(View.VISIBLE);
            toolPanel.setVisibility(View.VISIBLE);
            paintSizeSeekBar.setEnabled(true);
            cutModeButton.setSelected(false);
            backgroundModeButton.setSelected(false);
            eraseModeButton.setSelected(true);
            stickerModeButton.setSelected(false);
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);//关闭预览
            previewButton.setSelected(false);
            cutoutView.setOperateMode(operateMode);
            onModeChanged();
        } else if (id == ViewIds.stickerModeButton) {
            if (!cutoutView.isReady()) {
                return;
            }
            operateMode = 2;
            shapeList.setVisibility(View.VISIBLE);
            sizePanel.setVisibility(View.GONE);
            toolPanel.setVisibility(View.GONE);
            cutModeButton.setSelected(false);
            backgroundModeButton.setSelected(false);
            eraseModeButton.setSelected(false);
            stickerModeButton.setSelected(true);
            previewButton.setSelected(false);
            cutoutView.setOperateMode(operateMode);
            onModeChanged();
            // Clears the shape highlight: with -1 the size test passes whenever shapes is
            // non-null, so the adapter receives -1.
            shapeIndex = -1;
            if (shapes != null && shapeIndex < shapes.size()) {
                adapter.setSelectedPosition(shapeIndex);
            }
        } else if (id == ViewIds.backgroundModeButton) {
            if (!cutoutView.isReady()) {
                return;
            }
            setBottomMargin(toolPanel, 0.0f);
            operateMode = 3;
            shapeList.setVisibility(View.GONE);
            sizePanel.setVisibility(View.VISIBLE);
            toolPanel.setVisibility(View.VISIBLE);
            paintSizeSeekBar.setEnabled(true);
            cutModeButton.setSelected(false);
            eraseModeButton.setSelected(false);
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);//关闭预览
            previewButton.setSelected(false);
            stickerModeButton.setSelected(false);
            backgroundModeButton.setSelected(true);
            cutoutView.setOperateMode(operateMode);
            onModeChanged();
        } else if (id == ViewIds.undoButton) {
            if (!cutoutView.isReady()) {
                return;
            }
            // The view returns the new state code, which updateUndoRedo maps to button states; the
            // step also leaves preview and returns to drawing.
            undoState = cutoutView.undo();
            updateUndoRedo();
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);//关闭预览
            previewButton.setSelected(false);
            onModeChanged();
        } else if (id == ViewIds.redoButton) {
            if (!cutoutView.isReady()) {
                return;
            }
            undoState = cutoutView.redo();
            updateUndoRedo();
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);//关闭预览
            previewButton.setSelected(false);
            onModeChanged();
        } else if (id == ViewIds.previewButton) {
            if (!cutoutView.isReady()) {
                return;
            }
            // Toggles: a tap while selected leaves preview and returns to drawing; otherwise it
            // starts a cutout run without saving and shows the spinner, which onDetailToggled
            // hides.
            if (previewButton.isSelected()) {
                previewButton.setSelected(false);
                cutoutView.setCutoutPreview(false);
                cutoutView.setDrawMode(true);
                onModeChanged();
            } else {
                previewButton.setSelected(true);//开启预览
                progressBar.setVisibility(View.VISIBLE);
                cutoutView.startCutout(false);
            }
        } else if (id == ViewIds.resetButton) {
            // Reset disables both history buttons directly rather than through undoState, and
            // turns off preview before the view resets.
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
            cutoutView.setCutoutPreview(false);//关闭预览
            cutoutView.setDrawMode(true);
            previewButton.setSelected(false);
            onModeChanged();
            cutoutView.reset();
        }
    }


    @Override
    public void onMaskReady(Bitmap maskBitmap, Bitmap originBitmap) {
        // Forwarded only after save was pressed, together with cutoutParameter.
        if (saveRequested && listener != null) {
            listener.onCutoutReady(maskBitmap, originBitmap, cutoutParameter);
        }

    }

    @Override
    public void onResultSaved(Bitmap bitmap, String filePath) {
        if (saveRequested && listener != null) {
            listener.onCutoutResultSaved(bitmap, filePath, cutoutParameter);
        }


    }

    @Override
    public void onImageSaved(Bitmap bitmap, String filePath) {
        if (saveRequested && listener != null) {
            listener.onCutoutImageSaved(bitmap, filePath, cutoutParameter);
        }

    }


    @Override
    public void onDetailToggled(boolean show) {

        // Hides the spinner shown by save or preview; when show is true the dialog closes.
        progressBar.setVisibility(View.GONE);
        if (show) {
            dismiss();
        }
    }

    @Override
    public void onShapeReset(int position) {
        if (adapter != null) {
            // Clears the highlighted shape in the list, whatever position is reported.
            adapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void onScaleChanged(float scale) {

    }

    @Override
    public void onRegionChanged(int state, int undo, int redo) {
        // updateUndoRedo turns the reported state code into button states.
        undoState = state;
        updateUndoRedo();
    }


    private void updateUndoRedo() {
        // Maps undoState to buttons: 2 enables only undo, 1 only redo, 3 neither, any other value
        // both; a fresh dialog starts at 3, so both are disabled.
        if (undoState == 2) {
            redoButton.setEnabled(false);
            undoButton.setEnabled(true);
        } else if (undoState == 1) {
            redoButton.setEnabled(true);
            undoButton.setEnabled(false);
        } else if (undoState == 3) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        } else {
            undoButton.setEnabled(true);
            redoButton.setEnabled(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // While dragging, both bars show the brush point; the paint bar sets size to progress plus
        // 10 and redraws, and the offset bar negates its progress before the dp to px conversion,
        // so progress 30 gives -30 dp.
        if (seekBar.getId() == ViewIds.paintSizeSeekBar) {
            cutoutView.setShowPoint(true);
            paintSize = 10 + progress;
            cutoutView.setPaintSize(paintSize);
            cutoutView.refresh();
        } else if (seekBar.getId() == ViewIds.offsetSeekBar) {
            cutoutView.setShowPoint(true);
            int norm = -seekBar.getProgress();
            cutoutView.setOffset(DisplayUtils.dp2px(requireActivity(), norm));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the point is hidden; the offset is applied once more with the final progress,
        // and the paint bar only redraws.
        if (seekBar.getId() == ViewIds.offsetSeekBar && requireActivity() != null) {
            cutoutView.setShowPoint(false);
            int norm = -seekBar.getProgress();
            cutoutView.setOffset(DisplayUtils.dp2px(requireActivity(), norm));
        } else if (seekBar.getId() == ViewIds.paintSizeSeekBar) {
            cutoutView.setShowPoint(false);
            cutoutView.refresh();
        }

    }

    @Override
    public void onShapeClick(int position) {
        // position must index the shapes list filled by the load task; a tap during preview first
        // switches the view back to drawing.
        if (!cutoutView.isReady()) {
            return;
        }
        if (cutoutView.isPreviewing()) {
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);//关闭预览
            previewButton.setSelected(false);
        }
        shapeIndex = position;
        if (shapes != null) {
            cutoutView.setShapePath(((CutoutShape) shapes.get(position)).getPath());
        }
    }

    /**
     * Lets content lay out under the status and navigation bars and colors both bars; the dialog's
     * window must not be null.
     */
    public final void setWindowColors(Dialog dialog, int color) {
        Window window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        );

        window.setNavigationBarColor(color);
        window.setStatusBarColor(color);
    }

    @Override
    public void onStart() {
        // Runs once the dialog window exists: fills the screen anchored to the bottom, uses the
        // input method slide animation, colors both system bars with the accent color, and
        // setWindowColors applies that color again with the full-screen layout flags.
        super.onStart();
        Dialog dialog = requireDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setNavigationBarColor(getResources().getColor(AccentColorRes.accent));
            window.setStatusBarColor(getResources().getColor(AccentColorRes.accent));
            WindowManager.LayoutParams params =
                    window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(params);
            setWindowColors(requireDialog(), ColorUtils.getColor(requireActivity(), AccentColorRes.accent));
        }
    }

    public final void updateModeButtons() {
        // Panel visibility and button selection match the matching onClick branches, but only case
        // 0 sets the bottom margin, and the cutout view is not touched.
        if (initialMode == 0) {
            setBottomMargin(toolPanel, 17.5f);
            paintSizeSeekBar.setEnabled(false);
            cutModeButton.setSelected(true);
            eraseModeButton.setSelected(false);
            stickerModeButton.setSelected(false);
            backgroundModeButton.setSelected(false);
            shapeList.setVisibility(View.GONE);
            sizePanel.setVisibility(View.GONE);
            toolPanel.setVisibility(View.VISIBLE);
        } else if (initialMode == 1) {
            paintSizeSeekBar.setEnabled(true);
            cutModeButton.setSelected(false);
            eraseModeButton.setSelected(true);
            stickerModeButton.setSelected(false);
            backgroundModeButton.setSelected(false);
            shapeList.setVisibility(View.GONE);
            sizePanel.setVisibility(View.VISIBLE);
            toolPanel.setVisibility(View.VISIBLE);

        } else if (initialMode == 2) {
            cutModeButton.setSelected(false);
            eraseModeButton.setSelected(false);
            stickerModeButton.setSelected(true);
            backgroundModeButton.setSelected(false);
            shapeList.setVisibility(View.VISIBLE);
            sizePanel.setVisibility(View.GONE);
            toolPanel.setVisibility(View.GONE);
        } else if (initialMode == 3) {
            paintSizeSeekBar.setEnabled(true);
            cutModeButton.setSelected(false);
            eraseModeButton.setSelected(false);
            stickerModeButton.setSelected(false);
            backgroundModeButton.setSelected(true);
            shapeList.setVisibility(View.GONE);
            sizePanel.setVisibility(View.VISIBLE);
            toolPanel.setVisibility(View.VISIBLE);

        }


    }


    /**
     * Empty hook called after mode switches, undo, redo, reset and leaving preview.
     */
    public final void onModeChanged() {
    }

    /**
     * Receives the cutout results; each callback also gets cutoutParameter.
     */
    public interface CutoutListener {
        void onCutoutImageSaved(Bitmap cropBitmap, String filePath, CutoutParameter cutoutParameter);

        void onCutoutReady(Bitmap cropBitmap, Bitmap sourceBitmap, CutoutParameter cutoutParameter);

        void onCutoutResultSaved(Bitmap cropBitmap, String filePath, CutoutParameter cutoutParameter);
    }

    /**
     * Reads and writes fragment fields directly: doInBackground builds shapes and loads the image,
     * and onPostExecute applies both on the main thread.
     */
    public class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            // With no context, as when the fragment is not attached, nothing is built and null is
            // returned.
            if (getContext() != null) {
                String[] shapePaths = getContext().getResources().getStringArray(ArrayIds.shapePaths);
                // Rebuilt from scratch each run, so repeated tasks do not duplicate shapes.
                shapes.clear();
                for (int i = 0; i < shapePaths.length; i++) {
                    // Each string is SVG path data parsed into a Path; its icon comes from
                    // shapeColors at the same index.
                    Path path = PathParser.createPathFromPathData(shapePaths[i]);
                    CutoutShape shape = new CutoutShape();
                    shape.setPath(path);
                    shape.setIconRes(shapeColors[i]);
                    shapes.add(shape);
                }
                // A held bitmap skips loading; the task returns null and the views keep what they
                // have.
                if (bitmap == null) {
                    String picturePath = null;
                    if (imageUri != null) {
                        picturePath = DensityUtils.getPath(requireActivity(), imageUri);
                    }
                    // imagePath wins over the path resolved from imageUri.
                    if (!TextUtils.isEmpty(imagePath)) {
                        picturePath = imagePath;
                    }
                    if (!TextUtils.isEmpty(picturePath)) {
                        ExifInterface exifInterface = null;
                        try {
                            // EXIF failures are only logged; the previous width and height stay
                            // for the size calculation.
                            exifInterface = new ExifInterface(picturePath);
                            imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
                            imageHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, imageHeight);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Edge length for the decode, computed from the image size, density,
                        // screen width, the sticker flag and 1080.
                        int longTag = DisplayUtils.getTargetSize(imageWidth, imageHeight, dpi, screenWidth, saveSticker, 1080);
                        RequestOptions integrate = RequestOptions.fitCenterTransform();
                        RequestBuilder integrateRequest = Glide.with(requireActivity()).asBitmap().apply(integrate);
                        // fitCenter with an equal override fits the image inside a square of
                        // longTag while keeping its aspect, so with 1080 a 3000 by 4000 image
                        // comes out about 810 by 1080.
                        RequestOptions options = RequestOptions.fitCenterTransform().override(longTag, longTag).dontAnimate();
                        Future future =
                                integrateRequest.load(picturePath).apply(options).submit();
                        Bitmap bitmap = null;
                        try {
                            // Blocks this background thread until Glide finishes; a failed or
                            // interrupted load is logged and null is returned.
                            bitmap = (Bitmap) future.get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            super.onPostExecute(b);
            // Hides the spinner and gives the adapter the parsed shapes even when no image was
            // loaded.
            progressBar.setVisibility(View.GONE);
            adapter.setShapes(shapes);
            if (b != null) {
                // Stored in the field so later setup and tasks see a bitmap; the ratio is width
                // over height, as in setupCutout.
                bitmap = b;
                float radio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                cutoutView.setBitmapRadio(radio);
                cutoutView.setBitmap(bitmap);
                cutoutBgView.setBitmapRadio(radio);
                cutoutBgView.setBitmap(bitmap);
            }
        }
    }
}
