/*
 * Hosts a bottom editing panel for a collage with three tabs: border sliders, a background picker
 * and an aspect-ratio list. In onCreate it reads the theme, the listeners and the CollageLayer and
 * BackgroundSettings objects from the activity when that activity is an EditorHost. onViewCreated
 * then binds the views, tints them and fills the sliders and lists from that state, so onCreate
 * must run first. Slider drags and ratio taps are forwarded to the BorderListener, the host's
 * ratio listener and the CollageStateListener, and the chosen ratio index is written back into
 * BackgroundSettings. The background tab is handled by a CategoryBackgroundFragment placed into
 * edit_content through the parent fragment manager.
 */
package com.fenvaro.lib.photos.editor.view

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.LayoutCollageAdapter
import app.adapter2.LayoutCollageAdapter.OnPositionSelectedListener
import app.adapter2.LayoutRadioAdapter
import app.adapter2.LayoutRadioAdapter.OnIconSelectedListener
import com.fenvaro.lib.photos.editor.R
import listener.BorderListener
import r4.CollageStateListener
import editor.EditorHost
import editor.EditorHost.BackgroundTheme
import app.splicing.BackgroundSettings
import app.splicing.CollageLayer
import collage.process.AspectRatio
import compat.ColorUtils

class BorderFragment: Fragment(),
    View.OnClickListener,
    OnPositionSelectedListener,
    OnSeekBarChangeListener,
    OnIconSelectedListener {

    /**
     * Tab positions of the top adapter, matching the order of presetColors: 0 shows the border
     * sliders, 1 the background picker and 2 the ratio list. onPositionSelected compares the
     * selected position against these getters.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TabType {
        companion object TabIds {
            private var NONE = 0
            private var FIRST = 1
            private var SECOND = 2

            fun getNoneTab(): Int {
                return NONE
            }

            fun getFirstTab(): Int {
                return FIRST
            }

            fun getSecondTab(): Int {
                return SECOND
            }
        }
    }

    lateinit var ibClose: AppCompatImageButton
    lateinit var editRecycler: RecyclerView
    lateinit var ibOk: AppCompatImageButton
    lateinit var editContent: FrameLayout
    lateinit var llBorder: LinearLayoutCompat

    lateinit var borderOuterSeekBar: SeekBar
    lateinit var mBorderInnerSeekBar: SeekBar
    lateinit var mBorderFilletSeekBar: SeekBar
    lateinit var mBorderOuterValue: TextView
    lateinit var mBorderInnerValue: TextView
    lateinit var mBorderFilletValue: TextView
    lateinit var llBorderFillet: LinearLayout
    lateinit var llBorderInner: LinearLayout
    lateinit var borderGroup: Group
    lateinit var mBorderOuter: AppCompatImageView
    lateinit var mBorderInner: AppCompatImageView
    lateinit var mBorderFillet: AppCompatImageView
    lateinit var radioRecycler: RecyclerView

    private var editorHost: EditorHost? = null
    /**
     * String resource ids for the three tab labels, whose order must match the TabType positions.
     */
    private var presetColors = intArrayOf(R.string.editor_border, R.string.editor_background, R.string.editor_ratio)
    /**
     * Filled by setupContent with the ids from presetColors, so it holds string resource ids
     * rather than colour values.
     */
    var colorList: MutableList<Int> = ArrayList()
    private var colorAdapter: LayoutCollageAdapter? = null

    private var borderListener: BorderListener? = null
    /**
     * Taken from the host in onCreate and null when the activity is not an EditorHost, in which
     * case setupContent leaves the sliders and labels at their layout defaults.
     */
    private var borderSettings: CollageLayer? = null
    /**
     * Also taken from the host; onIconSelected writes ratioIndex into it, and tab 1 reads it to
     * build the background fragment's arguments.
     */
    private var backgroundSettings: BackgroundSettings? = null

    var radioAdapter: LayoutRadioAdapter? = null

    /**
     * Created lazily on the first selection of tab 1 and kept afterwards, so later selections only
     * change visibility.
     */
    private var backgroundFragment: CategoryBackgroundFragment? = null

    private var collageStateListener: CollageStateListener? = null
    /**
     * Items of the ratio list; a position from onIconSelected indexes this array directly, and
     * that same index is stored as BackgroundSettings.ratioIndex.
     */
    private val aspectRatios = arrayOf(
        AspectRatio.OneToOne,
        AspectRatio.TwoToThree,
        AspectRatio.ThreeToTwo,
        AspectRatio.ThreeToFour,
        AspectRatio.FourToThree,
        AspectRatio.FourToFive,
        AspectRatio.FiveToFour,
        AspectRatio.NineToSixteen,
        AspectRatio.SixteenToNine
    )

    /**
     * These defaults stay when there is no EditorHost; only the WHITE theme replaces primaryColor,
     * read from resources in onCreate.
     */
    private var backgroundStyle = BackgroundTheme.DEFAULT
    private var primaryColor = Color.BLACK
    private var secondaryColor = Color.WHITE


    /**
     * Needs bindViews to have run first because it writes into the lateinit views. Setting
     * progress here does not reach the border listener, since onProgressChanged only forwards
     * changes made by the user.
     */
    private fun setupContent() {
        borderSettings?.let {
            val borderOuter = it.outerBorder
            val borderInner = it.innerBorder
            val borderFillet = it.gap
            // When isShapeFlag is false the inner and fillet rows are hidden, leaving only the
            // outer slider visible.
            val hasBorder = it.isShapeFlag

            // 初始化显示borderOuter的画笔大小
            borderOuterSeekBar.progress = borderOuter
            mBorderOuterValue.text = borderOuter.toString() + ""

            // 初始化显示borderInner的画笔大小
            mBorderInnerSeekBar.progress = borderInner
            // The inner label shows a scaled value using integer division: progress 10 gives 10 *
            // 100 / 37 = 27.
            mBorderInnerValue.text = (borderInner * 100 /37).toString()

            // 初始化显示borderFillet的画笔大小
            mBorderFilletSeekBar.progress = borderFillet
            mBorderFilletValue.text = borderFillet.toString() + ""

            llBorderFillet.visibility = if (hasBorder) View.VISIBLE else View.GONE
            llBorderInner.visibility = if (hasBorder) View.VISIBLE else View.GONE
        }

        //初始化layoutRecyclerView
        val linearLayoutManager = LinearLayoutManager(
            requireActivity(),
            RecyclerView.HORIZONTAL,
            false
        )
        editRecycler.layoutManager = linearLayoutManager
        colorAdapter = LayoutCollageAdapter(requireContext())
        editRecycler.adapter = colorAdapter
        colorAdapter?.setOnPositionSelectedListener(this)


        //初始化比例项目
        val linearLayoutManager2 = LinearLayoutManager(
            requireActivity(),
            RecyclerView.HORIZONTAL,
            false
        )
        radioRecycler.layoutManager = linearLayoutManager2
        radioAdapter = LayoutRadioAdapter(requireContext(), aspectRatios, false)
        radioRecycler.adapter = radioAdapter
        radioAdapter?.setOnIconSelectedListener(this)

        //添加默认项目
        colorList.clear()
        for (presetColor in presetColors) {
            colorList.add(presetColor)
        }
        colorAdapter?.setItems(colorList)

    }

    private fun bindViews(view: View) {
        ibClose = view.findViewById(R.id.ib_close)
        editRecycler = view.findViewById(R.id.edit_recycler)
        ibOk = view.findViewById(R.id.ib_ok)
        editContent = view.findViewById(R.id.edit_content)
        borderOuterSeekBar = view.findViewById(R.id.border_outer_seek_bar)
        mBorderInnerSeekBar = view.findViewById(R.id.border_inner_seek_bar)
        mBorderFilletSeekBar = view.findViewById(R.id.border_fillet_seek_bar)
        borderGroup = view.findViewById(R.id.border_group)
        mBorderOuterValue = view.findViewById(R.id.border_outer_value)
        mBorderInnerValue = view.findViewById(R.id.border_inner_value)
        mBorderFilletValue = view.findViewById(R.id.border_fillet_value)
        llBorderFillet = view.findViewById(R.id.ll_border_fillet)
        llBorderInner = view.findViewById(R.id.ll_border_inner)
        mBorderOuter = view.findViewById(R.id.iv_border_outer)
        mBorderInner = view.findViewById(R.id.iv_border_inner)
        mBorderFillet = view.findViewById(R.id.iv_border_fillet)
        llBorder = view.findViewById(R.id.ll_border)
        radioRecycler = view.findViewById(R.id.radio_recycler)

        ibClose.setOnClickListener(this)
        ibOk.setOnClickListener(this)
        // All three seek bars share this fragment as their listener, so onProgressChanged tells
        // them apart by identity.
        borderOuterSeekBar.setOnSeekBarChangeListener( this)
        mBorderInnerSeekBar.setOnSeekBarChangeListener(this)
        mBorderFilletSeekBar.setOnSeekBarChangeListener(this)



        // Tinting runs after binding because it touches the bound views, and it relies on
        // backgroundStyle and primaryColor already set in onCreate.
        applyBorderTint()
    }

    private fun tintSeekBar(seekBar: SeekBar) {
        // SRC_ATOP recolours the drawable's opaque pixels while keeping its shape; a null thumb or
        // progress drawable is skipped.
        seekBar.thumb?.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
        seekBar.progressDrawable?.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
    }

    private fun applyBorderTint() {
        // In the DEFAULT theme the layout's colours are left untouched; any other theme tints with
        // primaryColor, which stays black unless the theme is WHITE.
        if (backgroundStyle == BackgroundTheme.DEFAULT) { return }

        mBorderOuter.setColorFilter(primaryColor)
        mBorderOuterValue.setTextColor(primaryColor)
        mBorderInner.setColorFilter(primaryColor)
        mBorderInnerValue.setTextColor(primaryColor)
        mBorderFillet.setColorFilter(primaryColor)
        mBorderFilletValue.setTextColor(primaryColor)

        tintSeekBar(mBorderFilletSeekBar)
        tintSeekBar(mBorderInnerSeekBar)
        tintSeekBar(borderOuterSeekBar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupContent()
    }
    fun setCollageStateListener(iMultipleCollageStateChangeListener: CollageStateListener) {
        collageStateListener = iMultipleCollageStateChangeListener
    }

    /**
     * Marks the tab as selected and shows exactly one of the three areas: the border sliders, the
     * background container or the ratio list. Positions other than 0, 1 and 2 change only the
     * adapter selection.
     */
    override fun onPositionSelected(position: Int) {
        colorAdapter?.setSelectedPosition(position)
        val transaction = parentFragmentManager.beginTransaction()
        when (position) {
            TabType.getNoneTab() -> {
                editContent.visibility = View.GONE
                llBorder.visibility = View.VISIBLE
                radioRecycler.visibility = View.GONE
            }
            TabType.getFirstTab() -> {
                editContent.visibility = View.VISIBLE
                llBorder.visibility = View.GONE
                radioRecycler.visibility = View.GONE
                // The fragment is created, handed to the border listener and attached only once.
                // The arguments bundle is built only when backgroundSettings exists, so without it
                // the fragment starts with no arguments.
                if (backgroundFragment == null) {
                    backgroundFragment = CategoryBackgroundFragment()
                    borderListener?.setCategoryFragment(backgroundFragment!!)
                    backgroundSettings?.let {
                        val bundle=Bundle()
                        bundle.putInt("blurRadius",it.blurRadius)
                        bundle.putBoolean("isCustomImage",it.isCustomImage)
                        bundle.putInt("selectPosition",it.selectPosition)
                        bundle.putBoolean("isShowColor",it.isShowColor)
                        bundle.putInt("pageSelectPosition",it.pageSelectPosition)
                        bundle.putInt("colorPosition",it.colorPosition)
                        bundle.putInt("selectColor",it.selectColor)
                        bundle.putBoolean("isCustomColor",it.isCustomColor)
                        // The moveX, moveY and hue keys are present only when a custom colour item
                        // exists.
                        if (it.customColorItem != null) {
                            val customColorItem = it.customColorItem
                            bundle.putFloat("moveX",customColorItem.moveX)
                            bundle.putFloat("moveY",customColorItem.moveY)
                            bundle.putFloat("hue",customColorItem.hue)
                        }
                        backgroundFragment?.arguments = bundle
                    }

                    // replace removes whatever is already in edit_content, and commit schedules
                    // the change rather than applying it immediately.
                    transaction.replace(R.id.edit_content, backgroundFragment!!, "CategoryBackgroundFragment")
                    transaction.commit()
                }
            }
            TabType.getSecondTab() -> {
                editContent.visibility = View.GONE
                llBorder.visibility = View.GONE
                radioRecycler.visibility = View.VISIBLE
                // The local copy lets the null check smart-cast the mutable property; the
                // previously chosen ratio is then shown as selected and scrolled into view.
                val backgroundSettings = backgroundSettings
                if (backgroundSettings != null) {
                    radioAdapter?.setSelectedPosition(backgroundSettings.ratioIndex)
                    radioRecycler.scrollToPosition(backgroundSettings.ratioIndex)
                }
            }
            else -> {}
        }
    }

    /**
     * Reads host state before the view exists so that the later view setup sees the theme and
     * settings. If the activity is not an EditorHost, every field keeps its default or null, and
     * the listener calls elsewhere do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let{
                if (it is EditorHost) {
                    editorHost = it
                }
        }

        editorHost?.let{
            backgroundStyle = it.backgroundTheme
            borderListener = it.borderListener
            borderSettings = it.collageLayer
            backgroundSettings = it.backgroundSettings
        }

        if (backgroundStyle == BackgroundTheme.WHITE) {
            primaryColor = ColorUtils.getColor(requireContext(), R.color.editor_white_mode_color)
            secondaryColor = ColorUtils.getColor(requireContext(), R.color.editor_white_mode_second_color)
        }
    }


    /**
     * The position indexes aspectRatios directly, so it must be within 0 to 8. The choice is sent
     * to the border listener and the host's ratio listener and shown as selected. It is then
     * recorded in ratioIndex for the next visit to tab 2 and finally reported to the collage state
     * listener.
     */
    override fun onIconSelected(position: Int) {
        val aspectRatio = aspectRatios[position]
        borderListener?.setAspectRatio(position,aspectRatio)
        editorHost?.ratioListener?.onRatioSelected(position,aspectRatio)
        radioAdapter?.setSelectedPosition(position)
        backgroundSettings?.ratioIndex = position
        collageStateListener?.onAspectRatioChanged(aspectRatio)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_border, container, false)
    }

    /**
     * Both buttons report closing with true and ask the host to dismiss this fragment; the
     * non-null assertion throws if the method is called with a null view.
     */
    override fun onClick(view: View?) {
        val id = view!!.id
        if (id == R.id.ib_close) {
            borderListener?.onBorderClosed(true)
            editorHost?.dismissFragment(this)
        } else if (id == R.id.ib_ok) {
            borderListener?.onBorderClosed(true)
            editorHost?.dismissFragment(this)
        }
    }

    /**
     * Only user drags are forwarded, and while there is no border listener nothing happens at all,
     * not even label updates. The labels follow setupContent: outer and fillet show the raw value,
     * and inner is scaled by 100 / 37 with integer division.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser && borderListener != null) {
            if (seekBar === borderOuterSeekBar) {
                mBorderOuterValue.text = progress.toString() + ""
                borderListener?.setOuterWidth( progress)
            } else if (seekBar === mBorderInnerSeekBar) {
                mBorderInnerValue.text = (progress * 100 /37).toString()
                borderListener?.setInnerWidth( progress)
            } else if (seekBar === mBorderFilletSeekBar) {
                mBorderFilletValue.text = progress.toString() + ""
                borderListener?.setFilletRadius(progress)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    /**
     * Collage state is notified once per drag, when the finger lifts, while width and radius
     * values were already sent on every step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        collageStateListener?.notifyCollageStateChanged()
    }
}
