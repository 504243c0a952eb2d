/*
 * Dialog theme style id, taken from the editor library's R class.
 */
package app.cutout;

public abstract class StyleIds {
            public static final int dialogTheme = com.fenvaro.lib.photos.editor.R.style.dialogTheme;
}
