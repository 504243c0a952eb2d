/*
 * Holds the views of a video panel layout, together with a click listener and a
 * MediaStoreViewModel. The views are an app bar, a toolbar, two text views, a divider, a
 * container, an icon and two RecyclerViews. The constructor fixes the view fields once, and the
 * subclass applies the listener to some of them on each binding pass. The static inflate methods
 * pass LayoutIds2.videoPanel to inflateInternal and cast the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.videotoolui.LayoutIds2;
import com.fenvaro.videotoolui.ui.viewmodels.MediaStoreViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * 视频应用面板布局的数据绑定基类。
 */
public abstract class VideoPanelBinding extends ViewDataBinding {

    /** 点击事件监听器 */
    public View.OnClickListener clickHandler;
    /** 视图模型 */
    public MediaStoreViewModel viewModel;

    public final AppBarLayout appBar;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    /**
     * Typed only as View, so only View methods are available through it. The subclass attaches the
     * click listener to it.
     */
    public final View divider;
    /**
     * listOne and listTwo share a type, so which list is which depends only on the argument order
     * in the subclass's constructor call.
     */
    public final RecyclerView listOne;
    public final ConstraintLayout container;
    public final AppCompatImageView icon;
    public final RecyclerView listTwo;
    public final MaterialToolbar toolbar;

    /**
     * Takes the views positionally, so the subclass must pass them in this order. Same-typed
     * arguments can be swapped without a compile error.
     */
    public VideoPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             AppBarLayout appBar, AppCompatTextView titleText,
                             AppCompatTextView subtitleText, View divider, RecyclerView listOne,
                             ConstraintLayout container, AppCompatImageView icon,
                             RecyclerView listTwo, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.listOne = listOne;
        this.container = container;
        this.icon = icon;
        this.listTwo = listTwo;
        this.toolbar = toolbar;
    }

    /**
     * The subclass stores the listener and requests a rebind, so it reaches the views on the next
     * pass.
     */
    public abstract void setClickHandler(View.OnClickListener clickHandler);

    /**
     * The subclass only stores the model; no view is refreshed when it changes.
     */
    public abstract void setViewModel(MediaStoreViewModel viewModel);

    public static VideoPanelBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // The returned default component is not kept; null is forwarded as the component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

    public static VideoPanelBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent,
                                             Object component) {
        // The cast throws ClassCastException if the layout is bound to a class outside this
        // hierarchy.
        return (VideoPanelBinding) inflateInternal(inflater,
                LayoutIds2.videoPanel, parent, attachToParent, component);
    }
}
