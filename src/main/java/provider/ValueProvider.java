package provider;

/** Supplies a value on demand (the app's dependency providers). */
public interface ValueProvider {
    Object get();
}
