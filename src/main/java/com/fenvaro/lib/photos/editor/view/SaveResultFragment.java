/*
 * Shows the outcome of an image save in the editor: a percent progress ring while saving, then a
 * thumbnail of the result with close, home, share, next and zoom actions, plus an ad slot. If the
 * host activity implements EditorHost, onCreate takes the theme and action listener from it, and
 * onViewCreated binds and themes the views. The save pipeline then reports through onSaveProgress
 * and onSaveComplete, which both ignore calls until the views exist. onSaveComplete either shows
 * the saved image or, when the file is unusable, shows a placeholder and removes the file. Tapping
 * the image opens ZoomImageActivity with request code 1, and onActivityResult forwards that
 * screen's selected URIs to the sticker shop callback.
 */
package com.fenvaro.lib.photos.editor.view;

import stickershop.callback.StickerShopCallback;
import stickershop.callback.StickerShopCallbackProvider;
import stickershop.callback.StickerShopCallbackUtil;

import ads.AdHolder;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;
import com.fenvaro.lib.photos.editor.widget.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;

import n4.ColorRes;
import n4.DrawableRes;
import n4.EditorStringIds;
import n4.LayoutRes;
import n4.ResourceIds;

import r4.ActionListener;
import editor.EditorHost;
import r4.SaveResultListener;

import androidx.core.content.ContextCompat;

import display.DensityUtils;

public class SaveResultFragment extends Fragment implements SaveResultListener, View.OnClickListener {

    public static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Set only by onSaveComplete and null until then; close and home hand it to the host even
     * while it is still null.
     */
    public Uri imageUri;
    public int saveType;
    /**
     * Taken from the host in onCreate; when the activity is not an EditorHost it stays null and
     * the next button does nothing.
     */
    public ActionListener actionListener;
    /**
     * The host activity when it implements EditorHost, else null; it supplies the theme and
     * receives closeSaveResult.
     */
    public EditorHost editorListener;
    public ConstraintLayout actionBar;
    public AppCompatImageView shareButton;
    public TextView progressText;
    public CircleProgressBar progressBar;
    public AppCompatImageView imageView;
    public AppCompatImageView placeholderImage;
    public AppCompatImageView closeButton;
    public FrameLayout adContainer;
    public LinearLayout loadingView;
    public ConstraintLayout nextButton;
    public ConstraintLayout homeButton;
    public String defaultTitle;
    public EditorHost.BackgroundTheme styleType = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * Black icons on a white background unless the theme is WHITE, in which case onViewCreated
     * loads the white-mode colors.
     */
    public int iconColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public LinearLayout containerLayout;
    public AppCompatTextView nextText;
    /**
     * True while the placeholder is shown instead of the saved image; onClick ignores taps on the
     * image while it is set.
     */
    public boolean loading = false;
    public LinearLayoutCompat actionBarContain;
    public ConstraintLayout bottomBar;
    public boolean isDomestic = false;
    /**
     * Copied from the arguments in onCreate and passed through unchanged to the sticker shop
     * callback.
     */
    public String editorType;
    public int categoryFunctionType = -1;

    // opens the app settings only when both storage permissions are denied
    private boolean hasStoragePermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED. One granted permission is enough for
        // true; returning false after opening the settings screen makes finishSave skip the
        // deletion.
        int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int checkSelfPermission2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkSelfPermission != 0 && checkSelfPermission2 != 0) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null));
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    public ActivityOptions transitionOptions;

    /**
     * These bundle keys must match the ones read back in onCreate.
     */
    public static SaveResultFragment newInstance(int type, boolean isDomestic, String editorType, int categoryFunctionType) {
        SaveResultFragment fragment = new SaveResultFragment();
        Bundle bundle = new Bundle();
        // When a key is missing, onCreate falls back to save_type 0 and categoryFunctionType -1.
        bundle.putInt("save_type", type);
        bundle.putBoolean("key_is_domestic", isDomestic);
        bundle.putString("key_editor_type", editorType);
        bundle.putInt("keyCategoryFunctionType", categoryFunctionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds every view and click target, then themes them. This must run before the save callbacks
     * can act, because they test progressText for null to detect whether it has run.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressText = view.findViewById(ResourceIds.save_progress_text);
        progressBar = view.findViewById(ResourceIds.save_progress_bar);
        imageView = view.findViewById(ResourceIds.save_image);
        // With a maximum of 100, the integers given to onSaveProgress read as percentages; for
        // example, 42 shows "42%" and a ring 42% full.
        progressText.setText("0%");
        progressBar.setMax(100);
        closeButton = view.findViewById(ResourceIds.save_close);
        closeButton.setOnClickListener(this);
        adContainer = view.findViewById(ResourceIds.ad_container);

        imageView.setOnClickListener(this);
        containerLayout = view.findViewById(ResourceIds.save_container);
        nextButton = view.findViewById(ResourceIds.save_next);
        nextText = view.findViewById(ResourceIds.save_next_text);
        nextButton.setOnClickListener(this);
        shareButton = view.findViewById(ResourceIds.save_share);
        shareButton.setOnClickListener(this);
        loadingView = view.findViewById(ResourceIds.save_loading);
        bottomBar = view.findViewById(ResourceIds.save_bottom_bar);

        actionBarContain = view.findViewById(ResourceIds.save_action_bar);
        placeholderImage = view.findViewById(ResourceIds.save_placeholder);
        homeButton = view.findViewById(ResourceIds.save_home);
        homeButton.setOnClickListener(this);

        // editorListener was set in onCreate, which runs first, so the host's theme replaces
        // DEFAULT unless the activity is not an EditorHost.
        if (editorListener != null) {
            styleType = editorListener.getStyleType();
        }
        if (styleType == EditorHost.BackgroundTheme.WHITE) {
            iconColor = getResources().getColor(ColorRes.white_mode_text);

            backgroundColor = getResources().getColor(ColorRes.white_mode_background);
        }
        // Any non-DEFAULT theme restyles the views; for a theme other than WHITE, the icon and
        // background colors keep their black and white defaults.
        if (styleType != EditorHost.BackgroundTheme.DEFAULT) {

            closeButton.setColorFilter(iconColor);
            shareButton.setColorFilter(iconColor);
            containerLayout.setBackgroundColor(backgroundColor);
            progressBar.setPaintColor(getResources().getColor(ColorRes.white_mode_progress_paint));
            progressBar.setDefaultColor(iconColor);
            nextButton.setBackgroundResource(DrawableRes.next_button_background);
            // The next label takes the background color and sits on the next button's own
            // background drawable.
            nextText.setTextColor(backgroundColor);
            Drawable nextDrawable = requireContext().getResources().getDrawable(DrawableRes.ic_next);
            // setCompoundDrawables draws with the drawable's current bounds, which start empty, so
            // they are set to its minimum size first or the icon would not show.
            nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
            nextText.setCompoundDrawables(nextDrawable, null, null, null);
        }

        // The ad is loaded last, once adContainer has been found.
        loadAd();
    }

    @Override
    public void onSaveProgress(int progress) {
        // progressText is null until onViewCreated has run. onViewCreated also assigns progressBar, so the bar is set
        // whenever the text is.
        if (progressText != null) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(progress + "%");
            progressBar.setProgress(progress);
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Both callbacks leave the UI unchanged; onDestroy releases the same container again.
     */
    public final void loadAd() {
        com.fenvaro.promotion.ads.helper.AdsHelper.getInstance(requireActivity().getApplication()).loadAd(
                requireActivity(),
                adContainer, "", -1,
                new y7.AdCallback() {
                    @Override
                    public void onAdLoaded(Object ad) {
                        handleAd((AdHolder) ad);
                    }

                    @Override
                    public void onAdFailed(String message) {

                    }

                    public void handleAd(AdHolder adHolder) {

                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled. Nothing happens if the provider,
        // callback or activity is missing or no URIs were selected.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1) {
            StickerShopCallbackProvider provider = StickerShopCallbackUtil.createProvider();
            if (provider != null) {
                StickerShopCallback callback = provider.getCallback();
                if (callback != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        ArrayList<Uri> selectedUris = data.getParcelableArrayListExtra("key-select-uris");
                        if (selectedUris == null || selectedUris.isEmpty()) {
                            return;
                        }
                        // editorType and categoryFunctionType come from the fragment arguments.
                        callback.onMultipleSelect(activity, selectedUris, 1, editorType, categoryFunctionType);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveComplete(final Uri uri) {
        // Results that arrive before the views exist, or after getActivity() is gone, are ignored.
        if (progressText == null || getActivity() == null) {
            return;
        }
        // Swaps the loading view and placeholder for the close button and the image.
        loadingView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        placeholderImage.setVisibility(View.GONE);
        imageUri = uri;
        if (getActivity() != null) {
            // Cleared here, then set again by finishSave when the file is unusable, so zoom is
            // enabled only when the thumbnail branch is taken.
            loading = false;
            // The same pixel size bounds the square placeholder in finishSave.
            int thumbnailSize = DensityUtils.dpToPx(getActivity(), 300f);
            String path = DensityUtils.getPath(getActivity(), uri);
            File file = null;
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            }
            // Above API level Q the path must pass DensityUtils.isValidPath; on Q and below the
            // file must be non-empty. In both cases a missing path or file goes to finishSave.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (file != null && file.exists() && DensityUtils.isValidPath(path)) {
                    loadThumbnail(thumbnailSize);
                } else {
                    finishSave(thumbnailSize, file);
                }
            } else {
                if (file != null && file.exists() && file.length() > 0) {
                    loadThumbnail(thumbnailSize);
                } else {
                    finishSave(thumbnailSize, file);
                }
            }
        }
        imageView.setVisibility(View.VISIBLE);
        // Built once the image is visible; onClick rebuilds it before each zoom anyway.
        transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, "zoomImage");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Runs before onViewCreated, so the host, its action listener and the arguments are in place
     * before the views are themed. getActivity() must be non-null here, because defaultTitle is
     * read from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();

        if (context instanceof EditorHost) {
            editorListener = (EditorHost) context;
        }

        if (editorListener != null) {
            actionListener = editorListener.getActionListener();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            saveType = bundle.getInt("save_type", 0);
            isDomestic = bundle.getBoolean("key_is_domestic");
            editorType = bundle.getString("key_editor_type");
            categoryFunctionType = bundle.getInt("keyCategoryFunctionType", -1);
        }
        defaultTitle = context.getString(EditorStringIds.default_title);
    }

    /**
     * Shows the placeholder centre-cropped to a thumbnailSize square and sets loading so that taps
     * on the image are ignored. When a file is given and a storage permission is granted, it
     * deletes the file, then deletes the MediaStore row for imageUri, shows save_message and
     * rescans the path so the media index reflects the deletion.
     */
    public final void finishSave(int thumbnailSize, File file) {
        loading = true;
        com.bumptech.glide.Glide.with(getActivity())
                .load(I4.ImageResources.placeholder)
                .override(thumbnailSize, thumbnailSize)
                .centerCrop()
                .into(imageView);
        // discard the unusable saved file and its media entry
        if (file != null && hasStoragePermission()) {
            try {
                file.delete();
                if (requireContext() != null && requireContext().getContentResolver() != null) {
                    getActivity().getContentResolver().delete(imageUri, null, null);
                }

            } catch (SecurityException ex) {
                // A SecurityException from either delete shows its message, but the save_message
                // toast and the scan still follow.
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            Toast.makeText(getActivity(), getResources().getString(EditorStringIds.save_message), Toast.LENGTH_SHORT).show();

            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        }
    }

    /**
     * Loads imageUri into the image, with the placeholder shown while loading and
     * thumbnail_fallback shown on error; thumbnail(0.2f) first shows a copy at a fifth of the full
     * size.
     */
    public final void loadThumbnail(int thumbnailSize) {
        com.bumptech.glide.Glide.with(getActivity())
                .load(imageUri)
                .placeholder(I4.ImageResources.placeholder)
                .error(DrawableRes.thumbnail_fallback)
                .thumbnail(0.2f)
                .into(imageView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root also gets this fragment as its
        // click listener.
        View view = inflater.inflate(LayoutRes.fragment_save_result, container, false);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Releases the ad that loadAd placed in adContainer.
            com.fenvaro.promotion.ads.helper.AdsHelper.getInstance(getActivity().getApplication()).destroyAd(adContainer);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close and home do the same thing: the host closes this screen and is given imageUri,
        // which is null if no save has completed.
        if (id == ResourceIds.save_close || id == ResourceIds.save_home) {
            if (editorListener != null) {
                editorListener.closeSaveResult(imageUri);
            }
        } else if (id == ResourceIds.save_image) {
            // While loading is set, meaning the placeholder is shown, the tap is ignored.
            if (!loading) {
                transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, "zoomImage");
                Intent intent = new Intent(getActivity(), ZoomImageActivity.class);
                intent.putExtra("savePath", imageUri.toString());
                // The zoom screen gets the URI as a string and the theme as its enum name.
                intent.putExtra("key_style_type", styleType.toString());
                // Request code 1 is checked again in onActivityResult when the result comes back.
                startActivityForResult(intent, 1, transitionOptions.toBundle());
            }
        } else if (id == ResourceIds.save_share) {
            Context context = getContext();
            if (context != null && imageUri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The MIME type comes from the content resolver; when it has none for imageUri,
                // nothing is shared.
                String resolverType = context.getContentResolver().getType(imageUri);
                if (resolverType == null) {
                    return;
                }
                intent.setType(resolverType);
                Intent shareIntent = Intent.createChooser(intent, context.getString(EditorStringIds.share_title));
                startActivity(shareIntent);
            }

        } else if (id == ResourceIds.save_next) {
            // Next goes to the host's action listener and does nothing when the host supplied
            // none.
            if (actionListener != null) {
                actionListener.onNext();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
