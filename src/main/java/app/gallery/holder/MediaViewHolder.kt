/*
 * Shared base for gallery grid cells that show one media item's thumbnail with a badge, a
 * selection check box, an overlay and an action icon. The constructor looks up those views, takes
 * its Glide request builder from the hold listener, wires click handling and loads the fixed badge
 * and action icons once. Each bind call sets the item id as the view tag, toggles badge, selection
 * and action visibility from the listener's current state, and starts the thumbnail load. Taps go
 * back to the listener with the adapter position, but only after the thumbnail request has
 * finished.
 */
package app.gallery.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils2
import app.ui.callback.MediaHoldListener
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.DrawableIds
import com.fenvaro.photos.gallery.simple.ViewIds

abstract class MediaViewHolder(
    itemView: View,
    mediaHoldListener: MediaHoldListener,
) :
    RecyclerView.ViewHolder(itemView) {
    val holdListener: MediaHoldListener
    val thumbnailView: ImageView

    @JvmField protected val selectionOverlay: View
    private val badgeView: ImageView
    @JvmField protected val checkBox: ImageView

    @JvmField protected val actionView: AppCompatImageView

    val requestManager: RequestBuilder<Drawable>
    val clickListener: View.OnClickListener
    val longClickListener: View.OnLongClickListener

    /**
     * Set by glideListener when a thumbnail request succeeds or fails; click handling ignores taps
     * on the thumbnail and action icon until then.
     */
    var imageLoaded = false

    init {
        holdListener = mediaHoldListener
        thumbnailView = itemView.findViewById(ViewIds.thumbnail)

        selectionOverlay = itemView.findViewById(ViewIds.selectionOverlay)
        badgeView = itemView.findViewById(ViewIds.badge)
        checkBox = itemView.findViewById(ViewIds.checkBox)
        actionView = itemView.findViewById(ViewIds.action)

        requestManager = holdListener.requestManager()

        clickListener = View.OnClickListener { bindClickListener(it) }
        // Returning false leaves the long press unconsumed, so the view can still report a click
        // when the finger lifts.
        longClickListener = View.OnLongClickListener {
            bindLongClickListener(it)
            false
        }

        setupClickListeners()
        requestManager.load(DrawableIds.badge).into(badgeView)
        requestManager.load(DrawableIds.actionIcon).into(actionView)
        checkBox.setImageResource(DrawableIds.checkBoxIcon)
    }

    /**
     * Declared after init, so it is only ready once construction finishes; bindImage, its only
     * user here, runs later.
     */
    private val glideListener: RequestListener<Drawable> =
        object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                imageLoaded = true
                // Returning false lets Glide continue its normal handling of the target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                imageLoaded = true
                return false
            }
        }

    fun setupClickListeners() {
        actionView.setOnClickListener(clickListener)
        thumbnailView.setOnClickListener(clickListener)
        thumbnailView.setOnLongClickListener(longClickListener)
    }

    /**
     * Each step reads the listener's current state, so calling bind again after a mode change
     * refreshes the cell.
     */
    open fun bind(mediaItem: MediaItem) {
        itemView.tag = mediaItem.getId()
        bindBadge(mediaItem)
        bindImage(holdListener.imageMode(), mediaItem)
        bindSelection(mediaItem)
        bindAction()
        bindDuration(mediaItem)
    }

    /** A cell that shows a video's length sets it here; plain cells show none. */
    open fun bindDuration(mediaItem: MediaItem) {}

    open fun bindSelection(mediaItem: MediaItem) {
        // Outside selection mode both the check box and the overlay are hidden. Inside it the
        // check box shows unless viewMode is 1, and the overlay follows whether the item at this
        // position is selected.
        if (holdListener.isSelectionMode()) {
            if (checkBox.visibility != View.VISIBLE && holdListener.viewMode() != 1) {
                checkBox.visibility = View.VISIBLE
            }

            // bindingAdapterPosition is the same value passed to the click callbacks.
            if (holdListener.isItemSelected(bindingAdapterPosition)) {
                // Each write is guarded so a view is only touched when its state actually changes.
                if (!checkBox.isSelected) {
                    checkBox.isSelected = true
                }

                if (selectionOverlay.visibility != View.VISIBLE) {
                    selectionOverlay.visibility = View.VISIBLE
                }

            } else {
                if (checkBox.isSelected) {
                    checkBox.isSelected = false
                }

                if (selectionOverlay.visibility == View.VISIBLE) {
                    selectionOverlay.visibility = View.GONE
                }
            }

        } else {
            if (checkBox.visibility == View.VISIBLE) {
                checkBox.visibility = View.GONE
            }

            if (selectionOverlay.visibility == View.VISIBLE) {
                selectionOverlay.visibility = View.GONE
            }
        }
    }

    open fun bindAction() {
        if (holdListener.showActionView()) {
            if (actionView.visibility != View.VISIBLE) {
                actionView.visibility = View.VISIBLE
            }
        } else {
            if (actionView.visibility == View.VISIBLE) {
                actionView.visibility = View.GONE
            }
        }
    }

    fun bindBadge(mediaItem: MediaItem) {
        // hasBadge decides visibility only; the badge image itself was loaded once in the
        // constructor.
        if (mediaItem.hasBadge()) {
            if (badgeView.visibility != View.VISIBLE) {
                badgeView.visibility = View.VISIBLE
            }
        } else {
            if (badgeView.visibility == View.VISIBLE) {
                badgeView.visibility = View.GONE
            }
        }
    }

    private fun bindClickListener(view: View?) {
        view?.let {
            // Only the thumbnail and the action icon get this listener, so other ids fall through
            // with no effect.
            when (it.id) {
                ViewIds.thumbnail -> {
                    if (imageLoaded) {
                        // In selection mode a tap picks the item (the screen may refuse it first).
                        if (holdListener.isSelectionMode()) {
                            holdListener.onItemSelect(thumbnailView, bindingAdapterPosition)
                        } else {
                            holdListener.onThumbnailClick(thumbnailView, bindingAdapterPosition)
                        }
                    }

                }

                // The action tap passes the thumbnail view, not the action icon, to the listener.
                ViewIds.action -> {
                    if (imageLoaded) {
                        holdListener.onActionClick(thumbnailView, bindingAdapterPosition)
                    }

                }
            }
        }
    }

    private fun bindLongClickListener(view: View?) {
        // Long presses are forwarded regardless of imageLoaded or selection mode.
        view?.let { holdListener.onItemLongClick(view, bindingAdapterPosition) }
    }

    fun bindImage(
        imageMode: Int,
        mediaItem: MediaItem,
    ) {
        // The transition name is the item id, so shared-element transitions can match this
        // thumbnail to a view given the same name.
        thumbnailView.transitionName = mediaItem.getId().toString()
        val placeholder = holdListener.placeholderDrawable()
        // Mode 2 fits a half-screen-sized image; every other mode center-crops.
        when (imageMode) {
            // For example, on a 1080 by 2400 screen the request is sized to 540 by 1200, and the
            // result is fitted without cropping.
            2 -> {
                thumbnailView.scaleType = ImageView.ScaleType.FIT_CENTER
                // frame(0L) asks Glide for the frame at time zero, which matters when the source
                // is a video.
                requestManager.load(mediaItem.getThumbnailSource()).frame(0L)
                    .override(DisplayUtils2.screenWidth() / 2, DisplayUtils2.screenHeight() / 2)
                    .listener(glideListener).placeholder(placeholder)
                    .priority(Priority.IMMEDIATE)
                    .into(thumbnailView)
            }

            else -> {
                thumbnailView.scaleType = ImageView.ScaleType.CENTER_CROP
                // With no override, the request is sized to the image view itself.
                requestManager.load(mediaItem.getThumbnailSource()).frame(0L).placeholder(placeholder)
                    .priority(Priority.IMMEDIATE)
                    .listener(glideListener).into(thumbnailView)
            }
        }
    }

    /**
     * Public access to the protected views for code outside the subclasses.
     */
    fun getCheckBox(): ImageView {
        return checkBox
    }

    fun getSelectionOverlay(): View {
        return selectionOverlay
    }

    fun getActionView(): AppCompatImageView {
        return actionView
    }
}
