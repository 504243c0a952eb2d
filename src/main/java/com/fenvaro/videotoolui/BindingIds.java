package com.fenvaro.videotoolui;

/** The binding variable ids under the names app.binding uses; the same values as BR. */
public final class BindingIds {
    private BindingIds() {
    }

    public static final int clickHandler = BR.clickHandler;
    public static final int clickListener = BR.clickListener;
    public static final int context = BR.context;
    public static final int listener = BR.listener;
    public static final int mediaItem = BR.mediaItem;
    public static final int video = BR.video;
    public static final int videoItem = BR.videoItem;
    public static final int viewModel = BR.viewModel;
}
