package app.gesture;

/**
 * A two-finger turn as the layers receive it: the angle in degrees turned since the gesture began.
 * Layers apply only the change between two events (EditorContext.onGesture).
 */
public class ScaleEvent {
    private final float rotation;

    public ScaleEvent(float rotation) {
        this.rotation = rotation;
    }

    /** Degrees turned since the gesture began. */
    public float getValue() {
        return rotation;
    }
}
