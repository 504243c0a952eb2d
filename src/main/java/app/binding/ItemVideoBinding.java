/*
 * Holds the views of a video row: an info layout, play and more buttons, a thumbnail layout,
 * title, duration and size texts, and a thumbnail image. It also holds fields for a media item, a
 * context and a click listener. A subclass is expected to implement the three abstract setters.
 * The static methods inflate the item_video layout and return the binding.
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

public abstract class ItemVideoBinding extends ViewDataBinding {


    public final ConstraintLayout infoLayout;

    public final AppCompatImageButton playButton;

    public final AppCompatImageButton moreButton;

    public final ConstraintLayout thumbLayout;

    public final AppCompatTextView titleText;

    public final AppCompatTextView durationText;

    public final AppCompatImageView thumbnail;

    public final AppCompatTextView sizeText;

    /**
     * Public input fields, but nothing in this class reads or writes them.
     */
    public MediaItem2 bvItem;
    public Context bvContext;
    public View.OnClickListener bvClick;

    /**
     * Views are assigned in parameter order: info layout, play button, more button, thumbnail
     * layout, title, duration, thumbnail, size text. Both image buttons share a type, so swapping
     * those two arguments would still compile.
     */
    public ItemVideoBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout constraintLayout, AppCompatImageButton appCompatImageButton, AppCompatImageButton appCompatImageButton2, ConstraintLayout constraintLayout2, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView3) {
        super(bindingComponent, view, localFieldCount);
        this.infoLayout = constraintLayout;
        this.playButton = appCompatImageButton;
        this.moreButton = appCompatImageButton2;
        this.thumbLayout = constraintLayout2;
        this.titleText = appCompatTextView;
        this.durationText = appCompatTextView2;
        this.thumbnail = appCompatImageView;
        this.sizeText = appCompatTextView3;
    }


    public static ItemVideoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null binding component.
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static ItemVideoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The result type is inferred from this method's return type instead of being cast here.
        return inflateInternal(layoutInflater, LayoutIds2.item_video, viewGroup, attachToRoot, bindingComponent);
    }

    public abstract void setVideoItem(MediaItem2 mediaItem);

    public abstract void setContext(Context context);

    public abstract void setClickListener(View.OnClickListener onClickListener);


}
