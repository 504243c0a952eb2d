/*
 * Integer layout resource ids used to inflate the dialog and its list items.
 */
package app.cutout;

public abstract class LayoutIds {
            public static final int layoutColorItem = 2131558525;
            public static final int layoutCutoutDialog = 2131558548;
            public static final int layoutShapeItem = 2131558526;
}
