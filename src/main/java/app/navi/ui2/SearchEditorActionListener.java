/*
 * Handles the keyboard's search key on the search field: hides the soft keyboard, then passes the
 * field's text to the listener as a submitted keyword.
 */
package app.navi.ui2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galrevan.ite.navi.view.SearchView;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchView searchView;

    public SearchEditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; returning false for any other action lets the
        // TextView apply its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 隐藏软键盘后按输入内容搜索
            InputMethodManager imm = (InputMethodManager) searchView.searchET.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.searchET.getWindowToken(), 0);
            // The text comes from v, the TextView that fired the action, while the keyboard is
            // hidden using searchET's window token.
            searchView.listener.onKeywordSubmit(v.getText().toString());
            return true;
        } else {
            return false;
        }
    }
}
