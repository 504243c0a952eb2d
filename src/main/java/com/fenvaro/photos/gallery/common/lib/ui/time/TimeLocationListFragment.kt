/*
 * Shows two horizontal rows of TimeLocationItem cards: one is filled from the view model's
 * trashData and the other from its recyclerBinData. Each row has an optional button that opens
 * TimeLocationFragment, with 0 for the time button and 1 for the city button. The view model is
 * shared at activity scope. Tapping a card passes the chosen item to its timeLocationData through
 * setValue and then shows TimeLocationDetailFragment. Each observer refills its backing list, posts a
 * TimeLocationEmptyEvent saying whether both lists are empty, and hides or shows its own section
 * header. An EventBus subscription, registered with the view and dropped with it, reloads both
 * data sets on every Toggle event.
 */
package com.fenvaro.photos.gallery.common.lib.ui.time

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ItemSelectionListener
import com.fenvaro.photos.gallery.common.lib.ui.search.SpacingItemDecoration
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import event.TimeLocationEmptyEvent
import app.settings.Toggle
import app.gallery.ui.addFragment as showFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import resources.R
import subscription.EventRegistrar

class TimeLocationListFragment : Fragment(), View.OnClickListener {

    companion object {
        fun newInstance(args: Bundle?, moreButtonVisible: Boolean) =
            TimeLocationListFragment().also {
                it.arguments = args
                // The flag is kept in a field rather than in the arguments. A recreated fragment
                // therefore starts with the default true and relies on onSaveInstanceState to
                // bring the value back.
                it.showMoreButtonVisible = moreButtonVisible
            }
    }

    private val locationViewModel: GalleryViewModel by activityViewModels()
    private lateinit var mTimeTitle: RelativeLayout
    private lateinit var mLocationTitle: RelativeLayout
    private val timeList: MutableList<TimeLocationItem> = mutableListOf()
    private val cityList: MutableList<TimeLocationItem> = mutableListOf()
    private var showMoreButtonVisible = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so Toggle events are handled only
        // while the view exists.
        EventRegistrar.register(this)
        // Restored before the buttons are set up, so a recreated fragment hides or wires them as
        // before; a missing key falls back to true.
        savedInstanceState?.let {
            showMoreButtonVisible = it.getBoolean("key-time-location-show-more-btn", true)
        }
        val timeMoreButton = view.findViewById<AppCompatTextView>(R.id.time_more_button)
        val cityMoreButton = view.findViewById<AppCompatTextView>(R.id.city_more_button)
        if (showMoreButtonVisible) {
            timeMoreButton.setOnClickListener(this)
            cityMoreButton.setOnClickListener(this)
        } else {
            // Hidden buttons get no click listener, so onClick sees their ids only when they are
            // visible.
            timeMoreButton.visibility = View.GONE
            cityMoreButton.visibility = View.GONE
        }
        val timeRecyclerView = view.findViewById<RecyclerView>(R.id.time_recycler_view)
        val timeLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        timeRecyclerView.layoutManager = timeLayoutManager
        timeRecyclerView.setHasFixedSize(true)
        timeRecyclerView.addItemDecoration(SpacingItemDecoration())
        val timeLocationAdapter =
            TimeLocationAdapter2(layoutInflater,
                timeList,
                object : ItemSelectionListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Checked against the live list, which the observer clears and refills. An
                        // index outside it is dropped without any action.
                        if (position >= 0 && position < timeList.size) {
                            locationViewModel.timeLocationData.value = timeList[position]
                            openTimeLocationDetail()
                        }
                    }
                })
        timeRecyclerView.adapter = timeLocationAdapter
        // The adapter holds timeList itself, so the observer only has to refill that list and
        // notify the adapter.
        observeTimeList(timeLocationAdapter)
        locationViewModel.loadFavorite()
        val cityRecyclerView = view.findViewById<RecyclerView>(R.id.city_recycler_view)
        val cityLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        cityRecyclerView.layoutManager = cityLayoutManager
        cityRecyclerView.setHasFixedSize(true)
        cityRecyclerView.addItemDecoration(SpacingItemDecoration())
        val cityLocationAdapter =
            TimeLocationAdapter2(layoutInflater,
                cityList,
                object : ItemSelectionListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The same check for the city row: position must index into cityList as it stands
                        // when the card is tapped.
                        if (position >= 0 && position < cityList.size) {
                            locationViewModel.timeLocationData.value = cityList[position]
                            openTimeLocationDetail()
                        }
                    }
                })
        cityRecyclerView.adapter = cityLocationAdapter
        observeCityList(cityLocationAdapter)
        locationViewModel.loadRecyclerBin()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.hy_gallery_fragment_time, container, false)
        // Setting a click listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views behind this fragment.
        view.setOnClickListener { ignoreClick(it) }
        mTimeTitle = view.findViewById(R.id.time_title_layout)
        mLocationTitle = view.findViewById(R.id.city_title_layout)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventRegistrar.unregister(this)
    }

    override fun onClick(v: View?) {
        // Both buttons open TimeLocationFragment with this fragment's arguments under the same
        // tag. Only the 0 or 1 passed to newInstance differs.
        when (v?.id) {
            R.id.time_more_button -> {
                activity?.let { fragmentActivity ->
                    if (fragmentActivity is AppCompatActivity) {
                        fragmentActivity.showFragment(
                            TimeLocationFragment.create(arguments, 0),
                            R.id.fragment_container,
                            TimeLocationFragment::class.qualifiedName
                        )
                    }
                }
            }
            R.id.city_more_button -> {
                activity?.let { fragmentActivity ->
                    if (fragmentActivity is AppCompatActivity) {
                        fragmentActivity.showFragment(
                            TimeLocationFragment.create(arguments, 1),
                            R.id.fragment_container,
                            TimeLocationFragment::class.qualifiedName
                        )
                    }
                }
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: Toggle) {
        // Any Toggle event, whatever its content, reloads both data sets. The observers then
        // rebuild the lists.
        locationViewModel.loadRecyclerBin()
        locationViewModel.loadFavorite()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onViewCreated reads, and the two must stay equal for the flag to
        // survive recreation.
        outState.putBoolean("key-time-location-show-more-btn", showMoreButtonVisible)
    }

    private fun observeTimeList(timeLocationAdapter: TimeLocationAdapter2) {
        locationViewModel.trashData.observe(viewLifecycleOwner) {
            timeList.clear()
            timeList.addAll(it)
            // The empty flag combines both lists. A first trash result of 3 items posts false even
            // while cityList is still empty, and only two empty results post true.
            EventBus.getDefault()
                .post(TimeLocationEmptyEvent(timeList.isEmpty() && cityList.isEmpty()))
            // Header visibility follows this list alone, independent of the city list.
            if (it.isEmpty()) {
                mTimeTitle.visibility = View.GONE
                timeLocationAdapter.notifyDataSetChanged()
            } else {
                mTimeTitle.visibility = View.VISIBLE
                timeLocationAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun observeCityList(cityLocationAdapter: TimeLocationAdapter2) {
        locationViewModel.recyclerBinData.observe(viewLifecycleOwner) {
            cityList.clear()
            cityList.addAll(it)
            EventBus.getDefault()
                .post(TimeLocationEmptyEvent(timeList.isEmpty() && cityList.isEmpty()))
            // Mirrors observeTimeList for the city row, hiding mLocationTitle when recyclerBinData
            // delivers an empty list.
            if (it.isEmpty()) {
                mLocationTitle.visibility = View.GONE
                cityLocationAdapter.notifyDataSetChanged()
            } else {
                mLocationTitle.visibility = View.VISIBLE
                cityLocationAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun openTimeLocationDetail() {
        activity?.let { fragmentActivity ->
            if (fragmentActivity is AppCompatActivity) {
                fragmentActivity.showFragment(
                    TimeLocationDetailFragment.newInstance(arguments),
                    R.id.fragment_container,
                    TimeLocationDetailFragment::class.qualifiedName
                )
            }
        }
    }

    private fun ignoreClick(view: View) {
        // ignore
    }
}
