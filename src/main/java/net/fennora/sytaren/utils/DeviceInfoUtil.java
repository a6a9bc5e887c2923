/*
 * Collects hardware and OS facts about the phone, sends them to a server and keeps the returned
 * usability level in shared preferences. getDeviceInfo builds a VmDeviceInfo on its first call
 * from getprop output, /proc/cpuinfo, /proc/meminfo and Build fields, then caches it in a static
 * field. The checkUpload variants pass that info to upload, which posts it as JSON and hands the
 * server's device_level to a LevelCallback that stores it through setVmDeviceServerLevel.
 * getVmDeviceLevel reads the stored level and prefers a local key over the server key, so callers
 * can query it at any time without network access.
 */
package net.fennora.sytaren.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.RecordValidDevice;
import net.fennora.sytaren.common.httpapi.response.RecordValidDeviceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录设备基本信息，并上传到服务器获取设备可用等级
 */
public class DeviceInfoUtil {
    /**
     * 0 doubles as the SpUtil default, so a preference that was never written reads as
     * LEVEL_UNKNOWN, which is what checkUpload(category, callback) treats as no data yet.
     */
    public static final int LEVEL_AVAILABLE_HIGH = 30;
    public static final int LEVEL_AVAILABLE_MIDDLE = 20;
    public static final int LEVEL_AVAILABLE = 1;
    public static final int LEVEL_UNKNOWN = 0; // 未知
    public static final int LEVEL_NOT_AVAILABLE = -1; // 不可用
    /**
     * Only CATEGORY_ABROAD changes the upload: it sends abroad, and every other value, not just
     * CATEGORY_HOME, sends home.
     */
    public static final int CATEGORY_HOME = 1;  // 国内
    public static final int CATEGORY_ABROAD = 2; // 国外

    /**
     * Memory tiers in bytes, ascending from 2 GiB to 2048 GiB; getFormatGB returns the first tier
     * at or above a size, so this order is what makes it round up to the nearest tier.
     */
    private static final List<Long> FORMAT_GB = new ArrayList<>();

    static {
        // 顺序不能变
        FORMAT_GB.add(2L * 1024 * 1024 * 1024);
        // The L on the first factor makes each product 64-bit; in int arithmetic 4 * 1024 * 1024 *
        // 1024 is 2^32 and wraps to 0.
        FORMAT_GB.add(3L * 1024 * 1024 * 1024);
        FORMAT_GB.add(4L * 1024 * 1024 * 1024);
        FORMAT_GB.add(6L * 1024 * 1024 * 1024);
        FORMAT_GB.add(8L * 1024 * 1024 * 1024);
        FORMAT_GB.add(10L * 1024 * 1024 * 1024);
        FORMAT_GB.add(12L * 1024 * 1024 * 1024);
        FORMAT_GB.add(16L * 1024 * 1024 * 1024);
        FORMAT_GB.add(32L * 1024 * 1024 * 1024);
        FORMAT_GB.add(64L * 1024 * 1024 * 1024);
        FORMAT_GB.add(128L * 1024 * 1024 * 1024);
        FORMAT_GB.add(256L * 1024 * 1024 * 1024);
        FORMAT_GB.add(512L * 1024 * 1024 * 1024);
        FORMAT_GB.add(1024L * 1024 * 1024 * 1024);
        FORMAT_GB.add(2048L * 1024 * 1024 * 1024);
    }

    /**
     * 获取当前的可用等级，本地等级优先，没有时取服务器等级。
     *
     * @return 可用等级
     */
    public static int getVmDeviceLevel() {
        // The debug switch returns LEVEL_AVAILABLE before either key is read, so
        // checkUpload(category, callback) then sees a known level and never uploads.
        if (DebugManager.get().ignoreDeviceLevel()) return LEVEL_AVAILABLE;
        int level = SpUtil.getInt(MainApplication.getInstance(),
                "VmDeviceLocalLevel", 0);
        L.d("DeviceInfoUtil", "getVmDeviceLevel: KEY_VM_DEVICE_LOCAL_LEVEL=" + level);
        // The local key wins unless it is 0; only then does the server key count. Example: local 0
        // and server 20 gives 20, while local -1 gives -1 whatever the server saved.
        if (level == LEVEL_UNKNOWN) {
            level = SpUtil.getInt(MainApplication.getInstance(),
                    "VmDeviceServerLevel", 0);
            L.d("DeviceInfoUtil", "getVmDeviceLevel: KEY_VM_DEVICE_SERVER_LEVEL=" + level);
        }
        L.d("DeviceInfoUtil", "getVmDeviceLevel: final level=" + level);
        return level;
    }

    /*
     * 保存结果到SP
     */
    private static void setVmDeviceServerLevel(int level) {
        // Writes only the server key, so a nonzero local key keeps overriding whatever the server
        // returns.
        SpUtil.put(MainApplication.getInstance(),
                "VmDeviceServerLevel", level);
        L.d("DeviceInfoUtil", "setVmDeviceServerLevel: KEY_VM_DEVICE_SERVER_LEVEL=" + level);
    }

    /*
     * 返回服务器上设备可用等级
     */
    public static int getVmDeviceServerLevel() {
        // Reads the server key directly, skipping both the local key and the debug switch that
        // getVmDeviceLevel applies.
        return SpUtil.getInt(MainApplication.getInstance(),
                "VmDeviceServerLevel", 0);
    }

    /**
     * Filled by the first getDeviceInfo call and reused afterwards, so the process launches and
     * file reads happen once per process.
     */
    private static VmDeviceInfo mVmDeviceInfo;

    public static VmDeviceInfo getDeviceInfo() {
        // The first call starts seventeen getprop processes and reads two /proc files, so it is
        // slow compared with later calls.
        if (mVmDeviceInfo == null) {
            Properties properties = getprop();
            if (properties != null) {
                String name = getDeviceName(properties);
                String brand = Build.BRAND;
                String model = Build.MODEL;
                String chip = getCpuName(properties);
                String os = getVersionName();
                String osVersion = getVersionCode(properties);
                // Stored as raw bytes; rounding to a tier such as 6GB happens only when upload
                // builds the JSON.
                long memory = getTotalMemory();
                mVmDeviceInfo = new VmDeviceInfo(name, brand, model, chip, os, osVersion, memory);
            }
        }
        return mVmDeviceInfo;
    }

    /**
     * This and the next two accessors may trigger the full build in getDeviceInfo and return null
     * only when no VmDeviceInfo exists.
     */
    public static String getDeviceName() {
        VmDeviceInfo deviceInfo = getDeviceInfo();
        return deviceInfo != null ? deviceInfo.name : null;
    }

    public static String getDeviceVersion() {
        VmDeviceInfo deviceInfo = getDeviceInfo();
        return deviceInfo != null ? deviceInfo.osVersion : null;
    }

    public static String getDeviceOs() {
        VmDeviceInfo deviceInfo = getDeviceInfo();
        return deviceInfo != null ? deviceInfo.os : null;
    }

    /**
     * Runs getprop once per name and stores each non-empty first output line as [name] mapped to
     * [value], the bracketed form that getWithProperties and getMarketName look up and strip with
     * getPatternValue. A property that is unset, empty or fails to run is simply absent, so the
     * result is never null but may be empty.
     */
    public static Properties getprop() {
        String[] sysProperties = {
                "ro.product.model", "ro.board.platform", "ro.hardware", "ro.soc.model",
                "ro.build.version.release",
                "ro.huawei.build.display", "ro.huawei.build.display.id", "ro.build.display.id",
                "ro.vivo.os.build.display.id", "ro.build.version.emui", "ro.build.version.opporom",
                "ro.build.version.oplusrom",
                "ro.vendor.oplus.market.name", "ro.product.vendor.name", "ro.config.marketing_name",
                "ro.vivo.market.name", "ro.product.vendor.marketname"
        };

        //读取这些系统属性保存起来
        Properties properties = new Properties();
        for (String sysProperty : sysProperties) {
            BufferedReader bufferedReader = null;
            try {
                // An argument array runs getprop directly rather than through a shell, so the
                // property name needs no quoting.
                Process process = Runtime.getRuntime().exec(new String[]{"getprop", sysProperty});
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String readLine = bufferedReader.readLine();
                if (!TextUtils.isEmpty(readLine)) {
                    properties.setProperty("[" + sysProperty + "]", "[" + readLine + "]");
                }
            } catch (Throwable e) {
                L.e("DeviceInfoUtil", e);
            } finally {
                // The finally block closes the reader on both the success and failure paths; a
                // close error is ignored because the value is already stored or already lost.
                if(bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return properties;
    }

    /**
     * The result is sent as device_os in upload.
     */
    public static String getVersionName() {
        String version = "Android";
        if (isHarmonyOs()) {
            version = "Harmony";
        }
        return version;
    }

    private static String getVersionCode(Properties properties) {
        String code = Build.VERSION.RELEASE;
        if (isHarmonyOs()) {
            String properties_ = getWithProperties(properties, "[ro.huawei.build.display.id]");
            L.d("DeviceInfoUtil", "getVersionCode: isHarmonyOs [ro.huawei.build.display.id]: " + properties_);
            if (TextUtils.isEmpty(properties_)) {
                properties_ = getWithProperties(properties, "[ro.build.display.id]");
                L.d("DeviceInfoUtil", "getVersionCode: isHarmonyOs [ro.build.display.id]: " + properties_);
            }
            if (!TextUtils.isEmpty(properties_)) {
                properties_ = extractHarmonyOsVersion(properties_);
                L.d("DeviceInfoUtil", "getVersionCode: isHarmonyOs extractHarmonyOsVersion: " + properties_);
            }
            if (!TextUtils.isEmpty(properties_)) {
                code = properties_;
            }
        }
        L.d("DeviceInfoUtil", "getVersionCode: " + code);
        return code;
    }

    /**
     * Detection rests on loading a class from the ohos package; where it is absent the lookup
     * throws and false is returned. Each call repeats the lookup.
     */
    public static boolean isHarmonyOs() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * Returns the first run of four dot-separated digit groups anywhere in the string, or null if
     * there is none; a three-part value such as 2.0.1 does not match.
     */
    public static String extractHarmonyOsVersion(String displayID) {
        String OPEN_HARMONY_VERSION_REGEX = "\\d+\\.\\d+\\.\\d+\\.\\d+";
        Pattern pattern = Pattern.compile(OPEN_HARMONY_VERSION_REGEX);
        Matcher matcher = pattern.matcher(displayID);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * Reads the first line of /proc/meminfo, expected to be MemTotal with a size in kB, and
     * converts it to bytes. Example: MemTotal:  5843212 kB splits on whitespace into MemTotal:,
     * 5843212 and kB, giving 5843212 * 1024 = 5983449088. Any read or parse failure is caught and
     * 0 is returned.
     */
    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String firstLine = "";
        String[] arrayOfString;
        long initial_memory = 0;

        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 1024);
            firstLine = localBufferedReader.readLine();//读取meminfo第一行，系统总内存大小

            arrayOfString = firstLine.split("\\s+");
            if(arrayOfString[1] != null) {
                initial_memory = Long.parseLong(arrayOfString[1]) * 1024;//获得系统总内存，单位是KB，乘以1024转换为Byte
            }

            localBufferedReader.close();
            localFileReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        L.d("DeviceInfoUtil", "getTotalMemory: " + initial_memory);

        return initial_memory;
    }



    /**
     * Total capacity, not free space, of the partition holding the data directory, computed as
     * block size times block count in long arithmetic.
     */
    public static long getExternalStorageSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long total = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
        return total;
    }


    /**
     * 格式化为GB，取不小于size的最近档位，超出所有档位时直接换算
     */
    public static int getFormatGB(long size) {
        // Example: 5983449088 bytes is above 4 GiB (4294967296) and no more than 6 GiB
        // (6442450944), so 6 is returned; 0, a negative size or anything up to 2 GiB gives 2.
        // Above 2048 GiB the loop finds no tier and the plain GiB count is returned, truncated by
        // integer division.
        for (Long integer : FORMAT_GB) {
            if (size <= integer) {
                return (int) (integer / 1024 / 1024 / 1024);
            }
        }
        return (int) (size / 1024 / 1024 / 1024);
    }

    /**
     * A non-empty marketing name from the stored properties wins; otherwise Build.MODEL is used.
     */
    public static String getDeviceName(Properties properties) {
        String marketName = getMarketName(properties);
        if (marketName != null && marketName.length() > 0) {
            return marketName;
        } else {
            return Build.MODEL;
        }
    }

    /**
     * Checks every stored key that contains both market and name, which also includes
     * [ro.config.marketing_name], and returns the first one whose bracketed value is non-empty.
     * Properties is a hash table, so when several such keys exist the winner depends on its
     * iteration order, not on the order of the getprop list.
     */
    public static String getMarketName(Properties properties) {
        String marketName = null;
        //取出所有的key
        Enumeration<?> keys = properties.propertyNames();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (key instanceof String) {
                String keyString = (String) key;
                if (keyString.contains("market") && keyString.contains("name")) {
                    Object value = properties.get(key);
                    if (value instanceof String) {
                        String valueString = (String) value;
                        if (valueString.length() > 0) {
                            marketName = getPatternValue(valueString);
                            if (marketName != null && marketName.length() > 0) {
                                return marketName;
                            }
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * The lazy group stops at the first closing bracket, so [a]b] yields a. Returns null when no
     * bracket pair exists and an empty string for [].
     */
    public static String getPatternValue(String input) {
        String pattern = "\\[(.*?)\\]";
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(input);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Uses the Hardware entry of /proc/cpuinfo when there is one. Otherwise Harmony takes
     * [ro.hardware] if that value contains a digit and [ro.soc.model] if not, while other systems
     * take [ro.soc.model] and fall back to [ro.hardware] when it is empty. getWithProperties
     * returns "" instead of null, so the length and hasNumber calls never see null, and the result
     * can be empty.
     */
    public static String getCpuName(Properties properties) {
        String cpuInfo = getCpuInfo();
        if (cpuInfo != null && cpuInfo.length() != 0) {
            return cpuInfo;
        }
        String cpuName;
        if (isHarmonyOs()) {
            cpuName = getWithProperties(properties, "[ro.hardware]");
            boolean hasNumber = hasNumber(cpuName);
            if (!hasNumber) { //不包含数字
                String soc_model = getWithProperties(properties, "[ro.soc.model]");
                cpuName = soc_model;
            }
        } else {
            cpuName = getWithProperties(properties, "[ro.soc.model]");
            if (cpuName.length() == 0) {
                cpuName = getWithProperties(properties, "[ro.hardware]");
            }
        }
        return cpuName;
    }

    /**
     * An empty string returns false without compiling the pattern; otherwise any single ASCII
     * digit is enough.
     */
    public static boolean hasNumber(String input) {
        if (input.length() > 0) {
            Pattern pattern = Pattern.compile("[0-9]");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Missing, non-string, empty or bracketless entries all give "", never null, which getCpuName
     * and getVersionCode rely on.
     */
    public static String getWithProperties(Properties properties, String key) {
        String value;
        Object propertyValue = properties.get(key);
        if (propertyValue instanceof String) {
            String propertyValueString = (String) propertyValue;
            if (propertyValueString.length() > 0) {
                value = getPatternValue(propertyValueString);
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
        }

        value = "";
        if (value == null) {
            value = "";
        }

        return value;
    }

    /**
     * 解析得到/proc/cpuinfo中的Hardware栏目
     *
     * @return 读取到的cpu型号，读取不到返回null
     */
    public static String getCpuInfo() {
        // Returns the text after the colon and whitespace on the first line whose label contains
        // Hardware. It returns null if no such line exists or the file cannot be read. Example:
        // Hardware\t: abc123 splits into Hardware\t and abc123. A line with nothing after the
        // colon gives a single element and is skipped.
        String cpuInfo = null;
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String line;
            //截取数据
            while ((line = br.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    String[] track = line.split(":\\s+");
                    if (track.length >= 2) {
                        if (track[0].contains("Hardware")) {
                            cpuInfo = track[1];
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuInfo;
    }

    /**
     * Same as checkUpload(int) with CATEGORY_HOME.
     */
    public static void checkUpload() {
        checkUpload(CATEGORY_HOME);
    }

    /**
     * Unlike the callback variant, this uploads whenever device info exists, even if a level is
     * already stored. The response only updates the server key, and nothing is reported back to
     * the caller.
     */
    public static void checkUpload(int category) {
        L.d("DeviceInfoUtil", "checkUpload() category:" + category);
        VmDeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo == null) return;
        upload(deviceInfo, category, DeviceInfoUtil::setVmDeviceServerLevel);
    }

    public static void checkUpload(LevelCallback callback) {
        checkUpload(DeviceInfoUtil.CATEGORY_HOME, callback);
    }

    /**
     * Uploads only when getVmDeviceLevel reports LEVEL_UNKNOWN. A known level, or missing device
     * info, goes to the callback at once on the calling thread. Otherwise the callback fires later
     * from the HTTP listener after the level is saved, and not at all if the request fails or the
     * response is null.
     */
    public static void checkUpload(int category, LevelCallback callback) {
        L.d("DeviceInfoUtil", "checkUpload() category:" + category + ", callback:" + callback);
        int localLevel = getVmDeviceLevel();
        if (localLevel == LEVEL_UNKNOWN) { // 只有在没有数据的时候，才重新拉取
            VmDeviceInfo deviceInfo = getDeviceInfo();
            if (deviceInfo != null) {
                // Saving before notifying lets a callback that calls getVmDeviceLevel see the new
                // level. A server answer of 0 is stored as unknown, so the next call uploads
                // again.
                upload(deviceInfo, category, (level) -> {
                    setVmDeviceServerLevel(level);
                    callback.onLevelChanged(level);
                });
            } else {
                callback.onLevelChanged(localLevel);
            }
        } else {
            callback.onLevelChanged(localLevel);
        }
    }


    /**
     * 联网上传数据
     */
    private static void upload(VmDeviceInfo deviceInfo, int category, LevelCallback callback) {
        // The body has the form {"action_name":"record_valid_device","data":{...}}, with memory
        // sent as a tier string such as 6GB. A JSONException while building it is caught and
        // nothing is posted.
        L.d("DeviceInfoUtil", "upload: ");
        try {
            // 定义统一 Json
            JSONObject deviceJson = new JSONObject();
            // 设备名称
            deviceJson.put("device_name", deviceInfo.name);
            // 设备品牌
            deviceJson.put("device_brand", deviceInfo.brand);
            // 设备型号
            deviceJson.put("device_model", deviceInfo.model);
            // 芯片型号
            deviceJson.put("device_chip", deviceInfo.chip);
            // 系统名称：安卓/鸿蒙
            deviceJson.put("device_os", deviceInfo.os);
            // 系统版本
            deviceJson.put("device_os_version", deviceInfo.osVersion);
            // 运行内存
            deviceJson.put("device_memory", getFormatGB(deviceInfo.memory) + "GB");
            // 设备属性: home-国内；abroad-国外
            deviceJson.put("category", category == CATEGORY_ABROAD ? "abroad" : "home");
            L.d("DeviceInfoUtil", "upload: deviceInfo=" + deviceJson);

            // 请求
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_name", "record_valid_device");
            jsonObject.put("data", deviceJson);

            HttpApiBase<Object, RecordValidDeviceResponse> api = new RecordValidDevice();
            api.setBody(jsonObject);

            api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<RecordValidDeviceResponse>() {
                @Override
                public void onSuccess(RecordValidDeviceResponse response, String message) {
                    L.d("DeviceInfoUtil", "upload: onSuccess response=" + response);
                    // A null response is ignored, so no level is stored and the callback is not
                    // invoked.
                    if (response != null) {
                        callback.onLevelChanged(response.getDevice_level());
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    // On failure nothing is stored, so the level stays unknown and a later
                    // checkUpload(category, callback) uploads again.
                    L.d("DeviceInfoUtil", "upload: onFailure");
                }
            });
            api.post();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same interface stores the level internally through setVmDeviceServerLevel and reports it
     * to outside callers.
     */
    public interface LevelCallback {
        void onLevelChanged(int level);
    }
}
