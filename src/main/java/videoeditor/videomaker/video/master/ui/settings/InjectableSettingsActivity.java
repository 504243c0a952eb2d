package videoeditor.videomaker.video.master.ui.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.b0_2;

/**
 * Injects once through the callback registered in the constructor. onCreate then sets up the
 * lifecycle handle, which onDestroy releases.
 */
public abstract class InjectableSettingsActivity extends AppCompatActivity implements Sc.b_2 {

    public Qc.g_2 lifecycleComponentHandle;
    public volatile Qc.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public InjectableSettingsActivity() {
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        // Injects once a context becomes available.
        D0(new c.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // When the application does not implement Sc.b_2, no handle is created, so onDestroy skips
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
                this, super.I2());
    }

    @Override
    public final Object o2() {
        return getComponentManager().o2();
    }

    public final Qc.a_2 getComponentManager() {
        // Double-checked locking. Because the field is volatile, a manager built under the lock is
        // seen by every thread.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    /** Creates a new component manager for this activity. */
    public Qc.a_2 createComponentManager() {
        return new Qc.a_2(this);
    }

    public void inject() {
        // Later calls are no-ops. The object from o2() must be a SettingsActivityInjector, or the
        // cast throws.
        if (!injected) {
            injected = true;
            ((SettingsActivityInjector) o2()).injectSettingsActivity(
                    (SettingsActivity) Sc.d_2.a(this));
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
