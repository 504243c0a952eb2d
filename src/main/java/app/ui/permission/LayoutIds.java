package app.ui.permission;

import com.fenvaro.photos.gallery.simple.R;

/** Layouts of the gallery's widgets. */
public abstract class LayoutIds {
    /** The fast scrollbar beside a media grid (RVFastScrollbar). */
    public static final int fastScrollbarLayout = R.layout.gallery_fast_scrollbar;
}
