package net.fennora.custom.home.staggered_grid;

/**
 * Set by the adapter on each bind: lets an item ask for its own row to be redrawn.
 */
public interface StaggeredActionListener {
    /**
     * No position is passed: the listener is set again on each bind, so it already points at the
     * row.
     */
    void notifyItemChanged();
}
