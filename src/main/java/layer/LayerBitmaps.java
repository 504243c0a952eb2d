package layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import java.io.InputStream;

/** Decoding and drawing of the cutout composer's layer pictures. */
final class LayerBitmaps {
    private LayerBitmaps() {
    }

    /** The picture at a file path or content/file uri, halved until its width is at most maxWidth. */
    static Bitmap decode(Context context, String pathOrUri, int maxWidth) throws Exception {
        Uri uri = pathOrUri.contains("://") ? Uri.parse(pathOrUri) : Uri.fromFile(new java.io.File(pathOrUri));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (maxWidth > 0 && options.outWidth / sample > maxWidth) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Draws the bitmap so that it covers the rect (centre crop). */
    static void drawCovering(Canvas canvas, Bitmap bitmap, RectF rect, Paint paint) {
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2f, rect.centerY() - bitmap.getHeight() * scale / 2f);
        int count = canvas.save();
        canvas.clipRect(rect);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restoreToCount(count);
    }
}
