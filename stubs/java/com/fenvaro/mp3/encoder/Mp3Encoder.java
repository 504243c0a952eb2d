package com.fenvaro.mp3.encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stand-in for the app's native MP3 encoder (a LAME binding: init, encode 16-bit PCM, flush,
 * close). The PCM goes to Debian's ffmpeg (libmp3lame) through a pipe; the MP3 bytes it writes
 * are handed back from encode and flush as they come, so the caller writes them to its file.
 * Only the left channel is fed in (the recorder passes the same mono buffer twice).
 */
public final class Mp3Encoder {
    private static Process process;
    private static OutputStream pcmIn;
    private static Thread reader;
    private static final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private static byte[] leftover = new byte[0];

    private Mp3Encoder() {
    }

    public static synchronized void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        close();
        // MPEG-1 layer III (32 kHz and up) starts at 32 kbit/s.
        int kbps = outSampleRate >= 32000 ? Math.max(32, outBitrate) : Math.max(8, outBitrate);
        ProcessBuilder pb = new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error",
                "-f", "s16le", "-ar", String.valueOf(inSampleRate), "-ac", "1", "-i", "pipe:0",
                "-ac", String.valueOf(Math.max(1, outChannel)), "-ar", String.valueOf(outSampleRate),
                "-c:a", "libmp3lame", "-b:a", kbps + "k", "-compression_level", String.valueOf(Math.max(0, Math.min(9, quality))),
                "-flush_packets", "1", "-f", "mp3", "pipe:1");
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            process = pb.start();
        } catch (IOException e) {
            throw new IllegalStateException("ffmpeg is needed for MP3 encoding", e);
        }
        pcmIn = process.getOutputStream();
        final InputStream out = process.getInputStream();
        synchronized (pending) {
            pending.reset();
        }
        leftover = new byte[0];
        reader = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                int n;
                while ((n = out.read(buf)) > 0) {
                    synchronized (pending) {
                        pending.write(buf, 0, n);
                    }
                }
            } catch (IOException ignored) {
            }
        }, "mp3-encoder");
        reader.setDaemon(true);
        reader.start();
    }

    /** Encodes samples of left (16-bit PCM); returns how many MP3 bytes were put in mp3buf. */
    public static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        if (pcmIn == null) return -1;
        if (samples > 0) {
            byte[] pcm = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                pcm[2 * i] = (byte) (left[i] & 0xff);
                pcm[2 * i + 1] = (byte) ((left[i] >> 8) & 0xff);
            }
            try {
                pcmIn.write(pcm);
                pcmIn.flush();
            } catch (IOException e) {
                return -1;
            }
        }
        return drain(mp3buf);
    }

    /** Ends the stream: the encoder's last frames go to mp3buf; returns their byte count. */
    public static synchronized int flush(byte[] mp3buf) {
        if (pcmIn == null) return 0;
        try {
            pcmIn.close();
        } catch (IOException ignored) {
        }
        pcmIn = null;
        try {
            process.waitFor();
            reader.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return drain(mp3buf);
    }

    public static synchronized void close() {
        if (pcmIn != null) {
            try {
                pcmIn.close();
            } catch (IOException ignored) {
            }
            pcmIn = null;
        }
        if (process != null) {
            process.destroy();
            process = null;
        }
        reader = null;
    }

    private static int drain(byte[] mp3buf) {
        byte[] all;
        synchronized (pending) {
            byte[] fresh = pending.toByteArray();
            pending.reset();
            all = new byte[leftover.length + fresh.length];
            System.arraycopy(leftover, 0, all, 0, leftover.length);
            System.arraycopy(fresh, 0, all, leftover.length, fresh.length);
        }
        int n = Math.min(all.length, mp3buf.length);
        System.arraycopy(all, 0, mp3buf, 0, n);
        leftover = Arrays.copyOfRange(all, n, all.length);
        return n;
    }
}
