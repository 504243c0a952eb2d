/*
 * Icons of the template screens: the favourites tab's heart and the detail feed's like button.
 */
package res

import resources.R

object DrawableIds {
    /**
     * These two ids come from resources.R. Every id below comes from
     * videoeditor.videomaker.video.master.R, a different R class.
     */
    @JvmField val tabIcon = R.drawable.template_ic_tab_favorite
    @JvmField val likeIcon = R.drawable.template_ic_like

    // The music selector's rows.
    @JvmField val icPlaying = videoeditor.videomaker.video.master.R.drawable.music_ic_playing
    @JvmField val icPaused = videoeditor.videomaker.video.master.R.drawable.music_ic_paused
    @JvmField val icDefaultCover = videoeditor.videomaker.video.master.R.drawable.music_ic_default_cover
    @JvmField val icDownload = videoeditor.videomaker.video.master.R.drawable.music_ic_download
    @JvmField val coverPlaceholder = videoeditor.videomaker.video.master.R.drawable.music_cover_placeholder
    /**
     * Several fields repeat a drawable. defaultCover and icMusicItem equal icDefaultCover,
     * playingIcon and pausedIcon equal icPlaying and icPaused, and imgDefaultCover equals
     * coverPlaceholder. Renaming one of these drawables means updating every field that uses it.
     */
    @JvmField val defaultCover = videoeditor.videomaker.video.master.R.drawable.music_ic_default_cover
    @JvmField val playingIcon = videoeditor.videomaker.video.master.R.drawable.music_ic_playing
    @JvmField val pausedIcon = videoeditor.videomaker.video.master.R.drawable.music_ic_paused
    /**
     * The like button's two states for a song row: selected and normal.
     */
    @JvmField val icLikeSelected = videoeditor.videomaker.video.master.R.drawable.music_ic_like_selected
    @JvmField val icLikeNormal = videoeditor.videomaker.video.master.R.drawable.music_ic_like_normal
    @JvmField val icMusicItem = videoeditor.videomaker.video.master.R.drawable.music_ic_default_cover
    @JvmField val imgDefaultCover = videoeditor.videomaker.video.master.R.drawable.music_cover_placeholder
}
