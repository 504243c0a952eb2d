/*
 * Shows a full-screen preview of one video inside a dismissable layout, with a first-frame
 * thumbnail loaded by Glide standing in for the player during a shared-element transition. When
 * the shared item and the video have the same id, the video URI is set only after the thumbnail
 * load ends plus a 500 ms delay; otherwise onResume sets it. onResume prepares the player and
 * posts a delayed play, and onPause cancels that, shows the thumbnail again and releases the
 * player. Dragging the layout swaps the player for the thumbnail and pauses it, and cancelling the
 * drag restores it. Back hides the video and finishes the activity after its transition.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import com.fenvaro.video.editor.res.picker.widgets.Media3PlayerView
import ui.binding.VideoPreviewBinding
import res.R

class VideoPreviewFragment() : Fragment(),
    com.bumptech.glide.request.RequestListener<Drawable>,
    View.OnClickListener {

    private lateinit var viewBinding: VideoPreviewBinding
    var videoItem: VideoItem? = null
    var sharedItem: MediaItem? = null
    /**
     * True only while the URI must wait for the thumbnail load. It is set in onCreate when both
     * items share an id and cleared by loadVideoUri, so later resumes set the URI themselves.
     */
    private var transitionMatched = false

    /**
     * Set when the delayed play finds the player already playing. onPrepared consumes it and
     * starts playback, and onPause clears it.
     */
    private var pendingPlay = false
    /**
     * Records that a drag paused a playing video, so cancelling the drag resumes only in that
     * case.
     */
    private var pausedForDrag = false
    private val playRunnable = Runnable { playVideoIfReady() }
    private val hideRunnable = Runnable { hideVideo() }

    private var dismissListener: DismissFrameLayout.OnDismissListener? = null
    /**
     * Makes repeated back presses before hideRunnable runs start only one dismiss.
     */
    private var dismissing = false

    /**
     * Disables the back callback so later presses go to the dispatcher's other handlers, and hides
     * the player so the thumbnail is what the return transition shows.
     */
    private fun hideVideo() {
        backCallback.isEnabled = false
        viewBinding.videoView.isVisible = false
        activity?.supportFinishAfterTransition()
        dismissing = false
    }

    private fun playVideoIfReady() {
        // Skips the call if the fragment was detached during the 1000 ms delay posted in onResume.
        if (!isAdded) return
        if (!viewBinding.videoView.isPlaying()) {
            viewBinding.videoView.play()
        } else {
            pendingPlay = true
        }
    }

    private val viewModel: MediaPickerViewModel by activityViewModels()

    /**
     * Starts disabled. onResume enables it, and onPause and hideVideo disable it, so back is
     * intercepted only while the preview is resumed.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (!dismissing) {
                dismissing = true
                // Cancels a pending delayed play so it cannot restart the video mid-dismiss. The
                // thumbnail is shown before playback stops so it covers the player.
                viewBinding.root.removeCallbacks(playRunnable)
                viewBinding.ivImage.isVisible = true
                if (viewBinding.videoView.isPlaying()) {
                    viewBinding.videoView.stopPlayback()
                }
                // Posting runs hideVideo after the thumbnail visibility change has been queued on
                // the view.
                viewBinding.ivImage.post(hideRunnable)
            }
        }
    }

    /**
     * Stores both items in arguments, so a fragment recreated through the no-argument constructor
     * reads them back in onCreate.
     */
    constructor(videoItem: VideoItem, sharedItem: MediaItem?) : this() {
        arguments = Bundle().apply {
            putParcelable("mediaItem", videoItem)
            putParcelable("shared_mediaItem", sharedItem)
        }
    }

    private fun loadVideoUri() {
        transitionMatched = false
        videoItem?.let { viewBinding.videoView.setVideoURI(it.uri!!) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            videoItem = androidx.core.os.BundleCompat.getParcelable(this, "mediaItem", VideoItem::class.java)
            sharedItem = androidx.core.os.BundleCompat.getParcelable(this, "shared_mediaItem", MediaItem::class.java)
            // Example: shared id 42 and video id 42 give true; a null shared item, or ids 42 and
            // 7, give false.
            transitionMatched = sharedItem != null && videoItem != null
                    && sharedItem!!.id == videoItem!!.id
        }
        (parentFragment as? DismissFrameLayout.OnDismissListener)?.let { dismissListener = it }
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = VideoPreviewBinding.inflate(inflater, container, false)
            .apply {
                // Swaps the player and thumbnail and forwards cancel, dismiss and drag progress to
                // the parent's listener. Scale progress is not forwarded.
                dismissLayout.setDismissListener(object : DismissFrameLayout.OnDismissListener {
                    override fun onCancel() {
                        detailPlayBtn.isVisible = true
                        detailVideoMuteBtn.isVisible = true
                        videoView.isVisible = true
                        ivImage.isInvisible = true
                        if (pausedForDrag) {
                            pausedForDrag = false
                            videoView.play()
                        }
                        dismissListener?.onCancel()
                    }

                    override fun onDismiss() {
                        dismissListener?.onDismiss()
                    }

                    override fun onScaleProgress(scale: Float) {}

                    override fun onDragProgress(progress: Float) {
                        dismissListener?.onDragProgress(progress)
                        // Runs on every drag step, but the pause runs only while playing, so
                        // pausedForDrag is set once per drag.
                        videoView.isInvisible = true
                        detailPlayBtn.isGone = true
                        detailVideoMuteBtn.isGone = true
                        ivImage.isVisible = true
                        if (videoView.isPlaying()) {
                            videoView.pausePlayback()
                            pausedForDrag = true
                        }
                    }
                })
                // Playback starts muted and the mute button toggles it.
                videoView.setMute(true)
                videoView.setOnVideoViewListener(object :
                    Media3PlayerView.PlayerViewListener {
                    override fun onPlayingChanged(playing: Boolean) {
                        detailPlayBtn.isSelected = playing
                    }

                    override fun onMuteChanged(muted: Boolean) {
                        // The mute button shows as selected while sound is on.
                        detailVideoMuteBtn.isSelected = !muted
                    }

                    override fun onIdle() {}

                    // Restarts the video when it ends, looping while the fragment is added.
                    override fun onEnded() {
                        if (!isAdded) return
                        videoView.play()
                    }

                    // Readiness reveals the controls and hides the thumbnail. A play deferred by
                    // playVideoIfReady starts here.
                    override fun onPrepared() {
                        detailPlayBtn.isVisible = true
                        detailVideoMuteBtn.isVisible = true
                        ivImage.isInvisible = true
                        if (pendingPlay) {
                            pendingPlay = false
                            videoView.play()
                        }
                    }
                })
            }
        viewBinding.detailPlayBtn.setOnClickListener(this)
        viewBinding.detailVideoMuteBtn.setOnClickListener(this)
        viewBinding.detailCloseBtn.setOnClickListener(this)


        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoItem?.let {
            // Without a URI no thumbnail request is made, so neither Glide callback runs. The id
            // as tag and transition name ties the thumbnail to the shared element.
            if (it.uri != null) {
                val shared = it.id.toString()
                viewBinding.ivImage.tag = it.id
                viewBinding.ivImage.transitionName = shared
                val placeholder = androidx.core.content.ContextCompat.getDrawable(
                    view.context,
                    R.drawable.placeholder
                )
                // Loads the frame at time 0 at 80% of the view size. The signature keeps cached
                // frames separate for each signatureKey value.
                Glide.with(this)
                    .load(it.uri)
                    .frame(0L)
                    .placeholder(placeholder)
                    .signature(com.bumptech.glide.signature.ObjectKey(it.signatureKey))
                    .sizeMultiplier(0.8f)
                    .listener(this)
                    .into(viewBinding.ivImage)
            }
        }

    }

    override fun onClick(v: View) {
        val binding = viewBinding
        when (v.id) {
            R.id.detail_play_btn -> {
                // Taps before the player is ready are ignored.
                if (binding.videoView.isPlayerReady()) {
                    if (binding.videoView.isPlaying()) {
                        binding.videoView.pausePlayback()
                    } else {
                        binding.videoView.play()
                    }
                }
            }

            R.id.detail_video_mute_btn -> {
                binding.videoView.setMute(!binding.videoView.isMuted())
            }

            R.id.detail_close_btn -> {
                // Any app-bar state other than ShowAppBars shows the bars; ShowAppBars hides them.
                viewModel.appBarStateFlow.value.let {
                    if (it !is MediaPickerViewModel.PickerAction.AppBarAction.ShowAppBars) {
                        viewModel.showAppBars(true)
                    } else {
                        viewModel.hideAppBars(true)
                    }
                }
            }
        }
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: com.bumptech.glide.request.target.Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // A failed load takes the same path as a successful one: it tells the view model the item
        // is ready and schedules the video. Returning false lets Glide apply its own error
        // handling.
        if (transitionMatched) {
            viewModel.onTransitionItemReady()
            scheduleVideoLoad()
        }
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: com.bumptech.glide.request.target.Target<Drawable>?,
        dataSource: com.bumptech.glide.load.DataSource,
        isFirstResource: Boolean
    ): Boolean {
        if (transitionMatched) {
            viewModel.onTransitionItemReady()
            scheduleVideoLoad()
        }
        return false
    }

    fun scheduleVideoLoad() {
        // Defers loadVideoUri by 500 ms, posted on the thumbnail view.
        viewBinding.ivImage.postDelayed({ loadVideoUri() }, 500L)
    }

    /**
     * Before the player is released, the thumbnail is shown, the controls are hidden and the
     * delayed play is removed so it cannot fire while paused.
     */
    override fun onPause() {
        super.onPause()
        backCallback.isEnabled = false
        pendingPlay = false
        viewBinding.root.removeCallbacks(playRunnable)
        viewBinding.ivImage.isVisible = true
        viewBinding.detailPlayBtn.isGone = true
        viewBinding.detailVideoMuteBtn.isGone = true
        viewBinding.videoView.release()
        if (viewBinding.videoView.isPlaying()) {
            viewBinding.videoView.stopPlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        backCallback.isEnabled = true
        // With a matched transition, loadVideoUri sets the URI; otherwise it is set here, which
        // needs a non-null item and URI.
        if (!transitionMatched) {
            viewBinding.videoView.setVideoURI(videoItem!!.uri!!)
        }
        viewBinding.videoView.prepare()
        // Playback starts 1000 ms after resume through playRunnable, which onPause and the back
        // handler cancel.
        viewBinding.root.postDelayed(playRunnable, 1000)
    }
}
