package com.fenvaro.videotoolui;

/** Styled attributes of the video tools' custom views. */
public final class Styleables {
    private Styleables() {
    }

    public static final int[] CTimeStepView = R.styleable.CTimeStepView;
    public static final int CTimeStepView_btnMargin = R.styleable.CTimeStepView_btnMargin;
    public static final int CTimeStepView_textColor = R.styleable.CTimeStepView_textColor;
    public static final int CTimeStepView_textSize = R.styleable.CTimeStepView_textSize;

    public static final int[] ControlView = R.styleable.ControlView;
    public static final int ControlView_playIcon = R.styleable.ControlView_playIcon;
    public static final int ControlView_pauseIcon = R.styleable.ControlView_pauseIcon;
}
