/*
 * Property delegate that keeps one value and lets subclasses veto or react to writes: setValue
 * passes the old and new value to beforeChange, stores the new value only when it returns true,
 * then calls afterChange with both.
 */
package delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableProperty<T>(initialValue: T) : ReadWriteProperty<Any?, T> {
    private var value: T = initialValue

    protected abstract fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T) : Boolean

    protected open fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {}

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val oldValue = this.value
        // A false result leaves the stored value as it was, and afterChange is not called.
        if (!beforeChange(property, oldValue, value)) {
            return
        }

        this.value = value
        afterChange(property, oldValue, value)
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }
}
