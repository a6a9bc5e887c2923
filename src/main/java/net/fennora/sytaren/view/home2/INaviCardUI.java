package net.fennora.sytaren.view.home2;

import android.graphics.Bitmap;

/**
 * The navigation card of the home as NaviCardPresenter drives it: the default look, the route
 * planning look, or the guidance with the next turn.
 */
public interface INaviCardUI {

    void showDefault();

    void showPlan();

    void showNavi();

    /**
     * These three setters fill the guidance look shown after showNavi.
     */
    void setNextCrossDistance(String formatDistance);

    void setNextCrossIcon(Bitmap bitmap);

    void setNextRoadName(String roadName);
}
