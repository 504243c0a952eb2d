/*
 * Abstract Fragment base that connects an EffectShopFragment to a Dagger Hilt fragment component
 * through ShopStickerFragmentInjector. When attached, it builds a context wrapper around the
 * parent context once and then injects once. getContext then returns that wrapper, and
 * onGetLayoutInflater hands out an inflater cloned onto a fresh wrapper. A single
 * FragmentComponentManager is created lazily under componentLock and backs generatedComponent. If
 * the fragment is attached again to a different activity, the state check in onAttach(Activity)
 * fails with the retained-fragment message.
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

public abstract class InjectableShopStickerFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    /**
     * Volatile, so threads that skip the synchronized block still see a completely constructed
     * manager.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Per-instance lock used only to create componentManager.
     */
    public final Object componentLock = new Object();
    /**
     * Stays false until the first ensureComponentContext call. Until then getContext returns null
     * whenever super.getContext() is null.
     */
    public boolean hasParentContext;
    /**
     * Set true before the injector is called, so a second attach or an injector that throws never
     * causes another injection.
     */
    public boolean injected = false;

    private void ensureComponentContext() {
        // Only the first call builds the wrapper and sets hasParentContext from FragmentGetContextFix. Later
        // calls keep both values.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // DefaultViewModelFactories layers Hilt's fragment factory over the factory from super.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public Context getContext() {
        // Returns null only when super.getContext() is null and hasParentContext is false. Otherwise it
        // returns the wrapper, created on first use.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured before ensureComponentContext, so a null here means this is the first attach
        // and the check passes.
        ContextWrapper wrapper = componentContext;
        // Compares the activity behind the earlier wrapper with the one now attaching. A different
        // instance fails the check.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // Injection comes after the wrapper exists. The injected flag turns repeat attaches into
        // no-ops.
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        // Unlike the Activity overload, this path performs no same-activity check.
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
                    // Reached at most once per instance thanks to the second null check inside the
                    // lock.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Creates a new component manager for this fragment. */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // The object from generatedComponent() must implement ShopStickerFragmentInjector, or this cast
            // throws.
            injected = true;
            ((ShopStickerFragmentInjector) generatedComponent()).injectShopStickerFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater from super is not changed. The returned clone carries the context from
        // FragmentComponentManager.c.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
