package ui;

import androidx.fragment.app.Fragment;

import clip.ClipEntry;

/**
 * A photo editor panel that listens to the single picture layer (app.splicing.SingleImageLayer):
 * its brush history state after a stroke, and each picture the layer receives.
 */
public abstract class BaseBottomFragment2 extends Fragment {
    /** The layer's undo state: 3 no history, 2 at the newest step, 1 at the first step, 0 in between. */
    public void onStateChanged(int state) {
    }

    /** The layer received a picture (first: the first one this panel hears of). */
    public void onBitmapChanged(ClipEntry entry, boolean first) {
    }
}
