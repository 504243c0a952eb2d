/*
 * Modal dialog that shows export progress, then a preview of the finished file with open and share
 * actions. The host calls showProgress while the file is being produced and showPreview once it
 * exists. showPreview clears the shared awaitingFile flag, which decides whether close, cancel and
 * back raise a confirmation alert or simply dismiss. onClick routes clicks by view id: most share
 * targets go back to the host through ShareActions with a fixed package name, while the generic
 * share and email buttons build their intents here. When adsEnabled is false, a banner is loaded
 * into frameOne after the first layout and released again in dismiss.
 */
package app.share

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog

import com.bumptech.glide.Glide
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.covideoeditor.common.util.utils.ShareIntentHelper
import com.fenvaro.template.editor.utils.ShareUtils

import app.ui.binding.EditorBinding

import java.io.File

import resources.EditStrings
import resources.ResourceIds
import resources.Styles

import util.ApplicationUtils

/**
 * The dialog is its own click listener for every button registered in onCreate.
 */
class ShareDialog(context: Context, private val listener: ShareActions, private val adsEnabled: Boolean) : AppCompatDialog(context, Styles.shareDialogTheme),
    View.OnClickListener {

    /**
     * Assigned in onCreate, so the handlers and dismiss read it only after the dialog has been
     * created.
     */
    private lateinit var binding: EditorBinding
    /**
     * The finished file's path, uri and type are set together by showPreview and stay null until
     * then, which is what the open and share branches test.
     */
    private var sharePath: String? = null
    private var shareUri: Uri? = null
    private var mimeType: String? = null
    /**
     * Holds the latest confirmation alert so that showPreview and dismissAll can close it.
     */
    private var permissionDialog: AlertDialog? = null
    /**
     * Stays true until showPreview runs. While true, leaving the dialog asks for confirmation
     * instead of dismissing it.
     */
    private var awaitingFile = true

    /** Callbacks the dialog delivers to its host. */
    interface ShareActions {
        fun onConfirm()
        fun onOpenFile(path: String, uri: Uri?)
        fun onSharePlatform(uri: Uri, packageName: String, mimeType: String, text: String? = null)
        fun onClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditorBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        binding.imageOne.setOnClickListener(this)
        binding.rowOne.setOnClickListener(this)
        binding.frameTwo.setOnClickListener(this)
        binding.labelFive.setOnClickListener(this)
        binding.labelTen.setOnClickListener(this)
        binding.labelSeven.setOnClickListener(this)
        binding.labelThree.setOnClickListener(this)
        binding.labelNine.setOnClickListener(this)
        binding.labelEight.setOnClickListener(this)
        binding.labelTwo.setOnClickListener(this)
        binding.labelFour.setOnClickListener(this)
        binding.labelSix.setOnClickListener(this)
        binding.labelOne.setOnClickListener(this)
        // Consumes clicks on the full-size preview
        binding.imageThree.setOnClickListener { }

        // The share options stay disabled and dimmed until showPreview enables them.
        binding.scrollView.isEnabled = false
        binding.scrollView.alpha = 0.4f

        // A back press first closes the full-size preview. Only a later press tries to leave the
        // dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.imageThree.visibility == View.VISIBLE) {
                    binding.imageThree.visibility = View.GONE
                    binding.labelTwelve.visibility = View.VISIBLE
                    // Keeps the callback active so the next back press is handled here too.
                    isEnabled = true
                } else {
                    // showPermissionDialog returns true only while the file is awaited, after
                    // showing the alert. Otherwise it has already dismissed and returns false, so
                    // the callback disables itself and the host is told through onClose.
                    isEnabled = showPermissionDialog()
                    if (!awaitingFile && !isEnabled) {
                        listener.onClose()
                    }
                }
            }
        })

        // The banner is loaded only when adsEnabled is false. dismiss releases it under the same
        // condition.
        if (!adsEnabled) {
            binding.frameOne.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so the banner loads once, not on every layout
                    // pass.
                    binding.frameOne.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    getContext().let { ctx ->
                        ApplicationUtils.getApplication(ctx)?.let { app ->
                            val adsHelper = AdsHelper.getInstance(app)
                            adsHelper.loadBanner(ctx, binding.frameOne, "", listener = LoadCallback())
                        }
                    }
                }
            })
        }
    }

    override fun onClick(view: View?) {
        // Clicks from a null view are ignored.
        val id = view?.id ?: return
        when (id) {
            ResourceIds.openButton -> { // Open: previews GIF/JPEG in place, hands other files to the host
                val mime = mimeType
                // Before showPreview both values are null, so Open does nothing.
                if (mime != null && sharePath != null) {
                    if (TextUtils.equals(mime, "image/gif") || TextUtils.equals(mimeType, "image/jpeg")) {
                        binding.imageThree.visibility = View.VISIBLE
                        binding.labelTwelve.visibility = View.INVISIBLE
                        Glide.with(view.context).load(sharePath).into(binding.imageThree)
                    } else {
                        // sharePath was checked non-null just above, so the assertion holds here.
                        listener.onOpenFile(sharePath!!, shareUri)
                    }
                }
            }
            ResourceIds.closeButton -> { // Close: hides the full-size preview first
                if (binding.imageThree.visibility == View.VISIBLE) {
                    binding.imageThree.visibility = View.GONE
                    binding.labelTwelve.visibility = View.VISIBLE
                } else if (awaitingFile) {
                    showPermissionDialog()
                } else {
                    listener.onClose()
                }
            }
            ResourceIds.moreShareButton -> {
                val uri = shareUri
                val mime = mimeType
                // uri may stay null even after showPreview. In that case every share button does
                // nothing.
                if (uri != null && mime != null) {
                    // The generic chooser is started directly from here, with a localized title,
                    // instead of going through the host.
                    ShareIntentHelper.shareImage(view.context, uri, mime, ShareIntentHelper.ShareTarget.def, getContext().getString(EditStrings.shareChooserTitle))
                }
            }
            ResourceIds.facebookButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    // Each platform button passes a fixed app package name for the host to target
                    // its share intent. The optional text argument is left at its null default.
                    listener.onSharePlatform(uri, "com.facebook.katana", mime)
                }
            }
            ResourceIds.signalButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    listener.onSharePlatform(uri, "org.thoughtcrime.securesms", mime)
                }
            }
            ResourceIds.emailButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    // sharePath is non-null here because uri is only set by showPreview, which
                    // sets the path at the same time. The subject is the file name, and the body
                    // fills the format string with the app label and package name.
                    ShareUtils.sendEmail(
                        view.context,
                        File(sharePath!!).name,
                        getContext().getString(EditStrings.shareTextFormat).format(
                            view.context.applicationContext.applicationInfo.loadLabel(view.context.packageManager).toString(),
                            view.context.applicationContext.applicationInfo.packageName
                        ),
                        uri,
                        mime
                    )
                }
            }
            ResourceIds.instagramButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    listener.onSharePlatform(uri, "com.instagram.android", mime)
                }
            }
            ResourceIds.youtubeButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    listener.onSharePlatform(uri, "com.google.android.youtube", mime)
                }
            }
            ResourceIds.tiktokButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    listener.onSharePlatform(uri, "com.ss.android.ugc.trill", mime)
                }
            }
            ResourceIds.twitterButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    listener.onSharePlatform(uri, "com.twitter.android", mime)
                }
            }
            ResourceIds.whatsappButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    listener.onSharePlatform(uri, "com.whatsapp", mime)
                }
            }
            ResourceIds.messengerButton -> {
                val uri = shareUri
                val mime = mimeType
                if (uri != null && mime != null) {
                    listener.onSharePlatform(uri, "com.facebook.orca", mime)
                }
            }
            ResourceIds.cancelButton -> {
                // Cancel always goes through showPermissionDialog: it shows the alert while the
                // file is awaited and dismisses otherwise.
                showPermissionDialog()
            }
        }
    }

    /** Swaps the progress views for the result preview and the open/share options. */
    fun showPreview(path: String, uri: Uri?, mimeType: String) {
        // The result is stored even when the dialog is not showing. The views are then left
        // unchanged, but later clicks still see the file.
        awaitingFile = false
        sharePath = path
        shareUri = uri
        this.mimeType = mimeType
        // Any pending confirmation alert is closed, because there is no longer a running export to
        // cancel.
        permissionDialog?.dismiss()
        if (!isShowing) return

        binding.layoutTwo.visibility = View.GONE
        binding.frameTwo.visibility = View.VISIBLE
        binding.rowTwo.visibility = View.VISIBLE
        // imageFour is hidden for JPEG results and shown for every other type.
        binding.imageFour.visibility = if (TextUtils.equals("image/jpeg", mimeType)) View.GONE else View.VISIBLE
        binding.labelTwelve.text = context.getText(EditStrings.savedText)
        binding.scrollView.isEnabled = true
        binding.scrollView.alpha = 1.0f
        binding.footerRow.isEnabled = true
        // The thumbnail is loaded from the file path, center-cropped and without a transition.
        Glide.with(context).load(path).centerCrop().dontAnimate().into(binding.imageTwo)
    }

    /** Shows the progress as a percentage. */
    fun showProgress(progress: Float) {
        // progress is a fraction: 0.256 becomes 25.6, formatted as "25.6%". Updates arriving while
        // the dialog is hidden are dropped.
        if (isShowing) binding.labelEleven.text = String.format("%.1f%%", progress * 100)
    }

    /** Shows the cancel label and closes the dialog a second later. */
    fun scheduleAutoDismiss() {
        if (!isShowing) return
        binding.progressBar.visibility = View.GONE
        binding.labelEleven.text = context.getString(android.R.string.cancel)
        // The delayed call goes through the overridden dismiss, so the banner is released as well.
        binding.labelEleven.postDelayed({ dismiss() }, 1000L)
    }

    /** Dismisses the dialog together with the alert it may have opened. */
    fun dismissAll() {
        permissionDialog?.dismiss()
        dismiss()
    }

    /**
     * Returns true when the alert was shown. Returns false when it dismissed the dialog instead,
     * because the file already exists.
     */
    private fun showPermissionDialog(): Boolean {
        if (!awaitingFile) {
            dismiss()
            return false
        }
        permissionDialog = AlertDialog.Builder(context, Styles.alertDialogTheme)
            .setTitle(EditStrings.promptTitle)
            .setMessage(EditStrings.promptMessage)
            .setPositiveButton(EditStrings.promptPositive) { _, _ -> listener.onConfirm() }
            .setNegativeButton(EditStrings.promptNegative, null)
            .create()
        permissionDialog?.show()
        return true
    }

    /**
     * Releases the banner under the same adsEnabled condition used for loading it, before the
     * dialog itself closes.
     */
    override fun dismiss() {
        if (!adsEnabled) {
            getContext().let { ctx ->
                ApplicationUtils.getApplication(ctx)?.let { app ->
                    val adsHelper = AdsHelper.getInstance(app)
                    adsHelper.releaseBanner(binding.frameOne)
                }
            }
        }
        super.dismiss()
    }
}
