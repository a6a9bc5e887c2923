/*
 * Holds the app's debug switches in one lazily created singleton, loading most of them from
 * PrefManager in the constructor and writing them back from their setters, while navigation, HUD,
 * touch, test and landscape flags live only in memory for the process. Several getters skip the
 * cached fields and query PrefManager on every call, so those values always follow the store.
 * setDebugTouchCoord pushes its change to every registered Callback. A separate static loop,
 * started by startDebuggingCheckLoop, reruns each second on CBThreadPoolExecutor, ending the
 * process when a debugger or tracer is found and otherwise killing sibling processes of this
 * package that JAdbd.checkself flags.
 */
package net.fennora.sytaren.common.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.JAdbd;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.VM2Bridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LogUtil;
import net.fennora.sytaren.utils.SpUtil;

public class DebugManager {

    private static final String TAG = "DebugManager";

    /**
     * Set only in the constructor from the FLAG_DEBUGGABLE bit of the application info; there is
     * no setter, so it is fixed once the singleton exists.
     */
    private boolean debugMode;
    /**
     * Holds an android.util.Log priority constant, where a lower number means more output;
     * EnableDebugLevel and EnableVerboseLevel compare against it numerically.
     */
    private int writeLogLevel;
    /**
     * The navigation and GPS flags here, like isShowHudIcon and enableMVW, have setters that touch
     * only memory, so each process starts with them false.
     */
    private boolean enableNaviInnerGps;
    private boolean isEmulateNavigation;
    private boolean isCloseMaskNavigation;
    private boolean isWriteAoaLog;
    private boolean isWritePxsjLog;
    private boolean isWritePxsjInstallLog;
    private boolean isWritePxsjUnInstallLog;
    private boolean isWritePxsjStartLog;
    private boolean isPrintPxsjLogFPS;
    private boolean isWriteIMLog;
    private boolean isWriteMDNSLog;
    private boolean isWriteBleLog;
    private boolean isWriteMcuLog;
    /**
     * Memory-only; its setter also notifies the registered callbacks.
     */
    private boolean isDebugTouchCoord;
    private boolean isWriteVoice2File;
    private boolean isWritePxsjAudio2File;
    private boolean isAllowPhoneIntoPxsj = false;
    private boolean isAllowPxsjBeYykjStand = false;
    private boolean isShowHudIcon;
    private boolean enableMVW;
    private boolean isDebugOTA;
    private boolean closeBlueToothPair;
    private boolean enableTestDelay = false;
    private boolean enableSaveH264ToFile = false;
    private boolean showEncodeFps;

    private boolean mShowRedRectWhenEnableLandscape;
    /**
     * The initializer only survives if the constructor's preference reads throw before reaching
     * this key; otherwise the stored value replaces it.
     */
    private boolean supportVmMultiple = true;
    private String vmLocalRomPath = "";
    /**
     * LinkedHashSet keeps notification in registration order and ignores a second registration of
     * an equal callback.
     */
    private final LinkedHashSet<Callback> mCallbackContainer = new LinkedHashSet<>();
    private static DebugManager sInstance;
    private boolean ignoreDeviceLevel;
    private boolean isWechatOn;
    private boolean ignoreTwinspaceSwitch;
    /**
     * Free-form values kept only in memory for the singleton's lifetime; a missing key reads back
     * as null.
     */
    private final HashMap<String, Object> mDebugParameters = new HashMap<>();

    /**
     * 私有构造函数
     */
    private DebugManager() {


        // Without an application instance debugMode stays false, so the log level is then taken
        // from preferences.
        if (MainApplication.getInstance() != null) {
            ApplicationInfo info = MainApplication.getInstance().getApplicationInfo();
            if(info != null){
                debugMode = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        }

        // A Throwable from any read stops loading at that point; fields after it keep their
        // initializers, for example supportVmMultiple stays true and vmLocalRomPath stays empty.
        try {
            // Debuggable builds always get VERBOSE (2) whatever is stored; otherwise the stored
            // "logLevel" is used, defaulting to Log.ERROR (6).
            writeLogLevel = debugMode ? Log.VERBOSE : PrefManager.getInt("logLevel", Log.ERROR);
            isWriteAoaLog = PrefManager.getBoolean("writeAoaLog");
            isWritePxsjLog = PrefManager.getBoolean("writePxsjLog");
            isWritePxsjInstallLog = PrefManager.getBoolean("writePxsjInstallLog");
            isWritePxsjUnInstallLog = PrefManager.getBoolean("writePxsjUnInstallLog");
            isWritePxsjStartLog = PrefManager.getBoolean("writePxsjStartLog");
            isPrintPxsjLogFPS = PrefManager.getBoolean("printPxsjLogFPS");
            isWriteIMLog = PrefManager.getBoolean("writeIMLog");
            isWriteMDNSLog = PrefManager.getBoolean("writeMDNSLog");
            isWriteVoice2File = PrefManager.getBoolean("writeVoice");
            isWritePxsjAudio2File = PrefManager.getBoolean("writePxsjAudio");
            isAllowPhoneIntoPxsj = PrefManager.getBoolean("allowPhoneIntoPxsj");
            isAllowPxsjBeYykjStand = PrefManager.getBoolean("");
            closeBlueToothPair = PrefManager.getBoolean("bluetooth_pair");
            showEncodeFps = PrefManager.getBoolean("showEncodeFps");
            isDebugOTA = PrefManager.getBoolean("debugOTA");
            ignoreDeviceLevel = PrefManager.getBoolean("ignoreDeviceLevel");
            ignoreTwinspaceSwitch = PrefManager.getBoolean("ignoreTwinspaceSwitch");
            supportVmMultiple = PrefManager.getBoolean("supportVmMultiple");
            vmLocalRomPath = PrefManager.getString("VmLocalRomPath");
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }


    /**
     * Both are decoded once at class initialization; isDebugging opens the file named by PROC_PATH
     * and looks for the line starting with TRACER_FIELD.
     */
    private static final String PROC_PATH = Base64Encoder.decode("");
    private static final String TRACER_FIELD = Base64Encoder.decode("");

    /**
     * 循环检测调试状态，并结束本应用中被检测出的子进程
     */
    private static final Runnable runnableDebuggingCheck = new Runnable() {
        @Override
        public void run() {
            // Exiting ends the loop as well, because the task only reschedules itself in the else
            // branch.
            if (isDebugging()) {
                L.e("DebugManager", "exit !");
                System.exit(0);
            } else {
                // The main process name equals the package name exactly and is skipped, so only
                // extra processes whose names begin with the package name are candidates for
                // killing.
                String packageName = MainApplication.getInstance().getPackageName();
                ActivityManager am = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = null;
                // A failure here is swallowed; the list stays null, the scan is skipped for this
                // round, and the task still reschedules.
                try {
                    list = am.getRunningAppProcesses();
                } catch (Throwable e) {}
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
                        if (runningAppProcessInfo.processName.startsWith(packageName)) {
                            if (!runningAppProcessInfo.processName.equals(packageName)) {
                                // VM2 client processes are excluded before JAdbd.checkself is
                                // asked about the pid, so they are never killed here.
                                if (!VM2Bridge.getImpl().isVM2ClientAppProcess(runningAppProcessInfo.processName)) {
                                    if (JAdbd.checkself(runningAppProcessInfo.pid)) {
                                        L.e("DebugManager", "kill " + runningAppProcessInfo.pid);
                                        Process.killProcess(runningAppProcessInfo.pid);
                                    }
                                }
                            }
                        }
                    }
                }
                // Rescheduling itself with a 1000 ms delay is what turns this single task into a
                // repeating loop.
                CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(runnableDebuggingCheck, 1000);
            }
        }
    };

    /**
     * 启动调试检测循环
     */
    public static void startDebuggingCheckLoop() {
        // Each call starts one more independent chain, since every run schedules its own
        // successor.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(runnableDebuggingCheck);
    }

    /**
     * Double-checked locking so the constructor, and its preference reads, run at most once under
     * the class lock.
     */
    public static DebugManager get() {
        if (null == sInstance) {
            synchronized (DebugManager.class) {
                if (null == sInstance) {
                    sInstance = new DebugManager();
                }
            }
        }
        return sInstance;
    }


    public void setParameter(String key, Object value) {
        mDebugParameters.put(key, value);
    }

    public Object getParameterValue(String key) {
        return mDebugParameters.get(key);
    }

    /**
     * 获取当前写Log等级
     */
    public String getWriteLogLevelStr() {
        // Levels outside the five listed constants, such as Log.ASSERT (7), leave the default
        // "NONE".
        String writeLogLevelStr = "NONE";
        switch (writeLogLevel) {
            case Log.VERBOSE:
                writeLogLevelStr = "Log.VERBOSE";
                break;

            case Log.DEBUG:
                writeLogLevelStr = "Log.DEBUG";
                break;

            case Log.INFO:
                writeLogLevelStr = "Log.INFO";
                break;

            case Log.WARN:
                writeLogLevelStr = "Log.WARN";
                break;

            case Log.ERROR:
                writeLogLevelStr = "Log.ERROR";
                break;
        }
        return writeLogLevelStr;
    }

    /**
     * 是否可以写Log
     */
    public boolean isWriteLog() {
        // Only an exact VERBOSE counts; at Log.DEBUG this returns false even though
        // EnableDebugLevel returns true.
        return writeLogLevel == Log.VERBOSE;
    }

    public boolean isWriteAoaLog() {
        return isWriteAoaLog;
    }

    public boolean isWritePxsjLog() {
        return isWritePxsjLog;
    }

    public boolean isWritePxsjInstallLog() {
        return isWritePxsjInstallLog;
    }

    public boolean isWritePxsjUnInstallLog() {
        return isWritePxsjUnInstallLog;
    }

    public boolean isWritePxsjStartLog() {
        return isWritePxsjStartLog;
    }

    public boolean isPrintPxsjLogFPS() {
        return isPrintPxsjLogFPS;
    }

    public boolean isWriteIMLog() {
        return isWriteIMLog;
    }

    public boolean isWriteBleLog() {
        return isWriteBleLog;
    }

    public boolean isWriteMcuLog() {
        return isWriteMcuLog;
    }

    public boolean isDebugTouchCoord() {
        // Logs on every call, so frequent polling produces a debug line each time.
        L.d(TAG, "isDebugTouchCoord: " + isDebugTouchCoord);
        return isDebugTouchCoord;
    }

    public boolean isWriteVoice2File() {
        return isWriteVoice2File;
    }

    public boolean isWritePxsjAudio2File() {
        return isWritePxsjAudio2File;
    }

    public boolean isAllowPhoneIntoPxsj() {
        return isAllowPhoneIntoPxsj;
    }

    public boolean isAllowPxsjBeYykjStand() {
        return isAllowPxsjBeYykjStand;
    }

    public boolean isEmulateNavigation() {
        return isEmulateNavigation;
    }

    public boolean isCloseMaskNavigation() {
        return isCloseMaskNavigation;
    }

    public boolean isEnableNaviInnerGps() {
        return enableNaviInnerGps;
    }

    public boolean isShowHudIcon() {
        return isShowHudIcon;
    }

    /**
     * 获取当前写Log等级
     */
    public int getWriteLogLevel() {
        return writeLogLevel;
    }

    public void setWriteLog(boolean writeLog) {
        // The boolean maps onto just two levels; for example false gives Log.ERROR, which is
        // stored, applied to L, and shown as "Log.ERROR" in the message below.
        writeLogLevel = writeLog ? Log.VERBOSE : Log.ERROR;
        PrefManager.put("logLevel", writeLogLevel);
        L.setLogLevel(writeLogLevel);
        // Logged at error level so the message is emitted at either of the two levels set above.
        L.e(TAG, "setWriteLog()    logLevel:" + getWriteLogLevelStr());
    }

    public void setWriteAoaLog(boolean writeAoaLog) {
        isWriteAoaLog = writeAoaLog;
        PrefManager.put("writeAoaLog", isWriteAoaLog);
    }

    public void setWritePxsjLog(boolean isWritePxsjLog) {
        PrefManager.put("writePxsjLog", isWritePxsjLog);
        this.isWritePxsjLog = isWritePxsjLog;
    }

    public void setWritePxsjInstallLog(boolean isWritePxsjLog) {
        PrefManager.put("writePxsjInstallLog", isWritePxsjLog);
        this.isWritePxsjInstallLog = isWritePxsjLog;
    }

    public void setWritePxsjUnInstallLog(boolean isWritePxsjLog) {
        PrefManager.put("writePxsjUnInstallLog", isWritePxsjLog);
        this.isWritePxsjUnInstallLog = isWritePxsjLog;
    }

    public void setWritePxsjStartLog(boolean isWritePxsjLog) {
        PrefManager.put("writePxsjStartLog", isWritePxsjLog);
        this.isWritePxsjStartLog = isWritePxsjLog;
    }

    public void setPrintPxsjLogFPS(boolean isPrintPxsjLogFPS) {
        PrefManager.put("printPxsjLogFPS", isPrintPxsjLogFPS);
        this.isPrintPxsjLogFPS = isPrintPxsjLogFPS;
    }

    public void setWriteIMLog(boolean writeIMLog) {
        isWriteIMLog = writeIMLog;
        PrefManager.put("writeIMLog", isWriteIMLog);
        // setWriteMDNSLog also calls LogUtil.enableLog, so whichever of the two setters runs last
        // decides LogUtil's state.
        LogUtil.enableLog(writeIMLog);
    }

    public void setWriteBleLog(boolean writeBleLog) {
        this.isWriteBleLog = writeBleLog;
        PrefManager.put("writeBleLog", writeBleLog);
    }

    public void setWriteMcuLog(boolean writeMcuLog) {
        this.isWriteMcuLog = writeMcuLog;
        PrefManager.put("writeMcuLog", isWriteMcuLog);
    }

    public void setWriteMDNSLog(boolean writeMDNSLog) {
        this.isWriteMDNSLog = writeMDNSLog;
        PrefManager.put("writeMDNSLog", isWriteMDNSLog);
        LogUtil.enableLog(writeMDNSLog);
    }

    public void setDebugTouchCoord(boolean debugTouchCoord) {
        L.d(TAG, "setDebugTouchCoord: " + debugTouchCoord);
        this.isDebugTouchCoord = debugTouchCoord;
        // Iterates over a copy so a callback that registers or unregisters during notification
        // does not disturb the loop; callbacks run on the caller's thread.
        ArrayList<Callback> callbackList = new ArrayList<>(mCallbackContainer);
        for (Callback l : callbackList) {
            l.onDebugTouchCoordChanged(isDebugTouchCoord);
        }
    }

    public void setWriteVoice2File(boolean writeVoice2File) {
        this.isWriteVoice2File = writeVoice2File;
        PrefManager.put("writeVoice", isWriteVoice2File);
    }

    public void setWritePxsjAudio2File(boolean writePxsjAudio2File) {
        this.isWritePxsjAudio2File = writePxsjAudio2File;
        PrefManager.put("writePxsjAudio", isWritePxsjAudio2File);
    }


    public void setIgnoreDeviceLevel(boolean ignoreDeviceLevel) {
        this.ignoreDeviceLevel = ignoreDeviceLevel;
        PrefManager.put("ignoreDeviceLevel", ignoreDeviceLevel);
    }

    public void setIgnoreTwinspaceSwitch(boolean isIgnoreTwinspaceSwitch) {
        this.ignoreTwinspaceSwitch = isIgnoreTwinspaceSwitch;
        PrefManager.put("ignoreTwinspaceSwitch", isIgnoreTwinspaceSwitch);
    }

    public void setSupportVmMultiple(boolean supportVmMultiple) {
        this.supportVmMultiple = supportVmMultiple;
        PrefManager.put("supportVmMultiple", supportVmMultiple);
    }

    public String getVmLocalRomPath() {
        return vmLocalRomPath;
    }

    public void setVmLocalRomPath(String vmLocalRomPath) {
        this.vmLocalRomPath = vmLocalRomPath;
        // The cached path and the stored one are replaced together, so the next process reads the
        // same value in its constructor.
        PrefManager.put("VmLocalRomPath", vmLocalRomPath);
    }

    public boolean ignoreDeviceLevel() {
        return ignoreDeviceLevel;
    }

    public boolean ignoreTwinspaceSwitch() {
        return ignoreTwinspaceSwitch;
    }


    public boolean supportVmMultiple() {
        return supportVmMultiple;
    }

    public void setAllowPhoneIntoPxsj(boolean allowPhoneIntoPxsj) {
        isAllowPhoneIntoPxsj = allowPhoneIntoPxsj;
        PrefManager.put("allowPhoneIntoPxsj", isAllowPhoneIntoPxsj);
    }

    public void setAllowPxsjBeYykjStand(boolean allowPxsjBeYykjStand) {
        isAllowPxsjBeYykjStand = allowPxsjBeYykjStand;
        PrefManager.put("", isAllowPxsjBeYykjStand);
    }

    /**
     * This and the next three setters change memory only; nothing is written to PrefManager, so
     * the values reset in a new process.
     */
    public void setEmulateNavigation(boolean isEmulateNavigation) {
        this.isEmulateNavigation = isEmulateNavigation;
    }

    public void setCloseMaskNavigation(boolean isCloseMaskNavigation) {
        this.isCloseMaskNavigation = isCloseMaskNavigation;
    }

    public void setEnableNaviInnerGps(boolean enableNaviInnerGps) {
        this.enableNaviInnerGps = enableNaviInnerGps;
    }

    public void setShowHudIcon(boolean isShowHudIcon) {
        this.isShowHudIcon = isShowHudIcon;
    }

    /**
     * 获取当前环境类型
     *
     * @return EnvironmentType
     */
    public EnvironmentType getEnvironmentType() {
        // Read from preferences on every call rather than cached; with nothing stored the result
        // is EnvironmentType.ONLINE.
        return EnvironmentType.convert(PrefManager.getInt("environmentType", EnvironmentType.ONLINE.value()));
    }

    /**
     * @param environmentType 切换环境
     */
    public void setEnvironmentType(EnvironmentType environmentType) {
        // Only persisted; callers see the change on their next getEnvironmentType call.
        PrefManager.put("environmentType", environmentType.value());
    }


    public boolean isEnableMVW() {
        return enableMVW;
    }

    public void setEnableMVW(boolean enableMVW) {
        this.enableMVW = enableMVW;
    }

    public boolean isCloseBlueToothPair() {
        L.d(TAG, "isCloseBlueToothPair: " + closeBlueToothPair);
        return closeBlueToothPair;
    }

    public void setCloseBlueToothPair(boolean close) {
        closeBlueToothPair = close;
        PrefManager.put("bluetooth_pair", closeBlueToothPair);
    }

    public void setRvScaleRatio(float scaleRatio) {
        // Values outside 1.0 to 3.0 are silently dropped; for example 3.5 leaves the earlier
        // stored ratio, or the 1.0 default if none was stored.
        if (scaleRatio >= 1.0f && scaleRatio <= 3.0f) {
            PrefManager.put("rvScaleRatio", scaleRatio);
        }
    }

    public float getRvScaleRatio() {
        return PrefManager.getFloat("rvScaleRatio", 1.0f);
    }

    /**
     * A null callback is ignored and re-adding an equal one changes nothing.
     */
    public void registerCallback(Callback l) {
        L.d(TAG, "registerCallback: " + l);
        if (l != null) {
            mCallbackContainer.add(l);
        }
    }

    public void unregisterCallback(Callback l) {
        L.d(TAG, "unregisterCallback: " + l);
        if (l != null) {
            mCallbackContainer.remove(l);
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setIsWechatOn(boolean isWechatOn) {
        this.isWechatOn = isWechatOn;
    }

    public boolean getIsWechatOn() {
        return this.isWechatOn;
    }

    public boolean isEnableMdnsLog() {
        return isWriteMDNSLog;
    }

    public int getGroupOwnerIntent() {
        // Returns -1 when no value has been stored.
        return PrefManager.getInt("groupOwnerIntent", -1);
    }

    public void setOwnerIntent(int groupOwnerIntent) {
        PrefManager.put("groupOwnerIntent", groupOwnerIntent);
    }

    public void setChangeGroupOwnerIntentEnabled(boolean enabled) {
        PrefManager.put("enableGroupOwnerIntent", enabled);
    }

    public boolean enableChangeGroupOwnerIntent() {
        // This enable switch is stored separately from the intent value itself, so setOwnerIntent
        // keeps its value when the switch is off.
        return PrefManager.getBoolean("enableGroupOwnerIntent");
    }

    public int getMvwWordIntent() {
        // Returns 1000 when no value has been stored.
        return PrefManager.getInt("mvwWordIntent", 1000);
    }

    public void setMvwWordIntent(int mvwWordIntent) {
        PrefManager.put("mvwWordIntent", mvwWordIntent);
    }

    public void setChangeMvwWordIntentEnabled(boolean enabled) {
        PrefManager.put("enableMvwWordIntent", enabled);
    }

    public boolean enableChangeMvwWordIntent() {
        return PrefManager.getBoolean("enableMvwWordIntent");
    }

    public boolean EnableDebugLevel() {
        // Log.VERBOSE is 2 and Log.DEBUG is 3, so this is true at either of those levels and false
        // at the default Log.ERROR.
        return writeLogLevel <= Log.DEBUG;
    }

    public boolean EnableVerboseLevel() {
        // True only when the level is VERBOSE, which setWriteLog(true) and debuggable builds
        // produce.
        return writeLogLevel <= Log.VERBOSE;
    }

    public boolean isUseSurfaceView() {
        return PrefManager.getBoolean("useSurfaceView", false);
    }

    public boolean isEnableTestDelay() {
        return enableTestDelay;
    }

    public void setUseSurfaceView(boolean use) {
        PrefManager.put("useSurfaceView", use);
    }

    public boolean isSplitMirrorEnabled(){
        return PrefManager.getBoolean("splitMirrorEnabled", false);
    }

    public void setSplitMirrorEnabled(boolean enabled) {
        PrefManager.put("splitMirrorEnabled", enabled);
    }

    public void setEnableTestDelay(boolean enableTestDelay) {
        this.enableTestDelay = enableTestDelay;
    }

    public boolean isEnableSaveH264ToFile() {
        return enableSaveH264ToFile;
    }

    public void setEnableSaveH264ToFile(boolean enableSaveH264ToFile) {
        this.enableSaveH264ToFile = enableSaveH264ToFile;
    }

    public boolean isShowRedRectWhenEnableLandscape() {
        return mShowRedRectWhenEnableLandscape;
    }

    public void setShowRedRectWhenEnableLandscape(boolean show) {
        this.mShowRedRectWhenEnableLandscape = show;
    }

    /**
     * Abstract yet with no abstract methods, so subclasses override only the notifications they
     * care about.
     */
    public abstract static class Callback {
        /**
         * 触控坐标调试信息显示状态发生变化
         */
        public void onDebugTouchCoordChanged(boolean isVisible) {
        }
    }

    /**
     * Checks the Java debugger first, then the tracer field; a positive tracer pid means some
     * process is tracing this one.
     */
    private static boolean isDebugging() {
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        int tracerPid = 0;
        try (InputStreamReader inputStreamReader = new InputStreamReader(
                new FileInputStream(PROC_PATH),
                StandardCharsets.UTF_8.name());
             BufferedReader br = new BufferedReader(inputStreamReader)) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.trim().startsWith(TRACER_FIELD)) {
                    // Text after the field prefix is trimmed and parsed, so a value of "  1234"
                    // yields 1234 and reports debugging, while "0" does not; a non-numeric value
                    // throws NumberFormatException, which is not caught in this method.
                    tracerPid = Integer.parseInt(line.substring(TRACER_FIELD.length()).trim());
                    break;
                }
            }
        } catch (IOException e) {
            L.e(TAG, e);
        }
        return tracerPid > 0;
    }

    /**
     * 设置是否开启OTA升级调试信息显示
     */
    public void setDebugOTA(boolean isVisible) {
        this.isDebugOTA = isVisible;
        PrefManager.put("debugOTA", isDebugOTA);
    }

    /**
     * 是否开启OTA升级调试信息显示
     *
     * @return True/False
     */
    public boolean isDebugOTA() {
        return isDebugOTA;
    }

    public boolean showEncodeFps() {
        return showEncodeFps;
    }

    public void setShowEncodeFps(boolean show) {
        showEncodeFps = show;
        PrefManager.put("showEncodeFps", show);
    }

    public boolean disableCarDesktop() {
        return PrefManager.getBoolean("disableCarDesktop", false);
    }

    public void setDisableCarDesktop(boolean disable) {
        PrefManager.put("disableCarDesktop", disable);
    }

    public boolean isSupportMax60Fps() {
        return PrefManager.getBoolean("", false);
    }

    public void setSupportMax60Fps(boolean support) {
        PrefManager.put("", support);
    }

    public static String getFormatVersionInfo(Context context){
        // The engine code comes from SpUtil; 1, 2001 and 2002 get their own labels, and every
        // other value, including the -1 returned when unset, is labelled IFY_FREE.
        int engine = SpUtil.getInt(context, "KEY_SPEECH_ENGINE", -1);
        String engine_info = "";
        if(engine == 1){
            engine_info = String.format("speechEngine：TXZ, engine = %d", engine);
        }else if(engine == 2001){
            engine_info = String.format("speechEngine：IFY_ADVANCED, engine = %d", engine);
        }else if(engine == 2002){
            engine_info = String.format("speechEngine：IFY_PRO, engine = %d", engine);
        }else {
            engine_info = String.format("speechEngine：IFY_FREE, engine = %d", engine);
        }

        String build_channel = "";
        String link_channel = "";
        EnvironmentType environment = BuildConfigBridge.getImpl().getEnvironment().getType();
        build_channel = ChannelUtil.getBuildChannel(context);
        link_channel = ChannelUtil.getLinkChannel(context);
        // Read from the application instance rather than the passed context; -1 when unset.
        String link_flavor = String.valueOf(SpUtil.getInt(MainApplication.getInstance(), "sp_flavor", -1));
        // SDK builds format only the environment, the two channel parts and the engine text; other
        // builds also pass version name and code, the lowercased build hash and both flavors. Each
        // channel part becomes an empty string when its channel is empty, otherwise gets a
        // "Build:" or "Link:" prefix.
        if(BuildConfigBridge.getImpl().isSdk()) {
            return String.format("", environment,
                    TextUtils.isEmpty(build_channel)?"":"Build:"+build_channel,
                    TextUtils.isEmpty(link_channel)?"":"Link:"+link_channel,
                    engine_info);
        }
        return String.format("", AppUtil.getAppVersionName(), AppUtil.getAppVersionCode(),
                environment,
                BuildConfigBridge.getImpl().getBuildHash().toLowerCase(),
                "BuildFlavor:" + BuildConfigBridge.getImpl().getBuildFlavor(),
                TextUtils.isEmpty(build_channel)?"":"Build:"+build_channel,
                TextUtils.isEmpty(link_channel)?"":"Link:"+link_channel,
                engine_info,
                "LinkFlavor: " + link_flavor);
    }

    public boolean isUseFpsLimit() {
        // Read from preferences on every call; false when nothing is stored.
        return PrefManager.getBoolean("key_fps_limit_enable", false);
    }

    public void setUseFpsLimit(boolean enable) {
        PrefManager.put("key_fps_limit_enable", enable);
    }

    public int getFpsLimit() {
        return PrefManager.getInt("key_fps_limit");
    }

    public boolean isShowDashboardOnPhone() {
        return PrefManager.getBoolean("key_dash_on_phone");
    }

    public void setShowDashboardOnPhone(boolean enable) {
        PrefManager.put("key_dash_on_phone", enable);
    }

    public void setFpsLimit(int fps) {
        // Stored without range checks, unlike setRvScaleRatio, and read back by getFpsLimit.
        PrefManager.put("key_fps_limit", fps);
    }
}
