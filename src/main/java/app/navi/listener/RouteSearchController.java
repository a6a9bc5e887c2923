/*
 * Tip-search callback bound to a route-choosing activity and a search keyword; it declares no
 * methods of its own.
 */
package app.navi.listener;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

import navigation.TipsSearchListener;

public class RouteSearchController implements TipsSearchListener.AdapterCallback {
    public final RoutechooseActivity activity;
    public final String keyword;

    public RouteSearchController(RoutechooseActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

}
