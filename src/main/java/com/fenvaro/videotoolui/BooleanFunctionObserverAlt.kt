/*
 * Wraps a Boolean-returning lambda as a b_2 whose b() invokes it. Equality and hash code come from
 * the wrapped function.
 */
package com.fenvaro.videotoolui

import kotlin.jvm.internal.FunctionAdapter

class BooleanFunctionObserverAlt(private val function: () -> Boolean) : e2.a_2.b_2,
    FunctionAdapter {

    override fun b(): Boolean {
        return function.invoke()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Any b_2 FunctionAdapter around an equal delegate counts as equal, which keeps this
     * consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other is e2.a_2.b_2 && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
