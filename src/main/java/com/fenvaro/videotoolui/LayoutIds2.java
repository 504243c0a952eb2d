package com.fenvaro.videotoolui;

/**
 * Layout ids of the video tools. The CamelCase names are the ones DataBinderMapperImpl maps to
 * binding classes; the short names are those the binding classes of app.binding inflate.
 */
public final class LayoutIds2 {
    private LayoutIds2() {
    }

    public static final int ImageDialogLayout = R.layout.image_dialog_layout;
    public static final int RatioItem = R.layout.ratio_item;
    public static final int FadeDialogLayout = R.layout.fade_dialog_layout;
    public static final int MediaExploreSelectedItemList = R.layout.media_explore_selected_item_list;
    public static final int MediaExploreItemList = R.layout.media_explore_item_list;
    public static final int MediaListItemList = R.layout.media_list_item_list;
    public static final int AudioTranscodeItemList = R.layout.audio_transcode_item_list;
    public static final int MediaPlayerLayout = R.layout.media_player_layout;
    public static final int VolumeDialogLayout = R.layout.volume_dialog_layout;
    public static final int MediaStoreItemList = R.layout.media_store_item_list;
    public static final int AudioOutputItem = R.layout.audio_output_item;
    public static final int FragmentVideoClipEditor = R.layout.fragment_video_clip_editor;
    public static final int RatioDialogLayout = R.layout.ratio_dialog_layout;
    public static final int FragmentMediaTranscode = R.layout.fragment_media_transcode;
    public static final int FragmentMediaSaved = R.layout.fragment_media_saved;
    public static final int MediaSavedItemList = R.layout.media_saved_item_list;
    public static final int FragmentMediaStore = R.layout.fragment_media_store;
    public static final int FragmentMediaExplore = R.layout.fragment_media_explore;
    public static final int AlbumsSelectItemList = R.layout.albums_select_item_list;
    public static final int ArtsSelectItemList = R.layout.arts_select_item_list;
    public static final int FragmentAudioClip = R.layout.fragment_audio_clip;
    public static final int FragmentMediaList = R.layout.fragment_media_list;
    public static final int FragmentVideoGifEditor = R.layout.fragment_video_gif_editor;
    public static final int SpeedCustomDialogLayout = R.layout.speed_custom_dialog_layout;
    public static final int VideoDialogLayout = R.layout.video_dialog_layout;
    public static final int VideoFpsItem = R.layout.video_fps_item;
    public static final int VideoQualityItem = R.layout.video_quality_item;
    public static final int VideoRotateItem = R.layout.video_rotate_item;
    public static final int VideoSpeedItem = R.layout.video_speed_item;

    public static final int activity_toolbar = R.layout.image_dialog_layout;
    public static final int checkableItem = R.layout.ratio_item;
    public static final int controlPanel = R.layout.fade_dialog_layout;
    public static final int item_button = R.layout.media_explore_selected_item_list;
    public static final int item_check = R.layout.media_explore_item_list;
    public static final int item_video = R.layout.media_list_item_list;
    public static final int mediaExplore = R.layout.media_explore_clip;
    public static final int mediaItem = R.layout.audio_transcode_item_list;
    public static final int playerControls = R.layout.media_player_layout;
    public static final int selectableItem = R.layout.media_store_item_list;
    public static final int singleText = R.layout.audio_output_item;
    public static final int timelineEditor = R.layout.fragment_video_clip_editor;
    public static final int toolbarList = R.layout.ratio_dialog_layout;
    public static final int toolbarRecycler = R.layout.fragment_media_saved;
    public static final int videoInfo = R.layout.media_saved_item_list;
    public static final int videoPanel = R.layout.fragment_media_store;
    public static final int dialogMessage = R.layout.dialog_message;
    public static final int dialogEditName = R.layout.dialog_edit_name;
    public static final int formatSpinnerItem = R.layout.format_spinner_item;
    public static final int formatDropdownItem = R.layout.format_dropdown_item;
    public static final int giftSwitchLayout = R.layout.layout_gift_switch;
}
