/*
 * Abstract base for the videoInfo layout, holding six views plus the bound context, listener and
 * video, with inflate overloads that create the concrete binding through the data binding library.
 * VideoInfoItemBinding implements the three setters, storing into these fields and raising the
 * dirty bits its binding pass reads.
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

import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.LayoutIds2;

public abstract class VideoInfoBinding extends androidx.databinding.ViewDataBinding {
    public final AppCompatImageButton button;
    public final AppCompatTextView durationText;
    public final View dividerView;
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView thumbnail;
    public final AppCompatTextView titleText;
    /**
     * These three fields are public, but writing them directly raises no dirty bit, so no view
     * changes until a setter or invalidateAll() runs.
     */
    public Context context;
    public View.OnClickListener listener;
    public MediaItem2 video;

    /**
     * rootLayout comes first and thumbnail last; callers pass the mapped slots in this parameter
     * order.
     */
    public VideoInfoBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout rootLayout, AppCompatTextView titleText, AppCompatImageButton button, View dividerView, AppCompatTextView durationText, AppCompatImageView thumbnail) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.button = button;
        this.dividerView = dividerView;
        this.durationText = durationText;
        this.thumbnail = thumbnail;
    }

    public static VideoInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Only this overload calls getDefaultComponent(). It then passes a null binding component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static VideoInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The 3-argument overload delegates here with a null component, and the cast throws
        // ClassCastException if the layout yields a binding of another type.
        return (VideoInfoBinding) androidx.databinding.ViewDataBinding.inflateInternal(layoutInflater, LayoutIds2.videoInfo, viewGroup, attachToRoot, bindingComponent);
    }

    public abstract void setContext(Context context);

    public abstract void setListener(View.OnClickListener onClickListener);

    public abstract void setVideo(MediaItem2 mediaItem);
}
