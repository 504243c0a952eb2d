/*
 * Holds the three views of the checkableItem layout, a root ConstraintLayout, a checkbox and a
 * title, as final fields that a subclass fills through the constructor. The static inflate
 * overloads pass LayoutIds2.checkableItem to the data binding library, which creates the concrete
 * binding, such as CheckableRowBinding, and the result is cast back to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.videotoolui.LayoutIds2;

public abstract class CheckableItemBinding extends androidx.databinding.ViewDataBinding {
    public final AppCompatCheckBox checkBox;
    public final ConstraintLayout rootLayout;
    public final AppCompatTextView titleText;

    public CheckableItemBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout constraintLayout, AppCompatCheckBox appCompatCheckBox, AppCompatTextView appCompatTextView) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = constraintLayout;
        this.checkBox = appCompatCheckBox;
        this.titleText = appCompatTextView;
    }

    public static CheckableItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Only this overload calls getDefaultComponent(). It then passes a null binding component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    /**
     * When attachToRoot is true, LayoutInflater adds the inflated views to viewGroup. The cast
     * throws ClassCastException if the library returns a binding of another type for this layout.
     */
    public static CheckableItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        return (CheckableItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(layoutInflater, LayoutIds2.checkableItem, viewGroup, attachToRoot, bindingComponent);
    }
}
