/*
 * Click handler that tells the search screen's result scroll container to scroll to its closed
 * position.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchClearClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchResultScroll.scrollToClose();
    }
}
