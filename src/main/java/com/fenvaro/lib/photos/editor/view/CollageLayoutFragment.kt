/*
 * Shows a horizontal list of collage options and turns taps on it into calls on the host editor.
 * The host activity, when it is an `EditorHost`, supplies the collage callback and background
 * settings in `onCreate`; `onViewCreated` then reads the arguments, binds views and builds the
 * adapter. Positions 0 to 2 are fixed border, ratio and collage tiles, and later positions come
 * from layouts that `ImageLayoutsViewModel` loads for the image count. Tapping the border or ratio
 * tile steps through its options and redraws that tile, while the callbacks `resetLayout` and
 * `onAspectRatioSelected` switch those tiles to a custom icon when the editor leaves the preset
 * values.
 */
package com.fenvaro.lib.photos.editor.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.LayoutAdapter
import app.splicing.BackgroundSettings
import collage.process.AspectRatio
import com.bumptech.glide.Glide
import androidx.collection.SparseArrayCompat
import com.bumptech.glide.request.RequestOptions
import H4.ImageLayoutsViewModel
import I4.CollageDrawableRes
import n4.DimenRes
import n4.DrawableRes
import n4.EditorStringIds
import n4.LayoutRes
import n4.ResourceIds
import r4.CollageStateListener
import editor.EditorHost
import r4.LifecycleCallback
import shape.ShapeLayout

internal class CollageLayoutFragment : Fragment(), LayoutAdapter.Listener, CollageStateListener {
    private lateinit var collageRecycler: RecyclerView
    private lateinit var llSelected2: LinearLayoutCompat
    private lateinit var llSelected3: LinearLayoutCompat
    private lateinit var llSelected4: LinearLayoutCompat
    private var mHost: EditorHost? = null
    private var mCollageView: LifecycleCallback? = null
    private var layoutAdapter: LayoutAdapter? = null
    /**
     * Image count from the "imageSize" argument; it picks which layouts the view model loads.
     */
    private var layoutSize = 2
    /**
     * Fixed tiles at keys 0 to 2; they are copied into mMergeShapeList together with each batch of
     * loaded layouts, and that merged list is what the adapter shows.
     */
    private val mShapeList = SparseArrayCompat<ShapeLayout>()
    private val mMergeShapeList = SparseArrayCompat<ShapeLayout>()
    /**
     * Adapter position of the chosen layout; loaded layouts start at position 3, so selectedStyle
     * - 3 is the index into the loaded list.
     */
    private var selectedStyle = 3

    private var shapeLayout: ShapeLayout? = null
    private val layoutIcon = intArrayOf(
        DrawableRes.borderNone,
        CollageDrawableRes.ratioIcon,
        DrawableRes.collageIcon
    )
    private val layoutName = intArrayOf(
        EditorStringIds.layoutBorder,
        EditorStringIds.layoutRatio,
        EditorStringIds.layoutCollage,

        )

    private val borderIcon = intArrayOf(
        DrawableRes.borderNone,
        DrawableRes.borderSmall,
        DrawableRes.borderMedium,
        DrawableRes.borderLarge
    )

    /**
     * Paired by index with layoutBorderInnerSize; both are passed to applyBorder.
     */
    private val borderPosition = intArrayOf(0, 20, 40, 60)


    /**
     * Index into borderIcon, borderPosition and layoutBorderInnerSize, kept in 0..3; it starts at
     * 1, so the border tile first shows the small border icon.
     */
    private var borderRandomPosition = 1

    /**
     * Adapter position of the border tile.
     */
    private var layoutRatioPosition = 0

    private var ratioPosition = 0

    /**
     * While true, resetLayout or the custom-ratio branch has already redrawn its tile, so repeated
     * callbacks do nothing until the next tap or preset match clears the flag.
     */
    private var isResetLayoutStyle: Boolean = false
    private var isResetRatio: Boolean = false

    private val ratioList = arrayOf(
        AspectRatio.OneToOne,
        AspectRatio.ThreeToFour
    )
    private lateinit var layoutBorderInnerSize: IntArray
    private var controller: BackgroundSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this.activity
        if (activity is EditorHost) mHost = activity
        mHost?.let {
            mCollageView = it.lifecycleCallback()
            controller = it.backgroundSettings()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutRes.fragmentCollageLayout,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSelected()
        initView(view)
        initCollage()
    }

    private fun initSelected() {
        arguments?.let {
            // Without arguments the default 3 makes the first loaded layout the selected one.
            selectedStyle = it.getInt("layoutSelectPosition", 3)
        }
    }

    private fun initCollage() {
        // Index 0 means no inner border; it is filled before the adapter exists, so every tap can
        // index it.
        layoutBorderInnerSize = intArrayOf(
            0,
            resources.getDimensionPixelOffset(DimenRes.borderInnerSmall),
            resources.getDimensionPixelOffset(DimenRes.borderInnerMedium),
            resources.getDimensionPixelOffset(DimenRes.borderInnerLarge),
        )
        val linearLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        collageRecycler.layoutManager = linearLayoutManager
        val requestOptions = Glide.with(this).asBitmap().apply(RequestOptions.centerInsideTransform())
        layoutAdapter = LayoutAdapter(requireContext(), requestOptions)
        collageRecycler.adapter = layoutAdapter
        layoutAdapter!!.setListener(this)
        arguments?.apply {
            // `getInt` without a default gives 0 when the key is missing, unlike initSelected's
            // default of 3.
            val position = getInt("layoutSelectPosition")
            layoutSize = getInt("imageSize")
            layoutAdapter!!.setSelectedPosition(position)
        }
        for (i in layoutIcon.indices) {
            val shapeLayout: ShapeLayout = when (i) {
                // The border tile shows the icon of the current border step instead of its entry
                // in layoutIcon.
                0 -> ShapeLayout(borderIcon[borderRandomPosition])
                else -> ShapeLayout(layoutIcon[i])
            }
            shapeLayout.setLabel(requireContext().getString(layoutName[i]))
            shapeLayout.setSelected(false)
            mShapeList.put(i, shapeLayout)
        }
        val layoutsViewModel = ViewModelProvider(this)[ImageLayoutsViewModel::class.java]
        val liveData: LiveData<SparseArrayCompat<ShapeLayout>> =
            layoutsViewModel.layouts(layoutSize)
        liveData.observe(viewLifecycleOwner) { shapeLayouts ->
            if (shapeLayouts != null) if (shapeLayouts.size() > 0) {
                mMergeShapeList.putAll(mShapeList)
                mMergeShapeList.putAll(shapeLayouts)
                // Remembers the active layout so the border branch can apply it again; the
                // selected style must be 3 or more for this index to be valid.
                shapeLayout = shapeLayouts.valueAt(selectedStyle - 3)
                layoutAdapter!!.setItems(mMergeShapeList, selectedStyle)
            }
        }
    }

    // init View
    private fun initView(view: View) {
        llSelected2 = view.findViewById(ResourceIds.llSelected2)
        llSelected4 = view.findViewById(ResourceIds.llSelected4)
        llSelected3 = view.findViewById(ResourceIds.llSelected3)
        collageRecycler = view.findViewById(ResourceIds.collageRecycler)
    }

    /**
     * Shows the custom icon on the border tile and sets the step to 0, so the next border tap
     * moves to step 1.
     */
    override fun resetLayout() {
        if (!isResetLayoutStyle) {
            isResetLayoutStyle = true
            borderRandomPosition = 0
            val shapeLayout: ShapeLayout = ShapeLayout(DrawableRes.customIcon)
            shapeLayout.setSelected(false)
            shapeLayout.setLabel(requireContext().getString(layoutName[layoutRatioPosition]))
            layoutAdapter?.updateItem(layoutRatioPosition, shapeLayout)
        }
    }

    override fun onLayoutSelected(shapeLayout: ShapeLayout?, position: Int) {
        if (shapeLayout != null) {
            // Selectable tiles are loaded layouts; the fixed tiles fall through to the position
            // checks below.
            if (shapeLayout.isSelectable()) {
                selectedStyle = position
                this.shapeLayout = shapeLayout
                mCollageView?.applyLayout(shapeLayout, selectedStyle - 3,false)
                layoutAdapter?.setSelectedPosition(selectedStyle)
            } else if (position == layoutRatioPosition) {
                // Steps through the borders in a loop: from step 3 a tap gives 4, which exceeds
                // the last index and wraps to 0.
                borderRandomPosition++
                if (borderRandomPosition > borderIcon.size - 1) {
                    borderRandomPosition = 0
                }
                isResetLayoutStyle = false
                val mShapeLayout: ShapeLayout = ShapeLayout(borderIcon[borderRandomPosition])
                mShapeLayout.setSelected(false)
                mShapeLayout.setLabel(requireContext().getString(layoutName[layoutRatioPosition]))
                layoutAdapter?.updateItem(layoutRatioPosition, mShapeLayout)
                mCollageView?.applyBorder(
                    borderPosition[borderRandomPosition],
                    layoutBorderInnerSize[borderRandomPosition]
                )

                // When the loop returns to step 0, the current layout is applied again with the
                // last argument true.
                if (borderRandomPosition == 0) {
                    this.shapeLayout?.let {
                        mCollageView?.applyLayout(it, selectedStyle - 3, true)
                    }
                }
            } else if (position == ratioIndex) {
                // Toggles between the two presets: 0 becomes 1, and 1 becomes 2, which wraps to 0.
                ratioPosition++
                if (ratioPosition > ratioList.size - 1) {
                    ratioPosition = 0
                }
                isResetRatio = false
                val ratio: AspectRatio = ratioList[ratioPosition]
                mCollageView?.applyAspectRatio(ratioPosition, ratio)
                mHost?.ratioListener()?.onRatioSelected(position, ratio)
                // Background mode 0 goes with the first preset and 3 with the other.
                controller?.setBackgroundMode(
                    if (ratioPosition == 0) {
                        0
                    } else {
                        3
                    }
                )
                val ratioLayout: ShapeLayout = ShapeLayout(ratio.layoutIconId)
                ratioLayout.setSelected(false)
                ratioLayout.setLabel(requireContext().getString(layoutName[ratioIndex]))
                layoutAdapter?.updateItem(ratioIndex, ratioLayout)
            } else if (position == collagePosition) {
                // Passes this fragment as the CollageStateListener, so the collage can call
                // resetLayout and onAspectRatioSelected back.
                mCollageView?.attachCollage(this)
            }
        }
    }


    /**
     * A ratio matching a preset shows that preset's icon; any other ratio shows the custom icon
     * once and sets ratioPosition to 0, so the next ratio tap picks preset 1.
     */
    override fun onAspectRatioSelected(aspectRatio: AspectRatio) {
        val selectRatio = selectRatio(aspectRatio)
        if (selectRatio) {
            isResetRatio = false
            val shapeLayout = ShapeLayout(aspectRatio.layoutIconId)
            shapeLayout.setSelected(false)
            shapeLayout.setLabel(requireContext().getString(layoutName[ratioIndex]))
            layoutAdapter?.updateItem(ratioIndex, shapeLayout)
        } else if (!isResetRatio) {
            isResetRatio = true
            ratioPosition = 0
            val ratioLayout: ShapeLayout = ShapeLayout(DrawableRes.customIcon)
            ratioLayout.setSelected(false)
            ratioLayout.setLabel(requireContext().getString(layoutName[ratioIndex]))
            layoutAdapter?.updateItem(ratioIndex, ratioLayout)
        }
    }

    /**
     * Compares width and height rather than identity, and on a match stores that preset's index in
     * ratioPosition as a side effect.
     */
    fun selectRatio(aspectRatio: AspectRatio): Boolean {
        for (i in ratioList.indices) {
            val ratio = ratioList[i]
            if (ratio.width == aspectRatio.width && ratio.height == aspectRatio.height) {
                ratioPosition = i
                return true
            }
        }
        return false
    }

    /**
     * Adapter positions of the ratio and collage tiles among the fixed tiles.
     */
    private val ratioIndex = 1

    private val collagePosition = 2
}
