package listener;

/** A shop page whose detail (pick) page was left without picking: the host goes back to the list. */
public interface SelectionListener {

    void onSelectionCancelled();
}
