/*
 * Holds a parsed configuration map of named SDKConfigParams entries and answers typed questions
 * about it. setmCacheConfig stores the map and lifts the isValid and isExpired entries into flags.
 * Every other query reads the map on each call and falls back to a fixed default when the map, the
 * entry or the expected value type is missing. Boolean entries give flags, while list entries give
 * membership tests or bit masks built from connectType and supportNaviMode.
 */
package net.fennora.sytaren.ecsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.httpapi.SDKConfigParams;

@Deprecated
public class SDKResponseConfigCache {


    /**
     * Null until the first setmCacheConfig with a parsed map; all lookups treat null as an empty
     * configuration.
     */
    private HashMap<String, SDKConfigParams> mCacheConfig;
    private boolean isKeyValid = false;
    private boolean isKeyExpired = false;

    public HashMap<String, SDKConfigParams> getmCacheConfig() {
        return mCacheConfig;
    }

    /**
     * A flag changes only when its entry exists and holds a Boolean. A null map, or a map without
     * these entries, leaves the previous values; for example, a map lacking isExpired keeps
     * isKeyExpired as it was.
     */
    public void setmCacheConfig(HashMap<String, SDKConfigParams> mCacheConfig) {
        this.mCacheConfig = mCacheConfig;
        if (mCacheConfig != null) {
            SDKConfigParams isValid = mCacheConfig.get("isValid");
            if (isValid != null) {
                if (isValid.getValue() instanceof Boolean) {
                    this.isKeyValid = (boolean) isValid.getValue();
                }
            }

            SDKConfigParams isExpired = mCacheConfig.get("isExpired");
            if (isExpired != null) {
                if (isExpired.getValue() instanceof Boolean) {
                    this.isKeyExpired = (boolean) isExpired.getValue();
                }
            }
        }

    }

    public boolean hasKey(String key) {
        if (mCacheConfig != null) {
            return mCacheConfig.containsKey(key);
        }
        return false;
    }

    /**
     * Null both when no map is set and when the key is absent; callers cannot tell these apart.
     */
    public SDKConfigParams getValue(String key) {
        if (mCacheConfig != null) {
            return mCacheConfig.get(key);
        }
        return null;
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        SDKConfigParams configParams = getValue(key);
        if (configParams != null) {
            Object value = configParams.getValue();
            // A present entry whose value is not a Boolean, such as a String, also yields
            // defaultValue.
            if (value instanceof Boolean)
                return (boolean) value;
        }
        return defaultValue;
    }

    public boolean isKeyValid() {
        return isKeyValid;
    }

    public boolean isKeyExpired() {
        return isKeyExpired;
    }


    /**
     * Membership is checked only when children is an ArrayList; any other list type or a missing
     * entry gives false.
     */
    public boolean isChannelValid(String channel) {
        if (mCacheConfig != null) {
            SDKConfigParams channels = mCacheConfig.get("channels");
            if (channels != null) {
                List<Object> objects = channels.getChildren();
                if (objects instanceof ArrayList) {
                    return ((ArrayList<Object>) objects).contains(channel);
                }
            }
        }
        return false;
    }

    public boolean isFlavorValid(Integer flavor) {
        if (mCacheConfig != null) {
            SDKConfigParams flavors = mCacheConfig.get("flavors");
            if (flavors != null) {
                List<Object> objects = flavors.getChildren();
                if (objects instanceof ArrayList) {
                    // Flavors are matched as strings, so flavor 7 matches a child "7" but not an
                    // Integer 7. A null flavor is looked up as "null".
                    return ((ArrayList<Object>) objects).contains(String.valueOf(flavor));
                }
            }
        }
        return false;
    }

    /**
     * Reads isSupportVerifyFlavor and falls back to supportVerifyFlavor only when the first is
     * absent. The default is true, so verification stays on unless an entry turns it off.
     */
    public boolean supportVerifyFlavor() {
        if (mCacheConfig != null) {
            SDKConfigParams isSupportVerifyFlavor = mCacheConfig.get("isSupportVerifyFlavor");
            if (isSupportVerifyFlavor == null) {
                isSupportVerifyFlavor = mCacheConfig.get("supportVerifyFlavor");
            }
            if (isSupportVerifyFlavor != null) {
                if (isSupportVerifyFlavor.getValue() instanceof Boolean) {
                    return (boolean) isSupportVerifyFlavor.getValue();
                }
            }
        }
        return true;
    }

    /**
     * Defaults to true when unset, unlike supportBleHud.
     */
    public boolean supportPhoneSpeech() {
        if (mCacheConfig != null) {
            SDKConfigParams supportPhoneSpeech = mCacheConfig.get("supportPhoneSpeech");
            if (supportPhoneSpeech != null) {
                if (supportPhoneSpeech.getValue() instanceof Boolean) {
                    return (boolean) supportPhoneSpeech.getValue();
                }
            }
        }
        return true;
    }

    public boolean supportSpeechFunction() {
        if (mCacheConfig != null) {
            SDKConfigParams supportSpeechFunction = mCacheConfig.get("supportSpeechFunction");
            if (supportSpeechFunction != null) {
                if (supportSpeechFunction.getValue() instanceof Boolean) {
                    return (boolean) supportSpeechFunction.getValue();
                }
            }
        }
        return true;
    }

    /**
     * Reads the supportHUD entry and defaults to false.
     */
    public boolean supportBleHud() {
        if (mCacheConfig != null) {
            SDKConfigParams supportSpeechFunction = mCacheConfig.get("supportHUD");
            if (supportSpeechFunction != null) {
                if (supportSpeechFunction.getValue() instanceof Boolean) {
                    return (boolean) supportSpeechFunction.getValue();
                }
            }
        }
        return false;
    }

    /**
     * Gives a type only when connectType lists exactly one Integer: [2] returns 2, while [1, 2] or
     * [] returns -1.
     */
    public int getSingleConnectType() {
        if (mCacheConfig != null) {
            SDKConfigParams connect = mCacheConfig.get("connectType");
            if (connect != null) {
                List<Object> connects = connect.getChildren();
                if (connects != null && connects.size() == 1) {
                    Object single = connects.get(0);
                    if (single instanceof Integer) {
                        return (int) single;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Delegates to SDKConfigParams.getFlavors; null when there is no map or no flavors entry.
     */
    public List<String> getSupportFlavors() {
        if (mCacheConfig != null) {
            SDKConfigParams flavors = mCacheConfig.get("flavors");
            if (flavors != null) {
                return flavors.getFlavors();
            }
        }
        return null;
    }


    /**
     * Null or empty children, or exactly five children, count as full, and a missing connectType
     * entry counts as not full. For example, three children give false.
     */
    public boolean isFullConnect() {

        if (mCacheConfig != null) {
            SDKConfigParams connectType = mCacheConfig.get("connectType");
            if (connectType != null) {
                if (connectType.getChildren() == null) {
                    return true;
                }
                return connectType.getChildren().size() == 5 || connectType.getChildren().size() == 0;
            }
        }
        return false;
    }

    /**
     * Maps connectType values 1, 2 and 4 to bits 2, 4 and 8 and ORs them, so [1, 4] gives 10.
     * Other values and non-Integer children are ignored.
     */
    public int getResponseConnectType() {
        int connect = 0;
        if (mCacheConfig != null) {
            SDKConfigParams connectType = mCacheConfig.get("connectType");
            if (connectType != null) {
                List<Object> connects = connectType.getChildren();
                if (connects != null) {
                    for (Object object : connects) {
                        if (object instanceof Integer) {
                            switch ((int) object) {
                                case 1:
                                    connect |= 2;
                                    break;
                                case 2:
                                    connect |= 4;
                                    break;
                                case 4:
                                    connect |= 8;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                }
            }
        }
        // The result is never 0: no entry, no children and no matching values all give
        // Integer.MIN_VALUE.
        if (connect == 0) {
            connect = Integer.MIN_VALUE;
        }
        return connect;
    }

    /**
     * Reads the same connectType list but maps 3 to 0x2000 and 5 to 0x80. [3, 5] gives 0x2080, and
     * [1, 2] gives Integer.MIN_VALUE because neither value maps.
     */
    public int getResponseFunction() {
        int function = 0;
        if (mCacheConfig != null) {
            SDKConfigParams connectType = mCacheConfig.get("connectType");
            if (connectType != null) {
                List<Object> connects = connectType.getChildren();
                if (connects != null) {
                    for (Object object : connects) {
                        if (object instanceof Integer) {
                            switch ((int) object) {
                                case 3:
                                    function |= 0x2000;
                                    break;
                                case 5:
                                    function |= 0x80;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                }
            }
        }
        if (function == 0) {
            function = Integer.MIN_VALUE;
        }
        return function;
    }


    /**
     * Translates supportNaviMode values to bits: -1 to 1, 101 to 2, 102 to 4.
     */
    private final Map<Integer, Integer> naviModeMap = new HashMap<Integer, Integer>() {
        {
            put(-1, 1);
            put(101, 2);
            put(102, 4);
        }
    };

    /**
     * ORs the mapped bits of every listed mode, so [101, 102] gives 6 and [-1, 101] gives 3.
     * Unmapped values add nothing, and each child must be an Integer for the (int) cast. An empty
     * list, no entry or no mapped value gives 1.
     */
    public int getNavMode() {
        if (mCacheConfig != null) {
            SDKConfigParams supportNaviMode = mCacheConfig.get("supportNaviMode");
            if (supportNaviMode != null) {
                List<Object> navModes = supportNaviMode.getChildren();
                if (navModes != null && navModes.size() > 0) {
                    Integer naviMode = null;
                    for (Object objects : navModes) {
                        // The first mapped value seeds the result. While naviMode stays null,
                        // later children are tried as the seed, so [999, 102] gives 4.
                        if (naviMode == null) {
                            naviMode = naviModeMap.get((int) objects);
                        } else {
                            Integer mode = naviModeMap.get((int) objects);
                            if (mode != null) {
                                naviMode |= mode;
                            }
                        }
                    }
                    if (naviMode != null) {
                        return naviMode;
                    }
                }
            }
        }
        return 1;
    }

    public boolean isSupportYoutube() {
        return getBooleanValue("isSupportYoutube", false);
    }

    public boolean isSupportVoice() {
        return getBooleanValue("isSupportVoice", false);
    }

    public boolean isSupportSpotify() {
        return getBooleanValue("isSupportSpotify", false);
    }

    public boolean isSupportMapBox() {
        return getBooleanValue("isSupportMapbox", false);
    }

    public boolean isSupportTrackGroup() {
        return getBooleanValue("isSupportTrackGroup", false);
    }

    /**
     * Prefers isCheckMapboxPSN whenever that key exists, even with a non-Boolean value, which then
     * gives false. supportAmapPSN is read only when the first key is absent.
     */
    public boolean isSupportCheckMapboxPSN() {
        if (hasKey("isCheckMapboxPSN")) {
            return getBooleanValue("isCheckMapboxPSN", false);
        } else {
            return getBooleanValue("supportAmapPSN", false);
        }
    }

    /**
     * Returns the entry only when its value is a String; otherwise null.
     */
    public String getTalkieProject() {
        if (hasKey("talkieProject")) {
            SDKConfigParams value = getValue("talkieProject");
            if (value != null) {
                Object object = value.getValue();
                if (object instanceof String) {
                    return (String) object;
                }
            }
        }
        return null;
    }

    /**
     * Follows the same rule as getTalkieProject, for the antiDisconnection entry.
     */
    public String getAntiDisconnection() {
        if (hasKey("antiDisconnection")) {
            SDKConfigParams value = getValue("antiDisconnection");
            if (value != null) {
                Object object = value.getValue();
                if (object instanceof String) {
                    return (String) object;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "SDKResponseConfigCache{" +
                "mCacheConfig=" + mCacheConfig +
                ", isKeyValid=" + isKeyValid +
                ", isKeyExpired=" + isKeyExpired +
                '}';
    }
}
