/*
 * Callback that receives the list position of a selected item.
 */
package com.quabetor;

/**
 * Location: com.quabetor
 */
public interface PickerManagerListener {
    void onItemSelected(int position);
}
