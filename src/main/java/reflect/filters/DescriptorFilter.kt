package reflect.filters

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

/**
 * Interface that filters descriptors to expose only the interesting ones.
 */
interface DescriptorFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean

    object AcceptAllFilter : DescriptorFilter {
        /**
         * Keeps every function regardless of its class.
         */
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor) = true
    }

    object NotAnnotatedFilter : DescriptorFilter {
        /**
         * Rejects a function when hasAnnotation on its annotations is true for ExcludedAnnotation.fqName().
         */
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            return !functionDescriptor.annotations.hasAnnotation(ExcludedAnnotation.fqName())
        }
    }
}
