/*
 * On click, starts navigation to the activity's current endInfo, the same action
 * SearchPanelClickListener performs.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchResultClickListener3 implements View.OnClickListener {

    public final SearchActivity activity;

    public SearchResultClickListener3(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startNavigation(activity.endInfo);
    }

}
