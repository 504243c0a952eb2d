/*
 * Holds the resource picker's view ids as plain static ints, each read from the id of the same
 * name in the picker module's R class, so the binding classes and the single-photo picker screen
 * find their views through one place. Nothing here is computed or changes after class loading; a
 * renamed or removed id in R stops this class from compiling.
 */
package media.picker;

/** View ids of the resource picker's screens (ui.binding classes, SinglePhotoPickerActivity). */
public final class PickerFragmentBinding {
    /**
     * A private constructor keeps the class a holder of constants only.
     */
    private PickerFragmentBinding() {
    }
    public static final int fragmentContainer = com.fenvaro.video.editor.res.picker.ui.R.id.fragmentContainer;

    // Named ids the binding classes use; the ids are defined in res/values/video_ui_ids.xml.
    public static final int actionText = com.fenvaro.video.editor.res.picker.ui.R.id.actionText;
    public static final int badgeText = com.fenvaro.video.editor.res.picker.ui.R.id.badgeText;
    public static final int bottomLayout = com.fenvaro.video.editor.res.picker.ui.R.id.bottomLayout;
    public static final int container = com.fenvaro.video.editor.res.picker.ui.R.id.container;
    public static final int descText = com.fenvaro.video.editor.res.picker.ui.R.id.descText;
    public static final int detailContainer = com.fenvaro.video.editor.res.picker.ui.R.id.detailContainer;
    public static final int detailList = com.fenvaro.video.editor.res.picker.ui.R.id.detailList;
    public static final int detailPager = com.fenvaro.video.editor.res.picker.ui.R.id.detailPager;
    public static final int detailSubtitle = com.fenvaro.video.editor.res.picker.ui.R.id.detailSubtitle;
    public static final int detailTitle = com.fenvaro.video.editor.res.picker.ui.R.id.detailTitle;
    public static final int divider = com.fenvaro.video.editor.res.picker.ui.R.id.divider;
    public static final int footerLayout = com.fenvaro.video.editor.res.picker.ui.R.id.footerLayout;
    public static final int footerText = com.fenvaro.video.editor.res.picker.ui.R.id.footerText;
    public static final int itemList = com.fenvaro.video.editor.res.picker.ui.R.id.itemList;
    public static final int pagerImageView = com.fenvaro.video.editor.res.picker.ui.R.id.pagerImageView;
    public static final int pagerOverlay = com.fenvaro.video.editor.res.picker.ui.R.id.pagerOverlay;
    public static final int pagerTextView = com.fenvaro.video.editor.res.picker.ui.R.id.pagerTextView;
    public static final int panelLayout = com.fenvaro.video.editor.res.picker.ui.R.id.panelLayout;
    public static final int previewImage = com.fenvaro.video.editor.res.picker.ui.R.id.previewImage;
    public static final int recyclerOverlay = com.fenvaro.video.editor.res.picker.ui.R.id.recyclerOverlay;
    public static final int recyclerView = com.fenvaro.video.editor.res.picker.ui.R.id.recyclerView;
    public static final int scaleImage = com.fenvaro.video.editor.res.picker.ui.R.id.scaleImage;
    public static final int scrollHost = com.fenvaro.video.editor.res.picker.ui.R.id.scrollHost;
    public static final int subtitleText = com.fenvaro.video.editor.res.picker.ui.R.id.subtitleText;
    public static final int tabLayout = com.fenvaro.video.editor.res.picker.ui.R.id.tabLayout;
    /**
     * tabPager here is a view id; LayoutIds.tabPager of the same name is a layout id, and the two
     * are not interchangeable.
     */
    public static final int tabPager = com.fenvaro.video.editor.res.picker.ui.R.id.tabPager;
    public static final int titleText = com.fenvaro.video.editor.res.picker.ui.R.id.titleText;
    public static final int toolbar = com.fenvaro.video.editor.res.picker.ui.R.id.toolbar;
    public static final int viewPager = com.fenvaro.video.editor.res.picker.ui.R.id.viewPager;

    // Named ids the binding classes use; the ids are defined in res/values/video_ui_ids.xml.
    public static final int badgeView = com.fenvaro.video.editor.res.picker.ui.R.id.badgeView;
    public static final int iconView = com.fenvaro.video.editor.res.picker.ui.R.id.iconView;
    public static final int itemImage = com.fenvaro.video.editor.res.picker.ui.R.id.itemImage;
    public static final int itemLabel = com.fenvaro.video.editor.res.picker.ui.R.id.itemLabel;
    public static final int itemTitle = com.fenvaro.video.editor.res.picker.ui.R.id.itemTitle;
    public static final int labelText = com.fenvaro.video.editor.res.picker.ui.R.id.labelText;
    public static final int overlayImage = com.fenvaro.video.editor.res.picker.ui.R.id.overlayImage;
    public static final int stub = com.fenvaro.video.editor.res.picker.ui.R.id.stub;
    public static final int thumbImage = com.fenvaro.video.editor.res.picker.ui.R.id.thumbImage;

    // The picker grid's cells (BaseMediaAdapter): the pick circle picks or unpicks, the thumbnail
    // previews.
    public static final int IMAGE_ITEM = com.fenvaro.video.editor.res.picker.ui.R.id.overlayImage;
    /**
     * VIDEO_ITEM holds the same id as IMAGE_ITEM and overlayImage, so in both a photo and a video
     * cell a lookup by any of them finds the same view, the pick circle.
     */
    public static final int VIDEO_ITEM = com.fenvaro.video.editor.res.picker.ui.R.id.overlayImage;
    /**
     * SHARED_THUMBNAIL is the same id as thumbImage: the thumbnail that previews the item.
     */
    public static final int SHARED_THUMBNAIL = com.fenvaro.video.editor.res.picker.ui.R.id.thumbImage;
    /**
     * videoDuration has no other name in this class.
     */
    public static final int videoDuration = com.fenvaro.video.editor.res.picker.ui.R.id.videoDuration;
}
