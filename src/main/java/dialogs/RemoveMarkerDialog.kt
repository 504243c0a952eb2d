package dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.template.editor.R

/**
 * Offers the ways to remove the template watermark: going VIP (a purchase) and, when the config
 * allows it, watching a reward ad. The callback is the parent fragment (or the activity).
 */
class RemoveMarkerDialog : DialogFragment() {

    interface Callback {
        fun onMarkerRemoved()
        fun onPurchaseRequested()
    }

    private var callback: Callback? = null

    private fun resolveCallback(): Callback? =
        callback ?: (parentFragment as? Callback) ?: (activity as? Callback)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rewardEnabled = arguments?.getBoolean(ARG_REWARD_ENABLED, false) ?: false
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.template_remove_marker_title)
            .setMessage(R.string.template_remove_marker_message)
            .setPositiveButton(R.string.template_remove_marker_vip) { _, _ ->
                resolveCallback()?.onPurchaseRequested()
            }
            .setNegativeButton(android.R.string.cancel, null)
        if (rewardEnabled) {
            // Reward ads never fill in this build, so the marker stays and the user is told.
            builder.setNeutralButton(R.string.template_remove_marker_ad) { _, _ ->
                Toast.makeText(requireContext(), R.string.template_ad_not_ready, Toast.LENGTH_SHORT).show()
            }
        }
        return builder.create()
    }

    companion object {
        const val TAG = "RemoveMarkerDialog"
        private const val ARG_REWARD_ENABLED = "reward_enabled"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, callback: Callback, rewardEnabled: Boolean): RemoveMarkerDialog {
            val dialog = RemoveMarkerDialog()
            dialog.arguments = Bundle().apply { putBoolean(ARG_REWARD_ENABLED, rewardEnabled) }
            dialog.callback = callback
            dialog.show(fragmentManager, TAG)
            return dialog
        }
    }
}
