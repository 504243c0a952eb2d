/*
 * Declares the two views of a video category item for data binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal, which inflates the layout and builds its binding through the
 * data binding runtime. The shorter overloads fill in the default DataBindingComponent, and the
 * one-argument form also passes a null parent with no attaching.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import videoeditor.videomaker.video.master.R;

/** Binding of layout/layout_item_video_category. Fields are set once in the constructor. */
public abstract class VideoCategoryBinding extends ViewDataBinding {
    @NonNull
    public final ImageView categoryCover;

    @NonNull
    public final TextView categoryTitle;

    protected VideoCategoryBinding(Object bindingComponent, View root, int localFieldCount, ImageView categoryCover, TextView categoryTitle) {
        super(bindingComponent, root, localFieldCount);
        this.categoryCover = categoryCover;
        this.categoryTitle = categoryTitle;
    }

    @NonNull
    public static VideoCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater does not turn the root's layout_ attributes into layout
        // params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VideoCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VideoCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal's generic result is cast to VideoCategoryBinding on return, so a layout
        // bound to a different class would fail at this call with ClassCastException.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_item_video_category, root, attachToRoot, component);
    }
}
