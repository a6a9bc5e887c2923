/*
 * Adapts OkHttp's Callback to HttpCallback2 by passing on a failure's IOException or the raw
 * Response, without the Call.
 */
package app.city;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CallbackAdapter implements Callback {
            public final HttpCallbacks.HttpCallback2 callback;

            /**
             * The HttpCallbacks argument is not kept; only the callback is stored.
             */
            public CallbackAdapter(HttpCallbacks httpCallbacks, final HttpCallbacks.HttpCallback2 callback) {
                this.callback = callback;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            /**
             * The Response is passed on unread, so under OkHttp's rules the receiver must close
             * its body.
             */
            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(response);
            }
        }
