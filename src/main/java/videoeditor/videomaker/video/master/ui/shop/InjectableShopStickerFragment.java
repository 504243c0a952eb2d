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
 * The context wrapper is created at most once and injection runs once. Re-attaching to a different
 * activity is rejected.
 */
public abstract class InjectableShopStickerFragment extends Fragment implements Sc.b_2 {
    public ContextWrapper componentContext;
    public volatile f_2 componentManager;

    public final Object componentLock = new Object();
    public boolean hasParentContext;
    public boolean injected = false;

    private void ensureComponentContext() {
        // Only the first call builds the wrapper and sets hasParentContext from Mc.a_2.a. Later
        // calls keep both values.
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
        // returns the wrapper, created on first use.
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
        // Passes true only if there is no wrapper yet or the wrapper belongs to this activity. A
        // different activity triggers the retained-fragment message.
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
        // Either attach path may run first. The injected flag keeps the other from injecting a
        // second time.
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

    /** Creates a new component manager for this fragment. */
    public f_2 createComponentManager() {
        return new f_2(this);
    }

    public void inject() {
        if (!injected) {
            // The object from o2() must implement ShopStickerFragmentInjector, or this cast
            // throws.
            injected = true;
            ((ShopStickerFragmentInjector) o2()).injectShopStickerFragment(d_2.a(this));
        }
    }

    @Override
    public LayoutInflater l6(Bundle savedInstanceState) {
        LayoutInflater inflater = super.l6(savedInstanceState);
        // The inflater from super is not changed. The returned clone carries the context from
        // f_2.c.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
