/*
 * A mutable holder of two float levels and a tune type, read and set through plain accessors; a
 * fresh instance has both levels at 0.
 */
package i7;

import state.EditorState;

/** The skin panel's saved levels: rosy (level) and whiten, both fractions. */
public class BeautyParams {
    private float level;
    private float whitenLevel;
    /**
     * New instances start on the beauty tune until setTuneType changes it.
     */
    private EditorState.TuneType tuneType = EditorState.TuneType.BEAUTY;

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public float getWhitenLevel() {
        return whitenLevel;
    }

    public void setWhitenLevel(float whitenLevel) {
        this.whitenLevel = whitenLevel;
    }

    public EditorState.TuneType getTuneType() {
        return tuneType;
    }

    public void setTuneType(EditorState.TuneType tuneType) {
        this.tuneType = tuneType;
    }
}
