package jalnetro

import app.layer.MediaClip
import app.video.key.HistoryKey
import com.fenvaro.video.editor.controller.VideoEditor
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

/** Undo of a picture-in-picture edit: the editor gets its own copy of the recorded clip. */
class StickerExecutorTest {
    @Test
    fun undoingARemoveAgain_bringsBackTheClipAsRecorded() {
        val pushed = mutableListOf<PipCommand>()
        val editor = Proxy.newProxyInstance(VideoEditor::class.java.classLoader, arrayOf(VideoEditor::class.java)) { _, method, args ->
            if (method.name == "pushSticker") pushed += args[0] as PipCommand
            null
        } as VideoEditor
        val key = HistoryKey()
        val executor = StickerExecutor(PipCommand(key, EditCommand.ActionType.RemoveAction, MediaClip(key, "/sdcard/a.mp4", 1, engineStartTime = 2000L)))

        executor.revert(editor)
        // The editor places the overlay it was given (as AddCallback does), then the step is undone again.
        pushed[0].data.startTime = 9000L
        executor.revert(editor)

        assertEquals(EditCommand.ActionType.AddAction, pushed[1].action)
        assertEquals(2000L, pushed[1].data.startTime)
    }
}
