package net.fenvaro.android.xmlparser.gift

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import promo.AppUtils
import videoeditor.videomaker.video.master.R

/** The recommend page: the promoted apps of the cross-promotion list, each opening its store page. */
class GiftWithGameActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift)
        val apps = AppUtils.mediaApps
        val list = findViewById<ListView>(R.id.gift_list)
        findViewById<TextView>(R.id.gift_empty).visibility = if (apps.isEmpty()) View.VISIBLE else View.GONE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, apps.map { it.title })
        list.setOnItemClickListener { _, _, position, _ ->
            try {
                // The click position indexes the same apps list the adapter was built from, so
                // each row maps to its own app. With no app to handle market links, the tap does
                // nothing.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${apps[position].packageName}")))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }
}
