package com.fenvaro.template.editor.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import editor.engine.EngineManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The template editors' tests' shared steps: starting an editor screen, answering its media picker,
 * waiting on the main looper, a list's rows, and releasing the engine after a test.
 */

/** Idles the main looper (advancing its clock) until [check] holds; fails after [seconds]. */
fun waitFor(what: String, seconds: Int = 20, check: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!check()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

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
