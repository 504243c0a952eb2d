/*
 * Static helper that assigns a given UiExtension to a DraftsActivity's uiExtension field,
 * overwriting it.
 */
package videoeditor.videomaker.video.master.ui.draft;

import com.fenvaro.video.editor.common.ui.UiExtension;

public abstract class DraftsActivityFieldInjector {
    public static void injectDraftsActivityField(DraftsActivity supportFragment, UiExtension instance) {
        supportFragment.uiExtension = instance;
    }
}
