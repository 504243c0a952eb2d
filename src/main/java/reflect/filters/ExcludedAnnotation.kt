package reflect.filters

import kotlin.reflect.jvm.internal.impl.name.FqName

/** Marks a function that DescriptorFilter.NotAnnotatedFilter leaves out. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ExcludedAnnotation {
    companion object {
        /** The annotation's fully qualified name, as descriptors' annotations are looked up by. */
        fun fqName(): FqName = FqName(ExcludedAnnotation::class.java.name)
    }
}
