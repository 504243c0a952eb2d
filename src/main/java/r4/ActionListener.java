package r4;

/** The save screen's "next" button: what the editor does after a picture was saved. */
public interface ActionListener {
    void onNext();
}
