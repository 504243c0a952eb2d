package videoeditor.videomaker.video.master.ui;

/**
 * InjectableActivity.inject casts the object from o2() to this type.
 */
public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
