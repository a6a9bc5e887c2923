/*
 * Wraps Android SharedPreferences in static helpers. Most of them read and write a private file
 * named share_data, while a few settings live in CHANEL_FILE or carcontrol_file instead. The
 * generic put and getX methods look up the file and return defaults when the context is null. The
 * named setters and getters pin a key to them, so a value written through put must be read back
 * with the getter of the same type. Arbitrary objects are stored as hex text of their Java
 * serialization, and string maps as JSON text. Several getters use MainApplication's instance as
 * context, so the application must exist first.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sp 工具类
 */
public class SpUtil {

    public static final String TAG = SpUtil.class.getSimpleName();
    /**
     * Matches a key made only of digits, such as "42": put refuses such keys, and
     * putWithIntegerKey is the route that accepts them.
     */
    private static final Pattern playing_key_pattern = Pattern.compile("\\d+");
    private static final Pattern playing_value_pattern = Pattern.compile("\\d+-\\d+");
    private static final Pattern playing_value_channel_pattern = Pattern.compile("\\d+===\\d+===\\d+");

    public static final String CHANEL_FILE = "net.fennora.sytaren.chanel";
    public static final String BLE_CHANEL_FILE = "net.fennora.sytaren.ble.chanel";

    public static String CurrentApp;

    /**
     * 获得SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        // A null context yields null, and the getX helpers check for that and return their
        // fallback instead of failing.
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    private static Editor getSharedPreferencesEditor(Context context) {
        // A null context yields a null editor, and put, remove and clear then skip the write
        // entirely.
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
    }

    /**
     * Stores a string without the digit-only key check that put applies, so keys like "123" can be
     * written here.
     */
    public static void putWithIntegerKey(Context context, String key, String value) {
        Editor sp = getSharedPreferencesEditor(context);
        if (sp != null) {
            sp.putString(key, value);
            sp.commit();
        }
    }

    /**
     * Dispatches on the runtime type so each boxed primitive keeps its SharedPreferences type. An
     * Integer 5 goes through putInt and must be read with getInt, any other object is stored as
     * its toString text, and null becomes "". A key of only digits, e.g. "7", throws
     * AssertionError before anything is written, while "a7" passes.
     */
    public static void put(Context context, String key, Object object) {
        if (playing_key_pattern.matcher(key).matches()) {
            throw new AssertionError("key must not integer value!");
        }
        Editor sp = getSharedPreferencesEditor(context);
        if (sp != null) {
            if (object instanceof String) {
                sp.putString(key, (String) object);
            } else if (object instanceof Integer) {
                sp.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                sp.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                sp.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                sp.putLong(key, (Long) object);
            } else if (object == null) {
                sp.putString(key, "");
            } else {
                sp.putString(key, object.toString());
            }
            // commit blocks the calling thread until the file is written and returns a success
            // flag, which this method does not use.
            sp.commit();
        }
    }

    /**
     * Reads the "chanel" key from the separate CHANEL_FILE preferences, not from share_data; a
     * null context or a missing key gives "".
     */
    public static String getChannel(Context context) {
        if (context != null) {
            return context.getSharedPreferences(CHANEL_FILE, Context.MODE_PRIVATE).getString("chanel", "");
        } else {
            return "";
        }
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, unlike the
     * commit used by put.
     */
    public static void setChannel(Context context, String channel) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CHANEL_FILE, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putString("chanel", channel);
            editor.apply();
        }
    }

    /**
     * Persists the enum's type() int under "EncodeQuality". getEncodeQuality turns it back with
     * EncodeQuality.convert and falls back to HIGH's type when nothing is stored.
     */
    public static void setEncodeQuality(EncodeQuality encodeQuality) {
        put(MainApplication.getInstance(), "EncodeQuality", encodeQuality.type());
    }

    public static EncodeQuality getEncodeQuality() {
        return EncodeQuality.convert(getInt(MainApplication.getInstance(), "EncodeQuality", EncodeQuality.HIGH.type()));
    }

    /**
     * Same int round trip as the encode quality pair, under "EcFps" with MIDDLE as the default.
     */
    public static void setEcFps(EcFps encodeQuality) {
        put(MainApplication.getInstance(), "EcFps", encodeQuality.type());
    }

    public static EcFps getEcFps() {
        return EcFps.convert(getInt(MainApplication.getInstance(), "EcFps", EcFps.MIDDLE.type()));
    }

    /**
     * Defaults to true, so high quality applies until setProjectQualityType stores false.
     */
    public static boolean isProjectQualityHigh() {
        return getBoolean(MainApplication.getInstance(), "ProjectQuality", true);
    }

    public static void setProjectQualityType(Context context, boolean isHIGH) {
        put(context, "ProjectQuality", isHIGH);
    }

    // 保存手机当前能显示的fps
    public static void setMaxFPSOnPhone(Context context, int fps) {
        put(context, "sp_key_fps_on_phone", fps);
    }

    public static int getMaxFPSOnPhone(Context context, int defaultValue) {
        return getInt(context, "sp_key_fps_on_phone", defaultValue);
    }

    public static void setCarHuid(Context context, String huid) {
        put(context, "sp_car_huid", huid);
    }

    public static String getCarHuid(Context context) {
        return getString(context, "sp_car_huid", "");
    }

    /**
     * Requires a non-null context, as does setControl. These values live in the separate
     * carcontrol_file, and missing names read as "".
     */
    public static String getControl(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("carcontrol_file", Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "");
    }

    public static void setControl(Context context, String name, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("carcontrol_file", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Collapses both a null context and a stored null into "", so defaultValue comes back only
     * when the file exists, lacks the key and defaultValue is not null. For example,
     * getString(null, "k", "x") gives "", and a missing key with default null also gives "". Per
     * SharedPreferences, a key stored with another type, such as an int written by put, throws
     * ClassCastException.
     */
    public static String getString(Context context, String key, String defaultValue) {
        String result = defaultValue;
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            result = sp.getString(key, defaultValue);
            if (result == null) {
                return ""; // 为了兼容原来千奇百怪的业务逻辑写的
            } else {
                return result;
            }
        } else {
            return ""; // 为了兼容原来千奇百怪的业务逻辑写的
        }

    }

    /**
     * A null context returns defaultValue unchanged. A key stored as a string (e.g. put with "5")
     * makes SharedPreferences throw ClassCastException rather than parse it.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        int result = defaultValue;
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            result = sp.getInt(key, defaultValue);
        }
        return result;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        boolean result = defaultValue;
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            result = sp.getBoolean(key, defaultValue);
        }
        return result;
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        float result = defaultValue;
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            result = sp.getFloat(key, defaultValue);
        }
        return result;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        long result = defaultValue;
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            result = sp.getLong(key, defaultValue);
        }
        return result;
    }

    /**
     * Counts as logged in only when share_data holds a non-empty "X-TOKEN" string; a null context
     * counts as not logged in.
     */
    public static boolean isOnLogin(Context context) {
        boolean isOnLogin = false;
        if (context != null) {
            String token = getString(context, "X-TOKEN", "");
            if (!TextUtils.isEmpty(token)) {
                isOnLogin = true;
            }
        }
        return isOnLogin;
    }

    public static void setDefaultLaunchVirtualMachine(Context context, boolean isVirtualMachine) {
        SpUtil.put(context, "KEY_USING_VIRTUAL_MACHINE", isVirtualMachine);
    }

    public static boolean isDefaultLaunchVirtualMachine(Context context) {
        return SpUtil.getBoolean(context, "KEY_USING_VIRTUAL_MACHINE", false);
    }

    /**
     * Checks context itself because getString would turn a null context into "" rather than the
     * "010" default.
     */
    public static String getCityCode(Context context) {
        String cityCode = "010";
        if (context != null) {
            cityCode = getString(context, "cityCode", "010");
        }
        return cityCode;
    }

    public static void remove(Context context, String key) {
        Editor sp = getSharedPreferencesEditor(context);
        if (sp != null) {
            sp.remove(key).commit();
        }
    }

    /**
     * Commits synchronously and wipes every key in share_data, including the token and the stored
     * RSA strings, but leaves CHANEL_FILE and carcontrol_file untouched.
     */
    public static void clear(Context context) {
        Editor sp = getSharedPreferencesEditor(context);
        if (sp != null) {
            sp.clear().commit();
        }
    }

    public static boolean contains(Context context, String key) {
        boolean result = false;
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            result = sp.contains(key);
        }
        return result;
    }

    /**
     * Kept in CHANEL_FILE next to the channel; like getControl, it requires a non-null context.
     */
    public static boolean getSpeechEngineHighLevel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHANEL_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("speech_engine_high_level", false);
    }

    public static void setSpeechEngineHighLevel(Context context, boolean isHigh) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHANEL_FILE, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("speech_engine_high_level", isHigh);
        editor.apply();
    }

    /**
     * Guards against a stored null so that callers get a non-null string; a missing key also gives
     * "".
     */
    public static String getBuildFlavor(Context context) {
        String flavor = context.getSharedPreferences(CHANEL_FILE, Context.MODE_PRIVATE).getString("BuildFlavor", "");
        if (flavor == null) {
            return "";
        }
        return flavor;
    }

    public static void setBuildFlavor(Context context, String flavor) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHANEL_FILE, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("BuildFlavor", flavor);

        editor.apply();
    }

    /**
     * Returns "" when no key has been stored or the context is null, because getString maps both
     * cases to "".
     */
    public static String getRSAPublicKey(Context context) {
        return getString(context, "KEY_RSA_PUBLIC_KEY", "");
    }

    public static String getRSAPrivateKey(Context context) {
        return getString(context, "KEY_RSA_PRIVATE_KEY", "");
    }

    public static void putRSAPrivateKey(Context context, String rsaPrivateKey) {
        put(context, "KEY_RSA_PRIVATE_KEY", rsaPrivateKey);
    }

    public static void putRSAPublicKey(Context context, String rsaPublicKey) {
        put(context, "KEY_RSA_PUBLIC_KEY", rsaPublicKey);
    }

    /**
     * Serializes the object with Java serialization and stores the bytes as uppercase hex text;
     * for example, bytes {10, -1} become "0AFF", and readObject reverses this. Only IOException is
     * caught. That covers an object that is not Serializable (NotSerializableException), which is
     * logged, and then nothing is written.
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            Editor sharedata = getSharedPreferencesEditor(context);

            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成十六进制字符串 写入
            String oAuth_Base64 = bytesToHexString(baos.toByteArray());
            sharedata.putString(key, oAuth_Base64);
            sharedata.commit();
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Encodes the map as one JSON object string under prefKey via put, so prefKey must not be all
     * digits. A null map stores "", which getStringMap reads back as null. An entry that
     * JSONObject.put rejects is logged and skipped, and the rest are kept. Synchronized on the
     * class together with getStringMap so that a save and a load do not interleave.
     */
    public static synchronized void saveStringMap(Context context, String prefKey, LinkedHashMap<String, String> objectMap){
        JSONObject jsonObject = new JSONObject();
        if(objectMap != null){
            Set<Map.Entry<String, String>> set = objectMap.entrySet();
            for(Iterator<Map.Entry<String, String>> iterator = set.iterator() ; iterator.hasNext();){
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    jsonObject.put(key, value);
                } catch(JSONException e){
                    L.e(TAG, e);
                }
            }
            put(context, prefKey, jsonObject.toString());
        } else {
            put(context, prefKey, "");
        }
    }

    /**
     * Rebuilds the map from the JSON text, taking keys in the order names() returns them and
     * reading each value with optString. Empty or missing text gives null, and so does any parse
     * failure. An object with no keys also ends as null, because names() returns null for it and
     * the resulting exception is caught.
     */
    public static synchronized LinkedHashMap<String, String> getStringMap(Context context, String prefKey){
        String result = getString(context, prefKey, "");
        if(TextUtils.isEmpty(result)){
            return null;
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.names();
            for(int i = 0 ; i < jsonArray.length() ; i++){
                String key = jsonArray.getString(i);
                String object = jsonObject.optString(key);
                param.put(key, object);
            }
        } catch(Exception e){
            L.e(TAG, e);
            return null;
        }
        return param;
    }

    /**
     * Returns null when the key is absent, the text is empty or any step fails. An odd-length or
     * non-hex string makes StringToBytes return null; the stream constructor then throws, and the
     * catch-all branch logs it. The caller must cast the result to the type that saveObject
     * stored.
     */
    public static Object readObject(Context context, String key) {
        try {
            SharedPreferences sharedata = getSharedPreferences(context);
            if (sharedata.contains(key)) {
                String oAuthBase64 = sharedata.getString(key, "");
                if (TextUtils.isEmpty(oAuthBase64)) {
                    return null;
                }
                // 读取字节
                byte[] byteArray = StringToBytes(oAuthBase64);
                // 封装到字节流
                ByteArrayInputStream baos = new ByteArrayInputStream(byteArray);
                // 封装到对象流
                ObjectInputStream ois = new ObjectInputStream(baos);
                // 返回对象并进行强转
                Object object = ois.readObject();
                return object;
            }
        } catch (StreamCorruptedException e) {
            L.e(TAG, e);
        } catch (IOException e) {
            L.e(TAG, e);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * Parses hex pairs into bytes after upper-casing and trimming, so lowercase digits work; odd
     * length or any non-hex character returns null. Example "0aff": the pair "0A" gives 0*16+10 =
     * 10, stored at index 1/2 = 0, and the pair "FF" gives 15*16+15 = 255, cast to byte -1 at
     * index 3/2 = 1.
     */
    private static byte[] StringToBytes(String mString) {
        String str = mString.toUpperCase().trim();
        if (str == null) {
            return null;
        }
        if (str.length() % 2 != 0) {
            return null;
        }
        int nBytes = str.length() / 2; // 字节个数
        byte[] bytes = new byte[nBytes];
        int nIndex;
        int nTmp = 0;
        for (nIndex = 0; nIndex < str.length(); ++nIndex) {
            // 二次处理
            if (str.charAt(nIndex) >= '0' && str.charAt(nIndex) <= '9') {
                nTmp = str.charAt(nIndex) - '0';
            } else if (str.charAt(nIndex) >= 'A' && str.charAt(nIndex) <= 'F') {
                nTmp = str.charAt(nIndex) - 'A' + 10;
            } else {
                return null;
            }

            nTmp *= 16;

            // Advancing inside the loop consumes the pair's second digit, so nIndex is odd at the
            // store and nIndex / 2 is the pair's byte position; the even-length check keeps this
            // read within the string.
            ++nIndex;
            if (str.charAt(nIndex) >= '0' && str.charAt(nIndex) <= '9') {
                nTmp += str.charAt(nIndex) - '0';
            } else if (str.charAt(nIndex) >= 'A' && str.charAt(nIndex) <= 'F') {
                nTmp += str.charAt(nIndex) - 'A' + 10;
            } else {
                return null;
            }

            byte b = (byte) nTmp;
            bytes[nIndex / 2] = b;
        }
        return bytes;
    }

    /**
     * Masks each byte to 0..255 before Integer.toHexString so negative bytes are not
     * sign-extended, and pads single digits with a leading zero; e.g. -1 gives "FF" and 10 gives
     * "0A". Empty input gives "" and null gives null.
     */
    private static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        StringBuffer result = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String s = Integer.toHexString(v);
            if (s.length() < 2) {
                result.append(0);
            }
            result.append(s.toUpperCase());
        }
        return result.toString();
    }

    public static boolean isHardCoded(Context context) {
        return CodecTypeUtil.isHardCoded(context);
    }

    public static void setHardCoded(Context context, boolean isHardCoded) {
        CodecTypeUtil.setHardCoded(context, isHardCoded);
    }

    public static boolean supportGame(Context context) {
        return supportGame(context, false);
    }

    public static boolean supportGame(Context context, boolean defValue) {
        return getBoolean(context, "sp_show_game_1", defValue);
    }

    public static void setSupportGame(Context context, boolean isSupportGame) {
        put(context, "sp_show_game_1", isSupportGame);
    }

    /**
     * Picks one of two keys according to BuildConfigBridge, so each kind of build keeps its own
     * stored value. putSupportFunction, getSupportFunction and removeSupportFunction all go
     * through this method so that they hit the same key.
     */
    private static String getSupportFunctionKey() {
        String key = "support_function";
        if (BuildConfigBridge.getImpl().isFord()) {
            return "support_function_ford";
        }
        return key;
    }

    public static void putSupportFunction(int support) {
        put(MainApplication.getInstance(), getSupportFunctionKey(), support);
    }

    public static int getSupportFunction(int defaultValue) {
        return getInt(MainApplication.getInstance(), getSupportFunctionKey(), defaultValue);
    }

    /**
     * Same per-build key choice as getSupportFunctionKey, applied to the connect record used by
     * put, get and remove.
     */
    private static String getSupportConnectKey() {
        String key = "KEY_RECORD_SUPPORT_CONNECT";
        if (BuildConfigBridge.getImpl().isFord()) {
            return "KEY_RECORD_SUPPORT_CONNECT_FORD";
        }
        return key;
    }

    public static void removeSupportConnect() {
        remove(MainApplication.getInstance(), getSupportConnectKey());
    }

    public static void removeSupportFunction() {
        remove(MainApplication.getInstance(), getSupportFunctionKey());
    }

    public static void putSupportConnect(int value) {
        put(MainApplication.getInstance(), getSupportConnectKey(), value);
    }

    public static int getSupportConnect(int defaultValue) {
        return getInt(MainApplication.getInstance(), getSupportConnectKey(), defaultValue);
    }

    // 显示启动页是否勾选同意使用条款
    public static boolean showSplashUserAgree(Context context) {
        return getBoolean(context, "key_splash_user_agree", true);
    }

    public static void setSplashUserAgree(Context context, boolean userAgree) {
        put(context, "key_splash_user_agree", userAgree);
    }

    /**
     * Only the exact string "ble" counts; a missing key reads as "pxc" and so returns false.
     */
    public static boolean isActiveByBle() {
        return "ble".equals(SpUtil.getString(MainApplication.getInstance(), "key_active_type", "pxc"));
    }
    public static void putActiveType(Context context, String type) {
        put(context, "key_active_type", type);
    }

    /**
     * Builds "channel.huid" from the first source that has it. It uses the stored BLE values when
     * both are non-empty and isActiveByBle holds, then the live client info from PXCService, then
     * the saved channel with the "SP_KEY_HUID" string. Example: BLE channel "a", huid "b" and
     * active type "ble" give "a.b". With no client info and no stored huid, the last branch gives
     * the channel followed by ".", since getString turns null into "". The BLE channel is read
     * from the share_data key named by BLE_CHANEL_FILE.
     */
    public static String getPSNActivateDeviceId() {
        Application application = MainApplication.getInstance();
        ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(application).getPXCForCar().getClientInfo();
        String bleChannel = getString(application, BLE_CHANEL_FILE, "");
        String bleHuid = getString(application, "SP_KEY_BLE_HUID", "");
        if (!TextUtils.isEmpty(bleChannel) && !TextUtils.isEmpty(bleHuid) && isActiveByBle()) {
            return bleChannel + "." + bleHuid;
        } else  if(clientInfo != null){
            // Saves the live channel into CHANEL_FILE so the last branch can reuse it once client
            // info is unavailable.
            setChannel(application, clientInfo.getChannel());
            return clientInfo.getChannel() + "." + clientInfo.getHUID(); // 这里如果取到channel和huid
        }else {
            return getChannel(application) + "." + getString(application, "SP_KEY_HUID", null); // 如果没取到, 只能从上次保存的数据取
        }
    }

    /**
     * Calls Editor.apply through reflection when the method was found. It commits instead if the
     * lookup found nothing or the invocation throws.
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first initialized.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {

            }
            return null;
        }

        public static void apply(Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);

                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }
}
