/*
 * Runs a double-exposure editing step. The user picks a second image, and it is blended over the
 * current source bitmap and previewed as a strip of thumbnails, one per blend mode. ComposeTask
 * loads the picked image off the main thread, draws it onto a copy of the scaled source with each
 * Xfermode, and hands the list to the adapter. The chosen item and both sliders are forwarded to
 * the host's EditCallback, while the shared ExposureParams collects alpha, filter index and image
 * path and is wrapped in a layer merged into history on apply. The finished flag decides whether
 * teardown reverts that history, and setSourceBitmap is expected before onCreate starts the first
 * ComposeTask.
 */
package com.fenvaro.lib.photos.editor.view;

import stickershop.callback.StickerShopCallback;
import stickershop.callback.StickerShopCallbackProvider;
import stickershop.callback.StickerShopCallbackUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import app.adapter2.ThumbnailAdapter4;
import app.cutout.StringRes;

import filter.FilterItem;
import util.DensityUtils;
import state.CurveInfo;
import state.EditorState;
import model.StickerItem2;
import exposure.ExposureParams;
import res.ColorRes;
import res.DimenRes;
import res.EditorStringIds;
import res.LayoutRes;
import res.ResourceIds;
import editor.EditCallback;
import editor.EditorHost;
import editor.EditState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class DualExposureFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ThumbnailAdapter4.ItemClickListener, SeekBar.OnSeekBarChangeListener {
    public final String fragmentTag = "CategoryDualExposureFragment";
    public RecyclerView filterList;
    public EditorHost host;
    public com.bumptech.glide.RequestBuilder<Bitmap> imageRequest;
    public com.bumptech.glide.request.RequestOptions imageOptions;
    /**
     * Rebuilt by loadFilterItems and shown by filterAdapter, holding one FilterItem per entry of
     * filterNames.
     */
    public List filterItems = new ArrayList();
    public String imagePath;
    public Bitmap sourceBitmap;
    public Bitmap overlayBitmap;
    /**
     * Opacity on a 0–255 scale while the brightness slider works in 0–100, so the default 204 is
     * slider value 80 (80 × 255 / 100 = 204).
     */
    public int exposureAlpha = 204;
    /**
     * Raw blend slider value, shown in valueText whenever the blend tab is open.
     */
    public int blendPercent = 50;
    /**
     * Pixel width derived from the blend slider: progress is divided by 3 with integer division
     * and then converted from dp, so progress 50 gives 16 dp.
     */
    public int blendStrength = 10;
    public int filterItemSize;
    public UiHandler uiHandler;
    public AppCompatImageView adjustTab, blendTab;
    public AppCompatImageButton cancelButton, applyButton;
    public RadioGroup modeGroup;
    public LinearLayout adjustPanel;
    public AppCompatRadioButton modeFirstButton, modeSecondButton, modeThirdButton;
    public AppCompatSeekBar brightnessBar, blendBar;
    public AppCompatTextView valueText;
    public AppCompatImageView previewImage;
    public AppCompatTextView hintText;
    public LinearLayout sliderContainer;
    public View imageOverlay, placeholderView;
    public ProgressBar loadingBar;
    public LottieAnimationView loadingAnimation;
    public AppCompatTextView loadingText;
    /**
     * Mode ids sent to EditCallback; onCheckedChanged maps the first two radio buttons to them.
     */
    public final int firstMode = 1, secondMode = 2;
    public int blendMode = firstMode;
    public EditCallback editCallback;
    /**
     * Shared by every thumbnail draw; composeFilters replaces its Xfermode before each one.
     */
    public Paint blendPaint;
    public String[] filterNames;
    /**
     * Position in filterItems of the chosen thumbnail; loadFilterItems reads it to pick
     * selectedFilter, so it must stay below the item count.
     */
    public int selectedIndex = 0;
    /**
     * Set by cancel and apply so that onDestroy does not revert the history a second time.
     */
    public boolean finished = false;
    public ConstraintLayout backgroundLayout;
    public AppCompatTextView titleText, subtitleText;
    public EditorHost.BackgroundTheme themeMode = EditorHost.BackgroundTheme.DEFAULT;
    public int cornerRadius = 0;
    public int accentColor = Color.BLACK, backgroundColor = Color.WHITE, thumbColor = Color.BLACK, progressColor = Color.BLACK;
    // One blend mode per filter name; index 0 keeps the source without blending
    public Xfermode[] blendModes = {null, new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            new PorterDuffXfermode(PorterDuff.Mode.ADD),
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)};
    /**
     * One instance shared with every callback and with the layer built on apply, so changes made
     * here reach both.
     */
    public ExposureParams exposureParams = new ExposureParams();
    public EditorState layerManager;
    /**
     * Layers built in this step; mergeHistory receives this list on apply.
     */
    public List<CurveInfo> layerList = new ArrayList();
    /**
     * Masks taken from the current layer in onCreate and attached to the new double-exposure layer.
     */
    public List layerMasks = new ArrayList();
    private static final int MSG_CANCEL = 1;
    public ThumbnailAdapter4 filterAdapter;
    /**
     * Request code passed to the picker and checked in onActivityResult to recognise its result.
     */
    private static final int REQUEST_OPEN_MEDIA_PICKER = 88;
    public FilterItem selectedFilter;
    /**
     * 0 while the adjust panel is shown, 1 for the blend panel; passed to onTabChanged.
     */
    public int activeTab = 0;
    /**
     * Set once an image is picked, and the blend tab refuses to open until then.
     */
    public boolean imageSelected = false;

    /**
     * Inflates the layout and returns it unattached, since attachToRoot is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_dual_exposure, container, false);
    }

    /**
     * Binds views and listeners, then sets the initial state. It relies on filterItemSize,
     * themeMode and the colours already set in onCreate, because the adapter and the theme tint are
     * built from them here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.filterList = view.findViewById(ResourceIds.filter_list);
        this.adjustTab = view.findViewById(ResourceIds.adjust_tab);
        this.blendTab = view.findViewById(ResourceIds.blend_tab);
        this.cancelButton = view.findViewById(ResourceIds.cancel_button);
        this.applyButton = view.findViewById(ResourceIds.apply_button);
        this.modeGroup = view.findViewById(ResourceIds.mode_group);
        this.adjustPanel = view.findViewById(ResourceIds.adjust_panel);
        this.modeFirstButton = view.findViewById(ResourceIds.mode_first);
        this.modeSecondButton = view.findViewById(ResourceIds.mode_second);
        this.modeThirdButton = view.findViewById(ResourceIds.mode_third);
        this.brightnessBar = view.findViewById(ResourceIds.brightness_seek_bar);
        this.blendBar = view.findViewById(ResourceIds.blend_seek_bar);
        this.valueText = view.findViewById(ResourceIds.value_text);
        this.previewImage = view.findViewById(ResourceIds.preview_image);
        this.hintText = view.findViewById(ResourceIds.hint_text);
        this.placeholderView = view.findViewById(ResourceIds.placeholder_view);
        this.loadingBar = view.findViewById(ResourceIds.loading_bar);
        this.loadingAnimation = view.findViewById(ResourceIds.loading_animation);
        this.loadingText = view.findViewById(ResourceIds.loading_text);
        this.imageOverlay = view.findViewById(ResourceIds.image_overlay);
        this.sliderContainer = view.findViewById(ResourceIds.slider_container);
        this.backgroundLayout = view.findViewById(ResourceIds.background_layout);
        this.titleText = view.findViewById(ResourceIds.title_text);
        this.subtitleText = view.findViewById(ResourceIds.subtitle_text);
        this.modeGroup.setOnCheckedChangeListener(this);
        this.adjustTab.setOnClickListener(this);
        this.adjustTab.setSelected(true);
        this.blendTab.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.applyButton.setOnClickListener(this);
        this.brightnessBar.setOnSeekBarChangeListener(this);
        this.blendBar.setOnSeekBarChangeListener(this);
        this.previewImage.setOnClickListener(this);
        // Thumbnails scroll as a single horizontal strip.
        this.filterList.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.HORIZONTAL, false));
        this.filterAdapter = new ThumbnailAdapter4(this.getActivity(), filterItems, filterItemSize);
        this.filterAdapter.setStyle(themeMode, accentColor);
        this.filterList.setAdapter(this.filterAdapter);
        this.filterList.setItemViewCacheSize(10);
        this.filterAdapter.setClickListener(this);
        this.valueText.setText(exposureAlpha + "");
        exposureParams.setAlpha(exposureAlpha);
        // Slider value 80 matches the default alpha of 204; setProgress only notifies the listener
        // registered above if the value actually changes.
        this.brightnessBar.setProgress(80);
        // Seeds blendStrength from the blend slider's current progress, using the same formula as
        // onProgressChanged.
        blendStrength = DensityUtils.dpToPx(this.getActivity(), this.blendBar.getProgress() / 3);
        // Created here so that onDestroyView can clear its queued messages.
        uiHandler = new UiHandler(this);

        // When an image path is already set, the step starts in "change image" mode with the
        // opacity slider usable. Otherwise the placeholder is shown and the slider stays disabled
        // until a pick.
        if (!TextUtils.isEmpty(imagePath)) {
            this.hintText.setText(this.getResources().getString(EditorStringIds.change_image));
            this.placeholderView.setVisibility(View.GONE);
            this.brightnessBar.setEnabled(true);
        } else {
            this.hintText.setText(this.getResources().getString(EditorStringIds.add_image));
            this.placeholderView.setVisibility(View.VISIBLE);
            this.brightnessBar.setEnabled(false);
        }

        // Mirrors the loading animation horizontally for Arabic, a right-to-left language.
        if (Locale.getDefault().getLanguage() != null &&
                "ar".equals(Locale.getDefault().getLanguage().trim())) {
            loadingAnimation.setScaleX(-1);
        }

        applyThemeColors();
        // Runs after applyThemeColors so this disabled tint overrides its accent tint; onActivityResult clears
        // it once an image is picked.
        blendTab.setColorFilter(androidx.core.content.ContextCompat.getColor(this.getActivity(), ColorRes.blend_tab_disabled));

    }

    /**
     * Wraps the shared ExposureParams and masks in a DOUBLE_EXPOSURE layer, records it in
     * layerList and hands it to layerManager. Does nothing when onCreate found no EditorState, which
     * leaves layerList empty.
     */
    private void addDoubleExposureLayer() {
        if (layerManager != null) {
            CurveInfo doubleExposure = new CurveInfo();
            doubleExposure.setTuneType(EditorState.TuneType.DOUBLE_EXPOSURE);
            doubleExposure.setExposureParams(exposureParams);
            doubleExposure.setMasks(layerMasks);
            doubleExposure.setExtras(new ArrayList<>());
            layerList.add(doubleExposure);
            layerManager.addLayer(doubleExposure);
        }
    }

    /**
     * Reacts to a thumbnail tap: stores the index in exposureParams, forwards the item to
     * EditCallback and moves the adapter selection. Ignored while the list is empty, as it is
     * before ComposeTask has filled it.
     */
    @Override
    public void onItemClick(int position) {
        if (filterItems != null && filterItems.size() > 0) {
            exposureParams.setFilterIndex(position);
            selectedIndex = position;
            selectedFilter = (FilterItem) filterItems.get(position);
            // Index 0 also resends the current alpha, so returning to the first item restores the
            // opacity chosen on the slider.
            if (position == 0) {
                if (editCallback != null) {
                    editCallback.setAlpha(exposureAlpha);
                    editCallback.onFilterSelected(selectedFilter);
                }
            } else {
                if (editCallback != null) {
                    editCallback.onFilterSelected(selectedFilter);
                }
            }
            filterAdapter.setSelectedPosition(position);
            // The last item, the MULTIPLY entry in blendModes, hides and disables the opacity
            // slider; any other item brings it back.
            if (position == filterItems.size() - 1) {
                brightnessBar.setEnabled(false);
                sliderContainer.setVisibility(View.GONE);
            } else {
                sliderContainer.setVisibility(View.VISIBLE);
                brightnessBar.setEnabled(true);
            }
        }
    }

    // Result of the image picker opened by openImagePicker()
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying the request code from openImagePicker is handled, and
        // only the first path in the "key-select-paths" list is used.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_OPEN_MEDIA_PICKER) {
                List<String> selectPaths = data.getStringArrayListExtra("key-select-paths");
                if (selectPaths != null && !selectPaths.isEmpty()) {
                    imagePath = selectPaths.get(0);
                    // The picked image goes to the editor as a type-2 sticker, and the original
                    // stays hidden while exposure mode is on.
                    StickerItem2 mask = new StickerItem2(0L, "sticker", imagePath);
                    mask.setType(2);
                    mask.setLocalPath(imagePath);
                    if (editCallback != null) {
                        editCallback.setOriginalVisible(false);
                        editCallback.addSticker(mask);
                        editCallback.setExposureMode(true);
                    }
                    if (exposureParams != null) {
                        exposureParams.setImagePath(imagePath);
                    }
                    imageSelected = true;
                    // The loading bar stays visible until applyComposeResult hides it.
                    loadingBar.setVisibility(View.VISIBLE);
                    // Thumbnails are rebuilt and the controls unlocked only when a source bitmap
                    // exists to blend onto.
                    if (sourceBitmap != null) {
                        new ComposeTask().execute(new String[0]);
                        if (imagePath != null) {
                            try {
                                imageOverlay.setVisibility(View.VISIBLE);
                                brightnessBar.setEnabled(true);
                                placeholderView.setVisibility(View.GONE);
                                // Re-enables thumbnail taps, which applyThemeColors turns off in
                                // non-default themes, and removes the disabled tint from the blend
                                // tab.
                                filterAdapter.setClickEnabled(true);
                                blendTab.clearColorFilter();
                                tintPreviewImage(blendTab, false);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the radio buttons to blend modes. Selection is shown through setSelected and tinting
     * rather than the checked state, because each branch ends with clearCheck. That call fires
     * this listener again with -1, which matches no branch, and leaves no button checked, so
     * tapping the same button again still reports a change.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == ResourceIds.mode_first) {
            blendMode = firstMode;
            setModeButtonState(modeFirstButton, true);
            setModeButtonState(modeSecondButton, false);
            tintModeButton(modeSecondButton, false, false);
            tintModeButton(modeFirstButton, true, false);
            // The first mode goes through selectMode, while the second goes through updateMode.
            if (editCallback != null) {
                editCallback.selectMode(blendMode);
            }
            modeFirstButton.setChecked(true);
            modeGroup.clearCheck();
        } else if (checkedId == ResourceIds.mode_second) {
            blendMode = secondMode;
            setModeButtonState(modeFirstButton, false);
            setModeButtonState(modeSecondButton, true);
            tintModeButton(modeSecondButton, true, false);
            tintModeButton(modeFirstButton, false, false);
            if (editCallback != null) {
                editCallback.updateMode(blendMode);
            }
            modeSecondButton.setChecked(true);
            modeGroup.clearCheck();
        } else if (checkedId == ResourceIds.mode_third) {
            // The third button only notifies the callback; blendMode and the other buttons keep
            // their state.
            if (editCallback != null) {
                editCallback.onThirdModeClicked();
            }
        }
    }

    /**
     * Handles the cancel and apply buttons, the two tabs and the preview image.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.cancel_button) {
            // Marked finished first so onDestroy does not run the same revert again on teardown.
            finished = true;
            if (host != null) {
                EditState editState = host.getEditState();
                if (editState != null) {
                    List<CurveInfo> hist = editState.getHistory();
                    // Rolls the editor back to the stored history, discarding what this step
                    // previewed, then restores the original image before closing.
                    host.revertHistory(hist, true);
                }
                if (editCallback != null) {
                    editCallback.setOriginalVisible(true);
                    editCallback.setExposureMode(false);
                }
                host.closeFragment(this);
            }
        } else if (id == ResourceIds.apply_button) {
            // Apply pushes the final params to the callback and adds the new layer before merging.
            // The order matters because mergeHistory reads layerList.
            finished = true;
            loadingBar.setVisibility(View.VISIBLE);
            if (host != null) {
                if (editCallback != null) {
                    editCallback.applyExposure(exposureParams);
                }
                addDoubleExposureLayer();
                EditState editState = host.getEditState();
                if (editState != null) {
                    List<CurveInfo> hist = editState.mergeHistory(layerList, true, false);
                    host.commitHistory(hist);
                }
            }
        } else if (id == ResourceIds.adjust_tab) {
            tintPreviewImage(blendTab, false);
            tintPreviewImage(adjustTab, true);
            // Converts the 0–255 alpha back to the 0–100 slider scale for display, truncating, so
            // 204 gives 80.
            float alphaValue = (exposureAlpha * 100f / 255f);
            int intAlpha = (int) alphaValue;
            valueText.setText(intAlpha + "");
            titleText.setText(this.getResources().getText(EditorStringIds.adjust_title));
            adjustTab.setSelected(true);
            blendTab.setSelected(false);
            adjustPanel.setVisibility(View.VISIBLE);
            modeGroup.setVisibility(View.GONE);
            brightnessBar.setVisibility(View.VISIBLE);
            blendBar.setVisibility(View.GONE);
            activeTab = 0;
            if (editCallback != null) {
                editCallback.onTabChanged(0, blendMode);
            }
        } else if (id == ResourceIds.blend_tab) {
            // The blend tab needs a picked image; without one the user only gets a toast.
            if (imageSelected) {
                hideLoading();
                tintPreviewImage(adjustTab, false);
                tintPreviewImage(blendTab, true);
                brightnessBar.setVisibility(View.GONE);
                blendBar.setVisibility(View.VISIBLE);
                valueText.setText(blendPercent + "");
                titleText.setText(this.getResources().getText(StringRes.blend_title));
                adjustTab.setSelected(false);
                blendTab.setSelected(true);
                adjustPanel.setVisibility(View.GONE);
                modeGroup.setVisibility(View.VISIBLE);
                // Each opening of the blend tab resets to the first mode and resends the current
                // blend strength before reporting the tab change.
                blendMode = firstMode;
                activeTab = 1;
                setModeButtonState(modeFirstButton, true);
                setModeButtonState(modeSecondButton, false);
                if (editCallback != null) {
                    editCallback.setBlendStrength(blendStrength);
                    editCallback.updateMode(blendMode);
                    editCallback.onTabChanged(activeTab, blendMode);
                }
            } else {
                if (this.getActivity() != null) {
                    Toast.makeText(this.getActivity(), this.getResources().getText(EditorStringIds.select_image_first), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == ResourceIds.preview_image) {
            // Tapping the preview opens the picker, and its result arrives in onActivityResult.
            hideLoading();
            openImagePicker();
        }
    }

    /**
     * Converts slider progress into the state each panel controls. The brightness bar maps 0–100
     * to alpha 0–255 with truncation, so 50 gives 127 (50 × 255 / 100 = 127.5). The blend bar
     * gives a pixel width from progress / 3 in dp, so progress 10 and 11 both yield 3 dp. Both
     * paths show the raw progress as the value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == ResourceIds.brightness_seek_bar) {
            exposureAlpha = (int) (progress * 255f / 100f);
            valueText.setText(progress+"");
            if (exposureParams != null) {
                exposureParams.setAlpha(exposureAlpha);
            }
            if (editCallback != null) {
                editCallback.setAlpha(exposureAlpha);
            }
        } else if (seekBar.getId() == ResourceIds.blend_seek_bar) {
            blendStrength = DensityUtils.dpToPx(this.getActivity(), progress / 3);
            if (editCallback != null) {
                editCallback.setBlendStrength(blendStrength);
            }
            blendPercent = progress;
            valueText.setText(progress+"");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Resolves the host from the activity when it implements EditorHost and pulls the callback,
     * theme and layer state from it. It then prepares what onViewCreated needs (colours, names, sizes, image
     * request, paint) and starts the first ComposeTask. At that point there may be no picked
     * image, so the thumbnails show the source alone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = this.getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
        }
        if (host != null) {
            editCallback = host.getEditCallback();
            themeMode = host.getBackgroundTheme();
            layerManager = host.getEditorState();
            if(layerManager != null) {
                CurveInfo lastLayer = layerManager.getCurrentLayer();
                // Copies the current layer's masks so the new layer starts with them.
                layerMasks.addAll(lastLayer.getMasks());
            }
        }
        // Only the WHITE theme replaces the default black and white colours.
        if (themeMode == EditorHost.BackgroundTheme.WHITE) {
            accentColor = this.getResources().getColor(ColorRes.white_theme_accent);
            backgroundColor = this.getResources().getColor(ColorRes.white_theme_background);
            thumbColor = this.getResources().getColor(ColorRes.white_theme_thumb);
            progressColor = this.getResources().getColor(ColorRes.white_theme_progress);
        }

        // Order must match blendModes, because loadFilterItems pairs filterNames[i] with
        // blendModes[i] while iterating over this array's length.
        filterNames = new String[]{getString(EditorStringIds.blend_normal), getString(EditorStringIds.blend_screen), getString(EditorStringIds.blend_lighten), getString(EditorStringIds.blend_darken), getString(EditorStringIds.blend_overlay), getString(EditorStringIds.blend_add), getString(EditorStringIds.blend_multiply)};
        filterItemSize = getResources().getDimensionPixelSize(DimenRes.filter_item_size);
        // Glide request that loadFilterItems uses to fetch the picked image as a bitmap.
        imageRequest = com.bumptech.glide.Glide.with(this).asBitmap().apply(new com.bumptech.glide.request.RequestOptions());
        cornerRadius = this.getResources().getDimensionPixelOffset(DimenRes.filter_corner_radius);
        imageOptions = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation<>(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius)
                )).override(filterItemSize, filterItemSize);
        blendPaint = new Paint();
        blendPaint.setStrokeWidth(1.0f);
        blendPaint.setAntiAlias(true);
        // Overlays are drawn at 230 of 255 opacity on every thumbnail.
        blendPaint.setAlpha(230);
        new ComposeTask().execute(new String[0]);
    }

    /**
     * Must be called before ComposeTask runs; loadFilterItems replaces this field with the result
     * of scaling it with a size argument of 200.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /**
     * Hides the loading animation and its text together, and does nothing once the animation is
     * already GONE.
     */
    public final void hideLoading() {
        if (loadingAnimation.getVisibility() != View.GONE) {
            loadingAnimation.cancelAnimation();
            loadingAnimation.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }

    /**
     * Non-default themes recolour text, icons and sliders with accentColor, hide the placeholder
     * and turn off thumbnail taps until onActivityResult receives a picked image.
     */
    private void applyThemeColors() {
        if (themeMode != EditorHost.BackgroundTheme.DEFAULT) {
            backgroundLayout.setBackgroundColor(backgroundColor);
            titleText.setTextColor(accentColor);
            valueText.setTextColor(accentColor);
            previewImage.setColorFilter(accentColor);
            hintText.setTextColor(accentColor);
            cancelButton.setColorFilter(accentColor);
            applyButton.setColorFilter(accentColor);
            subtitleText.setTextColor(accentColor);
            blendTab.setColorFilter(accentColor);
            placeholderView.setVisibility(View.GONE);
            modeThirdButton.setTextColor(accentColor);
            tintSeekBar(brightnessBar);
            tintSeekBar(blendBar);
            filterAdapter.setClickEnabled(false);
            tintModeButton(modeSecondButton, false, false);
            tintModeButton(modeThirdButton, false, false);
        }
    }

    /**
     * Tints the thumb and the track with SRC_ATOP, so only their existing pixels take the colour.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * A selected button gets the item_selected colour in every theme. An unselected one gets
     * accentColor in a themed mode and backgroundColor otherwise, which is white here because only
     * the WHITE theme changes it.
     */
    public final void setModeButtonState(AppCompatRadioButton button, boolean selected) {
        if (button != null) {
            button.setSelected(selected);
            if (themeMode != EditorHost.BackgroundTheme.DEFAULT) {
                if (selected) {
                    button.setTextColor(androidx.core.content.ContextCompat.getColor(this.getActivity(), ColorRes.item_selected));
                } else {
                    button.setTextColor(accentColor);
                }
            } else {
                if (selected) {
                    button.setTextColor(androidx.core.content.ContextCompat.getColor(this.getActivity(), ColorRes.item_selected));
                } else {
                    button.setTextColor(backgroundColor);
                }
            }
        }
    }

    /**
     * Acts only in the WHITE theme; in other themes the tab icons keep their existing colours.
     */
    public final void tintPreviewImage(AppCompatImageView imageView, boolean selected) {
        if (themeMode == EditorHost.BackgroundTheme.WHITE) {
            if (selected) {
                imageView.setColorFilter(androidx.core.content.ContextCompat.getColor(this.requireContext(), ColorRes.item_selected));
            } else {
                imageView.setColorFilter(accentColor);
            }
        }
    }

    // Tints the top compound drawable of a mode button
    private void tintModeButton(AppCompatRadioButton button, boolean selected, boolean clearTint) {
        // Does nothing in the default theme. Selected buttons use mode_icon_selected; otherwise
        // clearTint removes the tint, or accentColor is applied.
        if (themeMode != EditorHost.BackgroundTheme.DEFAULT) {
            Drawable drawable = button.getCompoundDrawables()[1];
            if (selected) {
                drawable.setColorFilter(this.getResources().getColor(ColorRes.mode_icon_selected), PorterDuff.Mode.SRC_ATOP);
            } else if (clearTint) {
                drawable.clearColorFilter();
            } else {
                drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Asks the sticker-shop callback to open the picker for this fragment with
     * REQUEST_OPEN_MEDIA_PICKER, so the result comes back to onActivityResult. Nothing happens when there is no
     * provider, callback or activity.
     */
    public final void openImagePicker() {
        StickerShopCallbackProvider provider2 = StickerShopCallbackUtil.createProvider();
        if (provider2 != null) {
            StickerShopCallback callback = provider2.getCallback();
            if (callback != null && this.getActivity() != null) {
                callback.onFragmentAction(this.getActivity(), this, REQUEST_OPEN_MEDIA_PICKER, 1);
            }
        }
    }

    /**
     * Drops any queued handler messages and the handler itself, so a pending MSG_CANCEL cannot act
     * on the fragment after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * Reverts the step's preview changes when the user left without pressing cancel or apply,
     * since both of those set finished. The callback reference is dropped in every case.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!finished) {
            if (host != null) {
                EditState editState = host.getEditState();
                if (editState != null) {
                    List<CurveInfo> hist = editState.getHistory();
                    host.revertHistory(hist, true);
                }
                if (editCallback != null) {
                    editCallback.setOriginalVisible(true);
                    editCallback.setExposureMode(false);
                }
            }
        }
        if (editCallback != null) {
            editCallback = null;
        }
    }

    /**
     * Rebuilds filterItems, one per blend mode. When a path is set it blocks on the image future,
     * so it must run off the main thread, as it does inside ComposeTask. A failed load is only
     * printed and leaves overlayBitmap as it was. Every item shares the same scaled source and
     * overlay bitmaps.
     */
    public void loadFilterItems() {
        List items = new ArrayList();
        if (imagePath != null) {
            Future<Bitmap> future = imageRequest
                    .load(imagePath)
                    .apply(imageOptions)
                    .submit();
            try {
                overlayBitmap = future.get();
            } catch (Exception e) {
                overlayBitmap = null;
                e.printStackTrace();
            }
        }
        sourceBitmap = DensityUtils.scaleBitmap(sourceBitmap, 200);
        for (int i = 0; i < filterNames.length; i++) {
            FilterItem filterItem = new FilterItem();
            filterItem.setSourceBitmap(sourceBitmap);
            if (overlayBitmap != null) {
                filterItem.setOverlayBitmap(overlayBitmap);
            }
            filterItem.setName(filterNames[i]);
            filterItem.setAlpha(exposureAlpha);
            filterItem.setImagePath(imagePath);
            filterItem.setXfermode(blendModes[i]);
            filterItem.setIndex(i);
            items.add(filterItem);
        }
        // Needs the new list to hold more than selectedIndex items, which holds while selectedIndex
        // comes from a list of the same size.
        selectedFilter = (FilterItem) items.get(selectedIndex);
        filterItems = items;
    }

    /**
     * Main-thread handler that holds the fragment weakly, so a queued message does not keep it
     * alive and is ignored once it has been collected.
     */
    public static class UiHandler extends Handler {
        public final WeakReference<DualExposureFragment> ownerRef;

        public UiHandler(DualExposureFragment step) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference(step);
        }

        @Override
        public void handleMessage(Message msg) {
            DualExposureFragment owner = this.ownerRef.get();
            if (owner != null) {
                switch (msg.what) {
                    // MSG_CANCEL applies the history and closes the step through
                    // syncSessionFilters.
                    case MSG_CANCEL:
                        owner.syncSessionFilters();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Builds the filter thumbnails by drawing the picked image over the source with each blend mode
    public class ComposeTask extends AsyncTask {

        /**
         * Runs on a background thread; the returned list is the same filterItems instance that
         * onPostExecute passes on.
         */
        @Override
        public Object doInBackground(Object[] params) {
            return this.composeFilters((String[]) params);
        }

        /**
         * Runs on the main thread after composeFilters returns.
         */
        @Override
        public void onPostExecute(Object result) {
            this.applyComposeResult((List) result);
        }

        /**
         * For each item, draws the overlay over a mutable copy of the source with the item's
         * Xfermode and stores that copy as the result. Without an overlay no result bitmaps are
         * set, and the items carry only the source.
         */
        public List composeFilters(String... paths) {
            loadFilterItems();
            int index;
            if (overlayBitmap != null) {
                for (index = 0; index < filterItems.size(); ++index) {
                    FilterItem filterItem = (FilterItem) filterItems.get(index);
                    Bitmap originalBitmap = filterItem.getSourceBitmap();
                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        Bitmap baseBitmap = originalBitmap;
                        // The destination covers the whole source, so the overlay is stretched to
                        // the source's size whatever its own shape; a 400×400 overlay on a 200×150
                        // source is drawn into 200×150.
                        RectF baseRect = new RectF(0.0F, 0.0F, (float) originalBitmap.getWidth(), (float) originalBitmap.getHeight());

                        try {
                            // The copy keeps each item's blend separate from the shared source; if
                            // memory runs out, the source itself is used.
                            baseBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                        } catch (OutOfMemoryError error) {
                            baseBitmap = originalBitmap;
                        }

                        Bitmap overlayBitmap = filterItem.getOverlayBitmap();
                        if (overlayBitmap != null) {
                            Canvas canvas = new Canvas(baseBitmap);
                            // Index 0 has a null Xfermode, which clears the paint's mode, so that
                            // item is drawn with plain source-over at the paint's alpha.
                            blendPaint.setXfermode(filterItem.getXfermode());
                            canvas.drawBitmap(overlayBitmap, null, baseRect, blendPaint);
                        }

                        filterItem.setResultBitmap(baseBitmap);
                    }
                }
            }

            return filterItems;
        }

        /**
         * Shows the composed items and resets the selection index to 0, then hides the loading
         * bar. It also shows the overlay as the preview background and sends the alpha and
         * selected filter to the callback.
         */
        public void applyComposeResult(List result) {
            super.onPostExecute(result);
            if (filterAdapter != null) {
                filterAdapter.setItems(filterItems);
                selectedIndex = 0;
                filterList.scrollToPosition(selectedIndex);
            }
            loadingBar.setVisibility(View.GONE);
            if (overlayBitmap != null) {
                if (getActivity() != null) {
                    BitmapDrawable bd = new BitmapDrawable(getActivity().getResources(), overlayBitmap);
                    previewImage.setBackgroundDrawable(bd);
                }
            }
            if (editCallback != null) {
                editCallback.setAlpha(exposureAlpha);
                editCallback.onFilterSelected(selectedFilter);
            }
        }
    }

    /**
     * Hides the loading bar, reapplies the stored history and closes the step; does nothing when
     * there is no host.
     */
    private void syncSessionFilters() {
        if (this.host != null) {
            loadingBar.setVisibility(View.GONE);
            EditState editState = host.getEditState();
            if (editState != null) {
                List<CurveInfo> hist = editState.getHistory();
                host.applyHistory(hist);
            }
            host.closeFragment(this);
        }
    }

}
