/*
 * Parses the weather HTTP response and hands the result to PendingActionTask on the search page's
 * UI thread. A transport failure is ignored.
 */
package app.navi.listener;

import android.util.Log;

import app.city.HttpCallbacks;
import app.model.BaseConfig;
import com.galrevan.ite.navi.activity.PendingActionTask;
import com.galrevan.ite.navi.activity.SearchActivity;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;

public class WeatherCallback implements HttpCallbacks.HttpCallback2 {
    public final SearchActivity activity;

    public WeatherCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException e) {
    }

    @Override
    public void onResponse(Response response) {
        String responseText;
        try {
            // An OkHttp response body can be read only once, so the text is kept in a local
            // variable. If reading fails, the method logs the error and stops without touching the
            // UI.
            responseText = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Gson parses the text off the UI thread. runOnUiThread then runs the task directly if
            // the call is already on the UI thread, and otherwise posts it. Malformed JSON is only
            // logged.
            final BaseConfig weatherHour = new Gson().fromJson(responseText, BaseConfig.class);
            activity.runOnUiThread(new PendingActionTask(activity, weatherHour));
        } catch (Exception e) {
            Log.e("DTQ", "resolveWeather  fail");
        }
    }
}
