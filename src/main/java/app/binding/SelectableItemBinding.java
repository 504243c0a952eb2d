package app.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.LayoutIds2;

/**
 * Base for the selectableItem layout. It holds the same views as VideoInfoBinding plus checkBox.
 * Bound fields must be set through the setters, because direct writes raise no dirty bit: so the fields are
 * protected and read through getters, and Kotlin's binding.video = item calls setVideo.
 */
public abstract class SelectableItemBinding extends androidx.databinding.ViewDataBinding {
    public final AppCompatCheckBox checkBox;
    public final AppCompatImageButton button;
    public final AppCompatTextView durationText;
    public final View dividerView;
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView thumbnail;
    public final AppCompatTextView titleText;
    protected Context context;
    protected View.OnClickListener listener;
    protected MediaItem2 video;

    /**
     * checkBox comes first, before rootLayout. Subclasses must pass their bindings slots in this
     * exact order.
     */
    public SelectableItemBinding(Object bindingComponent, View view, int localFieldCount, AppCompatCheckBox checkBox, ConstraintLayout rootLayout, AppCompatTextView titleText, AppCompatImageButton button, View dividerView, AppCompatTextView durationText, AppCompatImageView thumbnail) {
        super(bindingComponent, view, localFieldCount);
        this.checkBox = checkBox;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.button = button;
        this.dividerView = dividerView;
        this.durationText = durationText;
        this.thumbnail = thumbnail;
    }

    public static SelectableItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Only this overload calls getDefaultComponent(). It then passes a null binding component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static SelectableItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The cast throws ClassCastException if the layout does not yield a SelectableItemBinding.
        return (SelectableItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(layoutInflater, LayoutIds2.selectableItem, viewGroup, attachToRoot, bindingComponent);
    }

    public Context getContext() { return context; }

    public View.OnClickListener getListener() { return listener; }

    public MediaItem2 getVideo() { return video; }

    public abstract void setContext(Context context);

    public abstract void setListener(View.OnClickListener onClickListener);

    public abstract void setVideo(MediaItem2 mediaItem);
}
