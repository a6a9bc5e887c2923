/*
 * HTTP callback that keeps the list, position and coordinates needed to resolve a place detail
 * response. On failure it logs the message and posts UpdateGaikuangTask with the list to the UI
 * thread. On success it reads the body and passes it with the stored values to
 * SearchActivity.resolvePoiDetail on the thread that called onResponse.
 */
package app.navi.listener;

import android.util.Log;

import com.galrevan.ite.navi.activity.SearchActivity;
import com.galrevan.ite.navi.activity.UpdateGaikuangTask;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import app.city.HttpCallbacks;
import app.connect.LogBuilder;

public class SearchErrorCallback implements HttpCallbacks.HttpCallback2 {
    private final SearchActivity activity;
    private final ArrayList list;
    private final int position;
    private final double latitude;
    private final double longitude;

    public SearchErrorCallback(SearchActivity searchActivity, ArrayList list, int position, double latitude, double longitude) {
        this.activity = searchActivity;
        this.list = list;
        this.position = position;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onFailure(IOException e) {
        Log.e("DTQ", LogBuilder.begin("eror = ").append(e.getMessage()).toString());
        activity.runOnUiThread(new UpdateGaikuangTask(activity, this.list));
    }

    @Override
    public void onResponse(Response response) {
        try {
            // string() reads the whole body at once, and a read failure is only printed, so
            // resolvePoiDetail is skipped and no failure task is posted.
            SearchActivity.resolvePoiDetail(activity, response.body().string(), list, position, latitude, longitude);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
