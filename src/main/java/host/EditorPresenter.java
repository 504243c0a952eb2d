package host;

import android.text.Layout;

import model.TextStyle;

/**
 * The editor's presenter. What the text panel (MediaTabFragment) drives: the style of the text being edited on the picture.
 * Every call changes the text shown at once; confirm keeps it on the picture, close drops it.
 */
public interface EditorPresenter extends callback.FreeBackgroundPresenter {

    void setTextColor(int color);

    void setTextOpacity(int opacity);

    void setStrokeColor(int color);

    void setStrokeWidth(int width);

    void setShadowColor(int color);

    void setShadowSize(int size);

    void setShadowX(int x);

    void setShadowY(int y);

    void setShadowBlur(int blur);

    void setShadowOpacity(int opacity);

    /** Resets the shadow to the given offsets and size. */
    void resetShadow(int x, int y, int size);

    /** Colour and opacity of the label (background) behind the text. */
    void setFontColor(int color);

    void setFontOpacity(int opacity);

    /** Label (background) shape behind the text: 0 none, n the n-th label. */
    void setFontIndex(int index);

    /** Typeface by name ("default" or a font of the editor's font list). */
    void setFontName(String fontName);

    /** Letter spacing, -50..50. */
    void setSpacing(int spacing);

    /** 1 single line, 2 wrapped on two lines. */
    void setLineMode(int lineMode);

    void setAlignment(Layout.Alignment alignment);

    /** Applies the whole style at once. */
    void applyStyle(TextStyle style);

    /** Applies the style to every text on the picture. */
    void setApplyAll(boolean applyAll);

    /** The next tap on the picture picks the colour for the given mode (0 text, 1 stroke, 2 shadow, 3 label). */
    void startColorPick(int mode);

    void cancelColorPick();

    /** Keeps the text with its style on the picture. */
    void confirm();

    /** Drops the text being edited. */
    void close();

    /** The panel is gone. */
    void release();
}
