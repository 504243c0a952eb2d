package app.common;

import android.util.SparseArray;

import app.collage.CollageInfo;

/** The collage layouts offered for a picture count, keyed by their place in the layout list. */
public class CollageArray extends SparseArray<CollageInfo> {
}
