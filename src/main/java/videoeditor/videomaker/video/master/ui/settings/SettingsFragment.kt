/*
 * Builds the settings list from R.xml.camera_preference and routes clicks on five keyed entries to
 * their screens or actions. onCreatePreferences registers the fragment as click listener on each
 * entry it finds, and onPreferenceClick dispatches on the clicked key.
 */
package videoeditor.videomaker.video.master.ui.settings

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import promo.AppUtils
import config.EditorConfig
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import rating.DeviceUtils
import videoeditor.videomaker.video.master.R

class SettingsFragment : InjectablePreferenceFragment(),
    Preference.OnPreferenceClickListener {

    @JvmField
    var editorConfig: EditorConfig? = null

    companion object {
        private val TAG = SettingsFragment::class.java.simpleName
        /**
         * Public accessor for the private TAG, the class's simple name, which SettingsActivity
         * uses as the fragment tag.
         */
        val tag: String
            get() = TAG
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        addPreferencesFromResource(R.xml.camera_preference)
        // findPreference returns null when a key is absent from the XML, and the safe calls then
        // skip that entry. The recommend entry is hidden when promotion is disabled for this
        // context.
        findPreference<Preference>("pref_recommend_key")?.run {
            setVisible(!AppUtils.isPromotionDisabled(requireContext()))
            setOnPreferenceClickListener(this@SettingsFragment)
        }
        findPreference<Preference>("pref_ad_rate_4_us")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("pref_feed_back_key")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("pref_update_key")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("pref_privacy_key")?.setOnPreferenceClickListener(this)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "pref_recommend_key" -> {
                startActivity(Intent(requireActivity(), GiftWithGameActivity::class.java))
            }
            "pref_ad_rate_4_us" -> {
                DeviceUtils.rateApp(requireActivity())
            }
            "pref_feed_back_key" -> {
                FeedbackActivity.start(requireContext(), 1)
            }
            "pref_update_key" -> {
                AppUtils.checkUpdate(requireActivity())
            }
            "pref_privacy_key" -> {
                PrivacyActivity.start(
                    requireContext(),
                    "https://policy.example/privacy"
                )
            }
        }
        // Returning false reports the click as unhandled, so the Preference still runs its default
        // handling, such as an intent set in XML.
        return false
    }

}
