package editor.audio

import app.ui.binding.ItemBinding

/**
 * RemoveMarkerDialog's names for ItemBinding's views (the layout's generic names): the button is
 * the pro "continue" choice, the second picture the recommended-plan badge beside it.
 */
internal val ItemBinding.proConfirmContinueButton get() = button
internal val ItemBinding.recommendSkuImageView get() = imageTwo
