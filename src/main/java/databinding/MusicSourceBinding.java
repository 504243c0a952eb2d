/*
 * Binds the music source screen by finding eight required children under a LinearLayout root and
 * holding them in final public fields. inflate creates the layout unattached, optionally adds it
 * to the parent, and delegates to bind. bind looks each id up in a fixed order and either fails on
 * the first missing view or builds the binding from the array of found views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.R;

import ids.ViewIds;

/** View binding of layout/music_source: the "extra" and "local" audio tabs, the pick-file button and the tab content. */
public final class MusicSourceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View extraTab;
    @NonNull
    public final TextView extraLabel;
    @NonNull
    public final View extraIndicator;
    @NonNull
    public final View localTab;
    @NonNull
    public final TextView localLabel;
    @NonNull
    public final View localIndicator;
    @NonNull
    public final View pickFileButton;
    @NonNull
    public final FrameLayout fragmentContainer;

    private MusicSourceBinding(@NonNull LinearLayout rootView, @NonNull View extraTab, @NonNull TextView extraLabel,
            @NonNull View extraIndicator, @NonNull View localTab, @NonNull TextView localLabel,
            @NonNull View localIndicator, @NonNull View pickFileButton, @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.extraTab = extraTab;
        this.extraLabel = extraLabel;
        this.extraIndicator = extraIndicator;
        this.localTab = localTab;
        this.localLabel = localLabel;
        this.localIndicator = localIndicator;
        this.pickFileButton = pickFileButton;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MusicSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while leaving attachToRoot false lets the root get layout params from
        // the parent, and addView below does the attaching. If attachToParent is true and parent
        // is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.music_source, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static MusicSourceBinding bind(@NonNull View rootView) {
        // The order of this array fixes each view's index. The constructor call below casts index
        // 1 and index 4 to TextView and index 7 to FrameLayout, so any reordering here must be
        // matched there.
        int[] ids = {ViewIds.extraTab, ViewIds.extraLabel, ViewIds.extraIndicator, ViewIds.localTab,
                ViewIds.localLabel, ViewIds.localIndicator, ViewIds.pickFileButton, ViewIds.fragmentContainer};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Only the first missing view is reported, and getResourceName turns its id into
                // the package:type/name form for the message.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A view with the right id but a different class fails here with ClassCastException, as
        // does a root that is not a LinearLayout.
        return new MusicSourceBinding((LinearLayout) rootView, views[0], (TextView) views[1], views[2], views[3],
                (TextView) views[4], views[5], views[6], (FrameLayout) views[7]);
    }
}
