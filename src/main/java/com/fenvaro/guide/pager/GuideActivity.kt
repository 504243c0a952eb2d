/*
 * Shows a paged guide whose pages come from the launching intent, and closes itself with RESULT_OK
 * once the user steps past the last page. onCreate reads the extras and hands the page list to
 * PageAdapter. It then ties the button's label and action to the pager's position, both measured
 * against the same configs list.
 */
package com.fenvaro.guide.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.guide.pager.data.GuideConfig
import com.fenvaro.guide.pager.data.ViewConfig

/**
 * The first-use guide: one page per [GuideConfig] ("guide_configs"), each picture shown at the
 * ratio of the [ViewConfig] ("view_configs"). The button pages forward and, on the last page,
 * ends the guide with RESULT_OK.
 */
class GuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        // A missing extra becomes an empty list. The pager then has no pages, and since
        // currentItem 0 is not below size - 1 = -1, the first tap finishes the guide.
        val configs = IntentCompat.getParcelableArrayListExtra(intent, "guide_configs", GuideConfig::class.java)
            ?: arrayListOf()
        val viewConfig = IntentCompat.getParcelableExtra(intent, "view_configs", ViewConfig::class.java)
        val pager = findViewById<ViewPager2>(R.id.guide_pager)
        val next = findViewById<Button>(R.id.guide_next)
        pager.adapter = PageAdapter(configs, viewConfig)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // With three pages, position 2 is the last (2 >= 3 - 1), so the button reads
                // guide_start; positions 0 and 1 read guide_next.
                next.setText(if (position >= configs.size - 1) R.string.guide_start else R.string.guide_next)
            }
        })
        next.setOnClickListener {
            // Before the last page the tap only advances the pager, which then fires
            // onPageSelected and updates the label.
            if (pager.currentItem < configs.size - 1) {
                pager.currentItem = pager.currentItem + 1
            } else {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private class PageAdapter(
        private val configs: List<GuideConfig>,
        private val viewConfig: ViewConfig?,
    ) : RecyclerView.Adapter<PageAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.guide_image)
            val title: TextView = view.findViewById(R.id.guide_title)
            val subTitle: TextView = view.findViewById(R.id.guide_sub_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_guide_page, parent, false))

        override fun getItemCount() = configs.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val config = configs[position]
            holder.image.setImageResource(config.imageResourceId)
            // Without a ViewConfig the image keeps the ratio set in the item layout; with one,
            // e.g. width 16 and height 9, the ratio string becomes "16:9".
            viewConfig?.let {
                (holder.image.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                    "${it.imageRatioWidth}:${it.imageRatioHeight}"
            }
            holder.title.setText(config.titleResId)
            holder.subTitle.text = config.subTitle
            holder.subTitle.visibility = if (config.subTitle == null) View.GONE else View.VISIBLE
        }
    }
}
