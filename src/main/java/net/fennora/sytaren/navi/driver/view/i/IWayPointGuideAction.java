package net.fennora.sytaren.navi.driver.view.i;

import android.view.View;

/**
 * Shows and hides the way point guide.
 */
public interface IWayPointGuideAction {

    /**
     * Unlike the offline map guide, the page itself takes the content view here.
     */
    void onDisplayWayPointPage(View contentView);

    void onDismissWayPointGuide();
}
