package com.galrevan.ite.navi.view;

/**
 * Lets TravelView reach its listener and itself through the chart's callback slot.
 */
public class TravelCallbackBridge implements BarChartView.ChartCallback {

    public final TravelView.TravelListener listener;
    public final TravelView view;

    public TravelCallbackBridge(TravelView view, TravelView.TravelListener listener) {
        this.view = view;
        this.listener = listener;
    }
}
