/*
 * Lets callers ask a class descriptor for extra constructors, supertypes, properties and functions
 * looked up by name. Only the function lookup returns typed descriptors; the other three return
 * untyped collections.
 */
package reflect.filters

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

/**
 * Abstraction that supplies additional members of a class descriptor.
 */
interface SyntheticMembersProvider {
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<*>

    fun getSyntheticSupertypes(classDescriptor: ClassDescriptor): Collection<*>

    fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>

    fun getSyntheticProperties(classDescriptor: ClassDescriptor): Collection<*>

    /**
     * Answers every query with a new empty list, so a class gains no members through it.
     */
    object EmptyMembersProvider : SyntheticMembersProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()

        override fun getSyntheticSupertypes(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()

        override fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor) = emptyList<SimpleFunctionDescriptor>()

        override fun getSyntheticProperties(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()
    }
}
