/*
 * Creates and caches AndroidLogger instances for slf4j, keyed by a tag derived from the requested
 * name. getLogger shortens the name with shortenTag, which abbreviates package segments or falls
 * back to lastSegmentTag. The result stays at 23 characters or fewer, the tag length
 * Log.isLoggable accepts on older Android versions. The loggers map then keeps one logger per
 * shortened tag, so distinct names that shorten alike share a logger.
 */
package logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AndroidLoggerFactory implements org.slf4j.ILoggerFactory {

    /**
     * Maps each shortened tag to its logger; concurrent reads and putIfAbsent need no extra
     * locking.
     */
    public final ConcurrentMap loggers = new ConcurrentHashMap();

    // Reduces a tag to its last segment when that fits in 23 characters,
    // otherwise to its last 22 characters prefixed with an asterisk.
    public static String lastSegmentTag(String tag) {

        int tagLen = tag.length();

        int lastSegmentLen;
        final int lastDotIndex = tag.lastIndexOf('.');

        // Example: "a.b.MainActivityHelper" returns "MainActivityHelper". A dotless tag, or one
        // whose last segment exceeds 23 characters, takes the tail form, which needs a tag of at
        // least 22 characters for subPosition to stay non-negative.
        if (lastDotIndex != -1 && (lastSegmentLen = tagLen - (lastDotIndex + 1)) <= 23) {
            return tag.substring(lastDotIndex + 1);
        } else {
            // if exceeds the max length, trim length and prefix with asterisk
            lastSegmentLen = 22;
            final int subPosition = tagLen - lastSegmentLen;

            final StringBuilder strBuilder = new StringBuilder(23);
            strBuilder.append('*');
            strBuilder.append(tag.substring(subPosition));

            return strBuilder.toString();
        }
    }

    /**
     * A null name gives "null" and names of up to 23 characters come back unchanged. For example,
     * "org.example.sub.LongName1" (25 characters) becomes "o*.e*.s*.LongName1".
     */
    public static String shortenTag(String name) {
        if (name == null) {
            return "null";
        }

        final int nameLen = name.length();
        if (nameLen <= 23) {
            return name;
        }

        final StringBuilder strBuilder = new StringBuilder(26);
        int segmentStart = 0;
        int builderLen = 0;

        // abbreviate each package segment to its first character, marking shortened segments with '*'
        int dotIndex;
        while ((dotIndex = name.indexOf('.', segmentStart)) != -1) {
            strBuilder.append(name.charAt(segmentStart));
            // A one-character segment keeps its letter with no '*', so segment "a" contributes
            // "a.".
            if (dotIndex - segmentStart > 1) {
                strBuilder.append('*');
            }
            strBuilder.append('.');
            segmentStart = dotIndex + 1;
            builderLen = strBuilder.length();
            if (builderLen > 23) {
                return lastSegmentTag(name);
            }
        }

        // builderLen stays 0 for a dotless name, sending it to lastSegmentTag.
        // "com.example.app.ui.MainActivityHelper" abbreviates to 12 characters plus an
        // 18-character last segment; 30 exceeds 23, so lastSegmentTag returns
        // "MainActivityHelper".
        if (builderLen != 0 && builderLen + (nameLen - segmentStart) <= 23) {
            return strBuilder.append(name, segmentStart, nameLen).toString();
        }

        return lastSegmentTag(name);
    }

    @Override
    public org.slf4j.Logger getLogger(final String name) {
        final String newName = shortenTag(name);
        org.slf4j.Logger logger = (org.slf4j.Logger) loggers.get(newName);

        // Two threads may both build a logger; putIfAbsent keeps the first one stored and the
        // other thread returns it.
        if (logger == null) {
            logger = new AndroidLogger(newName);
            org.slf4j.Logger currentLogger;
            if ((currentLogger = (org.slf4j.Logger) loggers.putIfAbsent(newName, logger)) != null) {
                logger = currentLogger;
            }
        }

        return logger;
    }
}
