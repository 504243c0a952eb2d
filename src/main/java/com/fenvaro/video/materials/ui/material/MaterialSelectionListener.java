/*
 * Position-keyed callbacks for selecting, removing and changing items, and for querying whether
 * one is selectable or checked and what state it has.
 */
package com.fenvaro.video.materials.ui.material;

public interface MaterialSelectionListener {
    void onItemSelected(int pos);

    void onItemRemoved(int pos);

    boolean isItemSelectable(int pos);

    int getItemState(int pos);

    void onItemChanged(int pos);

    boolean isItemChecked(int pos);
}
