/*
 * Abstract base for the playerControls layout: it holds seven views as final fields plus the bound
 * video and listener, and its inflate overloads create the concrete binding through the data
 * binding library. A subclass such as FileItemBinding implements setVideo and setListener, which
 * store into these two fields and schedule the views' update.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.videotoolbase.data.MediaItem2;
import com.fenvaro.videotoolui.LayoutIds2;

public abstract class PlayerControlsBinding extends androidx.databinding.ViewDataBinding {
    public final AppCompatTextView titleText;
    public final AppCompatImageView iconView;
    public final AppCompatImageButton iconButton;
    public final AppCompatImageButton infoButton;
    public final AppCompatSeekBar seekBar;
    public final AppCompatTextView timeText;
    public final AppCompatTextView infoText;
    /**
     * Written by the subclass setters; assigning this public field directly raises no dirty bit,
     * so no rebind follows.
     */
    public MediaItem2 video;
    public View.OnClickListener listener;

    /**
     * Only stores references. iconButton comes before iconView here, unlike the field
     * declarations, so callers must follow this parameter order.
     */
    public PlayerControlsBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView titleText, AppCompatImageButton iconButton, AppCompatImageView iconView, AppCompatImageButton infoButton, AppCompatSeekBar seekBar, AppCompatTextView timeText, AppCompatTextView infoText) {
        super(bindingComponent, view, localFieldCount);
        this.titleText = titleText;
        this.iconButton = iconButton;
        this.iconView = iconView;
        this.infoButton = infoButton;
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.infoText = infoText;
    }

    public static PlayerControlsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Only this overload calls getDefaultComponent(). It then delegates with a null binding component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, attachToRoot, null);
    }

    public static PlayerControlsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The 3-argument overload ends here with a null component, and the cast throws
        // ClassCastException if the layout yields another binding type.
        return (PlayerControlsBinding) androidx.databinding.ViewDataBinding.inflateInternal(layoutInflater, LayoutIds2.playerControls, viewGroup, attachToRoot, bindingComponent);
    }

    public abstract void setVideo(MediaItem2 mediaItem);

    public abstract void setListener(View.OnClickListener onClickListener);
}
