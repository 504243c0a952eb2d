package app.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A line based reader over a {@link InputStream}.
 */
public class LineReader implements Closeable {

    /**
     * Also used as the lock for readLine and close, so reads and closing never overlap.
     */
    public final InputStream inputStream;

    public final Charset charset;

    /**
     * close() sets this to null, and a null buffer means the reader is closed.
     */
    public byte[] buffer;

    /**
     * The unread bytes are buffer[pos, end); once pos >= end the buffer must be refilled before
     * scanning.
     */
    public int pos;

    public int end;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!(charset.equals(Charsets.DEFAULT))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.inputStream = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    @Override
    public void close() throws IOException {
        // Calling close again does nothing, because the stream is closed only while buffer is
        // still set.
        synchronized (inputStream) {
            if (buffer != null) {
                buffer = null;
                inputStream.close();
            }
        }
    }

    /**
     * Overwrites buffer from index 0, so call it only after every unread byte has been used or
     * copied out.
     */
    public final void fillBuffer() throws IOException {
        int result = inputStream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    public boolean isEndOfStream() {
        return end == -1;
    }

    /**
     * Returns the next line without its LF or a CR before it. It never returns null; end of stream
     * shows up as EOFException.
     */
    public String readLine() throws IOException {
        // Synchronize on inputStream for the entire method.
        // We don't want multiple threads going through the buffer
        // at the same time. The lock should be held while any IO
        // occurs on the InputStream
        synchronized (inputStream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // Are there buffered bytes available?
            if (pos >= end) {
                fillBuffer(); // Will throw EOF if no bytes are available.
            }

            // Look for LF in the buffered bytes.
            int cursor = pos;
            while (cursor != end) {
                if (buffer[cursor] == (byte) '\n') {
                    break;
                }
                cursor++;
            }

            String str;
            if (cursor == end) {
                // We've reached the end of the buffer
                // without finding an LF. Create a
                // ByteArrayOutputStream and save the
                // bytes.
                ByteArrayOutputStream out
                        = new ByteArrayOutputStream(end - pos + 80) {
                    // One trailing CR is removed here because it may have been copied in from an
                    // earlier chunk before the LF arrived in a later fill.
                    @Override public String toString() {
                        int length = (count > 0 && buf[count - 1] == '\r')
                                ? count - 1
                                : count;
                        try {
                            return new String(buf, 0, length,
                                    charset.name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e); // Since we control the charset this will never happen.
                        }
                    }
                };
                while (true) {
                    // Saves the whole unread chunk before fillBuffer replaces it.
                    out.write(buffer, pos, end - pos);
                    // Mark unfilled.
                    end = -1;
                    // An EOFException here propagates, and the bytes already gathered in out are
                    // not returned.
                    fillBuffer(); // Will throw EOF if no more bytes left.
                    cursor = pos;
                    while (cursor != end) {
                        if (buffer[cursor] == (byte) '\n') {
                            break;
                        }
                        cursor++;
                    }
                    if (cursor != end) {
                        // When the LF is the first byte of the new chunk, there is nothing more to
                        // append.
                        if (cursor != pos) {
                            out.write(buffer, pos, cursor - pos);
                        }
                        // Steps past the LF so the next call starts on the following line.
                        // Example: chunk "ab\n" at pos 0 gives cursor 2, writes 2 bytes, and pos
                        // becomes 3.
                        pos = cursor + 1;
                        return out.toString();
                    }
                }
            } else {
                // Drop a CR that precedes the LF.
                int lineEnd = (cursor != pos && buffer[cursor - 1] == (byte) '\r') ? cursor - 1 : cursor;
                // Example: bytes "ab\r\n" at pos 0 give cursor 3 and lineEnd 2, return "ab", and
                // set pos to 4.
                str = new String(buffer, pos, lineEnd - pos, charset.name());
                pos = cursor + 1;
                return str;
            }
        }
    }
}
