package reflect.filters

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Y_2

/**
 * Interface that filters descriptors to expose only the interesting ones.
 */
interface DescriptorFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: Y_2): Boolean

    object AcceptAllFilter : DescriptorFilter {
        /**
         * Keeps every function regardless of its class.
         */
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: Y_2) = true
    }

    object NotAnnotatedFilter : DescriptorFilter {
        /**
         * Rejects a function when H1 on its annotations is true for ExcludedAnnotation.fqName().
         */
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: Y_2): Boolean {
            return !functionDescriptor.annotations.H1(ExcludedAnnotation.fqName())
        }
    }
}
