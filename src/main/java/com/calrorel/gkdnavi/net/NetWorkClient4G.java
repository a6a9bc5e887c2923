/*
 * Sends HTTP GET requests over a cellular network that the app asks for explicitly, and also
 * tracks a Wi-Fi network. init4GNet() asks ConnectivityManager for an internet-capable cellular
 * network, and CellularNetworkCallback later stores it in the static cellularNetwork. Until then,
 * requestGet fails at once. requestGet runs the blocking requestGetSync on a new thread and posts
 * success or failure back through UIUtils.post; the bean overload wraps the caller in
 * BeanCallbackAdapter. initWifiNet() registers WifiNetworkCallback, which keeps wifiNetwork
 * current and starts the device disconnect when Wi-Fi is lost.
 */
package com.calrorel.gkdnavi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkd.bean.LicenseBean;
import com.calrorel.gkd.bean.params.GetLicenseParam;
import com.calrorel.gkd.contacts.RequestMethods;
import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.example.ipcamera.application.BsdzApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;

public class NetWorkClient4G {

    /**
     * Single shared client returned by getInstance(); the request methods are static and read only
     * cellularNetwork.
     */
    public static final NetWorkClient4G instance = new NetWorkClient4G();
    /**
     * 4g网络，所有http请求通过该网络请求
     */
    public static Network cellularNetwork;
    public Network wifiNetwork;

    /**
     * 4g网络监听，用于监听4g网络连接情况
     */
    public CellularNetworkCallback networkCallback = new CellularNetworkCallback(this);

    /**
     * Guards init4GNet against duplicate requests; it is volatile because CellularNetworkCallback
     * clears it from the connectivity callback thread.
     */
    public volatile boolean requested4G = false;

    public static NetWorkClient4G getInstance() {
        return instance;
    }

    /**
     * Builds a GetLicenseParam from the three values and sends its fields as the query string to
     * the license URL; the reply is parsed as a LicenseBean.
     */
    public static void getLicense(String ssid, String mac, String packageName, HttpUtil.Callback<LicenseBean> listener) {
        String url = RequestMethods.licenseUrl();
        GetLicenseParam getLicenseParam = new GetLicenseParam();
        getLicenseParam.ssid = ssid;
        getLicenseParam.mac = mac;
        getLicenseParam.packageName = packageName;
        requestGet(url, getLicenseParam, LicenseBean.class, listener);
    }

    public static <T extends BasePageBean> void requestGet(String url, Object parameters, Class<T> clazz, final HttpUtil.Callback<T> callback) {
        requestGet(url, parameters, new BeanCallbackAdapter<>(callback, clazz));
    }

    /**
     * With no cellular network, the callback fails at once on the caller's thread with
     * IllegalStateException and nothing is sent; otherwise both outcomes arrive later through
     * UIUtils.post.
     */
    public static void requestGet(String url, Object parameters, RequestCallback requestCallback) {
        if (cellularNetwork == null) {
            if (requestCallback != null) {
                requestCallback.onFailed(new IllegalStateException("4g is not available"));
            }
            return;
        }
        new Thread(() -> {
            try {
                String response = requestGetSync(url, parameters);
                if (requestCallback != null) {
                    UIUtils.post(() -> requestCallback.onSuccess(response));
                }
            } catch (IOException e) {
                e.printStackTrace();
                UIUtils.post(() -> {
                    if (requestCallback != null) {
                        requestCallback.onFailed(e);
                    }
                });
            }
        })
                .start();
    }

    /**
     * The GET of requestGet on the calling thread: the answer's body. The cellular network must be bound.
     */
    public static String requestGetSync(String url, Object parameters) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder requestUrl = new StringBuilder();
            // The query string is built from the public fields of parameters, each appended as
            // name=value&. For example, ssid=a and mac=b give ?ssid=a&mac=b&, in the order
            // reflection returns the fields, and a null value is written as the text null.
            requestUrl.append("?");
            if (parameters != null) {
                Field[] fields = parameters.getClass().getFields();
                for (Field field : fields) {
                    try {
                        Object value = field.get(parameters);
                        String key = field.getName();
                        requestUrl.append(key).append("=").append(value).append("&");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtils.e("url = " + url + requestUrl);
            URL reqUrl = new URL(url + requestUrl);
            // Opening the connection through cellularNetwork binds it to that network rather than
            // to the default route.
            URLConnection urlConnection = cellularNetwork.openConnection(reqUrl);
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String temp;
            // readLine drops the line breaks, so the lines of a multi-line body are joined with no
            // separators.
            while ((temp = reader.readLine()) != null) {
                response.append(temp);
            }
            return response.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Network getWifiNetwork() {
        return wifiNetwork;
    }

    public static boolean is4GAvailable() {
        return cellularNetwork != null;
    }

    /**
     * Synchronized and guarded by requested4G, so repeated calls make one request until onLost
     * resets the flag.
     */
    public synchronized void init4GNet() {
        if (requested4G) {
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // 指定传输媒介为蜂窝网络
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // The INTERNET capability keeps a cellular network without internet access from matching.
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) BsdzApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        requested4G = true;
        // 网络断开后监听已被注销并置空，重新请求时需要新的监听
        if (networkCallback == null) {
            networkCallback = new CellularNetworkCallback(this);
        }
        try {
            mConnectivityManager.requestNetwork(request, networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a new WifiNetworkCallback on every call; unlike init4GNet, it has no guard and
     * keeps no reference.
     */
    public synchronized void initWifiNet() {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // 指定传输媒介为WiFi
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) BsdzApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            mConnectivityManager.requestNetwork(request, new WifiNetworkCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
