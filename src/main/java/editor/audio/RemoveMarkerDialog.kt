/*
 * A dialog fragment that offers a cancel action, a rewarded ad and optionally a pro button, and
 * reports the outcome through RemoveMarkerListener. The listener and the pro flag are constructor
 * arguments, and the companion's show builds the fragment with them. Every click listener routes
 * to onClick, which takes the icon as cancel and layoutTwo as the rewarded ad and dismisses the
 * dialog after any click.
 */
package editor.audio

import ads.AdRewardCallback
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.binding.ItemBinding
import com.fenvaro.promotion.ads.helper.AdsHelper
import resources.R

class RemoveMarkerDialog(
    private val removeMarkerListener: RemoveMarkerListener,
    private val showProButton: Boolean
) : DialogFragment(), View.OnClickListener {

    // Used by the fragment manager when it recreates the dialog; such an instance has no listener.
    constructor() : this(object : RemoveMarkerListener {
        override fun onCancel() {}
        override fun onProUnlocked() {}
    }, false)

    private lateinit var binding: ItemBinding

    /**
     * The style must be set in onCreate, before the dialog is built, for it to apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RemoveMarkerDialogStyle)
        // A recreated dialog has no listener to report to, so it closes itself.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The pro button gets a click listener only when it is visible. layoutTwo and icon always get
     * one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showProButton) {
            binding.proConfirmContinueButton.visibility = View.VISIBLE
            binding.recommendSkuImageView.visibility =  View.VISIBLE
            binding.proConfirmContinueButton.setOnClickListener(this)
        } else {
            binding.proConfirmContinueButton.visibility = View.GONE
            binding.recommendSkuImageView.visibility =  View.GONE
        }

        binding.layoutTwo.setOnClickListener(this)
        binding.icon.setOnClickListener(this)
    }

    /**
     * The icon acts as cancel and layoutTwo as reward; any other view only dismisses the dialog.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.cancel_button || v === binding.icon) {
            removeMarkerListener.onCancel()
        } else if (id == R.id.reward_button || v === binding.layoutTwo) {
            activity?.apply {
                // onProUnlocked is called only from onRewarded. Dismissing the ad without earning
                // the reward calls nothing on the listener.
                val shown = AdsHelper.getInstance(application).showRewardedAd(this, "", true, object : AdRewardCallback {

                    override fun onAdDismissed() {
                    }

                    override fun onRewarded() {
                        removeMarkerListener.onProUnlocked()
                    }

                })
                // When no ad can be shown, a toast tells the user and neither listener method is
                // called.
                if (!shown) {
                    Toast.makeText(this, R.string.reward_ad_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Runs right after the ad request, so a reward is delivered through the listener held by
        // the ad callback rather than through this dialog's views.
        dismiss()
    }

    interface RemoveMarkerListener {

        fun onCancel()

        fun onProUnlocked()
    }

    companion object {
        /**
         * The fragment is added under the class's simple name as its tag.
         */
        private val TAG = RemoveMarkerDialog::class.java.simpleName

        fun show(fragmentManager: FragmentManager, removeMarkerListener: RemoveMarkerListener, showProButton: Boolean) {
            RemoveMarkerDialog(removeMarkerListener, showProButton).show(fragmentManager, TAG)
        }
    }

}
