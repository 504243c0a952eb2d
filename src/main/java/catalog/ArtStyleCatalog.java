/*
 * Holds one shared, fixed set of arrays for the art filter panel, reached through DATA. Its
 * getters hand back the arrays themselves rather than copies, so a caller that writes into one
 * changes it for every later reader. A category index picks the same slot in all six arrays, and
 * an item index then picks the same slot in the three per-item arrays.
 */
package catalog;

import com.fenvaro.lib.photos.editor.R;

/**
 * The art filter panel's catalog (ArtFilterFragment.loadFilterCategories): parallel arrays indexed
 * by category: name string, colour resource, key prefix, and per item its icon, label and LUT
 * (a 512x512 colour table in drawable-nodpi). Category 0 is "Original": picking it applies no filter.
 */
public final class ArtStyleCatalog {
    private ArtStyleCatalog() {
    }

    public static final Data DATA = new Data();

    public static final class Data {
        private final int[] categoryNameIds = {
                R.string.photo_editor_filter_original, R.string.photo_editor_filter_warm,
                R.string.photo_editor_filter_cool, R.string.photo_editor_filter_vintage,
                R.string.photo_editor_filter_bw};
        private final int[] categoryColors = {
                R.color.photo_editor_filter_original, R.color.photo_editor_filter_warm,
                R.color.photo_editor_filter_cool, R.color.photo_editor_filter_vintage,
                R.color.photo_editor_filter_bw};
        /**
         * Five prefixes for five categories; every per-category array must keep this length, or an
         * index that is valid in one runs past the end of another.
         */
        private final String[] keyPrefixes = {"ORIGIN", "WARM", "COOL", "VINTAGE", "BW"};
        private final int[][] itemIconIds = {
                {},
                {R.drawable.photo_editor_filter_warm_icon},
                {R.drawable.photo_editor_filter_cool_icon},
                {R.drawable.photo_editor_filter_vintage_icon},
                {R.drawable.photo_editor_filter_bw_icon}};
        /**
         * Category 0 has no items, so the panel shows nothing to pick under it; each other
         * category has one item, at item index 0.
         */
        private final String[][] itemLabels = {
                {}, {"W1"}, {"C1"}, {"V1"}, {"B1"}};
        private final int[][] itemPresets = {
                {},
                {R.drawable.photo_editor_lut_warm},
                {R.drawable.photo_editor_lut_cool},
                {R.drawable.photo_editor_lut_vintage},
                {R.drawable.photo_editor_lut_bw}};

        public int[] getCategoryNameIds() { return categoryNameIds; }
        public int[] getCategoryColors() { return categoryColors; }
        public String[] getKeyPrefixes() { return keyPrefixes; }
        public int[][] getItemIconIds() { return itemIconIds; }
        public String[][] getItemLabels() { return itemLabels; }
        public int[][] getItemPresets() { return itemPresets; }
    }
}
