package picker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.fenvaro.photos.gallery.simple.GalleryManager;

/**
 * The picture picker the editors open (the app's gallery picker); the picked uris come back in the
 * caller's onActivityResult under "key-select-uris".
 */
public final class PickerManager {
    private static final Picker PICKER = new Picker();

    private PickerManager() {
    }

    public static Picker getPicker() {
        return PICKER;
    }

    public static final class Picker {
        private final Launcher launcher = new Launcher();

        public Launcher getLauncher() {
            return launcher;
        }
    }

    public static final class Launcher {
        /** Opens the gallery picker for up to maxCount pictures, from the fragment (else the activity). */
        public void launch(Activity activity, Fragment fragment, int requestCode, int maxCount) {
            if (fragment != null) {
                GalleryManager.startSelectFromFragment(fragment, requestCode, 1, 1, maxCount);
            } else if (activity != null) {
                GalleryManager.startSelectActivity(activity, requestCode, 1, 1, maxCount);
            }
        }
    }
}
