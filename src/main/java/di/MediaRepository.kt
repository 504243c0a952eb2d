package di

import net.fenvaro.android.xmlparser.application.AbstractApplication

/**
 * The app's Application base.
 */
abstract class MediaRepository : AbstractApplication()
