package com.fenvaro.lib.photos.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import editor.EditCallback;
import exposure.ExposureParams;
import filter.FilterItem;
import model.StickerItem2;
import state.CurveInfo;

/**
 * The photo editor's double exposures (DualExposureFragment): a picked picture laid over the one
 * being edited, stretched to cover it, drawn with a blend mode (the panel's strip: normal, screen,
 * lighten, darken, overlay, add, multiply) at an opacity. The panel's settings show in the preview
 * while it is open (pending); apply keeps them as a DOUBLE_EXPOSURE entry, and the kept entries are
 * drawn on the saved picture in the order they were made.
 */
public class DoubleExposures implements EditCallback {

    /** Blend of each strip entry, in the panel's order; null draws the picture plainly over. */
    static Xfermode blendOf(int filterIndex) {
        switch (filterIndex) {
            case 1:
                return new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
            case 2:
                return new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
            case 3:
                return new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
            case 4:
                return new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
            case 5:
                return new PorterDuffXfermode(PorterDuff.Mode.ADD);
            case 6:
                return new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
            default:
                return null;
        }
    }

    private final Context context;
    /** Called when what the preview shows changed (pending settings). */
    private final Runnable onPreviewChanged;
    private final List<CurveInfo> kept = new ArrayList<>();
    /** Decoded pictures by path (the longer side within maxSide). */
    private final Map<String, Bitmap> pictures = new HashMap<>();
    private final int maxSide;

    // The open panel's settings.
    private boolean exposureMode;
    private boolean originalVisible = true;
    private String pendingPath;
    private int pendingAlpha = 204;
    private Xfermode pendingBlend;

    public DoubleExposures(Context context, int maxSide, Runnable onPreviewChanged) {
        this.context = context;
        this.maxSide = maxSide;
        this.onPreviewChanged = onPreviewChanged;
    }

    /** The kept entries, oldest first. */
    public List<CurveInfo> getHistory() {
        return new ArrayList<>(kept);
    }

    /** Keeps exactly these entries (the DOUBLE_EXPOSURE ones among them) and ends the panel's preview. */
    public void setHistory(List<CurveInfo> history) {
        kept.clear();
        if (history != null) {
            for (CurveInfo entry : history) {
                if (entry != null && entry.getExposureParams() != null) kept.add(entry);
            }
        }
        exposureMode = false;
        pendingPath = null;
        pendingBlend = null;
    }

    public boolean isPreviewing() {
        return exposureMode && pendingPath != null;
    }

    /** Draws the kept entries (and the panel's pending one when withPending) over the picture. */
    public Bitmap draw(Bitmap picture, boolean withPending) {
        boolean pending = withPending && isPreviewing();
        if (kept.isEmpty() && !pending) return picture;
        Bitmap out = picture.isMutable() ? picture : picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        for (CurveInfo entry : kept) {
            ExposureParams params = entry.getExposureParams();
            drawOne(canvas, out, params.getImagePath(), params.getAlpha(), blendOf(params.getFilterIndex()));
        }
        if (pending) drawOne(canvas, out, pendingPath, pendingAlpha, pendingBlend);
        return out;
    }

    private void drawOne(Canvas canvas, Bitmap out, String path, int alpha, Xfermode blend) {
        Bitmap overlay = picture(path);
        if (overlay == null) return;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        paint.setXfermode(blend);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
    }

    private Bitmap picture(String path) {
        if (path == null) return null;
        Bitmap cached = pictures.get(path);
        if (cached != null) return cached;
        Bitmap decoded = decode(path);
        if (decoded != null) pictures.put(path, decoded);
        return decoded;
    }

    private Bitmap decode(String path) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        return collage.process.PreviewProcessor.decode(context, uri, maxSide);
    }

    private void changed() {
        if (onPreviewChanged != null) onPreviewChanged.run();
    }

    // ---- EditCallback: the panel's calls ----

    @Override
    public void setAlpha(int alpha) {
        pendingAlpha = alpha;
        if (isPreviewing()) changed();
    }

    @Override
    public void onFilterSelected(FilterItem item) {
        if (item == null) return;
        pendingBlend = item.getXfermode();
        if (isPreviewing()) changed();
    }

    @Override
    public void setOriginalVisible(boolean visible) {
        originalVisible = visible;
    }

    public boolean isOriginalVisible() {
        return originalVisible;
    }

    @Override
    public void addSticker(StickerItem2 sticker) {
        if (sticker == null) return;
        String path = sticker.getLocalPath() != null ? sticker.getLocalPath() : sticker.getDownloadPath();
        if (path != null && !path.equals(pendingPath)) pictures.remove(path);
        pendingPath = path;
    }

    @Override
    public void setExposureMode(boolean exposureMode) {
        this.exposureMode = exposureMode;
        if (!exposureMode) pendingPath = null;
        changed();
    }

    // The blend tab's brush (wiping parts of the picked picture off, or back) is not drawn here:
    // the picked picture always covers the whole picture.

    @Override
    public void selectMode(int mode) {
    }

    @Override
    public void updateMode(int mode) {
    }

    @Override
    public void onThirdModeClicked() {
    }

    @Override
    public void setBlendStrength(int strength) {
    }

    @Override
    public void onTabChanged(int tab, int mode) {
    }

    @Override
    public void applyExposure(ExposureParams params) {
        if (params == null) return;
        if (params.getImagePath() != null) pendingPath = params.getImagePath();
        pendingAlpha = params.getAlpha();
        pendingBlend = blendOf(params.getFilterIndex());
    }
}
