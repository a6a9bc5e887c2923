package app.network;

import com.helper.https.utils.RxSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The user calls of the login screens.
 */
public class UserRepository {
    public static UserRepository instance;

    /** The text of the server's answer, or the failure; called on the main thread. */
    public interface ResultCallback {
        void onResult(Object result);

        void onError(Throwable error);
    }

    public static synchronized UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    /** Asks the server to send an SMS code to the (encrypted) phone number. */
    public void sendCaptcha(String phoneNum, ResultCallback callback) {
        JSONObject object = new JSONObject();
        try {
            // The key is a constant, but JSONException is checked, so a failure goes to the
            // callback.
            object.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            callback.onError(e);
            return;
        }
        // Sent as a JSON body.
        RequestBody body = RequestBody.create(object.toString(), MediaType.parse("application/json"));
        ApiClient.getInstance().getService(ApiService2.class).sendCaptcha(body)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new StringCallbackObserver(this, callback));
    }
}
