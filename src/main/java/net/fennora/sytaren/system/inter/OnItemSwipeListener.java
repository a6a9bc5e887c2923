package net.fennora.sytaren.system.inter;

/**
 * Receives the drag result of an item touch helper: the item moved from one position to another.
 */
public interface OnItemSwipeListener {
    void onItemMove(int fromPosition, int toPosition);
}
