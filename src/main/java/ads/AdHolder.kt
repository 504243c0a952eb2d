package ads

import android.view.View

/** A loaded ad and the view that shows it. */
class AdHolder(val view: View)
