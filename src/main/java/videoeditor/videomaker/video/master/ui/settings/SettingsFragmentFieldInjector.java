/*
 * Static helper that assigns a given EditorConfig to a SettingsFragment's editorConfig field.
 */
package videoeditor.videomaker.video.master.ui.settings;

import config.EditorConfig;

public abstract class SettingsFragmentFieldInjector {
    public static void injectSettingsFragmentField(SettingsFragment settingsFragment, EditorConfig instance) {
        settingsFragment.editorConfig = instance;
    }
}
