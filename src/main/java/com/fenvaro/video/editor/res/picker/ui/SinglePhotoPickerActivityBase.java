package com.fenvaro.video.editor.res.picker.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class SinglePhotoPickerActivityBase extends AppCompatActivity implements Sc.b_2 {

    public volatile Qc.a_2 componentManagerImpl;
    public final Object componentLock = new Object();
    /**
     * Assigned in onCreate only when the application implements Sc.b_2; otherwise it stays null.
     */
    public Qc.g_2 componentManager;
    public boolean injected = false;

    public SinglePhotoPickerActivityBase() {
        setupInjection();
    }

    // Injects once a context is available
    private void setupInjection() {
        D0(new c.b_2() {
            @Override
            public void a(Context context) {
                injectSinglePicker();
            }
        });
    }

    private void injectIfNeeded() {
        if (getApplication() instanceof Sc.b_2) {
            componentManager = getActivityComponentManager().b();
            if (componentManager.b()) {
                componentManager.c(J2());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Pc.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final Qc.a_2 getActivityComponentManager() {
        // The volatile field is rechecked under componentLock, so concurrent first calls create
        // only one manager.
        if (componentManagerImpl == null) {
            synchronized (componentLock) {
                if (componentManagerImpl == null) {
                    componentManagerImpl = createComponentManager();
                }
            }
        }

        return componentManagerImpl;
    }

    public Qc.a_2 createComponentManager() {
        return new Qc.a_2(this);
    }

    public void injectSinglePicker() {
        // The flag is set before injecting, so a throwing injection is never retried and a second
        // context callback does nothing.
        if (!injected) {
            injected = true;
            SinglePhotoPickerInjector injector =
                    (SinglePhotoPickerInjector) o2();
            injector.injectActivity(Sc.d_2.a(this));
        }
    }

    @Override
    public final Object o2() {
        return getActivityComponentManager().o2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null when onCreate skipped the assignment, and then nothing is called here.
        if (componentManager != null) {
            componentManager.a();
        }
    }

}
