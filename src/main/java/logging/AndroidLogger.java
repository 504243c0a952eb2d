/*
 * Adapts the slf4j Logger API to Android's Log class under one tag. Plain messages and
 * message-plus-throwable calls go through logIfEnabled. Format calls go through logFormatted,
 * which expands {} placeholders with slf4j's MessageFormatter. Both check isLoggable first, so a
 * disabled level costs no formatting. Both end in printLog, which appends any stack trace and
 * writes a single Log.println entry. slf4j trace maps to Android VERBOSE, and the marker variants
 * inherited from MarkerIgnoringBase drop the marker.
 */
package logging;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class AndroidLogger extends MarkerIgnoringBase {

    private static final long serialVersionUID = -1227274521521287937L;

    /**
     * The tag is stored in the inherited name field and used both as the Android log tag and for
     * isLoggable; AndroidLoggerFactory.getLogger passes an already shortened tag.
     */
    public AndroidLogger(String tag){
        this.name = tag;
    }

    /**
     * Formatting runs only after the level check passes. For example, logFormatted(Log.DEBUG,
     * "x={} y={}", 1, 2) prints "x=1 y=2". If the last argument is a Throwable that no placeholder
     * consumes, MessageFormatter returns it as the throwable and its stack trace is appended.
     */
    public final void logFormatted(int level, String message, Object... args) {
        if (isLoggable(level)) {
            FormattingTuple ft;
            ft = MessageFormatter.arrayFormat(message, args);
            printLog(level, ft.getMessage(), ft.getThrowable());
        }
    }

    /**
     * Delegates to Log.isLoggable, which by default allows INFO and above unless the tag's
     * log-level system property says otherwise, so debug and trace output is normally suppressed.
     */
    public final boolean isLoggable(int level) {
        return Log.isLoggable(this.name, level);
    }

    public final void logIfEnabled(int level, String message, Throwable t) {
        if (isLoggable(level)) {
            printLog(level, message, t);
        }
    }

    /**
     * Writes without any level check, so only logIfEnabled and logFormatted apply filtering.
     */
    public final void printLog(int level, String message, Throwable t) {
        if (t != null) {
            // The stack trace goes on the lines after the message, inside the same log entry.
            message = message + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, name, message);
    }

    @Override
    public void debug(String msg) {
        logIfEnabled(Log.DEBUG, msg, null);
    }

    @Override
    public void error(String msg) {
        logIfEnabled(Log.ERROR, msg, null);
    }

    @Override
    public void info(String msg) {
        logIfEnabled(Log.INFO, msg, null);
    }

    @Override
    public boolean isDebugEnabled() {
        return isLoggable(Log.DEBUG);
    }

    @Override
    public boolean isErrorEnabled() {
        return isLoggable(Log.ERROR);
    }

    @Override
    public boolean isInfoEnabled() {
        return isLoggable(Log.INFO);
    }

    @Override
    public boolean isTraceEnabled() {
        return isLoggable(Log.VERBOSE);
    }

    @Override
    public boolean isWarnEnabled() {
        return isLoggable(Log.WARN);
    }

    @Override
    public void trace(String msg) {
        logIfEnabled(Log.VERBOSE, msg, null);
    }

    @Override
    public void warn(String msg) {
        logIfEnabled(Log.WARN, msg, null);
    }

    @Override
    public void debug(String format, Object arg) {
        // The single Object is wrapped into a one-element varargs array, so it fills the first {}
        // placeholder.
        logFormatted(Log.DEBUG, format, arg);
    }

    @Override
    public void error(String format, Object arg) {
        logFormatted(Log.ERROR, format, arg);
    }

    @Override
    public void info(String format, Object arg) {
        logFormatted(Log.INFO, format, arg);
    }

    @Override
    public void trace(String format, Object arg) {
        logFormatted(Log.VERBOSE, format, arg);
    }

    @Override
    public void warn(String format, Object arg) {
        logFormatted(Log.WARN, format, arg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        logFormatted(Log.DEBUG, format, arg1, arg2);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        logFormatted(Log.ERROR, format, arg1, arg2);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        logFormatted(Log.INFO, format, arg1, arg2);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        logFormatted(Log.VERBOSE, format, arg1, arg2);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        logFormatted(Log.WARN, format, arg1, arg2);
    }

    @Override
    public void debug(String format, Object... arguments) {
        logFormatted(Log.DEBUG, format, arguments);
    }

    @Override
    public void error(String format, Object... arguments) {
        logFormatted(Log.ERROR, format, arguments);
    }

    @Override
    public void info(String format, Object... arguments) {
        logFormatted(Log.INFO, format, arguments);
    }

    @Override
    public void trace(String format, Object... arguments) {
        logFormatted(Log.VERBOSE, format, arguments);
    }

    @Override
    public void warn(String format, Object... arguments) {
        logFormatted(Log.WARN, format, arguments);
    }

    @Override
    public void debug(String msg, Throwable t) {
        logIfEnabled(Log.DEBUG, msg, t);
    }

    @Override
    public void error(String msg, Throwable t) {
        logIfEnabled(Log.ERROR, msg, t);
    }

    @Override
    public void info(String msg, Throwable t) {
        logIfEnabled(Log.INFO, msg, t);
    }

    @Override
    public void trace(String msg, Throwable t) {
        logIfEnabled(Log.VERBOSE, msg, t);
    }

    @Override
    public void warn(String msg, Throwable t) {
        logIfEnabled(Log.WARN, msg, t);
    }
}
