// Stand-in for the data binding runtime (androidx.databinding), which no registry serves here.
package androidx.databinding;

/**
 * Holds the binding adapter instances of an app. This app's layouts use static adapters only, so
 * the component declares nothing.
 */
public interface DataBindingComponent {
}
