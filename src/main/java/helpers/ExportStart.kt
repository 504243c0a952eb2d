package helpers

import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel

/**
 * Starts the count of an export over [tasks] (the GIF editor's Done, before it opens the
 * transcode screen, which runs the tool's action over the view model's cloned items): the
 * transcode screen's totals start from these items, with nothing skipped and no progress yet.
 */
fun startExport(viewModel: VideoToolViewModel, tasks: List<MediaItem2>) {
    viewModel.skippedItems.value = ArrayList()
    viewModel.totalCount.value = tasks.size
    viewModel.progress.value = 0
}
