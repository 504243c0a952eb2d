/*
 * Shows one photo full-page inside a drag-to-dismiss layout and tells the activity-scoped
 * MediaPickerViewModel when the photo a shared-element transition waits for has finished loading.
 * Both items arrive through the fragment arguments, and onCreate reads them and decides once
 * whether this page is the transition's target. onCreateView then starts the Glide load with this
 * fragment as its listener. Both listener callbacks lead to ready(), which makes the view model
 * call at most once per created fragment.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel

/**
 * A photo page of the picker's detail pager (PhotoDetailFragment): the photo, fitted, on a page
 * that is dismissed by dragging it down (the parent fragment hears the drag). When it shows the
 * item the detail screen was opened with, it tells the picker once the photo is loaded, so the
 * shared-element transition can go on.
 */
class ImagePreviewFragment() : Fragment(), RequestListener<Drawable> {

    /**
     * Puts both items in the arguments rather than in fields, so a fragment that the system
     * recreates through the no-argument constructor still finds them in onCreate.
     */
    constructor(imageItem: ImageItem, sharedItem: MediaItem?) : this() {
        arguments = Bundle().apply {
            putParcelable("mediaItem", imageItem)
            putParcelable("shared_mediaItem", sharedItem)
        }
    }

    private val viewModel: MediaPickerViewModel by activityViewModels()
    private var imageItem: ImageItem? = null
    /**
     * True only while this page is the transition target and has not yet reported; ready() clears
     * it.
     */
    private var transitionMatched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageItem = BundleCompat.getParcelable(it, "mediaItem", ImageItem::class.java)
            val shared = BundleCompat.getParcelable(it, "shared_mediaItem", MediaItem::class.java)
            // The items are matched by id, so a missing shared item or a missing photo leaves this
            // false and the page never reports.
            transitionMatched = shared != null && imageItem != null && shared.id == imageItem!!.id
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = DismissFrameLayout(inflater.context)
        page.setDismissListener(parentFragment as? DismissFrameLayout.OnDismissListener)
        val image = AppCompatImageView(inflater.context)
        page.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        imageItem?.let { item ->
            image.tag = item.mediaId
            // The transition name is the media id as text, the same form that
            // PhotoAndVideoListAdapter gives its grid cells.
            image.transitionName = item.mediaId.toString()
            Glide.with(this).load(item.source).fitCenter().listener(this).into(image)
        }
        return page
    }

    /**
     * A failed load still reports, so a waiting transition is not held up by a photo that never
     * arrives; returning false leaves Glide's own failure handling in place.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        ready()
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        ready()
        return false
    }

    private fun ready() {
        if (transitionMatched) {
            transitionMatched = false
            viewModel.onTransitionItemReady()
        }
    }
}
