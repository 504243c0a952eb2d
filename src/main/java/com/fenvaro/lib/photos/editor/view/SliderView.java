/*
 * Runs a crop panel as a fragment. It edits one working CropParams (rotation angle, width and
 * height offsets, flip mode and aspect ratio) and pushes every change onto the host's
 * CropImageView through applyCropParams. onCreate finds the EditorHost activity, seeds cropParams from
 * the editor state and picks theme colors. onViewCreated then binds views and listeners, and
 * initViews snapshots the opening angle, offsets and flip so that cancelCrop or onDestroy can restore
 * them. Confirm crops with an unrotated, unflipped copy and, if anything changed, pushes a CROP
 * entry onto the editor state; the applied flag tells onDestroy whether to roll back.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import app.crop.AspectRatio;

import editor.CropImageView;
import editor.EditState;
import editor.EditorHost;

import state.CurveInfo;
import state.EditorState;

import java.util.ArrayList;
import java.util.List;

import model.RatioItem;

import ratio.RatioIcon;

import transform.CropParams;
import transform.FlipMode;

import util.DensityUtils;

public class SliderView extends Fragment implements
        View.OnClickListener,
        TextProgressView.SeekBarProgressClickListener {
    /**
     * Set in onCreate only when the owning activity implements EditorHost; almost every handler below
     * does nothing while it is null.
     */
    public EditorHost editor;

    /**
     * Working crop parameters, built fresh in onCreate from the editor state's crop entry or left at
     * defaults. Sliders, flips, ratio picks and resets all write into this object before
     * reapplying it to the view.
     */
    public CropParams cropParams;
    /**
     * Flip mode captured in initViews as the opening value; cancelCrop and onDestroy write it back into
     * cropParams.
     */
    public FlipMode cropFlip;

    /**
     * Filled in onCreate with the current state entry's history. It is passed as the history of the CROP
     * entry that addCropEditItem builds.
     */
    public List editItemList = new ArrayList<>();
    public EditorState editStack;
    /**
     * Collects the CROP entries made by addCropEditItem; confirm hands this list to buildItems.
     */
    public List editItems = new ArrayList<>();

    public RecyclerView ratioList;
    public CropRatioAdapter cropAdapter;

    /**
     * Width offset shown on widthSeekBar, kept within the 0..50 range that setupSeekBars sets;
     * heightValue below follows the same rule.
     */
    public int widthValue;
    public TextProgressView widthSeekBar;
    public AppCompatTextView widthLabel;
    public AppCompatImageButton resetWidthButton;

    public int heightValue;
    public TextProgressView heightSeekBar;
    public AppCompatTextView heightLabel;
    public AppCompatImageButton resetHeightButton;

    /**
     * Set by both cancel and confirm. When it is still false, onDestroy restores the opening snapshot, so
     * leaving the panel any other way discards the edits.
     */
    public boolean applied = false;
    /**
     * Blocks a second confirm while the first is processing; nothing in this class clears it
     * again.
     */
    public boolean cropping = false;
    /**
     * Read from the arguments. When false, initViews forces the Free ratio; when true, it hands
     * cropRect to the crop view.
     */
    public boolean hasCrop = false;

    /**
     * Pixel size of editor_crop_bottom_margin, read from resources in onAttach.
     */
    public int bottomMarginPx = 0;

    public int imageWidth;
    public int imageHeight;

    /**
     * Rotation angle in degrees, mirrored from cropParams. savedProgress, savedX and savedY hold
     * the opening angle and offsets that the restore paths write back.
     */
    public float progress = 0.0f;
    public float savedProgress = 0.0f;
    public int savedX = 0;
    public int savedY = 0;

    /**
     * savedRatio comes from setAspectRatio, or is forced to Free in initViews. Restore paths apply
     * it only when it is non-null.
     */
    public AspectRatio ratio = AspectRatio.Free;
    public AspectRatio savedRatio;
    /**
     * Index into ratioValues; resetCrop sets it to 0, which is the Free entry.
     */
    public int ratioIndex = 0;

    /**
     * Set true by slider, flip and ratio edits; resetCrop and the width and height reset buttons
     * set it back to false.
     */
    public boolean changed = false;

    public EditorHost.BackgroundTheme themeMode = EditorHost.BackgroundTheme.DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    /**
     * Both rects are filled by setCropRect. cropRect is what initViews hands to the crop view when
     * hasCrop is true.
     */
    public RectF initialRect = new RectF();
    public RectF cropRect = new RectF();

    public ImageButton cancelButton;
    public ImageButton confirmButton;

    public AppCompatRadioButton freeRatioRadio;
    public AppCompatRadioButton verticalFlipRadio;
    public AppCompatRadioButton horizontalFlipRadio;
    public AppCompatRadioButton ratioListRadio;
    public ImageButton rotateButton;
    public AppCompatRadioButton rotateRadio;

    public LinearLayout rotateOptionsLayout;
    public LinearLayout seekBarLayoutH;

    public AppCompatTextView rotateLabel;
    public ConstraintLayout optionsLayout;
    public LinearLayout seekBarLayout;
    public TextView progressLabel;
    public TextProgressView progressSeekBar;
    public LinearLayout flipLayout;
    public ImageButton resetButton;
    public LinearLayout autoButtonLayout;

    /**
     * Filled by buildRatioItems. The adapter receives this same list object, so refilling it
     * changes what the adapter shows.
     */
    public List ratioItems = new ArrayList();

    /**
     * ratioTypes and ratioValues are parallel arrays: buildRatioItems pairs entries by index, so
     * both must keep the same length and order. For example, index 2 pairs the OneToOne icon with
     * Ratio11.
     */
    public final RatioIcon[] ratioTypes = {
            RatioIcon.Free,
            RatioIcon.Origin,
            RatioIcon.OneToOne,
            RatioIcon.OneToTwo,
            RatioIcon.TwoToOne,
            RatioIcon.TwoToThree,
            RatioIcon.ThreeToTwo,
            RatioIcon.ThreeToFour,
            RatioIcon.FourToThree,
            RatioIcon.NineToSixteen,
            RatioIcon.SixteenToNine};

    public final AspectRatio[] ratioValues = {
            AspectRatio.Free,
            AspectRatio.Origin,
            AspectRatio.Ratio11,
            AspectRatio.Ratio12,
            AspectRatio.Ratio21,
            AspectRatio.Ratio23,
            AspectRatio.Ratio32,
            AspectRatio.Ratio34,
            AspectRatio.Ratio43,
            AspectRatio.Ratio916,
            AspectRatio.Ratio169};

    /**
     * Reads the image size and crop flag from the Bundle returned by getArguments(). If that Bundle is null,
     * imageWidth and imageHeight stay 0, and confirm passes those zeros to computeCropRect.
     */
    private void readArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            imageWidth = args.getInt("key_image_width");
            imageHeight = args.getInt("key_image_height");
            hasCrop = args.getBoolean("key_has_crop");
        }
    }

    /**
     * Needs the views bound in onViewCreated and the cropParams and editor set in onCreate, so it runs
     * last in onViewCreated.
     */
    private void initViews() {

        // The reset button is enabled only when there is a non-zero rotation to undo.
        if (cropParams != null && cropParams.getRotateAngle() != 0.0f) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }

        if( editor != null ){
            CropImageView cropImageView = editor.getCropImageView();
            if( cropImageView != null ){
                // Without a prior crop, ratio and savedRatio both become Free, so a later cancel
                // restores Free rather than a ratio passed in earlier.
                if (!hasCrop) {
                    ratio = savedRatio = AspectRatio.Free;
                    cropImageView.setAspectRatio(ratio);
                    cropImageView.setCropEnabled(true);
                } else {
                    cropImageView.setCropEnabled(true);
                    cropImageView.applyCropParams(cropParams);
                    cropImageView.setCropRect(cropRect,false);
                }
            }
        }


        // Snapshot of the opening rotation, offsets and flip, taken before any user edit;
        // cancelCrop and onDestroy rely on these values.
        if (cropParams != null) {
            progress = cropParams.getRotateAngle();

            savedX = cropParams.getWidthOffset();
            savedY = cropParams.getHeightOffset();

            savedProgress = progress;

            cropFlip = cropParams.getFlipMode();
        }

        // The rotation slider runs from 0 to 45, and the angle is truncated for display, so 12.7
        // shows as 12.
        progressSeekBar.setMax(45);
        progressSeekBar.setProgress((int) progress);
        progressLabel.setText(String.valueOf((int) progress));

        // The items must exist before the adapter is created, because the adapter keeps a
        // reference to ratioItems.
        buildRatioItems();

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        ratioList.setLayoutManager(manager);

        cropAdapter = new CropRatioAdapter(getContext(), ratioItems);
        ratioList.setAdapter(cropAdapter);

        setupSeekBars();

        applyTheme();
        // Gives the seekbar row a top margin of 10 dp and a bottom margin of 15 dp, converted to
        // pixels.
        copyMargins(seekBarLayout, DensityUtils.dpToPx(requireContext(), 10.0f),
                DensityUtils.dpToPx(requireContext(), 15.0f));

    }

    /**
     * Recolors the top compound drawable (index 1 of getCompoundDrawables) and does nothing under
     * the DEFAULT theme. A selected radio gets editor_icon_selected; an unselected one gets
     * tintColor, unless hidden is true, which clears the filter instead.
     */
    private void tintRadio(AppCompatRadioButton radioButton,
                           boolean selected, boolean hidden) {
        if (themeMode != EditorHost.BackgroundTheme.DEFAULT) {
            final Drawable drawable = radioButton.getCompoundDrawables()[1];
            if (selected) {
                drawable.setColorFilter(getResources().getColor(R.color.editor_icon_selected),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                if (hidden) {
                    drawable.clearColorFilter();
                } else {
                    drawable.setColorFilter(tintColor,
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Applies only under a non-DEFAULT theme. It uses tintColor and backgroundColor from onCreate, which
     * stay black on white unless the theme is WHITE.
     */
    private void applyTheme() {
        if (themeMode != EditorHost.BackgroundTheme.DEFAULT) {
            final int widgetColor = getResources().getColor(R.color.editor_seekbar_background);

            cancelButton.setColorFilter(tintColor);
            confirmButton.setColorFilter(tintColor);
            flipLayout.setBackgroundColor(backgroundColor);
            resetButton.setColorFilter(tintColor);

            tintRadio(freeRatioRadio, false, false);
            tintRadio(verticalFlipRadio, false, false);
            tintRadio(horizontalFlipRadio, false, false);
            tintRadio(ratioListRadio, false, false);
            tintRadio(rotateRadio, false, false);

            freeRatioRadio.setTextColor(tintColor);
            verticalFlipRadio.setTextColor(tintColor);
            horizontalFlipRadio.setTextColor(tintColor);
            ratioListRadio.setTextColor(tintColor);
            rotateRadio.setTextColor(tintColor);

            rotateButton.setColorFilter(tintColor);
            resetWidthButton.setColorFilter(tintColor);
            resetHeightButton.setColorFilter(tintColor);

            rotateLabel.setTextColor(tintColor);
            heightLabel.setTextColor(tintColor);
            widthLabel.setTextColor(tintColor);
            optionsLayout.setBackgroundColor(backgroundColor);

            rotateOptionsLayout.setBackgroundColor(backgroundColor);
            seekBarLayoutH.setBackgroundColor(backgroundColor);

            widthSeekBar.setProgressColor(getResources().getColor(R.color.editor_accent));
            widthSeekBar.setBgColor(widgetColor);

            heightSeekBar.setProgressColor(getResources().getColor(R.color.editor_accent));
            heightSeekBar.setBgColor(widgetColor);

            progressSeekBar.setProgressColor(getResources().getColor(R.color.editor_accent));
            progressSeekBar.setBgColor(widgetColor);
            progressSeekBar.setThumbColor(getResources().getColor(R.color.editor_accent));

            progressLabel.setTextColor(tintColor);
        }
    }

    /**
     * Binds every view before initViews runs. All buttons route to onClick, and the rotation
     * slider routes to this fragment's own tracking callbacks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.editor_crop_cancel);
        confirmButton = view.findViewById(R.id.editor_crop_confirm);

        freeRatioRadio = view.findViewById(R.id.editor_crop_free_ratio);
        verticalFlipRadio = view.findViewById(R.id.editor_crop_vertical_flip);
        horizontalFlipRadio = view.findViewById(R.id.editor_crop_horizontal_flip);
        ratioListRadio = view.findViewById(R.id.editor_crop_ratio_list_radio);
        rotateButton = view.findViewById(R.id.editor_crop_rotate_button);
        rotateRadio = view.findViewById(R.id.editor_crop_rotate_radio);
        rotateOptionsLayout = view.findViewById(R.id.editor_crop_rotate_options);

        resetWidthButton = view.findViewById(R.id.editor_crop_reset_width);
        resetHeightButton = view.findViewById(R.id.editor_crop_reset_height);

        autoButtonLayout = view.findViewById(R.id.editor_crop_auto_layout);

        rotateLabel = view.findViewById(R.id.editor_crop_rotate_label);

        optionsLayout = view.findViewById(R.id.editor_crop_options);

        seekBarLayoutH = view.findViewById(R.id.editor_crop_seekbar_layout_h);

        widthSeekBar = view.findViewById(R.id.editor_crop_width_seekbar);
        heightSeekBar = view.findViewById(R.id.editor_crop_height_seekbar);

        widthLabel = view.findViewById(R.id.editor_crop_width_label);

        heightLabel = view.findViewById(R.id.editor_crop_height_label);

        progressSeekBar = view.findViewById(R.id.editor_crop_progress_seekbar);

        flipLayout = view.findViewById(R.id.editor_crop_flip_layout);

        resetButton = view.findViewById(R.id.editor_crop_reset);

        progressLabel = view.findViewById(R.id.editor_crop_progress_label);

        seekBarLayout = view.findViewById(R.id.editor_crop_seekbar_layout);

        ratioList = view.findViewById(R.id.editor_crop_ratio_list);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        freeRatioRadio.setOnClickListener(this);
        verticalFlipRadio.setOnClickListener(this);
        horizontalFlipRadio.setOnClickListener(this);
        ratioListRadio.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        rotateRadio.setOnClickListener(this);
        resetWidthButton.setOnClickListener(this);
        resetHeightButton.setOnClickListener(this);
        autoButtonLayout.setOnClickListener(this);

        // Only the rotation slider uses this class's callbacks; setupSeekBars gives the width and
        // height sliders separate listeners.
        progressSeekBar.setSeekBarProgressClickListener(this);
        resetButton.setOnClickListener(this);

        initViews();
    }

    /**
     * Uses GONE rather than INVISIBLE so that a hidden panel gives up its layout space.
     */
    public final void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the crop to a neutral state: Free ratio, no flip, 0 rotation and 0 offsets. It
     * pushes that state to the view, then brings the reset buttons, labels and sliders in line.
     * The parameter and UI steps run only when both the host and its CropImageView exist.
     */
    public final void resetCrop() {
        widthValue = heightValue = 0;
        progress = 0.0f;
        ratioIndex = 0;
        if (editor != null) {
            changed = false;

            CropImageView cropImage = editor.getCropImageView();
            if (cropImage != null) {
                ratio = AspectRatio.Free;

                // Selection 0 highlights the Free entry, matching ratioIndex and the Free ratio
                // set just above.
                cropAdapter.resetSelection(ratioIndex);
                cropImage.setAspectRatio(ratio);

                cropParams.setFlipMode((FlipMode.NONE));
                cropParams.setRotateAngle(progress);

                resetButton.setEnabled(progress != 0.0f);
                progressLabel.setText("" + (int) progress);

                cropParams.setWidthOffset(widthValue);
                cropParams.setHeightOffset(heightValue);

                // The view receives the zeroed parameters before the sliders are moved back to 0.
                cropImage.applyCropParams(cropParams);

                resetHeightButton.setEnabled(
                        heightValue != 0);

                heightSeekBar.setProgress(heightValue);
                heightLabel.setText("" + heightValue);

                resetWidthButton.setEnabled(
                        widthValue != 0);

                widthSeekBar.setProgress(widthValue);
                widthLabel.setText("" + widthValue);

                progressSeekBar.setProgress((int) progress);
            }
        }
    }

    /**
     * Tells the host that a drag is in progress and re-reads the current angle from cropParams
     * into the progress field.
     */
    @Override
    public void onStartTrackingTouch(TextProgressView seekBar, int progress) {
        if (editor != null) {
            editor.setTrackingTouch(true);
        }
        if (cropParams != null) {
            this.progress = cropParams.getRotateAngle();
        }
    }

    /**
     * The parameter progress hides the field of the same name, so only cropParams and the label
     * change here, not the field. For example, dragging to 30 sets the rotate angle to 30,
     * reapplies it and enables reset.
     */
    @Override
    public void onProgressChanged(TextProgressView seekBar, int progress) {
        if (editor != null) {
            changed = true;
            final CropImageView cropImage = editor.getCropImageView();
            if (cropImage != null) {
                cropParams.setRotateAngle(progress);
                cropImage.applyCropParams(cropParams);

                resetButton.setEnabled(progress != 0);
                progressLabel.setText(String.valueOf(progress));
            }
        }
    }

    /**
     * Clears the host's tracking-touch flag that onStartTrackingTouch set.
     */
    @Override
    public void onStopTrackingTouch(TextProgressView seekBar, int progress) {
        if (editor != null) {
            editor.setTrackingTouch(false);
        }
    }

    /**
     * Acts only with a host, an editor state and cropParams.hasChanges(). It builds a CROP
     * CurveInfo around a new CropParams from copyCropParams, with the output rect set again from
     * the working params. It carries the captured history and an empty path list, and is recorded
     * both in editItems and on editStack.
     */
    public final void addCropEditItem() {
        if (editor != null && cropParams.hasChanges() && editStack != null) {
            CurveInfo curveInfo = new CurveInfo();
            CropParams cropAttrs = copyCropParams(cropParams);
            cropAttrs.setOutputRect(cropParams.getOutputRect());
            curveInfo.setType(EditorState.TuneType.CROP);
            curveInfo.setCropParams(cropAttrs);
            curveInfo.setHistory(editItemList);
            curveInfo.setPathList(new ArrayList<>());
            editItems.add(curveInfo);
            editStack.push(curveInfo);
        }
    }

    /**
     * Reads the bottom margin size here, because resources are reachable through the context as
     * soon as the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Resources res = context.getResources();
        bottomMarginPx = res.getDimensionPixelSize(R.dimen.editor_crop_bottom_margin);
    }

    // Restores the crop state saved when the fragment opened
    // and closes the fragment.
    public final void cancelCrop() {
        // Set first so that onDestroy does not run its own restore after this one.
        applied = true;

        if (editor != null && cropParams != null) {
            cropParams.setFlipMode(cropFlip);
            cropParams.setRotateAngle(savedProgress);
            cropParams.setWidthOffset(savedX);
            cropParams.setHeightOffset(savedY);

            CropImageView cropImage = editor.getCropImageView();
            if (cropImage != null) {
                cropImage.applyCropParams(cropParams);
                // A null savedRatio leaves the view's current ratio unchanged.
                if (savedRatio != null) {
                    cropImage.setAspectRatio(savedRatio);
                }
                cropImage.setCropState(false);
            }
            // Closing goes through the host; without a host or cropParams, nothing is restored and
            // the fragment stays open.
            editor.closeFragment(this);
        }
    }

    /**
     * Resolves the host and seeds cropParams. It prefers the current state entry's crop params,
     * then the latest CROP entry, and otherwise uses a default CropParams. Theme colors are chosen
     * next, then the arguments are read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = requireActivity();
        if (activity instanceof EditorHost) {
            editor = (EditorHost) activity;
        }

        if (editor != null) {
            editStack = editor.getEditorState();
            if (editStack != null) {
                CurveInfo info = editStack.getCurrent();
                editItemList.addAll(info.getHistory());

                CropParams cpp = info.getCropParams();
                if (cpp != null) {
                    // A copy of the stored crop (its box, flip and angle), so edits made here go into
                    // this object rather than the state entry's own one.
                    cropParams = copyCropParams(cpp);
                } else {
                    info = editStack.getLatest(EditorState.TuneType.CROP);
                    cpp = info.getCropParams();
                    if (cpp != null) {
                        cropParams = copyCropParams(cpp);
                    }
                }
            }
        }

        // Fallback when there is no host, no state or no stored crop, so the rest of the class can
        // assume cropParams is non-null.
        if (cropParams == null) {
            cropParams = new CropParams();
            progress = cropParams.getRotateAngle();
        }

        if (editor != null) {
            themeMode = editor.getBackgroundTheme();
        }

        // Only the WHITE theme changes the colors; any other non-default theme keeps a black tint
        // on white.
        if (themeMode == EditorHost.BackgroundTheme.WHITE) {
            tintColor = getResources().getColor(R.color.editor_white_theme_foreground);
            backgroundColor = getResources().getColor(R.color.editor_white_theme_background);
        }

        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_crop, container, false);
    }

    /**
     * Does nothing unless the radio is selected. It returns the radio to normal colors and hides
     * its panel; the two methods below do the same for the free-ratio and ratio-list radios.
     */
    public final void deselectRotate() {
        if (rotateRadio.isSelected()) {
            rotateRadio.setSelected(false);
            tintRadio(rotateRadio, false, false);
            rotateRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_text_normal));
            setViewVisible(rotateOptionsLayout, false);
        }
    }

    public final void deselectFreeRatio() {
        if (freeRatioRadio.isSelected()) {
            freeRatioRadio.setSelected(false);
            freeRatioRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_text_normal));
            tintRadio(freeRatioRadio, false, false);
            setViewVisible(flipLayout, false);
        }
    }

    public final void deselectRatioList() {
        if (ratioListRadio.isSelected()) {
            ratioListRadio.setSelected(false);
            tintRadio(ratioListRadio, false, false);
            ratioListRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_text_normal));
            setViewVisible(ratioList, false);
        }
    }

    /**
     * Closes the free-ratio and ratio-list panels first, so that at most one of the three option
     * panels is open at a time.
     */
    public final void toggleRotate() {
        deselectFreeRatio();
        deselectRatioList();

        if (rotateRadio.isSelected()) {
            rotateRadio.setSelected(false);
            rotateRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_text_normal));
            tintRadio(rotateRadio, false, false);
            setViewVisible(rotateOptionsLayout, false);
        } else {
            rotateRadio.setSelected(true);
            rotateRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_accent));
            tintRadio(rotateRadio, true, false);
            setViewVisible(rotateOptionsLayout, true);
        }
    }

    /**
     * Loads the offsets from cropParams and gives both sliders a 0..50 range, enabling each reset
     * button only for a non-zero value. It then installs listeners that write each change into
     * cropParams and reapply it.
     */
    public final void setupSeekBars() {
        if( cropParams != null ){
            widthValue = cropParams.getWidthOffset();
            heightValue = cropParams.getHeightOffset();
        }

        widthSeekBar.setMax(50);
        widthSeekBar.setProgress(widthValue);

        heightSeekBar.setMax(50);
        heightSeekBar.setProgress(heightValue);

        widthLabel.setText(widthValue + "");
        heightLabel.setText(heightValue + "");

        if (widthValue == 0) {
            resetWidthButton.setEnabled(false);
        } else {
            resetWidthButton.setEnabled(true);
        }

        if (heightValue == 0) {
            resetHeightButton.setEnabled(false);
        } else {
            resetHeightButton.setEnabled(true);
        }

        widthSeekBar.setSeekBarProgressClickListener(new TextProgressView.SeekBarProgressClickListener() {
            @Override
            public void onStartTrackingTouch(TextProgressView seekBar, int progress) {

            }

            // Dragging to 20, for example, stores 20, sets widthOffset to 20, reapplies and
            // enables the reset button. The label is updated even when no host exists.
            @Override
            public void onProgressChanged(TextProgressView seekBar, int progress) {
                widthValue = progress;
                widthLabel.setText(widthValue + "");

                if (editor != null) {
                    changed = true;
                    final CropImageView cropImage = editor.getCropImageView();
                    if (cropImage != null) {
                        cropParams.setWidthOffset(widthValue);
                        cropImage.applyCropParams(cropParams);

                        resetWidthButton.setEnabled(!(widthValue == 0));
                        widthLabel.setText(widthValue + "");
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(TextProgressView seekBar, int progress) {

            }
        });

        heightSeekBar.setSeekBarProgressClickListener(new TextProgressView.SeekBarProgressClickListener() {
            @Override
            public void onStartTrackingTouch(TextProgressView seekBar, int progress) {

            }

            @Override
            public void onProgressChanged(TextProgressView seekBar, int progress) {
                // Unlike the width listener, the height label changes only when the host and its
                // crop view exist.
                heightValue = progress;

                if (editor != null) {
                    changed = true;
                    final CropImageView cropImage = editor.getCropImageView();
                    if (cropImage != null) {
                        cropParams.setHeightOffset(heightValue);
                        cropImage.applyCropParams(cropParams);

                        resetHeightButton.setEnabled(!(heightValue == 0));
                        heightLabel.setText(heightValue + "");
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(TextProgressView seekBar, int progress) {

            }
        });
    }

    /**
     * Clears the list first so that repeated calls do not add duplicates. It then makes one item
     * per index, 11 in all, each tagged with its index, icon and ratio.
     */
    public final void buildRatioItems() {
        ratioItems.clear();

        int length = ratioTypes.length;
        for (int i = 0; i < length; ++i) {
            RatioItem item = new RatioItem();

            item.setIcon(ratioTypes[i]);
            item.setIndex(i);
            item.setAspectRatio(ratioValues[i]);

            ratioItems.add(item);
        }
    }

    /**
     * Hands the current EditState's items to the host's applyItems; it does nothing without a host
     * or a state.
     */
    public final void applyEditorList() {
        if (editor != null) {
            EditState editState = editor.getEditState();
            if (editState != null) {
                List list = editState.getItems();
                editor.applyItems(list);
            }
        }
    }

    /**
     * Puts the second argument into the top margin and the third into the bottom margin. The
     * view's layout params must be LinearLayout.LayoutParams, or the cast throws.
     */
    public final void copyMargins(View destView, int width, int height) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) destView.getLayoutParams();
        p.topMargin = width;
        p.bottomMargin = height;
        destView.setLayoutParams(p);
    }

    /**
     * Refreshes the rotation label from cropParams. It runs only once the views exist, when
     * progressLabel is non-null.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (progressLabel != null) {
            if (cropParams != null) {
                progress = cropParams.getRotateAngle();
                progressLabel.setText(String.valueOf((int) progress));
            }
        }
    }

    /**
     * Copies fields one by one into a new CropParams; a null input gives null.
     */
    public final CropParams copyCropParams(CropParams params) {
        CropParams cp = null;
        if (params != null) {
            cp = new CropParams();
            cp.setSource(params.getSource());
            cp.setTarget(params.getTarget());

            cp.setFlipMode(params.getFlipMode());
            cp.setPositionX(params.getPositionX());
            cp.setPositionY(params.getPositionY());
            cp.setZoom(params.getZoom());

            cp.setOrientation(params.getOrientation());

            cp.setRotateAngle(params.getRotateAngle());
            cp.setWidthOffset(params.getWidthOffset());
            cp.setHeightOffset(params.getHeightOffset());

            cp.setOutputRect(params.getOutputRect());
        }
        return cp;
    }

    /**
     * Dispatches on the clicked view's id; any id not listed is ignored.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.editor_crop_cancel) {
            cancelCrop();
        } else if (viewId == R.id.editor_crop_confirm) {
            // cropping stops a double confirm. The host is marked as processing and prepareApply
            // runs before any crop is taken.
            if (editor != null && !cropping) {
                cropping = true;
                applied = true;

                final CropImageView cropImage = editor.getCropImageView();
                editor.setProcessing( true );
                editor.prepareApply();

                if (cropImage != null) {
                    // The output rect takes the crop's size at origin 0,0. A crop rect spanning
                    // 100..500 by 50..350 gives 0,0,400,300.
                    final RectF cropRect = cropParams.computeCropRect(imageWidth, imageHeight);

                    cropParams.setOutputRect(new RectF(0, 0, cropRect.width(), cropRect.height()));

                    // The crop view receives a copy with flip and rotation cleared. cropParams is
                    // then updated from the copy's target and source, in that argument order.
                    CropParams cloneParams = copyCropParams(cropParams);
                    cloneParams.setFlipMode(FlipMode.NONE);
                    cloneParams.setRotateAngle(0);

                    cropImage.applyCrop(cloneParams);

                    cropParams.update(cloneParams.getTarget(),
                            cloneParams.getSource());

                    // With no changes, the processing flag is cleared and the cancel path restores
                    // the snapshot and closes the panel.
                    if (cropParams.hasChanges()) {
                        addCropEditItem();
                        List list = editor.getEditState().buildItems(editItems,
                                true, false);
                        editor.applyEditItems(list);
                        cropImage.setCropState(false);

                        applyEditorList();
                    } else {
                        editor.setProcessing( false );
                        cancelCrop();
                    }
                }
            }
        } else if (viewId == R.id.editor_crop_free_ratio) {
            // Closes the other two panels, then toggles the flip panel together with the radio's
            // selected state and colors.
            deselectRatioList();
            deselectRotate();

            if (freeRatioRadio.isSelected()) {
                freeRatioRadio.setSelected(false);
                freeRatioRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_text_normal));
                tintRadio(freeRatioRadio, false, false);
                setViewVisible(flipLayout, false);
            } else {
                freeRatioRadio.setSelected(true);
                freeRatioRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_accent));
                tintRadio(freeRatioRadio, true, false);
                setViewVisible(flipLayout, true);
            }
        } else if (viewId == R.id.editor_crop_vertical_flip) {
            // Marks an edit even when there is no host or crop view to apply it to.
            changed = true;

            if (editor != null) {
                CropImageView cropImage = editor.getCropImageView();
                if (cropImage != null) {
                    // Toggles the horizontal part of the flip mode.
                    if (cropParams.getFlipMode() == FlipMode.VERTICAL) {
                        cropParams.setFlipMode(FlipMode.BOTH);
                    } else if (cropParams.getFlipMode() == FlipMode.HORIZONTAL) {
                        cropParams.setFlipMode(FlipMode.NONE);
                    } else if (cropParams.getFlipMode() == FlipMode.BOTH) {
                        cropParams.setFlipMode(FlipMode.VERTICAL);
                    } else {
                        cropParams.setFlipMode(FlipMode.HORIZONTAL);
                    }
                    cropImage.applyCropParams(cropParams);
                }
            }
        } else if (viewId == R.id.editor_crop_horizontal_flip) {
            changed = true;

            if (editor != null) {
                CropImageView cropImage = editor.getCropImageView();
                if (cropImage != null) {
                    // Toggles the vertical part of the flip mode.
                    if (cropParams.getFlipMode() == FlipMode.HORIZONTAL) {
                        cropParams.setFlipMode(FlipMode.BOTH);
                    } else if (cropParams.getFlipMode() == FlipMode.VERTICAL) {
                        cropParams.setFlipMode(FlipMode.NONE);
                    } else if (cropParams.getFlipMode() == FlipMode.BOTH) {
                        cropParams.setFlipMode(FlipMode.HORIZONTAL);
                    } else {
                        cropParams.setFlipMode(FlipMode.VERTICAL);
                    }

                    cropImage.applyCropParams(cropParams);
                }
            }
        } else if (viewId == R.id.editor_crop_ratio_list_radio) {
            // Same toggle pattern as the free-ratio radio, but it shows or hides the ratio list.
            deselectFreeRatio();
            deselectRotate();

            if (ratioListRadio.isSelected()) {
                ratioListRadio.setSelected(false);
                ratioListRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_text_normal));
                tintRadio(ratioListRadio, false, false);
                setViewVisible(ratioList, false);
            } else {
                ratioListRadio.setSelected(true);
                ratioListRadio.setTextColor(requireContext().getResources().getColor(R.color.editor_accent));
                tintRadio(ratioListRadio, true, false);
                setViewVisible(ratioList, true);
            }
        } else if (viewId == R.id.editor_crop_reset) {
            // Resets cropParams as a whole, sets the angle to 0 explicitly, and returns the label
            // and slider to 0.
            if (cropParams != null) {
                if (editor != null) {
                    cropParams.reset();
                    resetButton.setEnabled(false);
                    final CropImageView cropImage = editor.getCropImageView();
                    if (cropImage != null) {
                        cropParams.setRotateAngle(0);
                        cropImage.applyCropParams(cropParams);
                        progressLabel.setText(String.valueOf(0));
                        progressSeekBar.setProgress(0);
                    }
                }
            }
        } else if (viewId == R.id.editor_crop_rotate_radio) {
            toggleRotate();
        } else if (viewId == R.id.editor_crop_reset_width) {
            // Zeroes only the width offset; the reset button turns disabled because the value is
            // now 0.
            widthValue = 0;

            if (editor != null) {
                changed = false;

                CropImageView cropImage = editor.getCropImageView();
                if (cropImage != null) {
                    cropParams.setWidthOffset(widthValue);
                    cropImage.applyCropParams(cropParams);

                    resetWidthButton.setEnabled(
                            !(widthValue == 0));

                    widthSeekBar.setProgress(widthValue);
                    widthLabel.setText(widthValue + "");
                }
            }
        } else if (viewId == R.id.editor_crop_reset_height) {
            // Zeroes only the height offset, in the same way as the width reset.
            heightValue = 0;

            if (editor != null) {
                changed = false;

                CropImageView cropImage = editor.getCropImageView();
                if (cropImage != null) {
                    cropParams.setHeightOffset(heightValue);
                    cropImage.applyCropParams(cropParams);

                    resetHeightButton.setEnabled(!(heightValue == 0));

                    heightSeekBar.setProgress(heightValue);
                    heightLabel.setText(heightValue + "");
                }
            }
        } else if (viewId == R.id.editor_crop_rotate_button ||
                viewId == R.id.editor_crop_auto_layout) {
            resetCrop();
        }
    }

    /**
     * Always clears the crop view. If neither cancel nor confirm ran, it restores the snapshot
     * like cancelCrop, but it sets the ratio before the params and does not close the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (editor != null) {
            CropImageView cropImage = editor.getCropImageView();
            if (cropImage != null) {
                cropImage.clear();
            }
        }

        if( !applied ){
            if (editor != null && cropParams != null) {
                if( editor != null && cropParams != null ){
                    cropParams.setFlipMode(cropFlip);
                    cropParams.setRotateAngle(savedProgress);
                    cropParams.setWidthOffset(savedX);
                    cropParams.setHeightOffset(savedY);
                    final CropImageView cropImage = editor.getCropImageView();
                    if( cropImage != null ){
                        if( savedRatio != null ){
                            cropImage.setAspectRatio( savedRatio );
                        }

                        cropImage.applyCropParams( cropParams );
                        cropImage.setCropState(false);
                    }
                }
            }
        }
    }

    /**
     * Sets both the working and the saved ratio. initViews overwrites both with Free when hasCrop
     * is false.
     */
    public void setAspectRatio(AspectRatio ratio) {
        this.ratio = ratio;
        savedRatio = ratio;
    }

    /**
     * Copies the rect's values into both fields; a null rect is ignored.
     */
    public void setCropRect(RectF rect) {
        if (rect != null && initialRect != null) {
            initialRect.set(rect);
            cropRect.set(rect);
        }
    }

    /**
     * Each ratio icon is its own click target. A click selects the holder's adapter position, and
     * position -1 is ignored.
     */
    public class CropRatioViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public final ImageView imageView;

        public CropRatioViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.editor_crop_ratio_icon);
            imageView.setOnClickListener(this);
            // The item background is changed only under a non-DEFAULT theme, to match applyTheme.
            if (themeMode != EditorHost.BackgroundTheme.DEFAULT) {
                imageView.setBackgroundResource(R.drawable.editor_crop_ratio_item_background);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position != -1) {
                if (cropAdapter != null) {
                    cropAdapter.selectRatio(position);
                }
            }
        }
    }

    /**
     * Tracks the highlighted item in selectedIndex and the last highlighted item in previousIndex.
     * Both start at -1, so nothing is highlighted until a selection is made.
     */
    public class CropRatioAdapter extends RecyclerView.Adapter {

        public final LayoutInflater inflater;
        public List ratioItems = new ArrayList();

        public int selectedIndex = -1;
        public int previousIndex = -1;

        /**
         * Keeps the caller's list object rather than a copy, replacing the empty list set at the
         * field.
         */
        public CropRatioAdapter(Context context, List list) {
            inflater = LayoutInflater.from(context);
            this.ratioItems = list;
        }

        @Override
        public int getItemCount() {
            return ratioItems != null ? ratioItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CropRatioViewHolder) holder, position);
        }

        /**
         * The selected row shows resSelectIconId, and binding it records its position in
         * previousIndex. For example, after 0 is selected, choosing 3 redraws 3 as selected and 0
         * as plain.
         */
        public void bindItem(CropRatioViewHolder holder, final int position) {
            final RatioItem ratioItem = (RatioItem) ratioItems.get(position);
            final RatioIcon value = ratioItem.getIcon();

            if (selectedIndex == position) {
                previousIndex = selectedIndex;
                holder.imageView.setImageResource(value.resSelectIconId);
            } else {
                holder.imageView.setImageResource(value.resIconId);
            }
        }

        @Override
        public CropRatioViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
            final View view = inflater.inflate(R.layout.editor_item_crop_ratio,
                    parent,
                    false);
            return new CropRatioViewHolder(view);
        }

        /**
         * Marks an edit and sets the view's ratio. It then lets the view fit cropParams to that
         * ratio and reapplies it, before redrawing the new and the old rows.
         */
        public void selectRatio(int index) {
            changed = true;

            AspectRatio value = ((RatioItem) ratioItems.get(index)).getAspectRatio();

            selectedIndex = index;
            if (editor != null) {
                CropImageView cropImage = editor.getCropImageView();
                if (cropImage != null) {
                    cropImage.setAspectRatio(value);
                    cropImage.fitCropParams(cropParams);
                    cropImage.applyCropParams(cropParams);
                }
            }
            notifyItemChanged(selectedIndex);
            notifyItemChanged(previousIndex);
        }

        /**
         * Redraws every row, because the old highlight may not match previousIndex after a reset.
         */
        public void resetSelection(int selection) {
            selectedIndex = selection;
            notifyDataSetChanged();
        }
    }

}
