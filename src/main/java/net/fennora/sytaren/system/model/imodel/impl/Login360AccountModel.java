/*
 * Completes a third-party account login. Either a stored access token is checked for expiry, or a
 * newly received token is used to fetch the account profile over HTTP on a background thread. The
 * profile id, name and avatar are packed into a LoginRequest that is handed to the login view on
 * the UI thread. Token data lives in a private SharedPreferences file.
 */
package net.fennora.sytaren.system.model.imodel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import net.fennora.sytaren.common.httpapi.request.LoginRequest;
import net.fennora.sytaren.system.view.sub_inter.ILoginView;
import net.fennora.sytaren.utils.L;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class Login360AccountModel {

    private static final String TAG = "Login360AccountModel";

    private OkHttpClient mHttpClient;
    private Activity mActivity;
    private ILoginView mLoginView;

    public Login360AccountModel(Activity activity, ILoginView loginView) {
        mActivity = activity;
        mLoginView = loginView;
        // The client is created on the UI thread; runOnUiThread runs it immediately when the
        // constructor is already on that thread and otherwise queues it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHttpClient = new OkHttpClient();
            }
        });
    }

    /**
     * Returns null when the stored expiry time in milliseconds is earlier than now; a missing
     * expiry defaults to 0, so an absent token also yields null.
     */
    public String loadAccessToken() {
        SharedPreferences prefs = mActivity.getSharedPreferences("account_360", Context.MODE_PRIVATE);
        final long expired = prefs.getLong("expire_360", 0);
        if (expired < System.currentTimeMillis()) {
            return null;
        }
        return prefs.getString("access_token_360", null);
    }

    public void getUserIdAsync(final String access_token) {
        // AsyncTask.execute keeps the blocking HTTP call off the UI thread; the view is only
        // touched again through runOnUiThread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String url = String.format("https://openapi.360.cn/user/me.json?access_token=%s", access_token);
                Request request = new Request.Builder().url(url).build();
                try {
                    Response response = mHttpClient.newCall(request).execute();
                    final String responseBody = response.body() != null ? response.body().string() : null;

                    L.i(TAG, "getUserIdAsync " + responseBody);

                    // A null body or a reply without id throws here and lands in the catch block,
                    // so no request reaches the view; a missing name or avatar becomes an empty
                    // string.
                    JSONObject userJson = new JSONObject(responseBody);
                    final String userId = userJson.getString("id");
                    final String nickName = userJson.optString("name");
                    final String avatar = userJson.optString("avatar");
                    if (userId != null && !userId.isEmpty()) {
                        final LoginRequest request1 = new LoginRequest();
                        request1.setLogin_type("QIHU");
                        request1.setThird_id(userId);
                        request1.setThird_nick_name(nickName);
                        request1.setThird_avatar(avatar);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                L.i(TAG, "send login request");
                                mLoginView.setmLoginRequest(request1);
                            }
                        });
                    }
                } catch (Exception e) {
                    L.e(TAG, "getUserIdAsync exception " + e.getMessage());
                }
            }
        });
    }

    public void on360AccessToken(String accessToken) {
        // The token itself is never logged, only whether one was given.
        L.i(TAG, String.format("on360AccessToken :%s", accessToken != null ? "***" : null));
        if (accessToken != null) {
            getUserIdAsync(accessToken);
        }
    }

    public void startLogin() {

    }
}
