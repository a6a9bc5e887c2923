/*
 * Bridge object whose @JavascriptInterface methods a WebView page calls to reach native state.
 * getData answers a fixed set of keys from the account, device, client and channel helpers and
 * sends every other key to the SpUtil store that setData writes, so a page can save a value and
 * read it back later. The other methods pass profile data to the IM dispatcher with the current
 * room id, show a toast, close the top screen or read the stored city name. Bridge calls arrive on
 * a WebView background thread, not the UI thread.
 */
package net.fennora.sytaren.im.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class PhoneObject {
    @JavascriptInterface //注意加此注释
    public String getData(String key, String defaultValue){
        // Starts as the caller's default; only the user-id and token branches fall back to it when
        // the account value is empty, and unmatched keys pass it on to SpUtil.
        String value = defaultValue;
        // USERID, TOKEN and CHANNEL match ignoring case; DEVICE, BIZ, PROJECT and CLIENT must
        // match exactly.
        if (H5Constant.USERID.equalsIgnoreCase(key)) {
            value = Accounts.getUserId(MainApplication.getInstance());
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            L.d("PhoneObject",  "====getData=== key = " + key + " === value=" + value);
            return value;
        } else if (H5Constant.TOKEN.equalsIgnoreCase(key)) {
            value = Accounts.getToken(MainApplication.getInstance());
            if (TextUtils.isEmpty(value)){
                value = defaultValue;
            }
            // the token itself is not written to the log
            L.d("PhoneObject",  "====getData=== key = " + key);
            return value;
        } else if (H5Constant.DEVICE.equals(key)) {
            value = HttpApiBase.getEncodeXDeviceStr();
            L.d("PhoneObject",  "====getData=== key = " + key + " === value=" + value);
            return value;
        } else if (H5Constant.BIZ.equals(key)) {
            value = "android";
            L.d("PhoneObject",  "====getData=== key = " + key + " === value=" + value);
            return value;
        } else if (H5Constant.PROJECT.equals(key)) {
            // Package name and link channel joined by a dash, e.g. package pkg with channel ch1
            // gives pkg-ch1.
            value = MainApplication.getInstance().getPackageName() + "-" + ChannelUtil.getLinkChannel(MainApplication.getInstance());
            L.d("PhoneObject",  "====getData=== key = " + key + " === value=" + value);
            return value;
        } else if (H5Constant.CLIENT.equals(key)) {
            value = HttpApiBase.getEncodeXClientStr();
            L.d("PhoneObject",  "====getData=== key = " + key + " === value=" + value);
            return value;
        } else if (H5Constant.CHANNEL.equalsIgnoreCase(key)) {
            value = ChannelUtil.getLinkChannel(MainApplication.getInstance());
            L.d("PhoneObject",  "====getData=== key = " + key + " === value=" + value);
            return value;
        }
        // Any other key reads the shared store that setData writes, with defaultValue passed as
        // the fallback.
        return SpUtil.getString(MainApplication.getInstance(), key, defaultValue);
    }

    @JavascriptInterface //注意加此注释
    public void setData(String key, String value) {
        SpUtil.put(MainApplication.getInstance(), key, value);
    }

    @JavascriptInterface //注意加此注释
    public void gotoPage(String path) {
    }

    @JavascriptInterface //注意加此注释
    public void userInfo(String jsonData) {
        L.d("PhoneObject",  "======userInfo=======" + jsonData);
        ImDispatcher m = ImDispatcher.get();
        IRoom room = m.getCurrentRoom();
        String roomId = "";
        // Uses an empty room id when no room is current or it has no id, so the dispatcher never
        // receives null.
        if (room != null && room.getId() != null) {
            roomId = room.getId();
        }
        m.userInfo(jsonData, roomId);
    }

    @JavascriptInterface //注意加此注释
    public void toast(String content){
        CToast.show(content);
    }

    @JavascriptInterface //注意加此注释
    public void close(){
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Only screens derived from BaseActivity are closed; onBackPressed is posted to the UI
        // thread because bridge methods run off it.
        if (activity instanceof BaseActivity){
            activity.runOnUiThread(() -> activity.onBackPressed());
        }
    }

    @JavascriptInterface //注意加此注释
    public String getLocation(){
        L.d("PhoneObject",  "getLocation");
        // Reads the city name stored under cityName, with a fixed city name as the default.
        return SpUtil.getString(MainApplication.getInstance(), "cityName",   "北京市");
    }

}
