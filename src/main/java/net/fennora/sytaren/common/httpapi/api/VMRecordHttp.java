/*
 * Builds the JSON text for one app event aimed at the record API. getBody puts a single action,
 * named "twin_space_app" and carrying the package name and a local timestamp, into an "actions"
 * array. It returns the string without setting it as the request body or sending it.
 */
package net.fennora.sytaren.common.httpapi.api;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMRecordHttp extends HttpApiBase<Object, Object> {

    private final static String TAG = "VMRecordHttp";

    @Override
    public String getApiName() {
        return "record";
    }

    @Override
    public Class<Object> getClazz() {
        return Object.class;
    }

    public String getBody(String packageName) {
        // Stays empty if JSON building throws, so the caller gets "" rather than null.
        String body = "";
        try {
            JSONObject action = new JSONObject();
            action.put("name", "twin_space_app");
            JSONObject data = new JSONObject();
            data.put("app_package_name", packageName);
            action.put("data", data);
            Date date = new Date();
            // Formats in the default time zone with no zone marker in the text, so the receiver
            // sees local wall-clock time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            action.put("time", format.format(date));
            JSONArray array = new JSONArray();
            array.put(action);
            JSONObject root = new JSONObject();
            root.put("actions", array);
            body = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        L.d(TAG, "getBody: " + body);
        return body;
    }
}
