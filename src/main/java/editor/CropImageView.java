package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.crop.AspectRatio;
import transform.CropParams;
import transform.FlipMode;

/**
 * The photo editor's crop view: it shows the picture with the crop tool's flip and straightening
 * angle, and, while cropping, the crop box (the kept part, in the picture's pixels) with the rest
 * dimmed. A ratio fits the largest box of that ratio, centred, into the picture; applyCrop hands
 * the box back in the tool's CropParams.
 */
public class CropImageView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private AspectRatio aspectRatio = AspectRatio.Free;
    private final RectF cropRect = new RectF();
    private boolean cropEnabled;
    private FlipMode flipMode = FlipMode.NONE;
    private float rotateAngle;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    /** The picture to crop; the crop box becomes the whole picture. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect.set(bounds());
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    private RectF bounds() {
        return bitmap == null ? new RectF() : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio == null ? AspectRatio.Free : ratio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /** Width over height of a ratio; 0 for Free, the picture's own for Origin. */
    public float ratioValue(AspectRatio ratio) {
        switch (ratio) {
            case Origin: return bitmap == null ? 0f : (float) bitmap.getWidth() / bitmap.getHeight();
            case Ratio11: return 1f;
            case Ratio12: return 1f / 2f;
            case Ratio21: return 2f;
            case Ratio23: return 2f / 3f;
            case Ratio32: return 3f / 2f;
            case Ratio34: return 3f / 4f;
            case Ratio43: return 4f / 3f;
            case Ratio916: return 9f / 16f;
            case Ratio169: return 16f / 9f;
            default: return 0f;
        }
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        setVisibility(enabled ? VISIBLE : GONE);
        invalidate();
    }

    /** Crop mode on or off; off hides the view (the editor's preview shows the result). */
    public void setCropState(boolean cropping) {
        setCropEnabled(cropping);
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    /** Sets the crop box (picture pixels), kept inside the picture. */
    public void setCropRect(RectF rect, boolean animate) {
        if (rect == null || rect.isEmpty()) return;
        cropRect.set(rect);
        if (bitmap != null && !cropRect.intersect(bounds())) cropRect.set(bounds());
        invalidate();
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    /** Fits the crop box to the current ratio and writes it into the params as their kept part. */
    public void fitCropParams(CropParams params) {
        RectF b = bounds();
        if (b.isEmpty()) return;
        float r = ratioValue(aspectRatio);
        RectF box = new RectF(b);
        if (r > 0f) {
            float w = b.width();
            float h = w / r;
            if (h > b.height()) {
                h = b.height();
                w = h * r;
            }
            box.set(b.centerX() - w / 2f, b.centerY() - h / 2f, b.centerX() + w / 2f, b.centerY() + h / 2f);
        }
        cropRect.set(box);
        if (params != null) params.set(b, box);
        invalidate();
    }

    /** Shows the params' flip and angle, and their kept part as the crop box. */
    public void applyCropParams(CropParams params) {
        if (params == null) return;
        flipMode = params.getFlipMode();
        rotateAngle = params.getRotateAngle();
        if (params.getSource().isEmpty() && bitmap != null) {
            params.set(bounds(), cropRect);
        } else if (!params.getTarget().isEmpty()) {
            RectF mapped = params.computeCropRect(bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
            if (!mapped.isEmpty()) cropRect.set(mapped);
        }
        invalidate();
    }

    /** Takes the crop: the params get the picture's bounds and the crop box. */
    public void applyCrop(CropParams params) {
        if (params == null || bitmap == null) return;
        params.set(bounds(), cropRect);
        params.setOutputRect(new RectF(0, 0, cropRect.width(), cropRect.height()));
    }

    /** Leaves crop mode. */
    public void clear() {
        setCropEnabled(false);
    }

    /** The picture's transform on screen: fitted and centred, then flipped and turned. */
    private Matrix imageMatrix() {
        Matrix m = new Matrix();
        if (bitmap == null) return m;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        m.postScale(scale, scale);
        m.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        m.postScale(flipMode.flipsHorizontally() ? -1f : 1f, flipMode.flipsVertically() ? -1f : 1f, cx, cy);
        m.postRotate(rotateAngle, cx, cy);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, imageMatrix(), bitmapPaint);
        if (!cropEnabled) return;
        Matrix fit = new Matrix();
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        fit.postScale(scale, scale);
        fit.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        RectF box = new RectF(cropRect);
        fit.mapRect(box);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(box, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(box, framePaint);
    }
}
