package app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit for the vendor server (its address is the setting erya.server).
 */
public class ApiClient {
    public static ApiClient instance;
    public final Retrofit retrofit;
    public final String baseUrl;

    public ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // 15 s to connect and 15 s per read. A slower server ends the call with an error.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        String url = serverUrl();
        // Rebuilt when erya.server changed since the last call, so a new address takes effect
        // without a restart.
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new ApiClient(url);
        }
        return instance;
    }

    /** The vendor server: the setting erya.server, read on each call (default this machine). */
    public static String serverUrl() {
        return System.getProperty("erya.server", "http://127.0.0.1:18080/");
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
