/*
 * Hosts a single WebView as the whole screen and loads the page whose address arrives in the
 * EXTRA_URL extra; start builds that intent for callers.
 */
package net.fenvaro.android.xmlparser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the privacy policy page at the URL it is started with.
 */
class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // Without the extra the WebView stays blank, since nothing else is loaded.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
