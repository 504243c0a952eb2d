/*
 * Robolectric tests, with native graphics, that drive PhotoEditorActivity as a user would.
 * PhotoEditors helpers make the test pictures and the start intents, and the tests click tool
 * buttons and panel controls, idling the main looper where fragment changes are posted, before
 * saving. Results are read from pixels of the preview or the saved picture. Most pictures are
 * split into coloured parts, so the place of a colour shows rotation, mirroring and cropping. JPEG
 * sources are checked with loose thresholds (above 200, below 60) rather than exact colours, and
 * panel tests check that confirming keeps an edit in filterEdits while cancelling or discarding
 * leaves the kept ones.
 */
package com.fenvaro.lib.photos.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import collage.process.AspectRatio
import editor.EditorHost
import editor.FilterTypes.FilterId.BRIGHTNESS as BRIGHTNESS_ID
import editor.FilterTypes.FilterId.SKIN_WHITEN as WHITEN_ID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import testsupport.allViews
import testsupport.tapAtPlace
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorActivityTest {

    /** A w x h JPEG: left half red, right half blue. */
    private fun picture(name: String, w: Int, h: Int) = PhotoEditors.redBlue(name, w, h, Bitmap.CompressFormat.JPEG)

    @Test
    fun openedLikeMainActivity_rotateFlipAndSaveWritesTheEditedPicture() {
        // 400 x 200, wider than tall, so a quarter turn shows in the sizes.
        val path = picture("single.jpg", 400, 200)
        val intent = PhotoEditors.singlePicture(path)
        // The intent built as the main screen builds it targets this activity.
        assertEquals(PhotoEditorActivity::class.java.name, intent.component?.className)
        val editor = PhotoEditors.open(intent)
        assertEquals(EditorHost.EditMode.Single, editor.editMode)

        // After rotate and flip, the preview bitmap's sides are swapped to 200 x 400.
        editor.findViewById<android.view.View>(R.id.editor_rotate).performClick()
        editor.findViewById<android.view.View>(R.id.editor_flip).performClick()
        val shown = (editor.findViewById<ImageView>(R.id.editor_preview).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertEquals(200, shown.width)
        assertEquals(400, shown.height)

        val file = PhotoEditors.save(editor)
        // The saved file is named COLLAGE_, then 8 digits, an underscore, 6 digits and .jpg.
        assertTrue(file.name, file.name.matches(Regex("COLLAGE_\\d{8}_\\d{6}\\.jpg")))
        val saved = PhotoEditors.decode(file)
        assertEquals(200, saved.width)
        assertEquals(400, saved.height)
        // Rotated 90° clockwise, the red left half is on top; flipping left-right keeps it there.
        val top = saved.getPixel(100, 50)
        // With the top sample at y 50, this one at y 350 checks each half of the 400 px height.
        val bottom = saved.getPixel(100, 350)
        assertTrue("top should be red: ${Integer.toHexString(top)}", Color.red(top) > 200 && Color.blue(top) < 60)
        assertTrue("bottom should be blue: ${Integer.toHexString(bottom)}", Color.blue(bottom) > 200 && Color.red(bottom) < 60)
    }

    @Test
    fun collageOfThreePicturesSavesAtTheChosenRatio() {
        val paths = (1..3).map { picture("c$it.jpg", 300, 300) }
        // startedBy catches the intent that openCollage launches.
        val intent = PhotoEditors.startedBy { PhotoEditorLauncher.openCollage(it, paths) }
        val editor = PhotoEditors.open(intent)
        assertEquals(EditorHost.EditMode.Collage, editor.editMode)
        assertEquals(3, editor.imageCount)
        // Ratio opens the first commit's ratio list; the last entry is 16:9.
        editor.findViewById<android.view.View>(R.id.editor_ratio).performClick()
        val list = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ratio_list)
        // measure(0, 0) and a 2000 px wide layout make the list create and bind item views.
        // Scrolling to position 8 and laying out again binds that holder, so
        // findViewHolderForAdapterPosition can return it.
        list.measure(0, 0); list.layout(0, 0, 2000, 200)
        list.scrollToPosition(8); list.layout(0, 0, 2000, 200)
        list.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<android.view.View>(R.id.iv_ratio).performClick()
        assertEquals(AspectRatio.SixteenToNine, editor.aspectRatio)

        val saved = PhotoEditors.saved(editor)
        // The 16:9 collage is saved at 1920 x 1080.
        assertEquals(1920, saved.width)
        assertEquals(1080, saved.height)
    }

    @Test
    fun noReadablePicture_closesTheEditor() {
        // Only a path that does not exist is given, with save mode "single".
        val intent = PhotoEditors.startedBy { SaveSettings.Builder(it).setImagePath("/no/such/file.jpg").setSaveMode("single").build().start() }
        val editor = PhotoEditors.open(intent)
        // Without a readable picture the activity finishes itself.
        assertTrue(editor.isFinishing)
    }

    @Test
    fun backWithUnsavedEdits_asksBeforeDiscarding() {
        val path = picture("back.jpg", 100, 100)
        val editor = PhotoEditors.open(path, "white")
        // The flip is an unsaved edit, so back has to ask first.
        editor.findViewById<android.view.View>(R.id.editor_flip).performClick()

        // The first back press keeps the editor open and shows cancelDialog.
        editor.onBackPressed()
        assertTrue(!editor.isFinishing)
        val dialog = editor.cancelDialog!!
        assertTrue(dialog.isShowing)
        // Cancel only closes the dialog.
        dialog.findViewById<android.view.View>(R.id.cancel_operate_cancel).performClick()
        assertTrue(!dialog.isShowing && !editor.isFinishing)

        editor.onBackPressed()
        // Confirming discards the edits and finishes the editor.
        editor.cancelDialog!!.findViewById<android.view.View>(R.id.cancel_operate_confirm).performClick()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun save_showsTheResultScreenWhichSharesThePicture() {
        // TestMediaStore records the rows inserted during the save, which are read below.
        val store = TestMediaStore.install()
        val path = picture("share.jpg", 120, 80)
        val editor = PhotoEditors.open(path)
        val file = PhotoEditors.save(editor)

        val result = editor.saveResultFragment!!
        val view = result.requireView()
        // Once saved, the result screen shows 100% and hides its loading view.
        assertEquals("100%", view.findViewById<android.widget.TextView>(R.id.save_progress_text).text.toString())
        assertEquals(android.view.View.GONE, view.findViewById<android.view.View>(R.id.save_loading).visibility)
        assertEquals(editor.savedUri, result.imageUri)
        // Exactly one MediaStore row is written, and its DATA column holds the saved file's path.
        assertEquals(file.absolutePath, store.rows.single().getAsString(android.provider.MediaStore.MediaColumns.DATA))

        view.findViewById<android.view.View>(R.id.save_share).performClick()
        // Share starts a chooser that wraps an ACTION_SEND of the saved image, with type
        // image/jpeg and savedUri as EXTRA_STREAM.
        val chooser = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        assertEquals(editor.savedUri, send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        // "Next" goes back to editing.
        view.findViewById<android.view.View>(R.id.save_next).performClick()
        assertEquals(null, editor.saveResultFragment)
    }

    @Test
    fun collageBorders_fromTheBorderPanel_frameTheSavedCollage() {
        val paths = (1..2).map { picture("b$it.jpg", 200, 200) }
        val intent = PhotoEditors.startedBy { PhotoEditorLauncher.openCollage(it, paths) }
        val editor = PhotoEditors.open(intent)
        editor.findViewById<android.view.View>(R.id.editor_border).performClick()
        // Clicking the border button adds the panel under the tag "border".
        val panel = editor.supportFragmentManager.findFragmentByTag("border") as com.fenvaro.lib.photos.editor.view.BorderPageFragment
        val outer = panel.requireView().findViewById<android.widget.SeekBar>(R.id.outer_border_seekbar)
        // The outer border starts at 6.
        assertEquals(6, outer.progress)
        // The user drags the outer border to 27 (54 px at preview size, 96 px in the 1920 px output).
        panel.onProgressChanged(outer, 27, true)
        // onProgressChanged is called directly with fromUser true, as SeekBar calls it during a
        // drag, and the label shows the raw value.
        assertEquals("27", panel.requireView().findViewById<android.widget.TextView>(R.id.outer_border_value).text.toString())

        val saved = PhotoEditors.saved(editor)
        assertEquals(1920, saved.width)
        // 54 px at preview size times 1920/1080 gives the 96 px border. x 90 therefore falls in
        // the white border, and x 110 just inside it on the first picture's red half.
        assertEquals(Color.WHITE, saved.getPixel(90, 960))
        val inside = saved.getPixel(110, 960)
        assertTrue(Integer.toHexString(inside), Color.red(inside) > 200 && Color.green(inside) < 60)
    }

    @Test
    fun transformPanel_rotatesResetsAndMirrorsThePicture() {
        val path = picture("tools.jpg", 400, 200)
        val editor = PhotoEditors.open(path)
        val list = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.free_operate_list)
        list.measure(0, 0); list.layout(0, 0, 2000, 200)
        fun tap(index: Int) = list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        fun shown() = (editor.findViewById<ImageView>(R.id.editor_preview).drawable as android.graphics.drawable.BitmapDrawable).bitmap

        // The free-mode tool list has 7 operations, and the taps below use their positions.
        assertEquals(7, list.adapter!!.itemCount)
        tap(1) // rotate right
        assertEquals(200, shown().width)
        tap(4) // reset
        assertEquals(400, shown().width)
        tap(2) // mirror: the blue half comes to the left
        val left = shown().getPixel(50, 100)
        assertTrue(Integer.toHexString(left), Color.blue(left) > 200 && Color.red(left) < 60)
        // These tool clicks count as unsaved edits.
        assertTrue(editor.hasUnsavedEdits())
    }

    /** Opens the adjust panel and waits for its list of adjustments to load. */
    private fun openAdjust(editor: PhotoEditorActivity): com.fenvaro.lib.photos.editor.view.CategoryTuneFragment {
        editor.findViewById<android.view.View>(R.id.editor_adjust).performClick()
        val panel = editor.supportFragmentManager.findFragmentByTag("tune") as com.fenvaro.lib.photos.editor.view.CategoryTuneFragment
        val list = panel.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tune_list)
        // The adjustment list fills asynchronously, so waitFor polls until it holds at least 12
        // entries; then it must hold exactly 12.
        waitFor(10) { list.adapter!!.itemCount >= 12 }
        assertEquals(12, list.adapter!!.itemCount)
        // Laying the list out binds its holders, so positions can be tapped.
        list.measure(0, 0); list.layout(0, 0, 2000, 200)
        return panel
    }

    @Test
    fun adjustPanel_brightnessIsKeptAndSaved_closeWithoutKeepingDiscards() {
        val path = picture("adjust.jpg", 200, 100)
        val editor = PhotoEditors.open(path)

        var panel = openAdjust(editor)
        val view = panel.requireView()
        val list = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tune_list)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // brightness
        assertEquals("Brightness", view.findViewById<TextView>(R.id.tune_name).text.toString())
        val bar = view.findViewById<android.widget.SeekBar>(R.id.tune_seek_bar)
        // The bar's 0..50 covers -100..100 in steps of 4: value = (progress - 25) x 4, so progress
        // 40 gives (40 - 25) x 4 = 60.
        assertEquals(50, bar.max)
        assertEquals(25, bar.progress) // 0 sits in the middle of -100..100
        bar.progress = 40 // the user drags to +60
        // Setting progress in code does not reach the panel's touch callbacks, so
        // onStopTrackingTouch is called by hand to apply the value.
        panel.onStopTrackingTouch(bar)
        assertEquals("60", view.findViewById<TextView>(R.id.tune_value).text.toString())
        val previewed = (editor.findViewById<ImageView>(R.id.editor_preview).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // Green is near 0 in the red half, so a value above 50 shows the preview was already
        // lifted.
        assertTrue(Color.green(previewed.getPixel(20, 50)) > 50)

        view.findViewById<android.view.View>(R.id.tune_ok).performClick()
        // Idling lets the posted fragment removal run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, editor.supportFragmentManager.findFragmentByTag("tune"))
        // Confirming keeps exactly one edit, for brightness.
        assertEquals(BRIGHTNESS_ID, editor.filterEdits.single().filterId)

        // A second change, closed without keeping it, is dropped after the user confirms.
        panel = openAdjust(editor)
        val bar2 = panel.requireView().findViewById<android.widget.SeekBar>(R.id.tune_seek_bar)
        panel.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tune_list)
            .findViewHolderForAdapterPosition(2)!!.itemView.performClick() // vividness
        // Vividness is moved to 0 and applied, then the panel is closed without keeping it.
        bar2.progress = 0
        panel.onStopTrackingTouch(bar2)
        panel.requireView().findViewById<android.view.View>(R.id.tune_close).performClick()
        // Closing asks first; confirming in the latest dialog drops the unkept change.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as com.fenvaro.lib.photos.editor.view.LabelDialogFragment
        dialog.findViewById<android.view.View>(R.id.cancel_operate_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the kept brightness edit remains.
        assertEquals(1, editor.filterEdits.size)

        val saved = PhotoEditors.saved(editor)
        // In the 200 x 100 picture, (50,50) lies in the red left half and (150,50) in the blue
        // right half.
        val red = saved.getPixel(50, 50)
        val blue = saved.getPixel(150, 50)
        // +60 brightness lifts the empty channels of the red and blue halves.
        assertTrue(Integer.toHexString(red), Color.red(red) > 200 && Color.green(red) in 50..110)
        assertTrue(Integer.toHexString(blue), Color.blue(blue) > 200 && Color.red(blue) in 50..110)
    }

    @Test
    fun skinPanel_rosyAndWhitenAreKeptOnConfirmAndDroppedOnCancel() {
        // A flat grey of 120 in every channel, so the change to each channel shows directly.
        val path = PhotoEditors.plain("skin.png", 80, 80, Color.rgb(120, 120, 120))
        val editor = PhotoEditors.open(path)

        editor.findViewById<android.view.View>(R.id.editor_skin).performClick()
        var view = editor.supportFragmentManager.findFragmentByTag("skin")!!.requireView()
        view.findViewById<android.widget.SeekBar>(R.id.rosy_seek_bar).progress = 60
        view.findViewById<android.widget.SeekBar>(R.id.whiten_seek_bar).progress = 20
        // Whiten progress 20 is shown as "80 ", trailing space included, and kept as intensity
        // 0.8, as checked further down.
        assertEquals("80 ", view.findViewById<TextView>(R.id.whiten_value).text.toString())
        view.findViewById<android.view.View>(R.id.rosy_whiten_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, editor.supportFragmentManager.findFragmentByTag("skin"))
        // Confirming keeps one edit for rosy and one for whiten.
        assertEquals(2, editor.filterEdits.size)

        // A change that is cancelled leaves the kept levels as they were.
        editor.findViewById<android.view.View>(R.id.editor_skin).performClick()
        view = editor.supportFragmentManager.findFragmentByTag("skin")!!.requireView()
        view.findViewById<android.widget.SeekBar>(R.id.whiten_seek_bar).progress = 0
        // Whiten is moved to 0 and then cancelled.
        view.findViewById<android.view.View>(R.id.rosy_whiten_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The whiten edit still holds the 0.8 kept earlier.
        assertEquals(0.8f, editor.filterEdits.first { it.filterId == WHITEN_ID }.intensity, 0.001f)

        val pixel = PhotoEditors.saved(editor).getPixel(40, 40)
        // Whiter and rosier than the grey it was: red rises most.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > Color.green(pixel) + 10 && Color.green(pixel) > 135)
    }

    /** Drags on the curves view from curve point (x, fromY) to (x, toY), in 0..255 curve units. */
    private fun drag(view: android.view.View, x: Int, fromY: Int, toY: Int) {
        // Converts curve units to view pixels, flipping y because curve value 0 sits at the
        // bottom. On a 510 px view, point (120,120) lands at (240, 270).
        fun at(cx: Int, cy: Int) = floatArrayOf(cx / 255f * view.width, view.height - cy / 255f * view.height)
        val a = at(x, fromY)
        val b = at(x, toY)
        // Down, move and up with event times 0, 10 and 20 ms make one drag.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, a[0], a[1], 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, b[0], b[1], 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, b[0], b[1], 0))
    }

    @Test
    fun curvesPanel_rgbAndRedCurvesAreSaved_cancelGoesBackToTheKeptCurves() {
        val path = PhotoEditors.plain("curves.png", 60, 60, Color.rgb(120, 120, 120))
        val editor = PhotoEditors.open(path)

        editor.findViewById<android.view.View>(R.id.editor_curves).performClick()
        // Idling lets the panel open and show the curves view.
        shadowOf(Looper.getMainLooper()).idle()
        val curves = editor.curvesView
        assertEquals(android.view.View.VISIBLE, curves.visibility)
        // An exact 510 x 510 size makes each curve unit 2 px.
        curves.measure(android.view.View.MeasureSpec.makeMeasureSpec(510, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(510, android.view.View.MeasureSpec.EXACTLY))
        curves.layout(0, 0, 510, 510)
        drag(curves, 120, 120, 180) // the RGB curve lifts 120 to 180
        var panel = editor.supportFragmentManager.findFragmentByTag("curves")!!.requireView()
        // The red tab switches the curve being dragged and shows its indicator.
        panel.findViewById<android.view.View>(R.id.curves_tab_red).performClick()
        assertEquals(android.view.View.VISIBLE, panel.findViewById<android.view.View>(R.id.curves_indicator_red).visibility)
        // For the red channel, 120 becomes 180 under the RGB curve and then 100 under the red
        // curve. Green and blue end at 180, which is what the saved pixel is checked against.
        drag(curves, 180, 180, 100) // then the red curve takes 180 to 100
        panel.findViewById<android.view.View>(R.id.curves_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming hides the curves view.
        assertEquals(android.view.View.GONE, curves.visibility)

        // Opened again, a change that is cancelled leaves the kept curves.
        editor.findViewById<android.view.View>(R.id.editor_curves).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // This drag, 60 to 250 in a second session, is cancelled just below.
        drag(curves, 60, 60, 250)
        panel = editor.supportFragmentManager.findFragmentByTag("curves")!!.requireView()
        panel.findViewById<android.view.View>(R.id.curves_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first table still sends 120 to 100, as the kept curves did, not the cancelled drag.
        assertEquals(100, curves.tables()[0][120])

        val pixel = PhotoEditors.saved(editor).getPixel(30, 30)
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) in 95..105 && Color.green(pixel) in 175..185 && Color.blue(pixel) in 175..185)
    }

    @Test
    fun modeSwitch_reopensTheCollageInFreeMode() {
        val paths = (1..2).map { picture("m$it.jpg", 100, 100) }
        val intent = PhotoEditors.startedBy { PhotoEditorLauncher.openCollage(it, paths) }
        val editor = PhotoEditors.open(intent)
        // The switch opens editTypeDialog, whose collage check marks the mode in use.
        editor.findViewById<android.view.View>(R.id.editor_switch).performClick()
        val dialog = editor.editTypeDialog!!
        assertTrue(dialog.isShowing)
        assertEquals(android.view.View.VISIBLE, dialog.findViewById<android.view.View>(R.id.iv_collage_check).visibility)

        // The mode in use only closes the popup.
        dialog.findViewById<android.view.View>(R.id.id_collage_layout).performClick()
        assertTrue(!dialog.isShowing && !editor.isFinishing)

        editor.findViewById<android.view.View>(R.id.editor_switch).performClick()
        editor.editTypeDialog!!.findViewById<android.view.View>(R.id.id_free_layout).performClick()
        // Choosing free mode finishes this editor and starts another activity. Opening that intent
        // gives Free mode with both pictures.
        assertTrue(editor.isFinishing)
        val next = shadowOf(editor).nextStartedActivity
        val free = PhotoEditors.open(next)
        assertEquals(EditorHost.EditMode.Free, free.editMode)
        assertEquals(2, free.imageCount)
    }

    @Test
    fun posterPanel_copiesMirrorsAndZoomsThePicture() {
        val paths = (1..2).map { picture("p$it.jpg", 200, 200) }
        // Poster mode comes from SaveSettings' save mode "poster".
        val intent = PhotoEditors.startedBy { SaveSettings.Builder(it).setPaths(paths).setSaveMode("poster").build().start() }
        val editor = PhotoEditors.open(intent)
        assertEquals(EditorHost.EditMode.Poster, editor.editMode)
        editor.findViewById<android.view.View>(R.id.editor_poster).performClick()
        val panel = editor.supportFragmentManager.findFragmentByTag("poster") as com.fenvaro.lib.photos.editor.view.LayoutFragment
        val list = panel.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.operate_list)
        // A 3000 px wide layout binds all 8 operation holders.
        list.measure(0, 0); list.layout(0, 0, 3000, 200)
        assertEquals(8, list.adapter!!.itemCount)
        fun tap(index: Int) = list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()

        tap(2) // copy
        assertEquals(3, editor.imageCount)
        tap(3) // flip left/right: the blue half comes to the left
        tap(6) // zoom in
        // One zoom-in step gives a scale of 1.05.
        assertEquals(1.05f, panel.scale, 0.001f)

        val saved = PhotoEditors.saved(editor)
        val left = saved.getPixel(100, 300) // first cell, left part
        assertTrue(Integer.toHexString(left), Color.blue(left) > 200 && Color.red(left) < 60)
        // The copy is made before the flip, and the assertions expect the flip to apply only to
        // the first cell.
        val copy = saved.getPixel(600, 1200) // the copy (third cell, centred in the last row) is not mirrored
        assertTrue(Integer.toHexString(copy), Color.red(copy) > 200 && Color.blue(copy) < 60)
    }

    /** The crop tool: the 1:1 ratio, then mirrored left to right, confirmed. */
    private fun cropSquareMirrored(editor: PhotoEditorActivity) {
        editor.findViewById<android.view.View>(R.id.editor_crop).performClick()
        // Idling lets the crop panel's fragment be added, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val panel = editor.supportFragmentManager.findFragmentByTag("crop")!!.requireView()
        // The radio shows the ratio list.
        panel.findViewById<android.view.View>(R.id.editor_crop_ratio_list_radio).performClick()
        val list = panel.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.editor_crop_ratio_list)
        list.measure(0, 0); list.layout(0, 0, 3000, 200)
        // The third ratio is 1:1; then the picture is mirrored about its vertical axis (left to right).
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.editor_crop_ratio_icon).performClick()
        panel.findViewById<android.view.View>(R.id.editor_crop_vertical_flip).performClick()
        panel.findViewById<android.view.View>(R.id.editor_crop_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming removes the crop fragment.
        assertTrue(editor.supportFragmentManager.findFragmentByTag("crop") == null)
    }

    @Test
    fun cropPanel_squareRatioAndFlipCropTheSavedPicture() {
        val path = picture("crop.jpg", 400, 200)
        val editor = PhotoEditors.open(path)
        cropSquareMirrored(editor)

        val saved = PhotoEditors.saved(editor)
        // A centred square of the 400 x 200 picture spans x 100-300, red for 100-200 and blue for
        // 200-300. Mirrored, the blue goes to the left.
        assertEquals(saved.width, saved.height)
        // The centred square keeps half of each colour; mirrored, blue is now on the left.
        val left = saved.getPixel(saved.width / 4, saved.height / 2)
        val right = saved.getPixel(saved.width * 3 / 4, saved.height / 2)
        assertTrue(Integer.toHexString(left), Color.blue(left) > 200 && Color.red(left) < 60)
        assertTrue(Integer.toHexString(right), Color.red(right) > 200 && Color.blue(right) < 60)
    }

    @Test
    fun cropThenTurn_turnsTheMirroredSquare() {
        val editor = PhotoEditors.open(picture("cropturn.jpg", 400, 200))
        cropSquareMirrored(editor)
        // The turn is applied after the crop, to the mirrored square.
        editor.findViewById<android.view.View>(R.id.editor_rotate).performClick()

        val saved = PhotoEditors.saved(editor)
        assertEquals(saved.width, saved.height)
        // Mirrored, blue was on the left; turned a quarter clockwise, it is on top.
        val top = saved.getPixel(saved.width / 2, saved.height / 4)
        val bottom = saved.getPixel(saved.width / 2, saved.height * 3 / 4)
        assertTrue(Integer.toHexString(top), Color.blue(top) > 200 && Color.red(top) < 60)
        assertTrue(Integer.toHexString(bottom), Color.red(bottom) > 200 && Color.blue(bottom) < 60)
    }

    /** A 400 x 200 picture: top row red | green, bottom row blue | yellow. */
    private fun fourColours(name: String) = PhotoEditors.picture(name, 400, 200) {
        // Red fills everything first, then green, blue and yellow are painted over three quarters.
        val paint = android.graphics.Paint()
        drawColor(Color.RED)
        paint.color = Color.GREEN; drawRect(200f, 0f, 400f, 100f, paint)
        paint.color = Color.BLUE; drawRect(0f, 100f, 200f, 200f, paint)
        paint.color = Color.YELLOW; drawRect(200f, 100f, 400f, 200f, paint)
    }

    @Test
    fun secondCropSession_keepsTheFirstSessionsFlip() {
        val editor = PhotoEditors.open(fourColours("cropflips.png"))
        // After the first session the square holds green | red over yellow | blue.
        cropSquareMirrored(editor)
        // A second session mirrors top to bottom.
        editor.findViewById<android.view.View>(R.id.editor_crop).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = editor.supportFragmentManager.findFragmentByTag("crop")!!.requireView()
        // This second session keeps the square and flips it top to bottom, giving yellow | blue
        // over green | red.
        panel.findViewById<android.view.View>(R.id.editor_crop_horizontal_flip).performClick()
        panel.findViewById<android.view.View>(R.id.editor_crop_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val saved = PhotoEditors.saved(editor)
        assertEquals(saved.width, saved.height)
        // Both flips: yellow comes to the top left, red to the bottom right.
        val topLeft = saved.getPixel(saved.width / 4, saved.height / 4)
        val bottomRight = saved.getPixel(saved.width * 3 / 4, saved.height * 3 / 4)
        assertTrue(Integer.toHexString(topLeft), Color.red(topLeft) > 200 && Color.green(topLeft) > 200 && Color.blue(topLeft) < 60)
        assertTrue(Integer.toHexString(bottomRight), Color.red(bottomRight) > 200 && Color.green(bottomRight) < 60 && Color.blue(bottomRight) < 60)
    }

    @Test
    fun cropPanelAfterATurn_showsTheKeptCropsFlip() {
        val editor = PhotoEditors.open(fourColours("cropturnshown.png"))
        cropSquareMirrored(editor)
        editor.findViewById<android.view.View>(R.id.editor_rotate).performClick()
        // The crop panel is reopened after the turn, and its view is read below.
        editor.findViewById<android.view.View>(R.id.editor_crop).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val view = editor.cropImageView
        // The crop view is drawn into a bitmap to read what it shows.
        val shown = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(android.graphics.Canvas(it)) }
        // The kept square spans the turned picture's width about the view's centre; mirrored, then turned a
        // quarter clockwise (as saved), yellow is at its top left.
        val quarter = minOf(view.width.toFloat() / view.imageBitmap.width, view.height.toFloat() / view.imageBitmap.height) * view.imageBitmap.width / 4
        // quarter is a quarter of the picture's width at the view's fit scale (the smaller of the
        // two ratios), so centre minus quarter falls in the square's top-left quarter. Green | red
        // over yellow | blue, turned clockwise, brings yellow from the bottom left to the top
        // left.
        val topLeft = shown.getPixel((view.width / 2 - quarter).toInt(), (view.height / 2 - quarter).toInt())
        assertTrue(Integer.toHexString(topLeft), Color.red(topLeft) > 200 && Color.green(topLeft) > 200 && Color.blue(topLeft) < 60)
    }

    /**
     * The narrow 360 x 640 dp screen keeps the tool row from fitting, so the row has to scroll.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun cropPanel_flipVWordTurnsThePictureUpsideDown_asTheToolRowsFlipVertical() {
        val editor = PhotoEditors.open(fourColours("cropflipword.png"))
        // The tool row is scrolled until Crop is whole on screen, as a finger would.
        editor.findViewById<android.view.View>(R.id.editor_crop).let { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true) }
        tapAtPlace(editor.findViewById(R.id.editor_crop))
        val panel = editor.supportFragmentManager.findFragmentByTag("crop")!!.requireView()
        // Free ratio is chosen, so the whole picture is kept rather than a square.
        tapAtPlace(panel.findViewById(R.id.editor_crop_free_ratio))
        // Exactly one shown TextView reads "Flip V".
        tapAtPlace(allViews(panel).filterIsInstance<TextView>().single { it.isShown && it.text == "Flip V" })
        tapAtPlace(panel.findViewById(R.id.editor_crop_confirm))

        // Upside down (as the tool row's "Flip vertical" does): blue | yellow on top, red | green below.
        val saved = PhotoEditors.saved(editor)
        val topLeft = saved.getPixel(saved.width / 4, saved.height / 4)
        // Blue is alone above 200 in the top-left quarter, which means the picture was turned
        // upside down rather than mirrored.
        assertTrue(Integer.toHexString(topLeft), Color.blue(topLeft) > 200 && Color.red(topLeft) < 60 && Color.green(topLeft) < 60)
    }

    @Test
    fun skinPanel_afterTheAdjustPanelWasConfirmed_takesTheSliders() {
        val editor = PhotoEditors.open(PhotoEditors.plain("skin2.png", 80, 80, Color.rgb(120, 120, 120)))
        // The brightness change is made and confirmed in the adjust panel first.
        val panel = openAdjust(editor)
        val tune = panel.requireView()
        tune.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tune_list).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val bar = tune.findViewById<android.widget.SeekBar>(R.id.tune_seek_bar)
        bar.progress = 40
        panel.onStopTrackingTouch(bar)
        tune.findViewById<android.view.View>(R.id.tune_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        editor.findViewById<android.view.View>(R.id.editor_skin).performClick()
        val view = editor.supportFragmentManager.findFragmentByTag("skin")!!.requireView()
        view.findViewById<android.widget.SeekBar>(R.id.rosy_seek_bar).progress = 60
        view.findViewById<android.widget.SeekBar>(R.id.whiten_seek_bar).progress = 20
        view.findViewById<android.view.View>(R.id.rosy_whiten_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Three edits means brightness plus rosy plus whiten: confirming the skin panel adds to
        // the kept adjust edit rather than replacing it.
        assertEquals(3, editor.filterEdits.size)
    }
}
