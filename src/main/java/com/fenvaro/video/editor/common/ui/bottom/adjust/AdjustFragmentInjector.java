/*
 * Declares the entry point that the Hilt component implements to inject an AdjustBottomFragment's
 * fields.
 */
package com.fenvaro.video.editor.common.ui.bottom.adjust;

public interface AdjustFragmentInjector {
    void inject(AdjustBottomFragment adjustBottomFragment);
}
