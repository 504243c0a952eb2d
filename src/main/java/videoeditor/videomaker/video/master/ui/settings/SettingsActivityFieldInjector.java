/*
 * Static helper that assigns a given UiExtension to a SettingsActivity's uiExtension field,
 * replacing any previous value.
 */
package videoeditor.videomaker.video.master.ui.settings;

import com.fenvaro.video.editor.common.ui.UiExtension;

public abstract class SettingsActivityFieldInjector {
    public static void injectSettingsActivityField(SettingsActivity settingsActivity, UiExtension instance) {
        settingsActivity.uiExtension = instance;
    }
}
