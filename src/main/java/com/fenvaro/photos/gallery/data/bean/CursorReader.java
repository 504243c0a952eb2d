/*
 * Reads one named column of a cursor's current row. A column absent from the projection (index
 * below 0) or a NULL value gives a default instead of an error: 0 for numbers, null for strings.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.database.Cursor;

/** Null-safe column reads for the media beans. */
final class CursorReader {
    private CursorReader() {
    }

    static long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0L : c.getLong(i);
    }

    static double getDouble(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0d : c.getDouble(i);
    }

    static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }
}
