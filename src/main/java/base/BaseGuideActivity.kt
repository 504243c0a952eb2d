package base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.prefs.FirstUseHelper
import app.resid.GuideIntentContract
import launch.GuideLauncher
import videoeditor.videomaker.video.master.R

/**
 * The launch screen: shows the app's name and a privacy-policy link, then calls [showNextScreen]
 * once the subclass has finished onCreate. By default the next screen is [getMainActivityClass].
 */
abstract class BaseGuideActivity : AppCompatActivity() {

    abstract fun getMainActivityClass(): Class<*>

    open fun openPrivacyPolicy() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        findViewById<View>(R.id.launch_privacy).setOnClickListener { openPrivacyPolicy() }
        if (savedInstanceState == null) window.decorView.post { showNextScreen() }
    }

    open fun showNextScreen() {
        startActivity(Intent(this, getMainActivityClass()))
    }

    /**
     * Registers the guide: once it returns, whatever its result, the first use is over and
     * [onResult] gets the result code.
     */
    fun registerLauncher(contract: GuideIntentContract, onResult: (Int) -> Unit): GuideLauncher =
        GuideLauncher(registerForActivityResult(contract) { resultCode ->
            FirstUseHelper.markFirstUseDone(this)
            onResult(resultCode)
        })
}
