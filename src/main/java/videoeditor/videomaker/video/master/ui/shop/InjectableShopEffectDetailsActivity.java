package videoeditor.videomaker.video.master.ui.shop;

import Qc.g_2;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.b0_2;

/**
 * A callback registered in the constructor injects once. onCreate sets up a lifecycle handle only
 * when the application implements Sc.b_2.
 */
public abstract class InjectableShopEffectDetailsActivity extends AppCompatActivity implements Sc.b_2 {
    public g_2 lifecycleComponentHandle;
    public volatile Qc.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public InjectableShopEffectDetailsActivity() {
        // Registering in the constructor puts the callback in place before any lifecycle method
        // runs.
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        // Injects once a context becomes available.
        D0(
                new c.b_2() {
                    @Override
                    public void a(Context context) {
                        inject();
                    }
                });
    }

    private void injectIfNeeded() {
        // If the application does not implement Sc.b_2, the handle stays null and onDestroy skips
        // a().
        if (getApplication() instanceof Sc.b_2) {
            lifecycleComponentHandle = getComponentManager().b();
            if (lifecycleComponentHandle.b()) {
                lifecycleComponentHandle.c(J2());
            }
        }
    }

    @Override
    public b0_2.c_2 I2() {
        return Pc.a_2.a(
                this,super.I2());
    }

    @Override
    public final Object o2() {
        return getComponentManager().o2();
    }

    public final Qc.a_2 getComponentManager() {
        // Double-checked locking with a volatile field, so all callers get the same single
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public Qc.a_2 createComponentManager() {
        return new Qc.a_2(this);
    }

    public void inject() {
        // Repeat calls do nothing. The object from o2() must be a
        // ShopEffectDetailsActivityInjector, or the cast throws.
        if (!injected) {
            injected = true;
            ((ShopEffectDetailsActivityInjector) o2())
                    .injectShopEffectDetailsActivity(
                            Sc.d_2.a(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleComponentHandle != null) {
            lifecycleComponentHandle.a();
        }
    }
}
