/*
 * Holds common camera state: version and firmware data, the file, preview and setting view models,
 * and the Wi-Fi name, password, snapshot and RTSP flags. parseDeviceFunc fills those flags from a
 * capability string by reflection over the public setters. The socket methods forward listeners
 * and commands to both the camera socket and the heartbeat task, whichever of them is present.
 * init and release do nothing here.
 */
package com.calrorel.camera.base;

import android.text.TextUtils;

import com.calrorel.camera.base.socket.OnSocketReceiveListener;
import com.calrorel.camera.bean.SocketCmd;
import com.calrorel.camera.bean.setting.SettingVM;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BaseCamera {
    public String version;
    public String deviceId;
    public String deviceFunc;
    public FirmwareInfo firmwareInfo;

    public FileManagerVM fileVM;
    public PreviewVM previewVM;
    public SettingVM settingVM;

    protected CameraScoket cameraSocket;
    protected HeartBeatTask heartBeatTask;

    public int product;

    //需要展示Wifi名
    public int wifiName = 1;
    //需要展示Wifi密码
    public int wifiPwd = 1;
    //拍照
    public Boolean snap = true;
    //暂停重连
    public int rtsp;

    public int getWifiName() {
        return wifiName;
    }

    public void setWifiName(int wifiName) {
        this.wifiName = wifiName;
    }

    public int getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(int wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public Boolean getSnap() {
        return snap;
    }

    public void setSnap(Boolean snap) {
        this.snap = snap;
    }

    public int getRtsp() {
        return rtsp;
    }

    public void setRtsp(int rtsp) {
        this.rtsp = rtsp;
    }

    public void init() {

    }

    public void release() {

    }

    /**
     * Reads a string such as wifiname:0;snap:1 by splitting on semicolons, then on colons, keeping
     * the first two parts of each entry. Entries without a colon are dropped, and a repeated key
     * keeps its last value. Null or empty input leaves everything unchanged, deviceFunc included.
     */
    public void parseDeviceFunc(String deviceFunc) {
        if (!TextUtils.isEmpty(deviceFunc)) {
            this.deviceFunc = deviceFunc;
            String[] propertyGroup = deviceFunc.split(";");
            Map<String, String> properties = new HashMap<>();
            for (String s : propertyGroup) {
                String[] p = s.split(":");
                if (p.length >= 2) {
                    properties.put(p[0], p[1]);
                }
            }
            // Each public setter of BaseCamera is matched by its name minus set, in lower case, so
            // setWifiPwd looks up wifipwd.
            for (Method method : BaseCamera.class.getMethods()) {
                if (method.getName().startsWith("set")) {
                    String val = properties.get(method.getName().replace("set", "").toLowerCase());
                    if (!TextUtils.isEmpty(val)) {
                        //反射调用set方法
                        try {
                            Class<?> type = method.getParameterTypes()[0];
                            // int and Integer setters get a parsed number, String setters get the
                            // raw text, and Boolean setters get true only for 1. A value that
                            // fails to parse is caught and logged, that field stays as it was, and
                            // the loop goes on; for example, wifiname:0;snap:1;rtsp:x gives
                            // wifiName 0, snap true and rtsp unchanged.
                            if (type.getSimpleName().equalsIgnoreCase("integer") || type.getName().equalsIgnoreCase("int")) {
                                method.invoke(this, Integer.parseInt(val));
                            } else if (type.getSimpleName().equalsIgnoreCase("string")) {
                                method.invoke(this, val);
                            } else if (type.getSimpleName().equalsIgnoreCase("boolean")) {
                                method.invoke(this, "1".equals(val) ? true : false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Either target may still be null, and the command then reaches only the other one.
     */
    public void invokeSocketCmd(SocketCmd cmd) {
        if (cameraSocket != null) {
            cameraSocket.invokeSocketReceiveListener(cmd);
        }
        if (heartBeatTask != null) {
            heartBeatTask.invokeSocketReceiveListener(cmd);
        }
    }

    /**
     * The same listener is registered on both targets; removeSocketReceiveListener takes it off
     * each, so the two calls should be paired.
     */
    public void setOnSocketReceiveListener(OnSocketReceiveListener listener) {
        if (cameraSocket != null) {
            cameraSocket.setOnSocketReceiveListener(listener);
        }
        if (heartBeatTask != null) {
            heartBeatTask.setOnSocketReceiveListener(listener);
        }
    }

    public void removeSocketReceiveListener(OnSocketReceiveListener listener) {
        if (cameraSocket != null) {
            cameraSocket.removeSocketReceiveListener(listener);
        }
        if (heartBeatTask != null) {
            heartBeatTask.removeOnSocketReceiveListener(listener);
        }
    }
}
