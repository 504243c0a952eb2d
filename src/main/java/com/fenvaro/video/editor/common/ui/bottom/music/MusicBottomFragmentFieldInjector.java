/*
 * Static setters the Hilt component uses to fill a MusicBottomFragment's config, shared
 * preferences and UI extension fields.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

import android.content.SharedPreferences;

import com.fenvaro.video.editor.common.ui.UiExtension;

import config.EditorConfig;

/**
 * 字段注入
 */
public abstract class MusicBottomFragmentFieldInjector {

    public static void injectServiceField(MusicBottomFragment instance, EditorConfig service) {
        // Plain field assignment, so these fields cannot be private; nothing checks for null.
        instance.appConfig = service;
    }

    public static void injectPreferences(MusicBottomFragment instance, SharedPreferences service) {
        instance.sharedPrefs = service;
    }

    public static void injectListener(MusicBottomFragment instance, UiExtension service) {
        instance.uiExtension = service;
    }
}
