/*
 * Exposes int resource id constants, two as fixed literals and one read from the generated R
 * drawable table.
 */
package com.fenvaro.video.editor.common.ui;

public abstract class EditorUiIdsSecondary {
    public static final int sharedResourceId454 = 2131755083;
    public static final int sharedResourceId455 = 2131755233;

    /** The hue wheel's thumb (widget.color.EditorColorWheelView). */
    public static final int colorWheelThumb = com.fenvaro.video.editor.common.ui.R.drawable.color_wheel_thumb;
}
