/*
 * View shortcuts: one sets visibility from a count, the other loads a media thumbnail through
 * ImageLoader with non-album placeholders.
 */
@file:JvmName("ViewUtilsKt")

package app.media.adapter2

import android.view.View
import android.widget.ImageView
import com.fenvaro.videotoolbase.data.MediaItem2

/**
 * A positive count makes the view INVISIBLE, which keeps its layout space, and zero or a negative
 * count shows it.
 */
fun View.setVisibilityByCount(count: Int) { this.visibility = if (count > 0) View.INVISIBLE else View.VISIBLE }
fun ImageView.loadThumbnail(item: MediaItem2) = ImageLoader.load(this, item)
