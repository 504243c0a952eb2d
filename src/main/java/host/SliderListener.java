package host;

/** Hears the strength slider that the host shows for a filter panel (progress 0..100). */
public interface SliderListener {
    void onProgressChanged(int progress);

    /** The slider was let go at this progress. */
    void onProgressFinished(int progress);
}
