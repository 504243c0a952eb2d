/*
 * Copies all bytes from this stream to out and returns the count, using FileUtils on Android 10
 * and later.
 */
package app.util

import android.os.FileUtils
import com.fenvaro.covideoeditor.common.util.utils.SdkVersions
import java.io.InputStream
import java.io.OutputStream

internal fun InputStream.copyStream(out: OutputStream): Long {
    return if (SdkVersions.isQOrLater()) {
        FileUtils.copy(this, out)
    } else {
        this.copyTo(out)
    }
}
