package net.fennora.sytaren.system.inter;

/**
 * Asks the list's host to scroll after a move: to the start, to the end, or to show a position.
 */
public interface OnListMoveListener {
    void toStart();

    void toEnd();

    void moveToVisible(int position);
}
