package signature

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/** A Glide cache key made of a text (e.g. a video Uri and a frame time), so each frame gets its own entry. */
class CoverSignature(private val key: String) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is CoverSignature && other.key == key
    override fun hashCode(): Int = key.hashCode()
    override fun toString(): String = "CoverSignature{$key}"
}
