package labels;

import com.fenvaro.lib.photos.editor.R;

/** Labels of the collage layout choices: the style names (string resources) and the "hot" entry. */
public final class LayerDefaults {
    private LayerDefaults() {
    }

    /** Toasts of the shop's splicing tab (app.shop.SecondTabFragment). */
    public static final int apply_success = R.string.layer_toast_pick_success;
    public static final int no_network = R.string.POSTER_noInternet;

    public static final int stylePoster = R.string.collage_style_poster;
    public static final int styleFilmstrip = R.string.collage_style_filmstrip;
    public static final int styleBackground = R.string.collage_style_background;
    public static final int styleSticker = R.string.collage_style_sticker;
    /** The sticker layer's name in the layer list (PhotoLayer). */
    public static final int sticker = R.string.collage_style_sticker;
    /** The entry of the most used layouts, first in the picture-count list. */
    public static final String hotLabel = "Hot";
    /** Name of the sticker panel's first tab. */
    public static final int firstTabName = R.string.editor_sticker_tab_stickers;

    /** Title of the free collage's picture layer. */
    public static final int LAYER_FREE_SPLICING = R.string.edit_type_free;

    /** Title of the splicing collage's picture layer. */
    public static final int LAYER_SPLICING = R.string.edit_type_splicing;
}
