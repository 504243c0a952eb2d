// Stand-in for the GPU image processor's shader filters (a native renderer that no registry
// serves): the same kinds of adjustment done on the CPU over ARGB pixels, in place. Amounts are
// signed fractions (0 leaves the picture unchanged) unless said otherwise.
package com.fenvaro.media.matrix.proc;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class CpuFilters {
    private CpuFilters() {
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    private interface RgbOp {
        /** rgb holds r, g, b (0..255) to change in place. */
        void apply(float[] rgb);
    }

    private static void each(int[] px, RgbOp op) {
        float[] rgb = new float[3];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            rgb[0] = (c >> 16) & 0xff;
            rgb[1] = (c >> 8) & 0xff;
            rgb[2] = c & 0xff;
            op.apply(rgb);
            px[i] = (c & 0xff000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
        }
    }

    private static float luma(float[] rgb) {
        return 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    }

    /** Adds amount x 255 to every channel (-1..1). */
    public static void brightness(int[] px, float amount) {
        if (amount == 0f) return;
        final float d = amount * 255f;
        each(px, rgb -> { rgb[0] += d; rgb[1] += d; rgb[2] += d; });
    }

    /** Scales around mid grey by 1 + 3 x amount. */
    public static void contrast(int[] px, float amount) {
        if (amount == 0f) return;
        final float k = Math.max(0f, 1f + 3f * amount);
        each(px, rgb -> { for (int i = 0; i < 3; i++) rgb[i] = (rgb[i] - 128f) * k + 128f; });
    }

    /** Moves each channel away from (or towards) the grey of the pixel by 1 + amount. */
    public static void saturation(int[] px, float amount) {
        if (amount == 0f) return;
        final float k = Math.max(0f, 1f + amount);
        each(px, rgb -> { float l = luma(rgb); for (int i = 0; i < 3; i++) rgb[i] = l + (rgb[i] - l) * k; });
    }

    /** Like saturation, but weaker for pixels that are already saturated. */
    public static void vividness(int[] px, float amount) {
        if (amount == 0f) return;
        each(px, rgb -> {
            float max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
            float min = Math.min(rgb[0], Math.min(rgb[1], rgb[2]));
            float sat = max <= 0 ? 0 : (max - min) / max;
            float k = Math.max(0f, 1f + amount * (1f - sat));
            float l = luma(rgb);
            for (int i = 0; i < 3; i++) rgb[i] = l + (rgb[i] - l) * k;
        });
    }

    /** Multiplies by 2^(2 x amount). */
    public static void exposure(int[] px, float amount) {
        if (amount == 0f) return;
        final float k = (float) Math.pow(2, 2 * amount);
        each(px, rgb -> { rgb[0] *= k; rgb[1] *= k; rgb[2] *= k; });
    }

    /** Lifts (or deepens) the dark tones: the darker the pixel, the more. */
    public static void shadows(int[] px, float amount) {
        if (amount == 0f) return;
        each(px, rgb -> {
            float w = 1f - luma(rgb) / 255f;
            float d = amount * 128f * w * w;
            for (int i = 0; i < 3; i++) rgb[i] += d;
        });
    }

    /** Brightens the shadows and darkens the highlights (amount > 0), or the reverse. */
    public static void highlightAndShadow(int[] px, float amount) {
        if (amount == 0f) return;
        each(px, rgb -> {
            float l = luma(rgb) / 255f;
            float d = amount * 96f * (0.5f - l);
            for (int i = 0; i < 3; i++) rgb[i] += d;
        });
    }

    /** Rotates the hue by amount x 360 degrees. */
    public static void hue(int[] px, float amount) {
        if (amount == 0f) return;
        float[] hsv = new float[3];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            Color.colorToHSV(c, hsv);
            hsv[0] = ((hsv[0] + amount * 360f) % 360f + 360f) % 360f;
            px[i] = Color.HSVToColor(c >>> 24, hsv);
        }
    }

    /** Warmer (more red, less blue) for amount > 0, cooler below. */
    public static void temperature(int[] px, float amount) {
        if (amount == 0f) return;
        final float d = amount * 80f;
        each(px, rgb -> { rgb[0] += d; rgb[2] -= d; });
    }

    /** Mixes towards the pixel's grey by |amount|. */
    public static void blackWhite(int[] px, float amount) {
        if (amount == 0f) return;
        final float k = Math.min(1f, Math.abs(amount));
        each(px, rgb -> { float l = luma(rgb); for (int i = 0; i < 3; i++) rgb[i] += (l - rgb[i]) * k; });
    }

    /** Mixes towards white by amount / 2 (a haze). */
    public static void fog(int[] px, float amount) {
        if (amount == 0f) return;
        final float k = Math.max(-1f, Math.min(1f, amount)) * 0.5f;
        each(px, rgb -> { for (int i = 0; i < 3; i++) rgb[i] += (255f - rgb[i]) * k; });
    }

    /** Adds red and a little brightness (rosy skin). */
    public static void rosy(int[] px, float amount) {
        if (amount == 0f) return;
        each(px, rgb -> { rgb[0] += amount * 40f; rgb[1] += amount * 8f; rgb[2] += amount * 12f; });
    }

    /** Brightens the mid tones (whiter skin). */
    public static void whiten(int[] px, float amount) {
        if (amount == 0f) return;
        each(px, rgb -> {
            for (int i = 0; i < 3; i++) {
                float v = rgb[i] / 255f;
                rgb[i] = 255f * (v + amount * 0.5f * v * (1f - v) * 2f);
            }
        });
    }

    /** Box blur of the given radius in pixels (two passes). */
    public static void blur(int[] px, int w, int h, int radius) {
        if (radius <= 0) return;
        int[] tmp = new int[px.length];
        boxPass(px, tmp, w, h, radius, true);
        boxPass(tmp, px, w, h, radius, false);
    }

    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int outer = horizontal ? h : w;
        int inner = horizontal ? w : h;
        for (int o = 0; o < outer; o++) {
            for (int i = 0; i < inner; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(inner - 1, i + r); k++) {
                    int c = src[horizontal ? o * w + k : k * w + o];
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                dst[horizontal ? o * w + i : i * w + o] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /** Mixes the picture with a blurred copy: amount > 0 sharpens (unsharp mask), mix 0..1 softens. */
    private static void mixWithBlur(int[] px, int w, int h, int radius, float k) {
        int[] blurred = px.clone();
        blur(blurred, w, h, radius);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], s = blurred[i];
            int r = clamp(((c >> 16) & 0xff) + (((s >> 16) & 0xff) - ((c >> 16) & 0xff)) * k);
            int g = clamp(((c >> 8) & 0xff) + (((s >> 8) & 0xff) - ((c >> 8) & 0xff)) * k);
            int b = clamp((c & 0xff) + ((s & 0xff) - (c & 0xff)) * k);
            px[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    /** Unsharp mask: amount 0..1. */
    public static void sharpen(int[] px, int w, int h, float amount) {
        if (amount <= 0f) return;
        mixWithBlur(px, w, h, 1, -2f * amount);
    }

    /** Smoothing: mixes with a blurred copy by amount (0..1). */
    public static void smooth(int[] px, int w, int h, float amount) {
        if (amount <= 0f) return;
        mixWithBlur(px, w, h, Math.max(1, Math.round(Math.min(w, h) / 100f)), Math.min(1f, amount));
    }

    /** Film grain: amount is the strength (0..1), size the grain size (0..1); the same every time. */
    public static void grain(int[] px, int w, int h, float amount, float size) {
        if (amount <= 0f) return;
        int cell = 1 + Math.round(size * 3);
        java.util.Random random = new java.util.Random(7);
        int cols = (w + cell - 1) / cell;
        float[] noise = new float[cols * ((h + cell - 1) / cell)];
        for (int i = 0; i < noise.length; i++) noise[i] = (random.nextFloat() - 0.5f) * 120f * amount;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = noise[(y / cell) * cols + x / cell];
                int c = px[y * w + x];
                px[y * w + x] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) + d) << 16)
                        | (clamp(((c >> 8) & 0xff) + d) << 8) | clamp((c & 0xff) + d);
            }
        }
    }

    /** Darkens towards the corners: amount 0..1 is the strength, start 0..1 where the fall-off begins. */
    public static void vignette(int[] px, int w, int h, float amount, float start) {
        if (amount <= 0f) return;
        float cx = w / 2f, cy = h / 2f, max = (float) Math.hypot(cx, cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = (float) Math.hypot(x - cx, y - cy) / max;
                float k = d <= start ? 1f : 1f - amount * Math.min(1f, (d - start) / Math.max(0.01f, 1f - start));
                int c = px[y * w + x];
                px[y * w + x] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) * k) << 16)
                        | (clamp(((c >> 8) & 0xff) * k) << 8) | clamp((c & 0xff) * k);
            }
        }
    }

    /** Blurs outside a circle around the touch point (fractions of the size; negative = centre). */
    public static void lensBlur(int[] px, int w, int h, float amount, float radius, float gradient, float tx, float ty) {
        if (amount <= 0f) return;
        int[] blurred = px.clone();
        blur(blurred, w, h, Math.max(1, Math.round(amount * Math.min(w, h) / 40f)));
        float cx = (tx < 0 ? 0.5f : tx) * w, cy = (ty < 0 ? 0.5f : ty) * h;
        float r = (radius <= 0 ? 0.3f : radius) * Math.min(w, h);
        float g = Math.max(1f, (gradient <= 0 ? 0.2f : gradient) * Math.min(w, h));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = (float) Math.hypot(x - cx, y - cy);
                float k = d <= r ? 0f : Math.min(1f, (d - r) / g);
                int i = y * w + x, c = px[i], s = blurred[i];
                px[i] = (c & 0xff000000)
                        | (clamp(((c >> 16) & 0xff) * (1 - k) + ((s >> 16) & 0xff) * k) << 16)
                        | (clamp(((c >> 8) & 0xff) * (1 - k) + ((s >> 8) & 0xff) * k) << 8)
                        | clamp((c & 0xff) * (1 - k) + (s & 0xff) * k);
            }
        }
    }

    /** Scales the channels so that the colour at the touch point (fractions) becomes neutral grey. */
    public static void whiteBalance(int[] px, int w, int h, float tx, float ty) {
        if (tx < 0 || ty < 0) return;
        int x = Math.min(w - 1, Math.round(tx * (w - 1))), y = Math.min(h - 1, Math.round(ty * (h - 1)));
        int c = px[y * w + x];
        float r = Math.max(1, (c >> 16) & 0xff), g = Math.max(1, (c >> 8) & 0xff), b = Math.max(1, c & 0xff);
        float grey = (r + g + b) / 3f;
        final float kr = grey / r, kg = grey / g, kb = grey / b;
        each(px, rgb -> { rgb[0] *= kr; rgb[1] *= kg; rgb[2] *= kb; });
    }

    /** Per-channel tone curves: 256 entries each, null leaves the channel. */
    public static void curves(int[] px, int[] red, int[] green, int[] blue) {
        if (red == null && green == null && blue == null) return;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            if (red != null && red.length >= 256) r = clamp(red[r]);
            if (green != null && green.length >= 256) g = clamp(green[g]);
            if (blue != null && blue.length >= 256) b = clamp(blue[b]);
            px[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    /** Pixelates in square blocks of the given size. */
    public static void mosaic(int[] px, int w, int h, int block) {
        if (block <= 1) return;
        for (int by = 0; by < h; by += block) {
            for (int bx = 0; bx < w; bx += block) {
                int c = px[Math.min(h - 1, by + block / 2) * w + Math.min(w - 1, bx + block / 2)];
                for (int y = by; y < Math.min(h, by + block); y++) {
                    for (int x = bx; x < Math.min(w, bx + block); x++) px[y * w + x] = c;
                }
            }
        }
    }

    /** Pencil sketch (edges on white), grey or in the picture's colours, mixed in by amount 0..1. */
    public static void sketch(int[] px, int w, int h, float amount, boolean colour) {
        if (amount <= 0f) return;
        float[] lum = new float[px.length];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            lum[i] = 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
        }
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int xl = Math.max(0, x - 1), xr = Math.min(w - 1, x + 1), yu = Math.max(0, y - 1), yd = Math.min(h - 1, y + 1);
                float gx = lum[y * w + xr] - lum[y * w + xl];
                float gy = lum[yd * w + x] - lum[yu * w + x];
                float edge = Math.min(255f, (float) Math.hypot(gx, gy) * 2f);
                float k = 1f - edge / 255f;
                int c = px[y * w + x];
                int r, g, b;
                if (colour) {
                    r = clamp(255 - (255 - ((c >> 16) & 0xff)) * (1 - k));
                    g = clamp(255 - (255 - ((c >> 8) & 0xff)) * (1 - k));
                    b = clamp(255 - (255 - (c & 0xff)) * (1 - k));
                } else {
                    r = g = b = clamp(255 * k);
                }
                out[y * w + x] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) + (r - ((c >> 16) & 0xff)) * amount) << 16)
                        | (clamp(((c >> 8) & 0xff) + (g - ((c >> 8) & 0xff)) * amount) << 8)
                        | clamp((c & 0xff) + (b - (c & 0xff)) * amount);
            }
        }
        System.arraycopy(out, 0, px, 0, px.length);
    }

    /**
     * Colour lookup through a 512x512 table of 8x8 tiles of 64x64 (blue picks the tile, red and
     * green the cell), mixed in by amount 0..1.
     */
    public static void lut(int[] px, Bitmap table, float amount) {
        if (table == null || amount <= 0f || table.getWidth() < 512 || table.getHeight() < 512) return;
        int[] t = new int[512 * 512];
        table.getPixels(t, 0, 512, 0, 0, 512, 512);
        float k = Math.min(1f, amount);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int tile = b * 63 / 255;
            int tx = (tile % 8) * 64 + r * 63 / 255, ty = (tile / 8) * 64 + g * 63 / 255;
            int l = t[ty * 512 + tx];
            px[i] = (c & 0xff000000) | (clamp(r + (((l >> 16) & 0xff) - r) * k) << 16)
                    | (clamp(g + (((l >> 8) & 0xff) - g) * k) << 8) | clamp(b + ((l & 0xff) - b) * k);
        }
    }
}
