/*
 * Holds view handles for a media-item layout, three mutable inputs (context, click listener and
 * media item), and the factories that inflate the layout. inflate ignores the default component it
 * looks up and calls inflateWith with null. inflateWith builds the layout through
 * ViewDataBinding.inflateInternal and casts it to this type. The abstract setters are how inputs
 * reach the views; in the implementation, only the listener and the media item trigger a rebind.
 */
package app.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.audiotool.commonlib.view.MarqueeTextView;
import com.fenvaro.videotoolbase.data.MediaItem2;

public abstract class MediaItemBinding extends ViewDataBinding {
    /**
     * These public fields are written by the setters. Writing them directly skips the dirty bits,
     * so the views change only on a later rebind.
     */
    public Context context;
    public View.OnClickListener clickListener;
    public MediaItem2 mediaItem;
    public final ConstraintLayout rootLayout;
    public final ProgressBar progressBar;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatImageButton actionButton;
    public final MarqueeTextView marqueeText;
    public final AppCompatTextView durationText;
    public final AppCompatImageView coverView;

    /**
     * Views are matched to fields by argument position. Three arguments are AppCompatTextView, so
     * a reordered call compiles but swaps them.
     */
    public MediaItemBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout constraintLayout, ProgressBar progressBar, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatImageButton appCompatImageButton, MarqueeTextView marqueeTextView, AppCompatTextView appCompatTextView3, AppCompatImageView appCompatImageView) {
        super(bindingComponent, view, localFieldCount);

        this.rootLayout = constraintLayout;
        this.progressBar = progressBar;
        this.titleText = appCompatTextView;
        this.subtitleText = appCompatTextView2;
        this.actionButton = appCompatImageButton;
        this.marqueeText = marqueeTextView;
        this.durationText = appCompatTextView3;
        this.coverView = appCompatImageView;
    }

    public static MediaItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {

        // The returned component is ignored; null goes to inflateWith.
        DataBindingUtil.getDefaultComponent();

        return inflateWith(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static MediaItemBinding inflateWith(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {

        // Throws ClassCastException if the binding created for this layout is not a
        // MediaItemBinding.
        return (MediaItemBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fenvaro.videotoolui.LayoutIds2.mediaItem, viewGroup, attachToRoot, bindingComponent);
    }

    public abstract void setClickListener(View.OnClickListener onClickListener);

    /**
     * In the implementation, the context is only stored; no bind step reads it.
     */
    public abstract void setContext(Context context);

    public abstract void setMediaItem(MediaItem2 mediaItem2);
}
