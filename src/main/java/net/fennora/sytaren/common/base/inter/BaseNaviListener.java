package net.fennora.sytaren.common.base.inter;

import net.fennora.sytaren.common.entity.PathStrategy;

/** Navigation events the host screen is told about. */
public interface BaseNaviListener {
    /**
     * Called when the route strategy changes. The two flags come along with the strategy.
     */
    void onNaviSettingChanged(PathStrategy naviStrategy, boolean isSetStrategy, boolean isFar);

    void onNavigationMapFragmentCreate();
}
