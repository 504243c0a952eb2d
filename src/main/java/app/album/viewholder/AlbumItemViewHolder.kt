/*
 * Binds one album cell in two passes on each bind. The cover pass sets the badge and video icons
 * and, for albums without a cover, picks a type icon and title. The selection pass is then driven
 * by AlbumCallback. Title and icon views come from BaseAlbumViewHolder through titleView() and
 * iconView(). Because holders are recycled, both passes set every view they touch on each call
 * rather than relying on earlier state.
 */
package app.album.viewholder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import app.album.AlbumCallback
import app.album.base.BaseAlbumViewHolder
import util.ColorResolver
import app.res.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem

class AlbumItemViewHolder(
    itemView: View,
    private val callback: AlbumCallback
) : BaseAlbumViewHolder(itemView, callback) {

    private val thumbnailView: AppCompatImageView = itemView.findViewById(R.id.album_select)
    private val selectIcon: ImageView = itemView.findViewById(R.id.select_icon)
    private val videoIcon: AppCompatImageView = itemView.findViewById(R.id.video_icon)
    private val badgeView: AppCompatImageView = itemView.findViewById(R.id.badge_icon)

    init {
        // The indicator image is set once here; later binds only toggle its visibility and
        // selected state.
        thumbnailView.setImageResource(R.mipmap.ic_album_select)
    }

    override fun bind(albumItem: AlbumItem, position: Int, drawable: Drawable?) {
        bindCover(albumItem, drawable)
        bindSelection(albumItem)
    }

    private fun bindCover(albumItem: AlbumItem, drawable: Drawable?) {
        badgeView.isVisible = albumItem.hasBadge()
        videoIcon.isVisible = albumItem.albumType() == 2
        // Albums without a cover show an icon chosen by their type
        albumItem.coverItem()?.let {
        } ?: run {
            // The title is made visible before the type switch; types 8, 5 and 18 then adjust its
            // text or visibility.
            titleView().isVisible = true
            when (albumItem.albumType()) {
                18 -> {
                    ColorResolver.getDrawable(itemView.context, R.drawable.ic_album_type_18)
                }
                3 -> {
                    ColorResolver.getDrawable(itemView.context, R.drawable.ic_album_type_3)
                }
                4 -> {
                    ColorResolver.getDrawable(itemView.context, R.drawable.ic_album_type_4)
                }
                8 -> {
                    titleView().text = ""
                    ColorResolver.getDrawable(itemView.context, R.drawable.ic_album_type_8)
                }
                5 -> {
                    titleView().text = albumItem.displayLabel()
                    ColorResolver.getDrawable(itemView.context, R.drawable.ic_album_type_5)
                }
                else -> null
            }.also {
                // Types without a matching icon fall back to the drawable passed to bind, which
                // may be null.
                it?.let { iconView().setImageDrawable(it) }
                    ?: let {
                        iconView().setImageDrawable(drawable)
                    }
                if (albumItem.albumType() == 18) {
                    val label = albumItem.extraLabel()
                    // The extra label is compared with the literal text "null", which hides the
                    // title; any other value is shown as the title.
                    if (TextUtils.equals(label, "null")) {
                        titleView().isVisible = false
                    } else {
                        titleView().isVisible = true
                        titleView().text = label
                    }
                }
            }
        }
    }

    private fun bindSelection(albumItem: AlbumItem) {
        val selectable = albumItem.isSelectable()
        // Not clickable, so taps on the indicator are left to the item view.
        thumbnailView.isClickable = false
        // In selection mode, a selectable album shows the indicator and check icon from
        // callback.isAlbumSelected, while an unselectable one is hidden, disabled and dimmed to
        // 40% opacity.
        if (callback.isSelectionMode()) {
            if (selectable) {
                thumbnailView.isVisible = true
                val mediaSelected = callback.isAlbumSelected(albumItem)
                thumbnailView.isSelected = mediaSelected
                selectIcon.isVisible = mediaSelected
                itemView.isEnabled = true
                itemView.alpha = 1.0f
            } else {
                thumbnailView.isVisible = false
                selectIcon.isVisible = false
                itemView.isEnabled = false
                itemView.alpha = 0.4f
            }
        } else {
            thumbnailView.isVisible = false
            thumbnailView.isSelected = false
            itemView.isEnabled = true
            itemView.alpha = 1.0f
            selectIcon.isVisible = false
        }
    }
}
