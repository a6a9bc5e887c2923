package com.calrorel.camera;

import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import com.calrorel.camera.bean.CameraFactoryRtnMsg;
import com.calrorel.camera.lingtong.GPCamera;
import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;

import java.util.ArrayList;

import generalplus.com.GPCamLib.GPXMLParse;

/**
 * Finds out which chip the camera on the joined Wi-Fi has: it asks the camera at
 * WifiUtil.getCameraIp() in the ways of each family (Novatek, MStar, Hisi, Yizhi, GeneralPlus,
 * Jieli) and hands the first that answers to CameraHandler, which checks the licence and reports
 * to the callback on the main thread.
 */
public class CameraFactory {

    /**
     * Gets the search result on the main thread, through CameraHandler.
     */
    public interface CameraCtrlCallback {
        void handlerCallback(CameraFactoryRtnMsg msg);
    }

    /**
     * Family of the detected camera: 2 Novatek, 5 MStar, 4 GeneralPlus, 8 Jieli, 13 Yizhi, 14 Hisi.
     */
    public static int PRODUCT;

    /** How long a Jieli camera may take to grant access. */
    public static final long JIELI_ACCESS_TIMEOUT = 8000;

    /**
     * Made lazily; getInstance is synchronized so only one is ever made.
     */
    private static CameraFactory instance;

    public CameraCtrlCallback callback;
    /** guards state; JieliAccessReceiver wakes the waiting search with state 8 */
    public final Object lock = new Object();
    public int state;
    public String ssid;
    public GPXMLParse xmlParser;
    /** the GeneralPlus menu (Menu.xml) */
    public ArrayList<GPXMLParse.GPXMLCategory> menu;
    public int menuState;
    public boolean menuLoaded;
    /**
     * Bound to the main looper, so results sent from the search thread are handled on the main
     * thread.
     */
    public final CameraHandler handler = new CameraHandler(this, Looper.getMainLooper());
    /**
     * Volatile because it is set on the caller's thread and cleared on the IO thread.
     */
    private volatile boolean searching;

    public static synchronized CameraFactory getInstance() {
        if (instance == null) {
            instance = new CameraFactory();
        }
        return instance;
    }

    public void setCameraCtrlCallback(CameraCtrlCallback callback) {
        this.callback = callback;
    }

    public String getmSsid() {
        return ssid == null ? "" : ssid;
    }

    /**
     * Starts a search in the background; a search already running is not started twice.
     */
    public void sendSearchDevice() {
        if (searching) {
            return;
        }
        searching = true;
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            int kind;
            try {
                kind = searchDevice();
            } catch (RuntimeException e) {
                LogUtils.e("CameraFactory search failed", e);
                kind = 0;
            }
            // Cleared before the message, so the callback can start a new search.
            searching = false;
            handler.sendEmptyMessage(kind);
        });
    }

    /**
     * The family code of the camera that answered, 0 when none did.
     */
    public int searchDevice() {
        // Read first because isNovatek picks the product from it.
        ssid = WifiUtil.getInstance().currentSSid(BsdzApplication.getAppContext());
        // Camera requests go over the camera's Wi-Fi, which has no internet.
        WifiUtil.setDefaultNetwork(true);
        String ip = WifiUtil.getInstance().getCameraIp();
        LogUtils.i("CameraFactory search ssid=" + ssid + " ip=" + ip);
        // Without an address no family is probed.
        if (TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip)) {
            return 0;
        }
        // Probes run in this order and the first that answers wins.
        if (isNovatek(ip)) {
            return 1;
        }
        if (isMstar(ip)) {
            return 5;
        }
        // The Hisi commands read this static address, so it must be set before checkHisiDevice.
        com.calrorel.camera.hisi.net.CameraCommand.ip = ip;
        if (com.calrorel.camera.hisi.net.CameraCommand.checkHisiDevice()) {
            return 14;
        }
        if (YizhiCamera.getInstance().checkYizhiCamera()) {
            return 13;
        }
        if (new GPCamera().connectGpWifi()) {
            return 6;
        }
        if (isJieli(WifiUtil.getInstance().getCameraHostName())) {  // its control port is its own (3333)
            return 8;
        }
        return 0;
    }

    /**
     * A Novatek camera answers its firmware version command (3012) with XML.
     */
    private boolean isNovatek(String ip) {
        Contacts.init(ip);
        String reply = CameraUtils.sendCmdSync(Contacts.URL_GET_CAMERA_VERSION);
        // An SSID starting with "SJ" in any case picks SJ; a null or other SSID picks DCT.
        if (reply != null && reply.contains("<Function>")) {
            CameraUtils.currentProduct = ssid != null && ssid.toUpperCase().startsWith("SJ")
                    ? CameraUtils.PRODUCT.SJ : CameraUtils.PRODUCT.DCT;
            return true;
        }
        return false;
    }

    /**
     * An MStar camera answers Config.cgi with "0\nOK".
     */
    private boolean isMstar(String ip) {
        MstarCamera.CAM_IP = ip;
        String reply = CameraCommand.sendRequest(CameraCommand.commandSDStautsUrl());
        // On success the SD card state is taken from the same reply; on failure the address is
        // cleared so MStar code doesn't reach this camera.
        if (CameraCommand.checkResponse(reply)) {
            MstarCamera.HAS_SDCARD = reply.contains("SD0=READY");
            return true;
        }
        MstarCamera.CAM_IP = null;
        return false;
    }

    /**
     * A Jieli camera is reached through the Jieli service, which broadcasts whether the camera
     * lets this phone in; the wait ends at JIELI_ACCESS_TIMEOUT.
     */
    private boolean isJieli(String ip) {
        JieliAccessReceiver receiver = new JieliAccessReceiver(this);
        BsdzApplication app = BsdzApplication.getInstance();
        synchronized (lock) {
            // Reset before the receiver is registered, so a grant from an earlier search doesn't
            // count.
            state = 0;
        }
        // Registered before the connect request, so an early answer is not missed.
        app.registerReceiver(receiver, new IntentFilter("com.jieli.dv.running2_dev_access"));
        try {
            connectGateway(ip);
            // The deadline is fixed once: a wakeup after 3000 ms waits only the 5000 ms left,
            // whether it was a notify with another state or a spurious one.
            long end = System.currentTimeMillis() + JIELI_ACCESS_TIMEOUT;
            synchronized (lock) {
                while (state != 8) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    lock.wait(left);
                }
                return state == 8;
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller.
            Thread.currentThread().interrupt();
            return false;
        } catch (RuntimeException e) {
            LogUtils.e("CameraFactory jieli", e);
            return false;
        } finally {
            // Unregistered on every path: granted, timed out, interrupted or failed.
            app.unregisterReceiver(receiver);
        }
    }

    /**
     * Asks the Jieli service to connect to the camera at ip.
     */
    public void connectGateway(String ip) {
        BsdzApplication.getInstance().sendCommandToService(1, ip);
    }

    /**
     * Reads the GeneralPlus Menu.xml the camera sent; menuLoaded tells whether it had settings.
     */
    public void parseMenu(String path) {
        if (xmlParser == null) {
            xmlParser = new GPXMLParse();
        }
        ArrayList<GPXMLParse.GPXMLCategory> categories = xmlParser.GetGPXMLInfo(path);
        // A null or empty result keeps the earlier menu and its flags.
        if (categories != null && !categories.isEmpty()) {
            menu = categories;
            menuState = 1;
            menuLoaded = true;
        }
    }

    /**
     * Uses the bundled default menu when the camera sent none.
     */
    public void loadDefaultMenu(String path) {
        if (xmlParser == null) {
            xmlParser = new GPXMLParse();
        }
        // Replaces the menu even when empty; menuState 2 marks the default, 1 one from the camera.
        menu = xmlParser.GetGPXMLInfo(path);
        menuState = 2;
        menuLoaded = menu != null && !menu.isEmpty();
    }
}
