package com.fenvaro.videotoolui;

/** Font ids of the video tools. */
public final class FontRes {
    private FontRes() {
    }

    /** The time label of CTimeStepView (a monospaced face, so the digits keep their width). */
    public static final int timeFont = R.font.time_font;
}
