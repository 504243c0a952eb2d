/*
 * Static setters that assign an EditorConfig to an EffectListFragment's config field and a
 * UiExtension to its uiExtension field, replacing prior values.
 */
package videoeditor.videomaker.video.master.ui.shop;

import com.fenvaro.video.editor.common.ui.UiExtension;

import config.EditorConfig;

public abstract class ShopEffectFragmentFieldInjector {
    public static void injectShopEffectFragmentListener(EffectListFragment effectListFragment,EditorConfig instance) {
        effectListFragment.config = instance;
    }

    public static void injectShopEffectFragmentEditor(EffectListFragment effectListFragment, UiExtension instance) {
        effectListFragment.uiExtension = instance;
    }
}
