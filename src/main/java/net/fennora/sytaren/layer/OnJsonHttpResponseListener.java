package net.fennora.sytaren.layer;

import org.json.JSONException;
import org.json.JSONObject;

import net.fennora.sytaren.common.httpapi.HttpApiBase;

/**
 * Server answer as JSON, for requests whose answer is not mapped to a response class. The
 * {@code method} argument is the raw answer text the request got.
 */
public abstract class OnJsonHttpResponseListener implements HttpApiBase.JsonHttpResponseListener<Object> {

    public abstract void onSuccess(String method, JSONObject res);

    public abstract void onFailure(String method, HttpError error);

    @Override
    public final void onSuccess(Object result, String rawResult) {
        JSONObject json;
        if (result instanceof JSONObject) {
            json = (JSONObject) result;
        } else {
            try {
                // A null answer becomes an empty object, so onSuccess gets {} instead of failing.
                json = new JSONObject(rawResult == null ? "{}" : rawResult);
            } catch (JSONException e) {
                // Text that is not a JSON object goes to onFailure with the parse error, and
                // onSuccess is not called.
                onFailure(rawResult, new HttpError(e, rawResult));
                return;
            }
        }
        onSuccess(rawResult, json);
    }

    @Override
    public final void onFailure(Throwable error, String rawResult) {
        onFailure(rawResult, new HttpError(error, rawResult));
    }
}
