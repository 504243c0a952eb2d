package media.picker;

/** Layout ids of the editor's view-binding classes. */
public final class LayoutIds {
    private LayoutIds() {
    }
    public static final int detailScreen = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_detail_screen;
    public static final int framePair = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_frame_pair;
    public static final int frameTwin = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_frame_twin;
    public static final int imageViewer = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_image_viewer;
    public static final int listScreen = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_list_screen;
    public static final int pagerToolbar = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_pager_toolbar;
    public static final int recycler = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_recycler;
    public static final int tabPager = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_tab_pager;
    public static final int twoFrame = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_two_frame;
    /** The gallery's "add more" cell at the end of a media list. */
    public static final int item_add_more = com.fenvaro.photos.gallery.simple.R.layout.gallery_item_add_more;
    /** An album tile of the gallery's album strip (AlbumAdapter, SquareImageItemBinding). */
    public static final int square_image_item = com.fenvaro.photos.gallery.simple.R.layout.gallery_square_image_item;
    /** The picker grid's cells (BaseMediaAdapter): a photo, a video, anything else. */
    public static final int IMAGE = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_media_image;
    public static final int VIDEO = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_media_video;
    public static final int EMPTY = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_media_empty;
    /** A picked item in the resource picker's strip (ResItemAdapter). */
    public static final int selectedItem = com.fenvaro.video.editor.res.picker.ui.R.layout.picker_selected_item;
}
