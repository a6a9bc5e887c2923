package net.fennora.sytaren.navi.presenter.inter.callback;

import net.fennora.sytaren.navi.presenter.NavigationInfo;

/**
 * Drives the navigation bar shown outside the map: start, stop and the next step info.
 */
public interface INavigationBarCallback {

    void onNavigationStart();

    void onNavigationStop();

    void onNavigationInfoUpdate(NavigationInfo info);

    /**
     * This only hides the step info; navigation stop has its own hook.
     */
    void onNavigationInfoHide();
}
