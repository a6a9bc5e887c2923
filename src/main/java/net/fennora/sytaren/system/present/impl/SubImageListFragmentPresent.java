package net.fennora.sytaren.system.present.impl;

import net.fennora.sytaren.system.view.sub_inter.ISubImageListView;

/**
 * Presenter of the picture grid of one album; the grid's data come with the page's arguments.
 */
public class SubImageListFragmentPresent {
    /**
     * The page this presenter draws into; set once and never replaced.
     */
    private final ISubImageListView view;

    public SubImageListFragmentPresent(ISubImageListView view) {
        this.view = view;
    }
}
