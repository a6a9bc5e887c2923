// Stand-in for the GeneralPlus camera SDK (generalplus.com.GPCamLib): parser of the camera's menu file (Menu.xml).
package generalplus.com.GPCamLib;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the camera menu: categories of settings, each setting with its values. The file format
 * read here is:
 * <pre>
 * &lt;Menu&gt;
 *   &lt;Category name="..."&gt;
 *     &lt;Setting id="0x0205" name="..." type="..." reflash="..." default="0x01" current="..." des="..."&gt;
 *       &lt;Value id="0x00" name="OFF"/&gt; ...
 * </pre>
 * A setting's tree level is categoryIndex &lt;&lt; CategoryLevel | settingIndex &lt;&lt; SettingLevel.
 */
public class GPXMLParse {
    public static final int CategoryLevel = 16;
    public static final int SettingLevel = 8;
    /** Menu id of the audio-recording switch (the live screen reads setting 6 for it; 0x0207 is the card format). */
    public static final int Audio_Setting_ID = 0x0006;
    /** Menu id of the firmware version entry. */
    public static final int Version_Setting_ID = 0x0300;

    private ArrayList<GPXMLCategory> categories = new ArrayList<>();

    /** Parses the menu file at path; null when it is missing or malformed. */
    public ArrayList<GPXMLCategory> GetGPXMLInfo(String path) {
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            ArrayList<GPXMLCategory> result = new ArrayList<>();
            GPXMLCategory category = null;
            GPXMLSetting setting = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Category".equals(tag)) {
                        category = new GPXMLCategory(attr(parser, "name"), new ArrayList<>());
                        result.add(category);
                    } else if ("Setting".equals(tag) && category != null) {
                        int level = (result.size() - 1) << CategoryLevel | category.aryListGPXMLSettings.size() << SettingLevel;
                        setting = new GPXMLSetting(attr(parser, "name"), attr(parser, "id"), attr(parser, "type"),
                                attr(parser, "reflash"), attr(parser, "default"), level, new ArrayList<>());
                        setting.strXMLSettingCurrent = attr(parser, "current");
                        setting.strXMLSettingDes = attr(parser, "des");
                        category.aryListGPXMLSettings.add(setting);
                    } else if ("Value".equals(tag) && setting != null) {
                        setting.aryListGPXMLValues.add(new GPXMLValue(attr(parser, "name"), attr(parser, "id")));
                    }
                } else if (event == XmlPullParser.END_TAG && "Setting".equals(parser.getName())) {
                    setting = null;
                }
            }
            categories = result;
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** The categories of the last menu parsed (empty before one is parsed). */
    public ArrayList<GPXMLCategory> GetCategories() {
        return categories;
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    public static class GPXMLCategory {
        public String strXMLCategoryName;
        public ArrayList<GPXMLSetting> aryListGPXMLSettings;

        public GPXMLCategory(String name, ArrayList<GPXMLSetting> settings) {
            strXMLCategoryName = name;
            aryListGPXMLSettings = settings;
        }
    }

    public static class GPXMLSetting {
        public static final int TYPE_SWITCH = 0x01;
        public static final int TYPE_VALUES = 0x02;
        public static final int TYPE_SYSTEM = 0x03;
        public static final int TYPE_TITLE = 0x04;

        public String strXMLSettingName;
        public String strXMLSettingID;
        public String strXMLSettingType;
        public String strXMLSettingReflash;
        public String strXMLSettingDefaultValue;
        public String strXMLSettingCurrent = "";
        public String strXMLSettingDes = "";
        public int i32TreeLevel;
        public ArrayList<GPXMLValue> aryListGPXMLValues;

        public GPXMLSetting(String name, String id, String type, String reflash, String defaultValue, int treeLevel,
                            ArrayList<GPXMLValue> values) {
            strXMLSettingName = name;
            strXMLSettingID = id;
            strXMLSettingType = type;
            strXMLSettingReflash = reflash;
            strXMLSettingDefaultValue = defaultValue;
            i32TreeLevel = treeLevel;
            aryListGPXMLValues = values;
        }

        /**
         * How the setting is shown: a title row when it has no id, a system entry (version,
         * Wi-Fi, format ...) when it has no values, a switch when its values are 0x00/0x01 only,
         * else a list of values.
         */
        public int getSettingType() {
            if (strXMLSettingID == null || strXMLSettingID.isEmpty()) {
                return TYPE_TITLE;
            }
            if (aryListGPXMLValues == null || aryListGPXMLValues.isEmpty()) {
                return TYPE_SYSTEM;
            }
            if (aryListGPXMLValues.size() == 2 && isId(aryListGPXMLValues.get(0), 0) && isId(aryListGPXMLValues.get(1), 1)) {
                return TYPE_SWITCH;
            }
            return TYPE_VALUES;
        }

        /** The setting's description from the menu file ("" when it has none). */
        public String getDesValue() {
            return strXMLSettingDes;
        }

        /** Drawable of the setting's icon; the menu file carries none, so 0 (no icon). */
        public int getIconId(String settingName) {
            return 0;
        }

        private static boolean isId(GPXMLValue value, int id) {
            try {
                return Integer.decode(value.strXMLValueID.trim()) == id;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    public static class GPXMLValue {
        public String strXMLValueName;
        public String strXMLValueID;

        public GPXMLValue(String name, String id) {
            strXMLValueName = name;
            strXMLValueID = id;
        }
    }
}
