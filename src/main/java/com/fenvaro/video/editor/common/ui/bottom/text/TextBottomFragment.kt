/*
 * Runs a bottom panel for adding a new text clip or editing an existing one, with a text input on
 * the first tab and further panels in a pager behind icon tabs. The clip found by the navigation
 * key is kept in savedParams and an editable instance in currentParams; a null savedParams marks a
 * new clip, which onViewCreated creates at the playback position and adds as an AddAction. Each
 * keystroke writes into currentParams and sends an UpdateAction to the editor, while a collector
 * on the editor's text commands follows updates and closes the panel when the edited clip is
 * removed. Keyboard visibility sizes the pager and can close the input, and onPause removes a new
 * clip left empty or records one history entry for it.
 */
package com.fenvaro.video.editor.common.ui.bottom.text

import editor.adapter.TextPanelAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.base.fragment.BaseFragment
import compat.ColorUtils
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.LayoutIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.utils.KeyboardUtils
import com.fenvaro.video.editor.common.ui.utils.hideSystemBars
import com.fenvaro.video.editor.common.ui.utils.showSystemBars
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.widget.BackPressEditText
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding2.EditorTabsBinding
import jalnetro.EditCommand.ActionType
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.TextClip
import app.util.findNavControllerOrNull

class TextBottomFragment : BaseFragment(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    BackPressEditText.OnEditBackPressListener {
    /**
     * Both view models are activity-scoped, so editor state and panel signals are shared with the
     * screen that hosts this panel.
     */
    private val editorViewModel: AppVideoEditorController by activityViewModels()
    private val textViewModel: MusicEffectViewModel by activityViewModels()

    private val navArgs: TextBottomFragmentArgs by navArgs()

    // ── 视图绑定 ───────────────────────────────────────────────────────────────
    private lateinit var binding: EditorTabsBinding

    // ── 状态数据 ───────────────────────────────────────────────────────────────
    private var savedParams: TextClip? = null
    private var currentParams: TextClip? = null
    /**
     * Set once an exit path starts; while true, a keyboard hide no longer triggers the automatic
     * close in adjustViewPagerHeight.
     */
    private var isClosing = false
    /**
     * Last value from textViewModel.bannerHeight, subtracted from the keyboard height when sizing
     * the pager.
     */
    private var keyboardHeight = 0

    // ── 回调 ───────────────────────────────────────────────────────────────────

    override fun onEditFocusChanged() {
    }

    // ── 输入框状态管理 ──────────────────────────────────────────────────────────

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Runs after every edit: tab states follow whether text exists, the new string is written
        // into currentParams and pushed as an UpdateAction, and iconEnd is enabled only for
        // non-empty text.
        override fun afterTextChanged(s: Editable) {
            val str = s.toString()
            updateTabsEnabled()
            currentParams?.let {
                it.text = str
                editorViewModel.applyEdit(it, ActionType.UpdateAction)
            }
            setDoneEnabled(str.isNotEmpty())
        }
    }

    // ── Tab 切换回调 ───────────────────────────────────────────────────────────

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Only tab 0 shows and focuses the input and shows the keyboard; any other tab, a null one
        // included, hides both and switches the separator to the normal color.
        val isFirst = tab?.position == 0
        binding.textInput.visibility = if (isFirst) View.VISIBLE else View.INVISIBLE

        if (isFirst) {
            binding.textInput.requestFocus()
            activity?.let { it.showSystemBars(binding.textInput) }
            binding.separator.setBackgroundResource(ColorRes.separatorSelected)
        } else {
            activity?.let { it.hideSystemBars(binding.textInput) }
            binding.separator.setBackgroundColor(ColorUtils.getColor(requireContext(), ColorRes.separatorNormal))
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    // ── 退出逻辑 ───────────────────────────────────────────────────────────────

    override fun onEditBackPressed() {
        // Marking closing first keeps the keyboard-hide handler from closing a second time during
        // the pop; the empty key with true undoes the pair sent with the clip key at the end of
        // onViewCreated.
        isClosing = true
        textViewModel.emitExcludePair("", true)
        findNavControllerOrNull()?.popBackStack()
    }

    /**
     * Maps pager positions 0 to 3 to tab icons; any other position throws, so the pager may not
     * report more than four pages.
     */
    private fun getTabTitle(position: Int): Int = when (position) {
        0 -> EditorDrawables.editorThumbC
        1 -> EditorDrawables.editorThumbD
        2 -> EditorDrawables.editorThumbB
        3 -> EditorDrawables.editorThumbA
        else -> throw IndexOutOfBoundsException()
    }

    // ── Fragment 生命周期 ──────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackPressEnabled(true)
        // 从共享 ViewModel 里找到当前正在编辑的文字参数（编辑已有文字时用）
        val existing = editorViewModel.editor
            .findTextClip(HistoryKey(navArgs.textParamsKey))
        // savedParams stays as found and is what applyTextChanges re-applies to restore the clip;
        // when no clip matches the key it is null, and every later branch treats the session as
        // new text.
        savedParams = existing

        // 编辑用的副本
        currentParams = existing?.let { TextClip(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EditorTabsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 如果是新建（currentParams == null），在当前播放位置创建新的文字参数并广播
        if (currentParams == null) {
            // The new clip is clamped against the timeline end: with position 9,800,000 and
            // duration 10,000,000 the gap 200,000 is below 500,000, so start moves back to
            // 9,500,000; with position 1,000,000 the gap 9,000,000 reaches 3,000,000, so end
            // becomes 4,000,000.
            var startTime: Long = editorViewModel.timeRangeProvider.currentPosition
            var endTime: Long = editorViewModel.timeRangeProvider.duration
            if (endTime - startTime < 500000L) {
                startTime = endTime - 500000L
            } else if (endTime - startTime >= 3000000L) {
                endTime = startTime + 3000000L
            }
            val newTextParams = TextClip(
                HistoryKey(), "", startTime, endTime,
                ColorUtils.getColor(requireContext(), ColorRes.textColor)
            )
            currentParams = newTextParams
            editorViewModel.applyEdit(newTextParams, ActionType.AddAction)
        } else {
            // 编辑已有文字：将输入框内容重置为当前文字
            binding.textInput.text?.let {
                // The input is filled before textWatcher is attached below, so this initial text
                // sends no UpdateAction.
                it.replace(0, it.length, currentParams!!.text)
            }
        }

        binding.iconStart.setOnClickListener(this)
        binding.iconEnd.setOnClickListener(this)

        // 初始化输入框
        val isEmpty = TextUtils.isEmpty(binding.textInput.text)
        setDoneEnabled(!isEmpty)
        // The input is shown only when the panel opens on the first page.
        binding.textInput.visibility = if (navArgs.currentItem == 0) View.VISIBLE else View.INVISIBLE
        binding.textInput.addTextChangedListener(textWatcher)
        binding.textInput.setOnEditBackPressListener(this)

        binding.pager.isUserInputEnabled = false
        // Both branches above leave currentParams set, which this and the later !! reads rely on;
        // with swiping off, pages change only through tabs or code.
        binding.pager.adapter = TextPanelAdapter(this, currentParams!!.key.value)

        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            tab.setCustomView(LayoutIds.tabItem)
            tab.setIcon(getTabTitle(position))
        }.attach()

        // Jumping to the requested page before adding the tab listener keeps this initial
        // selection away from onTabSelected.
        binding.pager.setCurrentItem(navArgs.currentItem, false)
        binding.tabs.addOnTabSelectedListener(this)
        updateTabsEnabled()
        // Opening on a page other than the input counts as closing, so a keyboard hide cannot
        // trigger the automatic close there.
        isClosing = navArgs.currentItem != 0

        KeyboardUtils.observeKeyboardState(this) { height, visible ->
            adjustViewPagerHeight(binding, height, visible)
        }

        // 跟踪当前文字的更新与删除
        launchWhenStarted {
            // Events for other clips are ignored. A RemoveAction for the edited clip clears
            // currentParams, hides the keyboard and leaves through onEditBackPressed, which is
            // also how a removal sent by applyTextChanges can close this panel if the editor
            // reports it here.
            editorViewModel.editor.textCommands().collect { event ->
                if (event.action == ActionType.UpdateAction) {
                    // An UpdateAction replaces currentParams with the event data only when it
                    // carries the key of the clip being edited.
                    if (currentParams?.key?.value == event.key.value) {
                        currentParams = event.data as TextClip?
                    }
                } else if (event.action == ActionType.RemoveAction) {
                    if (currentParams?.key?.value == event.key.value) {
                        currentParams = null

                        activity?.let {
                            it.hideSystemBars(binding.textInput)
                        }
                        onEditBackPressed()
                    }
                }
            }
        }

        launchWhenStarted {
            textViewModel.bannerHeight.collect { height ->
                keyboardHeight = height
            }
        }

        observeTextState()

        // Sends the edited clip's key with false; each exit through onEditBackPressed or
        // closeTextEditor sends the empty key with true.
        textViewModel.emitExcludePair(currentParams!!.key.value, false)
    }

    private fun adjustViewPagerHeight(binding: EditorTabsBinding, height: Int, visible: Boolean) {
        // 键盘弹出/隐藏时调整 pager 高度/避免键盘挤压
        if (visible) {
            // Example: keyboard height 900 with bannerHeight 120 sizes the pager to 780; the
            // layout params are reset only when the height differs, so an unchanged height causes
            // no new layout.
            if (binding.pager.height != height - keyboardHeight) {
                val layoutParams =
                    binding.pager.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = height - keyboardHeight
                binding.pager.layoutParams = layoutParams
            }
        }

        // A keyboard closed to height 0 while the input is shown and no exit is running acts as a
        // close: a new clip with empty input goes to applyTextChanges, which removes it, and every
        // other case goes to closeTextEditor; both pass false because the keyboard is already
        // gone.
        if (!isClosing && !visible && height == 0 && binding.pager.height > 0 && binding.textInput.visibility == View.VISIBLE) {
            if (navArgs.textParamsKey.isBlank()) {
                if (binding.textInput.text.isNullOrEmpty()) {
                    applyTextChanges(false)
                } else {
                    closeTextEditor(false)
                }
            } else {
                closeTextEditor(false)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // iconStart leads to the path that reverts this edit, iconEnd to the one that records
            // history and leaves.
            EditorUiIds.iconStart -> applyTextChanges()
            EditorUiIds.iconEnd -> closeTextEditor()
        }
    }

    /**
     * 输入框可见时，恢复焦点并弹出键盘
     */
    override fun onResume() {
        super.onResume()
        if (binding.textInput.visibility == View.VISIBLE) {
            binding.textInput.requestFocus()
            activity?.let { it.showSystemBars(binding.textInput) }
        }
    }

    override fun onPause() {
        // The keyboard is hidden before the base pause runs. Only a new clip is settled here: left
        // empty it is removed so no blank clip stays, and with text one history entry is recorded.
        activity?.let { it.let { it.hideSystemBars(binding.textInput) } }
        super.onPause()

        currentParams?.let {
            if (savedParams == null) {
                if (it.text.isEmpty()) {
                    // 新建后没输入任何文字，直接移除，不产生空文字
                    editorViewModel.applyEdit(it, ActionType.RemoveAction)
                } else {
                    // 有文字，记录一次历史
                    editorViewModel.recordHistory(RecordTarget.SubStack(StringRes.textEdit))
                }
            }
        }
    }

    /**
     * Reverts this session: a new clip is removed without navigating here, while an existing clip
     * gets savedParams back as an UpdateAction and the panel pops through onEditBackPressed. With
     * both params null nothing is sent.
     */
    private fun applyTextChanges(hideKeyBoard: Boolean = true) {
        isClosing = true
        // 撤销本次编辑
        if (savedParams == null && currentParams != null) {
            // 新建文字：直接移除
            editorViewModel.applyEdit(currentParams!!, ActionType.RemoveAction)
        } else if (savedParams != null) {
            // 已有文字：恢复编辑前的参数并关闭子页
            editorViewModel.applyEdit(savedParams!!, ActionType.UpdateAction)
            if (hideKeyBoard) {
                activity?.let { it.let { it.hideSystemBars(binding.textInput) } }
            }
            onEditBackPressed()
        }
    }

    private fun closeTextEditor(hideKeyBoard: Boolean = true) {
        isClosing = true
        // The pair is reset even when the new-clip branch below returns without leaving.
        textViewModel.emitExcludePair("", true)

        if (hideKeyBoard) {
            activity?.let { it.let { it.hideSystemBars(binding.textInput) } }
        }

        // For a new clip with the input still shown, the first call only hides the input and moves
        // to page 1, without history or navigation; a later call, with the input hidden, records
        // history and pops. An existing clip always takes the record-and-pop path.
        if (navArgs.textParamsKey.isBlank()) {
            // 新建文字时：隐藏输入框并切到下一页，不立即退出
            if (binding.textInput.visibility == View.VISIBLE) {
                binding.textInput.visibility = View.INVISIBLE
                binding.pager.setCurrentItem(1)
                return
            }
        }
        // 记录一次历史后退出
        editorViewModel.recordHistory(RecordTarget.SubStack(StringRes.textEdit))
        findNavControllerOrNull()?.popBackStack()
    }

    // ── 帮助方法 ───────────────────────────────────────────────────────────────

    private fun updateTabsEnabled() {
        // Every tab, the input tab included, is enabled only while the input has text, but only
        // tabs after the first are dimmed to 0.5, so tab 0 keeps full opacity even while disabled.
        val tabCount = binding.tabs.tabCount
        val hasText = binding.textInput.text.toString().isNotEmpty()
        for (i in 0 until tabCount) {
            val tab = binding.tabs.getTabAt(i)
            tab?.view?.let { view ->
                view.isEnabled = hasText
                if (i > 0) view.alpha = if (hasText) 1.0f else 0.5f
            }
        }
    }

    private fun setDoneEnabled(isEnable: Boolean) {
        binding.iconEnd.isEnabled = isEnable
        // The done icon is dimmed to half opacity whenever it is disabled.
        binding.iconEnd.alpha = if (isEnable) 1.0f else 0.5f
    }

    private fun observeTextState() {
        launchWhenStarted {
            // Each emission of timestamp hides the keyboard while the input is shown; the emitted
            // value itself is not read.
            textViewModel.timestamp.collect {
                if (binding.textInput.visibility == View.VISIBLE) {
                    activity?.let { it.hideSystemBars(binding.textInput) }
                }
            }
        }
    }

    companion object {
        /**
         * Computed once from the class's simple name.
         */
        val TAG: String = TextBottomFragment::class.java.getSimpleName()
    }
}
