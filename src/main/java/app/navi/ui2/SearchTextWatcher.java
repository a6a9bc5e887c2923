/*
 * Keeps the search bar in step with the typed text while the static SearchActivity.searchType is
 * 0. After each edit it copies the field text into searchView.keyword and reports it through
 * onKeywordSelected. It then switches between an empty state and a typing state, moves the cursor
 * to the end and reports onInputChanged.
 */
package app.navi.ui2;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.galrevan.ite.navi.activity.SearchActivity;
import com.galrevan.ite.navi.view.SearchView;

public class SearchTextWatcher implements TextWatcher {
    public final SearchView searchView;

    public SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("DTQ", "SearchActivity.searchType = " + SearchActivity.searchType);
        // Any other searchType leaves keyword and the bar's views unchanged.
        if (SearchActivity.searchType == 0) {
            searchView.keyword = searchView.searchET.getText().toString();
            if (searchView.listener != null) {
                searchView.listener.onKeywordSelected(searchView.keyword);
            }
            // Empty text, for example after deleting the last character, hides the delete button
            // and loading bar and shows the grey search label.
            if (TextUtils.isEmpty(searchView.keyword)) {
                searchView.btnDelete.setVisibility(View.GONE);
                searchView.loadingBar.setVisibility(View.GONE);
                searchView.tvSearch.setVisibility(View.VISIBLE);
                searchView.tvSearch.setTextColor(Color.parseColor("#929292"));
            } else {
                Log.e("DTQ", "1111 btnDelete  VISIBLE");
                searchView.btnDelete.setVisibility(View.VISIBLE);
                searchView.loadingBar.setVisibility(View.VISIBLE);
                // INVISIBLE keeps tvSearch's space in the layout, whereas GONE would let the other
                // views shift into it.
                searchView.tvSearch.setVisibility(View.INVISIBLE);
            }
            // 光标移到文本末尾
            searchView.searchET.setSelection(searchView.searchET.getText().length());
            if (searchView.listener != null) {
                searchView.listener.onInputChanged(searchView.keyword);
            }
        }
    }
}
