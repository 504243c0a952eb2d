/*
 * Gives TaggedAd implementations a TAG holding this base class's simple name, not the subclass's.
 */
package ads.fallback

abstract class TaggedAdBase : TaggedAd {
    val TAG = TaggedAdBase::class.java.simpleName
}
