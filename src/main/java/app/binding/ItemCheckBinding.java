/*
 * Holds the views of a selectable list row: a thumbnail, title, duration text, divider and check
 * box. It also holds the context, media item and click listener that ItemCheckBindingImpl applies.
 * Callers inflate it through the static methods and then call the three setters, each of which
 * schedules a rebind instead of updating views directly.
 */
package app.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.LayoutIds2;

public abstract class ItemCheckBinding extends ViewDataBinding {

    /**
     * Not wired by the binding implementation; the click listener goes to root instead.
     */
    public final AppCompatCheckBox checkBox;

    public final ConstraintLayout root;

    public final AppCompatTextView titleText;

    public final View divider;

    public final AppCompatTextView durationText;

    public final AppCompatImageView thumbnail;

    /**
     * Inputs read by the implementation's executeBindings(): the context for the size text, the listener for the
     * root, and the item for the texts and thumbnail.
     */
    public Context bvContext;
    public View.OnClickListener bvClick;
    public MediaItem2 bvItem;

    /**
     * Views are assigned in parameter order: check box, root, title, divider, duration text,
     * thumbnail. The implementation fills each one from a fixed slot of the binding array.
     */
    public ItemCheckBinding(Object bindingComponent, View view, int localFieldCount, AppCompatCheckBox appCompatCheckBox, ConstraintLayout constraintLayout, AppCompatTextView appCompatTextView, View view2, AppCompatTextView appCompatTextView2, AppCompatImageView appCompatImageView) {
        super(bindingComponent, view, localFieldCount);
        this.checkBox = appCompatCheckBox;
        this.root = constraintLayout;
        this.titleText = appCompatTextView;
        this.divider = view2;
        this.durationText = appCompatTextView2;
        this.thumbnail = appCompatImageView;
    }

    public static ItemCheckBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null binding component.
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    /**
     * Throws ClassCastException if the binding class registered for the item_check layout is not
     * this type or a subclass.
     */
    public static ItemCheckBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {

        // When attachToRoot is true, the view is also attached to viewGroup.
        return (ItemCheckBinding) inflateInternal(layoutInflater, LayoutIds2.item_check, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * The listener lands on the whole row's root layout, not on the check box.
     */
    public abstract void setClickListener(View.OnClickListener onClickListener);

    /**
     * Only the size text uses the context, combined with the item.
     */
    public abstract void setContext(Context context);

    /**
     * Drives the title, duration, size text and thumbnail; a null item blanks the texts.
     */
    public abstract void setVideoItem(MediaItem2 mediaItem);
}
