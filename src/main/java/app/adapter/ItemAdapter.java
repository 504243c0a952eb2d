/*
 * Declares the three RecyclerView adapter callbacks: the item count, creating a holder for a view
 * type, and binding a holder to a position.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemAdapter {

    int getItemCount();

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
