/*
 * Wraps a layout holding a single text view, exposed as textView, with factories that inflate the
 * layout identified by LayoutIds2.singleText. There are no inputs to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {
    public final AppCompatTextView textView;
    public SingleTextBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView appCompatTextView) {
        super(bindingComponent, view, localFieldCount);

        this.textView = appCompatTextView;

    }

    public static SingleTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {

        // The returned component is discarded, and null goes to inflateWith.
        DataBindingUtil.getDefaultComponent();

        return inflateWith(layoutInflater, viewGroup, attachToRoot, null);
    }

    /**
     * The binding component is passed through, and null means none.
     */
    public static SingleTextBinding inflateWith(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {

        // Throws ClassCastException unless the binding created for this layout is a
        // SingleTextBinding.
        return (SingleTextBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fenvaro.videotoolui.LayoutIds2.singleText, viewGroup, attachToRoot, bindingComponent);
    }
}
