package com.fenvaro.music.selector.ui.online

/** Where an online song or effect file stands in the local cache. */
enum class CacheStatus {
    NO_CACHE,
    DOWNLOADING,
    CACHED
}
