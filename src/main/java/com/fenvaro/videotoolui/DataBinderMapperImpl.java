/*
 * Builds the generated binding object for an inflated root view, for the 29 layouts this module
 * lists, and gives the data binding library four other mappers. A layout id is first turned into a
 * small index through layoutIdToIndex, which the static block fills. getDataBinder switches on
 * that index and checks that the view's tag equals the one string that layout expects before
 * constructing the binding. getLayoutId goes the other way, from a tag string to its LayoutIds2
 * constant. The indices in the switch and in the static block must stay in step, since nothing
 * else ties a case to its layout.
 */
package com.fenvaro.videotoolui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.AlbumsSelectItemListBinding;
import binding.ArtsSelectItemListBinding;
import app.binding.CheckableRowBinding;
import app.binding.ControlPanelBindingImpl;
import app.binding.FileItemBinding;
import binding.FragmentAudioClipBinding;
import binding.FragmentMediaExploreBinding;
import binding.FragmentMediaListBinding;
import binding.FragmentVideoGifEditorBinding;
import app.binding.ItemButtonBindingImpl;
import app.binding.ItemCheckBindingImpl;
import app.binding.MediaItemBindingImpl;
import app.binding.PlayerControlsBindingImpl;
import app.binding.SelectableVideoItemBinding;
import app.binding.SingleTextBindingImpl;
import binding.SpeedCustomDialogLayoutBinding;
import app.binding.TimelineEditorBindingImpl;
import app.binding.ToolbarBindingImpl;
import app.binding.ToolbarListBindingImpl;
import app.binding.ToolbarListFragmentBinding;
import app.binding.ToolbarRecyclerBindingImpl;
import binding.VideoDialogLayoutBinding;
import binding.VideoFpsItemBinding;
import app.binding.VideoInfoItemBinding;
import app.binding.VideoItemBinding;
import app.binding.VideoPanelBindingImpl;
import binding.VideoQualityItemBinding;
import binding.VideoRotateItemBinding;
import binding.VideoSpeedItemBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List collectDependencies() {
        // A new list holds the base adapters, timeline and both videotools mappers. The videotools
        // mapper itself also lists the commomlib mapper, so that mapper is reachable both directly
        // and through it.
        List<DataBinderMapper> mappers = new ArrayList<>(4);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new com.fenvaro.timeline.DataBinderMapperImpl());
        mappers.add(new com.fenvaro.videotools.DataBinderMapperImpl());
        mappers.add(new com.fenvaro.videotools.commomlib.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a layout id never put in the static block, so unknown
        // ids skip the switch and reach the null return. Indices start at 1 so that 0 can mean
        // absent.
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A tag is demanded only for layouts this mapper knows; a known layout whose root
            // carries no tag fails here rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts one exact tag string and throws IllegalArgumentException with the
            // layout name and the received tag on any other. A view from a different layout
            // therefore fails loudly instead of receiving the wrong binding type. Example:
            // LayoutIds2.RatioItem maps to 22, and only "layout/ratio_item_0" yields a
            // CheckableRowBinding.
            switch (localizedLayoutId) {
                // Bindings named after their layout, like this one, are imported from the binding
                // package. The differently named ones come from app.binding.
                case 1: {
                    if ("layout/albums_select_item_list_0".equals(tag)) {
                        return new AlbumsSelectItemListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for albums_select_item_list is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/arts_select_item_list_0".equals(tag)) {
                        return new ArtsSelectItemListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for arts_select_item_list is invalid. Received: " + tag);
                }
                // The audio_output_item layout is bound by SingleTextBindingImpl, so code casting
                // the result must use that type.
                case 3: {
                    if ("layout/audio_output_item_0".equals(tag)) {
                        return new SingleTextBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for audio_output_item is invalid. Received: " + tag);
                }
                // The result for audio_transcode_item_list is a MediaItemBindingImpl.
                case 4: {
                    if ("layout/audio_transcode_item_list_0".equals(tag)) {
                        return new MediaItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for audio_transcode_item_list is invalid. Received: " + tag);
                }
                // fade_dialog_layout produces a ControlPanelBindingImpl, not a class named for the
                // fade dialog.
                case 5: {
                    if ("layout/fade_dialog_layout_0".equals(tag)) {
                        return new ControlPanelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fade_dialog_layout is invalid. Received: " + tag);
                }
                // Same pattern as cases 1 and 2: the class name follows the layout name.
                case 6: {
                    if ("layout/fragment_audio_clip_0".equals(tag)) {
                        return new FragmentAudioClipBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_audio_clip is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/fragment_media_explore_0".equals(tag)) {
                        return new FragmentMediaExploreBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_media_explore is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/fragment_media_list_0".equals(tag)) {
                        return new FragmentMediaListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_media_list is invalid. Received: " + tag);
                }
                // fragment_media_saved is served by ToolbarRecyclerBindingImpl, so casts must
                // target that class.
                case 9: {
                    if ("layout/fragment_media_saved_0".equals(tag)) {
                        return new ToolbarRecyclerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_media_saved is invalid. Received: " + tag);
                }
                // A fragment_media_store root becomes a VideoPanelBindingImpl.
                case 10: {
                    if ("layout/fragment_media_store_0".equals(tag)) {
                        return new VideoPanelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_media_store is invalid. Received: " + tag);
                }
                // fragment_media_transcode is bound through ToolbarListBindingImpl.
                case 11: {
                    if ("layout/fragment_media_transcode_0".equals(tag)) {
                        return new ToolbarListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_media_transcode is invalid. Received: " + tag);
                }
                // The clip editor fragment's binding is TimelineEditorBindingImpl.
                case 12: {
                    if ("layout/fragment_video_clip_editor_0".equals(tag)) {
                        return new TimelineEditorBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_video_clip_editor is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/fragment_video_gif_editor_0".equals(tag)) {
                        return new FragmentVideoGifEditorBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_video_gif_editor is invalid. Received: " + tag);
                }
                // image_dialog_layout yields a ToolbarBindingImpl.
                case 14: {
                    if ("layout/image_dialog_layout_0".equals(tag)) {
                        return new ToolbarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for image_dialog_layout is invalid. Received: " + tag);
                }
                // Each media explore row gets an ItemCheckBindingImpl.
                case 15: {
                    if ("layout/media_explore_item_list_0".equals(tag)) {
                        return new ItemCheckBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for media_explore_item_list is invalid. Received: " + tag);
                }
                // Selected-item rows in media explore get an ItemButtonBindingImpl, a different
                // type from case 15's, even though both are list rows.
                case 16: {
                    if ("layout/media_explore_selected_item_list_0".equals(tag)) {
                        return new ItemButtonBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for media_explore_selected_item_list is invalid. Received: " + tag);
                }
                // media_list_item_list is bound by VideoItemBinding.
                case 17: {
                    if ("layout/media_list_item_list_0".equals(tag)) {
                        return new VideoItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for media_list_item_list is invalid. Received: " + tag);
                }
                // media_player_layout produces a FileItemBinding, so player code must cast to that
                // type.
                case 18: {
                    if ("layout/media_player_layout_0".equals(tag)) {
                        return new FileItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for media_player_layout is invalid. Received: " + tag);
                }
                // Saved-media rows bind through VideoInfoItemBinding.
                case 19: {
                    if ("layout/media_saved_item_list_0".equals(tag)) {
                        return new VideoInfoItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for media_saved_item_list is invalid. Received: " + tag);
                }
                // Media store rows bind through SelectableVideoItemBinding.
                case 20: {
                    if ("layout/media_store_item_list_0".equals(tag)) {
                        return new SelectableVideoItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for media_store_item_list is invalid. Received: " + tag);
                }
                // ratio_dialog_layout yields ToolbarListFragmentBinding.
                case 21: {
                    if ("layout/ratio_dialog_layout_0".equals(tag)) {
                        return new ToolbarListFragmentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ratio_dialog_layout is invalid. Received: " + tag);
                }
                // A ratio_item row is bound by CheckableRowBinding.
                case 22: {
                    if ("layout/ratio_item_0".equals(tag)) {
                        return new CheckableRowBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ratio_item is invalid. Received: " + tag);
                }
                // Cases 23 to 28 all return the class named after their own layout.
                case 23: {
                    if ("layout/speed_custom_dialog_layout_0".equals(tag)) {
                        return new SpeedCustomDialogLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for speed_custom_dialog_layout is invalid. Received: " + tag);
                }
                case 24: {
                    if ("layout/video_dialog_layout_0".equals(tag)) {
                        return new VideoDialogLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_dialog_layout is invalid. Received: " + tag);
                }
                case 25: {
                    if ("layout/video_fps_item_0".equals(tag)) {
                        return new VideoFpsItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_fps_item is invalid. Received: " + tag);
                }
                case 26: {
                    if ("layout/video_quality_item_0".equals(tag)) {
                        return new VideoQualityItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_quality_item is invalid. Received: " + tag);
                }
                case 27: {
                    if ("layout/video_rotate_item_0".equals(tag)) {
                        return new VideoRotateItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_rotate_item is invalid. Received: " + tag);
                }
                case 28: {
                    if ("layout/video_speed_item_0".equals(tag)) {
                        return new VideoSpeedItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for video_speed_item is invalid. Received: " + tag);
                }
                // The last index, 29, belongs to volume_dialog_layout, which is bound by
                // PlayerControlsBindingImpl.
                case 29: {
                    if ("layout/volume_dialog_layout_0".equals(tag)) {
                        return new PlayerControlsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for volume_dialog_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids not in layoutIdToIndex, because every known index returns or throws
        // inside its case.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        // Known layouts still have the first view's tag checked, but no case here builds a binding
        // from several root views, so every path ends at null.
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means the tag is not one of the layouts listed here.
        if (tag == null) {
            return 0;
        }
        // String switch compares with equals, so a tag must match exactly, case included. Example:
        // "layout/video_fps_item_0" returns LayoutIds2.VideoFpsItem. The table maps that to 25,
        // and case 25 accepts the same string and builds a VideoFpsItemBinding.
        switch (tag) {
            case "layout/albums_select_item_list_0": return LayoutIds2.AlbumsSelectItemList;
            case "layout/arts_select_item_list_0": return LayoutIds2.ArtsSelectItemList;
            case "layout/audio_output_item_0": return LayoutIds2.AudioOutputItem;
            case "layout/audio_transcode_item_list_0": return LayoutIds2.AudioTranscodeItemList;
            case "layout/fade_dialog_layout_0": return LayoutIds2.FadeDialogLayout;
            case "layout/fragment_audio_clip_0": return LayoutIds2.FragmentAudioClip;
            case "layout/fragment_media_explore_0": return LayoutIds2.FragmentMediaExplore;
            case "layout/fragment_media_list_0": return LayoutIds2.FragmentMediaList;
            case "layout/fragment_media_saved_0": return LayoutIds2.FragmentMediaSaved;
            case "layout/fragment_media_store_0": return LayoutIds2.FragmentMediaStore;
            case "layout/fragment_media_transcode_0": return LayoutIds2.FragmentMediaTranscode;
            case "layout/fragment_video_clip_editor_0": return LayoutIds2.FragmentVideoClipEditor;
            case "layout/fragment_video_gif_editor_0": return LayoutIds2.FragmentVideoGifEditor;
            case "layout/image_dialog_layout_0": return LayoutIds2.ImageDialogLayout;
            case "layout/media_explore_item_list_0": return LayoutIds2.MediaExploreItemList;
            case "layout/media_explore_selected_item_list_0": return LayoutIds2.MediaExploreSelectedItemList;
            case "layout/media_list_item_list_0": return LayoutIds2.MediaListItemList;
            case "layout/media_player_layout_0": return LayoutIds2.MediaPlayerLayout;
            case "layout/media_saved_item_list_0": return LayoutIds2.MediaSavedItemList;
            case "layout/media_store_item_list_0": return LayoutIds2.MediaStoreItemList;
            case "layout/ratio_dialog_layout_0": return LayoutIds2.RatioDialogLayout;
            case "layout/ratio_item_0": return LayoutIds2.RatioItem;
            case "layout/speed_custom_dialog_layout_0": return LayoutIds2.SpeedCustomDialogLayout;
            case "layout/video_dialog_layout_0": return LayoutIds2.VideoDialogLayout;
            case "layout/video_fps_item_0": return LayoutIds2.VideoFpsItem;
            case "layout/video_quality_item_0": return LayoutIds2.VideoQualityItem;
            case "layout/video_rotate_item_0": return LayoutIds2.VideoRotateItem;
            case "layout/video_speed_item_0": return LayoutIds2.VideoSpeedItem;
            case "layout/volume_dialog_layout_0": return LayoutIds2.VolumeDialogLayout;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No binding id names are known here; null lets the dependency mappers answer.
        return null;
    }

    /**
     * Sized for the 29 entries the static block puts; keys are LayoutIds2 values and values are
     * the switch indices 1 to 29.
     */
    public static final SparseIntArray layoutIdToIndex =
            new SparseIntArray(29);

    static {
        // Runs once when the class loads, so the table is full before any getDataBinder call reads
        // it. An index added here without a case falls through to null, and a case without an
        // index here is never reached.
        layoutIdToIndex.put(LayoutIds2.AlbumsSelectItemList, 1);
        layoutIdToIndex.put(LayoutIds2.ArtsSelectItemList, 2);
        layoutIdToIndex.put(LayoutIds2.AudioOutputItem, 3);
        layoutIdToIndex.put(LayoutIds2.AudioTranscodeItemList, 4);
        layoutIdToIndex.put(LayoutIds2.FadeDialogLayout, 5);
        layoutIdToIndex.put(LayoutIds2.FragmentAudioClip, 6);
        layoutIdToIndex.put(LayoutIds2.FragmentMediaExplore, 7);
        layoutIdToIndex.put(LayoutIds2.FragmentMediaList, 8);
        layoutIdToIndex.put(LayoutIds2.FragmentMediaSaved, 9);
        layoutIdToIndex.put(LayoutIds2.FragmentMediaStore, 10);
        layoutIdToIndex.put(LayoutIds2.FragmentMediaTranscode, 11);
        layoutIdToIndex.put(LayoutIds2.FragmentVideoClipEditor, 12);
        layoutIdToIndex.put(LayoutIds2.FragmentVideoGifEditor, 13);
        layoutIdToIndex.put(LayoutIds2.ImageDialogLayout, 14);
        layoutIdToIndex.put(LayoutIds2.MediaExploreItemList, 15);
        layoutIdToIndex.put(LayoutIds2.MediaExploreSelectedItemList, 16);
        layoutIdToIndex.put(LayoutIds2.MediaListItemList, 17);
        layoutIdToIndex.put(LayoutIds2.MediaPlayerLayout, 18);
        layoutIdToIndex.put(LayoutIds2.MediaSavedItemList, 19);
        layoutIdToIndex.put(LayoutIds2.MediaStoreItemList, 20);
        layoutIdToIndex.put(LayoutIds2.RatioDialogLayout, 21);
        layoutIdToIndex.put(LayoutIds2.RatioItem, 22);
        layoutIdToIndex.put(LayoutIds2.SpeedCustomDialogLayout, 23);
        layoutIdToIndex.put(LayoutIds2.VideoDialogLayout, 24);
        layoutIdToIndex.put(LayoutIds2.VideoFpsItem, 25);
        layoutIdToIndex.put(LayoutIds2.VideoQualityItem, 26);
        layoutIdToIndex.put(LayoutIds2.VideoRotateItem, 27);
        layoutIdToIndex.put(LayoutIds2.VideoSpeedItem, 28);
        layoutIdToIndex.put(LayoutIds2.VolumeDialogLayout, 29);
    }
}
