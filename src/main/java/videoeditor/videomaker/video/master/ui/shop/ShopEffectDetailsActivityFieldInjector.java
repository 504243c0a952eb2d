/*
 * Static setters that put a given EditorConfig into a ShopEffectDetailsActivity's editorConfig
 * field and a UiExtension into its uiExtension field. Each call overwrites the field.
 */
package videoeditor.videomaker.video.master.ui.shop;

import com.fenvaro.video.editor.common.ui.UiExtension;

import config.EditorConfig;

public abstract class ShopEffectDetailsActivityFieldInjector {
    public static void injectEffectDetailsListener(ShopEffectDetailsActivity shopEffectDetailsActivity, EditorConfig instance) {
        shopEffectDetailsActivity.editorConfig = instance;
    }

    public static void injectEffectDetailsEditor(ShopEffectDetailsActivity shopEffectDetailsActivity, UiExtension instance) {
        shopEffectDetailsActivity.uiExtension = instance;
    }
}
