package adjustres;

import com.fenvaro.lib.photos.editor.R;

/** Icons and names of the adjust panel's adjustments. */
public final class AdjustRes {
    private AdjustRes() {
    }

    public static final int sharpenIcon = R.drawable.ic_adjust_sharpen;
    public static final int contrastIcon = R.drawable.ic_adjust_contrast;
    public static final int vividnessIcon = R.drawable.ic_adjust_vividness;
    public static final int brightnessIcon = R.drawable.ic_adjust_brightness;
    public static final int saturationIcon = R.drawable.ic_adjust_saturation;
    public static final int shadowsIcon = R.drawable.ic_adjust_shadows;
    public static final int exposureIcon = R.drawable.ic_adjust_exposure;
    public static final int hueIcon = R.drawable.ic_adjust_hue;
    public static final int temperatureIcon = R.drawable.ic_adjust_temperature;
    public static final int blackWhiteIcon = R.drawable.ic_adjust_black_white;
    public static final int blurIcon = R.drawable.ic_adjust_blur;
    public static final int grainIcon = R.drawable.ic_adjust_grain;

    public static final int sharpenName = R.string.vs_edit_sharpen;
    public static final int contrastName = R.string.vs_edit_contrast;
    public static final int brightnessName = R.string.vs_edit_brightness;
    public static final int saturationName = R.string.vs_edit_saturation;
    public static final int shadowsName = R.string.vs_edit_shadow;
    public static final int exposureName = R.string.vs_edit_exposure;
    public static final int hueName = R.string.vs_edit_hue;
    public static final int temperatureName = R.string.vs_edit_temperature;
    public static final int blackWhiteName = R.string.vs_edit_blackWhite;
    public static final int blurName = R.string.vs_edit_blur;
}
