package com.fenvaro.video.editor.common.ui;

/**
 * Holds a resource id as a compile-time constant. Java inlines it into every caller, so changing
 * it means recompiling those callers.
 */
public abstract class EditorAttrs {
    public static final int editorAttr = 0x7F01000F;
    /** The theme's primary text colour (the text panels tint their lists with it). */
    public static final int textColorAttr = android.R.attr.textColorPrimary;
}
