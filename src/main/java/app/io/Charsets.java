/*
 * The charsets the line reader supports: US-ASCII (DEFAULT) and UTF-8.
 */
package app.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Charsets {
    public static final Charset DEFAULT = StandardCharsets.US_ASCII;
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
