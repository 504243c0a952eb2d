package app.ads.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import collage.process.ResultProcess;
import model.EditorStickerData;

/**
 * Loads the picture of an image or brush sticker (a double exposure's second picture) for its
 * session: decoded at no more than the output size when one is given (halving steps), handed on as a
 * BitmapDrawable; null when the file cannot be read.
 */
public class StickerRequest extends ResultProcess {
    private final Context context;
    private final EditorStickerData sticker;
    private int outputWidth;
    private int outputHeight;

    public StickerRequest(Context context, EditorStickerData sticker) {
        this.context = context.getApplicationContext();
        this.sticker = sticker;
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public EditorStickerData getSticker() {
        return sticker;
    }

    @Override
    public Object buildResult() {
        if (sticker == null || sticker.getPath() == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sticker.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (outputWidth > 0 && outputHeight > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= outputWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= outputHeight) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sticker.getPath(), options);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
