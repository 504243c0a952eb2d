/*
 * Answers LogUtilCallback's isEnabled with a constant false, reporting that feature as off.
 */
package videoeditor.videomaker.video.master.callback;

import app.logging.LogUtilCallback;

public final class DisabledFeatureCallback implements LogUtilCallback {

    @Override
    public boolean isEnabled() {
        return false;
    }
}
