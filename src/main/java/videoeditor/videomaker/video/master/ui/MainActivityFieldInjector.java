/*
 * Static helper that stores a given UiExtension into a MainActivity's uiExtension field.
 */
package videoeditor.videomaker.video.master.ui;

import com.fenvaro.video.editor.common.ui.UiExtension;

public abstract class MainActivityFieldInjector {
    public static void injectMainActivityField(MainActivity mainActivity, UiExtension instance) {
        mainActivity.uiExtension = instance;
    }
}
