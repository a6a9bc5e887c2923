package net.fennora.sytaren.navi.driver.view.i;

import android.view.View;

/**
 * Shows and hides the offline map guide.
 */
public interface IOfflineMapGuideAction {

    /**
     * This opens the offline map page itself; the other two handle only the guide.
     */
    void onDisplayOfflineMapPage();

    void onDisplayOfflineMapGuide(View contentView);

    void onDismissOfflineMapGuide();
}
