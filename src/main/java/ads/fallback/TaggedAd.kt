package ads.fallback

/** An ad loader that logs under a tag of its own (TaggedAdBase gives it). */
interface TaggedAd
