/*
 * Accepts exactly the remote type codes 0, 1, 2, 3 and 4; any other int, such as 5 or -1, is
 * rejected.
 */
package com.fenvaro.video.editor.data.bean.remote;

public abstract class RemoteTypes {

    public static final boolean isValidType(int type) {
        return type == 0
                || type == 2
                || type == 3
                || type == 1
                || type == 4;
    }
}
