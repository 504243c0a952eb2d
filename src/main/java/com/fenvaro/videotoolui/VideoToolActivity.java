package com.fenvaro.videotoolui;

import androidx.appcompat.app.c_2;

import base.ScreenContract;

/**
 * Abstract, so only concrete subclasses must implement the ScreenContract methods.
 */
public abstract class VideoToolActivity extends c_2 implements ScreenContract {
}
