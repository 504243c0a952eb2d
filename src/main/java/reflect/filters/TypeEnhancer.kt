/*
 * Lets a caller rewrite a type computed for a class id; IdentityTypeEnhancer returns the computed
 * type unchanged.
 */
package reflect.filters

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Abstraction that customizes a computed type.
 */
interface TypeEnhancer {
    fun enhance(classId: ClassId, computedType: KotlinType): KotlinType

    object IdentityTypeEnhancer:TypeEnhancer {
        override fun enhance(
            classId: ClassId,
            computedType: KotlinType
        ): KotlinType {
            return computedType
        }

    }
}
