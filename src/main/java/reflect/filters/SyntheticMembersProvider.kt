package reflect.filters

import Sd.f_2
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Y_2

/**
 * Abstraction that supplies additional members of a class descriptor.
 */
interface SyntheticMembersProvider {
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<*>

    fun getSyntheticSupertypes(classDescriptor: ClassDescriptor): Collection<*>

    fun getFunctionsByName(name: f_2, classDescriptor: ClassDescriptor): Collection<Y_2>

    fun getSyntheticProperties(classDescriptor: ClassDescriptor): Collection<*>

    /**
     * Default provider that adds nothing. Every lookup returns an empty list, whatever descriptor
     * or name is passed.
     */
    object EmptyMembersProvider : SyntheticMembersProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()

        override fun getSyntheticSupertypes(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()

        override fun getFunctionsByName(name: f_2, classDescriptor: ClassDescriptor) = emptyList<Y_2>()

        override fun getSyntheticProperties(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()
    }
}
