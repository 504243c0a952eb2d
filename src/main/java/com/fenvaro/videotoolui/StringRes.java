package com.fenvaro.videotoolui;

/** String ids of the video tools. */
public final class StringRes {
    private StringRes() {
    }

    public static final int countFormat = R.string.countFormat;
}
