package provider

import storage.PathProvider

/** The host's choice of the gallery's hidden folder name. */
interface GalleryDirProvider : PathProvider
