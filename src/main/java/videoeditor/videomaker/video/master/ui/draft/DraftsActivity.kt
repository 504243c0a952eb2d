/*
 * Shows saved drafts in a two-column grid fed by the view model's drafts flow, and swaps between
 * the list and an empty-state create shortcut. Tapping a draft records it in pendingDraft, while
 * tapping create clears pendingDraft. Either tap then requests permissions, and the result handler
 * opens the editor for the recorded draft or launches the media picker. A long press or the menu's
 * edit action animates a selection bar open, and its delete and select-all controls go through a
 * throttled click handler. The selection bar's visibility is the shared state that the menu, back
 * handling and edit toggling all read.
 */
package videoeditor.videomaker.video.master.ui.draft

import analytics.AnalyticsTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.VideoEditorLauncher
import com.fenvaro.video.editor.common.ui.utils.throttle
import com.fenvaro.video.editor.data.bean.Draft
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityDraftsBinding
import app.ui.ext.pickMedia
import app.ui.ext.showConfirmDialog
import app.ui.ext.showPermissionDialog
import javax.inject.Inject
import kotlinx.coroutines.launch
import helper.PermissionHelper
import permission.MultiPermissionLauncher
import media.picker.MediaPickerContract
import ui.AdaptiveSpacingDecoration
import videoeditor.videomaker.video.master.R
import videoeditor.videomaker.video.master.viewmodel.DraftViewModel

/**
 * Drafts Activity: Responsible for managing and displaying the list of saved draft videos.
 * Features:
 * 1. Display: Uses RecyclerView grid layout to show video drafts.
 * 2. Actions: Click to open editor, long press to enter selection (batch delete) mode.
 * 3. Empty State: Shows create shortcut when no drafts exist.
 * 4. Navigation: Supports back navigation.
 */
@AndroidEntryPoint
class DraftsActivity : InjectableDraftsActivity(), View.OnClickListener {

    private val viewModel: DraftViewModel by viewModels()
    private lateinit var draftsAdapter: DraftAdapter
    private lateinit var binding: ActivityDraftsBinding

    @Inject
    lateinit var uiExtension: UiExtension
    /**
     * Starts as AdStateNone and is overwritten on each window focus change; onDestroy passes
     * whichever value was stored last to uiExtension.destroy.
     */
    private var adState: UiExtension.AdState = UiExtension.AdState.AdStateNone

    // 待处理的草稿：用于记录用户点击的哪个草稿，以便在权限授予后使用
    private var pendingDraft: Draft? = null

    private lateinit var multiPermissionLauncher: MultiPermissionLauncher
    /**
     * Both launchers are created in onCreate, since the Activity Result API requires registration
     * before the activity is started.
     */
    private lateinit var resPicker: ActivityResultLauncher<PickerParameters>

    /**
     * onCreate: Initializes the activity.
     * 1. Enables edge-to-edge display.
     * 2. Sets up view binding and toolbar.
     * 3. Initializes RecyclerView with grid layout.
     * 4. Sets up observers for drafts data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before the content is set so the window draws behind the system bars; the insets
        // listener below then restores only the bottom spacing.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityDraftsBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        multiPermissionLauncher = MultiPermissionLauncher(this) { result ->
            handlePermissionResult(result)
        }
        // Only the second element of the picker's result is forwarded to pickMedia.
        resPicker = registerForActivityResult(MediaPickerContract()) { result ->
            pickMedia(result.second)
        }

        setSupportActionBar(binding.toolbar)
        getSupportActionBar()?.let { actionBar ->
            actionBar.setTitle(getString(R.string.draft))
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        // RecyclerViewSetup
        val layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        binding.draftsRecyclerView.setLayoutManager(layoutManager)

        val spacing = resources.getDimensionPixelOffset(R.dimen.draft_pading)
        binding.draftsRecyclerView.addItemDecoration(AdaptiveSpacingDecoration(spacing))

        draftsAdapter = DraftAdapter(this)
        binding.draftsRecyclerView.setAdapter(draftsAdapter)
        draftsAdapter.setDraftListener(object : DraftAdapter.DraftListener {
            // 处理点击草稿事件 -> 检测权限
            override fun onDraftClick(draft: Draft) {
                // Stored before the permission request so that handlePermissionResult knows which
                // draft to open once the result arrives.
                pendingDraft = draft
                multiPermissionLauncher.launch(PermissionHelper.requiredPermissions(this@DraftsActivity))
                AnalyticsTracker.logEvent(this@DraftsActivity, "video_edit", Pair("type", "draft"))
            }

            override fun onDraftMenuClick(draft: Draft) {
                this@DraftsActivity.showConfirmDialog {
                    viewModel.deleteDrafts(mutableListOf(draft))
                }
            }

            override fun onDraftLongPress(draft: Draft) {
                toggleSelectionMode(true)
            }

            // Delete is enabled only while at least one item is selected. The select-all box is
            // checked only when every item is selected: with 3 items, a count of 3 checks it and 2
            // unchecks it.
            override fun onSelectionCountChanged(count: Int) {
                binding.deleteButton.setEnabled(count != 0)
                binding.selectAllCheckBox.setChecked(draftsAdapter.getItemCount() == count)
            }
        })

        // 点击创建 -> 检测权限
        binding.emptyState.createButton.setOnClickListener {
            launchCreateFlow()
        }
        binding.deleteButton.setOnClickListener(this)
        binding.selectAllCheckBox.setOnClickListener(this)

        observeDrafts()

        // Only the bottom padding is replaced with the system-bar inset, and the other paddings
        // are kept. The insets are returned unchanged so other views still receive them.
        val rootView = getWindow().getDecorView()
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.draftContainer.setPadding(
                binding.draftContainer.getPaddingLeft(),
                binding.draftContainer.getPaddingTop(),
                binding.draftContainer.getPaddingRight(),
                systemBars.bottom
            )
            insets
        }
    }

    // 发起创建流程
    private fun launchCreateFlow() {
        // Clearing this makes a later permission grant open the picker instead of a draft left
        // over from an earlier tap.
        pendingDraft = null
        multiPermissionLauncher.launch(PermissionHelper.requiredPermissions(this))
        AnalyticsTracker.logEvent(this@DraftsActivity, "video_edit", Pair("type", "create"))
    }

    // 处理权限申请结果
    private fun handlePermissionResult(result: Map<String, Boolean>) {
        // The branches are tested in order. If any permission is granted, that wins even when
        // others were denied. The toast appears only when nothing was granted and some permission
        // was denied. The dialog appears only when every refusal was permanent.
        PermissionHelper.handleResult(this, result) { grantedList, deniedList, alwaysDeniedList ->
            if (grantedList.isNotEmpty()) {
                pendingDraft?.let {
                    // 有待恢复的草稿 -> 直接进入编辑
                    // Used once: a later create opens the picker.
                    pendingDraft = null
                    VideoEditorLauncher.startEditor(this@DraftsActivity, it)
                } ?: run {
                    // 无待恢复的草稿 -> 进入素材选择
                    resPicker.launch(PickerParameters())
                }
            } else if (deniedList.isNotEmpty()) {
                Toast.makeText(this@DraftsActivity, R.string.app_permission_denied, Toast.LENGTH_SHORT).show()
            } else if (alwaysDeniedList.isNotEmpty()) {
                this@DraftsActivity.showPermissionDialog()
            }
        }
    }

    // 处理删除及全选/取消全选的点击
    override fun onClick(view: View) {
        // Delete and select-all share this handler, so one throttle guards both against rapid
        // repeated taps.
        throttle { onSelectionAction(view) }
    }

    // 根据按钮ID执行对应操作
    private fun onSelectionAction(view: View) {
        val viewId = view.getId()
        if (viewId == R.id.delete_button) {
            // The selection is copied into a new set before the dialog opens, so selection changes
            // made while the dialog is showing do not change what gets deleted.
            val selectedDrafts = draftsAdapter.selectedItems.toSet()
            if (selectedDrafts.isNotEmpty()) {
                // 弹出确认对话框
                showConfirmDialog {
                    deleteSelectedDrafts(selectedDrafts)
                }
            }
        } else if (viewId == R.id.select_all_checkBox) {
            // The checkbox has already flipped its own checked state before the click listener
            // runs, so isChecked here is the state the user just chose.
            if (binding.selectAllCheckBox.isChecked) {
                draftsAdapter.selectAll()
            } else {
                draftsAdapter.clearSelection()
            }
            // Delete is enabled exactly when everything was just selected, and disabled when the
            // selection was cleared.
            binding.deleteButton.setEnabled(binding.selectAllCheckBox.isChecked)
        }
    }

    private fun deleteSelectedDrafts(selectedDrafts: Set<Draft>) {
        // The deletion result is not read here; the list and empty state update when the drafts
        // flow emits again.
        viewModel.deleteDrafts(ArrayList<Draft>(selectedDrafts))
        // Selection mode is closed right after the request, without waiting for the deletion to
        // finish.
        toggleSelectionMode(false)
    }

    private fun observeDrafts() {
        // Loading is requested before collection starts, and the collector runs in lifecycleScope
        // until the activity is destroyed.
        viewModel.loadDrafts()
        lifecycleScope.launch {
            viewModel.drafts.collect { draftList ->
                if (draftList.isEmpty()) {
                    binding.emptyState.emptyText.setVisibility(View.VISIBLE)
                    binding.emptyState.createButton.setVisibility(View.VISIBLE)
                    // The list is hidden with INVISIBLE, and onCreateOptionsMenu shows the edit
                    // item only when the list is VISIBLE. That is why the menu is invalidated
                    // after every emission.
                    binding.draftsRecyclerView.setVisibility(View.INVISIBLE)
                } else {
                    binding.emptyState.emptyText.setVisibility(View.GONE)
                    binding.emptyState.createButton.setVisibility(View.GONE)
                    binding.draftsRecyclerView.setVisibility(View.VISIBLE)
                }
                draftsAdapter.submitList(draftList)
                invalidateMenu()
            }
        }
    }

    /**
     * Opening grows selectionLayout's height from 0 to selection_layout_height over 250 ms.
     * Closing shrinks it from its current height to 0.
     */
    fun toggleSelectionMode(isSelectionMode: Boolean) {
        if (isSelectionMode) {
            // 开启选择模式
            draftsAdapter.setSelectionEnabled(true)
            val animator = ValueAnimator.ofInt(0, resources.getDimensionPixelOffset(R.dimen.selection_layout_height))
            animator.setDuration(250)
            animator.addUpdateListener { animation: ValueAnimator? ->
                val value = animation!!.getAnimatedValue() as Int
                val params = binding.selectionLayout.getLayoutParams()
                params.height = value
                binding.selectionLayout.setLayoutParams(params)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Rebuilding the menu while the bar is becoming visible turns the edit action
                    // into Cancel.
                    invalidateMenu()
                    binding.selectionLayout.setVisibility(View.VISIBLE)
                }
            })
            animator.start()
        } else {
            // 关闭选择模式
            draftsAdapter.setSelectionEnabled(false)
            // Starting from the current height means a close that interrupts an opening animation
            // continues from the partly opened size.
            val animator = ValueAnimator.ofInt(binding.selectionLayout.height, 0)
            animator.setDuration(250)
            animator.addUpdateListener { animation: ValueAnimator? ->
                val value = animation!!.getAnimatedValue() as Int
                val params = binding.selectionLayout.getLayoutParams()
                params.height = value
                binding.selectionLayout.setLayoutParams(params)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    invalidateMenu()
                    // INVISIBLE is set only once the animation ends. During the collapse the bar
                    // still counts as visible, so back, menu and edit handling all treat selection
                    // mode as open.
                    binding.selectionLayout.setVisibility(View.INVISIBLE)
                }
            })
            animator.start()
        }
    }

    override fun onBackPressed() {
        // While the selection bar is showing, back closes selection mode instead of leaving the
        // screen.
        if (binding.selectionLayout.isVisible) {
            toggleSelectionMode(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.drafts_menu, menu)
        val item = menu.findItem(R.id.menu_edit)

        // The edit action is hidden whenever the empty state is shown.
        item.setVisible(binding.draftsRecyclerView.getVisibility() == View.VISIBLE)
        // 动作视图的点击经防抖后转交 onOptionsItemSelected
        item.getActionView()?.let { actionView ->
            if (actionView is MaterialButton) {
                // The button shows Cancel with no icon while the selection bar is visible, and
                // Edit with its icon otherwise.
                if (binding.selectionLayout.isVisible) {
                    actionView.setIcon(null)
                    actionView.setText(getString(android.R.string.cancel))
                } else {
                    actionView.setIconResource(R.drawable.ic_edit)
                    actionView.setText(getString(R.string.edit))
                }
            }
            // Clicks on a custom action view do not reach the menu system by themselves, so they
            // are forwarded here to onOptionsItemSelected behind a throttle.
            actionView.setOnClickListener { throttle { onOptionsItemSelected(item) } }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            // The toolbar's up arrow follows the same path as back, so it also closes selection
            // mode first.
            onBackPressed()
        } else if (itemId == R.id.menu_edit) {
            // Toggling is skipped when the list is empty. It opens only when the bar is INVISIBLE,
            // and any other visibility closes it.
            if (draftsAdapter.itemCount > 0) {
                toggleSelectionMode(binding.selectionLayout.getVisibility() == View.INVISIBLE)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs on both focus gain and focus loss, and each call replaces the stored ad state
        // with the value uiExtension returns.
        adState = uiExtension.load(application, this, binding.adLayout, lifecycle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad layout is released together with the most recently stored ad state.
        uiExtension.destroy(application, binding.adLayout, adState)
    }
}
