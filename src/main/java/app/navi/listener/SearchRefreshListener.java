/*
 * Refresh click for search results: redraws the result list, sets the footer state from the page
 * count and limits how far the result panel can be pulled up.
 */
package app.navi.listener;

import android.view.View;

import app.city.DateUtil;

import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchRefreshListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchRefreshListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchResultAdapter.notifyDataSetChanged();
        // A single page of results sets footer state 2, and more pages set state 1.
        if (activity.pageCount==1){
            activity.footerView.setState(2);
        }else {
            activity.footerView.setState(1);
        }
        // The limit is half the screen height, so a screen 1920 pixels high gives 960.
        activity.searchResultScroll.setMaxOffset(DateUtil.getScreenHeight(activity) / 2);
    }
}
