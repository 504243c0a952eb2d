/*
 * Binds one template to a full-width preview item. A cover image loads first, and once onResourceReady reports
 * it, the video is started after a short delay and replaces the cover when rendering begins. bind
 * must run before the other methods, because it stores template, sizes the cover, fills the labels
 * and wires the click and player listeners. The coverLoaded flag and the visibility of
 * imageCenter, imageExtra and progressBar act as shared playback state that onClick, pauseVideo
 * and playVideo read and change. Clicks on item controls are forwarded to detailClickListener
 * together with bindingAdapterPosition.
 */
package com.fenvaro.template.editor.ui.detail

import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.utils.CountFormatter
import app.ui.binding.VideoPreviewBinding
import display.DisplayUtils
import com.danikula.videocache.HttpProxyCacheServer
import resources.ColorIds
import res.DrawableIds
import resources.EditStrings
import resources.ResourceIds
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

class TemplateViewHolder(
    itemView: View,
    private val detailClickListener: DetailListener,
    private val httpProxyCacheServer: HttpProxyCacheServer,
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, RequestListener<Drawable> {

    private val binding = VideoPreviewBinding.bind(itemView)
    var template: TemplateModel? = null
    /**
     * Set by onResourceReady and never cleared in this class, so a holder schedules playback at most once, even
     * when bind is called again for a new template.
     */
    var coverLoaded = false

    fun bind(template: TemplateModel) {
        this.template = template

        Glide.with(itemView)
            .load("https://photo.templates.example/TemplateEditor/${template.coverUrl}")
            .listener(this)
            .into(binding.imageExtra)

        // Cover fills the screen width and keeps the template's aspect ratio
        val layoutParams = binding.imageExtra.layoutParams
        // Float division keeps the ratio exact: a template 1080 wide and 1920 high on a 720 px
        // screen gives 1920 / 1080 * 720 = 1280 px, then truncated by toInt.
        layoutParams.height =
            (template.height.toFloat() / template.width * DisplayUtils.screenWidth()).toInt()
        layoutParams.width = DisplayUtils.screenWidth()

        binding.labelSix.text = template.title
        binding.labelThree.text = CountFormatter.formatCount(template.likeCount)

        // Type 2 hides labelTwo. Any value other than 0, 1 or 2 leaves labelTwo's visibility and
        // labelFive's text as they were.
        when(template.templateType){
            0 -> {
                binding.labelTwo.visibility = View.VISIBLE
                binding.labelFive.text = String.format(itemView.context.getString(EditStrings.replaceCountFormat), template.replaceCount)
            }
            1 -> {
                binding.labelTwo.visibility = View.VISIBLE
                binding.labelFive.text = String.format(itemView.context.getString(EditStrings.sectionReplaceCountFormat), template.minSection, template.replaceCount)
            }
            2 -> {
                binding.labelTwo.visibility = View.GONE
                binding.labelFive.text = itemView.context.getString(EditStrings.templateTypeLabel)
            }
        }

        // Integer division drops the remainder, so a duration of 15,900,000 is shown as 15.
        binding.labelTwo.text =
            String.format(itemView.context.getString(EditStrings.durationFormat), (template.duration / 1000000).toString())
        binding.labelFour.text =
            String.format(itemView.resources.getString(EditStrings.makeCountFormat), CountFormatter.formatCount(template.makeCount))

        val author = template.author
        if (author != null) {
            binding.labelOne.text = author
        } else {
            binding.labelOne.text = ""
        }

        binding.titleLabel.setOnClickListener(this)
        binding.imageStart.setOnClickListener(this)
        binding.imageEnd.setOnClickListener(this)

        binding.videoView.setOnPreparedListener { player: MediaPlayer -> player.isLooping = true }
        // Returning false leaves the info event unhandled for the player. The cover is hidden only
        // when the first video frame renders, so it stays on screen during loading.
        binding.videoView.setOnInfoListener { player: MediaPlayer?, what: Int, extra: Int ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    binding.progressBar.visibility = View.VISIBLE
                }

                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    binding.progressBar.visibility = View.GONE
                }

                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    binding.progressBar.visibility = View.GONE
                    binding.imageExtra.visibility = View.GONE
                }
            }
            false
        }

        val uri = "https://photo.templates.example/TemplateEditor/${template.videoUrl}"
        if (uri.startsWith("http")) {
            // Remote videos are streamed through the caching proxy
            binding.videoView.setVideoPath(httpProxyCacheServer.getProxyUrl(uri))
        } else {
            binding.videoView.setVideoPath(uri)
        }
        updateLikeState(template.isLike)
        itemView.setOnClickListener(this)
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Only the first call schedules playback; every call returns false.
        if (!coverLoaded) {
            coverLoaded = true
            scheduleVideoPlay()
        }
        return false
    }

    fun scheduleVideoPlay() {
        // Runs 50 ms later and does nothing if template is null at that moment.
        binding.videoView.postDelayed({
            if (template != null) {
                binding.imageCenter.visibility = View.GONE
                binding.videoView.visibility = View.VISIBLE
                binding.videoView.start()
            }
        }, 50)
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    fun pauseVideo() {
        // imageCenter is shown only when a pause actually happens; if the video is not playing,
        // nothing changes.
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
            binding.imageCenter.visibility = View.VISIBLE
        }
    }

    /**
     * Swaps back to the cover without calling pause on the player; playVideo reverses this.
     */
    fun showCover() {
        binding.imageExtra.visibility = View.VISIBLE
        binding.videoView.visibility = View.GONE
    }

    fun playVideo() {
        binding.imageExtra.visibility = View.GONE
        binding.imageCenter.visibility = View.GONE
        binding.videoView.visibility = View.VISIBLE
        binding.videoView.start()
    }

    fun updateLikeState(isLike: Boolean) {
        // The icon is fetched again on every call and !! throws if it resolves to null. The tint
        // chosen by isLike is applied to what imageStart holds after setImageDrawable. The count
        // is read from template, so likeCount must already hold the new value.
        val drawable: Drawable = ContextCompat.getDrawable(itemView.context, DrawableIds.likeIcon)!!
        val wrapDrawable: Drawable = DrawableCompat.wrap(drawable.mutate())
        binding.imageStart.setImageDrawable(wrapDrawable)
        DrawableCompat.setTint(
            binding.imageStart.drawable,
            if (isLike) ContextCompat.getColor(itemView.context, ColorIds.likedTint) else ContextCompat.getColor(itemView.context, ColorIds.unlikedTint)
        )
        template?.let {
            binding.labelThree.text = CountFormatter.formatCount(it.likeCount)
        }
    }

    override fun onClick(view: View?) {
        // Each action id passes bindingAdapterPosition to its own listener method; any other id is ignored.
        when (view?.id) {
            ResourceIds.positionChangeAction -> {
                detailClickListener.onPositionChanged(bindingAdapterPosition)
            }

            ResourceIds.itemRemoveAction -> {
                detailClickListener.onItemRemoved(bindingAdapterPosition)
            }

            ResourceIds.playPauseArea -> {
                // Taps are ignored while the progress bar shows buffering. A gone imageCenter
                // means the video is playing, so the tap pauses; otherwise it hides imageCenter
                // and resumes.
                if (binding.progressBar.visibility == View.VISIBLE) return
                if (binding.imageCenter.visibility == View.GONE) pauseVideo()
                else {
                    binding.imageCenter.visibility = View.GONE
                    binding.videoView.start()
                }

            }

            ResourceIds.pageSelectAction -> {
                detailClickListener.onPageSelected(bindingAdapterPosition)
            }

        }
    }

    /** Stops the video and shows the cover again (the page left the screen). */
    fun release() {
        binding.videoView.stopPlayback()
        showCover()
    }

    /** Loads the page's template again, so it is ready when it comes on screen. */
    fun prepare() {
        template?.let { bind(it) }
    }

    fun fadeOutBadge() {
        // Made visible first, then held for 2750 ms and faded over 250 ms, so it is fully
        // transparent 3 s after the call while its visibility stays VISIBLE.
        binding.toolsRow.visibility = View.VISIBLE
        binding.toolsRow.alpha = 1f
        val animator = binding.toolsRow.animate()
        animator.alpha(0f)
        animator.setDuration(250)
        animator.setStartDelay(2750)
        animator.start()
    }

}
