/*
 * Pairs each crop ratio with two drawable ids: the icon shown normally and the one shown once that
 * ratio is picked. A button swaps between the two ids by the enum constant it holds.
 */
package ratio;

import com.fenvaro.lib.photos.editor.R;

/** The crop tool's ratio buttons: the icon shown normally and when picked. */
public enum RatioIcon {
    /**
     * Free and Origin carry no numbers. Every other constant's numbers appear in both of its
     * drawable names; for example, ThreeToFour uses editor_ratio_3_4 and
     * editor_ratio_3_4_selected.
     */
    Free(R.drawable.editor_ratio_free, R.drawable.editor_ratio_free_selected),
    Origin(R.drawable.editor_ratio_origin, R.drawable.editor_ratio_origin_selected),
    OneToOne(R.drawable.editor_ratio_1_1, R.drawable.editor_ratio_1_1_selected),
    OneToTwo(R.drawable.editor_ratio_1_2, R.drawable.editor_ratio_1_2_selected),
    TwoToOne(R.drawable.editor_ratio_2_1, R.drawable.editor_ratio_2_1_selected),
    TwoToThree(R.drawable.editor_ratio_2_3, R.drawable.editor_ratio_2_3_selected),
    ThreeToTwo(R.drawable.editor_ratio_3_2, R.drawable.editor_ratio_3_2_selected),
    ThreeToFour(R.drawable.editor_ratio_3_4, R.drawable.editor_ratio_3_4_selected),
    FourToThree(R.drawable.editor_ratio_4_3, R.drawable.editor_ratio_4_3_selected),
    NineToSixteen(R.drawable.editor_ratio_9_16, R.drawable.editor_ratio_9_16_selected),
    SixteenToNine(R.drawable.editor_ratio_16_9, R.drawable.editor_ratio_16_9_selected);

    /**
     * Both fields are set once per constant and never change, so comparing constants is enough to
     * find a ratio's icons.
     */
    public final int resIconId;
    public final int resSelectIconId;

    RatioIcon(int resIconId, int resSelectIconId) {
        this.resIconId = resIconId;
        this.resSelectIconId = resSelectIconId;
    }
}
