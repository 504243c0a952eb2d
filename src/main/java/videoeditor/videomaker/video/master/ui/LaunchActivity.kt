package videoeditor.videomaker.video.master.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.prefs.FirstUseHelper
import app.resid.GuideIntentContract
import com.fenvaro.guide.pager.data.GuideConfig
import com.fenvaro.guide.pager.data.ViewConfig
import launch.GuideLauncher
import net.fenvaro.android.xmlparser.PrivacyActivity
import base.BaseGuideActivity
import videoeditor.videomaker.video.master.R

/**
 * Displays the onboarding guide when needed
 * and then moves on to [MainActivity].
 */
class LaunchActivity : BaseGuideActivity() {

    /**
     * Once the guide flow is done, the base class moves on to MainActivity.
     */
    override fun getMainActivityClass(): Class<*> = MainActivity::class.java

    override fun openPrivacyPolicy() {
        PrivacyActivity.start(
            this,
            "https://policy.example/privacy"
        )
    }

    /**
     * Assigned in onCreate after super.onCreate; reading it any earlier throws.
     */
    private lateinit var launcher: GuideLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once the guide returns, continue to the next screen.
        launcher = registerLauncher(GuideIntentContract(viewConfig)) { showNextScreen() }
    }

    override fun finish() {
        // Finishing is suppressed while the guide still has to be shown;
        // showNextScreen() finishes the activity otherwise.
        if (!FirstUseHelper.isFirstUse(this)) super.finish()
    }

    /**
     * On first use this only launches the guide; its result callback calls this method again, so
     * the activity moves on and finishes only once isFirstUse is false.
     */
    override fun showNextScreen() {
        if (FirstUseHelper.isFirstUse(this)) {
            launcher.launch(guideConfigs)
        } else {
            super.showNextScreen()
            // Calls the base finish directly, since the first-use check here has already passed.
            super.finish()
        }
    }

    companion object {
        private val guideConfigs = arrayListOf(
            GuideConfig(R.drawable.img_guide_0, R.string.guide_1),
            GuideConfig(R.drawable.img_guide_1, R.string.guide_2),
            GuideConfig(R.drawable.img_guide_2, R.string.guide_3),
            GuideConfig(R.drawable.img_guide_3, R.string.guide_4)
        )
        private val viewConfig = ViewConfig(720, 1079)

        /** The guide with the pages the first start shows (the home screen's guide menu item). */
        fun guideIntent(context: Context): Intent = GuideIntentContract(viewConfig).createIntent(context, ArrayList<Parcelable>(guideConfigs))
    }
}
