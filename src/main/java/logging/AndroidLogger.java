package logging;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * SLF4J logger that writes to android.util.Log under one tag; markers are ignored. Levels map as
 * trace 2, debug 3, info 4, warn 5, error 6, the Log VERBOSE to ERROR constants.
 */
public class AndroidLogger extends MarkerIgnoringBase {

    private static final long serialVersionUID = -1227274521521287937L;

    /**
     * The tag should be at most 23 characters, as AndroidLoggerFactory produces, because
     * Log.isLoggable rejects longer tags on older platform levels.
     */
    public AndroidLogger(String tag){
        this.name = tag;
    }

    public final void logFormatted(int level, String message, Object... args) {
        // The level is checked before formatting, so disabled levels never pay for building the
        // message.
        if (isLoggable(level)) {
            FormattingTuple ft;
            // Fills {} placeholders in order. A trailing Throwable with no placeholder left for it
            // becomes ft's throwable and is printed as a stack trace.
            ft = MessageFormatter.arrayFormat(message, args);
            printLog(level, ft.getMessage(), ft.getThrowable());
        }
    }

    public final boolean isLoggable(int level) {
        // Uses the platform's per-tag level setting, so output can change at runtime without code
        // changes.
        return Log.isLoggable(this.name, level);
    }

    public final void logIfEnabled(int level, String message, Throwable t) {
        if (isLoggable(level)) {
            printLog(level, message, t);
        }
    }

    public final void printLog(int level, String message, Throwable t) {
        if (t != null) {
            // The stack trace goes into the same log entry after a newline, so it stays attached
            // to its message.
            message = message + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, name, message);
    }

    @Override
    public void debug(String msg) {
        logIfEnabled(3, msg, null);
    }

    @Override
    public void error(String msg) {
        logIfEnabled(6, msg, null);
    }

    @Override
    public void info(String msg) {
        logIfEnabled(4, msg, null);
    }

    @Override
    public boolean isDebugEnabled() {
        return isLoggable(3);
    }

    @Override
    public boolean isErrorEnabled() {
        return isLoggable(6);
    }

    @Override
    public boolean isInfoEnabled() {
        return isLoggable(4);
    }

    @Override
    public boolean isTraceEnabled() {
        return isLoggable(2);
    }

    @Override
    public boolean isWarnEnabled() {
        return isLoggable(5);
    }

    @Override
    public void trace(String msg) {
        logIfEnabled(2, msg, null);
    }

    @Override
    public void warn(String msg) {
        logIfEnabled(5, msg, null);
    }

    @Override
    public void debug(String format, Object arg) {
        logFormatted(3, format, arg);
    }

    @Override
    public void error(String format, Object arg) {
        logFormatted(6, format, arg);
    }

    @Override
    public void info(String format, Object arg) {
        logFormatted(4, format, arg);
    }

    @Override
    public void trace(String format, Object arg) {
        logFormatted(2, format, arg);
    }

    @Override
    public void warn(String format, Object arg) {
        logFormatted(5, format, arg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        logFormatted(3, format, arg1, arg2);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        logFormatted(6, format, arg1, arg2);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        logFormatted(4, format, arg1, arg2);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        logFormatted(2, format, arg1, arg2);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        logFormatted(5, format, arg1, arg2);
    }

    @Override
    public void debug(String format, Object... arguments) {
        logFormatted(3, format, arguments);
    }

    @Override
    public void error(String format, Object... arguments) {
        logFormatted(6, format, arguments);
    }

    @Override
    public void info(String format, Object... arguments) {
        logFormatted(4, format, arguments);
    }

    @Override
    public void trace(String format, Object... arguments) {
        logFormatted(2, format, arguments);
    }

    @Override
    public void warn(String format, Object... arguments) {
        logFormatted(5, format, arguments);
    }

    @Override
    public void debug(String msg, Throwable t) {
        logIfEnabled(3, msg, t);
    }

    @Override
    public void error(String msg, Throwable t) {
        logIfEnabled(6, msg, t);
    }

    @Override
    public void info(String msg, Throwable t) {
        logIfEnabled(4, msg, t);
    }

    @Override
    public void trace(String msg, Throwable t) {
        logIfEnabled(2, msg, t);
    }

    @Override
    public void warn(String msg, Throwable t) {
        logIfEnabled(5, msg, t);
    }
}
