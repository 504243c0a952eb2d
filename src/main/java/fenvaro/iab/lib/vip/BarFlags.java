package fenvaro.iab.lib.vip;

/** Whether the VIP page draws dark navigation bar icons. */
public final class BarFlags {
    public static final int lightBars = R.bool.vip_light_bars;
    public static final int darkBars = R.bool.vip_dark_bars;

    private BarFlags() {}
}
