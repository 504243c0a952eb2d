package com.fenvaro.photos.gallery.simple;

/** Layouts of the gallery's simple screens. */
public abstract class LayoutIds {
    public static final int contentLayout = R.layout.gallery_select_activity;
    public static final int selectFragment = R.layout.gallery_select_fragment;
    /** The clip-slot picker (SelectMediaFragment3): the picker's screen with the slots as its strip. */
    public static final int selectMediaFragment = R.layout.gallery_select_media_fragment;
    public static final int mediaGridFragment = R.layout.gallery_media_grid_fragment;
    public static final int mediaGridItem = R.layout.gallery_media_grid_item;
    public static final int selectedItem = R.layout.gallery_selected_item;

    // Cells of the gallery home's media grid (MediaAdapter's view types).
    public static final int LAYOUT_BANNER_GRID = R.layout.gallery_grid_banner_item;
    public static final int LAYOUT_VIDEO_GRID = R.layout.gallery_grid_video_item;
    public static final int LAYOUT_IMAGE_GRID = R.layout.gallery_grid_image_item;
    public static final int LAYOUT_IMAGE_EDIT_GRID = R.layout.gallery_grid_image_edit_item;
    public static final int LAYOUT_VIDEO_EDIT_GRID = R.layout.gallery_grid_video_edit_item;
    /** The detail page's bottom bar (share, edit, delete, more). */
    public static final int bottomControlBar = R.layout.gallery_detail_bottom_bar;
    /** The gallery's progress and text input dialogs. */
    public static final int dialogProgress = R.layout.gallery_dialog_progress;
    public static final int dialogInput = R.layout.gallery_dialog_input;
    /** A slot of the fixed-length clip picker's selected list (MediaSelectAdapter). */
    public static final int selectItem = R.layout.gallery_select_slot_item;
    /** The media details dialog (MediaInfoFragment). */
    public static final int dialogMediaInfo = R.layout.gallery_dialog_media_info;
    /** The detail screens: the activity (one fragment container), the pager and one page. */
    public static final int detail = R.layout.gallery_detail_activity;
    public static final int fragmentDetail = R.layout.gallery_detail_pager;
    /** The camera video viewer (simple/ui/detail/camera/VideoDetailFragment). */
    public static final int videoDetail = R.layout.gallery_camera_video_detail;
    /** The viewer of a URI another app hands over (common/lib/ui/view/VideoDetailFragment). */
    public static final int fragmentVideoDetail = R.layout.gallery_view_video_detail;
    public static final int detailItem = R.layout.gallery_detail_item;
    /** The picker's preview pager (check button, picked count). */
    public static final int fragmentSelectDetail = R.layout.gallery_select_detail;
    /** The album picker's media grid (PickerFragment). */
    public static final int pickerFragment = R.layout.gallery_picker_media_fragment;
    /** The cutout album's viewer (CutoutDetailFragment): pager, toolbar with title and date, bottom bar. */
    public static final int cutoutDetail = R.layout.gallery_cutout_detail;
}
