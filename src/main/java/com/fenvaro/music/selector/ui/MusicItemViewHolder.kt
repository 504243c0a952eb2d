/*
 * Binds one MusicItem to a list row, and turns that row into live player controls when
 * AudioPlayer2's user data equals the item's path. bind sets the text and cover, then calls
 * updatePlaybackState. That method either registers the holder as the player listener and shows
 * the progress group, or shows the idle group. The player then drives the row through setVolume,
 * onStart, onPause and release, while the SeekBar callbacks share the isSeeking flag so player
 * updates do not overwrite a drag, and the drag ends in AudioPlayer2.seekTo. Clicks go to
 * ItemSelectionListener with adapterPosition.
 */
package com.fenvaro.music.selector.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.music.util.albumArtUri
import app.music.util.formatItemDuration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.music.selector.data.MusicItem
import databinding.MusicItemBinding
import kotlin.math.roundToInt
import playback.AudioPlayer2
import playback.PlaybackController
import res.DrawableIds
import res.ViewIds

class MusicItemViewHolder(
    itemView: View,
    private val onMusicItemClick: ItemSelectionListener  // 外部点击监听器
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, PlaybackController, SeekBar.OnSeekBarChangeListener {

    private val binding = MusicItemBinding.bind(itemView)

    /**
     * lateinit: any method that reads it throws if it is called before the first bind.
     */
    private lateinit var mMusicItem: MusicItem

    private var isSeeking = false // 是否正在拖动进度条

    /**
     * Whether a real cover replaces defaultCover. It is reset on each bind, set for videos, and
     * updated by the album-art load callback, which may arrive after updatePlaybackState has
     * already read it.
     */
    private var hasCover = false

    fun bind(musicItem: MusicItem) {
        // 绑定数据到 UI 控件，例如 TextView 设置标题，ImageView 加载图片等
        this.mMusicItem = musicItem

        // Reset first because the holder is reused; a stale true from the previous item would keep
        // defaultCover hidden.
        hasCover = false
        binding.titleText.text = musicItem.title
        binding.infoText.text = "%1s %2s".format(musicItem.duration, musicItem.size)

        // 封面
        Glide.with(itemView)
            .load(DrawableIds.defaultCover)
            .into(binding.defaultCover)

        // Video items use their first frame (frame 0) as the cover, so defaultCover is hidden at
        // once instead of waiting for a load result.
        if (musicItem.isFromVideo) {
            hasCover = true
            binding.defaultCover.visibility = View.GONE
            Glide.with(itemView)
                .load(musicItem.path)
                .placeholder(DrawableIds.coverPlaceholder)
                .frame(0L)
                .centerCrop()
                .into(binding.cover)
        } else {
            // Audio items keep defaultCover visible until the album art actually loads; the
            // listener below flips it.
            binding.defaultCover.visibility = View.VISIBLE
            Glide.with(itemView)
                .load(musicItem.albumArtUri())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide continue its normal failure handling;
                        // defaultCover stays visible.
                        hasCover = false
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Once art arrives, defaultCover is hidden; returning false still lets
                        // Glide place the drawable into cover.
                        hasCover = resource != null
                        binding.defaultCover.isVisible = !hasCover
                        return false
                    }
                })
                .placeholder(DrawableIds.coverPlaceholder)
                .into(binding.cover)
        }

        // Listeners are reattached on each bind, so a recycled holder reports for its current
        // item.
        binding.playArea.setOnClickListener(this)
        binding.selectButton.setOnClickListener(this)
        binding.seekBar.setOnSeekBarChangeListener(this)
        updatePlaybackState(musicItem)
    }

    fun updatePlaybackState(item: MusicItem, shouldForceUpdate: Boolean = false) {
        // The row counts as current only when the player's user data equals this item's path.
        // shouldForceUpdate = true skips that check and always takes the idle branch, as release
        // does.
        if (AudioPlayer2.getUserData() == item.path && !shouldForceUpdate) {
            // Becoming the listener is what routes setVolume, onStart and onPause to this row.
            AudioPlayer2.setListener(this)
            showContent()
            binding.progressView.requestLayout()
            binding.playState.visibility = View.VISIBLE
            binding.defaultCover.visibility = View.GONE
            // onStart sets isSelected to true and onPause sets it to false, so it chooses the
            // playing or paused icon.
            if (item.isSelected) {
                Glide.with(itemView)
                    .load(DrawableIds.playingIcon)
                    .into(binding.playState)
            }
            else {
                Glide.with(itemView)
                    .load(DrawableIds.pausedIcon)
                    .into(binding.playState)
            }
            binding.titleText.isSelected = true
        } else {
            binding.titleText.isSelected = false
            showPlaceholder()
            // Shows defaultCover again only if no real cover was found.
            binding.defaultCover.isVisible = !hasCover
            binding.playState.visibility = View.GONE
        }
    }

    /**
     * Idle layout: hides the progress, seek, position and select controls and shows idleGroup;
     * showContent sets the exact inverse.
     */
    fun showPlaceholder() {
        binding.progressView.visibility = View.GONE
        binding.seekBar.visibility = View.GONE
        binding.positionText.visibility = View.GONE
        binding.selectButton.visibility = View.GONE
        binding.idleGroup.visibility = View.VISIBLE
        binding.playingGroup.isVisible = false
    }

    fun showContent() {
        binding.progressView.visibility = View.VISIBLE
        binding.seekBar.visibility = View.VISIBLE
        binding.positionText.visibility = View.VISIBLE
        binding.selectButton.visibility = View.VISIBLE
        binding.idleGroup.isVisible = false
        binding.playingGroup.isVisible = true
    }

    // 统一选中状态设置方法，同时刷新歌曲播放状态
    fun setSelectedAndRefresh(selected: Boolean, shouldForceUpdate: Boolean = false) {
        // The item is updated before the refresh because updatePlaybackState reads isSelected to
        // choose the icon.
        mMusicItem.isSelected = selected
        updatePlaybackState(mMusicItem, shouldForceUpdate)
    }

    // 仅修改选中状态但不刷新整个item
    private fun setItemSelected(selected: Boolean) {
        // Only swaps the icon; visibility and listener registration stay as they are.
        mMusicItem.isSelected = selected
        // 根据播放状态更新播放按钮图标
        if (mMusicItem.isSelected) {
            Glide.with(itemView)
                .load(DrawableIds.playingIcon)
                .into(binding.playState)
        } else {
            Glide.with(itemView)
                .load(DrawableIds.pausedIcon)
                .into(binding.playState)
        }
    }

    /**
     * Player progress as a fraction of the track: with seekBar.max 100, a value of 0.25 puts the
     * thumb at 25, and the same fraction goes to progressView and positionText. Ignored while the
     * user drags, and when the value is NaN, which would make roundToInt throw.
     */
    override fun setVolume(progress: Float) {
        if (!isSeeking) {
            if (!progress.isNaN()) {
                binding.seekBar.progress = (binding.seekBar.max * progress).roundToInt()
                binding.positionText.text = mMusicItem.formatItemDuration(progress)
                binding.progressView.progress = progress
            }
        }
    }

    override fun onStart() {
        setItemSelected(true)
    }

    override fun onPause() {
        setItemSelected(false)
    }

    /**
     * Clears isSelected and forces the idle branch of updatePlaybackState, so the row drops its
     * player controls even if the path still matches.
     */
    override fun release() {
        setSelectedAndRefresh(false, true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.playArea -> {
                // Only when another item is current: clears the queue, zeroes the bar and takes
                // over as listener before reporting the click.
                if (AudioPlayer2.getUserData() != mMusicItem.path) {
                    // 当前播放列表的来源与即将要播放的歌曲来源不同
                    AudioPlayer2.getQueue().clear()
                    binding.progressView.progress = 0f
                    AudioPlayer2.setListener(this)
                }
                // Passes isSelected as it was before this click.
                onMusicItemClick.onItemCheckChanged(adapterPosition, mMusicItem.isSelected)
            }
            ViewIds.selectButton -> {
                // selectButton is visible only in the current row, as set by showContent.
                onMusicItemClick.onItemClick(adapterPosition)
            }
        }
    }

    // --- 以下为 SeekBar 监听接口实现 ---

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Mirrors only user drags, because setVolume already moves both views outside a drag.
        // Example: 40 of max 100 gives 0.4 for progressView.
        if (isSeeking) {
            val progress = progress.toFloat() / binding.seekBar.max
            binding.progressView.progress = progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeeking = false
        // With a zero or unknown duration there is no position to map to, so the drag is dropped.
        if (mMusicItem.durationRaw <= 0L) {
            return
        }
        seekBar?.let {
            val progress = seekBar.progress
            val max = seekBar.max
            val percentage = progress.toFloat() / max
            // Example: progress 30 of max 100 with durationRaw 200000 gives 0.3 × 200000 = 60000,
            // passed to seekTo in the same unit as durationRaw.
            val newPosition = (percentage * mMusicItem.durationRaw).roundToInt()
            AudioPlayer2.seekTo(newPosition)

        }
    }

}
