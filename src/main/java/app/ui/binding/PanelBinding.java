/*
 * Binds a small panel layout whose top view is a LinearLayoutCompat. bind looks up an icon and
 * four text views under the root and throws a NullPointerException naming the first id it does not
 * find. It then wraps the root and the children in a holder whose fields are all final. Three of
 * the four labels use the shared ids that VideoPreviewBinding and OptionsBinding also bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import resources.ResourceIds;

@SuppressWarnings("all")
public final class PanelBinding {
    @NonNull
    public final AppCompatImageView icon;

    /**
     * The root view itself, cast in bind. This class has no getRoot accessor, so callers read this
     * field directly.
     */
    @NonNull
    public final LinearLayoutCompat panel;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelThree;

    @NonNull
    public final AppCompatTextView labelFour;

    /**
     * Views arrive as panel, icon, then labels one to four. The four text views share a type, so a
     * swapped pair would compile without complaint.
     */
    public PanelBinding(
        @NonNull LinearLayoutCompat panel,
        @NonNull AppCompatImageView icon,
        @NonNull AppCompatTextView labelOne,
        @NonNull AppCompatTextView labelTwo,
        @NonNull AppCompatTextView labelThree,
        @NonNull AppCompatTextView labelFour
    ) {
        this.panel = panel;
        this.icon = icon;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    /**
     * Lookups run in a fixed order and stop at the first missing id. The root is cast only in the
     * return statement, so a root that is not a LinearLayoutCompat throws ClassCastException only
     * after all five children were found.
     */
    @NonNull
    public static PanelBinding bind(@NonNull View root) {
        int id = ResourceIds.panelIcon;
        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.sharedLabelOne;
        AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        id = ResourceIds.sharedLabelTwo;
        AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // The only label with a panel-specific id. The other three labels come from the shared
        // ids.
        id = ResourceIds.panelLabelThree;
        AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // labelFour is bound to sharedLabelThree, so a text view with that id must exist in this
        // layout as well as in the preview and options layouts.
        id = ResourceIds.sharedLabelThree;
        AppCompatTextView labelFour = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (labelFour == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        return new PanelBinding(
            (LinearLayoutCompat) root,
            icon,
            labelOne,
            labelTwo,
            labelThree,
            labelFour
        );
    }
}
