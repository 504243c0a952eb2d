/*
 * Declares one callback that binds a RecyclerView with a string.
 */
package editor.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerBinder {
    void bind(RecyclerView recyclerView, String positive);
}
