/*
 * Lets the user pan and zoom a template image behind a fixed-ratio clip box and reports the chosen
 * crop. newInstance stores the image and callback, onCreateView inflates the binding, and
 * onViewCreated loads the bitmap with Glide and sets the box ratio from the material layer's
 * parent bounds. After the first layout pass it sizes the image view, then restores the saved
 * scale and translation into both the view and a ZoomController. The zoom listener keeps `scale`
 * current, and on confirm computeClipBounds turns scale and translation into fractional bounds for
 * the callback. Cancel, confirm and back all pop this fragment off the parent back stack.
 */
package com.fenvaro.template.editor.ui.clip

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import binding.ClipBinding
import com.bumptech.glide.Glide
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.template.editor.utils.VideoSizeUtils
import resources.ResourceIds
import app.zoom.gesture.ZoomController

class TemplateImageClipFragment : Fragment(), View.OnClickListener {
    companion object {
        fun newInstance(
            templateImage: TemplateImage,
            templateImageClipCallback: ClipResultCallback,
            timestamp: Long
        ): TemplateImageClipFragment {
            val fragment = TemplateImageClipFragment()
            // mTemplateImage is lateinit and is only assigned here; a fragment made otherwise
            // closes when its view is built.
            fragment.mTemplateImage = templateImage
            // onAttach runs after this and replaces the callback when the host activity implements
            // ClipResultCallback, so a host that does wins over the one passed here.
            fragment.clipCallback = templateImageClipCallback
            return fragment
        }
    }

    private lateinit var mTemplateImage: TemplateImage
    private var clipCallback: ClipResultCallback? = null

    /**
     * Stays null until confirm runs computeClipBounds; then it holds edges as fractions of the
     * scaled image size, not pixels.
     */
    private var clipBounds: RectF? = null
    /**
     * Seeded from the template image after layout and updated by the zoom listener;
     * computeClipBounds multiplies the view size by it.
     */
    private var scale = 1.0f
    private var binding: ClipBinding? = null
    /**
     * The binding is set in onCreateView and never cleared, so this throws only if called before
     * the view exists.
     */
    private fun requireBinding() = binding!!
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A page the system restores (its default constructor) has no template image, so it closes.
        if (!::mTemplateImage.isInitialized) return parentFragmentManager.popBackStack()
        requireBinding().confirmButton.setOnClickListener(this)
        requireBinding().cancelButton.setOnClickListener(this)

        //Initialize image
        Glide.with(this).asBitmap().load(mTemplateImage.replaceFilePath!!).into(
            object : CustomTarget<Bitmap>() {
                // The loaded bitmap is only displayed; sizing below reads the file's dimensions
                // separately, so layout does not wait for Glide.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    requireBinding().imageView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            }
        )

        //Initialize the size of the clipping box
        val bounds = mTemplateImage.materialLayer.parent().bounds
        // The box takes the aspect ratio of the layer's parent bounds, so 1080 by 1920 bounds give
        // a 9:16 box.
        val clipSourceWidth: Float = bounds.width()
        val clipSourceHeight: Float = bounds.height()
        requireBinding()
            .clipBoxView
            .setRatio(clipSourceWidth, clipSourceHeight)
        requireBinding()
            .clipBoxView
            .viewTreeObserver
            .addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener first makes sizing and restoring run once;
                        // otherwise the requestLayout below and later layout passes would rerun it
                        // and reset the user's zoom and pan.
                        requireBinding().clipBoxView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val rect = requireBinding().clipBoxView.cropRect

                        // Get image size
                        val bitmapOptions = BitmapFactory.Options()
                        // Only the header is read, giving width and height without decoding
                        // pixels.
                        bitmapOptions.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(mTemplateImage.replaceFilePath!!, bitmapOptions)
                        val imageWidth: Int = bitmapOptions.outWidth
                        val imageHeight: Int = bitmapOptions.outHeight
                        val rectWidth: Float = (rect.right - rect.left)
                        val rectHeight: Float = rect.bottom - rect.top

                        // Scale mode 3 covers the clip box, the others fit inside it
                        val size =
                            if (mTemplateImage.scaleMode == 3)
                                VideoSizeUtils.getCoverSize(
                                    Size(rectWidth.toInt(), rectHeight.toInt()),
                                    Size(imageWidth, imageHeight)
                                )
                            else
                                VideoSizeUtils.getFitSize(
                                    Size(rectWidth.toInt(), rectHeight.toInt()),
                                    Size(imageWidth, imageHeight)
                                )

                        val layoutParams =
                            requireBinding().imageView.layoutParams
                        // This is the unscaled base size; zoom is applied on top through scaleX
                        // and scaleY, which is why computeClipBounds multiplies width and height
                        // by scale.
                        layoutParams.width = size.width
                        layoutParams.height = size.height
                        requireBinding().imageView.requestLayout()

                        val zoomController =
                            ZoomController.create(
                                requireActivity(),
                                requireBinding().surfaceContainer,
                                requireBinding().imageView
                            )
                        zoomController.scaleEnabled = true
                        zoomController.setPanOffset(
                            rect.left.toInt(), rect.top.toInt()
                        )
                        zoomController.zoomListener = (object : ZoomController.ZoomListener {
                            override fun onZoom(newScale: Float) {
                                // Keeps scale in step with pinch gestures so confirm reports the
                                // latest zoom.
                                scale = newScale
                            }
                        })

                        // The same saved values go to the view and the controller so gestures
                        // continue from the restored position instead of jumping.
                        scale = mTemplateImage.scale
                        requireBinding().imageView.scaleX = mTemplateImage.scale
                        requireBinding().imageView.scaleY = mTemplateImage.scale
                        requireBinding().imageView.translationX = mTemplateImage.translationX
                        requireBinding().imageView.translationY = mTemplateImage.translationY
                        zoomController.applyZoom(mTemplateImage.scale)
                        zoomController.setPanPosition(
                            mTemplateImage.translationX,
                            mTemplateImage.translationY
                        )
                    }
                }
            )
    }

    /**
     * Example: a 1000 by 800 view at scale 1.5 is 1500 by 1200; with a 900 by 600 crop box and
     * translation (50, -30), left = (1500-900)/2-50 = 250 and top = (1200-600)/2+30 = 330, giving
     * bounds (0.167, 0.275, 0.767, 0.775). A zero view size or zero scale makes the divisions
     * infinite or NaN.
     */
    private fun computeClipBounds() {
        val translationX = requireBinding().imageView.translationX
        val translationY = requireBinding().imageView.translationY
        val tempViewWidth = requireBinding().imageView.width * scale
        val imageViewHeight = requireBinding().imageView.height * scale
        val rect = requireBinding().clipBoxView.cropRect
        val rectWidth: Float = (rect.right - rect.left)
        val rectHeight: Float = rect.bottom - rect.top

        // Translation is measured from the centred position, matching the default centre pivot, so
        // zero translation centres the crop; toInt truncates to whole pixels.
        val left = ((tempViewWidth - rectWidth) / 2 - translationX).toInt().toFloat()
        val top = ((imageViewHeight - rectHeight) / 2 - translationY).toInt().toFloat()

        clipBounds =
            RectF(
                left / tempViewWidth,
                top / imageViewHeight,
                (rectWidth + left).toInt() / tempViewWidth,
                (rectHeight + top).toInt() / imageViewHeight
            )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A restored fragment gets its callback only this way, since newInstance is not called
        // again.
        if (context is ClipResultCallback) {
            clipCallback = context
        }
        // The callback is tied to this fragment's lifecycle; disabling it after the pop lets a
        // second back press reach other handlers before the fragment is gone.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.popBackStack()
                isEnabled = false
            }
        })

    }

    /**
     * Reports the crop as fractions of the scaled image along with the raw zoom and pan, so a
     * caller can both crop and reopen this screen in the same state.
     */
    interface ClipResultCallback {
        /**
         * @param
         * imageRectBox: Crop image area
         * scale: scaling
         * translationX: horizontal displacement
         * translationY: vertical displacement
         */
        fun onClipConfirmed(
            imageRectBox: RectF?,
            scale: Float,
            translationX: Float,
            translationY: Float
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ClipBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onClick(v: View?) {
        // A null view yields a null id, which matches neither branch, so nothing happens.
        val id = v?.id
        when (id) {
            ResourceIds.cancelButton -> {
                parentFragmentManager.popBackStack()
            }
            ResourceIds.confirmButton -> {
                // Bounds are computed before popping, while the image view still holds the user's
                // scale and translation.
                computeClipBounds()
                val translationX = requireBinding().imageView.translationX
                val translationY = requireBinding().imageView.translationY
                // With no callback the crop is discarded, but the fragment still closes.
                clipCallback?.onClipConfirmed(
                    clipBounds,
                    scale, translationX, translationY
                )
                parentFragmentManager.popBackStack()
            }
        }
    }
}
