package com.fenvaro.video.editor.common.ui;

/** Resource ids the editor screens use (AttrRes); the resources are in res/values/video_ui_*.xml. */
public final class AttrRes {
    private AttrRes() {
    }

    public static final int separator_color = com.fenvaro.video.editor.common.ui.R.attr.separator_color;
}
