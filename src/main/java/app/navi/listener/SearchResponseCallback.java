/*
 * Parses a response body with Gson into a Holder and posts HideNearbyCityTask, carrying that
 * holder and the stored list, to the UI thread; failures do nothing.
 */
package app.navi.listener;

import com.galrevan.ite.navi.activity.HideNearbyCityTask;
import com.galrevan.ite.navi.activity.SearchActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import app.city.HttpCallbacks;
import app.model.Holder;

public class SearchResponseCallback implements HttpCallbacks.HttpCallback2 {
    private final SearchActivity activity;
    private final ArrayList list;

    public SearchResponseCallback(SearchActivity searchActivity, ArrayList list) {
        this.activity = searchActivity;
        this.list = list;
    }

    @Override
    public void onFailure(IOException e) {
    }

    @Override
    public void onResponse(Response response) {
        try {
            String body = response.body().string();
            // Reading and parsing happen on the thread that calls onResponse, and only the
            // finished Holder is handed to the UI thread.
            Holder holder = new Gson().fromJson(body, Holder.class);
            activity.runOnUiThread(new HideNearbyCityTask(activity, holder, this.list));
        } catch (IOException e) {
            // A body read failure is only printed, so no task is posted in that case.
            e.printStackTrace();
        }
    }
}
