/*
 * Holds the four views of an inflated toolbar layout (app bar, title text, navigation image,
 * toolbar) and a click listener for a subclass to apply. The static inflate methods hand the
 * layout id to ViewDataBinding.inflateInternal. ToolbarBindingImpl stores the listener through
 * setClickListener and sets it on navButton when bindings execute.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolui.LayoutIds2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class ActivityToolbarBinding extends ViewDataBinding {

    public final AppBarLayout appBar;

    public final AppCompatTextView titleText;

    public final AppCompatImageView navButton;

    public final MaterialToolbar toolbar;

    /**
     * Written by setClickListener and read on the next executeBindings; a null value is passed on
     * and removes any listener from the view.
     */
    public View.OnClickListener bvClick;

    public ActivityToolbarBinding(Object bindingComponent, View view, int localFieldCount, AppBarLayout appBarLayout, AppCompatTextView appCompatTextView, AppCompatImageView appCompatImageView, MaterialToolbar materialToolbar) {
        super(bindingComponent, view, localFieldCount);
        this.appBar = appBarLayout;
        this.titleText = appCompatTextView;
        this.navButton = appCompatImageView;
        this.toolbar = materialToolbar;
    }

    public static ActivityToolbarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null binding component.
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static ActivityToolbarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The cast succeeds only if the binding class registered for this layout is this type or a
        // subclass; otherwise it throws ClassCastException.
        return (ActivityToolbarBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds2.activity_toolbar, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * Implementations store the listener, mark it dirty and request a rebind instead of touching
     * the view directly.
     */
    public abstract void setClickListener(View.OnClickListener onClickListener);
}
