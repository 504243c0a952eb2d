package videoeditor.videomaker.video.master.ui.draft;

/**
 * InjectableDraftsActivity.inject casts the object from generatedComponent() to this type.
 */
public interface DraftsActivityInjector {
    void injectDraftsActivity(DraftsActivity draftsActivity);
}
