package app.canvas;

import com.fenvaro.video.editor.common.ui.EditorDrawables;

import app.tuple.NameValuePair;

import java.util.List;
import java.util.Map;

import kotlin.collections.S_2;
import kotlin.collections.v_2;
import kotlin.collections.w_2;

/**
 * Fixed catalog of transition names paired with EditorDrawables ids, grouped into six categories.
 */
public final class TransitionCatalog {

    /**
     * Created before the lists below are set, which is harmless because the class has no instance
     * state.
     */
    public static final TransitionCatalog INSTANCE = new TransitionCatalog();

    /**
     * Simple group, 13 entries. "None" is the only name not in upper case; names are plain
     * strings, so a different case is a different name.
     */
    public static final List simpleTransitions = v_2.q(
        new NameValuePair("None", EditorDrawables.editorThumbS0),
        new NameValuePair("FADE_COLOR", EditorDrawables.editorThumbD0),
        new NameValuePair("OVER_EXPOSURE", EditorDrawables.editorThumbT0),
        new NameValuePair("FADE", EditorDrawables.editorThumbC0),
        new NameValuePair("CIRCLE", EditorDrawables.editorIconM),
        new NameValuePair("CIRCLE_OPEN", EditorDrawables.editorIconN),
        new NameValuePair("LINEAR_BLUR", EditorDrawables.editorThumbN0),
        new NameValuePair("DIRECTIONAL", EditorDrawables.editorIconW),
        new NameValuePair("WIPE_LEFT", EditorDrawables.editorIconU0),
        new NameValuePair("WIPE_RIGHT", EditorDrawables.editorIconV0),
        new NameValuePair("WIPE_DOWN", EditorDrawables.editorIconT0),
        new NameValuePair("WIPE_UP", EditorDrawables.editorIconW0),
        new NameValuePair("BOUNCE", EditorDrawables.editorIconG)
    );

    /**
     * Warp group, 12 entries.
     */
    public static final List warpTransitions = v_2.q(
        new NameValuePair("CROSS_WARP", EditorDrawables.editorIconT),
        new NameValuePair("DIRECTIONAL_WARP", EditorDrawables.editorIconX),
        new NameValuePair("CROSS_ZOOM", EditorDrawables.editorIconU),
        new NameValuePair("TANGENT_MOTION_BLUR", EditorDrawables.editorIconL0),
        new NameValuePair("ROTATE_TRANSITION", EditorDrawables.editorIconD0),
        new NameValuePair("ROTATE_SCALE_FADE", EditorDrawables.editorIconC0),
        new NameValuePair("DREAMY_ZOOM", EditorDrawables.editorThumbB0),
        new NameValuePair("SCALE_IN", EditorDrawables.editorIconE0),
        new NameValuePair("SIMPLE_ZOOM", EditorDrawables.editorIconF0),
        new NameValuePair("DREAMY", EditorDrawables.editorThumbA0),
        new NameValuePair("SWIRL", EditorDrawables.editorIconK0),
        new NameValuePair("WIND", EditorDrawables.editorIconQ0)
    );

    /**
     * Noise group, 11 entries.
     */
    public static final List noiseTransitions = v_2.q(
        new NameValuePair("RANDOM_NOISEX", EditorDrawables.editorThumbZ0),
        new NameValuePair("TV_STATIC", EditorDrawables.editorIconN0),
        new NameValuePair("GLITCH_MEMORIES", EditorDrawables.editorThumbI0),
        new NameValuePair("MORPH", EditorDrawables.editorThumbP0),
        new NameValuePair("GLITCH_DISPLACE", EditorDrawables.editorThumbH0),
        new NameValuePair("BUTTERFLY_WAVE_SCRAWLER", EditorDrawables.editorIconK),
        new NameValuePair("MOSAIC_TRANSITION", EditorDrawables.editorThumbQ0),
        new NameValuePair("HEXAGONALIZE", EditorDrawables.editorThumbK0),
        new NameValuePair("LUMINANCE_MELT", EditorDrawables.editorThumbO0),
        new NameValuePair("CROSS_HATCH", EditorDrawables.editorIconS),
        new NameValuePair("FILM_BURN", EditorDrawables.editorThumbF0)
    );

    /**
     * Distort group, 10 entries.
     */
    public static final List distortTransitions = v_2.q(
        new NameValuePair("WATER_DROP", EditorDrawables.editorIconP0),
        new NameValuePair("RIPPLE", EditorDrawables.editorIconB0),
        new NameValuePair("POWER_KALEIDO", EditorDrawables.editorThumbY0),
        new NameValuePair("BOW_TIE_HORIZONTAL", EditorDrawables.editorIconH),
        new NameValuePair("BOW_TIE_VERTICAL", EditorDrawables.editorIconI),
        new NameValuePair("UNDULATING_BURN_OUT", EditorDrawables.editorIconO0),
        new NameValuePair("PINWHEEL", EditorDrawables.editorThumbV0),
        new NameValuePair("CRAZY_PARAMETRIC_FUN", EditorDrawables.editorIconR),
        new NameValuePair("POLAR_FUNCTION", EditorDrawables.editorThumbW0),
        new NameValuePair("CANNABIS_LEAF", EditorDrawables.editorIconL)
    );

    /**
     * Pattern group, 12 entries.
     */
    public static final List patternTransitions = v_2.q(
        new NameValuePair("RANDOM_SQUARES", EditorDrawables.editorIconA0),
        new NameValuePair("SQUARES_WIRE", EditorDrawables.editorIconG0),
        new NameValuePair("POLKA_DOTS_CURTAIN", EditorDrawables.editorThumbX0),
        new NameValuePair("WINDOW_BLINDS", EditorDrawables.editorIconR0),
        new NameValuePair("FLY_EYE", EditorDrawables.editorThumbG0),
        new NameValuePair("COLOR_DISTANCE", EditorDrawables.editorIconO),
        new NameValuePair("COORD_FROM_IN", EditorDrawables.editorIconQ),
        new NameValuePair("PERLIN", EditorDrawables.editorThumbU0),
        new NameValuePair("MULTIPLY_BLEND", EditorDrawables.editorThumbR0),
        new NameValuePair("COLOR_PHASE", EditorDrawables.editorIconP),
        new NameValuePair("BURN", EditorDrawables.editorIconJ),
        new NameValuePair("FADE_GRAY_SCALE", EditorDrawables.editorThumbE0)
    );

    /**
     * Slide group, 12 entries.
     */
    public static final List slideTransitions = v_2.q(
        new NameValuePair("STEREO_VIEWER", EditorDrawables.editorIconI0),
        new NameValuePair("DOORWAY", EditorDrawables.editorIconZ),
        new NameValuePair("DIRECTIONAL_WIPE", EditorDrawables.editorIconY),
        new NameValuePair("INVERTED_PAGE_CURL", EditorDrawables.editorThumbL0),
        new NameValuePair("SWAP", EditorDrawables.editorIconJ0),
        new NameValuePair("CUBE", EditorDrawables.editorIconV),
        new NameValuePair("GRID_FLIP", EditorDrawables.editorThumbJ0),
        new NameValuePair("WINDOW_SLICE", EditorDrawables.editorIconS0),
        new NameValuePair("LEFT_RIGHT", EditorDrawables.editorThumbM0),
        new NameValuePair("TOP_BOTTOM", EditorDrawables.editorIconM0),
        new NameValuePair("BOOK_FLIP", EditorDrawables.editorIconF),
        new NameValuePair("SQUEEZE", EditorDrawables.editorIconH0)
    );

    /**
     * Static initializers run top to bottom, so every category list must be declared above this
     * line, or null would be passed. Holds the six category lists themselves, in this order, not
     * their entries. 13 + 12 + 11 + 10 + 12 + 12 = 70 names, all distinct, and each entry uses a
     * different EditorDrawables id.
     */
    public static final List allTransitions = v_2.q(
        simpleTransitions,
        warpTransitions,
        noiseTransitions,
        distortTransitions,
        patternTransitions,
        slideTransitions
    );

    /**
     * Built from allTransitions during the same class initialization, so it must stay below it.
     */
    public static final Map transitionNameMap = S_2.t(w_2.A(allTransitions));

    /**
     * Always returns the same static list; the instance getters only read static data and are
     * reached through INSTANCE.
     */
    public final List getAllTransitions() {
        return allTransitions;
    }

    /**
     * Always returns the same static map.
     */
    public final Map getTransitionNameMap() {
        return transitionNameMap;
    }

}
