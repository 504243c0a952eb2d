package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import app.canvas.EditFeature
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.bottom.music.MusicBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.text.TextBottomFragment

/**
 * The bottom tools' navigation graph (the first commit reaches the panels by a graph it does not
 * hold): the home panel first, each tool panel a destination opened with its arguments.
 */
object BottomToolsGraph {

    @Suppress("DEPRECATION")
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.bottom_tools_graph, R.id.editor_resource) {
            fragment<HomeBottomFragment>(R.id.editor_resource)
            fragment<VolumeBottomFragment>(R.id.volume_bottom_destination)
            fragment<FilterBottomFragment>(R.id.filter_bottom_destination)
            fragment<AdjustAndFilterFragment>(R.id.adjust_filter_bottom_destination)
            fragment<PipBottomFragment>(R.id.pip_bottom_destination) {
                action(R.id.action_pip_to_adjust_and_filter) { destinationId = R.id.adjust_filter_bottom_destination }
                action(R.id.action_pip_to_volume) { destinationId = R.id.volume_bottom_destination }
            }
            fragment<MusicBottomFragment>(R.id.music_bottom_destination) {
                action(R.id.action_music_to_volume) { destinationId = R.id.volume_bottom_destination }
            }
            fragment<TrimBottomFragment>(R.id.trim_bottom_destination)
            fragment<ImageTrimBottomFragment>(R.id.image_trim_bottom_destination)
            fragment<TransitionBottomFragment>(R.id.transition_bottom_destination)
            fragment<TextBottomFragment>(R.id.text_bottom_destination)
            fragment<StickerBottomFragment>(R.id.sticker_bottom_destination)
            fragment<SpeedBottomFragment>(R.id.speed_bottom_destination)
            fragment<CanvasBottomFragment>(R.id.canvas_bottom_destination)
            fragment<CropBottomFragment>(R.id.crop_bottom_destination)
            fragment<BackgroundBottomFragment>(R.id.background_bottom_destination)
            fragment<EffectBottomFragment>(R.id.effect_bottom_destination)
            fragment<StickerTextBottomFragment>(R.id.sticker_text_bottom_destination) {
                action(R.id.action_sticker_text_to_sticker) { destinationId = R.id.sticker_bottom_destination }
                action(R.id.action_sticker_text_to_text) { destinationId = R.id.text_bottom_destination }
            }
        }
    }

    /**
     * The destination and arguments of a tool for the clip with key clipKey (image: the clip is a
     * picture; transition: the name of its transition into the next clip); null if it has none here.
     */
    fun destinationOf(
        feature: EditFeature,
        clipKey: String,
        image: Boolean = false,
        transition: String = "None"
    ): Pair<Int, Bundle>? = when (feature) {
        EditFeature.FILTER -> R.id.adjust_filter_bottom_destination to
            AdjustAndFilterFragmentArgs(currentClipKey = clipKey, fromPip = false).toBundle()
        EditFeature.MUSIC -> R.id.music_bottom_destination to Bundle()
        EditFeature.PIP -> R.id.pip_bottom_destination to Bundle()
        EditFeature.VOLUME -> R.id.volume_bottom_destination to VolumeBottomFragmentArgs(currentClipKey = clipKey).toBundle()
        EditFeature.TRIM -> (if (image) R.id.image_trim_bottom_destination else R.id.trim_bottom_destination) to
            TrimNavArgs(clipKey).toBundle()
        EditFeature.TRANSITION -> R.id.transition_bottom_destination to
            TransitionBottomFragmentArgs(clipKey, transition).toBundle()
        EditFeature.SPEED -> R.id.speed_bottom_destination to SpeedArgs(clipKey).toBundle()
        EditFeature.CANVAS -> R.id.canvas_bottom_destination to TrimNavArgs(clipKey).toBundle()
        EditFeature.CROP -> R.id.crop_bottom_destination to CropBottomFragmentArgs(clipKey).toBundle()
        EditFeature.BACKGROUND -> R.id.background_bottom_destination to BackgroundNavArgs(clipKey).toBundle()
        EditFeature.EFFECT -> R.id.effect_bottom_destination to EffectNavArgs().toBundle()
        else -> null
    }

    /**
     * The text panel's arguments: the text with key textKey ("" for a new text at the playhead),
     * opened on page currentItem (0 the keyboard, 1 fonts, 2 colour and outline, 3 spacing).
     */
    fun textArgs(textKey: String, currentItem: Int): Bundle = Bundle().apply {
        putString("text_params_key", textKey)
        putInt("current_item", currentItem)
    }

    /**
     * The sticker panel's arguments: the sticker with key stickerKey ("" adds new stickers),
     * groupName the pack to show first.
     */
    fun stickerArgs(stickerKey: String, groupName: String? = null): Bundle = Bundle().apply {
        putString("sticker_params_key", stickerKey)
        putString("group_name", groupName)
    }

    /**
     * The sticker and text hub's arguments: titleRes names its step in the undo history;
     * stickerPack, when set, opens the sticker panel on that pack at once.
     */
    fun stickerTextArgs(titleRes: Int, stickerPack: String? = null): Bundle =
        StickerTextFragmentArgs(stickerPack, titleRes).toBundle()

    fun open(
        navController: NavController,
        feature: EditFeature,
        clipKey: String,
        image: Boolean = false,
        transition: String = "None"
    ) {
        val (id, args) = destinationOf(feature, clipKey, image, transition) ?: return
        navController.navigate(id, args)
    }
}
