/*
 * Shared controller between incoming BLE commands and the app. Its command methods pass work to
 * BleBridge, record capabilities, or fan events out to the registered OnBleToAppCallBack
 * listeners. When the connected device's UUID matches a fixed value, time and weather go out in a
 * burst of three sends 2 s apart, weather also starts a four-hour repeat, and the second weather
 * request turns notifications off. Timed work is posted to Handlers on the main looper, so every
 * scheduled runnable runs on the main thread. release() resets the burst counters, stops the
 * repeating tasks and clears cached oil history, so the bursts can run again.
 */
package net.fennora.sytaren.ble.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.bean.ConsumeOilHistoryInfo;
import net.fennora.sytaren.ble.listener.OnBleToAppCallBack;
import net.fennora.sytaren.ble.model.Packet;
import net.fennora.sytaren.ble.model.PacketAppMessageRequest;
import net.fennora.sytaren.ble.model.PacketSyncTimeResponse;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TimeUtils;

public class BleDataController {
    private static final String TAG = "BleDataController";
    private int currentAltitude;
    private static BleDataController instance;
    private VANCapability capabilities = new VANCapability();
    private boolean needCloseNotify = false;
    /**
     * Counts weather requests in compatible mode. It climbs to 2 and stays there until
     * resetNotifyState, so closeNotify fires once per reset.
     */
    private int weatherRecvTime = 0;
    /**
     * Called in insertion order. A listener added twice is called twice, and remove takes out only
     * the first occurrence.
     */
    private final List<OnBleToAppCallBack> listeners = new ArrayList<>();

    /**
     * Rechecks inside a class lock so that concurrent first calls create a single object.
     */
    public static BleDataController get(){
        if (instance == null){
            synchronized(BleDataController.class){
                if(instance == null){
                    instance = new BleDataController();
                }
            }
        }
        return instance;
    }

    public void addListener(OnBleToAppCallBack listener){
        this.listeners.add(listener);
    }

    public void removeListener(OnBleToAppCallBack listener){
        this.listeners.remove(listener);
    }

    /**
     * setBigEndian is static, so the setting applies to Packet handling from the moment this
     * controller is constructed.
     */
    public BleDataController() {
        Packet.setBigEndian(false);
    }

    /**
     * Like verifyResult and onBleHandShakeResponse, this calls each listener synchronously on the
     * caller's thread.
     */
    public void onReceiveVanReportSupportMode(){
        if(listeners != null) {
            for(OnBleToAppCallBack c : listeners){
                c.onReceiveVanReportSupportMode();
            }
        } else {
            L.e(TAG, "listeners = null");
        }
    }

    public void verifyResult(boolean result, String str) {
        if(listeners != null) {
            for(OnBleToAppCallBack c : listeners){
                c.verifyResult(result, str);
            }
        } else {
            L.e(TAG, "listeners = null");
        }
    }

    public void onBleHandShakeResponse(String phoneInfo){
        if(listeners != null) {
            for(OnBleToAppCallBack c : listeners){
                c.onBleHandsInfo(phoneInfo);
            }
        } else {
            L.e(TAG, "listeners = null");
        }
    }

    public void sendVanReportSupportMode(byte[] mode){
        BleBridge.getImpl().sendVanReportSupportMode(mode);
    }

    /**
     * In compatible mode the three-send burst runs once per release(); later calls return early.
     * Otherwise each call sends a single sync at once.
     */
    public void commandSyncTime() {
        if(needCompatible()) {
            if(syncTimeBeenSent) return;
            sendSyncTimeFirst();
        } else {
            sendSyncTime();
        }
    }

    public void commandTheme() {

    }

    public void commandWeather() {
        if(needCompatible()) {
            //关闭通知
            if(weatherRecvTime <= 1) {
                weatherRecvTime ++;
               if(weatherRecvTime == 2) {
                   closeNotify();
               }
            }
            // Once the burst has finished, later requests send nothing here, because the four-hour
            // repeat is already running.
            if(weatherBeenSent) return;
            sendWeatherFirst();
            // Guarded by weatherTiming, so repeated calls during the burst don't stack repeats.
            // The first periodic send comes four hours after this call.
            startWeatherTimeMission();
        } else {
            sendWeatherLive();
        }
    }

    public void commandLocation() {
        sendLocation();
    }

    public void commandAltitude() {
        if(needCompatible()) return;
        sendAltitude(false);
    }

    public void commandCompass() {
        sendCompass();
    }

    public void commandPhoneRing() {
        capabilities.phoneCall = true;
    }

    /**
     * The packet must be a PacketAppMessageRequest; any other Packet subtype throws
     * ClassCastException here.
     */
    public void commandAppMessage(Packet packet) {
        capabilities.appCodes = ((PacketAppMessageRequest)packet).getAppCodes();
    }

    public void commandKeyboard() {
        capabilities.keyboard = true;
    }

    /**
     * Every listener gets the same map instance, so changes made by one listener are seen by the
     * listeners called after it.
     */
    public void commandVan(HashMap<Byte, Integer> vanData){
        for(OnBleToAppCallBack c : listeners){
            c.onChanged(vanData);
        }
    }

    public void commandConsumeOilHistory(String json) {
        saveConsumeOilHistory(GsonUtils.parseArray(json, ConsumeOilHistoryInfo.class));
    }

    public void commandConsumeOilHistory(List<ConsumeOilHistoryInfo> infoList) {
        saveConsumeOilHistory(infoList);
    }

    private void closeNotify() {
        L.d(TAG, "closeNotify()");
         BleDispatcher.get().switchNotify(false);
    }

    private boolean weatherTiming = false;
    private int weatherSenddelay = 4*60*60*1000; //每四小时发送一次
    private Handler weatherHandler;
    /**
     * Reposts itself after each send, repeating until stopWeatherTimeMission removes it.
     */
    private Runnable weatherRunnable = new Runnable() {
        @Override
        public void run() {
            sendWeatherLive();
            weatherHandler.postDelayed(weatherRunnable, weatherSenddelay);
        }
    };
    private void startWeatherTimeMission(){
        if(weatherTiming) return;
        if(weatherHandler == null) weatherHandler = new Handler(Looper.getMainLooper());
        weatherTiming = true;
        weatherHandler.postDelayed(weatherRunnable, weatherSenddelay);
    }

    /**
     * Clearing weatherTiming lets a later start schedule again. Nothing happens if the handler was
     * never created.
     */
    private void stopWeatherTimeMission() {
        if(weatherHandler != null && weatherRunnable != null){
            weatherTiming = false;
            weatherHandler.removeCallbacks(weatherRunnable);
        }
    }

    private Handler sendWeatherFistHandler;
    private boolean weatherBeenSent = false;
    private int weatherSendTimes = 0;
    /**
     * Sends, then reposts itself 2,000 ms later (500*4), so sends happen at 0, 2 and 4 s. After
     * the third send it sets weatherBeenSent and stops.
     */
    private Runnable sendWeatherFistRunnable = new Runnable() {
        @Override
        public void run() {
            sendWeatherLive();
            weatherSendTimes ++;
            L.d(TAG, "weatherSendTimes == " + weatherSendTimes);
            if(weatherSendTimes >= 3) {
                //发送了3次
                weatherBeenSent = true;
                sendWeatherFistHandler.removeCallbacks(this);
                return;
            }
            sendWeatherFistHandler.postDelayed(this, 500*4);
        }
    };

    /**
     * Once the first run has raised weatherSendTimes, this returns early, so only release() allows
     * another burst.
     */
    private void sendWeatherFirst() {
        if(weatherSendTimes > 0) return;
        if(sendWeatherFistHandler == null) sendWeatherFistHandler = new Handler(Looper.getMainLooper());
        sendWeatherFistHandler.post(sendWeatherFistRunnable);
    }

    void sendWeatherLive(){
        BleBridge.getImpl().sendWeatherLive();
    }

    void sendCompass(){

    }

    void sendLocation(){
        BleBridge.getImpl().sendLocation();
    }

    private boolean syncTiming = false;
    private int syncDelay = 183300;
    private Handler syncHandler;
    private Runnable syncTimeRunnable = new Runnable() {
        @Override
        public void run() {
            sendSyncTime();
            syncHandler.postDelayed(this, syncDelay);
        }
    };

    private void startSyncTimeMission(){
        if(syncTiming) return;
        if(syncHandler == null) syncHandler = new Handler(Looper.getMainLooper());
        syncTiming = true;
        syncHandler.postDelayed(syncTimeRunnable, syncDelay);
    }

    private void stopSyncTimeMission() {
        if(syncHandler != null && syncTimeRunnable != null){
            syncTiming = false;
            syncHandler.removeCallbacks(syncTimeRunnable);
        }
    }

    private Handler syncTimeFistHandler;
    private boolean syncTimeBeenSent = false;
    private int syncTims = 0;
    /**
     * Same three sends at 2 s spacing as the weather burst. The third send sets syncTimeBeenSent,
     * which makes commandSyncTime return early.
     */
    private Runnable syncTimeFistRunnable = new Runnable() {
        @Override
        public void run() {
            sendSyncTime();
            syncTims++;
            L.d(TAG, "syncTims == " + syncTims);
            if(syncTims >= 3) {
                //发送了3次
                syncTimeBeenSent = true;
                syncTimeFistHandler.removeCallbacks(this);
                return;
            }
            syncTimeFistHandler.postDelayed(this, 500*4);
        }
    };

    private void sendSyncTimeFirst() {
        if(syncTims > 0) return;
        if(syncTimeFistHandler == null) syncTimeFistHandler = new Handler(Looper.getMainLooper());
        syncTimeFistHandler.post(syncTimeFistRunnable);
    }

    private void sendSyncTime() {
        L.d(TAG, "sendSyncTime() ");
        // The default zone is read on every send, so a zone change shows up in the next sync.
        TimeZone tz = TimeZone.getDefault();
        // Adds the zone offset at this instant to UTC millis, giving local wall time with daylight
        // saving; e.g. UTC+8 adds 28,800,000. The packet sends itself as it is built.
        PacketSyncTimeResponse response = new PacketSyncTimeResponse(System.currentTimeMillis() + tz.getOffset(System.currentTimeMillis()));
    }

    private Handler althandler;
    private boolean altitudeBeenSent = false;
    /**
     * Altitude burst that passes true to the bridge, while the ten-minute repeat passes false. It
     * uses the same three sends at 2 s spacing.
     */
    private Runnable sendAltFistRunnable = new Runnable() {
        @Override
        public void run() {
            sendAltitude(true);
            altSendTimes++;
            L.d(TAG, "sentAltTimes == " + altSendTimes);
            if(altSendTimes >= 3) {
                //发送了3次
                altitudeBeenSent = true;
                sendAltFistHandler.removeCallbacks(this);
                return;
            }
            sendAltFistHandler.postDelayed(this, 500*4);
        }
    };
    private Handler sendAltFistHandler;
    private int delay = 10*60*1000; // 10分钟
    private Runnable altTimeRunnable = new Runnable(){
        @Override
        public void run() {
            sendAltitude(false);
            althandler.postDelayed(this, delay);
        }
    };

    private void sendAltitude(boolean log) {
        BleBridge.getImpl().sendAltitude(log);
    }

    public synchronized void clearConsumeOilHistoryCache() {
        saveList.clear();
    }

    private final List<ConsumeOilHistoryInfo> saveList = new ArrayList<>();
    /**
     * Appends to saveList, which keeps growing across calls, then forwards the whole list only
     * when its last entry is dated today. E.g. a call holding only yesterday's entry sends nothing
     * but keeps it; a later call ending with today's entry sends both. A null list adds nothing.
     */
    void saveConsumeOilHistory(List<ConsumeOilHistoryInfo> list) {
        Gson gson = new Gson();
        if(list != null) {
            saveList.addAll(list);
        }
        if(saveList.size()>0) {
            if(TimeUtils.isToday(saveList.get(saveList.size()-1).getDate())){
                L.d(TAG, "saveList  == " + new Gson().toJson(saveList));
                BleBridge.getImpl().saveConsumeOilHistory(gson.toJson(saveList));
            }
        }
    }

    private boolean startTiming = false;
    /**
     * The first send comes after ten minutes, and startTiming blocks double scheduling until
     * stopAltTimingMission runs.
     */
    public void startTimingMission() {
        if(startTiming) return;
        if(althandler == null) althandler = new Handler(Looper.getMainLooper());
        startTiming = true;
        althandler.postDelayed(altTimeRunnable, delay);
    }

    public void stopAltTimingMission() {
        if(althandler != null && altTimeRunnable != null){
            startTiming = false;
            althandler.removeCallbacks(altTimeRunnable);
        }
    }

    private int altSendTimes = 0;
    private void sendAltFirst() {
        if(altSendTimes > 0) return;
        if(sendAltFistHandler == null) sendAltFistHandler = new Handler(Looper.getMainLooper());
        sendAltFistHandler.post(sendAltFistRunnable);
    }

    /**
     * appCodes stays null until commandAppMessage runs; the two flags only ever turn true.
     */
    private static class VANCapability {
        public boolean phoneCall = false;
        public boolean keyboard = false;
        public int[] appCodes;
    }

    /**
     * Zeroes each burst counter and done flag, stops the sync, weather and altitude repeats, lets
     * the second weather request close notifications again, and empties the oil history cache.
     */
    public void release() {
        //清除变量
        altitudeBeenSent = false;
        syncTimeBeenSent = false;
        weatherBeenSent = false;
        weatherSendTimes = 0;
        syncTims = 0;
        altSendTimes = 0;
        stopSyncTimeMission();
        stopWeatherTimeMission();
        stopAltTimingMission();
        resetNotifyState();
        //清除数据缓存
        clearConsumeOilHistoryCache();
    }

    public void resetNotifyState() {
        weatherRecvTime = 0;
    }

    /**
     * Looks up the connected device on each call. With no device or no UUID the address is null,
     * and TextUtils.equals then returns false.
     */
    private boolean needCompatible() {
       IDevice device = BleDispatcher.get().getHudConnectedDevice();
        L.d(TAG, "needCompatible  device == " + device);
        String address = device == null || device.uuid == null ? null : device.uuid.toString();
       if(TextUtils.equals(address, "0000ffd1-0000-1000-8000-00805f9b34fb")) {
            return true;
        } else {
           return false;
       }
    }
}
