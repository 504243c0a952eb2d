package videoeditor.videomaker.video.master.ui.shop;

import Qc.f_2;

import Sc.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.b0_2;

/**
 * Wraps the base context once, rejects re-attachment to a different activity, and injects at most
 * once.
 */
public abstract class InjectableShopEffectFragment extends Fragment implements Sc.b_2 {
    public ContextWrapper componentContext;
    public volatile f_2 componentManager;

    public final Object componentLock = new Object();
    public boolean hasParentContext;
    public boolean injected = false;

    private void ensureComponentContext() {
        // Only the first call creates the wrapper and records hasParentContext. Neither value
        // changes afterwards.
        if (componentContext == null) {
            componentContext = f_2.b(super.X4(), this);
            hasParentContext = Mc.a_2.a(super.X4());
        }
    }

    @Override
    public b0_2.c_2 I2() {
        return Pc.a_2.b(
                this, super.I2());
    }

    @Override
    public Context X4() {
        // Returns null only when super.X4() is null and hasParentContext is false. Otherwise it
        // returns the lazily created wrapper.
        if (super.X4() == null && !hasParentContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void Y5(Activity activity) {
        super.Y5(activity);
        ContextWrapper wrapper = componentContext;
        // Fails the check if an existing wrapper belongs to a different activity than the one
        // passed here.
        Sc.c_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void Z5(Context context) {
        super.Z5(context);
        ensureComponentContext();
        // Both attach paths call inject(), and the injected flag makes the second call a no-op.
        inject();
    }

    @Override
    public final Object o2() {
        return getComponentManager().o2();
    }

    public final f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public f_2 createComponentManager() {
        return new f_2(this);
    }

    public void inject() {
        if (!injected) {
            // The object from o2() must implement ShopEffectFragmentInjector, or this cast throws.
            injected = true;
            ((ShopEffectFragmentInjector) o2()).injectShopEffectFragment(d_2.a(this));
        }
    }

    @Override
    public LayoutInflater l6(Bundle savedInstanceState) {
        LayoutInflater inflater = super.l6(savedInstanceState);
        // cloneInContext returns a new inflater that uses the context from f_2.c, and leaves the
        // one from super unchanged.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
