/*
 * Looks up the scrollbar's seek bar and label inside a given root and keeps them with it. There is
 * no inflate, so callers pass a view that is already inflated.
 */
package databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding of the gallery's fast scrollbar (gallery_fast_scrollbar.xml). */
public final class ScrollbarBinding implements ViewBinding {
    private final View rootView;
    public final SeekBar seekBar;
    public final TextView label;

    private ScrollbarBinding(View rootView, SeekBar seekBar, TextView label) {
        this.rootView = rootView;
        this.seekBar = seekBar;
        this.label = label;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ScrollbarBinding bind(View rootView) {
        // id is reused for both lookups so the error names the view that failed. A missing seek
        // bar leaves id at the seek bar's id, while a missing label has already switched it to the
        // label's id.
        int id = com.fenvaro.photos.gallery.simple.R.id.gallery_scrollbar_seek_bar;
        SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
        if (seekBar != null) {
            id = com.fenvaro.photos.gallery.simple.R.id.gallery_scrollbar_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label != null) {
                return new ScrollbarBinding(rootView, seekBar, label);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
