/*
 * Lets the user pick the editor background in a bottom panel. The choices are a preset or
 * dialog-chosen color, an image from a library list fed by LiveData, an image returned by the shop
 * activity, or a custom image with a radius value. Launch arguments fill fields such as
 * backgroundPosition, colorPosition, freePath, showColor, customImage and customColor. Each user
 * action updates those fields and forwards the choice to the FreeBackgroundPresenter taken from
 * the EditorHost activity. Index 0 of the background list is a synthetic free-background entry
 * meaning color mode, so many branches switch modes by testing for it. Confirm saves the fields as
 * an ImageEditParams, cancel calls presenter.cancel, and any destruction without a confirm has the
 * host remove the fragment and closes the presenter.
 */
package com.fenvaro.lib.photos.editor.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.SaveSettings;
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.BrushInfo;
import model.ImageEditParams;

import util.ShopPrefs;

import model.BackgroundItem;

import app.data.library.LibraryDao;
import app.data.library.LibraryViewModel;
import app.data.library.RepositoryProvider;

import res.AnimResources;
import res.ColorRes;
import res.DrawableRes;
import res.LayoutRes;
import res.ResourceIds;

import app.adapter2.BackgroundAdapter;
import app.adapter2.ColorAdapter;

import callback.CustomImageListener;
import editor.EditorHost;
import callback.FreeBackgroundPresenter;

/**
 * Implements the adapter, click, seek bar and custom image callbacks itself, so every listener
 * wired in onViewCreated and setupLists routes back into this one object and its shared fields.
 */
public class FreeBackgroundFragment extends Fragment implements BackgroundAdapter.OnBackgroundSelectedListener, ColorAdapter.ColorAdapterListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, CustomImageListener {
    public final String TAG = FreeBackgroundFragment.class.getSimpleName();
    public AppCompatImageView closeButton;
    public AppCompatImageView shopButton; //背景商店
    public RecyclerView backgroundList; //背景列表
    public AppCompatImageView toggleButton; //按钮
    public RecyclerView colorList; //颜色列表
    public LinearLayout contentLayout;
    public LinearLayout headerLayout;
    public AppCompatTextView titleText;
    public LinearLayout radiusPanel; //圆角
    public AppCompatSeekBar radiusSeekBar; //圆角
    public AppCompatTextView radiusLabel; //半径
    public AppCompatTextView radiusValue; //数值

    public AppCompatImageView customImageButton; //定制图片
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;
    public LinearLayout customImageHint;

    /**
     * True while the panel sits at its normal place; hidePanel and showPanel flip it after
     * starting their slide, and the toggle branch of onClick reads it to choose which one runs.
     */
    public boolean panelExpanded = true;

    public AppCompatImageView colorPickButton;
    public AppCompatImageView selectedColorIcon;
    public AppCompatTextView colorPickLabel;
    /**
     * Starting values for the custom color dialog, built by readArguments from the bundle and
     * replaced by the dialog's result; it stays null when the fragment has no arguments.
     */
    public BrushInfo colorParams;
    /**
     * Color value sent to the presenter with colorPosition. Reset paths put -1 here unless
     * customColor is set, onColorPicked stores the adapter's value, and the dialog stores its
     * chosen color.
     */
    public int hueIndex = -1;

    /**
     * After the observer has run, index 0 holds the synthetic free-background entry with an empty
     * path, followed by library items in download state 0 or 2.
     */
    public List<BackgroundItem> backgroundItems = new ArrayList<>(); //背景目录
    public BackgroundAdapter backgroundAdapter; //背景目录适配器
    public LibraryDao repository;
    /**
     * -1 means no list entry is selected, 0 means the free-background (color) entry, and larger
     * values index an image in backgroundItems.
     */
    public int backgroundPosition = -1; //保存背景目录position
    /**
     * -1 marks a dialog-chosen color, so no preset swatch is highlighted; 1 is the value the
     * free-background reset paths fall back to.
     */
    public int colorPosition = 1; //保存色块position

    /**
     * Set only by the confirm button or setConfirmed; onDestroy reads it to decide whether it
     * still has to remove the fragment and close the presenter.
     */
    public boolean confirmed = false;
    public EditorHost host;
    /**
     * Request code for the shop activity started in onClick; onActivityResult ignores results that
     * carry any other code.
     */
    public final int REQUEST_CODE_FREE_BACKGROUND = 33;
    public boolean launchingShop = true;

    /**
     * True while the free-background entry is the active choice; it also decides whether
     * customImageHint is shown.
     */
    public boolean showColor;
    /**
     * While set, the observer keeps its hands off the list selection and onResume skips its
     * fallback to color mode.
     */
    public boolean customImage;
    public String freePath; //保存所选背景图片的路径
    public String pendingPath; //在freePath未被更新之前，保存其路径
    public int radius = 5; //半径

    /**
     * The default theme keeps black on white; onCreate swaps both colors for resource values under
     * the WHITE theme, and applyThemeColors and tintSeekBar paint views with them.
     */
    public EditorHost.BackgroundTheme theme = EditorHost.BackgroundTheme.DEFAULT;
    public int foregroundColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public boolean immersiveStatusBar = false;

    public ColorAdapter colorAdapter; //颜色适配器
    public LinearLayout pickerContainer;
    public LinearLayout panelContainer;
    public RelativeLayout rootLayout;
    public ImageEditParams editParams; //设置效果
    public FreeBackgroundPresenter presenter;
    public ValueAnimator slideAnimator;
    /**
     * Set when onActivityResult applies a shop image, so the onResume that follows the result
     * skips its missing-file check once and clears the flag.
     */
    public boolean pickedFromShop = false;
    public boolean colorPicking = false;

    public FreeBackgroundFragment() {
        // Required empty public constructor
    }


    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.W, container, false);
    }




    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        panelContainer = view.findViewById(ResourceIds.J7);
        pickerContainer = view.findViewById(ResourceIds.d9);
        contentLayout = view.findViewById(ResourceIds.a9);
        shopButton = view.findViewById(ResourceIds.P3);
        closeButton = view.findViewById(ResourceIds.H3);
        backgroundList = view.findViewById(ResourceIds.N3);
        toggleButton = view.findViewById(ResourceIds.d8);
        colorList = view.findViewById(ResourceIds.G3);

        headerLayout = view.findViewById(ResourceIds.D3);
        titleText = view.findViewById(ResourceIds.R3);
        radiusPanel = view.findViewById(ResourceIds.b9);
        radiusSeekBar = view.findViewById(ResourceIds.O3);
        radiusLabel = view.findViewById(ResourceIds.Q3);
        radiusValue = view.findViewById(ResourceIds.S3);

        customImageButton = view.findViewById(ResourceIds.B3);
        rootLayout = view.findViewById(ResourceIds.R9);
        confirmButton = view.findViewById(ResourceIds.y3);
        cancelButton = view.findViewById(ResourceIds.z3);
        customImageHint = view.findViewById(ResourceIds.F3);

        colorPickButton = view.findViewById(ResourceIds.I3);
        selectedColorIcon = view.findViewById(ResourceIds.J3);
        colorPickLabel = view.findViewById(ResourceIds.K3);

        // Every click goes to onClick, which dispatches on the view id; colorPickButton and
        // colorPickLabel share one branch there.
        shopButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        customImageButton.setOnClickListener(this);
        colorPickButton.setOnClickListener(this);
        colorPickLabel.setOnClickListener(this);

        // Order matters: readArguments fills the fields setupLists uses for its first selections,
        // and applyThemeColors comes last because tintIcon reads the customImage state restored
        // from the arguments.
        readArguments();
        setupLists();
        applyThemeColors();
    }


    /**
     * Builds both adapters, starts observing the background library and applies the first
     * selection and radius from the fields readArguments set; the observer corrects
     * backgroundPosition once real items arrive.
     */
    private void setupLists() {
        // Background list
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
        backgroundList.setLayoutManager(layoutManager);
        backgroundAdapter = new BackgroundAdapter(requireActivity(), backgroundItems);
        backgroundAdapter.setStyle(theme, foregroundColor);
        backgroundList.setAdapter(backgroundAdapter);
        backgroundAdapter.setOnBackgroundSelectedListener(this);

        // presenter stays null when the activity is not an EditorHost, and every later presenter
        // call checks for that.
        if (host != null) {
            presenter = host.getPresenter();
        }

        // Calling the factory's create directly bypasses any ViewModelStore, so each view creation
        // gets a new view model instance.
        LibraryViewModel libraryViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().getApplication())
                .create(LibraryViewModel.class);
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // this callback does not touch views of a discarded layout.
        libraryViewModel.getBackgrounds().observe(getViewLifecycleOwner(), new Observer<List<BackgroundItem>>() {
            @Override
            public void onChanged(List<BackgroundItem> items) {
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        BackgroundItem backgroundItem = items.get(i);
                        // First pass: an item in state 2 whose stored path no longer names an
                        // existing file is reset to state 1 with zero progress and size. The
                        // change is written through the repository on a separate thread, keeping
                        // that database call off the main thread.
                        if (backgroundItem.getDownloadState() == 2) {
                            if (!TextUtils.isEmpty(backgroundItem.getPath())) {
                                File file = new File(backgroundItem.getPath());
                                if (!file.exists()) {
                                    backgroundItem.setDownloadState(1);
                                    backgroundItem.setProgress(0);
                                    backgroundItem.setFileSize(0);
                                    items.set(i, backgroundItem);

                                    final BackgroundItem item = backgroundItem;
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (repository != null) {
                                                repository.updateBackground(item);
                                            }
                                        }
                                    });
                                    thread.start();
                                }
                            }
                        }
                    }
                    // Second pass rebuilds the shown list with the synthetic entry first, then
                    // items in state 0 or 2, so items just reset to state 1 drop out. Example:
                    // states [2, 1, 0] give the synthetic entry plus the first and third items at
                    // indices 1 and 2.
                    backgroundItems.clear();
                    backgroundItems.add(0, new BackgroundItem(-1L, "free_background", "")); //设置自由背景
                    for (BackgroundItem backgroundItem : items) { //已添加项目
                        if (backgroundItem.getDownloadState() == 0 || backgroundItem.getDownloadState() == 2) {
                            backgroundItems.add(backgroundItem);
                        }
                    }
                    backgroundAdapter.setItems(backgroundItems);
                    // A shop image missing from the older list left backgroundPosition at 0 and
                    // its path in pendingPath. It is looked up once against the fresh list and
                    // cleared, becoming -1 if still absent, so later refreshes take the normal
                    // branch.
                    if (backgroundPosition == 0 && !showColor && !TextUtils.isEmpty(pendingPath)) {
                        backgroundPosition = findPathIndex(pendingPath);
                        backgroundAdapter.selectPosition(backgroundPosition);
                        pendingPath = null;
                    } else if (!customImage) {
                        backgroundPosition = showColor ? 0 : findPathIndex(freePath);
                        backgroundAdapter.selectPosition(backgroundPosition);
                        setCustomImageHintVisible(showColor);
                    }
                    // Keeps -1 and stale indices away from scrollToPosition.
                    if (backgroundPosition >= 0 && backgroundPosition < backgroundItems.size()) {
                        backgroundList.scrollToPosition(backgroundPosition);
                    }
                }
            }
        });
        repository = RepositoryProvider.getInstance(requireActivity()).getLibraryDao();

        // Color list
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        colorAdapter = new ColorAdapter(requireActivity());
        colorList.setAdapter(colorAdapter);
        colorAdapter.setColorAdapterListener(this);

        // Applies the provisional position from readArguments until the observer replaces it; the
        // hint is hidden for anything other than 0.
        backgroundAdapter.selectPosition(backgroundPosition);
        if (backgroundPosition != 0) {
            customImageHint.setVisibility(View.GONE);
        }

        // 若当前为自定义颜色，则跳过预设颜色的选中
        if (customColor) {
            colorPosition = -1;
        }
        colorAdapter.setSelectedPosition(colorPosition);

        // When the value differs from the bar's current progress, setProgress also fires
        // onProgressChanged, which writes the same value back into radius and the label.
        radiusValue.setText(radius + "");
        radiusSeekBar.setProgress(radius);

        if (customImage) {
            customImageButton.setSelected(true);
            radiusPanel.setVisibility(View.VISIBLE);
        }

        updateColorPickerViews(customColor);

        // setupEditParams needs colorAdapter to exist, since it calls getColor(colorPosition). It
        // reads the fields as they stand when called, here and again on confirm.
        setupEditParams();
    }

    private void setCustomImageHintVisible(boolean visible) {
        if (visible) {
            customImageHint.setVisibility(View.VISIBLE);
        } else {
            customImageHint.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the launch bundle into fields; without arguments the field defaults remain, namely
     * color position 1, radius 5, no list selection and a null colorParams.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            freePath = arguments.getString("freePath");
            // A missing key reads as 0 here, not the field default of 1.
            colorPosition = arguments.getInt("freeColorPosition");
            // On a first view creation backgroundItems is still empty at this point, so this
            // yields -1; the observer recomputes the index from freePath later.
            backgroundPosition = findPathIndex(freePath);
            showColor = arguments.getBoolean("isShowColor");
            customImage = arguments.getBoolean("isCustomImage");
            radius = arguments.getInt("freeRadius", 5);
            immersiveStatusBar = arguments.getBoolean("isImmersiveStatusBar", false);


            // 若当前为自定义图片，则不选中背景图片
            if (customImage) {
                freePath = null;
            }

            // 恢复自定义颜色状态
            customColor = arguments.getBoolean("isCustomColor", false);

            float x = arguments.getFloat("moveX",0);
            float y = arguments.getFloat("moveY",1);
            float hue = arguments.getFloat("hue",360);
            // The color dialog opens from this object, so a restored custom color reappears with
            // its saved hue and move values.
            colorParams = new BrushInfo();
            colorParams.setHue(hue);
            colorParams.setMoveY(y);
            colorParams.setMoveX(x);

        }
    }

    /**
     * 根据path查找对应的数据位置
     *
     * @param path 背景图片的路径
     * @return 在列表中的位置
     */
    private int findPathIndex(String path) {
        // Linear scan returning the first match; a null or empty path never matches and gives -1.
        // Example: with [synthetic entry, item at /a.png], "/a.png" gives 1 and "" gives -1, and
        // index 0 can never match because its path is empty.
        for (int i = 0; i < backgroundItems.size(); ++i) {
            if (!TextUtils.isEmpty(path) && path.equals(backgroundItems.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onColorPicked(int colorIndex, int position) {
        // ColorAdapter callback for a tapped preset swatch: stores its position and color,
        // forwards both to the presenter and leaves custom-color mode so the plain pick button
        // shows again.
        colorPosition = position;
        hueIndex = colorIndex;
        if (presenter != null) {
            presenter.applyColor(hueIndex, colorPosition);
        }
        customColor = false;
        updateColorPickerViews(false);
    }

    /**
     * Set by readArguments before setupLists reads it. While true, a dialog-chosen color is
     * active, and the reset paths leave hueIndex alone.
     */
    public boolean customColor = false;

    @Override
    public void onCustomImageChanged(boolean customImage) {
        // CustomImageListener callback that aligns the button, the radius panel and the icon tint
        // with the custom image state reported from outside.
        this.customImage = customImage;
        if (customImage) {
            customImageButton.setSelected(true);
            radiusPanel.setVisibility(View.VISIBLE);
            tintIcon(customImageButton, true);
        } else {
            customImageButton.setSelected(false);
            radiusPanel.setVisibility(View.GONE);
            tintIcon(customImageButton, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = requireActivity();
        // Handles the shop result. A position of -1 with no path returns to color mode on the
        // synthetic entry with swatch 1; any other result is treated as an image choice and leaves
        // custom image mode.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FREE_BACKGROUND) {
            freePath = data.getStringExtra("freePath");
            int position = data.getIntExtra("freePosition", 0);

            if (position == -1 && TextUtils.isEmpty(freePath)) {
                pickedFromShop = false;
                backgroundPosition = 0;
                backgroundAdapter.selectPosition(0);
                colorPosition = 1;
                if (!customColor) {
                    hueIndex = -1;
                }
                colorAdapter.setSelectedPosition(colorPosition);
                showColor = true;
                setCustomImageHintVisible(true);
                if (presenter != null) {
                    presenter.applyColor(hueIndex, colorPosition);
                }
            } else {
                customImageButton.setSelected(false);
                radiusPanel.setVisibility(View.GONE);
                customImage = false;
                pickedFromShop = true;
                backgroundPosition = findPathIndex(freePath);
                // A path not in the current list, or one matching index 0, is parked in
                // pendingPath with position 0, and the observer resolves it when the library
                // update arrives. Example: a path absent from backgroundItems gives -1 here, so
                // backgroundPosition becomes 0 while the image is still applied below.
                if (backgroundPosition <= 0) {
                    pendingPath = freePath;
                    backgroundPosition = 0;
                }
                if (backgroundAdapter != null && backgroundPosition < backgroundItems.size()) {
                    backgroundAdapter.selectPosition(backgroundPosition);
                    backgroundList.scrollToPosition(backgroundPosition);
                }
                showColor = false;

                // With the image parked, the swatch highlight falls back to position 1 as in color
                // mode, while showColor stays false.
                if (backgroundPosition == 0) {
                    colorPosition = 1;
                    if (!customColor) {
                        hueIndex = -1;
                    }
                    if (colorAdapter != null) {
                        colorAdapter.setSelectedPosition(colorPosition);
                    }
                }
                setCustomImageHintVisible(showColor);
                if (presenter != null) {
                    // The presenter gets the path together with the index, which may still be the
                    // provisional 0.
                    presenter.applyImage(freePath, backgroundPosition);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so host, theme and both theme colors are ready when
        // setupLists and applyThemeColors use them; requireActivity works because a fragment is
        // attached before onCreate.
        FragmentActivity activity = requireActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
        }
        if (host != null) {
            theme = host.getBackgroundTheme();
        }
        // Only WHITE changes the colors; any other theme keeps black on white.
        if (theme == EditorHost.BackgroundTheme.WHITE) {
            foregroundColor = getResources().getColor(ColorRes.B);
            backgroundColor = getResources().getColor(ColorRes.A);
        }
    }

    private void setupEditParams() {
        // A new object is built on every call; colorParams is passed as it stands and is null when
        // there were no arguments and no dialog color was chosen.
        editParams = new ImageEditParams();
        editParams.setRadius(radius);
        editParams.setFreePath(freePath);
        editParams.setCustomImage(customImage);
        editParams.setBackgroundPosition(backgroundPosition);
        editParams.setShowColor(showColor);
        editParams.setColorPosition(colorPosition);
        editParams.setColor(colorAdapter.getColor(colorPosition));
        editParams.setCustomColor(customColor);
        editParams.setBrushInfo(colorParams);
    }

    private void tintIcon(AppCompatImageView view, boolean selected) {
        // The default theme leaves icons untinted; other themes use one resource color when
        // selected and another when not, with SRC_ATOP so only the icon's opaque pixels change
        // color.
        if (theme != EditorHost.BackgroundTheme.DEFAULT) {
            if (selected) {
                view.setColorFilter(getResources().getColor(ColorRes.y), android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                view.setColorFilter(getResources().getColor(ColorRes.D), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void tintSeekBar(SeekBar bar) {
        // Tints thumb and progress drawables with foregroundColor; either drawable can be absent,
        // hence the null checks.
        android.graphics.drawable.Drawable thumb = bar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        android.graphics.drawable.Drawable progressDrawable = bar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void applyThemeColors() {
        // Non-default themes recolor the buttons, header, content areas, radius controls and
        // custom image icon, and take toggle drawable n; the default theme only sets drawable m.
        if (theme != EditorHost.BackgroundTheme.DEFAULT) {
            int iconColor = getResources().getColor(ColorRes.D);

            cancelButton.setColorFilter(foregroundColor);
            confirmButton.setColorFilter(foregroundColor);

            shopButton.setColorFilter(iconColor);
            closeButton.setColorFilter(iconColor);

            headerLayout.setBackgroundColor(backgroundColor);
            titleText.setTextColor(foregroundColor);

            contentLayout.setBackgroundColor(backgroundColor);
            pickerContainer.setBackgroundColor(backgroundColor);
            colorList.setBackgroundColor(backgroundColor);

            radiusLabel.setTextColor(foregroundColor);
            radiusValue.setTextColor(foregroundColor);
            tintSeekBar(radiusSeekBar);

            tintIcon(customImageButton, customImage);

            toggleButton.setImageResource(DrawableRes.n);
        } else {
            toggleButton.setImageResource(DrawableRes.m);
        }
    }

    private void updateColorPickerViews(boolean customColorState) {
        // One of two presentations shows: the plain pick button, or the chosen color icon with its
        // label.
        if (customColorState) {
            colorPickButton.setVisibility(View.GONE);
            selectedColorIcon.setVisibility(View.VISIBLE);
            colorPickLabel.setVisibility(View.VISIBLE);
        } else {
            colorPickButton.setVisibility(View.VISIBLE);
            selectedColorIcon.setVisibility(View.GONE);
            colorPickLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final value of a drag reaches the presenter while onProgressChanged keeps
        // radius and the label current. Example: dragging from 5 through 6 to 9 updates the label
        // three times and sends applyRadius(9) once.
        if (presenter != null) {
            presenter.applyRadius(radius);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also runs for programmatic progress changes, so radius follows whatever the bar shows.
        radius = progress;
        radiusValue.setText(progress + "");
    }

    @Override
    public void onBackgroundSelected(int position) {
        // The custom image state is dropped for every tap, even when the position check below
        // rejects the position.
        customImage = false;
        this.backgroundPosition = position;
        radiusPanel.setVisibility(View.GONE);

        customImageButton.setSelected(false);
        tintIcon(customImageButton, false);

        if (backgroundItems != null && backgroundItems.size() > 0 && position < backgroundItems.size()) {
            if (position == 0) { //位置为0时，表示是自由背景状态
                // Tapping the synthetic entry switches to color mode. A custom color keeps
                // colorPosition -1; otherwise any swatch other than 1 is reselected and its color
                // read back from the adapter. Example: colorPosition 3 sets hueIndex to
                // colorAdapter.getColor(3) before applyColor; swatch 1 keeps the current hueIndex.
                if (customColor) {
                    colorPosition = -1;
                }
                showColor = true;
                setCustomImageHintVisible(true);
                if (colorPosition != 1 && colorAdapter != null) {
                    if (!customColor) {
                        hueIndex = colorAdapter.getColor(colorPosition);
                    }
                    colorAdapter.setSelectedPosition(colorPosition);
                }
                if (presenter != null) {
                    presenter.applyColor(hueIndex, colorPosition);
                }
            } else {
                // Image entries apply their stored path, and freePath is updated only when a
                // presenter exists.
                showColor = false;
                setCustomImageHintVisible(false);
                if (presenter != null) {
                    freePath = backgroundItems.get(position).getPath();
                    presenter.applyImage(freePath, position);
                }
            }
        }
    }

    /**
     * Lets other callers mark the fragment as confirmed, which stops onDestroy from removing it
     * and closing the presenter.
     */
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void onClick(View v) {
        // Each id compared below belongs to one view wired in onViewCreated.
        int id = v.getId();
        if (id == ResourceIds.y3) { //确认
            // Set before removal, so onDestroy does not remove the fragment or close the presenter a
            // second time.
            confirmed = true;
            if (host != null) {
                host.removeFragment(this);
            }
            if (presenter != null) {
                setupEditParams();
                presenter.saveParams(editParams);
                presenter.close();
            }

        } else if (id == ResourceIds.z3) { //取消
            // confirmed stays false, so onDestroy later also calls host.removeFragment and
            // presenter.close after the cancel here.
            confirmed = false;
            if (host != null) {
                host.removeFragment(this);
            }
            if (presenter != null) {
                presenter.cancel();
            }

        } else if (id == ResourceIds.P3) { //背景商店
            colorPicking = false;
            if (requireActivity() != null) {
                if (presenter != null) {
                    presenter.onOpenShop();
                }
                launchingShop = true;
                // Extras carry the current selection, the status bar flag and the shop style; the
                // choice comes back through onActivityResult under REQUEST_CODE_FREE_BACKGROUND.
                Intent intent = new Intent(requireActivity(), FreeBackgroundActivity.class);
                intent.putExtra("selectPosition", backgroundPosition);
                intent.putExtra(ShopPrefs.KEY_IMMERSIVE_STATUS_BAR, immersiveStatusBar);
                intent.putExtra("key_shop_style_type", SaveSettings.getShopStyleType());
                startActivityForResult(intent, REQUEST_CODE_FREE_BACKGROUND);
                // The transition override has to follow the start call to apply to that launch.
                requireActivity().overridePendingTransition(AnimResources.d, AnimResources.c);
            }

        } else if (id == ResourceIds.H3) { //自定义
            // Hides the hint, asks the presenter for a custom image and sets customImage at once,
            // before any image is reported back.
            customImageHint.setVisibility(View.GONE);
            if (presenter != null) {
                presenter.pickCustomImage();
            }
            customImage = true;

        } else if (id == ResourceIds.d8) {
            // Flips the panel first, so updateToggleIcon reads the panelExpanded value that
            // hidePanel or showPanel just set.
            if (panelExpanded) {
                hidePanel();
            } else {
                showPanel();
            }
            updateToggleIcon();
        } else if (id == ResourceIds.B3) {
            // Toggles the custom image button and radius panel locally; switching on clears the
            // list highlight with -1, while customImage is not changed here. Either way the
            // current radius is sent again.
            if (customImageButton.isSelected()) {
                customImageButton.setSelected(false);
                radiusPanel.setVisibility(View.GONE);
                tintIcon(customImageButton, false);
            } else {
                customImageButton.setSelected(true);
                tintIcon(customImageButton, true);
                radiusPanel.setVisibility(View.VISIBLE);
                customImageHint.setVisibility(View.GONE);
                backgroundAdapter.selectPosition(-1);
            }
            if (presenter != null) {
                presenter.applyRadius(radius);
            }
        } else if (id == ResourceIds.I3 || id == ResourceIds.K3) {
            // The dialog starts from colorParams; a selection is applied only while a host exists,
            // switching to custom color mode with colorPosition -1 so no swatch is highlighted.
            final EditorDialog dialog = new EditorDialog(requireActivity(),colorParams,theme);
            dialog.setListener(new EditorDialog.EditorDialogListener() {
                @Override
                public void onColorChanged(int color) {

                }

                @Override
                public void onColorSelected(int color,BrushInfo brushInfo) {
                    if (host != null) {
                        colorParams = brushInfo;
                        colorPosition = -1;
                        hueIndex = color;
                        colorPicking = false;
                        if (presenter != null) {
                            presenter.applyCustomColor(hueIndex, colorPosition, colorParams);
                        }
                        colorAdapter.setSelectedPosition(colorPosition);
                        customColor = true;
                        updateColorPickerViews(true);
                    }
                }
            });
            dialog.show();
        }
    }

    public final void updateToggleIcon() {
        // The selected state marks the collapsed panel.
        toggleButton.setSelected(!panelExpanded);
    }

    public final void hidePanel() {
        // Does nothing until the view exists. The height adds the hint or, failing that, the
        // radius panel when visible. Example: content 300 px plus a visible 80 px radius panel
        // slides panelContainer from 0 to 380 px down over 500 ms.
        if (contentLayout != null) {

            int panelHeight;
            if (customImageHint.getVisibility() == View.VISIBLE) {
                panelHeight = contentLayout.getHeight() + customImageHint.getHeight();
            } else if (radiusPanel.getVisibility() == View.VISIBLE) {
                panelHeight = contentLayout.getHeight() + radiusPanel.getHeight();
            } else {
                panelHeight = contentLayout.getHeight();
            }

            // List selection and both header buttons are disabled while the panel is collapsed;
            // showPanel turns them back on.
            colorAdapter.setSelectable(false);
            backgroundAdapter.setSelectable(false);
            shopButton.setClickable(false);
            closeButton.setClickable(false);

            // slideAnimator is kept in the field so onDestroy can cancel a running slide.
            slideAnimator = ValueAnimator.ofFloat(0, 1.0f * panelHeight);
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((float) animation.getAnimatedValue());
                    panelContainer.setTranslationY(value);
                }
            });
            slideAnimator.start();
            panelExpanded = false;
        }
    }

    public final void showPanel() {
        // Mirror of hidePanel: recomputes the height from the current visibilities, animates
        // translationY from it back to 0 and re-enables input.
        if (contentLayout != null) {

            int panelHeight;
            if (customImageHint.getVisibility() == View.VISIBLE) {
                panelHeight = contentLayout.getHeight() + customImageHint.getHeight();
            } else if (radiusPanel.getVisibility() == View.VISIBLE) {
                panelHeight = contentLayout.getHeight() + radiusPanel.getHeight();
            } else {
                panelHeight = contentLayout.getHeight();
            }

            colorAdapter.setSelectable(true);
            backgroundAdapter.setSelectable(true);
            shopButton.setClickable(true);
            closeButton.setClickable(true);

            slideAnimator = ValueAnimator.ofFloat(1.0f * panelHeight, 0);
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((float) animation.getAnimatedValue());
                    panelContainer.setTranslationY(value);
                }
            });
            slideAnimator.start();
            panelExpanded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks whether any listed item in state 2 lost its file and, if so and no custom image
        // is active, falls back to the free-background entry with swatch 1. Because
        // onActivityResult runs before onResume, a freshly applied shop image skips this once;
        // positions 0 and -1 skip it too.
        if (backgroundItems != null && backgroundPosition < backgroundItems.size()) {
            if (pickedFromShop || backgroundPosition <= 0) {
                pickedFromShop = false;
            } else {

                // Each item with a missing file is passed to repository.updateBackground on its
                // own thread, as it is and without the state reset the observer applies.
                boolean isDelete = false;
                for (int i = 0; i < backgroundItems.size(); i++) {
                    BackgroundItem backgroundItem = backgroundItems.get(i);
                    String path = backgroundItem.getPath();
                    if (!TextUtils.isEmpty(path) && backgroundItem.getDownloadState() == 2) {
                        File file = new File(path);
                        if (!file.exists()) {
                            isDelete = true;
                            final BackgroundItem item = backgroundItem;
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (repository != null) {
                                        repository.updateBackground(item);
                                    }
                                }
                            });
                            thread.start();
                        }

                    }
                }
                if (isDelete && !customImage) {
                    backgroundPosition = 0;
                    // The fallback runs only with a presenter; without one the fields and
                    // selection stay as they were.
                    if (presenter != null) {
                        if (!customColor) {
                            hueIndex = -1;
                        }
                        colorPosition = 1;
                        launchingShop = false;
                        presenter.applyColor(hueIndex, colorPosition);
                        if (colorAdapter != null) {
                            colorAdapter.setSelectedPosition(colorPosition);
                        }
                        showColor = true;
                        if (colorList != null)
                            setCustomImageHintVisible(true);
                        if (backgroundAdapter != null) {
                            backgroundAdapter.selectPosition(backgroundPosition);
                        }
                    }
                }
            }

        } else {
            pickedFromShop = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running slide so its listener no longer moves panelContainer; then, unless
        // confirm already did so, the fragment is removed from the host and the presenter closed.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (!confirmed) {
            if (host != null) {
                host.removeFragment(this);
            }
            if (presenter != null) {
                presenter.close();
            }
        }
    }

    /**
     * Public hook that highlights a list entry from outside and leaves color mode, hiding the
     * hint; backgroundPosition and freePath are left unchanged.
     */
    public void selectBackgroundIndex(int index) {
        showColor = false;
        if (backgroundAdapter != null) {
            backgroundAdapter.selectPosition(index);
        }
        if (colorAdapter != null) {
            colorAdapter.setSelectedPosition(colorPosition);
        }
        setCustomImageHintVisible(showColor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
