/*
 * Hosts the settings screen. onCreate inflates a toolbar layout, puts SettingsFragment into
 * R.id.content_preference, starts watching VIP status and pads the container for the system bars.
 * The banner in binding.layoutAd is tracked by one shared field, adState: the VIP collector writes
 * it on each load or release, and onPause reads it to release the banner. binding and vipState
 * must be set before observeVipState or the insets listener run, since both read those lateinit
 * fields.
 */
package videoeditor.videomaker.video.master.ui.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.UiExtension.AdState
import fenvaro.iab.lib.vip.VipPreferences
import app.databinding.ContentToolbarBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import videoeditor.videomaker.video.master.R

class SettingsActivity : InjectableSettingsActivity() {
    lateinit var binding: ContentToolbarBinding
    @Inject
    lateinit var uiExtension: UiExtension
    lateinit var vipState: VipPreferences
    /**
     * Handle for the current banner, as returned by loadAd. The VIP branch resets it to
     * AdStateNone after releasing. onPause releases the banner without resetting it.
     */
    var adState: AdState = AdState.AdStateNone

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ContentToolbarBinding.inflate(layoutInflater)
        vipState = VipPreferences.getInstance()
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle((getString(R.string.photo_editor_settings_title)))
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        // Tagging the fragment with SettingsFragment.tag lets it be looked up by that tag through
        // the fragment manager.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.content_preference,
                SettingsFragment(),SettingsFragment.tag
            )
        }.commit()
        observeVipState()

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
            applyInsets(v, insets)
        }
    }

    // Keeps the settings content above the bottom system bar.
    private fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only the bottom padding changes, and left, top and right keep their current values. The
        // insets are returned unconsumed, so other views still receive them.
        binding.settingContainer.setPadding(binding.settingContainer.paddingLeft, binding.settingContainer.paddingTop, binding.settingContainer.paddingRight, systemBars.bottom)
        return insets
    }

    // While resumed, drops the ad for VIP users and loads one otherwise.
    private fun observeVipState() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the activity drops below RESUMED and
            // restarts it on resume. So for non-VIP users each resume loads a fresh ad after
            // onPause released the old one.
            repeatOnLifecycle(
                Lifecycle.State.RESUMED
            ) {
                vipState.observeVipStatus().collect {
                    if (it) {
                        uiExtension.releaseAd(application, binding.layoutAd, adState)
                        binding.layoutAd.removeAllViews()
                        adState = AdState.AdStateNone
                    } else {
                        adState = uiExtension.loadAd(application, this@SettingsActivity, binding.layoutAd, lifecycle)
                    }
                }
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Home finishes the activity but still falls through to super, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        uiExtension.releaseAd(application, binding.layoutAd, adState)
    }
}
