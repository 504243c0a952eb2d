package app.editor;

import app.collage.CollageInfo;
import app.common.CollageArray;

/** Who offers the collage layouts for the pictures being edited and hears which one is picked. */
public interface CollageHost {
    /** The layouts for the current picture count, keyed by list position. */
    CollageArray getCollages();

    /** The layout at list position position was picked. */
    void onCollageSelected(CollageInfo collage, int position);
}
