/*
 * Holds the same class name string as DataProxyNamesA in a reassignable static field.
 */
package com.fenvaro.video.editor.res.picker.dataproxy;

public abstract class DataProxyNamesB {
    public static String proxyClassName = "com.fenvaro.video.editor.res.picker.dataproxy.c";
}
