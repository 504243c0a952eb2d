package videoeditor.videomaker.video.master.ui.settings;

/**
 * InjectablePreferenceFragment.inject casts the object from o2() to this type.
 */
public interface SettingsFragmentInjector {
    void injectSettingsFragment(SettingsFragment settingsFragment);
}
