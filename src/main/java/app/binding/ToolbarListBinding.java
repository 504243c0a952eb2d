/*
 * Abstract base for the toolbarList layout, holding its RecyclerView, its MaterialToolbar and a
 * listener field, with inflate overloads that build the concrete binding, such as
 * ToolbarListFragmentBinding, through the data binding library.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.videotoolui.LayoutIds2;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class ToolbarListBinding extends androidx.databinding.ViewDataBinding {
    public final RecyclerView recyclerView;
    public final MaterialToolbar toolbar;
    /**
     * Public and written by the subclass's setListener; nothing in this class reads it.
     */
    public View.OnClickListener listener;

    public ToolbarListBinding(Object bindingComponent, View view, int localFieldCount, RecyclerView recyclerView, MaterialToolbar materialToolbar) {
        super(bindingComponent, view, localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = materialToolbar;
    }

    public static ToolbarListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Only this overload calls getDefaultComponent(). It then passes a null binding component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static ToolbarListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The result is cast to this type, and when attachToRoot is true LayoutInflater adds the
        // inflated views to viewGroup.
        return (ToolbarListBinding) androidx.databinding.ViewDataBinding.inflateInternal(layoutInflater, LayoutIds2.toolbarList, viewGroup, attachToRoot, bindingComponent);
    }

    public abstract void setListener(View.OnClickListener onClickListener);
}
