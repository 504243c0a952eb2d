/*
 * Binds one online effect row and drives its play, download and apply controls. bind fills in the
 * cover, title and info text. When AudioPlayer2 reports this item and the handler's group as
 * current, bind also registers the holder as the player's listener, after which onStart, onPause
 * and release change the row. The Glide cover callbacks record in coverLoaded whether the default
 * icon may stay hidden. Cache states from the handler reach applyStatus through updateStatus,
 * which posts the change to the UI queue, and clicks are sent to the handler according to the view
 * id.
 */
package com.fenvaro.music.selector.ui.effect

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.ui.online.CacheStatus
import com.fenvaro.music.selector.ui.online.OnlineGroupHandler
import playback.AudioPlayer2
import playback.PlaybackController
import res.DrawableIds
import res.StringIds
import res.ViewIds
import databinding.MusicOnlineItemBinding
import app.music.util.effectDurationLabel
import app.music.util.effectSizeLabel

class EffectViewHolder(itemView: View, private val callback: OnlineGroupHandler) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener, PlaybackController,
    RequestListener<Drawable> {
    private val binding = MusicOnlineItemBinding.bind(itemView)
    /**
     * Set by bind and read by onClick; reading it before the first bind throws.
     */
    private lateinit var currentItem: EffectOnline
    /**
     * True only after the current cover request has succeeded; bind resets it, and release and the
     * idle branch of bind use it to decide whether the default icon shows.
     */
    private var coverLoaded = false

    init {
        // All four views share this holder as their listener; onClick tells them apart by view id.
        binding.itemLayout.setOnClickListener(this)
        binding.favoriteButton.setOnClickListener(this)
        binding.downloadButton.setOnClickListener(this)
        binding.applyButton.setOnClickListener(this)
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        coverLoaded = false
        // Returning false lets Glide handle the failed target as usual; only the flag changes
        // here.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide place the image into coverImage itself; this callback only
        // hides the default icon.
        coverLoaded = true
        binding.defaultIcon.visibility = View.GONE
        return false
    }

    override fun setVolume(volume: Float) {

    }

    override fun release() {
        // Puts the row back in its idle look: the default icon shows only if no cover has loaded,
        // and all action controls are hidden.
        binding.defaultIcon.isVisible = !coverLoaded
        binding.playStateIcon.visibility = View.GONE
        binding.titleText.isSelected = false
        binding.applyButton.visibility = View.GONE
        binding.downloadProgress.visibility = View.GONE
        binding.downloadButton.visibility = View.GONE
    }

    override fun onPause() {
        // onPause and onStart only swap the play state icon: the paused icon on pause, the playing
        // icon on start.
        loadCover(false)
    }

    override fun onStart() {
        loadCover(true)
    }

    private fun loadCover(playing: Boolean) {
        if (!playing) {
            Glide.with(itemView).load(DrawableIds.icPaused).into(binding.playStateIcon)
        } else {
            Glide.with(itemView).load(DrawableIds.icPlaying).into(binding.playStateIcon)
        }
    }

    /**
     * Unlike onStart and onPause, this reads the current state from AudioPlayer2 rather than being
     * told it.
     */
    fun refreshPlayIcon() {
        if (AudioPlayer2.isPlaying()) {
            Glide.with(itemView).load(DrawableIds.icPlaying).into(binding.playStateIcon)
        } else {
            Glide.with(itemView).load(DrawableIds.icPaused).into(binding.playStateIcon)
        }
    }

    fun setProgress(progress: Int) {
        binding.downloadProgress.progress = progress
    }

    fun updateStatus(musicItemStatus: CacheStatus, force: Boolean = false) {
        // Posting queues the change on the view's message queue, so it runs after the current bind
        // or click finishes and reads absoluteAdapterPosition at that later moment.
        binding.downloadButton.post {
            applyStatus(musicItemStatus, force)
        }
    }

    private fun applyStatus(status: CacheStatus, force: Boolean) {
        // NO_CACHE shows only the download button; DOWNLOADING shows only the progress bar, while
        // the download button keeps its space as INVISIBLE.
        when (status) {
            CacheStatus.NO_CACHE -> {
                binding.applyButton.visibility = View.GONE
                binding.downloadProgress.visibility = View.GONE
                binding.downloadButton.visibility = View.VISIBLE
            }

            CacheStatus.DOWNLOADING -> {
                binding.applyButton.visibility = View.GONE
                binding.downloadProgress.visibility = View.VISIBLE
                binding.downloadButton.visibility = View.INVISIBLE
            }

            else -> {
                // Any other status shows the apply button only for the position the handler
                // reports as selected, or when force is true; otherwise the download button shows.
                if (callback.isPositionSelected(absoluteAdapterPosition) || force) {
                    binding.applyButton.visibility = View.VISIBLE
                    binding.downloadProgress.visibility = View.GONE
                    binding.downloadButton.visibility = View.INVISIBLE
                } else {
                    binding.applyButton.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE
                    binding.downloadButton.visibility = View.VISIBLE
                }
            }
        }
    }

    fun bind(data: EffectOnline) {
        // Stored first because onClick builds the play URL and reads the id from it.
        currentItem = data

        Glide.with(itemView).load(DrawableIds.icDefaultCover).into(binding.defaultIcon)
        Glide.with(itemView).load(DrawableIds.icDownload).into(binding.downloadButton)

        // Reset before the new request so a recycled holder does not carry over the previous row's
        // loaded state; the listener sets it again on success.
        coverLoaded = false
        Glide.with(itemView).load("https://assets.example/videoEditor/audio_effect/${data.cover}")
            .placeholder(DrawableIds.coverPlaceholder)
            .listener(this)
            .into(binding.coverImage)
        binding.titleText.text = data.title

        val string = itemView.resources.getString(StringIds.effectInfoFormat)
        // effectInfoFormat receives the duration label, then the size label, as its two arguments.
        binding.infoText.text = String.format(string, data.effectDurationLabel(), data.effectSizeLabel())

        // The favorite button is hidden on every bind.
        binding.favoriteButton.visibility = View.GONE

        // The row is the one playing only when userData matches this id and groupId matches the
        // handler's groupId; it then registers itself so onStart and onPause update its icon.
        if (AudioPlayer2.getUserData() == data.id && AudioPlayer2.getGroupId() == callback.groupId) {
            AudioPlayer2.setListener(this)
            binding.playStateIcon.visibility = View.VISIBLE
            binding.defaultIcon.visibility = View.GONE
            if (AudioPlayer2.isPlaying()) {
                Glide.with(itemView).load(DrawableIds.icPlaying).into(binding.playStateIcon)
            } else {
                Glide.with(itemView).load(DrawableIds.icPaused).into(binding.playStateIcon)
            }
            binding.titleText.isSelected = true
            // The download button is shown first; the posted status update then picks which of
            // apply, progress and download remains for this item's path.
            binding.downloadButton.visibility = View.VISIBLE
            val playUrl =
                "https://assets.example/videoEditor/audio_effect/${data.path}"
            updateStatus(callback.queryGroup(playUrl))

        } else {
            // A row that is not the current one shows the default icon only while no cover has
            // loaded, and hides every action control.
            binding.defaultIcon.isVisible = !coverLoaded
            binding.playStateIcon.visibility = View.GONE
            binding.applyButton.visibility = View.GONE
            binding.downloadProgress.visibility = View.GONE
            binding.downloadButton.visibility = View.GONE
            binding.titleText.isSelected = false
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.btnPlay -> {
                val url = "https://assets.example/videoEditor/audio_effect/${currentItem.path}"
                // The name is looked up by bindingAdapterPosition, while selection, removal and
                // toggling use absoluteAdapterPosition.
                val name = callback.getNameAt(bindingAdapterPosition)
                // If the handler knows a group by this name, the click only deletes it and leaves
                // the play state untouched.
                if (callback.hasGroupName(name)) {
                    callback.deleteGroup(name)
                    return
                }
                binding.playStateIcon.visibility = View.VISIBLE
                binding.titleText.isSelected = true
                binding.defaultIcon.visibility = View.GONE
                binding.playStateIcon.visibility = View.VISIBLE
                // For the same item and group as the player, the icon shows the opposite of the
                // current state, so a playing item gets the paused icon. For any other item, the
                // playing icon shows and the player's queue is emptied.
                if (AudioPlayer2.getUserData() == currentItem.id && callback.groupId == AudioPlayer2.getGroupId()) {
                    if (AudioPlayer2.isPlaying()) {
                        Glide.with(itemView).load(DrawableIds.icPaused).into(binding.playStateIcon)
                    } else {
                        Glide.with(itemView).load(DrawableIds.icPlaying).into(binding.playStateIcon)
                    }
                } else {
                    Glide.with(itemView).load(DrawableIds.icPlaying).into(binding.playStateIcon)
                    AudioPlayer2.getQueue().clear()
                }
                // updateStatus only posts its work, so selectItem has already run when applyStatus
                // asks isPositionSelected; this lets the apply button show for a cached item.
                updateStatus(callback.queryGroup(url))
                callback.selectItem(absoluteAdapterPosition)
            }

            ViewIds.btnRemove -> {
                callback.removeItem(absoluteAdapterPosition)
            }

            ViewIds.btnFavorite -> {
                val id = currentItem.id
                // Flips the membership: an id that is not contained is passed with true, and a
                // contained one with false.
                callback.setDownloaded(id, !callback.containsItem(id))
            }

            ViewIds.btnToggle -> {
                callback.toggleItem(absoluteAdapterPosition)
            }
        }
    }
}
