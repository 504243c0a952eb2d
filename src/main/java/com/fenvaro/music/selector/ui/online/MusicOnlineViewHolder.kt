/*
 * Binds one online music row in a RecyclerView and, when that row is the track the shared
 * AudioPlayer2 holds, turns it into a small player. bindData fills the title, author, info line
 * and a Glide-loaded cover, then compares the player's user data and group id with this row. If
 * they match, it inflates the player panel from a stub, wires the seek bars through setupSeekbar
 * and registers the holder as the player's listener. Once registered, the player drives the panel
 * through setVolume (a progress fraction), onStart and onPause, and release collapses the row
 * again. Clicks and cache status go to and come from the OnlineGroupHandler, and bindData must run
 * before any other method because it sets mMusicOnline.
 */
package com.fenvaro.music.selector.ui.online

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.music.util.formatMusicDuration
import app.music.util.musicDurationLabel
import app.music.util.musicSizeLabel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.music.selector.data.MusicOnline
import com.fenvaro.music.selector.widget.MusicAudioLineSeekbar
import databinding.MusicOnlineItemBinding
import kotlin.math.roundToInt
import playback.AudioPlayer2
import playback.PlaybackController
import res.DrawableIds
import res.StringIds
import res.ViewIds

/**
 * Acts as its own click, seek bar and playback listener, so one instance serves every callback for
 * the row it currently shows.
 */
class MusicOnlineViewHolder(
    itemView: View,
    private val musicOnlineAdapterCallback: OnlineGroupHandler
) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener, PlaybackController,
    SeekBar.OnSeekBarChangeListener {
    private val binding = MusicOnlineItemBinding.bind(itemView)
    /**
     * Set only in bindData; any method that reads it before the first bind throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMusicOnline: MusicOnline
    /**
     * Stays null until the stub is first inflated; a stub inflates only once, so later binds reuse
     * the panel and only change its visibility.
     */
    private var musicPanel: View? = null
    /**
     * These three are assigned in setupSeekbar, which both inflate paths call right away, so the
     * musicPanel != null check in setVolume also guarantees they are set.
     */
    private lateinit var musicSeekbar: MusicAudioLineSeekbar
    private lateinit var progressBar: AppCompatSeekBar
    private lateinit var tvDuration: AppCompatTextView
    /**
     * True while the user drags the progress bar, so player updates in setVolume don't pull the
     * thumb away from the finger.
     */
    private var isSeeking = false
    /**
     * Written by the Glide listener; a row without a loaded cover keeps the placeholder music icon
     * visible.
     */
    private var coverLoaded = false
    /**
     * Built once per holder and reused on each bind; it touches only holder fields, not the bound
     * item.
     */
    private var coverListener: RequestListener<Drawable>? = null
    /**
     * Takes playback progress as a fraction from 0 to 1. With the bar's max at Int.MAX_VALUE, 0.25
     * gives about 536870912. NaN, for example from 0/0, is skipped.
     */
    override fun setVolume(progress: Float) {
        if (!isSeeking && !progress.isNaN() && musicPanel != null) {
            progressBar.setProgress((progressBar.max * progress).roundToInt())
            tvDuration.setText(mMusicOnline.formatMusicDuration(progress))
            musicSeekbar.setProgress(progress)
        }
    }

    /**
     * All four views share one listener; onClick tells them apart by view id.
     */
    init {
        binding.layoutContent.setOnClickListener(this)
        binding.ivLike.setOnClickListener(this)
        binding.ivDownload.setOnClickListener(this)
        binding.btnSelect.setOnClickListener(this)
    }

    /**
     * Puts the row back into the same collapsed state as the inactive branch of bindData, so a row
     * that stops playing looks like one that was never active.
     */
    override fun release() {
        Log.i("MusicOnlineBasicListFra", "setNotPlaying: ")
        musicPanel?.setVisibility(View.GONE)
        binding.ivPlayState.setVisibility(View.GONE)
        if (coverLoaded) {
            binding.ivMusicIcon.setVisibility(View.GONE)
        } else {
            binding.ivMusicIcon.setVisibility(View.VISIBLE)
        }
        binding.tvTitle.setSelected(false)
        binding.btnSelect.setVisibility(View.GONE)
        binding.pbDownload.setVisibility(View.GONE)
        binding.ivDownload.setVisibility(View.GONE)
        binding.ivLike.setVisibility(View.GONE)
        binding.infoContainer.setVisibility(View.VISIBLE)
    }

    override fun onStart() {
        updatePlayIcon(true)
    }

    override fun onPause() {
        updatePlayIcon(false)
    }

    /**
     * While dragging, this copies the bar's position onto the wave bar as a fraction of max.
     * Otherwise setVolume updates both bars.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (isSeeking) {
            val centerSeekbar = musicPanel!!.findViewById<MusicAudioLineSeekbar>(ViewIds.musicSeekbar)
            if (seekBar != null) {
                centerSeekbar.setProgress(progress.toFloat() / seekBar.max)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeeking = false
        // isSeeking is already cleared at this point, so player updates resume even when no seek
        // happens.
        if(mMusicOnline.duration<=0){
            return
        }
        if (seekBar != null) {
            // Maps the thumb's position to a player position: at half the max with a duration of
            // 180, pos is 0.5 × 180 × 1000 = 90000.
            val pos: Int =
                (seekBar.progress.toFloat() / seekBar.max * mMusicOnline.duration * 1000).roundToInt()
            AudioPlayer2.seekTo(pos)
        }
    }

    fun updateStatus(musicItemStatus: CacheStatus, selected: Boolean = false) {
        // View.post runs the change later on the UI thread, so callers that are not on the main
        // thread never touch the views directly.
        binding.ivDownload.post { applyMusicItemStatus(musicItemStatus, this, selected) }
    }

    private fun updateLikeIcon(album: Boolean) {
        if (album) {
            Glide.with(itemView).load(DrawableIds.icLikeSelected).into(binding.ivLike)
        } else {
            Glide.with(itemView).load(DrawableIds.icLikeNormal).into(binding.ivLike)
        }
    }

    private fun updatePlayIcon(play: Boolean) {
        if (!play) {
            Glide.with(itemView).load(DrawableIds.icPaused).into(binding.ivPlayState)
        } else {
            Glide.with(itemView).load(DrawableIds.icPlaying).into(binding.ivPlayState)
        }
    }

    fun setDownloadProgress(progress: Int) {
        binding.pbDownload.setProgress(progress)
    }

    /**
     * Holders are recycled, so every per-row view and the coverLoaded flag are reset before the
     * new item is applied.
     */
    fun bindData(data: MusicOnline) {
        mMusicOnline = data
        binding.ivMusicIcon.setVisibility(View.VISIBLE)
        Glide.with(itemView).load(DrawableIds.icMusicItem).into(binding.ivMusicIcon)
        Glide.with(itemView).load(DrawableIds.icDownload).into(binding.ivDownload)
        coverLoaded = false
        val cover = data.cover
        if (cover != null) {
            if (coverListener == null) {
                coverListener = object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        coverLoaded = false
                        // Returning false lets Glide show the error drawable set on the request.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Hides the placeholder icon once a real cover is drawn. Returning false
                        // still lets Glide put the drawable into the target.
                        coverLoaded = true
                        binding.ivMusicIcon.setVisibility(View.GONE)
                        return false
                    }
                }
            }
            val coverRs = Glide.with(itemView)
                .load(cover)
                .error(DrawableIds.imgDefaultCover)
                .listener(coverListener)
                .into(binding.ivCover)
            if (coverRs == null) {
                Glide.with(itemView)
                    .load(DrawableIds.imgDefaultCover)
                    .into(binding.ivCover)
            }
        } else {
            Glide.with(itemView)
                .load(DrawableIds.imgDefaultCover)
                .into(binding.ivCover)
        }
        binding.tvTitle.setText(data.title)
        binding.tvAuthor.setText(data.author)
        binding.tvInfo.setText(
            itemView.resources.getString(StringIds.musicInfoFormat)
                .format(data.musicDurationLabel(), data.musicSizeLabel())
        )
        // The like icon reflects whether the handler already holds this item's id.
        updateLikeIcon(musicOnlineAdapterCallback.containsItem(data.id))
        // A row is active only when the id and the group both match, so the same track shown in
        // another group's list stays collapsed.
        if (AudioPlayer2.getUserData() == data.id && AudioPlayer2.getGroupId() == musicOnlineAdapterCallback.groupId) {
            if (musicPanel == null) musicPanel = binding.stubPlayer.inflate()
            musicPanel?.setVisibility(View.VISIBLE)
            binding.ivMusicIcon.setVisibility(View.GONE)
            binding.ivPlayState.setVisibility(View.VISIBLE)
            // Called without play, so the wave bar's data is not reset when an active row is bound
            // again.
            setupSeekbar()
            if (AudioPlayer2.isPlaying()) {
                Glide.with(itemView).load(DrawableIds.icPlaying).into(binding.ivPlayState)
            } else {
                Glide.with(itemView).load(DrawableIds.icPaused).into(binding.ivPlayState)
            }
            AudioPlayer2.setListener(this)
            val tvDuration = musicPanel!!.findViewById<AppCompatTextView>(ViewIds.tvDuration)
            // The current position over the total length, for example 30000 / 120000 = 0.25,
            // drives both the duration text and the bar.
            val fl = AudioPlayer2.getCurrentPosition().toFloat() / AudioPlayer2.getDuration()
            tvDuration.setText(mMusicOnline.formatMusicDuration(fl))
            val sb = musicPanel!!.findViewById<AppCompatSeekBar>(ViewIds.progressBar)
            // The bar's max is Int.MAX_VALUE after setupSeekbar, so 0.25 becomes about 536870912.
            sb.setProgress((fl * sb.max).toInt())
            binding.tvTitle.setSelected(true)
            // The item's url joined to a fixed base is the key the handler uses to look up its
            // cache status.
            val musicUrl = "https://photo.example/music/" + data.url
            val state = musicOnlineAdapterCallback.queryGroup(musicUrl)
            updateStatus(state, false)
            binding.ivLike.setVisibility(View.VISIBLE)
            binding.infoContainer.setVisibility(View.GONE)
        } else {
            if (coverLoaded) {
                binding.ivMusicIcon.setVisibility(View.GONE)
            } else {
                binding.ivMusicIcon.setVisibility(View.VISIBLE)
            }
            binding.ivPlayState.setVisibility(View.GONE)
            musicPanel?.setVisibility(View.GONE)
            binding.tvTitle.setSelected(false)
            binding.btnSelect.setVisibility(View.GONE)
            binding.pbDownload.setVisibility(View.GONE)
            binding.ivDownload.setVisibility(View.GONE)
            binding.ivLike.setVisibility(View.GONE)
            binding.infoContainer.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The play flag is true whenever a click shows the panel. That is when the wave bar gets its
     * data.
     */
    fun setupSeekbar(play: Boolean = false) {
        // Looks up the panel's views on every call, so musicPanel must already be inflated and
        // mMusicOnline bound.
        musicSeekbar = musicPanel!!.findViewById(ViewIds.musicSeekbar)
        progressBar = musicPanel!!.findViewById(ViewIds.progressBar)
        progressBar.setOnSeekBarChangeListener(this)
        tvDuration = musicPanel!!.findViewById(ViewIds.tvDuration)
        if (play) {
            // The wave bar gets data only when play is true, with the duration multiplied by 1000
            // as a Long.
            musicSeekbar.setData((mMusicOnline.duration * 1000).toLong())
            musicSeekbar.requestLayout()
        }
        // A very large max lets the fractions in setVolume and onProgressChanged map onto fine
        // steps of the bar.
        progressBar.setMax(Int.MAX_VALUE)
        // A non-null license shows its title, text and button. A null license hides all three.
        val album = mMusicOnline.license
        if (album != null) {
            musicPanel!!.findViewById<View>(ViewIds.licenseTitle).setVisibility(View.VISIBLE)
            val tvAlbum = musicPanel!!.findViewById<AppCompatTextView>(ViewIds.tvLicense)
            tvAlbum.setVisibility(View.VISIBLE)
            val btnOpenAlbum = musicPanel!!.findViewById<AppCompatButton>(ViewIds.btnLicense)
            btnOpenAlbum.setVisibility(View.VISIBLE)
            tvAlbum.setText(album)
            btnOpenAlbum.setOnClickListener(this)
        } else {
            musicPanel?.let {
                it.findViewById<View>(ViewIds.licenseTitle).setVisibility(View.GONE)
                it.findViewById<View>(ViewIds.tvLicense).setVisibility(View.GONE)
                it.findViewById<View>(ViewIds.btnLicense).setVisibility(View.GONE)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.itemLayout -> {
                AudioPlayer2.setListener(this)
                binding.tvTitle.setSelected(true)
                binding.ivPlayState.setVisibility(View.VISIBLE)
                binding.ivMusicIcon.setVisibility(View.GONE)
                // For the track already loaded in this group, the icon shows the opposite of
                // isPlaying at the time of the click. For any other track, the icon shows playing
                // and the player's queue is cleared.
                if (AudioPlayer2.getUserData() == mMusicOnline.id && musicOnlineAdapterCallback.groupId == AudioPlayer2.getGroupId()) {
                    if (AudioPlayer2.isPlaying()) {
                        Glide.with(itemView)
                            .load(DrawableIds.icPaused)
                            .into(binding.ivPlayState)
                    } else {
                        Glide.with(itemView)
                            .load(DrawableIds.icPlaying)
                            .into(binding.ivPlayState)
                    }
                } else {
                    Glide.with(itemView)
                        .load(DrawableIds.icPlaying)
                        .into(binding.ivPlayState)
                    AudioPlayer2.getQueue().clear()
                }
                if (musicPanel == null) {
                    musicPanel = binding.stubPlayer.inflate()
                    // The panel is tagged with the adapter position it was inflated at.
                    musicPanel?.setTag(absoluteAdapterPosition)
                    setupSeekbar(true)
                } else {
                    musicPanel?.setVisibility(View.VISIBLE)
                    // setupSeekbar runs on both paths with play set, so every click that shows the
                    // panel reloads the wave bar.
                    setupSeekbar(true)
                }
                binding.ivLike.setVisibility(View.VISIBLE)
                binding.infoContainer.setVisibility(View.GONE)
                val musicUrl = "https://photo.example/music/${mMusicOnline.url}"
                val state = musicOnlineAdapterCallback.queryGroup(musicUrl)
                updateStatus(state, false)
                updateLikeIcon(musicOnlineAdapterCallback.containsItem(mMusicOnline.id))
                // Passes this position to the handler as the selected item, which
                // isPositionSelected later checks.
                musicOnlineAdapterCallback.selectItem(absoluteAdapterPosition)
            }

            ViewIds.btnRemove -> {
                musicOnlineAdapterCallback.removeItem(absoluteAdapterPosition)
            }

            ViewIds.ivLike -> {
                val id = mMusicOnline.id
                // The new like state is the inverse of the handler's current membership, and the
                // same value goes to setDownloaded.
                val newState = !musicOnlineAdapterCallback.containsItem(id)
                updateLikeIcon(newState)
                musicOnlineAdapterCallback.setDownloaded(id, newState)
            }

            ViewIds.btnLicense -> {}
            ViewIds.btnToggle -> {
                musicOnlineAdapterCallback.toggleItem(absoluteAdapterPosition)
            }
        }
    }

    companion object {
        /**
         * Maps a cache status onto the select button, download progress and download icon.
         * INVISIBLE keeps the icon's space, so the row layout doesn't shift.
         */
        private fun applyMusicItemStatus(
            status: CacheStatus,
            holder: MusicOnlineViewHolder,
            selected: Boolean
        ) {
            when (status) {
                CacheStatus.NO_CACHE -> {
                    holder.binding.btnSelect.setVisibility(View.GONE)
                    holder.binding.pbDownload.setVisibility(View.GONE)
                    holder.binding.ivDownload.setVisibility(View.VISIBLE)
                }

                CacheStatus.DOWNLOADING -> {
                    holder.binding.btnSelect.setVisibility(View.GONE)
                    holder.binding.pbDownload.setVisibility(View.VISIBLE)
                    holder.binding.ivDownload.setVisibility(View.INVISIBLE)
                }

                CacheStatus.CACHED -> {
                    // A cached item shows the select button only if the handler marks this
                    // position selected or the caller passes selected = true. Otherwise the
                    // download icon shows.
                    if (holder.musicOnlineAdapterCallback.isPositionSelected(holder.absoluteAdapterPosition) || selected) {
                        holder.binding.btnSelect.setVisibility(View.VISIBLE)
                        holder.binding.pbDownload.setVisibility(View.GONE)
                        holder.binding.ivDownload.setVisibility(View.INVISIBLE)
                    } else {
                        holder.binding.btnSelect.setVisibility(View.GONE)
                        holder.binding.pbDownload.setVisibility(View.GONE)
                        holder.binding.ivDownload.setVisibility(View.VISIBLE)
                    }
                }
            }
        }
    }
}
