// Stand-in for the data binding runtime (androidx.databinding), which no registry serves here.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

/** The text adapter that the generated bindings call for android:text. */
public class TextViewBindingAdapter {

    /**
     * Sets the text only when it differs from what the view shows, so that an unchanged value
     * does not reset the cursor or trigger text watchers. Null counts as empty.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (text != null && oldText != null && !(oldText instanceof Spanned)
                && text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }
}
