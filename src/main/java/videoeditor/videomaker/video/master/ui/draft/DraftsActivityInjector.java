package videoeditor.videomaker.video.master.ui.draft;

/**
 * InjectableDraftsActivity.inject casts the object from o2() to this type.
 */
public interface DraftsActivityInjector {
    void injectDraftsActivity(DraftsActivity draftsActivity);
}
