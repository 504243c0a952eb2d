/*
 * Holds typed references to the 27 views of the editor panel layout: a RelativeLayout root and 26
 * children found by ID. Callers either call inflate, which creates the layout from
 * LayoutIds.editor_panel and hands it to bind, or call bind directly on a view tree they already
 * have. bind resolves the children in a fixed order. It either returns a fully populated instance
 * or throws naming the first absent ID, so an instance built through bind never holds a null
 * field. The object keeps no state beyond these final references and does not change the views it
 * holds.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;
import com.fenvaro.video.editor.common.ui.widget.SharedHorizontalScrollView;


/**
 * All fields are final and set once in the constructor, so a new layout tree needs a new instance
 * from bind or inflate.
 */
public final class EditorPanelBinding2 {
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final FrameLayout frameFirst;
    @NonNull
    public final AppCompatImageView imageStart;
    @NonNull
    public final AppCompatImageView imageEnd;
    @NonNull
    public final LinearLayoutCompat toolsRow;
    /**
     * The ten labels labelFirst to labelTenth each have their own ID, panel_label_first to
     * panel_label_tenth, and bind resolves them in that order.
     */
    @NonNull
    public final AppCompatTextView labelFirst;
    @NonNull
    public final AppCompatTextView labelSecond;
    @NonNull
    public final AppCompatTextView labelThird;
    @NonNull
    public final AppCompatTextView labelFourth;
    @NonNull
    public final AppCompatTextView labelFifth;
    @NonNull
    public final AppCompatTextView labelSixth;
    @NonNull
    public final AppCompatTextView labelSeventh;
    @NonNull
    public final AppCompatTextView labelEighth;
    @NonNull
    public final AppCompatTextView labelNinth;
    @NonNull
    public final AppCompatTextView labelTenth;
    @NonNull
    public final LinearLayoutCompat optionsRow;
    @NonNull
    public final AppCompatImageView iconFirst;
    @NonNull
    public final AppCompatImageView iconSecond;
    @NonNull
    public final RelativeLayout panelRelative;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatImageView iconThird;
    @NonNull
    public final FrameLayout frameSecond;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayoutCompat controlsRow;
    /**
     * The view found under panel_scroll_view must be a SharedHorizontalScrollView or a subclass,
     * or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final SharedHorizontalScrollView scrollView;
    @NonNull
    public final RelativeLayout panelThird;
    @NonNull
    public final AppCompatTextView hintText;

    public EditorPanelBinding2(@NonNull RelativeLayout root, @NonNull FrameLayout frameFirst,
            @NonNull AppCompatImageView imageStart, @NonNull AppCompatImageView imageEnd,
            @NonNull LinearLayoutCompat toolsRow, @NonNull AppCompatTextView labelFirst,
            @NonNull AppCompatTextView labelSecond, @NonNull AppCompatTextView labelThird,
            @NonNull AppCompatTextView labelFourth, @NonNull AppCompatTextView labelFifth,
            @NonNull AppCompatTextView labelSixth, @NonNull AppCompatTextView labelSeventh,
            @NonNull AppCompatTextView labelEighth, @NonNull AppCompatTextView labelNinth,
            @NonNull AppCompatTextView labelTenth, @NonNull LinearLayoutCompat optionsRow,
            @NonNull AppCompatImageView iconFirst, @NonNull AppCompatImageView iconSecond,
            @NonNull RelativeLayout panelRelative, @NonNull AppCompatTextView titleText,
            @NonNull AppCompatImageView iconThird, @NonNull FrameLayout frameSecond,
            @NonNull ProgressBar progressBar, @NonNull LinearLayoutCompat controlsRow,
            @NonNull SharedHorizontalScrollView scrollView, @NonNull RelativeLayout panelThird,
            @NonNull AppCompatTextView hintText) {
        // These are plain reference assignments, so the binding and the inflated view tree share
        // the same view objects.
        this.root = root;
        this.frameFirst = frameFirst;
        this.imageStart = imageStart;
        this.imageEnd = imageEnd;
        this.toolsRow = toolsRow;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
        this.labelThird = labelThird;
        this.labelFourth = labelFourth;
        this.labelFifth = labelFifth;
        this.labelSixth = labelSixth;
        this.labelSeventh = labelSeventh;
        this.labelEighth = labelEighth;
        this.labelNinth = labelNinth;
        this.labelTenth = labelTenth;
        this.optionsRow = optionsRow;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.panelRelative = panelRelative;
        this.titleText = titleText;
        this.iconThird = iconThird;
        this.frameSecond = frameSecond;
        this.progressBar = progressBar;
        this.controlsRow = controlsRow;
        this.scrollView = scrollView;
        this.panelThird = panelThird;
        this.hintText = hintText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static EditorPanelBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.editor_panel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Any absent or wrongly typed child makes bind throw here, after the view may already have
        // been added to parent above.
        return bind(view);
    }

    @NonNull
    public static EditorPanelBinding2 bind(@NonNull View rootView) {
        // Declared outside the labelled block so that its value survives the break and the error
        // path after the block can read it.
        int id;
        missingId: {
            // Setting id before the lookup, not after it, is what lets the error path report the
            // exact view that failed; moving these assignments would make the message name the
            // wrong ID.
            id = EditorUiIds.panel_frame_first;
            // The cast applies to whatever view carries the ID. A view of another type throws
            // ClassCastException here, not the NullPointerException used for absent views.
            FrameLayout frameFirst = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameFirst != null) {
                id = EditorUiIds.panel_image_start;
                AppCompatImageView imageStart = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageStart != null) {
                    id = EditorUiIds.panel_image_end;
                    AppCompatImageView imageEnd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                    if (imageEnd != null) {
                        id = EditorUiIds.panel_tools_row;
                        LinearLayoutCompat toolsRow = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                        if (toolsRow != null) {
                            // The labels are searched first to tenth. If several are absent, only
                            // the first absent one in this order is reported, because the search
                            // stops at the first null.
                            id = EditorUiIds.panel_label_first;
                            AppCompatTextView labelFirst = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (labelFirst != null) {
                                id = EditorUiIds.panel_label_second;
                                AppCompatTextView labelSecond = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (labelSecond != null) {
                                    id = EditorUiIds.panel_label_third;
                                    AppCompatTextView labelThird = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (labelThird != null) {
                                        id = EditorUiIds.panel_label_fourth;
                                        AppCompatTextView labelFourth = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (labelFourth != null) {
                                            id = EditorUiIds.panel_label_fifth;
                                            AppCompatTextView labelFifth = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (labelFifth != null) {
                                                id = EditorUiIds.panel_label_sixth;
                                                AppCompatTextView labelSixth = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (labelSixth != null) {
                                                    id = EditorUiIds.panel_label_seventh;
                                                    AppCompatTextView labelSeventh = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (labelSeventh != null) {
                                                        id = EditorUiIds.panel_label_eighth;
                                                        AppCompatTextView labelEighth = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (labelEighth != null) {
                                                            id = EditorUiIds.panel_label_ninth;
                                                            AppCompatTextView labelNinth = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (labelNinth != null) {
                                                                id = EditorUiIds.panel_label_tenth;
                                                                AppCompatTextView labelTenth = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (labelTenth != null) {
                                                                    id = EditorUiIds.panel_options_row;
                                                                    LinearLayoutCompat optionsRow = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                                                                    if (optionsRow != null) {
                                                                        id = EditorUiIds.panel_icon_first;
                                                                        AppCompatImageView iconFirst = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (iconFirst != null) {
                                                                            id = EditorUiIds.panel_icon_second;
                                                                            AppCompatImageView iconSecond = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (iconSecond != null) {
                                                                                // panelRelative is found by ID like any other child,
                                                                                // whereas root is never looked up by ID but taken
                                                                                // from rootView itself.
                                                                                id = EditorUiIds.panel_relative;
                                                                                RelativeLayout panelRelative = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (panelRelative != null) {
                                                                                    id = EditorUiIds.panel_title_text;
                                                                                    AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (titleText != null) {
                                                                                        id = EditorUiIds.panel_icon_third;
                                                                                        AppCompatImageView iconThird = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (iconThird != null) {
                                                                                            id = EditorUiIds.panel_frame_second;
                                                                                            FrameLayout frameSecond = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (frameSecond != null) {
                                                                                                id = EditorUiIds.panel_progress_bar;
                                                                                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (progressBar != null) {
                                                                                                    id = EditorUiIds.panel_controls_row;
                                                                                                    LinearLayoutCompat controlsRow = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (controlsRow != null) {
                                                                                                        id = EditorUiIds.panel_scroll_view;
                                                                                                        SharedHorizontalScrollView scrollView = (SharedHorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (scrollView != null) {
                                                                                                            id = EditorUiIds.panel_third;
                                                                                                            RelativeLayout panelThird = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (panelThird != null) {
                                                                                                                // This is the last lookup; once hintText is found,
                                                                                                                // no further search runs and the instance is built.
                                                                                                                id = EditorUiIds.panel_hint_text;
                                                                                                                AppCompatTextView hintText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (hintText != null) {
                                                                                                                    // Reached only after all 26 lookups returned
                                                                                                                    // non-null. rootView is cast to RelativeLayout only
                                                                                                                    // at this point, so a root of another type fails
                                                                                                                    // with ClassCastException after every child was
                                                                                                                    // already found.
                                                                                                                    return new EditorPanelBinding2((RelativeLayout) rootView, frameFirst, imageStart, imageEnd, toolsRow, labelFirst, labelSecond, labelThird, labelFourth, labelFifth, labelSixth, labelSeventh, labelEighth, labelNinth, labelTenth, optionsRow, iconFirst, iconSecond, panelRelative, titleText, iconThird, frameSecond, progressBar, controlsRow, scrollView, panelThird, hintText);
                                                                                                                }
                                                                                                                // Reached only when the lookup just above returned
                                                                                                                // null. Control jumps past the labelled block
                                                                                                                // straight to the error path, with id unchanged.
                                                                                                                break missingId;
                                                                                                            }
                                                                                                            break missingId;
                                                                                                        }
                                                                                                        break missingId;
                                                                                                    }
                                                                                                    break missingId;
                                                                                                }
                                                                                                break missingId;
                                                                                            }
                                                                                            break missingId;
                                                                                        }
                                                                                        break missingId;
                                                                                    }
                                                                                    break missingId;
                                                                                }
                                                                                break missingId;
                                                                            }
                                                                            break missingId;
                                                                        }
                                                                        break missingId;
                                                                    }
                                                                    break missingId;
                                                                }
                                                                break missingId;
                                                            }
                                                            break missingId;
                                                        }
                                                        break missingId;
                                                    }
                                                    break missingId;
                                                }
                                                break missingId;
                                            }
                                            break missingId;
                                        }
                                        break missingId;
                                    }
                                    break missingId;
                                }
                                break missingId;
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        // Turns the numeric ID into its resource name in the platform's "package:type/entry" form
        // so the message is readable. The local reuses the block label's name, which Java allows
        // because labels and variables live in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Every absent view ends here with a NullPointerException whose message is the fixed
        // prefix followed by the resource name, so the method never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
