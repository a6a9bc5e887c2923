/*
 * When the search field gains focus, logs it and tells the listener the search is cancelled;
 * losing focus does nothing.
 */
package app.navi.ui2;

import android.util.Log;
import android.view.View;

import com.galrevan.ite.navi.view.SearchView;

public class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchView searchView;

    public SearchFocusListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Log.e("DTQ", "点击搜索栏 ");
            searchView.listener.onSearchCancel();
        }
    }
}
