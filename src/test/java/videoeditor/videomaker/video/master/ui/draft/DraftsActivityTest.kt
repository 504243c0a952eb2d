/*
 * Tests the drafts screen against the app's draft table. Each test starts from an empty table,
 * inserts drafts with save, opens DraftsActivity and uses waitFor until the list shows them,
 * because the list fills asynchronously. Confirmations go through the latest dialog's positive
 * button, throttled taps are spaced by pastThrottle, and permission prompts are answered by
 * answerPermissions with the result the system would send. After each test clearDrafts empties the
 * table again, since the database is shared across the JVM.
 */
package videoeditor.videomaker.video.master.ui.draft

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.VideoEditorActivity
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.Draft
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import videoeditor.videomaker.video.master.R
import testsupport.waitFor
import testsupport.startAppWithPermissions
import helper.PermissionHelper
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

/** The drafts screen over drafts saved in the app's draft table. */
@RunWith(RobolectricTestRunner::class)
class DraftsActivityTest {
    /**
     * Getters, not stored values: the application and database are looked up again on every use
     * rather than kept from the first.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance(app).draftDao()

    /**
     * Only drafts of Draft.CURRENT_VERSION are returned, cast to a typed list.
     */
    @Suppress("UNCHECKED_CAST")
    private fun stored(): List<Draft> = runBlocking { dao.getAllDraft(Draft.CURRENT_VERSION) as List<Draft> }

    @Before
    fun setUp() {
        // The table is emptied after the app is started, so the database used is the one the
        // started app sees.
        startAppWithPermissions()
        // The table is the process's one database: start each test from no drafts.
        clearDrafts()
    }

    /** Leaves no drafts behind for the next test in this JVM. */
    @After
    fun clearDrafts() = runBlocking<Unit> { dao.deleteDrafts(stored()) }

    /**
     * Each time becomes a draft's latestTime and the number in its title and path; the returned
     * list is the table after the inserts, with ids the database assigned.
     */
    private fun save(vararg times: Long): List<Draft> = runBlocking {
        times.forEach { dao.insertDraft(Draft(title = "draft $it", firstMediaPath = "/sdcard/$it.mp4", latestTime = it)) }
        stored()
    }

    /** Idles the main looper (frames, the 250 ms panel animation, the throttle's 300 ms) until check holds. */

    /** Lets the click throttle (300 ms of wall and looper time) pass before the next throttled tap. */
    private fun pastThrottle() {
        // 350 ms on each clock leaves 50 ms over the throttle, so the next tap is not dropped.
        Thread.sleep(350)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
    }

    /**
     * Each call builds a new activity through resume; tests keep the instance they get.
     */
    private fun open() = Robolectric.buildActivity(DraftsActivity::class.java).setup().get()

    private fun list(activity: DraftsActivity) = activity.findViewById<RecyclerView>(R.id.drafts_recycler_view)

    /**
     * findViewHolderForAdapterPosition is null until the row is laid out, so callers wait for it
     * first; an unready list fails at the !!.
     */
    private fun item(activity: DraftsActivity, position: Int) =
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView

    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog()
        // Either AlertDialog class is accepted, as both expose a positive button; anything else,
        // including no dialog at all, fails the test.
        when (dialog) {
            is AppCompatAlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> error("no confirm dialog: $dialog")
        }
    }

    @Test
    fun listsSavedDraftsInTwoColumns_andATapOpensTheDraftInTheEditor() {
        save(1_000L, 2_000L, 3_000L)
        val activity = open()
        // Waiting for the third holder as well as the count makes sure the rows are laid out, not
        // just submitted to the adapter.
        waitFor("the drafts screen") { list(activity).adapter?.itemCount == 3 && list(activity).findViewHolderForAdapterPosition(2) != null }
        assertEquals(2, (list(activity).layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.VISIBLE, list(activity).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_text).visibility)

        // The draft at position 1 is read before the tap, so its id can be matched against the one
        // the editor receives.
        val draft = (list(activity).adapter as DraftAdapter).currentList[1]
        item(activity, 1).performClick()
        // peekNextStartedActivity leaves the start queued, so nextStartedActivity below still
        // returns it.
        waitFor("the drafts screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(VideoEditorActivity::class.java.name, editor.component?.className)
        assertEquals(draft.id, IntentCompat.getParcelableExtra(editor, "key_request_draft", Draft::class.java)!!.id)
    }

    @Test
    fun itemMenu_deletesTheDraftAfterConfirming() {
        save(1_000L, 2_000L)
        val activity = open()
        waitFor("the drafts screen") { list(activity).findViewHolderForAdapterPosition(1) != null }
        // The adapter's first item need not be the first saved, so the deletion is checked by this
        // draft's id.
        val draft = (list(activity).adapter as DraftAdapter).currentList[0]

        item(activity, 0).findViewById<View>(R.id.menuButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, stored().size) // nothing goes before the confirmation
        confirm()
        waitFor("the drafts screen") { list(activity).adapter?.itemCount == 1 }
        assertEquals(1, stored().size)
        // The deleted id is gone, and the one remaining draft is the other.
        assertTrue(stored().none { it.id == draft.id })
    }

    @Test
    fun selectionMode_deletesTheSelectedDrafts() {
        // The saved list keeps the table's order of ids for the final comparison.
        val saved = save(1_000L, 2_000L, 3_000L)
        val activity = open()
        waitFor("the drafts screen") { list(activity).findViewHolderForAdapterPosition(2) != null }
        val adapter = list(activity).adapter as DraftAdapter
        val delete = activity.findViewById<View>(R.id.delete_button)

        // A long press opens the selection panel; two taps select two drafts.
        item(activity, 0).performLongClick()
        waitFor("the drafts screen") { activity.findViewById<View>(R.id.selection_layout).visibility == View.VISIBLE }
        // With nothing selected yet, delete starts disabled.
        assertTrue(!delete.isEnabled)
        item(activity, 0).performClick()
        item(activity, 2).performClick()
        // Ids are taken by adapter position, since the list's order need not match the insert
        // order.
        val chosen = setOf(adapter.currentList[0].id, adapter.currentList[2].id)
        assertTrue(delete.isEnabled)

        // The long press and the taps above count against the click throttle; without the wait the
        // delete tap would be refused.
        pastThrottle()
        delete.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirm()
        // Leaving selection mode hides the panel with INVISIBLE, not GONE.
        waitFor("the drafts screen") { adapter.itemCount == 1 && activity.findViewById<View>(R.id.selection_layout).visibility == View.INVISIBLE }
        // The remaining ids are the saved ones minus the two chosen, in the table's order.
        assertEquals(saved.map { it.id }.filterNot { it in chosen }, stored().map { it.id })
    }

    @Test
    fun noDrafts_showsTheEmptyState_andCreateOpensThePicker() {
        val activity = open()
        waitFor("the drafts screen") { activity.findViewById<View>(R.id.empty_text).visibility == View.VISIBLE }
        // While empty, the list is hidden with INVISIBLE and the empty text is shown.
        assertEquals(View.INVISIBLE, list(activity).visibility)

        activity.findViewById<View>(R.id.create_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.fenvaro.video.editor.res.picker.ui.ResPickerActivity", picker.component?.className)
    }

    @Test
    fun createShowsOnlyWhenEmpty_andAfterAnOpenedDraftIsDeletedOpensThePicker() {
        save(1_000L)
        val activity = open()
        val create = activity.findViewById<View>(R.id.create_button)
        waitFor("the drafts screen") { list(activity).findViewHolderForAdapterPosition(0) != null }
        // Create stays GONE while the list has a draft.
        assertEquals(View.GONE, create.visibility)
        item(activity, 0).performClick()
        waitFor("the editor") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(VideoEditorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Back from the editor, the draft is deleted: the empty state's create goes to the picker.
        item(activity, 0).findViewById<View>(R.id.menuButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirm()
        // Deleting the only draft brings back the empty state, with create visible.
        waitFor("the empty state") { create.visibility == View.VISIBLE }
        create.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.fenvaro.video.editor.res.picker.ui.ResPickerActivity", picker.component?.className)
    }

    /** Answers the screen's pending permission request as the system does. */
    private fun answerPermissions(activity: DraftsActivity, result: Int) {
        // The system's permission dialog shows up as an activity started for result; its names are
        // echoed back with one result for each name, under the request's own intent.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { result })
        // A grant is also recorded on the application so later permission checks pass; a denial
        // leaves the earlier denial in place.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*names)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDraftWhosePermissionWasDenied_isNotOpenedByALaterCreate() {
        save(1_000L)
        // Permissions are denied before opening, so tapping the draft has to request them.
        shadowOf(app).denyPermissions(*PermissionHelper.requiredPermissions(app))
        val activity = open()
        val create = activity.findViewById<View>(R.id.create_button)
        waitFor("the drafts screen") { list(activity).findViewHolderForAdapterPosition(0) != null }
        item(activity, 0).performClick()
        answerPermissions(activity, PackageManager.PERMISSION_DENIED)
        // Closes any dialog shown after the denial, so the delete confirmation opened next is the
        // latest one.
        ShadowDialog.getLatestDialog()?.dismiss()

        // The draft is deleted; create is granted the permission and goes to the picker.
        item(activity, 0).findViewById<View>(R.id.menuButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirm()
        waitFor("the empty state") { create.visibility == View.VISIBLE }
        create.performClick()
        // This time the answer is a grant, and the start that follows must be create's picker, not
        // the denied draft's editor.
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.fenvaro.video.editor.res.picker.ui.ResPickerActivity", picker.component?.className)
    }
}
