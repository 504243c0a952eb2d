package r4;

/** The picture's transform tools (free mode and single pictures): rotate, flip, reset, opacity and saturation. */
public interface ToolActions {
    void rotateLeft();

    void rotateRight();

    void flipHorizontal();

    void flipVertical();

    void resetTransform();

    /** 0..1. */
    float getOpacity();

    /** 0..2, 1 is unchanged. */
    float getSaturation();
}
