/*
 * A media cell that adds nothing to the shared thumbnail, badge and selection binding.
 */
package app.gallery.holder

import android.view.View
import app.ui.callback.MediaHoldListener

class DefaultMediaViewHolder(
    itemView: View,
    mediaHoldListener: MediaHoldListener,
) :
    MediaViewHolder(itemView, mediaHoldListener)
