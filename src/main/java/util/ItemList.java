package util;

import android.util.SparseArray;

import shape.ShapeLayout;

/** The shapes a thumbnail strip offers (app.adapter2.ThumbnailAdapter3), keyed by their place in the shape list. */
public class ItemList extends SparseArray<ShapeLayout> {
}
