package videoeditor.videomaker.video.master.ui;

import Qc.g_2;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.b0_2;

/**
 * Injection happens at most once per instance: the callback handed to D0 calls inject(), and the
 * injected flag turns every later call into a no-op.
 */
public abstract class InjectableActivity extends AppCompatActivity implements Sc.b_2 {
    public volatile Qc.a_2 componentManager;

    public final Object componentLock = new Object();
    public g_2 lifecycleComponentHandle;
    public boolean injected = false;

    public InjectableActivity() {
        // Registered in the constructor, so the callback is in place before onCreate or any other
        // lifecycle method runs.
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
        // Runs only when the application implements Sc.b_2. Otherwise lifecycleComponentHandle
        // stays null and onDestroy skips a().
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
        // Double-checked locking. The volatile field makes one thread's manager visible to the
        // others, so createComponentManager runs once.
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
        // The object from o2() must implement MainActivityInjector, or this cast throws.
        if (!injected) {
            injected = true;
            ((MainActivityInjector) o2())
                    .injectMainActivity(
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
