package transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * A Glide transformation that tints a picture (written for editor.background.BackgroundDrawable; the
 * first commit names it but does not hold it): the picture is drawn through a colour filter of
 * color, blended by the PorterDuff mode whose ordinal is mode (3: the colour laid over the picture).
 */
class TintTransformation(private val color: Int, private val mode: Int) : BitmapTransformation() {

    private val porterDuff: PorterDuff.Mode
        get() = PorterDuff.Mode.values().getOrElse(mode) { PorterDuff.Mode.SRC_ATOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { colorFilter = PorterDuffColorFilter(color, porterDuff) }
        Canvas(result).drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
        messageDigest.update(ByteBuffer.allocate(8).putInt(color).putInt(mode).array())
    }

    override fun equals(other: Any?): Boolean = other is TintTransformation && other.color == color && other.mode == mode

    override fun hashCode(): Int = (ID.hashCode() * 31 + color) * 31 + mode

    private companion object {
        const val ID = "transform.TintTransformation"
    }
}
