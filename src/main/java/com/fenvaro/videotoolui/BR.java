package com.fenvaro.videotoolui;

/** Data binding variable ids of the video tools' layouts (0 stands for all). */
public final class BR {
    private BR() {
    }

    public static final int _all = 0;
    public static final int clickHandler = 1;
    public static final int clickListener = 2;
    public static final int context = 3;
    public static final int listener = 4;
    public static final int mediaItem = 5;
    public static final int video = 6;
    public static final int videoItem = 7;
    public static final int viewModel = 8;
}
