/*
 * Gathers the drawable resource ids that the light-theme brush panels use. These are the compare
 * button, eleven doodle style icons numbered 0 to 10, a hold button, two style badges, and stamp
 * pictures grouped into numbered sets. The stamp pictures are declared twice: once as
 * brush_magic_N_M and once as styleNItemM. Each pair holds the same drawable id, so callers may
 * use either name. The class holds only static ids and has no behaviour of its own.
 */
package res;

import com.fenvaro.lib.photos.editor.R;

/** Drawables of the photo editor's brush panels in the light theme. */
public final class DrawableRes2 {
    /**
     * The private constructor means the class cannot be created from outside; callers only read
     * its static fields.
     */
    private DrawableRes2() {
    }

    /** The compare button (hold to see the picture without the panel's work). */
    public static final int compare_themed = R.drawable.mosaic_compare;

    // The doodle brush panel: the style icons, the hold button (white style), the style badges and the stamp styles' pictures.
    public static final int brushStyleIcon0 = R.drawable.brush_style_icon_0;
    /**
     * The style icons run from 0 to 10 with no gap, so each style index in that range has exactly
     * one icon. For example, index 7 gives brush_style_icon_7.
     */
    public static final int brushStyleIcon1 = R.drawable.brush_style_icon_1;
    public static final int brushStyleIcon2 = R.drawable.brush_style_icon_2;
    public static final int brushStyleIcon3 = R.drawable.brush_style_icon_3;
    public static final int brushStyleIcon4 = R.drawable.brush_style_icon_4;
    public static final int brushStyleIcon5 = R.drawable.brush_style_icon_5;
    public static final int brushStyleIcon6 = R.drawable.brush_style_icon_6;
    public static final int brushStyleIcon7 = R.drawable.brush_style_icon_7;
    public static final int brushStyleIcon8 = R.drawable.brush_style_icon_8;
    public static final int brushStyleIcon9 = R.drawable.brush_style_icon_9;
    public static final int brushStyleIcon10 = R.drawable.brush_style_icon_10;
    /**
     * The hold button's white-style icon. It sits among the style icons but is a separate
     * drawable.
     */
    public static final int holdWhite = R.drawable.brush_hold_white;
    /**
     * Only these two badge ids are declared, one for type one and one for type two.
     */
    public static final int badgeTypeOne = R.drawable.brush_badge_type_one;
    public static final int badgeTypeTwo = R.drawable.brush_badge_type_two;

    // The doodle element's (torbelia.TorbeLia) stamp sets: the stamp styles' pictures; its texture (only its size is used).
    public static final int brush_magic_default = R.drawable.brush_style_5item_0;
    /**
     * brush_magic_default holds the same drawable as brush_magic_5_0. Set 5 lists items 0, 1, 2
     * and 4 only.
     */
    public static final int brush_magic_5_0 = R.drawable.brush_style_5item_0;
    public static final int brush_magic_5_1 = R.drawable.brush_style_5item_1;
    public static final int brush_magic_5_2 = R.drawable.brush_style_5item_2;
    public static final int brush_magic_5_4 = R.drawable.brush_style_5item_4;
    /**
     * Set 6 starts at item 2 and runs through item 8, seven pictures in all.
     */
    public static final int brush_magic_6_2 = R.drawable.brush_style_6item_2;
    public static final int brush_magic_6_3 = R.drawable.brush_style_6item_3;
    public static final int brush_magic_6_4 = R.drawable.brush_style_6item_4;
    public static final int brush_magic_6_5 = R.drawable.brush_style_6item_5;
    public static final int brush_magic_6_6 = R.drawable.brush_style_6item_6;
    public static final int brush_magic_6_7 = R.drawable.brush_style_6item_7;
    public static final int brush_magic_6_8 = R.drawable.brush_style_6item_8;
    /**
     * Set 7 runs from item 0 to item 4, five pictures.
     */
    public static final int brush_magic_7_0 = R.drawable.brush_style_7item_0;
    public static final int brush_magic_7_1 = R.drawable.brush_style_7item_1;
    public static final int brush_magic_7_2 = R.drawable.brush_style_7item_2;
    public static final int brush_magic_7_3 = R.drawable.brush_style_7item_3;
    public static final int brush_magic_7_4 = R.drawable.brush_style_7item_4;
    /**
     * Set 8 has three pictures, items 0 to 2.
     */
    public static final int brush_magic_8_0 = R.drawable.brush_style_8item_0;
    public static final int brush_magic_8_1 = R.drawable.brush_style_8item_1;
    public static final int brush_magic_8_2 = R.drawable.brush_style_8item_2;
    /**
     * Set 9 has four pictures, items 0 to 3.
     */
    public static final int brush_magic_9_0 = R.drawable.brush_style_9item_0;
    public static final int brush_magic_9_1 = R.drawable.brush_style_9item_1;
    public static final int brush_magic_9_2 = R.drawable.brush_style_9item_2;
    public static final int brush_magic_9_3 = R.drawable.brush_style_9item_3;
    /**
     * Set 10 is the largest, with nine pictures from item 0 to item 8.
     */
    public static final int brush_magic_10_0 = R.drawable.brush_style_10item_0;
    public static final int brush_magic_10_1 = R.drawable.brush_style_10item_1;
    public static final int brush_magic_10_2 = R.drawable.brush_style_10item_2;
    public static final int brush_magic_10_3 = R.drawable.brush_style_10item_3;
    public static final int brush_magic_10_4 = R.drawable.brush_style_10item_4;
    public static final int brush_magic_10_5 = R.drawable.brush_style_10item_5;
    public static final int brush_magic_10_6 = R.drawable.brush_style_10item_6;
    public static final int brush_magic_10_7 = R.drawable.brush_style_10item_7;
    public static final int brush_magic_10_8 = R.drawable.brush_style_10item_8;
    /**
     * The texture is the only drawable here that follows neither the brush_style naming nor a
     * styleN alias.
     */
    public static final int brush_texture = R.drawable.torbe_brush_texture;
    /**
     * From here on, the same stamp drawables repeat under styleNItemM names. For example,
     * style5Item0 and brush_magic_5_0 both hold brush_style_5item_0, so a rename of that drawable
     * must update both fields.
     */
    public static final int style5Item0 = R.drawable.brush_style_5item_0;
    public static final int style5Item1 = R.drawable.brush_style_5item_1;
    public static final int style5Item2 = R.drawable.brush_style_5item_2;
    /**
     * As with brush_magic_5, set 5 here goes 0, 1, 2 and then 4.
     */
    public static final int style5Item4 = R.drawable.brush_style_5item_4;
    /**
     * style6Item2 to style6Item8 match brush_magic_6_2 to brush_magic_6_8 one for one.
     */
    public static final int style6Item2 = R.drawable.brush_style_6item_2;
    public static final int style6Item3 = R.drawable.brush_style_6item_3;
    public static final int style6Item4 = R.drawable.brush_style_6item_4;
    public static final int style6Item5 = R.drawable.brush_style_6item_5;
    public static final int style6Item6 = R.drawable.brush_style_6item_6;
    public static final int style6Item7 = R.drawable.brush_style_6item_7;
    public static final int style6Item8 = R.drawable.brush_style_6item_8;
    /**
     * style7Item0 to style7Item4 match brush_magic_7_0 to brush_magic_7_4 one for one.
     */
    public static final int style7Item0 = R.drawable.brush_style_7item_0;
    public static final int style7Item1 = R.drawable.brush_style_7item_1;
    public static final int style7Item2 = R.drawable.brush_style_7item_2;
    public static final int style7Item3 = R.drawable.brush_style_7item_3;
    public static final int style7Item4 = R.drawable.brush_style_7item_4;
    /**
     * Set 8 again has three pictures, the same three ids as brush_magic_8.
     */
    public static final int style8Item0 = R.drawable.brush_style_8item_0;
    public static final int style8Item1 = R.drawable.brush_style_8item_1;
    public static final int style8Item2 = R.drawable.brush_style_8item_2;
    /**
     * style9Item0 to style9Item3 hold the same four ids as brush_magic_9_0 to brush_magic_9_3.
     */
    public static final int style9Item0 = R.drawable.brush_style_9item_0;
    public static final int style9Item1 = R.drawable.brush_style_9item_1;
    public static final int style9Item2 = R.drawable.brush_style_9item_2;
    public static final int style9Item3 = R.drawable.brush_style_9item_3;
    /**
     * Set 10 runs from style10Item0 to style10Item8, matching brush_magic_10 item for item.
     */
    public static final int style10Item0 = R.drawable.brush_style_10item_0;
    public static final int style10Item1 = R.drawable.brush_style_10item_1;
    public static final int style10Item2 = R.drawable.brush_style_10item_2;
    public static final int style10Item3 = R.drawable.brush_style_10item_3;
    public static final int style10Item4 = R.drawable.brush_style_10item_4;
    public static final int style10Item5 = R.drawable.brush_style_10item_5;
    public static final int style10Item6 = R.drawable.brush_style_10item_6;
    public static final int style10Item7 = R.drawable.brush_style_10item_7;
    public static final int style10Item8 = R.drawable.brush_style_10item_8;

    // The second art filter panel (ArtFilterFragment2): the "original" entry and the light theme's back arrow.
    public static final int ic_filter_origin = R.drawable.photo_editor_ic_filter_original;
    /**
     * The field's name and its drawable's name differ: ic_back_white_mode holds
     * photo_editor_ic_title_back.
     */
    public static final int ic_back_white_mode = R.drawable.photo_editor_ic_title_back;
}
