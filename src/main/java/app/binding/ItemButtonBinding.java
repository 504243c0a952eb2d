/*
 * Holds the views of a list row with a thumbnail, title, duration text, size text, divider and
 * image button. It also holds the three inputs (context, media item, click listener) that
 * ItemButtonBindingImpl turns into view state. Callers inflate through the static methods and then
 * call the three setters, and each setter only schedules a rebind.
 */
package app.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.LayoutIds2;

public abstract class ItemButtonBinding extends ViewDataBinding {

    /**
     * The only view here that takes the click listener; the row itself gets none.
     */
    public final AppCompatImageButton button;

    public final ConstraintLayout root;

    public final AppCompatTextView titleText;

    public final View divider;

    public final AppCompatTextView durationText;

    public final AppCompatImageView thumbnail;

    /**
     * Inputs read by the implementation's executeBindings(): the context for the size text, the listener for the
     * button, and the item for the texts and thumbnail.
     */
    public Context bvContext;
    public MediaItem2 videoItem;
    public View.OnClickListener bvClick;

    /**
     * Views are assigned in parameter order: image button, root, title, divider, duration text,
     * thumbnail. The implementation fills each one from a fixed slot of the binding array.
     */
    public ItemButtonBinding(Object bindingComponent, View view, int localFieldCount, AppCompatImageButton appCompatImageButton, ConstraintLayout constraintLayout, AppCompatTextView appCompatTextView, View view2, AppCompatTextView appCompatTextView2, AppCompatImageView appCompatImageView) {
        super(bindingComponent, view, localFieldCount);
        this.button = appCompatImageButton;
        this.root = constraintLayout;
        this.titleText = appCompatTextView;
        this.divider = view2;
        this.durationText = appCompatTextView2;
        this.thumbnail = appCompatImageView;
    }

    public static ItemButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null binding component.
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static ItemButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {

        // Throws ClassCastException if the binding class registered for the item_button layout is
        // not this type or a subclass.
        return (ItemButtonBinding) inflateInternal(layoutInflater, LayoutIds2.item_button, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * Sets the button's listener on the next executeBindings.
     */
    public abstract void setClickListener(View.OnClickListener onClickListener);

    /**
     * Feeds the size text only, which is computed from the item together with this context.
     */
    public abstract void setContext(Context context);

    /**
     * Drives the title, duration, size text and thumbnail; a null item blanks the texts.
     */
    public abstract void setVideoItem(MediaItem2 mediaItem);
}
