package net.fennora.custom.home.staggered_grid;

import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;

/**
 * What the staggered grid adapter asks of each item: its view type and layout, creating and
 * binding its view, and its end.
 */
public interface StaggeredGridLifecycle {
    /**
     * Views are reused by view type, so items that share a type must also share one
     * getItemLayout().
     */
    int getItemType();

    int getItemLayout();

    void onCreate(IViewFinder viewHolder);

    void onBindViewHolder(IViewFinder viewHolder, int position);

    void notifyItemChanged();

    void onDestroy();
}
