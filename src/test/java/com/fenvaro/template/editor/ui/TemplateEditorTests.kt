package com.fenvaro.template.editor.ui

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import editor.engine.EngineManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.waitFor
import java.io.File

/**
 * The template editors' tests' shared steps: starting an editor screen, answering its media picker,
 * a list's rows, and releasing the engine after a test (waits: testsupport.waitFor).
 */

/** The row at [position], once the list has laid it out. */
fun RecyclerView.holderAt(position: Int): RecyclerView.ViewHolder {
    waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!
}

/** Starts an editor screen with the intent the app gives it: the activity and its template view model. */
fun <A : FragmentActivity> startEditor(type: Class<A>, intent: Intent): Pair<A, TemplateEditorViewModel> {
    val activity = Robolectric.buildActivity(type, intent).setup().get()
    return activity to ViewModelProvider(activity)[TemplateEditorViewModel::class.java]
}

/** A picture as the media picker hands it back. */
fun pickedPicture(file: File) =
    ResItemWrapper(ImageItem().apply { setId(-1); setPath(file.path); setMimeType("image/png") })

/**
 * Waits for the media picker [activity] starts and answers it with [pictures] (its
 * "key_selected_res_items"); returns the picker's intent.
 */
fun answerPicker(activity: Activity, pictures: List<File>): Intent {
    waitFor("the picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
    val pick = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(
        pick.intent, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra("key_selected_res_items", ArrayList(pictures.map { pickedPicture(it) })),
    )
    return pick.intent
}

/** After a test, as an editor's finish() does: the template leaves the engine, then the engine is released. */
fun releaseEditor(viewModel: TemplateEditorViewModel?) {
    viewModel?.releaseTemplate()
    EngineManager.release()
}

/**
 * A 160x120 clip in three upright stripes, red (x 0..39), green (40..119) and blue (120..159),
 * [seconds] long with a 440 Hz tone; a picture of the same stripes when [name] ends in .png.
 */
fun stripedMedia(dir: File, name: String, seconds: Int = 3): File {
    dir.mkdirs()
    val out = File(dir, name)
    val picture = name.endsWith(".png")
    val cmd = mutableListOf("ffmpeg", "-y", "-hide_banner", "-loglevel", "error", "-f", "lavfi", "-i",
        "color=c=0x00FF00:s=160x120:r=25:d=$seconds,drawbox=x=0:y=0:w=40:h=120:c=0xFF0000:t=fill,drawbox=x=120:y=0:w=40:h=120:c=0x0000FF:t=fill")
    if (picture) cmd.addAll(listOf("-frames:v", "1"))
    else cmd.addAll(listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", "-c:a", "aac", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest"))
    cmd.add(out.absolutePath)
    val p = ProcessBuilder(cmd).redirectErrorStream(true).start()
    val log = p.inputStream.bufferedReader().readText()
    check(p.waitFor() == 0 && out.length() > 0) { "ffmpeg could not make $name: $log" }
    return out
}
