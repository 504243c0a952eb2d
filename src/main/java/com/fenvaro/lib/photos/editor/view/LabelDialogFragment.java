package com.fenvaro.lib.photos.editor.view;

import android.content.Context;

import editor.EditorHost;

/**
 * Asks whether to leave a tool panel and drop its changes; confirm runs the listener (the panel
 * then closes), cancel keeps the panel open. Looks like the editor's discard dialog.
 */
public class LabelDialogFragment extends CancelOperateDialog {

    public LabelDialogFragment(Context context, EditorHost.BackgroundTheme style) {
        super(context, style);
    }

    public void setOnConfirmListener(Runnable listener) {
        setCallback(listener == null ? null : listener::run);
    }
}
