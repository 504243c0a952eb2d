/*
 * Shows a full-screen popup anchored at the top that lets the user switch the photo editor between
 * free, collage, poster and splicing modes. The constructor stores every launch setting and the
 * theme colours. onCreate inflates and sizes the window, initViews binds the rows and wires their
 * clicks, and updateTypeIndicator marks the current mode, slides the panel in and applies the
 * theme styling. Choosing a different mode notifies the EditStartListener, builds a SaveSettings
 * from the stored fields, starts it, dismisses the popup and finishes the host activity. Choosing
 * the current mode, or tapping outside the panel, only dismisses the popup.
 */
package com.fenvaro.lib.photos.editor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtils;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.SaveSettings;
import editor.EditorHost;

/**
 * The dialog is its own click listener for every row, every check mark and the backdrop, so
 * onClick tells them apart only by view id.
 */
public class EditTypeDialog extends Dialog implements View.OnClickListener {
    public final String logTag = "PopupTypeSwitch";
    public Activity activity;
    public View contentView;
    public AppCompatImageView anchorView;
    public LayoutInflater inflater;
    /**
     * Set true only on the slide-animation frame that reaches the end position, and cleared to
     * false on every other frame.
     */
    public boolean animating;
    /**
     * The constructor always replaces this with "white" or "default". applyTint compares against
     * these lowercase values.
     */
    public String themeStyle = "Default";
    /**
     * The dialog keeps its own list holding the caller's items, so later additions to or removals
     * from the caller's list are not seen here. Every mode switch forwards this list.
     */
    public ArrayList images = new ArrayList();
    public String editType;
    public String folder;
    public String title;
    public String outputPath;
    public String mode;
    public String extraA;
    public String extraB;
    public int maxCount;
    public boolean isEditable;
    public boolean isSingleChoice;
    public EditStartListener listener;
    /**
     * The mode already in use. Picking it again only closes the popup, and a null value leaves
     * every check mark as the layout defines it.
     */
    public EditorHost.EditMode selectedType;
    /**
     * Both colours stay black and white unless the theme is WHITE. tintColor colours the row icons
     * and labels in applyTint.
     */
    public int tintColor = Color.BLACK;
    public int highlightColor = Color.WHITE;
    public AppCompatImageView collageCheck;
    public AppCompatImageView freeCheck;
    public LinearLayout collageLayout;
    public LinearLayout freeLayout;
    public LinearLayout panelLayout;
    public LinearLayout dismissLayout;
    public LinearLayout posterLayout;
    public AppCompatImageView posterCheck;
    public LinearLayout splicingLayout;
    public AppCompatImageView splicingCheck;
    public AppCompatImageView collageImage;
    public AppCompatTextView collageText;
    public AppCompatImageView freeImage;
    public AppCompatTextView freeText;
    public AppCompatImageView posterImage;
    public AppCompatTextView posterText;
    public AppCompatImageView splicingImage;
    public AppCompatTextView splicingText;

    /**
     * Takes everything the next editor launch needs up front, because onClick builds the
     * SaveSettings only from these fields. A null imagesList makes addAll throw. clear before
     * addAll keeps the list holding exactly the caller's items.
     */
    public EditTypeDialog(Activity activity, List imagesList, EditorHost.EditMode selectedType, AppCompatImageView anchorView, EditorHost.BackgroundTheme backgroundTheme, String editType, String title, String folder, String mode, String extraA, String extraB, int maxImageCount, String output, boolean isSingleImage, boolean isSingleChoice) {
        super(activity, R.style.PopupStyle);
        this.activity = activity;
        this.editType = editType;
        this.folder = folder;
        this.title = title;
        this.outputPath = output;
        this.mode = mode;
        this.extraA = extraA;
        this.extraB = extraB;
        this.maxCount = maxImageCount;
        this.isEditable = isSingleImage;
        this.isSingleChoice = isSingleChoice;
        images.clear();
        images.addAll(imagesList);
        this.selectedType = selectedType;
        this.anchorView = anchorView;
        // Only the WHITE theme maps to "white". Every other theme, including null, falls back to
        // "default".
        if (backgroundTheme == EditorHost.BackgroundTheme.WHITE) {
            this.themeStyle = "white";
        } else {
            this.themeStyle = "default";
        }
        // Resource colours replace the black and white defaults only for the WHITE theme, matching
        // the "white" style chosen just above.
        if (backgroundTheme == EditorHost.BackgroundTheme.WHITE) {
            this.tintColor = activity.getResources().getColor(R.color.a_color_black);
            this.highlightColor = activity.getResources().getColor(R.color.a_divide_line_color);
        }
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent because setContentView makes the dialog window its
        // container.
        contentView = inflater.inflate(R.layout.a_popup_collage_switch, null);
        // requestWindowFeature must run before setContentView, or Android throws. Removing the
        // title bar keeps the panel flush with the top of the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
        // Sizing the window to the whole display, for example 1080 by 2340 pixels, lets the
        // inflated layout, including dismissLayout, span the full screen.
        lp.width = d.widthPixels; // 宽度
        lp.height = d.heightPixels;
        View rootView = dialogWindow.getDecorView();
        // Zeroing the decor padding removes the default dialog inset, so the content starts at the
        // screen edges.
        rootView.setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // A fully transparent colour replaces the themed dialog background, so only the layout's
        // own drawing shows. The fullscreen flag then hides the status bar.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews must come before updateTypeIndicator, which dereferences the views that
        // initViews binds.
        initViews();
        updateTypeIndicator();
    }

    /**
     * Shows exactly one check mark, the one matching selectedType. The other three are hidden with
     * INVISIBLE, so the rows keep their size. It then starts the show animation and applies the
     * theme styling. applyTint runs last and may override the free and poster marks again.
     */
    public final void updateTypeIndicator() {
        if (selectedType != null) {
            if (selectedType == EditorHost.EditMode.Free) {
                freeCheck.setVisibility(View.VISIBLE);
                collageCheck.setVisibility(View.INVISIBLE);
                posterCheck.setVisibility(View.INVISIBLE);
                splicingCheck.setVisibility(View.INVISIBLE);
            } else if (selectedType == EditorHost.EditMode.Collage) {
                freeCheck.setVisibility(View.INVISIBLE);
                collageCheck.setVisibility(View.VISIBLE);
                posterCheck.setVisibility(View.INVISIBLE);
                splicingCheck.setVisibility(View.INVISIBLE);
            } else if (selectedType == EditorHost.EditMode.Poster) {
                freeCheck.setVisibility(View.INVISIBLE);
                collageCheck.setVisibility(View.INVISIBLE);
                posterCheck.setVisibility(View.VISIBLE);
                splicingCheck.setVisibility(View.INVISIBLE);
            } else if (selectedType == EditorHost.EditMode.Splicing) {
                freeCheck.setVisibility(View.INVISIBLE);
                collageCheck.setVisibility(View.INVISIBLE);
                posterCheck.setVisibility(View.INVISIBLE);
                splicingCheck.setVisibility(View.VISIBLE);
            }
        }
        animatePanel(true);
        applyTint();
    }

    /**
     * Every view is looked up in contentView, so this works only after onCreate has inflated it.
     * All registered clicks go to this dialog's onClick.
     */
    public final void initViews() {
        collageCheck = contentView.findViewById(R.id.iv_collage_check);
        freeCheck = contentView.findViewById(R.id.iv_free_check);
        collageLayout = contentView.findViewById(R.id.id_collage_layout);
        freeLayout = contentView.findViewById(R.id.id_free_layout);
        panelLayout = contentView.findViewById(R.id.id_switch_panel_layout);
        dismissLayout = contentView.findViewById(R.id.id_dismiss_layout);
        posterLayout = contentView.findViewById(R.id.id_poster_layout);
        splicingLayout = contentView.findViewById(R.id.id_splicing_layout);
        posterCheck = contentView.findViewById(R.id.iv_poster_check);
        collageImage = contentView.findViewById(R.id.iv_collage_img);
        collageText = contentView.findViewById(R.id.tv_collage_text);
        freeImage = contentView.findViewById(R.id.iv_free_img);
        freeText = contentView.findViewById(R.id.tv_free_text);
        posterImage = contentView.findViewById(R.id.iv_poster_img);
        posterText = contentView.findViewById(R.id.tv_poster_text);
        splicingImage = contentView.findViewById(R.id.iv_splicing_img);
        splicingText = contentView.findViewById(R.id.tv_splicing_text);
        splicingCheck = contentView.findViewById(R.id.iv_splicing_check);
        dismissLayout.setOnClickListener(this);
        collageCheck.setOnClickListener(this);
        freeCheck.setOnClickListener(this);
        posterCheck.setOnClickListener(this);
        collageLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        panelLayout.setOnClickListener(this);
        posterLayout.setOnClickListener(this);
        splicingLayout.setOnClickListener(this);
    }

    /**
     * Runs three 500 ms animators in parallel: a vertical slide of panelLayout by the panel
     * height, an alpha ramp between 0 and 1, and a second alpha ramp between 0 and 0.9. Both alpha
     * animators write panelLayout's alpha.
     */
    public final void animatePanel(boolean visible) {
        Resources res = activity.getResources();
        int panelTranslationY = res.getDimensionPixelOffset(R.dimen.a_switch_panel_height);
        // Showing runs from -h to 0 and hiding runs from 0 to -h. With a 200 px panel height,
        // showing moves the panel from 200 px above its place down into place.
        ValueAnimator animator = ValueAnimator.ofFloat(!visible ? 0f : -panelTranslationY, visible ? 0 : -panelTranslationY);
        animator.addUpdateListener(animation -> onPanelAnimationUpdate(panelTranslationY, visible, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
            }
        });
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(visible ? 0 : 1, visible ? 1 : 0);
        alphaAnimator.addUpdateListener(animation -> onAlphaAnimationUpdate(animation));
        // Showing ramps from 0 to 0.9 and hiding ramps from 0.9 to 0, so this animator ends at 0.9
        // opacity rather than full opacity.
        ValueAnimator dialogAlphaAnimator = ValueAnimator.ofFloat(!visible ? 0.9f : 0.0f, visible ? 0.9f : 0.0f);
        dialogAlphaAnimator.addUpdateListener(animation -> onFadeAnimationUpdate(visible, animation));
        animator.setDuration(500);
        alphaAnimator.setDuration(500);
        dialogAlphaAnimator.setDuration(500);
        animator.start();
        alphaAnimator.start();
        dialogAlphaAnimator.start();
    }

    /**
     * Visibility changes only when the value equals -h exactly. When showing, that is the start
     * value, so the panel becomes visible at once. When hiding, it is the end value, so the panel
     * is removed from layout. animating is cleared on each frame and set only on the frame that
     * reaches the target.
     */
    public final void onPanelAnimationUpdate(int panelTranslationY, boolean visible, ValueAnimator animation) {
        float translationY = (float) animation.getAnimatedValue();
        animating = false;
        panelLayout.setTranslationY(translationY);
        if (translationY == -panelTranslationY) {
            if (visible) {
                panelLayout.setVisibility(View.VISIBLE);
            } else {
                panelLayout.setVisibility(View.GONE);
            }
        }
        if ((visible && translationY == 0) || (!visible && translationY == -panelTranslationY)) {
            animating = true;
        }
    }

    public final void onAlphaAnimationUpdate(ValueAnimator animation) {
        float translationY = (float) animation.getAnimatedValue();
        panelLayout.setAlpha(translationY);
    }

    /**
     * Zero is the first value when showing and the last value when hiding. So the panel becomes
     * VISIBLE at the start of the fade-in and GONE once it has fully faded.
     */
    public final void onFadeAnimationUpdate(boolean visible, ValueAnimator animation) {
        float translationTop = (float) animation.getAnimatedValue();
        panelLayout.setAlpha(translationTop);
        if (translationTop == 0) {
            if (visible) {
                panelLayout.setVisibility(View.VISIBLE);
            } else {
                panelLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setEditStartListener(EditStartListener listener) {
        this.listener = listener;
    }

    /**
     * Called just before a different mode is started, never when the popup is only dismissed.
     */
    public interface EditStartListener {
        void onEditStart();
    }

    /**
     * A check mark and its row share one branch, so tapping either one triggers the same switch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_free_check || id == R.id.id_free_layout) {
            // Free and poster are gated by DensityUtils.isValidConfig, which receives the mode
            // name. When it rejects, the anchor icon's rotation is reset to 0 and the popup closes
            // without switching. Collage and splicing skip this check.
            if (DensityUtils.isValidConfig(activity, editType, folder, title, mode, extraA, images, extraB, maxCount, "free", outputPath, isEditable)) {
                // Choosing the mode that is already active just closes the popup. The anchor
                // rotation is left unchanged on this path.
                if (activity != null && images != null && selectedType != EditorHost.EditMode.Free) {
                    if (listener != null) {
                        listener.onEditStart();
                    }
                    SaveSettings.Builder builder = new SaveSettings.Builder(activity)
                            .setImages(images)
                            .setThemeStyle(themeStyle).setSelectedType("free")
                            .setTitle(title)
                            .setFolder(folder)
                            .setOutputPath(outputPath)
                            .setMaxCount(maxCount)
                            .setExtraB(extraB)
                            .setExtraA(extraA)
                            .setExtraB(mode)
                            .setEditType(editType)
                            .setPreset(SaveSettings.getDefault())
                            .setSingleChoice(isSingleChoice);
                    // Dismissing before finish() keeps the dialog window from outliving the
                    // activity that owns it. The newly started editor then takes that activity's
                    // place.
                    builder.build().start();
                    dismiss();
                    activity.finish();
                } else {
                    dismiss();
                }
            } else {
                if (anchorView != null) {
                    anchorView.setRotation(0);
                }
                dismiss();
            }

        } else if (id == R.id.iv_collage_check || id == R.id.id_collage_layout) {
            if (activity != null && images != null && selectedType != EditorHost.EditMode.Collage) {
                if (listener != null) {
                    listener.onEditStart();
                }
                // Unlike the other modes, collage is selected through setCollageMode(true) and
                // gets no selected-type string.
                SaveSettings.Builder builder = new SaveSettings.Builder(activity)
                        .setImages(images)
                        .setCollageMode(true)
                        .setThemeStyle(themeStyle)
                        .setEditType(editType)
                        .setTitle(title)
                        .setFolder(folder)
                        .setOutputPath(outputPath)
                        .setMaxCount(maxCount)
                        .setExtraB(extraB)
                        .setExtraA(extraA)
                        .setExtraB(mode)
                        .setPreset(SaveSettings.getDefault())
                        .setSingleChoice(isSingleChoice);
                builder.build().start();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        } else if (id == R.id.iv_poster_check || id == R.id.id_poster_layout) {
            if (DensityUtils.isValidConfig(activity, editType, folder, title, mode, extraA, images, extraB, maxCount, "poster", outputPath, isEditable)) {
                if (activity != null && images != null && selectedType != EditorHost.EditMode.Poster) {
                    if (listener != null) {
                        listener.onEditStart();
                    }
                    SaveSettings.Builder builder = new SaveSettings.Builder(activity)
                            .setImages(images)
                            .setThemeStyle(themeStyle)
                            .setSelectedType("poster")
                            .setEditType(editType)
                            .setTitle(title)
                            .setFolder(folder)
                            .setOutputPath(outputPath)
                            .setMaxCount(maxCount)
                            .setExtraB(extraB)
                            .setExtraA(extraA)
                            .setExtraB(mode)
                            .setPreset(SaveSettings.getDefault())
                            .setSingleChoice(isSingleChoice);
                    builder.build().start();
                    dismiss();
                    activity.finish();
                } else {
                    dismiss();
                }
            } else {
                if (anchorView != null) {
                    anchorView.setRotation(0);
                }
                dismiss();
            }

        } else if (id == R.id.id_dismiss_layout || id == R.id.id_switch_panel_layout) {
            // Both the backdrop and the panel itself close the popup, and the anchor icon's
            // rotation is reset to 0 first.
            if (anchorView != null) {
                anchorView.setRotation(0);
            }
            dismiss();
        } else if (id == R.id.iv_splicing_check || id == R.id.id_splicing_layout) {
            if (activity != null && images != null && selectedType != EditorHost.EditMode.Splicing) {
                if (listener != null) {
                    listener.onEditStart();
                }
                SaveSettings.Builder builder = new SaveSettings.Builder(activity)
                        .setImages(images)
                        .setThemeStyle(themeStyle)
                        .setSelectedType("splicing")
                        .setEditType(editType)
                        .setTitle(title)
                        .setFolder(folder)
                        .setOutputPath(outputPath)
                        .setMaxCount(maxCount)
                        .setExtraB(extraB)
                        .setExtraA(extraA)
                        .setExtraB(mode)
                        .setPreset(SaveSettings.getDefault())
                        .setSingleChoice(isSingleChoice);
                builder.build().start();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Any style other than "default", which in practice means "white", gets rounded row
     * backgrounds and tintColor on every icon and label.
     */
    public final void applyTint() {
        if (!"default".equals(themeStyle)) {
            collageLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.a_shape_dialog_round_corner_8dp));
            freeLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.a_shape_dialog_round_corner_8dp));
            posterLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.a_shape_dialog_round_corner_8dp));
            splicingLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.a_shape_dialog_round_corner_8dp));
            collageImage.setColorFilter(tintColor);
            collageText.setTextColor(tintColor);
            freeImage.setColorFilter(tintColor);
            freeText.setTextColor(tintColor);
            posterImage.setColorFilter(tintColor);
            posterText.setTextColor(tintColor);
            splicingImage.setColorFilter(tintColor);
            splicingText.setTextColor(tintColor);
        }
        // For the "collageSplicing" edit type only, the folder drives the free and poster marks
        // rather than selectedType. They are hidden when DensityUtils.isLayoutFolder accepts the
        // folder; otherwise both are shown with the selected-channel icon. Because this runs after
        // updateTypeIndicator, it overrides the visibility set there.
        if ("collageSplicing".equals(editType)) {
            if (DensityUtils.isLayoutFolder(activity, folder)) {
                posterCheck.setVisibility(View.GONE);
                freeCheck.setVisibility(View.GONE);
            } else {
                posterCheck.setImageResource(R.mipmap.a_ic_selected_channel);
                freeCheck.setImageResource(R.mipmap.a_ic_selected_channel);
                posterCheck.setVisibility(View.VISIBLE);
                freeCheck.setVisibility(View.VISIBLE);
            }
            // These marks use fixed colours rather than tintColor: white for the "default" style
            // and black for any other style.
            if ("default".equals(themeStyle)) {
                posterCheck.setColorFilter(Color.WHITE);
                freeCheck.setColorFilter(Color.WHITE);
            } else {
                posterCheck.setColorFilter(Color.BLACK);
                freeCheck.setColorFilter(Color.BLACK);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
