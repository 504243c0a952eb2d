package videoeditor.videomaker.video.master.ui;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Injection happens at most once per instance: the callback handed to addOnContextAvailableListener calls inject(), and the
 * injected flag turns every later call into a no-op.
 */
public abstract class InjectableActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    public final Object componentLock = new Object();
    public SavedStateHandleHolder lifecycleComponentHandle;
    public boolean injected = false;

    public InjectableActivity() {
        // Registered in the constructor, so the callback is in place before onCreate or any other
        // lifecycle method runs.
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        // Injects once a context becomes available.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // Runs only when the application implements dagger.hilt.internal.GeneratedComponentManager<Object>. Otherwise lifecycleComponentHandle
        // stays null and onDestroy skips clear().
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleComponentHandle = getComponentManager().getSavedStateHandleHolder();
            if (lifecycleComponentHandle.isInvalid()) {
                lifecycleComponentHandle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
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
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void inject() {
        // The object from generatedComponent() must implement MainActivityInjector, or this cast throws.
        if (!injected) {
            injected = true;
            ((MainActivityInjector) generatedComponent())
                    .injectMainActivity(
                            dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
            lifecycleComponentHandle.clear();
        }
    }
}
