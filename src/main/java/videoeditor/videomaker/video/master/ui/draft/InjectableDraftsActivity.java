package videoeditor.videomaker.video.master.ui.draft;

import Qc.g_2;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.b0_2;

/**
 * The constructor registers a callback that calls inject(). The injected flag makes sure injection
 * happens only once per instance.
 */
public abstract class InjectableDraftsActivity extends AppCompatActivity implements Sc.b_2 {
    public g_2 lifecycleComponentHandle;
    public volatile Qc.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public InjectableDraftsActivity() {
        // Registered here, so it already exists when onCreate and the later lifecycle methods run.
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
        // Skipped unless the application implements Sc.b_2. In that case the handle stays null and
        // onDestroy does nothing.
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
        // Double-checked locking on a volatile field. Concurrent callers share one manager, and
        // createComponentManager runs only once.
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
        // Repeat calls do nothing. The object from o2() must be a DraftsActivityInjector, or the
        // cast throws.
        if (!injected) {
            injected = true;
            ((DraftsActivityInjector) o2())
                    .injectDraftsActivity(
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
