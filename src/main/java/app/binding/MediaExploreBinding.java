/*
 * Declares the views and variables of the media-explore layout as a typed binding that concrete
 * subclasses wire to data. Both static inflate methods go to the data binding library with the
 * mediaExplore layout id; the library creates the subclass, and the subclass constructor hands
 * each mapped view to this constructor by position. Callers then supply a click listener and a
 * MediaStoreViewModel through the abstract setters. The subclass reads mClickListener and
 * mDataItem during its binding pass, so values set here take effect only when that pass runs.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.videotoolbase.data.MediaStoreViewModel;
import com.fenvaro.videotoolui.LayoutIds2;

public abstract class MediaExploreBinding extends ViewDataBinding {

    /**
     * Written by the subclass setter and read in its executeBindings; a null value is applied to
     * the views as is and clears their listener.
     */
    public android.view.View.OnClickListener mClickListener;
    /**
     * Source of the LiveData that the subclass observes. When it is null, the texts that depend on
     * it are formatted from a null value.
     */
    public MediaStoreViewModel mDataItem;

    /**
     * Views exposed to callers as final fields. They are filled once from the mapped bindings
     * array and stay tied to the layout this binding was inflated from.
     */
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    public final View divider;
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final androidx.recyclerview.widget.RecyclerView audioList;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final androidx.appcompat.widget.AppCompatImageView buttonQuickAccessMore;
    public final androidx.recyclerview.widget.RecyclerView fileList;
    public final androidx.appcompat.widget.AppCompatTextView childSubTitle;
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    public final androidx.appcompat.widget.AppCompatImageButton actionButton;
    public final androidx.appcompat.widget.AppCompatImageButton closeButton;
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    public final androidx.recyclerview.widget.RecyclerView thumbnailList;
    public final androidx.constraintlayout.widget.ConstraintLayout bottomLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout libraryLayout;
    public final androidx.appcompat.widget.AppCompatTextView durationText;
    public final androidx.appcompat.widget.AppCompatImageView playIcon;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final androidx.appcompat.widget.AppCompatTextView startTimeText;
    public final androidx.appcompat.widget.AppCompatTextView endTimeText;
    public final androidx.constraintlayout.widget.ConstraintLayout progressLayout;
    public final com.airbnb.lottie.LottieAnimationView progressbar;
    public final androidx.appcompat.widget.AppCompatImageButton undoButton;
    public final androidx.appcompat.widget.AppCompatEditText nameInput;
    public final androidx.recyclerview.widget.RecyclerView videoTrackList;
    public final androidx.appcompat.widget.AppCompatTextView videoTitle;
    public final androidx.constraintlayout.widget.ConstraintLayout videoInfoLayout;
    public final androidx.appcompat.widget.AppCompatImageButton shareButton;
    public final androidx.constraintlayout.widget.ConstraintLayout infoLayout;
    public final View overlayView;

    /**
     * The subclass passes array slots by position, so reordering these parameters without changing
     * every subclass call would put views into the wrong fields or make its casts fail.
     * _localFieldCount is the number of observable slots the subclass tracks; ClipItemBindingImpl
     * passes 1.
     */
    public MediaExploreBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  androidx.appcompat.widget.AppCompatTextView titleText, View divider,
                                  com.google.android.material.appbar.AppBarLayout appBar,
                                  androidx.recyclerview.widget.RecyclerView audioList,
                                  androidx.constraintlayout.widget.ConstraintLayout contentLayout,
                                  androidx.appcompat.widget.AppCompatImageView buttonQuickAccessMore,
                                  androidx.recyclerview.widget.RecyclerView fileList,
                                  androidx.appcompat.widget.AppCompatTextView childSubTitle,
                                  androidx.appcompat.widget.AppCompatImageView iconImage,
                                  androidx.appcompat.widget.AppCompatImageButton actionButton,
                                  androidx.appcompat.widget.AppCompatImageButton closeButton,
                                  androidx.appcompat.widget.AppCompatTextView subtitleText,
                                  androidx.recyclerview.widget.RecyclerView thumbnailList,
                                  androidx.constraintlayout.widget.ConstraintLayout bottomLayout,
                                  androidx.constraintlayout.widget.ConstraintLayout libraryLayout,
                                  androidx.appcompat.widget.AppCompatTextView durationText,
                                  androidx.appcompat.widget.AppCompatImageView playIcon,
                                  com.google.android.material.appbar.MaterialToolbar toolbar,
                                  androidx.appcompat.widget.AppCompatTextView startTimeText,
                                  androidx.appcompat.widget.AppCompatTextView endTimeText,
                                  androidx.constraintlayout.widget.ConstraintLayout progressLayout,
                                  com.airbnb.lottie.LottieAnimationView progressbar,
                                  androidx.appcompat.widget.AppCompatImageButton undoButton,
                                  androidx.appcompat.widget.AppCompatEditText nameInput,
                                  androidx.recyclerview.widget.RecyclerView videoTrackList,
                                  androidx.appcompat.widget.AppCompatTextView videoTitle,
                                  androidx.constraintlayout.widget.ConstraintLayout videoInfoLayout,
                                  androidx.appcompat.widget.AppCompatImageButton shareButton,
                                  androidx.constraintlayout.widget.ConstraintLayout infoLayout,
                                  View overlayView
    ) {
        // Runs first so that the superclass's observer slots, sized by _localFieldCount, exist
        // before any subclass code registers a LiveData.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.divider = divider;
        this.appBar = appBar;
        this.audioList = audioList;
        this.contentLayout = contentLayout;
        this.buttonQuickAccessMore = buttonQuickAccessMore;
        this.fileList = fileList;
        this.childSubTitle = childSubTitle;
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
        this.subtitleText = subtitleText;
        this.thumbnailList = thumbnailList;
        this.bottomLayout = bottomLayout;
        this.libraryLayout = libraryLayout;
        this.durationText = durationText;
        this.playIcon = playIcon;
        this.toolbar = toolbar;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.progressLayout = progressLayout;
        this.progressbar = progressbar;
        this.undoButton = undoButton;
        this.nameInput = nameInput;
        this.videoTrackList = videoTrackList;
        this.videoTitle = videoTitle;
        this.videoInfoLayout = videoInfoLayout;
        this.shareButton = shareButton;
        this.infoLayout = infoLayout;
        this.overlayView = overlayView;
    }

    /**
     * Convenience overload for callers that have no binding component to supply.
     */
    @NonNull
    public static MediaExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                            boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null binding component.
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static MediaExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                            boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the mediaExplore layout maps to a MediaExploreBinding subclass;
        // otherwise it throws ClassCastException. root and attachToRoot have the same meaning as
        // in LayoutInflater.
        return (MediaExploreBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds2.mediaExplore, root, attachToRoot, bindingComponent);
    }

    /**
     * Implementations store the listener, set their click-listener dirty bit and request a rebind.
     * Views get the listener on the next pass, not during this call.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    /**
     * Implementations store the item and schedule a rebind, which re-registers the observed
     * LiveData from the new item.
     */
    public abstract void setDataItem(@Nullable MediaStoreViewModel dataItem);
}
