package task

import android.content.ContentResolver
import app.gallery.media2.MediaDao

/** MediaStoreRepository builds one beside its writers; no member of it is named in the first commit. */
class MediaRemover(dao: MediaDao, resolver: ContentResolver)
