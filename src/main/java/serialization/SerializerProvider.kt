package serialization

import kotlinx.serialization.SerializationStrategy
import kotlin.reflect.KClass

/**
 * Implementations pick the serialization strategy for a class together with a concrete value.
 */
abstract class SerializerProvider {
    abstract fun createSerializer(kKlass: KClass<*>, value: Any): SerializationStrategy<*>
}
