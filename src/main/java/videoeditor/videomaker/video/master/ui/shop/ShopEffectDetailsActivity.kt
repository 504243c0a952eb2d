package videoeditor.videomaker.video.master.ui.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.fenvaro.video.editor.data.source.VideoEffectRepository
import config.EditorConfig
import fenvaro.iab.lib.vip.VipPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import videoeditor.videomaker.video.master.R

/**
 * The effect shop page of one effect group: the group's effects in a grid (EffectListFragment),
 * and above it the chosen effect with what can be done with it. A VIP effect asks a user who is
 * not VIP to unlock it (the VIP page); an effect whose files are not here is downloaded (the
 * download worker); a downloaded one is used: the page closes and hands the effect back
 * ([EXTRA_EFFECT_ID], [EXTRA_EFFECT_PATH]). The catalog is refreshed from the server when the page
 * opens; a banner is offered to users who are not VIP.
 *
 * editorConfig and uiExtension are injected by the app's component (ShopEffectDetailsActivityInjector).
 */
class ShopEffectDetailsActivity : InjectableShopEffectDetailsActivity() {

    @JvmField
    var editorConfig: EditorConfig? = null

    @JvmField
    var uiExtension: UiExtension? = null

    private lateinit var repository: VideoEffectRepository
    private lateinit var viewModel: EffectViewModel

    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var actionButton: Button
    private lateinit var adsFrame: FrameLayout

    /** The effect shown above the grid (the first of the group until one is tapped). */
    var selectedEffect: CoEffect? = null
        private set

    private var groupId: Long = NO_GROUP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = editorConfig
        groupId = intent?.getLongExtra(EXTRA_GROUP_ID, NO_GROUP) ?: NO_GROUP
        // Without a group or the editor's settings there is nothing to show.
        if (config == null || groupId == NO_GROUP) {
            finish()
            return
        }
        setContentView(R.layout.activity_shop_effect_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra(EXTRA_GROUP_TITLE) ?: getString(R.string.shop_effect_title)
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { finish() }
        iconView = findViewById(R.id.effect_details_icon)
        titleView = findViewById(R.id.effect_details_title)
        actionButton = findViewById(R.id.effect_details_action)
        adsFrame = findViewById(R.id.effect_details_ads)
        actionButton.setOnClickListener { selectedEffect?.let(::onAction) }

        repository = EffectShopViewModels.repository(this, config)
        viewModel = ViewModelProvider(this, EffectShopViewModels.factory(application, repository))[EffectViewModel::class.java]

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.effect_list_container, EffectListFragment.newInstance(groupId))
                .commitNow()
        }
        showSelected()
        // The catalog is brought up to date in the background; the grid follows the tables.
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching { repository.fetchAndSyncGroups() }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getGroupEffects(groupId, true).collect { effects -> onEffects(effects) }
            }
        }
        if (!isVip()) {
            uiExtension?.loadBanner(application, this, adsFrame, lifecycle)
        } else {
            adsFrame.visibility = View.GONE
        }
    }

    /** The group's effects changed (catalog sync, download state): the shown effect follows. */
    private fun onEffects(effects: List<CoEffect>) {
        val current = selectedEffect
        selectedEffect = effects.firstOrNull { it.id == current?.id } ?: effects.firstOrNull()
        showSelected()
    }

    /** A tile of the grid was tapped. */
    fun select(effect: CoEffect) {
        selectedEffect = effect
        showSelected()
    }

    private fun showSelected() {
        val effect = selectedEffect
        if (effect == null) {
            titleView.text = ""
            actionButton.visibility = View.INVISIBLE
            return
        }
        titleView.text = effect.title
        actionButton.visibility = View.VISIBLE
        val action = actionOf(effect, isVip())
        actionButton.setText(
            when (action) {
                Action.UNLOCK -> R.string.shop_effect_unlock
                Action.DOWNLOAD -> R.string.shop_effect_download
                Action.DOWNLOADING -> R.string.shop_effect_downloading
                Action.USE -> R.string.shop_effect_use
            }
        )
        actionButton.isEnabled = action != Action.DOWNLOADING
        val config = editorConfig ?: return
        Glide.with(this).load(effect.coverUrl(config)).placeholder(R.drawable.shop_effect_placeholder).into(iconView)
    }

    private fun onAction(effect: CoEffect) {
        val config = editorConfig ?: return
        when (actionOf(effect, isVip())) {
            Action.UNLOCK -> uiExtension?.openVipPage(this)
            Action.DOWNLOAD -> viewModel.enqueueDownload(effect)
            Action.DOWNLOADING -> Unit
            Action.USE -> {
                setResult(
                    RESULT_OK,
                    Intent()
                        .putExtra(EXTRA_EFFECT_ID, effect.id)
                        .putExtra(EXTRA_EFFECT_PATH, effect.localFilePath(config))
                )
                finish()
            }
        }
    }

    /** VIP state as the billing side stored it; before it is set up, the user is not VIP. */
    private fun isVip(): Boolean = runCatching { VipPreferences.getInstance().isVipNow() }.getOrDefault(false)

    enum class Action { UNLOCK, DOWNLOAD, DOWNLOADING, USE }

    companion object {
        const val EXTRA_GROUP_ID = "key-effect-group-id"
        const val EXTRA_GROUP_TITLE = "key-effect-group-title"
        const val EXTRA_EFFECT_ID = "key-effect-id"
        const val EXTRA_EFFECT_PATH = "key-effect-path"
        private const val NO_GROUP = -1L

        /**
         * What the page offers for [effect]: a VIP effect that is not free now is locked for a user
         * who is not VIP; a PAG effect whose files are missing (not downloaded, failed, deleted) is
         * downloaded; one being downloaded waits; the rest (GL effects, downloaded PAG effects) are
         * used.
         */
        @JvmStatic
        fun actionOf(effect: CoEffect, isVip: Boolean): Action = when {
            effect.forVip && !effect.freeNow && !isVip -> Action.UNLOCK
            effect.isPagAvailable() -> Action.DOWNLOAD
            effect.downloadState == 1 -> Action.DOWNLOADING
            else -> Action.USE
        }

        @JvmStatic
        fun intent(context: Context, groupId: Long, groupTitle: String? = null): Intent =
            Intent(context, ShopEffectDetailsActivity::class.java)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_GROUP_TITLE, groupTitle)

        @JvmStatic
        fun start(context: Context, groupId: Long, groupTitle: String? = null) {
            context.startActivity(intent(context, groupId, groupTitle))
        }
    }
}
