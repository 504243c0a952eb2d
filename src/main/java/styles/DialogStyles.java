package styles;

/** Dialog styles the material screens set. */
public final class DialogStyles {
    private DialogStyles() {
    }

    /** The material preview's bottom sheet. */
    public static final int previewSheet = com.fenvaro.video.materials.R.style.MaterialPreviewSheet;
}
