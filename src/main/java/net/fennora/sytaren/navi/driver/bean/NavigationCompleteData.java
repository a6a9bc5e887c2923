package net.fennora.sytaren.navi.driver.bean;

import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;

/**
 * How a navigation ended: by arrival (auto), the route to start next, and the trip's footprint.
 */
public class NavigationCompleteData {
    /**
     * auto is false, and the route and footprint are null, until they are set.
     */
    private boolean auto;
    private AgainNavigationData againNaviData;
    private FootMarkModel model;

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public AgainNavigationData getAgainNaviData() {
        return againNaviData;
    }

    public void setAgainNaviData(AgainNavigationData againNaviData) {
        this.againNaviData = againNaviData;
    }

    public FootMarkModel getModel() {
        return model;
    }

    public void setModel(FootMarkModel model) {
        this.model = model;
    }
}
