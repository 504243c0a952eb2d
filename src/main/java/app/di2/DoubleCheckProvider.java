/*
 * Caches a delegate's value after the first call: get reads a volatile field, locks only while
 * nothing is cached, then stores the result and drops the delegate.
 */
package app.di2;

import provider.ValueProvider;

@SuppressWarnings("unchecked")
public final class DoubleCheckProvider implements ValueProvider {

    /**
     * Compared by identity, so even a null result from the delegate counts as stored.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile ValueProvider delegate;

    public volatile Object instance = UNINITIALIZED;

    public DoubleCheckProvider(ValueProvider delegate) {
        this.delegate = delegate;
    }

    public static ValueProvider doubleCheck(ValueProvider delegate) {
        Checks.checkNotNull(delegate);

        if (delegate instanceof DoubleCheckProvider) {
            return delegate;
        }

        return new DoubleCheckProvider(delegate);
    }

    // Computes the value once with double-checked locking and drops the delegate afterwards.
    @Override
    public Object get() {
        Object result = instance;

        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock, since another thread may have stored the value after
                // the first check.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // A recursive call inside delegate.get on this thread may already have set
                    // instance; it passes only when both calls return the same object.
                    instance = checkRecursiveResult(instance, result);
                    delegate = null;
                }
            }
        }

        return result;
    }

    public static Object checkRecursiveResult(Object previous, Object result) {
        if (previous == UNINITIALIZED || previous == result) {
            return result;
        } else {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + previous
                            + " & "
                            + result
                            + ". This is likely due to a "
                            + "circular dependency.");
        }
    }
}
