/*
 * Contract for tracking which items of type T are selected, with toggling, counting and clearing.
 */
package com.quabetor.adapters;

/**
 * Location: com.quabetor.adapters
 */

public interface Selectable<T> {
    boolean isSelected(T item);

    void toggleSelection(T item);


    int getSelectedItemCount();

    void clearSelection();
}
