/*
 * Holds the views of a toolbar-plus-list layout, together with a VideoToolViewModel variable. The
 * views are an app bar, a toolbar, two text views and a RecyclerView. The constructor fixes the
 * view fields for the life of the binding. The static inflate methods pass
 * LayoutIds2.toolbarRecycler to inflateInternal and cast the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.videotoolui.LayoutIds2;
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * 工具栏 + 列表布局的数据绑定基类。
 */
public abstract class ToolbarRecyclerBinding extends ViewDataBinding {

    /**
     * Assigned only through setViewModel; the subclass stores it without refreshing any view.
     */
    public VideoToolViewModel viewModel;

    public final AppBarLayout appBar;
    public final RecyclerView recyclerView;
    public final MaterialToolbar toolbar;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    /**
     * Arguments arrive in a fixed order that subclasses must match. titleText and subtitleText
     * share a type, so swapping them would compile but swap the views.
     */
    public ToolbarRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppBarLayout appBar, RecyclerView recyclerView, MaterialToolbar toolbar,
                                  AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(VideoToolViewModel viewModel);

    public static ToolbarRecyclerBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        // The returned default component is not kept; null is forwarded as the component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

    public static ToolbarRecyclerBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent,
                                                  Object component) {
        // The cast throws ClassCastException if the layout id is bound to a class outside this
        // hierarchy.
        return (ToolbarRecyclerBinding) inflateInternal(inflater,
                LayoutIds2.toolbarRecycler, parent, attachToParent, component);
    }
}
