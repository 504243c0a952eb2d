/*
 * Gathers the gallery module's string resource ids as static int fields of an abstract class that
 * is never instantiated, so code in this package reads them under its own names. Each field only
 * copies an id from R.string, and several fields copy the same id, so changing one resource
 * changes every field that points to it.
 */
package app.ui.permission;

import com.fenvaro.photos.gallery.simple.R;

/** Strings of the gallery screens. */
public abstract class ResourceStrings {
    /**
     * The three media-type filter labels: all, photos and videos.
     */
    public static final int gallery_type_all = R.string.gallery_type_all;
    public static final int gallery_type_photo = R.string.gallery_type_photo;
    public static final int gallery_type_video = R.string.gallery_type_video;
    /**
     * Seven separate resources for the multi-selection limit message: the plain, all, photo and
     * video forms and their Normal counterparts.
     */
    public static final int app_str_multiLimitTip = R.string.app_str_multiLimitTip;
    public static final int app_str_multiLimitTipAll = R.string.app_str_multiLimitTipAll;
    public static final int app_str_multiLimitTipNormal = R.string.app_str_multiLimitTipNormal;
    public static final int app_str_multiLimitTipPhoto = R.string.app_str_multiLimitTipPhoto;
    public static final int app_str_multiLimitTipNormalPhoto = R.string.app_str_multiLimitTipNormalPhoto;
    public static final int app_str_multiLimitTipVideo = R.string.app_str_multiLimitTipVideo;
    public static final int app_str_multiLimitTipNormalVideo = R.string.app_str_multiLimitTipNormalVideo;
    public static final int defaultTitle = R.string.gallery_default_title;
    /** The picker preview's title: how many items are picked. */
    public static final int selectedCount = R.string.gallery_selected_count;
    public static final int setAs = R.string.gallery_set_as;
    public static final int share = R.string.gallery_share;
    /**
     * These two share their resources with specificPlaybackError and genericPlaybackError, and
     * with invalidProgressivePlayback and unknownError below.
     */
    public static final int errorMessageSpecific = R.string.gallery_error_not_valid_for_progressive;
    public static final int errorMessageGeneric = R.string.gallery_error_video;
    /** The slot picker's tabs (SelectMediaFragment3): filters 1 (all), 2 (photos) and 4 (videos). */
    public static final int mediaTypeImage = R.string.gallery_tab_all;
    /**
     * Holds the photos tab's string; the next field holds the videos tab's.
     */
    public static final int mediaTypeVideo = R.string.gallery_tab_photos;
    public static final int mediaTypeAudio = R.string.gallery_tab_videos;
    public static final int multiSelectTips = R.string.gallery_multi_select_tips;
    public static final int specificPlaybackError = R.string.gallery_error_not_valid_for_progressive;
    public static final int genericPlaybackError = R.string.gallery_error_video;
    /**
     * Separate messages for a missing file and for a private folder.
     */
    public static final int fileNotExist = R.string.gallery_file_not_exist;
    public static final int privateFolder = R.string.gallery_private_folder;
    public static final int invalidProgressivePlayback = R.string.gallery_error_not_valid_for_progressive;
    public static final int unknownError = R.string.gallery_error_video;
    /** The progress title while an album's media are deleted. */
    public static final int u = R.string.gallery_deleting;
    /** Progress title while the selection is deleted or moved to the recycle bin. */
    public static final int deleting = R.string.gallery_deleting;
    /** The cutout viewer's "save to" result. */
    public static final int saveSucceeded = R.string.gallery_cutout_save_succeeded;
    /**
     * Its own resource, paired with saveSucceeded for a save that fails.
     */
    public static final int saveFailed = R.string.gallery_cutout_save_failed;
}
