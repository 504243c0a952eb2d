/*
 * Builds and launches share intents. shareToApp targets a single package and either opens a
 * chooser or reports that package as missing. The email helpers build a send intent limited to
 * mail handlers and attach a stream, and getAppName maps known package names to display labels.
 */
package com.fenvaro.template.editor.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat

object ShareUtils {

    /**
     * Share to Other App
     * @param activity Context
     * @param uri Uri
     * @param pkt Package Name
     * @param mimeType MIME Type
     * @param action Action
     * @param unInstallCallback Called with the package name when the app is not installed
     */
    fun shareToApp(
        activity: Context,
        uri: Uri,
        pkt: String,
        mimeType: String,
        action: String?,
        unInstallCallback: (String) -> Unit
    ) {
        // With an action, a plain Intent is built and gets its uri and type set below, and without
        // one ShareCompat builds a send intent that carries the uri as a stream.
        val shareIntent: Intent = action?.let {
            Intent(action)
        } ?: run {
            ShareCompat.IntentBuilder(activity).setStream(uri).setType(mimeType).intent
        }
        action?.let {
            shareIntent.setDataAndType(uri, mimeType)
        }
        // Grants the receiving app read access to the shared uri, which content uris need.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // With the package set, resolveActivity returns null when that app is missing or cannot
        // handle the intent, and in that case unInstallCallback runs.
        shareIntent.setPackage(pkt)
        if (shareIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(Intent.createChooser(shareIntent, ""))
        } else {
            unInstallCallback.invoke(pkt)
        }
    }

    /**
     * Construct Email Intent
     * @param subject Email Subject
     * @param text Email Text
     */
    fun createEmailIntent(subject: String?, text: String?): Intent = Intent(Intent.ACTION_SEND)
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, text)
        .apply {
            // The mailto selector limits the choice to apps that handle email, while the
            // ACTION_SEND intent still carries the subject, text and later the stream.
            setSelector(
                Intent(Intent.ACTION_SENDTO).setData(
                    Uri.parse("mailto:")
                )
            )
        }

    /**
     * Mail Sharing
     * @param uri Uri
     * @param mimeType MIME Type
     */
    fun sendEmail(context: Context, subject: String, text: String, uri: Uri, mimeType: String) {
        val intent = createEmailIntent(subject, text)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // EXTRA_MIME_TYPES expects an array, so the single type is wrapped in one.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(mimeType))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "Send email..."))
    }

    /**
     * Any package not listed here returns the placeholder label "UnKnow".
     */
    fun getAppName(pkt: String) = when (pkt) {
        "com.twitter.android" -> {
            "X"
        }

        "com.instagram.android" -> {
            "Instagram"
        }

        "com.whatsapp" -> {
            "WhatsApp"
        }

        "com.ss.android.ugc.trill" -> {
            "Tiktok"
        }

        "com.facebook.katana" -> {
            "Facebook"
        }

        "com.facebook.orca" -> {
            "Messenger"
        }

        "org.thoughtcrime.securesms" -> {
            "Signal"
        }

        "com.google.android.youtube" -> {
            "YouTube"
        }

        else -> {
            "UnKnow"
        }
    }
}
