/*
 * Shows the preview screen for a finished video: a thumbnail from its first frame, buttons to
 * close, go home, go back, share or edit, and a native ad sized to fit the space the layout
 * leaves. The uri and file path come in through the arguments set by newInstance.
 * onSaveInstanceState keeps them across recreation, and onCreate reads them back before any view
 * exists. onCreateView inflates the binding that every later callback reaches through
 * requireBinding. Once the ad container has been laid out, its height decides between a large and
 * a small ad, and adMode records that choice so onDestroyView releases the same kind.
 */
package video

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import binding.VideoPreviewBinding
import callback.AdLoadCallback
import com.fenvaro.media.matrix.MediaMetadataRetriever
import ads.AdHolder
import nativead.R as NativeAdR
import resources.R
import ui.ext.showFragment
import utils.DisplayUtils

class VideoPreviewFragment : Fragment(), View.OnClickListener {

    private var binding: VideoPreviewBinding? = null
    private var videoUri: Uri? = null
    private var filePath: String? = null

    /**
     * Throws if called before onCreateView has assigned binding, because of the non-null
     * assertion.
     */
    private fun requireBinding() = binding!!

    // 1 = large native ad shown, 2 = small native ad shown
    private var adMode = 0
    /**
     * Only a successful load restyles the ad's text views; a failure leaves them unchanged.
     */
    private val adListener = object : AdLoadCallback {
        override fun onAdLoaded(result: Any?) {
            applyAdTextColors(result as AdHolder?)
        }
        override fun onAdFailed(errorMsg: String) {}
        fun applyAdTextColors(adHolder: AdHolder?) {
            if (adHolder != null) {
                // The views are looked up inside adLayout, so the loaded ad must have been placed
                // in that container with these ids.
                val headlineView = requireBinding().adLayout.findViewById<TextView>(NativeAdR.id.ad_headline)
                val bodyView = requireBinding().adLayout.findViewById<TextView>(NativeAdR.id.ad_body)
                val actionView = requireBinding().adLayout.findViewById<TextView>(NativeAdR.id.ad_call_to_action)

                headlineView.setTextColor(Color.WHITE)
                actionView.setTextColor(Color.WHITE)

                // The body text gets its own ARGB value with a lower alpha byte, which sets it
                // apart from the headline and the action.
                bodyView.setTextColor(Color.parseColor("#7FFFFFFF"))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No thumbnail is drawn when no file path was supplied, and a null frame also leaves the
        // image view unchanged.
        filePath?.let {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(it)
            val bitmap = retriever.getFrameAtTime(0)
            if (bitmap != null) {
                requireBinding().ivThumbnail.setImageBitmap(bitmap)
            }
            retriever.release()
        }
        // The root has no branch in onClick, so clicks on it are received but do nothing.
        requireBinding().root.setOnClickListener(this)
        requireBinding().ivClose.setOnClickListener(this)
        requireBinding().ivHome.setOnClickListener(this)
        requireBinding().ivReturn.setOnClickListener(this)
        requireBinding().ivShare.setOnClickListener(this)
        requireBinding().tvEdit.setOnClickListener(this)
        // The container's height is known only after layout, so the choice of ad waits for the
        // first global layout pass.
        requireBinding().adLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first stops later layout passes from loading a second ad.
                requireBinding().adLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                activity?.let {
                    // For example, if dpToPx returns 690 for 345 dp, a 700 px container gets the
                    // large ad and a 600 px container gets the small one.
                    if (requireBinding().adLayout.height >= DisplayUtils.dpToPx(it, 345)) {
                        adMode = 1
                        com.fenvaro.promotion.ads.helper.AdsHelper.getInstance(it.application).loadLargeNativeAd(it, requireBinding().adLayout, callback = adListener)
                    } else {
                        adMode = 2
                        com.fenvaro.promotion.ads.helper.AdsHelper.getInstance(it.application).loadSmallNativeAd(it, requireBinding().adLayout, callback = adListener)
                    }
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is registered with this fragment as its lifecycle owner, and it ends the
        // whole activity instead of popping the back stack.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activity?.setResult(-100)
                activity?.finish()
                // Disabled after finishing so that a further back press is not handled again.
                this.isEnabled = false
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves fullscreen while this screen is shown; onDestroyView sets the flag again.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity?.window?.statusBarColor = ContextCompat.getColor(requireActivity(), R.color.background)
        activity?.window?.navigationBarColor = ContextCompat.getColor(requireActivity(), R.color.background)
        // Saved state takes precedence over the arguments when the fragment is recreated.
        if (savedInstanceState != null) {
            videoUri = savedInstanceState.getParcelable("uri")
            filePath = savedInstanceState.getString("filePath")
        } else {
            arguments?.let {
                videoUri = it.getParcelable("uri")
                filePath = it.getString("filePath")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VideoPreviewBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity?.let {
            // An adMode of 0 means no ad was requested, so nothing is released.
            when(adMode) {
                1 -> com.fenvaro.promotion.ads.helper.AdsHelper.getInstance(it.application).releaseLargeNativeAd(requireBinding().adLayout)
                2 -> com.fenvaro.promotion.ads.helper.AdsHelper.getInstance(it.application).releaseSmallNativeAd(requireBinding().adLayout)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                activity?.setResult(-100)
                activity?.finish()
            }

            R.id.iv_home -> {
                activity?.setResult(-100)
                activity?.finish()
            }

            R.id.iv_share -> {
                activity?.run {
                    videoUri?.let { uri ->
                        val intent =
                            ShareCompat.IntentBuilder(this).setStream(uri).setType("video/mp4").intent
                        // Lets the receiving app read the content uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // Sharing is skipped when no installed app can handle a video/mp4 stream.
                        if (intent.resolveActivity(packageManager) != null) {
                            this@VideoPreviewFragment.startActivity(Intent.createChooser(intent, ""))
                        }
                    }
                }
            }

            R.id.iv_return -> {
                // Returns to the previous fragment instead of finishing the activity.
                activity?.supportFragmentManager?.popBackStack()
            }

            R.id.tv_edit -> {
                // Needs both values: with a uri present but no file path, filePath!! throws.
                videoUri?.let {
                    activity?.let { activity ->
                        showFragment(
                            activity,
                            AdjustFragment.newInstance(it, filePath!!),
                            R.id.fragment_container,
                            "javaClass",
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Null values are not written, so onCreate reads them back as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        videoUri?.let {
            outState.putParcelable("uri", it)
        }
        filePath?.let {
            outState.putString("filePath", it)
        }
    }

    companion object {
        /**
         * Stores both values under the same keys that onCreate and onSaveInstanceState use.
         */
        fun newInstance(uri: Uri, filePath: String): VideoPreviewFragment {
            val fragment = VideoPreviewFragment()
            val bundle = Bundle()
            bundle.putParcelable("uri", uri)
            bundle.putString("filePath", filePath)
            fragment.arguments = bundle
            return fragment
        }
    }
}
