/*
 * Callback pair for list rows: one method reports a check-state change at a position, the other
 * reports a plain click at a position.
 */
package com.fenvaro.music.selector.ui;

public interface ItemSelectionListener {
    void onItemCheckChanged(int pos, boolean isChecked);
    void onItemClick(int pos);
}
