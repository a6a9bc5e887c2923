/*
 * Callback run with path data when navigation starts; it returns a boolean.
 */
package net.fennora.sytaren.navi.presenter.inter.callback;

import net.fennora.sytaren.navi.presenter.NavigationPathData;

public interface NavigationStartCallBack {
    boolean onNavigationStart(NavigationPathData naviPathData);
}
