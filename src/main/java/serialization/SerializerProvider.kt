package serialization

import kotlinx.serialization.f_2
import reflection.ClassHandle

/**
 * Implementations pick the f_2 for a class handle together with a concrete value.
 */
abstract class SerializerProvider {
    abstract fun createSerializer(kKlass: ClassHandle, value: Any): f_2
}
