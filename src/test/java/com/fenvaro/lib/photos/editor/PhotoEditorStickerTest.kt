package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors

/** The sticker panel: a sticker picked in the sticker shop goes on the picture and into the saved file. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorStickerTest {

    @Test
    fun shopSticker_isPlacedInTheMiddleOfTheSavedPicture() {
        val editor = PhotoEditors.open(PhotoEditors.plain("sticker-base.jpg", 600, 600, Color.RED, Bitmap.CompressFormat.JPEG))

        editor.findViewById<View>(R.id.editor_sticker).performClick()
        val tabs = editor.findViewById<RecyclerView>(R.id.sticker_recycler)
        tabs.measure(0, 0); tabs.layout(0, 0, 1080, 200)
        assertEquals(3, tabs.adapter!!.itemCount)
        tabs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val shop = shadowOf(editor).nextStartedActivityForResult
        assertEquals("com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity", shop.intent.component?.className)
        assertTrue(shop.intent.getBooleanExtra(util.ShopPrefs.KEY_PICK_MODE, false))

        // The shop hands back the picked sticker's file.
        val sticker = PhotoEditors.plain("sticker.png", 100, 50, Color.GREEN)
        shadowOf(editor).receiveResult(shop.intent, Activity.RESULT_OK, Intent().putExtra(util.ShopPrefs.KEY_SELECT_PATH, sticker))
        assertEquals(1, editor.stickers.size)

        val saved = PhotoEditors.saved(editor)
        assertEquals(600, saved.width)
        // A third of the width (200 x 100) in the middle is the sticker; the rest is the picture.
        val middle = saved.getPixel(300, 300)
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 200 && Color.red(middle) < 60)
        val outside = saved.getPixel(300, 200)
        assertTrue(Integer.toHexString(outside), Color.red(outside) > 200 && Color.green(outside) < 60)
    }
}
