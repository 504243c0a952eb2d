/*
 * Abstract base that is both an AppCompatActivity and a ScreenContract, adding no members.
 */
package com.fenvaro.videotoolui;

import androidx.appcompat.app.AppCompatActivity;

import base.ScreenContract;

public abstract class VideoToolActivity extends AppCompatActivity implements ScreenContract {
}
