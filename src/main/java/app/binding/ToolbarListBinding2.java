/*
 * Holds the five views of a layout made of an app bar, a toolbar, two text views and a
 * RecyclerView, plus a VideoToolViewModel variable. The static inflate methods pass
 * LayoutIds2.FragmentMediaTranscode to inflateInternal and cast the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.LayoutIds2;

public abstract class ToolbarListBinding2 extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatTextView titleText;
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    /**
     * Assigned through setViewModel. No view reads it, so changing it refreshes nothing.
     */
    public com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel viewModel;

    public ToolbarListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                               androidx.appcompat.widget.AppCompatTextView titleText,
                               com.google.android.material.appbar.AppBarLayout appBar,
                               androidx.recyclerview.widget.RecyclerView recyclerView,
                               com.google.android.material.appbar.MaterialToolbar toolbar,
                               androidx.appcompat.widget.AppCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel viewModel);

    public static ToolbarListBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The returned default component is not kept; the call below forwards null as the
        // component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static ToolbarListBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if LayoutIds2.FragmentMediaTranscode is bound to a
        // class outside this hierarchy.
        return (ToolbarListBinding2) inflateInternal(inflater, LayoutIds2.FragmentMediaTranscode, root, attachToRoot, component);
    }
}
