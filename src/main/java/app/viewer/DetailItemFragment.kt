/*
 * Shows one image or video page of a detail pager and reports its state to a DetailPagerCallback.
 * newInstance puts the item in the arguments, onCreate reads it back, onCreateView binds views by
 * item type, and onViewCreated loads a Glide preview into the ImageView before passing the same
 * URI to loadMedia. The preview ImageView stands in while the scale view or video is not shown,
 * and is swapped in and out as images load, video renders, dismiss drags run and the activity
 * pauses or restarts. Flags such as forceImageView, resumeVideoPending, pausedByActivity and
 * dragging carry state between these callbacks, and EventBus registration spans onViewCreated to
 * onDestroyView.
 */
package app.viewer

import app.ui.callback.DetailPagerCallback
import event.ActivityPauseEvent
import event.ActivityRestartEvent
import image.ScaleImageSource
import org.greenrobot.eventbus.Subscribe
import playback.OnProgressListener
import util.EventBusHelper
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.engine.GlideException
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.DrawableIds
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.simple.widget.scaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the click listener for the scale view, preview and click area, and becomes the video
 * view's prepared, info, completion and layout listener once registerVideoListeners runs.
 */
class DetailItemFragment : Fragment(),
    View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnCompletionListener, GalleryVideoView.LayoutChangedListener {
    /**
     * Assigned only in bindViews for an ImageItem, so reading it on a video page throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mScaleImageView: SubsamplingScaleImageView
    /**
     * Set only for a VideoItem, so the null-safe video calls do nothing on image pages.
     */
    private var videoView: GalleryVideoView? = null
    private lateinit var mImageView: ImageView
    private lateinit var mDismissFrameLayout: DismissFrameLayout
    private lateinit var mVideoContainerFrameLayout: FrameLayout
    /**
     * Read from the arguments in onCreate; a null item leaves the page without loading anything.
     */
    private var mediaItem: MediaItem? = null
    /**
     * This and dismissListener are plain fields set by newInstance, not saved in the arguments, so
     * a fragment recreated by the framework has them null and every callback call is skipped.
     */
    private var pagerCallback: DetailPagerCallback? = null
    private var dismissListener: DismissFrameLayout.OnDismissListener? = null
    /**
     * Once the scale view reports a load error this stays true, and the Glide preview is kept in
     * place of the scale view.
     */
    private var forceImageView = false
    /**
     * Marks a video stopped at drag start or a resume requested mid-drag, to be restarted in
     * onCancel.
     */
    private var resumeVideoPending: Boolean = false
    /**
     * Set only when onActivityPause actually stopped the video, so onActivityRestart resumes only
     * those pages.
     */
    var pausedByActivity = false
    /**
     * Lets only the first onPrepared after startVideo schedule playback.
     */
    private var preparePending = false
    private var playbackCompleted = false
    /**
     * True from onDismissStart until onCancel.
     */
    private var dragging = false

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        fun newInstance(
            mediaItem: MediaItem,
            pagerCallback: DetailPagerCallback,
            onDismissListener: DismissFrameLayout.OnDismissListener
        ): DetailItemFragment {
            return DetailItemFragment().apply {
                this.pagerCallback = pagerCallback
                setArguments(Bundle().also {
                    it.putParcelable("mediaItem", mediaItem)
                })
                this.dismissListener = onDismissListener
            }
        }
    }

    /**
     * Forwards every dismiss event to the outer listener and adds this page's zoom and visibility
     * handling.
     */
    private val dismissCallback = object : DismissFrameLayout.OnDismissListener {
        override fun canStartDismiss(): Boolean {
            // Example: outer listener allows and the image is zoomed gives false; it allows and
            // the item is a video gives true; a null listener gives false.
            val drag = dismissListener?.canStartDismiss() == true
            // A zoomed image must not start a dismiss drag
            return if (!drag) {
                false
            } else if (mediaItem is ImageItem) {
                !mScaleImageView.isZoomed()
            } else drag
        }

        override fun isDismissEnabled(): Boolean {
            return dismissListener?.isDismissEnabled() == true
        }

        override fun isDragEnabled(): Boolean {
            return dismissListener?.isDragEnabled() == true
        }

        override fun onCancel() {
            dismissListener?.onCancel()
            dragging = false
            // After onImageLoadError has set forceImageView, the scale view stays hidden and the preview
            // remains.
            if (mediaItem is ImageItem && !forceImageView) {
                mScaleImageView.visibility = View.VISIBLE
                mImageView.visibility = View.GONE
            } else if (mediaItem is VideoItem && resumeVideoPending){
                resumeVideoPending = false
                videoView?.start()
                setVideoContainerVisible(true)
                mImageView.visibility = View.GONE
                pagerCallback?.onPlaybackStopped()
            }
        }

        override fun onDismiss() {
            dismissListener?.onDismiss()
        }

        override fun onDragStart(): Float {
            if (mediaItem is ImageItem){
                // Zoom gestures stay off for the whole drag and are switched back on in onDragEnd.
                mScaleImageView.setZoomEnabled(false)
                mScaleImageView.setQuickScaleEnabled(false)
            }
            // Falls back to 0 when there is no outer listener.
            return dismissListener?.onDragStart() ?: 0f
        }

        override fun onDismissProgress(y: Float) {
            dismissListener?.onDismissProgress(y)
        }

        override fun onDragEnd() {
            dismissListener?.onDragEnd()
            if (mediaItem is ImageItem){
                mScaleImageView.setZoomEnabled(true)
                mScaleImageView.setQuickScaleEnabled(true)
            }
        }

        override fun onDismissStart(ty: Float) {
            dismissListener?.onDismissStart(ty)
            dragging = true
            // The static preview is shown for the drag in place of the live scale view or video.
            mImageView.visibility = View.VISIBLE
            if (mediaItem is ImageItem){
                mScaleImageView.visibility = View.GONE
            } else if (mediaItem is VideoItem){
                // INVISIBLE rather than GONE keeps the container's layout size while hidden.
                mVideoContainerFrameLayout.visibility = View.INVISIBLE
                // Only when the view reports isPaused is it stopped and flagged for restart on
                // cancel.
                if (videoView?.isPaused == true) {
                    videoView?.stop()
                    resumeVideoPending = true
                    pagerCallback?.onVideoPaused()
                }
            }
        }

    }

    /**
     * Keeps the views this page's type needs; image and video pages share the dismiss layout,
     * container and preview.
     */
    private fun bindViews(root: View) {
        mDismissFrameLayout = root.findViewById(ViewIds.dismissLayout)
        mVideoContainerFrameLayout = root.findViewById(ViewIds.videoContainer)
        when (mediaItem) {
            is ImageItem -> {
                mVideoContainerFrameLayout.visibility = View.GONE
                mScaleImageView = root.findViewById(ViewIds.scaleImageView)
                mScaleImageView.setOrientation(-1)
                mScaleImageView.setMinimumTileDpi(160)
                mScaleImageView.setMinimumDpi(80)
                mScaleImageView.setDoubleTapZoomScale(1.5f)
                mScaleImageView.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {
                    override fun onReady() {
                        // Hides the preview as soon as the scale view can draw; the size is
                        // reported only while resumed, so pages off screen do not change the
                        // pager's size.
                        mImageView.visibility = View.GONE
                        if (isResumed) {
                            mImageView.drawable?.let {
                                pagerCallback?.onSizeChanged(it.intrinsicWidth, it.intrinsicHeight)
                            }
                        }
                    }

                    override fun onImageLoadError(e: Exception?) {
                        forceImageView = true
                    }

                })

                mScaleImageView.setOnDoubleTapClickListener(object : SubsamplingScaleImageView.OnDoubleTapClickListener {
                    override fun onSingleTap() {
                        // Comparing with false means a null callback never triggers a tap.
                        if (pagerCallback?.isZoomed() == false){
                            pagerCallback?.onTap()
                        }
                    }

                })
                mScaleImageView.setOnClickListener(this)
            }

            is VideoItem -> {
                mVideoContainerFrameLayout.visibility = View.VISIBLE
                videoView = root.findViewById(ViewIds.videoView)
            }
        }
        mImageView = root.findViewById(ViewIds.imageView)
        mImageView.setOnClickListener(this)
        root.findViewById<View>(ViewIds.clickArea).setOnClickListener(this)
        mediaItem?.let {
            // The transition name must equal the one on the other side of a shared-element
            // transition for the preview to animate.
            root.tag = it.mediaId()
            mImageView.transitionName = it.mediaId().toString()
        }
    }

    fun hideImageView(){
        mImageView.visibility = View.GONE
    }

    /**
     * Both outcomes report onImageLoaded, so the pager goes on even when loading fails; returning
     * false leaves Glide to set the result or placeholder on the target itself.
     */
    fun createGlideListener(mediaItem: MediaItem): com.bumptech.glide.request.RequestListener<Drawable> {
        return object : com.bumptech.glide.request.RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                pagerCallback?.onImageLoaded(mediaItem)
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: com.bumptech.glide.request.target.Target<Drawable>,
                dataSource: com.bumptech.glide.load.DataSource,
                isFirstResource: Boolean
            ): Boolean {
                pagerCallback?.onImageLoaded(mediaItem)
                return false
            }

        }
    }

    /**
     * Restarts a video from its URI, or reveals an image after the preview delay and reports the
     * preview's size.
     */
    fun reloadMedia() {
        val item = mediaItem ?: return
        when (item) {
            is VideoItem -> startVideo()
            is ImageItem -> {
                schedulePreviewReveal()
                mImageView.drawable?.let { d ->
                    pagerCallback?.onSizeChanged(d.intrinsicWidth, d.intrinsicHeight)
                }
            }
        }

    }

    fun refreshImage(){
        if (mediaItem is ImageItem){
            schedulePreviewReveal()
        }
    }

    /** Starts (or resumes) the page's video. */
    fun playVideo() {
        videoView?.let {
            it.start()
            setVideoContainerVisible(true)
            mImageView.visibility = View.GONE
            pagerCallback?.onPlaybackStopped()
        }
    }

    /**
     * Stops the video only when it reports isPaused; otherwise nothing happens.
     */
    fun pauseVideo() {
        videoView?.let { video ->
            if (video.isPaused) video.stop()
        }
    }

    /**
     * When isPaused is false, calls start and shows the container over the preview; when it is
     * true, returns without any change.
     */
    fun stopVideo(){
        videoView?.let {
            if (!it.isPaused){
                it.start()
            } else {
                return
            }
            setVideoContainerVisible(true)
            mImageView.visibility = View.GONE
            pagerCallback?.onPlaybackStopped()
        }
    }

    fun setVideoLoop(loop: Boolean) {
        if (mediaItem is VideoItem) {
            videoView?.setLoop(loop)
        }
    }


    /**
     * Images get their full-resolution source here; videos only show the container and keep the
     * preview until rendering starts.
     */
    fun loadMedia(uri: Uri){
        when(mediaItem){
            is ImageItem ->{
                mScaleImageView.setImage(ScaleImageSource.fromUri(uri))
            }
            is VideoItem ->{
                mVideoContainerFrameLayout.visibility = View.VISIBLE
                mImageView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Ignored unless resumed; during a drag the start waits for onCancel, but onPlaybackStopped is
     * reported in both cases.
     */
    fun resumeVideo() {
        if (isResumed) {
            if (dragging){
                resumeVideoPending = true
            } else {
                videoView?.start()
                setVideoContainerVisible(true)
            }
            pagerCallback?.onPlaybackStopped()
        }
    }

    /**
     * Does nothing without a content URI; the preview stays visible until onInfo sees rendering
     * start, and the mute state comes from the callback.
     */
    fun startVideo(){
        pausedByActivity = false
        mediaItem?.let{ item ->
            item.contentUri()?.let { playbackUri ->
                preparePending = true
                mImageView.visibility = View.VISIBLE
                videoView?.setVideo(playbackUri, pagerCallback?.isMuted() == true)
            }
        }
    }

    fun setVideoContainerVisible(visible: Boolean) {
        mVideoContainerFrameLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun schedulePreviewReveal() {
        // The reveal runs 500 ms later, giving the scale view time to load first.
        mImageView.postDelayed({ showPreview() }, 500)
    }

    fun showVideoAtVolume(volume: Float){
        mImageView.visibility = View.GONE
        videoView?.setPlaybackSpeed(volume)
    }

    /**
     * Shows the scale view normally; after a scale-view load error, keeps the preview and, for a
     * GIF, starts it and reports its size.
     */
    private fun showPreview() {
        if (!forceImageView) {
            mScaleImageView.visibility = View.VISIBLE
        } else {
            mScaleImageView.visibility = View.GONE
            mImageView.visibility = View.VISIBLE
            val drawable = mImageView.drawable
            if (drawable is com.bumptech.glide.load.resource.gif.GifDrawable) {
                drawable.start()
                // Re-measures the ImageView after the animation starts, before its size is passed
                // on.
                mImageView.requestLayout()
                pagerCallback?.onSizeChanged(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated layout's root must be a DismissFrameLayout, or this cast throws
        // ClassCastException.
        val v = view as DismissFrameLayout
        v.setDismissListener(dismissCallback)
        mediaItem?.let { item ->
            item.contentUri()?.let { uri ->
                val listener = createGlideListener(item)
                val placeholder = androidx.core.content.ContextCompat.getDrawable(view.context, DrawableIds.placeholder)
                // frame(0L) takes the first frame for video URIs, and the signature ties cached
                // results to signatureKey so a changed item is fetched again.
                val request =
                    com.bumptech.glide.Glide.with(this@DetailItemFragment)
                        .load(uri)
                        .frame(0L)
                        .placeholder(placeholder)
                        .signature(item.signatureKey())
                        .listener(listener)
                        // Thumbnail size multiplier depends on the display mode
                        .sizeMultiplier(
                            when (pagerCallback?.getDisplayMode()) {
                                // Example: mode 0 loads at half the target size, mode 2 at full
                                // size, and any other mode or a null callback at 0.8.
                                0 -> 0.5f
                                2 -> 1f
                                else -> 0.8f
                            }
                        )
                request.into(mImageView)
                // Runs after the preview request is started, so the preview is in place before the
                // full image or video.
                loadMedia(uri)
            }
        }
        // Paired with the unregister in onDestroyView.
        EventBusHelper.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; bindViews runs here, after onCreate has already read the
        // item.
        return inflater.inflate(LayoutIds.detailItem, container, false).also {
            bindViews(it)
        }
    }

    fun isVideoPrepared(): Boolean {
        return videoView?.isPlaying == true
    }

    fun isVideoPlaying(): Boolean{
        return videoView?.isPaused == true
    }

    /**
     * Unregisters before recycling, so no event reaches a page whose scale view has released its
     * bitmaps.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
        if (mediaItem is ImageItem){
            mScaleImageView.recycle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // BundleCompat gives a typed read that works across platform versions.
            mediaItem = androidx.core.os.BundleCompat.getParcelable(it, "mediaItem", MediaItem::class.java)
        }
    }

    /**
     * While the page is mid-dismiss, a tap restores it instead of passing the tap to the pager.
     */
    override fun onClick(v: View?) {
        if (!mDismissFrameLayout.isDismissing()) {
            pagerCallback?.onTap()
        }else {
            mDismissFrameLayout.restore()
        }
    }

    /**
     * The screen is allowed to sleep only when the callback reports it is not looping; a null
     * callback leaves keepScreenOn unchanged.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        pagerCallback?.onPlaybackCompleted()
        playbackCompleted = true
        videoView?.setPlaybackSpeed(0f)
        if (pagerCallback?.isLooping() == false) {
            videoView?.keepScreenOn = false
        }
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // The first rendered frame hides the preview, posted through mainHandler so the view
        // change runs on the main thread; returning true marks the event as handled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mainHandler.post {
                hideImageView()
            }
            return true
        }
        return false
    }

    /**
     * Called on every onResume; setting the listeners again replaces the earlier ones.
     */
    fun registerVideoListeners() {
        videoView?.setOnClickListener(this)
        videoView?.setOnPreparedListener(this)
        videoView?.setOnCompletionListener(this)
        videoView?.setOnInfoListener(this)
        videoView?.setOnProgressListener(object : OnProgressListener {
            override fun onProgress(position: Int, duration: Int) {
                pagerCallback?.onProgress(position.toLong(), duration.toLong())
            }
        })
        videoView?.mLayoutChangedListener = this
    }

    override fun onResume() {
        super.onResume()
        if (mediaItem is VideoItem) {
            registerVideoListeners()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mediaItem is VideoItem) {
            // Leaving the page stops the video and puts the preview back over it.
            videoView?.stop()
            mImageView.visibility = View.VISIBLE
            pagerCallback?.onVideoPaused()
        }
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // Playback starts one second after preparation, through resumeVideo, only for the prepare
        // that startVideo requested.
        if (preparePending) {
            preparePending = false
            schedulePlayback()
        }
        if (isResumed) {
            pagerCallback?.onVideoReady()
            mp?.let {
                // Any exception while reading the video size is logged and does not stop
                // onPrepared.
                try {
                    pagerCallback?.onSizeChanged(it.videoWidth, it.videoHeight)
                } catch (e: Exception) {
                    Log.e("DetailItemFragment", "onPrepared: $e")
                }
            }
        }
    }

    fun scheduleVideoReset() {
        // Restarts the video after one second, for pages resumed by onActivityRestart.
        videoView?.postDelayed({ resetVideo() }, 1000)
    }

    fun schedulePlayback() {
        videoView?.postDelayed({ resumeVideo() }, 1000)
    }

    private fun resetVideo() {
        videoView?.start()
        setVideoContainerVisible(true)
        mImageView.visibility = View.GONE
        pagerCallback?.onPlaybackStopped()
    }

    override fun onVideoMeasured(videoWidth: Int, videoHeight: Int) {
        pagerCallback?.onSizeChanged(videoWidth, videoHeight)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityPause(event: ActivityPauseEvent) {
        if (mediaItem is VideoItem) {
            videoView?.let { video ->
                if (video.isPaused) {
                    pausedByActivity = true
                    video.stop()
                    pagerCallback?.onVideoPaused()
                    setVideoContainerVisible(false)
                    mImageView.visibility = View.VISIBLE
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityRestart(event: ActivityRestartEvent) {
        if (mediaItem is VideoItem) {
            if (pausedByActivity) {
                pausedByActivity = false
                scheduleVideoReset()
            } else {
                mImageView.visibility = View.VISIBLE
            }
        }
    }
}
