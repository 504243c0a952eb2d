package videoeditor.videomaker.video.master.ui.settings;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Wraps the base context at most once and injects when attached. The wrapper is reused for the
 * whole life of this instance.
 */
public abstract class InjectablePreferenceFragment
        extends androidx.preference.PreferenceFragmentCompat
        implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();
    public boolean hasParentContext;
    public boolean injected = false;

    private void ensureComponentContext() {
        // Only the first call wraps. hasParentContext is taken from FragmentGetContextFix at that moment and
        // never updated afterwards.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public Context getContext() {
        // Returns null only when super.getContext() is null and hasParentContext is false. Otherwise it
        // returns the wrapper, creating it if needed.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // A second call is accepted only if the existing wrapper belongs to this same activity.
        // Any other activity passes false with the retained-fragment message.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ensureComponentContext();
        // Both attach overloads call inject(), and the injected flag stops the second one from
        // injecting again.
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
            // The object from generatedComponent() must implement SettingsFragmentInjector, or this cast throws.
            injected = true;
            ((SettingsFragmentInjector) generatedComponent()).injectSettingsFragment(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext leaves the inflater from super unchanged. Only the returned copy uses the
        // context from FragmentComponentManager.c.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
