/*
 * Icons of the template screens: the favourites tab's heart and the detail feed's like button.
 */
package res

import resources.R

object DrawableIds {
    @JvmField val tabIcon = R.drawable.template_ic_tab_favorite
    @JvmField val likeIcon = R.drawable.template_ic_like
}
