package callback;

import app.cutout.element.TextElement;

/** What a text element on the editor's text layer tells the text panel. */
public interface TextElementListener {
    /** A tap on the text, at most one per 500 ms (opens the keyboard). */
    void onTextClicked();

    /** The colour under the finger while picking a colour from the picture. */
    void onColorPicked(int color);

    /** The finger left the picture while picking a colour. */
    void onColorPickEnd();

    void onSelected(TextElement element);

    /** The text became empty (true) or not. */
    void onTextEmpty(boolean empty);

    /** A pinch changed the text's size. */
    void onTextSizeChanged(float textSize);

    void onEditStart(TextElement element);

    void onEditEnd(TextElement element);

    void onTextTouched();

    /** The text panel takes (true) or gives up the keyboard focus. */
    void setFocused(boolean focused);
}
