/*
 * Extends the detail bottom bar with favorite, restore, unlock, edit-ad and rotate controls, and
 * looks their views up in the layout that getLayoutID names. The mRecycled and mPrivated setters
 * switch the bar to a restore-only or unlock-only set of actions by hiding the others. The
 * mFavorited setter keeps the favorite icon's selected state in step with the flag. Clicks on the
 * extra layouts are forwarded to mCallback. Edit-ad visibility is set from orientation at
 * inflation and can later be changed by the hide and post methods.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import resources.DrawableIds
import resources.ResourceIds
import resources.ViewIds

open class GalleryDetailBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DetailBottomControlBar(context, attrs, defStyleAttr) {
    /**
     * These lookups run after the superclass constructor, so the layout must already be inflated
     * by then; a layout without any of these ids makes construction fail on the non-null types.
     */
    val mFavoriteLayout: ViewGroup = findViewById(ViewIds.favoriteLayout)
    private val mFavoriteView: View = findViewById(ViewIds.favoriteView)
    val mRestoreLayout: ViewGroup = findViewById(ViewIds.restoreLayout)
    val mUnlockLayout: ViewGroup = findViewById(ViewIds.unlockLayout)
    private val mEditAdLayout: ViewGroup = findViewById(ViewIds.editAdLayout)
    private val mRotateIcon: ImageView = findViewById(ViewIds.rotateIcon)
    override fun getLayoutID(): Int {
        return ResourceIds.galleryDetailBottomControlBar
    }

    /**
     * Setting true shows restore and hides favorite, share, edit and more. Setting false only
     * stores the flag and leaves every view as it was.
     */
    var mRecycled = false
        set(value) {
            field = value
            if (value) {
                mRestoreLayout.visibility = View.VISIBLE
                mFavoriteLayout.visibility = View.GONE
                mShareLayout.visibility = View.GONE
                mEditLayout.visibility = View.GONE
                mMoreLayout.visibility = View.GONE
            }
        }

    /**
     * Unlike mRecycled, this leaves the more layout visible. Setting false restores nothing.
     */
    var mPrivated = false
        set(value) {
            field = value
            if (value) {
                mUnlockLayout.visibility = View.VISIBLE
                mFavoriteLayout.visibility = View.GONE
                mShareLayout.visibility = View.GONE
                mEditLayout.visibility = View.GONE
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Orientation is checked only once, at inflation, so later configuration changes on the
        // same instance do not update this layout.
        if (isLandscape(context)) {
            mEditAdLayout.visibility = View.VISIBLE
        } else {
            mEditAdLayout.visibility = View.GONE
        }
    }

    init {
        // The toggle goes through the mFavorited setter, so the icon's selected state changes
        // before onModeChanged receives the new value.
        mFavoriteLayout.setOnClickListener {
            mFavorited = !mFavorited
            mCallback?.onModeChanged(mFavorited)
        }
        // Restore, unlock and edit-ad clicks reuse the callback methods onItemsChanged, onCancel
        // and onSelectionEnd; what each one does depends on the callback implementation.
        mRestoreLayout.setOnClickListener {
            mCallback?.onItemsChanged()
        }
        mUnlockLayout.setOnClickListener {
            mCallback?.onCancel()
        }
        mEditAdLayout.setOnClickListener {
            mCallback?.onSelectionEnd()
        }
    }

    var mFavorited = false
        set(value) {
            field = value
            mFavoriteView.isSelected = value
        }

    /**
     * The change is posted to mEditAdIcon, so it runs on the UI thread after work that is already
     * queued, not immediately.
     */
    fun postEditAdVisibility(isAd: Boolean) {
        mEditAdIcon.post { applyEditAdVisibility(isAd) }
    }

    private fun applyEditAdVisibility(isAd: Boolean) {
        if (isAd) {
            mEditAdIcon.visibility = View.VISIBLE
        } else {
            mEditAdIcon.visibility = View.GONE
        }
    }

    fun setRotateIcon(rotateDrawable: Drawable) {
        mRotateIcon.setImageDrawable(rotateDrawable)
    }

    fun resetRotateIcon() {
        mRotateIcon.setImageResource(DrawableIds.rotate)
    }

    /**
     * This reuses mRotateIcon, so the unlock drawable replaces the rotate image until
     * resetRotateIcon sets the rotate resource again.
     */
    fun setUnlockIcon(unLockDrawable: Drawable) {
        mRotateIcon.setImageDrawable(unLockDrawable)
    }

    /**
     * This overrides the landscape choice made in onFinishInflate.
     */
    fun hideEditAdLayout(){
        mEditAdLayout.visibility = View.GONE
    }
    fun hideEditLayout(){
        mEditLayout.visibility = View.GONE
    }

    fun showEditLayout(){
        mEditLayout.visibility = View.VISIBLE
    }

    fun isLandscape(context: Context) : Boolean{
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

}
