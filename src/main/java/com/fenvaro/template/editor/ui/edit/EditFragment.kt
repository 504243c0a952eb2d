/*
 * Runs the template editing screen. It inflates a view binding, attaches the preview surface to an
 * activity-scoped view model, embeds the main panel fragment and shows a banner ad. A single click
 * handler covers four actions: close, export, play toggle and text confirm. Export shows a
 * progress dialog and asks the view model to compose into a new output path. On completion it
 * scans the file, posts an event, and opens a preview fragment, sometimes after an interstitial
 * ad. The keyboard helper is created in onAttach, before any view exists, while the binding is
 * valid only from onCreateView until onDestroyView.
 */
package com.fenvaro.template.editor.ui.edit

import adcallback.AdLoadCallback
import adcallback.InterstitialAdCallback
import ads.AdHolder
import analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ui.binding.EditScreenBinding
import editor.audio.LoadingDialog
import display.DensityUtils as DisplayUtils
import events.ExportCompletedEvent
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.ui.panel.MainPanelFragment
import com.fenvaro.template.editor.utils.EditorFileManager
import com.fenvaro.template.editor.utils.SoftKeyboardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import org.greenrobot.eventbus.EventBus
import resources.EditStrings
import resources.ResourceIds
import ext.addFragment
import ext.addFragmentToActivity
import ext.hideKeyboard
import ext.showKeyboard
import video.VideoPreviewFragment

/**
 * Acts as its own click listener, so all four buttons share onClick, which dispatches on the view
 * id.
 */
class EditFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view hierarchy is not held after
     * the view is destroyed.
     */
    private var binding: EditScreenBinding? = null
    /**
     * Throws outside the binding's lifetime. That is why the export callbacks use binding?.
     * instead, because they can fire after the view is gone.
     */
    private val requireBinding get() = binding!!
    /**
     * Scoped to the host activity, so the template and the playback state are shared with it and
     * outlive this fragment's view.
     */
    private val viewModel: TemplateEditorViewModel by activityViewModels()
    private lateinit var templateModel: TemplateModel
    private lateinit var mainPanelFragment: MainPanelFragment
    /**
     * Assigned in onAttach, so it already exists for showTextEditor, the back callback and
     * onDestroyView.
     */
    private lateinit var floatButtonUtil: SoftKeyboardHelper

    companion object {
        /**
         * Takes no arguments because every piece of editor state comes from the shared view model.
         */
        fun newInstance(): EditFragment {
            return EditFragment()
        }

        /** The activity's name for [newInstance]. */
        fun getInstance(): EditFragment = newInstance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.exportButton.setOnClickListener(this)
        requireBinding.closeButton.setOnClickListener(this)
        requireBinding.playButton.setOnClickListener(this)
        requireBinding.confirmButton.setOnClickListener(this)

        // The surface is attached before the template is read, and playback is scheduled only at
        // the end of this method.
        viewModel.attachSurface(requireBinding.surfaceView)
        // The !! throws if the view model holds no template. A 1080 by 1920 template gives the
        // surface a portrait ratio.
        templateModel = viewModel.getTemplateModel()!!
        requireBinding.surfaceView.setRatio(templateModel.width, templateModel.height)

        mainPanelFragment = MainPanelFragment.newInstance()
        // Added as a child of this fragment, tagged with the panel class's simple name.
        addFragment(
            this,
            mainPanelFragment,
            ResourceIds.panelContainer,
            MainPanelFragment::class.java.simpleName,
            false
        )

        // Load the banner ad
        val activity = this.activity
        // A detached fragment skips the banner entirely, while the rest of the setup still runs.
        if (activity != null) {
            val adsHelper = AdsHelper.getInstance(activity.application)
            adsHelper.showBannerAd(
                activity,
                requireBinding.bannerLayout,
                callback = object : AdLoadCallback {
                    override fun onAdLoaded(ad: Any?) {
                        // The callback receives Any?, and the cast throws ClassCastException if
                        // the ad is some other type.
                        setTopMargin(ad as AdHolder?)
                    }

                    // A failed banner is ignored, and the play button keeps its layout.
                    override fun onAdFailed(errorMsg: String) {}

                    // Only a non-null ad changes the play button's top margin, to 5 dp converted
                    // to pixels for this display.
                    private fun setTopMargin(ad: AdHolder?) {
                        if (ad != null) {
                            var marginLayoutParams =
                                requireBinding.playButton.layoutParams as RelativeLayout.LayoutParams
                            marginLayoutParams.topMargin =
                                DisplayUtils.dpToPx(activity, 5)
                        }

                    }
                })
        }
        scheduleSurfaceReady()
    }

    /**
     * Starts playback after a 500 ms delay.
     */
    private fun scheduleSurfaceReady() {
        // The delayed runnable runs on the main thread through the surface view's handler.
        requireBinding.surfaceView.postDelayed({ viewModel.startPlayback() }, 500)
    }

    /**
     * Extracts the template name from the cover URL and logs an analytics event.
     */
    private fun trackTemplateExport() {
        // Example: a cover at a/b/summer/cover.jpg becomes a/b/summer, and the name becomes
        // summer.
        var templateUrl = templateModel.coverUrl
        templateUrl = templateUrl.substringBeforeLast("/")
        // With no slash, substringBeforeLast returns the whole string, and lastIndexOf returns -1,
        // so substring(0) keeps the whole string.
        val templateName = templateUrl.substring(templateUrl.lastIndexOf("/") + 1)
        val analyticsTracker = AnalyticsTracker
        val context = requireActivity()
        val pld = Pair("template_name", templateName)
        analyticsTracker.logEvent(context, "template_export", pld)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded unchanged, so the panel decides what each request code means.
        mainPanelFragment.onActivityResult(requestCode, resultCode, data)
    }

    fun showTextEditor(text: String) {
        floatButtonUtil.attach(
            requireBinding.root,
            requireBinding.textEditContainer,
        )
        requireBinding.textEditContainer.visibility = View.VISIBLE
        requireBinding.edtText.setText(text)
        // Putting the cursor after the last character means typing appends to the existing text.
        requireBinding.edtText.setSelection(text.length)
        showKeyboard(this@EditFragment, requireBinding.edtText)
    }

    /**
     * Registers a back-press callback that closes the text editor
     * before letting the activity finish.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        floatButtonUtil = SoftKeyboardHelper(requireActivity())
        // With this fragment as the lifecycle owner, the callback is removed when the fragment is
        // destroyed. It starts out enabled.
        requireActivity().onBackPressedDispatcher
            .addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (requireBinding.textEditContainer.visibility == View.VISIBLE) {
                        floatButtonUtil.detach()
                        requireBinding.textEditContainer.visibility = View.GONE
                        requireBinding.edtText.setText("")
                        // Stays enabled so the next back press is also caught here and finishes
                        // the activity.
                        isEnabled = true
                    } else {
                        viewModel.pausePlayback()
                        activity?.finish()
                        // Disabling hands any later back presses to the other dispatcher
                        // callbacks.
                        isEnabled = false
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here, because the fragment manager inserts the returned view itself.
        binding = EditScreenBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Throws if called while no view exists.
     */
    fun isTextEditorShown() = requireBinding.textEditContainer.visibility == View.VISIBLE

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching and releasing the banner both happen before the binding is cleared, since the
        // banner release needs the binding's layout.
        floatButtonUtil.detach()
        val activity = this.activity
        if (activity != null) {
            val adsHelper = AdsHelper.getInstance(activity.application)
            adsHelper.releaseBannerAd(requireBinding.bannerLayout)
        }
        binding = null
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            // Close the editor without exporting
            ResourceIds.closeButton -> {
                // Playback is paused before finishing, so the engine stops before the activity
                // goes away.
                viewModel.pausePlayback()
                activity?.finish()
            }
            // Export the composed video to disk
            ResourceIds.exportButton -> {
                // Show a progress dialog; the back key cancels the export
                val loadingDialog = LoadingDialog(requireContext())
                // Not cancelable, so the back key reaches the key listener instead of dismissing
                // the dialog.
                loadingDialog.setCancelable(false)
                loadingDialog.setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        loadingDialog.setTips(getString(EditStrings.cancelingMessage))
                        viewModel.initEngine() // Cancel the running export
                        // Returning true consumes the key. The dialog stays open until one of the
                        // compose callbacks dismisses it.
                        true
                    } else false
                }
                loadingDialog.show()
                loadingDialog.setTips(getString(EditStrings.exportingMessage))
                // Keeps the screen awake while the export runs. Every terminal callback clears it.
                requireBinding.exportButton.keepScreenOn = true

                // Computed once and captured by all the callbacks, so the scan, the preview and
                // the deletes all use the same file.
                val destinationFilePath = EditorFileManager.newOutputFilePath()

                viewModel.composeToFile(destinationFilePath, object : CompositeCallback {
                    override fun onCompositeStart() {}

                    override fun onCompositeProgress(progress: Int) {
                        // The integer is passed straight to the dialog. Its range is whatever the
                        // composer reports.
                        loadingDialog.setProgress(progress)
                    }

                    override fun onCompositeCompleted() {
                        loadingDialog.dismiss()
                        // The view may already be destroyed by the time composing ends, so this
                        // uses a safe call.
                        binding?.exportButton?.keepScreenOn = false
                        val activity = this@EditFragment.activity
                        if (activity != null) {
                            // Analytics and the scan run only while the fragment is attached to an
                            // activity.
                            trackTemplateExport()
                            // Null MIME types let the scanner infer the type from the file
                            // extension. The scan callback is not guaranteed to run on the main
                            // thread.
                            MediaScannerConnection.scanFile(
                                activity,
                                arrayOf(destinationFilePath),
                                null
                            ) { _, uri ->
                                onExportScanned(activity, destinationFilePath, uri)
                            }
                        }
                    }

                    override fun onCompositeError(msg: String) {
                        loadingDialog.dismiss()
                        binding?.exportButton?.keepScreenOn =
                            false
                        val activity = this@EditFragment.activity
                        if (activity != null) {
                            // The message is passed as a string resource id.
                            Toast.makeText(
                                activity,
                                EditStrings.exportFailedMessage,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        // Delete the partially written file on error
                        lifecycleScope.launch(Dispatchers.IO) {
                            File(destinationFilePath).delete()
                        }
                    }

                    override fun onCompositeCancel() {
                        loadingDialog.dismiss()
                        binding?.exportButton?.keepScreenOn = false
                        // Delete the partially written file on cancellation
                        lifecycleScope.launch(Dispatchers.IO) {
                            File(destinationFilePath).delete()
                        }
                    }

                    /**
                     * Called after the media scanner has scanned the file.
                     */
                    fun onExportScanned(
                        activity: FragmentActivity,
                        destinationFilePath: String?,
                        uri: Uri?
                    ) {
                        // Posting moves the work onto the main thread. If the binding is already
                        // null, nothing runs: no event and no preview.
                        binding?.exportButton?.post {
                            showExportedFile(
                                activity,
                                uri,
                                destinationFilePath
                            )
                        }
                    }

                    /**
                     * Shows an interstitial ad if one is available, then opens the video preview.
                     */
                    private fun showExportedFile(
                        activity: FragmentActivity,
                        uri: Uri?,
                        destinationFilePath: String?
                    ) {
                        // Announce that an export has finished
                        EventBus.getDefault().post(ExportCompletedEvent())
                        // The completion event is posted before this check, so subscribers hear of
                        // every scanned export, even one without a URI.
                        if (uri == null) return
                        val adsHelper = AdsHelper.getInstance(activity.application)
                        // The returned value reports whether an ad was shown. If it was, the
                        // preview opens from onAdDismissed. Otherwise it opens directly below.
                        val result = adsHelper.showInterstitialAd(
                            activity,
                            "",
                            true,
                            object : InterstitialAdCallback {
                                override fun onAdShowed() {}
                                override fun onAdDismissed() {
                                    addFragmentToActivity(
                                        activity,
                                        VideoPreviewFragment.newInstance(
                                            uri!!,
                                            destinationFilePath!!
                                        ),
                                        ResourceIds.fragmentContainer,
                                        "javaClass",
                                        true
                                    )
                                }
                            }
                        )
                        // This fallback opens the same preview fragment, with the same container
                        // and tag, as onAdDismissed.
                        if (!result) {
                            addFragmentToActivity(
                                activity,
                                VideoPreviewFragment.newInstance(
                                    uri!!,
                                    destinationFilePath!!
                                ),
                                ResourceIds.fragmentContainer,
                                "javaClass",
                                true
                            )

                        }
                    }


                })
            }
            // Toggle play/pause
            ResourceIds.playButton -> {
                // The view model keeps the playing state, so this fragment does not track it.
                viewModel.togglePlayback()
            }
            // Confirm text edit
            ResourceIds.confirmButton -> submitTextEdit()
        }
    }

    /**
     * Hands the entered text to the main panel and hides the text editor.
     */
    fun submitTextEdit() {
        // The text is read and handed over before the field is cleared below.
        mainPanelFragment.updateTextContent(requireBinding.edtText.text.toString())
        // Dismiss the keyboard and reset the editor UI
        hideKeyboard(this@EditFragment, requireBinding.edtText)
        requireBinding.edtText.setText("")
        requireBinding.textEditContainer.visibility = View.GONE

    }
}
