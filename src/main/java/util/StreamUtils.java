package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a whole stream. */
public final class StreamUtils {
    private StreamUtils() {
    }

    /** The stream's bytes as text in the given charset; the stream is closed. */
    public static String readToString(InputStream in, String charset) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        }
    }
}
