/*
 * Keeps a fully qualified class name in a public, non-final static field.
 */
package com.fenvaro.video.editor.res.picker.dataproxy;

public abstract class DataProxyNamesA {
    public static String factoryClassName = "com.fenvaro.video.editor.res.picker.dataproxy.c";
}
