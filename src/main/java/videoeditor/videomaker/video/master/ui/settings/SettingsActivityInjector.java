package videoeditor.videomaker.video.master.ui.settings;

/**
 * InjectableSettingsActivity.inject casts the object from generatedComponent() to this type.
 */
public interface SettingsActivityInjector {
    void injectSettingsActivity(SettingsActivity settingsActivity);
}
