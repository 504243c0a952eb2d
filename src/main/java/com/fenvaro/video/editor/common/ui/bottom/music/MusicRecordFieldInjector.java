/*
 * Static setter the Hilt component uses to give a MusicRecordFragment its shared preferences by
 * assigning the field directly.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

import android.content.SharedPreferences;

/**
 * 字段注入
 */
public abstract class MusicRecordFieldInjector {

    public static void injectPreferences(MusicRecordFragment instance, SharedPreferences service) {
        instance.sharedPrefs = service;
    }
}
