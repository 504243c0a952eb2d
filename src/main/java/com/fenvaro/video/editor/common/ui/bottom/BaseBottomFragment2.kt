package com.fenvaro.video.editor.common.ui.bottom

import androidx.navigation.fragment.findNavController

/**
 * A bottom panel whose edit is kept when it is left (written: the first commit names it as the
 * transition panel's base): back and the confirm button both go to [onConfirmClick], which records
 * the edit and leaves the panel.
 */
abstract class BaseBottomFragment2 : BaseBottomFragment() {

    /** Keeps the panel's edit and leaves it (default: back to the previous panel). */
    override fun onConfirmClick() {
        findNavController().popBackStack()
    }

    override fun onBackPressed() = onConfirmClick()
}
