package com.fenvaro.video.editor.common.ui;

/** Theme attributes the editor panels resolve (ThemeAttrs; written for the sticker and text hub). */
public final class ThemeAttrs {
    private ThemeAttrs() {
    }

    /** The surface colour of the theme (Material's colorSurface): the hub's timeline grid is drawn in it. */
    public static final int surfaceColor = com.fenvaro.video.editor.common.ui.R.attr.colorSurface;
}
