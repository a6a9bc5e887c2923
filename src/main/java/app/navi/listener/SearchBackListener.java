/*
 * Handles the title bar's back action on the search page by stepping back one UI state, chosen by
 * the activity's zoomLevel value. Value 13 closes the page. Value 10 resets the UI and clears the
 * search text. Value 11 first closes an open POI detail, otherwise leaves an open result list. Any
 * other value does nothing.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.SearchActivity;
import com.galrevan.ite.navi.view.TitleBar;

/**
 * 标题栏返回按钮监听器
 */
public class SearchBackListener implements TitleBar.OnBackListener {
    public final SearchActivity activity;

    public SearchBackListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        switch (activity.zoomLevel) {
            // Unmatched values return at once, so the search text is kept.
            default:
                return;
            case 10:
                activity.resetUIBySearchType();
                break;
            case 13:
                activity.finish();
                return;
            case 11:
                // Closing the detail view restores the last keyword into the search field and
                // shows the result list again. The early return skips the text clearing at the
                // end.
                if (activity.fl_search_poi_detail.getVisibility() == View.VISIBLE) {
                    if (activity.poiDetailView != null) {
                        activity.fl_search_poi_detail.removeView(activity.poiDetailView);
                    }
                    activity.searchView.setText(activity.keyword);
                    activity.fl_search_poi_detail.setVisibility(View.GONE);
                    activity.fl_searchresult.setVisibility(View.VISIBLE);
                    activity.titleBar.setVisibility(View.GONE);
                    activity.resetMarkers();
                    return;
                }

                // If neither the detail view nor the result list is visible, the method returns
                // and the search field keeps its text.
                if (activity.fl_searchresult.getVisibility() == View.VISIBLE) {
                    activity.resetUIBySearchType();
                } else {
                    return;
                }

                break;
        }

        // This is reached only by case 10, or by case 11 after the result list was reset.
        activity.searchView.setText("");
    }
}
