/*
 * Static checks of the running device's API level against Android 10 (Q), 11 (R) and 13
 * (Tiramisu), each using Build.VERSION.SDK_INT.
 */
package com.fenvaro.covideoeditor.common.util.utils;

import android.os.Build;

public final class SdkVersions {
    /**
     * The checks are static, so they can be called without using this instance.
     */
    public static final SdkVersions INSTANCE;
    static {
        INSTANCE = new SdkVersions();
    }

    public static final boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static final boolean isROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static final boolean isTiramisuOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
