package task;

/** Hears how an edit request (a picture save) goes: its start and its progress in percent. */
public interface RequestListener {
    void onRequestStart();

    void onRequestProgress(EditRequest request, int progress);
}
