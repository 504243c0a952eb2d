/*
 * Formats an epoch-millisecond timestamp with the given SimpleDateFormat pattern in the device's
 * default locale, creating a new formatter on each call.
 */
package com.fenvaro.covideoeditor.common.util.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateFormatter {
    public static String formatDate(long time, String dateFormatPattern) {
        Date takenDate = new Date(time);
        return new SimpleDateFormat(dateFormatPattern, Locale.getDefault()).format(takenDate);
    }
}
