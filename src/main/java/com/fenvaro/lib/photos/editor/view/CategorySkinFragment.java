/*
 * Runs the photo editor's skin smoothing panel. A slider sets a whole-image smoothing strength,
 * and a second mode passes touch brushing to the skin controller, with a brush size and undo/redo.
 * onCreate fetches the host, the controller, the theme and any earlier smoothing operation, and
 * onViewCreated binds and sets up the views. Every preview goes through applySkinToEditor, which
 * keeps one entry per filter id in skinPoints. Confirm records a CurveInfo through
 * submitSkinOperation, previews the merged operations and commits them; cancel, or reaching onDestroy
 * with neither button pressed, restores the host's operations and closes the panel. The shared
 * field smoothMode (0 slider, 1 hand) decides which path every control takes.
 */
package com.fenvaro.lib.photos.editor.view;

import model.ExportOptions;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.filter.FilterParams;
import com.fenvaro.lib.photos.editor.widget.PointSeekBar;
import editor.FilterTypes;
import editor.EditState;
import editor.EditorHost;
import editor.ModeListener;
import editor.SkinController;
import state.BlurSettings;
import state.CurveInfo;
import state.EditorState;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.LayoutRes;
import res.ResourceIds;
import util.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for every button, as the point seek bar's listener for brush size,
 * and as the ModeListener that receives undo/redo availability codes.
 */
public class CategorySkinFragment extends Fragment implements View.OnClickListener,
        PointSeekBar.PointSeekBarListener, ModeListener {

    public final String tag = "CategorySkinFragment";
    public EditorHost editorCallback;
    public SkinController skinController;
    public ConstraintLayout rootLayout;
    public AppCompatTextView titleText;
    public AppCompatTextView labelText;
    public AppCompatSeekBar smoothSeekBar;
    public AppCompatTextView progressText;
    public AppCompatImageView smoothModeIcon;
    public AppCompatImageView handModeIcon;
    public PointSeekBar pointSeekBar;
    public AppCompatImageButton undoButton;
    public AppCompatImageButton redoButton;
    public LinearLayout tabLayout;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;

    /**
     * Set to true by cancel and confirm; onDestroy restores and closes by itself only while this is still
     * false.
     */
    public boolean changed = false;
    /**
     * Brush size passed to the controller; setupControls replaces it with a dimension resource,
     * and point selections replace it after that.
     */
    public float brushSize = 25F;
    /**
     * Undo/redo availability code from the controller's undo, redo or onModeChanged, read by
     * updateUndoRedoButtons.
     */
    public int mode;

    /**
     * Slider progress divided by 100, so progress 80 gives this default of 0.8.
     */
    public float smoothStrength = 0.8F;
    /**
     * Replaced by the fragment arguments in readImageSize and stored into the BlurSettings of a
     * confirmed operation.
     */
    public int imageWidth = 720;
    public int imageHeight = 1080;

    //theme style变量
    public EditorHost.BackgroundTheme themeStyle = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * These colors are applied only when the theme is not DEFAULT; a WHITE theme replaces them in
     * onCreate.
     */
    public int activeColor = 0xFF000000;
    public int backgroundColor = 0xFFFFFFFF;
    public int thumbColor = 0xFF000000;
    public int progressColor = 0xFF000000;

    /**
     * 0 is slider smoothing of the whole image and 1 is hand brushing with touch enabled; onCreate
     * restores it from saved settings.
     */
    public int smoothMode = 0;
    public WeakFragmentHandler uiHandler;
    /**
     * Filter list used for previews and stored in the confirmed operation; mergeSkinParam keeps at
     * most one entry per filter id.
     */
    public List<FilterParams> skinPoints = new ArrayList<>();
    public FilterParams skinParams = new FilterParams();
    /**
     * Settings of the restored operation, if any; submitSkinOperation compares against them to
     * decide whether anything changed.
     */
    public BlurSettings skinConfig = new BlurSettings();
    /**
     * Operations built on confirm, merged into the edit state for the final preview.
     */
    public List<CurveInfo> pendingOperations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        return layoutInflater.inflate(LayoutRes.fragment_category_skin, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        rootLayout = view.findViewById(ResourceIds.skin_root);
        titleText = view.findViewById(ResourceIds.skin_title);
        labelText = view.findViewById(ResourceIds.skin_label);
        smoothSeekBar = view.findViewById(ResourceIds.skin_seek_bar);
        progressText = view.findViewById(ResourceIds.skin_progress);
        tabLayout = view.findViewById(ResourceIds.skin_tab_layout);
        smoothModeIcon = view.findViewById(ResourceIds.skin_smooth_mode);
        smoothModeIcon.setOnClickListener(this);
        handModeIcon = view.findViewById(ResourceIds.skin_hand_mode);
        handModeIcon.setOnClickListener(this);

        pointSeekBar = view.findViewById(ResourceIds.skin_point_seek_bar);
        pointSeekBar.setPointSeekBar(this);
        undoButton = view.findViewById(ResourceIds.skin_undo);
        undoButton.setOnClickListener(this);
        redoButton = view.findViewById(ResourceIds.skin_redo);
        redoButton.setOnClickListener(this);
        cancelButton = view.findViewById(ResourceIds.skin_cancel);
        confirmButton = view.findViewById(ResourceIds.skin_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        readImageSize();
        // setupControls uses the views bound above, so it must run after them.
        setupControls();
    }

    @Override
    public void onPointSelected(int seekBarPosition) {
        // Position maps linearly to size, so position 2 gives 5.0 and position 4 gives 10.0.
        brushSize = seekBarPosition * 2.5F;
        if (skinController != null) {
            skinController.setBrushSize(brushSize);
        }
    }

    private void setupControls() {
        // Created here and cleared and dropped in onDestroyView.
        uiHandler = new WeakFragmentHandler(this);
        pointSeekBar.setSelectPosition(2);

        // getDimensionPixelSize gives a whole pixel count, which overrides the field default and
        // reaches the controller only if one was found in onCreate.
        brushSize = (float) requireActivity().getResources().getDimensionPixelSize(DimenRes.skin_brush_size);
        if (skinController != null) {
            skinController.setBrushSize(brushSize);
        }
        applyThemeColors();
        smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // In slider mode every progress step is previewed at once; in hand mode only
            // smoothStrength is recorded here.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText("" + progress);
                smoothStrength = (float) progress / 100.0F;
                if (smoothMode == 0) {
                    skinParams.setFilterId(FilterTypes.FilterId.SKIN_SMOOTH);
                    skinParams.setIntensity(smoothStrength);
                    applySkinToEditor(skinPoints, skinParams);
                }
            }

            // In hand mode the controller's filter is updated once, when the drag ends, rather
            // than on every step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (smoothMode != 0 && skinController != null) {
                    skinParams.setIntensity(smoothStrength);
                    skinParams.setFilterId(FilterTypes.FilterId.SKIN_SMOOTH);
                    skinController.updateFilter(skinParams);
                }
            }
        });
        // The listener is registered first so that a stored intensity such as 0.8, set as progress
        // 80, passes through onProgressChanged and is previewed in slider mode whenever it differs
        // from the bar's current progress.
        if (skinParams != null) {
            smoothSeekBar.setProgress((int) (skinParams.getIntensity() * 100.0F));
        } else {
            smoothStrength = 0.8F;
            skinParams = new FilterParams();
            skinParams.setFilterId(FilterTypes.FilterId.SKIN_SMOOTH);
            skinParams.setIntensity(smoothStrength);
            applySkinToEditor(skinPoints, skinParams);
        }
        // The controls always start in the slider-mode layout, the same as switchSkinMode(0)
        // without its tinting.
        pointSeekBar.setVisibility(View.INVISIBLE);
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        smoothModeIcon.setSelected(true);
        handModeIcon.setSelected(false);

    }

    /**
     * Under the DEFAULT theme the layout's own colors stay; otherwise the colors chosen in onCreate are
     * applied, with the smooth tab tinted active as the starting mode.
     */
    private void applyThemeColors() {
        if (themeStyle != EditorHost.BackgroundTheme.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            tintSeekBar(smoothSeekBar);

            labelText.setTextColor(activeColor);
            progressText.setTextColor(activeColor);
            cancelButton.setColorFilter(activeColor);
            confirmButton.setColorFilter(activeColor);
            titleText.setTextColor(activeColor);

            pointSeekBar.setSelectColor(activeColor);

            tabLayout.setBackgroundResource(DrawableRes.white_mode_tab_background);
            tintTab(smoothModeIcon, true);
            tintTab(handModeIcon, false);
        }
    }

    /**
     * SRC_ATOP tints only the drawable's opaque pixels; a seek bar without a thumb or progress
     * drawable skips that part.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Does nothing under the DEFAULT theme; a disabled button takes inactive_icon_color read
     * through getResources.
     */
    private void tintButton(AppCompatImageButton button, boolean enabled) {
        if (themeStyle != EditorHost.BackgroundTheme.DEFAULT) {
            if (enabled) {
                button.setColorFilter(activeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(getResources().getColor(ColorRes.inactive_icon_color), PorterDuff.Mode.SRC_ATOP);
            }

        }
    }

    /**
     * Same rule as tintButton, applied to the mode tabs by switchSkinMode and applyThemeColors.
     */
    public final void tintTab(AppCompatImageView tab, boolean active) {
        if (themeStyle != EditorHost.BackgroundTheme.DEFAULT) {
            if (active) {
                tab.setColorFilter(activeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                tab.setColorFilter(getResources().getColor(ColorRes.inactive_icon_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so the 720 by 1080 defaults survive only when getArguments
     * returns no bundle.
     */
    private void readImageSize() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageWidth = bundle.getInt("key_image_width");
            imageHeight = bundle.getInt("key_image_height");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = requireActivity();
        // The host is used only if the activity implements EditorHost; otherwise controller, theme
        // and saved state stay at their defaults.
        if (activity instanceof EditorHost) {
            editorCallback = (EditorHost) activity;
        }

        if (editorCallback != null) {
            skinController = editorCallback.getSkinController();
            themeStyle = editorCallback.getBackgroundTheme();
            EditorState editorState = editorCallback.getEditorState();
            if (editorState != null) {
                // When an earlier smoothing operation of either type exists, its params, settings
                // and mode are restored, while the points come from the filter list of the edit
                // state's current operation.
                CurveInfo curve = editorState.findOperation(EditorState.TuneType.SMOOTH, EditorState.TuneType.SMOOTH_HAND);
                if (curve != null) {
                    CurveInfo blurCurve = editorState.getCurrentOperation();
                    skinPoints.addAll(blurCurve.getFilterList());
                    skinParams = curve.getFilterParams();
                    skinConfig = curve.getBlurSettings();
                    smoothMode = skinConfig.getMode();
                }
            }
        }

        // Only the WHITE theme loads colors here; any other non-default theme keeps the field
        // defaults.
        if (themeStyle == EditorHost.BackgroundTheme.WHITE) {
            activeColor = getResources().getColor(ColorRes.white_mode_text_color);
            backgroundColor = getResources().getColor(ColorRes.white_mode_background_color);
            thumbColor = getResources().getColor(ColorRes.white_mode_thumb_color);
            progressColor = getResources().getColor(ColorRes.white_mode_progress_color);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Touch brushing is turned off first; then, if neither cancel nor confirm ran, the host's
        // operations are restored with flag true and the fragment asks the host to close it.
        if (skinController != null) {
            skinController.setTouchEnabled(false);
        }
        if (!changed) {
            if (editorCallback != null) {
                EditState editState = editorCallback.getEditState();
                if (editState != null) {
                    List operations = editState.getOperations();
                    editorCallback.restoreOperations(operations, true);
                }
                editorCallback.close(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skinController != null) {
            // Touch is re-enabled only in hand mode, matching the state the mode buttons leave.
            if (smoothMode == 1) {
                skinController.setTouchEnabled(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (uiHandler != null) {
            // Removing every pending message keeps a queued code 1 from calling resetEditorState
            // after this point.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;

        }
    }

    /**
     * Posts to the main looper and holds the fragment weakly, so a queued message does not keep it
     * reachable; code 1 commits and closes, other codes and a collected fragment are ignored.
     */
    public static class WeakFragmentHandler extends Handler {

        public final WeakReference<CategorySkinFragment> fragmentRef;

        public WeakFragmentHandler(CategorySkinFragment skinFragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(skinFragment);
        }

        @Override
        public void handleMessage(Message message) {
            CategorySkinFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (message.what == 1) {
                    fragment.resetEditorState();
                }

            }
        }
    }

    /**
     * Commits the edit state's current operations to the host and closes the fragment; confirm
     * calls it last, after its preview.
     */
    private void resetEditorState() {
        if (editorCallback != null) {
            EditState editState = editorCallback.getEditState();
            if (editState != null) {
                List operations = editState.getOperations();
                editorCallback.commitOperations(operations);
            }
            editorCallback.close(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.skin_cancel) {
            // changed is set first so that onDestroy does not restore and close a second time.
            changed = true;
            if (editorCallback != null) {
                if (skinController != null) {
                    skinController.cancel();
                }

                EditState editState = editorCallback.getEditState();
                if (editState != null) {
                    List operations = editState.getOperations();
                    editorCallback.restoreOperations(operations, true);
                }
                editorCallback.close(this);
            }
        } else if (id == ResourceIds.skin_confirm) {
            // Order matters: the controller confirms, then submitSkinOperation reads its brush
            // data and fills pendingOperations, the merge previews them, and only then is the
            // controller reset and everything committed.
            changed = true;
            if (skinController != null) {
                skinController.confirm();
            }
            submitSkinOperation();
            //刷新图像
            EditState editState = editorCallback != null ? editorCallback.getEditState() : null;
            if (editState != null) {
                List operations = editState.mergeOperations(pendingOperations, true, false);
                editorCallback.previewOperations(operations);
            }
            if (skinController != null) {
                skinController.reset(smoothMode == 0);
            }
            resetEditorState();
        } else if (id == ResourceIds.skin_smooth_mode) {
            // Re-previews skinParams over skinPoints, which restores the strength that hand mode
            // set to 0 in the list, and turns touch off.
            smoothMode = 0;
            switchSkinMode(0);
            applySkinToEditor(skinPoints, skinParams);
            if (skinController != null) {
                skinController.setTouchEnabled(false);
            }

        } else if (id == ResourceIds.skin_hand_mode) {
            // The controller gets the current strength with argument 5 while the preview runs at
            // intensity 0, which also sets the SKIN_SMOOTH entry in skinPoints to 0 through
            // mergeSkinParam; none of this runs without a controller.
            smoothMode = 1;
            switchSkinMode(1);
            if (skinController != null) {
                skinController.setTouchEnabled(true);
                skinParams.setIntensity(smoothStrength);
                skinParams.setFilterId(FilterTypes.FilterId.SKIN_SMOOTH);
                skinController.applyFilter(skinParams, 5);

                FilterParams filterParams = new FilterParams();
                filterParams.setIntensity(0f);
                filterParams.setFilterId(FilterTypes.FilterId.SKIN_SMOOTH);
                applySkinToEditor(skinPoints, filterParams);
            }
        } else if (id == ResourceIds.skin_undo) {
            // undo and redo return the new availability code; without a controller the buttons are
            // refreshed from the old code.
            if (skinController != null) {
                mode = skinController.undo();
            }
            updateUndoRedoButtons();
        } else if (id == ResourceIds.skin_redo) {
            if (skinController != null) {
                mode = skinController.redo();
            }
            updateUndoRedoButtons();
        }
    }

    /**
     * Changes only the visible controls and tab state; callers set smoothMode themselves, and
     * codes other than 0 and 1 change nothing.
     */
    public final void switchSkinMode(int targetMode) {
        switch (targetMode) {
            case 0:
                pointSeekBar.setVisibility(View.INVISIBLE);
                redoButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                smoothModeIcon.setSelected(true);
                handModeIcon.setSelected(false);
                tintTab(smoothModeIcon, true);
                tintTab(handModeIcon, false);
                break;
            case 1:
                pointSeekBar.setVisibility(View.VISIBLE);
                redoButton.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.VISIBLE);
                smoothModeIcon.setSelected(false);
                handModeIcon.setSelected(true);
                tintTab(smoothModeIcon, false);
                tintTab(handModeIcon, true);
                break;
            default:
                break;
        }
    }


    /**
     * A copy is made so that a new list entry and the previewed object are separate; only the copy
     * is previewed, and a null host or params does nothing.
     */
    public final void applySkinToEditor(List<FilterParams> list, FilterParams filterParams) {
        if (editorCallback != null && filterParams != null) {
            FilterParams imageFusionParams = new FilterParams();
            imageFusionParams.setFilterId(filterParams.getFilterId());
            imageFusionParams.setIntensity(filterParams.getIntensity());

            mergeSkinParam(list, imageFusionParams);
            EditState editState = editorCallback.getEditState();
            if (editState != null) {
                List operations =
                        editState.applyFilters(Collections.singletonList(imageFusionParams), new ExportOptions(false, false, false));
                editorCallback.previewOperations(operations);
            }
        }

    }

    // Updates the entry with the same filter id in place, or appends the params if none exists
    public final void mergeSkinParam(List<FilterParams> list, FilterParams filterParams) {
        // Matching is by identity of the FilterId value, and only the first match is updated.
        FilterTypes.FilterId filterId = filterParams.getFilterId();
        if (DensityUtils.containsFilter(filterId, list)) {
            for (FilterParams param : list) {
                if (param.getFilterId() == filterId) {
                    param.setFilterId(filterId);
                    param.setIntensity(filterParams.getIntensity());
                    return;
                }
            }
        } else {
            list.add(filterParams);
        }
    }

    @Override
    public void onModeChanged(int newMode) {
        mode = newMode;
        updateUndoRedoButtons();
    }

    // 2: nothing to redo, 1: nothing to undo, 3: neither available
    private void updateUndoRedoButtons() {
        // Codes outside 1 to 3, such as 0, reach the last branch and enable both buttons; tinting
        // changes colors only under a non-default theme.
        if (mode == 2) {
            redoButton.setEnabled(false);
            undoButton.setEnabled(true);
            tintButton(redoButton, false);
            tintButton(undoButton, true);
        } else if (mode == 1) {
            redoButton.setEnabled(true);
            undoButton.setEnabled(false);
            tintButton(redoButton, true);
            tintButton(undoButton, false);
        } else if (mode == 3) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
            tintButton(undoButton, false);
            tintButton(redoButton, false);
        } else {
            undoButton.setEnabled(true);
            redoButton.setEnabled(true);
            tintButton(undoButton, true);
            tintButton(redoButton, true);
        }
    }

    private void submitSkinOperation() {
        // Floats are compared exactly, so reopening at a saved 0.8 in the same mode and confirming
        // without moving the slider adds no operation.
        boolean isDefault = smoothStrength == skinConfig.getStrength()
                && smoothMode == skinConfig.getMode();
        if (editorCallback != null && !isDefault && skinController != null) {
            CurveInfo curveInfo = new CurveInfo();
            // Slider mode stores the points as the filter list; hand mode stores them as the hand
            // filter list with an empty filter list.
            if (smoothMode == 0) {
                curveInfo.setTuneType(EditorState.TuneType.SMOOTH);
                curveInfo.setFilterList(skinPoints);
            } else {
                curveInfo.setTuneType(EditorState.TuneType.SMOOTH_HAND);
                curveInfo.setFilterList(new ArrayList<>());
                curveInfo.setHandFilterList(skinPoints);
            }
            curveInfo.setFilterParams(skinParams);
            BlurSettings blurSettings = new BlurSettings();
            blurSettings.setMode(smoothMode);
            blurSettings.setStrength(smoothStrength);
            // Auto-apply is set only for slider mode; the brush width is 10 dp converted to pixels
            // through dpToPx.
            blurSettings.setAutoApply(smoothMode == 0);
            blurSettings.setImageWidth(imageWidth);
            blurSettings.setImageHeight(imageHeight);
            if (smoothMode == 0) {
                blurSettings.setTuneType(EditorState.TuneType.SMOOTH);
            } else {
                blurSettings.setTuneType(EditorState.TuneType.SMOOTH_HAND);
            }
            blurSettings.setBrushData(skinController.getBrushData());
            blurSettings.setBrushWidth(DensityUtils.dpToPx(requireActivity(), 10.0F));
            curveInfo.setBlurSettings(blurSettings);
            // The operation goes both to pendingOperations, for the merged preview in onClick, and
            // to the host.
            pendingOperations.add(curveInfo);
            editorCallback.addOperation(curveInfo);
        }
    }
}
