/*
 * Catalog of transition names paired with drawable ids, grouped into six category lists of Kotlin
 * Pairs. allTransitions nests those lists in a fixed order, and transitionNameMap flattens them
 * into one name-to-drawable lookup. Everything is static and built once when the class loads; the
 * getters are instance methods reached through INSTANCE but return the static objects. Static
 * initializers run in textual order, so the category lists must be initialized before
 * allTransitions and the map read them.
 */
package app.canvas;

import com.fenvaro.video.editor.common.ui.EditorDrawables;

import kotlin.Pair;

import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class TransitionCatalog {

    /**
     * Created first during static initialization; it has no state of its own, so it does not
     * depend on the lists below.
     */
    public static final TransitionCatalog INSTANCE = new TransitionCatalog();

    /**
     * Thirteen entries, the first named "None". Each Pair holds the transition name, which becomes
     * the key in transitionNameMap, and a drawable id.
     */
    public static final List simpleTransitions = CollectionsKt.listOf(
        new Pair("None", EditorDrawables.editorThumbS0),
        new Pair("FADE_COLOR", EditorDrawables.editorThumbD0),
        new Pair("OVER_EXPOSURE", EditorDrawables.editorThumbT0),
        new Pair("FADE", EditorDrawables.editorThumbC0),
        new Pair("CIRCLE", EditorDrawables.editorIconM),
        new Pair("CIRCLE_OPEN", EditorDrawables.editorIconN),
        new Pair("LINEAR_BLUR", EditorDrawables.editorThumbN0),
        new Pair("DIRECTIONAL", EditorDrawables.editorIconW),
        new Pair("WIPE_LEFT", EditorDrawables.editorIconU0),
        new Pair("WIPE_RIGHT", EditorDrawables.editorIconV0),
        new Pair("WIPE_DOWN", EditorDrawables.editorIconT0),
        new Pair("WIPE_UP", EditorDrawables.editorIconW0),
        new Pair("BOUNCE", EditorDrawables.editorIconG)
    );

    /**
     * Twelve entries. Names must stay unique across all six lists, because the flattened map keeps
     * only one drawable per name.
     */
    public static final List warpTransitions = CollectionsKt.listOf(
        new Pair("CROSS_WARP", EditorDrawables.editorIconT),
        new Pair("DIRECTIONAL_WARP", EditorDrawables.editorIconX),
        new Pair("CROSS_ZOOM", EditorDrawables.editorIconU),
        new Pair("TANGENT_MOTION_BLUR", EditorDrawables.editorIconL0),
        new Pair("ROTATE_TRANSITION", EditorDrawables.editorIconD0),
        new Pair("ROTATE_SCALE_FADE", EditorDrawables.editorIconC0),
        new Pair("DREAMY_ZOOM", EditorDrawables.editorThumbB0),
        new Pair("SCALE_IN", EditorDrawables.editorIconE0),
        new Pair("SIMPLE_ZOOM", EditorDrawables.editorIconF0),
        new Pair("DREAMY", EditorDrawables.editorThumbA0),
        new Pair("SWIRL", EditorDrawables.editorIconK0),
        new Pair("WIND", EditorDrawables.editorIconQ0)
    );

    /**
     * Eleven entries; list position fixes where each one appears in allTransitions and in the
     * map's iteration order.
     */
    public static final List noiseTransitions = CollectionsKt.listOf(
        new Pair("RANDOM_NOISEX", EditorDrawables.editorThumbZ0),
        new Pair("TV_STATIC", EditorDrawables.editorIconN0),
        new Pair("GLITCH_MEMORIES", EditorDrawables.editorThumbI0),
        new Pair("MORPH", EditorDrawables.editorThumbP0),
        new Pair("GLITCH_DISPLACE", EditorDrawables.editorThumbH0),
        new Pair("BUTTERFLY_WAVE_SCRAWLER", EditorDrawables.editorIconK),
        new Pair("MOSAIC_TRANSITION", EditorDrawables.editorThumbQ0),
        new Pair("HEXAGONALIZE", EditorDrawables.editorThumbK0),
        new Pair("LUMINANCE_MELT", EditorDrawables.editorThumbO0),
        new Pair("CROSS_HATCH", EditorDrawables.editorIconS),
        new Pair("FILM_BURN", EditorDrawables.editorThumbF0)
    );

    /**
     * Ten entries, the smallest category.
     */
    public static final List distortTransitions = CollectionsKt.listOf(
        new Pair("WATER_DROP", EditorDrawables.editorIconP0),
        new Pair("RIPPLE", EditorDrawables.editorIconB0),
        new Pair("POWER_KALEIDO", EditorDrawables.editorThumbY0),
        new Pair("BOW_TIE_HORIZONTAL", EditorDrawables.editorIconH),
        new Pair("BOW_TIE_VERTICAL", EditorDrawables.editorIconI),
        new Pair("UNDULATING_BURN_OUT", EditorDrawables.editorIconO0),
        new Pair("PINWHEEL", EditorDrawables.editorThumbV0),
        new Pair("CRAZY_PARAMETRIC_FUN", EditorDrawables.editorIconR),
        new Pair("POLAR_FUNCTION", EditorDrawables.editorThumbW0),
        new Pair("CANNABIS_LEAF", EditorDrawables.editorIconL)
    );

    public static final List patternTransitions = CollectionsKt.listOf(
        new Pair("RANDOM_SQUARES", EditorDrawables.editorIconA0),
        new Pair("SQUARES_WIRE", EditorDrawables.editorIconG0),
        new Pair("POLKA_DOTS_CURTAIN", EditorDrawables.editorThumbX0),
        new Pair("WINDOW_BLINDS", EditorDrawables.editorIconR0),
        new Pair("FLY_EYE", EditorDrawables.editorThumbG0),
        new Pair("COLOR_DISTANCE", EditorDrawables.editorIconO),
        new Pair("COORD_FROM_IN", EditorDrawables.editorIconQ),
        new Pair("PERLIN", EditorDrawables.editorThumbU0),
        new Pair("MULTIPLY_BLEND", EditorDrawables.editorThumbR0),
        new Pair("COLOR_PHASE", EditorDrawables.editorIconP),
        new Pair("BURN", EditorDrawables.editorIconJ),
        new Pair("FADE_GRAY_SCALE", EditorDrawables.editorThumbE0)
    );

    /**
     * Twelve entries, like the warp and pattern lists, for 70 transitions across the six
     * categories.
     */
    public static final List slideTransitions = CollectionsKt.listOf(
        new Pair("STEREO_VIEWER", EditorDrawables.editorIconI0),
        new Pair("DOORWAY", EditorDrawables.editorIconZ),
        new Pair("DIRECTIONAL_WIPE", EditorDrawables.editorIconY),
        new Pair("INVERTED_PAGE_CURL", EditorDrawables.editorThumbL0),
        new Pair("SWAP", EditorDrawables.editorIconJ0),
        new Pair("CUBE", EditorDrawables.editorIconV),
        new Pair("GRID_FLIP", EditorDrawables.editorThumbJ0),
        new Pair("WINDOW_SLICE", EditorDrawables.editorIconS0),
        new Pair("LEFT_RIGHT", EditorDrawables.editorThumbM0),
        new Pair("TOP_BOTTOM", EditorDrawables.editorIconM0),
        new Pair("BOOK_FLIP", EditorDrawables.editorIconF),
        new Pair("SQUEEZE", EditorDrawables.editorIconH0)
    );

    /**
     * Each element is a whole category list, not a single Pair, in the order simple, warp, noise,
     * distort, pattern, slide.
     */
    public static final List allTransitions = CollectionsKt.listOf(
        simpleTransitions,
        warpTransitions,
        noiseTransitions,
        distortTransitions,
        patternTransitions,
        slideTransitions
    );

    /**
     * flatten concatenates the categories in order and toMap inserts each Pair as key to value,
     * keeping that order; a name repeated in a later list would replace the earlier drawable, so
     * the 70 distinct names give 70 keys.
     */
    public static final Map transitionNameMap = MapsKt.toMap(CollectionsKt.flatten(allTransitions));

    /**
     * Returns the shared static list, not a copy; it is a read-only Kotlin list.
     */
    public final List getAllTransitions() {
        return allTransitions;
    }

    public final Map getTransitionNameMap() {
        return transitionNameMap;
    }

}
