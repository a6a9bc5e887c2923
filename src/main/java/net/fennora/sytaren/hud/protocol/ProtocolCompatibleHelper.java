/*
 * Remembers, per device MAC address, whether a BLE device uses the new protocol, storing a
 * MAC-to-boolean map as JSON through BleSpUtils under one key. The constructor loads the map.
 * onConnected sets the current isNewProtocol flag from the map, defaulting to false.
 * cacheNewProtocolDevice marks the current link as new, records the MAC and writes the whole map
 * back.
 */
package net.fennora.sytaren.hud.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.hud.protocol.utils.BleSpUtils;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;

public class ProtocolCompatibleHelper {
    private final String TAG = "ProtocolCompatibleHelper";

    private boolean isNewProtocol = false;

    private Context context;

    private final Map<String, Boolean> cacheBleDeviceProtocol = new HashMap<>();

    public ProtocolCompatibleHelper(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // A parameterized Type is needed so that Gson builds a Map of String to Boolean rather
        // than an untyped map.
        Type type = TypeToken.getParameterized(Map.class, String.class, Boolean.class).getType();
        Map<String, Boolean> temp = new Gson().fromJson(BleSpUtils.getString(context, "sp_cache_ble_device_protocol", ""), type);

        HudProtocolLogger.d("ProtocolCompatibleHelper  init temp = " + new Gson().toJson(temp));
        // temp is null when nothing has been stored yet, in which case the cache starts empty.
        if (temp != null) {
            cacheBleDeviceProtocol.putAll(temp);
        }
    }

    public boolean isNewProtocol() {
        return isNewProtocol;
    }

    public void cacheNewProtocolDevice(String mac) {
        isNewProtocol = true;
        // An existing entry is left untouched, but the whole map is written back to storage on
        // every call.
        if (!cacheBleDeviceProtocol.containsKey(mac)) {
            cacheBleDeviceProtocol.put(mac, true);
        }
        BleSpUtils.put(context, "sp_cache_ble_device_protocol", new Gson().toJson(cacheBleDeviceProtocol));
    }

    public void onConnected(String mac) {
        HudProtocolLogger.d("ProtocolCompatibleHelper  onConnected");
        Boolean isNewProtocolDevice = cacheBleDeviceProtocol.get(mac);
        // Unknown MACs default to false. Because the map is persisted, a device recorded in an
        // earlier run is recognized as new right away.
        isNewProtocol = isNewProtocolDevice != null ? isNewProtocolDevice : false;
    }
}
