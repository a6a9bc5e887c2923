/*
 * Lets page JavaScript post a JSON string to the app. postMessage parses the string and hands the
 * resulting JSONObject to the handler as message 2.
 */
package net.fennora.sytaren.carRecorder.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJavaScriptInterface {
    private final Handler handler;
    public final  String jsName = "jsToAndroid";

    public WebViewJavaScriptInterface(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void postMessage(String json) {
        Log.d("cr_web_java_script", "postMessage: json = " + json);
        // Malformed JSON goes to the catch block, and no message is sent.
        try {
            if (handler != null) {
                Message message = new Message();
                message.obj = new JSONObject(json);
                message.what = 2;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
