package videoeditor.videomaker.video.master.ui.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import videoeditor.videomaker.video.master.R

/**
 * The home screen's category tab: the shop's departments (stickers, posters, splicing layouts,
 * backgrounds) as a grid of cards; a tap opens that department's shop screen in the light
 * ("white") style of the home screen.
 */
class ShopCategoryFragment : Fragment() {

    /** One department: its title, its card picture, the shop screen that sells it and the group it lists (none: all). */
    data class Category(@StringRes val title: Int, @DrawableRes val cover: Int, val activity: String, val group: String? = null)

    private var binding: Views? = null

    /** The tab's strip (or grid) and pager (fragment_shop_photo_category). */
    private class Views(val root: View) {
        val recyclerView: RecyclerView = root.findViewById(R.id.photo_category_list)
        val viewPager: ViewPager2 = root.findViewById(R.id.photo_category_pager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = Views(inflater.inflate(R.layout.fragment_shop_photo_category, container, false))
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // The departments are one page: the grid fills the tab, the pager is not used.
        b.viewPager.visibility = View.GONE
        b.recyclerView.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        b.recyclerView.adapter = CoverGridAdapter<Category>(
            title = { getString(it.title) },
            cover = { it.cover },
            onClick = { category, _ -> open(category) }
        ).apply { items = CATEGORIES }
    }

    private fun open(category: Category) {
        val intent = Intent().setClassName(requireContext(), category.activity)
        intent.putExtra("key-background-type", 0)
        intent.putExtra("key_shop_style_type", "white")
        category.group?.let { intent.putExtra("groupName", it) }
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val SPAN_COUNT = 2
        private const val SHOP = "com.fenvaro.lib.photos.stickershop.activity."

        @JvmField
        val CATEGORIES = listOf(
            Category(R.string.shop_category_stickers, R.drawable.shop_category_stickers, SHOP + "StickerShopActivity"),
            // The poster shop lists one poster group, named "posterCollage" + picture count as the shop's
            // poster tab names them (collage.PicOption); the home has no pictures yet: the two-picture one.
            Category(R.string.shop_category_posters, R.drawable.shop_category_posters, SHOP + "PosterShopActivity", "posterCollage2"),
            // The splicing shop lists one splicing group too ("splicingCollage" + picture count, as the layouts
            // panel names them): the one the server serves, of three pictures.
            Category(R.string.shop_category_splicing, R.drawable.shop_category_splicing, SHOP + "SplicingShopActivity", "splicingCollage3"),
            Category(R.string.shop_category_backgrounds, R.drawable.shop_category_backgrounds, SHOP + "FreeBackgroundActivity"),
        )

        @JvmStatic
        fun newInstance(): ShopCategoryFragment = ShopCategoryFragment()
    }
}
