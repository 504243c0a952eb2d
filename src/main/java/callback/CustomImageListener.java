package callback;

/** A background panel hears whether a picture from the device is the background now. */
public interface CustomImageListener {

    default void onCustomImageChanged(boolean customImage) {
        onImageModeChanged(customImage);
    }

    /** The same call under the category panel's name. */
    default void onImageModeChanged(boolean customImage) {
    }
}
