/*
 * Two int arrays of attribute ids plus named index constants into them: firstIndex through
 * fourthIndex cover the four entries of attrsFirst, and the second-prefixed indices 0 to 5 cover
 * the six entries of attrsSecond.
 */
package com.fenvaro.photos.gallery.simple;

public abstract class StyleableIds {
    /**
     * Entries are in ascending order; reordering them would change which attribute each index
     * constant selects.
     */
    public static final int[] attrsFirst = {2130969011, 2130969744, 2130969829, 2130969958};
    public static final int[] attrsSecond = {2130968657, 2130969771, 2130969856, 2130970051, 2130970240, 2130970392};
    public static final int firstIndex = 0;
    public static final int fourthIndex = 3;
    public static final int secondIndex = 1;
    public static final int thirdIndex = 2;
    // Indices into attrsSecond
    public static final int secondFirstIndex = 0;
    public static final int secondSecondIndex = 1;
    public static final int secondThirdIndex = 2;
    public static final int secondFourthIndex = 3;
    public static final int secondFifthIndex = 4;
    public static final int secondSixthIndex = 5;
}
