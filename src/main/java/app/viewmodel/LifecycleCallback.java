package app.viewmodel;

/**
 * What a {@link ViewModelOwner} exposes as its view model. Nothing in the program calls into it
 * yet, so it declares no members.
 */
public interface LifecycleCallback {
}
