/*
 * Provides two static helpers. One is a union that may grow its left argument in place instead of
 * copying it. The other keeps only non-null, non-empty member scopes in a SmartList.
 */
package app.scope

import java.util.LinkedHashSet
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

object CollectionUtils{
    @JvmStatic
    fun <T> union(left: Collection<T>?, right: Collection<T>): Collection<T>? =

            if (right.isEmpty()) {
                // An empty right returns left untouched, even when left is null.
                left
            } else if (left == null) {
                right
            } else if (left is LinkedHashSet<*>) {
                // A LinkedHashSet left is changed and returned, so the caller's own set grows. Any
                // other left is copied, which drops duplicates: [1, 2, 2] with [3] gives {1, 2,
                // 3}.
                @Suppress("UNCHECKED_CAST")
                val result = left as LinkedHashSet<T>
                result.addAll(right)
                result
            } else {
                val result = LinkedHashSet<T>(left)
                result.addAll(right)
                result
            }
    
    @JvmStatic
    fun <T : MemberScope> collectNonEmptyScopes(scopes: Iterable<T?>): SmartList<T> {
        val result = SmartList<T>()

        scopes.asSequence().forEach {
            // Empty.INSTANCE is compared by identity, so only that singleton is dropped, along
            // with nulls.
            if (it != null && it !== MemberScope.Empty.INSTANCE) {
                result.add(it)
            }
        }
        return result
    }
}
