package videoeditor.videomaker.video.master.ui.settings;

/**
 * InjectablePreferenceFragment.inject casts the object from generatedComponent() to this type.
 */
public interface SettingsFragmentInjector {
    void injectSettingsFragment(SettingsFragment settingsFragment);
}
