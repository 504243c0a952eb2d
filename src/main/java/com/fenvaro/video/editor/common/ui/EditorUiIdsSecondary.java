package com.fenvaro.video.editor.common.ui;

/**
 * These values sit far above every value in EditorUiIds, so the two sets never collide.
 */
public abstract class EditorUiIdsSecondary {
    public static final int sharedResourceId454 = 2131755083;
    public static final int sharedResourceId455 = 2131755233;

}
