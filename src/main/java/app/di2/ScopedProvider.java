/*
 * Marker interface extending ValueProvider, adding no members of its own.
 */
package app.di2;

import provider.ValueProvider;

public interface ScopedProvider extends ValueProvider {
}
