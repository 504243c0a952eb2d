/*
 * Asks the user to watch a rewarded ad and reports the outcome to a Listener that the caller
 * passes through show(). All clicks go to one onClick: the cancel id reports onCancel at once, and
 * the watch-ad id asks AdsHelper to show an ad and reports onConfirm only from the ad's reward
 * callback. Because every handled click ends in dismiss(), that reward callback can arrive after
 * the dialog is gone. A failed ad start shows a short toast instead.
 */
package com.fenvaro.video.editor.common.ui.dialog

import adcallback.RewardedAdListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.common.ui.utils.throttleClick
import app.ui.binding2.RelativeSevenViewBinding

class RemoveMarkerDialog(private val listener: Listener) : DialogFragment(), View.OnClickListener {

    // Used by the fragment manager when it recreates the dialog; such an instance has no listener.
    constructor() : this(object : Listener {
        override fun onCancel() {}
        override fun onConfirm() {}
    })

    /**
     * Assigned in onCreateView, which the fragment calls before onViewCreated wires the click
     * listeners onto it.
     */
    private lateinit var binding: RelativeSevenViewBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three views share this one onClick; a view whose id matches neither branch still
        // reaches the dismiss() at the end.
        binding.actionButton.setOnClickListener(this)
        binding.contentLayout.setOnClickListener(this)
        binding.thumbnailImage.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called here because it only has an effect before the fragment builds its
        // dialog.
        setStyle(STYLE_NORMAL, StyleRes.remove_marker_dialog_style)
        // A recreated dialog has no listener to report to, so it closes itself.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RelativeSevenViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    interface Listener {
        fun onCancel()
        fun onConfirm()
    }

    override fun onClick(v: View) {
        throttleClick {
            when (v.id) {
                EditorUiIds.remove_marker_cancel -> {
                    listener.onCancel()
                }
                EditorUiIds.remove_marker_watch_ad -> {
                    // When activity is null, no ad is shown and no message appears.
                    activity?.let { activity ->
                        val adsHelper = AdsHelper.getInstance(activity.application)
                        // The result only says whether the ad started; the reward, and so
                        // onConfirm, comes later through the listener object below.
                        val success = adsHelper.showRewardedAd(
                            activity, "", true,
                            object : RewardedAdListener {
                                override fun onAdDismissed() {}
                                override fun onAdRewarded() {
                                    listener.onConfirm()
                                }
                            }
                        )
                        // When the ad cannot start, onConfirm is never called and the user sees
                        // only this toast.
                        if (!success) {
                            Toast.makeText(activity, StringRes.ad_not_ready, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            // Runs for every click inside the throttled block, whatever branch ran, and does not
            // wait for the ad to finish.
            dismiss()
        }
    }

    companion object {
        private val TAG = RemoveMarkerDialog::class.java.simpleName

        fun show(fragmentManager: FragmentManager, removeMarkerListener: Listener) {
            // TAG is used as the fragment tag.
            RemoveMarkerDialog(removeMarkerListener).show(fragmentManager, TAG)
        }
    }
}
