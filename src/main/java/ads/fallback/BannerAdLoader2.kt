package ads.fallback

/** A banner loader: [clear] destroys the banners it put up. */
interface BannerAdLoader2 {
    fun clear()
}
