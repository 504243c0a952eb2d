package app.ads

/**
 * A loaded ad of any kind (a banner view, a native ad) as the app keeps it: [getAd] gives the SDK
 * object, [destroy] frees it. Ads never fill here, so none is ever made at run time.
 */
abstract class AdHolder {
    abstract fun destroy()

    abstract fun getAd(): Any
}
