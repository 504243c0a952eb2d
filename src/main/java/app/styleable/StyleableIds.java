/*
 * Int arrays of attribute ids, each paired with index constants that name positions in that array.
 * Nothing here checks that an index fits its array.
 */
package app.styleable;

public abstract class StyleableIds {

    /**
     * Eleven entries, so valid positions run from 0 to 10, matching TOOLBAR_INDEX_0 to
     * TOOLBAR_INDEX_10.
     */
    public static final int[] ATTRS_TOOLBAR = new int[]{
            16842960, 2130969024, 2130969165, 2130969178, 2130969483, 2130969805,
            2130969806, 2130969807, 2130969808, 2130969809, 2130969907
    };
    /**
     * ATTRS_LAYOUT has three entries, so 2 is its last valid position.
     */
    public static final int LAYOUT_INDEX_2 = 2;
    public static final int TOOLBAR_INDEX_0 = 0;
    public static final int TOOLBAR_INDEX_1 = 1;
    public static final int TOOLBAR_INDEX_2 = 2;
    public static final int TOOLBAR_INDEX_3 = 3;
    public static final int TOOLBAR_INDEX_4 = 4;
    public static final int TOOLBAR_INDEX_5 = 5;
    public static final int TOOLBAR_INDEX_6 = 6;
    public static final int TOOLBAR_INDEX_7 = 7;
    public static final int TOOLBAR_INDEX_8 = 8;
    public static final int TOOLBAR_INDEX_9 = 9;
    public static final int TOOLBAR_INDEX_10 = 10;
    /**
     * Four entries, at positions 0 to 3.
     */
    public static final int[] ATTRS_CHECKABLE = new int[]{
            16842755, 16843245, 2130968653, 2130969745
    };
    public static final int CHECKABLE_INDEX_0 = 0;
    public static final int CHECKABLE_INDEX_1 = 1;
    public static final int CHECKABLE_INDEX_2 = 2;
    public static final int CHECKABLE_INDEX_3 = 3;
    /**
     * Four entries, but index constants exist only for positions 1 to 3.
     */
    public static final int[] ATTRS_BUTTON = new int[]{
            16844014, 2130968578, 2130969672, 2130970344
    };
    public static final int BUTTON_INDEX_1 = 1;
    public static final int BUTTON_INDEX_2 = 2;
    public static final int BUTTON_INDEX_3 = 3;
    /**
     * A single entry, so 0 is its only valid position.
     */
    public static final int[] ATTRS_ICON = new int[]{2130970055};
    public static final int ICON_INDEX_0 = 0;
    /**
     * Three entries, at positions 0 to 2.
     */
    public static final int[] ATTRS_LAYOUT = new int[]{
            16842753, 16842960, 2130969926
    };
    public static final int LAYOUT_INDEX_0 = 0;
    public static final int LAYOUT_INDEX_1 = 1;
}
