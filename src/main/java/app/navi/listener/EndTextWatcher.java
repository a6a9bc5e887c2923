/*
 * Responds to edits in the editEnd field of the route page. Empty text sets the activity's
 * input-empty flag and hides the suggestion list. Any other text clears that flag and asks the
 * activity for search tips. Only afterTextChanged does any work.
 */
package app.navi.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import app.connect.LogBuilder;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class EndTextWatcher implements TextWatcher {
    public final RoutechooseActivity activity;
    public EndTextWatcher(RoutechooseActivity activity){this.activity = activity;}
    @Override
    public void afterTextChanged(Editable s) {
        Log.e("DTQ", LogBuilder.start("editEnd 检索 text = ").append(s.toString()).toString());
        // This runs after every change, including text set from code. A null or empty string takes
        // the hide branch, while any non-empty text, even a single space, starts a tip search.
        if (TextUtils.isEmpty(s.toString())) {//为空
            RoutechooseActivity.setInputEmpty(activity, true);
            activity.ll_autolist.setVisibility(View.GONE);
        } else {
            RoutechooseActivity.setInputEmpty(activity, false);
            RoutechooseActivity.searchTips(activity, s.toString());
            // 正常调用搜索
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
