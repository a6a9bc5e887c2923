/*
 * Sends asynchronous GET requests with OkHttp and reports each result through the HttpCallback2
 * interface, wrapped in a CallbackAdapter.
 */
package app.city;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpCallbacks {

    public static HttpCallbacks instance;

    /**
     * Creates the shared instance on the first call.
     */
    public static HttpCallbacks getInstance() {
        if(instance == null) {
            instance = new HttpCallbacks();
        }
        return instance;
    }

    public interface HttpCallback2 {
        void onResponse(Response response);
        void onFailure(IOException error);
    }

    public void get2(String url, final HttpCallback2 callback) {
        // Every request carries fixed appID and JSON Content-Type headers.
        final Request request = new Request.Builder().addHeader("appID", "YOUR_APP_ID")
        .addHeader("Content-Type", "application/json")
                .url(url)
                .get()
                .build();
        // Logging is set to BASIC, but the output goes to a logger that discards it.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new NoOpHttpLogger(this));
        // A new client is built on each call, so requests share no connection pool or dispatcher.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)).build();
        Call mcall = client.newCall(request);
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread.
        mcall.enqueue(new CallbackAdapter(this, callback));
    }

}
