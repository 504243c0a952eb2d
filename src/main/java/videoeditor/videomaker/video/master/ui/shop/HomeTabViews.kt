package videoeditor.videomaker.video.master.ui.shop

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import videoeditor.videomaker.video.master.R

/**
 * The views the home screen's shop tabs share: a strip of category titles above a pager whose
 * pages are grids of cover-and-title cards (layout_item_category, layout_item_video_category).
 * The layouts are inflated directly, so the tabs do not need the app's data binding mapper.
 */
internal class CategoryStripAdapter(
    private val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<CategoryStripAdapter.Holder>() {

    class Holder(val titleText: TextView) : RecyclerView.ViewHolder(titleText)

    var titles: List<String> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selected: Int = 0
        set(value) {
            val old = field
            field = value
            notifyItemChanged(old)
            notifyItemChanged(value)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val text = holder.titleText
        text.text = titles[position]
        val isSelected = position == selected
        text.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        text.setTextColor(if (isSelected) Color.BLACK else Color.GRAY)
        text.isSelected = isSelected
        text.setOnClickListener { onSelect(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = titles.size
}

/** A grid of cards, each with a cover (a URL, file or drawable id for Glide) and a title. */
internal class CoverGridAdapter<T>(
    private val title: (T) -> String,
    private val cover: (T) -> Any?,
    private val onClick: (T, Int) -> Unit
) : RecyclerView.Adapter<CoverGridAdapter.Holder>() {

    class Holder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        val categoryCover: ImageView = view.findViewById(R.id.categoryCover)
        val categoryTitle: TextView = view.findViewById(R.id.categoryTitle)
    }

    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_video_category, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.categoryTitle.text = title(item)
        val image = cover(item)
        if (image != null) Glide.with(holder.categoryCover).load(image).into(holder.categoryCover)
        else { Glide.with(holder.categoryCover).clear(holder.categoryCover); holder.categoryCover.setImageDrawable(null) }
        holder.itemView.setOnClickListener { onClick(item, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}

/** The pager's pages: page i is a grid showing [pages]`[i]` through its own [CoverGridAdapter]. */
internal class GridPagesAdapter<T>(
    private val spanCount: Int,
    private val newAdapter: (page: Int) -> CoverGridAdapter<T>
) : RecyclerView.Adapter<GridPagesAdapter.Holder>() {

    class Holder(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    var pages: List<List<T>> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val list = RecyclerView(parent.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        list.layoutManager = GridLayoutManager(parent.context, spanCount)
        return Holder(list)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val adapter = newAdapter(position)
        adapter.items = pages[position]
        holder.list.adapter = adapter
    }

    override fun getItemCount(): Int = pages.size
}

/** Joins a title strip and a pager: a tap on a title turns the page, a turned page marks its title. */
internal fun bindStripToPager(strip: RecyclerView, stripAdapter: CategoryStripAdapter, pager: ViewPager2) {
    strip.layoutManager = LinearLayoutManager(strip.context, LinearLayoutManager.HORIZONTAL, false)
    strip.adapter = stripAdapter
    pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            stripAdapter.selected = position
            strip.scrollToPosition(position)
        }
    })
}
