/*
 * Runs a modal dialog in two phases: while an export runs it shows percentage text and dims the
 * share options, and once onExportReady supplies the path, URI and MIME type it unlocks the
 * options and shows a thumbnail. Every wired view sends its click to onClick. onClick routes share
 * requests to ShareListener with a fixed package name, or to ShareUtils or ShareIntentHelper, and
 * routes playback to UiExtension. isExportPending decides whether back and close ask for discard
 * confirmation or simply dismiss. A banner is loaded into frameFirst after the first layout and
 * released in dismiss, while the VIP flow hides optionsRow during STARTED.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.fenvaro.covideoeditor.common.util.utils.ShareIntentHelper
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.video.editor.common.ui.ClipIdFilter
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.utils.ShareUtils
import fenvaro.iab.lib.vip.VipPreferences
import ads.AdHolder
import adcallback.AdsLoadCallback
import contextutils.findApplication
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.ui.binding2.EditorPanelBinding2
import java.io.File

/**
 * A composite dialog that handles export progress and share options.
 * Shows export progress, then switches to share options after completion.
 */
class ExportShareDialog(
    context: Context,
    private val fragmentManager: FragmentManager,
    private val uiExtension: UiExtension,
    private val parentLifecycle: Lifecycle,
    private val listener: ShareListener
) : AppCompatDialog(context, ClipIdFilter.dialogTheme), View.OnClickListener {

    /**
     * Callbacks to the owner; onClick never passes actionPanelClass, so it always arrives as its
     * null default.
     */
    interface ShareListener {
        fun onDialogDismissed()
        fun onDiscardConfirmed()
        fun onSharePlatform(uri: Uri, packageName: String, mimeType: String, actionPanelClass: String? = null)
    }

    /**
     * Starts true and is cleared only by onExportReady; it gates the discard prompt and the done
     * button.
     */
    private var isExportPending = true
    private lateinit var vipState: VipPreferences
    /**
     * mediaPath, exportUri and mimeType are set together by onExportReady; a null uri there leaves
     * every share branch inert while playback still works.
     */
    private var mediaPath: String? = null
    private var exportUri: Uri? = null
    private var mimeType: String? = null
    /**
     * Keeps the latest discard prompt so onExportReady and dismissWithDialog can close it.
     */
    private var alertDialog: AlertDialog? = null
    private lateinit var binding: EditorPanelBinding2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vipState = VipPreferences.getInstance()
        binding = EditorPanelBinding2.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        binding.apply {
            // All these views share one listener; onClick tells them apart by view id.
            imageStart.setOnClickListener(this@ExportShareDialog)
            imageEnd.setOnClickListener(this@ExportShareDialog)
            toolsRow.setOnClickListener(this@ExportShareDialog)
            iconThird.setOnClickListener(this@ExportShareDialog)
            labelFifth.setOnClickListener(this@ExportShareDialog)
            labelTenth.setOnClickListener(this@ExportShareDialog)
            labelSeventh.setOnClickListener(this@ExportShareDialog)
            labelThird.setOnClickListener(this@ExportShareDialog)
            labelNinth.setOnClickListener(this@ExportShareDialog)
            labelEighth.setOnClickListener(this@ExportShareDialog)
            labelSecond.setOnClickListener(this@ExportShareDialog)
            labelFourth.setOnClickListener(this@ExportShareDialog)
            labelSixth.setOnClickListener(this@ExportShareDialog)
            labelFirst.setOnClickListener(this@ExportShareDialog)
            // An empty listener makes the GIF preview consume taps so they do not reach views
            // beneath it.
            iconSecond.setOnClickListener { }  // intercept touch

            // Initially disable the share options in progress mode
            scrollView.isEnabled = false
            // onExportReady restores both the enabled flag and full opacity.
            scrollView.alpha = 0.4f
        }

        // Back first closes an open GIF preview, restoring hintText and imageEnd; otherwise it
        // goes to the discard logic.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.iconSecond.visibility == View.VISIBLE) {
                    binding.iconSecond.visibility = View.GONE
                    binding.hintText.visibility = View.VISIBLE
                    binding.imageEnd.visibility = View.VISIBLE
                    // The callback stays enabled, so later back presses are still handled here.
                    isEnabled = true
                } else {
                    val consumed = showCancelConfirmDialog()
                    // A false result means the dialog was already dismissed because nothing is
                    // pending, so the callback turns itself off.
                    isEnabled = consumed
                }
            }
        })
        // The banner load waits for the first global layout pass, and the listener removes itself
        // so the load happens once.
        binding.frameFirst.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.frameFirst.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Without an Application the banner is skipped and the dialog works without it.
                val application = findApplication(context) ?: return
                AdsHelper.getInstance(application)
                    .loadBanner(context, binding.frameFirst, "", listener = ExportAdsListener())
            }
        })
        lifecycleScope
            .launch {
                // Collection restarts each time the dialog reaches STARTED and is cancelled when
                // it drops below, so emissions never touch the UI while stopped.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    vipState.observeVipStatus().collect(VipStateCollector(this@ExportShareDialog))
                }
            }
    }

    /**
     * FlowCollector for VIP state changes.
     */
    class VipStateCollector(private val dialog: ExportShareDialog) : FlowCollector<Boolean> {
        /**
         * Each emitted flag goes straight through; true hides optionsRow and false shows it.
         */
        override suspend fun emit(value: Boolean) {
            dialog.setButtonLayoutVisible(value)
        }
    }

    /**
     * Hides the button layout for VIP users.
     */
    private fun setButtonLayoutVisible(isVip: Boolean) {
        binding.optionsRow.visibility = if (!isVip) View.VISIBLE else View.GONE
    }

    /**
     * Loaded ads need no handling here; failures are only logged.
     */
    class ExportAdsListener() : AdsLoadCallback<AdHolder> {
        override fun onAdLoaded(adp: AdHolder) {
        }

        override fun onAdsFailedToLoad(errorMsg: String) {
            Log.e("ExportShareDialog", "onAdsFailedToLoad: $errorMsg")
        }

    }

    /**
     * Returns false after dismissing when the export is finished, true when a prompt is shown.
     * Confirming only notifies the listener and does not dismiss this dialog; cancelling just
     * closes the prompt. Each call builds a new prompt and replaces the stored reference.
     */
    private fun showCancelConfirmDialog(): Boolean {
        if (!isExportPending) {
            dismiss()
            return false
        }
        alertDialog = AlertDialog.Builder(context, StyleRes.alertDialogTheme)
            .setTitle(StringRes.discardExportTitle)
            .setMessage(StringRes.discardExportMessage)
            .setPositiveButton(StringRes.discardConfirm) { _, _ -> listener.onDiscardConfirmed() }
            .setNegativeButton(StringRes.discardCancel, null)
            .create().also { it.show() }
        return true
    }

    /**
     * Shows the completion text and dismisses the dialog after a short delay.
     */
    fun showCompletionAndDismiss() {
        // Does nothing when the dialog is not showing, which also keeps binding untouched before
        // onCreate.
        if (isShowing) {
            binding.progressBar.visibility = View.GONE
            binding.titleText.text = context.getString(StringRes.exportCompleted)
            // The dismiss runs about 1000 ms later on the title view's message queue.
            binding.titleText.postDelayed({ dismiss() }, 1000)
        }
    }

    /**
     * Dismisses this dialog along with any child alert dialog.
     */
    fun dismissWithDialog() {
        // The child prompt is closed first so it does not outlive its parent.
        alertDialog?.dismiss()
        dismiss()
    }

    /**
     * Updates the progress display with the given progress value (0.0 to 1.0).
     */
    fun updateProgress(progress: Float) {
        if (isShowing) {
            // Example: 0.4567f times 100 is 45.67, formatted as "45.7%"; the default locale picks
            // the decimal separator.
            binding.titleText.text = String.format("%.1f%%", progress * 100)
        }
    }

    /**
     * Called when export completes. Transitions the dialog UI from progress mode
     * to share-options mode, displaying a thumbnail of the exported file.
     */
    fun onExportReady(exportedPath: String, uri: Uri?, exportMimeType: String) {
        // State is stored before the isShowing check, so share and play still work if the dialog
        // is shown later.
        isExportPending = false
        mediaPath = exportedPath
        exportUri = uri
        mimeType = exportMimeType
        // A pending discard prompt is closed because there is nothing left to discard.
        alertDialog?.dismiss()
        if (isShowing) {
            binding.panelRelative.visibility = View.GONE
            binding.frameSecond.visibility = View.VISIBLE
            binding.hintText.text = context.getText(StringRes.exportSavedHint)
            binding.scrollView.isEnabled = true
            binding.scrollView.alpha = 1f
            // panelRelative is hidden and frameSecond shown, so the progress area is swapped for
            // the result area.
            binding.controlsRow.isEnabled = true
            // Load a thumbnail of the exported file
            Glide.with(context)
                .load(exportedPath)
                .centerCrop().dontAnimate().into(binding.iconFirst)
        }
    }

    /**
     * Share branches silently ignore the click until both exportUri and mimeType are set.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            EditorUiIds.shareEmail ->
                if (exportUri != null && mimeType != null) {
                    // mediaPath is non-null here because onExportReady sets it together with
                    // exportUri; the file name becomes the subject and the body is formatted with
                    // the app label and package name.
                    ShareUtils.sendEmail(
                        v.context, File(mediaPath!!).name,
                        String.format(
                            context.getString(StringRes.shareEmailBody),
                            v.context.applicationContext.applicationInfo.loadLabel(v.context.packageManager).toString(),
                            v.context.applicationContext.applicationInfo.packageName
                        ), exportUri!!, mimeType!!
                    )
                }

            // Each platform branch differs only in the fixed package name handed to the listener,
            // which launches the share.
            EditorUiIds.shareSignal ->
                if (exportUri != null && mimeType != null) {
                    listener.onSharePlatform(exportUri!!, "org.thoughtcrime.securesms", mimeType!!)
                }

            EditorUiIds.shareYoutube ->
                if (exportUri != null && mimeType != null) {
                    listener.onSharePlatform(exportUri!!, "com.google.android.youtube", mimeType!!)
                }

            EditorUiIds.shareTiktok ->
                if (exportUri != null && mimeType != null) {
                    listener.onSharePlatform(exportUri!!, "com.ss.android.ugc.trill", mimeType!!)
                }
            EditorUiIds.shareInstagram ->
                if (exportUri != null && mimeType != null) {
                    listener.onSharePlatform(exportUri!!, "com.instagram.android", mimeType!!)
                }

            EditorUiIds.shareTwitter ->
                if (exportUri != null && mimeType != null) {
                    listener.onSharePlatform(exportUri!!, "com.twitter.android", mimeType!!)
                }

            EditorUiIds.shareWhatsapp ->
                if (exportUri != null && mimeType != null) {
                    listener.onSharePlatform(exportUri!!, "com.whatsapp", mimeType!!)
                }

            EditorUiIds.shareFacebook ->
                if (exportUri != null && mimeType != null) {
                    listener.onSharePlatform(exportUri!!, "com.facebook.katana", mimeType!!)
                }

            EditorUiIds.shareMessenger ->
                if (exportUri != null && mimeType != null) {
                    listener.onSharePlatform(exportUri!!, "com.facebook.orca", mimeType!!)
                }

            // The event is logged even when the share was skipped for missing data.
            EditorUiIds.shareMore ->{
                if (exportUri != null && mimeType != null) {
                    // Opens the generic chooser with the default target instead of a fixed
                    // package.
                    ShareIntentHelper.shareImage(
                        v.context, exportUri!!, mimeType!!,
                        ShareIntentHelper.ShareTarget.def,
                        context.getString(StringRes.shareChooserTitle)
                    )
                }

                uiExtension.logEvent(context, "share_export")
            }
            // Mirrors the back callback: an open GIF preview is closed first, and otherwise the
            // discard logic runs.
            EditorUiIds.exportBack -> {
                if (binding.iconSecond.visibility == View.VISIBLE) {
                    binding.iconSecond.visibility = View.GONE
                    binding.hintText.visibility = View.VISIBLE
                    binding.imageEnd.visibility = View.VISIBLE
                    return
                }
                showCancelConfirmDialog()
            }

            // Delegated entirely to uiExtension, with no dependence on export state.
            EditorUiIds.exportExtra ->
                uiExtension.onExtraAction(context)

            // Returns quietly until onExportReady has stored a MIME type and path.
            EditorUiIds.exportPlay -> {
                val mime = mimeType ?: return
                val path = mediaPath ?: return
                uiExtension.logEvent(context, "play_export")
                // A GIF plays inline in iconSecond with the hint and imageEnd hidden; any other
                // type opens the external player with an empty string and 0L as its extra
                // arguments.
                if (TextUtils.equals(mime, "image/gif")) {
                    binding.iconSecond.visibility = View.VISIBLE
                    binding.hintText.visibility = View.INVISIBLE
                    binding.imageEnd.visibility = View.INVISIBLE
                    Glide.with(v.context).load(path)
                        .into(binding.iconSecond)
                } else {
                    uiExtension.openPlayer(context, path, "", 0L, parentLifecycle)
                }
            }
            // Ignored while the export is pending, so the listener hears about dismissal only
            // after a finished export.
            EditorUiIds.exportDone -> {
                if (isExportPending) return
                dismiss()
                listener.onDialogDismissed()
            }
        }
    }

    /**
     * Every dismissal path, including the delayed one and the discard prompt's, comes through
     * here, so the banner is always released before the window closes.
     */
    override fun dismiss() {
        findApplication(context)?.let {
            AdsHelper.getInstance(it).releaseBanner(binding.frameFirst)
        }
        super.dismiss()
    }
}
