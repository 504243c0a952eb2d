/*
 * Base screen that hosts a detail fragment and controls how it closes. onCreate applies the
 * ad-free setting before the base class initialises. It then registers with the player controller
 * and builds the fragment from the intent extras, reusing a restored fragment after recreation.
 * Back press may show an interstitial, and the recorded flag survives state saving so onResume
 * closes the screen. finishAfterTransition returns the current item to the caller, and lifecycle
 * steps are posted on the default EventBus.
 */
package app.viewer

import android.content.Intent
import android.os.Bundle
import ads.AdCallback
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import com.fenvaro.promotion.ads.helper.AdsHelper
import util.DeviceConfig
import event.DetailActivityFinishEvent
import event.ActivityPauseEvent
import event.ActivityRestartEvent
import org.greenrobot.eventbus.EventBus
import app.gallery.ui.setImmersiveMode

abstract class DetailActivity : BaseActivity() {
    /**
     * Assigned in onCreate; finishAfterTransition reads it, so closing before onCreate throws.
     */
    lateinit var detailFragment: AbstractDetailFragment
    /**
     * Taken from the "args-from-fragment" extra; while null, no result item is returned and the
     * screen closes without a transition.
     */
    var fromFragment: String? = null
    /**
     * True when created from saved state; such screens always close with a plain finish.
     */
    var restored: Boolean = false
    /**
     * Set on state save and cleared on resume; reported in the finish event.
     */
    var inBackground: Boolean = false
    /**
     * Records that back press showed an interstitial, so the screen closes once the user returns.
     */
    var showInterstitialAd: Boolean = false

    fun attachDetailFragment() {
        val fragmentManager = supportFragmentManager
        val transition = fragmentManager.beginTransaction()
        // Replace leaves only this fragment in the container; detailFragment must already be set.
        transition.replace(ViewIds.detailContainer, detailFragment)
        transition.commit()
    }

    /** Asks for the media read permission when it is missing (screens opened with a bare URI). */
    fun checkStoragePermission() {
        val permissions = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Requests the whole set if any one is missing, e.g. images granted but video not still
        // asks for both.
        if (permissions.any { androidx.core.content.ContextCompat.checkSelfPermission(this, it) != android.content.pm.PackageManager.PERMISSION_GRANTED }) {
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 0x51)
        }
    }

    abstract fun createDetailFragment(extras: Bundle?): AbstractDetailFragment
    abstract fun applyAdFree(adFree: Boolean)

    open fun isAdFree(): Boolean = DeviceConfig.getInstance(this).isDarkTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        val isAdFree = isAdFree()
        // Runs before super.onCreate so its effect is in place before the base class builds the
        // screen.
        applyAdFree(isAdFree)
        super.onCreate(savedInstanceState)

        val obtain = PlayerController.Companion.obtain(this.applicationContext)
        obtain.register(this)

        setContentView(LayoutIds.detail)
        val bundle = this.intent.extras
        if (bundle != null) {
            fromFragment = bundle.getString("args-from-fragment")
        }

        // A new fragment is always built; on recreation the loop swaps in the restored one, the
        // last match winning.
        val detailFragment = createDetailFragment(bundle)
        detailFragment.setExtras(this.intent.extras)
        this.detailFragment = detailFragment
        if (savedInstanceState != null) {
            val fragments = this.supportFragmentManager.fragments
            for (fg in fragments) {
                if (fg is AbstractDetailFragment) {
                    this.detailFragment = fg
                }
            }
        }
        val mode = MediaDataHolder.mode
        // Modes 4 and 5 pass 0; every other mode passes Int.MAX_VALUE.
        val orientation = if ((mode == 5) || (mode == 4)) {
            0
        } else {
            Int.MAX_VALUE
        }

        setImmersiveMode(isAdFree, orientation)
        this.restored = savedInstanceState != null
    }

    override fun onBackPressed() {
        val helper = AdsHelper.getInstance(this.application)
        // A true result defers closing to onAdClosed or onResume instead of the default back
        // handling.
        val showInterstitialAd = helper.showInterstitialAd(this, "", true, object : AdCallback {
            override fun onAdShown() {
            }

            override fun onAdClosed() {
                this@DetailActivity.finishAfterTransition()
            }
        })
        this.showInterstitialAd = showInterstitialAd
        if (!showInterstitialAd) {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so a recreated screen still closes after the ad.
        outState.putBoolean("key-show-interstitial-ad", this.showInterstitialAd)
        this.inBackground = true
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        this.showInterstitialAd = savedInstanceState.getBoolean("key-show-interstitial-ad")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent after super.onDestroy, carrying the origin and background state.
        EventBus.getDefault().post(DetailActivityFinishEvent(this.fromFragment, this.inBackground))
    }

    override fun onRestart() {
        super.onRestart()
        EventBus.getDefault().post(ActivityRestartEvent())
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(ActivityPauseEvent())
    }

    override fun onResume() {
        super.onResume()
        this.inBackground = false
        // Returning from an interstitial ad shown on back press closes the screen
        if (this.showInterstitialAd) {
            this.finishAfterTransition()
        }
    }

    override fun finishAfterTransition() {
        val currentDetailItem = this.detailFragment.currentDetailItem
        val intent = Intent()
        // OK only with both an item and an origin; an item with a null origin gives
        // RESULT_CANCELED.
        if (currentDetailItem != null && fromFragment != null) {
            intent.putExtra("key-result-shared", currentDetailItem)
            fromFragment?.let {
                intent.putExtra("args-from-fragment", it)
            }
            this.setResult(RESULT_OK, intent)
        } else {
            this.setResult(RESULT_CANCELED, intent)
        }

        // Restored screens, or those without an origin, skip the shared-element exit;
        // overridePendingTransition(0, 0) removes the animation.
        if (this.fromFragment != null && !this.restored) {
            super.finishAfterTransition()
        } else {
            this.overridePendingTransition(0, 0)
            this.finish()
        }
    }
}
