/*
 * A click listener whose onClick does nothing; its constructor ignores the activity it receives.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchClickListener implements View.OnClickListener {

    public SearchClickListener(SearchActivity activity) {
        //Empty constructor
    }

    @Override
    public void onClick(View v) {
    }

}
