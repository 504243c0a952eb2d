/*
 * Holds a media DAO and a content resolver together with state built once at construction: an
 * empty mutable list of CleanItem entries, the public Pictures, DCIM and Downloads paths,
 * Screenshots and ScreenRecorder subfolder paths under Pictures and DCIM, five CleanItem markers
 * and a Scanner.
 */
package media

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.os.Environment
import app.gallery.media2.MediaDao
import collections.Scanner
import app.storage.CleanItem
import java.io.File

class MediaStorage (val mediaDao: MediaDao, @SuppressLint("StaticFieldLeak") val contentResolver: ContentResolver) {

    private val items = mutableListOf<CleanItem>()

    /**
     * Resolved to plain path strings once per instance, so each MediaStorage keeps the locations
     * it saw when it was built.
     */
    private val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
    private val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
    private val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()

    //Pictures Directory
    private var screenshotsPicturesDir = picturesDir + File.separator + "Screenshots"
    /**
     * Joined with the platform separator, e.g. "/x/Pictures" becomes "/x/Pictures/ScreenRecorder".
     */
    private var screenRecorderPicturesDir = picturesDir + File.separator + "ScreenRecorder"

    //DCIM Directory
    private var screenshotsDcimDir = dcimDir + File.separator + "Screenshots"
    private var screenRecorderDcimDir = dcimDir + File.separator + "ScreenRecorder"

    /**
     * Only imageType is public; the other four markers are private.
     */
    var imageType = CleanItem(1)
    private var videoType = CleanItem(2)
    private var audioType = CleanItem(4)
    private var fileType = CleanItem(5)
    private var albumType = CleanItem(3)

    private val scanner = Scanner()

    companion object { }
}
