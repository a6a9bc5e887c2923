/*
 * Click handler that reports a search cancel to the search view's listener; that listener must
 * already be set.
 */
package app.navi.ui2;

import android.view.View;

import com.galrevan.ite.navi.view.SearchView;

public class SearchClickListener implements View.OnClickListener {
    public final SearchView searchView;

    public SearchClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.listener.onSearchCancel();
    }
}
