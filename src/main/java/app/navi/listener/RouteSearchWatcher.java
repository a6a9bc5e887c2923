/*
 * After each edit, empty text marks the input empty and hides the autocomplete list. Non-empty
 * text clears that mark and starts a tip search for the whole current text; the other two watcher
 * callbacks do nothing.
 */
package app.navi.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class RouteSearchWatcher implements TextWatcher {
    private final RoutechooseActivity activity;

    public RouteSearchWatcher(RoutechooseActivity routechooseActivity) {
        this.activity = routechooseActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only zero-length text counts as empty here, so text of one space still sends a search
        // for tips.
        if (TextUtils.isEmpty(editable.toString())) {
            RoutechooseActivity.setInputEmpty(activity, true);
            activity.ll_autolist.setVisibility(View.GONE);
        } else {
            RoutechooseActivity.setInputEmpty(activity, false);
            RoutechooseActivity.searchTips(activity, editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
