/*
 * Lists the collage's nine output ratios, each pairing a whole-number width and height with two
 * drawables for the ratio list; ratio() and label() derive the numeric and text forms from those
 * two numbers.
 */
package collage.process;

import com.fenvaro.lib.photos.editor.R;

/** Output ratios of a collage (width:height), with the ratio list's icon and selected icon. */
public enum AspectRatio {
    OneToOne(1, 1, R.drawable.collage_ratio_1_1, R.drawable.collage_ratio_1_1_selected),
    TwoToThree(2, 3, R.drawable.collage_ratio_2_3, R.drawable.collage_ratio_2_3_selected),
    ThreeToTwo(3, 2, R.drawable.collage_ratio_3_2, R.drawable.collage_ratio_3_2_selected),
    ThreeToFour(3, 4, R.drawable.collage_ratio_3_4, R.drawable.collage_ratio_3_4_selected),
    FourToThree(4, 3, R.drawable.collage_ratio_4_3, R.drawable.collage_ratio_4_3_selected),
    FourToFive(4, 5, R.drawable.collage_ratio_4_5, R.drawable.collage_ratio_4_5_selected),
    FiveToFour(5, 4, R.drawable.collage_ratio_5_4, R.drawable.collage_ratio_5_4_selected),
    NineToSixteen(9, 16, R.drawable.collage_ratio_9_16, R.drawable.collage_ratio_9_16_selected),
    SixteenToNine(16, 9, R.drawable.collage_ratio_16_9, R.drawable.collage_ratio_16_9_selected);

    private final int width;
    private final int height;
    /**
     * Public and final, so callers may read the drawables directly as well as through
     * getLayoutIconId.
     */
    public final int resIconId;
    public final int resSelectIconId;

    AspectRatio(int width, int height, int resIconId, int resSelectIconId) {
        this.width = width;
        this.height = height;
        this.resIconId = resIconId;
        this.resSelectIconId = resSelectIconId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The ratio's icon in the collage panel's ratio cell. */
    public int getLayoutIconId() {
        // Gives the unselected icon; the selected one is read only from the public field
        // resSelectIconId.
        return resIconId;
    }

    /** width / height. */
    public float ratio() {
        // The cast comes first so the division is done in floats: NineToSixteen gives 9 / 16 =
        // 0.5625, where int division would give 0.
        return (float) width / height;
    }

    /** "W:H", as the ratio buttons label it. */
    public String label() {
        // For example, SixteenToNine gives "16:9".
        return width + ":" + height;
    }
}
