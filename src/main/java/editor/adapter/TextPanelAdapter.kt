/*
 * Supplies the four pages of a text panel from a map of factories keyed by position: first a blank
 * fragment, then three text fragments, each built with textKey. createFragment runs the matching
 * factory on every call, so each call gets a new fragment instance.
 */
package editor.adapter

import androidx.fragment.app.Fragment
import com.fenvaro.video.editor.common.ui.bottom.text.TextEditorFragment
import com.fenvaro.video.editor.common.ui.bottom.text.TextStyleFragment
import com.fenvaro.video.editor.common.ui.bottom.text.TextStyleFragment2
import callback.NoArgCallback
import adapter.FragmentStateAdapterBase

class TextPanelAdapter(fragment: Fragment, textKey: String) : FragmentStateAdapterBase(fragment) {
    /**
     * Keys 0..3 map to factories, and the map's size is the page count.
     */
    private val fragmentFactories: Map<Int, NoArgCallback<Fragment?>>

    companion object {
        fun newFragment(): Fragment {
            return Fragment()
        }
    }

    /**
     * 创建文本编辑fragment
     */
    fun newTextInputFragment(text: String): Fragment {
        return TextEditorFragment(text)
    }

    fun newTextStyleFragment(text: String): Fragment {
        return TextStyleFragment2(text)
    }

    fun newTextOptionFragment(text: String): Fragment {
        return TextStyleFragment(text)
    }

    init {
        val builder: MutableMap<Int, NoArgCallback<Fragment?>> = mutableMapOf()
        builder[0] = NoArgCallback<Fragment?>{
            return@NoArgCallback newFragment()
        }
        builder[1] = NoArgCallback<Fragment?>{
            return@NoArgCallback newTextInputFragment(textKey)
        }
        builder[2] = NoArgCallback<Fragment?>{
            return@NoArgCallback newTextStyleFragment(textKey)
        }
        builder[3] = NoArgCallback<Fragment?>{
            return@NoArgCallback newTextOptionFragment(textKey)
        }

        // Copied into a read-only map, so the set of pages is fixed after construction.
        fragmentFactories = builder.toMap()
    }

    override fun getItemCount(): Int {
        return fragmentFactories.size
    }

    override fun createFragment(position: Int): Fragment {
        // A position with no factory, or a factory that returns null, ends in
        // IndexOutOfBoundsException.
        val invoke = fragmentFactories[position]?.invoke()
        if (invoke != null) {
            return invoke
        }
        else{
            throw IndexOutOfBoundsException()
        }
    }
}
