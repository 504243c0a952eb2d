/*
 * Holds static lookup tables of filter ids and resource ids, reached through the companion, for
 * example as FilterTables.typeList. adjustTypes, typeIconIds, adjustNameIds and typeNameIds each
 * have twelve entries in the same order, so index i in one names the same adjustment in the
 * others. typeList is a separate, longer ordering, and its indices do not line up with those four
 * arrays.
 */
package app.filter2

import adjustres.AdjustRes
import editor.FilterTypes
import editres.AdjustExtraRes
import editres.R

abstract class FilterTables {

    companion object FilterTablesCompanion{

        /**
         * Twenty-four ids beginning with ORIGINAL; BLACK_WHITE comes before TEMPERATURE here, the
         * reverse of adjustTypes.
         */
        var typeList = arrayOf(
            FilterTypes.FilterId.ORIGINAL,
            FilterTypes.FilterId.SKIN_SMOOTH,
            FilterTypes.FilterId.SKIN_ROSY,
            FilterTypes.FilterId.SKIN_WHITEN,


            FilterTypes.FilterId.SHARPEN,
            FilterTypes.FilterId.CONTRAST,
            FilterTypes.FilterId.VIVIDNESS,
            FilterTypes.FilterId.BRIGHTNESS,
            FilterTypes.FilterId.SATURATION,
            FilterTypes.FilterId.SHADOWS,
            FilterTypes.FilterId.EXPOSURE,

            FilterTypes.FilterId.HUE,
            FilterTypes.FilterId.BLACK_WHITE,
            FilterTypes.FilterId.TEMPERATURE,
            FilterTypes.FilterId.HIGH_LIGHT_AND_SHADOW,
            FilterTypes.FilterId.BLUR,
            FilterTypes.FilterId.GRAIN,

            FilterTypes.FilterId.LUT,
            FilterTypes.FilterId.SKETCH,
            FilterTypes.FilterId.FOGGED,
            FilterTypes.FilterId.LEN_BLUR,
            FilterTypes.FilterId.VIGNETTE,
            FilterTypes.FilterId.W_BALANCE,

            FilterTypes.FilterId.CURVES,

        )

        /**
         * Icon for each entry of adjustTypes at the same index; all these tables are var and
         * mutable, so replacing or reordering one without the others breaks the pairing.
         */
        var typeIconIds = intArrayOf(
            AdjustRes.sharpenIcon, AdjustRes.contrastIcon, AdjustRes.vividnessIcon, AdjustRes.brightnessIcon,
            AdjustRes.saturationIcon, AdjustRes.shadowsIcon, AdjustRes.exposureIcon, AdjustRes.hueIcon,
            AdjustRes.temperatureIcon, AdjustRes.blackWhiteIcon, AdjustRes.blurIcon, AdjustRes.grainIcon)

        var adjustTypes = arrayOf(
            FilterTypes.FilterId.SHARPEN,
            FilterTypes.FilterId.CONTRAST,
            FilterTypes.FilterId.VIVIDNESS,
            FilterTypes.FilterId.BRIGHTNESS,
            FilterTypes.FilterId.SATURATION,
            FilterTypes.FilterId.SHADOWS,
            FilterTypes.FilterId.EXPOSURE,
            FilterTypes.FilterId.HUE,
            FilterTypes.FilterId.TEMPERATURE,
            FilterTypes.FilterId.BLACK_WHITE,
            FilterTypes.FilterId.BLUR,
            FilterTypes.FilterId.GRAIN
        )

        /**
         * String resources paired by index with adjustTypes.
         */
        var adjustNameIds = intArrayOf(
            R.string.vs_edit_sharpen, R.string.vs_edit_contrast, R.string.vs_edit_vividness,
            R.string.vs_edit_brightness, R.string.vs_edit_saturation, R.string.vs_edit_shadow, R.string.vs_edit_exposure,
            R.string.vs_edit_hue, R.string.vs_edit_temperature, R.string.vs_edit_blackWhite, R.string.vs_edit_blur,
            R.string.vs_edit_grain
        )

        /**
         * A second name table paired the same way, mixing AdjustRes and AdjustExtraRes entries.
         */
        var typeNameIds = intArrayOf(
            AdjustRes.sharpenName, AdjustRes.contrastName, AdjustExtraRes.vividnessName, AdjustRes.brightnessName, AdjustRes.saturationName,
            AdjustRes.shadowsName, AdjustRes.exposureName, AdjustRes.hueName, AdjustRes.temperatureName,
            AdjustRes.blackWhiteName, AdjustRes.blurName, AdjustExtraRes.grainName)

    }


}
