package stickershop.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * What the app does for the sticker shop and the photo editor: opening the picker, opening the
 * editor on picked pictures, and so on (the app's PhotoEditorCallback2).
 */
public interface StickerShopCallback {
    /** An icon resource to show in the update dialog, or -1. */
    int getRequestCode();

    /** Pictures were picked: open the editor on them (param: save path, requestCode: edit type, action: max count). */
    void onMultipleSelect(Activity activity, ArrayList arrayList, int requestCode, String param, int action);

    /** Opens the picker for "number" pictures (a free layout picks 2 to 9). */
    void onSingleSelect(Activity activity, String name, int number, int requestCode);

    /** Opens the picker for one picture, for the fragment when there is one. */
    void onFragmentAction(Activity activity, Fragment fragment, int requestCode, int action);

    void onFileOpen(Context context, Uri uri, boolean edit);

    void onStartIntent(Activity activity, Intent intent, String param);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, String id, String action, String param);

    /** The update dialog's confirm: open the app's store page. */
    void onInit(Context context);

    /**
     * A template page's picker result (ShopDetailActivity, not in pick mode): open the editor on the
     * picked pictures with the template (its file localPath, collage and style types).
     */
    default void handleResult(Activity activity, int selectPosition, int requestCode, Intent data, String collageType,
                              String styleType, String localPath) {
    }
}
