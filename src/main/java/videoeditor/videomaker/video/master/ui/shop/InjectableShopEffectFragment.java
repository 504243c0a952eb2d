/*
 * Abstract Fragment base that connects an EffectListFragment to a Dagger Hilt fragment component
 * through ShopEffectFragmentInjector. Either onAttach overload first ensures a component context
 * wrapper around the parent context and then calls inject(), which runs once. getContext and
 * onGetLayoutInflater both expose contexts built by FragmentComponentManager.createContextWrapper.
 * The FragmentComponentManager comes from a lazy, double-checked getComponentManager. The Activity
 * overload of onAttach also checks that an existing wrapper belongs to the same activity, failing
 * with the given message otherwise.
 */
package videoeditor.videomaker.video.master.ui.shop;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableShopEffectFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    /**
     * Volatile so that the unsynchronized null check in getComponentManager reads a fully
     * constructed manager.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();
    public boolean hasParentContext;
    /**
     * Set before the injector runs, so re-attaching, or a throwing injector, never triggers a
     * second injection.
     */
    public boolean injected = false;

    private void ensureComponentContext() {
        // Only the first call builds the wrapper and reads hasParentContext. Later calls keep
        // both, so the wrapper stays bound to the first attached context.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // When true, getContext keeps returning the wrapper even after super.getContext() goes
            // null, such as once the fragment is detached.
            hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the factory from super.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public Context getContext() {
        // Returns null only when super.getContext() is null and hasParentContext is false. Otherwise it
        // returns the lazily created wrapper.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before ensureComponentContext, so the check below sees only a wrapper left by an
        // earlier attach. A first attach, where the wrapper is null, always passes.
        ContextWrapper wrapper = componentContext;
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // inject() runs after the wrapper exists. Its injected flag makes this a no-op on any
        // attach after the first.
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        // The Context overload skips the same-activity check and only builds the wrapper and
        // injects.
        inject();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // The inner check stops two racing threads from each creating a manager.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        // Public and not final, so a subclass may supply a different FragmentComponentManager.
        // Whatever it returns is kept for the fragment's lifetime.
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // The object from generatedComponent() must implement ShopEffectFragmentInjector, or this cast throws.
            injected = true;
            ((ShopEffectFragmentInjector) generatedComponent()).injectShopEffectFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext returns a new inflater that uses the context from FragmentComponentManager.c, and leaves the
        // one from super unchanged.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
