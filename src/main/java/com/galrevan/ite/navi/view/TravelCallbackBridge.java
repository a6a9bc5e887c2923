package com.galrevan.ite.navi.view;

/**
 * Lets TravelView reach its listener and itself through the chart's callback slot.
 */
public class TravelCallbackBridge implements BarChartView.IndexListener {

    public final TravelView.TravelListener listener;
    public final TravelView view;

    public TravelCallbackBridge(TravelView view, TravelView.TravelListener listener) {
        this.view = view;
        this.listener = listener;
    }

    /** A bar was tapped: the listener hears it and the view shows that departure time. */
    @Override
    public void onIndexSelected(int position) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
        view.showTravelInfo(view.timeInfos, view.drivePlanPaths, position, true);
    }
}
