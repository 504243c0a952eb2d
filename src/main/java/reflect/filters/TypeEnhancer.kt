package reflect.filters

import Sd.b_2
import kotlin.reflect.jvm.internal.impl.types.M_2

/**
 * Abstraction that customizes a computed type.
 */
interface TypeEnhancer {
    fun enhance(classId: b_2, computedType: M_2): M_2

    /**
     * Default that returns the computed type unchanged and ignores classId.
     */
    object IdentityTypeEnhancer:TypeEnhancer {
        override fun enhance(
            classId: b_2,
            computedType: M_2
        ): M_2 {
            return computedType
        }

    }
}
