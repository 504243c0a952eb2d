/*
 * isSupported takes no input and returns true on every call.
 */
package com.fenvaro.video.editor.res.picker.dataproxy;

public abstract class DataProxyDefaults {

    public static boolean isSupported() {
        return true;
    }

}
