package videoeditor.videomaker.video.master.ui;

/**
 * InjectableActivity.inject casts the object from generatedComponent() to this type.
 */
public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
