/*
 * Collects editor options in a Builder and turns them into one Intent aimed at
 * PhotoEditorActivity, which start then launches from the Activity the Builder was given. The
 * Builder adds pictures from lists, a Uri or a single path, and several setters with different
 * names write the same field, so the last call wins. build decides the mode, writes every option
 * as an extra, and fixes whether start waits for a result. Call build before start; the
 * SaveSettings holds the Intent that build made.
 */
package com.fenvaro.lib.photos.editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * How the photo editor is opened: which pictures, in which mode (one picture, collage, poster,
 * free, splicing), with which style, and where the result is saved. Built with {@link Builder};
 * {@link #start()} opens {@link PhotoEditorActivity} with these settings as intent extras.
 */
public final class SaveSettings {

    /**
     * build writes each of these keys once as an extra name; changing a string here changes the
     * name the launched intent carries.
     */
    public static final String KEY_IMAGES = "key_editor_images";
    public static final String KEY_EDIT_MODE = "key_edit_mode";
    public static final String KEY_STYLE = "key_style_type";
    public static final String KEY_SAVE_PATH = "key_save_path";
    public static final String KEY_ALBUM_NAME = "key_album_name";
    public static final String KEY_CLEAR_CACHE = "key_clear_cache";
    public static final String KEY_EDIT_ENABLED = "key_edit_enabled";
    public static final String KEY_AUTO_SAVE = "key_auto_save";
    public static final String KEY_SHOW_DIALOG = "key_show_dialog";
    public static final String KEY_EDIT_TYPE = "key_edit_type";
    public static final String KEY_MAX_COUNT = "key_max_count";
    public static final String KEY_SHOW_WATERMARK = "key_show_watermark";
    public static final String KEY_RETURN_RESULT = "key_return_result";
    public static final String KEY_SAVE_TIME = "key_save_time";
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_FOLDER = "key_folder";
    public static final String KEY_EXTRA_A = "key_extra_a";
    public static final String KEY_EXTRA_B = "key_extra_b";
    public static final String KEY_PRESET = "key_preset";
    public static final String KEY_SINGLE_CHOICE = "key_single_choice";

    /**
     * resolveMode accepts these values in any letter case and passes on the lowercase form, so
     * "Poster" is sent as "poster".
     */
    public static final String MODE_SINGLE = "single";
    public static final String MODE_COLLAGE = "collage";
    public static final String MODE_POSTER = "poster";
    public static final String MODE_FREE = "free";
    public static final String MODE_SPLICING = "splicing";

    public static String getDefaultStyle() {
        return "default";
    }

    /** The style the shops opened from the editor take ("default" or "white"). */
    public static String getShopStyleType() {
        return util.ShopPrefs.getStyleType();
    }

    public static String getDefaultMode() {
        return MODE_COLLAGE;
    }

    /** The default preset name handed on when the editor restarts itself in another mode. */
    public static String getDefault() {
        return "default";
    }

    private final Activity activity;
    /**
     * Made once in build and never rebuilt; start sends this same object.
     */
    private final Intent intent;
    /**
     * Copied from the Builder's returnResult; it picks startActivityForResult over startActivity.
     */
    private final boolean forResult;
    /**
     * Only used when forResult is true; it defaults to 0 if setRequestCode was never called.
     */
    private final int requestCode;

    private SaveSettings(Activity activity, Intent intent, boolean forResult, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.forResult = forResult;
        this.requestCode = requestCode;
    }

    /**
     * Returns the very Intent that start launches, so extras a caller adds here before start go
     * along with it.
     */
    public Intent getIntent() {
        return intent;
    }

    /** Opens the editor; with setReturnResult(true) the caller gets the saved picture back. */
    public void start() {
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static final class Builder {
        private final Activity activity;
        /**
         * Grows in call order across every add call and is never cleared; the same path added
         * twice appears twice.
         */
        private final ArrayList<String> images = new ArrayList<>();
        /**
         * Stays null until one of the mode setters runs, and resolveMode then falls back to a
         * choice by picture count.
         */
        private String saveMode;
        /**
         * Starts as "default", the same value getDefaultStyle returns, so style is never null
         * unless set to null.
         */
        private String style = getDefaultStyle();
        private String savePath;
        private String albumName;
        private boolean clearCache;
        /**
         * editEnabled and showDialog start true, while the other booleans start false.
         */
        private boolean editEnabled = true;
        private boolean autoSave;
        private boolean showDialog = true;
        private String editType;
        /**
         * Passed on as it is, with no range check against the number of pictures.
         */
        private int maxCount = 9;
        private boolean showWatermark;
        private boolean returnResult;
        private int requestCode = 0;
        private String saveTime;
        private String source;
        private String title;
        private String folder;
        private String extraA;
        private String extraB;
        private String preset;
        private boolean singleChoice;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Skips a null list and null items and stores every other item through toString, so a Uri
         * is kept as its string form.
         */
        private Builder addAll(Collection<?> list) {
            if (list != null) {
                for (Object item : list) {
                    if (item != null) images.add(item.toString());
                }
            }
            return this;
        }

        /**
         * All four setters append rather than replace, so calling two of them joins both lists.
         */
        public Builder setPaths(List<String> paths) { return addAll(paths); }
        public Builder setImageList(List<String> paths) { return addAll(paths); }
        public Builder setImages(List<?> images) { return addAll(images); }
        public Builder setUris(List<?> uris) { return addAll(uris); }

        public Builder setUri(Uri uri) {
            if (uri != null) images.add(uri.toString());
            return this;
        }

        /**
         * Both null and "" are skipped by TextUtils.isEmpty, so an empty path adds nothing.
         */
        public Builder setImagePath(String path) {
            if (!TextUtils.isEmpty(path)) images.add(path);
            return this;
        }

        /**
         * These four names all write saveMode; whichever runs last decides the mode.
         */
        public Builder setSaveMode(String mode) { this.saveMode = mode; return this; }
        public Builder setMode(String mode) { this.saveMode = mode; return this; }
        public Builder setEditorType(String type) { this.saveMode = type; return this; }
        public Builder setSelectedType(String type) { this.saveMode = type; return this; }

        /**
         * Passing false leaves any earlier mode in place instead of clearing it; setSingleMode
         * works the same way.
         */
        public Builder setCollageMode(boolean collage) {
            if (collage) this.saveMode = MODE_COLLAGE;
            return this;
        }

        public Builder setSingleMode(boolean single) {
            if (single) this.saveMode = MODE_SINGLE;
            return this;
        }

        public Builder setStyle(String style) { this.style = style; return this; }
        public Builder setThemeStyle(String style) { this.style = style; return this; }
        public Builder setSavePath(String path) { this.savePath = path; return this; }
        public Builder setOutputPath(String path) { this.savePath = path; return this; }
        public Builder setAlbumName(String name) { this.albumName = name; return this; }
        public Builder setClearCache(boolean clear) { this.clearCache = clear; return this; }
        public Builder setEditEnabled(boolean enabled) { this.editEnabled = enabled; return this; }
        public Builder setAutoSave(boolean autoSave) { this.autoSave = autoSave; return this; }
        public Builder setShowDialog(boolean show) { this.showDialog = show; return this; }
        /**
         * The number is stored as its decimal text, so setEditType(3) and setEditType("3") give
         * the same extra.
         */
        public Builder setEditType(int type) { this.editType = String.valueOf(type); return this; }
        public Builder setEditType(String type) { this.editType = type; return this; }
        public Builder setMaxCount(int max) { this.maxCount = max; return this; }
        public Builder setShowWatermark(boolean show) { this.showWatermark = show; return this; }
        public Builder setReturnResult(boolean ret) { this.returnResult = ret; return this; }
        public Builder setRequestCode(int code) { this.requestCode = code; return this; }
        public Builder setSaveTime(String time) { this.saveTime = time; return this; }
        public Builder setSource(String source) { this.source = source; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setFolder(String folder) { this.folder = folder; return this; }
        public Builder setExtraA(String extra) { this.extraA = extra; return this; }
        public Builder setExtraB(String extra) { this.extraB = extra; return this; }
        public Builder setPreset(String preset) { this.preset = preset; return this; }
        public Builder setSingleChoice(boolean single) { this.singleChoice = single; return this; }

        /** The mode named by the settings; without one, one picture is edited alone, more make a collage. */
        private String resolveMode() {
            if (saveMode != null) {
                // Matching ignores letter case: "Collage" becomes "collage" and is kept, while an
                // unknown name such as "grid" falls through to the count rule.
                switch (saveMode.toLowerCase()) {
                    case MODE_SINGLE:
                    case MODE_COLLAGE:
                    case MODE_POSTER:
                    case MODE_FREE:
                    case MODE_SPLICING:
                        return saveMode.toLowerCase();
                    default:
                        break;
                }
            }
            // With no usable mode, three pictures give "collage", and one picture or none gives
            // "single".
            return images.size() > 1 ? MODE_COLLAGE : MODE_SINGLE;
        }

        public SaveSettings build() {
            Intent intent = new Intent(activity, PhotoEditorActivity.class);
            // A copy is stored, so images added to this Builder after build do not change this
            // intent's list.
            intent.putStringArrayListExtra(KEY_IMAGES, new ArrayList<>(images));
            intent.putExtra(KEY_EDIT_MODE, resolveMode());
            intent.putExtra(KEY_STYLE, style);
            // Options that were never set are still written, as null strings, so the extra is
            // present but empty.
            intent.putExtra(KEY_SAVE_PATH, savePath);
            intent.putExtra(KEY_ALBUM_NAME, albumName);
            intent.putExtra(KEY_CLEAR_CACHE, clearCache);
            intent.putExtra(KEY_EDIT_ENABLED, editEnabled);
            intent.putExtra(KEY_AUTO_SAVE, autoSave);
            intent.putExtra(KEY_SHOW_DIALOG, showDialog);
            intent.putExtra(KEY_EDIT_TYPE, editType);
            intent.putExtra(KEY_MAX_COUNT, maxCount);
            intent.putExtra(KEY_SHOW_WATERMARK, showWatermark);
            intent.putExtra(KEY_RETURN_RESULT, returnResult);
            intent.putExtra(KEY_SAVE_TIME, saveTime);
            intent.putExtra(KEY_SOURCE, source);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_FOLDER, folder);
            intent.putExtra(KEY_EXTRA_A, extraA);
            intent.putExtra(KEY_EXTRA_B, extraB);
            intent.putExtra(KEY_PRESET, preset);
            intent.putExtra(KEY_SINGLE_CHOICE, singleChoice);
            // returnResult is used twice, as the extra and as the choice of launch call in start.
            return new SaveSettings(activity, intent, returnResult, requestCode);
        }
    }
}
