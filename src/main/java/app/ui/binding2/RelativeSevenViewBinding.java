/*
 * Binds the relativeSeven layout: a RelativeLayout root holding a thumbnail image, a button, a
 * nested RelativeLayout content area, title and subtitle texts and an icon. bind resolves the six
 * children in that order and returns a binding only when every one is present. The first one
 * missing ends the search and becomes a NullPointerException carrying its resource name.
 * contentLayout here is a separate view found by id rather than the root. inflate inflates
 * detached, attaches to the parent on request, and calls bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.editor.common.ui.EditorUiIds;
import com.fenvaro.video.editor.common.ui.LayoutIds;

public final class RelativeSevenViewBinding {
    public final RelativeLayout rootView;

    public final AppCompatImageView thumbnailImage;
    public final AppCompatButton actionButton;
    public final RelativeLayout contentLayout;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatImageView iconImage;

    public RelativeSevenViewBinding(RelativeLayout rootView,
                                   AppCompatImageView thumbnailImage,
                                   AppCompatButton actionButton,
                                   RelativeLayout contentLayout,
                                   AppCompatTextView titleText,
                                   AppCompatTextView subtitleText,
                                   AppCompatImageView iconImage) {
        this.rootView = rootView;
        this.thumbnailImage = thumbnailImage;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
    }

    /**
     * Lookups stop at the first failure, so if both the subtitle and the icon are missing, the
     * message mentions only relativeSevenSubtitle.
     */
    public static RelativeSevenViewBinding bind(View rootView) {
        
        // id is set before each find call and read by the throw, so each assignment has to come
        // before its lookup.
        int id = EditorUiIds.relativeSevenThumbnail;
        missingId: {
            AppCompatImageView thumbnailImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }
            
            id = EditorUiIds.relativeSevenButton;
            AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            
            id = EditorUiIds.relativeSevenContent;
            // contentLayout is looked up among the root's children rather than taken from the
            // root, so it is a different object from rootView.
            RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            
            id = EditorUiIds.relativeSevenTitle;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            
            id = EditorUiIds.relativeSevenSubtitle;
            AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            
            id = EditorUiIds.relativeSevenIcon;
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            
            // The root is cast only now, after all six children are found; a root that is not a
            // RelativeLayout throws ClassCastException here.
            return new RelativeSevenViewBinding((RelativeLayout) rootView, thumbnailImage, actionButton, contentLayout, titleText, subtitleText, iconImage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static RelativeSevenViewBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // Attachment is manual, so root may be null only when attachToRoot is false.
        final View inflated = layoutInflater.inflate(LayoutIds.relativeSeven, root, false);
        if (attachToRoot) {
            root.addView(inflated);
        }
        return RelativeSevenViewBinding.bind(inflated);
    }

    /** The layout's root (the name view-binding callers use). */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Returns the same object as getRoot.
     */
    public RelativeLayout getRootView() {
        return rootView;
    }
}
