/*
 * Clicking starts navigation to the activity's endInfo, read when the click happens rather than
 * when the listener was created.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchPanelClickListener implements View.OnClickListener {

    public final SearchActivity activity;

    public SearchPanelClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startNavigation(activity.endInfo);
    }

}
