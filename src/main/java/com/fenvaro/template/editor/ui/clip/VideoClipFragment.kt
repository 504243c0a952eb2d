/*
 * Previews a video material so the user can zoom it under a crop frame and choose a start point on
 * a timeline, then reports the chosen range and normalized crop through ClipCallback. newInstance
 * must set the material, callback and start progress before the fragment attaches. onViewCreated
 * builds the SurfaceEditor and attaches the file. When the component is added, applyTimeLine sizes
 * the canvas and timeline and registers VideoClipLayoutListener, which calls setupSurface once the
 * crop view is laid out. The zoom listener, setupSurface and computeNormalizedRect all share the
 * scale field, and confirm reads it.
 */
package com.fenvaro.template.editor.ui.clip

import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.template.editor.utils.VideoSizeUtils
import databinding.FragmentVideoClipBinding
import editor.engine.SurfaceEditor
import resources.DrawableIds
import resources.ResourceIds
import seekbar.TimeLineProgressListener
import timeline.bindTimeLine
import app.zoom.gesture.ZoomController

/**
 * 视频裁剪 Fragment。
 *
 * 预览并缩放视频画面，通过时间轴选择裁剪片段。
 */

class VideoClipFragment : Fragment(), View.OnClickListener {

    private var _binding: FragmentVideoClipBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    internal val binding: FragmentVideoClipBinding get() = _binding!!

    private var templateImage: TemplateImage? = null
    private var _editor: SurfaceEditor? = null
    /**
     * Throws unless onViewCreated found a material and created the editor.
     */
    internal val editor: SurfaceEditor get() = _editor!!
    /**
     * Set only by newInstance; confirm invokes it without a check.
     */
    private lateinit var mTemplateVideoClipCallback: ClipCallback

    fun interface ClipCallback {
        /**
         * Times use the same units as TemplateImage.duration; rect holds fractions of the scaled
         * preview.
         */
        fun onClipConfirmed(startTime: Long, endTime: Long, rect: RectF?, scale: Float, translationX: Float, translationY: Float)
    }

    /** The full editor's name for the confirmed clip: the kept range and the framing. */
    interface Callback : ClipCallback {
        fun onClipRangeChanged(clipStartTime: Long, clipEndTime: Long, roi: RectF?, scale: Float, translationX: Float, translationY: Float)

        override fun onClipConfirmed(startTime: Long, endTime: Long, rect: RectF?, scale: Float, translationX: Float, translationY: Float) =
            onClipRangeChanged(startTime, endTime, rect, scale, translationX, translationY)
    }
    /**
     * Start position from newInstance; applyTimeLine and restorePlayback seek to it.
     */
    internal var progress = 0L

    /**
     * Current zoom factor; the zoom listener keeps it updated and setupSurface restores it from
     * the material.
     */
    private var scale = 1.0f

    /**
     * Only computeNormalizedRect writes it, and confirm calls that first, so the lateinit read
     * never sees it unset.
     */
    private lateinit var normalizedRect: RectF

    /**
     * Centers the crop rect in the scaled surface and shifts it by the translation, so panning
     * right moves the crop window left over the video.
     */
    private fun computeNormalizedRect() {
        val tx = binding.surfaceView.translationX
        val ty = binding.surfaceView.translationY

        val scaledWidth = binding.surfaceView.width * scale
        val scaledHeight = binding.surfaceView.height * scale

        val cropRect = binding.cropView.cropRect
        val cropWidth = cropRect.right - cropRect.left
        val cropHeight = cropRect.bottom - cropRect.top

        // Example: width 1000, scale 1, crop 800, tx 0 gives left (1000-800)/2 = 100 and right
        // 900, which normalizes to 0.1..0.9; toInt truncates each edge to whole pixels.
        val scaledCropLeft = ((scaledWidth - cropWidth) / 2f - tx).toInt().toFloat()
        val scaledCropTop = ((scaledHeight - cropHeight) / 2f - ty).toInt().toFloat()
        val scaledCropRight = (cropWidth + scaledCropLeft).toInt().toFloat()
        val scaledCropBottom = (cropHeight + scaledCropTop).toInt().toFloat()

        normalizedRect = RectF(
            scaledCropLeft / scaledWidth,
            scaledCropTop / scaledHeight,
            scaledCropRight / scaledWidth,
            scaledCropBottom / scaledHeight
        )
    }

    companion object {
        /**
         * 创建 VideoClipFragment，传入需要裁剪的素材。
         */
        fun newInstance(
            templateImage: TemplateImage,
            templateVideoClipCallback: ClipCallback,
            progress: Long
        ): VideoClipFragment = VideoClipFragment().apply {
            this.templateImage = templateImage
            this.mTemplateVideoClipCallback = templateVideoClipCallback
            this.progress = progress
        }

        private fun ignoreClick(@Suppress("UNUSED_PARAMETER") v: View) {
            // 仅用于消费点击，阻止点击透传到下层。
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher
            .addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    parentFragmentManager.popBackStack()
                    isEnabled = false
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        _binding = FragmentVideoClipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the null check, so clicks are absorbed even when no material was passed.
        view.setOnClickListener { ignoreClick(it) }
        // With no material, no editor, listeners or surface are created.
        val image = templateImage ?: return

        _editor = SurfaceEditor()
        binding.surfaceView.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        binding.playButton.setOnClickListener(this)

        // Draws this surface above other surfaces in the window.
        binding.surfaceView.setZOrderMediaOverlay(true)
        editor.bindSurface(binding.surfaceView)
        // The value is divided by one million, so 5_000_000 shows as "5.0s".
        val formattedDuration = String.format("%.1fs", image.duration / 1000f / 1000f)
        binding.durationText.text = formattedDuration

        // Plays while the user drags, follows the drag position, and on release pauses, plays on
        // and shows the play icon.
        binding.timeLineSeekbar.setOnTimeLineProgressChangeListener(object : TimeLineProgressListener {
            override fun onTimeLineProgressStart() {
                editor.play()
            }

            override fun onTimeLineProgressChanged(progress: Long) {
                editor.setPosition(progress)
            }

            override fun onTimeLineProgressEnd() {
                editor.pause()
                editor.refresh()
                binding.playButton.setImageResource(DrawableIds.playIcon)
            }
        })

        // 当前播放器播放到当前片段的末尾的时候播放器重新从开头来进行播放
        editor.setFrameUpdateCallback(object : FrameUpdateCallback {
            // endTime is the current position capped at the material duration. When the editor
            // duration reaches start plus material duration, or equals endTime, playback returns
            // to the timeline start and the clip progress resets to 0.
            override fun onFrameUpdate() {
                val duration = editor.duration
                val endTime = if (editor.currentPosition < image.duration) {
                    editor.currentPosition
                } else {
                    image.duration
                }
                val startDur = binding.timeLineSeekbar.timeLineProgress
                var percent = (duration.toFloat() - startDur) / endTime
                if (duration >= image.duration + startDur || duration == endTime) {
                    editor.reset()
                    editor.seekTo(startDur)
                    editor.refresh()
                    percent = 0f
                }
                binding.timeLineSeekbar.setTemplateClipProgress(percent)
            }
        })

        // The crop frame is sized from the bounds of the material layer's parent, not of the layer
        // itself.
        val materialBounds = image.materialLayer.parent().bounds

        val width = materialBounds.width()
        val height = materialBounds.height()
        binding.cropView.setRatio(width, height)
        val path = image.replaceFilePath!!
        // Loading is asynchronous; post defers applyTimeLine to the surface view's message queue.
        editor.setDataSource(path, cb = object : ComponentCallback {
            override fun onAddSuccess() {
                binding.surfaceView.post { applyTimeLine(image) }
            }

            // On failure, the timeline and crop setup never run.
            override fun onAddFailed() = Unit
        })
    }

    /**
     * 初始化裁剪交互：
     * - 根据旋转角度按比例调整预览尺寸。
     * - 绑定 PreviewZoomLayout 控制视频画面缩放。
     * - 恢复素材已有的缩放与位移。
     */
    internal fun setupSurface() {
        val component = editor.currentComponent ?: return
        // Assumes the component is an AVVideo; any other type throws ClassCastException.
        val video = component as AVVideo
        val cropRect = binding.cropView.cropRect
        val sourceRotate = video.sourceRotate
        // Rotation of 90 or 270 swaps the axes, so a 1920x1080 source becomes a 1080x1920 texture.
        val textureWidth = if (sourceRotate == 90 || sourceRotate == 270) {
            video.height()
        } else {
            video.width()
        }
        val textureHeight = if (sourceRotate == 90 || sourceRotate == 270) {
            video.width()
        } else {
            video.height()
        }

        val drawRectWidth = (cropRect.right - cropRect.left)
        val drawRectHeight = (cropRect.bottom - cropRect.top)
        val imageBitmap = templateImage
        // scaleMode equal to 3 selects getCoverSize; any other value, or no material, selects
        // getFitSize against the crop rect.
        val fitSize = if (imageBitmap != null && imageBitmap.scaleMode == 3) {

            VideoSizeUtils.getCoverSize(
                Size(drawRectWidth.toInt(), drawRectHeight.toInt()),
                Size(textureWidth, textureHeight)
            )
        } else {
            VideoSizeUtils.getFitSize(
                Size(drawRectWidth.toInt(), drawRectHeight.toInt()),
                Size(textureWidth, textureHeight)
            )
        }
        val layoutParams = binding.surfaceView.layoutParams
        layoutParams.width = fitSize.width
        layoutParams.height = fitSize.height
        // The surface view takes the fitted size, so scale and translation act on this size.
        binding.surfaceView.requestLayout()

        val controller = ZoomController.create(requireActivity(), binding.surfaceContainer, binding.surfaceView).apply {
            // Only pinch-zoom is enabled; the pan origin is the crop rect's top-left corner.
            panEnabled = false
            scaleEnabled = true
            setPanOffset(cropRect.left.toInt(), cropRect.top.toInt())
            zoomListener = (object : ZoomController.ZoomListener {
                override fun onZoom(zoomScale: Float) {
                    // Keeps the zoom factor in sync so confirm uses the value shown on screen.
                    this@VideoClipFragment.scale = zoomScale
                }
            })
        }

        val image = templateImage
        if (image == null) {
            return
        }
        // A stored scale of 0 is treated as unset and becomes 1.
        scale = if (image.scale == 0f) {
            1f
        } else {
            image.scale
        }
        binding.surfaceView.scaleX = scale
        binding.surfaceView.scaleY = scale
        binding.surfaceView.translationX = image.translationX
        binding.surfaceView.translationY = image.translationY

        // The controller gets the same values, so the next pinch starts from the restored state
        // instead of 1.
        controller.applyZoom(scale)
        controller.setPanPosition(image.translationX, image.translationY)
    }


    /**
     * Runs once the component has loaded; the crop view must already have bounds from
     * onViewCreated.
     */
    private fun applyTimeLine(image: TemplateImage) {
        val currentComponent = editor.currentComponent as AVVideo?
        currentComponent?.let {
            val textureWidth: Int
            val textureHeight: Int
            val rotation = it.sourceRotate
            if (rotation == 90 || rotation == 270) {
                textureWidth = it.height()
                textureHeight = it.width()
            } else {
                textureWidth = it.width()
                textureHeight = it.height()
            }
            // The canvas takes the rotated texture size, matching the size setupSurface fits.
            editor.setCanvasSize(textureWidth, textureHeight)
        }
        val endTime = if (editor.currentPosition < image.duration) {
            editor.currentPosition
        } else {
            image.duration
        }
        // The timeline length is the current position capped at the material duration.
        binding.timeLineSeekbar.timeLineDuration = endTime
        binding.timeLineSeekbar.bindTimeLine(image.replaceFilePath!!, editor.currentPosition)
        binding.timeLineSeekbar.timeLineProgress = progress
        editor.seekTo(progress)
        // setupSurface waits for layout, so cropRect has real dimensions when it runs.
        binding.cropView.viewTreeObserver.addOnGlobalLayoutListener(VideoClipLayoutListener(this))
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.playToggle,
            ResourceIds.previewArea -> {
                if (!editor.isEngineReady) {
                    if (editor.isPlaying) {
                        editor.reset()
                        binding.playButton.setImageResource(DrawableIds.playIcon)
                    } else {
                        editor.refresh()
                        binding.playButton.setImageResource(DrawableIds.pauseIcon)
                    }
                }
            }

            ResourceIds.cancel -> parentFragmentManager.popBackStack()
            ResourceIds.confirm -> {
                // With no material, confirm only closes the screen.
                val image = templateImage ?: return parentFragmentManager.popBackStack()
                computeNormalizedRect()
                val positionX = binding.surfaceView.translationX
                val positionY = binding.surfaceView.translationY
                // The end time is start plus material duration; start 2_000_000 and duration
                // 5_000_000 give 7_000_000.
                val start = binding.timeLineSeekbar.timeLineProgress
                mTemplateVideoClipCallback.onClipConfirmed(
                    startTime = start,
                    endTime = start + image.duration,
                    rect = normalizedRect,
                    scale = scale,
                    translationX = positionX,
                    translationY = positionY
                )
                // The callback runs before the fragment is popped.
                parentFragmentManager.popBackStack()
            }

            else -> Unit
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops playback and shows the play icon.
        _editor?.reset()
        binding.playButton.setImageResource(DrawableIds.playIcon)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the editor only if onViewCreated created it.
        _editor?.release()
    }
}
