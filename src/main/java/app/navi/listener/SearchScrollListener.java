/*
 * Loads further pages of POI results when scrolling stops with the last item visible. With no
 * nearby search text it searches around the stored location in mode 0. Otherwise it searches in
 * mode 1 around the activity's own latitude and longitude, and both use the stored city.
 */
package app.navi.listener;

import android.text.TextUtils;
import android.util.Log;
import android.widget.AbsListView;

import city.LocationHolder;

import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchScrollListener implements AbsListView.OnScrollListener {
    public final SearchActivity activity;

    public SearchScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only changes of scroll state are handled, and only while the last list item is visible;
        // onScroll does nothing.
        if (activity.isLastItemVisible(view)) {
            Log.e("DTQ8877", "滑动到最底部");
            if (TextUtils.isEmpty(activity.nearbySearchTxt)) {
                // No request is made once searPage exceeds pageCount.
                if (activity.searPage <= activity.pageCount) {
                    String str = activity.keyword;
                    LocationHolder coordHolder = LocationHolder.Holder.instance;
                    activity.doPoiSearch(str,activity.searPage,0,coordHolder.city,coordHolder.latitude,coordHolder.longitude);
                }
                // The footer is set to state 2 after the request when searPage equals pageCount;
                // with three pages, page 3 sends a request and sets state 2, while page 4 sends
                // nothing.
                if (activity.searPage==activity.pageCount){
                    activity.footerView.setState(2);
                }
            } else {
                if (activity.searPage <= activity.pageCount) {
                    LocationHolder coordHolder = LocationHolder.Holder.instance;
                    activity.doPoiSearch(activity.keyword,activity.searPage, 1, coordHolder.city, activity.latitude, activity.longitude);
                }
                if (activity.searPage==activity.pageCount){
                    activity.footerView.setState(2);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
