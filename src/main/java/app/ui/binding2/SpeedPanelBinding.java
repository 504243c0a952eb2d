/*
 * Gives typed access to the views of the speed panel layout: an icon, a label, a preview image, a
 * RecyclerView, an action button, a seek bar and value and unit texts. inflate creates the layout
 * from LayoutIds.speedPanel and hands the root to bind. bind checks eight children one after
 * another in a fixed order and stops at the first one it cannot find. The result is a holder of
 * final references whose root is the layout's LinearLayoutCompat.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;


public final class SpeedPanelBinding {
    public final AppCompatImageView icon;
    public final AppCompatTextView label;
    public final AppCompatImageView preview;
    public final RecyclerView list;
    public final AppCompatImageButton actionButton;
    public final AppCompatSeekBar seekBar;
    /**
     * The root is the inflated view itself, not a looked-up child. It is what callers add to the
     * screen when they inflate without attaching.
     */
    public final LinearLayoutCompat root;
    public final AppCompatTextView valueText;
    public final AppCompatTextView unitText;

    public SpeedPanelBinding(
        LinearLayoutCompat root,
        AppCompatImageView icon,
        AppCompatTextView label,
        AppCompatImageView preview,
        RecyclerView list,
        AppCompatImageButton actionButton,
        AppCompatSeekBar seekBar,
        AppCompatTextView valueText,
        AppCompatTextView unitText) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.preview = preview;
        this.list = list;
        this.actionButton = actionButton;
        this.seekBar = seekBar;
        this.valueText = valueText;
        this.unitText = unitText;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Inflation always passes false so that attaching is decided here. With attachToParent true,
     * the root is added at the end of parent's children, and parent must be non-null.
     */
    public static SpeedPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(LayoutIds.speedPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup runs only after the previous one returned a view, so the order of the checks
     * decides which ID is reported when several views are missing.
     */
    public static SpeedPanelBinding bind(View root) {
        int id;
        id = EditorUiIds.speedIcon;
        // Each cast assumes the view under that ID has the declared widget type. A view of another
        // type throws ClassCastException at the cast, before any null check runs.
        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (icon != null) {
            id = EditorUiIds.speedLabel;
            AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
            if (label != null) {
                id = EditorUiIds.speedPreview;
                AppCompatImageView preview = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
                if (preview != null) {
                    // The list is looked up under the shared EditorUiIds.itemList constant, which
                    // ToolPanelBinding also uses. In this layout that ID must resolve to a
                    // RecyclerView.
                    id = EditorUiIds.itemList;
                    RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, id);
                    if (list != null) {
                        id = EditorUiIds.speedActionButton;
                        AppCompatImageButton actionButton = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                        if (actionButton != null) {
                            id = EditorUiIds.speedSeekBar;
                            AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(root, id);
                            if (seekBar != null) {
                                id = EditorUiIds.speedValueText;
                                AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                                if (valueText != null) {
                                    id = EditorUiIds.speedUnitText;
                                    AppCompatTextView unitText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                                    if (unitText != null) {
                                        // This is the only path that returns. It is reached when
                                        // all eight lookups are non-null, and only then is the
                                        // root cast to LinearLayoutCompat.
                                        return new SpeedPanelBinding(
                                                (LinearLayoutCompat) root,
                                                icon,
                                                label,
                                                preview,
                                                list,
                                                actionButton,
                                                seekBar,
                                                valueText,
                                                unitText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The throw is reached only through a null lookup. getResourceName turns the numeric id
        // into its resource name, so the message reads "Missing required view with ID: " followed
        // by that name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

}
