/*
 * Holds the session state for the camera: settings menu, cached option lists, current setting
 * values keyed "SCOPE:NAME", supported command ids, and the static recording flag and camera count
 * that HisiCameraSocket updates. Lookups first use the in-memory maps and fall back to
 * CameraCommand network queries. "COMMON" keys go to common parameters and other prefixes to
 * camera-specific ones. getInstance() lazily creates one shared instance, and release() drops it
 * so the next call starts empty.
 */
package com.calrorel.camera.hisi;

import android.text.TextUtils;

import com.calrorel.camera.base.CameraState;
import com.calrorel.camera.PathUtil;
import com.calrorel.camera.hisi.data.MenuItem;
import com.calrorel.camera.hisi.net.CameraCommand;
import com.calrorel.camera.hisi.net.Common;
import com.calrorel.camera.hisi.setting.SettingOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HisiCameraState extends CameraState
{
    public static HisiCameraState instance;
    public PRODUCT product;
    public String previewChannel;
    public String workmode;
    public boolean supportMic = true;
    public Common.DeviceAttr deviceAttr = new Common.DeviceAttr();
    public Common.WifiInfo wifiInfo = new Common.WifiInfo();
    /**
     * Static and shared with HisiCameraSocket, which sets it from record start and stop events.
     */
    public static boolean isRecording = false;
    /**
     * Camera count, set from PREVIEW_CHANGE and PDT_PARAM_CHANGE events; a value above 1 is
     * reported as a camera inserted.
     */
    public static int CAMERA_NUM = 1;

    public HisiCameraState()
    {
        mMenuItems = new ArrayList<>();
    }

    public static HisiCameraState getInstance()
    {
        if (instance == null)
        {
            instance = new HisiCameraState();
        }
        return instance;
    }

    /**
     * True for any string Double.parseDouble accepts, such as "50" or "60.0"; null or empty gives
     * false.
     */
    public static boolean isNumeric(String str)
    {
        if (str == null || str.isEmpty())
        {
            return false;
        }
        try
        {
            Double.parseDouble(str);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    public boolean checkSupport(int id)
    {
        return mSupportCmd != null && mSupportCmd.contains(id);
    }

    /**
     * Returns the value stored by setCmdStateId if it is non-empty. Otherwise it splits the key on
     * ':' and asks the camera, so "COMMON:AUDIO" queries common param AUDIO. A key with no ':'
     * returns null, and parts after the second are ignored.
     */
    public String getCurStateId(String key)
    {
        String id = (String) cmdStateIds.get(key);
        if (!TextUtils.isEmpty(id))
            return id;
        String[] keys = key.split(":");
        if (keys.length < 2)
        {
            return null;
        }
        if ("COMMON".equals(keys[0]))
        {
            return CameraCommand.getCommonParam(keys[1]);
        }
        else
        {
            return CameraCommand.getCamParam(keys[0], keys[1]);
        }
    }

    public String getPipPar(int level)
    {
        try
        {
            throw null;
        }
        catch (Exception e)
        {
            return "0";
        }
    }

    public List<MenuItem> mMenuItems = null;
    public final HashMap optionCache = new HashMap();
    /**
     * Maps "SCOPE:NAME" keys to current values; filled through setCmdStateId.
     */
    public final HashMap cmdStateIds = new HashMap();
    public List<Integer> mSupportCmd = new ArrayList<>();

    /**
     * Returns a cached non-empty list as is. Otherwise the camera's capability string, a comma
     * list such as "OFF,ON", becomes one SettingOption per entry, with its index as position. A
     * key that does not split into exactly two parts gives null. The list built here is not stored
     * in optionCache.
     */
    public List<SettingOption> getSettingOption(String key)
    {
        List<SettingOption> optionList = (List<SettingOption>) optionCache.get(key);
        if (optionList == null || optionList.isEmpty())
        {
            String[] keys = key.split(":");
            if (keys.length != 2)
            {
                return null;
            }
            String value;
            if ("COMMON".equals(keys[0]))
            {
                value = CameraCommand.getCommonCapability(keys[1]);
            }
            else
            {
                value = CameraCommand.getCamCapability(keys[0], keys[1]);
            }
            if (TextUtils.isEmpty(value))
            {
                String defaultId = getCurStateId(key);
                // With no capability string, a current value of on or off is taken as a two-state
                // setting, giving OFF at index 0 and ON at index 1.
                if ("on".equalsIgnoreCase(defaultId) || "off".equalsIgnoreCase(defaultId))
                {
                    value = "OFF,ON";
                }
            }
            if (!TextUtils.isEmpty(value))
            {
                optionList = new ArrayList<>();
                String[] options = value.split(",");
                for (int i = 0; i < options.length; i++)
                {
                    String options_show = options[i];
                    // A numeric anti-flicker entry gets "hz" joined into its display text only;
                    // the stored value stays the raw entry.
                    if (key.contains("ANTIFLICKER") && isNumeric(options[i]))
                    {
                        options_show = PathUtil.join(options_show, "hz");
                    }
                    optionList.add(new SettingOption("", options[i], i, options_show));
                }
            }
        }
        return optionList;
    }

    public void initState()
    {
        initCurrentSate();
    }

    public void release()
    {

        // The next getInstance() builds a new, empty state.
        instance = null;
    }

    public void setCmdStateId(String key, String id)
    {
        if (cmdStateIds != null)
        {
            cmdStateIds.put(key, id);

        }
        // The audio setting is mirrored into CameraState.mic, true only for the value "1".
        if (key.equals("COMMON:AUDIO"))
        {
            CameraState.mic = "1".equals(id);
        }
    }

    public void initCurrentSate()
    {
    }
}
