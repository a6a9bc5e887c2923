package net.fennora.sytaren.system.present.impl;

import net.fennora.sytaren.system.view.sub_inter.IOfflineMapChildView;

/**
 * Presenter of one offline map city row.
 */
public class OfflineMapChildPresent {
    private final IOfflineMapChildView view;

    public OfflineMapChildPresent(IOfflineMapChildView view) {
        this.view = view;
    }
}
