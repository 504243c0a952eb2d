package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base for the single-text layout. It only holds the text view. The subclass maps the
 * views and handles rebinds.
 */
public abstract class SingleTextBinding extends ViewDataBinding {
    public final AppCompatTextView textView;
    public SingleTextBinding(Object obj, View view, int i, AppCompatTextView appCompatTextView) {
        super(obj, view, i);

        this.textView = appCompatTextView;

    }

    /**
     * Inflates with no binding component. The attach flag goes to the inflater unchanged.
     */
    public static SingleTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {

        DataBindingUtil.getDefaultComponent();

        return inflateWith(layoutInflater, viewGroup, z, null);
    }

    /**
     * obj is used as the binding component, and null means none.
     */
    public static SingleTextBinding inflateWith(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {

        return (SingleTextBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fenvaro.videotoolui.LayoutIds2.singleText, viewGroup, z, obj);
    }
}
