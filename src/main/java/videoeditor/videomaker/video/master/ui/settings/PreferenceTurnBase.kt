/*
 * Makes a Preference that always renders with R.layout.videomaker_preference_layout: each of the
 * four constructors forwards to the matching Preference constructor, then swaps in that layout.
 */
package videoeditor.videomaker.video.master.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import videoeditor.videomaker.video.master.R

class PreferenceTurnBase : Preference {
    /**
     * Setting the layout after super returns overrides any layout that the XML attributes or a
     * default style chose.
     */
    constructor(context: Context) : super(context) {
        setLayoutResource(R.layout.videomaker_preference_layout)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayoutResource(R.layout.videomaker_preference_layout)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayoutResource(R.layout.videomaker_preference_layout)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setLayoutResource(R.layout.videomaker_preference_layout)
    }
}
