/*
 * Builds and launches share and email intents for a content URI, granting read permission on it
 * and showing a system chooser. shareToApp targets one package and calls back with that package
 * when nothing there can handle the intent. getAppName turns known package names into display
 * labels.
 */
package com.fenvaro.video.editor.common.ui.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat

object ShareUtils {

    /**
     * The ACTION_SENDTO mailto selector limits resolution to email apps, while the ACTION_SEND
     * intent itself carries the subject, the text and, later, the attachment.
     */
    private fun createEmailIntent(subject: String, emailText: String): Intent {
        val emailIntent = Intent(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, emailText)
        val emailSelectorIntent = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"))
        emailIntent.selector = emailSelectorIntent
        return emailIntent
    }

    /**
     * Any package name not listed gives "UnKnow".
     */
    fun getAppName(pkt: String) = when (pkt) {
        "org.thoughtcrime.securesms" -> {
            "Signal"
        }

        "com.whatsapp" -> {
            "WhatsApp"
        }

        "com.facebook.orca" -> {
            "Messenger"
        }

        "com.twitter.android" -> {
            "X"
        }

        "com.facebook.katana" -> {
            "Facebook"
        }

        "com.instagram.android" -> {
            "Instagram"
        }

        "com.ss.android.ugc.trill" -> {
            "Tiktok"
        }

        "com.google.android.youtube" -> {
            "YouTube"
        }

        else -> {
            "UnKnow"
        }
    }

    fun shareToApp(
        activity: Context,
        uri: Uri,
        pkt: String,
        mimeType: String,
        action: String?,
        unInstallCallback: (String) -> Unit,
    ) {
        // With an action, a bare intent gets the URI as data together with the type. Without one,
        // ShareCompat builds an ACTION_SEND intent that carries the URI as EXTRA_STREAM.
        val intent = if (action != null) {
            Intent(action)
        } else {
            val intent = ShareCompat.IntentBuilder(activity)
                .setStream(uri)
                .setType(mimeType)
                .intent
            intent
        }
        if (action != null) {
            intent.setDataAndType(uri, mimeType)
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setPackage(pkt)
        // This check runs after setPackage, so it fails only when that package has no matching
        // activity; in that case unInstallCallback receives the package name.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(Intent.createChooser(intent, ""))
        } else {
            unInstallCallback.invoke(pkt)
        }
    }

    fun sendEmail(context: Context, subject: String, text: String, uri: Uri, mimeType: String) {
        val emailIntent = createEmailIntent(
            subject,
            text
        )
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        emailIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(mimeType))
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(
            Intent.createChooser(
                emailIntent,
                "Send email..."
            )
        )
    }

}
