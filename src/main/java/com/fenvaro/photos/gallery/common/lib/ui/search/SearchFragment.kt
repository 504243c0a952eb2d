/*
 * Provides a search screen: an edit field with clear and back buttons above a TimeFragment placed
 * in its own child container. Submitting a non-empty query from the keyboard's search action
 * either adds a SearchFragment2 result page to the parent fragment manager's container or, if one
 * is already showing, passes it the new keyword. Lifecycle callbacks on the parent manager keep
 * showingResult and the result-page reference in step with that page's resume and destruction.
 * showingResult is saved so that the reference can be found again after recreation.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.photos.gallery.common.lib.ui.time.TimeLocationListFragment as TimeBaseFragment
import com.fenvaro.photos.gallery.common.lib.ui.time.TimeLocationListFragment as TimeFragment
import commonres.R

class SearchFragment : Fragment(), View.OnClickListener {

    /**
     * Set by performSearch or recovered after recreation, and cleared when the result page is
     * destroyed.
     */
    private var searchResultFragment: SearchFragment2? = null
    /**
     * True while a result page is resumed. It decides whether a search adds a new page or updates
     * the existing one, and whether the clear button pops the back stack.
     */
    private var showingResult = false
    private var keyword = ""

    private lateinit var mSearchEdt: EditText
    private lateinit var mClearBtn: ImageButton
    private var fullScreen = false

    companion object {

        fun newInstance(extras: Bundle? = null) = SearchFragment().apply {
            arguments = extras
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear button is visible only while the field holds text.
            mClearBtn.visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(s: Editable?) {
        }

    }

    private val editorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                v?.let {
                    // The emptiness check runs on the untrimmed text, so input made only of spaces
                    // passes and searches with an empty keyword.
                    if (it.text.isNotEmpty()) {
                        hideKeyboard()
                        keyword = v.text.toString().trim()
                        performSearch()
                    }
                }
                // The search action is reported as handled even when the field is empty; every
                // other action returns false and is left to default handling.
                return true
            }
            return false
        }

    }

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentDestroyed(fm, f)
            // The checks go by type, so any SearchFragment2, in the parent manager or, through
            // recursive registration, in a child manager, triggers these updates.
            if (f is SearchFragment2) {
                showingResult = false
                searchResultFragment = null
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            // The keyboard is hidden whenever the time list fragment resumes.
            if (f is TimeBaseFragment) {
                hideKeyboard()
            } else if (f is SearchFragment2) {
                showingResult = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fullScreen = it.getBoolean("key-full-screen", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        initViews(view)
        view.fitsSystemWindows = !fullScreen
        return view
    }

    private fun initViews(view: View) {
        // Root consumes clicks so they don't reach the views below it
        view.setOnClickListener { onRootClick(it) }
        mSearchEdt = view.findViewById(R.id.search_edit)
        mClearBtn = view.findViewById(R.id.clear_btn)
        mClearBtn.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.back_btn).setOnClickListener(this)

    }

    private fun onRootClick(v: View?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh start adds the time list to the child manager. On recreation the manager
        // restores it, so only the result-page reference has to be found again among the parent
        // manager's fragments.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_container, TimeFragment.newInstance(arguments, false),
                    TimeFragment::class.simpleName
                )
                .addToBackStack(null)
                .commit()
        } else {
            showingResult = savedInstanceState.getBoolean("key-search-show-result", false)
            if (showingResult) {
                parentFragmentManager.fragments.forEach {
                    if (it is SearchFragment2) {
                        searchResultFragment = it
                    }
                }
            }
        }
        // The callbacks are registered recursively so that fragments in child managers are
        // reported too. onDestroyView removes them, so each view lifetime registers once.
        parentFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        bindTextListeners()
        mSearchEdt.isFocusable = true
        // The focus and keyboard request are posted so they run after the current message, once
        // the field is attached.
        mSearchEdt.post { showKeyboard() }
    }

    private fun bindTextListeners() {
        mSearchEdt.addTextChangedListener(textWatcher)
        mSearchEdt.setOnEditorActionListener(editorActionListener)
    }

    private fun performSearch() {
        if (!showingResult) {
            // The result page receives this fragment's arguments along with the keyword.
            searchResultFragment = SearchFragment2.newInstance(arguments, keyword)
            parentFragmentManager.beginTransaction().add(
                R.id.fragment_container, searchResultFragment!!, SearchFragment2::class.simpleName
            )
                .addToBackStack(null)
                .commit()
        } else {
            searchResultFragment?.setSearchText(keyword)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_btn -> {
                hideKeyboard()
                // The field, its focus and the keyword are cleared before back is dispatched.
                mSearchEdt.text.clear()
                mSearchEdt.clearFocus()
                keyword = ""
                activity?.onBackPressed()
            }
            R.id.clear_btn -> {
                // While a result page is showing, clearing the text also pops the parent manager's
                // latest back-stack entry.
                if (showingResult)
                    parentFragmentManager.popBackStack()
                mSearchEdt.text.clear()
                keyword = ""
                showKeyboard()
            }
        }
    }

    private fun hideKeyboard() {
        context?.let {
            val inputManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(mSearchEdt.windowToken, 0)
        }
    }

    private fun showKeyboard() {
        mSearchEdt.requestFocus()
        activity?.let {
            val inputManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(mSearchEdt, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated.
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key-search-show-result", showingResult)
    }

}
