package refresh

import android.content.ContentResolver
import app.gallery.media2.MediaDao

/**
 * What the album processor is handed to bring media up to date with MediaStore. No member of it is
 * named in the first commit.
 */
class MediaRefresher(dao: MediaDao, resolver: ContentResolver)
