/*
 * Builds two fixed ten-entry lists of canvas presets once, at class load, and exposes them through
 * static fields and getters that return the same list objects. Both lists hold the same ratios and
 * sizes in the same order and differ only in icon ids.
 */
package app.canvas;

import com.fenvaro.video.editor.common.ui.EditorDrawables;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class CanvasRatios {
    public static final List presets;
    public static final List extendedPresets;

    public static final List getPresets() {
        return presets;
    }

    public static final List getExtendedPresets() {
        return extendedPresets;
    }

    static{
    // Ratio terms 0:0 with a square 50 by 50 size; both lists start with this entry.
    CanvasRatio r1 = new CanvasRatio(EditorDrawables.editorThumbM, 0, 0, 50.0f, 50.0f);
    CanvasRatio r2 = new CanvasRatio(EditorDrawables.editorThumbL, 1, 1, 50.0f, 50.0f);
    // Sizes put the longer side at 70, e.g. 16:9 gives 70 by 70 * 9 / 16 = 39.375, stored as 39.3.
    CanvasRatio r3 = new CanvasRatio(EditorDrawables.editorThumbO, 16, 9, 70.0f, 39.3f);
    CanvasRatio r4 = new CanvasRatio(EditorDrawables.editorThumbN, 9, 16, 39.3f, 70.0f);
    CanvasRatio r5 = new CanvasRatio(-1, 3, 4, 40.0f, 54.0f);
    CanvasRatio r6 = new CanvasRatio(-1, 4, 3, 54.0f, 40.0f);
    CanvasRatio r7 = new CanvasRatio(-1, 2, 3, 35.0f, 54.0f);
    CanvasRatio r8 = new CanvasRatio(-1, 3, 2, 54.0f, 35.0f);
    CanvasRatio r9 = new CanvasRatio(-1, 2, 1, 70.0f, 35.0f);
    CanvasRatio r0 = new CanvasRatio(-1, 1, 2, 35.0f, 70.0f);

    presets = CollectionsKt.listOf(r1, r2, r3, r4, r5, r6, r7, r8, r9, r0);
    // Here only the first entry keeps a drawable id; every other entry uses -1.
    extendedPresets = CollectionsKt.listOf(new CanvasRatio(EditorDrawables.editorThumbM, 0, 0, 50.0f, 50.0f), new CanvasRatio(-1, 1, 1, 50.0f, 50.0f), new CanvasRatio(-1, 16, 9, 70.0f, 39.3f), new CanvasRatio(-1, 9, 16, 39.3f, 70.0f), new CanvasRatio(-1, 3, 4, 40.0f, 54.0f), new CanvasRatio(-1, 4, 3, 54.0f, 40.0f), new CanvasRatio(-1, 2, 3, 35.0f, 54.0f), new CanvasRatio(-1, 3, 2, 54.0f, 35.0f), new CanvasRatio(-1, 2, 1, 70.0f, 35.0f), new CanvasRatio(-1, 1, 2, 35.0f, 70.0f));
    }
}
