/*
 * Implements StickerShopCallback by turning callbacks into gallery picks through GalleryManager or
 * editing sessions through a SaveSettings builder. The selection callbacks start the picker with
 * fixed options. onActivityResult reads the picked URIs from the result intent and starts the
 * editor with them. onMultipleSelect starts the editor directly and then finishes its activity.
 * onInit opens the app's store listing, and getRequestCode always reports 0.
 */
package videoeditor.videomaker.video.master.callback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.SaveSettings;
import com.fenvaro.photos.gallery.simple.GalleryManager;

import java.util.ArrayList;

import stickershop.callback.StickerShopCallback;

public class PhotoEditorCallback2 implements StickerShopCallback {

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public void onMultipleSelect(Activity activity, ArrayList arrayList, int requestCode, String param, int action) {
        // requestCode is reused as the edit type and action as the maximum count; the session is
        // neither auto-saved nor shown with a dialog.
        SaveSettings.Builder builder = new SaveSettings.Builder(activity);
        builder.setUris(arrayList);
        builder.setSavePath(param);
        builder.setStyle(SaveSettings.getDefaultStyle());
        builder.setMode(SaveSettings.getDefaultMode());
        builder.setAutoSave(false);
        builder.setShowDialog(false);
        builder.setEditType(requestCode);
        builder.setMaxCount(action);
        builder.build().start();

        // The editor starts before the finish, and finish is skipped when the activity is already
        // finishing or destroyed.
        if (!activity.isDestroyed() && !activity.isFinishing()) activity.finish();
    }

    @Override
    public void onSingleSelect(Activity activity, String name, int number, int requestCode) {
        // "free" passes fixed values 2 and 9 in the two positions where any other name passes
        // number twice.
        if ("free".equals(name)) {
            GalleryManager.startSelectActivity(activity, requestCode, 2, 2, 9, false, true, null, true, false, false, false, true);
        } else {
            GalleryManager.startSelectActivity(activity, requestCode, 2, number, number, false, true, null, true, false, false, false, true);
        }
    }

    @Override
    public void onFragmentAction(Activity activity, Fragment fragment, int requestCode, int action) {
        // A non-null fragment takes precedence over the activity; when both are null, nothing
        // starts.
        if (fragment != null)
            GalleryManager.startSelectFromFragment(fragment, requestCode, 2, 1, 1, false, true, null, false, false, false, false, true);
        else if (activity != null)
            GalleryManager.startSelectActivity(activity, requestCode, 2, 1, 1, false, true, null, true, false, false, false, true);
    }

    @Override
    public void onFileOpen(Context context, Uri uri, boolean edit) {
        // Starts the activity registered for the action "<package name>.MAIN", and uri and edit do
        // not affect it. If nothing handles that action, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(context.getPackageName() + ".MAIN"));
    }

    @Override
    public void onStartIntent(Activity activity, Intent intent, String param) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, String id, String action, String param) {
        ArrayList list = GalleryManager.getSelectedUris(data);
        // An empty selection starts nothing. Otherwise id becomes the save path, param the save
        // time, and requestCode is forwarded into the settings.
        if (!list.isEmpty()) {
            SaveSettings.Builder builder = new SaveSettings.Builder(activity);
            builder.setUris(list);
            builder.setSavePath(id);
            builder.setStyle("default");
            builder.setEditType(17);
            builder.setShowWatermark(false);
            builder.setReturnResult(true);
            builder.setRequestCode(requestCode);
            builder.setSaveTime(param);
            builder.setSource("photoEditor");
            builder.build().start();
        }
    }

    @Override
    public void onInit(Context context) {
        openStoreListing(context);
    }

    public void openStoreListing(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market URI is bound to the store app's package. If no activity resolves it, the
            // store web page is tried, and if neither resolves, nothing opens.
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (webIntent.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(webIntent);
            }
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
