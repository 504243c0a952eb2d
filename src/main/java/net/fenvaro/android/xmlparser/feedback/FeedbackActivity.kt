/*
 * Collects a message and hands it to whichever mail app answers a mailto intent. The intent is
 * addressed to the application's contact e-mail, with a subject built from the app name and the
 * caller's source number. The address and name come from the running AbstractApplication, and
 * start passes the source as EXTRA_SOURCE.
 */
package net.fenvaro.android.xmlparser.feedback

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import net.fenvaro.android.xmlparser.application.AbstractApplication
import videoeditor.videomaker.video.master.R

/**
 * The feedback form: the user writes a message, which is handed to an e-mail app addressed to the
 * app's contact (AbstractApplication.contactInfo).
 */
class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // If the application is not an AbstractApplication, app is null and both the address and
        // the app name fall back to empty strings.
        val app = application as? AbstractApplication
        val email = app?.contactInfo()?.email.orEmpty()
        findViewById<TextView>(R.id.feedback_to).text = email
        val message = findViewById<EditText>(R.id.feedback_message)
        findViewById<Button>(R.id.feedback_send).setOnClickListener {
            val text = message.text.toString().trim()
            // A message that is blank after trimming is refused with a toast, and the form stays
            // open.
            if (text.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val subject = getString(R.string.feedback_subject, app?.appName().orEmpty(),
                intent.getIntExtra(EXTRA_SOURCE, 0))
            val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text)
            // The form closes only once a mail app takes the intent; with none installed, a toast
            // shows and the typed message stays.
            try {
                startActivity(mail)
                finish()
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /** Where the feedback was asked from (1: the settings page). */
        const val EXTRA_SOURCE = "feedback_source"

        @JvmStatic
        fun start(context: Context, source: Int) {
            context.startActivity(Intent(context, FeedbackActivity::class.java).putExtra(EXTRA_SOURCE, source))
        }
    }
}
