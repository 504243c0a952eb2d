package fenvaro.iab.lib.core;

/** Strings of the billing core. */
public final class CoreStringIds {
    public static final int restoring = fenvaro.iab.lib.vip.R.string.vip_restoring;

    private CoreStringIds() {}
}
