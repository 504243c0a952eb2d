/*
 * Holds a fixed catalogue of image filters, grouped into ten themed groups. Each group pairs a
 * display-name string, a cover drawable and a cover color with an ordered list of filter entries.
 * Each entry names an asset file, a string resource and a drawable resource, and carries a mutable
 * intensity that defaults to 1.0. `groups` lists the ten groups in display order, and `allFilters`
 * flattens them once, in the same order, into a single read-only list. `FilterItem` is Parcelable,
 * so an entry and its current intensity can cross a Parcel, provided the parcel constructor reads
 * fields in the same order that `writeToParcel` writes them.
 */
package com.fenvaro.video.editor.filter

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/**
 * As a Kotlin object this is one shared instance, created on first access. Its properties
 * initialize top to bottom, so `groups` and `allFilters` must stay below every group val they
 * read. Any intensity change made to an entry is seen by every caller for the life of the process,
 * because all callers share the same `FilterItem` instances.
 */
object FiltersManager {

    /**
     * The portrait group has 22 entries. For each, the number in the asset name "portrait_N_1.png"
     * matches the suffix of its string and drawable resources, for N from 1 to 22. List position
     * decides display order, so inserting an entry shifts the index of every later entry here and
     * in `allFilters`.
     */
    val portraitGroup = FilterGroup(
        groupName = R.string.res_portrait,
        groupCover = R.drawable.ic_portrait_cover,
        coverColor = R.color.col_ff5a81,
        filterList = listOf(
            FilterItem(
                assetFile = "portrait_1_1.png",
                textId = R.string.res_portrait_1,
                iconId = R.drawable.ic_portrait_1
            ),
            FilterItem(
                assetFile = "portrait_2_1.png",
                textId = R.string.res_portrait_2,
                iconId = R.drawable.ic_portrait_2
            ),
            FilterItem(
                assetFile = "portrait_3_1.png",
                textId = R.string.res_portrait_3,
                iconId = R.drawable.ic_portrait_3
            ),
            FilterItem(
                assetFile = "portrait_4_1.png",
                textId = R.string.res_portrait_4,
                iconId = R.drawable.ic_portrait_4
            ),
            FilterItem(
                assetFile = "portrait_5_1.png",
                textId = R.string.res_portrait_5,
                iconId = R.drawable.ic_portrait_5
            ),
            FilterItem(
                assetFile = "portrait_6_1.png",
                textId = R.string.res_portrait_6,
                iconId = R.drawable.ic_portrait_6
            ),
            FilterItem(
                assetFile = "portrait_7_1.png",
                textId = R.string.res_portrait_7,
                iconId = R.drawable.ic_portrait_7
            ),
            FilterItem(
                assetFile = "portrait_8_1.png",
                textId = R.string.res_portrait_8,
                iconId = R.drawable.ic_portrait_8
            ),
            FilterItem(
                assetFile = "portrait_9_1.png",
                textId = R.string.res_portrait_9,
                iconId = R.drawable.ic_portrait_9
            ),
            FilterItem(
                assetFile = "portrait_10_1.png",
                textId = R.string.res_portrait_10,
                iconId = R.drawable.ic_portrait_10
            ),
            FilterItem(
                assetFile = "portrait_11_1.png",
                textId = R.string.res_portrait_11,
                iconId = R.drawable.ic_portrait_11
            ),
            FilterItem(
                assetFile = "portrait_12_1.png",
                textId = R.string.res_portrait_12,
                iconId = R.drawable.ic_portrait_12
            ),
            FilterItem(
                assetFile = "portrait_13_1.png",
                textId = R.string.res_portrait_13,
                iconId = R.drawable.ic_portrait_13
            ),
            FilterItem(
                assetFile = "portrait_14_1.png",
                textId = R.string.res_portrait_14,
                iconId = R.drawable.ic_portrait_14
            ),
            FilterItem(
                assetFile = "portrait_15_1.png",
                textId = R.string.res_portrait_15,
                iconId = R.drawable.ic_portrait_15
            ),
            FilterItem(
                assetFile = "portrait_16_1.png",
                textId = R.string.res_portrait_16,
                iconId = R.drawable.ic_portrait_16
            ),
            FilterItem(
                assetFile = "portrait_17_1.png",
                textId = R.string.res_portrait_17,
                iconId = R.drawable.ic_portrait_17
            ),
            FilterItem(
                assetFile = "portrait_18_1.png",
                textId = R.string.res_portrait_18,
                iconId = R.drawable.ic_portrait_18
            ),
            FilterItem(
                assetFile = "portrait_19_1.png",
                textId = R.string.res_portrait_19,
                iconId = R.drawable.ic_portrait_19
            ),
            FilterItem(
                assetFile = "portrait_20_1.png",
                textId = R.string.res_portrait_20,
                iconId = R.drawable.ic_portrait_20
            ),
            FilterItem(
                assetFile = "portrait_21_1.png",
                textId = R.string.res_portrait_21,
                iconId = R.drawable.ic_portrait_21
            ),
            FilterItem(
                assetFile = "portrait_22_1.png",
                textId = R.string.res_portrait_22,
                iconId = R.drawable.ic_portrait_22
            )
        )
    )

    /**
     * The vintage group has 10 entries, numbered 1 to 10. The asset, string and drawable suffixes
     * match for each entry. Its cover color is the second of ten group colors, in the order that
     * `groups` lists them.
     */
    val vintageGroup = FilterGroup(
        groupName = R.string.res_vintage,
        groupCover = R.drawable.ic_vintage_cover,
        coverColor = R.color.col_75ffe9,
        filterList = listOf(
            FilterItem(
                assetFile = "vintage_1_1.png",
                textId = R.string.res_vintage_1,
                iconId = R.drawable.ic_vintage_1
            ),
            FilterItem(
                assetFile = "vintage_2_1.png",
                textId = R.string.res_vintage_2,
                iconId = R.drawable.ic_vintage_2
            ),
            FilterItem(
                assetFile = "vintage_3_1.png",
                textId = R.string.res_vintage_3,
                iconId = R.drawable.ic_vintage_3
            ),
            FilterItem(
                assetFile = "vintage_4_1.png",
                textId = R.string.res_vintage_4,
                iconId = R.drawable.ic_vintage_4
            ),
            FilterItem(
                assetFile = "vintage_5_1.png",
                textId = R.string.res_vintage_5,
                iconId = R.drawable.ic_vintage_5
            ),
            FilterItem(
                assetFile = "vintage_6_1.png",
                textId = R.string.res_vintage_6,
                iconId = R.drawable.ic_vintage_6
            ),
            FilterItem(
                assetFile = "vintage_7_1.png",
                textId = R.string.res_vintage_7,
                iconId = R.drawable.ic_vintage_7
            ),
            FilterItem(
                assetFile = "vintage_8_1.png",
                textId = R.string.res_vintage_8,
                iconId = R.drawable.ic_vintage_8
            ),
            FilterItem(
                assetFile = "vintage_9_1.png",
                textId = R.string.res_vintage_9,
                iconId = R.drawable.ic_vintage_9
            ),
            FilterItem(
                assetFile = "vintage_10_1.png",
                textId = R.string.res_vintage_10,
                iconId = R.drawable.ic_vintage_10
            )
        )
    )

    /**
     * The food group has 12 entries. Asset number, string suffix and drawable suffix agree from 1
     * to 12. In `allFilters` these entries come right after the 22 portrait and 10 vintage
     * entries, so they occupy indices 32 to 43.
     */
    val foodGroup = FilterGroup(
        groupName = R.string.res_food,
        groupCover = R.drawable.ic_food_cover,
        coverColor = R.color.col_ffa148,
        filterList = listOf(
            FilterItem(
                assetFile = "food_1_1.png",
                textId = R.string.res_food_1,
                iconId = R.drawable.ic_food_1
            ),
            FilterItem(
                assetFile = "food_2_1.png",
                textId = R.string.res_food_2,
                iconId = R.drawable.ic_food_2
            ),
            FilterItem(
                assetFile = "food_3_1.png",
                textId = R.string.res_food_3,
                iconId = R.drawable.ic_food_3
            ),
            FilterItem(
                assetFile = "food_4_1.png",
                textId = R.string.res_food_4,
                iconId = R.drawable.ic_food_4
            ),
            FilterItem(
                assetFile = "food_5_1.png",
                textId = R.string.res_food_5,
                iconId = R.drawable.ic_food_5
            ),
            FilterItem(
                assetFile = "food_6_1.png",
                textId = R.string.res_food_6,
                iconId = R.drawable.ic_food_6
            ),
            FilterItem(
                assetFile = "food_7_1.png",
                textId = R.string.res_food_7,
                iconId = R.drawable.ic_food_7
            ),
            FilterItem(
                assetFile = "food_8_1.png",
                textId = R.string.res_food_8,
                iconId = R.drawable.ic_food_8
            ),
            FilterItem(
                assetFile = "food_9_1.png",
                textId = R.string.res_food_9,
                iconId = R.drawable.ic_food_9
            ),
            FilterItem(
                assetFile = "food_10_1.png",
                textId = R.string.res_food_10,
                iconId = R.drawable.ic_food_10
            ),
            FilterItem(
                assetFile = "food_11_1.png",
                textId = R.string.res_food_11,
                iconId = R.drawable.ic_food_11
            ),
            FilterItem(
                assetFile = "food_12_1.png",
                textId = R.string.res_food_12,
                iconId = R.drawable.ic_food_12
            )
        )
    )

    /**
     * The movie group has 13 entries, numbered 1 to 13, with matching asset, string and drawable
     * suffixes. After portrait (22), vintage (10) and food (12), they fill indices 44 to 56 of
     * `allFilters`.
     */
    val movieGroup = FilterGroup(
        groupName = R.string.res_movie,
        groupCover = R.drawable.ic_movie_cover,
        coverColor = R.color.col_ffd831,
        filterList = listOf(
            FilterItem(
                assetFile = "movie_1_1.png",
                textId = R.string.res_movie_1,
                iconId = R.drawable.ic_movie_1
            ),
            FilterItem(
                assetFile = "movie_2_1.png",
                textId = R.string.res_movie_2,
                iconId = R.drawable.ic_movie_2
            ),
            FilterItem(
                assetFile = "movie_3_1.png",
                textId = R.string.res_movie_3,
                iconId = R.drawable.ic_movie_3
            ),
            FilterItem(
                assetFile = "movie_4_1.png",
                textId = R.string.res_movie_4,
                iconId = R.drawable.ic_movie_4
            ),
            FilterItem(
                assetFile = "movie_5_1.png",
                textId = R.string.res_movie_5,
                iconId = R.drawable.ic_movie_5
            ),
            FilterItem(
                assetFile = "movie_6_1.png",
                textId = R.string.res_movie_6,
                iconId = R.drawable.ic_movie_6
            ),
            FilterItem(
                assetFile = "movie_7_1.png",
                textId = R.string.res_movie_7,
                iconId = R.drawable.ic_movie_7
            ),
            FilterItem(
                assetFile = "movie_8_1.png",
                textId = R.string.res_movie_8,
                iconId = R.drawable.ic_movie_8
            ),
            FilterItem(
                assetFile = "movie_9_1.png",
                textId = R.string.res_movie_9,
                iconId = R.drawable.ic_movie_9
            ),
            FilterItem(
                assetFile = "movie_10_1.png",
                textId = R.string.res_movie_10,
                iconId = R.drawable.ic_movie_10
            ),
            FilterItem(
                assetFile = "movie_11_1.png",
                textId = R.string.res_movie_11,
                iconId = R.drawable.ic_movie_11
            ),
            FilterItem(
                assetFile = "movie_12_1.png",
                textId = R.string.res_movie_12,
                iconId = R.drawable.ic_movie_12
            ),
            FilterItem(
                assetFile = "movie_13_1.png",
                textId = R.string.res_movie_13,
                iconId = R.drawable.ic_movie_13
            )
        )
    )

    /**
     * The travel group has 7 entries, numbered 1 to 7. In `allFilters` they occupy indices 57 to
     * 63, the last block before the effect entries begin at 64.
     */
    val travelGroup = FilterGroup(
        groupName = R.string.res_travel,
        groupCover = R.drawable.ic_travel_cover,
        coverColor = R.color.col_ff7366,
        filterList = listOf(
            FilterItem(
                assetFile = "travel_1_1.png",
                textId = R.string.res_travel_1,
                iconId = R.drawable.ic_travel_1
            ),
            FilterItem(
                assetFile = "travel_2_1.png",
                textId = R.string.res_travel_2,
                iconId = R.drawable.ic_travel_2
            ),
            FilterItem(
                assetFile = "travel_3_1.png",
                textId = R.string.res_travel_3,
                iconId = R.drawable.ic_travel_3
            ),
            FilterItem(
                assetFile = "travel_4_1.png",
                textId = R.string.res_travel_4,
                iconId = R.drawable.ic_travel_4
            ),
            FilterItem(
                assetFile = "travel_5_1.png",
                textId = R.string.res_travel_5,
                iconId = R.drawable.ic_travel_5
            ),
            FilterItem(
                assetFile = "travel_6_1.png",
                textId = R.string.res_travel_6,
                iconId = R.drawable.ic_travel_6
            ),
            FilterItem(
                assetFile = "travel_7_1.png",
                textId = R.string.res_travel_7,
                iconId = R.drawable.ic_travel_7
            )
        )
    )

    /**
     * The effect group has 9 entries and uses a different asset naming scheme from the other
     * groups. The four-digit number inside each asset name does not follow list order: the first
     * entry is 0005 and the second is 0000. Display order therefore comes only from the list, not
     * from the file names. The second entry takes its label from `R.string.res_vintage`, which is
     * the same string the vintage group uses as its group name.
     */
    val effectGroup = FilterGroup(
        groupName = R.string.res_effect,
        groupCover = R.drawable.ic_effect_cover,
        coverColor = R.color.col_a4ad80,
        filterList = listOf(
            FilterItem(
                assetFile = "filtershow_fx_0005_punch.png",
                textId = R.string.res_effect_b,
                iconId = R.drawable.filtershow_fx_punch
            ),
            FilterItem(
                assetFile = "filtershow_fx_0000_vintage.png",
                textId = R.string.res_vintage,
                iconId = R.drawable.ic_effect_sepia
            ),
            FilterItem(
                assetFile = "filtershow_fx_0004_bw_contrast.png",
                textId = R.string.res_effect_a,
                iconId = R.drawable.filtershow_fx_bw_contrast
            ),
            FilterItem(
                assetFile = "filtershow_fx_0002_bleach.png",
                textId = R.string.res_effect_c,
                iconId = R.drawable.filtershow_fx_bleach
            ),
            FilterItem(
                assetFile = "filtershow_fx_0001_instant.png",
                textId = R.string.res_effect_d,
                iconId = R.drawable.ic_effect_instant
            ),
            FilterItem(
                assetFile = "filtershow_fx_0007_washout.png",
                textId = R.string.res_effect_g,
                iconId = R.drawable.filtershow_fx_washout
            ),
            FilterItem(
                assetFile = "filtershow_fx_0003_blue_crush.png",
                textId = R.string.res_effect_e,
                iconId = R.drawable.filtershow_fx_blue_crush
            ),
            FilterItem(
                assetFile = "filtershow_fx_0008_washout_color.png",
                textId = R.string.res_effect_h,
                iconId = R.drawable.filtershow_fx_washout_color
            ),
            FilterItem(
                assetFile = "filtershow_fx_0006_x_process.png",
                textId = R.string.res_effect_f,
                iconId = R.drawable.filtershow_fx_x_process
            )
        )
    )

    /**
     * The landscape group has 8 entries, with matching asset, string and drawable numbers from 1
     * to 8. After the 73 entries of the five groups listed before it, these fill indices 73 to 80
     * of `allFilters`.
     */
    val landscapeGroup = FilterGroup(
        groupName = R.string.res_landscape,
        groupCover = R.drawable.ic_landscape_cover,
        coverColor = R.color.col_63ba7f,
        filterList = listOf(
            FilterItem(
                assetFile = "landscape_1_1.png",
                textId = R.string.res_landscape_1,
                iconId = R.drawable.ic_landscape_1
            ),
            FilterItem(
                assetFile = "landscape_2_1.png",
                textId = R.string.res_landscape_2,
                iconId = R.drawable.ic_landscape_2
            ),
            FilterItem(
                assetFile = "landscape_3_1.png",
                textId = R.string.res_landscape_3,
                iconId = R.drawable.ic_landscape_3
            ),
            FilterItem(
                assetFile = "landscape_4_1.png",
                textId = R.string.res_landscape_4,
                iconId = R.drawable.ic_landscape_4
            ),
            FilterItem(
                assetFile = "landscape_5_1.png",
                textId = R.string.res_landscape_5,
                iconId = R.drawable.ic_landscape_5
            ),
            FilterItem(
                assetFile = "landscape_6_1.png",
                textId = R.string.res_landscape_6,
                iconId = R.drawable.ic_landscape_6
            ),
            FilterItem(
                assetFile = "landscape_7_1.png",
                textId = R.string.res_landscape_7,
                iconId = R.drawable.ic_landscape_7
            ),
            FilterItem(
                assetFile = "landscape_8_1.png",
                textId = R.string.res_landscape_8,
                iconId = R.drawable.ic_landscape_8
            )
        )
    )

    /**
     * The sky group has 6 entries, numbered 1 to 6. They occupy indices 81 to 86 of `allFilters`.
     */
    val skyGroup = FilterGroup(
        groupName = R.string.res_sky,
        groupCover = R.drawable.ic_sky_cover,
        coverColor = R.color.col_f7c578,
        filterList = listOf(
            FilterItem(
                assetFile = "sky_1_1.png",
                textId = R.string.res_sky_1,
                iconId = R.drawable.ic_sky_1
            ),
            FilterItem(
                assetFile = "sky_2_1.png",
                textId = R.string.res_sky_2,
                iconId = R.drawable.ic_sky_2
            ),
            FilterItem(
                assetFile = "sky_3_1.png",
                textId = R.string.res_sky_3,
                iconId = R.drawable.ic_sky_3
            ),
            FilterItem(
                assetFile = "sky_4_1.png",
                textId = R.string.res_sky_4,
                iconId = R.drawable.ic_sky_4
            ),
            FilterItem(
                assetFile = "sky_5_1.png",
                textId = R.string.res_sky_5,
                iconId = R.drawable.ic_sky_5
            ),
            FilterItem(
                assetFile = "sky_6_1.png",
                textId = R.string.res_sky_6,
                iconId = R.drawable.ic_sky_6
            )
        )
    )

    /**
     * The lomo group has 9 entries, with asset and string numbers running from 1 to 9. It sits
     * ninth in `groups` and fills indices 87 to 95 of `allFilters`.
     */
    val lomoGroup = FilterGroup(
        groupName = R.string.res_lomo,
        groupCover = R.drawable.ic_lomo_cover,
        coverColor = R.color.col_4282ff,
        filterList = listOf(
            FilterItem(
                assetFile = "lomo_1_1.png",
                textId = R.string.res_lomo_1,
                iconId = R.drawable.ic_lomo_1
            ),
            FilterItem(
                assetFile = "lomo_2_1.png",
                textId = R.string.res_lomo_2,
                iconId = R.drawable.ic_lomo_2
            ),
            FilterItem(
                assetFile = "lomo_3_1.png",
                textId = R.string.res_lomo_3,
                iconId = R.drawable.ic_lomo_3
            ),
            FilterItem(
                assetFile = "lomo_4_1.png",
                textId = R.string.res_lomo_4,
                iconId = R.drawable.ic_lomo_4
            ),
            FilterItem(
                assetFile = "lomo_5_1.png",
                textId = R.string.res_lomo_5,
                iconId = R.drawable.ic_lomo_4
            ),
            FilterItem(
                assetFile = "lomo_6_1.png",
                textId = R.string.res_lomo_6,
                iconId = R.drawable.ic_lomo_5
            ),
            FilterItem(
                assetFile = "lomo_7_1.png",
                textId = R.string.res_lomo_7,
                iconId = R.drawable.ic_lomo_6
            ),
            FilterItem(
                assetFile = "lomo_8_1.png",
                textId = R.string.res_lomo_8,
                iconId = R.drawable.ic_lomo_7
            ),
            FilterItem(
                assetFile = "lomo_9_1.png",
                textId = R.string.res_lomo_9,
                iconId = R.drawable.ic_lomo_8
            )
        )
    )

    /**
     * The black-and-white group has 11 entries. Asset numbers run from 1 to 11 in list order, but
     * the string and drawable suffixes run 1, 4, 5, 6, 7, 8, 9, 10, 11, 2, 3. For example,
     * "bw_2_1.png" is labelled `res_bw_4`. Code must not look up this group's resources by the
     * asset number. Within each entry, the string and drawable suffixes agree with each other.
     */
    val bwGroup = FilterGroup(
        groupName = R.string.res_bw,
        groupCover = R.drawable.ic_bw_cover,
        coverColor = R.color.col_c9c9c9,
        filterList = listOf(
            FilterItem(
                assetFile = "bw_1_1.png",
                textId = R.string.res_bw_1,
                iconId = R.drawable.ic_bw_1
            ),
            FilterItem(
                assetFile = "bw_2_1.png",
                textId = R.string.res_bw_4,
                iconId = R.drawable.ic_bw_4
            ),
            FilterItem(
                assetFile = "bw_3_1.png",
                textId = R.string.res_bw_5,
                iconId = R.drawable.ic_bw_5
            ),
            FilterItem(
                assetFile = "bw_4_1.png",
                textId = R.string.res_bw_6,
                iconId = R.drawable.ic_bw_6
            ),
            FilterItem(
                assetFile = "bw_5_1.png",
                textId = R.string.res_bw_7,
                iconId = R.drawable.ic_bw_7
            ),
            FilterItem(
                assetFile = "bw_6_1.png",
                textId = R.string.res_bw_8,
                iconId = R.drawable.ic_bw_8
            ),
            FilterItem(
                assetFile = "bw_7_1.png",
                textId = R.string.res_bw_9,
                iconId = R.drawable.ic_bw_9
            ),
            FilterItem(
                assetFile = "bw_8_1.png",
                textId = R.string.res_bw_10,
                iconId = R.drawable.ic_bw_10
            ),
            FilterItem(
                assetFile = "bw_9_1.png",
                textId = R.string.res_bw_11,
                iconId = R.drawable.ic_bw_11
            ),
            FilterItem(
                assetFile = "bw_10_1.png",
                textId = R.string.res_bw_2,
                iconId = R.drawable.ic_bw_2
            ),
            FilterItem(
                assetFile = "bw_11_1.png",
                textId = R.string.res_bw_3,
                iconId = R.drawable.ic_bw_3
            )
        )
    )

    /**
     * This is the ten groups in a fixed order, so a group's index here is its position in any list
     * built from it. The order must match the `addAll` sequence in `allFilters` for the index
     * offsets in the two lists to line up.
     */
    val groups = listOf(
        portraitGroup,
        vintageGroup,
        foodGroup,
        movieGroup,
        travelGroup,
        effectGroup,
        landscapeGroup,
        skyGroup,
        lomoGroup,
        bwGroup)


    /**
     * The lambda is invoked at once, so the flat list is built only once, during object
     * initialization, and is not rebuilt later. `toList` returns a read-only copy of the list
     * itself. The elements stay the same `FilterItem` instances held by the groups, so setting
     * `intensity` through `allFilters` changes the entry seen through its group, and the reverse
     * also holds. The total count is 22+10+12+13+7+9+8+6+9+11 = 107.
     */
    val allFilters={
        mutableListOf<FilterItem>().apply {
            // These appends follow the order of `groups`, so a group's first index here is the sum
            // of the sizes of the groups before it. For example, the first effect entry lands at
            // 22+10+12+13+7 = 64. Reordering these lines without reordering `groups` breaks that
            // correspondence.
            addAll(portraitGroup.filterList)
            addAll(vintageGroup.filterList)
            addAll(foodGroup.filterList)
            addAll(movieGroup.filterList)
            addAll(travelGroup.filterList)
            addAll(effectGroup.filterList)
            addAll(landscapeGroup.filterList)
            addAll(skyGroup.filterList)
            addAll(lomoGroup.filterList)
            addAll(bwGroup.filterList)
        }.toList()
    }.invoke()


    private val lutDir = "co_video_editor/lut"

    /**
     * A data class, so two groups are equal only when all four fields match, including
     * element-by-element equality of the filter lists. `groupCover` carries no resource
     * annotation, unlike `groupName` and `coverColor`, so lint does not check what is passed
     * there.
     */
    data class FilterGroup(
        @StringRes val groupName: Int,
        val groupCover: Int,
        @ColorRes val coverColor: Int,
        val filterList: List<FilterItem>
    )

    /**
     * A data class whose generated `equals` and `hashCode` include the mutable `intensity`.
     * Changing intensity on an entry already stored in a hash-based set or map key changes its
     * hash, so lookups for that entry can then fail. Two entries with the same asset and resources
     * but different intensities compare unequal.
     */
    data class FilterItem(
        val assetFile: String,
        @StringRes val textId: Int,
        val iconId: Int,
        var intensity: Float = 1.0f
    ) : Parcelable {

        /**
         * Reads the fields back in exactly the order `writeToParcel` wrote them: string, int, int,
         * float. Reordering either side silently mixes up fields of the same type, such as
         * `textId` and `iconId`. The `!!` throws if the parcel holds a null string where the asset
         * name should be.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readFloat()
        )

        /**
         * Writes the asset name, string id, drawable id and intensity. Because intensity is
         * included, a receiver gets the value current at write time, but as a separate object, so
         * later changes on either side are not shared.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(assetFile)
            parcel.writeInt(textId)
            parcel.writeInt(iconId)
            parcel.writeFloat(intensity)
        }

        /**
         * Returning 0 declares that the parcel content holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks up a static field named CREATOR to rebuild Parcelable objects. Naming the
         * companion object CREATOR gives `FilterItem` that static field.
         */
        companion object CREATOR : Parcelable.Creator<FilterItem> {
            /**
             * Delegates to the secondary constructor, so all read-order rules live in one place.
             */
            override fun createFromParcel(parcel: Parcel): FilterItem {
                return FilterItem(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls, which the platform then
             * fills with items created by `createFromParcel`.
             */
            override fun newArray(size: Int): Array<FilterItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
