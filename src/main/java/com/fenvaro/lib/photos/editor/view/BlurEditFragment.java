/*
 * Drives a blur-editing panel with a lens-blur tab and a hand-painted blur tab. It keeps two
 * parameter sets: lens blur with intensity and gradient radius, and hand blur with intensity only.
 * Every tab switch, slider move and button press goes to a BlurPresenter taken from the hosting
 * EditorHost. onViewCreated depends on editorCallback and the theme colours that onCreate fills in;
 * without them the presenter stays null and the panel keeps its default colours. Confirm either
 * closes the lens tab through the presenter, or builds a BLUR_HAND CurveInfo and applies the
 * combined operations, while cancel and onDestroy reapply the host's stored operations instead.
 */
package com.fenvaro.lib.photos.editor.view;

import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.filter.FilterParams;
import editor.BlurPresenter;
import editor.EditState;
import editor.EditorHost;
import editor.ModeListener;
import editor.FilterTypes;
import state.BlurSettings;
import state.CurveInfo;
import state.EditorState;
import util.DensityUtils;
import res.ColorRes;
import res.DimenRes;
import res.LayoutRes;
import res.ResourceIds;
import com.fenvaro.lib.photos.editor.widget.PointSeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlurEditFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ModeListener, PointSeekBar.PointSeekBarListener {
    public final String TAG = "CategoryFocusFragment";
    /**
     * Starts on MODE_FILTER (2), the lens-blur tab; the hand tab sets it to MODE_JOIN (3), and the
     * slider handlers check it to decide which parameter set gets the new value.
     */
    public int currentTab = MODE_FILTER;
    public EditorHost editorCallback;
    public EditorHost.BackgroundTheme theme = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * Filled in onCreate from the points of the editor state's current curve, then handed to each
     * hand-blur CurveInfo as its blurs.
     */
    public List existingBlurs = new ArrayList<>();
    /**
     * Lens-blur settings; intensity and gradient radius stay in 0 to 1 because they are always set
     * from seek bar progress divided by 100.
     */
    public FilterParams blurParams = new FilterParams();

    /**
     * Hand-blur settings; its intensity changes only when the intensity slider is released while
     * the hand tab is active.
     */
    public FilterParams handBlurParams = new FilterParams();
    /**
     * Set by cancel and confirm so that onDestroy does not restore the stored operations a second time.
     */
    public boolean finished = false;
    // Undo/redo availability states reported by the presenter
    private static final int MODE_JOIN = 3;
    private static final int MODE_DRAW = 1;
    private static final int MODE_ERASE = 2;
    private static final int MODE_FILTER = 2;
    /**
     * Holds the last mode reported by the presenter; updateModeButtons maps 1, 2 and 3 to button
     * states, and the starting value 3 leaves all three buttons disabled.
     */
    public int mode = MODE_JOIN;
    public BlurPresenter blurPresenter;
    /**
     * Created at the end of setupBlurDefaults and dropped in onDestroyView, so it is null before the views
     * are set up and after onDestroyView.
     */
    public DeferredHandler handler;
    /**
     * The 22.5 default is replaced by a dimension resource in setupBlurDefaults and later by
     * onRadiusChanged.
     */
    public float blurRadius = 22.5f;
    public boolean autoPreview = true;
    /**
     * These defaults are replaced in onCreate only when the host reports the WHITE theme.
     */
    public int primaryColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public int thumbColor = Color.BLACK;
    public int progressColor = Color.BLACK;
    /**
     * Collects every hand-blur CurveInfo built on confirm; the whole list is passed to
     * withOperations.
     */
    public List<CurveInfo> blurOperations = new ArrayList<>();
    /**
     * Defaults used when the fragment has no arguments; readImageSize overwrites them, and
     * addBlurOperation copies them into BlurSettings.
     */
    public int imageWidth = 720;
    public int imageHeight = 1080;

    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;
    public AppCompatTextView titleText;
    public AppCompatTextView valueText;
    public AppCompatSeekBar blurSeekBar;
    public AppCompatImageView blurTab;
    public AppCompatImageView secondTab;
    public AppCompatImageView handTab;
    public AppCompatImageView resetButton;
    public AppCompatImageView applyButton;
    public RelativeLayout sizePanel;
    public LinearLayout sizeLayout;
    public AppCompatImageButton decreaseButton;
    public AppCompatImageButton increaseButton;
    public AppCompatSeekBar sizeSeekBar;
    public PointSeekBar pointSeekBar;
    public AppCompatTextView sizeText;
    public AppCompatTextView caption;
    public AppCompatTextView footnote;
    public ConstraintLayout bottomBar;

    /**
     * Static bridge that lets DeferredHandler reach commitEffects while it holds only a weak
     * reference.
     */
    public static void dispatchCommit(BlurEditFragment fragment) {
        fragment.commitEffects();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(ResourceIds.blur_cancel);
        confirmButton = view.findViewById(ResourceIds.blur_confirm);
        blurTab = view.findViewById(ResourceIds.blur_tab);
        secondTab = view.findViewById(ResourceIds.blur_second_tab);
        blurSeekBar = view.findViewById(ResourceIds.blur_intensity_seek_bar);
        valueText = view.findViewById(ResourceIds.blur_intensity_value);
        titleText = view.findViewById(ResourceIds.blur_title);
        bottomBar = view.findViewById(ResourceIds.blur_bottom_bar);
        handTab = view.findViewById(ResourceIds.blur_hand_tab);
        sizePanel = view.findViewById(ResourceIds.blur_size_panel);
        decreaseButton = view.findViewById(ResourceIds.blur_decrease);
        increaseButton = view.findViewById(ResourceIds.blur_increase);
        resetButton = view.findViewById(ResourceIds.blur_reset);
        applyButton = view.findViewById(ResourceIds.blur_apply);
        pointSeekBar = view.findViewById(ResourceIds.blur_point_seek_bar);
        sizeSeekBar = view.findViewById(ResourceIds.blur_size_seek_bar);
        sizeText = view.findViewById(ResourceIds.blur_size_text);
        sizeLayout = view.findViewById(ResourceIds.blur_size_layout);
        caption = view.findViewById(ResourceIds.blur_caption);
        footnote = view.findViewById(ResourceIds.blur_footnote);

        // Both seek bars share this listener, so onProgressChanged and onStopTrackingTouch tell
        // them apart by view id.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        pointSeekBar.setPointSeekBar(this);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        blurTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        handTab.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // Every view must already be found before setupBlurDefaults runs, because it selects,
        // tints and recolours them.
        readImageSize();
        setupBlurDefaults();
    }

    private void readImageSize() {
        // With no arguments the 720x1080 defaults stay; if the arguments lack a key, Bundle.getInt
        // returns 0 for it.
        Bundle args = getArguments();
        if (args != null) {
            imageWidth = args.getInt("key_image_width");
            imageHeight = args.getInt("key_image_height");
        }
    }

    private void setupBlurDefaults() {
        // Both sets start at intensity 0.5, which the tab handlers show as 50 on the slider.
        blurParams.setFilterId(FilterTypes.FilterId.LEN_BLUR);
        blurParams.setIntensity(0.5f);
        blurParams.setGradientRadius(0.5f);

        handBlurParams.setFilterId(FilterTypes.FilterId.BLUR);
        handBlurParams.setIntensity(0.5f);

        // The presenter comes only from the host; with no host it stays null and every later
        // presenter call is skipped by its null check.
        if (editorCallback != null) {
            blurPresenter = editorCallback.getBlurPresenter();
        }
        if (blurPresenter != null) {
            blurPresenter.selectTab(currentTab, EditorState.TuneType.BLUR, false);
        }

        // Preselects point index 2 on the radius picker.
        pointSeekBar.setSelectPosition(2);

        // The pixel size from the dimension resource replaces the 22.5 default, so the presenter
        // receives a density-dependent radius.
        float radius = requireContext().getResources().getDimensionPixelSize(DimenRes.blur_default_radius);
        blurRadius = radius;
        if (blurPresenter != null) {
            blurPresenter.setRadius(radius);
        }

        // Matches the starting currentTab, which is the lens-blur tab.
        blurTab.setSelected(true);
        updateModeButtons();

        handler = new DeferredHandler(this);
        // Run last so that every view it recolours is already bound.
        applyWhiteTheme();
    }

    /**
     * Sets the enabled state and tint of the reset, increase and decrease buttons from mode. For
     * example, mode 1 enables increase and disables decrease. Any value outside 1 to 3 enables all
     * three buttons.
     */
    private void updateModeButtons() {
        if (mode == MODE_ERASE) {
            resetButton.setEnabled(true);
            increaseButton.setEnabled(false);
            decreaseButton.setEnabled(true);
            tintButton(increaseButton, false);
            tintButton(decreaseButton, true);
        } else if (mode == MODE_DRAW) {
            resetButton.setEnabled(true);
            increaseButton.setEnabled(true);
            decreaseButton.setEnabled(false);
            tintButton(increaseButton, true);
            tintButton(decreaseButton, false);
        } else if (mode == MODE_JOIN) {
            decreaseButton.setEnabled(false);
            increaseButton.setEnabled(false);
            tintButton(decreaseButton, false);
            tintButton(increaseButton, false);
            resetButton.setEnabled(false);
        } else {
            resetButton.setEnabled(true);
            decreaseButton.setEnabled(true);
            increaseButton.setEnabled(true);
            tintButton(decreaseButton, true);
            tintButton(increaseButton, true);
        }
    }

    /**
     * Recolours only under the WHITE theme; other themes keep the colours from the layout.
     */
    private void applyWhiteTheme() {
        if (theme == EditorHost.BackgroundTheme.WHITE) {
            cancelButton.setColorFilter(primaryColor);
            confirmButton.setColorFilter(primaryColor);
            bottomBar.setBackgroundColor(backgroundColor);
            titleText.setTextColor(primaryColor);
            valueText.setTextColor(primaryColor);
            blurTab.setColorFilter(primaryColor);
            secondTab.setColorFilter(primaryColor);
            handTab.setColorFilter(primaryColor);
            resetButton.setColorFilter(primaryColor);
            tintSeekBar(blurSeekBar);
            // Replaces the plain primary filter given to blurTab just above, so the selected tab
            // shows the selected-icon colour.
            tintIcon(blurTab, true);
            pointSeekBar.setSelectColor(thumbColor);
            tintSeekBar(sizeSeekBar);
            sizeText.setTextColor(primaryColor);
            caption.setTextColor(primaryColor);
            footnote.setTextColor(primaryColor);
        }
    }

    /**
     * Does nothing under the DEFAULT theme. Otherwise the selected icon gets the icon_selected
     * colour and the rest get primaryColor. SRC_ATOP recolours only the icon's opaque pixels.
     */
    private void tintIcon(AppCompatImageView imageView, boolean selected) {
        if (theme != EditorHost.BackgroundTheme.DEFAULT) {
            if (selected) {
                imageView.setColorFilter(getResources().getColor(ColorRes.icon_selected), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Under non-default themes, an enabled-looking button gets primaryColor and a disabled-looking
     * one the button_disabled colour; callers pass the same boolean they use for setEnabled.
     */
    public final void tintButton(AppCompatImageButton button, boolean selected) {
        if (theme != EditorHost.BackgroundTheme.DEFAULT) {
            if (selected) {
                button.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(getResources().getColor(ColorRes.button_disabled), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Each drawable is null-checked because a seek bar may have no thumb or progress drawable.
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

    @Override
    public void onModeChanged(int newMode) {
        mode = newMode;
        updateModeButtons();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        androidx.fragment.app.FragmentActivity activity = requireActivity();
        if (activity instanceof EditorHost) {
            editorCallback = (EditorHost) activity;
        }

        if (editorCallback != null) {
            theme = editorCallback.getBackgroundTheme();
            EditorState editorState = editorCallback.getEditorState();
            if (editorState != null) {
                CurveInfo curve = editorState.getCurveInfo();
                // addAll appends, so each run of onCreate adds the current curve's points again.
                existingBlurs.addAll(curve.getPoints());
            }
        }

        // Loaded here so applyWhiteTheme and tintSeekBar find the white-theme colours when
        // onViewCreated runs.
        if (theme == EditorHost.BackgroundTheme.WHITE) {
            primaryColor = getResources().getColor(ColorRes.white_theme_text);
            backgroundColor = getResources().getColor(ColorRes.white_theme_background);
            thumbColor = getResources().getColor(ColorRes.white_theme_thumb);
            progressColor = getResources().getColor(ColorRes.white_theme_progress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned without being added to the
        // container.
        return inflater.inflate(LayoutRes.fragment_blur_edit, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // A null token removes every pending callback and message, so no queued commit reaches
            // the fragment after this.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDestroy() {
        // Deactivates the presenter. If neither cancel nor confirm has run, it reapplies the
        // host's operations and restores the presenter, just as cancel does.
        super.onDestroy();
        if (blurPresenter != null) {
            blurPresenter.setActive(false);
        }
        if (!finished) {
            if (editorCallback != null) {
                applyExistingEffects();
                editorCallback.setModeListener(null);
                if (blurPresenter != null) {
                    blurPresenter.restore();
                }
            }
        }
    }

    /**
     * Reapplies the operations the host already holds, passing true, and returns quietly when the
     * host or its edit state is missing.
     */
    public final void applyExistingEffects() {
        if (editorCallback == null) {
            return;
        }
        EditState editState = editorCallback.getEditState();
        if (editState == null) {
            return;
        }
        List<CurveInfo> operations = editState.getOperations();
        editorCallback.setOperations(operations, true);
    }

    /**
     * Applies the stored operations when an edit state exists, but re-registers this fragment as
     * mode listener even when it does not.
     */
    public final void commitEffects() {
        if (editorCallback == null) {
            return;
        }
        EditState editState = editorCallback.getEditState();
        if (editState != null) {
            List<CurveInfo> operations = editState.getOperations();
            editorCallback.applyOperations(operations);
        }
        editorCallback.setModeListener(this);
    }

    /**
     * Sends a lens blur with zero intensity and zero gradient, clearing the lens preview before
     * hand painting starts; blurPresenter must be non-null, and its only caller checks that.
     */
    public final void resetHandPreview() {
        FilterParams resetParams = new FilterParams();
        resetParams.setFilterId(FilterTypes.FilterId.LEN_BLUR);
        resetParams.setIntensity(0f);
        resetParams.setGradientRadius(0f);
        blurPresenter.applyParams(resetParams);
    }

    /**
     * Builds one BLUR_HAND CurveInfo with empty points, the existing blurs and the hand
     * parameters, and adds nothing if the host, presenter or editor state is missing.
     */
    public final void addBlurOperation() {
        if (editorCallback == null) {
            return;
        }
        if (blurPresenter == null) {
            return;
        }
        EditorState editorState = editorCallback.getEditorState();
        if (editorState == null) {
            return;
        }
        CurveInfo curveInfo = new CurveInfo();
        curveInfo.setTuneType(EditorState.TuneType.BLUR_HAND);
        curveInfo.setPoints(new ArrayList<>());
        curveInfo.setBlurs(existingBlurs);
        curveInfo.setParams(handBlurParams);
        BlurSettings blurSetting = new BlurSettings();
        blurSetting.setWidth(imageWidth);
        blurSetting.setHeight(imageHeight);
        blurSetting.setStrength(handBlurParams.getIntensity());
        blurSetting.setTuneType(EditorState.TuneType.BLUR_HAND);
        // The brush radius is a fixed 10 dp converted to pixels for the current screen density.
        blurSetting.setRadiusPx(DensityUtils.dpToPx(requireActivity(), 10f));
        blurSetting.setScale(blurPresenter.getScale());
        curveInfo.setBlurSettings(blurSetting);
        // Recorded both locally, for withOperations on confirm, and in the editor state.
        blurOperations.add(curveInfo);
        editorState.addCurve(curveInfo);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.blur_cancel) {
            // Set before restoring so that a later onDestroy skips the same restore.
            finished = true;
            if (editorCallback != null) {
                applyExistingEffects();
                editorCallback.setModeListener(this);
                if (blurPresenter != null) {
                    blurPresenter.restore();
                }
            }
        } else if (id == ResourceIds.blur_confirm) {
            finished = true;
            if (blurPresenter != null) {
                boolean isApply = true;
                // On the lens tab, confirm closes through selectTab(0, BLUR, true) and marks the
                // presenter not ready. Otherwise it stops the hand preview, records the hand
                // operation, applies the merged list and marks it ready.
                if (currentTab == MODE_FILTER) {
                    blurPresenter.selectTab(0, EditorState.TuneType.BLUR, true);
                    isApply = false;
                } else {
                    blurPresenter.stopPreview();
                    addBlurOperation();
                    EditState editState = editorCallback.getEditState();
                    if (editState != null) {
                        List<CurveInfo> operations = editState.withOperations(blurOperations, true, false);
                        editorCallback.applyEffects(operations);
                    }
                }
                blurPresenter.setReady(isApply);
            }
            // Runs even when the presenter is null, so the host always gets its operations and
            // listener back.
            commitEffects();
        } else if (id == ResourceIds.blur_tab) {
            currentTab = MODE_FILTER;
            blurTab.setSelected(true);
            secondTab.setSelected(false);
            handTab.setSelected(false);
            tintIcon(blurTab, true);
            tintIcon(secondTab, false);
            tintIcon(handTab, false);
            sizePanel.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.VISIBLE);
            // The cast truncates: intensity 0.5 gives 50, and 0.999 gives 99.
            int progress = (int) (blurParams.getIntensity() * 100);
            valueText.setText(progress + "");
            blurSeekBar.setProgress(progress);
            if (blurPresenter != null) {
                blurPresenter.selectTab(currentTab, EditorState.TuneType.BLUR, false);
            }
        } else if (id == ResourceIds.blur_second_tab) {
            // Changes only the selection and tint; currentTab and the visible panels stay as they
            // were.
            blurTab.setSelected(false);
            secondTab.setSelected(true);
            handTab.setSelected(false);
            tintIcon(blurTab, false);
            tintIcon(secondTab, true);
            tintIcon(handTab, false);
            sizePanel.setVisibility(View.GONE);
        } else if (id == ResourceIds.blur_hand_tab) {
            // Switching to the hand tab shows the size panel and hides the gradient-size slider.
            currentTab = MODE_JOIN;
            blurTab.setSelected(false);
            secondTab.setSelected(false);
            handTab.setSelected(true);
            sizePanel.setVisibility(View.VISIBLE);
            sizeLayout.setVisibility(View.GONE);
            tintIcon(blurTab, false);
            tintIcon(secondTab, false);
            tintIcon(handTab, true);
            int progress = (int) (handBlurParams.getIntensity() * 100);
            valueText.setText(progress + "");
            blurSeekBar.setProgress(progress);
            if (blurPresenter != null) {
                // Clears the lens preview first so that only the hand blur shows with the current
                // hand parameters.
                resetHandPreview();
                blurPresenter.previewHand(handBlurParams, currentTab);
            }
            autoPreview = false;
        } else if (id == ResourceIds.blur_decrease) {
            if (blurPresenter != null) {
                // The presenter decides the new mode, and the buttons follow it.
                mode = blurPresenter.getLeftMode();
            }
            updateModeButtons();
        } else if (id == ResourceIds.blur_increase) {
            if (blurPresenter != null) {
                mode = blurPresenter.getRightMode();
            }
            updateModeButtons();
        } else if (id == ResourceIds.blur_reset) {
            if (blurPresenter != null) {
                // Asks the presenter to reset, then leaves the buttons in the MODE_JOIN state with
                // all three disabled.
                mode = blurPresenter.resetMode(false);
            }
            mode = MODE_JOIN;
            updateModeButtons();
        } else if (id == ResourceIds.blur_apply) {
            if (blurPresenter != null) {
                blurPresenter.applyHand();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == ResourceIds.blur_size_seek_bar) {
            if (blurPresenter != null) {
                // Progress maps directly to the gradient radius, for example 40 becomes 0.4, and
                // is applied at once; the label updates even without a presenter.
                blurParams.setGradientRadius(progress / 100.0f);
                blurPresenter.applyParams(blurParams);
            }
            sizeText.setText(progress + "");
        } else if (id == ResourceIds.blur_intensity_seek_bar) {
            if (blurPresenter != null) {
                float intensity = progress / 100.0f;
                // Live updates apply only on the lens tab; on the hand tab intensity is taken when
                // the slider is released.
                if (currentTab == MODE_FILTER) {
                    blurParams.setIntensity(intensity);
                    blurPresenter.applyParams(blurParams);
                }
            }
            valueText.setText(progress + "");
        }
    }

    @Override
    public void onRadiusChanged(int radius) {
        // The picker value is scaled by 2.5, so 9 gives 22.5 and 4 gives 10.0 before it goes to
        // the presenter.
        blurRadius = radius * 2.5f;
        if (blurPresenter != null) {
            blurPresenter.setRadius(blurRadius);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        // Releasing the size slider needs no extra work, because every progress change was already
        // applied.
        if (id == ResourceIds.blur_size_seek_bar) {
        } else if (id == ResourceIds.blur_intensity_seek_bar) {
            // Only on the hand tab is the released value stored and previewed, for example
            // progress 75 becomes intensity 0.75.
            if (blurPresenter != null && currentTab == MODE_JOIN) {
                float intensity = seekBar.getProgress() / 100.0f;
                handBlurParams.setIntensity(intensity);
                blurPresenter.previewParams(handBlurParams);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (blurPresenter != null) {
            // Pairs with the setActive(false) call in onDestroy.
            blurPresenter.setActive(true);
        }
    }

    // Commits the effects on the main thread when it receives message 1
    public static class DeferredHandler extends Handler {
        /**
         * Weak, so a queued message does not keep the fragment alive; once it is gone,
         * handleMessage drops the message.
         */
        public final WeakReference<BlurEditFragment> fragmentRef;

        public DeferredHandler(BlurEditFragment fragment) {
            // Bound to the main looper, so the commit runs on the UI thread whatever thread sends
            // the message.
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BlurEditFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Messages with any other what value are ignored.
            if (msg.what == 1) {
                BlurEditFragment.dispatchCommit(fragment);
            }
        }
    }
}
